/*
 * Entity adding an ordering to the base class's id, bulletin type and bomId fields, so instances
 * can be sorted by their order number.
 */
package com.rentedex.v3x.bulletin.domain;

import com.rentedex.v3x.bulletin.domain.base.BaseBulTypeManagers;

public class BulTypeManagers extends BaseBulTypeManagers
		implements Comparable<BulTypeManagers> {

	private static final long serialVersionUID = 1L;
	
	public BulTypeManagers() {
		super();
	}
	
	public BulTypeManagers(Long id) {
		super(id);
	}
	
	public BulTypeManagers(Long id, BulType type, Long bomId) {
		super(id, type, bomId);
	}

	/**
	 * Compares the order numbers numerically; a null order number sorts before any non-null one
	 * and two nulls are equal, e.g. 3 against null gives 1, null against null gives 0.
	 */
	@Override
	public int compareTo(BulTypeManagers obj) {
		if (this.getOrderNum() != null &&
				obj.getOrderNum() != null) {
			if (this.getOrderNum().intValue() > obj.getOrderNum().intValue()) {
				return 1;
			} else if (this.getOrderNum().intValue() < obj.getOrderNum().intValue()) {
				return -1;
			} else {
				return 0;
			}
		} else if (this.getOrderNum() != null &&
				obj.getOrderNum() == null) {
			return 1;
		} else if (this.getOrderNum() == null &&
				obj.getOrderNum() != null) {
			return -1;
		} else {
			return 0;
		}
	}
}
