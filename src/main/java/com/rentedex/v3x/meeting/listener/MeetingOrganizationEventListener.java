/*
 * Reacts to two organization events through @ListenEvent handlers. When an account is created, it
 * asks MeetingTypeManager to generate that account's default meeting types and resources. When a
 * department moves, it rewrites the meeting-room admin settings of the old department's account
 * for admins whose account now differs, then reassigns their role. The four managers are public
 * fields, also exposed through setters, and must be injected before either handler runs.
 */
package com.rentedex.v3x.meeting.listener;

import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.meeting.manager.MeetingTypeManager;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomAdminManager;
import com.rentedex.v3x.office.admin.domain.MAdminSetting;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 侦听新建单位事件
 *
 */
public class MeetingOrganizationEventListener{
	private static final Log log = LogFactory.getLog(MeetingOrganizationEventListener.class);
    public MeetingTypeManager meetingTypeManager;
    public MeetingRoomAdminManager meetingRoomAdminManager;
    public RoleManager roleManager;
    public OrgManager orgManager;
    /**
     * 框架处理创建单位事件后，创建会议资源和会议类型
     */
    @ListenEvent(event=AddAccountEvent.class)
    public void onAddAccount(AddAccountEvent evt) throws Exception {
    	Long accountId = evt.getAccount().getId();
    	log.info("开始为新建单位"+accountId+"复制会议用品...");
        // Both calls receive only the new account id. An exception from either propagates out of
        // the handler, and the closing log line is then skipped.
        meetingTypeManager.generateAccountDefaultMeetingType(accountId);
        meetingTypeManager.generateAccountDefaultMeetingResource(accountId);        
        log.info(accountId+"复制会议用品结束。");
    }
    /**
     * 部门移动时候监听，如果移动的部门 部门管理员信息要修改 
     * @param event
     * @throws Exception
     */
    @ListenEvent(event=MoveDepartmentEvent.class)
    public void onMoveDepartment(MoveDepartmentEvent event) throws Exception {
    	V3xOrgDepartment old_Dept = event.getOldDepartment();
    	V3xOrgDepartment current_dept = event.getDepartment();
    	List<MAdminSetting> list = meetingRoomAdminManager.findAdminSetting("00001", old_Dept.getOrgAccountId(), null, null);
    	// The role is resolved once by name before the loop and reused for every updated setting;
    	// a null lookup result fails here before any setting changes.
    	Long roleId = orgManager.getRoleByName(OrgConstants.Role_NAME.MeetingRoomAdmin.name(), null).getId();
    	for(MAdminSetting o : list){
    		  Long userId = o.getId().getAdmin();
    		  V3xOrgMember member = orgManager.getMemberById(userId);
    		  //移动后属于新单位的
    		  if(member.getOrgAccountId().equals(old_Dept.getOrgAccountId())){
    			  continue;
    		  }
    		  o.setAccountId(current_dept.getOrgAccountId());
    		  // mngdepId is a string, so it is compared with the text form of the department id;
    		  // only a match also moves the domain id to the new account.
    		  if(o.getId().getMngdepId().equals(current_dept.getId().toString())){
    			  o.setDomainId(current_dept.getOrgAccountId());
    		  }
    		  meetingRoomAdminManager.updateAdminSetting(o);
    		  // The entity key is "Member|" plus the admin id; for example, admin 42 gives
    		  // "Member|42".
    		  roleManager.batchRole2EntityToEntAccount(roleId, "Member|"+o.getId().getAdmin());
    	}
    }
    
   
	public MeetingTypeManager getMeetingTypeManager() {
		return meetingTypeManager;
	}
	public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
		this.meetingTypeManager = meetingTypeManager;
	}
	public MeetingRoomAdminManager getMeetingRoomAdminManager() {
		return meetingRoomAdminManager;
	}
	public void setMeetingRoomAdminManager(
			MeetingRoomAdminManager meetingRoomAdminManager) {
		this.meetingRoomAdminManager = meetingRoomAdminManager;
	}
	public RoleManager getRoleManager() {
		return roleManager;
	}
	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
