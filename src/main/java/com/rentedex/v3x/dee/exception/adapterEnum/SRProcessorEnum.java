/*
 * Error codes for calls to REST endpoints under the Rest_Processor adapter type: request,
 * response, token and result-code failures, then data-model, input-parameter and XML conversion
 * failures. Each constant carries a code and message read through the getters.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum SRProcessorEnum implements ServiceExceptionEnumInterface {

	/**
	 * Codes 1001 to 1013 follow declaration order, so each constant's code is its ordinal plus
	 * 1001; for example, rest_analysis_out_error has ordinal 12 and code 1013.
	 */
	send_url_error(1001, "调用rest接口请求异常"), 
    interface_result_error(1002, "调用rest接口返回异常"),
    cast_result_type_error(1003 , "调用rest接口返回类型转Map失败"),
    get_a8token_error(1004 , "调用rest接口获取a8token失败"),
    result_code_error(1005 , "调用rest接口返回错误代码"),
    send_rest_error(1006 , "调用rest接口出错"),
    rest_no_data_model(1007, "rest服务调用未获取到参数模型"),
    rest_no_in_params(1008 , "rest服务调用未获取到输入参数"),
    rest_error_xml_model(1009 , "rest服务不能将xml模型转化为body"),
    rest_error_xml_out(1010, "rest服务调用返回结果解析xml失败"),
    rest_error_out_format(1011 , "rest服务调用返回结果格式与数据模型不符"),
    rest_error_in_format(1012 , "rest服务调用输入参数格式与数据模型不符"),
    rest_analysis_out_error(1013 , "rest服务调用返回结果解析xml失败"); 
	private Integer code;

	private String message;

	private SRProcessorEnum(Integer code, String message) {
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
		return DeeAdapterEnum.Rest_Processor;
	}

}
