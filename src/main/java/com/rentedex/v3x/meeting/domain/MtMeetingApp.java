package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.meeting.domain.base.BaseMtMeeting;

/**
 * An application for a meeting, sent to the approvers (approves, "Member|id,..." as the people
 * selector posts them). Its approveState, as the lists of MeetingNavigationEnum.MeetingAppListState
 * read it: 0 draft, 10 sent and waiting, 50 being approved (some agreed), 20 approved, 30 not
 * approved; the lists count 40 with the drafts (an application taken back) and 60 with the
 * approved. approvesNames and attachmentsFlag are for the form and not stored.
 */
public class MtMeetingApp extends BaseMtMeeting {

	private static final long serialVersionUID = 1L;

	private Integer approveState;
	private String approves;
	private String approvesNames;
	private boolean attachmentsFlag;

	public Integer getApproveState() {
		return approveState;
	}

	public void setApproveState(Integer approveState) {
		this.approveState = approveState;
	}

	public String getApproves() {
		return approves;
	}

	public void setApproves(String approves) {
		this.approves = approves;
	}

	public String getApprovesNames() {
		return approvesNames;
	}

	public void setApprovesNames(String approvesNames) {
		this.approvesNames = approvesNames;
	}

	public boolean isAttachmentsFlag() {
		return attachmentsFlag;
	}

	public void setAttachmentsFlag(boolean attachmentsFlag) {
		this.attachmentsFlag = attachmentsFlag;
	}
}
