package lanvotec.libcommun.exception;

/**
 * Erreur technique levee par un service (codeRetour 1 pour LanvoTecDS_ServletFilter).
 */
public class ExceptionTechnique extends BaseException {
	private static final long serialVersionUID = 1L;

	public ExceptionTechnique(String message) {
		super(message);
	}
}
