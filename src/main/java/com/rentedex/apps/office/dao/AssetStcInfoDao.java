/*
 * Declares two statistics queries that return each result row as a LinkedHashMap built from
 * parameter maps.
 */
package com.rentedex.apps.office.dao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 资产统计
 *
 */
public interface AssetStcInfoDao {
	

	List<LinkedHashMap<String, Object>> find(Map<String, Object> params);
	
	List<LinkedHashMap<String, Object>> findByApply(Map<String, Object> params);
}
