/*
 * Reads and updates stock applications, totals their granted cost, and checks whether a stock item
 * is tied to an application still in progress.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.StockApplyPO;

import java.util.Collection;
import java.util.List;

public interface StockApplyManager {
	
	public StockApplyPO getById(Long id);
	
	public List<StockApplyPO> findByIds(Collection<Number> ids);

	public int deleteByIds(List<Number> ids);

	void update(StockApplyPO apply);


	/**
	 * 校验用品是否在申请单中
	 * @param infoId        用品id
	 * @return              存在true,不存在false
	 */
	boolean checkStockInfoInApply(Long infoId);


	Double getApplyTotal(Long applicationId);
}
