/*
 * Pushes department changes to S2S in the same way as accounts. Each async handler wraps the
 * department in a one-element list and calls SynchronousAccountOrDepartment with 1 for add, 2 for
 * update or 3 for delete. departmentSynchronous reads the sync switch for logging and resets the
 * shared stop flag to "0" before sending.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepartmentEventListener {
	private static final Log log = LogFactory.getLog(DepartmentEventListener.class);
	private S2SManager s2sManager;
	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager){
		this.s2sManager = s2sManager;
	}
	
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}

	// 同步类型：1 新增，2 修改，3 删除
	@ListenEvent(event = AddDepartmentEvent.class, async = true)
	public void listenEventAddDepartment(AddDepartmentEvent event) {
		departmentSynchronous(event.getDept(),1);
    }
	
	@ListenEvent(event = UpdateDepartmentEvent.class, async = true)
	public void listenEventUpdateDepartment(UpdateDepartmentEvent event) {
		departmentSynchronous(event.getDept(),2);
    }
	
	@ListenEvent(event = DeleteDepartmentEvent.class, async = true)
	public void listenEventDeleteDepartment(DeleteDepartmentEvent event) {
		departmentSynchronous(event.getDept(),3);
    }
	/**
	 * isSaveLog copies the switch value. For example, if the switch is off, the sync still runs
	 * but is told not to save a log.
	 */
	public void departmentSynchronous(V3xOrgDepartment department,int type){
		try{
			boolean isSaveLog = false;
			if(s2sUtil.getSynSwitch()){
				isSaveLog = true;
			}
			// The shared stop flag is reset on every department event before the send.
			s2sUtil.setStopSyn("0");
			List<AccountOrDepartmentEntity> entityList = new ArrayList<AccountOrDepartmentEntity>();
			// The department goes through the same account-or-department entity type as accounts,
			// so both share one sync call.
			entityList.add(ToEntity.departmentToEntity(department));
			s2sManager.SynchronousAccountOrDepartment(entityList,type,isSaveLog);
		}catch (Exception e) {
			// Exceptions are logged and swallowed, so a failed department sync is not retried.
			log.error("S2S同步部门异常：",e);
		}
	}
}
