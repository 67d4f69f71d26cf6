/*
 * Compares two organization entities through the one instance getInstance creates on first use; a
 * pair where either is not a V3xOrgEntity counts as equal.
 */
package com.rentedex.v3x.organization.domain;

import java.util.Comparator;

/**
 * Orders entities by sort number, then by id; entities without a sort number come last.
 */
public class CompareSortEntity implements Comparator<Object> {
	private static CompareSortEntity instance = null;

	public static CompareSortEntity getInstance() {
		if (instance == null)
			instance = new CompareSortEntity();
		return instance;
	}

	public int compare(Object ent1, Object ent2) {
		if (!(ent1 instanceof V3xOrgEntity) || !(ent2 instanceof V3xOrgEntity))
			return 0;
		Integer s1 = ((V3xOrgEntity) ent1).getSortId();
		Integer s2 = ((V3xOrgEntity) ent2).getSortId();
		// With both sort numbers null the ids decide; with only one null, that entity sorts after,
		// e.g. null against 3 gives 1.
		if (s1 == null || s2 == null) {
			if (s1 != s2) return s1 == null ? 1 : -1;
		} else if (!s1.equals(s2)) {
			return s1 < s2 ? -1 : 1;
		}
		long id1 = ((V3xOrgEntity) ent1).getId();
		long id2 = ((V3xOrgEntity) ent2).getId();
		return id1 > id2 ? 1 : (id1 < id2 ? -1 : 0);
	}
}
