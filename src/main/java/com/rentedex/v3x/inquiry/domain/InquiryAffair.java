/*
 * A plain data holder for one survey affair: each getter returns its field and each setter stores
 * the given value unchanged, with no checks, so null is accepted everywhere and any rule on the
 * codes lies with the code that fills the object. The linked ids (objectId, typeId, spaceId,
 * memberId and the like) are plain Long and Integer values, not references to other domain
 * objects.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/**
 * A member's affair of a published survey (table inquiry_affair): pending until he votes, then done;
 * its space and type are the survey's, so the portal sections list a space's surveys from here.
 */
public class InquiryAffair extends BaseModel {
	/**
	 * A fixed serialization version; Java serialization compares it when reading, so a stored or
	 * sent instance reads back only into a class with the same value.
	 */
	private static final long serialVersionUID = 1L;

	private Long memberId;
	private Long accountId;
	private Long departmentId;
	private Long postId;
	private String subject;
	private Long senderId;
	private Date createDate;
	private Long objectId;
	private Long typeId;
	private Integer spaceType;
	private Long spaceId;
	/**
	 * state, subState and isDelete are boxed Integer codes, so a new instance holds null in each
	 * until it is set, and code that unboxes them must set them first.
	 */
	private Integer state;
	private Integer subState;
	private Integer isDelete;
	/**
	 * The setter keeps the caller's Date object, not a copy, so later changes to that Date show
	 * through here; createDate behaves the same way.
	 */
	private Date voteDate;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}

	public Long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(Long spaceId) {
		this.spaceId = spaceId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getSubState() {
		return subState;
	}

	public void setSubState(Integer subState) {
		this.subState = subState;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Date getVoteDate() {
		return voteDate;
	}

	public void setVoteDate(Date voteDate) {
		this.voteDate = voteDate;
	}
}
