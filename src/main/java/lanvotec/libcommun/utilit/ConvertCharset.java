/*
 * Wraps one decoder and one encoder for a named charset, both set to put the given replacement in
 * place of malformed or unmappable input rather than throw. The constructor sets them up and
 * decode and encode only reuse them.
 */
package lanvotec.libcommun.utilit;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public class ConvertCharset {

	private CharsetDecoder csd = null;
	private CharsetEncoder cse = null;
	
	public ConvertCharset(String charsetName, String remplacement) {
		csd = Charset.forName(charsetName).newDecoder()
		.onMalformedInput(CodingErrorAction.REPLACE)
		.onUnmappableCharacter(CodingErrorAction.REPLACE);
		cse = Charset.forName(charsetName).newEncoder()
		.onMalformedInput(CodingErrorAction.REPLACE)
		.onUnmappableCharacter(CodingErrorAction.REPLACE);
		csd.replaceWith(remplacement);
		cse.replaceWith(remplacement.getBytes());
	}

	public String decode(String str) throws Exception {
		if (csd != null) {
			// The string is first turned into bytes with the platform default charset, and those
			// bytes are then read as the configured charset.
			return csd.decode(ByteBuffer.wrap(str.getBytes())).toString();
		}
		throw new Exception("CharsetDecoder not initialised");
	}
	
	public String encode(String str) throws Exception {
		if (cse != null) {
			return cse.charset().decode(cse.encode(CharBuffer.wrap(str))).toString();
		}
		throw new Exception("CharsetEncoder not initialised");
	}
	
}
