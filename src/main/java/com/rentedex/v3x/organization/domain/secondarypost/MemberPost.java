/*
 * Wraps a V3xOrgRelationship as a member's main post assignment and converts it back. The
 * constructor copies sourceId, objectiveId, backupId, createTime, orgAccountId and sortId into
 * named fields, and createRelationship writes the same six plus id back. Unlike ConcurrentPost,
 * createRelationship sets no type and no extend columns, so callers must fill those in.
 */
package com.rentedex.v3x.organization.domain.secondarypost;

import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import java.io.Serializable;
import java.util.Date;

public class MemberPost implements Serializable{
	private static final long serialVersionUID = -6358235978443111595L;
	private Long id;
	private Long memberId;// V3xOrgRelationship's sourceId
	private Long depId;// V3xOrgRelationship's objectiveId
	private Long postId;// V3xOrgRelationship's backupId
	private Date startTime;
	private Long orgAccountId;
	/**
	 * No setter exists, so it can change only by building a new object from a relationship.
	 */
	private Integer sortId;// V3xOrgRelationship's sortId
	
	public MemberPost(V3xOrgRelationship r){
		this.id = r.getId();
		this.memberId = r.getSourceId();
		this.depId=r.getObjectiveId();
		this.postId=r.getBackupId();
		this.startTime=r.getCreateTime();
		this.orgAccountId = r.getOrgAccountId();
		this.sortId = r.getSortId();
	}
	
	public V3xOrgRelationship createRelationship(){
		V3xOrgRelationship r = new V3xOrgRelationship();
		r.setId(this.id);
		r.setSourceId(this.memberId);
		r.setOrgAccountId(this.orgAccountId);
		r.setObjectiveId(this.depId);
		r.setBackupId(this.postId);
		r.setCreateTime(this.startTime);
		r.setSortId(this.sortId);
		return r;
	}

	public Long getDepId() {
		return depId;
	}

	public void setDepId(Long depId) {
		this.depId = depId;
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

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * This overloads rather than overrides equals(Object), so it is used only when the argument's
	 * static type is MemberPost. Equality compares memberId, depId and postId, not id; p must be
	 * non-null, and those three fields on this object must be non-null once id is set.
	 */
	public boolean equals(MemberPost p){
		if(this==p){
			return true;
		}else if(this.getId() == null){
			return false;
		}else{
			return this.getMemberId().equals(p.getMemberId()) && this.getDepId().equals(p.getDepId()) && this.getPostId().equals(p.getPostId());
		}
	}

	public Integer getSortId() {
		return sortId;
	}
}
