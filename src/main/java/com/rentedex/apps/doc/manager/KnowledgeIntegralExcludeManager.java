/*
 * Declares how members are excluded: whether a whole account is excluded, which member ids are
 * excluded within an account, and whether the current user is excluded. It also declares a
 * listener for each organization change: add, update and delete of members, posts, teams, levels
 * and departments, a batch member add, and add and delete of concurrent posts. Every listener is
 * declared with @ListenEvent and async = true. getOrgManager exposes the organization manager that
 * an implementation uses.
 */
package com.rentedex.apps.doc.manager;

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

public interface KnowledgeIntegralExcludeManager {

    /**
     * 判断账号是否整个单位都被排除
     *
     * @param accountId
     * @return
     */
    boolean isAllAccountExclude(Long accountId);

    /**
     * 根据单位id得到该单位人员是否被排除
     *
     * @param accountId
     * @return
     */
    Set<Long> getExcludeMemberIdsByAccount(Long accountId);

    /**
     * 当前用户是否被排除
     *
     * @return 是否被排除
     */
    boolean currentUserIsExclude();

    @ListenEvent(event = AddMemberEvent.class, async = true)
    void listenEventAddMember(AddMemberEvent event);

    @ListenEvent(event = UpdateMemberEvent.class, async = true)
    void listenEventUpdateMember(UpdateMemberEvent event);

    @ListenEvent(event = DeleteMemberEvent.class, async = true)
    void listenEventDeleteMember(DeleteMemberEvent event);

    @ListenEvent(event = AddPostEvent.class, async = true)
    void listenEventAddPost(AddPostEvent event);

    @ListenEvent(event = UpdatePostEvent.class, async = true)
    void listenEventUpdatePost(UpdatePostEvent event);

    @ListenEvent(event = DeletePostEvent.class, async = true)
    void listenEventDeletePost(DeletePostEvent event);

    @ListenEvent(event = AddTeamEvent.class, async = true)
    void listenEventAddTeam(AddTeamEvent event);

    @ListenEvent(event = UpdateTeamEvent.class, async = true)
    void listenEventUpdateTeam(UpdateTeamEvent event);

    @ListenEvent(event = DeleteTeamEvent.class, async = true)
    void listenEventDeleteTeam(DeleteTeamEvent event);

    @ListenEvent(event = AddLevelEvent.class, async = true)
    void listenEventAddLevel(AddLevelEvent event);

    @ListenEvent(event = UpdateLevelEvent.class, async = true)
    void listenEventUpdateLevel(UpdateLevelEvent event);

    @ListenEvent(event = DeleteLevelEvent.class, async = true)
    void listenEventDeleteLevel(DeleteLevelEvent event);

    @ListenEvent(event = AddDepartmentEvent.class, async = true)
    void listenEventAddDepartment(AddDepartmentEvent event);

    @ListenEvent(event = UpdateDepartmentEvent.class, async = true)
    void listenEventUpdateDepartment(UpdateDepartmentEvent event);

    @ListenEvent(event = DeleteDepartmentEvent.class, async = true)
    void listenEventDeleteDepartment(DeleteDepartmentEvent event);

    /**
     * This is the only listener that declares a checked Exception, and batch member changes have
     * only this add listener.
     */
    @ListenEvent(event = AddBatchMemberEvent.class, async = true)
    void listenEventAddBatchMember(AddBatchMemberEvent event) throws Exception;

    /**
     * Concurrent posts have add and delete listeners only, so no update event is handled for them.
     */
    @ListenEvent(event = AddConCurrentPostEvent.class, async = true)
    void listenEventAddConCurrentPost(AddConCurrentPostEvent event);

    @ListenEvent(event = DeleteConCurrentPostEvent.class, async = true)
    void listenEventDeleteConCurrentPost(DeleteConCurrentPostEvent event);

    OrgManager getOrgManager();
}
