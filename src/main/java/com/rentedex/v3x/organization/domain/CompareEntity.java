/*
 * Sorts organization entities by ascending id. When either argument is not a V3xOrgEntity,
 * including null, the pair compares as equal.
 */
package com.rentedex.v3x.organization.domain;

import java.util.Comparator;

/**
 * 按ID排序
 */
public class CompareEntity implements Comparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(Object ent1, Object ent2) {
		int result = 0;
		if (ent1 instanceof V3xOrgEntity && ent2 instanceof V3xOrgEntity) {
			long id1 = ((V3xOrgEntity) ent1).getId();
			long id2 = ((V3xOrgEntity) ent2).getId();
			result = id1 > id2 ? 1 : (id1 < id2 ? -1 : 0);
		}
		return result;
	}

}
