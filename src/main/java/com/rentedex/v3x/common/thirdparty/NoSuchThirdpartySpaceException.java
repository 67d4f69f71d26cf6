/*
 * A BusinessException subtype that adds only a serialVersionUID and no state or behavior.
 */
package com.rentedex.v3x.common.thirdparty;

import com.rentedex.v3x.common.exceptions.BusinessException;

/**
 * 不存在第三方系统异常
 *
 */
public class NoSuchThirdpartySpaceException extends BusinessException {
   
	private static final long serialVersionUID = -7119417245636325961L;

}
