package com.rentedex.apps.doc.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * An error of the document library; its message is an i18n key where a bundle holds one (the
 * callers throw keys and plain sentences alike), else the text as given.
 */
public class DocException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public DocException() {
		super();
	}

	public DocException(String message) {
		super(ResourceUtil.getString(message));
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
