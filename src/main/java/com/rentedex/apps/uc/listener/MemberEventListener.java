/*
 * Pushes member changes to S2SManager when add, update, delete and password-change events arrive,
 * each handled asynchronously. Add, update and delete all go through memberSynchronous with type
 * 1, 2 or 3, while a password change builds only a principal entity. Each push reads the sync
 * switch from S2SUtil to decide whether the manager saves a log, and sets the shared stop flag to
 * "0" before sending. Exceptions raised inside a push are logged, not rethrown.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemberEventListener {
	private static final Log log = LogFactory.getLog(MemberEventListener.class);
	/**
	 * Both collaborators are injected through the setters below and must be set before any event
	 * arrives; a missing one makes each push fail with an exception that is only logged.
	 */
	private S2SManager s2sManager;
	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager){
		this.s2sManager = s2sManager;
	}
	
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	// 同步类型：1 新增，2 修改，3 删除
	@ListenEvent(event = AddMemberEvent.class, async = true)
	public void listenEventAddMember(AddMemberEvent event) {
		// Batch adds are skipped here because BatchMemberEventListener sends them together.
		if(!event.isBatch()){
			memberSynchronous(event.getMember(),1);
		}
    }
	
	@ListenEvent(event = UpdateMemberEvent.class, async = true)
	public void listenEventUpdateMember(UpdateMemberEvent event) {
		// Update and delete are not filtered by the batch flag, so each such event is pushed one
		// member at a time.
		memberSynchronous(event.getMember(),2);
    }
	
	@ListenEvent(event = DeleteMemberEvent.class, async = true)
	public void listenEventDeleteMember(DeleteMemberEvent event) {
		memberSynchronous(event.getMember(),3);
    }
	
	@ListenEvent(event = ChangePwdEvent.class, async = true)
	public void listenEventUpdatePwd(ChangePwdEvent event) {
		try {
			// Admin members are never pushed. A password change sends only the principal, always
			// as type 2 update.
			if(!event.getMember().getIsAdmin()){
				boolean isSaveLog = false;
				// isSaveLog just mirrors the switch: it is true exactly when getSynSwitch returns
				// true.
				if(s2sUtil.getSynSwitch()){
					isSaveLog = true;
				}
				// The stop flag is shared S2SUtil state and is overwritten with "0" on every push,
				// whatever value an earlier caller left.
				s2sUtil.setStopSyn("0");
				List<PrincipalEntity> listPrincipalEntity = new ArrayList<PrincipalEntity>();
				listPrincipalEntity.add(ToEntity.principalToEntity(event.getMember()));
				if(CollectionUtils.isNotEmpty(listPrincipalEntity)){
					s2sManager.SynchronousPrincipal(listPrincipalEntity,2,isSaveLog);
				}
			}
		} catch (Exception e) {
			log.error("S2S同步人员异常：",e);
		}
    }
	
	/**
	 * A null orgMember throws at the admin check; the exception is caught and logged, and nothing
	 * is sent.
	 */
	public void memberSynchronous(V3xOrgMember orgMember,int type){
		try {
			// Admin members are never pushed. For others, the principal, the member and then the
			// user posts are sent with the same type. An exception stops the later steps.
			if(!orgMember.getIsAdmin()){
				boolean isSaveLog = false;
				if(s2sUtil.getSynSwitch()){
					isSaveLog = true;
				}
				s2sUtil.setStopSyn("0");
				List<PrincipalEntity> listPrincipalEntity = new ArrayList<PrincipalEntity>();
				listPrincipalEntity.add(ToEntity.principalToEntity(orgMember));
				if(CollectionUtils.isNotEmpty(listPrincipalEntity)){
					s2sManager.SynchronousPrincipal(listPrincipalEntity,type,isSaveLog);
				}
				
				List<MemberEntity> objList = new ArrayList<MemberEntity>();
				objList.add(ToEntity.memberToEntity(orgMember));
				if(CollectionUtils.isNotEmpty(objList)){
					s2sManager.SynchronousMember(objList,type,isSaveLog);
				}
				
				// Posts are rebuilt from the member's current data and skipped when empty.
				List<UserPostEntity> listUserPostEntity = s2sManager.getSynchronousUserPost(orgMember);
				if (CollectionUtils.isNotEmpty(listUserPostEntity)) {
					s2sManager.SynchronousUserPost(listUserPostEntity,type,isSaveLog);
				}
			}
		} catch (Exception e) {
			log.error("S2S同步人员异常：",e);
		}
	}
}
