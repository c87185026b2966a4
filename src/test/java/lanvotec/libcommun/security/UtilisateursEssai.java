/*
 * Fixed ServiceUser for the security tests that knows only the logins "alice" and "bob" and
 * returns null for any other. It builds each user on demand with the password login + "123" and
 * every account flag true. Only "alice" gets roles; "bob" gets null.
 */
package lanvotec.libcommun.security;

/**
 * ServiceUser d'essai : alice (ROLE_UTILISATEUR, ROLE_ADMIN) et bob, sans role.
 */
public class UtilisateursEssai implements ServiceUser {

	public SecurityVO getUserByLogin(final String login) {
		if (!"alice".equals(login) && !"bob".equals(login)) {
			return null;
		}
		return new SecurityVO() {
			public String getLogin() {
				return login;
			}

			public String getPassword() {
				return login + "123";
			}

			public boolean isAccountNonExpired() {
				return true;
			}

			public boolean isAccountNonLocked() {
				return true;
			}

			public boolean isCredentialsNonExpired() {
				return true;
			}

			public boolean isEnabled() {
				return true;
			}

			public String[] getRoles() {
				return "alice".equals(login) ? new String[] {"ROLE_UTILISATEUR", "ROLE_ADMIN"} : null;
			}
		};
	}
}
