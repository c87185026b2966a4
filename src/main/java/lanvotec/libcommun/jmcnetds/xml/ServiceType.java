/*
 * Carries one service entry of the configuration as plain strings, bound by field access in the
 * order listed in propOrder. Only name and serviceClassname are marked required. The other fields
 * are optional, and two of them carry schema defaults.
 */
package lanvotec.libcommun.jmcnetds.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type is named serviceType, so the schema can refer to it, unlike the anonymous types of the
 * configuration classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceType", propOrder = {
		"name",
		"serviceClassname",
		"inputParameterType",
		"requestVoClassname",
		"jaxbContextPackage",
		"jaxbResponseElementClassname",
		"outputContentType"
})
public class ServiceType {

	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String serviceClassname;
	// The default post/xml applies only when the element is present but empty; if the element is
	// absent, the field stays null.
	@XmlElement(defaultValue = "post/xml")
	protected String inputParameterType;
	// These three fields are optional and have no default, so absent elements leave them null.
	protected String requestVoClassname;
	protected String jaxbContextPackage;
	protected String jaxbResponseElementClassname;
	// As with inputParameterType, the default text/xml is not applied when the element is missing.
	@XmlElement(defaultValue = "text/xml")
	protected String outputContentType;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getServiceClassname() {
		return serviceClassname;
	}

	public void setServiceClassname(String value) {
		this.serviceClassname = value;
	}

	public String getInputParameterType() {
		return inputParameterType;
	}

	public void setInputParameterType(String value) {
		this.inputParameterType = value;
	}

	public String getRequestVoClassname() {
		return requestVoClassname;
	}

	public void setRequestVoClassname(String value) {
		this.requestVoClassname = value;
	}

	public String getJaxbContextPackage() {
		return jaxbContextPackage;
	}

	public void setJaxbContextPackage(String value) {
		this.jaxbContextPackage = value;
	}

	public String getJaxbResponseElementClassname() {
		return jaxbResponseElementClassname;
	}

	public void setJaxbResponseElementClassname(String value) {
		this.jaxbResponseElementClassname = value;
	}

	public String getOutputContentType() {
		return outputContentType;
	}

	public void setOutputContentType(String value) {
		this.outputContentType = value;
	}

}
