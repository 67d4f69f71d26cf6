package com.rentedex.apps.index.api;

import com.rentedex.apps.index.bo.IndexInfo;

public interface IndexApi {
	void update(Long newsId, int key);

	void convertToAccessory(IndexInfo indexInfo);
}
