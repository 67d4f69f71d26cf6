/*
 * Listens for collaboration team events and holds the logic that pushes a team and its member ids
 * to the S2S manager. The three event handlers have empty bodies, so teamSynchronous runs only
 * when called directly. It resolves members through OrgManager, builds one group entity and sends
 * it with the given operation code: 1 add, 2 member change, 3 delete, as SynchronousGroup
 * documents.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.ctp.organization.event.AddTeamEvent;
import com.rentedex.ctp.organization.event.DeleteTeamEvent;
import com.rentedex.ctp.organization.event.UpdateTeamEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 协作组事件监听器
 */
public class TeamEventListener {

	private static final Log log = LogFactory.getLog(TeamEventListener.class);

	private S2SManager s2sManager;
	
	private OrgManager orgManager;

	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	
	/**
	 * 新建协作组添加协作组事件  (没有做)
	 * @param event
	 */
	@ListenEvent(event = com.rentedex.ctp.organization.event.AddTeamEvent.class, async = true)
    public void listenEventAddTeam(com.rentedex.ctp.organization.event.AddTeamEvent event) {
    }
	/**
	 * 修改协作组更新协作组事件  (没有做)
	 * @param event
	 */
	@ListenEvent(event = com.rentedex.ctp.organization.event.UpdateTeamEvent.class, async = true)
    public void listenEventUpdateTeam(com.rentedex.ctp.organization.event.UpdateTeamEvent event) {
    }
	/**
	 * 删除协作组删除协作组事件  (没有做)
	 * @param event
	 */
	@ListenEvent(event = com.rentedex.ctp.organization.event.DeleteTeamEvent.class, async = true)
    public void listenEventDeleteTeam(com.rentedex.ctp.organization.event.DeleteTeamEvent event) {
    }
	
	public void teamSynchronous(V3xOrgTeam v3xOrgTeam,int type) {
		try {
			List<GroupEntity> groupEntityList = new ArrayList<GroupEntity>();
			// Teams whose type is 1 are skipped entirely, and nothing is built or sent.
			if(v3xOrgTeam.getType()!=1) {
				List<Long> userIdList = new ArrayList<Long>();
				// Members of all four roles are appended onto the list returned for leaders, in
				// the order leader, member, relative, supervisor. Nobody is de-duplicated, so a
				// person holding two roles puts the same id into userIdList twice.
				List<V3xOrgMember> teamleaderList = orgManager.getTeamMember(v3xOrgTeam.getId(), V3xOrgTeam.TEAM_LEADER);
	    		List<V3xOrgMember> teammemberList = orgManager.getTeamMember(v3xOrgTeam.getId(), V3xOrgTeam.TEAM_MEMBER);
	    		teamleaderList.addAll(teammemberList);
	    		List<V3xOrgMember> teamrelativeList = orgManager.getTeamMember(v3xOrgTeam.getId(), V3xOrgTeam.TEAM_RELATIVE);
	    		teamleaderList.addAll(teamrelativeList);
	    		List<V3xOrgMember> teamsupervisorList = orgManager.getTeamMember(v3xOrgTeam.getId(), V3xOrgTeam.TEAM_SUPERVISOR);
	    		teamleaderList.addAll(teamsupervisorList);
	    		if(CollectionUtils.isNotEmpty(teamleaderList)) {
	    			for(V3xOrgMember v3xOrgMember : teamleaderList) {
	    				userIdList.add(v3xOrgMember.getId());
	    			}
	    		}
				// The team is sent even when no members were found, in which case it carries an
				// empty id list.
				groupEntityList.add(ToEntity.groupEntity(v3xOrgTeam, userIdList));
				if(CollectionUtils.isNotEmpty(groupEntityList)) {
					boolean isSaveLog = false;
					// The save-log flag mirrors the sync switch, and the stop flag is reset to "0"
					// before SynchronousGroup runs. Any exception, such as one from a null team,
					// is caught and logged.
					if(s2sUtil.getSynSwitch()){
						isSaveLog = true;
					}
					s2sUtil.setStopSyn("0");
					s2sManager.SynchronousGroup(groupEntityList, type, isSaveLog);
				}
			}
		} catch (Exception e) {
			log.error("",e);
		}
	}

}
