/*
 * Sorts relationship entries by ascending extend1 value, using one lazily created shared instance
 * returned by getInstance. A pair compares as equal when either argument is not a V3xOrgEntity or
 * either extend1 is null.
 */
package com.rentedex.v3x.organization.domain;

import java.util.Comparator;

public class CompareExtendRel implements Comparator<Object> {
	private static CompareExtendRel compareExtendRel = null;

	public static CompareExtendRel getInstance() {
		if (compareExtendRel == null)
			compareExtendRel = new CompareExtendRel();

		return compareExtendRel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(Object ent1, Object ent2) {
		int result = 0;
		if (ent1 instanceof V3xOrgEntity && ent2 instanceof V3xOrgEntity) {
			if(((V3xOrgRelationship) ent1).getExtend1()!= null && ((V3xOrgRelationship) ent2).getExtend1()!= null ){
				
				long id1 = ((V3xOrgRelationship) ent1).getExtend1();
				long id2 = ((V3xOrgRelationship) ent2).getExtend1();
				result = id1 > id2 ? 1 : (id1 < id2 ? -1 : 0);
			}
		}
		return result;
	}
}
