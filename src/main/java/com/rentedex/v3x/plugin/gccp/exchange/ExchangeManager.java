/*
 * Process-wide singleton that holds the exchange service, a registry of exchange operations keyed
 * by exchange category, and a file manager backed by local storage. On the sending side,
 * exchangeRequestSended closes a request once no response is still UnSend and deletes its local
 * exchange file. On the receiving side, cacheInputStream turns a stream that can be read only once
 * into a source that can be read many times, using memory or a temp file.
 */
package com.rentedex.v3x.plugin.gccp.exchange;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.common.MultiInputStream;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPRequestDO;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPResponseDO;
import com.rentedex.v3x.plugin.gccp.exchange.manager.IFileManager;
import com.rentedex.v3x.plugin.gccp.exchange.manager.LocalFileManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.core.io.InputStreamSource;

public class ExchangeManager{
	private static final Logger	log					= Logger.getLogger(ExchangeManager.class);

	private static final ExchangeManager	instance	= new ExchangeManager();
	
	private IFileManager			fileManager			= new LocalFileManager();
	
	private IExchangeService			service;
	private Map<GCCPEnum.ExchangeEnum, IExchangeOperation> operationMap   = new HashMap<GCCPEnum.ExchangeEnum, IExchangeOperation>();

	public static ExchangeManager getInstance() {
		return instance;
	}	
	

	/**
	 * Collects responses whose state equals the UnSend key. If none remain, the file named by the
	 * data id is deleted. The id is reset to 0 only if that delete succeeds, and the request is
	 * marked sent either way. If some are still pending, the request state is left unchanged.
	 */
	public void exchangeRequestSended(GCCPRequestDO gccpRequestDO) throws GCCPException {
		//判断是否该请求交换数据是否都已发送，如果是删除该请求的交换文件
		List<GCCPResponseDO> unReceives = new ArrayList<GCCPResponseDO>();
		for (GCCPResponseDO gccpResponseDO : gccpRequestDO.getResponseDOList()) {
			if (gccpResponseDO.getState().equals(GCCPEnum.ExchangeResponseStateEnum.UnSend.getKey())) {
				unReceives.add(gccpResponseDO);
			}
		}
		if (unReceives.isEmpty()) {
			//所有响应单位已接收，则删除本地文件
			boolean b = fileManager.deleteFile(String.valueOf(gccpRequestDO.getDataId()));
			if (b) {
				gccpRequestDO.setDataId(0L);
			}
			gccpRequestDO.setState(GCCPEnum.ExchangeSenderStateEnum.StateSended.getKey());
			log.info("请求数据[" + gccpRequestDO.getTitle() + "]发送完毕！所有单位已接收");
		} else {
			log.info("请求数据[" + gccpRequestDO.getTitle() + "]发送完毕！存在部分单位还未接收");
		}
	}

	
	public void sendExchangeInfo(String senderType) throws GCCPException {
	}

	
	public InputStreamSource cacheInputStream(InputStream is) throws IOException {
		InputStreamSource r = null;
		
		//获取流，如果超过10M的情况下，使用本地磁盘缓存，否则使用内存缓存
		ByteArrayOutputStream bos = null;
		try {
			//小于10M，使用内存缓存，否则使用文件缓存
			int len = 10*1024*1000;
			bos = new ByteArrayOutputStream(len);
			
			// At most len bytes are copied into memory, and the first result element is compared
			// with len as a Long count. Reaching len means the source may still hold more data.
			Object[] wr = SystemUtil.writeStream(is, bos, 0, len);
			final byte[] data = bos.toByteArray();
			if ((Long) wr[0] >= len) {
				//大于10M，所以采用磁盘缓存
				MultiInputStream mis = null;
				try{
					mis = new MultiInputStream();
					// The buffered head is replayed before the rest of the original stream, so the
					// temp file receives the full content in order.
					mis.addMultiInputStream(new ByteArrayInputStream(data));
					mis.addMultiInputStream(is);
					final File f = fileManager.saveTmp(mis);
					// Each getInputStream call opens a fresh stream on the temp file, which the
					// caller must close.
					r = new InputStreamSource() {
						@Override
						public InputStream getInputStream() throws IOException {
							return new BufferedInputStream(new FileInputStream(f));
						}
					};
					log.info("流数据>10M，缓存到文件file=" + f);
				}finally{
					SystemUtil.closeAll(mis);
				}
			} else {
				//小于10M，使用内存
				r = new InputStreamSource() {
					@Override
					public InputStream getInputStream() throws IOException {
						return new ByteArrayInputStream(data);
					}
				};
			}
			
		} finally {
			SystemUtil.closeAll(bos);
		}
		return r;
	}
	


	/**
	 * The enum argument is ignored; the single service set through setExchangeService is returned.
	 */
	public IExchangeService getExchangeService(GCCPEnum.ExchangeServiceEnum e) {
		return service;
	}
	
	public void setExchangeService(IExchangeService service){
		this.service = service;
	}
	
	public void registExchangeOperation(IExchangeOperation operation){
		// A later operation with the same category replaces the earlier one.
		operationMap.put(operation.operationExchangeCategory(), operation);
	}

	public IExchangeOperation getExchangeOperation(GCCPEnum.ExchangeEnum e) {
		// Returns null when no operation is registered for the category.
		return operationMap.get(e);
	}
}
