/*
 * Exception for the document module that forwards each constructor to DocException: a wrapped
 * exception gets an empty message, and a plain message gets a new Exception as cause.
 */
package com.rentedex.apps.doc.exception;

public class KnowledgeException extends DocException {

	private static final long serialVersionUID = -4545247112836398367L;

	public KnowledgeException() {
	}
	
	public KnowledgeException(Exception e) {
        super("", e);
    }

	public KnowledgeException(String message) {
		super(message, new Exception());
	}

	public KnowledgeException(String errorCode, Object... errorArgs) {
		super(errorCode, errorArgs);
	}

  public KnowledgeException(Throwable cause, String errorCode , Object... errorArgs) {
    super(cause, errorCode, errorArgs);
  }

}
