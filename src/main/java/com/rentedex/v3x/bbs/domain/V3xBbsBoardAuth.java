package com.rentedex.v3x.bbs.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A right on a board given to an organization entity ("Member", "Department", "Account", ... and its
 * id): to manage the board, to post in it or to reply in it.
 */
public class V3xBbsBoardAuth extends BaseModel {
	private static final long serialVersionUID = 1L;
	public static final int AUTH_ADMIN = 0;
	public static final int AUTH_ISSUE = 1;
	public static final int AUTH_REPLY = 2;

	private Long boardId;
	private String moduleType;
	private Long moduleId;
	private Integer authType;

	public V3xBbsBoardAuth() {
	}

	public V3xBbsBoardAuth(Long boardId, String moduleType, Long moduleId, int authType) {
		setIdIfNew();
		this.boardId = boardId;
		this.moduleType = moduleType;
		this.moduleId = moduleId;
		this.authType = authType;
	}

	public Long getBoardId() {
		return boardId;
	}

	public void setBoardId(Long boardId) {
		this.boardId = boardId;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public Long getModuleId() {
		return moduleId;
	}

	public void setModuleId(Long moduleId) {
		this.moduleId = moduleId;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
}
