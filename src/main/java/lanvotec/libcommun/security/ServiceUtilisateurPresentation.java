package lanvotec.libcommun.security;

import lanvotec.libcommun.exception.ExceptionFonctionnelle;
import lanvotec.libcommun.exception.ExceptionTechnique;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContextHolder;
import org.apache.log4j.Logger;

/*
 * Service utilisateur utilisé par la couche présentation
 */
public class ServiceUtilisateurPresentation {
    private static Logger log = Logger.getLogger(ServiceUtilisateurPresentation.class);

    /*
     * Implementation du service utilisateur de la couche Metier
     */
    private ServiceUser userService = null;

    public ServiceUser getUserService() {
        return userService;
    }
    public void setUserService(ServiceUser serviceSecurity) {
        this.userService = serviceSecurity;
    }

    /**
     * Constructeur
     */
    public ServiceUtilisateurPresentation(ServiceUser userService) {
        super();
        log.info("ServiceUtilisateur CTOR");
        this.userService = userService;
    }

    /**
     * Retourne l'utilisateur connecte
     * @return Informations sur l'utilisateur connecte
     * @exception ExceptionFonctionnelle si il n'y a pas d'utilisateur connecte
     */
    public SecurityVO getUtilisateurConnecte() throws ExceptionFonctionnelle, ExceptionTechnique {
        log.info("Appel ServiceUtilisateurPresentation.getUtilisateurConnecte");

        /* Recuperation du nom de l'utilisateur connecte */
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        String login = authentication == null ? null : authentication.getName();
        // Only a missing authentication or a null name is rejected here; an empty login still
        // reaches getUserByLogin.
        if(login==null) {
            log.warn("ATTENTION : ServiceUtilisateur.getUtilisateurConnecte : Pas d'utilisateur connecte");
            throw new ExceptionFonctionnelle("Pas d'utilisateur connecte");
        }

        /* Lecture des informations sur l'utilisateur connecte */
        SecurityVO vo = userService.getUserByLogin(login);

        /* Retour */
        log.info("Fin ServiceUtilisateurPresentation.getUtilisateurConnecte vo=" + vo);
        // May be null when the service finds no user; this method adds no check of its own.
        return vo;
    }

    /**
     * Retourne les droits de l'utilisateur connecte
     *
     * @return les roles de l'utilisateur connecte
     * @throws ExceptionFonctionnelle si il n'y a pas d'utilisateur connecte
     */
    public String[] getSecurityRoles() throws ExceptionFonctionnelle, ExceptionTechnique {
        log.info("Appel ServiceUtilisateurPresentation.getSecurityRoles");

        /* Recherche de l'utilisateur connecte */
        SecurityVO dto = getUtilisateurConnecte();
        if (dto == null) {
            log.warn("ATTENTION : ServiceUtilisateur.getSecurityRoles : Pas d'utilisateur connecte");
            throw new ExceptionFonctionnelle("Pas d'utilisateur connecte");
        }

        /* Retour */
        log.info("Fin ServiceUtilisateurPresentation.getSecurityRoles roles=" + dto.getRoles());
        // getRoles is called twice, so an implementation that builds a new array each time returns
        // a different array than the one logged.
        return dto.getRoles();
    }
}
