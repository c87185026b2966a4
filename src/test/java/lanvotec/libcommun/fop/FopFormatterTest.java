/*
 * Runs FopFormatter on /fop classpath fixtures, writing into a JUnit temporary folder. A valid XML
 * and stylesheet must give an FO file with the transformed text and a well-formed PDF. A missing
 * input or a broken stylesheet must raise FopFormatterException.
 */
package lanvotec.libcommun.fop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FopFormatterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String ressource(String nom) throws Exception {
		// Resolves the fixture to an absolute file path, since FopFormatter takes paths as
		// strings.
		return new File(getClass().getResource("/fop/" + nom).toURI()).getAbsolutePath();
	}

	@Test
	public void transformeXmlEnFoPuisEnPdf() throws Exception {
		File fo = new File(tmp.getRoot(), "facture.fo");
		File pdf = new File(tmp.getRoot(), "facture.pdf");
		new FopFormatter(ressource("facture.xml"), ressource("facture.xsl"), fo.getPath(), pdf.getPath()).transformeXML2PDF();

		String foTexte = new String(Files.readAllBytes(fo.toPath()), "UTF-8");
		assertTrue(foTexte, foTexte.contains("Facture de Dupont : 42 euros"));
		byte[] octets = Files.readAllBytes(pdf.toPath());
		// ISO-8859-1 maps each byte to one char, so the %PDF header check reads exactly the first
		// four bytes.
		assertEquals("%PDF", new String(octets, 0, 4, "ISO-8859-1"));
		assertTrue(new String(octets, "ISO-8859-1").contains("%%EOF"));
	}

	@Test
	public void refuseUneEntreeIllisibleOuUneFeuilleInvalide() throws Exception {
		File fo = new File(tmp.getRoot(), "x.fo");
		File pdf = new File(tmp.getRoot(), "x.pdf");
		try {
			// The constructor alone rejects a missing input, before any transformation, and names
			// the file in its message.
			new FopFormatter(tmp.getRoot() + "/absent.xml", ressource("facture.xsl"), fo.getPath(), pdf.getPath());
			fail("entree absente acceptee");
		} catch (FopFormatterException e) {
			assertTrue(e.getMessage().contains("absent.xml"));
		}
		File xsl = tmp.newFile("casse.xsl");
		Files.write(xsl.toPath(), "<pas une feuille".getBytes("UTF-8"));
		try {
			new FopFormatter(ressource("facture.xml"), xsl.getPath(), fo.getPath(), pdf.getPath()).transformeXML2PDF();
			fail("feuille invalide acceptee");
		} catch (FopFormatterException e) {
			// A failed transformation leaves no PDF behind.
			assertTrue(!pdf.exists());
		}
	}
}
