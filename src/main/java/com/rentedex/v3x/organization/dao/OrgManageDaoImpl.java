/*
 * Hibernate-backed persistence for organization data: members, accounts, departments, posts,
 * levels, duty levels, roles, teams, the V3xOrgRelationship rows that link them, and
 * V3xOrgProperty name/value rows. Many reads run HQL inside a HibernateCallback. When paging is
 * requested, they first run a matching count(*) query, pass the total to Pagination, and then
 * apply the first-result and max-results window it returns. After loading, the init helpers enrich
 * entities in place from relationship rows, from roles with bond 2, and from principalManager,
 * which supplies login names. Most removals flag rows with isDeleted='1' and a fresh updateTime,
 * then bulk-delete the relationship rows that point at the entity.
 */
package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.dao.AbstractHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Partition;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.web.util.ListSearchHelper;
import com.rentedex.v3x.organization.domain.CompareEntity;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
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
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Implements OrgManageDao on the inherited getHibernateTemplate(). Member-related lookups also
 * depend on the injected principalManager. In the methods that check for it,
 * V3xOrgEntity.VIRTUAL_ACCOUNT_ID passed as an account id drops the orgAccountId condition.
 */
public class OrgManageDaoImpl extends AbstractHibernateDao implements OrgManageDao {

    private static final Log logger = LogFactory.getLog(OrgManageDaoImpl.class);

    /**
     * Source of login data: existence checks, login-name and member-id lookups, authentication and
     * principal deletion. initMemberLogin, removeMember and the duplicate checks call it without a
     * null check, so it must be injected through setPrincipalManager before those paths run.
     */
    private PrincipalManager principalManager;
    
	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

    /**
     * Paged by default. Callers that need every member must use the two-argument overload with
     * false.
     */
    public List<V3xOrgMember> findAllMembers(Long accountID) {
        return findAllMembers(accountID, true);
    }

    /**
     * Returns members of one account that are not deleted, not admins and assigned, ordered by
     * sortId. The list is passed through initMembers, so loginable members come back with login
     * names and Member_Post second posts.
     */
    public List<V3xOrgMember> findAllMembers(final Long accountId,final boolean isPaginate) {
    	return (List<V3xOrgMember>) this.getHibernateTemplate().execute(new HibernateCallback(){
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			 String hql = "from V3xOrgMember as mem where mem.orgAccountId =? and mem.isDeleted ='0' and mem.isAdmin='0' and mem.isAssigned='1' order by mem.sortId asc ";
    		     Query query = session.createQuery(hql);
    		     query.setParameter(0, accountId);
    		     if (isPaginate) {
	    		     // The count query repeats the list filter without the order by, so the total
	    		     // handed to Pagination matches the rows the page window is cut from. The
	    		     // window is read from Pagination only after the total has been set.
	    		     Integer memberNum = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgMember as mem where orgAccountId =? and isDeleted ='0' and isAdmin='0' and isAssigned='1'", accountId)).listIterator().next();
	                 Pagination.setRowCount(memberNum);
	    		     query.setFirstResult(Pagination.getFirstResult());
	                 query.setMaxResults(Pagination.getMaxResults());
    		     }
                 List<V3xOrgMember> list = query.list();
                 // Enrichment runs after the page is fetched, so only members on the page are
                 // touched. initMembers still reads every Member_Post row of the account.
                 OrgManageDaoImpl.this.initMembers(accountId,list);
                 return list;
    		}
    	});
    }
    
    /**
     * Each element must be a V3xOrgAccount or the cast throws. An account is treated as its own
     * account by copying its id into orgAccountId. Every Account_Role row with the account as
     * source then adds its objectiveId as an account role. One relationship query runs per
     * account.
     */
    private void initAccounts(List<V3xOrgEntity> list) {
        Iterator<V3xOrgEntity> it = list.iterator();
        while (it.hasNext()) {
            V3xOrgAccount account = (V3xOrgAccount) it.next();
            account.setOrgAccountId(account.getId());
            List<V3xOrgRelationship> rels = findRelationships("type", "Account_Role", "sourceId", account.getId());
            Iterator<V3xOrgRelationship> relIt = rels.iterator();
            while (relIt.hasNext()) {
                account.addAccountRole(relIt.next().getObjectiveId());
            }
        }
    }

    /**
     * Per-department form: each element must be a V3xOrgDepartment and runs its own queries
     * through initDepartment.
     */
    private void initDepartments(List<V3xOrgEntity> list) {
        Iterator<V3xOrgEntity> it = list.iterator();
        while (it.hasNext()) {
            V3xOrgDepartment dep = (V3xOrgDepartment) it.next();
            initDepartment(dep);
        }
    }

    /**
     * Adds every Department_Post target of this department as a post. It then adds the ids of all
     * roles with bond 2 in the department's account as department roles. That costs one
     * relationship query and one role query per call.
     */
    private void initDepartment(V3xOrgDepartment dep) {
        List<V3xOrgRelationship> rels = findRelationships("type", "Department_Post", "sourceId", dep.getId());
        Iterator<V3xOrgRelationship> relIt = rels.iterator();
        while (relIt.hasNext()) {
            dep.addDepPost(relIt.next().getObjectiveId());
        }
        List<Long> roles = getDepartmentRole(dep.getOrgAccountId());
        for (Long id : roles) {
            dep.addDepRole(id);
        }
    }

    /**
     * Batch enrichment for members. All Member_Post rows for the account, or for every account
     * when the id is VIRTUAL_ACCOUNT_ID, are read in one query and grouped by sourceId, so the
     * loop needs no further relationship queries. Members whose isLoginable is false are skipped
     * entirely and get neither a login name nor second posts. Example: rows (A→P1), (A→P2), (B→P3)
     * give {A:[P1,P2], B:[P3]}, so member A gets two second posts and B gets one.
     */
    private void initMembers(Long accountId, List list) {
    	List<V3xOrgRelationship> rels=null;
    	if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
    		rels = findRelationships("type", "Member_Post");
    	} else {
    		rels = findRelationships("type", "Member_Post", "orgAccountId", accountId);
    	}
    	
    	//为memberId获取副岗
    	Map<Long, List<V3xOrgRelationship>> secondPostMap = new HashMap<Long, List<V3xOrgRelationship>>();
    	for(V3xOrgRelationship rel : rels) {
    		List<V3xOrgRelationship> spList = secondPostMap.get(rel.getSourceId());
    		if(spList==null) {
    			spList = new ArrayList<V3xOrgRelationship>();
    		}
    		spList.add(rel);
    		// The put is needed for a newly created list. For an existing list it stores the same
    		// list again.
    		secondPostMap.put(rel.getSourceId(), spList);
        }
    	
        Iterator<V3xOrgMember> it = list.iterator();
        while (it.hasNext()) {
            V3xOrgMember mem = it.next();
            //不可登录的人员不做处理
        	if(!mem.getIsLoginable()) {
        		continue;
        	}
        	initMemberLogin(mem);
        	
        	//为memberId获取副岗
        	List<V3xOrgRelationship> secondPostList = secondPostMap.get(mem.getId());
        	if(secondPostList!=null) {
        		for(V3xOrgRelationship rel : secondPostList) {
        			// Each row contributes its objectiveId and backupId pair. No sorting is
        			// applied here, unlike initMember.
        			mem.addSecondPost(rel.getObjectiveId(), rel.getBackupId());
        		}	
        	}
        }
    }

    /**
     * Finds the department whose path equals this department's parent path within the same
     * account, among rows with status 1 that are not deleted. If several match, the first returned
     * row wins; no match gives null.
     */
    public V3xOrgDepartment getParentDepartment(V3xOrgDepartment v3xOrgDepartment){
    	String hsql="from V3xOrgDepartment where status=1 and isDeleted=0 and orgAccountId=? and path=?";
		List<V3xOrgDepartment> list=super.find(hsql, v3xOrgDepartment.getOrgAccountId(),v3xOrgDepartment.getParentPath());
		if(list!=null && list.size()!=0){
			return list.get(0);
		}
		return null;
    }
    
    /**
     * Only members that already have a principal are touched. If the login-name lookup throws, the
     * error is logged and the login name becomes an empty string. Whenever the principal exists,
     * the password field is overwritten with a fixed constant string, never with a value from
     * principalManager.
     */
    private void initMemberLogin(V3xOrgMember mem) {
    	if(principalManager.isExist(mem.getId().longValue()))
    	{
    		String loginName="";
    		try 
    		{
				loginName = principalManager.getLoginNameByMemberId(mem.getId());
    		}
    		catch (NoSuchPrincipalException e) {
				logger.error(e.getMessage(), e);
			}
    		
    		mem.setLoginName(loginName);
    		mem.setPassword("~`@%^*#?");
    	}
    }
    
    /**
     * Login-only counterpart of initMembers for an arbitrary list: loginable members get a login
     * name, but no second posts are added.
     */
    private void initMembersLogin(List list) {
        for(Object obj:list)
        {
        	V3xOrgMember mem=(V3xOrgMember)obj;
        	if(mem.getIsLoginable()) {
        		initMemberLogin(mem);
        	}
        }
    }
    
    /**
     * Batch form of initDepartment. Departments are indexed by id, then one Department_Post query
     * for accountId attaches posts; rows whose source department is not in the list are ignored.
     * Roles are then added per department using each department's own orgAccountId, so the role
     * lookup still runs once per department. A null list returns without doing anything.
     */
    private void initDepartments(Long accountId, List list) {
    	if(list==null) {
    		return;
    	}
    	
    	Map<Long, V3xOrgDepartment> depMap = new HashMap<Long, V3xOrgDepartment>();
    	for(Object o : list) {
    		V3xOrgDepartment dep = (V3xOrgDepartment)o;
    		depMap.put(dep.getId(), dep);
    	}

        List<V3xOrgRelationship> depPosts = findRelationships("type", "Department_Post", "orgAccountId", accountId);
        for (V3xOrgRelationship rel : depPosts) {
            Long did = rel.getSourceId();
            V3xOrgDepartment dep = depMap.get(did);
            if(dep!=null) {
            	dep.addDepPost(rel.getObjectiveId());
            }
        }

        for(Object o : list) {
    		V3xOrgDepartment dep = (V3xOrgDepartment)o;
            List<Long> roles = getDepartmentRole(dep.getOrgAccountId());
            for (Long id : roles) {
                dep.addDepRole(id);
            }

    	}
    }

    /**
     * Each element must be a V3xOrgTeam. One relationship query runs per team.
     */
    private void initTeams(List list) {
        Iterator<V3xOrgTeam> it = list.iterator();
        while (it.hasNext()) {
            V3xOrgTeam team = it.next();
            initTeam(team);
        }
    }

    /**
     * Reads every relationship whose source is this team in one query and buckets the targets by
     * the four team types; rows of other types are dropped. Each bucket is sorted with
     * CompareEntity and handed to the team under its type key, so the team's lists keep that
     * order.
     */
    private void initTeam(V3xOrgTeam team) {
        List<V3xOrgRelationship> allRel = findRelationships("sourceId", team.getId());
        List<Long> members = new ArrayList<Long>();
        List<Long> leaders = new ArrayList<Long>();
        List<Long> supervisors = new ArrayList<Long>();
        List<Long> relatives = new ArrayList<Long>();
        for (V3xOrgRelationship rel : allRel) {
            if (rel.getType().equals("Team_Member")) {
                members.add(rel.getObjectiveId());
            } else if (rel.getType().equals("Team_Leader")) {
                leaders.add(rel.getObjectiveId());
            } else if (rel.getType().equals("Team_SuperVisor")) {
                supervisors.add(rel.getObjectiveId());
            } else if (rel.getType().equals("Team_Relative")) {
                relatives.add(rel.getObjectiveId());
            }
        }
        
        //人员根据排序排列
        CompareEntity c = new CompareEntity();
        Collections.sort(members, c);
        Collections.sort(leaders, c);
        Collections.sort(supervisors, c);
        Collections.sort(relatives, c);

        team.addTeamMember(members, "Team_Member");
        team.addTeamMember(leaders, "Team_Leader");
        team.addTeamMember(supervisors, "Team_SuperVisor");
        team.addTeamMember(relatives, "Team_Relative");
    }

    /**
     * Paged by default.
     */
    public List<V3xOrgDepartment> findAllDepartments(Long accountID) {
        return findAllDepartments(accountID, true);
    }

    /**
     * Non-deleted departments of one account ordered by sortId; the id is not compared with
     * VIRTUAL_ACCOUNT_ID here. Results get posts and roles through the batch initDepartments.
     */
    public List<V3xOrgDepartment> findAllDepartments(final Long accountID,final boolean isPaginate) {
    	return (List<V3xOrgDepartment>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String hql = "from V3xOrgDepartment as dep where dep.isDeleted ='0' and dep.orgAccountId=? order by dep.sortId asc ";
                Query query = session.createQuery(hql);
                query.setParameter(0, accountID);
                if (isPaginate) {
                	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgDepartment as dep where dep.isDeleted ='0' and dep.orgAccountId=?", accountID)).listIterator().next();
                    Pagination.setRowCount(num);
                    query.setFirstResult(Pagination.getFirstResult());
                    query.setMaxResults(Pagination.getMaxResults());
                }
                List list = query.list();
                OrgManageDaoImpl.this.initDepartments(accountID, list);
                return list;
    		}
    	});
    }

    /**
     * Same query as the unpaged findAllDepartments, but departments come back without posts or
     * roles. This saves the relationship and role queries.
     */
    public List<V3xOrgDepartment> findAllDepartmentsWithOutInit(final Long accountID) {
    	return (List<V3xOrgDepartment>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String hql = "from V3xOrgDepartment as dep where dep.isDeleted ='0' and dep.orgAccountId=? order by dep.sortId asc ";
                Query query = session.createQuery(hql);
                query.setParameter(0, accountID);
                List list = query.list();
                return list;
    		}
    	});
    }
    
    
    
    public List<V3xOrgLevel> findAllLevels(Long accountID) {
        return findAllLevels(accountID,true);
    }
    
    /**
     * Non-deleted levels of one account ordered by levelId, then createTime. No enrichment is
     * applied.
     */
    public List<V3xOrgLevel> findAllLevels(final Long accountID,final boolean isPaginate) {
    	return (List<V3xOrgLevel>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			 String hql = "from V3xOrgLevel as level where level.isDeleted ='0' and level.orgAccountId =? order by level.levelId,level.createTime asc ";
                 Query query = session.createQuery(hql);
                 query.setParameter(0, accountID);
                 if (isPaginate) {
                	 Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgLevel as level where level.isDeleted ='0' and level.orgAccountId =?", accountID)).listIterator().next();
                     Pagination.setRowCount(num);
                     query.setFirstResult(Pagination.getFirstResult());
                     query.setMaxResults(Pagination.getMaxResults());
                 }
                 List list = query.list();
                 return list;
    		}
    	});
    }
    
    
    /**
     * Level list with one optional filter. Type 'name' adds a like match on %value%. Type 'state'
     * adds enabled = true when value is '1' and false for any other non-empty value. Other types,
     * or a null or empty value, add nothing. Unlike the unfiltered overload, the result is ordered
     * by createTime descending.
     */
    public List<V3xOrgLevel> findAllLevels(final Long accountID,final boolean isPaginate,final String type,final String value)
    {
    	return (List<V3xOrgLevel>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			List<Type> parameterTypes = new ArrayList<Type>();
    			List<Object> parameterValues = new ArrayList<Object>();
    			
    			String hql = "from V3xOrgLevel as level where level.isDeleted ='0' and level.orgAccountId =?";
    			// Types and values are kept as parallel lists, so each placeholder added below
    			// gets its value and Hibernate type at the same index.
    			parameterTypes.add(Hibernate.LONG);
    			parameterValues.add(accountID);
    			
    			if("name".equals(type)){
                    if(value!=null && !"".equals(value)){
                        hql += " and level.name like ? ";
                        parameterTypes.add(Hibernate.STRING);
                        parameterValues.add("%" + value + "%");
                    }
                }else if("state".equals(type)){
					if(value!=null && !"".equals(value)){
						hql += " and level.enabled = ? ";
						parameterTypes.add(Hibernate.BOOLEAN);
						// Example: value '1' binds TRUE; '0' or 'x' binds FALSE.
						if("1".equals(value)){
							parameterValues.add(Boolean.TRUE);
						}else{
							parameterValues.add(Boolean.FALSE);
						}
					}
				}
    			
    			String hqlf = hql + " order by level.createTime desc";
                Query query = session.createQuery(hqlf).setParameters(
                		parameterValues.toArray(new Object[parameterValues.size()]),
                		parameterTypes.toArray(new Type[parameterTypes.size()]));
                
                if (isPaginate) {
                	// The count is built from hql before the order by was added. It binds the same
                	// values, but without the explicit types.
                	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) " + hql, parameterValues.toArray(new Object[parameterValues.size()]))).listIterator().next();
                    Pagination.setRowCount(num);
                    query.setFirstResult(Pagination.getFirstResult());
                    query.setMaxResults(Pagination.getMaxResults());
                }
    			
    			return query.list();
    		}
    	});
    }
    
    public List<V3xOrgPost> findAllPosts(Long accountID) {
        return findAllPosts(accountID, true);
    }

    /**
     * Non-deleted posts of one account by sortId, returned without enrichment.
     */
    public List<V3xOrgPost> findAllPosts(final Long accountID,final boolean isPaginate) {
    	return (List<V3xOrgPost>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String hql = "from V3xOrgPost as post where post.isDeleted ='0' and post.orgAccountId =? order by post.sortId asc ";
                Query query = session.createQuery(hql);
                query.setParameter(0, accountID); 
                if(isPaginate) {
					Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgPost as post where post.isDeleted ='0' and post.orgAccountId =?", accountID)).listIterator().next();
	                Pagination.setRowCount(num);
	                query.setFirstResult(Pagination.getFirstResult());
	                query.setMaxResults(Pagination.getMaxResults());
                }
                List list = query.list();
                return list;
    		}
    	});
    }
    
    public List<V3xOrgRole> findAllRoles(Long accountID) {
        return findAllRoles(accountID, true);
    }

    /**
     * Non-deleted roles of one account by sortId. getDepartmentRole relies on the unpaged form of
     * this method.
     */
    public List<V3xOrgRole> findAllRoles(final Long accountID,final boolean isPaginate) {
    	return (List<V3xOrgRole>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
			    String hql = "from V3xOrgRole as role where role.isDeleted ='0' and role.orgAccountId =? order by role.sortId asc ";
			    Query query = session.createQuery(hql);
                query.setParameter(0, accountID);
                if(isPaginate) {
		            Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgRole as role where role.isDeleted ='0' and role.orgAccountId =?", accountID)).listIterator().next();
		            Pagination.setRowCount(num);
		            query.setFirstResult(Pagination.getFirstResult());
		            query.setMaxResults(Pagination.getMaxResults());
                }
		            List list = query.list();
                return list;
    		}
    	});
    }
    
    public List<V3xOrgTeam> findAllTeams(Long accountID) {
        return findAllTeams(accountID, true);
    }

    /**
     * Teams of type '1' are excluded from both the list and the count. Each returned team gets its
     * member, leader, supervisor and relative lists through initTeams.
     */
    public List<V3xOrgTeam> findAllTeams(final Long accountID,final boolean isPaginate) {
    	return (List<V3xOrgTeam>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
			    //排除type为1的组
    			String hql = "from V3xOrgTeam as team where team.isDeleted ='0' and team.type !='1' and team.orgAccountId=? order by team.sortId asc ";
                Query query = session.createQuery(hql);
                query.setParameter(0, accountID);
                if(isPaginate) {
                	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgTeam as team where team.isDeleted ='0' and team.type !='1' and team.orgAccountId =?", accountID)).listIterator().next();
		            Pagination.setRowCount(num);
		            query.setFirstResult(Pagination.getFirstResult());
		            query.setMaxResults(Pagination.getMaxResults());
		        }
	            List list = query.list();
                OrgManageDaoImpl.this.initTeams(list);
                return list;
    		}
    	});
    }

    /**
     * Resolves the login name to a member id through principalManager, then loads the member with
     * findMemberById, which also enriches it. A missing principal or a lookup exception gives
     * null; the exception is logged only at debug level.
     */
    public V3xOrgMember findMemberByLoginName(String loginName) {
    	if(principalManager.isExist(loginName)) {
    		long memberId = 0;
    		try {
    			memberId = principalManager.getMemberIdByLoginName(loginName);
    		} catch(NoSuchPrincipalException e) {
    			logger.debug(e.getMessage());
    			return null;
    		}
    		return findMemberById(memberId);
    	} else {
    		return null;
    	}
    }

    /**
     * @see com.rentedex.v3x.organization.dao.OrgManageDao#getAllUnassignedMember()
     */
    public List<V3xOrgMember> getAllUnassignedMember(){
    	return getAllUnassignedMember(true);
    }
    
    /**
     * Unassigned, non-deleted members of every account. An empty result gives null rather than an
     * empty list, so callers must check for null. Enrichment uses VIRTUAL_ACCOUNT_ID, so every
     * Member_Post row in the system is loaded to find second posts.
     */
    public List<V3xOrgMember> getAllUnassignedMember(final boolean isPaginate) {
    	return (List<V3xOrgMember>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String hql = "from V3xOrgMember as memb where memb.isDeleted ='0' and memb.isAssigned='0'";
                Query query = session.createQuery(hql);
                if(isPaginate) {
	                Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgMember as memb where memb.isDeleted ='0' and memb.isAssigned='0'")).listIterator().next();
	                Pagination.setRowCount(num);
	                query.setFirstResult(Pagination.getFirstResult());
	                query.setMaxResults(Pagination.getMaxResults());
                }
                List<V3xOrgMember> list = query.list();
                if (list != null && list.size() > 0) {
                	OrgManageDaoImpl.this.initMembers(V3xOrgEntity.VIRTUAL_ACCOUNT_ID,list);
                    return list;
                } else {
                    return null;
                }
    		}
    	});
    }
    
	/**
	 * Member lookup by one property. 'loginName' goes through principalManager and 'id' goes
	 * through findMemberById; both return null, not an empty list, when nothing is found. Any
	 * other property uses the generic findEntity with the same deleted/admin/assigned filter as
	 * the member lists, and the matches are enriched by initMembers.
	 */
	private List<V3xOrgEntity> findMember(final String property, final Object value, final Long accountId, final boolean isPaginate) {
		return (List) this.getHibernateTemplate().execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					List<V3xOrgEntity> list = null;
				if ("loginName".equals(property)) {
					V3xOrgMember member = findMemberByLoginName(String.valueOf(value));
					if (member != null) {
						list = new ArrayList<V3xOrgEntity>();
						list.add(member);
					}
					return list;
				} else if (("id".equals(property))) {
					long id;
					// The id may arrive as a Long or as anything whose toString is a number. A
					// non-numeric value makes Long.valueOf throw NumberFormatException.
					if (value instanceof Long) {
						id = ((Long) value).longValue();
					} else {
						id = Long.valueOf(value.toString());
					}
					V3xOrgMember member = findMemberById(id);
					if (member != null) {
						list = new ArrayList<V3xOrgEntity>();
						list.add(member);
					}
					return list;
				} else {
					//初始化岗位等信息
					String cond = " and entity.isDeleted ='0' and entity.isAdmin='0' and entity.isAssigned='1' ";
					list = findEntity(session, "V3xOrgMember", property, value, accountId, isPaginate, cond, " order by entity.sortId asc ");
					initMembers(accountId, list);
				}
				return list;
			}
		});
	}

    /**
     * Accounts are always searched with VIRTUAL_ACCOUNT_ID, so no orgAccountId condition is
     * applied. Each match then gets its account roles through initAccounts.
     */
    private List<V3xOrgEntity> findAccount(final String property, final Object value, final boolean isPaginate)
    {
    	return (List<V3xOrgEntity>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			List<V3xOrgEntity> list = findEntity(session, "V3xOrgAccount", property, value, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, isPaginate);
    	        initAccounts(list);
    	        return list;
    		}
    	});
    }


    /**
     * An id lookup goes through findTeamById and yields an empty list when the team is missing.
     * Any other property uses the generic query within the account. Team lists are filled in both
     * cases.
     */
    private List<V3xOrgEntity> findTeam(final String property, final Object value, final Long accountId, final boolean isPaginate) {
    	if ("id".equals(property)) {
            List<V3xOrgEntity> list = new ArrayList<V3xOrgEntity>();
            V3xOrgTeam team = findTeamById(String.valueOf(value));
            if (team != null) {
                list.add(team);
            }
            return list;
        } else {
        	return (List<V3xOrgEntity>) this.getHibernateTemplate().execute(new HibernateCallback() {
        		public Object doInHibernate(Session session) throws HibernateException, SQLException {
	            	List<V3xOrgEntity> list = OrgManageDaoImpl.this.findEntity(session, "V3xOrgTeam", property, value, accountId, isPaginate);
			        OrgManageDaoImpl.this.initTeams(list);
			        return list;
        		}
        	});
        }
    }

    /**
     * Dispatches on the entity's simple class name. Members, accounts and teams use their own
     * finders. Departments use the generic query followed by initDepartments. Posts, levels and
     * roles use the generic query with the deleted filter. Any other name uses the generic query
     * with no extra condition and no ordering.
     */
    public List<V3xOrgEntity> findEntity(final String entityClassName, final String property, final Object value, final Long accountId, final boolean isPaginate) {
    	return (List<V3xOrgEntity>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
		        if (V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
		            return findMember(property, value, accountId, isPaginate);
		        } else if (V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
		            return findAccount(property, value, isPaginate);
		        } else if (V3xOrgDepartment.class.getSimpleName().equals(entityClassName)) {
		            // Uses the per-department initDepartments overload here, which runs queries
		            // for each department, rather than the batch overload used by
		            // findAllDepartments.
		            List<V3xOrgEntity> list = findEntity(session, entityClassName, property, value, accountId, isPaginate);
		            initDepartments(list);
		            return list;
		        } else if (V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
		            return findTeam(property, value, accountId, isPaginate);
		        } else if (V3xOrgPost.class.getSimpleName().equals(entityClassName)
		                || V3xOrgLevel.class.getSimpleName().equals(entityClassName)
		                || V3xOrgRole.class.getSimpleName().equals(entityClassName)) {
		            return findEntity(session, entityClassName, property, value, accountId, isPaginate);
		        } else {
		            return findEntity(session, entityClassName, property, value, accountId, isPaginate, "", "");
		        }
        	}
        });
    }
    
    /**
     * Looks up by id across all accounts without paging and returns the first match or null. On
     * this path, soft-deleted rows are not filtered out for any entity type: members go through
     * findMemberById, teams through load, and the id branch of the generic query omits the deleted
     * condition.
     */
    public V3xOrgEntity findEntityById(Long id, String simpleName) {
        List<V3xOrgEntity> l = findEntity(simpleName, "id", id, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        if (l != null && l.size() > 0) {
            V3xOrgEntity ent = l.get(0);
            return ent;
        } else {
            return null;
        }
    }

    /**
     * Unpaged shortcut.
     */
    public List<V3xOrgEntity> findEntity(String entityClassName, String property, Object value, Long accountId) {
        return this.findEntity(entityClassName, property, value, accountId, false);
    }
    
    /**
     * 根据单属性的值获取相关Entity，不应用集团版数据隔离
     */
    public List<V3xOrgEntity> findEntityNoRelation(String entityClassName, String property, Object value, Long accountId) {
    	return this.findEntityNoRelation(entityClassName, property, value, accountId, false);
    }
    
    /**
     * 根据单属性的值获取相关Entity，不应用集团版数据隔离
     */
    public List<V3xOrgEntity> findEntityNoRelation(final String entityClassName, final String property, final Object value, final Long accountId, final boolean isPaginate) {
    	return (List<V3xOrgEntity>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			List<V3xOrgEntity> list = null;
    			StringBuffer hql = new StringBuffer();
    			StringBuffer countHql = new StringBuffer();
    			countHql.append("select count(*) ");
    			
    			if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
    		    	if(V3xOrgPost.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgLevel.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgRole.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgDepartment.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgMember.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgAccount.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
    		    		hql.append("from " + entityClassName + " as entity where entity.isDeleted ='0' and entity." + property + "=?");
    		    		// countHql takes the text before the order by is appended, so the count
    		    		// query never carries an ordering.
    		    		countHql.append(hql);
    		    		hql.append(" order by entity.sortId asc ");
    		    	} else {
    		    		hql.append("from " + entityClassName + " as entity where entity." + property + "=?");
    		    		countHql.append(hql);
    		    	}
    		    	
    		    	Query query = session.createQuery(hql.toString());
    		    	query.setParameter(0, value);
                    if (isPaginate) {
                    	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find(countHql.toString(), value)).listIterator().next();
                        Pagination.setRowCount(num);
                        query.setFirstResult(Pagination.getFirstResult());
                        query.setMaxResults(Pagination.getMaxResults());
                    }
                    list = query.list();
    			}else if(V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
    				hql.append("from " + entityClassName + " as entity where entity.isDeleted ='0' and entity."+property+"=? ");
    				countHql.append(hql);
    				hql.append(" order by entity.sortId asc ");
    				Query query = session.createQuery(hql.toString());
                	query.setParameter(0,value);
                    if (isPaginate) {
                    	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find(countHql.toString(), value)).listIterator()
                                .next();
                        Pagination.setRowCount(num);
                        query.setFirstResult(Pagination.getFirstResult());
                        query.setMaxResults(Pagination.getMaxResults());
                    }
                    list = query.list();
    			} else {
    		    	if(V3xOrgPost.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgLevel.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgRole.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgDepartment.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgMember.class.getSimpleName().equals(entityClassName)
    		                || V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
    		    		hql.append("from " + entityClassName + " as entity where entity.isDeleted ='0' and entity." + property + "=? and entity.orgAccountId=?");
    		    		countHql.append(hql);
    		    		hql.append(" order by entity.sortId asc ");
    		    	}else {
    		    		hql.append("from " + entityClassName + " as entity where entity." + property + "=? and entity.orgAccountId=?");
    		    		countHql.append(hql);
    		    	}
    		    	
    		    	Query query = session.createQuery(hql.toString());
    		    	query.setParameter(0, value);
    		    	query.setParameter(1, accountId);
                    if (isPaginate) {
                    	// Count parameters follow the query's placeholder order: value first, then
                    	// accountId.
                    	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find(countHql.toString(), new Object[] { value, accountId })).listIterator().next();
                        Pagination.setRowCount(num);
                        query.setFirstResult(Pagination.getFirstResult());
                        query.setMaxResults(Pagination.getMaxResults());
                    }
                    list = query.list();
                }
                return list;
    		}
    	});
    }
    
    /**
     * Delegates the batch insert to the inherited savePatchAll.
     */
    public void addEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException {
    	savePatchAll(ents);
    }

    /**
     * Batch update through the inherited updatePatchAll. Its exception type is wrapped into this
     * package's BusinessException, so callers see one exception type.
     */
    public void updateEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException {
    	try {
    		updatePatchAll(ents);
    	} catch (com.rentedex.ctp.common.exceptions.BusinessException e) {
    		throw new BusinessException(e);
    	}
    }

    /**
     * Sets the given properties to the same values on every listed entity with one bulk HQL
     * statement. The target class is taken from the first entity, so the list must hold a single
     * entity type. An empty or null list or map is a no-op.
     */
    public void updateEntitys(List<? extends V3xOrgEntity> ents, Map<String, Object> propertyValuePair) throws BusinessException {
		if(ents == null || ents.size()==0) {
			return;
		}
		
    	if(propertyValuePair==null || propertyValuePair.size()==0) {
			return;
		}
    	
    	V3xOrgEntity ent = ents.get(0);
    	
    	//以createTime=createTime开头，后续更新项统一以逗号拼接
    	StringBuffer hql = new StringBuffer("update ");
    	hql.append(OrgHelper.getEntityType(ent).getSimpleName());
    	hql.append(" set createTime=createTime");
    	
    	List<Object> l = new ArrayList<Object>(propertyValuePair.size()+ents.size());
    	
    	//拼装更新项
    	for(Map.Entry<String, Object> e : propertyValuePair.entrySet()) {
    		String property = e.getKey();
    		Object value = e.getValue();
    		
    		hql.append(",").append(property).append("=?");
    		l.add(value);
    	}
    	
    	//拼装更新条件，主键=主键的OR语句
    	hql.append(" where 1=2 ");
    	for(V3xOrgEntity e : ents) {
    		hql.append(" or (id=?)");
    		l.add(e.getId());
    	}
    	
    	// Example: properties {name:'X', enabled:true} and entities 5 and 7 give 'update <type>
    	// set createTime=createTime,name=?,enabled=? where 1=2  or (id=?) or (id=?)' with
    	// parameters ['X', true, 5, 7]. The set clauses and their values come from the same map
    	// iteration, so they stay aligned. The values precede the ids because the set clause comes
    	// first.
    	getHibernateTemplate().bulkUpdate(hql.toString(), l.toArray());
    }
    
    /**
	 * 根据构造条件获取所有集团兼职单位单位信息
	 * @param accountId 单位ID
	 * @return List<V3xOrgRelationship>
	 */
	public List<V3xOrgRelationship> findAllCrossAccountCntPost(final Long accountId) {
		return (List<V3xOrgRelationship>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    	             StringBuffer hql = new StringBuffer();
    	             Integer memberNum = 0;
    	             Query query = null;
	    			hql.append("from V3xOrgRelationship as rel where rel.type='Concurrent_Post'");
	    			
	    			Map parameterMap = new HashMap();
	    			if(!V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)){
	    				hql.append(" and rel.orgAccountId=:ai ");
	    				parameterMap.put("ai", accountId);
	    			} 
	    			
	    			final String expressionType = ListSearchHelper.getExpressionType();
	    			Object etHqlParameterValue = null;
	    			String etHqlFragment = null;
	    	    	if (expressionType != null) {
	    			  if ("name".equals(expressionType)) {
	    				etHqlFragment = " and rel.sourceId in (select vm.id from V3xOrgMember as vm where vm.name like :ev) ";
	    				etHqlParameterValue = "%" + ListSearchHelper.getExpressionValueString() + "%";
	    			  } else if ("code".equals(expressionType)) {
	    				etHqlFragment = " and rel.extend3 like :ev ";
	    				etHqlParameterValue = "%" + ListSearchHelper.getExpressionValueString() + "%";
	    			  } else if ("originalAccount".equals(expressionType)) {
	    				etHqlFragment = " and rel.sourceId in (select vm.id from V3xOrgMember as vm where vm.orgAccountId = :ev) ";
	    				etHqlParameterValue = ListSearchHelper.getExpressionValueLong();
	    			  } else if ("concurrentPost".equals(expressionType)) {
	    				etHqlFragment = " and rel.backupId in (:ev) ";
	    				
	    				//兼职岗位ID可有多个，以集合传入
	    				Collection<Long> l = new LinkedList<Long>();
	    				// Example: an expression value '3,8' becomes the collection [3, 8], bound
	    				// to the list parameter in 'rel.backupId in (:ev)'.
	    				for(Long et : ListSearchHelper.getExpressionValueLongArray(",")) {
	    					l.add(et);
	    				}
	    				etHqlParameterValue = l;
	    			  }
	    			}
	    			if (etHqlFragment != null) {
	    			   hql.append(etHqlFragment);
	    			   parameterMap.put("ev", etHqlParameterValue);
	    			}
	    			
	    			// The same parameter map feeds both queries. It is split into name and value
	    			// arrays for the count and bound by name on the list query, so both see
	    			// identical filters.
	    			Object[] r = ListSearchHelper.getParameterArray(parameterMap);
    		    	String[] pn = (String[]) r[0];
    		    	Object[] pv = (Object[]) r[1];
    				memberNum = (Integer) getHibernateTemplate().findByNamedParam("select count(*) " + hql, pn, pv).listIterator().next();
    				// The order by is appended to hql only after the count text was taken from it.
    				query = session.createQuery(hql.append(" order by rel.createTime asc ").toString());
    	      		ListSearchHelper.setQueryNamedParameters(query, parameterMap);
    	      		Pagination.setRowCount(memberNum);
    	      		query.setFirstResult(Pagination.getFirstResult());
    	      		query.setMaxResults(Pagination.getMaxResults());
    	      		return query.list();
        		}
            });
	}
	
	/**
	 * Concurrent_Post rows whose source member belongs to the given account, regardless of the
	 * orgAccountId on the relationship row itself. Always paged and ordered by extend1.
	 */
	public List<V3xOrgRelationship> getAllConcurrentPostByOriginalAccount(final Long accountId) {
	    return (List<V3xOrgRelationship>) this.getHibernateTemplate().execute(new HibernateCallback() {
		    public Object doInHibernate(Session session) throws HibernateException, SQLException {
			   StringBuffer hql = new StringBuffer();
			   Integer memberNum =0;
			   Query query =null;
	           hql.append("from V3xOrgRelationship as rel where rel.type='Concurrent_Post' and rel.sourceId in(select vm.id from V3xOrgMember as vm where vm.orgAccountId=?)");
	           memberNum = (Integer) getHibernateTemplate().find("select count(*) " + hql,  accountId ).listIterator().next();
	           query = session.createQuery(hql.append(" order by rel.extend1 asc ").toString());
	           query.setParameter(0, accountId);
	           Pagination.setRowCount(memberNum);
	           query.setFirstResult(Pagination.getFirstResult());
	           query.setMaxResults(Pagination.getMaxResults());
	           return query.list();
		   }
	   });
    }
	
	/**
	 * Same as getAllConcurrentPostByOriginalAccount, but the source member is matched by a
	 * substring of the name. The same %name% value is bound to both the count and the list query.
	 */
	public List<V3xOrgRelationship> getAllConcurrentPostByMname(final String name) throws BusinessException {
	    return (List<V3xOrgRelationship>) this.getHibernateTemplate().execute(new HibernateCallback() {
		    public Object doInHibernate(Session session) throws HibernateException, SQLException {
			   StringBuffer hql = new StringBuffer();
			   Integer memberNum =0;
			   Query query =null;
	           hql.append("from V3xOrgRelationship as rel where rel.type='Concurrent_Post' and rel.sourceId in(select vm.id from V3xOrgMember as vm where vm.name like ?)");
	           String nameLike = "%" + name + "%";
	           memberNum = (Integer) getHibernateTemplate().find("select count(*) " + hql, nameLike).listIterator().next();
	           query = session.createQuery(hql.append(" order by rel.extend1 asc ").toString());
	           query.setParameter(0, nameLike);
	           Pagination.setRowCount(memberNum);
	           query.setFirstResult(Pagination.getFirstResult());
	           query.setMaxResults(Pagination.getMaxResults());
	           return query.list();
		   }
	   });
    }
	/**
	 * 获取本单位人员在外单位的兼职信息
	 * @param accountId 单位ID
	 * @param isPagination 是否分页
	 * @return List<V3xOrgRelationship>
	 */
	public List<V3xOrgRelationship> findAllOutCntPostByAccountId(final Long accountId, final Boolean isPagination) {
		return (List<V3xOrgRelationship>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			
    	    	Map parameterMap = new HashMap();
    	    	StringBuffer hql = new StringBuffer();
    			hql.append("select rel ");
    			Integer memberNum =0;
    			hql.append(" from V3xOrgRelationship as rel, V3xOrgMember as mem  where rel.type='Concurrent_Post'  and rel.sourceId = mem.id and mem.orgAccountId=:ai ");
	    		parameterMap.put("ai", accountId);
	    		
	    		final String expressionType = ListSearchHelper.getExpressionType();
	    		Object etHqlParameterValue = null;
	    		String etHqlFragment = null;
		    	if (expressionType != null) {
		    		if ("name".equals(expressionType)) {
		    			etHqlFragment = " and mem.name like :ev ";
		    			etHqlParameterValue = "%" + ListSearchHelper.getExpressionValueString() + "%";
		    		} else if ("code".equals(expressionType)) {
		    			etHqlFragment = " and rel.extend3 like :ev ";
		    			etHqlParameterValue = "%" + ListSearchHelper.getExpressionValueString() + "%";
		    		} else if ("concurrentAccount".equals(expressionType)) {
		    			etHqlFragment = " and rel.orgAccountId = :ev ";
		    			etHqlParameterValue = ListSearchHelper.getExpressionValueLong();
		    		} else if ("originalPost".equals(expressionType)) {
		    			etHqlFragment = " and mem.orgPostId in (:ev) ";
		    			
		    			//岗位ID可有多个，以集合传入
		    			Collection<Long> l = new LinkedList<Long>();
		    			for(Long et : ListSearchHelper.getExpressionValueLongArray(",")) {
		    				l.add(et);
		    			}
		    			etHqlParameterValue = l;
		    		}
		    	}
		    	if (etHqlFragment != null) {
		    		hql.append(etHqlFragment);
		    	    parameterMap.put("ev", etHqlParameterValue);
		    	}
		    	
		    	Object[] r = ListSearchHelper.getParameterArray(parameterMap);
    		  	String[] pn = (String[]) r[0];
    		  	Object[] pv = (Object[]) r[1];
    		  	
    			hql.append(" order by rel.createTime asc ");
    				
    			Query query = session.createQuery(hql.toString());
    			ListSearchHelper.setQueryNamedParameters(query, parameterMap);
	    		if(isPagination) {
	    			StringBuffer countHql = new StringBuffer();
	    			countHql.append("select count(*) ");
	    			// The count text repeats the base clause rather than reusing hql, because hql
	    			// already holds 'select rel' and the order by.
	    			countHql.append(" from V3xOrgRelationship as rel, V3xOrgMember as mem  where rel.type='Concurrent_Post'  and rel.sourceId = mem.id and mem.orgAccountId=:ai ");
		    		if(etHqlFragment!=null) countHql.append(etHqlFragment);
	    	      	
	    	      	memberNum = (Integer) getHibernateTemplate().findByNamedParam(countHql.toString(), pn, pv).listIterator().next();
	    	     		
	    	      	Pagination.setRowCount(memberNum);
	    	      	query.setFirstResult(Pagination.getFirstResult());
	    	      	query.setMaxResults(Pagination.getMaxResults());
	    		}
	    		return query.list();
    		}
		});
	}
	
   /**
	* 根据构造条件获取所有本单位兼职单位单位信息
	* @param accountId 单位ID
	* @return List<V3xOrgRelationship>
	*/
	public List<V3xOrgRelationship> findAllSidelineAccountCntPost(final Long accountId) {
			return (List<V3xOrgRelationship>) this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
			String hql = "";
			Query query =null;
			if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
				hql = "from V3xOrgRelationship as rel where rel.type='Concurrent_Post' order by rel.createTime asc ";
				query = session.createQuery(hql);
			}else {
				hql = "from V3xOrgRelationship as rel where rel.type='Concurrent_Post' and rel.orgAccountId=? order by rel.createTime asc ";
				query = session.createQuery(hql);
            	query.setParameter(0, accountId);
			}
      		return query.list();
    			}
    		});
	}
	
	/**
	 * 根据ID获取关系信息
	 * @param id 关系ID
	 * @return V3xOrgRelationship，不存在时返回null
	 */
	public V3xOrgRelationship findOrgrelationshipById(Long id) {
	        // HibernateTemplate.get hits the database and returns null when no row exists.
	        try {
	            return this.getHibernateTemplate().get(V3xOrgRelationship.class, id);
	        } catch (Exception e) {
	            return null;
	        }
	}
	
	/**
	 * Deletes one relationship. With no id (null or -1), the row is matched by sourceId, type and
	 * objectiveId, plus backupId only when it is set; otherwise it is deleted by id. Any exception
	 * is logged and not rethrown, so callers get no signal of failure.
	 */
	public void removeOrgrelationship(final V3xOrgRelationship orgrelationship) {
	 try {
		 this.getHibernateTemplate().execute(new HibernateCallback() {
		    	public Object doInHibernate(Session session) throws HibernateException, SQLException {
		 		Long id = orgrelationship.getId();
		 		// When backupId is null, its condition is left out, so every row with the other
		 		// three values matches whatever its backupId.
		 		if(id==null || id.longValue() ==-1) {
			    		String hql = "delete V3xOrgRelationship as entity where entity.sourceId =? and entity.type=? and entity.objectiveId=? ";
			        	if(orgrelationship.getBackupId() != null){
			        		hql += " and entity.backupId=?";
			        	}
			        	Query query = session.createQuery(hql);
						query.setParameter(0,orgrelationship.getSourceId());
						query.setParameter(1,orgrelationship.getType());
						query.setParameter(2,orgrelationship.getObjectiveId());
			        	if(orgrelationship.getBackupId() != null){
			        		query.setParameter(3,orgrelationship.getBackupId());
			        	}
			        	query.executeUpdate();
		 		}else {
		 			OrgManageDaoImpl.this.getHibernateTemplate().bulkUpdate("delete V3xOrgRelationship where id=?", id);
		 		}
		 		return null;
		    	}
		    });
         } catch(Exception e) {
		    logger.error("delet>>>>",e);
		 }
	}

    /**
     * Soft-deletes a department and what hangs under it: its teams, its descendant departments
     * (recursively), and the relationship rows that reference it. The flag is set first, so the
     * descendant query, which skips deleted rows, never returns this department itself.
     */
    public void removeDepartment(V3xOrgDepartment department) {
    	List<Object> param=new ArrayList<Object>();
    	param.add(new java.sql.Timestamp(new java.util.Date().getTime()));
    	param.add(department.getId());
        this.getHibernateTemplate().bulkUpdate("update V3xOrgDepartment set isDeleted='1',updateTime=?  where id=?", param.toArray());

        // Teams are found by depId within the department's account, unpaged. Each is soft-deleted
        // together with its team relationships.
        List<V3xOrgEntity> teamList = findTeam("depId", department.getId(), department.getOrgAccountId(), false);
		for (V3xOrgEntity team : teamList) {
            removeTeam((V3xOrgTeam) team);
        }
        
        // findChildDepartment matches on a path prefix, so this list holds all descendants, not
        // only direct children. Each recursive call runs the same steps for its own subtree.
        List<V3xOrgDepartment> deptList = findChildDepartment(department.getPath(), department.getOrgAccountId());
        for (V3xOrgDepartment child : deptList) {
            removeDepartment(child);
        }

        // Department_Post rows reference the department as source. Member role, member post and
        // concurrent post rows reference it as objective.
        removeRelationshipsByType("type", "Department_Post", "sourceId", department.getId());
        removeRelationshipsByType("type", "Member_DepRole", "objectiveId", department.getId());
        removeRelationshipsByType("type", "Member_Post", "objectiveId", department.getId());
        removeRelationshipsByType("type", "Concurrent_Post", "objectiveId", department.getId());
    }
    
    public List<V3xOrgDepartment> findChildDepartment(String fPath, Long accountId) {
        String path = fPath + ".";
        List list = this.getHibernateTemplate().find("from V3xOrgDepartment where substring(path,1," + path.length() + ") =? and isDeleted ='0' and orgAccountId=?", new Object[] { path, accountId });
        
        Iterator it = list.iterator();
        while (it.hasNext()) {
            V3xOrgDepartment dep = (V3xOrgDepartment) it.next();
            initDepartment(dep);
        }
        
        return list;
    }

    /**
     * Collects the ids of all non-deleted roles in the account whose bond is 2. The role list is
     * read unpaged on every call.
     */
    private List<Long> getDepartmentRole(Long accountId) {
        List<V3xOrgRole> allRoles = findAllRoles(accountId, false);
        List<Long> roles = new ArrayList<Long>();
        for (V3xOrgRole role : allRoles) {
            if ( role.getBond() == 2) {
                roles.add(role.getId());
            }
        }
        return roles;
    }
    
    public List<V3xOrgDepartment> findChildDepartment(String fPath, Long accountId, boolean firtLayer) {
        String path = fPath + ".";
	
        String pathStr = "'"+path+String.valueOf(0)+"'";
        for(int i=1;i<10;i++)
	        pathStr += (",'"+path+String.valueOf(i)+"'");
	    
		List list =null;
		if(firtLayer) {
			list =  this.getHibernateTemplate().find("from V3xOrgDepartment where path in("+pathStr+") and isDeleted ='0' and orgAccountId=?", accountId);
		}else {
			list =  this.getHibernateTemplate().find("from V3xOrgDepartment where substring(path,1," + path.length() + ") =? and isDeleted ='0' and orgAccountId=?", new Object[] { path, accountId });
		}
        
        Iterator it = list.iterator();
        while (it.hasNext()) {
            V3xOrgDepartment dep = (V3xOrgDepartment) it.next();
            initDepartment(dep);
        }
        
        return list;
    }

    /**
     * Soft delete that sets only isDeleted and updateTime. No relationship rows are removed for
     * levels.
     */
    public void removeLevel(V3xOrgLevel level) {
    	List<Object> param=new ArrayList<Object>();
    	param.add(new java.sql.Timestamp(new java.util.Date().getTime()));
    	param.add(level.getId());
        this.getHibernateTemplate().bulkUpdate("update V3xOrgLevel set isDeleted='1',updateTime=?  where id=?", param.toArray());
    }
    
    //删除职务级别
    public void removeDutyLevel(V3xOrgDutyLevel level) {
    	List<Object> param=new ArrayList<Object>();
    	param.add(new java.sql.Timestamp(new java.util.Date().getTime()));
    	param.add(level.getId());
        this.getHibernateTemplate().bulkUpdate("update V3xOrgDutyLevel set isDeleted='1',updateTime=?  where id=?", param.toArray());
    }

    /**
     * 目前没有什么可初始化的
     */
    public void init() {}

    /**
     * Principal and credential ids both come from UUIDLong.longUUID, so the two generators share
     * one id source.
     */
    public long generatePrincipalID() {
        return UUIDLong.longUUID();
    }

    public long generateCredentialID() {
        return UUIDLong.longUUID();
    }

    /**
     * Soft-deletes the member, removes its principal when one exists, then deletes nine kinds of
     * relationship rows in a single bulk statement. Team rows reference the member as objectiveId;
     * role, post and concurrent post rows reference it as sourceId.
     */
    public void removeMember(final V3xOrgMember member) {
    	this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			long memberId = member.getId();
    	        List<Object> param = new ArrayList<Object>();
    	        param.add(new java.sql.Timestamp(new java.util.Date().getTime()));
    	        param.add(memberId);
    	        OrgManageDaoImpl.this.getHibernateTemplate().bulkUpdate("update V3xOrgMember set isDeleted='1',updateTime=?  where id=?", param.toArray());
    	        
    	        //删除人员的登录信息
    	        if(principalManager.isExist(memberId)) {
    	        	principalManager.delete(memberId);
    	        }
    	        
    	        StringBuffer hql = new StringBuffer();
    	        hql.append("delete V3xOrgRelationship where ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Team_Member", "objectiveId")).append(")");
    	        hql.append(" or ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Team_Leader", "objectiveId")).append(")");
    	        hql.append(" or ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Team_SuperVisor", "objectiveId")).append(")");
    	        hql.append(" or ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Team_Relative", "objectiveId")).append(")");
    	        hql.append(" or ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Member_DepRole", "sourceId")).append(")");
    	        hql.append(" or ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Member_AccRole", "sourceId")).append(")");
    	        hql.append(" or ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Member_UserRole", "sourceId")).append(")");
    	        hql.append(" or ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Member_Post", "sourceId")).append(")");
    	        hql.append(" or ");
    	        hql.append("(").append(buildDeleteMemberRelationshipSql("Concurrent_Post", "sourceId")).append(")");
    	        // Each of the nine clauses adds exactly one placeholder, so the member id is
    	        // passed nine times. Adding or removing a clause needs this array changed to
    	        // match.
    	        OrgManageDaoImpl.this.getHibernateTemplate().bulkUpdate(hql.toString(),
    	                new Object[] {memberId ,memberId ,memberId ,memberId ,memberId ,memberId ,memberId ,memberId ,memberId });
    	        return null;
    		}
    	});
    }
    
    /**
     * Example: ('Member_Post', 'sourceId') gives '(type='Member_Post') and (sourceId=?)'. The type
     * is spliced in as a literal, and the id is left as one placeholder.
     */
    private StringBuffer buildDeleteMemberRelationshipSql(String type, String idField) {
        StringBuffer sb = new StringBuffer();
        sb.append("(").append("type='").append(type).append("')");
        sb.append(" and ");
        sb.append("(").append(idField).append("=?").append(")");
        return sb;
    }

    /**
     * Any exception from load is caught and turned into null.
     */
    public V3xOrgAccount findOrgaccountById(Long id) {
        try {
            return this.getHibernateTemplate().load(V3xOrgAccount.class, id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Soft-deletes the account, then cascades through its departments, roles, members, posts and
     * levels using each one's removal method. It finally deletes the Account_Role and
     * Concurrent_Post rows carrying this account id. Roles are hard-deleted by removeRole. Members
     * come from findAllMembers, so only non-admin assigned members are removed this way.
     */
    public void removeOrgaccount(V3xOrgAccount orgaccount) {
    	List<Object> param=new ArrayList<Object>();
    	param.add(new java.sql.Timestamp(new java.util.Date().getTime()));
    	param.add(orgaccount.getId());
        this.getHibernateTemplate().bulkUpdate("update V3xOrgAccount set isDeleted='1',updateTime=?  where id=?", param.toArray());
        // 删除部门
        Long accountId = orgaccount.getId();
        // Unpaged, so every department is processed. Each removeDepartment also recurses into
        // descendants, which are in this list as well.
        List<V3xOrgDepartment> depList = findAllDepartments(accountId, false);
        for (V3xOrgDepartment dept : depList) {
            removeDepartment(dept);
        }

        // 删除角色
        List<V3xOrgRole> roleList = findAllRoles(accountId, false);
        for (V3xOrgRole role : roleList) {
            removeRole(role);
        }

        // 删除Member
        List<V3xOrgMember> memberList = findAllMembers(accountId,false);
        for (V3xOrgMember mem : memberList) {
            removeMember(mem);
        }

        // 删除Post
        List<V3xOrgPost> postList = findAllPosts(accountId, false);
        for (V3xOrgPost post : postList) {
            removePost(post);
        }
        
        // 删除Level
        List<V3xOrgLevel> levelList = findAllLevels(accountId, false);
        for (V3xOrgLevel level : levelList) {
            removeLevel(level);
        }

        removeRelationshipsByType("type", "Account_Role", "orgAccountId", orgaccount.getId());
        
        //删除该单位的兼职
        removeRelationshipsByType("type", "Concurrent_Post", "orgAccountId", orgaccount.getId());
    }

    /**
     * Fills the properties map of a member or account in place with the name/value pairs stored
     * for it in its own account. Other entity types, or a null map, are left untouched. Rows with
     * a null name or value are skipped, and a later row with the same name overwrites an earlier
     * one.
     */
    public void findOrgpropertyByEntity(V3xOrgEntity entity) {
    	Map<String, String> properties = null;
    	if(entity instanceof V3xOrgMember) {
    		properties = ((V3xOrgMember)entity).getProperties();
    	}
    	if(entity instanceof V3xOrgAccount) {
    		properties = ((V3xOrgAccount)entity).getProperties();
    	}
    	
    	if (properties != null) {
	        List<V3xOrgProperty> list = this.getHibernateTemplate().find("from V3xOrgProperty as orgprp where orgprp.orgAccountId=? and orgprp.pkId.sourceId=?", new Object[] { entity.getOrgAccountId(), entity.getId() });
	        if (list != null && list.size() > 0) {
	            Iterator<V3xOrgProperty> it = list.iterator();
	            while(it.hasNext()) {
	            	V3xOrgProperty property = it.next(); 
	                if (property.getName() != null && property.getValue() != null) {
	                    properties.put(property.getName(), property.getValue());
	                }
	            }
	        }
    	}
    }

    /**
     * Keyed by the property row id. An account with no properties gives an empty map, never null.
     */
    public Map<Long, V3xOrgProperty> findAllOrgproperties(Long orgaccountId) {
        List<V3xOrgProperty> list = this.getHibernateTemplate().find("from V3xOrgProperty as orgprp where orgprp.orgAccountId =?", orgaccountId);
        HashMap<Long, V3xOrgProperty> properties = new HashMap<Long, V3xOrgProperty>();
        if (list != null && list.size() > 0) {
            Iterator<V3xOrgProperty> it = list.iterator();
            while (it.hasNext()) {
                V3xOrgProperty property = it.next();
                properties.put(property.getId(), property);
            }
        }
        return properties;
    }

    /**
     * Hard-deletes every property row of one account that matches the entity type code and
     * property name.
     */
    public void removePropertyItems(final String propertyName, final int entityType, final Long accountId) {
    	this.getHibernateTemplate().execute(new HibernateCallback() {
        	public Object doInHibernate(Session session) throws HibernateException, SQLException {
    	        Query query = session.createQuery("delete V3xOrgProperty as entity where entity.orgAccountId =? and entity.type=? and entity.pkId.name=? "); 
                query.setParameter(0, accountId);
                query.setParameter(1, entityType);
                query.setParameter(2, propertyName);
                return query.executeUpdate();	
        	}
    	});
    }
    
    public void removeOrgproperty(V3xOrgProperty orgproperty) {
        this.getHibernateTemplate().delete(orgproperty);
    }

    /**
     * All relationship rows stamped with this account, keyed by id. An empty map is returned when
     * there are none.
     */
    public Map<Long, V3xOrgRelationship> findAllOrgrelationships(Long orgaccountId) {
        List<V3xOrgRelationship> list = this.getHibernateTemplate().find("from V3xOrgRelationship as orgrel where orgrel.orgAccountId =?", orgaccountId);
        Map<Long, V3xOrgRelationship> relationships = new HashMap<Long, V3xOrgRelationship>();
        if (list != null && list.size() > 0) {
            Iterator<V3xOrgRelationship> it = list.iterator();
            while (it.hasNext()) {
                V3xOrgRelationship rel = it.next();
                relationships.put(rel.getId(), rel);
            }
        }
        return relationships;
    }

    public V3xOrgPost findPostById(Long id) {
        try {
            return this.getHibernateTemplate().load(V3xOrgPost.class, id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Soft-deletes the post and removes the rows that reference it: Department_Post as objective,
     * and Member_Post and Concurrent_Post through backupId.
     */
    public void removePost(V3xOrgPost post) {
    	List<Object> param=new ArrayList<Object>();
    	param.add(new java.sql.Timestamp(new java.util.Date().getTime()));
    	param.add(post.getId());
        this.getHibernateTemplate().bulkUpdate("update V3xOrgPost set isDeleted='1',updateTime=?  where id=?", param.toArray());
        
        removeRelationshipsByType("type", "Department_Post", "objectiveId", post.getId());
        removeRelationshipsByType("type", "Member_Post", "backupId", post.getId());
        
        //删除该岗位的兼职
		removeRelationshipsByType("type", "Concurrent_Post", "backupId", post.getId());		
    }

    public void removeProperty(V3xOrgProperty prp) {
        this.getHibernateTemplate().delete(prp);
    }

    /**
     * Hard-deletes every property row of one source entity, across all accounts.
     */
    public void removePropertyBySourceId(long sourceId) {
        this.getHibernateTemplate().bulkUpdate("delete V3xOrgProperty where pkId.sourceId=? ", sourceId);
    }

    /**
     * id must parse as a long. A parse failure or any load failure is logged with the id appended
     * and gives null. A found team gets its member lists filled by initTeam before it is returned.
     */
    public V3xOrgTeam findTeamById(String id) {
        try {
        	Object o = this.getHibernateTemplate().load(V3xOrgTeam.class, Long.valueOf(id));
        	if(o==null) {
        		return null;
        	}
            V3xOrgTeam team = (V3xOrgTeam)o;
            initTeam(team);
            return team;
        } catch (Exception e) {
        	logger.error(e.getLocalizedMessage() + id, e);
            return null;
        }
    }
    
    /**
     * 通用获取Relationship语句，格式：
     * findRelationships("type", "Account_Role", "objectiveId", roleId2, "sourceId", roleId1);
     */
    public List<V3xOrgRelationship> findRelationships(Object ...args) {
    	StringBuffer hql = new StringBuffer("from V3xOrgRelationship where");
    	Object[] indexParas = new Object[args.length / 2];
    	int k = 0;
    	for (int i = 0; i < args.length; i += 2) {
    		if (i > 0) {
    			hql.append(" and ");
    		}
    		hql.append(" ").append(args[i]).append("=?");
    		indexParas[k++] = args[i + 1];
    	}
    	List<V3xOrgRelationship> list = this.getHibernateTemplate().find(hql.toString(), indexParas);
    	return list;
    }

    /**
     * 根据传入的属性值数组获取不进行权限控制的此类单位所有数据
     */
    public List findEntitysByPropertysNoRelation(final String entityClassName, final Long accountId, final boolean isPaginate, final Object ... args) throws BusinessException {
    	return (List) this.getHibernateTemplate().execute(new HibernateCallback() {
        	public Object doInHibernate(Session session) throws HibernateException, SQLException {
        		 List list = null;
	  	  		 StringBuffer hsql = new StringBuffer();
	  	  		 Object[] indexParas = new Object[args.length / 2];
	  	  		    	
	  	  		 int k = 0;
	  	  		 for (int i = 0; i < args.length; i += 2) {
					  hsql.append(" and entity." + args[i] + "=?");
		  		   indexParas[k++] = args[i + 1];
	  	       }
	  	    	
				StringBuffer hql = new StringBuffer();
				StringBuffer countHql = new StringBuffer();
				countHql.append("select count(*) ");
				    	
				if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
					if(V3xOrgPost.class.getSimpleName().equals(entityClassName)
			                || V3xOrgLevel.class.getSimpleName().equals(entityClassName)
			                || V3xOrgRole.class.getSimpleName().equals(entityClassName)
			                || V3xOrgDepartment.class.getSimpleName().equals(entityClassName)
			                || V3xOrgMember.class.getSimpleName().equals(entityClassName)
			                || V3xOrgAccount.class.getSimpleName().equals(entityClassName)
			                || V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
			    			hql.append("from " + entityClassName + " as entity where entity.isDeleted ='0'");
			    			hql.append(hsql);
			    			countHql.append(hql);
			    			hql.append(" order by entity.sortId asc ");
			    	}else {
			    			hql.append("from " + entityClassName + " as entity where ");
			    			//去掉开头的" and "
			    			hql.append(hsql.length() > 5 ? hsql.substring(5) : hsql.toString());
			    			countHql.append(hql);
			    			}
				    	
				    	Query query = session.createQuery(hql.toString());
				    	for(int j = 0; j <indexParas.length; j++) {
				    		query.setParameter(j, indexParas[j]);
				    	}
		                if (isPaginate) {
		                	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find(countHql.toString(), indexParas)).listIterator().next();
		                    Pagination.setRowCount(num);
		                    query.setFirstResult(Pagination.getFirstResult());
		                    query.setMaxResults(Pagination.getMaxResults());
		                }
		                list = query.list();
		    		}else {
				    	if(V3xOrgPost.class.getSimpleName().equals(entityClassName)
				                || V3xOrgLevel.class.getSimpleName().equals(entityClassName)
				                || V3xOrgRole.class.getSimpleName().equals(entityClassName)
				                || V3xOrgDepartment.class.getSimpleName().equals(entityClassName)
				                || V3xOrgMember.class.getSimpleName().equals(entityClassName)
				                || V3xOrgAccount.class.getSimpleName().equals(entityClassName)
				                || V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
						    	hql.append("from " + entityClassName + " as entity where entity.isDeleted ='0' ");
						    	hql.append(hsql);
						    	hql.append(" and entity.orgAccountId=?");
						    	countHql.append(hql);
				    			hql.append(" order by entity.sortId asc ");
				    		}else {
				    		hql.append("from " + entityClassName + " as entity where ");
				    		//去掉开头的" and "
				    		hql.append(hsql.length() > 5 ? hsql.substring(5) : hsql.toString());
				    		hql.append(" and entity.orgAccountId=?");
				    			countHql.append(hql);
				    		}
				    	
				    		// Copies the pair values and appends accountId, so the array matches
				    		// the placeholder order with the account last for both the list and
				    		// the count query.
				    		Object[] indexParasH = new Object[indexParas.length + 1];
				    		for(int m = 0; m < indexParas.length; m++) {
				    			indexParasH[m] = indexParas[m];
				    		}
				    		indexParasH[indexParas.length] = accountId;
					    	
				    		Query query = session.createQuery(hql.toString());
				    		for(int j = 0; j <indexParasH.length; j++) {
					    		query.setParameter(j, indexParasH[j]);
					    	}
			                if (isPaginate) {
			                	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find(countHql.toString(), indexParasH)).listIterator().next();
			                    Pagination.setRowCount(num);
			                    query.setFirstResult(Pagination.getFirstResult());
			                    query.setMaxResults(Pagination.getMaxResults());
			                }
			                list = query.list();
					}
					List<V3xOrgMember> memList  = new ArrayList<V3xOrgMember>();
					if(V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
						for(Object memObject : list){
							  V3xOrgMember mem = (V3xOrgMember)memObject;
							  initMemberLogin(mem);
							  memList.add(mem);
							  }
							  return memList;
					 	}else {
			   				return list;
			   			}
			   		}
			    });
           }
    
    /**
     * 删除指定的V3xOrgRelationship对象们
     */
    public void removeRelationships(Object ...args) {
    	String hsql = "delete V3xOrgRelationship where";
    	Object[] indexParas = new Object[args.length / 2];
    	int k = 0;
    	for (int i = 0; i < args.length; i += 2) {
    		if (i > 0) {
    			hsql += " and ";
    		}
    		hsql += (" " + args[i] + "=?");

    		indexParas[k++] = args[i + 1];
    	}
    	this.getHibernateTemplate().bulkUpdate(hsql, indexParas);
    }

    /**
     * Soft-deletes the team and hard-deletes its member, leader, supervisor and relative rows, all
     * keyed by the team as source.
     */
    public void removeTeam(V3xOrgTeam team) {
    	List<Object> param=new ArrayList<Object>();
    	param.add(new java.sql.Timestamp(new java.util.Date().getTime()));
    	param.add(team.getId());
        this.getHibernateTemplate().bulkUpdate("update V3xOrgTeam set isDeleted='1',updateTime=?  where id=?", param.toArray());
        removeRelationshipsByType("type", "Team_Member", "sourceId", team.getId());
        removeRelationshipsByType("type", "Team_Leader", "sourceId", team.getId());
        removeRelationshipsByType("type", "Team_SuperVisor", "sourceId", team.getId());
        removeRelationshipsByType("type", "Team_Relative", "sourceId", team.getId());
    }

    /**
     * id must parse as a long. Any failure gives null.
     */
    public V3xOrgRole findRoleById(String id) {
        try {
            return this.getHibernateTemplate().load(V3xOrgRole.class, Long.valueOf(id));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the other removals, this deletes the role row itself. It then removes the
     * Account_Role rows pointing at the role and the member role rows that carry it in backupId.
     */
    public void removeRole(V3xOrgRole role) {
        this.getHibernateTemplate().bulkUpdate("delete V3xOrgRole where id=?", role.getId());
        removeRelationshipsByType("type", "Account_Role", "objectiveId", role.getId());
        removeRelationshipsByType("type", "Member_AccRole", "backupId", role.getId());
        removeRelationshipsByType("type", "Member_DepRole", "backupId", role.getId());
        removeRelationshipsByType("type", "Member_UserRole", "backupId", role.getId());
    }

    /**
     * Clears a whole account inside one session callback. The first relationship delete selects
     * rows through a subquery on the account's members, so it reaches member-sourced rows whatever
     * orgAccountId they carry; the second deletes rows stamped with the account. Departments,
     * levels, members, posts and teams are flagged with isDeleted=true without touching
     * updateTime; only the account row gets a new updateTime. Principals are removed for every
     * member of the account, including deleted, admin and unassigned ones. Roles are not touched
     * here.
     */
    public void removeAllAccountData(final Long accountID) {
    	this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			session.createQuery("update V3xOrgDepartment entity set entity.isDeleted=true where entity.orgAccountId =?").setParameter(0, accountID).executeUpdate();
    			session.createQuery("update V3xOrgLevel entity set entity.isDeleted=true  where entity.orgAccountId =?").setParameter(0, accountID).executeUpdate();
    			session.createQuery("delete V3xOrgRelationship rel where rel.sourceId in ( select mem.id from V3xOrgMember mem where mem.orgAccountId =?)").setParameter(0, accountID).executeUpdate();
    			session.createQuery("update V3xOrgMember entity set entity.isDeleted=true  where entity.orgAccountId =?").setParameter(0, accountID).executeUpdate();
    			session.createQuery("delete V3xOrgRelationship where orgAccountId =?").setParameter(0, accountID).executeUpdate();
    			session.createQuery("update V3xOrgPost entity set entity.isDeleted=true  where entity.orgAccountId =? ").setParameter(0, accountID).executeUpdate();
    			session.createQuery("update V3xOrgTeam entity set entity.isDeleted=true  where entity.orgAccountId =?").setParameter(0, accountID).executeUpdate();
    			
    			List<Object> param = new ArrayList<Object>();
    			param.add(new java.sql.Timestamp(new java.util.Date().getTime()));
    			param.add(accountID);
    			OrgManageDaoImpl.this.getHibernateTemplate().bulkUpdate("update V3xOrgAccount set isDeleted='1',updateTime=?  where id=?", param.toArray());
    			
    			//删除该单位全部人员的登录信息
    			List<V3xOrgMember> members = findAllMembersByAccount(accountID);
    			for (V3xOrgMember member : members) {
    				principalManager.delete(member.getId().longValue());
    			}
    			return true;
    		}
    	});
    }

    /**
     * All members of the account with no deleted, admin or assigned filter. Used to find every
     * principal to delete.
     */
    private List<V3xOrgMember> findAllMembersByAccount(final Long accountId) {
    	return (List<V3xOrgMember>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String hql = "from V3xOrgMember as mem where mem.orgAccountId =?";
    			Query query = session.createQuery(hql);
    			query.setParameter(0, accountId);
    			List list = query.list();
    			return list;
    		}
    	});
    }

    /**
     * Reports whether a value is already taken. Member login names and 'JetspeedPrincipal' are
     * checked against principalManager, with the value cast to String. Accounts are checked across
     * all accounts among non-deleted rows; Partition and 'CommonPhrase' across all rows; every
     * other class among non-deleted rows of the given account. Any positive count gives true.
     */
    public boolean isPropertyDuplicated(final String entityClassName, final String property, final Object value, final Long accountId) throws BusinessException {
    	return (Boolean) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			if ((V3xOrgMember.class.getSimpleName().equals(entityClassName) && "loginName".equals(property))
    					|| "JetspeedPrincipal".equals(entityClassName)) {
    				if (principalManager.isExist((String) value)) {
    					return true;
    				}
    			} else {
    				Query query = null;
    				if (V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
    					query = session.createQuery("select count(*) from " + entityClassName + " as entity where  entity.isDeleted ='0' and entity." + property + "=? ").setParameter(0, value);
    				} else if (Partition.class.getSimpleName().equals(entityClassName)) {
    					query = session.createQuery("select count(*) from " + entityClassName + " as entity where entity." + property + "=? ").setParameter(0, value);
    				} else if ("CommonPhrase".equals(entityClassName)) {
    					query = session.createQuery("select count(*) from " + entityClassName + " as entity where entity." + property + "=?").setParameter(0, value);
    				} else {
    					query = session.createQuery("select count(*) from " + entityClassName + " as entity where  entity.isDeleted ='0' and entity." + property + "=? and entity.orgAccountId=? ").setParameter(0, value).setParameter(1, accountId);
    				}
    				List results = query.list();
    				if (results.size() > 0 && ((Integer) results.get(0)).intValue() > 0) {
    					return true;
    				}
    			}
    			return false;
    		}
    	});
    }

    /**
     * Counts rows with the value in the account, including soft-deleted ones, so a deleted entity
     * still blocks the value.
     */
    public boolean isPropertyDuple(final String entityClassName, final String property, final Object value, final Long accountId) throws BusinessException {
    	return (Boolean) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String hsql = null;
    			hsql = "select count(*) from " + entityClassName + " as entity where entity." + property + "=? and entity.orgAccountId=? ";
    			List results = session.createQuery(hsql).setParameter(0, value).setParameter(1, accountId).list();
    			if (results.size() > 0 && ((Integer) results.get(0)).intValue() > 0) {
    				return true;
    			}
    			return false;
    		}
    	});
    }

    /**
     * Returns false for a null password or login name and for an unknown login. Otherwise it
     * returns the result of principalManager.authenticate.
     */
    public boolean isOldPasswordCorrect(String oldPwd, String loginName) throws BusinessException {
    	if (oldPwd != null && loginName != null) {
    		if (!principalManager.isExist(loginName)) {
    			return false;
    		}
    		if (principalManager.authenticate(loginName, oldPwd)) {
    			return true;
    		}
    		return false;
    	}
    	return false;
    }

    /**
     * The property is scoped to the owner, matched by ownerId = userId, among non-deleted teams.
     * Any failure while creating or running the query is rethrown as SQLException whose message
     * ends with the HQL text.
     */
    public boolean isPropertyDuplicatedTeam(final String entityClassName, final String property, final Object value, final Long userId) throws BusinessException {
    	return (Boolean) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String hsql = null;
    			if (V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
    				hsql = "select count(*) from " + entityClassName + " as entity where  entity.isDeleted ='0' and entity." + property + "=? and entity.ownerId=?";
    			}
    			try {
    				List results = session.createQuery(hsql).setParameter(0, value).setParameter(1, userId).list();
    				if (results.size() > 0 && ((Integer) results.get(0)).intValue() > 0) {
    					return true;
    				}
    			} catch (Exception e) {
    				throw new SQLException("\u8bed\u6cd5\u9519\u8bef: " + hsql);
    			}
    			return false;
    		}
    	});
    }

    /**
     * Returns the highest sortId among the rows each list method would show for that class, or 0
     * when max is null because no row matches. Accounts are compared across all accounts. Example:
     * member sortIds 3 and 7 give 7.
     */
    public Integer findMaxSortNum(String entityClassName, Long accountId) throws BusinessException {
    	List lst = new ArrayList();
    	if (V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
    		lst = this.getHibernateTemplate().find("select max(mem.sortId) from V3xOrgMember as mem where mem.orgAccountId =? and mem.isDeleted = '0' and mem.isAdmin='0' and mem.isAssigned='1' ", accountId);
    	} else if (V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
    		lst = this.getHibernateTemplate().find("select max(account.sortId) from V3xOrgAccount as account where account.isDeleted = '0' ");
    	} else if (V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
    		lst = this.getHibernateTemplate().find("select max(team.sortId) from V3xOrgTeam as team where team.isDeleted ='0' and team.type !='1' and team.orgAccountId =? ", accountId);
    	} else if (V3xOrgDepartment.class.getSimpleName().equals(entityClassName)
    			|| V3xOrgPost.class.getSimpleName().equals(entityClassName)
    			|| V3xOrgLevel.class.getSimpleName().equals(entityClassName)
    			|| V3xOrgRole.class.getSimpleName().equals(entityClassName)) {
    		lst = this.getHibernateTemplate().find("select max(entity.sortId) from " + entityClassName + " as entity where entity.isDeleted ='0' and entity.orgAccountId=?", accountId);
    	}
    	if (lst.get(0) != null) {
    		return (Integer) lst.get(0);
    	}
    	return 0;
    }

    /**
     * Opens a gap at sortNum by shifting every row at or above it up by one, using the same row
     * filters as findMaxSortNum. Example: sortIds 1, 2, 3 with sortNum 2 become 1, 3, 4, leaving 2
     * free. isDone holds the count of updated rows; an unknown class name runs no update and
     * leaves it at 1.
     */
    public void insertRepeatSortNum(final String entityClassName, final Long accountId, final Integer sortNum) throws BusinessException {
    	this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			int isDone = 1;
    			//排序号不小于sortNum的记录顺延一位
    			if (V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
    				isDone = session.createQuery("update V3xOrgMember mem set mem.sortId = mem.sortId + 1 where mem.orgAccountId =? and mem.isDeleted ='0' and mem.isAdmin='0' and mem.isAssigned='1' and mem.sortId >= ? ")
    						.setParameter(0, accountId).setParameter(1, sortNum).executeUpdate();
    			} else if (V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
    				isDone = session.createQuery("update V3xOrgAccount account set account.sortId = account.sortId + 1 where account.isDeleted ='0' and account.sortId >=?")
    						.setParameter(0, sortNum).executeUpdate();
    			} else if (V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
    				isDone = session.createQuery("update V3xOrgTeam team set team.sortId = team.sortId + 1 where team.isDeleted ='0' and team.type !='1' and team.orgAccountId =? and team.sortId >= ?")
    						.setParameter(0, accountId).setParameter(1, sortNum).executeUpdate();
    			} else if (V3xOrgDepartment.class.getSimpleName().equals(entityClassName)
    					|| V3xOrgPost.class.getSimpleName().equals(entityClassName)
    					|| V3xOrgLevel.class.getSimpleName().equals(entityClassName)
    					|| V3xOrgRole.class.getSimpleName().equals(entityClassName)) {
    				isDone = session.createQuery("update  " + entityClassName + "  entity set entity.sortId = entity.sortId + 1 where entity.isDeleted ='0' and entity.orgAccountId=? and entity.sortId >= ?")
    						.setParameter(0, accountId).setParameter(1, sortNum).executeUpdate();
    			}
    			return isDone;
    		}
    	});
    }

    /**
     * Paged by default.
     */
    public List<V3xOrgMember> findMembersByProperty(String property, Object value, Long accountId) throws BusinessException {
    	return findMembersByProperty(property, value, accountId, true);
    }

    /**
     * Non-deleted, non-admin, assigned members whose property equals value, within one account
     * unless accountId is VIRTUAL_ACCOUNT_ID, ordered by sortId. The parameter order differs by
     * branch: account then value, or value alone. Results are enriched by initMembers with the
     * same account id.
     */
    public List<V3xOrgMember> findMembersByProperty(final String property, final Object value, final Long accountId, final boolean isPaginate) throws BusinessException {
    	return (List<V3xOrgMember>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String cond = "mem.isDeleted ='0' and mem.isAdmin='0' and mem.isAssigned='1'";
    			Query query = null;
    			if (V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
    				String hql = "from V3xOrgMember as mem where " + cond + " and mem." + property + " = ? order by mem.sortId asc ";
    				query = session.createQuery(hql).setParameter(0, value);
    			} else {
    				String hql = "from V3xOrgMember as mem where mem.orgAccountId =? and " + cond + " and mem." + property + " = ? order by mem.sortId asc ";
    				query = session.createQuery(hql).setParameter(0, accountId).setParameter(1, value);
    			}
    			if (isPaginate) {
    				Integer memberNum = null;
    				if (V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
    					memberNum = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgMember as mem where " + cond + " and mem." + property + " = ? ", value)).listIterator().next();
    				} else {
    					memberNum = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgMember as mem where mem.orgAccountId =? and " + cond + " and mem." + property + " = ? ", new Object[] { accountId, value })).listIterator().next();
    				}
    				Pagination.setRowCount(memberNum);
    				query.setFirstResult(Pagination.getFirstResult());
    				query.setMaxResults(Pagination.getMaxResults());
    			}
    			List list = query.list();
    			OrgManageDaoImpl.this.initMembers(accountId, list);
    			return list;
    		}
    	});
    }

    /**
     * Rows whose updateTime is at or after dateTime. removeDepartment, removePost,
     * removeOrgaccount and removeMember stamp updateTime, so rows they flag appear here as well.
     * Members exclude admins and get login names only. Departments, posts and accounts are
     * returned plain, and any other class gives an immutable empty list.
     */
    public List<V3xOrgEntity> findModifyEntity(final String entityClassName, final Date dateTime) throws BusinessException {
    	return (List<V3xOrgEntity>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			String hsql = "";
    			if (V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
    				hsql = "from V3xOrgMember as ent where ent.isAdmin='0' and ent.updateTime >= ?";
    				Query query = session.createQuery(hsql);
    				query.setTimestamp(0, dateTime);
    				List list = query.list();
    				initMembersLogin(list);
    				return list;
    			}
    			if (V3xOrgDepartment.class.getSimpleName().equals(entityClassName)) {
    				hsql = "from V3xOrgDepartment as ent where ent.updateTime >= ?";
    			} else if (V3xOrgPost.class.getSimpleName().equals(entityClassName)) {
    				hsql = "from V3xOrgPost as ent where ent.updateTime >= ?";
    			} else if (V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
    				hsql = "from V3xOrgAccount as ent where ent.updateTime >= ?";
    			} else {
    				return ListUtils.EMPTY_LIST;
    			}
    			Query query = session.createQuery(hsql);
    			query.setTimestamp(0, dateTime);
    			List list = query.list();
    			return list;
    		}
    	});
    }

    /**
     * 删除指定的V3xOrgRelationship对象们，实际调用的是removeRelationships
     */
    public void removeRelationshipsByType(Object ...args) {
    	removeRelationships(args);
    }
    
    /**
	 * @param orgAccountId 单位ID
	 * @param ldapType 属性名
	 * @return 第一个匹配的属性，没有时返回null
	 */
	public V3xOrgProperty findLDAPOrgproperties(Long orgAccountId,String ldapType){
		List<V3xOrgProperty> list = this.getHibernateTemplate().find("from V3xOrgProperty as orgprp where orgprp.orgAccountId=? and orgprp.pkId.name=?", new Object[] { orgAccountId, ldapType});
		if(list!=null && !list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
	
	
	/**
     * 该方法返回未入职人员对象：
     * @param id 人员ID
     */
	public V3xOrgMember getUnAssignedMemberById(final long id){
		
		//返回该用户实例，并初始化：
	      StringBuffer hql = new StringBuffer();
	      hql.append("from V3xOrgMember as entity where entity.isDeleted ='0' and entity.isAdmin='0' and entity.isAssigned='0' and entity.id=?");
	      List<V3xOrgMember> list = this.getHibernateTemplate().find(hql.toString(), id);
	      if(list != null && !list.isEmpty()){
			  V3xOrgMember member = list.get(0);
			  initMember(member);
			  return member;
		   }
		return null;
	}
	
	/**
	 * Single-member enrichment, fuller than initMembers. A loginable member gets its login name,
	 * Member_Post second posts from its own account sorted with CompareSortEntity, and its
	 * properties. Non-loginable members are returned unchanged.
	 */
	private void initMember(V3xOrgMember member){
		if (member.getIsLoginable()) {
        	// 获取登录名
        	initMemberLogin(member);
        	
        	// Unboxing requires orgAccountId to be set on the member.
        	long accountId = member.getOrgAccountId();
        	// 获取兼职
            List<V3xOrgRelationship> rels = findRelationships("type", "Member_Post", "orgAccountId", accountId, "sourceId", member.getId());
            Collections.sort(rels, new CompareSortEntity());
            for (V3xOrgRelationship rel : rels) {
                member.addSecondPost(rel.getObjectiveId(), rel.getBackupId());
            }
            
            findOrgpropertyByEntity(member);
        }
	}
	
	/**
	 * Group-wide member list across all accounts with the usual deleted/admin/assigned filter.
	 * Enrichment loads every Member_Post row.
	 */
	public List<V3xOrgMember> findAllMembersInGroup(final boolean isPaginate) {
    	return (List<V3xOrgMember>) this.getHibernateTemplate().execute(new HibernateCallback(){
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			 String hql = "from V3xOrgMember as mem where mem.isDeleted ='0' and mem.isAdmin='0' and mem.isAssigned='1' order by mem.sortId asc ";
    		     Query query = session.createQuery(hql);
    		     if (isPaginate) {
	    		     Integer memberNum = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgMember as mem where isDeleted ='0' and isAdmin='0' and isAssigned='1'")).listIterator().next();
	                 Pagination.setRowCount(memberNum);
	    		     query.setFirstResult(Pagination.getFirstResult());
	                 query.setMaxResults(Pagination.getMaxResults());
    		     }
                 List<V3xOrgMember> list = query.list();
                 OrgManageDaoImpl.this.initMembers(V3xOrgEntity.VIRTUAL_ACCOUNT_ID,list);
                 return list;
    		}
    	});
    }
	
	/**
	 * 分页获取集团内所有人员
	 */
    public List<V3xOrgMember> findAllMembersInGroup() {
        return findAllMembersInGroup(true);
    }
	/**
     * 该方法返回用户对象：
     */
    public V3xOrgMember findMemberById(final long memberId) {
      StringBuffer hql = new StringBuffer();
      hql.append("from V3xOrgMember as entity where entity.id=?");
      List<V3xOrgMember> list = this.getHibernateTemplate().find(hql.toString(), memberId);
      if(list != null && !list.isEmpty()){
		  V3xOrgMember member = list.get(0);
		  initMember(member);
		  return member;
	   }
	   return null;	
    }
    
    /**
     * this method to remove relationship
     */
    public void removeRelsInList(List entIds,String type) throws BusinessException {
    	if(entIds == null || entIds.isEmpty())
    		return;    	
    	String hsql = "delete from V3xOrgRelationship as ship where ship.type = ? and ship.sourceId in( ";
    	String memIdStr = "";
    	Object[] objs = new Object[entIds.size()+1];
    	objs[0] = type;
    	int i = 1;
    	if (entIds!=null && entIds.size()>0){
    		Long memId;
    		Iterator it = entIds.iterator();
    		while(it.hasNext()) {
    			memId = (Long)it.next();
    			memIdStr += "?,";
    			objs[i] = memId;
    			i++;
    		}
    		memIdStr = memIdStr.substring(0, memIdStr.length() - 1);
    	} 
    	hsql +=memIdStr;
    	hsql += " )";
    	this.getHibernateTemplate().bulkUpdate(hsql,objs);
    }
    
    /**
	 * 通用的根据条件获取相关Entity
	 * 用于大多数的查询
	 */
	private List<V3xOrgEntity> findEntity(Session session, final String entityClassName, final String property, final Object value, Long accountId, boolean isPaginate) {
		//查询参数ID时不需要过滤删除对象
		String cond = "id".equals(property) ? "" : " and entity.isDeleted ='0' ";
		return findEntity(session, entityClassName, property, value, accountId, isPaginate, cond, " order by entity.sortId asc ");
	}
	
	/**
	 * 通用的根据条件获取相关Entity
	 * 用于大多数的查询
	 */
	private List<V3xOrgEntity> findEntity(Session session, final String entityClassName, final String property, final Object value, Long accountId, boolean isPaginate, final String cond, final String orderBy) {
		boolean searchAll = V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId);
		List<V3xOrgEntity> list = null;
    	StringBuffer hql = new StringBuffer();
		StringBuffer countHql = new StringBuffer();
    	countHql.append("select count(*) ");
    	
    	//获取查询HQL的主干部分
    	hql.append("from " + entityClassName + " as entity where entity." + property + "=?");
    	if (!searchAll) {
    		hql.append(" and entity.orgAccountId=?");
    	}
    	
    	//根据特定条件获取HQL的局部
    	final String expressionType = ListSearchHelper.getExpressionType();
    	Object etHqlParameterValue = null;
    	Object[] hqlParameterValue = null;
    	String etHqlFragment = null;
    	if (expressionType != null) {
    		if ("name".equals(expressionType)) {
    			etHqlFragment = " and name like ? ";
    			etHqlParameterValue = "%" + ListSearchHelper.getExpressionValueString() + "%";
    		} else if ("enabled".equals(expressionType)) {
    			etHqlFragment = " and enabled = ? ";
    			etHqlParameterValue = ListSearchHelper.getExpressionValueBoolean(true, new String[]{"1"});
    		} else if ("isPrivate".equals(expressionType)) {
    			etHqlFragment = " and isPrivate = ? ";
    			etHqlParameterValue = ListSearchHelper.getExpressionValueBoolean(true, new String[]{"1"});
    		}
    		
    		//如果存在特定需要，就在HQL中增加对应字段
    		if(etHqlFragment!=null) {
    			hql.append(etHqlFragment);
    		}
    	}
    	
    	//需要过滤删除对象
    	hql.append(cond);
    	
    	//记录总数查询
  		countHql.append(hql);
    	
    	hql.append(orderBy);
    	
		Query query = session.createQuery(hql.toString());
    	query.setParameter(0, value);
		// Example: accountId 5 with a name filter 'ab' binds [value, 5, '%ab%'];
		// VIRTUAL_ACCOUNT_ID with no filter binds only [value]. hqlParameterValue holds the same
		// values for the count query.
		if(!searchAll) {
			//如果不是集团管理员，也就是在某个单位下，增加其他参数的设置
			query.setParameter(1, accountId);
			if(etHqlFragment!=null) {
    	    	//如果特殊参数存在，就进行对应参数的设置
				query.setParameter(2, etHqlParameterValue);
				hqlParameterValue=new Object[]{value, accountId, etHqlParameterValue};
			}else {
				hqlParameterValue=new Object[]{value, accountId};
			}
    	}else{
    		if(etHqlFragment!=null) {
    			//其他参数的设置
    			query.setParameter(1, etHqlParameterValue);
    			hqlParameterValue=new Object[]{value, etHqlParameterValue};
    		}else {
    			hqlParameterValue=new Object[]{value};
    		}
    	}
    	
    	//分页条件设置
        if (isPaginate) {
        	List l = this.getHibernateTemplate().find(countHql.toString(), hqlParameterValue);
        	Integer memberNum = (Integer) (l.listIterator().next());
            Pagination.setRowCount(memberNum);
            query.setFirstResult(Pagination.getFirstResult());
            query.setMaxResults(Pagination.getMaxResults());
        }
        list = query.list();
        
        return list;
	}

    /**
     * Duty-level counterpart of the filtered findAllLevels: same optional name or state filter,
     * ordered by createTime descending, with the count built from the unordered text.
     */
    public List<V3xOrgDutyLevel> findAllDutyLevels(final Long accountID,final boolean isPaginate,final String type,final String value)
    {
    	return (List<V3xOrgDutyLevel>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			List<Type> parameterTypes = new ArrayList<Type>();
    			List<Object> parameterValues = new ArrayList<Object>();
    			
    			String hql = "from V3xOrgDutyLevel as level where level.isDeleted ='0' and level.orgAccountId =?";
    			parameterTypes.add(Hibernate.LONG);
    			parameterValues.add(accountID);
    			
    			if("name".equals(type)){
                    if(value!=null && !"".equals(value)){
						hql += " and level.name like ? ";
						parameterTypes.add(Hibernate.STRING);
						parameterValues.add("%" + value + "%");
                    }
                }else if("state".equals(type)){
                	if(value!=null && !"".equals(value)){
						hql += " and level.enabled = ? ";
						parameterTypes.add(Hibernate.BOOLEAN);
						if("1".equals(value)){
							parameterValues.add(Boolean.TRUE);
						}else{
							parameterValues.add(Boolean.FALSE);
						}
					}
                }
    			
    			String hqlf = hql + " order by level.createTime desc";
                Query query = session.createQuery(hqlf).setParameters(
                		parameterValues.toArray(new Object[parameterValues.size()]),
                		parameterTypes.toArray(new Type[parameterTypes.size()]));
                
                if (isPaginate) {
                	Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) " + hql, parameterValues.toArray(new Object[parameterValues.size()]))).listIterator().next();
                    Pagination.setRowCount(num);
                    query.setFirstResult(Pagination.getFirstResult());
                    query.setMaxResults(Pagination.getMaxResults());
                }
    			
    			return query.list();
    		}
    	});
    }
    
    /**
     * Non-deleted duty levels of one account ordered by levelId, then createTime, optionally
     * paged.
     */
    public List<V3xOrgDutyLevel> findAllDutyLevels(final Long accountID,final boolean isPaginate) {
    	return (List<V3xOrgDutyLevel>) this.getHibernateTemplate().execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			 String hql = "from V3xOrgDutyLevel as level where level.isDeleted ='0' and level.orgAccountId =? order by level.levelId,level.createTime asc ";
                 Query query = session.createQuery(hql);
                 query.setParameter(0, accountID);
                 if (isPaginate) {
                	 Integer num = (Integer) (OrgManageDaoImpl.this.getHibernateTemplate().find("select count(*) from V3xOrgDutyLevel as level where level.isDeleted ='0' and level.orgAccountId =?", accountID)).listIterator().next();
                     Pagination.setRowCount(num);
                     query.setFirstResult(Pagination.getFirstResult());
                     query.setMaxResults(Pagination.getMaxResults());
                 }
                 List list = query.list();
                 return list;
    		}
    	});
    }
    
	/**
	 * 按照HQL获得指定的属性值，格式为：id->value；
	 * 如果要获得某部门人员id->name，那么clazz传递V3xOrgMember.class，property传递name；
	 * 所有的key值为id。
	 */
	public <T> Map<Long, T> findEntityProperty(Class clazz, String property, Long acccountId) throws BusinessException {
 		Map<Long, T> map = new HashMap<Long, T>();
		StringBuffer hql = new StringBuffer();
		// The fully qualified class name serves as the entity name in the HQL.
		hql.append("select id,").append(property).append(" from ").append(clazz.getName());
		if (acccountId != null) {
			hql.append(" where orgAccountId=?");
		}
		try {
			List<Object[]> list;
			if(acccountId == null) {
				list = this.getHibernateTemplate().find(hql.toString());
			} else {
		        list = this.getHibernateTemplate().find(hql.toString(), acccountId);
			}
			
			for (Object[] o : list) {
				Long id = (Long)o[0];
				T value = (T)o[1];
				map.put(id, value);
			}
			
			return map;
		} catch (Throwable e) {
			throw new BusinessException(e);
		}
	}
}
