/*
 * Converts between byte arrays and hexadecimal text, and builds an MD5 hex digest of a string on
 * top of that conversion.
 */
package lanvotec.libcommun.utilit;

import java.security.MessageDigest;

import org.apache.log4j.Logger;

public class CriptoUtilit {

	private static Logger log = Logger.getLogger(CriptoUtilit.class);
	
	public static String byteToHex(byte bits[])
	{
		if (bits == null)
		{
			return null;
		}
		StringBuffer hex = new StringBuffer(bits.length * 2);
		for (int i = 0; i < bits.length; i++) {
			// Values below 0x10 get a leading zero so each byte always gives two lowercase digits,
			// e.g. 0x0a gives "0a" and 0xff gives "ff".
			if ((bits[i] & 0xff) < 0x10)
				hex.append("0");
			hex.append(Integer.toString(bits[i] & 0xff, 16));
		}
		return hex.toString();
	}

	public static byte[] hexToByte(String bits)
	{
		// Odd-length input cannot split into digit pairs, so null is returned; a pair that is not
		// hex makes parseInt throw.
		if (bits == null || bits.length() % 2 != 0)
		{
			return null;
		}
		byte bytes[] = new byte[bits.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte)Integer.parseInt(bits.substring(2 * i, 2 * i + 2), 16);
		}

		return bytes;
	}	
	public static String toMD5String(String source) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Appel toMD5String");
		}
		MessageDigest msgDigest = MessageDigest.getInstance("MD5");
		// Hashing the UTF-8 bytes keeps the result independent of the platform charset; the
		// 16-byte digest becomes 32 hex characters.
		byte[] bsource = source.getBytes("UTF-8");
		msgDigest.update(bsource);
		byte[] digest = msgDigest.digest();
		String res = byteToHex(digest);
		if (log.isDebugEnabled()) {
			log.debug("Fin toMD5String result="+res);
		}
		return res;
	}

}
