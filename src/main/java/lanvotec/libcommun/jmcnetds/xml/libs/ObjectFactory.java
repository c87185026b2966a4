/*
 * JAXB uses this registry to create empty instances of this package's two bound types.
 */
package lanvotec.libcommun.jmcnetds.xml.libs;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public BaseReponseType createBaseReponseType() {
		return new BaseReponseType();
	}

	public Resultat createResultat() {
		return new Resultat();
	}

}
