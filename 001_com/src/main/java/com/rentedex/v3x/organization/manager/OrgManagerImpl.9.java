/*
 * Provides the checks and batch steps behind organization maintenance. Private helpers report
 * whether a member holds a post as main, secondary or concurrent post, and whether a level, duty
 * level, post, department or team still has enabled users. Other helpers detect duplicate property
 * values and compute department paths from the parent's path and its existing children.
 * addAccounts validates a batch and saves the accounts that pass. It then saves one admin member
 * per saved account and fires an AddAccountEvent for each one. addAccount and updateAccount wrap a
 * single account in a one-element list and delegate to the batch methods.
 */
package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.v3x.util.UniqueList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Besides the organization manager contract, this class is registered as the update, delete and
 * initial-data callback type.
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData{

    /**
     * In the code here it is written to only when isExistRepeatProperty fails to read or compare a
     * property.
     */
    private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

    /**
     * 判断是否是兼职岗位 <br>
     * 只要人员和某一个岗位兼职 <br>
     *
     * @return true 是兼职关系，false不是兼职
     * @throws BusinessException
     */
    private boolean isConcurrentPost(long memberId, List<Long> posts) throws BusinessException {
        // Every Concurrent_Post relationship stored under the virtual account id is loaded and
        // scanned on each call, so the cost grows with the total number of concurrent
        // relationships, not with this member's.
        List<V3xOrgRelationship> cntList = orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID,"Concurrent_Post");
        for (V3xOrgRelationship rel : cntList) {
           if (rel.getSourceId() == memberId) {
               for (long pid : posts) {
                   // backupId carries the post id of the relationship, and entries without one are
                   // skipped; the method returns on the first match, so an empty posts list always
                   // yields false.
                   if (rel.getBackupId()!=null&&rel.getBackupId().longValue() == pid) {
                       return true;
                   }
               }
           }
        }
        return false;
    }

    /**
     * 判断人员的主岗是否为该岗位
     *
     * @return true 是主岗，false 不是主岗或人员不存在
     * @throws BusinessException
     */
    private boolean isPost(long memberId, long postId) throws BusinessException {
            V3xOrgMember member = getMemberById(memberId);
            if (member == null) return false;
            // postId is boxed to Long, so Long.equals compares values rather than references.
            return member.getOrgPostId().equals(postId);
    }

    /**
     * 判断人员是否有该附加岗位
     * @return true 是附加岗位，false 不是该附加岗位
     * @throws BusinessException
     */
    private boolean isSecondPost(long memberId, long postId) throws BusinessException {
        V3xOrgMember member = getMemberById(memberId);
        if (member == null) return false;
        // getSecondPostByPostId returns the member's secondary post entries for that post; any
        // entry at all counts as holding it.
        return member.getSecondPostByPostId(postId).size() > 0;
    }

    /**
     * 获取ID的所有子单位
     *
     * @param accountId
     * @return
     * @throws BusinessException
     */
    private List<V3xOrgAccount> getChildAccount(Long accountId, List<V3xOrgAccount> accountList) throws BusinessException {
        // Depth-first collection: each child is added, then its own descendants, before the next
        // child. Example: if A is superior of B and B of C, calling with A yields [B, C]. The
        // superior links must not form a cycle, or the recursion never ends.
        List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();

        for (V3xOrgAccount account : accountList) {
            // accountId is the receiver, so it must be non-null; an account with a null superior
            // simply does not match.
            if (accountId.equals(account.getSuperior())) {
                list.add(account);
                List<V3xOrgAccount> childs = getChildAccount(account.getId(), accountList);
                list.addAll(childs);
            }
        }
        return list;
    }

    /**
     * 判断是否是集团单位。
     *
     * @param accountId
     * @return
     * @throws BusinessException
     */
    private boolean isGroupAccount(long accountId) throws BusinessException {
        V3xOrgAccount account = getAccountById(accountId);
        if (account != null)
            return account.getIsRoot();
        else
            return false;
    }

    /**
     * 验证人员，部门，角色是否有效，不带有效性校验的方法
     *
     * @param id
     * @param entityClassName
     * @return
     */
    private boolean checkEntityEnabled(long id, String entityClassName) throws BusinessException {
        // Lookup is by id under the virtual account id without loading relations; an empty result
        // means false, and more than one hit is treated as corrupt data and thrown.
        List<V3xOrgEntity> entities = getEntityListNoRelation(entityClassName, "id", id, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        if (entities == null || entities.size() == 0) return false;
        if (entities.size() > 1) {
            throw new BusinessException("find more than one entity:" + entityClassName + " " + id);
        }
        return entities.get(0).getEnabled();
    }

    /**
     * 检查副岗位是否与主岗位相同,相同则返回false
     *
     * @param member
     * @return
     * @throws BusinessException
     */
    private boolean checkSecondPost(V3xOrgMember member) throws BusinessException {
        Long deptId = member.getOrgDepartmentId();
        Long postId = member.getOrgPostId();
        List<MemberPost> secondPostList = member.getSecond_post();
        for (MemberPost secondPost : secondPostList) {
            // Returns false as soon as one secondary post repeats both the main department and the
            // main post; an empty secondary post list yields true.
            if (secondPost.getDepId().equals(deptId) && secondPost.getPostId().equals(postId)) return false;
        }
        return true;
    }

    /**
     * 设置部门路径
     *
     * @param dept
     * @throws BusinessException
     */
    private void setDepartmentPath(V3xOrgDepartment dept) throws BusinessException {
        String fPath = "0";
        Long parentDepId = dept.getParentDeptId();
        // A department without a parent keeps whatever path it already has.
        if (parentDepId == null) {
            return;
        }
        if (getAccountById(dept.getOrgAccountId()) == null) {
            throw new BusinessException("单位的ID错误");
        }
        // When the parent id is the account id itself, the department is top-level and its path is
        // built from the base "0"; otherwise the parent department must exist and supply its path
        // as the base.
        if (!parentDepId.equals(dept.getOrgAccountId())) {
            V3xOrgDepartment pDep = getDepartmentById(parentDepId);
            if (pDep == null) {
                throw new BusinessException("父部门的ID错误");
            }
            if (dept.getName() == null) {
                throw new BusinessException("部门的名字不能为空");
            }
            fPath = pDep.getPath();
        }
        // The new path depends on the base and on the parent's current immediate children,
        // disabled ones included, so it must be computed before the department is saved among
        // them.
        dept.setPath(OrgHelper.getDepartmentPath(fPath, getImmediateChildDeptsIncDisabled(parentDepId)));
    }

    /**
     * 设置部门的路径，以及子部门的路径
     *
     * @param dept
     * @param parentDepId
     * @throws BusinessException
     */
    private void setDepPath(V3xOrgDepartment dept, Long parentDepId) throws BusinessException {
        // The old path has to be captured before setPath, because descendants are located and
        // rewritten by this prefix.
        String oldPath = dept.getPath();
        dept.setPath(createDepPath(parentDepId));
        //修改此部门的子部门的path
        List<V3xOrgDepartment> childDepts = getAllChildDeptsIncDisabled(dept.getId());
        List<V3xOrgDepartment> childs = new ArrayList<V3xOrgDepartment>();
        for (V3xOrgDepartment d : childDepts) {
            // Descendants (disabled included) whose path begins with the old path get that prefix
            // swapped for the new one: with old path P and new path Q, a child path P+suffix
            // becomes Q+suffix. replaceFirst treats oldPath as a regular expression.
            if (d.getPath().startsWith(oldPath)) {
                String s = d.getPath().replaceFirst(oldPath, dept.getPath());
                d.setPath(s);
                childs.add(d);
            }
        }
        // Only the rewritten descendants are passed to updateEntitys; dept's own new path is only
        // set on the object passed in.
        updateEntitys(childs);
    }

    /**
     * 部门初始化path
     *
     * @param parentDepId
     * @return
     * @throws BusinessException
     */
    private String createDepPath(Long parentDepId) throws BusinessException {
        String fPath = "0";
        V3xOrgDepartment pDep = getDepartmentById(parentDepId);
        // A parent found as a department supplies its own path as the base; otherwise the id must
        // belong to an account (a top-level department) and the base stays "0", and any other id
        // is rejected.
        if (pDep != null) {
            fPath = pDep.getPath();
        } else {
            if (getAccountById(parentDepId) == null) {
                throw new BusinessException("父部门的ID错误");
            }
        }
        return OrgHelper.getDepartmentPath(fPath, getImmediateChildDeptsIncDisabled(parentDepId));
    }

    /**
     * 根据部门Id和岗位Id获取其集合
     * @param postId
     * @param deptId
     * @param accountId
     * @return
     * @throws BusinessException
     */
    private List<V3xOrgMember> getMembersByDeptPost(Long postId, Long deptId, Long accountId) throws BusinessException {
        // A null result from the property lookup is passed straight back as null, not as an empty
        // list.
        List<V3xOrgMember> members = getMembersByProperty("orgDepartmentId", deptId, accountId, true, false);
        if (members == null) return null;
        UniqueList<V3xOrgMember> memberList = new UniqueList<V3xOrgMember>();
        for (V3xOrgMember mem : members) {
            // First pass keeps valid members of the department whose main post is postId.
            if (mem.getOrgPostId().equals(postId) && mem.isValid()) {
                memberList.add(mem);
            }
        }
        // Second pass adds members linked through relationships whose objective is the department
        // and whose backup is the post; the contains check keeps a member that matched both passes
        // from appearing twice.
        List<V3xOrgRelationship> rels = getRelationships("objectiveId", deptId, "backupId", postId);
        for (V3xOrgRelationship rel : rels) {
            V3xOrgMember mem = getMemberById(rel.getSourceId());
            if (mem != null && mem.isValid()) {
                if(! memberList.contains(mem)){
                    memberList.add(mem);
                }
            }
        }
        // The combined list is put in the order defined by CompareSortEntity before being
        // returned.
        Collections.sort(memberList, CompareSortEntity.getInstance());
        return memberList;
    }

    /**
     * 新建或者 更新的同部门下是否存在同名部门
     * @param dept
     * @param isUpdate
     * @return
     * @throws BusinessException
     */
    private boolean isRepeatDeptName(V3xOrgDepartment dept, boolean isUpdate) throws BusinessException {
        // Siblings are the children of the new or edited department's parent.
        List<V3xOrgDepartment> childDepts = getChildDepartments(dept.getParentDeptId(), true);
        for (V3xOrgDepartment orgDept : childDepts) {
            // On create, any sibling with the same name is a clash; on update, the department
            // itself is excluded through equals, so keeping an unchanged name is allowed.
            if (!isUpdate) {
                if (orgDept.getName().equals(dept.getName())) return true;
            } else if (orgDept.getName().equals(dept.getName()) && !orgDept.equals(dept)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前部门存在部门固定角色是否存在相对应的人员
     * @param dept
     * @return
     * @throws BusinessException
     */
    private boolean isExistMemeberByDeptPost(V3xOrgDepartment dept) throws BusinessException {
        List<V3xOrgPost> listPost = getDepartmentPost(dept.getId());
        for (V3xOrgPost post : listPost) {
            // Only posts the department currently has but that are absent from dept.getPosts() are
            // checked, meaning posts about to be removed; the method returns true if any of them
            // still has members in this department.
            if (!dept.getPosts().contains(post.getId())) {
                List<V3xOrgMember> members = getMembersByDeptPost(post.getId(), dept.getId(), dept.getOrgAccountId());
                if (members != null && !members.isEmpty()) return true;
            }
        }
        return false;
    }

    /**
     * 该级别下是否存在成员
     * @param level
     * @return
     * @throws BusinessException
     */
    private boolean isExistMemberByLevel(V3xOrgLevel level)throws BusinessException{
        List<V3xOrgEntity> members = getEntityList(V3xOrgMember.class.getSimpleName(), "orgLevelId", level.getId(), level.getOrgAccountId(), true);
        // The flag starts true and stays true for an empty list, so an empty level and a level
        // whose members are all disabled both give false; true needs at least one enabled member.
        boolean isAllMemberUnEnabled = true;
        for(V3xOrgEntity mem : members){
            if(((V3xOrgMember)mem).getEnabled()){
                isAllMemberUnEnabled = false;
                break;//只要有一个启用 直接跳出循环
            }
         }
        // The EMPTY_LIST comparison gives the same answer as the flag for an empty list; the
        // result only depends on whether an enabled member was found.
        if(ListUtils.EMPTY_LIST.equals(members)||(isAllMemberUnEnabled)){//当前级别没有成员或成员全部停用则为false，否则为true
            return false;
        }
        return true;
    }


    /**
     * 当前职务级别是否被成员引用
     * @param level
     * @return
     * @throws BusinessException
     */
    private boolean isExistMemberByDutyLevel(V3xOrgDutyLevel level)throws BusinessException{
        // Same rule as for levels: true only when at least one enabled member references this duty
        // level.
        List<V3xOrgEntity> members = getEntityList(V3xOrgMember.class.getSimpleName(), "orgDutyLevelId", level.getId(), level.getOrgAccountId(), true);
        boolean isAllMemberUnEnabled = true;
        for(V3xOrgEntity mem: members){
            if(((V3xOrgMember)mem).getEnabled()){
                isAllMemberUnEnabled = false;
                break;
            }
        }
        if(ListUtils.EMPTY_LIST.equals(members)||(isAllMemberUnEnabled)){
            return false;
        }
        return true;
    }

    /**
     * 当前岗位关联到的人员是否不为空
     * @param post
     * @param rels
     * @return
     * @throws BusinessException
     */
    private boolean isExistMemberByDetpPost(V3xOrgPost post, List<V3xOrgRelationship> rels) throws BusinessException {
        for (V3xOrgRelationship rel : rels) {
            // Each relationship's source id is looked up as a post; the first one with any
            // members, enabled or not, yields true.
            List<V3xOrgMember> mems = getMembersByPost(rel.getSourceId());
            if (mems != null && mems.size() > 0) return true;
        }
        return false;
    }

    /**
     * 当前岗位关联到的人员是否不为空
     * @param post
     * @return
     * @throws BusinessException
     */
    
    private boolean isExistMemberByDetpPost(V3xOrgPost post)throws BusinessException {
    	// Returns true only if at least one member of the post is enabled; no members or only
    	// disabled ones give false.
    	List<V3xOrgMember> members = getMembersByPost(post.getId());
    	boolean isAllMemberUnEnabled = true;
    	for(V3xOrgEntity mem: members){
    		if(((V3xOrgMember)mem).getEnabled()){
    			isAllMemberUnEnabled = false;
    			break;
    		}
    	}
    	if(ListUtils.EMPTY_LIST.equals(members)||(isAllMemberUnEnabled)){
    		return false;
    	}
    	return true;
    }

    /**
     * 当前部门下是否存在人员
     * @param dept
     * @return
     * @throws BusinessException
     */
    private boolean isExistMemberByDept(V3xOrgDepartment dept) throws BusinessException {
        // True only when the department has at least one enabled member; the false argument is
        // passed through to getMembersByDepartment unchanged.
        List<V3xOrgMember> members = getMembersByDepartment(dept.getId(), false, dept.getOrgAccountId());
        boolean isAllMemberUnEnabled = true;
        for (V3xOrgMember mem : members) {
            if (mem.getEnabled()) {
                isAllMemberUnEnabled = false;
                break;
            }
        }
        if (ListUtils.EMPTY_LIST.equals(members) || (isAllMemberUnEnabled)) {
            return false;
        }
        return true;
    }
    /**
     * 检测当前部门下是否存在启用的团队 包括子部门下的团队
     * @param dept
     * @return
     * @throws BusinessException
     */
    private boolean isExistTeamByDept(V3xOrgDepartment dept)throws BusinessException{
        List<V3xOrgTeam> teams = getDepartmentTeam(dept.getId());
        // The department's own teams and those of every child department returned by
        // getChildDepartments are gathered into one list before the check.
        List<V3xOrgDepartment> childDeps = getChildDepartments(dept.getId(),false);
        for(V3xOrgDepartment child:childDeps){
            teams.addAll(getDepartmentTeam(child.getId()));
        }
        boolean isAllTeamUnEnabled = true;
        for(V3xOrgTeam team:teams){
            // A team counts only if it is enabled and its type is neither 1 nor 4.
            if(team.getEnabled()&&team.getType()!=1&&team.getType()!=4){
                isAllTeamUnEnabled = false;
                break;
            }
        }
        if(ListUtils.EMPTY_LIST.equals(teams)||isAllTeamUnEnabled){
           return false;
        }
        return true;
    }

    /**
     * 是否有修改人员的某些关键字段，如果没有修改这些字段，就不需要发出事件
     */
    private boolean isChangeOrgInfo(V3xOrgMember memberBeforeUpdate, V3xOrgMember member) {
        // Department, level and post ids are compared by long value and the enabled flag by
        // equals; a difference in any of them counts as a change without looking at secondary
        // posts.
        if (memberBeforeUpdate.getOrgDepartmentId().longValue() == member.getOrgDepartmentId().longValue() &&
                memberBeforeUpdate.getOrgLevelId().longValue() == member.getOrgLevelId().longValue() &&
                memberBeforeUpdate.getOrgPostId().longValue() == member.getOrgPostId().longValue() &&
                memberBeforeUpdate.getEnabled().equals(member.getEnabled())) {
            List<MemberPost> secondPostBeforUpdate = memberBeforeUpdate.getSecond_post();
            List<MemberPost> secondPost = member.getSecond_post();
            // Same size and every new secondary post found (by MemberPost.equals) in the old list
            // means no change. Example: old [a, b] and new [b, a] count as unchanged. Old [a, b]
            // and new [a, c] count as changed. Old [a, b] and new [a, a] also count as unchanged,
            // because only membership is counted.
            if (secondPost.size() == secondPostBeforUpdate.size()) {
                int i = 0;
                for (MemberPost post : secondPost) {
                    if (secondPostBeforUpdate.contains(post)) i++;
                }
                if (i == secondPost.size()) return false;
                else return true;
            } else return true;
        } else return true;
    }

    /**
     * 判断属性值 是否存在重复的
     *
     * @param ents
     * @param propertyName
     * @param value
     * @param entity
     * @return
     * @throws BusinessException
     */
    private boolean isExistRepeatProperty(List<? extends V3xOrgEntity> ents, String propertyName, Object value, V3xOrgEntity entity) throws BusinessException {
        // Any exception while reading or comparing the property is logged and reported as "not
        // repeated". Entities whose property value is null are skipped.
        try {
            for (V3xOrgEntity ent : ents) {
                // The entity being checked is skipped by id, so it never matches itself.
                if (!ent.getId().equals(entity.getId())) {
                    Object val = getEntityProperty(ent, propertyName);
                    if (val == null) continue;
                    if (ent instanceof V3xOrgDepartment) {
                        //部门只在同一父部门下判断重复
                        if (((V3xOrgDepartment) ent).getParentDeptId().equals(((V3xOrgDepartment) entity).getParentDeptId())) {
                            if (val.equals(value)) return true;
                        }
                    } else if (ent instanceof V3xOrgPost) {
                        //岗位只在同一单位下判断重复
                        if (((V3xOrgPost) ent).getOrgAccountId().equals(((V3xOrgPost) entity).getOrgAccountId())) {
                            if (val.equals(value)) return true;
                        }
                    } else {
                        // Any other entity type is compared against every other entity in the
                        // list.
                        if (val.equals(value)) return true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("实体中不存在" + propertyName + "属性的get方法。", e);
            return false;
        }
        return false;
    }

    /**
     * 增加一个单位
     */
    @Override
    public OrganizationMessage addAccount(V3xOrgAccount account) throws BusinessException {
        if (account == null) {
            throw new BusinessException("实体对象为空！");
        }

        // Wrapped in a one-element list so a single account goes through the same checks and
        // saving as a batch.
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
        accounts.add(account);
        return addAccounts(accounts);
    }

    /**
     * 保存多个新单位。
     */
    @Override
    public OrganizationMessage addAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
        if (accounts == null) {
            throw new BusinessException("实体对象为空！");
        }
        // Rejected accounts are removed from this copy while the loop iterates the caller's list,
        // so removal does not disturb iteration.
        List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
        OrganizationMessage message = new OrganizationMessage();
        for (V3xOrgAccount account : accounts) {
            // Checks run in a fixed order (name, short name, code, admin name), each first within
            // the batch and then against stored data. The first failure records its error and
            // skips the rest. Two accounts in one batch sharing a name each see the other, so both
            // are rejected.
            boolean isduplicated = isExistRepeatProperty(accounts, "name", account.getName(), account);
            if (isduplicated) {
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                newEnts.remove(account);
                continue;
            }
            //判断已有单位中是否有同名的
            isduplicated = this.isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "name", account.getName(), account.getId());
            if (isduplicated) {
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isExistRepeatProperty(accounts, "shortname", account.getShortname(), account);
            if (isduplicated) {
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                newEnts.remove(account);
                continue;
            }
            isduplicated = this.isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "shortname", account.getShortname(), account.getId());
            if (isduplicated) {
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                newEnts.remove(account);
                continue;
            }
            isduplicated = isExistRepeatProperty(accounts, "code", account.getCode(), account);
            if (isduplicated) {
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                newEnts.remove(account);
                continue;
            }
            isduplicated = this.isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "code", account.getCode(), account.getId());
            if (isduplicated) {
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                newEnts.remove(account);
                continue;
            }
            isduplicated = isExistRepeatProperty(accounts, "adminName", account.getAdminName(), account);
            if (isduplicated) {
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                newEnts.remove(account);
                continue;
            }
            // The admin login name is checked against existing principals rather than stored
            // accounts.
            isduplicated = principalManager.isExist(account.getAdminName());
            if (isduplicated) {
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                newEnts.remove(account);
                continue;
            }
            // Only accounts passing every check get a success entry and stay in newEnts.
            message.addSuccessMsg(account);
        }
        // Accounts are saved before their admin members, and only the survivors are saved.
        addEntitys(newEnts);

        //增加单位的管理员
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(newEnts.size());
        for (V3xOrgAccount account : newEnts) {
            V3xOrgMember member = new V3xOrgMember();
            // Every admin member gets the same display name, read from the organization resource
            // bundle.
            String adminNameValue = ResourceBundleUtil.getString("com.rentedex.v3x.organization.resources.i18n.OrganizationResources", "org.account_form.adminName.value", "");
            member.setLoginName(account.getAdminName());
            member.setPassword(account.getAdminPass());
            member.setName(adminNameValue);
            member.setIsAdmin(true);
            member.setOrgAccountId(account.getId());
            // The admin's department id is the account id, placing the admin directly under the
            // account.
            member.setOrgDepartmentId(account.getId());
            members.add(member);
        }

        addEntitys(members);
        // Events fire only after both saves and only for accounts that passed every check.
        for (V3xOrgAccount account : newEnts) {
    		AddAccountEvent event = new AddAccountEvent(this);
    		event.setAccount(account);
    		EventDispatcher.fireEvent(event);
        }
        return message;
    }

    /**
     * 更新单位。
     */
    @Override
    public OrganizationMessage updateAccount(V3xOrgAccount account) throws BusinessException {
        if (account == null) {
            throw new BusinessException("实体对象为空！");
        }

        // Delegates to updateAccounts through a one-element list, as addAccount does for adding.
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
        accounts.add(account);
        return updateAccounts(accounts);
    }
    
}
