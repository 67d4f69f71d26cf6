/*
 * Handles the news part of an employee-leave handover: it lists the news types where a departing
 * member is auditor or writer, and hands those rights to a successor or removes them. getItems
 * builds detail rows whose ids encode the right as "audit_<typeId>" or "write_<typeId>".
 * updateAuthority later receives those ids and splits them. For an audit id it replaces the type's
 * audit user and the member-role relationships; for a write id it rebuilds the type's writer list.
 * Relationship deletes and inserts are collected across all ids and applied together after the
 * loop, then a log entry is saved.
 */
package com.rentedex.v3x.news.organization;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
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
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.UniqueList;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.domain.NewsTypeManagers;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class MemberLeaveClearItemNewsHandImpl extends AbstractMemberLeaveClearItem {

	private static final Log logger = CtpLogFactory.getLog(MemberLeaveClearItemNewsHandImpl.class);
	
	private NewsTypeManager newsTypeManager;
	private OrgManager orgManager;
	private PortalApi portalApi;
	private OrgManagerDirect orgManagerDirect;	
	private NewsDataManager newsDataManager;
	private UserMessageManager  userMessageManager;
	
	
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

	public void setNewsDataManager(NewsDataManager newsDataManager) {
		this.newsDataManager = newsDataManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	@Override
	public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
		// Audit items are added before write items, so audit rows come first in the result.
		List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
		getAuditItems(result, memberId);
		getWriteItems(result, memberId);		
		return result;
	}
	
	/**
	 * 获取审核员权限
	 * @param result
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private List<MemberLeaveDetail> getAuditItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
		List<NewsType> list = newsTypeManager.getAuditTypeByMember(memberId, null, null);		
		this.addItems(result, list, ResourceUtil.getString("member.leave.newsauditauth.title"));
		return result;
	}
	
	/**
	 * 获取发布员权限
	 * @param result
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private List<MemberLeaveDetail> getWriteItems(List<MemberLeaveDetail> result,long memberId) throws BusinessException {
		List<NewsType> list = newsTypeManager.getWriterTypeByMember(memberId, null, null);
		this.addItems(result, list, ResourceUtil.getString("member.leave.newswriteauth.title"));
		return result;
	}
	
	/**
	 * 组装离职移交内容明细
	 * @param result
	 * @param list
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private void addItems(List<MemberLeaveDetail> result, List<NewsType> list,String content) throws BusinessException{
		MemberLeaveDetail memberLeaveDetail = null;
		// Caches account names by account id for one call, so several types in the same account
		// need one lookup.
		Map<Long,String> map = new HashMap<Long, String>();
		for (NewsType type : list) {
			Long id = type.getAccountId();
			String accountName = getAcccountName(map,id);
			memberLeaveDetail = new MemberLeaveDetail();
			memberLeaveDetail.setDealInterfaceClassName(this.getClass().getSimpleName());
			memberLeaveDetail.setType(ResourceUtil.getString("member.leave.culturalconstruction.title"));
			memberLeaveDetail.setAccountName(accountName);
			memberLeaveDetail.setAccountId(id);
			memberLeaveDetail.setContent(content);
			memberLeaveDetail.setTitle(type.getTypeName());
			memberLeaveDetail.setRoleType(type.getSpaceType());
			// The content label decides the id prefix and role code; content that matches neither
			// label leaves both unset.
			if(ResourceUtil.getString("member.leave.newswriteauth.title").equals(content)){
				memberLeaveDetail.setId("write_"+type.getId().toString());
				memberLeaveDetail.setRoleCode("newsWriter"); //发布员
			}else if(ResourceUtil.getString("member.leave.newsauditauth.title").equals(content)){
				memberLeaveDetail.setId("audit_"+type.getId().toString());
				memberLeaveDetail.setRoleCode("newsAudit");//审核员
			}
			result.add(memberLeaveDetail);			
		}
	}
	
	/**
	 * 根据部门集团id获取单位名称
	 * @param map
	 * @param id
	 * @return
	 */
	private String getAcccountName(Map<Long,String> map,Long id){
		// Returns an empty string when nothing resolves; a BusinessException is swallowed, and
		// that empty name is still cached.
		String accountName = "";
		try {
			if(map.containsKey(id)){
				accountName = map.get(id);
			}else{
				// The id is first treated as an org unit, whose owning account supplies the name.
				V3xOrgUnit orgUnit = (V3xOrgUnit)orgManager.getEntityById(V3xOrgUnit.class, id);
				if(null != orgUnit){
					accountName = orgManager.getAccountById(orgUnit.getOrgAccountId()).getName();
				}else{//如果是单位空间，则从单位空间获取所在单位，集团空间直接显示为空
					// If no unit matches, the id is tried as a portal space id and the space's
					// account is used; when that also fails, the name stays empty.
					Long spaceId = id.longValue();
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
		return 35;
	}

	@Override
	public MemberLeaveClearItemInterface.Category getCategory() {
		return MemberLeaveClearItemInterface.Category.Manager;
	}

	@Override
	public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
	    // The current user is the sender of the authorization message in the write branch.
	    User user = AppContext.getCurrentUser();
		V3xOrgMember newMember;
		V3xOrgMember oldMember = orgManager.getMemberById(oldMemberId);
		// An unknown old member ends the call with no change and no log.
		if(oldMember == null){
			return;
		}
		// Names are read before any change so the final log describes what was handed over.
		String authNames = getAuthNames(oldMemberId,authIds,new String[]{"title","content"});
		// insert is true only for an existing, valid new member; otherwise rights are removed
		// instead of transferred.
		boolean insert = false;
        newMember = null;
        if(newMemberId != null){
            newMember = orgManager.getMemberById(newMemberId);
            if(newMember != null && newMember.isValid()){
                insert = true;
            }
        }
		
		//需要删除的旧的关联的审核员权限关联表
        UniqueList list = new UniqueList();
        //保存新的关联的审核员权限关联表
        UniqueList list1 = new UniqueList();
		// Relationships to delete (list) and to add (list1) are only collected here and written
		// after the loop.
		for(String id : authIds){
			// For example, "audit_123" gives type "audit" and id 123; an id without "_" or with a
			// non-numeric part throws an exception that the BusinessException handler below does
			// not catch.
			String[] item = id.split("_");
			String type = item[0];
			Long newsTypeId = Long.valueOf(item[1]);
			
			try{
				NewsType bean = newsTypeManager.getById(newsTypeId);
				Long accountId = bean.getAccountId();
				// If the type's account cannot be found, the old member's account is used for the
				// role lookup and the relationships.
				V3xOrgAccount account = orgManager.getAccountById(accountId);
				if(account==null){
					accountId=oldMember.getOrgAccountId();
					account = orgManager.getAccountById(accountId);
				}
				//审核员
				if("audit".equals(type)){
					if(insert){
						bean.setAuditUser(newMemberId);
					} else {
						// With no valid successor the audit user is set to -1.
						bean.setAuditUser(-1L);
					}
					bean.setUpdateDate(new Date());
					bean.setUpdateUser(AppContext.getCurrentUser().getId());
					
					V3xOrgRole role = null;
					// A group account uses the group auditor role, and any other account uses the
					// unit role. If the lookup does not return exactly one role, the type is
					// skipped before save, so its audit user change is not persisted.
					if(account.isGroup()){
						List<V3xOrgRole> list2 = orgManager.getRoleByCode(OrgConstants.Role_NAME.GroupNewsAuditor.name(), accountId);
						if(!Strings.isEmpty(list2) && 1 == list2.size()){
							role = (V3xOrgRole)list2.get(0);
						}else{
							logger.info("获取集团新闻审核员失败！");
							continue;
						}
					} else { 
						List<V3xOrgRole> list2 = orgManager.getRoleByCode(OrgConstants.Role_NAME.UnitNewsAuditor.name(), accountId);
						if(!Strings.isEmpty(list2) && 1 == list2.size()){
							role = (V3xOrgRole)list2.get(0);
						}else{
							logger.info("获取单位新闻审核员失败！");
							continue;
						}
					}
					
	                // The relationship query matches the account as objective0 and the role as
	                // objective1.
	                EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap2= new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
	                enummap2.put(OrgConstants.RelationshipObjectiveName.objective0Id, accountId);
	                enummap2.put(OrgConstants.RelationshipObjectiveName.objective1Id, role.getId());
	                // The old member's matching role relationships are queued for deletion whether
	                // or not there is a successor.
	                list.addAll(orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, oldMemberId, accountId, enummap2));
	                
					if(insert){
						List<V3xOrgRelationship> list2 = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, newMemberId, accountId, enummap2);
						// A new relationship is created only if the successor does not already
						// hold this role in the account.
						if(Strings.isEmpty(list2)) {
							V3xOrgRelationship rel = new V3xOrgRelationship();
							rel.setId(UUIDLong.longUUID());
							rel.setKey(OrgConstants.RelationshipType.Member_Role.name());
							rel.setSourceId(newMemberId);
							rel.setObjective0Id(accountId);
							rel.setObjective1Id(role.getId());
							rel.setObjective5Id("Member");
							rel.setOrgAccountId(accountId);
							list1.add(rel);
						}
					}
					
					newsTypeManager.save(bean, false);

	                //板块审核员有待审核信息，转交
	                if(bean.isAuditFlag() && insert) {
	                	newsDataManager.transferWait4AuditBulDatas2NewAuditor(bean.getId(), oldMemberId, bean.getAuditUser());
	                }
	                
				}else if("write".equals(type)){
					
					String authIssue = "";
					// The writer list is rebuilt from the current writers minus the old member.
					List<NewsTypeManagers> oldWriter = newsTypeManager.findTypeWriters(bean);
					boolean hasContainsNewMember = false;
					if(CollectionUtils.isNotEmpty(oldWriter)){
						for(NewsTypeManagers ntm : oldWriter){
							if(ntm.getManagerId().equals(oldMemberId)){
								continue;
							}
							// Each element is "ext2|managerId", for example "Member|42", and
							// elements are joined with commas.
							String element = ntm.getExt2() + "|" + ntm.getManagerId();
							if(Strings.isBlank(authIssue)) {
		                        authIssue = element;
		                    }
		                    else{
		                        authIssue += ("," + element) ;
		                    }
							if(insert){
								//判断一下发布员范围内是否包含新的发布员，如果不包含，要给新发布员发送授权消息
								Set<V3xOrgMember> membersOld = orgManager.getMembersByTypeAndIds(element);
								if(CollectionUtils.isNotEmpty(membersOld)){
									for(V3xOrgMember member : membersOld){
										if(member.getId().equals(newMemberId)){
											hasContainsNewMember = true;
											break;
										}
									}
								}
								
							}
						}
					}
						
					// The successor is appended as a Member entry and notified only when no
					// remaining entry already covers them.
					if(insert && !hasContainsNewMember){
						if(Strings.isBlank(authIssue)) {
	                        authIssue = "Member" + "|" + newMemberId;
	                    }
	                    else{
	                        authIssue += ("," + "Member" + "|" + newMemberId) ;
	                    }
							List<Long> auth = new ArrayList<Long>();
	                        auth.add(newMemberId);
	                     
	                        userMessageManager.sendSystemMessage(MessageContent.get("news.accredit", bean.getTypeName(), user.getName()), 
	                                ApplicationCategoryEnum.news, user.getId(), 
	                                MessageReceiver.getReceivers(bean.getId(), auth, "", new Object[] { newsTypeId, newsTypeId }));
					}
					// The comma list is parsed back into pairs for saveWriteByType. If the old
					// member was the only writer and there is no successor, the string is empty.
					String[][] authInfoArray = Strings.getSelectPeopleElements(authIssue);
					
					newsTypeManager.saveWriteByType(newsTypeId,authInfoArray);

				}
			}catch (BusinessException e) {
				// A failure on one id is logged and skipped, and the remaining ids are still
				// processed.
				logger.error("替换新闻审核员角色、发起者权限异常，newsTypeId=" + id, e);
				continue;
			}

		}

        // Failures in the bulk relationship updates are logged and not rethrown, so the log entry
        // below is still written.
        if(Strings.isNotEmpty(list)) {
        	try {
        		orgManagerDirect.deleteOrgRelationships(list);
        	}catch (Exception e) {
        		logger.error("", e);
        	}
        }
        if(Strings.isNotEmpty(list1)) {
            try {
                orgManagerDirect.addOrgRelationships(list1);
            }catch (Exception e) {
     			logger.error("", e);
            }
        }
        saveLog(oldMemberId,newMemberId,authNames);
	}

}
