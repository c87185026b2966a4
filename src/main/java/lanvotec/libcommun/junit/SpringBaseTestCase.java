/*
 * JUnit base class that lazily gets a Spring ApplicationContext through
 * ContextSingletonBeanFactoryLocator. It uses the file and bean name passed to the constructor, or
 * the field defaults. Subclasses call getContexte(), and the locator shares the loaded context
 * among users of the same definitions file.
 */
package lanvotec.libcommun.junit;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.ApplicationContext;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

public class SpringBaseTestCase extends
		TestCase {

	private Logger log = Logger.getLogger(SpringBaseTestCase.class);
	/**
	 * The defaults apply when the no-argument constructor is used, for example through
	 * AcegiBaseTestCase(String).
	 */
	private String testApplicationContextFileName = "testBeanRefFactory.xml";

	private String testApplicationContextBeanName = "beanRefFactory";

	private ApplicationContext appContexte = null;

	public SpringBaseTestCase() {
	}

	public SpringBaseTestCase(String testApplicationContextFileName,
			String testApplicationContextBeanName) {
		this.testApplicationContextBeanName = testApplicationContextBeanName;
		this.testApplicationContextFileName = testApplicationContextFileName;
	}

	/**
	 * Builds the context on the first call and caches it in this instance, so later calls return
	 * the same object.
	 */
	protected ApplicationContext getContexte() {
		if(this.appContexte == null) {
			this.log.info("Initialisation de spring avec le fichier : '" + this.testApplicationContextFileName
					+ "' et le beanName suivant : '" + this.testApplicationContextBeanName + "'");
			final BeanFactoryLocator beanFactoryLocator = ContextSingletonBeanFactoryLocator.getInstance(this.testApplicationContextFileName);
			// Looks up the named bean in the locator's definitions file; that factory must be an
			// ApplicationContext, or the cast below fails.
			final BeanFactoryReference beanFactoryReference = beanFactoryLocator.useBeanFactory(this.testApplicationContextBeanName);
			this.appContexte = (ApplicationContext) beanFactoryReference.getFactory();

		}
		return this.appContexte;
	}
}
