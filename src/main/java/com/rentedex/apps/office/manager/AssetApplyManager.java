/*
 * Contract for loading asset apply records by id or by a collection of ids, updating one record,
 * and deleteHandleLogByApplyId, which returns an int.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AssetApplyPO;

import java.util.Collection;
import java.util.List;

public interface AssetApplyManager {

	AssetApplyPO getById(Long id);

	List<AssetApplyPO> findByIds(Collection<Number> ids);

	void update(AssetApplyPO apply);

	int deleteHandleLogByApplyId(Long applyId);

}
