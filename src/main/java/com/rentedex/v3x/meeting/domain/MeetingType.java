package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/**
 * A meeting type of an account. content lists the content items a meeting of this type asks for
 * (MeetingContentEnum keys, "1,2,3"); delflag 1 is a type in use, 0 a deleted one; state 1 enabled.
 */
public class MeetingType extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long accountId;
	private String content;
	private Date createTime;
	private Long createUserId;
	private Integer delflag;
	private Integer sortId;
	private Integer state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Integer getDelflag() {
		return delflag;
	}

	public void setDelflag(Integer delflag) {
		this.delflag = delflag;
	}

	public Integer getSortId() {
		return sortId;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
