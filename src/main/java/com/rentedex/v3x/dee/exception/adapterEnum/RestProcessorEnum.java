/*
 * Failures of the REST interface adapter, covering address and user or password checks,
 * organisation sync XML, string encoding and dynamic loading of REST handler classes, each held as
 * a code and message pair exposed through ServiceExceptionEnumInterface.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum RestProcessorEnum implements ServiceExceptionEnumInterface {

	url_null_error(1001, "REST权限校验失败：地址不能为空"), 
    url_error(1002, "REST权限校验失败，地址错误"),
    user_password_null_error(1003 , "REST权限校验失败：用户名或密码不能为空"),
    user_password_error(1004 , "REST权限校验失败，用户名或密码错误"),
    create_orgSync_xml_error(1005 , "拼写组织机构同步xml异常"),
    get_accountid_byname_error(1006 , "根据单位名称获取单位ID异常"),
    str_encode_error(1007 , "字符串转码异常"),
    dynamic_class_method_error(1008 , "动态加载REST处理类和方法异常"),
    rest_service_method_error(1009 , "RREST根据服务ID和方法ID查询方法信息为空"),
    call_rest_method_error(1010 , "调用REST方法异常"),
    split_document_error(1011 , "解析或拆分doucment异常"); 
	private Integer code;

	private String message;

	private RestProcessorEnum(Integer code, String message) {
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
	 * Every constant reports this one adapter type, which tells these codes apart from equal
	 * numbers, such as 1001, in the sibling enums.
	 */
	public DeeAdapterEnum getType() {
		return DeeAdapterEnum.A8_Rest_Inteface;
	}

}
