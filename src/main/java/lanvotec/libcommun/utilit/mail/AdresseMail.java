package lanvotec.libcommun.utilit.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Utilitaires autour des adresses mail
 */
public class AdresseMail {
	public static boolean isValide(String adresseMail) {
		try {
			// Parsing alone accepts some malformed input; validate() applies the stricter syntax
			// check, and either failure yields false.
			InternetAddress add = new InternetAddress(adresseMail);
			add.validate();
		} catch (AddressException ae) {
			return false;
		}
		return true;
	} // Fin de la méthode
}
