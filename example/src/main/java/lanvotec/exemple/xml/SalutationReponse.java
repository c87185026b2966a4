package lanvotec.exemple.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lanvotec.libcommun.jmcnetds.xml.libs.BaseReponseType;

/**
 * Reponse : le resultat (BaseReponseType) et les donnees, declarees ici comme le filtre l'exige.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "salutationReponse")
public class SalutationReponse extends BaseReponseType {

	protected Salutation data;

	public Salutation getData() {
		return data;
	}

	public void setData(Salutation value) {
		this.data = value;
	}

}
