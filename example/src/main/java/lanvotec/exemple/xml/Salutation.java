/*
 * JAXB type for one greeting. Field access binds the three protected fields directly, and
 * propOrder fixes the element order as nom, langue, texte; the service fills all three in its XML
 * answer.
 */
package lanvotec.exemple.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Donnees d'une salutation : nom et langue en entree, texte en sortie.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "salutation", propOrder = {"nom", "langue", "texte"})
public class Salutation {

	protected String nom;
	protected String langue;
	protected String texte;

	public String getNom() {
		return nom;
	}

	public void setNom(String value) {
		this.nom = value;
	}

	public String getLangue() {
		return langue;
	}

	public void setLangue(String value) {
		this.langue = value;
	}

	public String getTexte() {
		return texte;
	}

	public void setTexte(String value) {
		this.texte = value;
	}

}
