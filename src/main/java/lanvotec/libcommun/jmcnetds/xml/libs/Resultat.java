/*
 * Binds a result element holding a numeric return code, a required message key and a repeatable
 * list of string parameters, in that order.
 */
package lanvotec.libcommun.jmcnetds.xml.libs;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resultat", propOrder = {
		"codeRetour",
		"cleMessage",
		"parametre"
})
public class Resultat {

	// This is a primitive long, so an absent element yields 0 rather than null.
	protected long codeRetour;
	@XmlElement(required = true)
	protected String cleMessage;
	protected List<String> parametre;

	public long getCodeRetour() {
		return codeRetour;
	}

	public void setCodeRetour(long value) {
		this.codeRetour = value;
	}

	public String getCleMessage() {
		return cleMessage;
	}

	public void setCleMessage(String value) {
		this.cleMessage = value;
	}

	// Created lazily and returned live; each parametre element becomes one entry, and with no
	// setter, callers add entries through this list.
	public List<String> getParametre() {
		if (parametre == null) {
			parametre = new ArrayList<String>();
		}
		return this.parametre;
	}

}
