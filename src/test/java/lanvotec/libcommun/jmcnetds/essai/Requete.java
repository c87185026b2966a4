/*
 * Root element requete holding one Donnees under data, in the shape built by xml() in the filter
 * test.
 */
package lanvotec.libcommun.jmcnetds.essai;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "requete")
@XmlAccessorType(XmlAccessType.FIELD)
public class Requete {
	private Donnees data;

	public Donnees getData() {
		return data;
	}

	public void setData(Donnees data) {
		this.data = data;
	}
}
