/*
 * Declares operations on AutoApplyPO application records: lookup by id, ids or related AutoInfo
 * ids; paged and time-based search; saving from a parameter map; updating; deletion by ids or by
 * parameters; and revocation. It also declares the checks canModify, canRevoke and canApply, and
 * finds the AutoInfoPO records available to given application ids.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface AutoApplyManager {
	public abstract AutoApplyPO getById(Long id);

	public abstract List<AutoApplyPO> findByIds(Collection<Number> ids);

	public abstract FlipInfo find(FlipInfo flipInfo, Map<String, Object> params);

	public abstract void save(Map<String, Object> params);

	public abstract void update(AutoApplyPO autoApply);

	public abstract String deleteByIds(List<String> ids) throws BusinessException;

	public abstract int deleteBy(Map<String, Object> params);

	public abstract List<String> findIdAndOrgEntity(AutoApplyPO autoApply);

	public abstract FlipInfo findAutoByApplyIdAndTime(FlipInfo flipInfo, Map<String, Object> params)
			throws BusinessException;

	public abstract String revokeByIds(Map<String, Object> params);

	public abstract Boolean canModify(Long id);

	public abstract Map<String, Object> canApply(Map<String, Object> params) throws BusinessException;

	public abstract List<AutoApplyPO> findByAutoId(List<String> autoIds);

	public abstract Boolean canRevoke(Long id);

	/**
	 * Returns raw HashMap rows rather than typed records.
	 */
	public abstract List<HashMap> findByTime(Map<String, Object> params) throws BusinessException;

	public abstract List<AutoInfoPO> findCanApplyAutoByApplyId(List<Long> applyIds);
}
