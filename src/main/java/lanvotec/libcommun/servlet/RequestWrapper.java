package lanvotec.libcommun.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Wrapper.
 * Un wrapper permet d'intercepter les requetes et de leur appliquer quelques petites modifications
 * Par défaut cela ne fait rien -> hérite d'HttpServletRequestWrapper, le retour est donc celui de la classe mère
 * ATTRIBUTS changes : servletPath, method, sessionId
 * @see RedirectDisconnectedSessionFilter
 */
public class RequestWrapper extends HttpServletRequestWrapper {

	private String servletPath=null;
	private String method=null;
	private String sessionId=null;

	public RequestWrapper (HttpServletRequest request) {

		// Wrap
		super(request);

		// Positionnement des valeurs par défaut
		servletPath = request.getServletPath();
		method = request.getMethod();
		sessionId = request.getRequestedSessionId();
	}

	/**
	 * Every value is taken as given, including a null session id.
	 */
	public RequestWrapper (HttpServletRequest request, String servletPath, String method, String sessionId) {
		super(request);
		this.servletPath = servletPath;
		this.method = method;
		this.sessionId = sessionId;
	}


	/**
	 * Keeps the session id the client sent, so isRequestedSessionIdValid reports true for an
	 * expired session.
	 */
	public RequestWrapper (HttpServletRequest request, String servletPath, String method) {
		super(request);
		this.servletPath = servletPath;
		this.method = method;

		// Par defaut l'id de session est celui de la requete d'origine
		this.sessionId = request.getRequestedSessionId();
	}

	// Setters

	public void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	// Getters

	public String getMethod() {
		return method;
	}

	public String getServletPath() {
		return servletPath;
	}

	public StringBuffer getRequestURL() {
		return new StringBuffer()
		.append(getScheme()).append("://") //
		.append(getServerName()).append(":") //
		.append(getServerPort())
		.append(getRequestURI());
	}

	public String getRequestURI() {
		// Built only from context path and servlet path; path info and query string of the
		// original request are not included.
		return getContextPath() + getServletPath();
	}

	public String getRequestedSessionId() {
		return sessionId;
	}

	public boolean isRequestedSessionIdValid() {
		// Valid here only means a session id is present, not that the server still holds that
		// session.
		if(sessionId != null) return true;
		else return false;
	}

	public void removeRequestedSessionId() {
		sessionId = null;
	}

	public void setRequestedSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
