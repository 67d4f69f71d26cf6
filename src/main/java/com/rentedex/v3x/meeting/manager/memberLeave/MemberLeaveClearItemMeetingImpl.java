/*
 * Lists the hand-over items a departing member holds in meetings. getItems asks the injected
 * meetingRoomAdminManager whether the member is a meeting-room admin and, if so, returns the
 * localized role name; otherwise it returns an empty list. The manager must be set through the
 * setter before getItems runs.
 */
package com.rentedex.v3x.meeting.manager.memberLeave;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomAdminManager;

import java.util.ArrayList;
import java.util.List;

public class MemberLeaveClearItemMeetingImpl implements MemberLeaveClearItemInterface {
	
	private MeetingRoomAdminManager meetingRoomAdminManager;

	public void setMeetingRoomAdminManager(
			MeetingRoomAdminManager meetingRoomAdminManager) {
		this.meetingRoomAdminManager = meetingRoomAdminManager;
	}

	public List<String> getItems(long memberId) throws BusinessException {
		List<String> result = new ArrayList<String>();
		if (meetingRoomAdminManager.checkAdmin(memberId)) {
			result.add(ResourceUtil.getString("sys.role.rolename.UnitsMeetingAdmin"));
		}
		return result;
	}

	@Override
	public Integer getSortId() {
		return 6;
	}

	@Override
	public Type getType() {
		return Type.HandItem;
	}

}
