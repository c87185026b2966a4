/*
 * Binds a type whose single required resultat element carries a return code, a message key and
 * parameters, using field access.
 */
package lanvotec.libcommun.jmcnetds.xml.libs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "baseReponseType", propOrder = {
		"resultat"
})
public class BaseReponseType {

	@XmlElement(required = true)
	protected Resultat resultat;

	public Resultat getResultat() {
		return resultat;
	}

	public void setResultat(Resultat value) {
		this.resultat = value;
	}

}
