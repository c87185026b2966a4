/*
 * JAXB type bound by field that holds nom and ville. It is the data of essai requests and answers,
 * and the VO that ServiceEssai receives; the no-arg constructor serves JAXB and the one-arg
 * constructor builds echo answers.
 */
package lanvotec.libcommun.jmcnetds.essai;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Donnees XML des requetes et reponses d'essai, et VO du service d'essai.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "donnees")
public class Donnees {
	private String nom;
	private String ville;

	public Donnees() {
	}

	public Donnees(String nom) {
		this.nom = nom;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}
}
