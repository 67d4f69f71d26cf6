/*
 * Adds and updates organization entities such as accounts, departments, posts, levels, properties,
 * relationships, teams, roles and members, and answers per-user domain and role-domain lookups.
 * Each batch is treated as one entity type, taken from its first element. The entity hooks run
 * first, then the entities are saved through orgManageDao. After that, relationship and property
 * rows are built from the entity's id lists and property map. The batch ends by syncing the cache:
 * entities are removed or refreshed according to their enabled flag. Update paths compare against
 * the in-memory copies held by orgInstance, and member updates also repair Member_DepRole
 * relationships and clear invalidMemberCache entries.
 */
package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.cache.CacheMap;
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
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.event.ClusterMemberEvent;
import com.rentedex.v3x.util.UniqueList;
import com.rentedex.v3x.util.annotation.ListenEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData{
	
	/**
	 * Used only by removeInvalidCache, to log an exception thrown while evicting an entry.
	 */
	private static final Log logger = LogFactory.getLog(OrgManagerImpl.class); 
    
	/**
	 * Results are memoized in the thread-local cache named "getUserDomain", keyed by buildKey over
	 * user, account and types, so repeat calls on one thread with the same arguments reuse the
	 * list already built. A null types array returns an empty list without touching the cache.
	 */
	public List<V3xOrgEntity> getUserDomain(Long userId, Long accountId, String... types) throws BusinessException {
	    if(types == null){
	        return Collections.emptyList();
	    }
	    CacheMap<String, ArrayList<V3xOrgEntity>> cache = getThreadLocalCache("getUserDomain");
        List<V3xOrgEntity> res = (List)cache.get(buildKey(userId, accountId, types));
		if(res == null){
		    // On a miss the domain is built by UserDomainBuilder and stored under the same key.
		    // The store casts the result to ArrayList, so the builder must return an ArrayList or
		    // this line throws ClassCastException.
		    res = new UserDomainBuilder(userId, accountId).getUserDomain(types);
		    cache.put(buildKey(userId, accountId, types), (ArrayList<V3xOrgEntity>)res);
		}
		
		return res;
	}
	
    /**
     * Resolves the account from the current user's login account, then delegates to the
     * three-argument form and its cache.
     */
    public List<V3xOrgEntity> getUserDomain(Long userId, String... types) throws BusinessException{
        return getUserDomain(userId, Long.valueOf(getCurrentUserLoginAccountId()), types);
    }

    public String getUserIDDomain(Long userId, String... types) throws BusinessException{
        return getUserIDDomain(userId, Long.valueOf(getCurrentUserLoginAccountId()), types);
    }
    
    /**
     * Joins the domain entity ids with commas and no trailing separator. For example, ids 11, 22
     * and 33 give "11,22,33", and an empty domain or null types give "".
     */
    public String getUserIDDomain(Long userId, Long accountId,String... types) throws BusinessException {
        List<V3xOrgEntity> ents = getUserDomain(userId, accountId,types);
        String result = "";
        for(Iterator<V3xOrgEntity> it = ents.iterator(); it.hasNext();){
            // The separator goes in before every id except the first, because result is still
            // empty when the first id is reached.
            if(result.length() >0) result += ",";
            result += it.next().getId();
        }
        return result;
    }
    
    /**
     * Looks up the role's account, then collects the objective ids of that account's
     * Member_AccRole and Member_DepRole relationships, filtered by
     * RelationshipUtil.filterBySourceAndBackup with userId and roleId. Account-role ids come
     * first, followed by department-role ids, all added to one UniqueList.
     */
    public List<Long> getDomainByRole(Long roleId,Long userId) throws BusinessException {
    	Long accountId = getRoleById(roleId).getOrgAccountId();
    	List<Long> entities = new UniqueList<Long>();
    	List<V3xOrgRelationship> rl = RelationshipUtil.filterBySourceAndBackup(orgInstance.getRelsByType(accountId,"Member_AccRole"), userId,roleId); 
    	for(V3xOrgRelationship rel : rl) {
    		entities.add(rel.getObjectiveId());
    	}
    	// The same filter is applied to the department-role relationships, and their ids are
    	// appended after the account-role ones.
    	rl = RelationshipUtil.filterBySourceAndBackup(orgInstance.getRelsByType(accountId,"Member_DepRole"), userId,roleId);
    	for(V3xOrgRelationship rel : rl) {
    		entities.add(rel.getObjectiveId());
    	}
    	return entities;
    }

    /**
     * Wraps the entity in a one-element list so it follows the batch path. The same instance is
     * returned, including any changes the add hooks made to it.
     */
    public V3xOrgEntity addEntity(V3xOrgEntity ent) throws BusinessException{
        List<V3xOrgEntity> ents = new ArrayList<V3xOrgEntity>(1);
        ents.add(ent);
        addEntitys(ents);
        return ent;
    }
	/**
	 * The type of the whole batch comes from the first element only, and every element is then
	 * cast to that type. A null or empty list does nothing. Members go to addOrgMembers, which
	 * runs only the addInitialData hook. All other types run both hooks here before anything is
	 * saved.
	 */
	public void addEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException {
        if(ents != null && ents.size() > 0){
            V3xOrgEntity classEnt = ents.get(0);
            // The returned class is compared by identity against each domain class below. A class
            // that matches none of the branches is neither saved nor turned into relationships,
            // but it still reaches the cache sync at the end.
            Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(classEnt);
            if(entClass == V3xOrgMember.class){
                addOrgMembers((List<V3xOrgMember>)ents);
            }
            else{
                for(V3xOrgEntity ent : ents){
                    //调用预留接口, 对要增加的实体增加 初始数据(如所属单位等)
                    ent.addInitialData(this);
                    //调用预留接口, 对要增加的实体的自身进行修改(可以进行非法数据检查)
                    ent.updateMyself(this);
                }
                // Accounts are saved first. Then each account gets one Account_Role relationship
                // per role id in getAccountroles and one property row per entry of its properties
                // map; a null map adds no property rows.
                if(entClass == V3xOrgAccount.class){
                    //保存单位实体到数据库
                    orgManageDao.addEntitys(ents);
                    //保存数据来源于单位的关系
                    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
                    //保存数据来源于单位的属性
                    List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
                    for(V3xOrgEntity ent : ents){
                        V3xOrgAccount orgaccount = (V3xOrgAccount)ent;
                        orgaccount.updateTime();
                        List<Long> roles = orgaccount.getAccountroles();
                        for (Iterator<Long> it = roles.iterator(); it.hasNext();) {
                            V3xOrgRelationship rel = new V3xOrgRelationship();
                            rel.setSourceId(orgaccount.getId());
                            rel.setObjectiveId(it.next());
                            rel.setType("Account_Role");
                            // The relationship takes the account's orgAccountId. The property rows
                            // below take the account's own id as their account instead.
                            rel.setOrgAccountId(orgaccount.getOrgAccountId());
                            rels.add(rel);
                        }
                        
                        Map<String, String> properties = orgaccount.getProperties();
                        if (properties != null) {
                        	for (Iterator<Map.Entry<String,String>> it = properties.entrySet().iterator(); it.hasNext();) {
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
                    // Relationships go through addOrgRelationships, while property rows are
                    // written straight through orgManageDao, after the loop has gathered them for
                    // every account in the batch.
                    this.addOrgRelationships(rels);
                    orgManageDao.addEntitys(prps);
                }
                else if(entClass == V3xOrgDepartment.class){
                    //保存部门实体到数据库
                    orgManageDao.addEntitys(ents);
                    //保存数据来源于部门的关系
                    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
                    // Each department gets one Department_Post relationship per post id, tagged
                    // with the department's account id, and all of them are added together after
                    // the loop.
                    for(V3xOrgEntity ent : ents){
                        V3xOrgDepartment department = (V3xOrgDepartment)ent;
                        List<Long> posts = department.getPosts();
                        for (Iterator<Long> it = posts.iterator(); it.hasNext();) {
                            V3xOrgRelationship rel = new V3xOrgRelationship();
                            rel.setSourceId(department.getId());
                            rel.setObjectiveId(it.next());
                            rel.setType("Department_Post");
                            rel.setOrgAccountId(department.getOrgAccountId());
                            rels.add(rel);
                        }
                    }
                    addOrgRelationships(rels);
                }
                else if(entClass == V3xOrgPost.class){
                    //保存岗位实体到数据库
                    orgManageDao.addEntitys(ents);
                }
                else if(entClass == V3xOrgLevel.class){
                    //保存职务级别实体到数据库
                    orgManageDao.addEntitys(ents);
                }
                else if(entClass == V3xOrgDutyLevel.class){
                    //保存职级实体到数据库
                    orgManageDao.addEntitys(ents);
                }
                else if(entClass == V3xOrgProperty.class){
                    //保存属性实体到数据库
                    orgManageDao.addEntitys(ents);
                }
                else if(entClass == V3xOrgRelationship.class){
                    //保存关系到数据库
                    orgManageDao.addEntitys(ents);
                }
                else if(entClass == V3xOrgTeam.class){  
                    //保存组实体到数据库
                    orgManageDao.addEntitys(ents);
                    //保存数据来源于组的关系
                    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
                    // A team whose department id is -1 takes its account id as its department id
                    // before its relationships are built.
                    for(V3xOrgEntity ent : ents){
                        V3xOrgTeam team = (V3xOrgTeam)ent;
                        if(team.getDepId().equals(-1L)){
                        	team.setDepId(ent.getOrgAccountId());
                        }
                        //成员
                        List<Long> members = team.getMemberList("Team_Member");
                        //组长
                        List<Long> leaders = team.getMemberList("Team_Leader");
                        //主管
                        List<Long> supervs = team.getMemberList("Team_SuperVisor");
                        //关联人员
                        List<Long> relatives = team.getMemberList("Team_Relative");
                        // Each relationship type has its own counter, so sort ids start from 0
                        // within each type. For example, members [a, b] and leaders [c] give
                        // Team_Member sort ids 0 and 1 and Team_Leader sort id 0.
                        int sortId4Member=0;
                        int sortId4Leader=0;
                        int sortId4Super=0;
                        int sortId4Relative=0;
                        //保存成员
                        for(Iterator<Long> it = members.iterator(); it.hasNext();) {
                            V3xOrgRelationship rel = new V3xOrgRelationship();
                            rel.setSourceId(team.getId());
                            rel.setObjectiveId(it.next());
                            rel.setType("Team_Member");
                            rel.setOrgAccountId(team.getOrgAccountId());
                            rel.setSortId(sortId4Member++);
                            rels.add(rel);
                        }
                        //保存组长
                        for(Iterator<Long> it = leaders.iterator(); it.hasNext();) {
                            V3xOrgRelationship rel = new V3xOrgRelationship();
                            rel.setSourceId(team.getId());
                            rel.setObjectiveId(it.next());
                            rel.setType("Team_Leader");
                            rel.setOrgAccountId(team.getOrgAccountId());
                            rel.setSortId(sortId4Leader++);
                            rels.add(rel);
                        }
                        //保存主管
                        for(Iterator<Long> it = supervs.iterator(); it.hasNext();) {
                            V3xOrgRelationship rel = new V3xOrgRelationship();
                            rel.setSourceId(team.getId());
                            rel.setObjectiveId(it.next());
                            rel.setType("Team_SuperVisor");
                            rel.setOrgAccountId(team.getOrgAccountId());
                            rel.setSortId(sortId4Super++);
                            rels.add(rel);
                        }
                        //保存关联人员
                        for(Iterator<Long> it = relatives.iterator(); it.hasNext();) {
                            V3xOrgRelationship rel = new V3xOrgRelationship();
                            rel.setSourceId(team.getId());
                            rel.setObjectiveId(it.next());
                            rel.setType("Team_Relative");
                            rel.setOrgAccountId(team.getOrgAccountId());
                            rel.setSortId(sortId4Relative++);
                            rels.add(rel);
                        }
                        
                    }
                    // Relationships for all four types and all teams in the batch are added in one
                    // call, after the teams themselves have been saved.
                    addOrgRelationships(rels);
                }
                else if(entClass == V3xOrgRole.class){  
                    //保存角色实体到数据库
                    orgManageDao.addEntitys(ents);
                    //保存数据来源于角色的关系
                    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
                    // Only roles with a bond value of 1 get an Account_Role relationship, from the
                    // role's account to the role. Other roles are saved without relationships.
                    for(V3xOrgEntity ent : ents){
                        V3xOrgRole role = (V3xOrgRole)ent;
                        //绑定到单位的角色建立单位与角色的关系
                        if(role.getBond() == 1){
                            V3xOrgRelationship rel = new V3xOrgRelationship();
                            rel.setSourceId(role.getOrgAccountId());
                            rel.setObjectiveId(role.getId());
                            rel.setType("Account_Role");
                            rel.setOrgAccountId(role.getOrgAccountId());
                            rels.add(rel);
                        }
                    }
                    addOrgRelationships(rels);
                }
            }
            
            // This runs for every type, members included. Disabled entities are evicted from the
            // cache and enabled ones are written to it, so an entity added as disabled never
            // appears in the cache.
            for(V3xOrgEntity ent : ents){
                if(!ent.getEnabled()){
                    removeCacheEntity(ent);
                }
                else{
                    updateCacheEntity(ent);
                }
            }
        }
	}
    
    /**
     * Wraps the entity in a one-element list and follows the batch update path.
     */
    public void updateEntity(V3xOrgEntity ent) throws BusinessException{
        List<V3xOrgEntity> ents = new ArrayList<V3xOrgEntity>(1);
        ents.add(ent);
        updateEntitys(ents);
    }
    
	/**
	 * As with adding, the first element fixes the type of the whole list, and a null or empty list
	 * does nothing. Unlike the add path, updateMyself runs for every entity, members included.
	 * Accounts, departments and teams rebuild their relationships only when orgInstance still
	 * holds an in-memory copy.
	 */
	public void updateEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException {
        if(ents != null && ents.size() > 0){
            V3xOrgEntity classEnt = ents.get(0);
            Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(classEnt);
            for(V3xOrgEntity ent : ents){
                //调用预留接口, 对要更新的实体自身更新(可以进行非法数据检查)
                ent.updateMyself(this);
            }
            if(entClass == V3xOrgAccount.class){
                //保存单位实体到数据库
                orgManageDao.updateEntitys(ents);
                //保存数据来源于单位的属性
                List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
                for(V3xOrgEntity ent : ents){
                    V3xOrgAccount orgaccount = (V3xOrgAccount)ent;
                    orgaccount.updateTime();
                    // The in-memory account is looked up after the database update. If it is
                    // missing, neither its role relationships nor its properties are processed.
                    V3xOrgAccount memeryaaccount =  orgInstance.getAccountById(orgaccount.getId());
                    List<Long> roles = orgaccount.getAccountroles();
                    if (memeryaaccount != null) {
                        List<Long> memeryRoles = memeryaaccount.getAccountroles();
                        // opeRelationShipEntity receives the role ids held in memory and the
                        // incoming ones, so it can reconcile the Account_Role relationships of
                        // this account.
                        opeRelationShipEntity(memeryRoles,roles,"Account_Role",orgaccount);
                        Map<String, String> properties = orgaccount.getProperties();
                        if (properties != null) {
                        	for (Iterator<Map.Entry<String,String>> it = properties.entrySet().iterator(); it.hasNext();) {
                        		Map.Entry<String, String> entry = it.next();
                        		V3xOrgProperty property = new V3xOrgProperty();
                                property.setSourceId(orgaccount.getId());
                                property.setName(entry.getKey());
                                property.setValue(entry.getValue());
                                // Property rows are sent through orgManageDao.updateEntitys rather
                                // than added, one per map entry, with the account's own id as
                                // their account.
                                property.setOrgAccountId(orgaccount.getId());
                                prps.add(property);
                        	}                        	
                        }                        
                    }                    
                }
                orgManageDao.updateEntitys(prps);
            }
            else if(entClass == V3xOrgDepartment.class){
                //保存部门实体到数据库
                orgManageDao.updateEntitys(ents);
                for(V3xOrgEntity ent : ents){
                    V3xOrgDepartment department = (V3xOrgDepartment)ent;
                    V3xOrgDepartment memeryDepartment = null;             
                	// The in-memory department is fetched by type "Department" with the
                	// department's account. When it is found, its old post ids and the incoming
                	// ones are handed to opeRelationShipEntity for the Department_Post
                	// relationships.
                	memeryDepartment = (V3xOrgDepartment) orgInstance.getEntityById("Department", department.getId(),department.getOrgAccountId());
                    List<Long> posts = department.getPosts();
                    if (memeryDepartment !=null) {
                        List<Long> memeryPosts = memeryDepartment.getPosts();
                        opeRelationShipEntity(memeryPosts,posts,"Department_Post",department);
                    }
                }
            }
            else if(entClass == V3xOrgPost.class){
                //保存岗位实体到数据库
                orgManageDao.updateEntitys(ents);
            }
            else if(entClass == V3xOrgLevel.class){
                //保存职务级别实体到数据库
                orgManageDao.updateEntitys(ents);
            }
            else if(entClass == V3xOrgDutyLevel.class){
                //保存职级实体到数据库
                orgManageDao.updateEntitys(ents);
            }
            else if(entClass == V3xOrgProperty.class){
                //保存属性实体到数据库
                orgManageDao.updateEntitys(ents);
            }
            else if(entClass == V3xOrgRelationship.class){
                //保存关系到数据库
                orgManageDao.updateEntitys(ents);
            }
            else if(entClass == V3xOrgTeam.class){
//              force to do the update, even if these lists aren't changed, which will cause the relationships to be deleted and added again
            	//保存组实体到数据库
            	orgManageDao.updateEntitys(ents);
                // For each team that is still in memory, all four relationship types are deleted
                // and rebuilt by dealUpdateTeam. A department id of -1 is replaced by the account
                // id first, as on add.
                for(V3xOrgEntity ent : ents){
                    V3xOrgTeam team = (V3xOrgTeam)ent;
                    if(team.getDepId().equals(-1L)){
                    	team.setDepId(ent.getOrgAccountId());
                    }
                    //成员
                    List<Long> members = team.getMemberList("Team_Member");
                    //组长
                    List<Long> leaders = team.getMemberList("Team_Leader");
                    //主管
                    List<Long> supervs = team.getMemberList("Team_SuperVisor");
                    //关联人员
                    List<Long> relatives = team.getMemberList("Team_Relative");
                    V3xOrgTeam memeryTeam = null;
                    memeryTeam = (V3xOrgTeam) orgInstance.getEntityById("Team", team.getId(),team.getOrgAccountId());
                    if (memeryTeam != null) {
                    	dealUpdateTeam(team,members,"Team_Member");
	                    dealUpdateTeam(team,leaders,"Team_Leader");
	                    dealUpdateTeam(team,supervs,"Team_SuperVisor");
	                    dealUpdateTeam(team,relatives,"Team_Relative");
                    }
                }
               
            }
            else if(entClass == V3xOrgRole.class){  
                //保存角色实体到数据库
                orgManageDao.updateEntitys(ents);

            }
            else if(entClass == V3xOrgMember.class){  
                // Members are handed to updateOrgMember after their updateMyself hooks have run.
                updateOrgMember((List<V3xOrgMember>)ents);
            }
            
            // Cache sync by enabled flag, the same as on add. It runs before the member follow-up
            // below, so that follow-up sees the members already refreshed in the cache.
            for(V3xOrgEntity ent : ents){
                if(!ent.getEnabled()){
                    removeCacheEntity(ent);
                }
                else{
                    updateCacheEntity(ent);
                }
            }
            
            // For each updated member, every concurrent-post relationship is re-cached. Then each
            // Member_DepRole relationship the member is the source of is deleted when the member
            // is not in that department and isDepLeader is false for the relationship's backup id.
            if(entClass == V3xOrgMember.class){
                for(V3xOrgEntity ent : ents){
                    List<com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost> rels = getAllConcurrentPostByMemberId(ent.getId());
                    for(com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost cnt : rels){
                        updateCacheEntity(cnt.createRelationship());
                    }
                    
                    //如果某人本来是部门领导, 但找某人是否在部门和兼职中都没有, 则认为此人已经没有领导权限
                    List<V3xOrgRelationship> rels1 = getRelationships("type", "Member_DepRole", "sourceId", ent.getId());
                    for(V3xOrgRelationship rel : rels1){
                    	Long deptId = rel.getObjectiveId();
                    	if(!isInDepartment(ent.getId(), deptId) && !isDepLeader(rel.getBackupId())){
                    		// Each relationship is deleted on its own, inside the loop, as soon as
                    		// both checks fail.
                    		deleteEntity(rel);
                    	}
                    }

                    // Drops the member's entry from the invalid-member cache once its
                    // relationships have been handled.
                    invalidMemberCache.remove(ent.getId());
                }
            }
        }
	}

    /**
     * Rebuilds one team relationship type from scratch. Every stored relationship of that type
     * whose source is the team is found through the DAO and deleted, and then one row per id is
     * added, with sort ids starting at 0. An unchanged list is still deleted and re-added, and an
     * empty list leaves no relationships of that type.
     */
    private void dealUpdateTeam(V3xOrgTeam team,List<Long> members,String EntityType)throws BusinessException {
    	List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>();
    	List<V3xOrgRelationship> rels4Del;
        rels4Del = orgManageDao.findRelationships("type",EntityType,"sourceId",team.getId());
        relsList.addAll(rels4Del);
        deleteOrgRelationships(relsList);
        List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
        int sortId =0;
    	// The sort id follows list order. For example, ids [x, y, z] give sort ids 0, 1 and 2.
    	for(Iterator<Long> it = members.iterator(); it.hasNext();) {
            V3xOrgRelationship rel = new V3xOrgRelationship();
            rel.setSourceId(team.getId());
            rel.setObjectiveId(it.next());
            rel.setType(EntityType);
            rel.setOrgAccountId(team.getOrgAccountId());
            rel.setSortId(sortId++);
            rels.add(rel);
        }
    	addOrgRelationships(rels);
	}

	
	//收到集群人员事件时清除失效人员缓存
	@ListenEvent(event = ClusterMemberEvent.class)
	public void removeInvalidCache(ClusterMemberEvent event){
		// Evicts the member whose id is carried by the event. Any exception is logged and does not
		// reach the caller.
		try {
			invalidMemberCache.remove(event.getId());
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	//======================================================================
	// Internal Operation
	//======================================================================
	private void addOrgMembers(List<V3xOrgMember> ents) throws BusinessException {
        //保存数据来源于人员的关系
        List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
        //保存数据来源于人员的属性
        List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
        //准备插入User表
        List<Long> accoutIds = new ArrayList<Long>(ents.size());
        // The four lists stay index-aligned: a member is added to all of them or to none, so that
        // principalManager.addBatch receives matching account, member, login name and password
        // entries.
        List<Long> meberIds = new ArrayList<Long>(ents.size());
        List<String> loginNames = new ArrayList<String>(ents.size());
        List<String> passwords = new ArrayList<String>(ents.size());
        // Only addInitialData runs here, not updateMyself. A member whose account cannot be found
        // throws before any write in this method, because every write is deferred until after the
        // loop.
        for(V3xOrgEntity ent : ents){
            V3xOrgMember member = (V3xOrgMember)ent;
            //调用预留接口, 对要增加的实体增加 初始数据(如所属单位等)
            member.addInitialData(this);
            
            V3xOrgAccount account = getAccountById(member.getOrgAccountId());
            if(account == null){
                throw new BusinessException("单位ID错误");
            }
            
            // One property row per map entry, tagged with the member's account id.
            Map<String, String> properties = member.getProperties();
            for (Iterator<String> it = properties.keySet().iterator(); it.hasNext();){
            	String key = it.next();
            	String value = properties.get(key);
                V3xOrgProperty property = new V3xOrgProperty();
                property.setSourceId(member.getId());
                property.setName(key);
                property.setValue(value);
                property.setOrgAccountId(member.getOrgAccountId());
                prps.add(property);
            }
            
            // Principal entries are queued only when both a login name and a password are present.
            // Other members are saved without one.
            if(null != member.getLoginName() && null != member.getPassword()) {
		        accoutIds.add(member.getOrgAccountId());
		        meberIds.add(member.getId());
		        loginNames.add(member.getLoginName());
		        passwords.add(member.getPassword());
            }
            
		    	//新增兼职的Post处理
		      List<com.rentedex.v3x.organization.domain.secondarypost.MemberPost> posts = member.getSecond_post();
		      // Each secondary post becomes a Member_Post relationship from the member to the
		      // post's department, with the post id as backup id and the list index as sort id.
		      // For example, two secondary posts get sort ids 0 and 1.
		      for (int i = 0; posts != null && i < posts.size(); i++) {
		        com.rentedex.v3x.organization.domain.secondarypost.MemberPost memberPost = (com.rentedex.v3x.organization.domain.secondarypost.MemberPost)posts.get(i);
		        V3xOrgRelationship rel = new V3xOrgRelationship();
		        Long depId = memberPost.getDepId();
	            rel.setSourceId(member.getId());
	            rel.setObjectiveId(depId);
	            rel.setBackupId(memberPost.getPostId());
	            rel.setType("Member_Post");
	            rel.setOrgAccountId(member.getOrgAccountId());
	            rel.setSortId(i);
	            rels.add(rel);
		      }
            
            //单位管理员(部门即单位)不自动增加部门与岗位的关系
            boolean isAccountAdmin = member.getIsAdmin() && member.getOrgAccountId().equals(member.getOrgDepartmentId());
            if(!isAccountAdmin) {
	            // addDepartmentPost may return null, and a null result is skipped. The same
	            // applies to the primary post and to each secondary post below.
	            V3xOrgRelationship rel = addDepartmentPost(member.getOrgDepartmentId(), member.getOrgPostId(), member.getOrgAccountId()); 
	            if (rel!=null) {
	              rels.add(rel);
	            }
	            
	            List<MemberPost> memPostlist= member.getSecond_post();
	            if(memPostlist!=null && memPostlist.size()>0){
	            	for (MemberPost mp : memPostlist) {
	            		rel = addDepartmentPost(mp.getDepId(), mp.getPostId(), member.getOrgAccountId()); 
			            if (rel!=null) {
			              rels.add(rel);
			            }
	            	}
	            }
            }            
        }
        // The writes happen in a fixed order: properties, then members, then principals, then
        // relationships. All of them run after every member in the batch has passed the account
        // check.
        orgManageDao.addEntitys(prps);
        orgManageDao.addEntitys(ents);
        principalManager.addBatch(accoutIds, meberIds, loginNames, passwords);
        addOrgRelationships(rels);
	}
}
