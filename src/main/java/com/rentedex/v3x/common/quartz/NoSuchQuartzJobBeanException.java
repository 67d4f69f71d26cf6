/*
 * Exception type for the quartz package. Each constructor forwards its arguments as they are to
 * the BusinessException constructor with the same parameters, so plain messages, causes and error
 * codes with arguments all keep the base class behaviour.
 */
package com.rentedex.v3x.common.quartz;

import com.rentedex.v3x.common.exceptions.BusinessException;

public class NoSuchQuartzJobBeanException extends BusinessException {
    private static final long serialVersionUID = 3200277266576729772L;

    /**
     * Constructor for NoSuchQuartzJobBeanException
     */
    public NoSuchQuartzJobBeanException() {
        super();
    }

    /**
     * Constructor for NoSuchQuartzJobBeanException
     */
    public NoSuchQuartzJobBeanException(String message) {
        super(message);
    }

    /**
     * Constructor for NoSuchQuartzJobBeanException
     */
    public NoSuchQuartzJobBeanException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor for NoSuchQuartzJobBeanException
     */
    public NoSuchQuartzJobBeanException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public NoSuchQuartzJobBeanException(String errorCode, Object... errorArg){
    	super(errorCode, errorArg);
    }
    
    /**
     * Because the cause comes first here, new NoSuchQuartzJobBeanException(cause, "code") resolves
     * to this form with no error arguments, not to (String, Throwable).
     */
    public NoSuchQuartzJobBeanException(Throwable cause, String errorCode, Object... errorArgs){
    	super(cause, errorCode, errorArgs);
    }
}
