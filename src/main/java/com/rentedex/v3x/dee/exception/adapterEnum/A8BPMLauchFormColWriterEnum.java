/*
 * Error codes 1001 to 1005 for launching an A8 workflow form through an Axis RPC service client.
 * They cover a bad launch result, token fetch, the Axis call, client creation and splitting the
 * document into form-export XML.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum A8BPMLauchFormColWriterEnum implements ServiceExceptionEnumInterface{
	
	excute_result_error(1001,"a8发起流程表单返回异常"),
	get_token_error(1002,"获取a8token失败：请检查a8地址、用户名和密码、是否需要ip认证！"),
	axisfault_error(1003,"rpcserviceclient axis调用失败"),
	rpc_client_error(1004,"创建rpcserviceclient失败"),
	split_document_error(1005,"拆分document为formexport xml出错");
	
	private Integer code;
	private String message;
	private A8BPMLauchFormColWriterEnum(Integer code,String message) {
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
	 * Every constant reports the same category, A8_BPM_LauchForm, whose own code is 5000.
	 */
	public DeeAdapterEnum getType(){
		return DeeAdapterEnum.A8_BPM_LauchForm;
	}
	
}
