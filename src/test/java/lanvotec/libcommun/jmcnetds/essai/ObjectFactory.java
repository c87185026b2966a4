/*
 * JAXB registry that lets the essai package context create Requete and Reponse roots.
 */
package lanvotec.libcommun.jmcnetds.essai;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	public Requete createRequete() {
		return new Requete();
	}

	public Reponse createReponse() {
		return new Reponse();
	}
}
