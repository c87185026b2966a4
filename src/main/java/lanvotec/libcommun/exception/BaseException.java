package lanvotec.libcommun.exception;

/**
 * Exception de base de libcommun : son message est une cle de message, et les parametres de cette
 * cle sont portes a part.
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	/** Les parametres de la cle de message */
	private String[] parameters = null;

	public BaseException() {
		super();
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public String[] getParameters() {
		return parameters;
	}

	public void setParameters(String[] parameters) {
		this.parameters = parameters;
	}
}
