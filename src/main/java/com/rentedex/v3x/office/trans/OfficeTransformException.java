/*
 * Checked exception for failures while transforming office documents, with constructors for each
 * combination of message and cause.
 */
package com.rentedex.v3x.office.trans;

public class OfficeTransformException extends Exception {
    private static final long serialVersionUID = 3223165948688986435L;

    /**
     * Leaves both message and cause null.
     */
    public OfficeTransformException() {
    }

    public OfficeTransformException(String message, Throwable cause) {
        super(message, cause);
    }

    public OfficeTransformException(String message) {
        super(message);
    }

    public OfficeTransformException(Throwable cause) {
        super(cause);
    }

}
