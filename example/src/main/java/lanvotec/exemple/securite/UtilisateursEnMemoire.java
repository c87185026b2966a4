package lanvotec.exemple.securite;

import java.util.HashMap;
import java.util.Map;

import lanvotec.libcommun.security.SecurityVO;
import lanvotec.libcommun.security.ServiceUser;

/**
 * ServiceUser de l'exemple : quelques utilisateurs en memoire.
 * alice a le role ROLE_UTILISATEUR que demandent les services, bob ne l'a pas.
 */
public class UtilisateursEnMemoire implements ServiceUser {

	private final Map<String, Utilisateur> utilisateurs = new HashMap<String, Utilisateur>();

	public UtilisateursEnMemoire() {
		ajouter(new Utilisateur("alice", "alice123", new String[] {"ROLE_UTILISATEUR", "ROLE_ADMIN"}));
		ajouter(new Utilisateur("bob", "bob123", new String[] {"ROLE_INVITE"}));
	}

	private void ajouter(Utilisateur u) {
		utilisateurs.put(u.getLogin(), u);
	}

	public SecurityVO getUserByLogin(String login) {
		return utilisateurs.get(login);
	}

}
