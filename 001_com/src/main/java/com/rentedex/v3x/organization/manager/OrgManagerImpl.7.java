/*
 * Extends the organization manager with member lookups from encoded type/id strings, account-tree
 * checks, and callbacks that run when accounts, departments, members, levels, posts and teams are
 * added, updated or deleted. Several callbacks first load the owning account through
 * getAccountById and throw BusinessException if it is missing. Relationship cleanup scans the
 * account's relationships map and deletes through deleteEntity, while property, sort-number and
 * member lookups go straight to orgManageDao. Model reloads delegate to orgInstance and then clear
 * invalidMemberCache. The old-password check goes to an LDAP or AD directory when that is enabled
 * and the plugin is present, and otherwise to the DAO.
 */
package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.ldap.config.LDAPConfig;
import com.rentedex.v3x.common.ldap.dao.LdapDao;
import com.rentedex.v3x.common.metadata.MetadataItem;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.usermapper.dao.UserMapperDao;
import com.rentedex.v3x.common.usermapper.domain.V3xOrgUserMapper;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.MemberHelper;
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
import com.rentedex.v3x.organization.domain.V3xOrgRoleDefinition;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.product.ProductInfo;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>OrgManagerImpl</code> is responsible for implements the methods defined
 * in the interface <code>OrgManager</code>
 * <p>
 * This class depends on <code>OrgManageDao</code>
 * 
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {

  private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

  private Map<String, V3xOrgRoleDefinition> roleDefinitions;

  /**
   * 根据type+id得到对应的用户列表，如type="Account",id是主键id
   * 
   * @param typeAndIds：Department|2,Team|3
   */
  @Override
  public Set<V3xOrgMember> getMembersByTypeAndIds(String typeAndIds) throws BusinessException {
    // Results from every item are merged into one set, so a member reached through several items
    // appears once, as far as V3xOrgMember equality allows.
    Set<V3xOrgMember> members = new HashSet<V3xOrgMember>();

    // A null or blank argument returns an empty set without any lookup.
    if (StringUtils.isNotBlank(typeAndIds)) {
      // Items are separated by commas, and each item is "Type|id"; split takes a regex, so the
      // pipe is bracketed to match it literally. An item with no pipe has no data[1] and fails
      // with an index exception.
      String[] items = typeAndIds.split(",");
      for (String item : items) {
        String[] data = item.split("[|]");
        String type = data[0];
        String id = data[1];

        // For example, "Department_Role|12_7" gives depId 12 and roleId 7, and those members are
        // read through getMemberByRole.
        if ("Department_Role".equals(type)) {
          // id 形如 部门ID_角色ID
          String[] ts = id.split("_");

          // A malformed compound id is logged and skipped, and the remaining items are still
          // processed; a non-numeric part instead throws NumberFormatException out of the method.
          if (ts.length != 2) {
            logger.warn("传入的ID错误" + id);
          }
          else {
            Long depId = Long.parseLong(ts[0]);
            Long roleId = Long.parseLong(ts[1]);

            List<V3xOrgMember> temp = getMemberByRole(2, depId, roleId);
            // A null list from the lookup is treated as no members rather than failing addAll.
            if (temp != null) {
              members.addAll(temp);
            }
          }
        }
        else if ("Department_Post".equals(type)) {
          // id 形如 部门ID_岗位ID
          String[] ts = id.split("_");

          // Same format and handling as the role branch: "Department_Post|12_4" asks
          // getMembersByPost for post 4 in department 12.
          if (ts.length != 2) {
            logger.warn("传入的ID错误" + id);
          }
          else {
            Long depId = Long.parseLong(ts[0]);
            Long postId = Long.parseLong(ts[1]);

            List<V3xOrgMember> temp = getMembersByPost(depId, postId);
            if (temp != null) {
              members.addAll(temp);
            }
          }
        }
        else {
          // Every other type, e.g. "Team|3", is passed with its parsed id to getMembersByType,
          // whose result is added without a null check.
          members.addAll(getMembersByType(type, Long.valueOf(id)));
        }
      }
    }

    return members;
  }

  /**
   * 查看某单位是否在集团组织节点下
   * 
   * @return 是-true 否-false
   * @throws BusinessException
   */
  @Override
  public boolean isAccountInGroupTree(Long accountId) throws BusinessException {
    // An unknown account id yields null here and the method returns false.
    V3xOrgAccount superior = this.getAccountById(accountId);
    if (superior != null) {
      // Climbs the superior chain to its topmost account; the chain must end, or this loop never
      // does.
      while (superior.getSuperiorAccount() != null) {

        superior = superior.getSuperiorAccount();
      }
      // 集团版本
      V3xOrgAccount rootAccount = this.getRootAccount();
      // The account is in the group tree only if its topmost ancestor is the root account,
      // compared by id.
      return superior.getId().equals(rootAccount.getId());
    }
    return false;
  }

  @Override
  public boolean isLoadData() {
    return this.orgInstance.isLoadData();
  }

  @Override
  public void setLoadData(boolean isLoadData) {
    this.orgInstance.setLoadData(isLoadData);
  }
  
  @Override
  public void reloadOrganizationModel() throws BusinessException {
    this.orgInstance.reloadOrganizationModel();
    // Cleared after the model reload so entries computed before it are not served afterwards.
    invalidMemberCache.clear();
  }
  
  @Override
  public void reloadAccountData(Long accountId) throws BusinessException {
    this.orgInstance.reloadAccountData(accountId);
    // Same clearing as the full reload, done after a single account is reloaded.
    invalidMemberCache.clear();
  }

  /**
   * 根据记录能否被查出来判断记录的有效性 根据id查询部门，查询不到部门，再查询单位，
   * 查询到返回true，否则返回false
   * 
   * @return
   */
  @Override
  public boolean isValid(Long deptId) {
    // Null ids are invalid without any lookup.
    if (deptId == null)
      return false;
    V3xOrgDepartment dept = null;
    // A lookup failure is swallowed and handled like "not found", so the id is then tried as an
    // account.
    try {
      dept = getValidDepartmentById(deptId);
    }
    catch (BusinessException e) {}
    // An id that is not a department but is an account still counts as valid.
    if (dept == null) {
      V3xOrgAccount acc = null;
      try {
        acc = getAccountById(deptId);
      }
      catch (BusinessException e) {}
      return acc != null;
    }
    else {
      // 查找到了部门，判断部门是否被删除
      if (dept.getIsDeleted())
        return false;
      else
        return true;
    }
  }

  @Override
  public List<V3xOrgEntity> getEntity(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
    return this.orgInstance.getEntity(entityClassName, property, value, accountId);
  }

  @Override
  public V3xOrgPost getAccountPostByBMPostId(Long bmPostId, Long accountId) throws BusinessException {
    // A null benchmark id returns null at once.
    if (bmPostId == null) {
		return null;
	}

    // The benchmark post is looked up in the root account; if it does not exist there the method
    // returns null.
    V3xOrgPost bmPost = getPostById(bmPostId, this.getRootAccount().getId());
    if (bmPost != null) {

      List<V3xOrgRelationship> rels = getAllBenchmarkRels();

      // Keeps only benchmark relationships whose objective is this benchmark post; their source
      // ids are the mapped posts in individual accounts.
      rels = RelationshipUtil.filterByObjective(rels, bmPostId);

      // When nothing maps to the benchmark post, the benchmark post itself is returned, whatever
      // accountId was asked for.
      if (null == rels || rels.isEmpty())
        return bmPost;

      // The first mapped post that belongs to the requested account wins; later matches are
      // ignored.
      for (V3xOrgRelationship rel : rels) {
        // 取当前单位中的岗位
        V3xOrgPost post = getPostById(rel.getSourceId(), accountId);

        // The owner check guards against the lookup returning a post from another account.
        if (post != null && post.getOrgAccountId().equals(accountId)) {
          return post;
        }
      }// for
    }

    // Reached when the benchmark post is missing, or when mappings exist but none lies in the
    // requested account.
    return null;
  }

  private V3xOrgRelationship addDepartmentPost(Long depId, Long postId, Long accountId) throws BusinessException {
    List<V3xOrgRelationship> list = orgManageDao.findRelationships("type", "Department_Post", "sourceId", depId, "objectiveId", postId, "orgAccountId", accountId);
    if (list != null && list.size() != 0) {// 已存在关系等，添加失败。
      return null;
    }
    V3xOrgRelationship rel = new V3xOrgRelationship();
    rel.setType("Department_Post");
    rel.setSourceId(depId);
    rel.setObjectiveId(postId);
    rel.setOrgAccountId(accountId);
    return rel;
  }

  @Override
  public void updateAccountMembers (V3xOrgAccount account) throws BusinessException {
    if (account == null) {
      return;
    }
    // Loads every member of the account and syncs each one's principal enabled state.
    List<V3xOrgMember> members = orgManageDao.findAllMembers(account.getId(), false);
    for (V3xOrgMember member : members) {
      // Members without a principal are skipped.
      if (member == null || !principalManager.isExist(member.getId())) {
        continue;
      }
      // An invalid member is always disabled, even in an enabled account; a valid member follows
      // the account's enabled flag.
      if (member != null && !member.isValid()) {
        principalManager.disabled(member.getId());
      }
      else {
        if (account.getEnabled()) {
          principalManager.enabled(member.getId());
        }
        else {
          principalManager.disabled(member.getId());
        }
      }
    }
  }

  @Override
  public void updateAccountProperty(V3xOrgAccount account) throws BusinessException {

    // 保存属性等
    List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
    // Each account property becomes one V3xOrgProperty row whose source and owning account are
    // both the account id; an empty map gives an empty list.
    Map<String, String> properties = account.getProperties();
    String key;
    String value;
    Iterator<String> it = properties.keySet().iterator();
    while (it.hasNext()) {
      key = it.next();
      value = properties.get(key);
      V3xOrgProperty prp = new V3xOrgProperty();
      prp.setSourceId(account.getId());
      prp.setName(key);
      prp.setValue(value);
      prp.setOrgAccountId(account.getId());
      prps.add(prp);
    }
    // The rows are inserted through addEntitys, unlike the member variant, which calls
    // updateEntitys.
    orgManageDao.addEntitys(prps);
  }

  @Override
  public void updateAccountRole(V3xOrgAccount account) throws BusinessException {
    return;
  }

  @Override
  public void updateDepartmentPost(V3xOrgDepartment dep) throws BusinessException {
    return;
  }

  @Override
  public void updateDepartmentRole(V3xOrgDepartment dep) throws BusinessException {
    return;
  }

  /**
   * 更新用户属性
   */
  @Override
  public void updateMemberProperty(V3xOrgMember member) throws BusinessException {
    // Null members and administrators are returned from without touching properties.
    if (member == null) {
      return;
    }
    if (member.getIsAdmin()) {
      return;
    }
    // The member's account must exist, otherwise BusinessException is thrown before any property
    // is built.
    V3xOrgAccount account = this.getAccountById(member.getOrgAccountId());
    if (account == null) {
      throw new BusinessException("单位ID错误");
    }

    // 保存属性等

    List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
    // Rows carry the member id as source and the member's own account id as owner.
    Map<String, String> properties = member.getProperties();
    String key;
    String value;
    Iterator<String> it = properties.keySet().iterator();
    while (it.hasNext()) {
      key = it.next();
      value = properties.get(key);
      V3xOrgProperty prp = new V3xOrgProperty();
      prp.setSourceId(member.getId());
      prp.setName(key);
      prp.setValue(value);
      prp.setOrgAccountId(member.getOrgAccountId());
      prps.add(prp);
    }
    orgManageDao.updateEntitys(prps);
  }

  @Override
  public void updateMemberSPost(V3xOrgMember member) throws BusinessException {
    // Removes this member's Member_Post relationships whose department/post pair is no longer
    // among the member's secondary posts.
    V3xOrgAccount account = this.getAccountById(member.getOrgAccountId());
    if (account == null) {
      throw new BusinessException("单位ID错误");
    }

    Map<Long, V3xOrgRelationship> rels = account.getRelationships();
    List<V3xOrgRelationship> relList = new ArrayList<V3xOrgRelationship>();
    for (Iterator<V3xOrgRelationship> it = rels.values().iterator(); it.hasNext();) {
      V3xOrgRelationship rel = it.next();
      // In these relationships the objective id holds the department and the backup id holds the
      // post.
      if ("Member_Post".equals(rel.getType()) && member.getId().equals(rel.getSourceId())) {
        Long depKey = rel.getObjectiveId();
        Long postKey = rel.getBackupId();
        if (!MemberHelper.isSndPostContain(member, depKey, postKey)) {
          relList.add(rel);
        }
      }
    }
    // Deletion runs in a second pass, after the scan of the account's relationships map has
    // finished.
    for (Iterator it = relList.iterator(); it.hasNext();) {
      V3xOrgRelationship rel = (V3xOrgRelationship) it.next();
      this.deleteEntity(V3xOrgRelationship.class, rel.getId(), account.getId());
    }
  }

  @Override
  public void updateTeamMember(V3xOrgTeam team) throws BusinessException {
    V3xOrgAccount account = this.getAccountById(team.getOrgAccountId());
    if (account == null) {
      throw new BusinessException("单位ID错误");
    }

  }

  @Override
  public void deleteDepartmentFromMember(V3xOrgDepartment dep) throws BusinessException {
    if (dep == null) {
      throw new BusinessException("部门错误");
    }
    // Finds the department's members under VIRTUAL_ACCOUNT_ID and writes -1L as their department
    // id, then saves them in one updateEntitys call.
    List<V3xOrgEntity> list = this.getEntityList(V3xOrgMember.class.getSimpleName(), "orgDepartmentId", dep.getId(),V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
    for (Iterator<V3xOrgEntity> it = list.iterator(); it.hasNext();) {
      V3xOrgMember member = (V3xOrgMember) it.next();
      member.setOrgDepartmentId(-1L);
      memberList.add(member);
    }
    this.updateEntitys(memberList);
  }

  @Override
  public void deleteLevelFromMember(V3xOrgLevel level) throws BusinessException {
    if (level == null) {
      throw new BusinessException("级别错误");
    }
    // Same pattern as deleteDepartmentFromMember, applied to the member's level id.
    List<V3xOrgEntity> list = this.getEntityList(V3xOrgMember.class.getSimpleName(), "orgLevelId", level.getId(),V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
    for (Iterator<V3xOrgEntity> it = list.iterator(); it.hasNext();) {
      V3xOrgMember member = (V3xOrgMember) it.next();
      member.setOrgLevelId(-1L);
      memberList.add(member);
    }
    this.updateEntitys(memberList);
  }

  @Override
  public void deleteDutyLevelFromMember(V3xOrgDutyLevel dutyLevel) throws BusinessException {
    if (dutyLevel == null) {
      throw new BusinessException("职级错误");
    }
    // Same pattern, applied to the member's duty level id.
    List<V3xOrgEntity> list = this.getEntityList(V3xOrgMember.class.getSimpleName(), "orgDutyLevelId", dutyLevel.getId(),V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
    for (Iterator<V3xOrgEntity> it = list.iterator(); it.hasNext();) {
      V3xOrgMember member = (V3xOrgMember) it.next();
      member.setOrgDutyLevelId(-1L);
      memberList.add(member);
    }
    this.updateEntitys(memberList);
  }

  @Override
  public void deletePostFromMember(V3xOrgPost post) throws BusinessException {
    if (post == null) {
      throw new BusinessException("岗位错误");
    }
    // Same pattern, applied to the member's main post id.
    List<V3xOrgEntity> list = this.getEntityList(V3xOrgMember.class.getSimpleName(), "orgPostId", post.getId(),V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
    for (Iterator<V3xOrgEntity> it = list.iterator(); it.hasNext();) {
      V3xOrgMember member = (V3xOrgMember) it.next();
      member.setOrgPostId(-1L);
      memberList.add(member);
    }
    this.updateEntitys(memberList);

  }

  @Override
  public void deleteSubDepartment(V3xOrgDepartment dep) throws BusinessException {
    // Child departments are found by the parent's path within its account, and each is removed
    // with deleteEntity.
    List<V3xOrgDepartment> depsList = orgManageDao.findChildDepartment(dep.getPath(),dep.getOrgAccountId());
    V3xOrgDepartment cdep = null;
    for (Iterator<V3xOrgDepartment> it = depsList.iterator(); it.hasNext();) {
      cdep = it.next();
      this.deleteEntity(cdep);
    }
  }

  @Override
  public void deleteRelationships(V3xOrgEntity ent) throws BusinessException {
    // Only relationships whose source is this entity are deleted; ones pointing at it as objective
    // remain.
    V3xOrgAccount account = this.getAccountById(ent.getOrgAccountId());
    if (account == null) {
      throw new BusinessException("单位ID错误");
    }

    Map<Long, V3xOrgRelationship> rels = account.getRelationships();
    List<Long> delRels = new ArrayList<Long>();
    for (Iterator<V3xOrgRelationship> it = rels.values().iterator(); it.hasNext();) {
      V3xOrgRelationship rel = it.next();
      if (ent.getId().equals(rel.getSourceId())) {
        delRels.add(rel.getId());
      }
    }
    // Ids are collected first and deleted afterwards, keeping deletion out of the map scan.
    for (Iterator<Long> it2 = delRels.iterator(); it2.hasNext();) {
      Long rel = it2.next();
       this.deleteEntity(V3xOrgRelationship.class, rel, account.getId());
    }

  }

  @Override
  public void deleteMemberProperty(V3xOrgMember member) throws BusinessException {
    // The account check only validates the member; properties are removed by source id alone.
    V3xOrgAccount account = this.getAccountById(member.getOrgAccountId());
    if (account == null) {
      throw new BusinessException("单位ID错误");
    }

    orgManageDao.removePropertyBySourceId(member.getId());
  }

  @Override
  public void deleteAccountProperty(V3xOrgAccount account) throws BusinessException {
    // Unlike deleteMemberProperty, no account lookup is made before removing the properties.
    orgManageDao.removePropertyBySourceId(account.getId());
  }

  @Override
  public void addAccountInitialRole(V3xOrgAccount account) throws BusinessException {

    // Account-level roles from metadata get bond 1 and are registered on the account.
    List<MetadataItem> roleNames = metadataManager.getMetadataItems(MetadataNameEnum.organization_account_role);
    List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
    for (Iterator<MetadataItem> it = roleNames.iterator(); it.hasNext();) {
      V3xOrgRole role = new V3xOrgRole();
      MetadataItem mDataIt = it.next();
      role.setBond(1);
      role.setName(mDataIt.getValue());
      role.setSortId(mDataIt.getSort());
      role.setOrgAccountId(account.getId());
      roles.add(role);

      account.addAccountRole(role.getId());
    }

    // Department-level roles get bond 2 and are not registered on the account;
    // addDepartmentInitialRole later finds them by that bond.
    roleNames = metadataManager.getMetadataItems(MetadataNameEnum.organization_department_role);

    for (Iterator<MetadataItem> it = roleNames.iterator(); it.hasNext();) {
      V3xOrgRole role = new V3xOrgRole();
      MetadataItem mDataIt = it.next();
      role.setName(mDataIt.getValue());
      role.setBond(2);
      role.setSortId(mDataIt.getSort());
      role.setOrgAccountId(account.getId());
      roles.add(role);
    }

    // Each role definition is turned into a role for this account; only definitions of type 1 are
    // also registered as account roles.
    List<V3xOrgRoleDefinition> roleDefinitions = getAllRoleDefinition();

    for (V3xOrgRoleDefinition def : roleDefinitions) {
      V3xOrgRole role = def.toRole();
      role.setSortId(def.getSortId());
      role.setOrgAccountId(account.getId());
      roles.add(role);
      if (def.getType() == 1) {
        account.addAccountRole(role.getId());
      }
    }

    // Metadata-based and definition-based roles are all stored in one addEntitys call.
    this.addEntitys(roles);

  }

  @Override
  public void addDepartmentInitialRole(V3xOrgDepartment dep) throws BusinessException {
    // Attaches every bond-2 role of the department's account to the department object; the
    // department itself is not saved here.
    List<V3xOrgEntity> roles = orgManageDao.findEntity(V3xOrgRole.class.getSimpleName(), "bond", Integer.valueOf(2), dep.getOrgAccountId());
    V3xOrgRole role = null;
    for (Iterator<V3xOrgEntity> it = roles.iterator(); it.hasNext();) {
      role = (V3xOrgRole) it.next();
      dep.addDepRole(role.getId());
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void addAccountInitialProperty(V3xOrgAccount account) throws BusinessException {
    // Copies each property definition into a category named by the prefix plus the account alias.
    List cfgs = cfgManager.listAllConfigByCategory("v3xorg_property_definition");
    if (cfgs != null) {
      for (int i = 0; i < cfgs.size(); i++) {
        try {
          // The listed item is cloned, so changing its category does not alter the shared
          // definition.
          ConfigItem cfg = (ConfigItem) ((ConfigItem) cfgs.get(i)).clone();
          cfg.setConfigCategory("v3xorg_prpprefix_" + account.getAlias());
          cfgManager.addConfigItem(cfg.getConfigCategory(), cfg.getConfigItem(), cfg.getConfigValue());
        }
        catch (CloneNotSupportedException e) {
          // A clone failure stops the copy and is rethrown as BusinessException, leaving earlier
          // items already added.
          throw new BusinessException(e);
        }

      }
    }
  }

  @Override
  public List<V3xOrgMember> getAllUnAssignedMembers() throws BusinessException {
    return orgManageDao.getAllUnassignedMember();
  }

  @Override
  public Integer getMaxSortNum(String entityClassName, Long accountId) throws BusinessException {
    // A null account id is rejected before the DAO query.
    if (accountId == null) {
      throw new BusinessException("单位ID错误");
    }
    return orgManageDao.findMaxSortNum(entityClassName, accountId);
  }

  @Override
  public void insertRepeatSortNum(String entityClassName, Long accountId, Integer sortNum) throws BusinessException {
    if (accountId == null) {
      throw new BusinessException("单位ID错误");
    }
    // The DAO shifts stored sort numbers first; the loop below applies the same shift to the
    // cached entities.
    orgManageDao.insertRepeatSortNum(entityClassName, accountId, sortNum);
    try {
    	Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(OrgHelper.getEntityTypeBySimpleName(entityClassName), accountId);
        for (Iterator<V3xOrgEntity> it = list.values().iterator(); it.hasNext();) {
          V3xOrgEntity ent = it.next();
          // Entities at or after the insert position move down by one; with sortNum 3, cached sort
          // ids 2, 3 and 5 become 2, 4 and 6.
          if (ent.getSortId().intValue() >= sortNum.intValue()) {
              ent.setSortId(ent.getSortId().intValue() + 1);
          }
        }
    }
    catch (BusinessException e) {
        // A cache failure is only logged, so the stored shift stays in place even if the cache is
        // left unshifted.
        logger.error("更新组织模型缓存排序号出错！", e);
    }
  }
  
  @Override
  public boolean isOldPasswordCorrect(String oldPwd, String loginName) throws BusinessException {
    // Directory authentication is used only when LDAP is enabled and the LDAP/AD plugin is
    // installed.
    if(LDAPConfig.getInstance().getIsEnableLdap() && SystemEnvironment.hasPlugin(ProductInfo.PluginNoMapper.LDAP_AD.name())) {
      LdapDao ldapDao = null;
      UserMapperDao userMapperDao = null;
      try {
          // A configured type containing "ldap" uses the ldapDao bean; any other type uses adDao.
          if(LDAPConfig.getInstance().getType().indexOf("ldap") != -1) {
              ldapDao = (LdapDao)ApplicationContextHolder.getBean("ldapDao");
          }
          else {
              ldapDao = (LdapDao)ApplicationContextHolder.getBean("adDao");
          }
          userMapperDao = (UserMapperDao)ApplicationContextHolder.getBean("userMapperDao");
          
          // Reads the external login mappings for this login name and directory type.
          List<V3xOrgUserMapper> list = userMapperDao.getExLoginNames(loginName, LDAPConfig.getInstance().getType());
          for(Iterator<V3xOrgUserMapper> iter = list.iterator(); iter.hasNext();) {
              V3xOrgUserMapper mapper = iter.next();
              // The bind DN is the mapped external unit code followed by the configured base DN.
              String dn = mapper.getExUnitCode() + "," + LDAPConfig.getInstance().getBaseDn();
              if(StringUtils.isNotBlank(dn)) {
                  boolean isAuth = ldapDao.auth(dn, oldPwd);
                  logger.debug(dn + ":" + isAuth);
                  // The first mapping's directory bind decides the result; no later mapping and no
                  // local check are tried.
                  return isAuth;
              }
          }
          // With no external mapping, the local stored password is checked instead.
          return orgManageDao.isOldPasswordCorrect(oldPwd, loginName) ? true : false;
          
      }catch(Exception e) {
          // Any failure, including a missing bean or a directory error, is logged and counts as an
          // incorrect password.
          logger.error(e);
          return false;
      }
    }
    else {    	
      // Without directory integration the check is done only against the local store.
      return orgManageDao.isOldPasswordCorrect(oldPwd, loginName) ? true : false;      
    }
    
  }
}
