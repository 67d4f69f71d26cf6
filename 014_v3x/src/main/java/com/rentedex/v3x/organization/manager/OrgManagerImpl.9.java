package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.event.AddAccountEvent;
import com.rentedex.v3x.organization.event.AddDepartmentEvent;
import com.rentedex.v3x.organization.event.DeleteAccountEvent;
import com.rentedex.v3x.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.util.Strings;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every batch operation here works the same way. Each entity is validated, failures are recorded
 * in OrganizationMessage and dropped from a copy of the list, the remainder is persisted, and then
 * one event is fired per persisted entity.
 */
@SuppressWarnings("unchecked")
public class OrgManagerImpl extends OrganizationManagerImpl implements
		OrgManager, 
		CallbackUpdateElement, 
		CallbackDeleteElement, 
		CallbackAddInitialData{
	

    private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

	@Override
	public OrganizationMessage addAccount(V3xOrgAccount account) throws BusinessException {
        if(account == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
        accounts.add(account);
        
        return addAccounts(accounts);
	}

	@Override
	public OrganizationMessage addAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
        if(accounts == null){throw new BusinessException("实体对象为空！");}

        // The batch is checked against the full input list, not against newEnts, so rejected
        // entries still count. If two accounts in one batch share a name, each sees the other and
        // both are rejected; neither is added.
        List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
        OrganizationMessage message = new OrganizationMessage();
        
        for(V3xOrgAccount account : accounts){
            //校验帐号名称与同级帐号名称是否存在重复
            boolean isduplicated = isExistRepeatProperty(accounts, "name", account.getName(), account);
            // The checks run in a fixed order: name, short name, code, then admin name. The first
            // failure rejects the account, so each rejected account gets exactly one error
            // message.
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(),
                    "name", account.getName(), account.getId());
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isExistRepeatProperty(accounts, "shortname", account.getShortname(), account);
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "shortname",
                    account.getShortname(), account.getId());
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isExistRepeatProperty(accounts, "code", account.getCode(), account);
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "code",
                    account.getCode(), account.getId());
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isExistRepeatProperty(accounts, "adminName", account.getAdminName(), account);
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                newEnts.remove(account);
                continue;
            }

            // The admin name must also be unused as a login name in principalManager, not just
            // among accounts.
            isduplicated = principalManager.isExist(account.getAdminName());
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                newEnts.remove(account);
                continue;
            }

            message.addSuccessMsg(account);
        }
        
        addEntitys(newEnts);

        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(newEnts.size());
        for(V3xOrgAccount account : newEnts){
        	V3xOrgMember member = new V3xOrgMember();
            
            // The display name for every admin comes from the resource bundle, and falls back to
            // "" if the key is missing.
            String adminNameValue = ResourceBundleUtil.getString(
                    "com.rentedex.v3x.organization.resources.i18n.OrganizationResources",
                    "org.account_form.adminName.value", "");
            member.setLoginName(account.getAdminName());
            member.setPassword(account.getAdminPass());
            member.setName(adminNameValue);
            member.setIsAdmin(true);
            // The admin member uses the account id as both its account id and its department id.
            member.setOrgAccountId(account.getId());
            member.setOrgDepartmentId(account.getId());
            
            members.add(member);
        }
        addEntitys(members);
        
        // Events fire only after both the accounts and their admin members have been added, and
        // only for accounts that passed every check.
        for(V3xOrgAccount account : newEnts){
            AddAccountEvent event = new AddAccountEvent(this);
        	event.setAccount(account);
        	EventDispatcher.fireEvent(event);
        }
        
    	return message;
	}

	@Override
	public OrganizationMessage updateAccount(V3xOrgAccount account) throws BusinessException {
        if(account == null){ throw new BusinessException("实体对象为空！");}

        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
        accounts.add(account);

        return updateAccounts(accounts);
	}

	@Override
	public OrganizationMessage updateAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
        if(accounts == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
        OrganizationMessage message = new OrganizationMessage();
        
        for(V3xOrgAccount account : accounts){
            // An account that names itself as superior is reset to -1.
            if(account.getId().equals(account.getSuperior())) {
                account.setSuperior(-1L);
            }
            //校验帐号名称与同级帐号名称是否存在重复
            V3xOrgAccount oldAccount = getAccountById(account.getId());

            boolean isduplicated = false;

            // Uniqueness is rechecked only for fields whose value changed. An unchanged name,
            // short name, code or admin name can never cause a rejection here.
            if(!account.getName().equals(oldAccount.getName())){
                isduplicated = isExistRepeatProperty(accounts, "name", account.getName(), account);
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                    newEnts.remove(account);
                    continue;
                }

                isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(),
                        "name", account.getName(), account.getId());
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                    newEnts.remove(account);
                    continue;
                }
            }

            if(!account.getShortname().equals(oldAccount.getShortname())){
                isduplicated = isExistRepeatProperty(accounts, "shortname", account.getShortname(), account);
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                    newEnts.remove(account);
                    continue;
                }

                isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(),
                        "shortname", account.getShortname(), account.getId());
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                    newEnts.remove(account);
                    continue;
                }
            }

            if(!account.getCode().equals(oldAccount.getCode())){
                isduplicated = isExistRepeatProperty(accounts, "code", account.getCode(), account);
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                    newEnts.remove(account);
                    continue;
                }

                isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(),
                        "code", account.getCode(), account.getId());
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                    newEnts.remove(account);
                    continue;
                }
            }

            if(!account.getAdminName().equals(oldAccount.getAdminName())){
                isduplicated = isExistRepeatProperty(accounts, "adminName", account.getAdminName(), account);
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                    newEnts.remove(account);
                    continue;
                }

                isduplicated = principalManager.isExist(account.getAdminName());
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                    newEnts.remove(account);
                    continue;
                }
            }

            // This check applies only when an enabled account is being disabled. The account is
            // refused while it still has members, departments, posts, teams or child accounts.
            // Re-enabling an account, or leaving it disabled, skips this check.
            if(oldAccount.getEnabled() && !account.getEnabled()){
                List<V3xOrgMember> members = getAllMembers(account.getId(), false);
                List<V3xOrgDepartment> depts = getAllDepartments(account.getId(), false);
                List<V3xOrgPost> posts = getAllPosts(account.getId(), false);
                List<V3xOrgTeam> teams = getAllTeams(account.getId(), false);
                List<V3xOrgAccount> accountsList = getChildAccount(account.getId(),
                        this.getAllAccounts());
                if(members != null && members.size() > 0
                        || depts != null && depts.size() > 0
                        || posts != null && posts.size() > 0
                        || teams != null && teams.size() > 0
                        || accountsList != null && accountsList.size() > 0){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_EXIST_ENTITY);
                    newEnts.remove(account);
                    continue;
                }
            }

            message.addSuccessMsg(account);
        }
        
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(newEnts.size());
        
        // Only accepted accounts reach this pass. A root account never gets its admin member
        // updated. For any other account, the admin member is looked up by the stored login name,
        // because the account's admin name may be about to change.
        for(V3xOrgAccount account : newEnts){
        	//根据帐号是否是集团判断帐号管理员登录名是否可修改
            if(account.getIsRoot()){
                account.setAdminName(account.getAdminName());
            }else{
            	V3xOrgAccount oldAccount = this.getAccountById(account.getId());
            	V3xOrgMember member = this.getMemberByLoginName(oldAccount.getAdminName());
            	String adminName = account.getAdminName();
            	String adminPass = account.getAdminPass();
            	// A blank new admin name keeps the stored one, and the member's login name is then
            	// left unchanged.
            	if(adminName != null && !StringUtils.isEmpty(adminName)){
                	account.setAdminName(adminName);
                	member.setLoginName(adminName);
                }else{
                	account.setAdminName(oldAccount.getAdminName());
                }
            	if(adminPass != null && !Strings.isEmpty(adminPass)){
                	account.setAdminPass(adminPass);
                	member.setPassword(adminPass);
                }else{
                	//未传入密码时写入固定占位值
                	account.setAdminPass("~`@%^*#?");
                }
            	//设置管理员状态
            	if(account.getEnabled()){
                	member.setEnabled(true);
                }else if(!account.getEnabled()){
                    member.setEnabled(false);
                }
                members.add(member);
            }
        }

        // Accounts are written before their admin members. Update events are fired only for the
        // accepted accounts.
        updateEntitys(newEnts);
        updateEntitys(members);

        for(V3xOrgAccount account : newEnts){
        	UpdateAccountEvent event = new UpdateAccountEvent(this);
        	event.setAccount(account);
        	EventDispatcher.fireEvent(event);
        }

        return message;
	}
	
	@Override
	public OrganizationMessage deleteAccount(V3xOrgAccount account) throws BusinessException {
        if(account == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
        accounts.add(account);
        
        return deleteAccounts(accounts);
	}

	@Override
	public OrganizationMessage deleteAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
        if(accounts == null){throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
        OrganizationMessage message = new OrganizationMessage();
        
        for(V3xOrgAccount account : accounts){
            List<V3xOrgMember> members = getAllMembers(account.getId(),false);
            List<V3xOrgDepartment> depts = getAllDepartments(account.getId(),false);
            List<V3xOrgPost> posts = getAllPosts(account.getId(),false);
            List<V3xOrgTeam> teams = getAllTeams(account.getId(),false);
            //获取子帐号
            List<V3xOrgAccount> accountsList = getChildAccount(account.getId(), this.getAllAccounts());
            // Deleting follows the same emptiness rule as disabling. Any member, department, post,
            // team or child account blocks deletion of that account.
            if(members!=null && members.size()>0
        	|| depts!=null && depts.size()>0 
        	|| posts!=null && posts.size()>0 
        	|| teams!=null && teams.size()>0
        	|| accountsList!=null && accountsList.size()>0 ){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_EXIST_ENTITY);
                newEnts.remove(account);
                continue;
            }
            message.addSuccessMsg(account);
        }
        
        // Each account is deleted and its event fired one at a time. If deleteEntity throws
        // partway through, the earlier accounts stay deleted and their events have already fired.
        for(V3xOrgAccount account : newEnts){
        	deleteEntity(account);
        	
        	DeleteAccountEvent event = new DeleteAccountEvent(this);
        	event.setAccount(account);
        	EventDispatcher.fireEvent(event);
        }
        
        return message;
	}
	
	@Override
	public OrganizationMessage addDepartment(V3xOrgDepartment dept) throws BusinessException {
        if(dept == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>(1);
        deps.add(dept);
        
        return addDepartments(deps);
	}

	@Override
	public OrganizationMessage addDepartments(List<V3xOrgDepartment> depts) throws BusinessException {
        if(depts == null){ throw new BusinessException("实体对象为空！");}

        List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
        OrganizationMessage message = new OrganizationMessage();

        for(V3xOrgDepartment dept : depts){
            // A department with no parent id is rejected before its path is set or any name check
            // runs.
            if(dept.getParentDeptId() == null){
            	message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_PARENTID_NULL);
            	newEnts.remove(dept);
            	continue;
            }
            // The path is set on the caller's object even if the department is then rejected by a
            // name check.
            setDepartmentPath(dept);
           //校验部门名称与同级部门名称是否有重复
            boolean isduplicated = isExistRepeatProperty(depts, "name", dept.getName(), dept);
            if(isduplicated){
            	message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_REPEAT_NAME);
            	newEnts.remove(dept);
            	continue;
            }
            
            // After the in-batch check, the name is also checked against stored departments.
            if(isRepeatDeptName(dept,false)){
            	message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_REPEAT_NAME);
            	newEnts.remove(dept);
            	continue;
            }
            message.addSuccessMsg(dept);
        }
        
        addEntitys(newEnts);        

        for(V3xOrgDepartment dept : newEnts){
        	AddDepartmentEvent event = new AddDepartmentEvent(this);
        	event.setDept(dept);
        	EventDispatcher.fireEvent(event);
        }
        
        return message;
	}
	
	@Override
	public OrganizationMessage updateDepartment(V3xOrgDepartment dept) throws BusinessException {
        if(dept == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>(1);
        deps.add(dept);
        
        return updateDepartments(deps);
	}

	/**
	 * Returns true as soon as any relationship's source id has members of that post. An empty
	 * relationship list gives false.
	 */
	private boolean isExistMemberByDetpPost(V3xOrgPost post, List<V3xOrgRelationship> rels) throws BusinessException{
    	List<V3xOrgMember> mems = null;

        //任一关系下存在成员即返回true
        for(V3xOrgRelationship rel : rels){
        	mems = getMembersByPost(rel.getSourceId());
        	if(mems != null && mems.size() > 0){
        		return true;
        	}
        }
        
        return false;
    }

    /**
     * Returns true only when the post has at least one enabled member. With no members, or with
     * only disabled ones, it returns false.
     */
    private boolean isExistMemberByDetpPost(V3xOrgPost post) throws BusinessException{
    	List<V3xOrgMember> members = this.getMembersByPost(post.getId());
    	
    	//判断该岗位下成员是否全部被停用。
    	boolean isAllMemberUnEnabled = true;
    	for(V3xOrgEntity mem :members){
    		if(((V3xOrgMember)mem).getEnabled()){
    			isAllMemberUnEnabled = false;
    			break;
    		}
    	}
    	if(ListUtils.EMPTY_LIST.equals(members) || isAllMemberUnEnabled){
    		return false;
    	}
    	
        return true;
    }
    
    /**
     * Returns true only when at least one member of the department is enabled. With no members, or
     * with only disabled ones, it returns false.
     */
    private boolean isExistMemberByDept(V3xOrgDepartment dept) throws BusinessException{
    	List<V3xOrgMember> members = getMembersByDepartment(dept.getId(),false,dept.getOrgAccountId());

    	//判断该部门下成员是否全部被停用
    	boolean isAllMemberUnEnabled = true;
    	for(V3xOrgMember mem :members){
    		if(mem.getEnabled()){
    			isAllMemberUnEnabled = false;
    			break;
    		}
    	}
        if(ListUtils.EMPTY_LIST.equals(members) || isAllMemberUnEnabled){
        	return false;
        }
        return true;
    }
    
    /**
     * 判断部门及其子部门下是否存在启用的组，类型为1的组不判断。
     * @param dept
     * @return
     * @throws BusinessException
     */
    private boolean isExistTeamByDept(V3xOrgDepartment dept) throws BusinessException{
    	List<V3xOrgTeam> teams = getDepartmentTeam(dept.getId());
    	
    	List<V3xOrgDepartment> childDeps = getChildDepartments(dept.getId(),false);
    	for(V3xOrgDepartment child :childDeps){
    		// This adds to the list returned for the department itself, so that list also ends up
    		// holding the child departments' teams.
    		teams.addAll(getDepartmentTeam(child.getId()));
    	}
    	
    	
    	//判断该部门下是否有启用的组，类型为1的组不用判断
    	boolean isAllTeamUnEnabled = true;
    	for(V3xOrgTeam team :teams){
    		// A team counts only if it is enabled and its type is not 1.
    		if(team.getEnabled() && team.getType()!=1){
    			isAllTeamUnEnabled = false;
    			break;
    		}
    	}
    	if(ListUtils.EMPTY_LIST.equals(teams) || isAllTeamUnEnabled){
    		return false;
    	}
    	return true;
    }
    
    /**
	 * 判断此次修改人员信息是否是修改了关键信息，主要判断部门，岗位信息，级别信息及副岗是否改变
	 * @param memberBeforeUpdate
	 * @param member
	 * @return
	 */
	private boolean isChangeOrgInfo(V3xOrgMember memberBeforeUpdate , V3xOrgMember member){
		// Ids are compared with longValue, so the result never depends on whether two Long objects
		// are the same instance. A null department, level or post id throws.
		if( memberBeforeUpdate.getOrgDepartmentId().longValue()==member.getOrgDepartmentId().longValue()
				&& memberBeforeUpdate.getOrgLevelId().longValue()==member.getOrgLevelId().longValue()
				&& memberBeforeUpdate.getOrgPostId().longValue()==member.getOrgPostId().longValue() ){
			
			List<MemberPost> secondPostBeforUpdate = memberBeforeUpdate.getSecond_post() ;
			List<MemberPost> secondPost = member.getSecond_post() ;
			// Second posts count as unchanged when both lists are the same size and every new
			// entry is contained in the old list, using MemberPost.equals. Order is ignored. For
			// example, old [A, B] and new [B, A] are unchanged, while old [A, B] and new [A, C]
			// are changed.
			if(secondPost.size()!=secondPostBeforUpdate.size()){
				return true ;
			} else{
				int i=0 ;
				for(MemberPost post : secondPost){
					if(secondPostBeforUpdate.contains(post))
						i++ ;
				}
				if(i!=secondPost.size())
					return true ;
			}
		}
		else {
			return true ;
		}
		return false ;
	}

    //程序自身校验，即不需要Account参数
    private boolean isExistRepeatProperty(List<? extends V3xOrgEntity> ents, String propertyName, Object value, V3xOrgEntity entity)
    		throws BusinessException{
    	try{
    		Object val;
	    	for(V3xOrgEntity ent :ents){
	    		if(!ent.getId().equals(entity.getId())){
	    			val = getEntityProperty(ent,propertyName);
	    			if(ent instanceof V3xOrgDepartment){
	              		if(((V3xOrgDepartment)ent).getParentDeptId().equals(((V3xOrgDepartment)entity).getParentDeptId()) &&
	        				val.equals(value)){
	              			return true;
	              		}
	              	}
	              	else if(ent instanceof V3xOrgPost){
	              		if(((V3xOrgPost)ent).getOrgAccountId().equals(((V3xOrgPost)entity).getOrgAccountId()) &&
	                		val.equals(value)){
	              			return true;
	              		}
	              	}
	              	else{
	              		if(val.equals(value)){
	              			return true;
	              		}
	              	}
	    		}
	    	}
    	}
	    catch(Exception e){
	         logger.error("实体中不存在"+propertyName+"属性的get方法。",e);
	    }
    	
    	return false;
    }
}
