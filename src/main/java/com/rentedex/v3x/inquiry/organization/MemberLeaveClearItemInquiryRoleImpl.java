/*
 * Collects a departing member's survey-category system-manager duties and hands them to a
 * replacement. getItems asks the inquiry manager for categories where the member is listed as
 * MANAGER_SYSTEM, leaves out personal spaces, and turns each into a MemberLeaveDetail with a
 * cached account name. updateAuthority rebuilds each chosen category's manager set without the old
 * member and, when the new member is valid, with that member added as a system manager. It also
 * moves the Member_Role relationship for the group or unit survey admin role. Relationship deletes
 * and adds are flushed after each id, and one log entry is saved at the end.
 */
package com.rentedex.v3x.inquiry.organization;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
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
import com.rentedex.ctp.portal.util.Constants;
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

/***
 * 调查 系统管理员 处理类
 *
 */
public class MemberLeaveClearItemInquiryRoleImpl extends AbstractMemberLeaveClearItem {
	
	private static final Log logger = CtpLogFactory.getLog(MemberLeaveClearItemInquiryRoleImpl.class);
	/**
	 * Injected through the setters below and dereferenced without null checks, so all must be set
	 * before either public method is called.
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

	
	/* 
	 * 获取权限列表
	 */
	@Override
	public List<MemberLeaveDetail> getItems(long memberId)throws BusinessException {
		// Unlike the audit handler, failures here are not caught and propagate to the caller.
		List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
		List<InquirySurveytype> list = inquiryManager.getInquiryTypeListByUserId(String.valueOf(memberId), InquirySurveytypeextend.MANAGER_SYSTEM);
		addItems(result, list);
		return result;
	}
	/**
	 * 权限添加
	 */
	private void addItems(List<MemberLeaveDetail> result, List<InquirySurveytype> list) throws BusinessException {
		MemberLeaveDetail memberLeaveDetail=null;
		Map<Long, String> map = new HashMap<Long, String>();
		for(InquirySurveytype type : list) {
			//这里排除个人空间里面的系统管理员权限
			if(type.getSpaceType().intValue() == Constants.SpaceType.custom.ordinal()) {
				continue;
			}
			Long id = type.getAccountId();
			// The map caches names per account id, so repeated accounts are resolved once per
			// call.
			String accountName = getAcccountName(map, id);
			
			memberLeaveDetail=new MemberLeaveDetail();
			// The category id is kept as text; updateAuthority parses these strings back with
			// Long.valueOf.
			memberLeaveDetail.setId(type.getId().toString());
			memberLeaveDetail.setDealInterfaceClassName(this.getClass().getSimpleName());
			memberLeaveDetail.setType(ResourceUtil.getString("member.leave.culturalconstruction.title"));
			memberLeaveDetail.setAccountName(accountName);
			memberLeaveDetail.setAccountId(id);
			memberLeaveDetail.setContent(ResourceUtil.getString("member.leave.inqmanagerauth.title"));
			memberLeaveDetail.setTitle(type.getTypeName());
			// The role code is the same for every item this handler returns.
			memberLeaveDetail.setRoleCode("inquiryManager");
			memberLeaveDetail.setRoleType(type.getSpaceType());
			result.add(memberLeaveDetail);
		}
	}
	/**
	 * 根据id获取AcccountName
	 */
	private String getAcccountName(Map<Long, String> map, Long id) {
		// Resolution order is cache, then an org unit with this id (its owning account's name),
		// then a portal fixed space with this id (its account's name). A BusinessException leaves
		// the empty string.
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
		// Misses are stored too, so a failed id is not queried again during the same call.
		map.put(id,accountName);
		return accountName;
	}
	
	/**
	 * 权限顺序
	 */
	@Override
	public Integer getSortId() {
		// Fixed ordering value; the audit handler in this package returns 55.
		return 50;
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
		
		// Computed before any change, so the saved log lists the authorities as they were held.
		String authNames = getAuthNames(oldMemberId, authIds, new String[]{"title","content"});
		
		// insert needs a non-null id that resolves to a valid member; otherwise the old member is
		// only removed.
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
                // When the category's account cannot be found, the old member's account is used
                // for the role lookup and both relationships.
                if(account == null){
                	accountId = oldMember.getOrgAccountId();
                	account = orgManager.getAccountById(accountId);
                }
                
                SurveyTypeCompose surveycompose = inquiryManager.getSurveyTypeComposeBYID(type_id);
				
				InquirySurveytype type = (surveycompose == null ? null : surveycompose.getInquirySurveytype());
				Set<InquirySurveytypeextend> surveytypeextends = type.getInquirySurveytypeextends();
				
				// Rebuilt from new objects with fresh ids and renumbered sort values, then passed
				// to updateInquiryType as the category's full manager set.
				Set<InquirySurveytypeextend> managerSet = new HashSet<InquirySurveytypeextend>();
				 boolean hasContainsNewMember = false;
				int i = 0;
				if(CollectionUtils.isNotEmpty(surveytypeextends)) {
					for (InquirySurveytypeextend surveytypeextend : surveytypeextends) {
						Long managerId = surveytypeextend.getManagerId();
						InquirySurveytypeextend isextendmanager = new InquirySurveytypeextend();
						
						// The old member is dropped only from system-manager entries. Audit
						// entries are copied, and entries of any other kind are copied without a
						// managerDesc.
						if(surveytypeextend.getManagerDesc().intValue() == InquirySurveytypeextend.MANAGER_SYSTEM){	//系统管理员
							if(managerId.equals(oldMemberId)){
								continue;
							}
							 // Records that the new member is already a system manager, so a
							 // second entry is not appended below.
							 if (insert && managerId.equals(newMemberId)) {
									hasContainsNewMember = true;
			                    }
							isextendmanager.setManagerDesc(InquirySurveytypeextend.MANAGER_SYSTEM);
						}else if(surveytypeextend.getManagerDesc().intValue() == InquirySurveytypeextend.MANAGER_CHECK){//审核管理员
							isextendmanager.setManagerDesc(InquirySurveytypeextend.MANAGER_CHECK);
						}
						
						isextendmanager.setIdIfNew();
						isextendmanager.setManagerId(managerId);
						isextendmanager.setSurveytypeId(bean.getId());
						// Sort counts kept entries only; for [old system, A audit] A gets 0 and
						// the new member gets 1.
						isextendmanager.setSort(i++);
		                managerSet.add(isextendmanager);
					}
				}
				if(insert && !hasContainsNewMember) {
					
					InquirySurveytypeextend isextendmanager = new InquirySurveytypeextend();
					isextendmanager.setIdIfNew();
					isextendmanager.setManagerDesc(InquirySurveytypeextend.MANAGER_SYSTEM);
					isextendmanager.setManagerId(newMemberId);
					isextendmanager.setSurveytypeId(bean.getId());
					isextendmanager.setSort(i++);
	                managerSet.add(isextendmanager);
				}
				
				V3xOrgRole role = null;
				// Exactly one group or unit survey admin role must match. Otherwise the id is
				// skipped before its category is saved and before anything is queued for it.
				if(account.isGroup()){
	                List<V3xOrgRole> roles = orgManager.getRoleByCode(OrgConstants.Role_NAME.GroupSurveyAdmin.name(), accountId);//集团
	                if(Strings.isEmpty(roles) || roles.size() > 1){
	                    logger.info("获取集团调查管理员失败！");
	                    continue;
	                }
	                role = roles.get(0);
	            }else{
	            	List<V3xOrgRole> roles = orgManager.getRoleByCode(OrgConstants.Role_NAME.UnitSurveyAdmin.name(), accountId);
	                if(Strings.isEmpty(roles) || roles.size() > 1){
	                	logger.info("获取单位调查管理员失败！");
	                    continue;
	                }
	                role = roles.get(0);
	            }
				
				// The account and role filter is shared by the old member's delete query and the
				// new member's check for an existing grant.
				EnumMap<RelationshipObjectiveName,Object> enummap = new EnumMap<RelationshipObjectiveName, Object>(RelationshipObjectiveName.class);
	            enummap.put(RelationshipObjectiveName.objective0Id, accountId);
	            enummap.put(RelationshipObjectiveName.objective1Id, role.getId());
	            relationsToDelete.addAll(orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, oldMemberId, accountId, enummap));
					
				// 新增一条关系type
				if (insert) {
					List<V3xOrgRelationship> existing = orgManager.getV3xOrgRelationship(RelationshipType.Member_Role, newMemberId, accountId, enummap);
	                // A new grant is created only when the new member lacks one, which keeps the
	                // role from being assigned twice.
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
				// No checker transfer runs here; only the manager set is saved.
				inquiryManager.updateInquiryType(bean,managerSet);
            } catch (Exception e) {
                logger.error("替换调查管理员角色异常，id=" + id, e);
            }
            
            // Flushed per id; both lists are cleared even if the call fails, so a failed batch is
            // not retried with the next id.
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
        // Saved once after the loop, including when some ids failed.
        saveLog(oldMemberId, newMemberId, authNames);
	}
}
