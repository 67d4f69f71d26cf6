package com.rentedex.v3x.dee.log;

/**
 * The LogConfigurationException is thrown to indicate that an 
 * appender could not be configured properly.
 *
 */
public class LogConfigurationException extends Exception{
    /**
     * A fixed serialization ID keeps serialized instances readable as long as this class stays
     * compatible.
     */
    private static final long serialVersionUID = 99214168126577390L;

    /**
     * Construct an exception with no message or nested exception.
     */
    public LogConfigurationException() {
        super();
    }

    /**
     * Construct an exception with the specified message.
     *
     * @param message The error message for this exception
     */
    public LogConfigurationException(String message) {
        super(message);
    }

    /**
     * Construct an exception with the specified message and nested exception.
     *
     * @param message The error message for this exception
     * @param throwable the nested throwable exception
     */
    public LogConfigurationException(String message, Throwable throwable) {
        // Keeps the cause so that its stack trace is printed along with this exception.
        super(message, throwable);
    }

    /**
     * Construct an exception with the specified nested exception.
     *
     * @param throwable the nested throwable exception
     */
    public LogConfigurationException(Throwable throwable) {
        super(throwable);
    }
}
