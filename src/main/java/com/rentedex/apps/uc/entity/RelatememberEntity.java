/*
 * Holds one person's id with a two-level map of related information, keyed by String at both
 * levels. The setter stores the given map reference as is.
 */
package com.rentedex.apps.uc.entity;

import java.util.Map;

public class RelatememberEntity {
	/**
	 * 人员ID
	 */
	private String relate_member_id;
	/**
	 * 关联信息
	 */
	private Map<String,Map<String,Object>> relateMap;
	
	public String getRelate_member_id() {
		return relate_member_id;
	}
	public void setRelate_member_id(String relate_member_id) {
		this.relate_member_id = relate_member_id;
	}
	public Map<String, Map<String, Object>> getRelateMap() {
		return relateMap;
	}
	public void setRelateMap(Map<String, Map<String, Object>> relateMap) {
		this.relateMap = relateMap;
	}
}
