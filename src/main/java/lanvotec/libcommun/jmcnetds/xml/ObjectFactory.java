/*
 * JAXB consults this registry when a context is built from this package. Each method returns a
 * new, empty instance of one bound class, including both nested ones.
 */
package lanvotec.libcommun.jmcnetds.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public LanvotecDSFilterConfig.Error createLanvotecDSFilterConfigError() {
		return new LanvotecDSFilterConfig.Error();
	}

	public LanvotecDSFilterConfig createLanvotecDSFilterConfig() {
		return new LanvotecDSFilterConfig();
	}

	public LanvotecDSFilterConfig.Services createLanvotecDSFilterConfigServices() {
		return new LanvotecDSFilterConfig.Services();
	}

	public ServiceType createServiceType() {
		return new ServiceType();
	}

}
