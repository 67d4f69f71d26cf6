/*
 * Looks up meeting summaries by state and lists the members counted as attending a meeting. The
 * summary query turns the caller's "state" string into an integer list and hands the same
 * condition map to the summary DAO. The attendee query walks the meeting's affairs and resolves
 * each qualifying member through the organization manager. The DAO, affair manager and org manager
 * are all injected through setters and must be set before either query is called.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.meeting.dao.MeetingSummaryDao;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class MeetingSummaryManagerImpl implements MeetingSummaryManager {

	private MeetingSummaryDao meetingSummaryDao;
	private AffairManager affairManager;
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	/**
	 * "state" is a comma-separated list of summary states and defaults to published. A blank
	 * string gives an empty state list, and non-numeric parts throw NumberFormatException. The
	 * caller's map is changed: "stateList" is written into it.
	 */
	public List<MtSummary> findMeetingSummaryList(int type, HashMap<String, Object> condition) {
		List<Integer> stateList = new ArrayList<Integer>();
		// With no "state" key the published state alone is used; a value such as "10,20" becomes
		// [10, 20] below.
		String state =  condition.get("state") == null ? String.valueOf(MtSummary.SUMMARY_STATE_PUBLISH) : (String)condition.get("state");
    	if(Strings.isNotBlank(state)){
    		String[] states = state.split(",");
    		if(states != null && states.length > 0){
    			for(int i = 0; i < states.length; i++){
    				stateList.add(Integer.parseInt(states[i]));
    			}
    		}
    	}
    	
    	condition.put("stateList", stateList);
		// The DAO gets the whole caller map, so it sees "stateList" plus any other keys the caller
		// supplied.
		return meetingSummaryDao.findMeetingSummaryList(type, condition);
	}

	public void setMeetingSummaryDao(MeetingSummaryDao meetingSummaryDao) {
		this.meetingSummaryDao = meetingSummaryDao;
	}

	@Override
	public List<V3xOrgEntity> findRealConferees(Long meetingId) throws Exception {
		List<CtpAffair> affairs = affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.meeting,meetingId);
		// Stays null when the meeting has no affairs, so callers get null there but an empty list
		// when affairs exist and none qualify.
		List<V3xOrgEntity> entities = null;
		if(CollectionUtils.isNotEmpty(affairs)){
			entities = new ArrayList<V3xOrgEntity>();
			for (CtpAffair affair : affairs) {
				// Affairs with the "inform" node policy are skipped. Only members whose affair
				// sub-state is pending-join are returned.
				if (!"inform".equals(affair.getNodePolicy())) {
					if(affair.getSubState() == SubStateEnum.meeting_pending_join.key()){
						// Each qualifying affair's member id is looked up as a member entity, and
						// the result is added as returned.
						V3xOrgEntity entity = orgManager.getEntityById(V3xOrgMember.class, affair.getMemberId());
						entities.add(entity);
					}
				}
				
			}
		}
		return entities;
	}
}
