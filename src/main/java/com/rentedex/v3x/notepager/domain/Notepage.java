package com.rentedex.v3x.notepager.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * A member's notepad: one a member, under the member's id; its text and when it was last saved.
 */
public class Notepage extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private Date updateDate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
