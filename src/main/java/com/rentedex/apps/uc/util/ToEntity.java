/*
 * Static converters that flatten organization domain objects (accounts, departments, posts,
 * members, levels, principals, relationships and teams) into entity objects whose fields are all
 * strings. Each converter builds a new entity and copies fields across: ids and numbers become
 * text through String.valueOf, Boolean flags become "1" or "0", null text becomes "", and dates
 * become yyyy-MM-dd strings. The methods share no state. Only the member and principal converters
 * reach outside the passed objects, through the principalManager bean, the avatar URL helper and
 * OrgHelper. getPwd stands apart and encodes a login name and password with MessageEncoder.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.RelationshipEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.security.MessageEncoder;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ToEntity {

    /**
     * Used only by getPwd, to record an algorithm that is not available.
     */
    private static final Log log = LogFactory.getLog(ToEntity.class);

    /**
     * 单位转换实体对象
     * @param org
     * @return
     */
    public static AccountOrDepartmentEntity accountToEntity(V3xOrgAccount org) {
        // A new SimpleDateFormat is made on each call because the class keeps mutable state
        // between format calls. The pattern keeps only the day, so two times within one day give
        // the same string.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        AccountOrDepartmentEntity en = new AccountOrDepartmentEntity();
        en.setUnit_id(String.valueOf(org.getId()));
        en.setName(org.getName() == null ? "" : org.getName());
        // The unit type is the entity type name, "Account" or "Department".
        en.setType(org.getEntityType() == null ? "" : org.getEntityType());
        en.setSort_id(String.valueOf(org.getSortId()));
        // Update time, create time and the Boolean flags are used without a null check, so the
        // account must have them set or a NullPointerException is thrown.
        en.setUpdate_time(df.format(org.getUpdateTime()));
        en.setEnable(org.getEnabled().booleanValue() ? "1" : "0");
        en.setIs_delete(org.getIsDeleted().booleanValue() ? "1" : "0");
        en.setStatus(String.valueOf(org.getStatus()));
        en.setSecond_name(org.getSecondName() == null ? "" : org
                .getSecondName());
        en.setCode(org.getCode() == null ? "" : org.getCode());
        en.setShort_name(org.getShortName() == null ? "" : org.getShortName());
        en.setIs_group(org.getIsGroup() ? "1" : "0");
        en.setPath(org.getPath() == null ? "" : org.getPath());
        en.setIs_internal(org.getIsInternal().booleanValue() ? "1" : "0");
        en.setLevel_scope(String.valueOf(org.getLevelScope()));
        en.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
        en.setCreate_time(df.format(org.getCreateTime()));
        en.setDescription(org.getDescription() == null ? "" : org
                .getDescription());
        return en;
    }

    /**
     * 部门转换实体对象
     * @param org
     * @return
     */
    public static AccountOrDepartmentEntity departmentToEntity(
            V3xOrgDepartment org) {
        // Same field-for-field mapping as accountToEntity, into the same entity type, so the type
        // field is what tells a department from an account.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        AccountOrDepartmentEntity en = new AccountOrDepartmentEntity();
        en.setUnit_id(String.valueOf(org.getId()));
        en.setName(org.getName() == null ? "" : org.getName());
        en.setType(org.getEntityType() == null ? "" : org.getEntityType());
        en.setSort_id(String.valueOf(org.getSortId()));
        // As in accountToEntity, the dates and Boolean flags here must be non-null.
        en.setUpdate_time(df.format(org.getUpdateTime()));
        en.setEnable(org.getEnabled().booleanValue() ? "1" : "0");
        en.setIs_delete(org.getIsDeleted().booleanValue() ? "1" : "0");
        en.setStatus(String.valueOf(org.getStatus()));
        en.setSecond_name(org.getSecondName() == null ? "" : org
                .getSecondName());
        en.setCode(org.getCode() == null ? "" : org.getCode());
        en.setShort_name(org.getShortName() == null ? "" : org.getShortName());
        en.setIs_group(org.getIsGroup() ? "1" : "0");
        en.setPath(org.getPath() == null ? "" : org.getPath());
        en.setIs_internal(org.getIsInternal().booleanValue() ? "1" : "0");
        en.setLevel_scope(String.valueOf(org.getLevelScope()));
        en.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
        en.setCreate_time(df.format(org.getCreateTime()));
        en.setDescription(org.getDescription() == null ? "" : org
                .getDescription());
        return en;
    }

    /**
     * 岗位转换实体对象
     * @param org
     * @return
     */
    public static PostEntity postToEntity(V3xOrgPost org) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        PostEntity en = new PostEntity();
        en.setPost_id(String.valueOf(org.getId()));
        en.setName(org.getName() == null ? "" : org.getName());
        en.setCode(org.getCode() == null ? "" : org.getCode());
        // The enable and delete flags are still unboxed without a check and must be non-null.
        en.setEnable(org.getEnabled().booleanValue() ? "1" : "0");
        en.setType(org.getEntityType() == null ? "" : org.getEntityType());
        en.setSort_id(String.valueOf(org.getSortId()));
        // Unlike the account and department converters, a missing create or update time gives ""
        // instead of an exception.
        en.setCreate_time(org.getCreateTime() != null ? df.format(org
                .getCreateTime()) : "");
        en.setUpdate_time(org.getUpdateTime() != null ? df.format(org
                .getUpdateTime()) : "");
        en.setDesciption(org.getDescription() == null ? "" : org.getDescription());
        en.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
        en.setIs_delete(org.getIsDeleted().booleanValue() ? "1" : "0");
        en.setStatus(String.valueOf(org.getStatus()));
        return en;
    }

    /**
     * 个人实体类转换实体对象
     * @param org
     * @return
     */
    public static MemberEntity memberToEntity(V3xOrgMember org) throws com.rentedex.v3x.common.exceptions.BusinessException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        MemberEntity en = new MemberEntity();
        en.setMember_id(String.valueOf(org.getId())); // 成员ID
        en.setName(org.getName() == null ? "" : org.getName()); // 成员名称
        en.setCode(org.getCode() == null ? "" : org.getCode()); // 成员编号
        en.setIs_internal(org.getIsInternal().booleanValue() ? "1" : "0");// 是否内部人员，0-外部
        en.setIs_loginable(org.getIsLoginable().booleanValue() ? "1" : "0");// 是否可登陆
        en.setIs_virtual(org.getIsVirtual().booleanValue() ? "1" : "0");// 是否虚拟人员
        en.setIs_admin(org.getIsAdmin().booleanValue() ? "1" : "0");// 是否管理员
        en.setIs_assigned(org.getIsAssigned().booleanValue() ? "1" : "0");
        // Type and state are copied as decimal text, not mapped to "1"/"0".
        en.setType(String.valueOf(org.getType()));
        en.setState(String.valueOf(org.getState())); // 人员状态
        en.setIs_enable(org.getEnabled().booleanValue() ? "1" : "0"); // 是否启用
        en.setIs_deleted(org.getIsDeleted().booleanValue() ? "1" : "0");// 是否删除
        en.setStatus(String.valueOf(org.getStatus()));
        en.setSort_id(String.valueOf(org.getSortId()));
        en.setOrg_department_id(String.valueOf(org.getOrgDepartmentId()));
        en.setOrg_post_id(String.valueOf(org.getOrgPostId()));
        en.setOrg_level_id(String.valueOf(org.getOrgLevelId()));
        en.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
        en.setDescription(org.getDescription() == null ? "" : org
                .getDescription());
        // The cast selects String.valueOf(Object) instead of the char[] overload, and a missing
        // property yields "".
        en.setMobile(org.getProperty("officenumber") == null ? "" : String.valueOf((Object) org.getProperty("officenumber")));
        // Mobile is filled from the officenumber property and telephone from telnumber. Every
        // missing property becomes "".
        en.setTelephone(org.getProperty("telnumber") == null ? "" : String.valueOf((Object) org.getProperty("telnumber")));
        en.setEmail(org.getProperty("emailaddress") == null ? "" : String.valueOf((Object) org.getProperty("emailaddress")));
        // Communication has no source property and is always the empty string.
        en.setCommunication("");
        en.setBlog(org.getProperty("blog") == null ? "" : String.valueOf((Object) org.getProperty("blog")));
        en.setWebsite(org.getProperty("website") == null ? "" : String.valueOf((Object) org.getProperty("website")));
        en.setPostalcode(org.getProperty("postalcode") == null ? "" : String.valueOf((Object) org.getProperty("postalcode")));
        en.setAddress(org.getProperty("address") == null ? "" : String.valueOf((Object) org.getProperty("address")));
        en.setSex(org.getProperty("gender") == null ? "" : String.valueOf((Object) org.getProperty("gender")));
        // Photo is an avatar URL computed from the member id, not a stored property.
        en.setPhoto(Functions.getAvatarImageUrl(org.getId()));
        // These dates are formatted without a null check and must be set on the member.
        en.setCreate_time(df.format(org.getCreateTime())); // 创建时间
        en.setUpdate_time(df.format(org.getUpdateTime())); // 更新日期

        // The extended post and level come from OrgHelper and are set after all plain fields.
        en.setExtPost(OrgHelper.getExtMemberPriPost(org));
        en.setExtLevel(OrgHelper.getExtMemberLevel(org));
        return en;
    }

    /**
     * 职务级别
     * @param org
     * @return
     */
    public static LevelEntity levelToEntity(V3xOrgLevel org) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        LevelEntity en = new LevelEntity();
        en.setLevel_id(String.valueOf(org.getId()));
        en.setName(org.getName() == null ? "" : org.getName());
        en.setCode(org.getCode() == null ? "" : org.getCode());
        en.setEnable(org.getEnabled().booleanValue() ? "1" : "0");
        // The account-level id comes from getLevelId and the group-level id from getGroupLevelId,
        // both as text.
        en.setAccount_level_id(String.valueOf(org.getLevelId()));
        en.setGroup_level_id(String.valueOf(org.getGroupLevelId()));
        en.setSort_id(String.valueOf(org.getSortId()));
        // Create and update times must be non-null here, as in the account converter.
        en.setCreate_time(df.format(org.getCreateTime()));
        en.setUpdate_time(df.format(org.getUpdateTime()));
        en.setDesciption(org.getDescription() == null ? "" : org
                .getDescription());
        en.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
        en.setIs_delete(org.getIsDeleted().booleanValue() ? "1" : "0");
        en.setStatus(String.valueOf(org.getStatus()));
        return en;
    }

    /**
     * Builds the login record for a member: id, stored password, login name, enable flag and
     * dates.
     */
    public static PrincipalEntity principalToEntity(V3xOrgMember org) {
        // The principalManager bean is looked up from the application context on every call.
        PrincipalManager principalManager = (PrincipalManager) AppContext
                .getBean("principalManager");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        PrincipalEntity en = new PrincipalEntity();
        V3xOrgPrincipal principal = org.getV3xOrgPrincipal();
        en.setMember_id(String.valueOf(org.getId())); // 成员ID

        try {
            // Only NoSuchPrincipalException is caught, so a member with no principal record gets
            // an empty password while other failures still reach the caller.
            String pwd = principalManager.getPassword(org.getId());
            en.setPassWord(pwd); // 密码
        } catch (NoSuchPrincipalException e) {
            en.setPassWord("");
        }

        // The login name is "" when the member has no principal object or the principal's login
        // name is null.
        en.setLogin_name(principal == null ? "" : (principal.getLoginName() == null ? "" : principal.getLoginName())); // 登录名称
        en.setIs_enable(org.getEnabled().booleanValue() ? "1" : "0"); // 是否启用 0:不可用 ，1:可用
        // Both dates are formatted without a null check and must be present.
        en.setCreate_time(df.format(org.getCreateTime())); // 创建时间
        en.setUpdate_time(df.format(org.getUpdateTime())); // 更新日期

        return en;
    }

    /**
     * 获取密码。
     * @param logName
     * @param pwd
     * @return
     */
    public static String getPwd(String logName, String pwd) {
        // If MessageEncoder cannot be built because its algorithm is missing, the error is logged
        // and this initial empty string is returned.
        String pwdC = "";
        MessageEncoder encode = null;
        try {
            encode = new MessageEncoder();
            pwdC = encode.encode(logName, pwd);
        } catch (NoSuchAlgorithmException e) {
            log.error("", e);
        }
        return pwdC;
    }

    /**
     * 转换用户关系实体对象
     * @param memberId
     * @param listRelationship
     * @return
     */
    public static UserPostEntity userPostToEntity(Long memberId, List<V3xOrgRelationship> listRelationship) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        UserPostEntity en = new UserPostEntity();
        en.setMember_id(String.valueOf(memberId));

        // The list is always created, so a null or empty input gives an empty list, never null.
        List<RelationshipEntity> listEntity = new ArrayList<RelationshipEntity>();
        if (CollectionUtils.isNotEmpty(listRelationship)) {
        	// One RelationshipEntity is made per relationship, in input order. For example, two
        	// relationships give a two-element list.
        	for(V3xOrgRelationship orgRelationship : listRelationship){
        		RelationshipEntity relationshipEntity = new RelationshipEntity();
        		relationshipEntity.setOrg_account_id(String.valueOf(orgRelationship.getOrgAccountId()));
        		// objective0 maps to the department, objective1 to the post and objective2 to the
        		// level.
        		relationshipEntity.setDepartment_id(String.valueOf(orgRelationship.getObjective0Id()));
        		relationshipEntity.setPost_id(String.valueOf(orgRelationship.getObjective1Id()));
        		relationshipEntity.setLevel_id(String.valueOf(orgRelationship.getObjective2Id()));
        		// The type is taken from objective5 as it is, with no String.valueOf conversion.
        		relationshipEntity.setType(orgRelationship.getObjective5Id());
        		// A missing create time gives "" instead of an exception.
        		relationshipEntity.setCreate_time(orgRelationship.getCreateTime() != null ? df.format(orgRelationship.getCreateTime()) : "");
        		listEntity.add(relationshipEntity);
        	}
        }
        en.setListRelationshipEntity(listEntity);

        return en;
    }

    /**
     * 群组转换
     * @param org
     * @param memberIds
     * @return
     */
    public static GroupEntity groupEntity(V3xOrgTeam org, List<Long> memberIds){
        GroupEntity en = new GroupEntity();
        en.setGroup_id(String.valueOf(org.getId()));
        en.setGroup_name(org.getName() == null ? "" : org
                .getName());
        // The nick field is filled with the team owner's id as text.
        en.setGroup_nick(String.valueOf(org.getOwnerId()));
        en.setGroup_type(String.valueOf(org.getType()));
        // memberIds must be non-null. Three ids give a member count of "3", and the same list is
        // then stored on the entity.
        en.setGroup_member_num(String.valueOf(memberIds.size()));
        
        en.setGroup_mbers(memberIds);
        
        return en;
    }

}
