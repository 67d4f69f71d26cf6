/*
 * Errors of the SAP web service adapter for axis2 client creation, request failure and an empty
 * response, each a code and message pair tagged Sap_WSProcessor by getType.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum SapWSProcessorEnum implements ServiceExceptionEnumInterface {

	/**
	 * Declared in descending code order, from 1004 to 1002.
	 */
	response_error(1004, "接口返回对象为空"), 
	request_error(1003, "接口访问异常"),
	axis2_client_create_error(1002, "axis2客户端构建失败");

	private Integer code;

	private String message;

	private SapWSProcessorEnum(Integer code, String message) {
		this.code = code;
		this.message = message;
	}

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public DeeAdapterEnum getType() {
		return DeeAdapterEnum.Sap_WSProcessor;
	}

}
