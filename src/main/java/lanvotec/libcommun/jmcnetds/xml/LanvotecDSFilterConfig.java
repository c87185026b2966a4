/*
 * Holds the unmarshalled filter configuration, made of an optional error block and a required
 * services block listing ServiceType entries. JAXB writes the fields directly and creates the
 * nested classes for the nested elements. Callers read the error settings and walk the list
 * returned by getServices().getService().
 */
package lanvotec.libcommun.jmcnetds.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the root element lanvotecDS-filterConfig to this class by field access, with error
 * written before services.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"error",
		"services"
})
@XmlRootElement(name = "lanvotecDS-filterConfig")
public class LanvotecDSFilterConfig {

	// This field is not marked required, so a document with no error element leaves it null.
	protected LanvotecDSFilterConfig.Error error;
	// Required only in the schema sense: without schema validation, an absent services element
	// still leaves this null.
	@XmlElement(required = true)
	protected LanvotecDSFilterConfig.Services services;

	public LanvotecDSFilterConfig.Error getError() {
		return error;
	}

	public void setError(LanvotecDSFilterConfig.Error value) {
		this.error = value;
	}

	public LanvotecDSFilterConfig.Services getServices() {
		return services;
	}

	public void setServices(LanvotecDSFilterConfig.Services value) {
		this.services = value;
	}


	// Binds the anonymous type of the error element, where only uri is required.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"uri",
			"redirect",
			"method"
	})
	public static class Error {

		@XmlElement(required = true)
		protected String uri;
		// JAXB uses the defaults false and POST only when the element is present but empty; an
		// absent element leaves null, so callers must handle that case.
		@XmlElement(defaultValue = "false")
		protected Boolean redirect;
		@XmlElement(defaultValue = "POST")
		protected String method;

		public String getUri() {
			return uri;
		}

		public void setUri(String value) {
			this.uri = value;
		}

		// Returns the boxed value, which can be null; unboxing it into a boolean without a check
		// throws NullPointerException.
		public Boolean isRedirect() {
			return redirect;
		}

		public void setRedirect(Boolean value) {
			this.redirect = value;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String value) {
			this.method = value;
		}

	}


	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"service"
	})
	public static class Services {

		protected List<ServiceType> service;

		// Creates the list on first call, so the result is never null. The list is returned live,
		// and since there is no setter, adding to it is how entries are filled.
		public List<ServiceType> getService() {
			if (service == null) {
				service = new ArrayList<ServiceType>();
			}
			return this.service;
		}

	}

}
