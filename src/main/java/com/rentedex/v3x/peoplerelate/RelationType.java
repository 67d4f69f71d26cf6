/*
 * Enumerates person-relation kinds, each with a fixed integer key from 1 to 5; valueOf(int) finds
 * the constant by linear scan and returns null for an unmatched key.
 */
package com.rentedex.v3x.peoplerelate;

/**
 * 人员关联类型
 * 
 */
public enum RelationType {
	leader(1),
	assistant(2),
	junior(3),
	confrere(4),
	otherEscapeLeader(5);
	private int key;
	private RelationType(int key) {
		this.key = key;
	}
	public int key() {
		return this.key;
	}
	public static RelationType valueOf(int key) {
		RelationType[] enums = RelationType.values();
		if (enums == null) {
			return null;
		}
		for (RelationType e : enums) {
			if (e.key() == key) {
				return e;
			}
		}
		return null;
	}
}
