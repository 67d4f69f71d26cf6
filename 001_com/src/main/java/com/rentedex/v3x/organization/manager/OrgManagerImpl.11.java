package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.event.AddDutyLevelEvent;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.v3x.organization.event.DeleteDutyLevelEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.v3x.organization.event.UpdateDutyLevelEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.v3x.organization.manager.OrganizationMessage.MessageStatus;
import java.util.ArrayList;
import java.util.List;

/**
 * Batch methods here share one shape: reject a null list with BusinessException, check each entity
 * in input order while recording a success or error in a new OrganizationMessage, drop rejected
 * entities from a copied list, then persist the survivors and fire one event per survivor through
 * EventDispatcher. Each single-entity method wraps its argument in a one-element list and
 * delegates to the matching batch method, so both paths get the same checks and the same message
 * format.
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager,
        CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {

@Override
public OrganizationMessage deleteDepartment(V3xOrgDepartment dept) throws BusinessException {
    // A null argument is rejected before wrapping, because the batch method only checks the list
    // itself for null, not its elements.
    if(dept == null){
        throw new BusinessException("实体对象为空！");
    }
    // Capacity 1 fits the single wrapped element; the batch result is returned unchanged.
    List<V3xOrgDepartment> depts = new ArrayList<V3xOrgDepartment>(1);
    depts.add(dept);
    return this.deleteDepartments(depts);
}

@Override
public OrganizationMessage deleteDepartments(List<V3xOrgDepartment> depts) throws BusinessException {
    if(depts == null){
        throw new BusinessException("实体对象为空！");
    }
    // Working copy: rejected departments are removed from it rather than from the caller's list,
    // which the loop below is still iterating; removing from that list mid-loop would break the
    // for-each iteration.
    List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
    OrganizationMessage message = new OrganizationMessage();
    // The member check runs before the team check and each failure continues, so a department with
    // both members and teams gets only DEPARTMENT_EXIST_MEMBER, and each department gets exactly
    // one entry in the message.
    for (V3xOrgDepartment dept : depts) {
        if(this.isExistMemberByDept(dept)){
            message.addErrorMsg(dept, MessageStatus.DEPARTMENT_EXIST_MEMBER);
            newEnts.remove(dept);
            continue;
        }
        if(this.isExistTeamByDept(dept)){
            message.addErrorMsg(dept, MessageStatus.DEPARTMENT_EXIST_TEAM);
            newEnts.remove(dept);
            continue;
        }
        message.addSuccessMsg(dept);
    }
    // Deletion starts only after every department has been checked, so the message covers the
    // whole batch; each deletion is followed straight away by its DeleteDepartmentEvent.
    for (V3xOrgDepartment dept : newEnts) {
        this.deleteEntity(dept);
        //触发事件
        DeleteDepartmentEvent event = new DeleteDepartmentEvent(this);
        event.setDept(dept);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage addPost(V3xOrgPost post) throws BusinessException {
    if(post == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
    posts.add(post);
    return this.addPosts(posts);
}

@Override
public OrganizationMessage addPosts(List<V3xOrgPost> posts) throws BusinessException {
    if(posts == null){
        throw new BusinessException("实体对象为空！");
    }
    // Same working-copy scheme as for departments: rejected posts are removed here while the loop
    // walks the original list.
    List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgPost post : posts) {
        // Both branches first check for a repeated name inside the batch, then against stored
        // posts of the same account; group-account posts treat any non-empty entity lookup as a
        // clash, other accounts use isPropertyDuplicated.
        if(this.isGroupAccount(post.getOrgAccountId())){
            //岗位重复校验
            boolean isduplicated = this.isExistRepeatProperty(posts,"name",post.getName(),post);
            if(isduplicated){
                message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
                newEnts.remove(post);
                continue;
            }
            
            // Any entity returned for this name in the account, whatever the count, rejects the
            // post.
            List<V3xOrgEntity> ents = this.getEntityListNoRelation(V3xOrgPost.class.getSimpleName(),"name",post.getName(), post.getOrgAccountId());
            if(ents != null && ents.size() > 0){
                message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
                newEnts.remove(post);
                continue;
            }

            message.addSuccessMsg(post);
        }else{
            //岗位重复校验
            boolean isduplicated = this.isExistRepeatProperty(posts,"name",post.getName(),post);
            if(isduplicated){
                message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
                newEnts.remove(post);
                continue;
            }
            //单位下的岗位重复校验
            isduplicated = this.isPropertyDuplicated(V3xOrgPost.class.getSimpleName(),"name",post.getName(), post.getOrgAccountId());
            if(isduplicated){
                message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
                newEnts.remove(post);
                continue;
            }
            message.addSuccessMsg(post);
        }
    }
    // All surviving posts go to addEntitys in one call before any AddPostEvent fires; an empty
    // input list yields a message with no entries and fires no events.
    this.addEntitys(newEnts);
    for (V3xOrgPost post : newEnts) {
        //触发事件
        AddPostEvent event = new AddPostEvent(this);
        event.setPost(post);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage updatePost(V3xOrgPost post) throws BusinessException {
    if(post == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
    posts.add(post);
    return this.updatePosts(posts);
}

@Override
public OrganizationMessage updatePosts(List<V3xOrgPost> posts) throws BusinessException {
    if(posts == null){
        throw new BusinessException("实体对象为空！");
    }
    // The copy decides what gets updated and announced at the end; the loop below removes rejected
    // posts from it.
    List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgPost post : posts) {
        // The stored version is read by id so the name checks below run only on a real rename;
        // keeping the same name skips both duplicate checks.
        V3xOrgPost oldPost = this.getPostById(post.getId());
        if(this.isGroupAccount(post.getOrgAccountId())){
            if(!post.getName().equals(oldPost.getName())){ //有修改名称时进行校验
                //岗位重复校验
                boolean isduplicated = this.isExistRepeatProperty(posts,"name",post.getName(),post);
                if(isduplicated){
                    message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
                    newEnts.remove(post);
                    continue;
                }
                
                List<V3xOrgEntity> ents = this.getEntityListNoRelation(V3xOrgPost.class.getSimpleName(),"name",post.getName(), post.getOrgAccountId());
                if(ents != null && ents.size() > 0){
                    message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
                    newEnts.remove(post);
                    continue;
                }
            }
            
            //集团岗位可映射到多个单位，故对所有的映射关系进行修改
            Long sourceId = post.getId();
            // Relationships of type Benchmark_Post whose objectiveId is this group post link it to
            // account posts; each relationship's sourceId is the id of one mapped account post,
            // resolved in the loop below.
            List<V3xOrgRelationship> rels = this.getRelationships("type", "Benchmark_Post","objectiveId",sourceId);
            //反查、构建映射集团岗位的单位岗位
            List<V3xOrgPost> postsList = new ArrayList<V3xOrgPost>();
            for (V3xOrgRelationship rel : rels) {
                V3xOrgPost accountPost = this.getPostById(rel.getSourceId());
                postsList.add(accountPost);
            }
            
            //禁用时判断是否时有成员，有成员不能禁用
            boolean errflag = false;
            // Disabling is refused if any mapped account post still has an enabled member;
            // disabled members do not block. Example: with two mapped posts, the first holding one
            // disabled member and the second one enabled member, errflag is set on the second and
            // scanning stops.
            if(!post.getEnabled()){
                for (V3xOrgPost accountPost : postsList) {
                    List<V3xOrgMember> mems = this.getMembersByPost(accountPost.getId());
                    if(mems != null && mems.size()>0){
                        for (V3xOrgMember mem : mems) {
                            if(mem.getEnabled()){
                                errflag = true;
                                break;
                            }
                        }
                    }
                    if(errflag){
                        break;
                    }
                }
                // On refusal the group post is dropped from newEnts; otherwise, and whenever the
                // post stays enabled, it counts as a success.
                if(errflag){
                    message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
                    newEnts.remove(post);
                }else{
                    message.addSuccessMsg(post);
                }
            }else{
                message.addSuccessMsg(post);
            }
            
            // Only when the disable check passed are name, code, description, type and enabled
            // state copied onto every mapped account post and passed to updateEntitys, inside this
            // loop and before the group post itself is updated at the end; a name clash above
            // skips this via continue.
            if(!errflag){
                //集团岗位可映射到多个单位，故对所有的映射关系进行修改
                List<V3xOrgPost> tempPostList = new ArrayList<V3xOrgPost>(postsList.size());
                for (V3xOrgPost accountPost : postsList) {
                    accountPost.setName(post.getName());
                    accountPost.setCode(post.getCode());
                    accountPost.setDesciption(post.getDesciption());
                    accountPost.setTypeId(post.getTypeId());
                    accountPost.setEnabled(post.getEnabled());
                    tempPostList.add(accountPost);
                }
                this.updateEntitys(tempPostList);
            }
        }else{
            // Account-level posts only get the two name checks, and only on a rename; no member or
            // mapping handling happens on this branch.
            if(!post.getName().equals(oldPost.getName())){
                boolean isduplicated = this.isExistRepeatProperty(posts,"name",post.getName(),post);
                if(isduplicated){
                    message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
                    newEnts.remove(post);
                    continue;
                }
                isduplicated = this.isPropertyDuplicated(V3xOrgPost.class.getSimpleName(),"name",post.getName(), post.getOrgAccountId());
                if(isduplicated){
                    message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
                    newEnts.remove(post);
                    continue;
                }
            }
            message.addSuccessMsg(post);
        }
        
    }
    // Mapped account posts were already updated per group post above; this call updates the
    // requested posts that survived, then fires one UpdatePostEvent for each.
    this.updateEntitys(newEnts);
    for (V3xOrgPost post : newEnts) {
        //触发事件
        UpdatePostEvent event = new UpdatePostEvent(this);
        event.setPost(post);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage deletePost(V3xOrgPost post) throws BusinessException {
    if(post == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
    posts.add(post);
    return this.deletePosts(posts);
}

@Override
public OrganizationMessage deletePosts(List<V3xOrgPost> posts) throws BusinessException {
    if(posts == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgPost post : posts) {
        // Group posts are checked for members through all their Benchmark_Post mappings; account
        // posts through the post alone.
        if(this.isGroupAccount(post.getOrgAccountId())){
            //集团岗位可映射到多个单位，故对所有的映射关系进行判断
            Long sourceId = post.getId();
            // Relationships pointing at this group post by objectiveId are fetched once and reused
            // for both the member check and the deletions below.
            List<V3xOrgRelationship> rels = this.getRelationships("type", "Benchmark_Post","objectiveId",sourceId);
            if(this.isExistMemberByDetpPost(post,rels)){
                message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
                newEnts.remove(post);
            }else{
                // Success is recorded and mappings are removed during the checking loop, so each
                // relationship and its mapped account post, found by the relationship's sourceId
                // and account id, are deleted before the group post itself is deleted in the final
                // loop.
                message.addSuccessMsg(post);
                //集团岗位可映射到多个单位，同时删除映射关系，和映射到的单位岗位
                for (V3xOrgRelationship rel : rels) {
                    this.deleteEntity(rel);
                    //删除映射到的单位岗位
                    this.deleteEntity(V3xOrgPost.class, rel.getSourceId(),rel.getOrgAccountId());
                }
            }
        }else{
            //岗位下面是否存在人员
            if(this.isExistMemberByDetpPost(post)){
                message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
                newEnts.remove(post);
            }else{
                message.addSuccessMsg(post);
                // For an account post the lookup is by sourceId, the side this post occupies in a
                // mapping; only the first relationship found is deleted, and none if the result is
                // null or empty.
                List<V3xOrgRelationship> rels = this.getRelationships("type", "Benchmark_Post","sourceId",post.getId());
                if(rels != null && rels.size() > 0){
                    this.deleteEntity(rels.get(0));
                }
            }
        }
    }
    // Posts that passed are deleted here, each followed by its DeletePostEvent; rejected posts
    // keep their mappings untouched.
    for (V3xOrgPost post : newEnts) {
        this.deleteEntity(post);
        //触发事件
        DeletePostEvent event = new DeletePostEvent(this);
        event.setPost(post);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage addLevel(V3xOrgLevel level) throws BusinessException {
    if(level == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgLevel> levels = new ArrayList<V3xOrgLevel>(1);
    levels.add(level);
    return this.addLevels(levels);
}

@Override
public OrganizationMessage addLevels(List<V3xOrgLevel> levels) throws BusinessException {
    if(levels == null){
        throw new BusinessException("实体对象为空！");
    }
    // Levels are not checked: every input level is reported as a success and the whole copy is
    // added before the AddLevelEvents fire.
    List<V3xOrgLevel> newEnts = new ArrayList<V3xOrgLevel>(levels);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgLevel level : levels) {
        message.addSuccessMsg(level);
    }
    this.addEntitys(newEnts);
    for (V3xOrgLevel level : newEnts) {
        //触发事件
        AddLevelEvent event = new AddLevelEvent(this);
        event.setLevel(level);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage addDutyLevel(V3xOrgDutyLevel level) throws BusinessException {
    if(level == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgDutyLevel> levels = new ArrayList<V3xOrgDutyLevel>(1);
    levels.add(level);
    return this.addDutyLevels(levels);
}

@Override
public OrganizationMessage addDutyLevels(List<V3xOrgDutyLevel> levels) throws BusinessException {
    if(levels == null){
        throw new BusinessException("实体对象为空！");
    }
    // Duty levels follow the same unchecked add path, firing AddDutyLevelEvent per level.
    List<V3xOrgDutyLevel> newEnts = new ArrayList<V3xOrgDutyLevel>(levels);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgDutyLevel level : levels) {
        message.addSuccessMsg(level);
    }
    this.addEntitys(newEnts);
    for (V3xOrgDutyLevel level : newEnts) {
        //触发事件
        AddDutyLevelEvent event = new AddDutyLevelEvent(this);
        event.setDutyLevel(level);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage updateLevel(V3xOrgLevel level) throws BusinessException {
    if(level == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgLevel> levels = new ArrayList<V3xOrgLevel>(1);
    levels.add(level);
    return this.updateLevels(levels);
}

@Override
public OrganizationMessage updateLevels(List<V3xOrgLevel> levels) throws BusinessException {
    if(levels == null){
        throw new BusinessException("实体对象为空！");
    }
    // Updates skip checks too; every level is reported as a success, all are passed to
    // updateEntitys in one call, then one UpdateLevelEvent fires per level.
    List<V3xOrgLevel> newEnts = new ArrayList<V3xOrgLevel>(levels);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgLevel level : levels) {
        message.addSuccessMsg(level);
    }
    this.updateEntitys(newEnts);
    for (V3xOrgLevel level : newEnts) {
        //触发事件
        UpdateLevelEvent event = new UpdateLevelEvent(this);
        event.setLevel(level);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage updateDutyLevel(V3xOrgDutyLevel level) throws BusinessException {
    if(level == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgDutyLevel> levels = new ArrayList<V3xOrgDutyLevel>(1);
    levels.add(level);
    return this.updateDutyLevels(levels);
}

@Override
public OrganizationMessage updateDutyLevels(List<V3xOrgDutyLevel> levels) throws BusinessException {
    if(levels == null){
        throw new BusinessException("实体对象为空！");
    }
    // Same unchecked update path for duty levels, firing UpdateDutyLevelEvent.
    List<V3xOrgDutyLevel> newEnts = new ArrayList<V3xOrgDutyLevel>(levels);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgDutyLevel level : levels) {
        message.addSuccessMsg(level);
    }
    this.updateEntitys(newEnts);
    for (V3xOrgDutyLevel level : newEnts) {
        //触发事件
        UpdateDutyLevelEvent event = new UpdateDutyLevelEvent(this);
        event.setDutyLevel(level);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage deleteLevel(V3xOrgLevel level) throws BusinessException {
    if(level == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgLevel> levels = new ArrayList<V3xOrgLevel>(1);
    levels.add(level);
    return this.deleteLevels(levels);
}

@Override
public OrganizationMessage deleteLevels(List<V3xOrgLevel> levels) throws BusinessException {
    if(levels == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgLevel> newEnts = new ArrayList<V3xOrgLevel>(levels);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgLevel level : levels) {
        // Group-account levels are refused with LEVEL_EXIST_MAPPING when any level is found with
        // this id as its groupLevelId; other levels are refused with LEVEL_EXIST_MEMBER when
        // isExistMemberByLevel reports a member.
        if(this.isGroupAccount(level.getOrgAccountId())){//集团级别，判断是否有映射的级别存在
            List<V3xOrgEntity> ents = this.getEntityList(V3xOrgLevel.class.getSimpleName(),"groupLevelId",level.getId(),V3xOrgEntity.VIRTUAL_ACCOUNT_ID,true);
            if(ents!=null && ents.size()>0){
                message.addErrorMsg(level, MessageStatus.LEVEL_EXIST_MAPPING);
                newEnts.remove(level);
            }else{
                message.addSuccessMsg(level);
            }
        }else{
            //非集团级别，判断是否有人员在使用该级别
            if(this.isExistMemberByLevel(level)){
                message.addErrorMsg(level, MessageStatus.LEVEL_EXIST_MEMBER);
                newEnts.remove(level);
            }else{
                message.addSuccessMsg(level);
            }
        }
    }
    // Only levels left in the copy are deleted, each followed by its DeleteLevelEvent.
    for (V3xOrgLevel level : newEnts) {
        this.deleteEntity(level);
        //触发事件
        DeleteLevelEvent event = new DeleteLevelEvent(this);
        event.setLevel(level);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage deleteDutyLevel(V3xOrgDutyLevel level) throws BusinessException {
    if(level == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgDutyLevel> levels = new ArrayList<V3xOrgDutyLevel>(1);
    levels.add(level);
    return this.deleteDutyLevels(levels);
}

@Override
public OrganizationMessage deleteDutyLevels(List<V3xOrgDutyLevel> levels) throws BusinessException {
    if(levels == null){
        throw new BusinessException("实体对象为空！");
    }
    List<V3xOrgDutyLevel> newEnts = new ArrayList<V3xOrgDutyLevel>(levels);
    OrganizationMessage message = new OrganizationMessage();
    for (V3xOrgDutyLevel level : levels) {
        //判断是否有人员在使用该职务级别
        if(this.isExistMemberByDutyLevel(level)){
            message.addErrorMsg(level, MessageStatus.LEVEL_EXIST_MEMBER);
            newEnts.remove(level);
        }else{
            message.addSuccessMsg(level);
        }
    }
    // Only duty levels that passed are deleted, each followed by its DeleteDutyLevelEvent.
    for (V3xOrgDutyLevel level : newEnts) {
        this.deleteEntity(level);
        //触发事件
        DeleteDutyLevelEvent event = new DeleteDutyLevelEvent(this);
        event.setDutyLevel(level);
        EventDispatcher.fireEvent(event);
    }
    return message;
}

@Override
public OrganizationMessage addMember(V3xOrgMember member) throws BusinessException {
    if(member == null){
        throw new BusinessException("实体对象为空！");
    }
    // The single member is wrapped and passed to addMembers, so it goes through the same batch
    // handling and result message.
    List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(1);
    members.add(member);
    return this.addMembers(members);
}

}
