/*
 * Runs on AcegiBaseTestCase, whose constructor argument names the authentication manager bean. It
 * checks that ServiceUtilisateurPresentation finds the connected user by the current
 * authentication's login, and takes roles from the ServiceUser. It also checks that the manager
 * accepts a TestingAuthenticationToken.
 */
package lanvotec.libcommun.security;

import java.util.Arrays;

import lanvotec.libcommun.junit.AcegiBaseTestCase;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.providers.ProviderManager;
import org.acegisecurity.providers.TestingAuthenticationToken;

/**
 * Test d'un projet utilisateur : contexte de testBeanRefFactory.xml, authentification de test et profil choisi.
 */
public class ServiceUtilisateurPresentationTest extends AcegiBaseTestCase {

	public ServiceUtilisateurPresentationTest() {
		super("authenticationManager");
	}

	public void testUtilisateurConnecteEtSesRoles() throws Exception {
		ServiceUtilisateurPresentation service = (ServiceUtilisateurPresentation) getContexte().getBean("serviceUtilisateurPresentation");
		// The test profile gives alice only ROLE_TEST, which makes the role check below
		// meaningful.
		setUserProfile("alice", "x", new String[] {"ROLE_TEST"});
		assertEquals("alice", getPrincipal().getName());
		assertEquals("alice", service.getUtilisateurConnecte().getLogin());
		// les roles viennent du ServiceUser, pas du profil de test
		assertEquals(Arrays.asList("ROLE_UTILISATEUR", "ROLE_ADMIN"), Arrays.asList(service.getSecurityRoles()));

		setUserProfile("inconnu", "x", new String[0]);
		// A login unknown to the ServiceUser gives a null user.
		assertNull(service.getUtilisateurConnecte());
		restoreUserProfile();
		// restoreUserProfile brings back the alice profile set earlier.
		assertEquals("alice", service.getUtilisateurConnecte().getLogin());
	}

	public void testAuthenticationManagerPasseEnModeTest() {
		ProviderManager manager = (ProviderManager) getContexte().getBean("authenticationManager");
		// Any credentials pass: the token is authenticated and keeps its name.
		Authentication auth = manager.authenticate(new TestingAuthenticationToken("personne", "n'importe",
				new GrantedAuthority[] {new GrantedAuthorityImpl("ROLE_X")}));
		assertEquals("personne", auth.getName());
		// Only one provider is left in the manager.
		assertEquals(1, manager.getProviders().size());
	}
}
