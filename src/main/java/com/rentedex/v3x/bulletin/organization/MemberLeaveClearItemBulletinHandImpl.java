/*
 * Lists a departing member's bulletin-type rights and hands them over as part of member-leave
 * processing. getItems asks the bulletin type manager for every type the member audits, then every
 * type they may write to, across six space types, and turns each type into a MemberLeaveDetail
 * whose id is "audit_<typeId>" or "write_<typeId>". updateAuthority takes such ids back. It moves
 * the audit user or the writer entry from the old member to the new one, or only strips the old
 * member, and queues role relationship changes to apply after the loop. A log entry through the
 * inherited saveLog finishes the action.
 */
package com.rentedex.v3x.bulletin.organization;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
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
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.UniqueList;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.domain.BulTypeManagers;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统管理员--离职处理-公告管理处理
 *
 */
public class MemberLeaveClearItemBulletinHandImpl extends AbstractMemberLeaveClearItem {
    private static final transient Log logger = LogFactory.getLog(MemberLeaveClearItemBulletinHandImpl.class);
    private BulTypeManager bulTypeManager;
    private OrgManager orgManager;
    private PortalApi portalApi;
    /**
     * Used only for the batched relationship deletes and adds at the end of updateAuthority.
     */
    private OrgManagerDirect orgManagerDirect;
    private BulDataManager bulDataManager;
    private UserMessageManager userMessageManager;
    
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
    
	public void setBulDataManager(BulDataManager bulDataManager) {
        this.bulDataManager = bulDataManager;
    }
    
	public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    @Override
    public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
        // Audit items go in before writer items, so a type the member both audits and writes to
        // appears twice, once under each prefix.
        List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();

        // 审核权限
        getAuditItems(result, memberId);
        // 发起权限
        getWriterItems(result, memberId);
        return result;
    }
    
    /**
     * Appends to the given list and returns that same list; the six queries differ only in space
     * type and pass null as the last argument. Every detail gets the audit title as content, and
     * addDetails uses that text to pick the "audit_" prefix and the bulAudit role code.
     */
    public List<MemberLeaveDetail> getAuditItems(List<MemberLeaveDetail> result,long memberId) throws BusinessException {
    	
    	List<BulType> groupTypes = this.bulTypeManager.getAuditTypeByMember(memberId, Constants.SpaceType.group,null);
    	List<BulType> publicCustomGroupTypes = this.bulTypeManager.getAuditTypeByMember(memberId, Constants.SpaceType.public_custom_group,null);
    	List<BulType> corporationTypes = this.bulTypeManager.getAuditTypeByMember(memberId, Constants.SpaceType.corporation,null);
    	List<BulType> publicCustomTypes = this.bulTypeManager.getAuditTypeByMember(memberId, Constants.SpaceType.public_custom,null);
    	List<BulType> customTypes = this.bulTypeManager.getAuditTypeByMember(memberId, Constants.SpaceType.custom,null);
    	List<BulType> departmentTypes = this.bulTypeManager.getAuditTypeByMember(memberId, Constants.SpaceType.department,null);
    	
        addDetails(result, groupTypes, ResourceUtil.getString("member.leave.bullauditauth.title"));
        addDetails(result, publicCustomGroupTypes, ResourceUtil.getString("member.leave.bullauditauth.title"));
        addDetails(result, corporationTypes, ResourceUtil.getString("member.leave.bullauditauth.title"));
        addDetails(result, publicCustomTypes, ResourceUtil.getString("member.leave.bullauditauth.title"));
        addDetails(result, customTypes, ResourceUtil.getString("member.leave.bullauditauth.title"));
        addDetails(result, departmentTypes, ResourceUtil.getString("member.leave.bullauditauth.title"));
        
    	return result;
    }

    /**
     * Mirrors getAuditItems with writer queries; the write title as content makes addDetails emit
     * "write_" ids and the bulWriter role code.
     */
    public List<MemberLeaveDetail> getWriterItems(List<MemberLeaveDetail> result, long memberId) throws BusinessException {
    	
    	List<BulType> groupTypes = this.bulTypeManager.getWriterTypeByMember(memberId, Constants.SpaceType.group,null);
    	List<BulType> publicCustomGroupTypes = this.bulTypeManager.getWriterTypeByMember(memberId, Constants.SpaceType.public_custom_group,null);
    	List<BulType> corporationTypes = this.bulTypeManager.getWriterTypeByMember(memberId, Constants.SpaceType.corporation,null);
    	List<BulType> publicCustomTypes = this.bulTypeManager.getWriterTypeByMember(memberId, Constants.SpaceType.public_custom,null);
    	List<BulType> customTypes = this.bulTypeManager.getWriterTypeByMember(memberId, Constants.SpaceType.custom,null);
    	List<BulType> departmentTypes = this.bulTypeManager.getWriterTypeByMember(memberId, Constants.SpaceType.department,null);
    	
        addDetails(result, groupTypes, ResourceUtil.getString("member.leave.bullwriteauth.title"));
        addDetails(result, publicCustomGroupTypes, ResourceUtil.getString("member.leave.bullwriteauth.title"));
        addDetails(result, corporationTypes, ResourceUtil.getString("member.leave.bullwriteauth.title"));
        addDetails(result, publicCustomTypes, ResourceUtil.getString("member.leave.bullwriteauth.title"));
        addDetails(result, customTypes, ResourceUtil.getString("member.leave.bullwriteauth.title"));
        addDetails(result, departmentTypes, ResourceUtil.getString("member.leave.bullwriteauth.title"));
        
    	return result;
    }

    /**
     * Builds one detail per bulletin type. The account-name cache is a fresh map on each call, so
     * names are reused only within one space-type list, not across the twelve calls that getItems
     * makes.
     */
    private void addDetails(List<MemberLeaveDetail> result, List<BulType> list, String content) throws BusinessException {
        MemberLeaveDetail memberLeaveDetail = null;
        Map<Long, String> map = new HashMap<Long, String>();
        for (BulType type : list) {
            Long id = type.getAccountId();
            String accountName = getAcccountName(map, id);
            memberLeaveDetail = new MemberLeaveDetail();

            memberLeaveDetail.setDealInterfaceClassName(this.getClass().getSimpleName());
            memberLeaveDetail.setType(ResourceUtil.getString("member.leave.culturalconstruction.title"));
            memberLeaveDetail.setAccountName(accountName);
            memberLeaveDetail.setAccountId(id);
            memberLeaveDetail.setContent(content);
            memberLeaveDetail.setTitle(type.getTypeName());
            //标识写
            if(ResourceUtil.getString("member.leave.bullwriteauth.title").equals(content)) {
                memberLeaveDetail.setRoleCode("bulWriter");
                memberLeaveDetail.setId("write_" + type.getId().toString());
            }
            //标识审
            else if(ResourceUtil.getString("member.leave.bullauditauth.title").equals(content)) {
                memberLeaveDetail.setId("audit_" + type.getId().toString());
                memberLeaveDetail.setRoleCode("bulAudit");
            }

            result.add(memberLeaveDetail);
        }
    }

    /**
     * Resolves a name for an id that may be an organization unit or a portal space. A unit
     * resolves through its owning account. If no unit matches, the id is tried as a space whose
     * fixed account supplies the name. A BusinessException is swallowed and the empty string is
     * kept. Whatever is found, empty included, is cached, so an id that failed is not looked up
     * again with the same map.
     */
    private String getAcccountName(Map<Long, String> map, Long id) {
        String accountName = "";
        try {
            if (map.containsKey(id)) {
                accountName = map.get(id);
            }
            else {
                V3xOrgUnit orgUnit = orgManager.getEntityById(V3xOrgUnit.class, id);
                if (null != orgUnit) {
                    accountName = orgManager.getAccountById(orgUnit.getOrgAccountId()).getName();
                }
                else {
                    // No unit has this id, so the same value is tried as a portal space id.
                    Long spaceId = id.longValue();
                    PortalSpaceFix spaceFix = portalApi.getSpaceFix(spaceId);
                    if (null != spaceFix) {
                        Long spaceAccountId = spaceFix.getAccountId();
                        V3xOrgAccount spaceAccount = orgManager.getAccountById(spaceAccountId);
                        if (null != spaceAccount) {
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
        return 25;
    }

    @Override
    public MemberLeaveClearItemInterface.Category getCategory() {
        return MemberLeaveClearItemInterface.Category.Manager;
    }

    @Override
    public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
		// The current user is read once here and named as sender of the writer-grant messages
		// below.
		User user = AppContext.getCurrentUser();
    	V3xOrgMember oldMember = orgManager.getMemberById(oldMemberId);
       // Without the old member, nothing is changed and no log entry is written.
       if (oldMember == null) {
           return;
       }
       // The log text is built before the loop modifies any type.
       String authNames = getAuthNames(oldMemberId, authIds, new String[]{"title", "content"});
       //替换
       boolean insert = false;
       V3xOrgMember newMember = null;
       // insert becomes true only when a new member id is given and that member exists and is
       // valid. Otherwise the old member's rights are removed with no replacement: the audit user
       // becomes -1 and the writer entry is dropped.
       if (newMemberId != null) {
    	   newMember = orgManager.getMemberById(newMemberId);
           if (newMember != null && newMember.isValid()) {
               insert = true;
           }
       }
      
       //批量需要删除的关系
       UniqueList relationsToDelete = new UniqueList();
       // Relationship changes are gathered across all selected types and written in one batch
       // after the loop, not per type.
       UniqueList relationsToAdd = new UniqueList();

       //遍历授权信息
       for (String id : authIds) {
           // Each id has the form built by addDetails, so "audit_42" splits into type "audit" and
           // bulletin type 42. Any other prefix matches neither branch below, and that type is
           // loaded but not saved.
           String[] item = id.split("_");
           String type = item[0];         
           Long bulTypeId = Long.valueOf(item[1]);
           try {
        	   BulType bean = bulTypeManager.getById(bulTypeId);
        	   Long accountId = bean.getAccountId();
        	   
        	   //类型所属单位不存在时，取原人员所在单位
        	   V3xOrgAccount account = orgManager.getAccountById(accountId);
        	   // When the type's account no longer exists, the old member's own account is used
        	   // for both the role lookup and the relationship keys.
        	   if(account == null){
        		   accountId = oldMember.getOrgAccountId();
        		   account = orgManager.getAccountById(accountId);
        	   }
        	   
	            //审核权限
	            if ("audit".equals(type)) {
	            	// -1L is stored as the audit user when there is no valid successor.
	            	if (insert) {
	            		bean.setAuditUser(newMemberId);
	            	}else {
	            		bean.setAuditUser(-1L);
	            	}
	            	bean.setUpdateDate(new Date());
	            	bean.setUpdateUser(AppContext.getCurrentUser().getId());
	            	
	            	V3xOrgRole role = null;
	            	// Group accounts use the group bulletin auditor role and other accounts the
	            	// unit one. Finding zero roles or more than one skips this type through
	            	// continue before save, so its audit-user change is never persisted.
	            	if (account.isGroup()) {
	            		List<V3xOrgRole> roles = orgManager.getRoleByCode(OrgConstants.Role_NAME.GroupBulletinAuditor.name(), accountId);
	            		if (Strings.isEmpty(roles) || roles.size() > 1) {
	            			logger.info("获取集团新闻审核员失败！");
	                        continue;
	            		}
	            		role = roles.get(0);
	            	}else {
	            		List<V3xOrgRole> roles = orgManager.getRoleByCode(OrgConstants.Role_NAME.UnitBulletinAuditor.name(), accountId);
	            		if (Strings.isEmpty(roles) || roles.size() > 1) {
	            			logger.info("获取单位新闻审核员失败！");
	                        continue;
	            		}
	            		role = roles.get(0);
	            	}
	            	
	                // The map narrows relationship lookups to this account (objective0) and this
	                // role (objective1).
	                EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
	                enummap.put(OrgConstants.RelationshipObjectiveName.objective0Id, accountId);
	                enummap.put(OrgConstants.RelationshipObjectiveName.objective1Id, role.getId());
	            	//记录人员-角色关系
	                relationsToDelete.addAll(orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, oldMemberId, accountId, enummap));
					// A new relation is queued only if the new member does not already hold this
					// role in this account, so no duplicate relation is added.
					if (insert) {
						List<V3xOrgRelationship> existingRelations = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, newMemberId, accountId, enummap);
						if (Strings.isEmpty(existingRelations)) {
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
	            	bulTypeManager.save(bean);
	            	// Pending bulletins are moved only when the type requires audit and a
	            	// successor exists; the auditor passed on is the id just stored on the bean.
	            	if (bean.isAuditFlag() && insert) {
	            		bulDataManager.transferWait4AuditBulDatas2NewAuditor(bean.getId(), oldMemberId, bean.getAuditUser());
	            	}
	                	
	            } else if ("write".equals(type)) {
	            	
	            	// authIssue is rebuilt as a comma-separated list of "kind|id" entries from the
	            	// current writers minus the old member. For example, writers Member|5 and
	            	// Department|7 with old member 5 give "Department|7".
	            	String authIssue = "";
                 	List<BulTypeManagers> oldWriter = bulTypeManager.findTypeWriters(bean);
                 	boolean hasContainsNewMember = false;
                 	if(CollectionUtils.isNotEmpty(oldWriter)) {
                 		for(BulTypeManagers ntm : oldWriter) {
                 			if(ntm.getManagerId().equals(oldMemberId)) {
                 			    continue;
                 			}
                 			String element = ntm.getExt2() + "|" + ntm.getManagerId();
                 			if(Strings.isBlank(authIssue)) {
                 				authIssue = element;
                			}else {
                				authIssue = authIssue + "," + element;
                			}

							// Each remaining entry is expanded into members to see whether the new
							// member already writes through it, for instance through a department.
							// If so, no extra entry or message is added.
							if (insert) {
								Set<V3xOrgMember> membersOld = orgManager.getMembersByTypeAndIds(element);
								if (CollectionUtils.isNotEmpty(membersOld)) {
									for (V3xOrgMember member : membersOld) {
										if (member.getId().equals(newMemberId)) {
											hasContainsNewMember = true;
											break;
										}
									}
								}
							}
                 		}
                 	}
                 	
                 	// Otherwise the new member is appended as a direct Member entry and gets a
                 	// system message naming the type and the current user.
                 	if(insert && !hasContainsNewMember){                      	                        	
                        if(Strings.isBlank(authIssue)) {
                		   authIssue = "Member|" + newMemberId;
                	   }else {
                		   authIssue = authIssue + ",Member|" + newMemberId;
                	   }
                        
                        List<Long> auth = new ArrayList<Long>();
                        auth.add(newMemberId);
	            		
	            		userMessageManager.sendSystemMessage( MessageContent.get("news.accredit", bean.getTypeName(), user.getName()), ApplicationCategoryEnum.news, user.getId(), 
	                       MessageReceiver.getReceivers(bean.getId(), auth, "",
	                      new Object[] { bulTypeId, bulTypeId }));
                 	}
                	
                	// The rebuilt string is parsed back into a selection array and saved for the
                	// type. The old member was left out of authIssue, so they are not in what is
                	// saved, even when insert is false.
                	String[][] authInfoArray = Strings.getSelectPeopleElements(authIssue);
                	bulTypeManager.saveWriteByType(bulTypeId, authInfoArray);
	            }
           	} catch (BusinessException e) {
	            // A failure on one type is logged, and the loop moves on to the next id.
	            logger.error("替换新闻审核员角色、发起者权限异常，newsTypeId=" + id, e);
	        }
        } 
       
        // Deletes run before adds, and each batch catches any exception so that the log entry
        // below is still written.
        if (Strings.isNotEmpty(relationsToDelete)) {
       	 	try {
       	 		orgManagerDirect.deleteOrgRelationships(relationsToDelete);
       	 	} catch (Exception e) {
       	 		logger.error("", e);
       	 	}
        }
        
        if (Strings.isNotEmpty(relationsToAdd)) {
       	 	try {
       	 		orgManagerDirect.addOrgRelationships(relationsToAdd);
       	 	} catch (Exception e) {
       	 		logger.error("", e);
       	 	}
        }
        
        saveLog(oldMemberId, newMemberId, authNames);
    }
}
