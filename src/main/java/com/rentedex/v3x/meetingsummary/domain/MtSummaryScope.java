/*
 * Stores one row linking an entity to a business record under a numeric role type, with a sort
 * position and a soft-delete flag.
 */
package com.rentedex.v3x.meetingsummary.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

/**
 * 会议纪要参考人选人
 *
 */
public class MtSummaryScope extends BaseModel implements Serializable{

	/**
	 * Codes stored in businessType; the scope DAO checks code 1 and writes code 2 when saving
	 * summary recipients.
	 */
	public static final int MT_SCOPE_TYPE_MEETING = 1;
	public static final int MT_SCOPE_TYPE_MEETING_SUMMARY = 2;
	public static final int MT_SCOPE_TYPE_MEETING_Leader = 3;
	public static final int MT_SCOPE_TYPE_MEETING_Look_Leader = 4;

	public static final int MT_SCOPE_TYPE_MEETING_EMCEE = 6;/*主持人*/
	public static final int MT_SCOPE_TYPE_MEETING_RECORDER = 7;/*记录人*/

	public static final int MT_SCOPE_TYPE_ONLY_CREATE = 8; /*创建者*/
	/**
	 * 知会人
	 */
	public static final int MT_COPE_TYPE_IMPART = 9;
	private static final long serialVersionUID = 4694537920608384562L;
	
	private Long businessId;
	private int businessType;
	/**
	 * Primitive, so the constructor's Long argument is unboxed and a null entity id throws
	 * NullPointerException.
	 */
	private long entityId;
	private boolean isDelete;
	/**
	 * Index of the selector element the row was expanded from; all members of one group share it.
	 */
	private int sortId;
	
	public MtSummaryScope() {
		
	}
	
	public MtSummaryScope(Long businessId, int businessType, Long entityId, int sortId,boolean isDelete) {
		// Only this constructor calls setNewId, so rows built by the DAO carry an id before the
		// batch save.
		this.setNewId();
		this.businessId = businessId;
		this.businessType = businessType;
		this.entityId = entityId;
		this.sortId = sortId;
		this.isDelete = isDelete;
	}

	public int getSortId() {
		return sortId;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public boolean getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	public Long getBusinessId() {
		return businessId;
	}
	public void setBusinessId(Long businessId) {
		this.businessId = businessId;
	}
	public int getBusinessType() {
		return businessType;
	}
	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
	public long getEntityId() {
		return entityId;
	}
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
	
}
