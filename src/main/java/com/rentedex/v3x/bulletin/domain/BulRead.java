/*
 * Read record of one bulletin (BulData) for one bomId and account, with a read flag held by the
 * base class; managerName is an extra field no constructor fills.
 */
package com.rentedex.v3x.bulletin.domain;

import com.rentedex.v3x.bulletin.domain.base.BaseBulRead;

public class BulRead extends BaseBulRead {

	private static final long serialVersionUID = 1L;
	
	private String managerName;
	
	public BulRead() {
		super();
	}
	
	public BulRead(Long id) {
		super(id);
	}
	
	public BulRead(Long id, BulData data, Long bomId, boolean read,
			Long accountId) {
		super(id, data, bomId, read, accountId);
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
}
