package com.rentedex.v3x.meetingroom.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.meetingroom.domain.MeetingRoomApp;

/**
 * The meeting rooms and their bookings (MeetingRoomApp, approved by the room's administrator) and
 * the times the meetings hold them (MeetingRoomRecord).
 */
public interface MeetingRoomManager {

	public MeetingRoom getRoom(Long roomId);

	/** The administrator of the room (who approves its bookings). */
	public long getMeetingRoomPerId(long roomId);

	/** Whether the current member administers a room (or holds the room administrator's role). */
	public boolean checkAdmin();

	public MeetingRoomApp getRoomApp(Long appId);

	/** The booking of the meeting, or null. */
	public MeetingRoomApp findMtRoomAppByMeetingId(Long meetingId);

	/** The booking of the room for the meeting, or null. */
	public MeetingRoomApp getRoomAppByRoomId(long roomId, Long meetingId);

	/**
	 * Stores a booking; one that waits for the room's administrator (status 0) gives him an
	 * affair of it and, when asked, a message.
	 */
	public void addRoomApp(MeetingRoomApp app, User user, boolean toSendMsg) throws BusinessException;

	public void updateRoomApp(MeetingRoomApp app);

	/** Deletes the booking and the times it holds. */
	public void deleteRoomAppById(long appId, Long meetingId);

	/** Writes the time the meeting holds the room (from, to in milliseconds) for the booking. */
	public void execMeeting(Long meetingId, long roomId, Long appId, long beginTime, long endTime);

	/** Points the times of the booking at the meeting and the room. */
	public void updateRoomRecordByAppIdAndRoomId(Long meetingId, Long appId, Long roomId);

	/** Drops the room bookings of the meeting and the times they hold. */
	public void execCancelMeeting(Long meetingId);

	/**
	 * The administrator's answer to a booking: perm "1" approves it, "2" refuses it (the meeting's
	 * room state becomes 1 or 2), with his description; his affair of it is done, and with isSendMsg
	 * "1" the applicant gets a message of it.
	 */
	public void transExecPerm(String appId, String meetingId, String perm, String description, String isSendMsg, String periodicityInfoId,
			String roomAppBeginDate, String roomAppEndDate) throws BusinessException;
}
