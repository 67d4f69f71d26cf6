/*
 * Pushes concurrent-post changes to S2S. Add sends type 1 and delete sends type 3. Both load the
 * member on the relationship's source side and rebuild that member's full user-post list through
 * S2SManager. They send it only when it is not empty. The switch check and the stop-flag reset
 * come first, as in the other listeners.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.ctp.organization.event.AddConCurrentPostEvent;
import com.rentedex.ctp.organization.event.DeleteConCurrentPostEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConCurrentPostEventListener {
	private static final Log log = LogFactory.getLog(ConCurrentPostEventListener.class);
	private S2SManager s2sManager;
	private OrgManager orgManager;
	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager){
		this.s2sManager = s2sManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	// 同步类型：1 新增，3 删除
	@ListenEvent(event = AddConCurrentPostEvent.class, async = true)
	public void listenEventAddConCurrentPost(AddConCurrentPostEvent event) {
		conCurrentPostSynchronous(event.getRel(),1);
    }
	
	@ListenEvent(event = DeleteConCurrentPostEvent.class, async = true)
	public void listenEventDeleteConCurrentPost(DeleteConCurrentPostEvent event) {
		conCurrentPostSynchronous(event.getRel(),3);
    }
	
	/**
	 * A null relationship is ignored, and no sync or flag reset happens.
	 */
	public void conCurrentPostSynchronous(V3xOrgRelationship ship,int type){
		try{
			if(ship != null){
				boolean isSaveLog = false;
				if(s2sUtil.getSynSwitch()){
					isSaveLog = true;
				}
				s2sUtil.setStopSyn("0");
				// The member is looked up from the relationship's source id. getMemberById may
				// throw BusinessException, which is handled below.
				V3xOrgMember member = orgManager.getMemberById(ship.getSourceId());
				// The whole post list for this member is sent, not just the one relationship from
				// the event.
				List<UserPostEntity> entityList = s2sManager.getSynchronousUserPost(member);
				if (CollectionUtils.isNotEmpty(entityList)) {
					s2sManager.SynchronousUserPost(entityList,type,isSaveLog);
				} 
			}
		} catch (BusinessException e) {
			// Only BusinessException is caught here. Any other exception leaves the handler
			// unlogged by this class.
			log.error("S2S同步兼职异常：",e);
		}
	}
	
}
