/*
 * Collects a departing member's survey-category audit duties and hands them to a replacement.
 * getItems asks the inquiry manager for categories where the member is listed as MANAGER_CHECK and
 * turns each one into a MemberLeaveDetail, with account names looked up through a cache that lasts
 * one call. updateAuthority takes the chosen category ids and, for each one, rebuilds the
 * category's manager set without the old member. It adds the new member when that member is valid
 * and moves the Member_Role relationship for the group or unit survey auditor role. Relationship
 * changes are flushed after each id, and a single log entry is saved at the end.
 */
package com.rentedex.v3x.inquiry.organization;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName;
import com.rentedex.ctp.organization.OrgConstants.RelationshipType;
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
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.UniqueList;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.domain.InquirySurveytypeextend;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.vo.SurveyTypeCompose;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 * 调查 审核员 处理类
 *
 */
public class MemberLeaveClearItemInquiryHandImpl extends AbstractMemberLeaveClearItem {
	
	private static Log logger = LogFactory.getLog(MemberLeaveClearItemInquiryHandImpl.class);
	/**
	 * Injected through the setters below and used without null checks, so every one must be set
	 * before getItems or updateAuthority runs.
	 */
	private OrgManagerDirect orgManagerDirect;
	private InquiryManager inquiryManager;
	private OrgManager orgManager;
	private PortalApi portalApi;

	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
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
	 * 获取权限列表
	 */
	@Override
	public List<MemberLeaveDetail> getItems(long memberId){
		List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
		// Any failure is only logged, so callers may get a partial list: details added before the
		// exception stay in result.
		try {
			getAuditItems(result, memberId);
		} catch (Exception e) {
			logger.error(e);
		}
		return result;
	}
	
	////员工调查审核人
	private List<MemberLeaveDetail> getAuditItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
		// The manager takes the user id as a string; MANAGER_CHECK limits the query to categories
		// where the member is an auditor.
		List<InquirySurveytype> list = inquiryManager.getInquiryTypeListByUserId(String.valueOf(memberId), InquirySurveytypeextend.MANAGER_CHECK);
		
		// The localized audit title passed here is compared again inside addItems, so this key is
		// what sets roleCode to inquiryAudit.
		addItems(result, list, ResourceUtil.getString("member.leave.inqauditauth.title"));
		return result;
	}
	//员工调查提交人
	@SuppressWarnings("unused")
	private List<MemberLeaveDetail> getWriteItems(List<MemberLeaveDetail> result, long memberId) throws Exception {
		// Same flow as the audit query, but driven by the member's write authority and labelled
		// with the writer title, which addItems maps to inquiryWriter.
		List<InquirySurveytype> list = inquiryManager.getInquiryTypeListByMemberAuth(memberId);
		addItems(result, list, ResourceUtil.getString("member.leave.inqwriteauth.title"));
		return result;
	}
	
	private void addItems(List<MemberLeaveDetail> result, List<InquirySurveytype> list, String content) throws BusinessException {
		MemberLeaveDetail memberLeaveDetail=null;
		// Cache from account id to name for this call only, so categories that share an account
		// cost one lookup.
		Map<Long, String> map = new HashMap<Long, String>();
		for(InquirySurveytype type : list) {
			Long id = type.getAccountId();
			String accountName = getAcccountName(map, id);
			memberLeaveDetail=new MemberLeaveDetail();
			// The category id is stored as text; updateAuthority later parses these same strings
			// back into longs.
			memberLeaveDetail.setId(type.getId().toString());
			memberLeaveDetail.setDealInterfaceClassName(this.getClass().getSimpleName());
			memberLeaveDetail.setType(ResourceUtil.getString("member.leave.culturalconstruction.title"));
			memberLeaveDetail.setAccountName(accountName);
			memberLeaveDetail.setAccountId(id);
			memberLeaveDetail.setContent(content);
			memberLeaveDetail.setTitle(type.getTypeName());
			memberLeaveDetail.setRoleType(type.getSpaceType());
			// The role code is chosen by comparing localized texts, not keys: if neither text
			// matches, roleCode stays unset, and if both keys resolve to the same text the writer
			// branch wins.
			if(ResourceUtil.getString("member.leave.inqwriteauth.title").equals(content)){//提交者
				memberLeaveDetail.setRoleCode("inquiryWriter");
			}else if(ResourceUtil.getString("member.leave.inqauditauth.title").equals(content)){//审核者
				memberLeaveDetail.setRoleCode("inquiryAudit");
			}
			result.add(memberLeaveDetail);
		}
	}

	/**
	 * Lookup order is cache, then an org unit with this id (name of the unit's owning account),
	 * then a portal fixed space with this id (name of the space's account). A BusinessException
	 * leaves the empty string.
	 */
	private String getAcccountName(Map<Long, String> map, Long id) {
		String accountName = "";
		try {
			if(map.containsKey(id)) {
				accountName = map.get(id);
			} else {
				V3xOrgUnit  orgUnit = (V3xOrgUnit) orgManager.getEntityById(V3xOrgUnit.class, id);
				if(null != orgUnit) {
					accountName = orgManager.getAccountById(orgUnit.getOrgAccountId()).getName();
				} else {
					Long spaceId = id.longValue();
					PortalSpaceFix spaceFix = portalApi.getSpaceFix(spaceId);
					if(null != spaceFix) {
						Long spaceAccountId = spaceFix.getAccountId();
						V3xOrgAccount spaceAccount = orgManager.getAccountById(spaceAccountId);
						if(null!= spaceAccount) {
							accountName = spaceAccount.getName();
						}
					}
				}
			}	
		} catch (BusinessException e) {
		}
		// Empty results are cached as well, so an id that failed is not looked up again in the
		// same call.
		map.put(id,accountName);
		return accountName;
	}
	
	/**
	 * 权限顺序
	 */
	@Override
	public Integer getSortId() {
		// Fixed ordering value; the system-manager handler in this package returns 50.
		return 55;
	}
	
	/**
	 * 权限标识
	 */
	@Override
	public Category getCategory() {
		return MemberLeaveClearItemInterface.Category.Manager;
	}
	
	/* 
	 * 替换权限
	 */
	@Override
	public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
		V3xOrgMember oldMember = orgManager.getMemberById(oldMemberId);
		if (oldMember ==null) return;
		
		// Built before anything is changed, so the saved log names the items as they were.
		String authNames = getAuthNames(oldMemberId, authIds, new String[]{"title","content"});
		
		// insert is true only for a non-null id of a valid member; otherwise the old member is
		// removed with no replacement.
		boolean insert = false;
		V3xOrgMember newMember = null;
		if (newMemberId != null) {
			newMember = orgManager.getMemberById(newMemberId);
			if (newMember != null && newMember.isValid()) {
				insert = true;
			}
		}
		
        UniqueList<V3xOrgRelationship> relationsToDelete = new UniqueList<V3xOrgRelationship>();
        UniqueList<V3xOrgRelationship> relationsToAdd = new UniqueList<V3xOrgRelationship>();
        for (String id : authIds) {
            try {
                Long type_id = Long.valueOf(id);
                InquirySurveytype bean = inquiryManager.getSurveyTypeById(Long.parseLong(id));
                
                Long accountId = bean.getAccountId();
                V3xOrgAccount account = orgManager.getAccountById(accountId);
                // If the category's account id does not resolve, the old member's own account is
                // used for the role lookup and for both relationships.
                if(account == null){
                	accountId = oldMember.getOrgAccountId();
                	account = orgManager.getAccountById(accountId);
                }
                
                SurveyTypeCompose surveycompose = inquiryManager.getSurveyTypeComposeBYID(type_id);
				
				InquirySurveytype type = (surveycompose == null ? null : surveycompose.getInquirySurveytype());
				Set<InquirySurveytypeextend> surveytypeextends = type.getInquirySurveytypeextends();
				
				// The manager set is rebuilt from new objects with fresh ids and sort numbers, and
				// it replaces the category's set in updateInquiryType.
				Set<InquirySurveytypeextend> managerSet = new HashSet<InquirySurveytypeextend>();
				boolean hasContainsNewMember = false;
				int i = 0;
				if(CollectionUtils.isNotEmpty(surveytypeextends)) {
					for (InquirySurveytypeextend surveytypeextend : surveytypeextends) {
						Long managerId = surveytypeextend.getManagerId();
						InquirySurveytypeextend isextendmanager = new InquirySurveytypeextend();
						
						// System managers are copied. Audit managers are copied except the old
						// member. Entries of any other kind are copied with no managerDesc set.
						if(surveytypeextend.getManagerDesc().intValue() == InquirySurveytypeextend.MANAGER_SYSTEM){	//系统管理员
							isextendmanager.setManagerDesc(InquirySurveytypeextend.MANAGER_SYSTEM);
						}else if(surveytypeextend.getManagerDesc().intValue() == InquirySurveytypeextend.MANAGER_CHECK){//审核管理员
							if(managerId.equals(oldMemberId)){
								continue;
							}
							if(insert && managerId.equals(newMemberId)) {
								hasContainsNewMember = true;
							}
							isextendmanager.setManagerDesc(InquirySurveytypeextend.MANAGER_CHECK);
						}
						
						isextendmanager.setIdIfNew();
						isextendmanager.setManagerId(managerId);
						isextendmanager.setSurveytypeId(bean.getId());
						// Sort counts only kept entries; for [A system, old audit, B audit] it
						// gives A 0, B 1, and the new member 2.
						isextendmanager.setSort(i++);
		                managerSet.add(isextendmanager);
					}
				}
				if(insert && !hasContainsNewMember) {
					
					InquirySurveytypeextend isextendmanager = new InquirySurveytypeextend();
					isextendmanager.setIdIfNew();
					isextendmanager.setManagerDesc(InquirySurveytypeextend.MANAGER_CHECK);
					isextendmanager.setManagerId(newMemberId);
					isextendmanager.setSurveytypeId(bean.getId());
					isextendmanager.setSort(i++);
	                managerSet.add(isextendmanager);
				}
				
				V3xOrgRole role = null;
				// The role must match exactly one of the group or unit auditor role. Otherwise
				// this id is skipped before its category is saved, and nothing has been queued for
				// it yet.
				if(account.isGroup()){
	                List<V3xOrgRole> roles = orgManager.getRoleByCode(OrgConstants.Role_NAME.GroupSurveyAuditor.name(), accountId);//集团
	                if(Strings.isEmpty(roles) || roles.size() > 1){
	                    logger.info("获取集团调查审核员失败！");
	                    continue;
	                }
	                role = roles.get(0);
	            }else{
	            	List<V3xOrgRole> roles = orgManager.getRoleByCode(OrgConstants.Role_NAME.UnitSurveyAuditor.name(), accountId);
	                if(Strings.isEmpty(roles) || roles.size() > 1){
	                	logger.info("获取单位调查审核员失败！");
	                    continue;
	                }
	                role = roles.get(0);
	            }
				
				// The account and role filter is used both to find the old member's grants to
				// delete and to check whether the new member already holds the role.
				EnumMap<RelationshipObjectiveName,Object> enummap = new EnumMap<RelationshipObjectiveName, Object>(RelationshipObjectiveName.class);
	            enummap.put(RelationshipObjectiveName.objective0Id, accountId);
	            enummap.put(RelationshipObjectiveName.objective1Id, role.getId());
	            relationsToDelete.addAll(orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, oldMemberId, accountId, enummap));
					
				// 新增一条关系type
				if (insert) {
					List<V3xOrgRelationship> existing = orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, newMemberId, accountId, enummap);
	                if (Strings.isEmpty(existing)) {
	                    V3xOrgRelationship rel = new V3xOrgRelationship();
	                    rel.setId(UUIDLong.longUUID());
	                    rel.setKey(OrgConstants.RelationshipType.Member_Role.name());
	                    rel.setSourceId(newMemberId);
	                    rel.setObjective0Id(accountId);
	                    rel.setObjective1Id(role.getId());
	                    rel.setObjective5Id("Member");
	                	rel.setOrgAccountId(accountId);
	                    relationsToAdd.add(rel);
	                }
				}
				// The transfer runs even when insert is false and is given the raw newMemberId.
				inquiryManager.updateInquiryType(bean,managerSet);
				inquiryManager.transfer2NewChecker(type_id, oldMemberId, newMemberId);
            } catch (Exception e) {
                logger.error("替换调查审核员角色异常，id=" + id, e);
            }
            
            // Flushed per id, so each category's relationship changes are applied before the next.
            // Both lists are cleared even after a failure, so a failed batch is not resent with
            // the next id.
            if (Strings.isNotEmpty(relationsToDelete)) {
                try {
                    orgManagerDirect.deleteOrgRelationships(relationsToDelete);
                } catch (Exception e) {
                    logger.error("", e);
                }
                relationsToDelete.clear();
            }
            if (Strings.isNotEmpty(relationsToAdd)) {
                try {
                    orgManagerDirect.addOrgRelationships(relationsToAdd);
                } catch (Exception e) {
                    logger.error("", e);
                }
                relationsToAdd.clear();
            }
        }
        // Runs once after every id, whether or not individual ids failed.
        saveLog(oldMemberId, newMemberId, authNames);
	}
}
