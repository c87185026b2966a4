package lanvotec.libcommun.security;

import org.acegisecurity.userdetails.UserDetails;
import org.acegisecurity.userdetails.UserDetailsService;
import org.acegisecurity.userdetails.UsernameNotFoundException;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;

/**
 * Implementation Acegi de UserDetailsService
 * Elle sera appelee par Acegi et appellera ServiceUser
 */
public class UserDetailsServiceImpl implements UserDetailsService {
    private Logger log = Logger.getLogger(UserDetailsServiceImpl.class);

    /**
     * Clé de ressource indiquant que l'objet userService n'a pas été positionné
     */
    public static final String KEY_ERROR_NOT_INITIALIZED = "lanvotec.libcommun.security.notInitialized";

    /**
     * Service de recherche des utilisateurs
     */
    private ServiceUser userService = null;

    public ServiceUser getUserService() {
        return userService;
    }
    public void setUserService(ServiceUser serviceSecurity) {
        this.userService = serviceSecurity;
    }

    /**
     * Implementation Acegi du chargement des informations liees a l'utilisateur
     * Recherche des informations liees a l'utilisateur nomme "login"
     * @param login le nom d'utilisateur dont on veut les infos
     * @return les informations sur cet utilisateur
     */
    public UserDetails loadUserByUsername(String login) throws UsernameNotFoundException, DataAccessException {
        log.info("Appel loadUserByUsername username=" + login);

        // A missing ServiceUser is reported as an unknown user with the resource key as message,
        // so the login fails instead of raising a NullPointerException.
        if(userService==null) {
            log.error("ERREUR : le ServiceUser de UserDetailsServiceImpl n'est pas positionné. Vérifiez votre configuration Spring.");
            throw new UsernameNotFoundException(KEY_ERROR_NOT_INITIALIZED);
        }

        //Chargement des informations sur l'utilisateur
        SecurityVO cv = userService.getUserByLogin(login);
        // A null from ServiceUser is the only "not found" signal; the SecurityVO returned is
        // wrapped as is.
        if(cv==null) {
            log.warn("Fin loadUserByUsername NOK");
            throw new UsernameNotFoundException("User " + login + " not found");
        }
        UserDetailsImpl udi = new UserDetailsImpl(cv);
        log.info("Fin loadUserByUsername OK usersDetails=" + udi);
        return udi;
    }
}
