package com.rentedex.apps.index.api;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * The index API of the applications (bean indexApi): an update of an entity goes to the index
 * manager, the attachments of a record become its accessories through IndexUtil.
 */
public class IndexApiImpl implements IndexApi {

	private IndexManager indexManager;

	public void update(Long entityId, int appKey) throws BusinessException {
		indexManager.update(entityId, appKey);
	}

	public void convertToAccessory(IndexInfo indexInfo) throws BusinessException {
		IndexUtil.convertToAccessory(indexInfo);
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}
}
