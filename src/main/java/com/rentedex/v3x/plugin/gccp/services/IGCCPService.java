package com.rentedex.v3x.plugin.gccp.services;

import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;

import java.util.List;

/**
 * 处理业务
 *
 */
public interface IGCCPService {

	/**
	 * 支持的业务定义
	 * @return
	 */
	public List<GCCPEnum.ServiceEnum> defintions();
	
	/**
	 * 处理
	 * @param service
	 * @param request
	 * @param response
	 */
	public void service(GCCPEnum.ServiceEnum service,GCCPServiceRequest request,GCCPServiceResponse response) throws GCCPException;
	
}
