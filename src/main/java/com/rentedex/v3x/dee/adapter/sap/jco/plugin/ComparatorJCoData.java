/*
 * Orders jcoData by getJcoName in natural string order; a null name on either side throws
 * NullPointerException.
 */
package com.rentedex.v3x.dee.adapter.sap.jco.plugin;

import java.util.Comparator;

/**
 * 按SAP结构或表名排序，使同一结构的映射相邻。
 */
public class ComparatorJCoData implements Comparator<jcoData> {

	public int compare(jcoData a, jcoData b) {
		return a.getJcoName().compareTo(b.getJcoName());
	}
}
