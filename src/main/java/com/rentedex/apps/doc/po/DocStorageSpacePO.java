/*
 * Holds a member's total and used space for the personal library; DocSpaceManagerImpl creates one
 * per member with the default total and 0 used.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** The storage space of a member's personal library, in bytes. */
public class DocStorageSpacePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long userId;
	private Long totalSpaceSize;
	/**
	 * Nothing here checks that it stays at or below totalSpaceSize, so callers must.
	 */
	private Long usedSpaceSize;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getTotalSpaceSize() {
		return totalSpaceSize;
	}

	public void setTotalSpaceSize(Long totalSpaceSize) {
		this.totalSpaceSize = totalSpaceSize;
	}

	public Long getUsedSpaceSize() {
		return usedSpaceSize;
	}

	public void setUsedSpaceSize(Long usedSpaceSize) {
		this.usedSpaceSize = usedSpaceSize;
	}
}
