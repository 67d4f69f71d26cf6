package com.rentedex.v3x.organization.domain;

import java.util.Comparator;

/**
 * 比较实体与键值 不能用于二分查找
 */
public class CompareEntityToKey implements Comparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(Object ent, Object key) {
		// Every pair compares equal, whatever the arguments.
		return 0;
	}
}
