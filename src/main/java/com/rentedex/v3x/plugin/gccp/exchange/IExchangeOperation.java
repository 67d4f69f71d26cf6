/*
 * Contract for a per-category exchange handler: reading builds standard data from business records
 * for a request, writing stores received standard data for one recipient record, and the category
 * is the key ExchangeManager registers it under.
 */
package com.rentedex.v3x.plugin.gccp.exchange;

import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPRequestDO;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPResponseDO;
import com.rentedex.v3x.plugin.gccp.standard.StandardData;

public interface IExchangeOperation {

	/**
	 * 从业务表提取业务数据生成标准数据对象
	 * @param requestDO
	 * @return
	 * @throws GCCPException
	 */
	public StandardData readSandard(GCCPRequestDO requestDO) throws GCCPException;

	/**
	 * 接收的标准数据对象，写入业务实体表
	 * @param pepDo
	 * @param standardData 标准数据对象
	 * @throws GCCPException
	 */
	public void writeStandard(GCCPResponseDO pepDo, StandardData standardData) throws GCCPException;
	
	public GCCPEnum.ExchangeEnum operationExchangeCategory();
}
