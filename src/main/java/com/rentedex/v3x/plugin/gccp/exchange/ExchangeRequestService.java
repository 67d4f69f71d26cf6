/*
 * Handles incoming exchange service calls of two kinds: data exchange and receipt. For an
 * exchange, the package is parsed, and its target addresses become response records. The payload
 * is cached once through ExchangeManager and re-read for each recipient. The operation registered
 * for the package category then writes the standard data. Outcomes are reported through the
 * response's content and a service code of 200 or 500.
 */
package com.rentedex.v3x.plugin.gccp.exchange;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;
import com.rentedex.v3x.plugin.gccp.exchange.cep.GCCPExchangePackage;
import com.rentedex.v3x.plugin.gccp.exchange.cep.GCCPExchangeReceiptPackage;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPResponseDO;
import com.rentedex.v3x.plugin.gccp.exchange.esp.GCCPExchangeServiceRequest;
import com.rentedex.v3x.plugin.gccp.exchange.esp.GCCPExchangeServiceResponse;
import com.rentedex.v3x.plugin.gccp.standard.StandardData;
import com.rentedex.v3x.plugin.gccp.util.ProtocolUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.core.io.InputStreamSource;

public class ExchangeRequestService implements IExchangeService{
	private static final Logger	log					= Logger.getLogger(ExchangeRequestService.class);

	private ExchangeManager	exchangeManager;
	public ExchangeManager getExchangeManager() {
		return exchangeManager;
	}
	public void setExchangeManager(ExchangeManager exchangeManager) {
		this.exchangeManager = exchangeManager;
	}
	
	@Override
	public List<GCCPEnum.ExchangeServiceEnum> services() {
		List<GCCPEnum.ExchangeServiceEnum> list = new ArrayList<GCCPEnum.ExchangeServiceEnum>();
		list.add(GCCPEnum.ExchangeServiceEnum.ServiceExchange);
		list.add(GCCPEnum.ExchangeServiceEnum.ServiceReceipt);
		return list;
	}

	@Override
	public void service(GCCPEnum.ExchangeServiceEnum serviceEnum, GCCPExchangeServiceRequest request, GCCPExchangeServiceResponse response) throws GCCPException {
		if(serviceEnum == GCCPEnum.ExchangeServiceEnum.ServiceExchange){
			/*
			 * 交换接口服务
			 */
			GCCPExchangePackage gccpExchangePackage = new GCCPExchangePackage();
			try {
				gccpExchangePackage.loadInputStream(request.getDataInputStream());
				
				List<GCCPResponseDO> localResponses = ProtocolUtil.getCEPAdresses(gccpExchangePackage.getTo());
				
				// The category string is parsed as an integer key. If no operation is registered
				// for it, the first recipient's call fails and is reported as a 500.
				IExchangeOperation exchangeOperation = exchangeManager.getExchangeOperation(GCCPEnum.ExchangeEnum.getEnumByKey(Integer.valueOf(gccpExchangePackage.getCategory())));
				//获取流，如果超过10M的情况下，使用本地磁盘缓存，否则使用内存缓存
				InputStreamSource iss = exchangeManager.cacheInputStream(gccpExchangePackage.getDataInputStream());
				
				boolean hasSaved = false;
				for (GCCPResponseDO gccpResponseDO : localResponses) {
					InputStream is = null;
					try {
						is = iss.getInputStream();
						StandardData standardData = new StandardData();
						standardData.loadInputStream(is);
						
						//写入标准对象，edoc类型只写入一次
						if(GCCPEnum.ExchangeEnum.edoc != exchangeOperation.operationExchangeCategory() || !hasSaved){
							exchangeOperation.writeStandard(gccpResponseDO, standardData);
						}
						
						gccpResponseDO.setRequestId(Long.valueOf(gccpExchangePackage.getExchangeId()));
						gccpResponseDO.setState(GCCPEnum.ExchangeResponseStateEnum.UnSend.getKey());
						hasSaved = true;
					}catch(Exception e) {
						log.error("某单位保存交换数据错误!", e);
						// Rethrowing stops at the first failing recipient, and the outer handlers
						// turn the failure into a 500 response.
						throw e;
					}finally {
						SystemUtil.closeAll(is);
					}
				}
				response.setContent("接收成功");
				response.setServiceCode("200");
			} catch (IOException e) {
				response.setContent("获取标准对象失败");
				response.setServiceCode("500");
				log.error("接收数据失败", e);
				throw new GCCPException(e);
			} catch (Exception e) {
				response.setContent("获取标准对象处理业务失败");
				response.setServiceCode("500");
				log.error("保存接收数据失败", e);
				throw new GCCPException(e);
			}
		}else if(serviceEnum == GCCPEnum.ExchangeServiceEnum.ServiceReceipt){
			/*
			 * 回执接口服务
			 */
			GCCPExchangeReceiptPackage gccpExchangeReceiptPackage = new GCCPExchangeReceiptPackage();
			String content = "";
			try {
				gccpExchangeReceiptPackage.loadInputStream(request.getDataInputStream());
				content = "";
			} catch (IOException e) {
				// Receipt failures are reported only in the response, and the method returns
				// without throwing, unlike the exchange branch.
				response.setContent("解析回执包cerp失败");
				response.setServiceCode("500");
				log.error("解析回执包cerp失败", e);
				return;
			}
			
			try {
				content = gccpExchangeReceiptPackage.getContent();
			} catch (IOException e) {
				response.setContent("获取回执内容失败");
				response.setServiceCode("500");
				log.error("获取回执内容失败", e);
				return;
			}
			
			Long oriId = Long.valueOf(gccpExchangeReceiptPackage.getExchangeId());
			String[] localAdd = gccpExchangeReceiptPackage.getFrom().split(",");
			
			response.setContent("响应成功");
			response.setServiceCode("200");
		}
	}
}
