/*
 * Carries out the stock application operations: lookups and updates delegate to the DAO or
 * DBAgent, and two HQL queries join applications with grant records. getApplyTotal sums the
 * granted cost of one application. checkStockInfoInApply finds whether an item appears in any
 * pending or sending application.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.dao.StockApplyDao;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockApplyManagerImpl implements StockApplyManager {
	private StockApplyDao stockApplyDao;
	
	@Override
	public StockApplyPO getById(Long id) {
		return stockApplyDao.getById(id);
	}
	
	@Override
	public List<StockApplyPO> findByIds(Collection<Number> ids) {
		return stockApplyDao.findByIds(ids);
	}
	
	@Override
	public int deleteByIds(List<Number> ids) {
		return 0;
	}
	public void setStockApplyDao(StockApplyDao stockApplyDao) {
		this.stockApplyDao = stockApplyDao;
	}

	@Override
	public Double getApplyTotal(Long applicationId) {
		StringBuilder hql = new StringBuilder();
		// Only grant records in the granted state count. For example, records of 4 units at 2.5
		// and 1 unit at 10 sum to 20.0.
		hql.append("select sum(info.stockPrice*record.grantAmount) from StockApplyPO apply,StockGrantRecordPO record,StockInfoPO info ");
		hql.append("where apply.id = record.stockApplyId and record.stockInfoId = info.id ");
		hql.append("and  record.grantState =:grantState and apply.id=:applyId");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("applyId", applicationId);
		params.put("grantState", StockConstants.GrantState.grant.value);
		// The aggregate query yields one row, so get(0) is its sum. That sum is null when no
		// record matches, and the method then returns null.
		return (Double)DBAgent.find(hql.toString(),params).get(0);
	}

	@Override
	public void update(StockApplyPO apply) {
		DBAgent.update(apply);
	}

	/**
	 * 校验用品是否在申请单中
	 *
	 * @param infoId        用品id
	 * @return 存在true, 不存在false
	 */
	@Override
	public boolean checkStockInfoInApply(Long infoId) {
		StringBuilder hql = new StringBuilder();
		// The join through the grant records finds applications that reference the item by
		// stockInfoId.
		hql.append("from StockApplyPO apply,StockGrantRecordPO record ");
		hql.append("where apply.id = record.stockApplyId and record.stockInfoId =:stockInfoId ");
		hql.append("and apply.state in(:state)");


		Map<String, Object> params = new HashMap<String, Object>();
		// Only applications in the pending or sending state count; an item used only in other
		// states yields false.
		List<Integer> states = new ArrayList<Integer>();
		states.add(StockApplyState.pending.value);
		states.add(StockApplyState.sending.value);

		params.put("stockInfoId", infoId);
		params.put("state", states);
		// true 存在
		return DBAgent.exists(hql.toString(),params);

	}

}
