/*
 * Tests that UserDetailsServiceImpl turns users from a ServiceUser into Acegi user details. One
 * test runs real logins through a ProviderManager with a DaoAuthenticationProvider. The other
 * calls loadUserByUsername directly to check the failure messages and the empty authority array.
 */
package lanvotec.libcommun.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.acegisecurity.Authentication;
import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.providers.ProviderManager;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.providers.dao.DaoAuthenticationProvider;
import org.acegisecurity.userdetails.UsernameNotFoundException;
import org.junit.Test;

public class UserDetailsServiceImplTest {

	/**
	 * Joins the authority names with List.toString, in the order the user details return them, so
	 * a whole role set compares as one string such as "[ROLE_UTILISATEUR, ROLE_ADMIN]".
	 */
	private static String roles(GrantedAuthority[] autorisations) {
		List<String> l = new ArrayList<String>();
		for (GrantedAuthority a : autorisations) {
			l.add(a.getAuthority());
		}
		return l.toString();
	}

	@Test
	public void loginAcegiAvecLesRolesDuServiceUser() {
		UserDetailsServiceImpl uds = new UserDetailsServiceImpl();
		uds.setUserService(new UtilisateursEssai());
		DaoAuthenticationProvider dao = new DaoAuthenticationProvider();
		dao.setUserDetailsService(uds);
		List<Object> providers = new ArrayList<Object>();
		providers.add(dao);
		ProviderManager manager = new ProviderManager();
		manager.setProviders(providers);

		// The DAO provider checks this against the password UtilisateursEssai builds as login +
		// "123", so "alice123" succeeds.
		Authentication auth = manager.authenticate(new UsernamePasswordAuthenticationToken("alice", "alice123"));
		assertEquals("[ROLE_UTILISATEUR, ROLE_ADMIN]", roles(auth.getAuthorities()));
		assertEquals("alice", ((UserDetailsImpl) auth.getPrincipal()).getUserDetailsVO().getLogin());
		// Both a wrong password and an unknown login reach the caller as BadCredentialsException,
		// so the provider also reports the lookup failure for "inconnu" under that type.
		for (String[] essai : new String[][] {{"alice", "faux"}, {"inconnu", "x"}}) {
			try {
				manager.authenticate(new UsernamePasswordAuthenticationToken(essai[0], essai[1]));
				fail("login accepte pour " + essai[0]);
			} catch (BadCredentialsException e) {
				// attendu
			}
		}
	}

	@Test
	public void utilisateurInconnuSansRoleOuSansServiceUser() {
		UserDetailsServiceImpl uds = new UserDetailsServiceImpl();
		// Before setUserService is called, loading any login fails with the
		// KEY_ERROR_NOT_INITIALIZED message.
		try {
			uds.loadUserByUsername("alice");
			fail("pas de ServiceUser");
		} catch (UsernameNotFoundException e) {
			assertEquals(UserDetailsServiceImpl.KEY_ERROR_NOT_INITIALIZED, e.getMessage());
		}
		uds.setUserService(new UtilisateursEssai());
		try {
			// The user service returns null for this login, which the implementation reports as
			// "User <login> not found".
			uds.loadUserByUsername("inconnu");
			fail("utilisateur inconnu trouve");
		} catch (UsernameNotFoundException e) {
			assertEquals("User inconnu not found", e.getMessage());
		}
		// For "bob", getRoles returns null, and this turns into an empty authority array instead
		// of an error.
		assertEquals(0, uds.loadUserByUsername("bob").getAuthorities().length);
	}
}
