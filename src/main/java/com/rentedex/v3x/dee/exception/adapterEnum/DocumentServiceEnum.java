/*
 * Error codes 1007 and 1008 for the document service, used when a call finds no parameter model or
 * no input parameters. Both map to DOCUMENT_SERVICE, category code 2400.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum DocumentServiceEnum implements ServiceExceptionEnumInterface{
	
	document_no_data_model(1007,"document服务调用未获取到参数模型"),
	document_no_in_params(1008,"document服务调用未获取到输入参数");
	
	private Integer code;
	private String message;
	private DocumentServiceEnum(Integer code,String message) {
		this.code = code;
		this.message = message;
	}
	public Integer getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public DeeAdapterEnum getType(){
		return DeeAdapterEnum.DOCUMENT_SERVICE;
	}
	
}
