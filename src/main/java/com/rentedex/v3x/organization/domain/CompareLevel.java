/*
 * Sorts levels by ascending levelId, using one lazily created shared instance returned by
 * getInstance. A pair in which either argument is not a V3xOrgEntity compares as equal.
 */
package com.rentedex.v3x.organization.domain;

import java.util.Comparator;

public class CompareLevel implements Comparator<Object> {
	private static CompareLevel compareLevel = null;

	public static CompareLevel getInstance() {
		if (compareLevel == null)
			compareLevel = new CompareLevel();

		return compareLevel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(Object ent1, Object ent2) {
		int result = 0;
		if (ent1 instanceof V3xOrgEntity && ent2 instanceof V3xOrgEntity) {
			long id1 = ((V3xOrgLevel) ent1).getLevelId();
			long id2 = ((V3xOrgLevel) ent2).getLevelId();
			result = id1 > id2 ? 1 : (id1 < id2 ? -1 : 0);
		}
		return result;
	}
}
