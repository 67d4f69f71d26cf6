/*
 * Bridges exchange data and the local file store. readSandard wraps the stored file keyed by the
 * request's dataId into a StandardData of the configured category. writeStandard drains incoming
 * StandardData, saving each file part and logging the other parts. The category comes only from
 * setCategory, so until it is set, both operationExchangeCategory and the built StandardData carry
 * null.
 */
package com.rentedex.v3x.plugin.gccp.exchange;

import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPRequestDO;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPResponseDO;
import com.rentedex.v3x.plugin.gccp.exchange.manager.IFileManager;
import com.rentedex.v3x.plugin.gccp.exchange.manager.LocalFileManager;
import com.rentedex.v3x.plugin.gccp.standard.StandardData;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 交换数据与本地交换文件库之间的读写：收到的文件数据包存为交换文件，对象数据包读出记入日志；
 * 发送时把请求的交换文件（dataId）作为文件数据包. 类别由 Spring 配置，经
 * ExchangeManager.registExchangeOperation 注册.
 */
public class LocalExchangeOperation implements IExchangeOperation {
	private static final Logger log = Logger.getLogger(LocalExchangeOperation.class);

	/**
	 * Created here with no setter, so this class always works on a LocalFileManager.
	 */
	private IFileManager fileManager = new LocalFileManager();

	private GCCPEnum.ExchangeEnum category;

	@Override
	public StandardData readSandard(GCCPRequestDO requestDO) throws GCCPException {
		// dataId serves as the file key in its decimal text form, and a null dataId becomes the
		// key null.
		File f = fileManager.getFile(String.valueOf(requestDO.getDataId()));
		if (!f.exists()) {
			throw new GCCPException("交换文件不存在：" + f);
		}
		return new StandardData(category).addDataFile(requestDO.getTitle(), f);
	}

	@Override
	public void writeStandard(GCCPResponseDO pepDo, StandardData standardData) throws GCCPException {
		try {
			StandardData.DataPart part;
			// nextData returns null when no parts remain, which ends the loop.
			while ((part = standardData.nextData()) != null) {
				if (StandardData.DataPart.CONTENT_TYPE_FILE.equals(part.getContentType())) {
					String key = fileManager.save(part.getContentStream());
					log.info("单位[" + pepDo.getAccountId() + "]收到文件[" + part.getContentName() + "]，交换文件=" + key);
				} else {
					log.info("单位[" + pepDo.getAccountId() + "]收到数据[" + part.getContentName() + "]：" + part.getContent());
				}
			}
		} catch (IOException e) {
			// An IOException while reading or saving a part is wrapped, and parts saved before it
			// are not undone here.
			throw new GCCPException(e);
		}
	}

	@Override
	public GCCPEnum.ExchangeEnum operationExchangeCategory() {
		return category;
	}

	public void setCategory(GCCPEnum.ExchangeEnum category) {
		this.category = category;
	}
}
