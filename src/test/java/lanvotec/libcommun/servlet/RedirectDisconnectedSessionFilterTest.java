/*
 * Tests RedirectDisconnectedSessionFilter on requests that name a session id, with or without a
 * live session behind it. Every case goes through filtrer, which builds a fresh filter, chain and
 * response, so the chaine and rep fields hold only the outcome of the latest call. The cases cover
 * redirect, forward, and the default with no action, where the chain gets a request rewritten to
 * the disconnected page.
 */
package lanvotec.libcommun.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class RedirectDisconnectedSessionFilterTest {

	private MockFilterChain chaine;
	private MockHttpServletResponse rep;

	/**
	 * The action init parameter is set only when non-null, so passing null exercises the filter's
	 * default; sessionVivante decides whether a session is attached.
	 */
	private void filtrer(String action, String servletPath, boolean sessionVivante) throws Exception {
		MockFilterConfig conf = new MockFilterConfig();
		conf.addInitParameter("disconnectedUrl", "/deconnecte.html");
		if (action != null) {
			conf.addInitParameter("action", action);
		}
		RedirectDisconnectedSessionFilter filtre = new RedirectDisconnectedSessionFilter();
		filtre.init(conf);
		chaine = new MockFilterChain();
		rep = new MockHttpServletResponse();
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/app" + servletPath) {
			// The request always claims a session id, so with no session attached it looks like a
			// session that has expired.
			public String getRequestedSessionId() {
				return "sessionPerdue";
			}
		};
		req.setContextPath("/app");
		req.setServletPath(servletPath);
		if (sessionVivante) {
			req.setSession(new MockHttpSession());
		}
		filtre.doFilter(req, rep, chaine);
	}

	@Test
	public void sessionExpireeRedirigee() throws Exception {
		filtrer("redirect", "/prive/page.html", false);
		// The filter builds the absolute URL from the mock request's default scheme, host and port
		// plus the "/app" context path. A null chain request shows the chain was not called.
		assertEquals("http://localhost:80/app/deconnecte.html", rep.getRedirectedUrl());
		assertNull(chaine.getRequest());
	}

	@Test
	public void sessionExpireeForwardeeOuRemplacee() throws Exception {
		filtrer("forward", "/prive/page.html", false);
		assertEquals("/deconnecte.html", rep.getForwardedUrl());
		assertNull(chaine.getRequest());

		filtrer(null, "/prive/page.html", false);
		// With no action the chain still runs, but it receives a request whose servlet path and
		// URI point to the disconnected page, with the URI keeping the "/app" prefix.
		HttpServletRequest remplacee = (HttpServletRequest) chaine.getRequest();
		assertEquals("/deconnecte.html", remplacee.getServletPath());
		assertEquals("/app/deconnecte.html", remplacee.getRequestURI());
	}

	@Test
	public void sessionVivanteOuPageDeDeconnexionPassent() throws Exception {
		filtrer("redirect", "/prive/page.html", true);
		assertEquals("/prive/page.html", ((HttpServletRequest) chaine.getRequest()).getServletPath());
		assertNull(rep.getRedirectedUrl());

		// The disconnected page itself passes even without a session; otherwise requesting it
		// would be redirected again.
		filtrer("redirect", "/deconnecte.html", false);
		assertNull(rep.getRedirectedUrl());
		assertEquals("/deconnecte.html", ((HttpServletRequest) chaine.getRequest()).getServletPath());
	}
}
