/*
 * Business exception whose only data is the metadata name passed to the constructor, which it
 * hands to BusinessException.
 */
package com.rentedex.v3x.common.metadata;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class NoSuchMetadataException extends BusinessException {

	private static final long serialVersionUID = 4321277056728684896L;

	public NoSuchMetadataException(String metadataName) {
        super(metadataName);
    }

}
