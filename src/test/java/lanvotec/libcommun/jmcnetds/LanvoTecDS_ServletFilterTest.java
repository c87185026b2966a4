/*
 * Drives LanvoTecDS_ServletFilter end to end with Spring mocks. Each test writes a config (the
 * classpath /jmcnetds/config.xml, sometimes edited) to a temp file, points the system property at
 * it and initialises a new filter. It then sends POST requests to the service or security path.
 * The essai package supplies the JAXB messages and ServiceEssai, whose static ERREURS list records
 * onError calls. The assertions read codeRetour, cleMessage and parameters from the XML answer, or
 * check the content type, body, forward, redirect and whether the chain was called.
 */
package lanvotec.libcommun.jmcnetds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;

import lanvotec.libcommun.jmcnetds.essai.Reponse;
import lanvotec.libcommun.jmcnetds.essai.ServiceEssai;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.TestingAuthenticationToken;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class LanvoTecDS_ServletFilterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String config;
	private MockFilterChain chaine;

	@Before
	public void lireConfig() throws Exception {
		// The config is kept as text so that single tests can change it with replace before
		// building a filter.
		config = new String(Files.readAllBytes(new File(getClass().getResource("/jmcnetds/config.xml").toURI()).toPath()), "UTF-8");
		chaine = new MockFilterChain();
		// ERREURS is static and shared by every filter, so it is emptied before each test.
		ServiceEssai.ERREURS.clear();
	}

	/** Le filtre demarre comme dans un conteneur, sur le fichier nomme par jmcnetds.fichierConf */
	private LanvoTecDS_ServletFilter filtre(String texteConfig) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), texteConfig.getBytes("UTF-8"));
		// The property is JVM-wide. Each filtre() call overwrites it just before init, so each new
		// filter reads the file written for it.
		System.setProperty(LanvoTecDS_ServletFilter.DEFAULT_CONFIG_FILE_ENV, f.getPath());
		LanvoTecDS_ServletFilter filtre = new LanvoTecDS_ServletFilter();
		filtre.init(new MockFilterConfig());
		return filtre;
	}

	static MockHttpServletRequest requete(String servletPath, final String sessionDemandee, String... params) {
		// getRequestedSessionId is overridden because the mock reports no requested session id;
		// null means the client asked for none.
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/app" + servletPath) {
			public String getRequestedSessionId() {
				return sessionDemandee;
			}
		};
		req.setContextPath("/app");
		req.setServletPath(servletPath);
		// params are name/value pairs: ("serviceName", "echo") sets serviceName=echo, and an odd
		// count would index past the end of the array.
		for (int i = 0; i < params.length; i += 2) {
			req.setParameter(params[i], params[i + 1]);
		}
		return req;
	}

	private MockHttpServletResponse appeler(LanvoTecDS_ServletFilter filtre, String... params) throws Exception {
		MockHttpServletResponse rep = new MockHttpServletResponse();
		// Calls go to the default service path with no requested session.
		filtre.doFilter(requete(LanvoTecDS_ServletFilter.DEFAULT_SERVLET_PATH, null, params), rep, chaine);
		return rep;
	}

	private static Reponse lireReponse(MockHttpServletResponse rep) throws Exception {
		// The answer must be declared text/xml before it is unmarshalled with the essai package
		// context.
		assertEquals("text/xml", rep.getContentType());
		return (Reponse) JAXBContext.newInstance("lanvotec.libcommun.jmcnetds.essai").createUnmarshaller()
				.unmarshal(new ByteArrayInputStream(rep.getContentAsByteArray()));
	}

	/**
	 * The parameters must match exactly in order; no varargs means an empty parameter list is
	 * expected.
	 */
	private static void verifierResultat(Reponse r, long code, String cle, String... parametres) {
		assertEquals(code, r.getResultat().getCodeRetour());
		assertEquals(cle, r.getResultat().getCleMessage());
		assertEquals(Arrays.asList(parametres), r.getResultat().getParametre());
	}

	private static String xml(String nom) {
		// The urn:essai namespace matches the package-info of essai, and nom is inserted without
		// escaping.
		return "<requete xmlns=\"urn:essai\"><data><nom>" + nom + "</nom><ville>Lyon</ville></data></requete>";
	}

	@Test
	public void appelXmlRenvoieLaReponseEtSesDonnees() throws Exception {
		// la reponse declare UTF-8 : les octets du corps sont en UTF-8
		Reponse r = lireReponse(appeler(filtre(config), "serviceName", "echo", "data", xml("Hélène")));
		// Code 0 with the service's key means success.
		verifierResultat(r, 0, "essai.ok");
		// The accented name survives because request decoding and the UTF-8 response agree;
		// ServiceEssai adds the "Bonjour " prefix.
		assertEquals("Bonjour Hélène", r.getData().getNom());
	}

	@Test
	public void appelParParametresRemplitLeVo() throws Exception {
		// un parametre sans propriete dans le VO est ignore
		MockHttpServletResponse rep = appeler(filtre(config), "serviceName", "params", "nom", "Alice", "ville", "Paris", "age", "12");
		assertEquals("text/plain", rep.getContentType());
		// The VO is filled from request parameters, and a String result is sent as plain text.
		assertEquals("Alice de Paris", rep.getContentAsString());
	}

	@Test
	public void reponseFichierEnvoyeeAvecSonTypeEtSaTaille() throws Exception {
		// 25000 bytes of the value 7 give a known size and content to compare against.
		byte[] contenu = new byte[25000];
		Arrays.fill(contenu, (byte) 7);
		File pdf = tmp.newFile("resultat.pdf");
		Files.write(pdf.toPath(), contenu);
		// ville carries the file path, which ServiceEssai returns as data for the fichier service.
		MockHttpServletResponse rep = appeler(filtre(config), "serviceName", "fichier", "ville", pdf.getPath());
		assertEquals("application/pdf", rep.getContentType());
		// The filter streams the returned file with its type and its exact length.
		assertEquals(25000, rep.getContentLength());
		assertArrayEquals(contenu, rep.getContentAsByteArray());
	}

	@Test
	public void erreursDesServices() throws Exception {
		LanvoTecDS_ServletFilter filtre = filtre(config);
		// ExceptionFonctionnelle gives code 4, its message as the key, and its parameters nom and
		// ville.
		verifierResultat(lireReponse(appeler(filtre, "serviceName", "echo", "data", xml("fonctionnelle"))), 4, "essai.interdit", "fonctionnelle", "Lyon");
		// ExceptionTechnique gives code 1 with its own key and no parameters.
		verifierResultat(lireReponse(appeler(filtre, "serviceName", "echo", "data", xml("technique"))), 1, "essai.panne");
		// Any other exception gives code 1 and ERR_PROCESS_REQUEST_NOK, with the service name and
		// the exception message boum as parameters.
		verifierResultat(lireReponse(appeler(filtre, "serviceName", "echo", "data", xml("plantage"))), 1, LanvoTecDS_ServletFilter.ERR_PROCESS_REQUEST_NOK, "echo", "boum");
		// donnees absentes ou XML illisible : erreur technique non geree
		verifierResultat(lireReponse(appeler(filtre, "serviceName", "echo")), 1, LanvoTecDS_ServletFilter.ERR_PROCESS_REQUEST_NOK, "echo", LanvoTecDS_ServletFilter.ERR_NO_DATA_IN_SERVICE_CALL);
		// Truncated XML reports ERR_EXTRACT_VO_NOK as the second parameter.
		verifierResultat(lireReponse(appeler(filtre, "serviceName", "echo", "data", "<requete")), 1, LanvoTecDS_ServletFilter.ERR_PROCESS_REQUEST_NOK, "echo", LanvoTecDS_ServletFilter.ERR_EXTRACT_VO_NOK);
		// Five: every failed call above reached onError, including the two where no VO could be
		// built.
		assertEquals(5, ServiceEssai.ERREURS.size());
	}

	@Test
	public void erreursDAppelVersLaPageDErreur() throws Exception {
		LanvoTecDS_ServletFilter filtre = filtre(config);
		// With no serviceName parameter, the filter forwards to the configured error page.
		assertEquals("/erreur.html", appeler(filtre).getForwardedUrl());
		assertEquals("/erreur.html", appeler(filtre, "serviceName", "inconnu").getForwardedUrl());
		// fichier resultat absent : onError puis page d'erreur
		assertEquals("/erreur.html", appeler(filtre, "serviceName", "fichier", "ville", "/absent.pdf").getForwardedUrl());
		// Index 0 holds the send failure, so the two earlier calls never reached onError.
		assertEquals(LanvoTecDS_ServletFilter.ERR_SEND_RESPONSE_NOK, ServiceEssai.ERREURS.get(0).getMessage());
		// While the filter handles the request itself, the chain is not called.
		assertNull(chaine.getRequest());

		MockHttpServletResponse rep = appeler(filtre(config.replace("<redirect>false", "<redirect>true")), "serviceName", "inconnu");
		// With redirect on, the URL is absolute and carries the context path; the mock request
		// defaults to localhost on port 80.
		assertEquals("http://localhost:80/app/erreur.html", rep.getRedirectedUrl());
		// sans <redirect> : forward
		assertEquals("/erreur.html", appeler(filtre(config.replace("<redirect>false</redirect>", "")), "serviceName", "inconnu").getForwardedUrl());

		// (?s) lets . match line breaks, so the whole error block is removed.
		rep = appeler(filtre(config.replaceAll("(?s)<error>.*</error>", "")), "serviceName", "inconnu");
		assertNotNull(chaine.getRequest());
		// Without an error block, the request goes on down the chain and the filter writes
		// nothing.
		assertEquals("", rep.getContentAsString());
	}

	@Test
	public void sessionExpireeRenvoieLeCode3() throws Exception {
		MockHttpServletResponse rep = new MockHttpServletResponse();
		// A requested session id with no live session on a non-service path is answered by the
		// filter itself.
		filtre(config).doFilter(requete("/autre.html", "sessionPerdue"), rep, chaine);
		assertTrue(rep.getContentAsString(), rep.getContentAsString().contains("<ns2:codeRetour>3</ns2:codeRetour>"));
		assertTrue(rep.getContentAsString().contains("<ns2:cleMessage>session.expired</ns2:cleMessage>"));
		assertNull(chaine.getRequest());
	}

	private MockHttpServletResponse securite(LanvoTecDS_ServletFilter filtre, MockHttpServletRequest req) throws Exception {
		MockHttpServletResponse rep = new MockHttpServletResponse();
		// A fresh chain per call makes getRequest show only this call.
		chaine = new MockFilterChain();
		filtre.doFilter(req, rep, chaine);
		return rep;
	}

	@Test
	public void actionsDeSecurite() throws Exception {
		LanvoTecDS_ServletFilter filtre = filtre(config);
		String uri = LanvoTecDS_ServletFilter.DEFAULT_SECURITY_SERVLET_PATH;
		// Each row is a securityAction and a fragment expected in the answer. An empty action
		// answers like accessDenied, and loginNeeded answers with an XML result of code 2.
		String[][] cas = {{"loginOk", "<Login>OK</Login>"}, {"badCredentials", "<Login>BAD_CREDENTIALS</Login>"},
				{"accessDenied", "<Login>ACCES_DENIED</Login>"}, {"", "<Login>ACCES_DENIED</Login>"},
				{"loginNeeded", "<ns2:codeRetour>2</ns2:codeRetour>"}, {"sessionOpened", "<Login>SESSION_OPENED</Login>"}};
		for (String[] c : cas) {
			MockHttpServletResponse rep = securite(filtre, requete(uri, null, "securityAction", c[0]));
			assertTrue(c[0], rep.getContentAsString().contains(c[1]));
			assertNull(chaine.getRequest());
		}

		// An authentication with two authorities lets getRoles list them in order.
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", "x",
				new GrantedAuthority[] {new GrantedAuthorityImpl("ROLE_A"), new GrantedAuthorityImpl("ROLE_B")}));
		try {
			assertEquals("<Response><Roles>    <Role>ROLE_A</Role>    <Role>ROLE_B</Role></Roles></Response>",
					securite(filtre, requete(uri, null, "securityAction", "getRoles")).getContentAsString());
		} finally {
			// Cleared in finally so this authentication never leaks into other tests.
			SecurityContextHolder.clearContext();
		}
		// With no authentication, getRoles answers an empty Roles element.
		assertEquals("<Response><Roles></Roles></Response>", securite(filtre, requete(uri, null, "securityAction", "getRoles")).getContentAsString());
	}

	@Test
	public void fermetureEtInvalidationDeSession() throws Exception {
		LanvoTecDS_ServletFilter filtre = filtre(config);
		String uri = LanvoTecDS_ServletFilter.DEFAULT_SECURITY_SERVLET_PATH;
		MockHttpServletRequest req = requete(uri, "ancienne", "securityAction", "closeSession");
		MockHttpSession ancienne = new MockHttpSession();
		req.setSession(ancienne);
		MockHttpServletResponse rep = securite(filtre, req);
		// closeSession invalidates the requested old session, opens a new one and redirects with
		// securityAction=sessionOpened.
		assertTrue(ancienne.isInvalid());
		assertNotNull(req.getSession(false));
		assertTrue(req.getSession(false) != ancienne);
		assertEquals("http://localhost:80/app" + uri + "?securityAction=sessionOpened", rep.getRedirectedUrl());

		// sans session demandee, la requete continue dans la chaine
		securite(filtre, requete(uri, null, "securityAction", "invalidSession"));
		// The chain receives the request with its servlet path intact.
		assertEquals(uri, ((javax.servlet.http.HttpServletRequest) chaine.getRequest()).getServletPath());
		// la session demandee est invalidee : le client apprend que sa session a expire
		req = requete(uri, "courante", "securityAction", "invalidSession");
		MockHttpSession courante = new MockHttpSession();
		req.setSession(courante);
		rep = securite(filtre, req);
		assertTrue(courante.isInvalid());
		// The invalidated session is reported as code 3 session.expired, and the chain is not
		// called.
		assertTrue(rep.getContentAsString().contains("<ns2:cleMessage>session.expired</ns2:cleMessage>"));
		assertNull(chaine.getRequest());
	}
}
