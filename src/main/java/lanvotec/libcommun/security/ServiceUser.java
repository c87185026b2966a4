package lanvotec.libcommun.security;

/**
 * Service appelé par la couche de sécurité Acegi (via UserDetailsServiceImpl) pour récupérer les informations sur un utilisateur (méthode getUserByLogin).
 */
public interface ServiceUser {
    /**
     * A implémenter pour récupérer les informations sur l'utilisateur selon son login passé en paramètre.
     *
     * @param login le login de l'utilisateur
     * @return SecurityVO. Représente les informations sur un utilisateur
     */
    public SecurityVO getUserByLogin(String login);
}
