/*
 * User record for the security layer, with login, password and roles set once by the constructor.
 * All four account status checks return true, so only the password and roles can refuse a user.
 */
package lanvotec.exemple.securite;

import lanvotec.libcommun.security.SecurityVO;

/**
 * Un utilisateur de l'exemple : compte toujours actif.
 */
public class Utilisateur implements SecurityVO {

	private final String login;
	private final String password;
	private final String[] roles;

	public Utilisateur(String login, String password, String[] roles) {
		this.login = login;
		this.password = password;
		this.roles = roles;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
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
		// Returns a clone, so callers who change the returned array leave the stored roles
		// untouched.
		return roles.clone();
	}

	public String toString() {
		return "Utilisateur " + login;
	}

}
