/*
 * Stores rooms, bookings (MeetingRoomApp) and occupied spans (MeetingRoomRecord) through DBAgent,
 * and ties bookings to the affair and message services. addRoomApp saves a booking and, for status
 * 0, gives the room administrator a pending affair. transExecPerm then sets the answer, mirrors it
 * on the meeting's roomState, closes those affairs and may message the applicant. execMeeting
 * writes the span keyed by the booking id. checkAdmin and transExecPerm read the current user from
 * CurrentUser.
 */
package com.rentedex.v3x.meetingroom.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.meetingroom.domain.MeetingRoomApp;
import com.rentedex.v3x.meetingroom.domain.MeetingRoomRecord;
import com.rentedex.v3x.meetingroom.util.Constants;
import com.rentedex.v3x.meetingroom.util.MeetingRoomMsgHelper;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** The meeting rooms, their bookings and the times the meetings hold them, through DBAgent. */
public class MeetingRoomManagerImpl implements MeetingRoomManager {

	private static final Log log = LogFactory.getLog(MeetingRoomManagerImpl.class);

	private AffairManager affairManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public MeetingRoom getRoom(Long roomId) {
		return roomId == null ? null : (MeetingRoom) DBAgent.get(MeetingRoom.class, roomId);
	}

	/**
	 * Returns -1 when the room is missing or has no administrator, so callers get a sentinel
	 * instead of null.
	 */
	public long getMeetingRoomPerId(long roomId) {
		MeetingRoom room = getRoom(roomId);
		return room == null || room.getPerId() == null ? -1L : room.getPerId();
	}

	/**
	 * Owning any room as perId makes the member an administrator without a role lookup. Otherwise
	 * the MeetingRoomAdmin role is checked in the login account, and a lookup error counts as
	 * false.
	 */
	public boolean checkAdmin() {
		User user = CurrentUser.get();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("perId", user.getId());
		if (DBAgent.exists("from MeetingRoom r where r.perId=:perId", params)) {
			return true;
		}
		try {
			return orgManager.isRole(user.getId(), OrgConstants.Role_NAME.MeetingRoomAdmin.name(), user.getLoginAccount());
		} catch (BusinessException e) {
			log.error("", e);
			return false;
		}
	}

	public MeetingRoomApp getRoomApp(Long appId) {
		return appId == null ? null : (MeetingRoomApp) DBAgent.get(MeetingRoomApp.class, appId);
	}

	public MeetingRoomApp findMtRoomAppByMeetingId(Long meetingId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("meetingId", meetingId);
		// Sorted newest first by appDatetime, so with several bookings for the meeting, first
		// returns the latest one.
		return first(DBAgent.find("from MeetingRoomApp a where a.meeting.id=:meetingId order by a.appDatetime desc", params));
	}

	public MeetingRoomApp getRoomAppByRoomId(long roomId, Long meetingId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("roomId", roomId);
		params.put("meetingId", meetingId);
		return first(DBAgent.find("from MeetingRoomApp a where a.meetingRoom.id=:roomId and a.meeting.id=:meetingId", params));
	}

	private static MeetingRoomApp first(List<?> apps) {
		return apps.isEmpty() ? null : (MeetingRoomApp) apps.get(0);
	}

	public void addRoomApp(MeetingRoomApp app, User user, boolean toSendMsg) throws BusinessException {
		app.setIdIfNew();
		DBAgent.save(app);
		// The null checks come before unboxing status and before reading the administrator. A
		// booking with any other status, or a room without perId, is saved with no affair and no
		// message.
		if (app.getStatus() != null && app.getStatus() == Constants.STATUS_WAIT && app.getMeetingRoom() != null && app.getMeetingRoom().getPerId() != null) {
			CtpAffair affair = new CtpAffair();
			Timestamp now = new Timestamp(System.currentTimeMillis());
			affair.setNewId();
			affair.setApp(ApplicationCategoryEnum.meetingroom);
			affair.setSubApp(ApplicationSubCategoryEnum.meetingRoomAudit);
			affair.setObjectId(app.getId());
			affair.setSubject(app.getDescription());
			// The pending affair goes to the room's administrator, with the booker as sender and
			// the booking id as objectId. transExecPerm finds it again through that objectId.
			affair.setMemberId(app.getMeetingRoom().getPerId());
			affair.setSenderId(user.getId());
			affair.setState(StateEnum.col_pending.key());
			affair.setSubState(SubStateEnum.col_pending_unRead.key());
			affair.setCreateDate(now);
			affair.setReceiveTime(now);
			affair.setDelete(false);
			affairManager.saveAffairs(Collections.singletonList(affair));
			if (toSendMsg) {
				MeetingRoomMsgHelper.sendMessage(app, userMessageManager);
			}
		}
	}

	public void updateRoomApp(MeetingRoomApp app) {
		DBAgent.update(app);
	}

	public void deleteRoomAppById(long appId, Long meetingId) {
		DBAgent.bulkUpdate("delete from MeetingRoomRecord r where r.appId=?", appId);
		DBAgent.bulkUpdate("delete from MeetingRoomApp a where a.id=?", appId);
	}

	public void execMeeting(Long meetingId, long roomId, Long appId, long beginTime, long endTime) {
		// Earlier spans of the booking are deleted first, so calling this again for the same appId
		// replaces the span instead of adding a second one. For example, beginTime 0 and endTime
		// 3600000 give a one-hour span starting at the epoch.
		DBAgent.bulkUpdate("delete from MeetingRoomRecord r where r.appId=?", appId);
		MeetingRoomRecord record = new MeetingRoomRecord();
		record.setNewId();
		record.setMeetingRoom(getRoom(roomId));
		record.setMeeting((MtMeeting) DBAgent.get(MtMeeting.class, meetingId));
		record.setAppId(appId);
		record.setStartDatetime(new Date(beginTime));
		record.setEndDatetime(new Date(endTime));
		DBAgent.save(record);
	}

	public void updateRoomRecordByAppIdAndRoomId(Long meetingId, Long appId, Long roomId) {
		DBAgent.bulkUpdate("update MeetingRoomRecord r set r.meeting.id=?, r.meetingRoom.id=? where r.appId=?", meetingId, roomId, appId);
	}

	public void execCancelMeeting(Long meetingId) {
		// Both deletes match by meeting, so every booking of the meeting and all their spans go.
		// deleteRoomAppById, by contrast, drops a single booking.
		DBAgent.bulkUpdate("delete from MeetingRoomRecord r where r.meeting.id=?", meetingId);
		DBAgent.bulkUpdate("delete from MeetingRoomApp a where a.meeting.id=?", meetingId);
	}

	public void transExecPerm(String appId, String meetingId, String perm, String description, String isSendMsg, String periodicityInfoId,
			String roomAppBeginDate, String roomAppEndDate) throws BusinessException {
		MeetingRoomApp app = getRoomApp(Long.valueOf(appId));
		if (app == null) {
			return;
		}
		// perm must be a decimal integer or parseInt throws NumberFormatException; appId likewise
		// goes through Long.valueOf.
		int status = Integer.parseInt(perm);
		app.setStatus(status);
		// A blank description keeps the applicant's text, which is then used in the message.
		if (Strings.isNotBlank(description)) {
			app.setDescription(description);
		}
		DBAgent.update(app);
		MtMeeting meeting = app.getMeeting();
		if (meeting != null) {
			// Only perm 1 yields roomState 1; every other value, including 0 or 3, yields 2.
			meeting.setRoomState(status == 1 ? 1 : 2);
			DBAgent.update(meeting);
		}
		// Closes every meetingroom affair whose objectId is this booking and stamps the completion
		// time on each.
		for (CtpAffair affair : affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.meetingroom, app.getId())) {
			affair.setState(StateEnum.col_done.key());
			affair.setCompleteTime(new Timestamp(System.currentTimeMillis()));
			affairManager.updateAffair(affair);
		}
		if ("1".equals(isSendMsg)) {
			User user = CurrentUser.get();
			// The status number itself is passed as a message argument, and a blank description
			// becomes an empty string. The sender is the current user and the receiver is the
			// applicant perId.
			MessageContent content = MessageContent.get("mr.label.perm.result", user.getName(), status, app.getMeetingRoom().getName(),
					Strings.isBlank(app.getDescription()) ? "" : app.getDescription());
			content.setResource("com.rentedex.v3x.meetingroom.resources.i18n.MeetingRoomResources");
			userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.meetingroom, user.getId(), MessageReceiver.get(app.getId(), app.getPerId()));
		}
	}
}
