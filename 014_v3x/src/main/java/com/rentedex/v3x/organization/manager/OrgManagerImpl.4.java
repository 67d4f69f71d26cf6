package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.dao.OrgHelper;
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
import com.rentedex.v3x.organization.domain.V3xOrgProperty;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.event.ClusterMemberEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * OrgManager对象的缺省实现。
 * 
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement,CallbackAddInitialData 
{
    /* 日志输出器 */
    private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);
    
	
    public void addEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException  {
    	// A null or empty list does nothing.
    	if(ents==null || ents.size()<=0)
		    return;
		
		// The branch is chosen from the first element only, so the list must hold a single entity
		// type. The branches below cast every element to that type.
		V3xOrgEntity classEnt = ents.get(0);
		Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(classEnt);
				
		// Members take their own path. addOrgMembers calls addInitialData itself, and updateMyself
		// is never called for them.
		if(entClass == V3xOrgMember.class) {
			List<V3xOrgMember> mems = new ArrayList<V3xOrgMember>();
			for(V3xOrgEntity p : ents)
				mems.add((V3xOrgMember)p);
			this.addOrgMembers(mems);
		}
		else {
			for(V3xOrgEntity p : ents) {
				// Initial data is filled in before updateMyself and before anything is persisted.
				p.addInitialData(this);
				p.updateMyself(this);
			}
		    
		    if(entClass == V3xOrgAccount.class) {
			    this.orgManageDao.addEntitys(ents);
			    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
			    List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
			    for(V3xOrgEntity p : ents) {
			    	V3xOrgAccount orgaccount = (V3xOrgAccount)p;
			    	orgaccount.updateTime();
			        List<Long> roles = orgaccount.getAccountroles();
			        for(Iterator<Long> it = roles.iterator();it.hasNext();) {
			        	V3xOrgRelationship rel = new V3xOrgRelationship();
			        	rel.setSourceId(orgaccount.getId());
			        	rel.setObjectiveId(it.next());
			        	rel.setType("Account_Role");
			        	rel.setOrgAccountId(orgaccount.getOrgAccountId());
			        	rels.add(rel);
			        }
			        Map<String, String> properties = orgaccount.getProperties();
		            if(properties != null) {
		            	for(Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator(); it.hasNext(); ) {
		            		Map.Entry<String, String> entry = it.next();
		            		V3xOrgProperty property = new V3xOrgProperty();
		            		property.setSourceId(orgaccount.getId());
		            		property.setName(entry.getKey());
		            		property.setValue(entry.getValue());
		            		// The property's account id is the account's own id, not
		            		// getOrgAccountId.
		            		property.setOrgAccountId(orgaccount.getId());
		            		prps.add(property);
		            	}
		            }
			    }
			    this.addOrgRelationships(rels);
			    this.orgManageDao.addEntitys(prps);
		    }
		    else if(entClass == V3xOrgDepartment.class) {
			    this.orgManageDao.addEntitys(ents);
			    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
			    for(V3xOrgEntity p : ents) {
			    	V3xOrgDepartment department = (V3xOrgDepartment)p;
			        List<Long> posts = department.getPosts();
			        for(Iterator<Long> it = posts.iterator();it.hasNext();) {
			        	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(department.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Department_Post");
		            	rel.setOrgAccountId(department.getOrgAccountId());
		            	rels.add(rel);
		            }
			    }
			    this.addOrgRelationships(rels);
		    }
		    else if(entClass == V3xOrgPost.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }
		    else if(entClass == V3xOrgLevel.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }
		    else if(entClass == V3xOrgDutyLevel.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }
		    else if(entClass == V3xOrgProperty.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }	
		    else if(entClass == V3xOrgRelationship.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }	
		    else if(entClass == V3xOrgTeam.class) {
		    	this.orgManageDao.addEntitys(ents);
		    	List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
			    for(V3xOrgEntity p : ents) {
			    	V3xOrgTeam team = (V3xOrgTeam)p;
			        
			        // A department id of -1 is replaced with the team's account id. Example: team
			        // in account 5 with depId -1 gets depId 5.
			        if(team.getDepId().equals(-1L)) {
			            /*单位ID*/
			            team.setDepId(p.getOrgAccountId());
			        }
		            
		            List<Long> members = team.getMemberList("Team_Member");
		            List<Long> leaders = team.getMemberList("Team_Leader");
		            List<Long> supervs = team.getMemberList("Team_SuperVisor");
		            List<Long> relatives = team.getMemberList("Team_Relative");
		            for(Iterator<Long> it = members.iterator();it.hasNext();) {
		            	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(team.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Team_Member");
		            	rel.setOrgAccountId(team.getOrgAccountId());
		            	rels.add(rel);
		            }
		            for(Iterator<Long> it = leaders.iterator();it.hasNext();) {
		            	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(team.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Team_Leader");
		            	rel.setOrgAccountId(team.getOrgAccountId());
		            	rels.add(rel);
		            }
		            for(Iterator<Long> it = supervs.iterator();it.hasNext();) {
		            	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(team.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Team_SuperVisor");
		            	rel.setOrgAccountId(team.getOrgAccountId());
		            	rels.add(rel);
		            }
		            for(Iterator<Long> it = relatives.iterator();it.hasNext();) {
		            	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(team.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Team_Relative");
		            	rel.setOrgAccountId(team.getOrgAccountId());
		            	rels.add(rel);
		            }
			    }	
			    this.addOrgRelationships(rels);
		    }
		    else if(entClass == V3xOrgRole.class) {
		    	this.orgManageDao.addEntitys(ents);
		    	List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
			    for(V3xOrgEntity p : ents) {
			    	V3xOrgRole role = (V3xOrgRole)p;
			    	// Only roles with bond 1 get an Account_Role link from their account to the
			    	// role.
			    	if(role.getBond()==1) {
			    		V3xOrgRelationship rel = new V3xOrgRelationship();
			        	rel.setSourceId(role.getOrgAccountId());
			        	rel.setObjectiveId(role.getId());
			        	rel.setType("Account_Role");
			        	rel.setOrgAccountId(role.getOrgAccountId());
			        	rels.add(rel);
			    	}
			    }
			    this.addOrgRelationships(rels);
		    }
		}

	    // Disabled entities are evicted from the cache and enabled ones refreshed. This covers
	    // every type, including members.
	    for (V3xOrgEntity p : ents) {
	    	if(!p.getEnabled()) {
	    		removeCacheEntity(p);
	    	}
	    	else {
	    		updateCacheEntity(p);
	    	}
	    }
    }
    
    
	/**
	 * Wraps the single entity so it takes the batch path.
	 */
	public void updateEntity(V3xOrgEntity ent) throws BusinessException {
		List<V3xOrgEntity> ents = new ArrayList<V3xOrgEntity>(1);
		ents.add(ent);
		updateEntitys(ents);
	}
	
    /**
     * 更新集合实体对象
     * @param ents  集合实体对象
     * @throw BusinessException
     */
	public void updateEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException {
		if(ents==null || ents.size()<=0)
		    return;
		
		V3xOrgEntity classEnt = ents.get(0);
		Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(classEnt);
			    
	    for(V3xOrgEntity p : ents) {
	    	// On update only updateMyself runs; addInitialData is applied only on add.
	    	p.updateMyself(this);
	    }
		
		if(entClass == V3xOrgAccount.class) {
			this.orgManageDao.updateEntitys(ents);
			List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
		    for(V3xOrgEntity p : ents) {
		    	V3xOrgAccount orgaccount = (V3xOrgAccount)p;
		    	orgaccount.updateTime();
		    	// The cache still holds the previous state of this account, because the cache
		    	// refresh further down runs only after this loop. The role diff depends on that
		    	// order, so moving the cache update above this point would compare the new roles
		    	// with themselves.
		    	V3xOrgAccount memeryaaccount = orgInstance.getAccountById(orgaccount.getId());
		    	List<Long> roles = orgaccount.getAccountroles();
		    	// Without a cached copy, neither role links nor properties are written for this
		    	// account.
		    	if(memeryaaccount != null) {
		    		List<Long> memeryRoles = memeryaaccount.getAccountroles();
			        this.opeRelationShipEntity(memeryRoles, roles, "Account_Role",orgaccount);
			        Map<String, String> properties = orgaccount.getProperties();
		            if(properties != null) {
		            	for(Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator(); it.hasNext(); ) {
		            		Map.Entry<String, String> entry = it.next();
		            		V3xOrgProperty property = new V3xOrgProperty();
		            		property.setSourceId(orgaccount.getId());
		            		property.setName(entry.getKey());
		            		property.setValue(entry.getValue());
		            		property.setOrgAccountId(orgaccount.getId());
		            		prps.add(property);
		            	}
		            }
		    	}
		    }
	    	this.orgManageDao.updateEntitys(prps);
		}
		else if(entClass == V3xOrgDepartment.class) {
		    this.orgManageDao.updateEntitys(ents);
		    
		    for(V3xOrgEntity p : ents) {
		    	V3xOrgDepartment department = (V3xOrgDepartment)p;
		    	V3xOrgDepartment memeryDepartment = null;
                memeryDepartment = (V3xOrgDepartment)orgInstance.getEntityById("Department",
                        department.getId(),department.getOrgAccountId());
	            
		        List<Long> posts = department.getPosts();
		        if(memeryDepartment != null) {
			        List<Long> memeryPosts = memeryDepartment.getPosts();
			        this.opeRelationShipEntity(memeryPosts, posts, "Department_Post",department);
		        }
		    }
		}
		else if(entClass == V3xOrgPost.class) {
			this.orgManageDao.updateEntitys(ents);
		}
		else if(entClass == V3xOrgLevel.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}
		else if(entClass == V3xOrgDutyLevel.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}
		else if(entClass == V3xOrgProperty.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}	
		else if(entClass == V3xOrgRelationship.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}	
		else if(entClass == V3xOrgTeam.class) {
	    	
			this.orgManageDao.updateEntitys(ents);
			
			for(V3xOrgEntity p : ents) {
				V3xOrgTeam team = (V3xOrgTeam)p;
	            /*单位ID*/
	            if(team.getDepId().equals(-1L))
	            	team.setDepId(p.getOrgAccountId());
	            
	            List<Long> members = team.getMemberList("Team_Member");
	            List<Long> leaders = team.getMemberList("Team_Leader");
	            List<Long> supervs = team.getMemberList("Team_SuperVisor");
	            List<Long> relatives = team.getMemberList("Team_Relative");
	            
	            V3xOrgTeam memeryTeam = (V3xOrgTeam)orgInstance.getEntityById("Team",team.getId(),team.getOrgAccountId());
	            if(memeryTeam != null) {
	            	List<Long> memeryMembers = memeryTeam.getMemberList("Team_Member");
		            List<Long> memeryLeaders = memeryTeam.getMemberList("Team_Leader");
		            List<Long> memerySupervs = memeryTeam.getMemberList("Team_SuperVisor");
		            List<Long> memeryRelatives = memeryTeam.getMemberList("Team_Relative");
	            
		            this.opeRelationShipEntity(memeryMembers, members, "Team_Member",team);
		            this.opeRelationShipEntity(memeryLeaders, leaders, "Team_Leader",team);
		            this.opeRelationShipEntity(memerySupervs, supervs, "Team_SuperVisor",team);
		            this.opeRelationShipEntity(memeryRelatives, relatives, "Team_Relative",team);
	            }
			}			
		}
		else if(entClass == V3xOrgRole.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}
		else if(entClass == V3xOrgMember.class) {
			// Unchecked cast, which relies on the whole list being members as determined from the
			// first element.
			updateOrgMember((List<V3xOrgMember>)ents);
		}
		
	    // The cache is updated only after persistence and the relationship diffs above.
	    for(V3xOrgEntity p : ents) {
	    	if(!p.getEnabled()) {
	    		removeCacheEntity(p);
	    	}
	    	else {
	    		updateCacheEntity(p);
	    	}
	    }
	    
	    // 如果对象为人员，处理关联的兼职信息和兼职人员
	    if(entClass == V3xOrgMember.class) {
	    	for(V3xOrgEntity p : ents) {
	    		// The member's concurrent-post relationships are refreshed in the cache after the
	    		// member itself has been updated.
	    		List<ConcurrentPost> rels = getAllConcurrentPostByMemberId(p.getId());
	    		for(ConcurrentPost cnt : rels) {
	    			updateCacheEntity(cnt.createRelationship());
	    		}
	    		/*需要考虑人员的科室岗位的清理*/
	    		List<V3xOrgRelationship> rels1 =  getRelationships("type","Member_DepRole","sourceId",p.getId());
	    		
	    		// A Member_DepRole link is dropped once the member is no longer in that
	    		// department, unless isDepLeader holds for its backup id.
	    		for(V3xOrgRelationship rel : rels1) {
	    			Long deptId = rel.getObjectiveId();
	    			if(!isInDepartment(p.getId(), deptId)) {
	    				if(!isDepLeader(rel.getBackupId())) {
	    					deleteEntity(rel);
	    				}
	    			}
	    		}
	    		// The member's entry in invalidMemberCache is cleared after every update.
	    		invalidMemberCache.remove(p.getId());
	    	}
	    }
	}
	
	/* 集群事件：清除该人员的失效缓存 */
	@ListenEvent(event = ClusterMemberEvent.class)
	public void removeInvalidCache(ClusterMemberEvent event) {
		// Exceptions are logged and not rethrown, so a failing cluster event never propagates to
		// the caller.
		try {
	
		  invalidMemberCache.remove(event.getId());		
		}
		catch(Exception ex) {
			logger.error(ex);
		}	
	}
	
	/**
	 * 批量新增人员，同时保存属性、登录信息及岗位关系
	 * 
	 * @throws BusinessException 
	 */
	private void addOrgMembers(List<V3xOrgMember> ents) throws BusinessException {
	    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
	    List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
	    List<Long> accoutIds = new ArrayList<Long>(ents.size());
	    List<Long> meberIds = new ArrayList<Long>(ents.size());
	    List<String> loginNames = new ArrayList<String>(ents.size());
	    List<String> passwords = new ArrayList<String>(ents.size());
	    
	    for(V3xOrgMember member : ents) {
	    	member.addInitialData(this);
	        
	        /*单位ID*/
	        V3xOrgAccount account = getAccountById(member.getOrgAccountId());
	        // The batch is written only after this loop ends, so an unknown account id aborts the
	        // whole batch before anything is persisted.
	        if(account == null)
	            throw new BusinessException("单位ID错误");
	        
	        Map<String, String> properties = member.getProperties();
	        for(Iterator<String> it=properties.keySet().iterator();it.hasNext();) {
	        	String key = it.next();
	            String value = properties.get(key);
	            
	            V3xOrgProperty property = new V3xOrgProperty();
	            property.setSourceId(member.getId());
	            property.setName(key);
	            property.setValue(value);
	            property.setOrgAccountId(member.getOrgAccountId());
	            prps.add(property);
	        }

	        // 注册登陆信息列表
	        if(member.getLoginName() != null && member.getPassword() != null) {
	        	accoutIds.add(member.getOrgAccountId());
	        	meberIds.add(member.getId());
	        	loginNames.add(member.getLoginName());
	        	passwords.add(member.getPassword());
	        }

	        List<MemberPost> posts = member.getSecond_post();                  		

	        for(int i = 0 ; i < posts.size() ; i ++) { // 现在存储多兼
	    	    MemberPost memberPost = posts.get(i);
	    	    V3xOrgRelationship rel = new V3xOrgRelationship();
	    	    
	    	    Long depId = memberPost.getDepId();  	    
	    	    rel.setSourceId(member.getId());
	    	    rel.setObjectiveId(depId);
	    	    rel.setBackupId(memberPost.getPostId());
	    	    
	    	    rel.setType("Member_Post");
	    	    rel.setOrgAccountId(member.getOrgAccountId());
	    	    // sortId keeps the order of the second posts, starting at 0.
	    	    rel.setSortId(i);
	    	    rels.add(rel);
	        }            

	        // An admin whose department id equals its account id sits directly under the account,
	        // so no department-post links are added for it.
	        boolean isAccountAdmin = (member.getIsAdmin() && member.getOrgAccountId().equals(member.getOrgDepartmentId()));
	        if(!isAccountAdmin) {
		        // A null result means no link is needed, so it is skipped.
		        V3xOrgRelationship rel = this.addDepartmentPost(member.getOrgDepartmentId(), member.getOrgPostId(), member.getOrgAccountId());
		        if(rel != null)
			        rels.add(rel);
		        
		        List<MemberPost> memPostlist = member.getSecond_post();
				if(memPostlist != null && memPostlist.size()>0) {
					for(MemberPost mp : memPostlist) {
						rel = this.addDepartmentPost(mp.getDepId(),mp.getPostId(), member.getOrgAccountId());
						if(rel != null)
					        rels.add(rel);
					}
				}
	        }
	    }
	    
	    // The write order is properties, members, login principals, then relationships.
	    this.orgManageDao.addEntitys(prps);
	    this.orgManageDao.addEntitys(ents);
	    this.principalManager.addBatch(accoutIds, meberIds, loginNames, passwords);
	    this.addOrgRelationships(rels);
	}
	
    /**
     * 更新人员信息
     * @param ents
     * @throws BusinessException
     */
    private void updateOrgMember(List<V3xOrgMember> ents) throws BusinessException {
    	this.orgManageDao.updateEntitys(ents);    	
    	List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();
    	for(V3xOrgMember member : ents) {
    		
    		// The cache is refreshed only later, in updateEntitys, so this is still the member's
    		// previous state. A member missing from the cache counts as new, and its post counts
    		// as changed.
    		V3xOrgEntity entOrg = orgInstance.getEntityById(V3xOrgMember.class, member.getId(),member.getOrgAccountId());
            V3xOrgMember memberOrg = (entOrg==null)?null:(V3xOrgMember)entOrg;
            boolean isNew = (memberOrg == null);
            
            // A post id of -1 means no post is set.
            boolean hasPost = member.getOrgPostId().longValue()!=-1;  // 已设置岗位
            boolean isPostChanged = isNew;  // 岗位已改变
            boolean isDepartmentChanged = false;  // 部门已改变
            if(!isNew) {
            	isPostChanged = !member.getOrgPostId().equals(memberOrg.getOrgPostId());
            	isDepartmentChanged = !member.getOrgDepartmentId().equals(memberOrg.getOrgDepartmentId());
            }
           
            // 部门岗位发生变化
            if((hasPost && isPostChanged) || isDepartmentChanged) {
            	try {
	            		V3xOrgEntity entPost = orgInstance.getEntityById(V3xOrgPost.class, member.getOrgPostId(),member.getOrgAccountId());
	            		V3xOrgPost post = (entPost==null)?null:(V3xOrgPost)entPost;
	            		
	            		V3xOrgEntity entDept = orgManageDao.findEntityById(member.getOrgDepartmentId(), V3xOrgDepartment.class.getSimpleName());
	            		V3xOrgDepartment dep = (entDept==null)?null:(V3xOrgDepartment)entDept;
	            		// 仅把新的部门岗位加入关系
	            		if(dep != null && post != null) {
	            			dep.addDepPost(post.getId());
	            			deps.add(dep);
	            		}  	            	        			
            	}
            	catch(BusinessException ex) {
            		logger.error(ex);
            	}
            }
            
            // An existing principal is updated here, but a missing one is never created.
            if(member.getLoginName() != null && member.getPassword() != null) {
            	boolean isExist = this.principalManager.isExist(member.getId());
            	if(isExist) {
            		this.principalManager.update(member.getId(), member.getLoginName(), member.getPassword(), member.isValid());
            	}
            }
            
            // 删除已存在岗位
            V3xOrgEntity ent = orgInstance.getEntityById(V3xOrgMember.class, member.getId(),member.getOrgAccountId());
            V3xOrgMember memoryOrg = (ent==null)?null:(V3xOrgMember)ent;
            // Second posts are fully replaced rather than diffed: every old pair from the cached
            // copy is deleted and every new pair is inserted. If the member is not cached, nothing
            // is deleted.
            List<MemberPost> toRemove = new ArrayList<MemberPost>();
            List<MemberPost> posts = member.getSecond_post();
            if(memoryOrg != null) {
            	toRemove = memoryOrg.getSecond_post();
            }
			List<MemberPost> toAdd = posts;
			
			List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>(toRemove.size());			
            for(MemberPost memberPost : toRemove) {
    	        Long depId = memberPost.getDepId();    	        

    	        List<V3xOrgRelationship> rels = this.orgManageDao.findRelationships("type","Member_Post","sourceId",member.getId(),
    	        		"objectiveId",depId,"backupId",memberPost.getPostId(),"orgAccountId",member.getOrgAccountId());
    	        relsList.addAll(rels);    	        
            }
            
            this.deleteOrgRelationships(relsList);
            
            // 保存新岗位
            relsList = new ArrayList<V3xOrgRelationship>(toAdd.size());
            for(int i = 0 ; i < toAdd.size() ; i ++) { // 现在存储多兼
        	    MemberPost memberPost = toAdd.get(i);
        	    V3xOrgRelationship rel = new V3xOrgRelationship();
        	    
        	    Long depId = memberPost.getDepId();  	    
        	    rel.setSourceId(member.getId());
        	    rel.setObjectiveId(depId);
        	    rel.setBackupId(memberPost.getPostId());
        	    
        	    rel.setType("Member_Post");
        	    rel.setOrgAccountId(member.getOrgAccountId());
        	    rel.setSortId(i);
        	    relsList.add(rel);
            }
            this.addOrgRelationships(relsList);
    	}
    	 
    	// 更新部门岗位关系
    	this.updateEntitys(deps);
    }
    
    /**
     * 存储表的关系列表
     * @param rels
     * @throws BusinessException
     */
    private void addOrgRelationships(List<V3xOrgRelationship> rels) throws BusinessException {
    	// Relationships are persisted before they reach the cache. Removing before adding replaces
    	// any cached copy of the same entity.
    	this.orgManageDao.addEntitys(rels);

    	for(V3xOrgEntity rel : rels) {
    		orgInstance.removeEntity(rel);
    		orgInstance.addEntity(rel);
    	}
    }
    
    private void deleteOrgRelationships(List<V3xOrgRelationship> rels) throws BusinessException {
    	for(V3xOrgEntity rel : rels) {
    		// Each relationship is removed from storage first, then from the cache.
    		this.orgManageDao.removeOrgrelationship((V3xOrgRelationship)rel);
    		orgInstance.removeEntity(rel);
    	}
    }

}
