/*
 * Web service access failures, from unknown hosts or protocols and a bad user name or password
 * format to request, encoding and response errors, each held as a code and message under the
 * WS_Processor adapter type.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum WSProcessorEnum implements ServiceExceptionEnumInterface {

	/**
	 * Codes descend from 1007 to 1002 in declaration order.
	 */
	unknown_host(1007, "无法识别的访问地址"), 
	webservice_response_error(1006, "webservice返回值获取异常"),
	unsupported_encoding(1005, "不支持的编码集"),
	webservice_request_error(1004, "webservice访问异常"),
	webservice_pwd_and_name_error(1003, "webservice访问用户名和密码格式异常"),
	protocol_is_unknown(1002, "访问地址格式不对或者请求了未知协议");

	private Integer code;

	private String message;

	private WSProcessorEnum(Integer code, String message) {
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
		return DeeAdapterEnum.WS_Processor;
	}

}
