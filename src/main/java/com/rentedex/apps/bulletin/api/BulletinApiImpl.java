/*
 * Exposes the bulletin module to other code through converted business objects, built on the
 * injected type, data, organization, message and attachment managers. Most read methods fetch
 * BulType entities from the type manager and turn each into a BulTypeBO with BulletinUtils.
 * issueBulletinData builds and saves a BulData, copies attachments onto it, fires a
 * BulletinAddEvent and then messages the members in its publish scope. The two search methods
 * build HQL with named parameters and run it through DBAgent.find, which pages with the caller's
 * FlipInfo. Every manager must be injected through its setter before a method that uses it is
 * called.
 */
package com.rentedex.apps.bulletin.api;

import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.apps.bulletin.bo.BulTypeBO;
import com.rentedex.apps.bulletin.event.BulletinAddEvent;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.bulletin.util.BulletinUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BulletinApiImpl extends AbstractBulletinApi implements BulletinApi {
	/**
	 * Collaborators filled in by the setters below; a call that reaches one still left null fails
	 * with a NullPointerException.
	 */
	private BulTypeManager bulTypeManager;
	private BulDataManager bulDataManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
	private AttachmentManager attachmentManager;

	public void setBulTypeManager(BulTypeManager bulTypeManager) {
		this.bulTypeManager = bulTypeManager;
	}

	public void setBulDataManager(BulDataManager bulDataManager) {
		this.bulDataManager = bulDataManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}	
	
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	
	@Override
	public BulTypeBO getBulletinType(Long id) throws BusinessException {
		BulType bulType = this.bulTypeManager.getById(id);
		return BulletinUtils.bulTypePOToBO(bulType);
	}

	@Override
	public List<BulTypeBO> findAllBulletinTypes() throws BusinessException {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		Collection<BulType> bulTypes = this.bulTypeManager.getAllBulletinTypes();
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}

	@Override
	public List<BulTypeBO> findAllCustomBulletinTypes() throws BusinessException {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		List<BulType> bulTypes = this.bulTypeManager.getAllCustomTypes();
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}

	@Override
	public List<BulTypeBO> findGroupBulletinTypes() throws BusinessException {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		List<BulType> bulTypes = bulTypeManager.groupFindAll();
		// Sorts the list from groupFindAll in place by BulType's natural ordering before
		// conversion, so the BOs come out in that order.
		Collections.sort(bulTypes);
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}

	@Override
	public List<BulTypeBO> findAccountBulletinTypes(Long accountId)
			throws BusinessException {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		List<BulType> bulTypes = bulTypeManager.findAccountBulletinTypes(accountId);
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}

	@Override
	public List<BulTypeBO> findCustomTypesByAccountId(Long accountId, Integer spaceType)
			throws BusinessException {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		List<BulType> bulTypes = bulTypeManager.customAccBoardAllBySpaceId(accountId, spaceType);
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}

	@Override
	public List<BulTypeBO> findAllBulletinTypesCanIssue(Long memberId) throws BusinessException {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		// The three "CanIssue" lookups differ only in the arguments passed here: this one gives no
		// space type and no account, the group variant gives SpaceType.group, and the account
		// variant gives the account id.
		List<BulType> bulTypes = bulTypeManager.getTypesCanNew(memberId, null, null);
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}

	@Override
	public List<BulTypeBO> findGroupBulletinTypesCanIssue(Long memberId) throws BusinessException {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		List<BulType> bulTypes = bulTypeManager.getTypesCanNew(memberId, Constants.SpaceType.group, null);
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}

	@Override
	public List<BulTypeBO> findAccountBulletinTypesCanIssue(Long memberId, Long accountId) throws BusinessException {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		List<BulType> bulTypes = bulTypeManager.getTypesCanNew(memberId, null, accountId);
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}

	
	
	@Override
	public boolean isBulTypeManager(Long typeId, Long memberId) throws BusinessException {
		return bulTypeManager.isManagerOfType(typeId, memberId);
	}

	@Override
	public Long issueBulletinData(BulletinDataParam bulletinDataParam) throws BusinessException {
		// Six fields are required and are checked before any lookup or write. Data format, print
		// flag, object id and department id may be null.
		if (bulletinDataParam.getTitle() == null
                || bulletinDataParam.getTypeId() == null
                || bulletinDataParam.getPublishScope() == null
                || bulletinDataParam.getContent() == null
                || bulletinDataParam.getCategroy() == null
                || bulletinDataParam.getMemberId() == null) {
        	throw new BusinessException("参数不能为空！");
        }
        V3xOrgMember member = orgManager.getMemberById(bulletinDataParam.getMemberId());
        BulType type = bulTypeManager.getById(bulletinDataParam.getTypeId());
        BulData bean = new BulData();
        // The id is assigned now, before the save, because the attachment copy and the message
        // link below both use it.
        bean.setIdIfNew();
        bean.setTitle(bulletinDataParam.getTitle());
        // The submitter is recorded as creator, auditor and publisher, with create, publish and
        // audit times each taken from its own clock read.
        bean.setCreateDate(new Timestamp(System.currentTimeMillis()));
        bean.setPublishDate(new Timestamp(System.currentTimeMillis()));
        bean.setCreateUser(bulletinDataParam.getMemberId());//创建人标示ID，即创建人ID
        bean.setAuditDate(new Timestamp(System.currentTimeMillis()));
        bean.setAuditUserId(bulletinDataParam.getMemberId());
        bean.setDataFormat(bulletinDataParam.getDataFormat());
        bean.setReadCount(0);
        bean.setTypeId(bulletinDataParam.getTypeId());
        bean.setType(type);
        bean.setTopOrder(Byte.valueOf("0"));
        bean.setPublishUserId(bulletinDataParam.getMemberId());
        bean.setSpaceType(type.getSpaceType());
        bean.setAccountId(type.getAccountId());
        bean.setDeletedFlag(false);
        //保存是否需要打印
        bean.setExt2(bulletinDataParam.getPrintFlag());
        // Stores the category enum's constant name; the null check above makes getCategroy safe to
        // dereference here.
        bean.setExt4(bulletinDataParam.getCategroy().name());
        bean.setContent(bulletinDataParam.getContent());
        
        Long beanId = bean.getId();
		//复制附件
		boolean hasAttFlag = attachmentManager.hasAttachments(bulletinDataParam.getObjectId(), bulletinDataParam.getObjectId());
		if(hasAttFlag){
			attachmentManager.copy(
					bulletinDataParam.getObjectId(), bulletinDataParam.getObjectId(), // 原始对象
					beanId, beanId, // 复制后的对象
					ApplicationCategoryEnum.bulletin.key());
			bean.setAttachmentsFlag(true);
		}
		// 部门公告独立处理
        if (type.getSpaceType().intValue() == Constants.SpaceType.department.ordinal()) {
        	bean.setPublishScope("Department|" + type.getId().toString());
        } 
        else {
        	bean.setPublishScope(bulletinDataParam.getPublishScope());
        }
        // Without an explicit department, the issuing member's own organization department is
        // used.
        if (bulletinDataParam.getDepartmentId() == null) {
          bean.setPublishDepartmentId(member.getOrgDepartmentId());
        } 
        else {
          bean.setPublishDepartmentId(bulletinDataParam.getDepartmentId());
        }
        // The save comes before the event and the notification, so if it throws, neither is fired
        // nor sent.
        bulDataManager.saveCollBulletion(bean);
		// 触发事件
		BulletinAddEvent bulletinAddEvent = new BulletinAddEvent(this);
		bulletinAddEvent.setBulDataBO(BulletinUtils.bulDataPOToBO(bean));
		EventDispatcher.fireEvent(bulletinAddEvent);
		
		// Recipients are the ids of the members resolved from the stored publish scope. The Set
		// drops duplicates, and a null or empty member set leaves no receivers.
		Set<Long> bulAudits = new HashSet<Long>();
		Set<V3xOrgMember> membersSet = orgManager.getMembersByTypeAndIds(bean.getPublishScope());
		if (membersSet != null && membersSet.size() > 0) {
			for (V3xOrgMember om : membersSet) {
				bulAudits.add(om.getId());
			}
		}
		// The message text takes the title and the submitter's name. The link carries the bulletin
		// id as a string, and the type id is passed as an extra argument.
		userMessageManager.sendSystemMessage(MessageContent.get("bul.auditing", new Object[] {
				bean.getTitle(), member.getName() }),
				ApplicationCategoryEnum.bulletin, member.getId(), MessageReceiver.getReceivers(bean.getId(),
								bulAudits, "message.link.bul.alreadyauditing", new Object[] { String.valueOf(bean.getId()) }),
				new Object[] { bean.getTypeId()});		
        return bean.getId();
	}

	@Override
	public boolean checkScope(Long memberId, Long dataId) throws BusinessException {
		return bulDataManager.checkScope(memberId, dataId);
	}

	@Override
	public List<BulTypeBO> findBulletinTypesByAccountId(FlipInfo fi, Long accountId, String condition, String value1, String value2)
			throws BusinessException {
		// Account id is required; every other argument may be blank.
		if(accountId == null){
			throw new BusinessException("参数不能为空！");
		}
		// Only types with usedFlag 1 that belong to the given account are listed.
		StringBuilder hql = new StringBuilder(" from BulType where usedFlag = :usedFlag and accountId = :accountId ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("usedFlag", 1);
		parameter.put("accountId", accountId);
		
		// A name filter is added only when condition is exactly "name" and value1 is non-blank.
		// The value is escaped so its SQL wildcard characters match literally, then wrapped in %
		// for a contains match, e.g. "news" becomes "%news%".
		if(Strings.isNotBlank(condition) && "name".equals(condition) && Strings.isNotBlank(value1)){
			hql.append(" and typeName like :typeName ");
			parameter.put("typeName", "%"+SQLWildcardUtil.escape(value1)+"%");
		}
		
		List<BulType> list = (List<BulType>)DBAgent.find(hql.toString(), parameter, fi);
		List<BulTypeBO> result = new ArrayList<BulTypeBO>();
		// When the check on the query result fails, an empty list is returned rather than null.
		if(Strings.isNotEmpty(list)){
			for(BulType bulType : list){
				result.add(BulletinUtils.bulTypePOToBO(bulType));
			}
		}
		return result;
	}

	@Override
	public List<BulDataBO> findBulletinDatasByTypeId(FlipInfo fi, Long memberId, Long typeId, String condition,
			String value1, String value2) throws BusinessException {
		if(memberId == null || typeId == null){
			throw new BusinessException("参数不能为空！");
		}
		
		// Manager status decides whether the user scope filter below is added; domain ids are
		// fetched either way but only used for non-managers.
		boolean isAdmin = bulTypeManager.isManagerOfType(typeId, memberId);
		List<Long> domainIds = orgManager.getAllUserDomainIDs(memberId);
		
		// Base query: undeleted bulletins of the type whose state equals 30, joined to an EXISTS
		// subquery on BulPublishScope that stays open so the user filter can be appended inside
		// it.
		StringBuilder hql = new StringBuilder(" select b from BulData b where b.typeId = :typeId and b.deletedFlag = :deletedFlag and b.state = :state and exists (select s.bulDataId from BulPublishScope s where s.bulDataId = b.id ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("typeId", typeId);
		parameter.put("deletedFlag", false);
		parameter.put("state", 30);
		
		// Scope filtering applies only to non-managers. Managers skip the BulPublishScope user
		// check, although a scope row is still required.
		if(!isAdmin){
			// The creator test sits inside the EXISTS, so a creator still needs some scope row for
			// the bulletin, though not one matching their domain ids.
			hql.append(" and (s.userId in (:domainIds) or b.createUser = :createUser) ");
			parameter.put("domainIds", domainIds);
			parameter.put("createUser", memberId);
		}
		// Closes the EXISTS subquery. It must come after the optional user filter and before the
		// title filter, which applies to b rather than s.
		hql.append(") ");
		
		// Same escaped contains match as the type search, used only when condition is exactly
		// "title".
		if(Strings.isNotBlank(condition) && "title".equals(condition) && Strings.isNotBlank(value1)){
			hql.append(" and b.title like :title ");
			parameter.put("title", "%"+SQLWildcardUtil.escape(value1)+"%");
		}
		
		// Newest published first, so the paging in FlipInfo walks back in time.
		hql.append(" order by b.publishDate desc ");
		
		List<BulData> list = (List<BulData>)DBAgent.find(hql.toString(), parameter, fi);
		List<BulDataBO> result = new ArrayList<BulDataBO>();
		if(Strings.isNotEmpty(list)){
			for(BulData bulData : list){
				result.add(BulletinUtils.bulDataPOToBO(bulData));
			}
		}
		return result;
	}

	@Override
	public List<BulTypeBO> findAccountBulletinTypesCanIssue(Long memberId, Long accountId, String spaceType) {
		List<BulTypeBO> bulTypeBO = new ArrayList<BulTypeBO>();
		// Enum valueOf needs the exact constant name, e.g. "group" gives SpaceType.group. Any
		// other string throws IllegalArgumentException, and null throws NullPointerException.
		List<BulType> bulTypes = bulTypeManager.getTypesCanNew(memberId, Constants.SpaceType.valueOf(spaceType), accountId);
		for (BulType bulType : bulTypes) {
			bulTypeBO.add(BulletinUtils.bulTypePOToBO(bulType));
		}
		return bulTypeBO;
	}
}
