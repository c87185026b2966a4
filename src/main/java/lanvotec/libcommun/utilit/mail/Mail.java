/*
 * Builds one MIME message and sends it by SMTP. Each constructor writes host, auth and port into
 * the JVM-wide system properties and takes the default Session from them; the four-argument
 * constructor also connects an SMTP transport at once. The setters fill sender, reply-to,
 * recipients, subject and body on the shared message, each wrapping a MessagingException in a
 * MailException. send() then saves the changes and delivers the message, closing the authenticated
 * transport afterwards.
 */
package lanvotec.libcommun.utilit.mail;

import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Envoi d'un mail
 */
public class Mail {
	private Logger log = Logger.getLogger(Mail.class);
	private MimeMessage _message;
	public static final String HOST_PROPERTIE = "mail.smtp.host";
	public static final String AUTH_PROPERTIE = "mail.smtp.auth";
	public static final String PORT_PROPERTIE = "mail.smtp.port";
	private Session session = null;
	private Transport transport = null;

	public Mail(String smtpServeurName, int port) {
		log.info("CTOR smtpServeurName=" + smtpServeurName);
		// System.getProperties() returns the live system properties, so these puts affect every
		// other user of them in the JVM.
		Properties props = System.getProperties ();
		props.put (HOST_PROPERTIE, smtpServeurName);
		props.put (AUTH_PROPERTIE, "false");
		props.put (PORT_PROPERTIE, "" + port);
		// getDefaultInstance returns the session created by any earlier call in the JVM, so these
		// properties only take effect the first time a default session is built.
		session = Session.getDefaultInstance (props, null);
		_message = new MimeMessage(session);
	}

	/**
	 * @param smtpServeurName le nom du serveur smtp
	 * @param port le port du serveur smtp
	 * @param login le login d'authentification
	 * @param password le mot de passe d'authentification
	 * @throws MailException
	 */
	public Mail(String smtpServeurName, int port, String login, String password) throws MailException {
		log.info("CTOR smtpServeurName=" + smtpServeurName + " port="+port+" login="+login+" password=xxxx");
		Properties props = System.getProperties ();
		props.put (HOST_PROPERTIE, smtpServeurName);
		props.put (AUTH_PROPERTIE, "true");
		props.put (PORT_PROPERTIE, ""+port);
		try {
			session = Session.getDefaultInstance (props, null);
			session.setDebug(false);
			_message = new MimeMessage(session);
			transport = session.getTransport ("smtp");
			// The connection opens here, so bad credentials or an unreachable server fail at
			// construction as a MailException, not at send().
			transport.connect (smtpServeurName, login, password);
		} catch (Exception e) {
			log.error("Erreur pendant l'initialisation du mail", e);
			throw new MailException(e);
		}
	}

	public void setReturnAddress(String address) throws MailException {
		try {
			_message.setReplyTo(new Address[]{new InternetAddress(address)});
		} catch (MessagingException me) {
			throw new MailException(me);
		}
	}

	public void setFromAddress(String address) throws MailException {
		try {
			_message.setFrom(new InternetAddress(address));
		} catch (MessagingException me) {
			throw new MailException(me);
		}
	}

	public void setRecipients(String recipientsList) throws MailException {
		StringTokenizer str = new StringTokenizer (recipientsList, " ,;");
		while (str.hasMoreElements()) {
			String recipient = str.nextToken ();
			addRecipient (recipient);
		}
	}

	public void setCcs(String ccsList) throws MailException {
		StringTokenizer str = new StringTokenizer (ccsList, " ,;");
		while (str.hasMoreElements()) {
			String cc = str.nextToken ();
			addCc (cc);
		}
	}

	public void addRecipient(String recipient) throws MailException {
		log.info("Appel addRecipient recipient="+recipient);
		try {
			_message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
			log.info("Fin addRecipient OK");
		} catch (MessagingException me) {
			throw new MailException(me);
		}
	}
	public void addCc(String recipient) throws MailException {
		log.info("Appel addCc recipient="+recipient);
		try {
			_message.addRecipient(Message.RecipientType.CC, new InternetAddress(recipient));
			log.info("Fin addCc OK");
		} catch (MessagingException me) {
			throw new MailException(me);
		}
	}

	public void setSubject(String subject) throws MailException {
		try {
			_message.setSubject(subject);
		} catch (MessagingException me) {
			throw new MailException(me);
		}
	}

	public void setText(String contents) throws MailException {
		try {
			_message.setText(contents);
		} catch (MessagingException me) {
			throw new MailException(me);
		}
	}

	public void setHtmlText(String contents) throws MailException {
		try {
			// Both this and setText set the single body, so whichever is called last decides the
			// content sent.
			_message.setContent(contents, "text/html;charset=UTF-8");
		} catch (MessagingException me) {
			throw new MailException(me);
		}
	}

	public void send() throws MailException {
		try {
			// saveChanges updates the headers from the fields set so far, before the message goes
			// out.
			_message.saveChanges();
			// A null transport means the two-argument constructor, and Transport.send opens and
			// closes its own connection from the session properties.
			if (transport==null)
				Transport.send(_message);
			else {
				try {
					// getAllRecipients gathers both the TO and the CC addresses, and the finally
					// block closes the transport even when sending fails.
					transport.sendMessage(_message,_message.getAllRecipients());
				} finally {
					transport.close();
				}
			}
		} catch (MessagingException me) {
			throw new MailException(me);
		}
	}

	@Override
	public String toString() {
		StringBuffer res = new StringBuffer();
		res.append("Mail :");
		res.append(_message);
		return res.toString();
	}

} // Fin de la classe Mail
