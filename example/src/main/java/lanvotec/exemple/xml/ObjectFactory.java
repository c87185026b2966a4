/*
 * JAXB registry that creates empty salutationRequete and salutationReponse root objects.
 */
package lanvotec.exemple.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public SalutationRequete createSalutationRequete() {
		return new SalutationRequete();
	}

	public SalutationReponse createSalutationReponse() {
		return new SalutationReponse();
	}

}
