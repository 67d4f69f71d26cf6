/*
 * Receives organization change events asynchronously (every handler is registered with async =
 * true) and hands them to GKEAutoSycManager, which decides what to push to GKE. Member add and
 * update, department add, password change and post update are forwarded with no check. Department
 * update and move first ask isExistInSynList. Department delete and account update or delete first
 * look up a guid for the entity id in guidMapper. Every handler catches Exception and logs it with
 * an empty message, so a sync failure never reaches the code that raised the event. All three
 * collaborators are injected by setters and must be set before events arrive.
 */
package com.rentedex.v3x.plugin.gke.listener;

import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.plugin.gke.manager.GKEAutoSycManager;
import com.rentedex.v3x.plugin.gke.manager.GKESynchronManager;
import com.rentedex.v3x.plugin.gke.util.GKEUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEEventListener {
	private static final Log log = LogFactory.getLog(GKEEventListener.class);
	private GKEAutoSycManager gkeAutoSynManager;
	/**
	 * Used only by the move-department handler, to remove the department's existing entry before
	 * it is synced again.
	 */
	private GKESynchronManager gkeSynchronManager;
	/**
	 * Used only as a presence check: a guid stored under "before.department.gke" or
	 * "before.account.gke" marks an entity that was synced earlier.
	 */
	private GuidMapper guidMapper;

	public void setGkeAutoSynManager(GKEAutoSycManager gkeAutoSynManager) {
		this.gkeAutoSynManager = gkeAutoSynManager;
	}

	public void setGkeSynchronManager(GKESynchronManager gkeSynchronManager) {
		this.gkeSynchronManager = gkeSynchronManager;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	/**
	 * No pre-check is made here; synchronMemberEntity asks isSynMember itself and syncs the member
	 * in either outcome.
	 */
	@ListenEvent(event = AddMemberEvent.class, async = true)
	public void listenEventAddMember(AddMemberEvent addMemberEvent) {
		try {
			gkeAutoSynManager.synchronMemberEntity(addMemberEvent.getMember());
		} catch (Exception e) {
			// The exception is only logged, with an empty message, and is not rethrown.
			log.error("", e);
		}
	}

	@ListenEvent(event = UpdateMemberEvent.class, async = true)
	public void listenEventUpdateMember(UpdateMemberEvent updateMemberEvent) {
		try {
			gkeAutoSynManager.synchronMemberEntity(updateMemberEvent.getMember());
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = DeleteMemberEvent.class, async = true)
	public void listenEventDeleteMember(DeleteMemberEvent deleteMemberEvent) {
		try {
			// BeanUtils.copyProperties takes the destination first, so the event's member is
			// copied into a fresh object. isDeleted is then set on the copy, which lets
			// deletMember send a member flagged as deleted without changing the event's own
			// object.
			V3xOrgMember memberBeforeUpdate = new V3xOrgMember();
			BeanUtils.copyProperties(memberBeforeUpdate, deleteMemberEvent.getMember());
			memberBeforeUpdate.setIsDeleted(true);
			gkeAutoSynManager.deletMember(memberBeforeUpdate);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = ChangePwdEvent.class, async = true)
	public void listenEventChangePwd(ChangePwdEvent changePwdEvent) {
		// The member is read outside the try. changePassword returns at once unless the
		// gke.modify.password system property was "true" when the manager was built.
		V3xOrgMember member = changePwdEvent.getMember();
		try {
			gkeAutoSynManager.changePassword(member);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = AddDepartmentEvent.class, async = true)
	public void listenEventAddDepartment(AddDepartmentEvent addDepartmentEvent) {
		try {
			// Added departments are not checked against the sync list; synchronDeptEntity syncs
			// them only if isSynDept says their unit is synced.
			gkeAutoSynManager.synchronDeptEntity(addDepartmentEvent.getDept());
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = UpdateDepartmentEvent.class, async = true)
	public void listenEventUpdateDepartment(UpdateDepartmentEvent updateDepartmentEvent) {
		try {
			// 是否存在于同步列表
			if (gkeAutoSynManager.isExistInSynList(updateDepartmentEvent.getDept())) {
				gkeAutoSynManager.synchronDeptEntity(updateDepartmentEvent.getDept());
			}

		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = DeleteDepartmentEvent.class, async = true)
	public void listenEventDeleteDepartment(DeleteDepartmentEvent deleteDepartmentEvent) {
		try {
			long id = deleteDepartmentEvent.getDept().getId();
			// A department with no guid under "before.department.gke" was never synced, so there
			// is nothing in GKE to delete.
			if (guidMapper.getGuid(id, "before.department.gke") != null) {
				gkeAutoSynManager.deleteDepartment(deleteDepartmentEvent.getDept());
			}

		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = MoveDepartmentEvent.class, async = true)
	public void listenEventMoveDepartment(MoveDepartmentEvent event) {
		// 是否存在于同步列表
		try {
			if (gkeAutoSynManager.isExistInSynList(event.getDepartment())) {
				// The department's existing entry is removed by its id string first.
				// synchronMoveDeptEntity then sends the department, its child departments and
				// their members again.
				gkeSynchronManager.delDept(String.valueOf(event.getDepartment().getId()));
				gkeAutoSynManager.synchronMoveDeptEntity(event.getDepartment());
				log.info("gke移动部门事件触发 :" + event.getDepartment().getName());
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = AddAccountEvent.class, async = true)
	public void listenEventAddAccount(AddAccountEvent addAccountEvent) {
		try {
			// Times the sync and logs the elapsed milliseconds, formatted by GKEUtil.showTime.
			long start = System.currentTimeMillis();
			gkeAutoSynManager.synchronAccountEntity(addAccountEvent.getAccount());
			log.info("实时添加单位完成，用时： "
					+ GKEUtil.getInstance().showTime(System.currentTimeMillis() - start));
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = UpdateAccountEvent.class, async = true)
	public void listenEventUpdateAccount(UpdateAccountEvent updateAccountEvent) {
		try {
			long id = updateAccountEvent.getAccount().getId();
			// Only units already mapped under "before.account.gke" are synced again on update.
			if (guidMapper.getGuid(id, "before.account.gke") != null) {
				gkeAutoSynManager.synchronAccountEntity(updateAccountEvent.getAccount());
			}

		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = DeleteAccountEvent.class, async = true)
	public void listenEventDeleteAccount(DeleteAccountEvent deleteAccountEvent) {
		try {
			long id = deleteAccountEvent.getAccount().getId();
			// Same guard as for update: unmapped units are skipped.
			if (guidMapper.getGuid(id, "before.account.gke") != null) {
				gkeAutoSynManager.deleteAccount(deleteAccountEvent.getAccount());
			}

		} catch (Exception e) {
			log.error("", e);
		}
	}

	@ListenEvent(event = UpdatePostEvent.class, async = true)
	public void listenEventUpdatePost(UpdatePostEvent updatePostEvent) {
		try {
			// synPost2Member looks up the members linked to this post and syncs each one whose
			// unit is synced.
			gkeAutoSynManager.synPost2Member(updatePostEvent.getPost());
		} catch (Exception e) {
			log.error("", e);
		}
	}

}
