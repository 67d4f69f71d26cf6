/*
 * Errors of the WebService_Processor adapter as code and message pairs: building SOAP models,
 * converting DEE documents to dom4j, target path and document creation, encoding, HTTP request and
 * response, password encryption, SOAP header lookup, and checks of the data model and of input and
 * output parameters.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum WebServiceProcessorEnum implements ServiceExceptionEnumInterface {

	/**
	 * Constants are listed from 1017 down to 1002, so ordinal 0 holds the highest code and ordinal
	 * 15 the lowest.
	 */
	webservice_no_out_params(1017, "ws服务调用未获取到输出参数"),
	webservice_analysis_out_error(1016, "webservice服务调用返回结果解析xml失败"),
	webservice_error_out_format(1015 , "webservice服务调用返回结果格式与数据模型不符"),
	webservice_error_in_format(1014 , "webservice服务调用输入参数格式与数据模型不符"),
	webservice_no_in_params(1013, "ws服务调用未获取到输入参数"),	
	webservice_no_data_model(1012, "ws服务调用未获取到输入参数模型"),
	webservice_soap_header_not_fount(1011, "header节点获取失败"),
	Protocol_is_unknown(1010, "访问地址格式不对或者请求了未知协议"),
	webservice_wsse_encrypt_error(1009, "webservice访问密码加密失败"),
	webservice_http_get_response_error(1008, "webservice获取返回值异常"),
	webservice_http_request_error(1007, "webservice访问异常"),
	unsupport_encoding(1006 , "不支持的编码集"),
	create_target_document_error(1005 , "创建目标document失败"),
	tagert_path_calculate_error(1004 , "目标路径节点计算异常"),
	dee_document_covert_dom4j_error(1003 , "dee document转换dom4j document失败"),
	soap_model_create_error(1002 , "soap数据模型生成失败");

	private Integer code;

	private String message;

	private WebServiceProcessorEnum(Integer code, String message) {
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
		return DeeAdapterEnum.WebService_Processor;
	}

}
