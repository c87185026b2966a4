/*
 * Sends mail through Mail to a GreenMail SMTP server running in-process on the loopback address,
 * then inspects what the server received. The server starts before and stops after each test, so
 * each test sees only its own messages. The tests cover a text message with a copy and a reply
 * address, an HTML message sent after a login, and the errors for a refused login and an invalid
 * address. The last test also checks the AdresseMail validator.
 */
package lanvotec.libcommun.utilit.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailTest {

	/**
	 * Shared by the server setup and each Mail, so the client reaches the test server.
	 */
	private static final int PORT = 3025;
	private GreenMail serveur;

	@Before
	public void demarrer() {
		serveur = new GreenMail(new ServerSetup(PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		serveur.start();
	}

	@After
	public void arreter() {
		serveur.stop();
	}

	/**
	 * Lists the bare addresses of a header, separated by spaces and without display names.
	 */
	private static String adresses(javax.mail.Address[] adresses) {
		StringBuilder sb = new StringBuilder();
		for (javax.mail.Address a : adresses) {
			sb.append(((InternetAddress) a).getAddress()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void envoieUnMailTexteAvecCopieEtReponse() throws Exception {
		Mail mail = new Mail("127.0.0.1", PORT);
		mail.setFromAddress("expediteur@lanvotec.org");
		mail.setReturnAddress("reponse@lanvotec.org");
		// setRecipients takes a comma-separated list, and each entry becomes a TO address.
		mail.setRecipients("alice@exemple.org, bob@exemple.org");
		mail.setCcs("chef@exemple.org");
		mail.setSubject("Rapport");
		mail.setText("Bonjour à tous");
		mail.send();

		MimeMessage[] recus = serveur.getReceivedMessages();
		// une copie par destinataire, copie comprise
		assertEquals(3, recus.length);
		// The server keeps one copy per recipient, each with the same headers, so checking the
		// first copy covers TO, CC, sender, reply address and subject.
		MimeMessage m = recus[0];
		assertEquals("alice@exemple.org bob@exemple.org", adresses(m.getRecipients(Message.RecipientType.TO)));
		assertEquals("chef@exemple.org", adresses(m.getRecipients(Message.RecipientType.CC)));
		assertEquals("expediteur@lanvotec.org", adresses(m.getFrom()));
		assertEquals("reponse@lanvotec.org", adresses(m.getReplyTo()));
		assertEquals("Rapport", m.getSubject());
		// The body is trimmed so that a trailing line ending added in transfer does not affect the
		// comparison.
		assertEquals("Bonjour à tous", ((String) m.getContent()).trim());
	}

	@Test
	public void envoieUnMailHtmlAvecLogin() throws Exception {
		// Registers the account that Mail logs in with below.
		serveur.setUser("bob@exemple.org", "bob", "secret");
		PrintStream sortie = System.out;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// Standard output is captured and restored in finally even if sending fails, so the check
		// below can tell whether the SMTP dialogue was printed.
		System.setOut(new PrintStream(trace));
		try {
			Mail mail = new Mail("127.0.0.1", PORT, "bob", "secret");
			mail.setFromAddress("bob@exemple.org");
			mail.addRecipient("alice@exemple.org");
			mail.addCc("chef@exemple.org");
			mail.setSubject("Html");
			mail.setHtmlText("<b>gras</b>");
			mail.send();
		} finally {
			System.setOut(sortie);
		}
		// le dialogue SMTP, login compris, n'est pas affiche
		assertFalse(trace.toString(), trace.toString().contains("AUTH"));

		// One copy for the TO address and one for the CC.
		MimeMessage[] recus = serveur.getReceivedMessages();
		assertEquals(2, recus.length);
		assertEquals("alice@exemple.org", adresses(recus[0].getRecipients(Message.RecipientType.TO)));
		assertEquals("chef@exemple.org", adresses(recus[0].getRecipients(Message.RecipientType.CC)));
		assertEquals("Html", recus[0].getSubject());
		// setHtmlText sends the body as text/html.
		assertTrue(recus[0].getContentType().startsWith("text/html"));
		assertEquals("<b>gras</b>", ((String) recus[0].getContent()).trim());
	}

	@Test
	public void echecsDeConnexionEtAdressesInvalides() throws Exception {
		serveur.setUser("bob@exemple.org", "bob", "secret");
		try {
			// The constructor itself fails on a wrong password, so the login happens when Mail is
			// created, not at send. The MessagingException is kept as the cause of the
			// MailException.
			new Mail("127.0.0.1", PORT, "bob", "mauvais");
			fail("login refuse attendu");
		} catch (MailException e) {
			assertTrue(e.getCause() instanceof javax.mail.MessagingException);
		}
		Mail mail = new Mail("127.0.0.1", PORT);
		try {
			// addRecipient parses the address at once and wraps the AddressException in a
			// MailException.
			mail.addRecipient("pas une adresse@@");
			fail("adresse invalide acceptee");
		} catch (MailException e) {
			assertTrue(e.getCause() instanceof javax.mail.internet.AddressException);
		}
		// The validator accepts a dotted address and rejects text with a space, text without "@",
		// and empty text.
		assertTrue(AdresseMail.isValide("jean.dupont@lanvotec.org"));
		assertFalse(AdresseMail.isValide("jean dupont@lanvotec"));
		assertFalse(AdresseMail.isValide("sans-arobase"));
		assertFalse(AdresseMail.isValide(""));
	}
}
