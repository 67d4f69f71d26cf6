/*
 * A checked exception that carries either a message or the underlying cause of a failed encode or
 * decode.
 */
package com.rentedex.v3x.common.encrypt;

/**
 * An encoding or decoding failure.
 */
public class CoderException extends Exception {

    private static final long serialVersionUID = 1L;

    public CoderException(String message) {
        super(message);
    }

    public CoderException(Throwable cause) {
        super(cause);
    }
}
