/*
 * Declares paged listing, create, read, update and delete operations for AutoInspectionPO records,
 * a lookup by account, and a conflict check over a time range.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.apps.office.vo.AutoInspectionVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AutoInspectionManager {

	/**
	 * 查找当前人的所有 年检月检
	 * @param fi
	 * @param param
	 * @return
	 */
	FlipInfo find(FlipInfo fi, Map<String, Object> param);

	void save(Map<String, Object> param);

	AutoInspectionVO findById(Long id);

	void update(Map<String, Object> param);

	void deleteByIds(List<String> ids);

	List<AutoInspectionPO> findByAccountId(Long accountId);

	/**
	 * Like findByAutoIllegalDate, takes the record id, vehicle id and times as strings, but checks
	 * a start and an end time.
	 */
	boolean findByInspectionDates(String autoInspectionId,String autoInfoId,String startTime,String endTime);

    
	
}
