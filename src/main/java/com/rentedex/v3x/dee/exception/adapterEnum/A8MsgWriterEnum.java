/*
 * Error codes 1001 to 1004 for pushing messages to A8 through an Axis RPC service client,
 * including a failed token request.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum A8MsgWriterEnum  implements ServiceExceptionEnumInterface{
	
	rpc_client_error(1001,"创建rpcserviceclient失败"),
	axisfault_error(1002,"rpcserviceclient axis调用失败"),
	excute_result_error(1003,"推送A8消息接口返回异常"),
	get_token_error(1004,"获取a8token失败：请检查a8地址、用户名和密码、是否需要ip认证！");
	
	private Integer code;
	private String message;
	private A8MsgWriterEnum(Integer code,String message) {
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
	 * Every constant reports A8_Msg_Writer (category code 5500). The same failure names carry
	 * different numbers in other A8 enums: get_token_error is 1004 here but 1002 in
	 * A8BPMLauchFormColWriterEnum.
	 */
	public DeeAdapterEnum getType(){
		return DeeAdapterEnum.A8_Msg_Writer;
	}
	
}
