/*
 * Re-declares the ctp BusinessException in the v3x package. Each constructor passes its arguments
 * unchanged to the parent, as a message, a cause, or an i18n key with arguments.
 */
package com.rentedex.v3x.common.exceptions;

public class BusinessException extends com.rentedex.ctp.common.exceptions.BusinessException {
	private static final long serialVersionUID = -9190857360219190477L;
    public BusinessException() {
    	super();
    }

    public BusinessException(String i18nKey, Object... i18nArgs) {
        super(i18nKey, i18nArgs);
    }
    
  public BusinessException(String message, Throwable cause) {
	super(message, cause);
}

/**
 * A call with one string resolves here, not to the varargs key constructor, because Java prefers
 * the overload without varargs.
 */
public BusinessException(String message) {
	super(message);
}


public BusinessException(Throwable cause, String i18nKey, Object... i18nArgs) {
	super(cause, i18nKey, i18nArgs);
}


public BusinessException(Throwable cause) {
	super(cause);
}	
    
    
}
