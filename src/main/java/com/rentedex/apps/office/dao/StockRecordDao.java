/*
 * Declares saving a stock intake record and a paged listing of intake records.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface StockRecordDao {
	public void save(StockRecordPO sp) ;
	
	/**
	 * 取得用品入库记录中的数据
	 * @param fi
	 * @param param
	 */
	public void listStockRecordPO(FlipInfo fi, Map<String, Object> param);
}
