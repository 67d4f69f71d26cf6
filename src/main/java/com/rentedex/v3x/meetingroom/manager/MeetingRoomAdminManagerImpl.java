/*
 * Builds HQL over MAdminSetting, whose composite id holds adminModel, admin and mngdepId, and runs
 * it through DBAgent with named parameters.
 */
package com.rentedex.v3x.meetingroom.manager;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.office.admin.domain.MAdminSetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The administrators of the meeting rooms, through DBAgent (entity MAdminSetting). */
public class MeetingRoomAdminManagerImpl implements MeetingRoomAdminManager {

	@SuppressWarnings("unchecked")
	public List<MAdminSetting> findAdminSetting(String adminModel, Long accountId, Long admin, String mngdepId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("adminModel", adminModel);
		params.put("accountId", accountId);
		StringBuilder hql = new StringBuilder("from MAdminSetting s where s.id.adminModel=:adminModel and s.accountId=:accountId");
		// A null admin or mngdepId leaves that filter out, so passing both as null returns every
		// setting of the model in the account.
		if (admin != null) {
			hql.append(" and s.id.admin=:admin");
			params.put("admin", admin);
		}
		if (mngdepId != null) {
			hql.append(" and s.id.mngdepId=:mngdepId");
			params.put("mngdepId", mngdepId);
		}
		return DBAgent.find(hql.toString(), params);
	}

	public void updateAdminSetting(MAdminSetting setting) {
		DBAgent.update(setting);
	}

	public boolean checkAdmin(Long memberId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("admin", memberId);
		// exists answers true once any setting of this member for the meeting administration model
		// is found, whichever account it belongs to.
		params.put("adminModel", MeetingNavigationEnum.MEETING_ADMIN_MODEL);
		return DBAgent.exists("from MAdminSetting s where s.id.admin=:admin and s.id.adminModel=:adminModel", params);
	}
}
