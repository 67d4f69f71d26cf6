package com.rentedex.v3x.organization.domain;

import java.util.Comparator;

/**
 * Orders teams by type, then by sort number; other entities by sort number alone.
 */
public class CompareTypeEntity implements Comparator<Object> {
	private static CompareTypeEntity instance = null;

	public static CompareTypeEntity getInstance() {
		if (instance == null)
			instance = new CompareTypeEntity();
		return instance;
	}

	public int compare(Object ent1, Object ent2) {
		if (ent1 instanceof V3xOrgTeam && ent2 instanceof V3xOrgTeam) {
			int t1 = ((V3xOrgTeam) ent1).getType();
			int t2 = ((V3xOrgTeam) ent2).getType();
			if (t1 != t2)
				return t1 < t2 ? -1 : 1;
		}
		return CompareSortEntity.getInstance().compare(ent1, ent2);
	}
}
