package lanvotec.libcommun.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Servlet Filter implementation class RedirectDisconnectedSessionFilter
 * La méthode doFilter fera appel à la classe RequestWrapper
 * L'initialisation du filtre se fera dans la méthode init() à partir des paramètres exprimés dans la configuration web.xml
 * Les paramètres de l'initialisation sont :
 * <blockquote>
 * disconnectedUrl  (Type java.lang.String) : Page à appeler si la session a expiré
 * method  (Type java.lang.String) : Spécifie la méthode de requête (GET, POST, REQUEST)
 * action  (Type java.lang.String) : Spécifie l'action (redirect, forward ou replace)
 * </blockquote>
 * La logique utilisée est la suivante :
 * <pre>
 * Si déjà redirigé vers la page de deconnection
 *   		Ne rien faire
 * Sinon si la session a expiré
 *  		Remplacer l'url demandée par url / méthode de deconnection selon l'action configurée
 * </pre>
 */
public class RedirectDisconnectedSessionFilter implements Filter {
    private static Logger log = Logger.getLogger(RedirectDisconnectedSessionFilter.class);
    private FilterConfig config=null;

    /**
     * Page à utiliser en cas de déconnection de l'utilisateur
     * Paramètre positionné dans le fichier de configuration web.xml
     */
    private String disconnectedUrl=null;
    public static final String PARAM1="disconnectedUrl";
    public static final String DEFAULT_URL="/index.jsp";

    /**
     * Méthode à utiliser pour appeler la page de déconnection
     * Paramètré dans son fichier de configuration web.xml
     */
    private String method=null;
    public static final String METHOD_GET="GET";
    public static final String METHOD_POST="POST";
    public static final String METHOD_REQUEST="REQUEST";
    public static final String PARAM2="method";
    public static final String DEFAULT_METHOD=METHOD_REQUEST;

    /**
     * Action à effectuer vers la page de déconnection
     * Paramètré dans son fichier de configuration web.xml
     */
    private String action=null;
    public static final String ACTION_REPLACE="replace";
    public static final String ACTION_FORWARD="forward";
    public static final String ACTION_REDIRECT="redirect";
    public static final String PARAM3="action";
    public static final String DEFAULT_ACTION=ACTION_REPLACE;

    /**
     * Default constructor.
     */
    public RedirectDisconnectedSessionFilter() {
    }

    /**
     * @see Filter#destroy()
     */
    public void destroy() {
    }

    /**
     * Si la session a expiré, il faut remplacer l'url demandée par url / méthode de déconnection
     * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {
        log.debug("Appel doFilter request=" + request);

        HttpServletResponse rep = (HttpServletResponse)response;
        HttpServletRequest req = (HttpServletRequest)request;
        log.debug("L'url demandée est : " +
            req.getContextPath() + " " + req.getLocalAddr() + " " + req.getPathInfo() + " " + req.getPathTranslated() +
            " " + req.getRequestURL() + " " + req.getMethod() + " " + req.getQueryString() + " " + req.getRequestURI() + " " + req.getLocalName() + " " + req.getLocalPort() +
            " " + req.getProtocol() + " " + req.getRemoteAddr() + " " + req.getRemoteHost() + " " + req.getRemotePort() + " " + req.getRemoteUser() + " " + req.getScheme() +
            " " + req.getServerName() + " " + req.getServerPort() + " " + req.getLocale() + " " + req.getUserPrincipal() +
            " " + req.getServletPath());

        // Si on est déjà redirigé vers la page de déconnection -> ne rien faire
        if(req.getServletPath().equalsIgnoreCase(this.disconnectedUrl)) {
            log.debug("On est déjà redirige vers la page de deconnection -> pas de nouvelle redirection");
            chain.doFilter(request, response);
            return;
        }

        HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(req);

        // Déclaration de la requete destination
        RequestWrapper reqWrapperDest = null;

        // Récupération de la session
        String requested_id = req.getRequestedSessionId();
        // false keeps the filter from creating a session, so a missing session here means none
        // exists on the server side.
        HttpSession session = req.getSession(false);

        // On regarde si la session est non nulle
        if (session == null) {

            // On regarde si un id de session a été envoyé par la requête
            if(requested_id != null) {
                String destMethod = method;
                // With REQUEST the destination keeps the incoming HTTP method; GET or POST force
                // that method onto the wrapped request.
                if(METHOD_REQUEST.equals(method)) {
                    destMethod=req.getMethod();
                }
                reqWrapperDest = new RequestWrapper(req, disconnectedUrl, destMethod);
                log.debug("L'url destination est : " +
                    reqWrapperDest.getContextPath() + " " + reqWrapperDest.getLocalAddr() + " " + wrapper.getPathInfo() + " " +
                    reqWrapperDest.getPathTranslated() + " " + wrapper.getRequestURL() + " " + reqWrapperDest.getMethod() + " " +
                    wrapper.getQueryString() + " " + reqWrapperDest.getRequestURI() + " " + wrapper.getLocalName() + " " +
                    reqWrapperDest.getLocalPort() + " " + wrapper.getProtocol() + " " + reqWrapperDest.getRemoteAddr() + " " +
                    wrapper.getRemoteHost() + " " + reqWrapperDest.getRemotePort() + " " + reqWrapperDest.getRemoteUser() + " " +
                    wrapper.getScheme() + " " + reqWrapperDest.getServerName() + " " + wrapper.getServerPort() + " " +
                    reqWrapperDest.getLocale() + " " + wrapper.getUserPrincipal() + " " +
                    wrapper.getServletPath());

                if(ACTION_REDIRECT.equals(action)) {
                    log.info("Session expirée -> redirection vers " + reqWrapperDest.getRequestURL());
                    rep.sendRedirect(reqWrapperDest.getRequestURL().toString());
                    return;
                } else if(ACTION_FORWARD.equals(action)) {
                    log.info("Session expirée -> forward vers " + reqWrapperDest.getServletPath());
                    RequestDispatcher reqDisp = request.getRequestDispatcher(reqWrapperDest.getServletPath());
                    // The forward goes through a dispatcher and skips the rest of the filter chain
                    // for this request.
                    reqDisp.forward(reqWrapperDest, response);
                    return;
                } else if(ACTION_REPLACE.equals(action)) {
                    log.info("Session expirée -> remplacement de l'URL par " + reqWrapperDest.getServletPath());
                    // The chain continues with a request whose servlet path and URI report
                    // disconnectedUrl, while the container mapping already chosen is unchanged.
                    chain.doFilter(reqWrapperDest, response);
                    return;
                } else {
                    // An unknown action only logs and falls through, so the request goes on as if
                    // the session were valid.
                    log.error("ERREUR : l'action '" + action + "' n'est pas admise. Vérifiez la configuration du filtre RedirectDisconnectedFilter");
                }
            } else {
                log.info("Pas de session");
            }
        }

        // On laisse passer la requete
        chain.doFilter(wrapper, response);
    }

    /**
     * @see Filter#init(FilterConfig)
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        // Each missing init parameter falls back to its default, so doFilter never sees a null
        // disconnectedUrl, method or action.
        config = filterConfig;

        // Url de déconnection
        disconnectedUrl = config.getInitParameter(PARAM1);
        if(disconnectedUrl == null) {
            disconnectedUrl = DEFAULT_URL;
            log.warn("ATTENTION : la configuration du filtre RedirectDisconnectedFilter est invalide. Paramètre : " + PARAM1 + " non positionné dans web.xml. Valeur par défaut utiliséee : " + DEFAULT_URL);
        }

        // Méthode de demande de déconnection
        method = config.getInitParameter(PARAM2);
        if(method == null) {
            method = DEFAULT_METHOD;
            log.warn("ATTENTION : la configuration du filtre RedirectDisconnectedFilter est invalide. Paramètre : " + PARAM2 + " non positionné dans web.xml. Valeur par défaut utiliséee : " + DEFAULT_METHOD);
        }

        // Action de demande de déconnection
        action = config.getInitParameter(PARAM3);
        if(action == null) {
            action = DEFAULT_ACTION;
            log.warn("ATTENTION : la configuration du filtre RedirectDisconnectedFilter est invalide. Paramètre : " + PARAM3 + " non positionné dans web.xml. Valeur par défaut utiliséee : " + DEFAULT_ACTION);
        }

        log.info("Configuration du filtre : " + PARAM1 + "='" + disconnectedUrl + "' " + PARAM2 + "='" + method + "' " + PARAM3 + "='" + action + "'");
    }
}
