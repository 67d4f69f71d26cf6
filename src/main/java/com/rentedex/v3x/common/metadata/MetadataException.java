package com.rentedex.v3x.common.metadata;

import com.rentedex.v3x.common.exceptions.BusinessException;

/**
 * A metadata change that its rules refuse.
 */
public class MetadataException extends BusinessException {

	private static final long serialVersionUID = -4377021524218389520L;

	public MetadataException(String message) {
		super(message);
	}
}
