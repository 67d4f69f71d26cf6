/*
 * Receives organisation change events asynchronously and forwards each one to the IMO auto-sync
 * manager: member adds and updates, member deletions, password changes, department and account
 * changes, and post updates. Some handlers first check that the entity is already known to the
 * sync side, through the sync list or a stored GUID mapping, so changes to entities that were
 * never synced are ignored. Each handler catches any exception from the manager call and only logs
 * it.
 */
package com.rentedex.v3x.imo.listener;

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
import com.rentedex.v3x.imo.manager.IMOAutoSycManager;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMOEventListener {
    private static final Log log = LogFactory.getLog(IMOEventListener.class);

    /**
     * Set through the setter; each handler dereferences it, so it must be injected before any
     * event arrives.
     */
    private IMOAutoSycManager imoAutoSynManager;
    /**
     * Used only by the department-delete and account update and delete handlers to look up stored
     * GUIDs.
     */
    private GuidMapper guidMapper;

    public void setImoAutoSynManager(IMOAutoSycManager imoAutoSynManager) {
        this.imoAutoSynManager = imoAutoSynManager;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    @ListenEvent(event = AddMemberEvent.class,async=true)
    public void listenEventAddMember(AddMemberEvent event) {
        try {
            // Adds and updates share this same manager call.
            imoAutoSynManager.synchronMemberEntity(event.getMember());

        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = UpdateMemberEvent.class,async=true)
    public void listenEventUpdateMember(UpdateMemberEvent event) {
        try {
            imoAutoSynManager.synchronMemberEntity(event.getMember());
        } catch (Exception e) {
            log.error("修改人员", e);
        }
    }

    @ListenEvent(event = DeleteMemberEvent.class,async=true)
    public void listenEventDeleteMember(DeleteMemberEvent event) {
        try {
            // Copies the event's member into a fresh object with BeanUtils (destination first,
            // source second) and flags the copy deleted, so the manager receives a deleted member
            // while the event's own object is left unchanged.
            V3xOrgMember memberBeforeUpdate = new V3xOrgMember();
            BeanUtils.copyProperties(memberBeforeUpdate, event.getMember());
            memberBeforeUpdate.setIsDeleted(true);
            imoAutoSynManager.deletMember(memberBeforeUpdate);
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = ChangePwdEvent.class,async=true)
    public void listenEventChangePwd(ChangePwdEvent event) {
        // Whether the new password is pushed at all is decided by the manager, which checks a
        // configuration switch.
        V3xOrgMember member = event.getMember();
        try {
            imoAutoSynManager.changePassword(member);
        } catch (Exception e) {
            log.error("", e);
        }

    }

    /**
     * 监听增加部门
     */
    @ListenEvent(event = AddDepartmentEvent.class,async=true)
    public void listenEventAddDepartment(AddDepartmentEvent event) {
        try {
            imoAutoSynManager.synchronDeptEntity(event.getDept());
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = UpdateDepartmentEvent.class,async=true)
    public void listenEventUpdateDepartment(UpdateDepartmentEvent event) {
        try {
            // Only departments already present in the sync list are resynced on update; new
            // departments reach the manager through the add handler instead.
            if (imoAutoSynManager.isExistInSynList(event.getDept())) {
                imoAutoSynManager.synchronDeptEntity(event.getDept());
            }

        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = DeleteDepartmentEvent.class,async=true)
    public void listenEventDeleteDepartment(DeleteDepartmentEvent event) {

        try {
            long id = event.getDept().getId();
            // A stored GUID under the "before.department.imo" key marks a department that was
            // synced before; without one there is nothing to delete on the IMO side.
            if (guidMapper.getGuid(id, "before.department.imo") != null) {
                imoAutoSynManager.deleteDepartment(event.getDept());
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = MoveDepartmentEvent.class,async=true)
    public void listenEventMoveDepartment(MoveDepartmentEvent event) {
        try {
            // Moves are ignored for departments outside the sync list, the same rule as for
            // updates.
            if (imoAutoSynManager.isExistInSynList(event.getDepartment())) {
                imoAutoSynManager.synchronMoveDeptEntity(event.getDepartment());
            }
        } catch (Exception e) {
            log.error("", e);
        }

    }

    @ListenEvent(event = AddAccountEvent.class,async=true)
    public void listenEventAddAccount(AddAccountEvent event) {
        try {
            // Unlike update and delete, adding an account has no GUID check; the manager's own
            // superior-account test decides whether it is synced.
            imoAutoSynManager.synchronAccountEntity(event.getAccount());
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = UpdateAccountEvent.class,async=true)
    public void listenEventUpdateAccount(UpdateAccountEvent event) {
        try {
            long id = event.getAccount().getId();
            // Updates reach the manager only for accounts with a GUID stored under
            // "before.account.imo", the same key the delete handler checks.
            if (guidMapper.getGuid(id, "before.account.imo") != null) {
                imoAutoSynManager.synchronAccountEntity(event.getAccount());
            }
        } catch (Exception e) {
            log.error("", e);
        }

    }

    @ListenEvent(event = DeleteAccountEvent.class,async=true)
    public void listenEventDeleteAccount(DeleteAccountEvent event) {
        try {
            long id = event.getAccount().getId();
            if (guidMapper.getGuid(id, "before.account.imo") != null) {
                imoAutoSynManager.deleteAccount(event.getAccount());
            }
        } catch (Exception e) {
            log.error("", e);
        }

    }

    @ListenEvent(event = UpdatePostEvent.class,async=true)
    public void listenEventUpdatePost(UpdatePostEvent event) {
        try {
            // The manager collects the members holding this post and resyncs those that pass its
            // member check.
            imoAutoSynManager.synPost2Member(event.getPost());
        } catch (Exception e) {
            log.error("", e);
        }
    }
}
