package lanvotec.libcommun.exception;

/**
 * Erreur metier levee par un service (codeRetour 4 pour LanvoTecDS_ServletFilter).
 */
public class ExceptionFonctionnelle extends BaseException {
	private static final long serialVersionUID = 1L;

	public ExceptionFonctionnelle(String message) {
		super(message);
	}
}
