/*
 * Lets applications request a re-index of an entity and turn a record's attachments into index
 * accessories.
 */
package com.rentedex.apps.index.api;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface IndexApi {
	void update(Long entityId, int appKey) throws BusinessException;

	void convertToAccessory(IndexInfo indexInfo) throws BusinessException;
}
