/*
 * Contract of a data service. It has hooks that run before a call, after a call and on error, the
 * call itself, which returns a LanvoTecDS_Response, and a copy from XML-bound data into an action
 * value object.
 */
package lanvotec.libcommun.jmcnetds;

/**
 * Contract of a data service, with return codes placed in LanvoTecDS_Result.
 */
public interface LanvoTecDS_Service 
{
	/**
	 * 0 is the success code; each other code is a distinct failure kind.
	 */
	final static public int ERR_CODE_OK = 0;
	final static public int ERR_CODE_EXCEPTION_TECHNIQUE = 1;
	final static public int ERR_CODE_LOGIN_NEEDED = 2;
	final static public int ERR_CODE_SESSION_EXPIRED = 3;
	final static public int ERR_CODE_EXCEPTION_FONCTIONNELLE = 4; // Exception metier

	public void preRequestProcessing(String serviceName, Object data, Object actionVo) 
		throws Exception;

	public LanvoTecDS_Response doServiceCall(String serviceName, Object data)
		throws Exception;

	public void copyFromXmlToVo(Object xmlVo, Object actionVo)
		throws Exception;

	public void postRequestProcessing(String serviceName, String repXmlStr)
		throws Exception;

	public void onError(String serviceName, Object serviceData, Exception exc)
		throws Exception;

}
