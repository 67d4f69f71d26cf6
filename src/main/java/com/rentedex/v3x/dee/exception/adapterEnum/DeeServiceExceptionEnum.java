/*
 * Common DEE error codes 1000 to 1006, all under the Dee_Common category (code 1000). They cover a
 * null context or parameter container, a missing driver, dynamic parameter replacement,
 * data-source and connection failures, and unknown errors.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum DeeServiceExceptionEnum implements ServiceExceptionEnumInterface{
	unkonwn_exception(1006, "未知异常"),
	dataSource_is_null(1005,"数据源不能设置为空"),
	connection_get_error(1004,"数据源连接获取失败"),
	groovy_dynamic_replace_value_error(1003,"参数动态替换异常"),
	driver_not_found(1002,"驱动不存在！"),
	dee_parameters_is_not_null(1001,"dee参数容器不能为空"),
	dee_context_is_not_null(1000, "dee上下文对象不能为空");
	private Integer code;
	private String message;
	private  DeeServiceExceptionEnum(Integer code, String message) {
		this.code = code;
		this.message = message;
	}
	public Integer getCode() {
		return code;
	}
	/**
	 * Each enum constant is a single shared instance, so setCode changes the code that every
	 * caller of that constant sees from then on.
	 */
	public void setCode(Integer code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	/**
	 * As with setCode, a replaced message is shared by every caller of the constant.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	public DeeAdapterEnum getType() {
		return DeeAdapterEnum.Dee_Common;
	}
	
	
	
}
