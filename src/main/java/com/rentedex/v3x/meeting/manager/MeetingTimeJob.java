package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.util.Constants;

import java.sql.Timestamp;
import java.util.Map;

/**
 * The timer of a meeting (bean meetingTimeJob), run at its begin and at its end with the
 * parameters meetingId and actionFlag (Constants.TASK_TYPE): at the begin a meeting not begun (10)
 * begins (20); at the end a meeting not over is over (30), waits for its summary (recordState 1)
 * and the affairs of its people are done.
 */
public class MeetingTimeJob implements QuartzJob {

	private MtMeetingManager mtMeetingManager;
	private AffairManager affairManager;

	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void execute(Map<String, String> parameters) {
		MtMeeting meeting = mtMeetingManager.getByMtId(Long.valueOf(parameters.get("meetingId")));
		if (meeting == null || meeting.getState() == null) {
			return;
		}
		String action = parameters.get("actionFlag");
		if (Constants.TASK_TYPE.update2Start.getActionFlag().equals(action)) {
			if (meeting.getState() == 10) {
				meeting.setState(20);
				mtMeetingManager.update(meeting);
			}
		} else if (Constants.TASK_TYPE.clearResources.getActionFlag().equals(action)) {
			if (meeting.getState() == 10 || meeting.getState() == 20) {
				meeting.setState(30);
				if (meeting.getRecordState() == null || meeting.getRecordState() == 0) {
					meeting.setRecordState(1);
				}
				mtMeetingManager.update(meeting);
			}
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (CtpAffair affair : affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.meeting, meeting.getId())) {
				int state = affair.getState() == null ? 0 : affair.getState();
				if (state == StateEnum.col_pending.key() || state == StateEnum.mt_attend.key() || state == StateEnum.mt_unAttend.key()) {
					affair.setState(StateEnum.col_done.key());
					affair.setCompleteTime(now);
					affairManager.updateAffair(affair);
				}
			}
		}
	}
}
