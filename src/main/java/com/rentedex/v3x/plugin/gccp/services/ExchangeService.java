/*
 * Handles the Server_ReceiveExchangeData service by reading an exchange package from the HTTP body
 * and finding the exchange handler for the service named inside that package. That handler then
 * fills an exchange response, which becomes the body of the outgoing GCCP response. The injected
 * ExchangeManager does the lookup, so it has to be set through the setter before service is
 * called.
 */
package com.rentedex.v3x.plugin.gccp.services;

import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;
import com.rentedex.v3x.plugin.gccp.exchange.ExchangeManager;
import com.rentedex.v3x.plugin.gccp.exchange.IExchangeService;
import com.rentedex.v3x.plugin.gccp.exchange.esp.GCCPExchangeServiceRequest;
import com.rentedex.v3x.plugin.gccp.exchange.esp.GCCPExchangeServiceResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Client服务
 *
 */
public class ExchangeService implements IGCCPService{
	
	/**
	 * 日志器
	 */
	private static final Logger log = Logger.getLogger(ExchangeService.class);
	
	/**
	 * 交换内容管理器
	 */
	private ExchangeManager exchangeManager;
	
	/**
	 * (non-Javadoc)
	 * @see com.rentedex.v3x.plugin.gccp.services.IGCCPService#defintions()
	 */
	@Override
	public List<GCCPEnum.ServiceEnum> defintions() {
		// A new list is built on each call, holding only the one service this class answers.
		List<GCCPEnum.ServiceEnum> result = new ArrayList<GCCPEnum.ServiceEnum>();
		result.add(GCCPEnum.ServiceEnum.Server_ReceiveExchangeData);
		return result;
	}

	/**
	 * (non-Javadoc)
	 * @see com.rentedex.v3x.plugin.gccp.services.IGCCPService#service(com.rentedex.v3x.plugin.gccp.common.GCCPEnum.ServiceEnum, com.rentedex.v3x.plugin.gccp.services.GCCPServiceRequest, com.rentedex.v3x.plugin.gccp.services.GCCPServiceResponse)
	 */
	@Override
	public void service(GCCPEnum.ServiceEnum service, GCCPServiceRequest request,
			GCCPServiceResponse response) throws GCCPException {
		GCCPExchangeServiceRequest exchangeServiceRequest = new GCCPExchangeServiceRequest();
		GCCPExchangeServiceResponse exchangeServiceResponse = new GCCPExchangeServiceResponse();
		try {
			exchangeServiceRequest.loadInputStream(request.getRequestStream().getInputStream());
		} catch (IOException e) {
			// On a read failure the method returns before any response stream is set, so flush
			// sends only the content type with an empty body.
			log.error("接收数据失败",e);
			//中止,TODO发送错误信息
			return;
		}
		
		// The handler is chosen by the service code read from the package body, not by the service
		// argument. The body must therefore be loaded before this lookup.
		IExchangeService exchangeService = this.exchangeManager.getExchangeService(exchangeServiceRequest.getService());
		
		try {
			exchangeService.service(exchangeServiceRequest.getService(), exchangeServiceRequest, exchangeServiceResponse);
		} catch (GCCPException e) {
			log.error("处理接收数据失败",e);
			//TODO发送错误信息
		}
		// The exchange response is attached even when the handler threw, so the caller still gets
		// whatever the handler wrote before failing.
		response.setResponseStream(exchangeServiceResponse);
	}

	/** GETTER */
	public ExchangeManager getExchangeManager() {
		return exchangeManager;
	}

	/** SETTER */
	public void setExchangeManager(ExchangeManager exchangeManager) {
		this.exchangeManager = exchangeManager;
	}

}
