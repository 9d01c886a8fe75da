package com.cyvotia.app554829.error;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.log.Logger;
import com.cyvotia.app554829.modules.MetricsModule;

/**
 * Central place for logging exceptions and other errors.
 */
public final class ErrorLogger {

    /**
     * Passes the exception to the analytics module, if there is one, and logs it.
     */
    public static final void logException(Throwable e) {
    	// The analytics module, when present, sees the exception before it is logged.
    	if (SystemManager.getInstance().getAnalyticsModule() != null) {
    		SystemManager.getInstance().getAnalyticsModule().logException(e);
    	}
    	// Without a metrics logger, the stack trace goes to standard error instead.
    	Logger m = MetricsModule.getMetrics();
    	if (m != null) {
    		m.errorWithCause(e.getMessage(), e);
    	} else {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Logs an arbitrary message with a cause
     */
    public static final void logMessage(String message, Throwable cause) {
    	MetricsModule.getMetrics().warnWithCause(message, cause);
    }
    
    /**
     * Logged at warn level; only the cause's message is appended, never its stack trace.
     */
    public static final void logDebug(String message, Throwable cause) { 
    	if (cause != null) { 
    		MetricsModule.getMetrics().warn(message + ":" + cause.getMessage()); 
    	} else {
    		MetricsModule.getMetrics().warn(message);
    	}
    }
}
