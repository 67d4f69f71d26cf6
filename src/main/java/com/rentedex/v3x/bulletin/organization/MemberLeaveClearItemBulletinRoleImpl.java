/*
 * Lists the bulletin types a leaving member manages, then hands that manager right to another
 * member or removes it. getItems asks BulTypeManager for the member's types in six space types,
 * and addItems turns each type into a MemberLeaveDetail row, resolving the owning account name
 * through a per-call cache. updateAuthority takes the chosen type ids, rewrites each type's
 * manager id list and saves it. Inside the same loop it collects the old member's bulletin admin
 * role relations and builds new ones. These relations are written only after every type has been
 * handled, and a failure on one type is logged while the loop moves on.
 */
package com.rentedex.v3x.bulletin.organization;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.UniqueList;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * @ClassName: MemberLeaveClearItemBulletinRoleImpl
 */
public class MemberLeaveClearItemBulletinRoleImpl extends AbstractMemberLeaveClearItem {

    private static final Log logger = CtpLogFactory.getLog(MemberLeaveClearItemBulletinRoleImpl.class);

    private BulTypeManager bulTypeManager;
    private OrgManager orgManager;
    private PortalApi portalApi;
    private OrgManagerDirect orgManagerDirect;

    public void setBulTypeManager(BulTypeManager bulTypeManager) {
        this.bulTypeManager = bulTypeManager;
    }
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    public void setPortalApi(PortalApi portalApi) {
        this.portalApi = portalApi;
    }
    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }
    /**
     * Queries run one space type at a time and are appended in a fixed order (group, group public
     * custom, corporation, public custom, custom, department). If a type came back from two
     * queries, it would be listed twice.
     */
    @Override
    public List<MemberLeaveDetail> getItems(long memId) throws BusinessException {
        List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
        List<BulType>  groupTypes = this.bulTypeManager.getManagerTypeByMember(memId,Constants.SpaceType.group, null);
        List<BulType>  publicCustomGroupTypes = this.bulTypeManager.getManagerTypeByMember(memId,Constants.SpaceType.public_custom_group, null);
        List<BulType>  corporationTypes = this.bulTypeManager.getManagerTypeByMember(memId,Constants.SpaceType.corporation, null);
        List<BulType>  publicCustomTypes = this.bulTypeManager.getManagerTypeByMember(memId,Constants.SpaceType.public_custom, null);
        List<BulType>  customTypes = this.bulTypeManager.getManagerTypeByMember(memId,Constants.SpaceType.custom, null);
        List<BulType>  departmentTypes = this.bulTypeManager.getManagerTypeByMember(memId,Constants.SpaceType.department, null);
        addItems(result,groupTypes);
        addItems(result,publicCustomGroupTypes);
        addItems(result,corporationTypes);
        addItems(result,publicCustomTypes);
        addItems(result,customTypes);
        addItems(result,departmentTypes);
        return result;
    }
    /**
     * Turns each bulletin type into one clear-item row. The account-name cache is created per
     * call, so it is shared only across the types of one space-type query.
     */
    private void addItems(List<MemberLeaveDetail> result,List<BulType>  bulTypes) throws BusinessException {
        MemberLeaveDetail memberLeaveDetail = null;
        Map<Long, String> map = new HashMap<Long, String>();
        for(BulType type:bulTypes){
            int spaceType = type.getSpaceType();
            // Types whose own space type is custom get no row, so they are not offered for
            // handover here.
            if(spaceType==Constants.SpaceType.custom.ordinal() ){
                continue;
            }
            Long id = type.getAccountId();
            String accountName = getAcccountName(map, id);
            memberLeaveDetail = new MemberLeaveDetail();
            memberLeaveDetail.setId(type.getId().toString());
            memberLeaveDetail.setDealInterfaceClassName(this.getClass().getSimpleName());
            memberLeaveDetail.setType(ResourceUtil.getString("member.leave.culturalconstruction.title"));
            memberLeaveDetail.setAccountName(accountName);
            memberLeaveDetail.setAccountId(id);
            memberLeaveDetail.setContent(ResourceUtil.getString("member.leave.bullmanagerauth.title"));
            memberLeaveDetail.setTitle(type.getTypeName());
            // Every row carries role code bulManager, and its role type is the type's own space
            // type.
            memberLeaveDetail.setRoleCode("bulManager");
            memberLeaveDetail.setRoleType(type.getSpaceType());
            result.add(memberLeaveDetail);
        }
    }

    /**
     * Resolves a display name for an id. It first tries the id as an organization unit and uses
     * that unit's account name; failing that, it treats the id as a portal space and uses the
     * owning account name. Every result, including an empty name, is stored in the map, so each id
     * is looked up at most once per map. A BusinessException from any lookup is swallowed, and the
     * name found so far (normally "") is returned and cached.
     */
    private String getAcccountName(Map<Long, String> map, Long id) {
        String accountName ="";
        try {
            if(map.containsKey(id)){
                accountName = map.get(id);
            }else{
                // When the id names a unit such as a department, the name shown is that of the
                // account the unit belongs to, not the unit's own name.
                V3xOrgUnit orgUnit = (V3xOrgUnit) orgManager.getEntityById(V3xOrgUnit.class, id);
                if(null!=orgUnit){
                    Long accountId = orgUnit.getOrgAccountId();
                    V3xOrgAccount account = orgManager.getAccountById(accountId);
                    accountName = account.getName();
                }else{
                    //不是组织单位时，按空间ID查找空间所属单位
                    Long spaceId = Long.valueOf(id.longValue());
                    PortalSpaceFix spaceFix = this.portalApi.getSpaceFix(spaceId);
                    if(null!=spaceFix){
                        Long spaceAccountId = spaceFix.getAccountId();
                        V3xOrgAccount spaceAccount = orgManager.getAccountById(spaceAccountId);
                        // A space whose account no longer resolves leaves the name empty.
                        if(null != spaceAccount){
                            accountName = spaceAccount.getName();
                        }
                    }
                }
            }
        } catch (BusinessException e) {
        }
        map.put(id, accountName);
        return accountName;
    }
    @Override
    public Integer getSortId() {
        return 20;
    }

    @Override
    public MemberLeaveClearItemInterface.Category getCategory() {
        return MemberLeaveClearItemInterface.Category.Manager;
    }
    /**
     * Hands the listed bulletin types from oldMemberId to newMemberId. When the new member is
     * null, missing or invalid, it only removes the old member. If the old member cannot be found,
     * it returns without changes or a log entry.
     */
    @Override
    public void updateAuthority(Long oldMemberId,Long newMemberId,List<String> authIds) throws BusinessException {
        V3xOrgMember oldMember = orgManager.getMemberById(oldMemberId);
        if (oldMember == null) {
            return;
        }
        // Names are taken before any type is changed and passed to saveLog at the end, so the log
        // describes the rights as they were.
        String authNames = getAuthNames(oldMemberId, authIds, new String[]{"title","content"});
        
        // insert is true only for an existing, valid new member.
        boolean insert = false;
        V3xOrgMember newMember = null;
        if (newMemberId!=null) {
            newMember = orgManager.getMemberById(newMemberId);
            if (newMember != null && newMember.isValid()) {// 如果新人员有效
                insert = true;
            }
        }
        List<V3xOrgRelationship> oldRelations = new UniqueList<V3xOrgRelationship>();
        List<V3xOrgRelationship> newRelations = new UniqueList<V3xOrgRelationship>();
        for (String id : authIds) {
            try {
                BulType bean = bulTypeManager.getById(Long.valueOf(id));
                Long accountId = bean.getAccountId();
                V3xOrgAccount account = orgManager.getAccountById(accountId);
                // When the type's account id does not resolve to an account, the old member's
                // account decides the role lookup and the relations.
                if (account == null) {
                    accountId = oldMember.getOrgAccountId();// 部门、讲座是跟随人员的单位
                    account = orgManager.getAccountById(accountId);
                }
                String managerUserIds = bean.getManagerUserIds();
                if (insert) {
                    // Manager ids form a comma-separated string edited by text replacement. With
                    // "1,2,3", old 2 and new 5, the result is "1,5,3". If the new member 3 is
                    // already listed, ",2" is removed instead, giving "1,3", so no id appears
                    // twice.
                    if (managerUserIds.contains(newMemberId.toString())) {
                        managerUserIds = managerUserIds.replace("," + oldMemberId.toString(), "").replace(oldMemberId.toString() + ",", "");
                    } else {
                        managerUserIds = managerUserIds.replace(oldMemberId.toString(), newMemberId.toString());
                    }
                } else {
                    // Without a new member, the three patterns strip the old id in any position:
                    // "2,3" loses "2," and becomes "3", and a lone "2" becomes "".
                    managerUserIds = managerUserIds.replace("," + oldMemberId.toString(), "").replace(oldMemberId.toString() + ",", "").replace(oldMemberId.toString(), "");
                }
                bean.setManagerUserIds(managerUserIds);
                bean.setUpdateDate(new Date());
                bean.setUpdateUser(AppContext.getCurrentUser().getId());
                
                V3xOrgRole role = null;
                // Group accounts use the group bulletin admin role and other accounts use the unit
                // one. The role code must resolve to exactly one role.
                if (account.isGroup()) {
                    List<V3xOrgRole> roles  = orgManager.getRoleByCode(OrgConstants.Role_NAME.GroupBulletinAdmin.name(), accountId);
                    if (Strings.isEmpty(roles) || roles.size() > 1) {
                        logger.info("获取集团公告管理员失败！");
                        // continue also skips the save below, so this type's edited manager list
                        // is not stored and no relations are collected for it.
                        continue;
                    }
                    role = roles.get(0);
                } else {
                    List<V3xOrgRole> roles = orgManager.getRoleByCode(OrgConstants.Role_NAME.UnitBulletinAdmin.name(), accountId);
                    if (Strings.isEmpty(roles) || roles.size() > 1) {
                        logger.info("获取单位公告管理员失败！");
                        continue;
                    }
                    role = roles.get(0);
                }
                // 删除先保存的人员角色关系
                EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
                enummap.put(OrgConstants.RelationshipObjectiveName.objective0Id, accountId);
                enummap.put(OrgConstants.RelationshipObjectiveName.objective1Id, role.getId());
                // The old member's Member_Role relations with this account as objective0 and this
                // role as objective1 are queued for deletion.
                oldRelations.addAll(orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, oldMemberId, accountId, enummap));
                // 增加新人员角色关系
                if (insert) {
                    List<V3xOrgRelationship> existingRels = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, newMemberId, accountId, enummap);
                    // A new relation is built only if the new member has none yet for this account
                    // and role.
                    if (Strings.isEmpty(existingRels)) {
                        V3xOrgRelationship rel = new V3xOrgRelationship();
                        rel.setId(UUIDLong.longUUID());
                        rel.setKey(OrgConstants.RelationshipType.Member_Role.name());
                        rel.setSourceId(newMemberId);
                        rel.setObjective0Id(accountId);
                        rel.setObjective1Id(role.getId());
                        rel.setObjective5Id("Member");
                        rel.setOrgAccountId(accountId);
                        newRelations.add(rel);
                    }
                }
                // Each type is saved inside the loop, so a type's manager list stays stored even
                // if a later type or the relation writes fail.
                bulTypeManager.save(bean);
            } catch (BusinessException e) {
                logger.error("替换公告管理员角色异常，bulTypeId=" + id, e);
            }
        }
        // Deletion runs before addition, both after the loop. Each is caught and logged
        // separately, so a failed delete does not stop the add, and the type saves are not undone.
        if (Strings.isNotEmpty(oldRelations)) {
            try {
                orgManagerDirect.deleteOrgRelationships(oldRelations);
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        
        if (Strings.isNotEmpty(newRelations)) {
            try {
                orgManagerDirect.addOrgRelationships(newRelations);
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        // The log is written even when some types or relation writes failed.
        saveLog(oldMemberId, newMemberId, authNames);
    }
}
