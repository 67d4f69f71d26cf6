/*
 * Checks whether a user has the meeting-leader right by passing the user id, prefixed with
 * "Member|", to MtMeetingManager. It returns true only when the answer is exactly "true"; null or
 * any other text gives false.
 */
package com.rentedex.v3x.meeting.util;

import com.rentedex.v3x.meeting.manager.MtMeetingManager;

public class MeetingSecurityChecker {
	
	/**
	 * 判断用户是否有会议领导角色
	 * ----------------------------------------
	 *     是：true
	 *     否：false
	 * ----------------------------------------
	 * @param userId
	 * @return
	 */
	public static final boolean hasMeetingLeaderRight(MtMeetingManager mtMeetingManager, Long accountId, Long userId, String mtRightType) {
		String result = mtMeetingManager.hasMeetingLeaderRight(accountId, "Member|" + userId.toString(), mtRightType);
		if("true".equals(result)) {
			return true;
		}
		else {
			return false;
		}
	}
}
