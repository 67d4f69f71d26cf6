package com.rentedex.v3x.meeting.bo;

import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.io.Serializable;

/**
 * A meeting as a list shows it: the meeting, whether the current user may open it, his reply and
 * whether it has attachments; a delayed meeting is only its id and state.
 */
public class Meeting implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Integer state;
	private MtMeeting mtMeeting;
	private boolean canView;
	private int replyState;
	private boolean hasAttsFlag;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public MtMeeting getMtMeeting() {
		return mtMeeting;
	}

	public void setMtMeeting(MtMeeting mtMeeting) {
		this.mtMeeting = mtMeeting;
	}

	public boolean isCanView() {
		return canView;
	}

	public void setCanView(boolean canView) {
		this.canView = canView;
	}

	public int getReplyState() {
		return replyState;
	}

	public void setReplyState(int replyState) {
		this.replyState = replyState;
	}

	public boolean isHasAttsFlag() {
		return hasAttsFlag;
	}

	public void setHasAttsFlag(boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}
}
