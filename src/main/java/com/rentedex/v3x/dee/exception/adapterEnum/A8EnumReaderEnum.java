/*
 * Error codes 1001 to 1004 for reading A8 enumerations. They cover parameter parsing, the
 * web-service call, document conversion and reading the enum data.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum A8EnumReaderEnum  implements ServiceExceptionEnumInterface{
	
	get_params_error(1001,"参数解析出错"),
	execute_ws_error(1002,"ws接口调用异常"),
	cast_document_error(1003,"转换documrnt异常"),
	read_enum_error(1004,"读取枚举信息异常");
	
	private Integer code;
	private String message;
	private A8EnumReaderEnum(Integer code,String message) {
		this.code = code;
		this.message = message;
	}
	public Integer getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	/**
	 * All constants fall under A8_Enum_read, whose category code is 5300.
	 */
	public DeeAdapterEnum getType(){
		return DeeAdapterEnum.A8_Enum_read;
	}
	
}
