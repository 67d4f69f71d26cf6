/*
 * Declares reminder operations: saving and finding an AutoRemindPO, either overall or for one
 * account, and scheduling or deleting a dated job keyed by a type string and record id.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoRemindPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.Map;

public interface AutoRemindManager {
	
	public AutoRemindPO saveRemin(Map<String, Object> params)
			throws BusinessException;

	public AutoRemindPO findRemin() throws BusinessException;
	
	public AutoRemindPO findReminByAccountId(Long accountId) throws BusinessException;

	/**
	 * @param id 车辆保险、车检、保养的iD
	 * @param expDate	相对应的有效期
	 */
	void saveQuartz(String type, Long id, Date expDate);

	void deleteQuartz(String type, Long id);
}
