/*
 * Holds one organizational account's own settings together with in-memory maps of the departments,
 * levels, members, posts, teams, roles and relationships that belong to it. addEntity,
 * updateEntity and deleteEntity route each entity to its map through getEntityList. They also keep
 * two views of relationships in step: the relationships map keyed by relationship id and the rels
 * index grouping relationships by type string. Departments and teams also yield derived
 * relationship records, built from their post and member id lists, which are dropped and rebuilt
 * when the entity is updated. The account also renders itself as XML and as a JavaScript object
 * literal, and exposes a Group view filled from its id and name.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.organization.sharemodel.Group;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class V3xOrgAccount extends V3xOrgUnit implements Serializable {
	private static final long serialVersionUID = -2327812443752403806L;
	
	/**
	 * Transient, and refilled from id, name and entity type each time getGroup is called.
	 */
	private transient Group group;
	/////单位成员变量////////////////////////////////////////////
	private String adminEmail = "";

	private Long adminId = -1L;

	private String adminName = "";

	private String adminPass = "123456";

	//单位实体属性
	private String alias = "";

	private String code = "";

	private String decription = "";
	
	//单位管理员用到的属性
	private String secondName = "";

	private String shortname = "";

	private Long superior = -1L;
	
	/**
	 * Defaults to -1 until set; written as the L value in both toXML and toJsonString.
	 */
	private int levelScope = -1;

	/**
	 * Boxed flag; isGroup treats null the same as false.
	 */
	private Boolean isRoot = false;

	private String groupShortname = "";
	//集团用到无级限权的单位
	private Integer accessPermission;
	
	//分配给单位的角色
	private transient Set<Long> accountroles = new CopyOnWriteArraySet<Long>();
	//单位的上级单位
	private transient V3xOrgAccount superiorAccount = null;
	//单位的直属单位
	private transient List<V3xOrgAccount> childrenAccounts = new CopyOnWriteArrayList<V3xOrgAccount>();
	//集团用到无级限权的单位
	private transient List<V3xOrgAccount> accessableAccounts = new CopyOnWriteArrayList<V3xOrgAccount>();

	private boolean isGroupAccessable = false;
	//V3xOrgEntity中同名属性赋值

	public V3xOrgAccount(){
		// orgAccountId takes whatever value id holds when this constructor runs.
		orgAccountId = id;
		group = new Group();
	}
	/**
	 * Builds a copy that shares the superior, child and accessible account objects but owns new
	 * role, child-list, accessible-list and property containers; the department, level, member,
	 * post, team, role, relationship and index maps are not copied and keep the empty maps from
	 * their field initializers.
	 */
	public V3xOrgAccount(V3xOrgAccount account){
		//复制成员属性
		copyProperties(account);
		//复制路径属性
		copyPathProperties(account);
		// id is set after copyProperties, and orgAccountId is then taken from it, so both match
		// the source account's id.
		this.id = account.getId();
		this.orgAccountId = id;
		group = new Group();
		// A fresh set, so adding roles to the copy leaves the source's roles unchanged.
		this.accountroles = new CopyOnWriteArraySet<Long>(account.getAccountroles());
		
		this.superiorAccount = account.getSuperiorAccount();

		for(V3xOrgAccount acc :account.getChildrenAccounts()){
			childrenAccounts.add(acc);
		}
		for(V3xOrgAccount acc :account.getAccessableAccounts()){
			accessableAccounts.add(acc);
		}
				
		// Replaces the empty map from the field initializer with a concurrent copy of the source's
		// properties.
		this.properties = new ConcurrentHashMap<String, String>(account.getProperties());
	}
	
	public String getAdminEmail() {
		return adminEmail;
	}
	public void setAdminEmail(String adminEmail) {
		this.adminEmail = adminEmail;
	}
	public Long getAdminId() {

		return adminId;
	}
	public void setAdminId(Long adminId) {

		this.adminId = adminId;
	}
	public String getAdminName() {

		return adminName;
	}
	public void setAdminName(String adminName) {

		this.adminName = adminName;
	}
	public String getAlias() {

		return alias;
	}
	public void setAlias(String alias) {

		this.alias = alias;
	}
	public String getCode() {

		return code;
	}
	public void setCode(String code) {

		this.code = code;
	}
	public String getDecription() {

		return decription;
	}
	public void setDecription(String decription) {

		this.decription = decription;
	}
	public String getSecondName() {

		return secondName;
	}
	public void setSecondName(String secondName) {

		this.secondName = secondName;
	}
	public String getShortname() {

		return shortname;
	}
	public void setShortname(String shortname) {

		this.shortname = shortname;
	}
	public Long getSuperior() {
		return superior;
	}
	public void setSuperior(Long superior) {
		this.superior = superior;
	}
	public String getAdminPass() {
		return adminPass;
	}
	public void setAdminPass(String adminPass) {
		this.adminPass = adminPass;
	}
	
	/**
	 * Returns the same type string that OrgModifyState lists among its check types.
	 */
	@Override
	public String getEntityType() {
		return "Account";
	}
	@Override
	public void deleteMyself(CallbackDeleteElement callback) throws BusinessException {

	}
	
    //单位实体需要维护的数据，部门表，岗位表等
	//单位内的部门
	private transient Map<Long, V3xOrgDepartment> departments = new ConcurrentHashMap<Long, V3xOrgDepartment>();
	//单位内的职务级别
	private transient Map<Long, V3xOrgLevel> levels = new ConcurrentHashMap<Long, V3xOrgLevel>();
	//单位内的人员
	private transient Map<Long, V3xOrgMember> members = new ConcurrentHashMap<Long, V3xOrgMember>();
	//单位内的关系
	private transient Map<Long, V3xOrgRelationship> relationships = new ConcurrentHashMap<Long, V3xOrgRelationship>();
	//单位内的职务
	private transient Map<Long, V3xOrgPost> posts = new ConcurrentHashMap<Long, V3xOrgPost>();
	//单位内的Team
	private transient Map<Long, V3xOrgTeam> teams = new ConcurrentHashMap<Long, V3xOrgTeam>();
	
	//单位内生效的角色
	private transient Map<Long, V3xOrgRole> roles = new ConcurrentHashMap<Long, V3xOrgRole>();
	
	//单位的外部属性,只有单位层次的属性有
	private transient Map<String, String> properties = new ConcurrentHashMap<String, String>();
	
	//关系索引
	private transient Map<String,Collection<V3xOrgRelationship>> rels = new ConcurrentHashMap<String,Collection<V3xOrgRelationship>>();
	
	/**
	 * Empties every per-account map, the type index and the properties; the account's own fields,
	 * role ids and child or accessible account lists are kept.
	 */
	public void clearData(){
		departments.clear();
		levels.clear();
		members.clear();
		relationships.clear();
		rels.clear();
		posts.clear();
		teams.clear();
		roles.clear();
		properties.clear();
	}
	
	/**
	 * @return the departments
	 */
	public Map<Long, V3xOrgDepartment> getDepartments() {
		// Returns the live map, so changes made through it change this account's data; the other
		// map getters behave the same way.
		return departments;
	}
	/**
	 * @param departments the departments to set
	 */
	public void setDepartments(Map<Long, V3xOrgDepartment> departments) {
		// Stores the given map itself rather than a copy, so addEntity and the other entity
		// methods later write into the caller's map.
		this.departments = departments;
	}
	/**
	 * @return the levels
	 */
	public Map<Long, V3xOrgLevel> getLevels() {
		return levels;
	}
	/**
	 * @param levels the levels to set
	 */
	public void setLevels(Map<Long, V3xOrgLevel> levels) {
		this.levels = levels;
	}
	/**
	 * @return the members
	 */
	public Map<Long, V3xOrgMember> getMembers() {
		return members;
	}
	/**
	 * @param members the members to set
	 */
	public void setMembers(Map<Long, V3xOrgMember> members) {
		this.members = members;
	}
	/**
	 * @return the relationships
	 */
	public Map<Long, V3xOrgRelationship> getRelationships() {
		return relationships;
	}
	/**
	 * @param orgRelationships the relationships to set
	 */
	public void setRelationships(Map<Long, V3xOrgRelationship> orgRelationships) {
		// The given map is kept by reference and the type index is rebuilt from scratch, so both
		// views start from the same relationships.
		this.relationships = orgRelationships;
		this.rels.clear();
		for(V3xOrgRelationship rel:orgRelationships.values()){
			addRel(rel);
		}
	}
	/**
	 * @return the posts
	 */
	public Map<Long, V3xOrgPost> getPosts() {
		return posts;
	}
	/**
	 * @param posts the posts to set
	 */
	public void setPosts(Map<Long, V3xOrgPost> posts) {
		this.posts = posts;
	}

	/**
	 * @return the roles
	 */
	public Map<Long, V3xOrgRole> getRoles() {
		return roles;
	}

	/**
	 * @param roles the roles to set
	 */
	public void setRoles(Map<Long, V3xOrgRole> roles) {
		this.roles = roles;
	}

	/**
	 * @return the teams
	 */
	public Map<Long, V3xOrgTeam> getTeams() {
		return teams;
	}

	/**
	 * @param teams the teams to set
	 */
	public void setTeams(Map<Long, V3xOrgTeam> teams) {
		this.teams = teams;
	}
	/**
	 * Accounts are ignored; any other entity goes into the map for its type, relationships are
	 * also added to the type index, and departments and teams then add derived relationship
	 * records. An entity whose type has no map is not stored, but its derived relationships are
	 * still added.
	 */
	public void addEntity(V3xOrgEntity orgEntity) throws BusinessException {
		if(orgEntity instanceof V3xOrgAccount){

			return;
		}
		// OrgHelper.getEntityType supplies the key that selects the map; getEntityList returns
		// null for types without one.
		Map entityList = getEntityList(
				OrgHelper.getEntityType(orgEntity));
		if(entityList != null){
			entityList.put(orgEntity.getId(), orgEntity);
		}
		if(orgEntity instanceof V3xOrgRelationship){
			addRel((V3xOrgRelationship)orgEntity);
		}
		addRelationship(orgEntity);
	}
	
	/**
	 * Accounts yield Account_Role records from their role ids, departments yield Department_Post
	 * records from their post ids, and teams yield one record per id in each of four member lists,
	 * typed by the list's name; each record has the entity as source, and any other entity yields
	 * none.
	 */
	private void addRelationship(V3xOrgEntity orgEntity){
		if(orgEntity instanceof V3xOrgAccount){
			V3xOrgAccount account = (V3xOrgAccount)orgEntity;
			List<Long> roles = account.getAccountroles();
			addRel(roles, account.getId(),"Account_Role",account.getOrgAccountId());
		}else if(orgEntity instanceof V3xOrgDepartment){
			V3xOrgDepartment department = (V3xOrgDepartment)orgEntity;
			Long sourceId = department.getId();
			Long accountId = department.getOrgAccountId();
			addRel(department.getPosts(), sourceId, "Department_Post",accountId);
		}else if(orgEntity instanceof V3xOrgTeam){
			V3xOrgTeam team = (V3xOrgTeam)orgEntity;
			addTeamRel(team,"Team_Member");
			addTeamRel(team,"Team_Leader");
			addTeamRel(team,"Team_SuperVisor");
			addTeamRel(team,"Team_Relative");
		}
	}
	
	private void addTeamRel(V3xOrgTeam team, String type){
		List<Long> members = team.getMemberList(type);
		addRel(members, team.getId(), type,team.getOrgAccountId());
	}
	
	/**
	 * Each id becomes one new relationship from sourceId to that id, stored in the relationships
	 * map under the id the new record reports and added to the type index. Example: team 9 with
	 * Team_Member ids [4, 7] yields two Team_Member records, 9 to 4 and 9 to 7.
	 */
	private void addRel(List<Long> entityIdList, Long sourceId, String type, Long accountId){
		for(Long id :entityIdList){
			V3xOrgRelationship rel = new V3xOrgRelationship();
			rel.setSourceId(sourceId);
			rel.setObjectiveId(id);
			rel.setType(type);
			rel.setOrgAccountId(accountId);
			this.relationships.put(rel.getId(), rel);
			addRel(rel);
		}
	}
	
	/**
	 * Members and posts are left alone. For any other entity, every relationship whose source is
	 * that entity is removed from both the index and the map, then addRelationship regenerates
	 * them from the entity's current lists, so removed posts or team members disappear.
	 */
	private void updateRelationship(V3xOrgEntity orgEntity){
		if(orgEntity instanceof V3xOrgMember || orgEntity instanceof V3xOrgPost){
			return;
		}
		// Ids are collected during the scan and removed from the map only after it ends.
		List<Long> removeList = new ArrayList<Long>();
		Iterator<V3xOrgRelationship> it = relationships.values().iterator();
		while(it.hasNext()){
			V3xOrgRelationship rel = it.next();
			if(orgEntity.getId().equals(rel.getSourceId())){
				removeList.add(rel.getId());
				removeRel(rel);
			}
		}
		Iterator<Long> it1 = removeList.iterator();
		while(it1.hasNext()){
			this.relationships.remove(it1.next());
		}
		addRelationship(orgEntity);
	}
	
	/**
	 * Removes every relationship linked to id in any position: its own id, its source, its
	 * objective or its backup. Example: deleting member 7 also drops a Team_Member record from
	 * team 9 to 7.
	 */
	private void removeRelationship(Long id){
		List<Long> removeList = new ArrayList<Long>();
		Iterator<V3xOrgRelationship> it = relationships.values().iterator();
		while(it.hasNext()){
			V3xOrgRelationship rel = it.next();
			if(id.equals(rel.getId()) || id.equals(rel.getSourceId())||id.equals(rel.getObjectiveId())||id.equals(rel.getBackupId())){
				removeList.add(rel.getId());
				removeRel(rel);
			}
		}

		Iterator<Long> it1 = removeList.iterator();
		while(it1.hasNext()){
			this.relationships.remove(it1.next());
		}
	}
	
	/**
	 * Adds the relationship to the set for its type, creating the set on first use.
	 */
	public void addRel(V3xOrgRelationship rel){
		String type = rel.getType();
		Collection<V3xOrgRelationship> typeRels = rels.get(type);
		if(typeRels == null){
			// The lock with a re-check makes threads that find no set for a new type agree on one
			// set, so no relationship is lost by a later put replacing a set already in use.
			synchronized (rels) {
				if(!rels.containsKey(type)){
					// A set, so a relationship equal to one already present is not added twice.
					typeRels = new CopyOnWriteArraySet<V3xOrgRelationship>();
					rels.put(type, typeRels);
				}else{
					typeRels = rels.get(type);
				}
			}
			typeRels.add(rel);
		}else{
			typeRels.add(rel);
		}
	}
	
	/**
	 * Does nothing if no relationship of that type was ever indexed.
	 */
	public void removeRel(V3xOrgRelationship rel){
		Collection<V3xOrgRelationship> typeRels = rels.get(rel.getType());
		if(typeRels != null && typeRels.size()>0){
			typeRels.remove(rel);
		}
	}

	/**
	 * Returns false only for accounts, which are never removed here; it returns true even when the
	 * entity was not stored.
	 */
	public boolean deleteEntity(V3xOrgEntity orgEntity) throws BusinessException {
		if(orgEntity instanceof V3xOrgAccount){
			return false;
		}
		if(orgEntity instanceof V3xOrgRelationship){

			// removeRelationship also drops records that name this relationship's id as their
			// source, objective or backup.
			removeRelationship(orgEntity.getId());
			return true;
		}
		Map entityList = getEntityList(
				OrgHelper.getEntityType(orgEntity));
		if(entityList != null){
			// Linked relationships are removed only when the entity was actually in its map.
			if(entityList.containsKey(orgEntity.getId())){
				entityList.remove(orgEntity.getId());

				removeRelationship(orgEntity.getId());
			}
		}
		return true;
	}

	/**
	 * A disabled entity is taken out of its map and an enabled one is put in, replacing any
	 * earlier object with the same id; derived relationships are rebuilt in both cases.
	 */
	public void updateEntity(V3xOrgEntity orgEntity) throws BusinessException {
		if(orgEntity instanceof V3xOrgAccount){
			return;
		}
		Map entityList = getEntityList(
				OrgHelper.getEntityType(orgEntity));
		if(entityList != null){
			if(!orgEntity.getEnabled()){
				entityList.remove(orgEntity.getId());
			}else{
				entityList.put(orgEntity.getId(), orgEntity);
			}
		}
		updateRelationship(orgEntity);
	}
	
	@SuppressWarnings("unchecked")
	public Map getEntityList(Class entityType) throws BusinessException {
		Map result = null;
		if(entityType==V3xOrgPost.class){
			result = posts;
		}else if(entityType==V3xOrgDepartment.class){
			result = departments;
		}else if(entityType==V3xOrgLevel.class){
			result = levels;
		}else if(entityType== V3xOrgMember.class){
			result = members;
		}else if(entityType== V3xOrgRelationship.class){
			result = relationships;
		}else if(entityType== V3xOrgRole.class){
			result = roles;
		}else if(entityType== V3xOrgTeam.class){
			result = teams;
		}else if(entityType== V3xOrgRelationship.class){
			result = relationships;
		}
		return result == null?null:result;		
	}
	@SuppressWarnings("unchecked")
	public Map getEntityList(String entityType) throws BusinessException {
		Map result = null;
		if("Post".equals(entityType)){
			result = posts;
		}else if("Department".equals(entityType)){
			result = departments;
		}else if("Level".equals(entityType)){
			result = levels;
		}else if("Member".equals(entityType)){
			result = members;
		}else if("Role".equals(entityType)){
			result = roles;
		}else if("Team".equals(entityType)){
			result = teams;
		}else if(V3xOrgRelationship.class.getSimpleName().equals(entityType)){
			result = relationships;
		}
		return result == null?null:result;		
	}
	
	@SuppressWarnings("unchecked")
	public V3xOrgEntity getEntity(Class entityType,Long Id) throws BusinessException {
		Map<Long,V3xOrgEntity> list = getEntityList(entityType);
		if(list!=null){
			return list.get(Id);
		}else{
			return null;
		}
	}
	
	public V3xOrgEntity getEntity(String entityType,Long Id) throws BusinessException {
		Map<Long,V3xOrgEntity> list = getEntityList(entityType);
		if(list!=null){
			return list.get(Id);
		}else{
			return null;
		}
	}
	
	////////////////下面是单位自身的数据
	
	@Override
	public void updateMyself(CallbackUpdateElement callback)  throws BusinessException {
		callback.updateAccountRole(this);
	}
	
	/**
	 * Returns an unmodifiable snapshot, so later role changes do not show in a list already
	 * returned and callers cannot change it.
	 */
	public List<Long> getAccountroles() {
		ArrayList<Long> list = new ArrayList<Long>(this.accountroles);
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * Copies the list into a set, dropping repeats: [3, 3, 5] is kept as {3, 5}.
	 */
	public void setAccountroles(List<Long> accountroles) {
		this.accountroles = new CopyOnWriteArraySet<Long>(accountroles);
	}
	
	/**
	 * Adds each id in turn; ids already present are ignored by the set.
	 */
	public void addAccountRole(List<Long> roleIds){
		Iterator<Long> it = roleIds.iterator();
		while(it.hasNext()){
			addAccountRole(it.next());
		}
	}
	
	public void addAccountRole(Long roleId){
		this.accountroles.add(roleId);
	}
	
	@Override
	public void addInitialData(CallbackAddInitialData callback) throws BusinessException {
		callback.addAccountInitialRole(this);
		callback.addAccountInitialProperty(this);
	}
	
	/**
	 * 增加单位属性
	 */
	public void setProperty(String key, String value) throws BusinessException {
		// A null key is ignored and a null value becomes an empty string, keeping nulls out of the
		// map, which ConcurrentHashMap would reject.
		if(key==null){
			return;
		}
		String v = value == null?"":value;
		this.properties.put(key, v);
	}

	/**
	 * 获得单位属性
	 */
	public String getProperty(String key) throws BusinessException {
		// Returns null when the key has no entry.
		return this.properties.get(key);
	}

	@Override
	public String toXML() {
		// Writes the account as one bean node with short property names: id, ET fixed to A, N for
		// name, L for level scope, S for short name and A for alias.
		StringBuffer sb = new StringBuffer();

		sb.append(ObjectToXMLUtil.makeBeanNodeBegin(getClass()));
		sb.append("");
		sb.append(ObjectToXMLUtil.makeProperties("id", getId()));
		sb.append(ObjectToXMLUtil.makeProperties("ET", "A"));
		sb.append(ObjectToXMLUtil.makeProperties("N", getName()));
		sb.append(ObjectToXMLUtil.makeProperties("L", Integer.valueOf(getLevelScope())));
		sb.append(ObjectToXMLUtil.makeProperties("S", getShortname()));
		sb.append(ObjectToXMLUtil.makeProperties("A", getAlias()));
		sb.append("");

		sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
		sb.append("");
		return sb.toString();
	}
	
	public void toJsonString(StringBuilder o){
		o.append("{");
		// Keys are written unquoted, as a JavaScript object literal; id, superior and both names
		// are quoted strings, while level scope and the two flags are bare. Example: id 12,
		// superior -1 and level scope 2 give K:"12", P:"-1" and L:2, and C is true when there is
		// at least one child account.
		o.append("K").append(":").append("\"").append(this.getId()).append("\"");
		o.append(",").append("N").append(":").append("\"").append(Strings.escapeJavascript(this.getName())).append("\"");
		o.append(",P:").append("\"").append(this.getSuperior()).append("\"");
		o.append(",L:").append(this.getLevelScope());
		o.append(",S:").append("\"").append(Strings.escapeJavascript(this.getShortname())).append("\"");
		o.append(",C:").append(!this.getChildrenAccounts().isEmpty());
		o.append(",R:").append(this.getIsRoot());
		o.append("}");
	}
	/**
	 * @return the properties
	 */
	public Map<String, String> getProperties() {
		return properties;
	}
	/**
	 * @param properties the properties to set
	 */
	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
	public Boolean getIsRoot() {
		return isRoot;
	}

	/** The group is the root account. */
	public boolean isGroup() {
		// Only Boolean.TRUE counts, so a null isRoot reads as not the group.
		return Boolean.TRUE.equals(isRoot);
	}

	public Boolean getIsGroup() {
		return isGroup();
	}

	/** An account is always a unit of the organization itself. */
	public Boolean getIsInternal() {
		return Boolean.TRUE;
	}

	/**
	 * Reads and writes the same shortname field as getShortname and setShortname.
	 */
	public String getShortName() {
		return shortname;
	}

	public void setShortName(String shortName) {
		this.shortname = shortName;
	}
	public void setIsRoot(Boolean isRoot) {
		this.isRoot = isRoot;
	}
	public int getLevelScope() {
		return levelScope;
	}
	public void setLevelScope(int levelScope) {
		this.levelScope = levelScope;
	}
	/**
	 * Copies scalar fields only, including the inherited name, enabled, sortId and isDeleted; id,
	 * roles, linked accounts, properties and the per-account maps are not touched.
	 */
	public void copyProperties(V3xOrgAccount account){
		this.name = account.name;
		this.adminEmail = account.adminEmail;
		this.adminId = account.adminId;
		this.adminName = account.adminName;
		this.adminPass = account.adminPass;
		this.alias = account.alias;
		this.code = account.code;
		this.decription = account.decription;
		this.enabled = account.enabled;
		this.secondName = account.secondName;
		this.shortname = account.shortname;
		this.superior = account.superior;
		this.levelScope = account.levelScope;
		this.isRoot = account.isRoot;
		this.accessPermission = account.accessPermission;
		this.sortId = account.sortId;
		this.groupShortname = account.groupShortname;
		this.isDeleted = account.isDeleted;
	}
	/**
	 * Repeats secondName and sortId, which copyProperties also copies.
	 */
	public void copyPathProperties(V3xOrgAccount account){
		this.secondName = account.secondName;
		this.sortId = account.sortId;
	}
	/** The account's place in the unit tree: its departments' paths begin with it. */
	public String getPath() {
		// Every account returns this same fixed path, whatever its superior.
		return "0";
	}

	public Integer getAccessPermission() {
		return accessPermission;
	}
	public void setAccessPermission(Integer accessPermission) {
		this.accessPermission = accessPermission;
	}
	public String getGroupShortname() {
		return groupShortname;
	}
	public void setGroupShortname(String groupShortname) {
		this.groupShortname = groupShortname;
	}

	@Override
	public boolean isValid(){
		// Validity depends only on the enabled flag; isDeleted is not consulted.
		return this.enabled;
	}
	
	/**
	 * Returns the live list, so callers adding to it change this account's children;
	 * toJsonString's C flag reads it.
	 */
	public List<V3xOrgAccount> getChildrenAccounts() {
		return childrenAccounts;
	}
	public void setChildrenAccounts(List<V3xOrgAccount> childrenAccounts) {
		this.childrenAccounts = childrenAccounts;
	}
	public V3xOrgAccount getSuperiorAccount() {
		return superiorAccount;
	}
	public void setSuperiorAccount(V3xOrgAccount superiorAccount) {
		this.superiorAccount = superiorAccount;
	}
	
	public List<V3xOrgAccount> getAccessableAccounts() {
		return accessableAccounts;
	}

	public void setAccessableAccounts(List<V3xOrgAccount> accessableAccounts) {
		this.accessableAccounts = accessableAccounts;
	}

	public boolean isGroupAccessable() {
		return isGroupAccessable;
	}
	public void setGroupAccessable(boolean isGroupAccessable) {
		this.isGroupAccessable = isGroupAccessable;
	}
	
	
	/**
	 * Refills the one held Group object on every call and returns it; id, name and orgAccountId
	 * must be non-null, since each is converted with toString.
	 */
	public Group getGroup() {
		group.setId(this.id.toString());
		group.setName(this.name.toString());
		group.setGroupTypeId(this.getEntityType());
		group.setAccountId(this.orgAccountId.toString());
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}
	private Map<String,Collection<V3xOrgRelationship>> getRels() {
		return rels;
	}
	private void setRels(Map<String,Collection<V3xOrgRelationship>> rels) {
		this.rels = rels;
	}
	/**
	 * Returns a new list copy of the relationships of that type, empty when none were indexed, so
	 * callers may change it without touching the index.
	 */
	public List<V3xOrgRelationship> getRels(String type){
		Collection<V3xOrgRelationship> l = this.rels.get(type);
		return l == null? new ArrayList<V3xOrgRelationship>(0):new ArrayList<V3xOrgRelationship>(l);
	}
	
	/**
	 * The map is keyed by entity id. The account's own entry replaces its properties map, and each
	 * stored member with an entry gets a freshly parsed map; the account or members without an
	 * entry keep their current properties.
	 */
	public void initProperties(Map<Long, List<V3xOrgProperty>> properties){
		//初始化单位的属性
		List<V3xOrgProperty> accountPropertyList = properties.get(getId());
		if(accountPropertyList!=null){
			setProperties(parseProperties(accountPropertyList));
		}
		
		//初始化用户的属性
		for(V3xOrgMember member : members.values()){
			List<V3xOrgProperty> pl = properties.get(member.getId());
			if(pl==null){
				continue;
			}
			member.setProperties(parseProperties(pl));
		}
	}

	/**
	 * Builds a name-to-value map in which a null value becomes an empty string and a later
	 * property with the same name overwrites an earlier one, so [a=1, a=null] yields {a=""}.
	 */
	private Map<String,String> parseProperties(List<V3xOrgProperty> propertyList){
		Map<String,String> map = new ConcurrentHashMap<String,String>();
		for(V3xOrgProperty property : propertyList){
			String key = property.getName();
			String value = property.getValue();
			value = value==null ? "" : value;
			map.put(key, value);
		}
		return map;
	}

}
