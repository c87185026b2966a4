/*
 * Test service whose behaviour depends first on the VO's name, then on the service name. Three
 * names raise errors; echo answers a Donnees, params answers text, and any other service answers
 * the ville value, used as a file path.
 */
package lanvotec.libcommun.jmcnetds.essai;

import java.util.ArrayList;
import java.util.List;

import lanvotec.libcommun.exception.ExceptionFonctionnelle;
import lanvotec.libcommun.exception.ExceptionTechnique;
import lanvotec.libcommun.jmcnetds.LanvoTecDS_AbstractService;
import lanvotec.libcommun.jmcnetds.LanvoTecDS_Response;

/**
 * Service d'essai : "echo" (XML), "params" (texte) et "fichier" (chemin du fichier a renvoyer) ;
 * les noms "fonctionnelle", "technique" et "plantage" levent une erreur.
 */
public class ServiceEssai extends LanvoTecDS_AbstractService {

	/** Les exceptions recues par onError */
	public static final List<Exception> ERREURS = new ArrayList<Exception>();

	public LanvoTecDS_Response doServiceCall(String serviceName, Object data) throws Exception {
		Donnees vo = (Donnees) data;
		if ("fonctionnelle".equals(vo.getNom())) {
			ExceptionFonctionnelle ef = new ExceptionFonctionnelle("essai.interdit");
			// nom and ville become the parameters listed in the answer's result.
			ef.setParameters(new String[] {vo.getNom(), vo.getVille()});
			throw ef;
		}
		if ("technique".equals(vo.getNom())) {
			throw new ExceptionTechnique("essai.panne");
		}
		if ("plantage".equals(vo.getNom())) {
			// An unchecked exception stands for an unhandled failure; its message boum shows up as
			// a parameter.
			throw new IllegalStateException("boum");
		}
		if ("echo".equals(serviceName)) {
			return new LanvoTecDS_Response(0, "essai.ok", null, new Donnees("Bonjour " + vo.getNom()));
		}
		if ("params".equals(serviceName)) {
			return new LanvoTecDS_Response(0, "essai.ok", null, vo.getNom() + " de " + vo.getVille());
		}
		// For fichier or any other name, the data is ville, for example a PDF path.
		return new LanvoTecDS_Response(0, "essai.ok", null, vo.getVille());
	}

	public void onError(String serviceName, Object serviceData, Exception exc) throws Exception {
		// Records each error in the shared static list that the filter tests count and inspect.
		ERREURS.add(exc);
	}
}
