/*
 * Three nullable fields, each read and written only through its getter and setter, with no
 * defaults or checks, so a new instance holds null in each.
 */
package com.rentedex.v3x.bbs.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;

/** That a member has read a forum article, and since when. */
public class BbsRead extends BaseModel {
	/**
	 * Kept fixed for serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	private Long bbsId;
	private Long userId;
	private Date createTime;

	public Long getBbsId() {
		return bbsId;
	}

	public void setBbsId(Long bbsId) {
		this.bbsId = bbsId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
