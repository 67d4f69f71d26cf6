/*
 * Plain bean for one room booking. MeetingRoomManagerImpl saves it in addRoomApp, where status and
 * meetingRoom decide whether the room's administrator gets a pending affair, and rewrites status
 * and description in transExecPerm. Its id is the value MeetingRoomRecord.appId holds.
 */
package com.rentedex.v3x.meetingroom.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.Date;

/**
 * A booking of a meeting room for a meeting: who asked (perId) for which department, when it was
 * asked and for what time, its status (0 waiting for the room administrator, 1 approved, 2 refused,
 * 3 kept with a meeting not sent yet).
 */
public class MeetingRoomApp extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The booked room. Its perId is the member who receives the pending affair when status is 0,
	 * and its name goes into the approval message.
	 */
	private MeetingRoom meetingRoom;
	private MtMeeting meeting;
	/**
	 * The applicant, to whom transExecPerm sends the result message.
	 */
	private Long perId;
	private Long departmentId;
	private Date appDatetime;
	private Date startDatetime;
	private Date endDatetime;
	private String description;
	/**
	 * Boxed, so it may be null. addRoomApp creates an affair only when it is non-null and equals
	 * 0, and transExecPerm overwrites it with the parsed perm.
	 */
	private Integer status;
	private Boolean isFirstNotDisplay;

	public MeetingRoom getMeetingRoom() {
		return meetingRoom;
	}

	public void setMeetingRoom(MeetingRoom meetingRoom) {
		this.meetingRoom = meetingRoom;
	}

	public MtMeeting getMeeting() {
		return meeting;
	}

	public void setMeeting(MtMeeting meeting) {
		this.meeting = meeting;
	}

	public Long getPerId() {
		return perId;
	}

	public void setPerId(Long perId) {
		this.perId = perId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Date getAppDatetime() {
		return appDatetime;
	}

	public void setAppDatetime(Date appDatetime) {
		this.appDatetime = appDatetime;
	}

	public Date getStartDatetime() {
		return startDatetime;
	}

	public void setStartDatetime(Date startDatetime) {
		this.startDatetime = startDatetime;
	}

	public Date getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsFirstNotDisplay() {
		return isFirstNotDisplay;
	}

	public void setIsFirstNotDisplay(Boolean isFirstNotDisplay) {
		this.isFirstNotDisplay = isFirstNotDisplay;
	}
}
