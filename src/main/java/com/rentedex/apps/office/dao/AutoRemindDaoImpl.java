/*
 * Reads reminder settings by account and returns the first stored record, or a new empty object
 * when there is none, never null. Saving either inserts with full audit stamps or copies only the
 * reminder fields onto the stored row.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoRemindPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoRemindDaoImpl extends BaseOfficeDao implements AutoRemindDao {

	/**
	 * 提醒设置保存
	 * 
	 * @param autoRemindPO
	 * @return AutoRemindPO
	 */
	@Override
	public AutoRemindPO saveRemin(AutoRemindPO autoRemindPO) {

		// A null id selects the insert path; any id means the existing row is loaded and updated.
		Boolean isNew = autoRemindPO.getId() == null;
		Date date = new Date();
		Long userId = AppContext.currentUserId();
		if (isNew) {
			autoRemindPO.setIdIfNew();
			autoRemindPO.setCreateDate(date);
			autoRemindPO.setUpdateDate(date);
			autoRemindPO.setCreateUser(userId);
			autoRemindPO.setUpdateUser(userId);
			autoRemindPO.setAccountId(AppContext.currentAccountId());
			DBAgent.save(autoRemindPO);
		} else {
			// Only the five remind fields and the update stamps are copied; the creator, account
			// and other fields on the stored row stay as they were.
			AutoRemindPO oldPO = getById(AutoRemindPO.class, autoRemindPO.getId());
			oldPO.setUpdateUser(userId);
			oldPO.setUpdateDate(date);
			oldPO.setRemindDateInspection(autoRemindPO.getRemindDateInspection());
			oldPO.setRemindDateLicense(autoRemindPO.getRemindDateLicense());
			oldPO.setRemindDateRepair(autoRemindPO.getRemindDateRepair());
			oldPO.setRemindDateSafety(autoRemindPO.getRemindDateSafety());
			oldPO.setRemindMilRepair(autoRemindPO.getRemindMilRepair());
			DBAgent.update(oldPO);
		}
		// Returns the argument rather than oldPO, so after an update the returned object lacks the
		// new update stamps.
		return autoRemindPO;
	}

	@Override
	public AutoRemindPO findRemin() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The account comes from the current user's login account rather than from a parameter.
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		List<AutoRemindPO> poList = findBy(AutoRemindPO.class, params);
		return poList.size() > 0 ? poList.get(0) : new AutoRemindPO();
	}
	
	@Override
	public AutoRemindPO findReminByAccountId(Long accountId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		List<AutoRemindPO> poList = findBy(AutoRemindPO.class, params);
		return poList.size() > 0 ? poList.get(0) : new AutoRemindPO();
	}

}
