package lanvotec.libcommun.security;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.userdetails.UserDetails;
import org.apache.log4j.Logger;

/**
 * Implementation Acegi de UserDetails, basee sur un SecurityVO
 */
public class UserDetailsImpl implements UserDetails {
    private Logger log = Logger.getLogger(UserDetailsImpl.class);

    private static final long serialVersionUID = 1L;

    /**
     * L'utilisateur connecte associe a cette instance
     */
    private SecurityVO userDetailsVO = null;

    /**
     * Les droits de l'utilisateur connecte
     */
    private GrantedAuthority[] authorities = null;

    /**
     * Constructeur
     * @param userDetailsVO
     */
    public UserDetailsImpl(SecurityVO userDetailsVO) {
        this.userDetailsVO=userDetailsVO;
        this.authorities=null;
    }

    public SecurityVO getUserDetailsVO() {
        return this.userDetailsVO;
    }

    /**
     * @return le nom de l'utilisateur connecte
     */
    public String getUsername() {
        return userDetailsVO.getLogin();
    }

    /**
     * @return le mot de passe de l'utilisateur
     */
    public String getPassword() {
        return userDetailsVO.getPassword();
    }

    public boolean isAccountNonExpired() {
        return userDetailsVO.isAccountNonExpired();
    }

    public boolean isAccountNonLocked() {
        return userDetailsVO.isAccountNonLocked();
    }

    public boolean isCredentialsNonExpired() {
        return userDetailsVO.isCredentialsNonExpired();
    }

    public boolean isEnabled() {
        return userDetailsVO.isEnabled();
    }

    /**
     * Retourne les droits de l'utilisateur connecte
     */
    public GrantedAuthority[] getAuthorities() {
        log.info("Appel getAuthorities");
        // The authorities are built once per instance from the roles read on the first call; later
        // changes to the SecurityVO roles are not seen.
        if(authorities==null) {
            String[] roles=userDetailsVO.getRoles();
            if(roles!=null) {
                authorities=new GrantedAuthorityImpl[roles.length];
                for(int i=0; i<roles.length; i++) {
                    if(log.isDebugEnabled()) {
                        log.debug("Ajout du role :" + roles[i]);
                    }
                    authorities[i]=new GrantedAuthorityImpl(roles[i]);
                }
            } else {
                log.warn("Attention : " + userDetailsVO.getLogin() + " n'a pas de role");
                // Null roles give an empty array rather than null, so callers can always iterate
                // the result.
                authorities=new GrantedAuthority[0];
            }
        }

        // Clone the granted authorities array to prevent object
        // corruption
        GrantedAuthority[] ret=authorities.clone();
        // This logs the array reference, not the role names; use the debug lines above to see the
        // roles.
        log.info("fin getAuthorities : [" +ret.toString() + "]");
        // Returning a clone keeps callers from replacing entries in the cached array.
        return ret;
    }
}
