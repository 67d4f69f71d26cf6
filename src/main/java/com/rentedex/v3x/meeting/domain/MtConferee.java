package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * One selected entity of a meeting's people: its type as the people selector names it (Member,
 * Department, ...), its id, its place in the selection, and its role (type: 1 conferee, 2 leader,
 * 3 informed).
 */
public class MtConferee extends BaseModel {

	private static final long serialVersionUID = 1L;

	private Long confereeId;
	private String confereeType;
	private Integer sortId;
	private Long meetingId;
	private Integer type;

	public Long getConfereeId() {
		return confereeId;
	}

	public void setConfereeId(Long confereeId) {
		this.confereeId = confereeId;
	}

	public String getConfereeType() {
		return confereeType;
	}

	public void setConfereeType(String confereeType) {
		this.confereeType = confereeType;
	}

	public Integer getSortId() {
		return sortId;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public MtConferee() {
	}

	public MtConferee(Long confereeId, String confereeType, int sortId, Long meetingId, int type) {
		setNewId();
		this.confereeId = confereeId;
		this.confereeType = confereeType;
		this.sortId = sortId;
		this.meetingId = meetingId;
		this.type = type;
	}
}
