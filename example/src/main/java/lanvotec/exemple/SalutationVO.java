package lanvotec.exemple;

/**
 * VO des services de l'exemple, rempli depuis le XML ou depuis les parametres de la requete.
 */
public class SalutationVO {

	private String nom;
	private String langue;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getLangue() {
		return langue;
	}

	public void setLangue(String langue) {
		this.langue = langue;
	}

}
