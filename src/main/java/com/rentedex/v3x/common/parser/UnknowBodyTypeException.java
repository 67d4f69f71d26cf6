/*
 * Business exception whose message is the unrecognised body type that StrExtractor.getText
 * rejected.
 */
package com.rentedex.v3x.common.parser;

import com.rentedex.v3x.common.exceptions.BusinessException;

public class UnknowBodyTypeException extends BusinessException {
    private static final long serialVersionUID = -6995302105549376221L;

    public UnknowBodyTypeException(String bodyType) {
        super(bodyType);
    }
    

}
