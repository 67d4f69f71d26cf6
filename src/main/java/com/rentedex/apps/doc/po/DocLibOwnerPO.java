/*
 * Persistent record that links a document library id to an owner id, with an int sort position for
 * ordering the owners.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class DocLibOwnerPO extends BasePO implements Serializable{
    
	private static final long serialVersionUID = -2167262058675037606L;
	//文档库id
	private long docLibId;
	//所有者id
	private long ownerId;	
	//排序id
	private int sortId;
	public DocLibOwnerPO(){}
	
	public DocLibOwnerPO(long docLibId,long ownerId,int sortId){
	    // Gives the record a new id through the inherited setNewId before the fields are filled.
	    // The no-arg constructor skips this and leaves all three fields at zero.
	    this.setNewId();
	    this.docLibId = docLibId;
	    this.ownerId  = ownerId;
	    this.sortId   = sortId;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public long getDocLibId() {
		return docLibId;
	}

	public void setDocLibId(long docLibId) {
		this.docLibId = docLibId;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}
}
