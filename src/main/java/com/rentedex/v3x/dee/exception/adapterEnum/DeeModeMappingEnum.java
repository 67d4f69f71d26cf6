/*
 * Error codes for model mapping. Each constant pairs a code with a message, and getType returns
 * DEE_MODEL_MAPPING for all of them. DeeExceptionUtils adds that type's code to the constant's
 * code when it builds the message.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

/**
 * 模型映射的错误，属于DEE_MODEL_MAPPING。
 */
public enum DeeModeMappingEnum implements ServiceExceptionEnumInterface {
	MODEL_CONVERT_ERROR(1001, "模型转换失败"),
	loadXMl_param_not_null(1002, "载入配置的节点不能为空");

	private Integer code;
	private String message;

	private DeeModeMappingEnum(Integer code, String message) {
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
		return DeeAdapterEnum.DEE_MODEL_MAPPING;
	}
}
