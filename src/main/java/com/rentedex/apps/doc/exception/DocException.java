package com.rentedex.apps.doc.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

/** An error of the document library; a message given with arguments is an i18n key. */
public class DocException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public DocException() {
		super();
	}

	public DocException(String message) {
		super(message);
	}

	public DocException(String message, Throwable cause) {
		super(message, cause);
	}

	public DocException(String i18nKey, Object... i18nArgs) {
		super(i18nKey, i18nArgs);
	}

	public DocException(Throwable cause, String i18nKey, Object... i18nArgs) {
		super(cause, i18nKey, i18nArgs);
	}
}
