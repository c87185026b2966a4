/*
 * Maps numeric log levels sent by a client onto log4j calls, either on this class's logger or on a
 * logger the caller names.
 */
package lanvotec.libcommun.flex;

import lanvotec.libcommun.exception.ExceptionTechnique;

import org.apache.log4j.Logger;

public class ServiceLoggerPresentation 
{
	private static Logger log = Logger.getLogger(ServiceLoggerPresentation.class);

	/**
	 * Level 25 (EVT) has no log4j counterpart and is written at info, like 20.
	 */
	private static final int LEVEL_DEBUG = 10;
	private static final int LEVEL_INFO = 20;
	private static final int LEVEL_EVT = 25;
	private static final int LEVEL_WARN = 30;
	private static final int LEVEL_ERROR = 40;
	private static final int LEVEL_FATAL = 50;	

	public ServiceLoggerPresentation() 
	{
		log.info("ServiceLoggerPresentation CTOR");
	}

	private void logInternal(Logger logger, int logLevel, String logMessage) 
		throws ExceptionTechnique 
	{		
		// An unlisted value, such as 15, is reported as a warning naming the level, and the
		// message text itself is not written.
		switch(logLevel)
		{
			case LEVEL_DEBUG : 
				if (logger.isDebugEnabled())
					logger.debug(logMessage); 
				break;
			case LEVEL_EVT : 
			case LEVEL_INFO : 
				if (logger.isInfoEnabled())
					logger.info(logMessage); 
				break;
			case LEVEL_WARN : 
				logger.warn(logMessage); 
				break;
			case LEVEL_ERROR : 
				logger.error(logMessage); 
				break;
			case LEVEL_FATAL : 
				logger.fatal(logMessage); 
				break;
			default : 
				logger.warn("ATTENTION : message de log reçu de flex avec logLevel="+logLevel+" inconnu");
				break;
		}
	}

	public void logMessage(int logLevel, String logMessage) 
		throws ExceptionTechnique 
	{		

		logInternal(log, logLevel, logMessage);

	}	

	public void logMessageWithLogger(int logLevel, String logger, String logMessage) 
		throws ExceptionTechnique 
	{		
		// log4j returns the same logger for the same name, so a caller can target any category
		// configured elsewhere.
		Logger namedLogger = Logger.getLogger(logger);
		logInternal(namedLogger, logLevel, logMessage);
	}
	
}
