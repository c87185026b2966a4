/*
 * JUnit base class. After the Spring context is obtained through the superclass, it replaces the
 * providers of a named ProviderManager with a single TestingAuthenticationProvider. Tests then put
 * a fake user into SecurityContextHolder through setUserProfile and can go back one step with
 * restoreUserProfile. getPrincipal reads back whatever authentication is current. The instance
 * keeps the current token and the one before it.
 */
package lanvotec.libcommun.junit;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.context.SecurityContextImpl;
import org.acegisecurity.providers.ProviderManager;
import org.acegisecurity.providers.TestingAuthenticationProvider;
import org.acegisecurity.userdetails.UserDetails;
import org.apache.log4j.Logger;

public class AcegiBaseTestCase extends SpringBaseTestCase {

	private Logger log = Logger.getLogger(AcegiBaseTestCase.class);
	private TestUserDetails token = null;
	private TestUserDetails oldToken = null;

	/**
	 * super runs first, so getContexte uses the given file and bean name when the provider manager
	 * is looked up.
	 */
	public AcegiBaseTestCase(String testApplicationContextFileName,
			String testApplicationContextBeanName, String authenticationManagerName)
			{
		super(testApplicationContextFileName, testApplicationContextBeanName);
		remplacerAuthenticationManager(authenticationManagerName);
	}

	/**
	 * Relies on the superclass defaults testBeanRefFactory.xml and beanRefFactory.
	 */
	public AcegiBaseTestCase(String authenticationManagerName) {
		remplacerAuthenticationManager(authenticationManagerName);
	}

	private void remplacerAuthenticationManager(String authenticationManagerName) {
		log.info("Mise en place de l'authenticationManager : '" + authenticationManagerName + "'");
		// This loads the Spring context if it is not loaded yet, and throws ClassCastException if
		// the named bean is not a ProviderManager.
		ProviderManager providerManager = (ProviderManager) getContexte().getBean(authenticationManagerName);
		// Replaces the whole provider list, so providers configured in the context no longer take
		// part and only the testing provider remains.
		List list = new ArrayList();
		list.add(new TestingAuthenticationProvider());
		providerManager.setProviders(list);
	}

	public void setUserProfile(String login, String password, String[] roles) {
		final TestUserDetails token = new TestUserDetails(login, password, roles);
		affecterUserProfile(token);
	}

	/**
	 * Only one earlier token is kept. For example, after setting A then B, a restore installs A,
	 * and a second restore installs B again rather than going further back.
	 */
	private void affecterUserProfile(TestUserDetails newToken) {
		this.oldToken = this.token;
		this.token = newToken;

		// A fresh context is built on each call and replaces the holder's context for the current
		// thread under its default strategy; no shared context is changed.
		final SecurityContext secureContext = new SecurityContextImpl();
		secureContext.setAuthentication(this.token);
		SecurityContextHolder.setContext(secureContext);
	}

	/**
	 * Before any setUserProfile call the previous token is null, so this installs a context whose
	 * authentication is null.
	 */
	public void restoreUserProfile() {
		affecterUserProfile(this.oldToken);
	}

	/**
	 * TestUserDetails is returned as a Principal, which may be null when no profile is set or
	 * after restoring to the initial state.
	 */
	public Principal getPrincipal() {
		return SecurityContextHolder.getContext().getAuthentication();
	}

	/**
	 * Serves both as the user record and as the Authentication placed in the context. Every
	 * account flag returns true, and authenticated starts false.
	 */
	public static class TestUserDetails implements UserDetails, Authentication {

		private static final long serialVersionUID = 1L;
		private String login;
		private String password;
		private GrantedAuthority[] auth = null;
		private boolean authenticated = false;

		/**
		 * A null roles array throws NullPointerException; each role string becomes one
		 * GrantedAuthorityImpl, kept in the same order.
		 */
		public TestUserDetails(String login, String password, String[] roles) {
			this.login = login;
			this.password = password;
			auth = new GrantedAuthority[roles.length];
			int i = 0;
			for (String role : roles) {
				auth[i++] = new GrantedAuthorityImpl(role);
			}
		}

		/**
		 * Returns the internal array itself, so changes made by a caller affect this object.
		 */
		@Override
		public GrantedAuthority[] getAuthorities() {
			return auth;
		}

		@Override
		public String getPassword() {
			return password;
		}

		@Override
		public String getUsername() {
			return login;
		}

		@Override
		public boolean isAccountNonExpired() {
			return true;
		}

		@Override
		public boolean isAccountNonLocked() {
			return true;
		}

		@Override
		public boolean isCredentialsNonExpired() {
			return true;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public Object getCredentials() {
			return this.password;
		}

		@Override
		public Object getDetails() {
			return null;
		}

		/**
		 * Each call returns a new anonymous Principal, whose name reads the login when asked.
		 */
		@Override
		public Object getPrincipal() {
			return new Principal() {
				@Override
				public String getName() {
					return TestUserDetails.this.login;
				}
			};
		}

		@Override
		public boolean isAuthenticated() {
			return this.authenticated;
		}

		/**
		 * Only stores the flag; no value is checked or rejected.
		 */
		@Override
		public void setAuthenticated(boolean authenticated) throws IllegalArgumentException {
			this.authenticated = authenticated;
		}

		@Override
		public String getName() {
			return this.login;
		}

	}
}
