/*
 * Contract shared by each error-code enum here: a numeric code, a message and an adapter category.
 */
package com.rentedex.v3x.dee.exception;

import com.rentedex.v3x.dee.exception.adapterEnum.DeeAdapterEnum;

public interface ServiceExceptionEnumInterface {
	public Integer getCode();
	public String getMessage();
	public DeeAdapterEnum getType();
}
