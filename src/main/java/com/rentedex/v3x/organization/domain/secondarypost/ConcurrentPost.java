/*
 * Wraps a V3xOrgRelationship as a concurrent (secondary) post and converts it back. The
 * constructor copies the relationship's generic columns into named fields (sourceId to memberId,
 * extend1 to number, orgAccountId to cntAccountId, objectiveId to cntDepId, backupId to cntPostId,
 * extend2 to cntLevelId, extend3 to cntCode, createTime to startTime). createRelationship reverses
 * the same mapping and stamps the type "Concurrent_Post". orgAccountId and cntNum are not carried
 * in either direction, so they live only on this object.
 */
package com.rentedex.v3x.organization.domain.secondarypost;

import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import java.util.Date;

public class ConcurrentPost {

	private Long id;
	private Long memberId; // V3xOrgRelationship's sourceId
	private int number;    // extend1
	// 用于兼职
	private Long cntAccountId; // orgAccountId
	private Long cntDepId; // objectiveId

	private Long cntPostId; // backupId
	private Long cntLevelId; // extend2 比如 经理
	private Date startTime;
	
	//不需要持久化
	private Long orgAccountId;
	
	/**
	 * Set only through its setter; neither the constructor nor createRelationship reads or writes
	 * it.
	 */
	private String cntNum;
	//兼职编号
	private String cntCode;
	
	
	public String getCntNum() {
		return cntNum;
	}

	public void setCntNum(String cntNum) {
		this.cntNum = cntNum;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public ConcurrentPost(V3xOrgRelationship r) {
		this.id = r.getId();
		this.memberId = r.getSourceId();
		// extend1 is unboxed here, so a relationship whose extend1 is null throws
		// NullPointerException; only values within int range keep their value.
		this.number = r.getExtend1().intValue();
		this.cntAccountId = r.getOrgAccountId();
		this.cntDepId = r.getObjectiveId();
		this.cntPostId = r.getBackupId();
		this.cntLevelId = r.getExtend2();
		this.cntCode=r.getExtend3();
		this.startTime = r.getCreateTime();
	}

	public V3xOrgRelationship createRelationship(){
		V3xOrgRelationship r = new V3xOrgRelationship();
		r.setId(this.id);
		r.setSourceId(this.memberId);
		// Widened back to long, so a number read from extend1 returns unchanged, for example 3
		// becomes 3L.
		r.setExtend1((long) this.number);
		r.setOrgAccountId(this.cntAccountId);
		r.setObjectiveId(this.cntDepId);
		r.setBackupId(this.cntPostId);
		r.setCreateTime(this.startTime);
		// The constructor never checks this type, so any relationship can be wrapped, but writing
		// back always marks it as a concurrent post.
		r.setType("Concurrent_Post");
		r.setExtend2(this.cntLevelId);
		r.setExtend3(this.cntCode);
		return r;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Long getCntAccountId() {
		return cntAccountId;
	}

	public void setCntAccountId(Long accountId) {
		this.cntAccountId = accountId;
	}

	public Long getCntDepId() {
		return cntDepId;
	}

	public void setCntDepId(Long depId) {
		this.cntDepId = depId;
	}

	public Long getCntPostId() {
		return cntPostId;
	}

	public void setCntPostId(Long postId) {
		this.cntPostId = postId;
	}

	public String getCntCode() {
		return cntCode;
	}

	public void setCntCode(String cntCode) {
		this.cntCode = cntCode;
	}

	public Long getCntLevelId() {
		return cntLevelId;
	}

	public void setCntLevelId(Long cntLevelId) {
		this.cntLevelId = cntLevelId;
	}

	
}
