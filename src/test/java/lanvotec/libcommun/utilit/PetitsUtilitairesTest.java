/*
 * Tests three small helpers: hex and MD5 encoding in CriptoUtilit, lossy charset conversion in
 * ConvertCharset, and the LIKE patterns built by ServiceFilterHelper.
 */
package lanvotec.libcommun.utilit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * CriptoUtilit, ConvertCharset et ServiceFilterHelper.
 */
public class PetitsUtilitairesTest {

	@Test
	public void hexadecimalEtMd5() throws Exception {
		byte[] octets = {0, 10, 127, (byte) 0xff};
		// Each byte becomes two lower-case hex digits, negative bytes included, so 0xff prints as
		// "ff".
		assertEquals("000a7fff", CriptoUtilit.byteToHex(octets));
		assertArrayEquals(octets, CriptoUtilit.hexToByte("000a7fff"));
		// An odd number of hex digits cannot form whole bytes and yields null.
		assertNull(CriptoUtilit.hexToByte("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CriptoUtilit.toMD5String("abc"));
	}

	@Test
	public void conversionDeJeuDeCaracteres() throws Exception {
		ConvertCharset latin1 = new ConvertCharset("ISO-8859-1", "?");
		// Characters the target charset cannot hold, such as "€" in ISO-8859-1 or "é" in US-ASCII,
		// are replaced by the given "?".
		assertEquals("abc été ?", latin1.encode("abc été €"));
		ConvertCharset ascii = new ConvertCharset("US-ASCII", "?");
		assertEquals("abc ?", ascii.encode("abc é"));
		assertEquals("abc", ascii.decode("abc"));
	}

	@Test
	public void filtresLike() {
		// A null filter for Equals or an empty one for Contains becomes the match-all "%". Other
		// text stays as is for Equals and is wrapped in "%" for Contains.
		assertEquals("%", ServiceFilterHelper.convertStringFilterEqualsOrNull(null));
		assertEquals("dup", ServiceFilterHelper.convertStringFilterEqualsOrNull("dup"));
		assertEquals("%", ServiceFilterHelper.convertStringFilterContainsOrNull(""));
		assertEquals("%dup%", ServiceFilterHelper.convertStringFilterContainsOrNull("dup"));
	}
}
