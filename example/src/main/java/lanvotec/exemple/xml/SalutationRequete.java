/*
 * Root element salutationRequete, which wraps one Salutation under data. With required = true,
 * data is a mandatory element in the XML schema.
 */
package lanvotec.exemple.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "salutationRequete")
public class SalutationRequete {

	@XmlElement(required = true)
	protected Salutation data;

	public Salutation getData() {
		return data;
	}

	public void setData(Salutation value) {
		this.data = value;
	}

}
