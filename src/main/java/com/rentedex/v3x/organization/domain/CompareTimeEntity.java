/*
 * Compares two organization entities by creation date through the one instance getInstance creates
 * on first use; a pair where either is not a V3xOrgEntity counts as equal.
 */
package com.rentedex.v3x.organization.domain;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders entities by creation time, the older first; entities without one come last.
 */
public class CompareTimeEntity implements Comparator<Object> {
	private static CompareTimeEntity instance = null;

	public static CompareTimeEntity getInstance() {
		if (instance == null)
			instance = new CompareTimeEntity();
		return instance;
	}

	public int compare(Object ent1, Object ent2) {
		if (!(ent1 instanceof V3xOrgEntity) || !(ent2 instanceof V3xOrgEntity))
			return 0;
		Date t1 = ((V3xOrgEntity) ent1).getCreateTime();
		Date t2 = ((V3xOrgEntity) ent2).getCreateTime();
		// Two missing times count as equal, with no fallback to the ids.
		if (t1 == null || t2 == null)
			return t1 == t2 ? 0 : (t1 == null ? 1 : -1);
		return t1.compareTo(t2);
	}
}
