package lanvotec.libcommun.security;

/**
 * Représente un utilisateur et ses informations de sécurité.
 */
public interface SecurityVO {
    /**
     * Retourne le login de l'utilisateur
     */
    public abstract String getLogin();

    /**
     * Retourne le mot de passe de l'utilisateur
     */
    public abstract String getPassword();

    /**
     * These four flags are passed through unchanged by UserDetailsImpl, so Acegi reads them to
     * decide whether a login is accepted.
     */
    public abstract boolean isAccountNonExpired();

    public abstract boolean isAccountNonLocked();

    public abstract boolean isCredentialsNonExpired();

    public abstract boolean isEnabled();

    /**
     * Retourne la liste des roles ou droits affectes à l'utilisateur
     */
    public abstract String[] getRoles();
}
