package lanvotec.libcommun.fop;

/**
 * Checked exception for every failure of the XML to PDF chain.
 */
public class FopFormatterException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public FopFormatterException() {
		super();		
	}
	
	public FopFormatterException(String arg0) {
		super(arg0);		
	}
	
	public FopFormatterException(Throwable arg0) {
		super(arg0);		
	}
	
	public FopFormatterException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}
	
}
