/*
 * String constants for request input types and response content types.
 */
package lanvotec.libcommun.jmcnetds;

public class LanvoTecDS_Constants 
{
	/**
	 * Input values pair a lowercase HTTP method with a format, as in get/text.
	 */
	public static final String inputParamType_POST_XML="post/xml";
	public static final String inputParamType_POST_TEXT="post/text";	
	public static final String inputParamType_GET_TEXT="get/text";
	
	/**
	 * Output values are MIME type strings, such as application/pdf.
	 */
	public static final String outputContentType_TEXT_XML="text/xml";
	public static final String outputContentType_APP_PDF="application/pdf";		
	public static final String outputContentType_TEXT_HTML="text/html";
	public static final String outputContentType_APP_OCTETS="application/x-octetstream";	
	public static final String outputContentType_TEXT_PLAIN="text/plain";	
	public static final String outputContentType_APP_MSWORD="application/msword";	
	public static final String outputContentType_IMAGE_PNG="image/png";
	public static final String outputContentType_IMAGE_JPEG="image/jpeg";
	public static final String outputContentType_IMAGE_GIF="image/gif";	
	public static final String outputContentType_APP_EXCEL="application/vnd.ms-excel";
	
}
