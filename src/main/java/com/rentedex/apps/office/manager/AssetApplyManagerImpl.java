/*
 * Implements the apply contract by passing reads and the delete straight to AssetApplyDao, while
 * update skips the DAO and writes the record through DBAgent. The DAO has to be injected through
 * setAssetApplyDaoN before any method except update is called.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.AssetApplyDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.Collection;
import java.util.List;

public class AssetApplyManagerImpl implements AssetApplyManager {
	
	private AssetApplyDao	assetApplyDao;
	
	@Override
	public AssetApplyPO getById(Long id) {
		return this.assetApplyDao.getById(id);
	}

	@Override
	public List<AssetApplyPO> findByIds(Collection<Number> ids) {
		return this.assetApplyDao.findByIds(ids);
	}

	@Override
	public int deleteHandleLogByApplyId(Long applyId) {
		return this.assetApplyDao.deleteHandleLogByApplyId(applyId);
	}

	@Override
	public void update(AssetApplyPO apply) {
		DBAgent.update(apply);
	}
	
	public void setAssetApplyDaoN(AssetApplyDao assetApplyDao) {
		this.assetApplyDao = assetApplyDao;
	}

}
