/*
 * Checks how ServiceLoggerPresentation turns numeric Flex client log levels into log4j levels. An
 * in-memory appender is attached to the service's own logger and to a named client logger, and the
 * captured events are compared as one list.
 */
package lanvotec.libcommun.flex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

public class ServiceLoggerPresentationTest {

	private final List<String> traces = new ArrayList<String>();

	private final AppenderSkeleton memoire = new AppenderSkeleton() {
		protected void append(LoggingEvent e) {
			// Records the logger name, level and message of each event, so the whole sequence can
			// be checked with a single string.
			traces.add(e.getLoggerName() + " " + e.getLevel() + " " + e.getRenderedMessage());
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};

	private void ecouter(String nomLogger) {
		Logger logger = Logger.getLogger(nomLogger);
		// DEBUG makes sure the level-10 message passes whatever level the logger inherits.
		logger.setLevel(Level.DEBUG);
		logger.addAppender(memoire);
	}

	@After
	public void detacher() {
		// log4j loggers are global, so the appender is removed; otherwise later tests would keep
		// writing into this list.
		Logger.getLogger(ServiceLoggerPresentation.class).removeAppender(memoire);
		Logger.getLogger("client.flex").removeAppender(memoire);
	}

	@Test
	public void niveauxDuClientVersLog4j() throws Exception {
		ServiceLoggerPresentation service = new ServiceLoggerPresentation();
		ecouter(ServiceLoggerPresentation.class.getName());
		ecouter("client.flex");
		// The expected mapping is 10 to DEBUG, 20 and 25 to INFO, 30 to WARN, 40 to ERROR and 50
		// to FATAL.
		int[] niveaux = {10, 20, 25, 30, 40, 50};
		for (int n : niveaux) {
			service.logMessage(n, "m" + n);
		}
		// Level 99 is unknown: its text is dropped and a WARN naming the level is logged instead.
		service.logMessage(99, "perdu");
		// logMessageWithLogger logs on the logger named by the client, here client.flex at ERROR.
		service.logMessageWithLogger(40, "client.flex", "ecran");
		String p = ServiceLoggerPresentation.class.getName() + " ";
		assertEquals("[" + p + "DEBUG m10, " + p + "INFO m20, " + p + "INFO m25, " + p + "WARN m30, " + p + "ERROR m40, "
				+ p + "FATAL m50, " + p + "WARN ATTENTION : message de log reçu de flex avec logLevel=99 inconnu, "
				+ "client.flex ERROR ecran]", traces.toString());
	}
}
