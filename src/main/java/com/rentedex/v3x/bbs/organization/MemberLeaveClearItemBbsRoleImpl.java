/*
 * Lists a leaving member's BBS board administrator duties and hands them to another member.
 * getItems asks the board manager for the member's boards and turns each one that is not a custom
 * or related-project space board into a MemberLeaveDetail, caching account names by id in a map
 * that lives for one call. updateAuthority goes through the chosen board ids one at a time. For
 * each board it swaps the old member for the new one in the admin list and finds the group or unit
 * discussion-admin role for the board's account. It then deletes the old member's role
 * relationships and adds one for the new member before moving on, and it logs the handover once at
 * the end.
 */
package com.rentedex.v3x.bbs.organization;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName;
import com.rentedex.ctp.organization.OrgConstants.RelationshipType;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.UniqueList;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 成员离职的离职范围项：BBS讨论管理员权限
 *
 */
public class MemberLeaveClearItemBbsRoleImpl extends AbstractMemberLeaveClearItem {
    private static final Log logger = CtpLogFactory
    .getLog(MemberLeaveClearItemBbsRoleImpl.class);

	/**
	 * getAcccountName reads through orgManager and portalApi, while updateAuthority writes role
	 * relationships through orgManagerDirect and reads through orgManager.
	 */
	private OrgManagerDirect orgManagerDirect;
	private BbsBoardManager  bbsBoardManager;
	private OrgManager orgManager;
	private PortalApi portalApi;
	private ProjectApi projectApi;
    /**
     * @param orgManagerDirect the orgManagerDirect to set
     */
    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }
    /**
     * @param bbsBoardManager the bbsBoardManager to set
     */
    public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
        this.bbsBoardManager = bbsBoardManager;
    }
    /**
     * @param orgManager the orgManager to set
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }


    public void setPortalApi(PortalApi portalApi) {
    	this.portalApi = portalApi;
    }

    public ProjectApi getProjectApi() {
		return projectApi;
	}

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}
	

    /**
     * Passes the member id to the board lookup as a decimal string; an empty board list gives an
     * empty result.
     */
    @Override
    public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
        List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();

        //获取该人员对应的讨论板块
		List<V3xBbsBoard> list = bbsBoardManager.getBbsTypeByUserId(String.valueOf(memberId));
		addBoardDetails(result, list);
        return result;
    }

	/**
	 * Appends one detail per board whose affiliated-room flag is neither the custom nor the
	 * related_project space ordinal, and skips the others. Each detail carries the board id as a
	 * string, this class's simple name, the board name as title and the board's flag as role type.
	 */
	private void addBoardDetails(List<MemberLeaveDetail> result,
			List<V3xBbsBoard> list) throws BusinessException {
		MemberLeaveDetail memberLeaveDetail = null;
		 //查询单位名称时，先判断是否已经查过，如果是，则直接获取
		Map<Long, String> map = new HashMap<Long, String>();
		for (V3xBbsBoard board : list) {
			Long id = board.getAccountId();
			String accountName = "";
			// Example: a board whose flag equals SpaceType.custom.ordinal() adds no row; a board
			// with any other flag outside these two adds one row with its resolved account name.
			if(board.getAffiliateroomFlag() != Constants.SpaceType.custom.ordinal() 
					&& board.getAffiliateroomFlag() != Constants.SpaceType.related_project.ordinal()){
				accountName  = getAcccountName(map, id);		//先取单位名称
				
				memberLeaveDetail = new MemberLeaveDetail();
				memberLeaveDetail.setId(board.getId().toString());
				memberLeaveDetail.setDealInterfaceClassName(this.getClass().getSimpleName());
				memberLeaveDetail.setType(ResourceUtil.getString("member.leave.culturalconstruction.title"));
				memberLeaveDetail.setAccountName(accountName);
				memberLeaveDetail.setAccountId(id);
				memberLeaveDetail.setContent(ResourceUtil.getString("member.leave.bbsmanagerauth.title"));
				memberLeaveDetail.setTitle(board.getName());
				memberLeaveDetail.setRoleCode("bbsManager");
				memberLeaveDetail.setRoleType(board.getAffiliateroomFlag());
				result.add(memberLeaveDetail);
			}
		}
	}

	/**
	 * The id may be an org unit or a portal space. A unit maps to the name of its owning account.
	 * If no unit is found, the id is tried as a space id and the space's account name is used. A
	 * BusinessException is swallowed and leaves the empty string, which is cached like any other
	 * result, so a failed id is not looked up again in the same call.
	 */
	private String getAcccountName(Map<Long, String> map, Long id) {
		String accountName = "";
		try {
			if(map.containsKey(id)){
				accountName = map.get(id);
			}else{
				V3xOrgUnit orgUnit = (V3xOrgUnit)this.orgManager.getEntityById(V3xOrgUnit.class, id);
				if(null != orgUnit){
					accountName = this.orgManager.getAccountById(orgUnit.getOrgAccountId()).getName();
				}else{
					//不是组织单元时按空间处理，取空间所属单位的名称
					Long spaceId = id.longValue();
					PortalSpaceFix spaceFix = this.portalApi.getSpaceFix(spaceId);
					if(null != spaceFix){
						Long spaceAccountId = spaceFix.getAccountId();
						V3xOrgAccount spaceAccount = orgManager.getAccountById(spaceAccountId);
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
        return 40;
    }

    public Category getCategory() {
        return Category.Manager;
    }

    /**
     * Moves admin rights on the listed boards from oldMemberId to newMemberId. If the new member
     * is null, missing or not valid, the old member is only removed. Nothing happens when the old
     * member cannot be found. The auth names are read before any board is edited.
     */
    public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException{
        V3xOrgMember oldMember = orgManager.getMemberById(oldMemberId);
        //如果要替换的人员不存在，就返回
        if(oldMember == null){
            return;
        }
        String authNames = getAuthNames(oldMemberId, authIds, "title", "content");
		// Set only for an existing, valid new member; it decides both whether the new id joins
		// each admin list and whether a new role relationship is built.
		boolean insert = false;
        V3xOrgMember newMember = null;
        if(newMemberId != null){
            newMember = orgManager.getMemberById(newMemberId);

            //取ID。取不到表示不存在，成员无效表示，已经离职的人员不能继承权限
            if (newMember != null && newMember.isValid()){
                insert = true;
            }
        }

        //要删除的旧的成员角色关系
        UniqueList<V3xOrgRelationship> oldRelationList = new UniqueList<V3xOrgRelationship>();
        //新加
        UniqueList<V3xOrgRelationship> newRelationList = new UniqueList<V3xOrgRelationship>();
        // Each board is handled and committed on its own: its relationship deletes and inserts run
        // at the end of the same iteration, and the lists are then cleared, so a failure on one
        // board does not stop the others.
        for (String id : authIds) {
        	try{
        		V3xBbsBoard bean = bbsBoardManager.getBoardById(Long.valueOf(id));

        		Long accountId = bean.getAccountId();
        		V3xOrgAccount account = orgManager.getAccountById(accountId);

        		// If the board's account id does not resolve to an account, the old member's own
        		// account is used, and that id then also drives the role lookup and the
        		// relationships.
        		if(account == null) {
        		    accountId = oldMember.getOrgAccountId();
        		    account = orgManager.getAccountById(accountId);
        		}

        		//先移除旧的，再加新的
        		List<Long> oldAuth = bean.getAdmins();
        		UniqueList<Long> newAuth = new UniqueList<Long>();
        		// Example: admins [5, 7, 9], old member 7 and valid new member 11 give [5, 9, 11];
        		// with no valid new member they give [5, 9].
        		for(Long memberId : oldAuth) {
        			//排除当前要替换的人
        			if(memberId.equals(oldMemberId)){
        				continue;
        			}
        			newAuth.add(memberId);
        		}
        		if (insert){
        			newAuth.add(newMemberId);
        		}
        		bean.setAdmins(newAuth);

        		V3xOrgRole role = null;

        		//如果是集团的，转成集团讨论管理员角色。否则转换为单位讨论管理员
        		if(account.isGroup()) {
        			List<V3xOrgRole> list = orgManager.getRoleByCode(Role_NAME.GroupDiscussAdmin.name(), accountId);
        			// Exactly one role with this code must exist in the account. With none or
        			// several, continue skips the rest of this board, including the save, so its
        			// edited admin list is not persisted.
        			if(Strings.isEmpty(list) || list.size() > 1) {
        				logger.info("获取集团讨论管理员失败！");
        				continue;
        			}

        			role = list.get(0);
        		}
        		else {
        			List<V3xOrgRole> list = orgManager.getRoleByCode(Role_NAME.UnitDiscussAdmin.name(), accountId);
        			if (Strings.isEmpty(list) || list.size() > 1) {
        				logger.info("获取单位讨论管理员失败！");
        				continue;
        			}

        			role = list.get(0);
        		}

        		// Limits the relationship lookups to this account and this discussion-admin role.
        		EnumMap<RelationshipObjectiveName, Object> condition = new EnumMap<RelationshipObjectiveName, Object>(RelationshipObjectiveName.class);
        		condition.put(RelationshipObjectiveName.objective0Id, accountId);
        		condition.put(RelationshipObjectiveName.objective1Id, role.getId());

        		//收集原讨论管理员的角色关系
        		oldRelationList.addAll(orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, oldMemberId, accountId, condition));

        		//插入新的人员
        		if (insert){
					List<V3xOrgRelationship> v3xOrgRelationship = orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, newMemberId, accountId, condition);
					// A new Member_Role relationship is built only when the new member does not
					// already hold this role in the account, so no duplicate is added.
					if (Strings.isEmpty(v3xOrgRelationship)){
						V3xOrgRelationship rel = new V3xOrgRelationship();
						rel.setId(UUIDLong.longUUID());
						rel.setKey(RelationshipType.Member_Role.name());
						rel.setSourceId(newMemberId);
						rel.setObjective0Id(accountId);
						rel.setObjective1Id(role.getId());
						rel.setObjective5Id("Member");
						rel.setOrgAccountId(accountId);
						newRelationList.add(rel);
					}
				}

        		bbsBoardManager.updateV3xBbsBoard(bean, newAuth);
        	}
        	catch (BusinessException e) {
        		logger.error("替换讨论管理员角色异常，bbsBoardId=" + id, e);
    		}

        	//删除原讨论管理员角色关系
        	if (Strings.isNotEmpty(oldRelationList)){
        		try {
					orgManagerDirect.deleteOrgRelationships(oldRelationList);
				} catch (Exception e) {
					logger.error("", e);
				}
        	}

        	//增加角色
        	if (Strings.isNotEmpty(newRelationList)){
				try {
					orgManagerDirect.addOrgRelationships(newRelationList);
				} catch (Exception e) {
					logger.error("", e);
				}
        	}
        	// Clearing here keeps the next board from deleting or inserting the same relationships
        	// again.
        	oldRelationList.clear();
        	newRelationList.clear();
        }
        // Written once after all boards, using the names read at the start.
        saveLog(oldMemberId, newMemberId, authNames);
    }
}
