package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.event.AddDutyLevelEvent;
import com.rentedex.v3x.organization.event.AddLevelEvent;
import com.rentedex.v3x.organization.event.AddPostEvent;
import com.rentedex.v3x.organization.event.DeleteDepartmentEvent;
import com.rentedex.v3x.organization.event.DeletePostEvent;
import com.rentedex.v3x.organization.event.UpdateDepartmentEvent;
import com.rentedex.v3x.organization.event.UpdateDutyLevelEvent;
import com.rentedex.v3x.organization.event.UpdateLevelEvent;
import com.rentedex.v3x.organization.event.UpdatePostEvent;
import com.rentedex.v3x.organization.manager.OrganizationMessage.MessageStatus;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement,
		CallbackDeleteElement, CallbackAddInitialData {

	/**
	 * Each department is checked on its own, and a failed check goes into the returned message
	 * instead of being thrown. An id with no stored department does throw, which ends the batch
	 * before updateEntitys runs.
	 */
	public OrganizationMessage updateDepartments(List<V3xOrgDepartment> depts)
			throws BusinessException {
		if(depts==null){
			throw new BusinessException("实体对象为空！");
		}
		// Rejected departments are removed from this copy, so the loop can keep iterating the
		// caller's list. Only what is left in newEnts is saved and gets an event.
		List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgDepartment dept : depts){
			if(dept.getParentDeptId() == null){
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_PARENTID_NULL);
				newEnts.remove(dept);
				continue;
			}
			V3xOrgDepartment oldDept = getDepartmentById(dept.getId());
			if(oldDept == null){
				throw new BusinessException("部门不存在！");
			}
			boolean oldEnable = oldDept.getEnabled(); 
			boolean nowEnable = dept.getEnabled();
			// A department can be disabled only while it has no members. Its child departments are
			// then disabled as well.
			if(oldEnable && !nowEnable)
			{
				List<V3xOrgMember> deptMembers = getMembersByDepartment(oldDept.getId(),false,oldDept.getOrgAccountId());
				if (deptMembers != null && deptMembers.size() > 0) {
					message.addErrorMsg(dept, MessageStatus.DEPARTMENT_EXIST_MEMBER);
					newEnts.remove(dept);
					continue;
				}
				//无人员的情况下需要禁用对应的下级部门
				List<V3xOrgDepartment> childList = getChildDepartments(oldDept.getId(), false);
				for(V3xOrgDepartment child : childList)
				{
					child.setEnabled(false);
					updateEntity(child);
				}
			}
			else if(!oldEnable && nowEnable)
			{
				V3xOrgDepartment parent = getParentDepartment(oldDept.getId()) ;
				if(parent != null && !parent.getEnabled()){
					message.addErrorMsg(dept, MessageStatus.DEPARTMENT_PARENTDEPT_DISABLED);
					newEnts.remove(dept);
					continue;
				}
			}
			if(dept.getId().equals(dept.getParentDeptId())){
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_PARENTDEPT_SAME);
				newEnts.remove(dept);
				continue;
			}
			//上级部门不能是本部门的下级部门
			V3xOrgDepartment parent = getDepartmentById(dept.getParentDeptId());
			if(parent != null){
				// The parent must not lie inside this department's own subtree, or the tree would
				// form a cycle. For example, with dept path "0001.0002", a parent at
				// "0001.0002.0003" starts with "0001.0002." and is rejected. The trailing "."
				// keeps a sibling such as "0001.00021" from matching.
				if(parent.getPath().indexOf(dept.getPath()+".") == 0){
					message.addErrorMsg(dept, MessageStatus.DEPARTMENT_PARENTDEPT_ISCHILD);
					newEnts.remove(dept);
					continue;
				}	
			}
			
			// The name is checked first against the other entries of this batch, then against
			// stored departments. Both checks use the same error.
			boolean isduplicated = isExistRepeatProperty(depts, "name", dept.getName(), dept);
			if(isduplicated){
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_REPEAT_NAME);
				newEnts.remove(dept);
				continue;
			}
			// 部门不能重名
			if (isRepeatDeptName(dept, true)) {
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_REPEAT_NAME);
				newEnts.remove(dept);
				continue;
			}
			if(isExistMemeberByDeptPost(dept)){
				message.addErrorMsg(dept, MessageStatus.POST_EXIST_MEMBER);
				newEnts.remove(dept);
				continue;
			}
			// A re-enabled department may have the same path as a sibling. In that case it gets a
			// new path and is saved straight away, because paths must stay unique for the prefix
			// test above to work.
			if(!oldEnable && nowEnable)
			{
				//如果启用的部门的path和同级别其他部门的path相同
				List<V3xOrgDepartment> ds = getImmediateChildDeptsIncDisabled(dept.getParentDeptId());
				for(V3xOrgDepartment d:ds)
				{
					if(!d.getId().equals(dept.getId()))
					{
						if(d.getPath().equals(dept.getPath()))
						{
							setDepartmentPath(dept);
							updateEntity(dept);
							break;
						}
					}					
				}
			}			
			// The path is rebuilt only when the parent really changed. If there is no current
			// parent department, it is rebuilt only when the new parent is a department and not an
			// account.
			V3xOrgDepartment orgParent = getParentDepartment(dept.getId());
			
			if (orgParent==null)
			{
				if (getDepartmentById(dept.getParentDeptId())!=null){
					setDepPath(dept, dept.getParentDeptId());
				}
			}else{
				Long orgParentId = orgParent.getId();
				if (!orgParentId.equals(dept.getParentDeptId()))
				{
					setDepPath(dept, dept.getParentDeptId());
				}
			}
			message.addSuccessMsg(dept);
		}
		// Storage is written once, after all checks. Events are fired only for the entries that
		// were saved.
		updateEntitys(newEnts);
		for(V3xOrgDepartment dept : newEnts){
			UpdateDepartmentEvent event = new UpdateDepartmentEvent(this);
			event.setDept(dept);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
	/**
	 * 获取某个父部门下直接下级子部门(包括禁用的)
	 * @param parentDepId  传进的父Id可以是父部门，也可以是单位
	 */
    private List<V3xOrgDepartment> getImmediateChildDeptsIncDisabled(Long parentDepId)
			throws BusinessException {
	   	 List<V3xOrgDepartment> resultList = new ArrayList<V3xOrgDepartment>();
	   	 List<V3xOrgDepartment> depsList = new ArrayList<V3xOrgDepartment>();

   		 V3xOrgDepartment theDep = this.getDepartmentById(parentDepId);
   		if(theDep== null){//可能是单位	 
	   		 	V3xOrgAccount theAccount = this.getAccountById(parentDepId);
	   		if(theAccount==null)return resultList;
	 	 }
         String fpath =null;
        // For the current user's account, or for any other account id, every department of that
        // account is scanned with root path "0". For a department, its own account's departments
        // are scanned under the department's path.
        if(parentDepId.equals(getCurrentUserAccount()))
          {
        	fpath ="0";
        	depsList = getAllDepartments(parentDepId, true);
          }else
          {
       	   //根据parentDepId找到其部门
           V3xOrgDepartment pdep = theDep;
           if(pdep!=null)
           {
        	   fpath =pdep.getPath();
           	   depsList = getAllDepartments(pdep.getOrgAccountId(),true);
           }else
           {
        	   depsList =  getAllDepartments(parentDepId,true);
        	   fpath ="0";
           }
        }
           //按path筛选直接下级部门
			V3xOrgDepartment pdep = new V3xOrgDepartment(); 
			pdep.setPath(fpath);
			for(int i=0;i<depsList.size();i++){
				V3xOrgDepartment dep = (V3xOrgDepartment)depsList.get(i);	
				if(pdep.isChildDepartment(dep.getPath(),true)&&pdep.getIsInternal()){//下级部门
					resultList.add(dep);
				}
			}
		 return resultList;
		}

	public OrganizationMessage deleteDepartment(V3xOrgDepartment dept)
			throws BusinessException {
		if(dept==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>(1);
		deps.add(dept);
		return deleteDepartments(deps);
	}

	/**
	 * A department with members or teams is kept and reported as an error. The others are deleted
	 * and get a delete event each.
	 */
	public OrganizationMessage deleteDepartments(List<V3xOrgDepartment> depts)
			throws BusinessException {
		if(depts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgDepartment dept : depts){
			if (isExistMemberByDept(dept)) {
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_EXIST_MEMBER);
				newEnts.remove(dept);
				continue;
			}
			if(isExistTeamByDept(dept)){
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_EXIST_TEAM);
				newEnts.remove(dept);
				continue;
			}
			message.addSuccessMsg(dept);
		}
		for(V3xOrgDepartment dept : newEnts){
			deleteEntity(dept);
			DeleteDepartmentEvent event = new DeleteDepartmentEvent(this);
			event.setDept(dept);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
	public OrganizationMessage addPost(V3xOrgPost post)
			throws BusinessException {
		if(post==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
		posts.add(post);
		return addPosts(posts);
	}

	public OrganizationMessage addPosts(List<V3xOrgPost> posts)
			throws BusinessException {
		if(posts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgPost post : posts){
			// Group-account posts check stored names with getEntityListNoRelation, and other posts
			// use isPropertyDuplicated. Both reject a name that is repeated inside the batch too.
			if(isGroupAccount(post.getOrgAccountId())){
				//集团岗位另行判断名称重复
				boolean isduplicated = isExistRepeatProperty(posts, "name", post.getName(), post);
				if(isduplicated){
					message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
					newEnts.remove(post);
					continue;
				}
				
				List<V3xOrgEntity> ents = this.getEntityListNoRelation(V3xOrgPost.class.getSimpleName(),"name",post.getName(),post.getOrgAccountId());
				if(ents != null && ents.size() > 0){
					message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
					newEnts.remove(post);
					continue;
				}
				message.addSuccessMsg(post);
			}else{
				boolean isduplicated = isExistRepeatProperty(posts, "name", post.getName(), post);
				if(isduplicated){
					message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
					newEnts.remove(post);
					continue;
				}
				isduplicated = isPropertyDuplicated(V3xOrgPost.class.getSimpleName(), "name", post.getName(), post.getOrgAccountId());
				if(isduplicated){
					message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
					newEnts.remove(post);
					continue;
				}
				message.addSuccessMsg(post);
			}
		}
		addEntitys(newEnts);
		for(V3xOrgPost post : newEnts){
			AddPostEvent event = new AddPostEvent(this);
			event.setPost(post);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	public OrganizationMessage updatePost(V3xOrgPost post)
			throws BusinessException {
		if(post==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
		posts.add(post);
		return updatePosts(posts);
	}

	public OrganizationMessage updatePosts(List<V3xOrgPost> posts)
			throws BusinessException {
		if(posts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
		OrganizationMessage message = new OrganizationMessage();
		
		for(V3xOrgPost post : posts){
			V3xOrgPost oldPost = getPostById(post.getId());
			if(isGroupAccount(post.getOrgAccountId())){
				// Names are checked for duplicates only when the name actually changed, so saving
				// a post unchanged does not clash with itself.
				if(!post.getName().equals(oldPost.getName())){
					boolean isduplicated = isExistRepeatProperty(posts, "name", post.getName(), post);
					if(isduplicated){
						message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
						newEnts.remove(post);
						continue;
					}
					List<V3xOrgEntity> ents = this.getEntityListNoRelation(V3xOrgPost.class.getSimpleName(),"name",post.getName(),post.getOrgAccountId());
					if(ents != null && ents.size() > 0){
						message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
						newEnts.remove(post);
						continue;
					}
				}
					
				
				// Benchmark_Post links point from account posts (sourceId) to this group post
				// (objectiveId). The account posts gathered here are the ones that follow the
				// group post.
				List<V3xOrgRelationship> rels = this.getRelationships("type","Benchmark_Post","objectiveId",post.getId());
				List<V3xOrgPost> postsList = new ArrayList<V3xOrgPost>();
					for(V3xOrgRelationship rel : rels){
						V3xOrgPost accountPost = this.getPostById(rel.getSourceId());
						postsList.add(accountPost);
					}
				boolean errflag = false;
				// A group post cannot be disabled while any enabled member holds one of its linked
				// account posts. Disabled members do not block it.
				if(!post.getEnabled()){
					for(V3xOrgPost accountPost : postsList){
						List<V3xOrgMember> mems = this.getMembersByPost(accountPost.getId());
						if(mems != null && mems.size() > 0){
							for(V3xOrgMember mem : mems){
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
					// No continue here. errflag alone keeps the rejected post from being
					// propagated below.
					if(errflag){
						message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
						newEnts.remove(post);
					}else{
						message.addSuccessMsg(post);
					}
				}else{
					message.addSuccessMsg(post);
				}	
					
				// Name, code, description, type and enabled state are copied to every linked
				// account post and saved right away, ahead of the group post itself.
				if(!errflag){
					List<V3xOrgPost> tempPostList = new ArrayList<V3xOrgPost>(postsList.size());
					for(V3xOrgPost accountPost : postsList){
						accountPost.setName(post.getName());
						accountPost.setCode(post.getCode());
						accountPost.setDesciption(post.getDesciption());
						accountPost.setTypeId(post.getTypeId());
						accountPost.setEnabled(post.getEnabled());
						tempPostList.add(accountPost);
					}
					updateEntitys(tempPostList);
				}
			}else{
				if(!post.getName().equals(oldPost.getName())){
					boolean isduplicated = isExistRepeatProperty(posts, "name", post.getName(), post);
					if(isduplicated){
						message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
						newEnts.remove(post);
						continue;
					}
					
					isduplicated = isPropertyDuplicated(V3xOrgPost.class.getSimpleName(), "name", post.getName(), post.getOrgAccountId());
					if(isduplicated){
						message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
						newEnts.remove(post);
						continue;
					}
				}
				message.addSuccessMsg(post);
			}	
		}
		updateEntitys(newEnts);
		for(V3xOrgPost post : newEnts){
			UpdatePostEvent event = new UpdatePostEvent(this);
			event.setPost(post);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	public OrganizationMessage deletePost(V3xOrgPost post)
			throws BusinessException {
		if(post==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
		posts.add(post);
		return deletePosts(posts);
	}

	public OrganizationMessage deletePosts(List<V3xOrgPost> posts)
			throws BusinessException {
		if(posts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgPost post : posts){
			// Deleting a group post also deletes each Benchmark_Post link and the account post on
			// its source side. This happens only when none of them has members.
			if(isGroupAccount(post.getOrgAccountId())){
				List<V3xOrgRelationship> rels = this.getRelationships("type","Benchmark_Post","objectiveId",post.getId());
				if (isExistMemberByDetpPost(post,rels)) {
					message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
					newEnts.remove(post);
					continue;
				}
				message.addSuccessMsg(post);
				for(V3xOrgRelationship rel : rels){
					this.deleteEntity(rel);
					this.deleteEntity(V3xOrgPost.class, rel.getSourceId(), rel.getOrgAccountId());
				}
			}else{
				if (isExistMemberByDetpPost(post)) {
					message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
					newEnts.remove(post);
					continue;
				}
				
				message.addSuccessMsg(post);
				// For an ordinary post, only its first link as a source to a group post is
				// removed.
				List<V3xOrgRelationship> rels = this.getRelationships("type","Benchmark_Post","sourceId",post.getId());
				if(rels != null && rels.size() > 0){
					this.deleteEntity(rels.get(0));
				}
			}	
		}
		
		for(V3xOrgPost post : newEnts){
			deleteEntity(post);
			DeletePostEvent event = new DeletePostEvent(this);
			event.setPost(post);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	public OrganizationMessage addLevel(V3xOrgLevel level)
			throws BusinessException {
		if(level==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgLevel> levels = new ArrayList<V3xOrgLevel>(1);
		levels.add(level);
		return addLevels(levels);
	}

	public OrganizationMessage addLevels(List<V3xOrgLevel> levels)
			throws BusinessException {
		if(levels==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgLevel> newEnts = new ArrayList<V3xOrgLevel>(levels);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgLevel level : levels){
			// Levels get no validation, so every entry is reported as a success, saved and
			// announced.
			message.addSuccessMsg(level);

		}
		addEntitys(newEnts);
		for(V3xOrgLevel level : newEnts){
			AddLevelEvent event = new AddLevelEvent(this);
			event.setLevel(level);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	public OrganizationMessage addDutyLevel(V3xOrgDutyLevel level)
			throws BusinessException {
		if(level==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDutyLevel> levels = new ArrayList<V3xOrgDutyLevel>(1);
		levels.add(level);
		return addDutyLevels(levels);
	}

	public OrganizationMessage addDutyLevels(List<V3xOrgDutyLevel> levels)
			throws BusinessException {
		if(levels==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDutyLevel> newEnts = new ArrayList<V3xOrgDutyLevel>(levels);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgDutyLevel level : levels){
			message.addSuccessMsg(level);

		}
		addEntitys(newEnts);
		for(V3xOrgDutyLevel level : newEnts){
			AddDutyLevelEvent event = new AddDutyLevelEvent(this);
			event.setDutyLevel(level);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	public OrganizationMessage updateLevel(V3xOrgLevel level)
			throws BusinessException {
		if(level==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgLevel> levels = new ArrayList<V3xOrgLevel>(1);
		levels.add(level);
		return updateLevels(levels);
	}

	public OrganizationMessage updateLevels(List<V3xOrgLevel> levels)
			throws BusinessException {
		if(levels==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgLevel> newEnts = new ArrayList<V3xOrgLevel>(levels);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgLevel level : levels){
			message.addSuccessMsg(level);

		}
		updateEntitys(newEnts);
		for(V3xOrgLevel level : newEnts){
			UpdateLevelEvent event = new UpdateLevelEvent(this);
			event.setLevel(level);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	public OrganizationMessage updateDutyLevel(V3xOrgDutyLevel level)
			throws BusinessException {
		if(level==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDutyLevel> levels = new ArrayList<V3xOrgDutyLevel>(1);
		levels.add(level);
		return updateDutyLevels(levels);
	}

	public OrganizationMessage updateDutyLevels(List<V3xOrgDutyLevel> levels)
			throws BusinessException {
		if(levels==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDutyLevel> newEnts = new ArrayList<V3xOrgDutyLevel>(levels);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgDutyLevel level : levels){
			message.addSuccessMsg(level);

		}
		updateEntitys(newEnts);
		for(V3xOrgDutyLevel level : newEnts){
			UpdateDutyLevelEvent event = new UpdateDutyLevelEvent(this);
			event.setDutyLevel(level);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
}
