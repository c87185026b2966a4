/*
 * Writes the name from the SalutationVO into a small XML file in the temporary directory.
 * FopFormatter then runs it through the classpath stylesheet /attestation.xsl, producing an FO
 * file and a PDF next to it.
 */
package lanvotec.exemple;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lanvotec.libcommun.fop.FopFormatter;
import lanvotec.libcommun.jmcnetds.LanvoTecDS_AbstractService;
import lanvotec.libcommun.jmcnetds.LanvoTecDS_Response;
import lanvotec.libcommun.jmcnetds.LanvoTecDS_Service;

/**
 * Fait l'attestation PDF de la personne nommee avec FopFormatter et renvoie le chemin du fichier,
 * que le filtre envoie au client.
 */
public class AttestationService extends LanvoTecDS_AbstractService {

	public LanvoTecDS_Response doServiceCall(String serviceName, Object data) throws Exception {
		SalutationVO vo = (SalutationVO) data;
		File xml = File.createTempFile("attestation", ".xml");
		// A null name gives an empty element. & is replaced before <, so the &amp; in each &lt; is
		// not escaped a second time.
		String nom = vo.getNom() == null ? "" : vo.getNom().replace("&", "&amp;").replace("<", "&lt;");
		Files.write(xml.toPath(), ("<attestation><nom>" + nom + "</nom></attestation>").getBytes(StandardCharsets.UTF_8));
		File xsl = new File(getClass().getResource("/attestation.xsl").toURI());
		// Drops the four-character .xml suffix. For example, /tmp/attestation123.xml gives
		// /tmp/attestation123, so the .fo and .pdf files share the temp name.
		String base = xml.getPath().substring(0, xml.getPath().length() - 4);
		new FopFormatter(xml.getPath(), xsl.getPath(), base + ".fo", base + ".pdf").transformeXML2PDF();
		return new LanvoTecDS_Response(LanvoTecDS_Service.ERR_CODE_OK, "attestation.ok", null, base + ".pdf");
	}

}
