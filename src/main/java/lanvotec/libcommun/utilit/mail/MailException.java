package lanvotec.libcommun.utilit.mail;

import lanvotec.libcommun.exception.BaseException;

/**
 * Wraps every mail failure, keeping the underlying MessagingException or setup exception as its
 * cause.
 */
public class MailException extends BaseException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructeur par defaut
	 */
	public MailException() {
		super();
	} // Fin du constructeur par defaut

	/**
	 * Constructeur avec un message
	 * @param message : le message de l'exception
	 */
	public MailException(String message) {
		super(message);
	} // Fin du constructeur avec un message

    /**
     * Constructeur avec un message et une exception de cause
     * @param message : le message de l'exception
     * @param cause : l'exception de cause
     */
    public MailException(String message, Throwable cause) {
        super(message, cause);
    }

	/**
	 * Constructeur a partir d'une exception de cause
	 * @param cause : l'exception de cause
	 */
	public MailException(Throwable cause) {
		super(cause);
	} // Fin du constructeur a partir d'une exception de cause

} // Fin de la classe MailException
