package com.rentedex.ctp.common.exceptions;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The checked exception of the business layer. A message given with arguments is an i18n key,
 * read through {@link ResourceUtil} (the key itself where no bundle holds it).
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 5735403623702345106L;

	public BusinessException() {
		super();
	}

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String i18nKey, Object... i18nArgs) {
		super(ResourceUtil.getString(i18nKey, i18nArgs));
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	public BusinessException(Throwable cause, String i18nKey, Object... i18nArgs) {
		super(ResourceUtil.getString(i18nKey, i18nArgs), cause);
	}

	public BusinessException(Throwable cause) {
		super(cause);
	}
}
