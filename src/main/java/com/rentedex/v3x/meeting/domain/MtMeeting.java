package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.meeting.domain.base.BaseMtMeeting;

import java.util.Date;

/**
 * A meeting. Beside the fields it shares with the application (BaseMtMeeting) it holds its place
 * (a room of the room booking, or a place written in), the state of the room booking (0 waiting
 * for the room administrator, 1 booked, 2 refused, -1 and -2 without a room), the state of its
 * summary (recordState, recordId) and, for a meeting of a series, the periodicity it belongs to.
 * State: 10 not begun, 20 begun, 30 over, 40 and 50 of a series not shown yet, -10 filed.
 * roomName, resourcesName, proxy, subState, isImpart and businessType are filled for a list and
 * not stored.
 */
public class MtMeeting extends BaseMtMeeting {

	private static final long serialVersionUID = 1L;

	private String meetPlace;
	private Long room;
	private Integer roomState;
	private Integer recordState;
	private Long recordId;
	private String isDelete;
	private String isEdit;
	private String impart;
	private Long periodicityInfoId;
	private Long periodicityInfoId2;
	private String singleModifyDate;
	private Boolean isFirstNotDisplay;
	private String roomName;
	private String resourcesName;
	private Long meetingId;
	private boolean isSendMessage;
	private boolean isNotCreate;
	private boolean proxy;
	private Long proxyId;
	private Integer subState;
	private boolean isImpart;
	private int businessType;

	public String getMeetPlace() {
		return meetPlace;
	}

	public void setMeetPlace(String meetPlace) {
		this.meetPlace = meetPlace;
	}

	public Long getRoom() {
		return room;
	}

	public void setRoom(Long room) {
		this.room = room;
	}

	public Integer getRoomState() {
		return roomState;
	}

	public void setRoomState(Integer roomState) {
		this.roomState = roomState;
	}

	public Integer getRecordState() {
		return recordState;
	}

	public void setRecordState(Integer recordState) {
		this.recordState = recordState;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}

	public String getImpart() {
		return impart;
	}

	public void setImpart(String impart) {
		this.impart = impart;
	}

	public Long getPeriodicityInfoId() {
		return periodicityInfoId;
	}

	public void setPeriodicityInfoId(Long periodicityInfoId) {
		this.periodicityInfoId = periodicityInfoId;
	}

	public Long getPeriodicityInfoId2() {
		return periodicityInfoId2;
	}

	public void setPeriodicityInfoId2(Long periodicityInfoId2) {
		this.periodicityInfoId2 = periodicityInfoId2;
	}

	public String getSingleModifyDate() {
		return singleModifyDate;
	}

	public void setSingleModifyDate(String singleModifyDate) {
		this.singleModifyDate = singleModifyDate;
	}

	public Boolean getIsFirstNotDisplay() {
		return isFirstNotDisplay;
	}

	public void setIsFirstNotDisplay(Boolean isFirstNotDisplay) {
		this.isFirstNotDisplay = isFirstNotDisplay;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getResourcesName() {
		return resourcesName;
	}

	public void setResourcesName(String resourcesName) {
		this.resourcesName = resourcesName;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public boolean getIsSendMessage() {
		return isSendMessage;
	}

	public void setIsSendMessage(boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}

	public boolean getIsNotCreate() {
		return isNotCreate;
	}

	public void setIsNotCreate(boolean isNotCreate) {
		this.isNotCreate = isNotCreate;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public Long getProxyId() {
		return proxyId;
	}

	public void setProxyId(Long proxyId) {
		this.proxyId = proxyId;
	}

	public Integer getSubState() {
		return subState;
	}

	public void setSubState(Integer subState) {
		this.subState = subState;
	}

	public boolean getIsImpart() {
		return isImpart;
	}

	public void setIsImpart(boolean isImpart) {
		this.isImpart = isImpart;
	}

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public void setRoom(long room) {
		this.room = room;
	}

	/** Fills the columns of MtMeetingDao.selectMtMeeting, in their order. */
	public void make(Object[] o) {
		int n = 0;
		setId((Long) o[n++]);
		setTitle((String) o[n++]);
		setMeetingType((String) o[n++]);
		setMeetingTypeId((Long) o[n++]);
		setEmceeId((Long) o[n++]);
		setRecorderId((Long) o[n++]);
		setBeginDate((Date) o[n++]);
		setEndDate((Date) o[n++]);
		setCreateDate((Date) o[n++]);
		setCreateUser((Long) o[n++]);
		setRemindFlag((Boolean) o[n++]);
		setBeforeTime((Integer) o[n++]);
		setDataFormat((String) o[n++]);
		setHasAttachments(Boolean.TRUE.equals(o[n++]));
		setState((Integer) o[n++]);
		setRoom((Long) o[n++]);
		setRoomState((Integer) o[n++]);
		setRecordState((Integer) o[n++]);
		setRecordId((Long) o[n++]);
		setExt1((String) o[n++]);
		setExt2((String) o[n++]);
		setExt3((String) o[n++]);
		setIsDelete((String) o[n++]);
		setIsEdit((String) o[n++]);
		setAccountId((Long) o[n++]);
	}

	/**
	 * Fills the columns of MeetingDao.selectMeeting (the place after the state, the periodicity at
	 * the end) and answers the index of the first column after them.
	 */
	public int makeMeeting(Object[] o) {
		int n = 0;
		setId((Long) o[n++]);
		setTitle((String) o[n++]);
		setMeetingType((String) o[n++]);
		setMeetingTypeId((Long) o[n++]);
		setEmceeId((Long) o[n++]);
		setRecorderId((Long) o[n++]);
		setBeginDate((Date) o[n++]);
		setEndDate((Date) o[n++]);
		setCreateDate((Date) o[n++]);
		setCreateUser((Long) o[n++]);
		setRemindFlag((Boolean) o[n++]);
		setBeforeTime((Integer) o[n++]);
		setDataFormat((String) o[n++]);
		setHasAttachments(Boolean.TRUE.equals(o[n++]));
		setState((Integer) o[n++]);
		setMeetPlace((String) o[n++]);
		setRoom((Long) o[n++]);
		setRoomState((Integer) o[n++]);
		setRecordState((Integer) o[n++]);
		setRecordId((Long) o[n++]);
		setExt1((String) o[n++]);
		setExt2((String) o[n++]);
		setExt3((String) o[n++]);
		setIsDelete((String) o[n++]);
		setIsEdit((String) o[n++]);
		setAccountId((Long) o[n++]);
		setPeriodicityInfoId((Long) o[n++]);
		return n;
	}

	/** Fills id, title, begin, end, conferees, emcee, recorder, account and creator (the collision checks). */
	public void makeByMtCollide(Object[] o) {
		int n = 0;
		setId((Long) o[n++]);
		setTitle((String) o[n++]);
		setBeginDate((Date) o[n++]);
		setEndDate((Date) o[n++]);
		setConferees((String) o[n++]);
		setEmceeId((Long) o[n++]);
		setRecorderId((Long) o[n++]);
		setAccountId((Long) o[n++]);
		setCreateUser((Long) o[n++]);
	}
}
