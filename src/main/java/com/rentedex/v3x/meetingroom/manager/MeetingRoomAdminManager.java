package com.rentedex.v3x.meetingroom.manager;

import com.rentedex.v3x.office.admin.domain.MAdminSetting;

import java.util.List;

/** The administrators of the meeting rooms (office administrator settings of the model "00001"). */
public interface MeetingRoomAdminManager {

	/** The settings of the model in the account, narrowed to an administrator and a managed department where given. */
	public List<MAdminSetting> findAdminSetting(String adminModel, Long accountId, Long admin, String mngdepId);

	public void updateAdminSetting(MAdminSetting setting);

	/** Whether the member administers meeting rooms. */
	public boolean checkAdmin(Long memberId);
}
