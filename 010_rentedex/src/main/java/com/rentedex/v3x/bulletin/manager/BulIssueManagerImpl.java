/*
 * Builds and saves a new bulletin (BulData) from an item of another module: an info magazine, an
 * info stat, a collaboration summary or an edoc summary. It also lists the bulletin types the
 * current user may publish to. The issue methods share one order: read the source and its first
 * body, fill the bean with users and timestamps, copy or clone the body, copy attachments (the
 * info-stat path skips this), set publish scope and department, save through bulDataManager, fire
 * two BulEvent instances, then send a system message to the members of the publish scope.
 * Collaborators come in through setters, except contentManager, which is looked up from AppContext
 * when the instance is built.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoStat;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.isignaturehtml.manager.ISignatureHtmlManager;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.common.processlog.ProcessLogAction;
import com.rentedex.v3x.common.processlog.manager.ProcessLogManager;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.listener.BulEvent;
import com.rentedex.v3x.bulletin.util.BulletinUtils;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.edoc.domain.EdocBody;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocManager;

import java.io.FileNotFoundException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BulIssueManagerImpl implements BulIssueManager {
	private static final Log log = LogFactory.getLog(BulIssueManagerImpl.class);
	/**
	 * Each collaborator starts null and is filled by its setter. A method that reaches one that
	 * was never set fails with a NullPointerException.
	 */
	private AffairManager  affairManager = null;
	private ColManager  colManager = null;
	private BulTypeManager  bulTypeManager = null;
	private FileManager  fileManager = null;
	private AttachmentManager  attachmentManager = null;
	private BulDataManager  bulDataManager = null;
	private OrgManager  orgManager = null;
	private ProcessLogManager  processLogManager = null;
	private UserMessageManager  userMessageManager = null;
	private SpaceManager  spaceManager = null;
	private BulletinUtils  bulletinUtils = null;
	private EdocManager  edocManager = null;
	/**
	 * Used only by issueBulletion, to carry signature data from the collaboration summary over to
	 * the new bulletin id.
	 */
	private ISignatureHtmlManager iSignatureHtmlManager;
	
	
	
	public ISignatureHtmlManager getiSignatureHtmlManager() {
		return iSignatureHtmlManager;
	}

	public void setiSignatureHtmlManager(
			ISignatureHtmlManager iSignatureHtmlManager) {
		this.iSignatureHtmlManager = iSignatureHtmlManager;
	}

	/**
	 * Returns the bulletin types the current user can publish to. Each is a clone whose name gets
	 * its owner in parentheses. It starts from getTypesCanNew and appends a type for each space id
	 * the user may manage; those ids are looked up as type ids, and unknown ones are dropped. Only
	 * the first occurrence of each type id is kept.
	 */
	public List<BulType>  preIssue () {
		User  user = AppContext.getCurrentUser();
		List<Long>  customSpaceIds  = new ArrayList<Long> ();
		try {
			// If this throws, the error is logged and the list stays empty, so only the types from
			// getTypesCanNew are offered.
			customSpaceIds = spaceManager.getCanManagerSpace(user.getId());
		} catch (BusinessException e) {
			log.error("BusinessException", e);
		}
		List<BulType>  typeList = new ArrayList<BulType> ();
		List<BulType>  spaceJoinTypelist = bulTypeManager.getTypesCanNew(user.getId(), null, user.getAccountId());
		if (CollectionUtils.isNotEmpty(customSpaceIds)) {
			for (Long  typeId:customSpaceIds) {
				BulType type = bulTypeManager.getById(typeId);
				if (type != null) {
					spaceJoinTypelist.add(type);
				}
			}
		}
		// Holds the type ids already emitted. A type that comes from both sources is therefore
		// listed once.
		List<Long>  typeIdCacheList = new ArrayList<Long> ();
		for (BulType typeTemp:spaceJoinTypelist) {
			if (typeIdCacheList.contains(typeTemp.getId())) {
				continue;
			}
			BulType  type = new BulType ();
			try {
				// Works on a clone so that the name suffix added below does not change the type
				// object the manager returned. The id is copied onto the clone explicitly. A clone
				// failure is only logged.
				type = (BulType)typeTemp.clone();
				type.setId(typeTemp.getId());
				typeIdCacheList.add(typeTemp.getId());
			} catch (CloneNotSupportedException e) {
				log.error("BusinessException", e);
			}
			int spaceType = type.getSpaceType();
			// Custom, public custom and public custom group spaces are labelled with the portal
			// space name. Every other space type gets the short name of the owning account.
			// Example: a type "News" in a department space whose department belongs to an account
			// with short name HQ becomes "News(HQ)".
			if (spaceType != Constants.SpaceType.custom.ordinal() && spaceType != Constants.SpaceType.public_custom.ordinal() && spaceType != Constants.SpaceType.public_custom_group.ordinal()) {
				String  typeAccountName = "";
				try {
					Long  accountId = type.getAccountId();
					// For department spaces the type's accountId holds a department id, so it is
					// first mapped to that department's account. If the department is not found,
					// the raw id is looked up as an account.
					if (spaceType == Constants.SpaceType.department.ordinal()) {
						V3xOrgDepartment  department = orgManager.getDepartmentById(accountId);
						if (department != null) {
							 accountId = department.getOrgAccountId();
						}
					}
					// If the account is missing or the lookup throws, the suffix stays empty,
					// giving "News()".
					V3xOrgAccount  orgAccount = orgManager.getAccountById(accountId);
					if (orgAccount != null) {
						 typeAccountName = orgAccount.getShortName();
					}
				} catch (BusinessException e) {
					log.error("BusinessException", e);
				}
	
				type.setTypeName(type.getTypeName()+"("+typeAccountName+")");
				typeList.add(type);
			} else {
				// A custom-space type is kept only when a portal space exists for its accountId.
				// Otherwise it is left out of the result.
				PortalSpaceFix portalSpace = spaceManager.getSpaceFix(type.getAccountId());
				if (portalSpace != null) {
					type.setTypeName(type.getTypeName()+"("+portalSpace.getSpacename()+")");
					typeList.add(type);
				}
			}
		}
		return typeList;
	}
	/**
	 * Publishes an info magazine as a bulletin of type typeId, with the current user as creator,
	 * auditor and publisher. Throws BusinessException when the magazine has no content record, or
	 * when its non-HTML body cannot be cloned. Both checks run before attachments are copied or
	 * anything is saved.
	 */
	public void  issueMagazineBulletion (InfoMagazine infoMagazine, String issueScopeUnitIds, String allowPrint, String typeId) throws BusinessException {
		User  user = AppContext.getCurrentUser();
		Long  magazineId = infoMagazine.getId();
	
		// typeId must parse as a long. Otherwise a NumberFormatException reaches the caller before
		// anything is built.
		BulType  type = bulTypeManager.getById(Long.parseLong(typeId));
	
		BulData  bean = new BulData ();
		// The id must exist before the save, because attachments are copied to it and the event
		// links use it.
		bean.setIdIfNew();
	
		List<CtpContentAll>  contentList = contentManager.getContentListByModuleIdAndModuleType(ModuleType.info, infoMagazine.getId());
	
		CtpContentAll  body = null;
		if (contentList != null && !contentList.isEmpty()) {
			// Only the first content record is used.
			body = contentList.get(0);
		}
		if (body == null) {
			throw new BusinessException("magazine has no content");
		}
		// Maps the stored numeric content type to its MainbodyType name, for example HTML. That
		// name becomes the data format and picks the branch below.
		String  magazineBodyType = MainbodyType.getEnumByKey(body.getContentType()).name();
	
		bean.setTitle(infoMagazine.getSubject());
		bean.setCreateDate(new Timestamp(System.currentTimeMillis()));
		bean.setPublishDate(new Timestamp(System.currentTimeMillis()));
		bean.setCreateUser(user.getId());
		bean.setAuditDate(new Timestamp(System.currentTimeMillis()));
		bean.setAuditUserId(user.getId());
		bean.setDataFormat(magazineBodyType);
		bean.setReadCount(0);
		bean.setTypeId(Long.parseLong(typeId));
		bean.setType(type);
		bean.setTopOrder(Byte.valueOf("0"));
		bean.setPublishUserId(user.getId());
		bean.setAccountId(user.getAccountId());
		bean.setDeletedFlag(false);
		// ext2 carries allowPrint exactly as given, and ext4 names the source application, here
		// info.
		bean.setExt2(allowPrint);
		bean.setExt4(ApplicationCategoryEnum.info.name());
		// An HTML body is copied as text. Any other body is cloned as a file, and the bulletin
		// content then holds the new file's id as a string.
		if ("HTML".equals(magazineBodyType)) {
			bean.setContent(body.getContent());
		} else {
			V3XFile  f = null;
			try {
				// A parse error or a missing file is only logged. This leaves f null, which the
				// next check turns into a BusinessException.
				f = fileManager.clone(body.getContentDataId(), true);
			} catch (NumberFormatException e) {
				log.error("NumberFormatException", e);
			} catch (FileNotFoundException e) {
				log.error("FileNotFoundException", e);
			} 
			if (f == null) {
				throw new BusinessException("body file could not be cloned");
			}
			bean.setContent(f.getId().toString());
			// ext5 is cleared here, whereas the collaboration and edoc paths store pdfFileId in
			// it.
			bean.setExt5("");
		}
		// copy附件
		Long  beanId = bean.getId();
		// Attachments are looked up with the magazine id as both reference and sub-reference, then
		// copied under the bulletin id with the bulletin category. Copying sets the bean's
		// attachments flag.
		boolean  hasAttFlag = this.attachmentManager.hasAttachments(magazineId, magazineId);
		if (hasAttFlag) {
			this.attachmentManager.copy(magazineId, magazineId, beanId, beanId, Integer.valueOf(ApplicationCategoryEnum.bulletin.key()));
			bean.setAttachmentsFlag(true);
		}
		// 签发
		if (type.getSpaceType().intValue() == Constants.SpaceType.department.ordinal()) {
			// A department-space type always publishes to its own department, written as
			// "Department|" plus the type id, for example "Department|123". The caller's
			// issueScopeUnitIds is used only for other space types.
			bean.setPublishScope("Department|"+type.getId().toString());
		} else {
			bean.setPublishScope(issueScopeUnitIds);
		}
		// A new bean has no publish department yet, so it takes the creator's main department.
		if (bean.getPublishDepartmentId() == null) {
			Long  userId = bean.getCreateUser();
			Long  depId = bulletinUtils.getMemberById(userId).getOrgDepartmentId();
			bean.setPublishDepartmentId(depId);
		}
		// The events and the audit message below are sent only after this save returns. If the
		// save throws, none of them go out.
		bulDataManager.saveCollBulletion(bean);	
	
		// Fires two events for the same bulletin, both linking to its userView URL. The
		// cultureDev_new event names the creator.
		BulEvent  bulEvent1 = new BulEvent(bean);
		ColCubeEventBean  colCubeEventBean = new ColCubeEventBean();
		colCubeEventBean.setTitle(bean.getTitle());
		List<Long>  currentUserIdList1 = new ArrayList<Long> ();
		currentUserIdList1.add(bean.getCreateUser());
		colCubeEventBean.setCurrentUserId(currentUserIdList1);
		colCubeEventBean.setCreateDateTime(bean.getCreateDate());
		colCubeEventBean.setEventDateTime(bean.getCreateDate());
		colCubeEventBean.setExt1("/bulData.do?method=userView&id="+bean.getId()+"&from=");
		colCubeEventBean.setCubeType(CollaborationCubeEnums.cultureDev_new);
		bulEvent1.setColCubeEventBean(colCubeEventBean);
		EventDispatcher.fireEvent(bulEvent1);
	
		// The cultureDev_examine event also carries the auditor as related user and the publish
		// date as process time.
		BulEvent  bulEvent2 = new BulEvent(bean);
		ColCubeEventBean  colCubeEventBean2 = new ColCubeEventBean();
		colCubeEventBean2.setTitle(bean.getTitle());
		List<Long>  currentUserId = new ArrayList<Long> ();
		currentUserId.add(bean.getCreateUser());
		colCubeEventBean2.setCurrentUserId(currentUserId);
		List<Long>  relatedUserId = new ArrayList<Long>();
		relatedUserId.add(bean.getAuditUserId());
		colCubeEventBean2.setRelatedUserId(relatedUserId);
		colCubeEventBean2.setCreateDateTime(bean.getCreateDate());
		colCubeEventBean2.setProcessTime(bean.getPublishDate());
		colCubeEventBean2.setEventDateTime(bean.getCreateDate());
		colCubeEventBean2.setExt1("/bulData.do?method=userView&id="+bean.getId()+"&from=");
		colCubeEventBean2.setCubeType(CollaborationCubeEnums.cultureDev_examine);
		bulEvent2.setColCubeEventBean(colCubeEventBean2);
		EventDispatcher.fireEvent(bulEvent2);
	
		// 消息提醒管理员审核
		V3xOrgMember  member = orgManager.getMemberById(bean.getPublishUserId());
		Set<Long>  bulAudits = new HashSet<Long> ();
		// Recipients are the members resolved from the publish scope string. A null or empty
		// result leaves the set empty, but the send call is still made.
		Set<V3xOrgMember>  membersSet = orgManager.getMembersByTypeAndIds(bean.getPublishScope());
		if (null != membersSet && membersSet.size() > 0) {
			for (V3xOrgMember  om:membersSet) {
				bulAudits.add(om.getId());
			}
		}
	
 
		// The message text holds the bulletin title and the publisher's name. It is sent from the
		// publisher, links to the bulletin id and passes the type id as an extra argument.
		userMessageManager.sendSystemMessage(
				MessageContent.get("bul.auditing", new Object[] {
						bean.getTitle(), member.getName()}),
				ApplicationCategoryEnum.bulletin, member.getId(),
				MessageReceiver.get(bean.getId(), bulAudits,
						"message.link.bul.alreadyauditing", new Object[]{String.valueOf(bean.getId())}), new Object[] {bean.getTypeId()});
		
	}
	/**
	 * Publishes an info stat as an HTML bulletin whose content is the stat's result text. Unlike
	 * the magazine path it copies no attachments and clones no file, so the only BusinessException
	 * paths are those of the called managers.
	 */
	public void  issueInfoStatBulletion (InfoStat infostat, String issueScopeUnitIds, String allowPrint, String typeId) throws BusinessException {
		User  user = AppContext.getCurrentUser();
		Long  statId = infostat.getId();
	
		BulType  type = bulTypeManager.getById(Long.parseLong(typeId));
	
		BulData  bean = new BulData ();
		bean.setIdIfNew();
	
		List<CtpContentAll>  contentList = contentManager.getContentListByModuleIdAndModuleType(ModuleType.info, infostat.getId());
	
		CtpContentAll  body = null;
		if (contentList != null && !contentList.isEmpty()) {
			body = contentList.get(0);
		}
	
		bean.setTitle(infostat.getName());
		bean.setCreateDate(new Timestamp(System.currentTimeMillis()));
		bean.setPublishDate(new Timestamp(System.currentTimeMillis()));
		bean.setCreateUser(user.getId());
		bean.setAuditDate(new Timestamp(System.currentTimeMillis()));
		bean.setAuditUserId(user.getId());
		bean.setReadCount(0);
		bean.setTypeId(Long.parseLong(typeId));
		bean.setType(type);
		bean.setTopOrder(Byte.valueOf("0"));
		bean.setPublishUserId(user.getId());
		bean.setAccountId(user.getAccountId());
		// The format is fixed to HTML because the content is stored text, not a file id.
		bean.setDataFormat("HTML");
		bean.setDeletedFlag(false);
		bean.setExt2(allowPrint);
		bean.setExt4(ApplicationCategoryEnum.info.name());
		bean.setContent(infostat.getStatResurlt());
		Long  beanId = bean.getId();
	
		// 签发
		if (type.getSpaceType().intValue() == Constants.SpaceType.department.ordinal()) {
			// Same scope rule as for magazines: a department-space type overrides
			// issueScopeUnitIds.
			bean.setPublishScope("Department|"+type.getId().toString());
		} else {
			bean.setPublishScope(issueScopeUnitIds);
		}
		if (bean.getPublishDepartmentId() == null) {
			Long  userId = bean.getCreateUser();
			Long  depId = bulletinUtils.getMemberById(userId).getOrgDepartmentId();
			bean.setPublishDepartmentId(depId);
		}
		// As in the other issue methods, the save comes before the events and the audit message.
		bulDataManager.saveCollBulletion(bean);	
			
	
		// The event pair and the audit message are built the same way as in
		// issueMagazineBulletion.
		BulEvent  bulEvent1 = new BulEvent(bean);
		ColCubeEventBean  colCubeEventBean = new ColCubeEventBean();
		colCubeEventBean.setTitle(bean.getTitle());
		List<Long>  currentUserIdList1 = new ArrayList<Long> ();
		currentUserIdList1.add(bean.getCreateUser());
		colCubeEventBean.setCurrentUserId(currentUserIdList1);
		colCubeEventBean.setCreateDateTime(bean.getCreateDate());
		colCubeEventBean.setEventDateTime(bean.getCreateDate());
		colCubeEventBean.setExt1("/bulData.do?method=userView&id="+bean.getId()+"&from=");
		colCubeEventBean.setCubeType(CollaborationCubeEnums.cultureDev_new);
		bulEvent1.setColCubeEventBean(colCubeEventBean);
		EventDispatcher.fireEvent(bulEvent1);
	
		BulEvent  bulEvent2 = new BulEvent(bean);
		ColCubeEventBean  colCubeEventBean2 = new ColCubeEventBean();
		colCubeEventBean2.setTitle(bean.getTitle());
		List<Long>  currentUserId = new ArrayList<Long> ();
		currentUserId.add(bean.getCreateUser());
		colCubeEventBean2.setCurrentUserId(currentUserId);
		List<Long>  relatedUserId = new ArrayList<Long>();
		relatedUserId.add(bean.getAuditUserId());
		colCubeEventBean2.setRelatedUserId(relatedUserId);
		colCubeEventBean2.setCreateDateTime(bean.getCreateDate());
		colCubeEventBean2.setProcessTime(bean.getPublishDate());
		colCubeEventBean2.setEventDateTime(bean.getCreateDate());
		colCubeEventBean2.setExt1("/bulData.do?method=userView&id="+bean.getId()+"&from=");
		colCubeEventBean2.setCubeType(CollaborationCubeEnums.cultureDev_examine);
		bulEvent2.setColCubeEventBean(colCubeEventBean2);
		EventDispatcher.fireEvent(bulEvent2);
	
		// 消息提醒管理员审核
		V3xOrgMember  member = orgManager.getMemberById(bean.getPublishUserId());
		Set<Long>  bulAudits = new HashSet<Long> ();
		Set<V3xOrgMember>  membersSet = orgManager.getMembersByTypeAndIds(bean.getPublishScope());
		if (null != membersSet && membersSet.size() > 0) {
			for (V3xOrgMember  om:membersSet) {
				bulAudits.add(om.getId());
			}
		}
	

		userMessageManager.sendSystemMessage(
				MessageContent.get("bul.auditing", new Object[] {
						bean.getTitle(), member.getName()}),
				ApplicationCategoryEnum.bulletin, member.getId(),
				MessageReceiver.get(bean.getId(), bulAudits,
						"message.link.bul.alreadyauditing",  new Object[]{String.valueOf(bean.getId())}), new Object[] {bean.getTypeId()});
		
	}
	/**
	 * Publishes a collaboration summary as a bulletin. The summary's starter becomes the creator,
	 * while the current user is auditor and publisher. rightId is passed to the form renderer when
	 * the body is a FORM. noteCallInfo goes to ext1, and pdfFileId goes to ext5 for file bodies.
	 */
	public void  issueBulletion (String summaryId, String affairId, String bodyType, String issueScopeMemberIds, String typeId, String allowPrint, String pdfFileId, String rightId, String noteCallInfo, String showPublishUserFlag) throws BusinessException {
		// summary
		User  user = AppContext.getCurrentUser();
		// summaryId is parsed here and again for the attachment copy. A non-numeric id throws
		// NumberFormatException before any bean field is set.
		ColSummary  summary = colManager.getColSummaryById(Long.parseLong(summaryId));
		String  summarySubject = summary.getSubject();
		Long  summaryStartMemberId = summary.getStartMemberId();
		// The summary stores its body type as a numeric string. It is mapped to its MainbodyType
		// name, such as HTML or FORM, which chooses the branch below.
		String  summaryBodyType = MainbodyType.getEnumByKey(Integer.parseInt(summary.getBodyType())).name();
	
		BulType  type = bulTypeManager.getById(Long.parseLong(typeId));
	
		BulData  bean = new BulData ();
		bean.setIdIfNew();
	
		List<CtpContentAll>  contentList = contentManager.getContentListByModuleIdAndModuleType(ModuleType.collaboration, summary.getId());
	
		CtpContentAll  body = null;
		if (contentList != null && !contentList.isEmpty()) {
			body = contentList.get(0);
		}
	
		bean.setTitle(summarySubject);
		bean.setCreateDate(new Timestamp(System.currentTimeMillis()));
		bean.setPublishDate(new Timestamp(System.currentTimeMillis()));
		bean.setCreateUser(summaryStartMemberId);
		bean.setAuditDate(new Timestamp(System.currentTimeMillis()));
		bean.setAuditUserId(user.getId());
		bean.setDataFormat(summaryBodyType);
		bean.setReadCount(0);
		//设置bean的内容也有对应的ISignature属性
		iSignatureHtmlManager.transCopyISignatureHtml2NewDocument(Long.parseLong(summaryId), bean.getId());
		
		bean.setTypeId(Long.parseLong(typeId));
		bean.setType(type);
		bean.setTopOrder(Byte.valueOf("0"));
		bean.setPublishUserId(user.getId());
		bean.setAccountId(user.getAccountId());
		bean.setDeletedFlag(false);
		bean.setExt2(allowPrint);
		bean.setExt4(ApplicationCategoryEnum.collaboration.name());
		// An HTML body copies the first content record's text. A FORM body is rendered to HTML
		// with rightId, its widgets are flattened, and the data format is switched to HTML. Any
		// other body holds a file id that is cloned.
		if ("HTML".equals(summaryBodyType)) {
			bean.setContent(body.getContent());
		} else if("FORM".equals(summaryBodyType)){
		    String htmlContent = MainbodyService.getInstance().getContentHTML(body.getModuleType().intValue(), body.getModuleId().longValue(), rightId);
        	// Upload widgets are replaced first, then associated-document widgets, then map
        	// inputs. Each pass returns the whole page with only the matched widgets changed.
        	htmlContent = replaceFileHtml("fileupload", htmlContent);
        	htmlContent = replaceFileHtml("assdoc", htmlContent);
        	htmlContent = replaceMapHtml(htmlContent);
        	bean.setContent(htmlContent);
        	bean.setDataFormat("HTML");
		}else {
			V3XFile  f = null;
			try {
				// Here the file id is read from the content text. Non-numeric content is logged as
				// a NumberFormatException and then ends in the BusinessException below.
				f = fileManager.clone(Long.valueOf(Long.parseLong(body.getContent())), true);
			} catch (NumberFormatException e) {
				log.error("NumberFormatException", e);
			} catch (FileNotFoundException e) {
				log.error("FileNotFoundException", e);
			} 
			if (f == null) {
				throw new BusinessException("body file could not be cloned");
			}
			bean.setContent(f.getId().toString());
			bean.setExt5(pdfFileId);
		}
		// copy附件
		Long  _summaryId = Long.parseLong(summaryId);
		Long  beanId = bean.getId();
		// Example: "1" or "true" gives true, while null, "" or "0" gives false.
		boolean    showPublishUserFlags = (!(showPublishUserFlag == null || "".equals(showPublishUserFlag) || "0".equals(showPublishUserFlag)));
		bean.setShowPublishUserFlag(showPublishUserFlags);
		//公文部分的公告数据需要保存何时回复需要提前设置一下值
		bean.setExt1(noteCallInfo);
		boolean  hasAttFlag = attachmentManager.hasAttachments(_summaryId, _summaryId);
		if (hasAttFlag) {
			attachmentManager.copy(_summaryId, _summaryId, beanId, beanId, Integer.valueOf(ApplicationCategoryEnum.bulletin.key()));
			bean.setAttachmentsFlag(true);
		}
		// A department-space type overrides issueScopeMemberIds with "Department|" plus the type
		// id.
		if (type.getSpaceType().intValue() == Constants.SpaceType.department.ordinal()) {
			bean.setPublishScope("Department|"+type.getId().toString());
		} else {
			bean.setPublishScope(issueScopeMemberIds);
		}
	
		if (bean.getPublishDepartmentId() == null) {
			// When the user is logged into an account other than their own, the department comes
			// from their first concurrent post in the login account, and both id and name are set.
			// With no such post the department stays null. Otherwise the main department of the
			// bean's creator is used, which is the summary's starter, not the current user.
			if (user.getLoginAccount() != user.getAccountId()) {
				List<MemberPost> memberPostList = orgManager.getMemberConcurrentPostsByAccountId(user.getId(), user.getLoginAccount());
				if (Strings.isNotEmpty(memberPostList)) {
					V3xOrgDepartment department = new V3xOrgDepartment();
					department = (V3xOrgDepartment) orgManager.getEntityById(V3xOrgDepartment.class, memberPostList.get(0).getDepId());
					bean.setPublishDepartmentId(department.getId());
					bean.setPublishDeptName(department.getName());
				}
			} else {
				Long  userId = bean.getCreateUser();
				Long  depId = bulletinUtils.getMemberById(userId).getOrgDepartmentId();
				V3xOrgDepartment  dept = orgManager.getDepartmentById(depId);
				bean.setPublishDepartmentId(depId);
				// A missing department gives an empty name rather than null, and that name appears
				// in the audit message.
				bean.setPublishDeptName(dept!=null? dept.getName() : "");
			}
		}
		bulDataManager.saveCollBulletion(bean);	
		
	
		BulEvent  bulEvent1 = new BulEvent(bean);
		ColCubeEventBean  colCubeEventBean = new ColCubeEventBean();
		colCubeEventBean.setTitle(bean.getTitle());
		List<Long>  currentUserIdList1 = new ArrayList<Long> ();
		currentUserIdList1.add(bean.getCreateUser());
		colCubeEventBean.setCurrentUserId(currentUserIdList1);
		colCubeEventBean.setCreateDateTime(bean.getCreateDate());
		colCubeEventBean.setEventDateTime(bean.getCreateDate());
		colCubeEventBean.setExt1("/bulData.do?method=userView&id="+bean.getId()+"&from=");
		colCubeEventBean.setCubeType(CollaborationCubeEnums.cultureDev_new);
		bulEvent1.setColCubeEventBean(colCubeEventBean);
		EventDispatcher.fireEvent(bulEvent1);
	
		BulEvent  bulEvent2 = new BulEvent(bean);
		ColCubeEventBean  colCubeEventBean2 = new ColCubeEventBean();
		colCubeEventBean2.setTitle(bean.getTitle());
		List<Long>  currentUserId = new ArrayList<Long> ();
		currentUserId.add(bean.getCreateUser());
		colCubeEventBean2.setCurrentUserId(currentUserId);
		List<Long>  relatedUserId = new ArrayList<Long>();
		relatedUserId.add(bean.getAuditUserId());
		colCubeEventBean2.setRelatedUserId(relatedUserId);
		colCubeEventBean2.setCreateDateTime(bean.getCreateDate());
		colCubeEventBean2.setProcessTime(bean.getPublishDate());
		colCubeEventBean2.setEventDateTime(bean.getCreateDate());
		colCubeEventBean2.setExt1("/bulData.do?method=userView&id="+bean.getId()+"&from=");
		colCubeEventBean2.setCubeType(CollaborationCubeEnums.cultureDev_examine);
		bulEvent2.setColCubeEventBean(colCubeEventBean2);
		EventDispatcher.fireEvent(bulEvent2);
	
		// 消息提醒管理员审核
		V3xOrgMember  member = orgManager.getMemberById(bean.getPublishUserId());
		Set<Long>  bulAudits = new HashSet<Long> ();
		Set<V3xOrgMember>  membersSet = orgManager.getMembersByTypeAndIds(bean.getPublishScope());
		if (null != membersSet && membersSet.size() > 0) {
			for (V3xOrgMember  om:membersSet) {
				bulAudits.add(om.getId());
			}
		}
	
		// Unlike the other paths, this message names the publishing department instead of the
		// publisher.
		userMessageManager.sendSystemMessage(
				MessageContent.get("bul.auditing", new Object[] {
						bean.getTitle(), bean.getPublishDeptName()}),
				ApplicationCategoryEnum.bulletin, member.getId(), 
						MessageReceiver.get(bean.getId(), bulAudits,
								"message.link.bul.alreadyauditing", new Object[]{String.valueOf(bean.getId())}), new Object[] {bean.getTypeId()});
	}
	/**
	 * Replaces each form widget div of the given comp type ("fileupload" or "assdoc") with plain
	 * lines naming the attachments it shows, and returns the rewritten HTML. For each div it reads
	 * attachmentTrId, keeps the JSON objects whose subReference equals that id, and emits one line
	 * per match. A div with no matching object is left as it was.
	 */
	public String  replaceFileHtml(String type, String html) {
		StringBuffer  sb = new StringBuffer ();
	
		// type is inserted into the pattern unescaped, so it must contain no regex metacharacters.
		// Without DOTALL, a div whose markup spans several lines is not matched and stays
		// unchanged.
		Pattern  pDiv = Pattern.compile("<div class=\"comp\"[^>]+?comp=\"type:'" + type + "',.+?</div>");
		Matcher matcherDiv = pDiv.matcher(html);
		while(matcherDiv.find()){
			String  temp = matcherDiv.group();
			// Strips any "extraMap":{...} block first, so its braces are not taken for attachment
			// objects by the object pattern below. This lazy match ends at the first closing
			// brace.
			temp = temp.replaceAll("\"extraMap\":\\{.*?\\}", "");
	
			boolean  isShowImg = false;
			Pattern  pIsShowImg = Pattern.compile("isShowImg:true");
			Matcher matcherIsShowImg = pIsShowImg.matcher(temp);
			while(matcherIsShowImg.find()){
				isShowImg = true;
			}
	
			String  attachmentId = null;
			Pattern  pAttachmentTrId = Pattern.compile("attachmentTrId:'(.+?)'");
			Matcher matcherAttachmentTrId = pAttachmentTrId.matcher(temp);
			// If several attachmentTrId values occur, the last one wins. With none, attachmentId
			// stays null, nothing can match, and the div is kept.
			while(matcherAttachmentTrId.find()){
				attachmentId = matcherAttachmentTrId.group(1);
			}
	
			StringBuffer  replace = new StringBuffer ();
	
			// Each match runs from an opening brace to the first closing brace after an "id" value
			// made of an optional minus and digits. For example,
			// {"id":"-5","subReference":"77","filename":"a.pdf"} is one object.
			Pattern  pAtts = Pattern.compile("\\{.*?\"id\":\"([-]{0,1}\\d+?)\".*?\\}");
			Matcher matcherAtts = pAtts.matcher(temp);
			while(matcherAtts.find()){
				String  att = matcherAtts.group();
	
				// An object is rendered only when its subReference equals the div's
				// attachmentTrId. For example, subReference "77" matches attachmentTrId:'77'.
				Pattern  pSubReference = Pattern.compile(".*?\"subReference\":\"([-]{0,1}\\d+?)\".*?");
				Matcher matcherSubReference = pSubReference.matcher(att);
				while(matcherSubReference.find()){
					if(matcherSubReference.group(1).equals(attachmentId)){
						String  icon = "";
						Pattern  pIcon = Pattern.compile(".*?\"icon\":\"(.+?)\".*?");
						Matcher matcherIcon = pIcon.matcher(att);
						// If the key repeats, the last value is kept. A missing icon or filename
						// leaves an empty string.
						while(matcherIcon.find()){
							icon = matcherIcon.group(1);
						}
	
						String  filename = "";
						Pattern  pFilename = Pattern.compile(".*?\"filename\":\"(.+?)\".*?");
						Matcher matcherFilename = pFilename.matcher(att);
						while(matcherFilename.find()){
							filename = matcherFilename.group(1);
						}
	
						if("fileupload".equals(type)){
							// The icon class is the icon value up to its first dot, followed by
							// _16. For example, "pdf.gif" gives pdf_16 and "doc" gives doc_16,
							// while a blank icon falls back to file_16.
							replace.append("<div><span class=\"ico16 " + (Strings.isNotBlank(icon)?(icon.indexOf(".") >= 0 ? icon.substring(0, icon.indexOf(".")) : icon):"file") + "_16 margin_r_5\"></span>");
							replace.append(filename);
							replace.append("</div>");
						}
						else if("assdoc".equals(type)){
							// Associated documents always get the collaboration icon, whatever the
							// object's icon field says.
							replace.append("<div><span class=\"ico16 collaboration_16 margin_r_5\"></span>");
							replace.append(filename);
							replace.append("</div>");
						}
					}
				}
			}
	
			// A div that produced nothing is not replaced. The next appendReplacement or the final
			// appendTail copies it unchanged along with the surrounding text.
			if(replace.length() > 0){
				// file names may contain '$' or '\', so the replacement is taken literally
				matcherDiv.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
			}
		}
		// Copies everything after the last replaced div. With no replacements at all, the whole
		// input is returned.
		matcherDiv.appendTail(sb);
	
		return sb.toString();
	}
	
	/**
	 * Replaces each map input (an input tag whose comp attribute starts with type:"map") with font
	 * elements holding its text values, and returns the rewritten HTML. For example, ,text:"North
	 * gate", becomes a font element with class font_size12 color_black around North gate. An input
	 * without such an entry stays unchanged.
	 */
	private String replaceMapHtml(String html){
		StringBuffer  sb = new StringBuffer ();

		// [^<]+? keeps the start of a match within one tag up to the comp attribute, and the match
		// ends at the first "/>" after it. Inputs closed with a plain ">" are not matched.
		Pattern  pInput = Pattern.compile("<input[^<]+?comp='type:\"map\",.+?/>");
		Matcher matcherInput = pInput.matcher(html);
		while(matcherInput.find()){
			String  temp = matcherInput.group();

			StringBuffer  replace = new StringBuffer ();

			// The text value must sit between two commas, so a text entry that comes first or last
			// in the comp value is not picked up.
			Pattern  pText = Pattern.compile(",text:\"(.+?)\",");
			Matcher matcherText = pText.matcher(temp);
			while(matcherText.find()){
				replace.append("<font class='font_size12 color_black'>").append(matcherText.group(1)).append("</font>");
			}

			if(replace.length() > 0){
				// quoteReplacement keeps any $ or \ in text values literal during the replacement.
				matcherInput.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
			}
		}
		// Appends the rest of the input after the last replaced map input.
		matcherInput.appendTail(sb);

		return sb.toString();
	}
	/**
	 * Publishes an edoc summary as a bulletin with the current user as creator and publisher. It
	 * then writes a forwardBulletin entry to the summary's process log. Unlike the collaboration
	 * path, a body file that cannot be cloned is not an error: the content keeps the original body
	 * text and the bulletin is still saved.
	 */
	public void  issueEdocBulletion (String summaryId, String bodyType, String issueScopeMemberIds, String typeId, String allowPrint, String pdfFileId, String noteCallInfo, String showPublishUserFlag) throws BusinessException {
		// summary
		User  user = AppContext.getCurrentUser();
		EdocSummary  summary = edocManager.getEdocSummaryById(Long.parseLong(summaryId), true);
		BulType  type = bulTypeManager.getById(Long.parseLong(typeId));
	
		BulData  bean = new BulData ();
		bean.setIdIfNew();
		// Only the summary's first body is used. Its content type string, for example HTML,
		// becomes the data format unchanged.
		EdocBody  body = summary.getFirstBody();
	
		bean.setTitle(summary.getSubject());
		// A null body content is stored as an empty string.
		bean.setContent(body.getContent()==null? "": body.getContent());
		bean.setCreateDate(new Timestamp(System.currentTimeMillis()));
		bean.setPublishDate(new Timestamp(System.currentTimeMillis()));
		bean.setCreateUser(user.getId());
		bean.setReadCount(0);
		bean.setTypeId(Long.parseLong(typeId));
		bean.setType(type);
		bean.setTopOrder(Byte.valueOf("0"));
		bean.setPublishUserId(user.getId());
		bean.setAccountId(user.getAccountId());
		bean.setDeletedFlag(false);
		bean.setExt2(allowPrint);
		bean.setExt4(ApplicationCategoryEnum.edoc.name());
		bean.setDataFormat(body.getContentType());
		// A non-HTML body holds a file id. The file is cloned and its new id replaces the content,
		// while contentName keeps the original id text and ext5 gets pdfFileId. Example: content
		// "1001" cloned to file 2002 gives content "2002" and contentName "1001".
		if(!"HTML".equals(body.getContentType())) {
			V3XFile  f = null;
			try {
				f = fileManager.clone(Long.valueOf(Long.parseLong(body.getContent())), true);
			} catch (NumberFormatException e) {
				log.error("NumberFormatException", e);
			} catch (FileNotFoundException e) {
				log.error("FileNotFoundException", e);
			} 
			if (f != null) {
				bean.setContent(f.getId().toString());
			}
			bean.setContentName(body.getContent());
			bean.setExt5(pdfFileId);
		}
		// copy附件
		Long  _summaryId = Long.parseLong(summaryId);
		Long  beanId = bean.getId();
		boolean    showPublishUserFlags = (!(showPublishUserFlag == null || "".equals(showPublishUserFlag) || "0".equals(showPublishUserFlag)));
		bean.setShowPublishUserFlag(showPublishUserFlags);
		//公文部分的公告数据需要保存何时回复需要提前设置一下值
		bean.setExt1(noteCallInfo);
		boolean  hasAttFlag = attachmentManager.hasAttachments(_summaryId, _summaryId);
		if (hasAttFlag) {
			attachmentManager.copy(_summaryId, _summaryId, beanId, beanId, Integer.valueOf(ApplicationCategoryEnum.bulletin.key()));
			bean.setAttachmentsFlag(true);
		}
		// 签发
		if (type.getSpaceType().intValue() == Constants.SpaceType.department.ordinal()) {
			bean.setPublishScope("Department|"+type.getId().toString());
		} else {
			bean.setPublishScope(issueScopeMemberIds);
		}
		if (bean.getPublishDepartmentId() == null) {
			// Same department rule as issueBulletion, but only the id is set. It comes from the
			// first concurrent post in the login account, or else from the current user's main
			// department, since the creator here is the current user.
			if (user.getLoginAccount() != user.getAccountId()) {
				List<MemberPost> memberPostList = orgManager.getMemberConcurrentPostsByAccountId(user.getId(), user.getLoginAccount());
				if (Strings.isNotEmpty(memberPostList)) {
					bean.setPublishDepartmentId(memberPostList.get(0).getDepId());
				}
			} else {
				Long  userId = bean.getCreateUser();
				Long  depId = bulletinUtils.getMemberById(userId).getOrgDepartmentId();
				bean.setPublishDepartmentId(depId);
			}
		}
		bulDataManager.saveCollBulletion(bean);	
	
		BulEvent  bulEvent1 = new BulEvent(bean);
		ColCubeEventBean  colCubeEventBean = new ColCubeEventBean();
		colCubeEventBean.setTitle(bean.getTitle());
		List<Long>  currentUserIdList1 = new ArrayList<Long> ();
		currentUserIdList1.add(bean.getCreateUser());
		colCubeEventBean.setCurrentUserId(currentUserIdList1);
		colCubeEventBean.setCreateDateTime(bean.getCreateDate());
		colCubeEventBean.setCubeType(CollaborationCubeEnums.cultureDev_new);
		colCubeEventBean.setEventDateTime(bean.getCreateDate());
		colCubeEventBean.setExt1("/bulData.do?method=userView&id="+bean.getId()+"&from=");
		bulEvent1.setColCubeEventBean(colCubeEventBean);
		EventDispatcher.fireEvent(bulEvent1);
	
		BulEvent  bulEvent2 = new BulEvent(bean);
		ColCubeEventBean  colCubeEventBean2 = new ColCubeEventBean();
		colCubeEventBean2.setTitle(bean.getTitle());
		List<Long>  currentUserId = new ArrayList<Long> ();
		currentUserId.add(bean.getCreateUser());
		colCubeEventBean2.setCurrentUserId(currentUserId);
		List<Long>  relatedUserId = new ArrayList<Long>();
		relatedUserId.add(bean.getAuditUserId());
		colCubeEventBean2.setRelatedUserId(relatedUserId);
		colCubeEventBean2.setCreateDateTime(bean.getCreateDate());
		colCubeEventBean2.setProcessTime(bean.getPublishDate());
		colCubeEventBean2.setCubeType(CollaborationCubeEnums.cultureDev_examine);
		colCubeEventBean2.setEventDateTime(bean.getCreateDate());
		colCubeEventBean2.setExt1("/bulData.do?method=userView&id="+bean.getId()+"&from=");
		bulEvent2.setColCubeEventBean(colCubeEventBean2);
		EventDispatcher.fireEvent(bulEvent2);
	
		// 消息提醒管理员审核
		V3xOrgMember  member = orgManager.getMemberById(bean.getPublishUserId());
		Set<Long>  bulAudits = new HashSet<Long> ();
		Set<V3xOrgMember>  membersSet = orgManager.getMembersByTypeAndIds(bean.getPublishScope());
		if (null != membersSet && membersSet.size() > 0) {
			for (V3xOrgMember  om:membersSet) {
				bulAudits.add(om.getId());
			}
		}
		// The log entry is written after the save and the events and before the audit message. If
		// this insert throws, the message is not sent.
		processLogManager.insertLog(user, Long.valueOf(summary.getProcessId()), 1L, ProcessLogAction.processEdoc, new String[]{String.valueOf(ProcessLogAction.ProcessEdocAction.forwardBulletin.getKey())});

	
		userMessageManager.sendSystemMessage(
				MessageContent.get("bul.auditing", new Object[] {
						bean.getTitle(), member.getName()}),
				ApplicationCategoryEnum.bulletin, member.getId(),
				MessageReceiver.get(bean.getId(), bulAudits,
						"message.link.bul.alreadyauditing", new Object[]{String.valueOf(bean.getId())}), new Object[] {bean.getTypeId()});
	}

	/**
	 * Builds the publish scope from the security entries of the space whose fix record belongs to
	 * spaceAccountId. Each entry's elements are joined with "|" and entries are separated by
	 * commas. For example, {"Account","5"} and {"Department","9"} give "Account|5,Department|9",
	 * which is then passed to Functions.parseElements.
	 */
	public String  getIssueScope (String spaceAccountId) {
		PortalSpaceFix  portalSpace = spaceManager.getSpaceFix(Long.parseLong(spaceAccountId));
		StringBuilder  publisthScope = new StringBuilder ();
		List<Object[]>  issueAreas = spaceManager.getSecuityOfSpace(portalSpace.getId());
		for (Object[]  arr:issueAreas) {
			publisthScope.append(StringUtils.join(arr, "|")+",");
		}
		// Math.max covers the empty case: with no entries, substring(0, 0) yields "" instead of
		// throwing. Otherwise the trailing comma is cut off.
		String  publishScopeStr = Functions.parseElements(publisthScope.substring(0, Math.max(0, publisthScope.length()-1)));
		return publishScopeStr;
	}
	/**
	 * Returns true when the current user can create in at least one bulletin type. It counts the
	 * same two sources as preIssue: getTypesCanNew plus a type for each manageable space id that
	 * resolves. Unlike preIssue it skips the portal-space check, so a custom-space type without a
	 * portal space still counts.
	 */
	public boolean  hasAuthority () {
		User  user = AppContext.getCurrentUser();
		List<Long>  canManagerSpaceIds = new ArrayList<Long> ();
		try {
			canManagerSpaceIds = spaceManager.getCanManagerSpace(user.getId());
		} catch (BusinessException e) {
			// A failing space lookup is logged, and the answer then rests on getTypesCanNew alone.
			log.error("",e);
		}
		List<BulType>  canNewTypeIds = bulTypeManager.getTypesCanNew(user.getId(), null, user.getAccountId());
		if (CollectionUtils.isNotEmpty(canManagerSpaceIds)) {
			for (Long  typeId:canManagerSpaceIds) {
				BulType type = bulTypeManager.getById(typeId);
				if (type != null) {
					canNewTypeIds.add(type);
				}
			}
		}
					
		return CollectionUtils.isNotEmpty(canNewTypeIds);
	}

    /**
     * Accessors for the injected collaborators. Each setter only replaces its field, so wiring
     * must finish before any issue method runs.
     */
    public AffairManager getAffairManager() {
        return affairManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public ColManager getColManager() {
        return colManager;
    }

    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }

    public BulTypeManager getBulTypeManager() {
        return bulTypeManager;
    }

    public void setBulTypeManager(BulTypeManager bulTypeManager) {
        this.bulTypeManager = bulTypeManager;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public AttachmentManager getAttachmentManager() {
        return attachmentManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public BulDataManager getBulDataManager() {
        return bulDataManager;
    }

    public void setBulDataManager(BulDataManager bulDataManager) {
        this.bulDataManager = bulDataManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public ProcessLogManager getProcessLogManager() {
        return processLogManager;
    }

    public void setProcessLogManager(ProcessLogManager processLogManager) {
        this.processLogManager = processLogManager;
    }

    public UserMessageManager getUserMessageManager() {
        return userMessageManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public SpaceManager getSpaceManager() {
        return spaceManager;
    }

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }

    public BulletinUtils getBulletinUtils() {
        return bulletinUtils;
    }

    public void setBulletinUtils(BulletinUtils bulletinUtils) {
        this.bulletinUtils = bulletinUtils;
    }

    public EdocManager getEdocManager() {
        return edocManager;
    }

    public void setEdocManager(EdocManager edocManager) {
        this.edocManager = edocManager;
    }
    /**
     * Fetched from AppContext by the bean name ctpMainbodyManager while the object is being
     * constructed, not through a setter. That bean must therefore exist when this class is
     * instantiated. All three content lookups (magazine, info stat and collaboration) go through
     * it.
     */
    private MainbodyManager contentManager=(MainbodyManager) AppContext.getBean("ctpMainbodyManager");
}
