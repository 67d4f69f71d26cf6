/*
 * Exception type for the quartz package. Each constructor passes its arguments unchanged to the
 * BusinessException constructor with the same shape, so the message, cause and error-code forms
 * behave as the base class defines them.
 */
package com.rentedex.v3x.common.quartz;

import com.rentedex.v3x.common.exceptions.BusinessException;

public class MutiQuartzJobNameException extends BusinessException {
    private static final long serialVersionUID = -2140970478129380476L;

    /**
     * Constructor for MutiQuartzJobNameException
     */
    public MutiQuartzJobNameException() {
        super();
    }

    /**
     * Constructor for MutiQuartzJobNameException
     */
    public MutiQuartzJobNameException(String message) {
        super(message);
    }

    /**
     * Constructor for MutiQuartzJobNameException
     */
    public MutiQuartzJobNameException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor for MutiQuartzJobNameException
     */
    public MutiQuartzJobNameException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * A call with only one String argument picks the (String message) constructor, not this one,
     * because Java tries the non-varargs match first.
     */
    public MutiQuartzJobNameException(String errorCode, Object... errorArg){
    	super(errorCode, errorArg);
    }
    
    public MutiQuartzJobNameException(Throwable cause, String errorCode, Object... errorArgs){
    	super(cause, errorCode, errorArgs);
    }
}
