/*
 * Error codes 1001 to 1004 for launching an A8 form without a workflow. They cover execution,
 * transformation, document splitting and the Axis RPC call.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum A8CommonWSWriterEnum  implements ServiceExceptionEnumInterface{
	
	excute_error(1001,"a8发起无流程表单异常"),
	transform_error(1002,"转换异常"),
	split_document_error(1003,"拆分document为formexport xml出错"),
	axisfault_error(1004,"rpcserviceclient axis调用失败");
	
	private Integer code;
	private String message;
	private A8CommonWSWriterEnum(Integer code,String message) {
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
	 * Every constant maps to A8_BPM_LauchNoForm (category code 5100), not the category used by
	 * A8BPMLauchFormColWriterEnum.
	 */
	public DeeAdapterEnum getType(){
		return DeeAdapterEnum.A8_BPM_LauchNoForm;
	}
	
}
