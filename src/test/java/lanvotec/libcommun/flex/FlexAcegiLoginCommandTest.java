/*
 * Tests FlexAcegiLoginCommand against a real Acegi chain: a DaoAuthenticationProvider over
 * UtilisateursEssai is registered as the authenticationManager bean of a web context. A mock
 * request on that servlet context is given to FlexContext, which is how the command reaches the
 * manager. The tests cover login, role matching by pattern, logout, a wrong or missing password,
 * and authorization without a principal. Teardown clears FlexContext's request and the
 * SecurityContextHolder, so no authentication leaks into the next test.
 */
package lanvotec.libcommun.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanvotec.libcommun.security.UserDetailsServiceImpl;
import lanvotec.libcommun.security.UtilisateursEssai;

import org.acegisecurity.AuthenticationException;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.ProviderManager;
import org.acegisecurity.providers.dao.DaoAuthenticationProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

import flex.messaging.FlexContext;
import flex.messaging.security.SecurityException;

public class FlexAcegiLoginCommandTest {

	private final FlexAcegiLoginCommand commande = new FlexAcegiLoginCommand();

	/** BlazeDS donne la requete par FlexContext ; Spring y trouve le bean authenticationManager */
	@Before
	public void requeteFlex() {
		UserDetailsServiceImpl uds = new UserDetailsServiceImpl();
		uds.setUserService(new UtilisateursEssai());
		DaoAuthenticationProvider dao = new DaoAuthenticationProvider();
		dao.setUserDetailsService(uds);
		ProviderManager manager = new ProviderManager();
		manager.setProviders(Arrays.asList(dao));

		MockServletContext sc = new MockServletContext();
		StaticWebApplicationContext ctx = new StaticWebApplicationContext();
		ctx.setServletContext(sc);
		ctx.getBeanFactory().registerSingleton("authenticationManager", manager);
		ctx.refresh();
		// Publishing the context under the root attribute makes it the servlet context's root web
		// application context, which Spring looks up from the request.
		sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ctx);
		// The mock request is built on sc, which ties FlexContext's thread-local request to the
		// context registered above.
		FlexContext.setThreadLocalHttpRequest(new MockHttpServletRequest(sc));
	}

	@After
	public void nettoyer() {
		FlexContext.setThreadLocalHttpRequest(null);
		SecurityContextHolder.clearContext();
	}

	/**
	 * Copies into an ArrayList, because Arrays.asList alone returns a fixed-size list; with no
	 * arguments it gives an empty list.
	 */
	private static List<String> roles(String... roles) {
		return new ArrayList<String>(Arrays.asList(roles));
	}

	@Test
	public void loginAutorisationParRoleEtLogout() {
		Principal p = commande.doAuthentication("alice", "alice123");
		assertEquals("alice", p.getName());
		// Login stores the returned principal itself as the current authentication.
		assertSame(p, SecurityContextHolder.getContext().getAuthentication());
		// les roles sont des expressions regulieres
		assertTrue(commande.doAuthorization(p, roles("ROLE_INVITE", "ROLE_UTIL.*")));
		// Expected false: the pattern UTILISATEUR matches only part of a role name, and that does
		// not grant the role.
		assertFalse(commande.doAuthorization(p, roles("ROLE_INVITE", "UTILISATEUR")));
		// An empty role list grants nothing.
		assertFalse(commande.doAuthorization(p, roles()));

		assertTrue(commande.logout(p));
		// After logout the context still holds an authentication, now marked as not authenticated,
		// rather than being emptied.
		assertFalse(SecurityContextHolder.getContext().getAuthentication().isAuthenticated());
		try {
			commande.doAuthorization(p, roles("ROLE_UTILISATEUR"));
			fail("autorise apres logout");
		} catch (SecurityException e) {
			// After logout, authorization fails with a SecurityException instead of returning
			// false.
			assertEquals("User not logged in!", e.getMessage());
		}
	}

	@Test
	public void loginRefuseOuIncomplet() {
		try {
			commande.doAuthentication("alice", "faux");
			fail("mauvais mot de passe accepte");
		} catch (AuthenticationException e) {
			// A refused password stores nothing in the security context.
			assertNull(SecurityContextHolder.getContext().getAuthentication());
		}
		// A null password returns null rather than throwing.
		assertNull(commande.doAuthentication("alice", null));
		try {
			commande.doAuthorization(null, roles("ROLE_UTILISATEUR"));
			fail("autorise sans login");
		} catch (SecurityException e) {
			// A null principal gives the same "not logged in" SecurityException as one that has
			// logged out.
			assertEquals("User not logged in!", e.getMessage());
		}
	}
}
