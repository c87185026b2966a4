package lanvotec.libcommun.jmcnetds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import lanvotec.libcommun.exception.ExceptionFonctionnelle;
import lanvotec.libcommun.exception.ExceptionTechnique;
import lanvotec.libcommun.jmcnetds.xml.LanvotecDSFilterConfig;
import lanvotec.libcommun.jmcnetds.xml.ServiceType;
import lanvotec.libcommun.jmcnetds.xml.libs.Resultat;
import lanvotec.libcommun.servlet.RequestWrapper;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContextHolder;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Filtre qui intercepte les requetes envoyees a un autre servlet.
 */
public class LanvoTecDS_ServletFilter implements Filter
{
	/** Le context package de JAXB pour notre application */
	private static final String JMCNETDS_LIBS_JAXB_CONTEXT_PACKAGE = "lanvotec.libcommun.jmcnetds.xml";

	/** Nom du filtre JMCNETDS */
	public static final String NOM_FILTRE = "LanvoTecDS_ServlerFilter";

	/** Premier parametre de configuration du filtre */
	public static final String PARAM1 = "uri";

	/** Valeur par defaut de ${PARAM1} */
	public static final String DEFAULT_SERVLET_PATH = "/jmcnetds_call.exec";

	/** Deuxieme parametre de configuration du filtre */
	public static final String PARAM2 = "configFileEnv";

	/** Valeur par defaut de ${PARAM2} */
	public static final String DEFAULT_CONFIG_FILE_ENV = "jmcnetds.fichierConf";

	/** Troisieme parametre de configuration du filtre */
	public static final String PARAM3 = "serviceNameParameter";

	/** Valeur par defaut de ${PARAM3} */
	public static final String DEFAULT_SERVICE_NAME_PARAMETER = "serviceName";

	/** Quatrieme parametre de configuration du filtre */
	public static final String PARAM4 = "serviceDataParameter";

	/** Valeur par defaut de ${PARAM4} */
	public static final String DEFAULT_SERVICE_DATA_PARAMETER = "data";

	/** Cinquieme parametre de configuration du filtre */
	public static final String PARAM5 = "securityUri";

	/** Valeur par defaut de ${PARAM5} */
	public static final String DEFAULT_SECURITY_SERVLET_PATH = "/jmcnetds_security_check.exec";

	/** Message d'erreur lors qque le parametre serviceNameParameter est null */
	public static final String ERR_NO_SERVICE_IN_REQUEST = "jmcnetds.filter.noServiceInRequest";

	/** Message d'erreur le serviceName est inconnu */
	public static final String ERR_NO_SERVICE_IN_CONFIG_FILE = "jmcnetds.filter.noServiceInConfigFile";

	/** Message d'erreur lorsque l'on n'a pas de data */
	public static final String ERR_NO_DATA_IN_SERVICE_CALL = "jmcnetds.filter.noDataInServiceCall";

	/** Message d'erreur lors de l'extraction des param */
	public static final String ERR_EXTRACT_VO_NOK = "jmcnetds.filter.extractVoNok";

	/** Message d'erreur lors de l'instanciation du action VO */
	public static final String ERR_NEW_ACTION_VO_NOK = "jmcnetds.filter.newActionVoNok";

	/** Message d'erreur lors de l'instanciation du service */
	public static final String ERR_NEW_SERVICE_NOK = "jmcnetds.filter.newServiceNok";

	/** Message d'erreur si le service n'a renvoyé aucune reponse */
	public static final String ERR_RESPONSE_SERVICE_NOK = "jmcnetds.filter.responseServiceNok";

	/** Message d'erreur lors de l'instanciation de l'element de reponse */
	public static final String ERR_NEW_RESPONSE_NOK = "jmcnetds.filter.newResponseNok";

	/** Message d'erreur lorsque l'on n'arrive pas a encoder la representation */
	public static final String ERR_ENCODE_RESPONSE_NOK = "jmcnetds.filter.encodeReponseNok";

	/**
	 * Message d'erreur lorsque l'on narrive pas a envoyer les donnees dans la
	 * reponse
	 */
	public static final String ERR_SEND_RESPONSE_NOK = "jmcnetds.filter.sendResponseNok";

	/**
	 * Message d'erreur generique a positionner lorsque l'on n'arrive pas a
	 * traiter la requete
	 */
	public static final String ERR_PROCESS_REQUEST_NOK = "jmcnetds.filter.processRequestNok";

	/** Nom du parametre de securite a envoyer avec l'appel de securite */
	public static final String securityCallParam = "securityAction";

	/**
	 * Valeur du "securityAction" correspondant à une authentification
	 * reussie. Envoyé par le module de sécurité LanvoTecDS.
	 */
	public static final String STR_LOGIN_OK = "loginOk";

	/**
	 * Valeur du "securityAction" correspondant à une authentification
	 * ratée. Envoyé par le module de sécurité LanvoTecDS.
	 */
	public static final String STR_BAD_CREDENTIALS = "badCredentials";

	/**
	 * Valeur du "securityAction" correspondant à un accès non autorisé.
	 * Envoyé par le module de sécurité LanvoTecDS.
	 */
	public static final String STR_ACCESS_DENIED = "accessDenied";

	/**
	 * Valeur du "securityAction" correspondant à un code d'erreur client
	 * non authentifié. Envoyé par le module de sécurité LanvoTecDS.
	 */
	public static final String STR_LOGIN_NEEDED = "loginNeeded";

	/**
	 * Valeur du "securityAction" correspondant à la récupération de la
	 * liste des rôles de l'utilisateur client authentifié.
	 */
	public static final String STR_GET_ROLES = "getRoles";

	/**
	 * Valeur du "securityAction" correspondant à la fermeture de la session
	 * coté serveur. Une nouvelle session est créée et le client est redirigé
	 * avec l'action STR_SESSION_OPENED.
	 */
	public static final String STR_CLOSE_SESSION = "closeSession";

	/**
	 * Valeur du "securityAction" correspondant à l'invalidation de la session
	 * coté serveur. Le traitement de la requete continue ensuite.
	 */
	public static final String STR_INVALID_SESSION = "invalidSession";

	/**
	 * Valeur renvoyée à la fin de l'exécution de l'action STR_CLOSE_SESSION.
	 * Permet de signaler au client que la session d'avant a été fermée
	 * et qu'il existe une nouvelle session.
	 */
	public static final String STR_SESSION_OPENED = "sessionOpened";

	/** logger */
	private static Logger log = Logger.getLogger(LanvoTecDS_ServletFilter.class);

	/** L'objet de configuration du Filter qu'on defini le init() */
	private FilterConfig config = null;

	/** L'uri a intercepter */
	private String lanvotecDS_uri = null;

	/** L'uri de securité */
	private String lanvotecDS_securityUri = null;

	/** Le nom de la variable d'environment designant le fichier de conf */
	private String lanvotecDS_configFileEnv = null;

	/** Le nom du parametre designant le service a executer */
	private String lanvotecDS_serviceNameParameter = null;

	/** Le nom du parametre designant les donnees a transmettre au service */
	private String lanvotecDS_serviceDataParameter = null;

	/** Les services connus */
	private Map<String, ServiceType> lstServices = new HashMap<String, ServiceType>();

	/** L'erreur standard a remonte qaund ca plante */
	private LanvotecDSFilterConfig.Error err = null;

	/**
	 * Methode executee lors de la destruction du filter.
	 * 
	 */
	public void destroy() 
	{
		log.info("Appel destroy");
	}

	/**
	 * Methode executee lors du filtrage d'une requete HTTP.
	 * 
	 * @param request
	 *            requete a filtrer
	 * @param response
	 *            reponse a filtrer
	 * @param chain
	 *            filtres restants -> permet d'enchainer d'autres filtres.
	 * @throws IOException
	 *             en cas d'erreur d'entree/sortie lors du filtrage
	 * @throws ServletException
	 *             en cas d'erreur dans le filtrage
	 */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
    	if (log.isDebugEnabled())
    	{
    		log.debug("Appel doFilter request=" + request);
    	}

    	HttpServletResponse rep = null;
    	HttpServletRequest req = null;
    	RequestWrapper reqWrapper = null;

    	// Non-HTTP requests and responses fall through to the two error logs at the end and are
    	// neither processed nor passed down the chain, so the request stops here with an empty
    	// response.
    	if (response instanceof HttpServletResponse)
    	{
    		rep = (HttpServletResponse) response;
    		if (request instanceof HttpServletRequest)
    		{
    			req = (HttpServletRequest) request;

    			if (log.isDebugEnabled())
    			{
    				log.debug("L'url demandée est : " +
								"sessionId=" + req.getRequestedSessionId() + " " +
								req.getContextPath() + " " +
								req.getLocalAddr() + " " +
								req.getPathInfo() + " " +
								req.getPathTranslated() + " " +
								req.getRequestURL() + " " +
								req.getMethod() + " " +
								req.getQueryString() + " " +
								req.getRequestURI() + " " +
								req.getLocalName() + " " +
								req.getLocalPort() + " " +
								req.getProtocol() + " " +
								req.getRemoteAddr() + " " +
								req.getRemoteHost() + " " +
								req.getRemotePort() + " " +
								req.getRemoteUser() + " " +
								req.getScheme() + " " +
								req.getServerName() + " " +
								req.getServerPort() + " " +
								req.getLocale() + " " +
								req.getUserPrincipal() + " " +
								req.getServletPath());
    			}

    			// On traite a part les appels de securite
    			if (req.getServletPath().equalsIgnoreCase(lanvotecDS_securityUri))
    			{
    				if (log.isDebugEnabled())
    				{
    					log.debug("C'est un appel de securite, on traite comme tel");
    				}
    				// A null return means the security action already wrote and flushed its own
    				// answer (or sent a redirect); only invalidSession hands back a wrapper so the
    				// request carries on through the normal checks.
    				reqWrapper = traiterAppelSecurite(req, rep);
    				if (reqWrapper == null)
    				{
    					//On ne continue pas le traitement
    					return;
    				}
    				// From here on the wrapper replaces the original request, so the session check
    				// and the URI test below see the state left by the invalidSession action
    				// rather than the incoming one.
    				req = reqWrapper;
    			}

    			// Si la session a expirée on renvoi quelque chose au client
    			if (verifierExpirationSession(req, rep))
    			{
    				if (log.isDebugEnabled())
    				{
    					log.debug("On a traité un cas d'expiration de session.");
    				}
					// On ne traite pas l'appel si la session a expiré
					return;
    			}

    			// Est-ce que l'appel est pour nous ?
    			if (!req.getServletPath().equalsIgnoreCase(lanvotecDS_uri))
    			{
    				// Pas pour nous -> on ne fait pas de traitement et on passe au filtre suivant
    				if (log.isDebugEnabled())
    				{
    					log.debug("Ce n'est pas un appel à notre URI -> on ignore");
    				}
    			    chain.doFilter(req, response);
    			    return;
    			}

    			//On est la => c'est un appel pour nous
    			log.info("Interception d'un appel à " + NOM_FILTRE + " uri=" + req.getServletPath());

    			/** Le nom du service a executer */
    			String serviceName = req.getParameter(lanvotecDS_serviceNameParameter);
    			try
    			{
    				//On traite l'appel
    				traiterAppel(serviceName, req, rep);
    			}
    		    catch (Exception je)
    		    {
    		    	log.error("ERREUR : traitement incorrect de l'appel du service '" + serviceName, je);
    		    	if (err != null)
    		    	{
    		    		// Il y a un traitement standard d'erreur -> on redirige ou forward suivant la config
    		    		redirigerVersErreur(req, rep, serviceName);
    		    	}
    		    	else
    		    	{
        				// On passe au filtre suivant sans changer la requete.
    		    		// ATTENTION : le chain.doFilter() n'est pas garanti de passer si l'ecriture sur le flux
    		    		// de sortie de response a ete faite
    		    		log.info("Pas de traitement d'erreur configuré -> on ignore l'interception.");
    				    chain.doFilter(req, rep);
    		    	}
    		    }

    		}
    		else
    		{
    			log.error("doFilter : la requete n'est pas une HttpServletRequest");
    		}
    	}
    	else
    	{
    		log.error("doFilter : la reponse n'est pas une HttpServletResponse");
    	}
    }

    /**
     * Methode de redirection vers une page d'erreur suivant la configuration.
     * 
     * @param req Le objet de requete.
     * @param rep L'objet reponse.
     * @param serviceName Le nom du service qui a planté.
     * 
     * @throws IOException Si une exception d'E/S survient lors du forward ou du redirect
     * @throws ServletException S'il y a une erreur lors du forward
     */
    public void redirigerVersErreur(HttpServletRequest req,
    		HttpServletResponse rep, 
    		String serviceName) throws IOException, ServletException
    {
    	if (log.isDebugEnabled())
    	{
    		log.debug("Appel redirigerVersErreur serviceName=" + serviceName);
    	}

		RequestWrapper reqWrapper = new RequestWrapper(req, 
				err.getUri(), err.getMethod(), req.getRequestedSessionId());
		log.debug("L'url destination est : " +
				"sessionId=" + req.getRequestedSessionId() + " " +
				reqWrapper.getContextPath() + " " +
				reqWrapper.getLocalAddr() + " " +
				reqWrapper.getPathInfo() + " " +
				reqWrapper.getPathTranslated() + " " +
				reqWrapper.getRequestURL() + " " +
				reqWrapper.getMethod() + " " +
				reqWrapper.getQueryString() + " " +
				reqWrapper.getRequestURI() + " " +
				reqWrapper.getLocalName() + " " +
				reqWrapper.getLocalPort() + " " +
				reqWrapper.getProtocol() + " " +
				reqWrapper.getRemoteAddr() + " " +
				reqWrapper.getRemoteHost() + " " +
				reqWrapper.getRemotePort() + " " +
				reqWrapper.getRemoteUser() + " " +
				reqWrapper.getScheme() + " " +
				reqWrapper.getServerName() + " " +
				reqWrapper.getServerPort() + " " +
				reqWrapper.getLocale() + " " +
				reqWrapper.getUserPrincipal() + " " +
				reqWrapper.getServletPath());

		// An absent <redirect> reads as null and means a forward, as <redirect>false</redirect> does.
		if (Boolean.TRUE.equals(err.isRedirect()))
		{
			log.info("ERREUR : redirection vers " + reqWrapper.getRequestURL());
			rep.sendRedirect(reqWrapper.getRequestURL().toString());
		}
		else
		{
			log.info("ERREUR : forward vers " + reqWrapper.getServletPath());

			// Il faut forwarder vers la page d'erreur
			RequestDispatcher reqDisp = req.getRequestDispatcher(reqWrapper.getServletPath());
			reqDisp.forward(reqWrapper, rep);
		}
    }

    /**
     * Vérifie si la session vient d'expirer. Dans ce cas renvoie un flux
     * représentant le fait que la session est expirée, dans le même format
     * que les autres réponses.
     * 
     * @param req La requete reçu.
     * @param rep Le flux de réponse.
     * @return true si la session a expiré, false sinon.
     * 
     * @throws IOException s'il y a une erreur d'E/S lors de l'envoi de la réponse.
     */
    public boolean verifierExpirationSession(HttpServletRequest req, HttpServletResponse rep) throws IOException
    {
    	if (log.isDebugEnabled())
    	{
    		log.debug("Appel verifierExpirationSession");
    	}

    	boolean ret = false;
    	String requested_id = req.getRequestedSessionId();
    	// getSession(false) never creates a session, so a null here combined with a non-null
    	// requested id means the client sent an id the container no longer knows. A first visit
    	// with no id sends nothing and returns false.
    	HttpSession session = req.getSession(false);
   		// This check runs for every request reaching the filter, not only those for the service
   		// URI, so any page hit with an expired id gets the XML answer below instead of being
   		// passed down the chain.
   		if (session==null && requested_id!=null )
		{
       		log.warn("ATTENTION : la session a expirée. Des données ont peut-être été perdue.");

       		// La session a expirée !!!
       		// Il faut en avertir le client
    		rep.getWriter().write("<LanvoTecDS_response " +
    				"xmlns:ns2=\"http://www.lanvotec/libcommun/jmcnetds/xml/libs\" " +
    				"xmlns=\"http://www.lanvotec/libcommun/jmcnetds/xml\"><ns2:resultat>" +
    				"    <ns2:codeRetour>3</ns2:codeRetour>" +
    				"    <ns2:cleMessage>session.expired</ns2:cleMessage>" +
    				"</ns2:resultat></LanvoTecDS_response>");
    		rep.getWriter().flush();
    		ret = true;
		}

    	if (log.isDebugEnabled())
    	{
    		log.debug("Appel verifierExpirationSession ret=" + ret);
    	}

    	return ret;
    }

    /**
     * Traite une action de sécurité.
     * Si l'action est invalidSession, la session est invalidée et la requete
     * encapsulée est retournée pour continuer le traitement. Sinon null est retourné.
     * 
     * @param req La requete reçu.
     * @param rep La reponse a envoyé au client.
     * @return La requete a traiter si nécessaire, null sinon.
     * @throws IOException s'il y a une erreur d'E/S lors de l'envoi de la réponse.
     * @throws ServletException en cas d'erreur de servlet.
     */
    public RequestWrapper traiterAppelSecurite(HttpServletRequest req, HttpServletResponse rep) throws IOException, ServletException
    {
    	if (log.isDebugEnabled())
    	{
    		log.debug("Appel traiterAppelSecurite");
    	}

    	// The wrapper is built before the action is known because only invalidSession and
    	// closeSession need it. For closeSession its requested session id is rewritten so the new
    	// session is the one the redirect refers to.
    	RequestWrapper rqw = new RequestWrapper(req);
    	RequestWrapper ret = null;

    	// L'action demandée
    	String action = req.getParameter(securityCallParam);
    	if (log.isDebugEnabled())
    	{
    		log.debug("Code action reçu : " + action);
    	}

    	// Si elle n'est pas valorisée c'est un FORBIDDEN
    	if (action == null || action.length() <= 0)
    	{
    		log.error("ERREUR : le parametre '" + securityCallParam +
    				"' n'est pas positionné lors d'un appel de sécurité -> accès refusé.");
    		action = STR_ACCESS_DENIED;
    	}

    	// On traite suivant l'action
    	rep.setContentType("text/xml");
    	if (STR_LOGIN_OK.equals(action))
    	{
    		log.info("INFO : tentative de login OK");
    		rep.getWriter().write("<Response><Login>OK</Login></Response>");
       	}
    	else if (STR_BAD_CREDENTIALS.equals(action))
    	{
    		log.info("ATTENTION : tentative de login KO");
    		rep.getWriter().write("<Response><Login>BAD_CREDENTIALS</Login></Response>");
       	}
    	else if (STR_ACCESS_DENIED.equals(action))
    	{
    		log.info("ATTENTION : tentative d'accès à une ressource non autorisée alors que l'on est loggué");
    		rep.getWriter().write("<Response><Login>ACCES_DENIED</Login></Response>");
       	}
    	else if (STR_LOGIN_NEEDED.equals(action))
    	{
    		log.info("ATTENTION : tentative d'accès à une ressource non autorisée alors que l'on est pas loggué");
    		rep.getWriter().write("<LanvoTecDS_response " +
    				"xmlns:ns2=\"http://www.lanvotec/libcommun/jmcnetds/xml/libs\" " +
    				"xmlns=\"http://www.lanvotec/libcommun/jmcnetds/xml\"><ns2:resultat>" +
    				"    <ns2:codeRetour>2</ns2:codeRetour>" +
    				"    <ns2:cleMessage>authentication.required</ns2:cleMessage>" +
    				"</ns2:resultat></LanvoTecDS_response>");
       	}
    	else if (STR_GET_ROLES.equals(action))
    	{
    		log.info("INFO : demande de la liste des rôles de l'utilisateur authentifié");
    		rep.getWriter().write("<Response><Roles>");
    		// Any null in the security context chain still produces a well-formed but empty Roles
    		// element, so clients always get the Response/Roles wrapper.
    		if (SecurityContextHolder.getContext() != null
    				&& SecurityContextHolder.getContext().getAuthentication() != null
    				&& SecurityContextHolder.getContext().getAuthentication().getAuthorities() != null)
    		{
    			for (GrantedAuthority auth : SecurityContextHolder.getContext().getAuthentication().getAuthorities())
    			{
    				rep.getWriter().write("    <Role>" + auth.getAuthority() + "</Role>");
    			}
    		}
    		else
    		{
    			log.warn("Le contexte de securité n'est pas positionné");
    		}
    		rep.getWriter().write("</Roles></Response>");
    	}
    	else if (STR_INVALID_SESSION.equals(action))
    	{
    		log.info("ATTENTION : la session a été invalidée");
    		// getSession(false) is used so that invalidating never creates a session only to throw
    		// it away; with no current session the action simply continues.
    		HttpSession session = req.getSession(false);//Juste pour verifier sa présence
    		if (session != null)//Il y a une session a invalider
    		{
    			session.invalidate();
    		}
       		// Renvoi de la requete pour continuer le traitement
        	ret = rqw;

    	}
    	else if (STR_CLOSE_SESSION.equals(action))
    	{
    		// Ferme l'ancienne session et crée une nouvelle qui sera renvoyée au client
    		log.info("ATTENTION : demande de fermeture de la session sessionId=" + req.getRequestedSessionId());

    		HttpSession session = req.getSession(false);//Juste pour verifier sa présence
    		if (session != null)//Il y a une session a invalider
    		{
    			session.invalidate();
    		}
    		// The old requested id is removed before getSession(true) so that the wrapper does not
    		// tie the new session to the id just invalidated; the new id is then stored back on
    		// the wrapper.
    		rqw.removeRequestedSessionId();// Force la création d'une nouvelle session
    		session = rqw.getSession(true);
    		rqw.setRequestedSessionId(session.getId());//Affectation de la nouvelle session
    		if (log.isDebugEnabled())
    		{
    			log.debug("Nouvel id de session : " + rqw.getRequestedSessionId());
    		}

        	if (log.isDebugEnabled())
        	{
        		log.debug("Redirection vers la même URL avec sessionId reinitialisé");
        	}

        	// The redirect goes to the same URL with only securityAction=sessionOpened, so any
        	// other query parameters from the original call are dropped. The second request lands
        	// in the sessionOpened branch below.
        	rep.sendRedirect(rqw.getRequestURL().toString() + "?" + securityCallParam + "=" + STR_SESSION_OPENED);
    	}
    	else if (STR_SESSION_OPENED.equals(action))
    	{
    		log.info("ATTENTION : une nouvelle session a été ouverte");
    		rep.getWriter().write("<Response><Login>SESSION_OPENED</Login></Response>");
       	}
    	else
    	{
    		// An unknown action writes nothing but the flush below still runs, so the client
    		// receives an empty text/xml body and ret stays null.
    		log.error("ERREUR : le code d'action '" + action + "' n'est pas reconnu par LanvoTecDS" + 
    				" security module. Vérifiez votre configuration Spring pour Acegi.");
    	}
    	// Flushing commits the response; after this, doFilter returns without calling the chain
    	// for every action except invalidSession.
    	rep.getWriter().flush();

    	return ret;
    }

    /**
     * Methode executee au chargement du filter.
     * 
     * @param filterConfig
     *            configuration du filter
     * @throws ServletException
     *             en cas d'erreur
     */
    public void init(FilterConfig filterConfig) throws ServletException
    {
    	// On mémorise la configuration du filtre
    	config = filterConfig;

    	/** L'uri a intercepter */
    	lanvotecDS_uri = config.getInitParameter(PARAM1);
    	// Each init parameter falls back to its default when absent, but an empty string set in
    	// web.xml is kept as is and will match nothing.
    	if (lanvotecDS_uri == null)
    	{
    		lanvotecDS_uri = DEFAULT_SERVLET_PATH;
    		log.warn("ATTENTION : la configuration du filtre " + NOM_FILTRE + " est invalide. " + 
    				"Paramètre : " + PARAM1 + " non positionné dans web.xml. Valeur par défaut utiliséee : " + DEFAULT_SERVLET_PATH);
    	}

    	/** Le nom de la variable d'environment designant le fichier de conf */
    	lanvotecDS_configFileEnv = config.getInitParameter(PARAM2);
    	if (lanvotecDS_configFileEnv == null)
    	{
    		lanvotecDS_configFileEnv = DEFAULT_CONFIG_FILE_ENV;
    		log.warn("ATTENTION : la configuration du filtre " + NOM_FILTRE + " est invalide. " + 
    				"Paramètre : " + PARAM2 + " non positionné dans web.xml. Valeur par défaut utiliséee : " + DEFAULT_CONFIG_FILE_ENV);
    	}

    	// On va chercher le nom du fichier de conf dans la propriété systeme
    	// designee par lanvotecDS_configFileEnv
    	String configFileName = System.getProperty(lanvotecDS_configFileEnv);
    	if (configFileName == null)
    	{
    		String error = "ATTENTION : la configuration du filtre est invalide. La variable d'environnement nommée " +
    				"'" + lanvotecDS_configFileEnv + "' (pris de la valeur du paramètre '" + PARAM2 + "' de web.xml) doit être valorisée " +
    				"avec le chemin+nom du fichier de conf du filtre. Cf. properties-service.xml de JBoss.";
    		log.error(error);
    		throw new ServletException(error);
    	}

    	/** Le nom du parametre designant le service a executer */
    	lanvotecDS_serviceNameParameter = config.getInitParameter(PARAM3);
    	if (lanvotecDS_serviceNameParameter == null)
    	{
    		lanvotecDS_serviceNameParameter = DEFAULT_SERVICE_NAME_PARAMETER;
    		log.warn("ATTENTION : la configuration du filtre " + NOM_FILTRE + " est invalide. " + 
    				"Paramètre : " + PARAM3 + " non positionné dans web.xml. Valeur par défaut utiliséee : " + DEFAULT_SERVICE_NAME_PARAMETER);
    	}

    	/** Le nom du parametre designant les donnees a transmettre au service */
    	lanvotecDS_serviceDataParameter = config.getInitParameter(PARAM4);
    	if (lanvotecDS_serviceDataParameter == null)
    	{
    		lanvotecDS_serviceDataParameter = DEFAULT_SERVICE_DATA_PARAMETER;
    		log.warn("ATTENTION : la configuration du filtre " + NOM_FILTRE + " est invalide. " + 
    				"Paramètre : " + PARAM4 + " non positionné dans web.xml. Valeur par défaut utiliséee : " + DEFAULT_SERVICE_DATA_PARAMETER);
    	}

    	/** L'uri de securité */
    	lanvotecDS_securityUri = config.getInitParameter(PARAM5);
    	if (lanvotecDS_securityUri == null)
    	{
    		lanvotecDS_securityUri = DEFAULT_SECURITY_SERVLET_PATH;
    		log.warn("ATTENTION : la configuration du filtre " + NOM_FILTRE + " est invalide. " + 
    				"Paramètre : " + PARAM5 + " non positionné dans web.xml. Valeur par défaut utiliséee : " + DEFAULT_SECURITY_SERVLET_PATH);
    	}

    	// On affiche la configuration
    	log.info("Configuration du filtre " + NOM_FILTRE + " : " + PARAM1 + "='" + lanvotecDS_uri + "' " +
    			PARAM2 + "='" + lanvotecDS_configFileEnv + "' (fichier de conf : '" + configFileName + "') " +
    			PARAM3 + "='" + lanvotecDS_serviceNameParameter + "' " +
    			PARAM4 + "='" + lanvotecDS_serviceDataParameter + "' " +
    			PARAM5 + "='" + lanvotecDS_securityUri + "'");

    	// Puis on cherche le fichier de conf !
    	lectureFichierConf(configFileName);
    }

    /**
     * Lecture du fichier de conf XML.
     * 
     * @param fileName
     *            Le nom du fichier de configuration XML.
     */
    public void lectureFichierConf(String fileName) 
    {
    	log.debug("Appel lectureFichierConf fileName=" + fileName);

    	File ficConfig = new File(fileName);
    	// An unreadable file or a JAXB failure only logs, and init still succeeds. lstServices
    	// then stays empty, so every call fails with noServiceInConfigFile and err stays null,
    	// meaning doFilter passes failed calls down the chain.
    	if (!ficConfig.canRead())
    	{
    		log.error("ERREUR : le fichier de config '" + fileName + "' définit dans le web.xml n'existe pas ou n'est pas lisible -> aucun filtre en place.");
    		return;
    	}

    	try
    	{
	    	// The context is built on this package, so the LanvotecDSFilterConfig and ServiceType
	    	// classes must live in it for unmarshal to return the expected root type.
	    	JAXBContext jaxbContext = JAXBContext.newInstance(JMCNETDS_LIBS_JAXB_CONTEXT_PACKAGE);
	        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
	        LanvotecDSFilterConfig confXml = (LanvotecDSFilterConfig)unmarshaller.unmarshal(ficConfig);
	        err = confXml.getError();

	        for (ServiceType service : confXml.getServices().getService())
	        {
            	log.info("Enregistrement du service : " +
            			"name=" + service.getName() + " " +
            			"serviceClassname=" + service.getServiceClassname() + " " +
            			"inputParameterType=" + service.getInputParameterType() + " " +
            			"requestVoClassname=" + service.getRequestVoClassname() + " " +
            			"jaxbContextPackage=" + service.getJaxbContextPackage() + " " +
            			"jaxbResponseElementClassname=" + service.getJaxbResponseElementClassname() + " " +
            			"outputContentType=" + service.getOutputContentType());
            	// Service names are map keys. A duplicate name in the file silently replaces the
            	// earlier entry, so the last declaration wins.
            	lstServices.put(service.getName(), service);
	        }
	    }
    	catch (JAXBException e)
    	{
    		log.error("ERREUR : impossible de décoder le fichier '" + fileName + "' -> aucun filtre en place.",e);
    	}

    	log.debug("Fin lectureFichierConf");
    }

    /**
     * Construit le value object a paser au service.
     * 
     * @param serviceConfig La configuration du service en entré.
     * @param srvImpl L'objet de service.
     * @param serviceData Les data renvoyée au service.
     * 
     * @return L'objet a transmettre au service ou null.
     * 
     * @throws Exception Si la construction du Value Object plante.
     */
    public Object construireVO(ServiceType serviceConfig, LanvoTecDS_Service srvImpl, Object serviceData) throws Exception
    {
    	if (log.isDebugEnabled())
    	{
    		log.debug("Appel construireVO serviceConfig=" + serviceConfig + " srvImpl=" + srvImpl + " serviceData=" + serviceData);
    	}

    	/** Le nom du service a executer */
    	String serviceName = serviceConfig.getName();

    	/** L'objet a transmettre au servie */
    	Object actionVo = null;

    	if (serviceConfig.getRequestVoClassname() != null)
    	{
    		// serviceData is null for post/xml when the data parameter is missing; a parameter map
    		// from getParameterMap is never null, so this check only triggers for XML input.
    		if (serviceData == null)
    		{
        		log.error("ERREUR : le service '" + serviceName + "' attend des données en entrée. " + 
        				"Son VO est : '" + serviceConfig.getRequestVoClassname());

        		// Erreur technique l'utilisateur ne gere pas ce scenario !
        		LanvoTecDS_Exception e = new LanvoTecDS_Exception(ERR_NO_DATA_IN_SERVICE_CALL);
        		e.setParameters(new String[]
        		                            {
        				serviceName,
        				serviceConfig.getRequestVoClassname()
        		                            });
        		throw e;
    		}

    		//Instanciation du ActionVO
    		try
    		{
    	    	// The context class loader is used so that VO and service classes deployed with
    	    	// the web application are found even when this filter is loaded by a shared
    	    	// loader. newInstance requires a public no-argument constructor.
    	    	Class voClass = Thread.currentThread().getContextClassLoader().loadClass(serviceConfig.getRequestVoClassname());
    			actionVo = voClass.newInstance();
    		}
    	    catch (Exception e)
    	    {
    	    	log.error("Impossible d'instancier le ActionVO", e);
    			LanvoTecDS_Exception je = new LanvoTecDS_Exception(ERR_NEW_ACTION_VO_NOK,e);
    			je.setParameters(new String[] 
    			                             {
    											serviceName, 
    											serviceConfig.getRequestVoClassname()
    			                             });
    			throw je;
    	    }
    		// preRequestProcessing receives the empty, freshly built VO before any request data is
    		// copied into it.
    		srvImpl.preRequestProcessing(serviceName, serviceData, actionVo);

        	// Extraction des parametres suivant le type d'entree du service
        	if ("post/xml".equals(serviceConfig.getInputParameterType()))
        	{
            	if (log.isDebugEnabled())
            	{
            		log.debug("-> Le service prend du POST/XML en entrée");
            	}

        		// Cest du Xml en entree donc d'abord un decodage
        		String jaxbContextPackage = serviceConfig.getJaxbContextPackage();
        		Object reqXml = null;
        		try
        		{
        	    	if (log.isDebugEnabled())
        	    	{
        	    		log.debug("-> Décodage Xml de la request");
        	    	}

        	    	// Decodage Xml de la requete http, sans DTD ni entites externes
        	    	JAXBContext jaxbContext = JAXBContext.newInstance(jaxbContextPackage);
        		    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        		    XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        		    // External entities and DTDs are turned off on the StAX factory because the
        		    // XML comes straight from a request parameter. Building the factory per call
        		    // keeps these settings local.
        		    xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        		    xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        		    XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(new StringReader((String)serviceData));
                    reqXml = unmarshaller.unmarshal(xmlReader);

                	if (log.isDebugEnabled())
                	{
                		log.debug("-> Les data décodés : " + reqXml);
                	}

                	// Recuperation des donnees de la requete dans le ActionVO
                	srvImpl.copyFromXmlToVo(
                			PropertyUtils.getSimpleProperty(reqXml, "data"), 
                			actionVo);
                }
        	    catch (Exception e)
        	    {
        	    	log.error("Impossible de décoder la requete", e);
        			LanvoTecDS_Exception je = new LanvoTecDS_Exception(ERR_EXTRACT_VO_NOK,e);
        			je.setParameters(new String[]
        			                             {
        											serviceName, 
        											(String)serviceData,
        											serviceConfig.getRequestVoClassname(), 
        											serviceConfig.getJaxbContextPackage()
        			                             });
        			throw je;
        	    }
        	}
        	else
        	{
            	if (log.isDebugEnabled())
            	{
            		log.debug("-> Le service prend du [GET/POST]/TEXT en entrée");
            	}

            	// Extraction des parametres de la requets et peplissage des propertie du ActionVO
            	Map<String,String[]> mapParam = (Map<String,String[]>)serviceData;
            	for (String paramName : mapParam.keySet())
            	{
            		// Only the first value of each parameter is used, so ?a=1&a=2 sets the
            		// property to "1". The serviceName parameter itself is also offered to the VO
            		// and simply warned about if it has no matching property.
            		String paramValue = mapParam.get(paramName)[0];
                	if (log.isDebugEnabled())
                	{
                		log.debug("-> Extraction du parametre : name=" + paramName + " valeur=" + paramValue);
                	}
            		try
            		{
            			// Values are always set as Strings, so setSimpleProperty fails for
            			// non-String properties, and the failure is only logged.
            			PropertyUtils.setSimpleProperty(actionVo, paramName, paramValue);
            		}
            		catch(Exception e)
            		{
            			// Le parametre ne correspond pas a une propriete du VO -> on ignore...
            			log.warn("ATTENTION : impossible de positionner l'attribut '" +
            					paramName + "' avec la valeur '" + paramValue + "' dans le actionVo de class '" + actionVo.getClass().getName());
            			log.warn("Vérifiez si cela est normal. L'exception reçue est la suivante :", e);
            		}
            	}
        	}
    	}
    	else
    	{
        	if (log.isDebugEnabled())
        	{
        		log.debug("Pas de ActionVo de configuré pour ce service");
        	}
    		// Pas d'action Vo donc pas de donnees en entree
    		srvImpl.preRequestProcessing(serviceName, serviceData, null);
    	}

    	if (log.isDebugEnabled())
    	{
    		log.debug("Fin construireVO actionVo=" + actionVo);
    	}

    	return actionVo;
    }

    /**
     * Traite l'appel a la servlet.
     * 
     * @param serviceName
     *            récupéré de la requête HTTP
     * @param httpRequest
     *            objet de requete HTTP
     * @param httpResponse
     *            objet de reponse HTTP
     * @throws Exception Si une erreur impossible survient.
     */
	public void traiterAppel(String serviceName,
        HttpServletRequest httpRequest, HttpServletResponse httpResponse)
        throws Exception
    {
    	if (log.isDebugEnabled())
    	{
    		log.debug("Appel traiterAppel serviceName=" + serviceName + " httpRequest=" + httpRequest + " httpResponse=" + httpResponse);
    	}

    	/** L'objet de service */
    	LanvoTecDS_Service srvImpl = null;

    	/** Les data renvoyée au service */
    	Object serviceData = null;

    	// Tout se fait dans le try car tout doit pouvoir generer un onError() 
    	try
    	{

			// On va chercher le service a appeler
	    	if (serviceName == null)
	    	{
	    		log.error("ERREUR : pas de service spécifié. Vous devez positionner le paramètre " +
	    				"'" + lanvotecDS_serviceNameParameter + "' lors de l'appel.");
	    		LanvoTecDS_Exception e = new LanvoTecDS_Exception(ERR_NO_SERVICE_IN_REQUEST);
	    		e.setParameters(new String[] {lanvotecDS_serviceNameParameter});
	    		throw e;
	    	}

			// Recherche de la config du service
	    	ServiceType serviceConfig = lstServices.get(serviceName);

	    	if (serviceConfig == null)
	    	{
	    		log.error("Impossible de trouver la config du service '" + serviceName + "'");
	    		LanvoTecDS_Exception je = new LanvoTecDS_Exception(ERR_NO_SERVICE_IN_CONFIG_FILE);
	    		je.setParameters(new String[]
	    		                            {
	    				serviceName,
	    				lanvotecDS_configFileEnv
	    		                            });
	    		throw je;
	    	}

	    	//Instanciation du service
	    	try
	    	{
				Class serviceClass = Thread.currentThread().getContextClassLoader().loadClass(serviceConfig.getServiceClassname());
	    		srvImpl = (LanvoTecDS_Service) serviceClass.newInstance();
	        	if (log.isDebugEnabled())
	        	{
	        		log.debug("Instantiation de la classe d'implémentation du service OK");
	        	}
	    	}
	        catch (Exception e)
	        {
	        	log.error("Impossible d'instancier le service", e);
	    		LanvoTecDS_Exception je = new LanvoTecDS_Exception(ERR_NEW_SERVICE_NOK,e);
	    		je.setParameters(new String[] 
	    		                             {
	    										serviceName, 
	    										serviceConfig.getServiceClassname()
	    		                             });
	    		throw je;
	        }

	    	// Extraction des parametres suivant le type d'entree du service
	    	if ("post/xml".equals(serviceConfig.getInputParameterType()))
	    	{
	    		// Cest du Xml en entree, il sera decode a la construction du VO
	    		serviceData = httpRequest.getParameter(lanvotecDS_serviceDataParameter);
	    	}
	    	else
	    	{
	    		// Les parametres de la requete serviront a remplir les proprietes du ActionVO
	    		serviceData = httpRequest.getParameterMap();
	    	}

	    	/** L'objet reponse */
	    	LanvoTecDS_Response rep = null;

	    	/** La reponse sous forme de string du Xml */
	    	String repXmlStr = null;
	    	try
	    	{
	    		// Construction du VO (Value Object)
	    		Object actionVo = construireVO(serviceConfig, srvImpl, serviceData);

	    		// Appel du service
	    		rep = srvImpl.doServiceCall(serviceName, actionVo);
	    	}
            catch (ExceptionFonctionnelle ef)
            {
            	rep = new LanvoTecDS_Response(
            			LanvoTecDS_Service.ERR_CODE_EXCEPTION_FONCTIONNELLE,
            			ef.getMessage(), 
            			ef.getParameters(),
            			null);
            	log.warn("ATTENTION : l'appel a remonté une erreur fonctionnelle", ef);
            	srvImpl.onError(serviceName, serviceData, ef);
            }
			catch (ExceptionTechnique et)
			{
            	rep = new LanvoTecDS_Response(
            			LanvoTecDS_Service.ERR_CODE_EXCEPTION_TECHNIQUE,
            			et.getMessage(), 
            			et.getParameters(),
            			null);
            	log.error("ATTENTION : l'appel a remonté une erreur technique gérée", et);
            	srvImpl.onError(serviceName, serviceData, et);
			}
            catch (Exception e)
            {
            	// Erreur non geree -> 
            	rep = new LanvoTecDS_Response(
            			LanvoTecDS_Service.ERR_CODE_EXCEPTION_TECHNIQUE,
            			ERR_PROCESS_REQUEST_NOK,
            			new String[] {serviceConfig.getName(), e.getMessage()},
            			null);
            	log.error("ATTENTION : l'appel a remonté une erreur technique non gérée", e);
            	srvImpl.onError(serviceName, serviceData, e);
            }

	    	//Construction de la docXml a renvoyer
	    	repXmlStr = construireReponse(serviceConfig, rep);

	    	// Appel de la methode callback avant l'envoi de la reponse
	    	srvImpl.postRequestProcessing(serviceName, repXmlStr);

	    	// Envoi de la reponse au client
	    	envoyerReponse(serviceConfig, repXmlStr, httpResponse);

    	}
        catch (Exception e)
        {
        	// srvImpl is null when the service name is missing, unknown or its class failed to
        	// load, so no callback runs; the exception goes on to doFilter, which sends the
        	// configured error page or hands the request down the chain.
        	if (srvImpl != null)
        	{
	        	if (log.isDebugEnabled())
	        	{
	        		log.debug("appel du callback onError");
	        	}
	        	srvImpl.onError(serviceName, serviceData, e);
        	}
        	throw e;
        }

    	if (log.isDebugEnabled())
    	{
    		log.debug("Fin traiterAppel OK");
    	}
    }

	/**
	 * Traitement de la reponse du service.
	 * 
	 * @param serviceConfig La configuration du service (XML).
	 * @param rep La reponse du service.
	 * @return La reponse correspondante formatée suivant sa config.
	 * 
	 * @throws Exception Si une erreur impossible survient.
	 */
	public String construireReponse(ServiceType serviceConfig, LanvoTecDS_Response rep) throws Exception
	{
		if (log.isDebugEnabled())
    	{
    		log.debug("Appel construireReponse serviceConfig=" + serviceConfig + " reponse=" + rep);
    	}

		/** Le nom du service a executer */
		String serviceName = serviceConfig.getName();

		// Il faut une reponse
		if (rep == null || rep.getResultat() == null || rep.getResultat().getCleMessage() == null)
    	{
			LanvoTecDS_Exception je = new LanvoTecDS_Exception(ERR_RESPONSE_SERVICE_NOK);
			je.setParameters(new String[]
			                            {
											serviceName, 
											serviceConfig.getServiceClassname()
			                            });
			throw je;
    	}

		/** La chaine a renvoyer */
		String repXmlStr = null;

		try
		{
	    	if ("text/xml".equals(serviceConfig.getOutputContentType()))
	    	{
	    		if (log.isDebugEnabled())
	        	{
	        		log.debug("-> formattage Xml de la réponse");
	        	}
	    		// Cest du Xml donc il faut tout construire
	    		repXmlStr = construireXmlReponse(serviceConfig, rep);
	    	}
	    	else
	    	{
	    		if (log.isDebugEnabled())
	        	{
	        		log.debug("-> formattage non Xml de la réponse. Type='" + serviceConfig.getOutputContentType() + "'");
	        	}
	    		// Le resultat est spécifique : les data contiennent le contenu
	    		// ou le nom du fichier a renvoyer.
	    		repXmlStr = (String)rep.getData();

	    		if (log.isDebugEnabled())
	        	{
	        		log.debug("-> les données à renvoyer (fichier) ou contenu : '" + repXmlStr + "'");
	        	}
	    	}
	    }
	    catch (Exception e)
	    {
	    	log.error("Impossible d'encoder la réponse", e);
			LanvoTecDS_Exception je = new LanvoTecDS_Exception(ERR_ENCODE_RESPONSE_NOK,e);
			// rep.getData() is cast to String again here; if it was the cause of the failure, this
			// cast throws a ClassCastException that replaces the encode error.
			je.setParameters(new String[] 
			                             {
											serviceName, 
											(String)rep.getData(),
											serviceConfig.getJaxbResponseElementClassname(), 
											serviceConfig.getJaxbContextPackage()
			                             });
			throw je;
	    }
    	if (log.isDebugEnabled())
    	{
    		log.debug("Fin construireReponse OK : reponse=\n" + repXmlStr);
    	}
    	return repXmlStr;
    }

	/**
	 * Traitement de la reponse du service.
	 * 
	 * @param serviceConfig La configuration du service (XML).
	 * @param rep La reponse du service.
	 * @return La reponse correspondante formatée suivant sa config en XML.
	 * 
	 * @throws Exception Si une erreur impossible survient.
	 */
	public String construireXmlReponse(ServiceType serviceConfig, LanvoTecDS_Response rep) throws Exception
	{

		// Constrution de l'objet marshaller
    	JAXBContext jaxbContext = JAXBContext.newInstance(serviceConfig.getJaxbContextPackage());
    	Marshaller marshaller = jaxbContext.createMarshaller();
    	// Formatted UTF-8 output is set on the marshaller; envoyerReponse sets the same charset on
    	// the HTTP response.
    	marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    	marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

    	if (log.isDebugEnabled())
    	{
    		log.debug("-> création Resultat en XML");
    	}

    	// Creation du Resultat Xml en XML a insere dans le Xml de reponse
    	Resultat resXml = new Resultat();
    	resXml.setCodeRetour(rep.getResultat().getCodeRetour());
    	resXml.setCleMessage(rep.getResultat().getCleMessage());
    	if (rep.getResultat().getParametres() != null)
    	{
    		for (String parametre : rep.getResultat().getParametres())
    		{
    			resXml.getParametre().add(parametre);
    		}
    	}

    	/** La reponse JAXB a renvoyer */
    	Object xmlReponse = null;
		try
		{
			// The response element class must have a public no-argument constructor and writable
			// "resultat" and "data" bean properties for the assignments below.
			Class xmlReponseClass = Thread.currentThread().getContextClassLoader().loadClass(serviceConfig.getJaxbResponseElementClassname());
			xmlReponse = xmlReponseClass.newInstance();
        	if (log.isDebugEnabled())
        	{
        		log.debug("Instantiation de la classe d'implémentation de la réponse OK");
        	}
	    }
        catch (Exception e)
        {
        	log.error("Impossible d'instancier la réponse", e);
    		LanvoTecDS_Exception je = new LanvoTecDS_Exception(ERR_NEW_RESPONSE_NOK,e);
    		je.setParameters(new String[]
    		                            {
    				serviceConfig.getName(),
    				serviceConfig.getJaxbResponseElementClassname()
    		                            });
    		throw je;
        }

    	if (log.isDebugEnabled())
    	{
    		log.debug("-> affectation du Resultat XML à la Reponse XML");
    	}

		// Affectation du Resultat Xml dans le Xml de reponse
		PropertyUtils.setSimpleProperty(xmlReponse, "resultat", resXml);
		
		// Affectation des data a la docXml
		if (rep.getData() != null)
		{
			if (log.isDebugEnabled())
			{
				log.debug("-> affectation des Data XML à la réponse XML xmlReponseClass=" + xmlReponse.getClass().getName());
			}

			// getDeclaredField throws NoSuchFieldException when "data" is only inherited, so the
			// response class must declare the field itself even though the assignment uses the
			// bean setter.
			Field dataAttr = xmlReponse.getClass().getDeclaredField("data");
			if (log.isDebugEnabled())
			{
				log.debug("-> Class de xmlReponse.data : " + dataAttr.getType().getName() + " reponse.data=" + rep.getData().getClass().getName());
			}
			// Il faut mettre des data
			PropertyUtils.setSimpleProperty(xmlReponse, "data", rep.getData());
		}
		else
		{
			if (log.isDebugEnabled())
			{
				log.debug("-> pas de Data XML");
			}
		}

		if (log.isDebugEnabled())
		{
			log.debug("-> marshalling de la reponse");
		}

		// Marshalling de la reponse dans un StringWriter
		StringWriter repSW = new StringWriter();
    	marshaller.marshal(xmlReponse, repSW); 

		return repSW.toString();
	}

	/**
	 * Envoi de la reponse du service dans la response HTTP.
	 * 
	 * @param serviceConfig La configuration du service appel at la reponse.
	 * @param repXmlStr La reponse du web service au format string.
	 * @param httpServletResponse La reponse http.
	 * 
	 * @throws Exception Si une erreur impossible survient.
	 */
	public void envoyerReponse(ServiceType serviceConfig, String repXmlStr, HttpServletResponse httpServletResponse) throws Exception
	{
    	if (log.isDebugEnabled())
    	{
    		log.debug("Appel envoyerReponse repXmlStr=\n" + repXmlStr + " httpServletResponse=" + httpServletResponse);
    	}

    	// Envoi de la reponse
		try
		{
			httpServletResponse.setContentType(serviceConfig.getOutputContentType());
			// The XML built by construireXmlReponse declares UTF-8, so the writer must encode in UTF-8.
			if ("text/xml".equals(serviceConfig.getOutputContentType()))
			{
				httpServletResponse.setCharacterEncoding("UTF-8");
			}
			// Only these three text types are written as content; any other content type makes
			// repXmlStr a filesystem path whose file is streamed back as the body.
			if ("text/xml".equals(serviceConfig.getOutputContentType()) // C'est ici que l'on voit que les mime type hors text sont gérés en fichiers... 
    				|| "text/plain".equals(serviceConfig.getOutputContentType())
    				|| "text/html".equals(serviceConfig.getOutputContentType()))
    		{
    			if (log.isDebugEnabled())
    			{
    				log.debug("-> Les donnees sont en claires, on les envoie directement");
    			}

    			// Les donnees sont en claires, on les envoies directement
	    		httpServletResponse.getWriter().write(repXmlStr);
	    		httpServletResponse.getWriter().flush();
	    	}
	    	else
	    	{
    			if (log.isDebugEnabled())
    			{
    				log.debug("-> Les donnees sont dans le fichier '" + repXmlStr + "'");
    			}

    			// Les donnees sont dans un fichier
				File ficRes = new File(repXmlStr);
				// The stream is opened before the try, so a missing file throws
				// FileNotFoundException, an IOException, which the catch below turns into
				// sendResponseNok.
				FileInputStream fic = new FileInputStream(ficRes);
				log.debug("-> Renvoi du fichier resultat (" + ficRes.getAbsolutePath() + ") de taille " + ficRes.length());
				try
				{
					// The length is cast to int, so files over about 2 GB get a wrong
					// Content-Length.
					httpServletResponse.setContentLength((int)ficRes.length());
					// The 10000-byte buffer means a 25000-byte file goes out in three writes:
					// 10000, 10000 and 5000.
					byte[] buf = new byte[10000];
					int nbLus;
					while ((nbLus = fic.read(buf)) != -1)
					{
						if (log.isDebugEnabled())
						{
							log.debug("Envoi d'un paquet de " + nbLus + " octets");
						}
						httpServletResponse.getOutputStream().write(buf, 0, nbLus);
					}
					httpServletResponse.getOutputStream().flush();
				}
				finally
				{
		    		if (fic != null)
		    		{
		    			fic.close();
		    		}
				}
	    	}
		}
	    catch (IOException ioe)
	    {
	    	log.error("Impossible d'envoyer la réponse Xml. Rep=\n" + repXmlStr, ioe);
			LanvoTecDS_Exception je = new LanvoTecDS_Exception(ERR_SEND_RESPONSE_NOK, ioe);
			je.setParameters(new String[] 
			                             {
											serviceConfig.getName(), 
											repXmlStr
			                             });
			throw je;
	    }

    	log.info("Fin envoyerReponse OK");
	}
}
