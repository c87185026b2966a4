/*
 * Checked exception for a time that cannot be read, with an optional cause and BaseException's key
 * parameters.
 */
package lanvotec.libcommun.exception;

/**
 * Erreur de lecture d'une heure (Time).
 */
public class TimeException extends BaseException {
	private static final long serialVersionUID = 1L;

	public TimeException(String message) {
		super(message);
	}

	public TimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
