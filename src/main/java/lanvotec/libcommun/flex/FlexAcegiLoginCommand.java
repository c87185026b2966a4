/*
 * Bridges Flex login to Acegi. doAuthentication checks the user name and password with the Spring
 * bean named authenticationManager, stores the result in the current Acegi SecurityContext and
 * returns that same Authentication as the Principal. doAuthorization requires the Principal it
 * receives to equal the Authentication still in that context, and to be authenticated. logout
 * marks that shared Authentication as unauthenticated. Because the SecurityContext is the state
 * these calls share, doAuthentication must run before the others.
 */
package lanvotec.libcommun.flex;

import flex.messaging.FlexContext;
import flex.messaging.security.AppServerLoginCommand;
import flex.messaging.security.SecurityException;
import flex.messaging.util.PropertyStringResourceLoader;

import java.lang.reflect.InvocationTargetException;
import java.security.Principal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.AbstractAuthenticationManager;
import org.acegisecurity.AccessDeniedException;
import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.AbstractAuthenticationToken;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class FlexAcegiLoginCommand extends AppServerLoginCommand {
	
	public Principal doAuthentication(String username, Object credentials) throws SecurityException {
		
		// Extrait le mot de passe de l'objet credentials
		String password = extractPassword(credentials);
		
	    // A null password from the inherited extractPassword skips Acegi entirely and returns
	    // null, with no change to the context.
	    if (password != null) {
	        HttpServletRequest request = FlexContext.getHttpRequest();
	        Authentication auth = new UsernamePasswordAuthenticationToken(username, password);
	        
	        // Effectue l'authentification auprès d'Acegi
	        ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext( request.getSession().getServletContext() );
	        // Without a Spring web context the SecurityContext is left as it is, so the return
	        // below gives whatever Authentication was already stored, possibly null. A rejected
	        // login throws out of authenticate and is not caught here.
	        if ( ctx != null ) {
	        	AbstractAuthenticationManager authenticationManager = (AbstractAuthenticationManager) ctx.getBean("authenticationManager");
	        	SecurityContextHolder.getContext().setAuthentication( authenticationManager.authenticate(auth) );
	        }

	        return (AbstractAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
	    } else {
	    	return null;
	    }
		
	}
	
	public boolean doAuthorization(Principal principal, List roles) throws SecurityException {

		boolean authorized = false;

		// Any failed condition below throws instead of returning false. This includes a missing
		// HTTP request and a Principal that is not equal to the Authentication in the context. A
		// result of false means only that no role matched.
		HttpServletRequest request = FlexContext.getHttpRequest();
		Authentication authentication = getAuthentication();
	    
		/**
	     * Vérifie l'autorisation de l'utilisateur connecté.
	     */
		if ((request != null) && 
			(principal != null) && (principal.equals(authentication)) && isAuthenticated(authentication)) 
	    {
	   		authorized = verifyIfUserCanAccessService(roles, authentication);
	    }
	    else
	    {
			SecurityException se = new SecurityException(new PropertyStringResourceLoader("flex.messaging.vendors"));
	        se.setMessage("User not logged in!");
	        throw se;
	    }
	    
	    return authorized;

	}

	public boolean logout(Principal principal) throws SecurityException {
		HttpServletRequest request = FlexContext.getHttpRequest();
		Authentication authentication = getAuthentication();
		// The Authentication stays in the context but is marked unauthenticated, so
		// isAuthenticated fails afterwards. The method returns true in every case.
		if (request != null && authentication != null)
		{
			authentication.setAuthenticated(false);			
		}
		return true;
	}
	
	protected boolean isUserInRole( Authentication authentication, String role ) {

		boolean bFound = false;
		GrantedAuthority[] authorities = authentication.getAuthorities();
		for ( GrantedAuthority ga: authorities ) {
			// The role is a regular expression that must match the whole authority string, so
			// ROLE_.* matches ROLE_ADMIN but ROLE_ADM does not.
			if ( ( ga.getAuthority().matches( role )) ) {
				bFound = true;
				break;
			}
		}
		return bFound;
	}
		
	protected boolean isAuthenticated(Authentication authentication) {
		return ((authentication != null) && (authentication.isAuthenticated()));
	}
	
	protected boolean verifyIfUserCanAccessService(List<String> roles, Authentication authentication) {
		boolean authorized = false;
		
		// An empty role list grants nothing: the loop never runs and false is returned.
		for ( String role : roles )
		{
			if ( ( isUserInRole( authentication, role )) ) 
			{
				authorized = true;
				break;
			}
		}
			
		return authorized;
	}
	
	protected Authentication getAuthentication() {		
	    SecurityContext securityContext = SecurityContextHolder.getContext(); 
		return securityContext.getAuthentication();
	}
	
    /**
     * Traite une exception d'autorisation.  Ceci permet d'avoir un
     * message d'erreur correct envoyé à l'application Flex.
     * 
     * @param e	exception d'autorisation
     */
	protected void handleAuthorizationExceptions(InvocationTargetException e) {
		 Throwable cause = e;
         // Walks the cause chain, starting with the exception itself. The first security-related
         // cause is rethrown as a Flex SecurityException carrying its message. If none is found,
         // the method returns normally.
         while (cause != null)
         {
             if ((cause instanceof SecurityException) || (cause instanceof AccessDeniedException)
                     || ("javax.ejb.EJBAccessException".equals(cause.getClass().getName())))
             {
                 SecurityException se = new SecurityException(
                         new PropertyStringResourceLoader("flex.messaging.vendors"));
                 se.setMessage(cause.getMessage());
                 throw se;
             }
             cause = cause.getCause();
         }
	}

}
