/*
 * A notice board's text as a persisted record: the board it belongs to, the text and its kind, and
 * when it was created and last changed. Both dates are plain fields that callers set.
 */
package com.rentedex.v3x.notice.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * The text of a notice board section (one a board): paramValue holds the text, paramName its kind
 * ("0" for text).
 */
public class Notice extends BasePO {
	private static final long serialVersionUID = 1L;

	private String paramName;
	private String paramValue;
	private Long boardId;
	private Date createDate;
	private Date updateDate;

	public Notice() {
	}

	/**
	 * Sets every field but paramName, which stays null until setParamName is called; the caller
	 * passes both dates, and none is taken from the clock here.
	 */
	public Notice(String paramValue, Long boardId, Date createDate, Date updateDate) {
		this.paramValue = paramValue;
		this.boardId = boardId;
		this.createDate = createDate;
		this.updateDate = updateDate;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public Long getBoardId() {
		return boardId;
	}

	public void setBoardId(Long boardId) {
		this.boardId = boardId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
