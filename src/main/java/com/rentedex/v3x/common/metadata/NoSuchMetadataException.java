/*
 * Business exception for a metadata name that cannot be found; the name is passed up to
 * BusinessException.
 */
package com.rentedex.v3x.common.metadata;

import com.rentedex.v3x.common.exceptions.BusinessException;

/**
 * 不存在的元数据异常
 * 
 */
public class NoSuchMetadataException extends BusinessException {
	private static final long serialVersionUID = 4321277056728684896L;

	/**
	 * @param metadataName
	 */
	public NoSuchMetadataException(String metadataName) {
		super(metadataName);
	}
}
