/*
 * Root element reponse: the result from BaseReponseType plus a Donnees data element. The filter
 * test reads both.
 */
package lanvotec.libcommun.jmcnetds.essai;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lanvotec.libcommun.jmcnetds.xml.libs.BaseReponseType;

@XmlRootElement(name = "reponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class Reponse extends BaseReponseType {
	private Donnees data;

	public Donnees getData() {
		return data;
	}

	public void setData(Donnees data) {
		this.data = data;
	}
}
