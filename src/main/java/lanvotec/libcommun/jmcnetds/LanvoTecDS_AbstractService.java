/*
 * Default base for data services. It implements every LanvoTecDS_Service method except
 * doServiceCall, which subclasses supply, and its hooks only log.
 */
package lanvotec.libcommun.jmcnetds;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public abstract class LanvoTecDS_AbstractService implements LanvoTecDS_Service {

	private Logger log = Logger.getLogger(LanvoTecDS_AbstractService.class);	
	
	/**
	 * PropertyUtils.copyProperties takes the destination first, so actionVo receives the
	 * same-named properties of xmlVo without type conversion.
	 */
	public void copyFromXmlToVo(Object xmlVo, Object actionVo)
			throws Exception
	{
		// Recopie des données
		PropertyUtils.copyProperties(actionVo, xmlVo);		
	}
	
	/**
	 * The exception is only logged, not rethrown.
	 */
	public void onError(String serviceName, Object serviceData, Exception exc) throws Exception {
		log.error("onError serviceName="+serviceName+" serviceData="+serviceData, exc);
	}

	public void postRequestProcessing(String serviceName, String repXmlStr) throws Exception {
		log.info("postRequestProcessing serviceName="+serviceName+" repXmlStr="+repXmlStr);
		
	}

	public void preRequestProcessing(String serviceName, Object data, Object actionVo) throws Exception {
		log.info("Appel preRequestProcessing serviceName="+serviceName+" data="+data);		
	}

	
}
