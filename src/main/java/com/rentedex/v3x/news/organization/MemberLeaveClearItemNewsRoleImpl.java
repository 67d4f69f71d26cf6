/*
 * Lists and hands over the news-type manager duties of a member who is leaving. getItems collects
 * the news types the member manages, leaves out custom-space types, and turns each one into a
 * MemberLeaveDetail row. Account names for these rows are resolved through a cache that lasts for
 * one call. updateAuthority edits each selected type's comma-separated managerUserIds, either
 * swapping the old member for a valid successor or removing the old member. It also gathers the
 * old member's Member_Role links to the group or unit news admin role for deletion, and new links
 * for the successor. The deletions and insertions are sent in two batches after the loop, and
 * saveLog runs last. getSortId and getCategory place this item at position 30 in the Manager
 * category.
 */
package com.rentedex.v3x.news.organization;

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
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class MemberLeaveClearItemNewsRoleImpl extends AbstractMemberLeaveClearItem {
	private static final Log logger = CtpLogFactory.getLog(MemberLeaveClearItemNewsRoleImpl.class);
	private NewsTypeManager newsTypeManager;
	private OrgManager orgManager;
	private PortalApi portalApi;
	private OrgManagerDirect orgManagerDirect;
	
	public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
        this.newsTypeManager = newsTypeManager;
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
	@Override
	public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
		List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
		//读取新闻类型管理员权限
		List<NewsType> list = newsTypeManager.getManagerTypeByMember(memberId, null,null);
		//组合list
		fillNewsDetails(result, list);
		
		return result;
	}
	/**
	 * Builds one detail for each non-custom type, using the type id as a string for the detail id
	 * and this class's simple name as the handling class; the local map lets types that share an
	 * account id resolve its name only once.
	 */
	private void fillNewsDetails(List<MemberLeaveDetail> result, List<NewsType> list) throws BusinessException {
		//新闻MemberLeaveDetail
		MemberLeaveDetail memberLeaveDetail = null;
		String accountName ="";
		Map<Long,String> map = new HashMap<Long, String>();
		for (NewsType type : list) {
			//没有自定义板块
			if (type.getSpaceType().intValue()==Constants.SpaceType.custom.ordinal()) {
				continue;
			}
			Long id = type.getAccountId();
			accountName = getAcccountName(map, id);
			memberLeaveDetail = new MemberLeaveDetail();
			memberLeaveDetail.setId(type.getId().toString());
			memberLeaveDetail.setDealInterfaceClassName(this.getClass().getSimpleName());
			memberLeaveDetail.setType(ResourceUtil.getString("member.leave.culturalconstruction.title"));
			memberLeaveDetail.setAccountName(accountName);
			memberLeaveDetail.setAccountId(id);
			memberLeaveDetail.setContent(ResourceUtil.getString("member.leave.newsmanagerauth.title"));
			memberLeaveDetail.setTitle(type.getTypeName());
			memberLeaveDetail.setRoleCode("newsManager");
			memberLeaveDetail.setRoleType(type.getSpaceType());
			result.add(memberLeaveDetail);
		}
	}
	/**
	 * Tries the cache first, then an org unit with this id and that unit's account name, and
	 * finally a portal space with this id and the space's account name; a BusinessException leaves
	 * the name as "". Whatever results, including "", is cached, so a failed lookup is not
	 * repeated within the same call.
	 */
	private String getAcccountName(Map<Long, String> map, Long id) {
		String accountName ="";
		try {
			if (map.containsKey(id)) {
				accountName = map.get(id);
			}else {
				V3xOrgUnit orgUnit = orgManager.getEntityById(V3xOrgUnit.class, id);
				if (null!=orgUnit) {
					accountName=  orgManager.getAccountById(orgUnit.getOrgAccountId()).getName();
				}else {
					// When no org unit matches, the same id is tried as a portal space id.
					Long spaceId = id;
					PortalSpaceFix spaceFix = portalApi.getSpaceFix(spaceId);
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
		return 30;
	}
	@Override
	public MemberLeaveClearItemInterface.Category getCategory() {
		return MemberLeaveClearItemInterface.Category.Manager;
	}
	@Override
	public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
		V3xOrgMember oldMember = orgManager.getMemberById(oldMemberId);
		if (oldMember == null) {
			return;
		}
		// The auth names are read from the title and content fields before any change, so the log
		// text describes what the member held.
		String authNames = getAuthNames(oldMemberId, authIds, new String[] { 
				"title",
				"content"
				});
		// Insert is true only when a successor id is given and that member exists and is valid;
		// otherwise the old member is only removed from each type.
		boolean insert = false;
		V3xOrgMember newMember = null;
		if (newMemberId != null) {
			newMember = orgManager.getMemberById(newMemberId);
			if (newMember != null && newMember.isValid()) {
				insert = true;
			}
		}
		
		V3xOrgRole role = null;
		UniqueList<V3xOrgRelationship> deleteList = new UniqueList<V3xOrgRelationship>();
		UniqueList<V3xOrgRelationship> insertList = new UniqueList<V3xOrgRelationship>();
		// Each auth id is a news type id; a BusinessException for one type is logged and the loop
		// moves on to the next type.
		for (String id : authIds) {
			try {
				NewsType bean = newsTypeManager.getById(Long.valueOf(id));
				Long accountId = bean.getAccountId();
				
				// If the type's account id does not resolve to an account, the old member's own
				// account is used both for the role lookup and for the relationships.
				V3xOrgAccount account = orgManager.getAccountById(accountId);
				if(account == null){
					accountId = oldMember.getOrgAccountId();
					account = orgManager.getAccountById(accountId);
				}

				String managerUserIds = bean.getManagerUserIds();
				// Example with "11,22,33", old 22 and new 44: the id is not present, so 22 becomes
				// 44 and the list is "11,44,33". With new 33, which is already listed, only ",22"
				// is removed and the list is "11,33".
				if (insert) {
					//原来的继任者是该类型的管理员
					if (managerUserIds.contains(newMemberId.toString())) {
						managerUserIds = managerUserIds.replace("," + oldMemberId.toString(), "").replace(oldMemberId.toString() + ",", "");
					} else {
						managerUserIds = managerUserIds.replace(oldMemberId.toString(), newMemberId.toString());
					}
				} else {
					// The three replaces cover the id in the middle or at the end, at the start,
					// and on its own: "22,33" becomes "33", and "22" becomes "".
					managerUserIds = managerUserIds.replace("," + oldMemberId.toString(), "").replace(oldMemberId.toString() + ",", "").replace(oldMemberId.toString(), "");
				}
				bean.setManagerUserIds(managerUserIds);
				bean.setUpdateDate(new Date());
				bean.setUpdateUser(AppContext.getCurrentUser().getId());
				
				// If no news admin role, or more than one, is found for the account, continue
				// skips the save below, so the edited manager list for that type is not stored.
				if (account.isGroup()) {
					List<V3xOrgRole> list = orgManager.getRoleByCode(OrgConstants.Role_NAME.GroupNewsAdmin.name(), accountId);
					if (Strings.isEmpty(list) || list.size() > 1) {
						logger.info("获取集团新闻管理员失败！");
						continue;
					}
					role = list.get(0);
				} else {
					List<V3xOrgRole> list = orgManager.getRoleByCode(OrgConstants.Role_NAME.UnitNewsAdmin.name(), accountId);
					if (Strings.isEmpty(list) || list.size() > 1) {
						logger.info("获取单位新闻管理员失败！");
						continue;
					}
					role = list.get(0);
				}

				// The map filters relationships by account (objective0) and role (objective1), so
				// only the news admin links in this account are matched.
				EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
				enummap.put(OrgConstants.RelationshipObjectiveName.objective0Id, accountId);
				enummap.put(OrgConstants.RelationshipObjectiveName.objective1Id, role.getId());
				deleteList.addAll(orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, oldMemberId, accountId, enummap));
				// 增加继任者的权限
				if (insert) {
					List<V3xOrgRelationship> list = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, newMemberId, accountId, enummap);
					// A link for the successor is built only when the successor has none for this
					// account and role; objective5Id is set to "Member".
					if (Strings.isEmpty(list)) {
						V3xOrgRelationship rel = new V3xOrgRelationship();
						rel.setId(UUIDLong.longUUID());
						rel.setKey(OrgConstants.RelationshipType.Member_Role.name());
						rel.setSourceId(newMemberId);
						rel.setObjective0Id(accountId);
						rel.setObjective1Id(role.getId());
						rel.setObjective5Id("Member");
						rel.setOrgAccountId(accountId);
						insertList.add(rel);
					}
				}
				newsTypeManager.save(bean, false);
			} catch (BusinessException e) {
				logger.error("替换新闻管理员角色异常，newsTypeId=" + id, e);
			}
		}
		// Deletion runs before insertion, and errors in either batch are only logged, so saveLog
		// still runs.
		if (Strings.isNotEmpty(deleteList)) {
			try {
				orgManagerDirect.deleteOrgRelationships(deleteList);
			} catch (Exception e) {
				logger.error("", e);
			} 
		}
		if (Strings.isNotEmpty(insertList)) {
			try {
				orgManagerDirect.addOrgRelationships(insertList);
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		saveLog(oldMemberId, newMemberId, authNames);
	}
}
