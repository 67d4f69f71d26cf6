/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

/** A value that cannot be converted to the field's SAP type. */
public class ConversionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ConversionException(String message) {
		super(message);
	}
}
