/*
 * Answers exclusion queries by handing them straight to static methods of
 * KnowledgeIntegralPropertiesUtil, and turns every organization change event into a full rebuild
 * of that utility's exclusion data. The queries and the rebuilds share the state kept in the
 * utility, not in this object. Data flows one way: events only write through updateExclude, and
 * the three query methods only read. This class adds no locking of its own around either side.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.ctp.organization.event.AddBatchMemberEvent;
import com.rentedex.ctp.organization.event.AddConCurrentPostEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.AddTeamEvent;
import com.rentedex.ctp.organization.event.DeleteConCurrentPostEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.DeleteTeamEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.ctp.organization.event.UpdateTeamEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Set;

/**
 * Holds no exclusion data itself. Every query is delegated to KnowledgeIntegralPropertiesUtil, and
 * the only field is the injected OrgManager.
 */
public class KnowledgeIntegralExcludeManagerImpl implements KnowledgeIntegralExcludeManager {

    /**
     * Only read through getOrgManager; none of the queries or listeners here consult it.
     */
    private OrgManager orgManager;

    @Override
    public boolean isAllAccountExclude(Long accountId) {
        // The result is whatever the utility reports; accountId, including null, is passed through
        // unchanged.
        return KnowledgeIntegralPropertiesUtil.isAllAccountExclude(accountId);
    }

    @Override
    public Set<Long> getExcludeMemberIdsByAccount(Long accountId) {
        // The interface name says excluded members, but the call goes to the utility's
        // getMemberIdsByAccount. The Set it returns is handed back as is, without a copy made
        // here.
        return KnowledgeIntegralPropertiesUtil.getMemberIdsByAccount(accountId);
    }

    @Override
    public boolean currentUserIsExclude() {
        // Takes no argument, so the utility itself must work out who the current user is.
        return KnowledgeIntegralPropertiesUtil.currentUserIsExclude();
    }

    /**
     * Every listener ignores its event payload and rebuilds all exclusion data. Adds, updates and
     * deletes of members, posts, teams, levels, departments and concurrent posts are handled the
     * same way. A new organization event only needs another method that calls updateExclude.
     */
    @Override
    @ListenEvent(event = AddMemberEvent.class, async = true)
    public void listenEventAddMember(AddMemberEvent event) {
        // The event is not read, so a member add costs the same full rebuild as any other change.
        updateExclude();
    }

    @Override
    @ListenEvent(event = UpdateMemberEvent.class, async = true)
    public void listenEventUpdateMember(UpdateMemberEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = DeleteMemberEvent.class, async = true)
    public void listenEventDeleteMember(DeleteMemberEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = AddPostEvent.class, async = true)
    public void listenEventAddPost(AddPostEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = UpdatePostEvent.class, async = true)
    public void listenEventUpdatePost(UpdatePostEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = DeletePostEvent.class, async = true)
    public void listenEventDeletePost(DeletePostEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = AddTeamEvent.class, async = true)
    public void listenEventAddTeam(AddTeamEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = UpdateTeamEvent.class, async = true)
    public void listenEventUpdateTeam(UpdateTeamEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = DeleteTeamEvent.class, async = true)
    public void listenEventDeleteTeam(DeleteTeamEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = AddLevelEvent.class, async = true)
    public void listenEventAddLevel(AddLevelEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = UpdateLevelEvent.class, async = true)
    public void listenEventUpdateLevel(UpdateLevelEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = DeleteLevelEvent.class, async = true)
    public void listenEventDeleteLevel(DeleteLevelEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = AddDepartmentEvent.class, async = true)
    public void listenEventAddDepartment(AddDepartmentEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = UpdateDepartmentEvent.class, async = true)
    public void listenEventUpdateDepartment(UpdateDepartmentEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = DeleteDepartmentEvent.class, async = true)
    public void listenEventDeleteDepartment(DeleteDepartmentEvent event) {
        updateExclude();
    }

    @Override
    @ListenEvent(event = AddBatchMemberEvent.class, async = true)
    public void listenEventAddBatchMember(AddBatchMemberEvent event) throws Exception {
        // updateExclude declares no checked exception, so the throws clause here only matches the
        // interface signature.
        updateExclude();
    }

    @Override
    @ListenEvent(event = AddConCurrentPostEvent.class, async = true)
    public void listenEventAddConCurrentPost(AddConCurrentPostEvent event) {
        // Concurrent posts have only add and delete listeners. No update event for them is handled
        // here.
        updateExclude();
    }

    @Override
    @ListenEvent(event = DeleteConCurrentPostEvent.class, async = true)
    public void listenEventDeleteConCurrentPost(DeleteConCurrentPostEvent event) {
        // Same full rebuild as every other listener; the event's contents have no effect.
        updateExclude();
    }

    /**
     * Runs once for each organization event and rebuilds the data in full each time, so a burst of
     * events triggers that many full rebuilds.
     */
    private void updateExclude() {
        // The change flag is set first, so initExclude always runs with the flag already set; keep
        // this order.
        KnowledgeIntegralPropertiesUtil.setChange(true);
        // This is where the shared state that isAllAccountExclude, getExcludeMemberIdsByAccount
        // and currentUserIsExclude read gets replaced.
        KnowledgeIntegralPropertiesUtil.initExclude();
    }

    @Override
    public OrgManager getOrgManager() {
        return orgManager;
    }

    /**
     * Setter injection; getOrgManager returns null until this has been called.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

}
