/*
 * Checked exception that FopFormatter throws for unreadable inputs and wrapped transform failures,
 * with four constructors passed straight to Exception.
 */
package lanvotec.libcommun.fop;

public class FopFormatterException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public FopFormatterException() {
		super();		
	}
	
	public FopFormatterException(String message) {
		super(message);		
	}
	
	public FopFormatterException(Throwable cause) {
		super(cause);		
	}
	
	public FopFormatterException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
