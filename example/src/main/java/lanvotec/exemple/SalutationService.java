package lanvotec.exemple;

import lanvotec.exemple.xml.Salutation;
import lanvotec.libcommun.exception.ExceptionFonctionnelle;
import lanvotec.libcommun.exception.ExceptionTechnique;
import lanvotec.libcommun.jmcnetds.LanvoTecDS_AbstractService;
import lanvotec.libcommun.jmcnetds.LanvoTecDS_Response;
import lanvotec.libcommun.jmcnetds.LanvoTecDS_Service;

/**
 * Salue en francais (fr) ou en anglais (en). Service "salutation" : XML en entree et en sortie ;
 * service "salutationTexte" : parametres en entree, texte en sortie.
 * La langue "panne" donne une erreur technique, une autre langue une erreur fonctionnelle, un nom
 * absent une erreur non geree.
 */
public class SalutationService extends LanvoTecDS_AbstractService {

	public LanvoTecDS_Response doServiceCall(String serviceName, Object data) throws Exception {
		SalutationVO vo = (SalutationVO) data;
		if (vo.getNom() == null) {
			throw new IllegalArgumentException("nom absent");
		}
		String texte;
		if ("fr".equals(vo.getLangue())) {
			texte = "Bonjour " + vo.getNom();
		} else if ("en".equals(vo.getLangue())) {
			texte = "Hello " + vo.getNom();
		} else if ("panne".equals(vo.getLangue())) {
			throw new ExceptionTechnique("salutation.serviceIndisponible");
		} else {
			ExceptionFonctionnelle ef = new ExceptionFonctionnelle("salutation.langueInconnue");
			ef.setParameters(new String[] {vo.getLangue(), "fr, en"});
			throw ef;
		}
		if ("salutationTexte".equals(serviceName)) {
			return new LanvoTecDS_Response(LanvoTecDS_Service.ERR_CODE_OK, "salutation.ok", null, texte);
		}
		Salutation reponse = new Salutation();
		reponse.setNom(vo.getNom());
		reponse.setLangue(vo.getLangue());
		reponse.setTexte(texte);
		return new LanvoTecDS_Response(LanvoTecDS_Service.ERR_CODE_OK, "salutation.ok", null, reponse);
	}

}
