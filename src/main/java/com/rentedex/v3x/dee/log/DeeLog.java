/*
 * Declares a leveled logger and gives its one implementation, which holds no appender of its own.
 * Each level method compares its level with the threshold of the appender kept by the
 * PropertyConfigurator singleton. Only a call that passes builds a LoggingEvent and hands it to
 * that appender's doAppend. Failures to obtain or use the appender are written to a
 * commons-logging log instead of being thrown to the caller.
 */
package com.rentedex.v3x.dee.log;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志记录器
 * 
 */
public interface DeeLog {
	
	Appender getAppender();
	/**
	 * In each pair, obj holds extra values carried in the event after the message, and the
	 * Throwable form records an exception as well.
	 */
	void debug(Object message, Object... obj);
	void debug(Object message, Throwable t, Object... obj);

	void info(Object message, Object... obj);
	void info(Object message, Throwable t, Object... obj);
	
	void warn(Object message, Object... obj);
	void warn(Object message, Throwable t, Object... obj);
	
	void error(Object message, Object... obj);
	void error(Object message, Throwable t, Object... obj);
	
	void fatal(Object message, Object... obj);
	void fatal(Object message, Throwable t, Object... obj);
	
	DeeLog getInstance();
	
	
	class DeeLogImpl implements DeeLog {
		
		private static final Log log = LogFactory.getLog(PropertyConfigurator.class);
		/**
		 * Caller class name stored in events from every method except the log overload that takes
		 * its own.
		 */
		private final String FQCN = DeeLog.class.getName();
		/**
		 * debug<必须满足debug级别的配置>
		 */
		public void debug(Object message, Object... obj) {
			if (Level.DEBUG.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.DEBUG, message, null, obj);
			}
		}
		public void debug(Object message, Throwable t, Object... obj) {
			if (Level.DEBUG.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.DEBUG, message, t, obj);
			}
		}
		/**
		 * error<必须满足error级别的配置>
		 */
		public void error(Object message, Object... obj) {
			if (Level.ERROR.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.ERROR, message, null, obj);
			}
		}
		public void error(Object message, Throwable t, Object... obj) {
			if (Level.ERROR.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.ERROR, message, t, obj);
			}
		}
		/**
		 * fatal<必须满足fatal级别的配置>
		 */
		public void fatal(Object message, Object... obj) {
			if (Level.FATAL.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.FATAL, message, null, obj);
			}
		}
		public void fatal(Object message, Throwable t, Object... obj) {
			if (Level.FATAL.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.FATAL, message, t, obj);
			}
		}
		/**
		 * Returns a fresh instance; all instances read the same configurator appender.
		 */
		public DeeLog getInstance() {
			return new DeeLogImpl();
		}
		/**
		 * info<必须满足info级别的配置>
		 */
		public void info(Object message, Object... obj) {
			if (Level.INFO.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.INFO, message, null, obj);
			}
		}
		public void info(Object message, Throwable t, Object... obj) {
			if (Level.INFO.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.INFO, message, t, obj);
			}
		}
		public void log(Level level, Object message, Throwable t, Object... obj) {
			if(level.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, level, message, t, obj);
			}
		}
		public void log(Level level, Object message, Object... obj) {
			if(level.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, level, message, null, obj);
			}
		}
		public void log(String callerFQCN, Level level, Object message, Throwable t, Object... obj){
			if(level.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(callerFQCN, level, message, t, obj);
			}
		}
		/**
		 * warn<必须满足warn级别的配置>
		 */
		public void warn(Object message, Object... obj) {
			if (Level.WARN.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.WARN, message, null, obj);
			}
		}
		public void warn(Object message, Throwable t, Object... obj) {
			if (Level.WARN.isGreaterOrEqual(getEffectiveLevel())) {
				forcedLog(FQCN, Level.WARN, message, t, obj);
			}
		}
		
		/**
		 * With no appender this yields OFF, which no level but OFF reaches, so nothing is logged;
		 * with a threshold of INFO (2), debug (1) is dropped and warn (3) passes.
		 */
		Level getEffectiveLevel() {
			Appender appender = getAppender();
			return appender == null ? Level.OFF : appender.getLevel();
		}
		
		public void callAppender(LoggingEvent loggingEvent, Object... obj) {
			try {
				// The appender is fetched again here rather than reusing the one the level check
				// read.
				getAppender().doAppend(loggingEvent);
			} catch (Exception e) {
				log.error("获取appender出错"+e.getMessage());
			}
			
		}
		protected void forcedLog(String fqcn, Level level, Object message, Throwable t, Object... obj){
			callAppender(new LoggingEvent(fqcn, level, message, t, obj));
		}
		
		/**
		 * The first call may load the configuration; on an IOException or
		 * LogConfigurationException the error is logged and null is returned, which
		 * getEffectiveLevel treats as OFF.
		 */
		public Appender getAppender() {
			try {
				return 	PropertyConfigurator.getInstance().getAppender();
			} catch (IOException e) {
				log.error("获取appender出错"+e.getMessage());
			} catch (LogConfigurationException e) {
				log.error("获取appender出错"+e.getMessage());
			}
			return null;
		}
		
	}
	
}
