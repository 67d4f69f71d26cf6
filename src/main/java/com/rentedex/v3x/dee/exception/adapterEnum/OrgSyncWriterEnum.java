/*
 * Error codes 1001 to 1006 for syncing organisation data to A8 through an Axis RPC service client.
 * They cover client creation, call failure, a bad result, an empty source data set, a missing
 * account id and token failure.
 */
package com.rentedex.v3x.dee.exception.adapterEnum;

import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

public enum OrgSyncWriterEnum  implements ServiceExceptionEnumInterface{
	
	rpc_client_error(1001,"创建rpcserviceclient失败"),
	axisfault_error(1002,"rpcserviceclient axis调用失败"),
	excute_result_error(1003,"组织机构接口返回异常"),
	source_null_error(1004,"来源为空数据集"),
	accountid_null_error(1005,"调用getAccountId接口异常,未取到AccountId"),
	get_token_error(1006,"获取a8token失败：请检查a8地址、用户名和密码、是否需要ip认证！");
	
	private Integer code;
	private String message;
	private OrgSyncWriterEnum(Integer code,String message) {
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
	 * Every constant maps to A8_Org_Sync_Writer, category code 5600.
	 */
	public DeeAdapterEnum getType(){
		return DeeAdapterEnum.A8_Org_Sync_Writer;
	}
	
}
