package com.rentedex.v3x.organization.event;

/**
 * Checked exception declared by every listener callback. Both composites catch and log it instead
 * of passing it to callers.
 */
public class OrganizationEventException extends java.lang.Exception {
	private static final long serialVersionUID = -976232868302993100L;

public OrganizationEventException() {
    super();
  }

  /**
   * @param message String
   */
  public OrganizationEventException(final String message) {
    super(message);
  }
  
  /**
   * @param cause Throwable
   */
  public OrganizationEventException(Throwable cause) {
      super(cause);
  }

  /**
   * @param message String
   * @param cause Throwable
   */
  public OrganizationEventException(String message, Throwable cause) {
      super(message, cause);
  }
}
