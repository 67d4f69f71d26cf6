/*
 * Turns an existing collaboration summary or official-document summary into a published bulletin
 * record, and tells the current user which bulletin types they may publish to. preIssue and
 * hasAuthority both draw on the same two sources: the types from bulTypeManager.getTypesCanNew and
 * the ids from getCanManagerSpace, which are looked up as bulletin type ids. issueBulletion and
 * issueEdocBulletion run in the same order. They load the summary and its body, build a BulData,
 * pick its content and data format from the body type, copy attachments, and set the publish scope
 * and department. They then save the bean, bump the ETag timestamps, fire BulletinAddEvent and
 * message the members of the scope. Before form HTML is stored, replaceFileHtml and replaceMapHtml
 * flatten its generated components into plain markup. Setters inject the collaborators, except
 * contentManager, which is fetched from AppContext when the instance is built.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.apps.bulletin.event.BulletinAddEvent;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.common.isignaturehtml.manager.ISignatureHtmlManager;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocBodyBO;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.v3x.common.filemanager.Attachment;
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
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.util.BulletinUtils;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.io.FileNotFoundException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The collaborators below are null until their setters run; the issuing and listing methods also
 * read the current user from AppContext, so they need a logged-in request context.
 */
public class BulIssueManagerImpl implements BulIssueManager {

    private static final Log log = LogFactory.getLog(BulIssueManagerImpl.class);

    private AffairManager           affairManager           = null;
    private CollaborationApi collaborationApi = null;
    private BulTypeManager          bulTypeManager          = null;
    private FileManager             fileManager             = null;
    private AttachmentManager       attachmentManager       = null;
    private BulDataManager          bulDataManager          = null;
    private OrgManager              orgManager              = null;
    private ProcessLogManager       processLogManager       = null;
    private UserMessageManager     userMessageManager     = null;
    //门户fix接口
    private PortalApi               portalApi               = null;
    private BulletinUtils           bulletinUtils           = null;
    
    private EdocApi                 edocApi                 = null;

    /**
     * issueBulletion passes it the summary id and the new bulletin id, which is why the bulletin
     * id has to be assigned before that call.
     */
    private ISignatureHtmlManager iSignatureHtmlManager;

    /**
     * After each save, issueBulletion and issueEdocBulletion bump the BUL_TYPE and BUL_ACCOUNT
     * timestamps here.
     */
    private ETagCacheManager eTagCacheManager;

    /**
     * In the shown code this is used only for FORM bodies, to detect CAP4 forms and render them to
     * HTML.
     */
    private CAPFormManager          capFormManager;

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    public ISignatureHtmlManager getiSignatureHtmlManager() {
        return iSignatureHtmlManager;
    }

    public void setiSignatureHtmlManager(ISignatureHtmlManager iSignatureHtmlManager) {
        this.iSignatureHtmlManager = iSignatureHtmlManager;
    }

    public void setCapFormManager(CAPFormManager capFormManager) {
		this.capFormManager = capFormManager;
	}
    
    
	/**
	 * Keeps only spaces the member manages that are in the normal state and have public info
	 * enabled (flag 1). Each kept space adds its id. Department, corporation and group spaces also
	 * add their entity id. A kept department space therefore gives two entries and a kept custom
	 * space gives one. Callers use these ids as bulletin type ids. A null list from the portal
	 * gives an empty result.
	 */
	public List<Long> getCanManagerSpace(Long memberId) throws BusinessException {
        List<Long> result = new ArrayList<Long>();
        List<PortalSpaceFix> list = portalApi.getCanManagerSpaceByMemberId(memberId);
        if(list != null){
            for(PortalSpaceFix fix : list){
                if(fix.getState() == Constants.SpaceState.normal.ordinal() && fix.getSpacePubinfoEnable() == 1){
                    result.add(fix.getId());
                    int type = fix.getType();
                    if(type == Constants.SpaceType.department.ordinal()
                            || type == Constants.SpaceType.corporation.ordinal() || type== Constants.SpaceType.group.ordinal()){
                        result.add(fix.getEntityId());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 发布一篇协同之前预览公告类型
     */
    public List<BulType> preIssue() {
        User user = AppContext.getCurrentUser();
        List<Long> customSpaceIds = new ArrayList<Long>();
        // If this lookup fails, the error is only logged and customSpaceIds stays empty, so only
        // the types from getTypesCanNew are offered.
        try {
            customSpaceIds = getCanManagerSpace(user.getId());
        } catch (BusinessException e) {
            log.error("BusinessException", e);
        }
        /* 可以发布公告的公告类型 */
        List<BulType> typeList = new ArrayList<BulType>();
        // The list returned by the manager is appended to directly below; duplicates coming from
        // both sources are removed by the id check in the next loop.
        List<BulType> spaceJoinTypelist = bulTypeManager.getTypesCanNew(user.getId(), null, null);
        
        if(CollectionUtils.isNotEmpty(customSpaceIds)) {
        	for(Long typeId : customSpaceIds) {
        		// Space and entity ids are tried as bulletin type ids; an id with no matching type
        		// is skipped.
        		BulType type = bulTypeManager.getById(typeId);
        		if(type != null) {
        			spaceJoinTypelist.add(type);
        		}
        	}
        }
        
        // Ids already emitted; the first occurrence of each type id is kept, so getTypesCanNew
        // order comes first, followed by space-derived types.
        List<Long> typeIdCacheList = new ArrayList<Long>();
        for (BulType typeTemp : spaceJoinTypelist) {
        	if(typeIdCacheList.contains(typeTemp.getId())) {
        		continue;
        	}
        	
        	// The name suffix below is applied to this clone, not to typeTemp; the id is set
        	// explicitly on the clone after cloning.
        	BulType type = new BulType();
        	try {
				type = (BulType) typeTemp.clone();
				type.setId(typeTemp.getId());
				typeIdCacheList.add(typeTemp.getId());
			} catch (CloneNotSupportedException e) {
				log.error("BusinessException", e);
			}
        	
            //修改公告板块(单位)
            int spaceType = type.getSpaceType();
            // For custom spaces the type's accountId is used as a space id. The type is listed as
            // "name(space name)" and is left out entirely when getSpaceFix returns null.
            if (spaceType == Constants.SpaceType.custom.ordinal() || spaceType == Constants.SpaceType.public_custom.ordinal() 
                    || spaceType == Constants.SpaceType.public_custom_group.ordinal()) {
                PortalSpaceFix portalSpace = portalApi.getSpaceFix(type.getAccountId());
                if (portalSpace != null) {
                    type.setTypeName(type.getTypeName() + "(" + portalSpace.getSpacename() + ")");
                    typeList.add(type);
                }
            } else {
                String typeAccountName = "";
                try {
                    Long accountId = type.getAccountId();
                    // For department types the stored account id is a department id, so it is
                    // mapped to the department's owning account first. For example, a type named
                    // News in a department of an account whose short name is HQ is shown as
                    // "News(HQ)".
                    if (spaceType == Constants.SpaceType.department.ordinal()) {// 兼职部门
                        V3xOrgDepartment department = orgManager.getDepartmentById(accountId);
                        if (department != null) {
                            accountId = department.getOrgAccountId();
                        }
                    }
                    V3xOrgAccount orgAccount = orgManager.getAccountById(accountId);
                    if (orgAccount != null) {
                        typeAccountName = orgAccount.getShortName();
                    }
                } catch (BusinessException e) {
                    log.error("BusinessException", e);
                }
                // Unlike custom spaces, these types are always listed; an account that cannot be
                // resolved, or a failed lookup, leaves the suffix as "()".
                type.setTypeName(type.getTypeName() + "(" + typeAccountName + ")");
                typeList.add(type);
            }
        }
        // Holds clones with suffixed names, in first-seen order.
        return typeList;
    }

    /**
     * 发布一篇公告
     */
   public void issueBulletion(String summaryId, String affairId,
			String bodyType, String publishContent,
			String issueScopeMemberIds, String typeId, String allowPrint, String pdfFileId,String rightId,String noteCallInfo,String showPublishUserFlag) throws BusinessException {
		User user = AppContext.getCurrentUser();
		// summaryId and typeId must be numeric strings; Long.parseLong throws
		// NumberFormatException otherwise, before anything is written.
		ColSummary summary = collaborationApi.getColSummary(Long.parseLong(summaryId));
		String summarySubject = summary.getSubject();
		summary.getStartMemberId();
		// The stored body type key of the summary is mapped to its MainbodyType name, such as HTML
		// or FORM, which selects the content branch further down.
		String summaryBodyType = MainbodyType.getEnumByKey(Integer.parseInt(summary.getBodyType())).name();
		BulType type = bulTypeManager.getById(Long.parseLong(typeId));
		BulData bean = new BulData();
		// The id is needed before saving: it is the signature link target, the attachment copy
		// target and the id carried in the message link.
		bean.setIdIfNew();

		// Only the first content row of the collaboration is used as the body; with no rows, body
		// stays null and the HTML branch stores an empty string.
		List<CtpContentAll> contentList = contentManager
				.getContentListByModuleIdAndModuleType(
						ModuleType.collaboration, summary.getId());
		CtpContentAll body = null;
		if (contentList != null && !contentList.isEmpty()) {
			body = contentList.get(0);
		}

		bean.setTitle(summarySubject);
		bean.setCreateDate(new Timestamp(System.currentTimeMillis()));
		bean.setPublishDate(new Timestamp(System.currentTimeMillis()));
		bean.setCreateUser(user.getId());

		bean.setAuditDate(new Timestamp(System.currentTimeMillis()));
		/** 添加审核人 */
		bean.setAuditUserId(user.getId());
		bean.setDataFormat(summaryBodyType);
		bean.setReadCount(0);
		// Must come after setIdIfNew, since it pairs the summary id with the bulletin id.
		iSignatureHtmlManager.save(Long.parseLong(summaryId),bean.getId());

		bean.setTypeId(Long.parseLong(typeId));
		bean.setType(type);
		bean.setTopOrder(Byte.valueOf("0"));
		bean.setPublishUserId(user.getId());
		bean.setSpaceType(type.getSpaceType());
		bean.setAccountId(user.getAccountId());
		bean.setDeletedFlag(false);
		/** 添加发布标志 */
		bean.setExt2(allowPrint);
		// ext4 records the source application; the FORM branch below overwrites it with cap4Form
		// or form.
		bean.setExt4(ApplicationCategoryEnum.collaboration.name());

		// Content depends on the body type. HTML stores the body text inline. FORM either renders
		// HTML or, when publishContent is "content", stores the id of a cloned file. Every other
		// type stores a cloned file id and puts pdfFileId in ext5.
		if ("HTML".equals(summaryBodyType)) {
			bean.setContent(body == null ? "" : body.getContent());
		} else if ("FORM".equals(summaryBodyType)) {
			// 是否是新表单
			if(capFormManager.isCAP4Form(summary.getFormAppid())){
				String cap4Body = capFormManager.getFormDataHtmlForForward(body.getContentTemplateId(), body.getModuleType(), body.getModuleId(), rightId);
				bean.setContent("<p>"+cap4Body+"</p>");
				bean.setDataFormat("HTML");
				bean.setExt4(ApplicationCategoryEnum.cap4Form.name());
			}else{
				// "content" publishes the form's attached document. The body's contentDataId and
				// its content, parsed as a long, form the attachment reference. The first
				// attachment's file is cloned.
				if ("content".equals(publishContent)) {
					List<Attachment> attachment = attachmentManager
							.getByReference(body.getContentDataId(),
									Long.valueOf(Long.parseLong(body.getContent())));
					// With no attachment found, content stays unset and dataFormat keeps the FORM
					// name set earlier.
					if (Strings.isNotEmpty(attachment)) {
						V3XFile file = fileManager.getV3XFile(attachment.get(0)
								.getFileUrl());
						V3XFile cloneFile = null;
						try {
							// The bulletin gets its own V3XFile copy; a failure is logged and
							// rethrown, so the issue stops before the bean is saved.
							cloneFile = fileManager.clone(file.getId(), true);
						} catch (Exception e) {
							log.error("", e);
							throw e;
						}
						bean.setContent(cloneFile.getId().toString()); // 这里只存V3XFile的id.内容写入V3XFile中
						String mimeType = file.getMimeType();
						// Only the two Word MIME types (.doc and .docx) map to OfficeWord; any
						// other MIME type, including files that are not Word documents, maps to
						// WpsWord.
						if ("application/msword".equals(mimeType)
								|| "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
										.equals(mimeType)) {
							bean.setDataFormat("OfficeWord");
						} else {
							bean.setDataFormat("WpsWord");
						}
					}
				} else {
					// The form is rendered with rightId, then associated-document components and
					// map inputs are replaced by plain markup before storing as HTML.
					String htmlContent = MainbodyService.getInstance()
							.getContentHTML(body.getModuleType().intValue(),
									body.getModuleId().longValue(), rightId);
					htmlContent = replaceFileHtml("assdoc", htmlContent);
					htmlContent = replaceMapHtml(htmlContent);
					bean.setContent(htmlContent);

					bean.setDataFormat("HTML");
				}
				bean.setExt4(ApplicationCategoryEnum.form.name());
			}
		} else {

			// For other body types the body's contentDataId names the file to clone, and the
			// bulletin stores the clone's id rather than the original's.
			V3XFile f = null;
			try {
				f = fileManager.clone(body.getContentDataId(), true);
			} catch (Exception e) {
				log.error("", e);
				throw e;
			}
			bean.setContent(f.getId().toString());
			bean.setExt5(pdfFileId);
		}
		
		Long _summaryId = Long.parseLong(summaryId);
		Long beanId = bean.getId();
		// Only null, "" or "0" hide the publisher; any other value, such as "1" or "true", shows
		// it.
		boolean showPublishUserFlags = showPublishUserFlag == null || "".equals(showPublishUserFlag) || "0".equals(showPublishUserFlag)?false:true;
		bean.setShowPublishUserFlag(showPublishUserFlags);
		bean.setExt1(noteCallInfo);
		// Summary attachments are copied under the bulletin id with the bulletin category key, and
		// the flag is set only when there was something to copy.
		boolean hasAttFlag =  attachmentManager.hasAttachments(_summaryId, _summaryId);
		if(hasAttFlag){
			attachmentManager.copy(_summaryId, _summaryId, beanId, beanId, ApplicationCategoryEnum.bulletin.key());
			bean.setAttachmentsFlag(true);
		}

		// Department-space bulletins are scoped by the type id, e.g. type 123 gives
		// "Department|123"; every other type uses the caller's issueScopeMemberIds unchanged.
		if (type.getSpaceType() == Constants.SpaceType.department.ordinal()) {
			bean.setPublishScope("Department|" + type.getId().toString());
		} else {
			bean.setPublishScope(issueScopeMemberIds);
		}

		// When the user is logged into an account other than their own (a concurrent post), the
		// department is that of their first concurrent post there. Otherwise it is the creator's
		// primary department.
		if (bean.getPublishDepartmentId() == null) {
			/** 判断当前用户登录单位是否为兼职单位 */
			if (!user.getLoginAccount().equals(user.getAccountId())) {
				List<MemberPost> memberPostList = orgManager
						.getMemberConcurrentPostsByAccountId(user.getId(),
								user.getLoginAccount());
				if (Strings.isNotEmpty(memberPostList)) { // 取兼职第一个部门
					V3xOrgDepartment department = new V3xOrgDepartment();
					department = orgManager.getEntityById(
							V3xOrgDepartment.class,
							memberPostList.get(0).getDepId());
					bean.setPublishDepartmentId(department.getId());
					bean.setPublishDeptName(department.getName());
				}

			} else {
				Long userId = bean.getCreateUser();
				Long depId = bulletinUtils.getMemberById(userId)
						.getOrgDepartmentId();
				V3xOrgDepartment dept = orgManager.getDepartmentById(depId);
				bean.setPublishDepartmentId(depId);
				// A department that cannot be found still stores its id, with an empty name.
				bean.setPublishDeptName(dept != null ? dept.getName() : "");
			}
		}

		// The bean is saved before the cache timestamps, event and message, all of which use its
		// id, type or account.
		bulDataManager.saveCollBulletion(bean);
		//更新缓存时间戳
        eTagCacheManager.updateETagDate("BUL_TYPE", String.valueOf(bean.getTypeId()));
        // Besides the type key, both the user's account key and the fixed key "-1" are bumped, so
        // three timestamps change per issue.
        eTagCacheManager.updateETagDate("BUL_ACCOUNT", String.valueOf(bean.getAccountId()));
        eTagCacheManager.updateETagDate("BUL_ACCOUNT", "-1");//集团首页集团最新
		// Listeners receive the saved bean converted by bulDataPOToBO, not the PO itself.
		BulletinAddEvent bulletinAddEvent = new BulletinAddEvent(this);
		bulletinAddEvent.setBulDataBO(BulletinUtils.bulDataPOToBO(bean));
		EventDispatcher.fireEvent(bulletinAddEvent);
		
		// The publisher is the message sender; this variant fills the message with the publishing
		// department name, whereas issueEdocBulletion uses the publisher's name.
		V3xOrgMember member = orgManager.getMemberById(bean.getPublishUserId());
		Set<Long> bulAudits = new HashSet<Long>();
		// The publish scope string is resolved to members whose ids become receivers; a null or
		// empty result leaves bulAudits empty.
		Set<V3xOrgMember> membersSet = orgManager.getMembersByTypeAndIds(bean.getPublishScope());
		if (membersSet != null && membersSet.size() > 0) {
			for (V3xOrgMember om : membersSet) {
				bulAudits.add(om.getId());
			}
		}
		
		// 发送系统消息
		userMessageManager.sendSystemMessage(
						MessageContent.get("bul.auditing", bean.getTitle(),
										bean.getPublishDeptName()),
						ApplicationCategoryEnum.bulletin,
						member.getId(),
						MessageReceiver
								.getReceivers(
										bean.getId(),
										bulAudits,
										"message.link.bul.alreadyauditing",
										String.valueOf(bean.getId())),
						bean.getTypeId());
	}
	
	/**
	 * Replaces each div component of the given type with markup built from its attachment JSON.
	 * For example, take an assdoc component with attachmentTrId 55 whose attachment entry has
	 * subReference 55 and filename Plan: it becomes a div with a collaboration icon and the text
	 * Plan. Components that yield no markup stay as they were.
	 */
	public String replaceFileHtml(String type,String html){
		
		StringBuffer sb  = new StringBuffer();
		//(组件1)
		Pattern pDiv = Pattern.compile("<div class=\"comp\"[^>]+?comp=\"type:'"+type+"',.+?</div>");
        Matcher matcherDiv = pDiv.matcher(html);
        while (matcherDiv.find()) {
            
        	// Only this working copy is searched; the output text is whatever is collected in
        	// replace.
        	String temp = matcherDiv.group();
        	
        	/*(组件2)*/
        	//过滤扩展属性，避免扩展属性中的id与附件id重复
        	temp = temp.replaceAll("\"extraMap\":\\{.*?\\}", "");
        	
        	/*(组件3)*/
        	//判断是否转换成img标签，防止造成其他的处理的影响,v3x:show
        	 boolean isShowImg = false;
	       	 Pattern pIsShowImg = Pattern.compile("isShowImg:true");
	       	 Matcher matcherIsShowImg = pIsShowImg.matcher(temp);
	       	 while (matcherIsShowImg.find()) {
	       		isShowImg = true;
	       	 }
	       	 
	       	 /*(组件4)*/
	       	 String attachmentId = null;
	       	 // If several attachmentTrId values appear the last one wins; with none, attachmentId
	       	 // stays null and no attachment below can match.
	       	 Pattern pAttachmentTrId = Pattern.compile("attachmentTrId:'(.+?)'");
	       	 Matcher matcherAttachmentTrId = pAttachmentTrId.matcher(temp);
	         while (matcherAttachmentTrId.find()) {
	        	 attachmentId = matcherAttachmentTrId.group(1);
	         }
	        	
	         /*(组件5)*/
	         StringBuffer replace = new StringBuffer();
	         //替换attachments(json)
	         Pattern pAtts = Pattern.compile("\\{.*?\"id\":\"([-]{0,1}\\d+?)\".*?\\}");
        	 // Each brace-delimited object containing a numeric "id" is treated as one attachment
        	 // JSON entry; the id may be negative.
        	 Matcher matcherAtts = pAtts.matcher(temp);
             while (matcherAtts.find()) {
            	//附件json
            	String att = matcherAtts.group();
            	Pattern pSubReference = Pattern.compile(".*?\"subReference\":\"([-]{0,1}\\d+?)\".*?");
             	Matcher matcherSubReference = pSubReference.matcher(att);
             	while (matcherSubReference.find()) {
             		// Only entries whose subReference equals the component's attachmentTrId are
             		// rendered; several matching entries append several fragments in order.
             		if(matcherSubReference.group(1).equals(attachmentId)){
             			//获得：属性
             			String icon = "";
         	        	Pattern pIcon = Pattern.compile(".*?\"icon\":\"(.+?)\".*?");
	         	       	Matcher matcherIcon = pIcon.matcher(att);
	         	        // This loop and the ones for fileUrl, createdate and filename each keep
	         	        // the last match, defaulting to an empty string.
	         	        while (matcherIcon.find()) {
	         	        	icon = matcherIcon.group(1);
	                	}
	         	        
	         	        String fileUrl = "";
         	        	Pattern pFileUrl = Pattern.compile(".*?\"fileUrl\":\"(.+?)\".*?");
	         	       	Matcher matcherFileUrl = pFileUrl.matcher(att);
	         	        while (matcherFileUrl.find()) {
	         	        	fileUrl = matcherFileUrl.group(1);
	                 	}
	         	        
	         	       String createdate = "";
        	        	Pattern pCreatedate = Pattern.compile(".*?\"createdate\":\"(.+?)\".*?");
	         	       	Matcher matcherCreatedate = pCreatedate.matcher(att);
	         	        while (matcherCreatedate.find()) {
	         	        	createdate = matcherCreatedate.group(1);
	                    	if(createdate != null){
	                    		// Keeps the first 10 characters, so a value like yyyy-MM-dd
	                    		// HH:mm:ss becomes yyyy-MM-dd; a value shorter than 10 characters
	                    		// makes substring throw.
	                    		createdate = createdate.substring(0, 10);
	                    	}
	                 	}
	         	        
	         	       String filename = "";
      	        	   Pattern pFilename = Pattern.compile(".*?\"filename\":\"(.+?)\".*?");
	         	       Matcher matcherFilename = pFilename.matcher(att);
	         	       while (matcherFilename.find()) {
	         	    	  filename = matcherFilename.group(1);
	                   }
	         	       
	         	       // fileupload becomes an icon span plus download link. The icon class is the
	         	       // icon name cut at its first dot, or "file" when blank. For example, icon
	         	       // pdf.png gives "ico16 pdf_16".
	         	       if("fileupload".equals(type)){
	         	    	  replace.append("<span class=\"ico16 "+(Strings.isNotBlank(icon)? (icon.indexOf(".") >= 0 ? icon.substring(0, icon.indexOf(".")) : icon):"file")+"_16 margin_r_5\"></span>");
	              		  // fileUrl is passed as fileId, and filename is inserted as is into both
	              		  // the title attribute and the query string.
	              		  replace.append("<a title=\""+filename+"\" href=\""+SystemEnvironment.getA8ContextPath()+"/fileDownload.do?method=download&fileId="+fileUrl+"&v=fromForm&createDate="+createdate+"&filename="+filename+"\">");
	              		  replace.append(filename);
	              		  replace.append("</a>");
	         	       }else if("assdoc".equals(type)){
	         	    	  replace
	         	    	  	.append("<div><span class=\"ico16 collaboration_16 margin_r_5\"></span>")
	         	    	  	.append(filename)
	         	    	  	.append("</div>");
	         	       }
             		}
             	}
             }
             
             // A component without a fragment is not replaced; its original text reaches the
             // output through the next appendReplacement or through appendTail.
             if(replace.length() > 0){
            	 //Matcher.quoteReplacement解决匹配替换特殊字符报错的问题，比如$引起的Illegal group reference错误
            	 matcherDiv.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
             }
        }
        matcherDiv.appendTail(sb); 
        return sb.toString();
	}
	
	/**
	 * Replaces each input whose comp attribute declares type map with every text value found
	 * between ,text:" and ", each wrapped in a font element. For example, text:"Main St" becomes a
	 * font element containing Main St. Inputs with no such text are left in place.
	 */
	private String replaceMapHtml(String html){
		
		StringBuffer sb  = new StringBuffer();
		//map(组件1)
		Pattern pInput = Pattern.compile("<input[^<]+?comp='type:\"map\",.+?/>");
        Matcher matcherInput = pInput.matcher(html);
        while (matcherInput.find()) {
        	String temp = matcherInput.group();
        	StringBuffer replace = new StringBuffer();
            Pattern pText = Pattern.compile(",text:\"(.+?)\",");
       	    Matcher matcherText = pText.matcher(temp);
       	    while (matcherText.find()) {
       	    	replace.append("<font class='font_size12 color_black'>").append(matcherText.group(1)).append("</font>");
            }
            if(replace.length() > 0){

           	 matcherInput.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
            }
        }
        matcherInput.appendTail(sb); 
        return sb.toString();
	}

    /**
     * Publishes an official-document summary as a bulletin with the same steps as issueBulletion.
     * It differs in choosing the body among the summary's content rows, storing only the
     * department id, and writing a process log entry.
     */
    @Override
  public void issueEdocBulletion(String summaryId, String bodyType,
			String issueScopeMemberIds, String typeId, String allowPrint, String pdfFileId, String noteCallInfo, String showPublishUserFlag) throws BusinessException {
	User user = AppContext.getCurrentUser();
		
	EdocSummaryBO summary = edocApi.getEdocSummary(Long.parseLong(summaryId));

	BulType type = bulTypeManager.getById(Long.parseLong(typeId));

	BulData bean = new BulData();

	bean.setIdIfNew();

	String content;
	String contentType;
	Map<String,Object> params = new HashMap<String,Object>() ;
	params.put("moduleId", Long.parseLong(summaryId));
	// Content rows are looked up by moduleId alone, using the summary id.
	List<CtpContentAll> contentAlls = contentManager.getContentList(params);
	CtpContentAll body = null;
	if (contentAlls != null && !contentAlls.isEmpty()) {
	    // 非ofd类型才取得
	    for (CtpContentAll c : contentAlls) {
	        if (c.getContent() != null && !c.getContent().isEmpty()
	                && c.getContentType().intValue() != MainbodyType.Ofd.getKey()&&c.getContentType().intValue() != MainbodyType.FORM.getKey()) {
	            // 公文交换公告转发Pdf类型时 需要转换pdf
	            if (Strings.isBlank(pdfFileId)) {
	                body = c;
	                break;
	            } else {
	                body = c;
	            }
	        }
	    }
    } 
    // With no candidate, the first content row is used even if it is OFD or FORM. If there are no
    // rows at all, the first body from edocApi is used, whose content type is already a name.
    if (body == null) {
				if (!contentAlls.isEmpty()) {
					body = contentAlls.get(0);
					content = body.getContent();
					contentType = MainbodyType.getEnumByKey(
							body.getContentType()).name();
				} else {
		 			List<EdocBodyBO> bodys = edocApi.getEdocBodys(Long.parseLong(summaryId));
		 			EdocBodyBO body1 = bodys.get(0);
			        content = body1.getContent();
			        contentType = body1.getContentType();
				}
			} else {
				content = body.getContent();
				contentType = MainbodyType.getEnumByKey(body.getContentType()).name();
			}
    
	bean.setTitle(summary.getSubject());
	bean.setContent(content);
	bean.setCreateDate(new Timestamp(System.currentTimeMillis()));
	bean.setPublishDate(new Timestamp(System.currentTimeMillis()));
	bean.setCreateUser(user.getId());
	
	bean.setReadCount(0);

	bean.setTypeId(Long.parseLong(typeId));
	bean.setType(type);
	bean.setTopOrder(Byte.valueOf("0"));
	bean.setPublishUserId(user.getId());
	bean.setSpaceType(type.getSpaceType());
	bean.setAccountId(user.getAccountId());
	bean.setDeletedFlag(false);
	/**添加发布标志*/
	bean.setExt2(allowPrint);
	bean.setExt4(ApplicationCategoryEnum.edoc.name());
	// dataFormat is the MainbodyType name chosen above, or the edoc body's own content type
	// string.
	bean.setDataFormat(contentType);

	// Non-HTML content is treated as a file id. The file is cloned and the bulletin points at the
	// clone. A non-numeric id or a failed clone is only logged, and content keeps the original
	// value.
	if (!"HTML".equals(contentType)) {
		V3XFile f = null;
		try {
			f = fileManager.clone(Long.valueOf(Long.parseLong(content)), true);
		} catch (NumberFormatException e) {
			log.error("NumberFormatException", e);
		} catch (BusinessException e) {
			log.error("FileNotFoundException", e);
		}
		/*允许为空，降低pdf生成错误导致的影响*/
 
		if(f != null){
			bean.setContent(f.getId().toString());
		}
		// The original content value is kept in contentName whether or not the clone succeeded.
		bean.setContentName(content);
		bean.setExt5(pdfFileId);
	}

	Long _summaryId = Long.parseLong(summaryId);
	Long beanId = bean.getId();
	boolean showPublishUserFlags = showPublishUserFlag == null || "".equals(showPublishUserFlag) || "0".equals(showPublishUserFlag)?false:true;
	bean.setShowPublishUserFlag(showPublishUserFlags);
	bean.setExt1(noteCallInfo);
	boolean hasAttFlag =  attachmentManager.hasAttachments(_summaryId, _summaryId);
	if(hasAttFlag){
		attachmentManager.copy(_summaryId, _summaryId, beanId, beanId, ApplicationCategoryEnum.bulletin.key());
		bean.setAttachmentsFlag(true);
	}
	
	if (type.getSpaceType() == Constants.SpaceType.department.ordinal()) {
		bean.setPublishScope("Department|" + type.getId().toString());
	} else {
		bean.setPublishScope(issueScopeMemberIds);
	}
	
	// Same department rule as issueBulletion, but only the department id is stored here, never the
	// department name.
	if (bean.getPublishDepartmentId() == null) {
		/** 判断当前用户登录单位是否为兼职单位 */
		if (!user.getLoginAccount().equals(user.getAccountId())) {
			List<MemberPost> memberPostList = orgManager
					.getMemberConcurrentPostsByAccountId(user.getId(),
							user.getLoginAccount());
			if (Strings.isNotEmpty(memberPostList)) { // 取兼职第一个部门
				
				bean.setPublishDepartmentId(memberPostList.get(0).getDepId());
			}
		
		} else {
			Long userId = bean.getCreateUser();
			Long depId = bulletinUtils.getMemberById(userId).getOrgDepartmentId();
			bean.setPublishDepartmentId(depId);
		}
	}
	
    bulDataManager.saveCollBulletion(bean);
  //更新缓存时间戳
    eTagCacheManager.updateETagDate("BUL_TYPE", String.valueOf(bean.getTypeId()));
    eTagCacheManager.updateETagDate("BUL_ACCOUNT", String.valueOf(bean.getAccountId()));
    eTagCacheManager.updateETagDate("BUL_ACCOUNT", "-1");//集团首页集团最新
    BulletinAddEvent bulletinAddEvent = new BulletinAddEvent(this);
	bulletinAddEvent.setBulDataBO(BulletinUtils.bulDataPOToBO(bean));
	EventDispatcher.fireEvent(bulletinAddEvent);

	V3xOrgMember member = orgManager.getMemberById(bean.getPublishUserId());
	Set<Long> bulAudits = new HashSet<Long>();
	Set<V3xOrgMember> membersSet = orgManager.getMembersByTypeAndIds(bean.getPublishScope());
	if (membersSet != null && membersSet.size() > 0) {
		for (V3xOrgMember om : membersSet) {
			bulAudits.add(om.getId());
		}
	}

	// Unlike the collaboration path, a forwardBulletin action is logged against the document's
	// process before the message is sent.
	processLogManager.insertLog(user, Long.valueOf(summary.getProcessId()),
			1L, ProcessLogAction.processEdoc,
			String.valueOf(ProcessLogAction.ProcessEdocAction.forwardBulletin.getKey()));
	
	// 发送系统消息
	userMessageManager.sendSystemMessage(
					MessageContent.get("bul.auditing", bean.getTitle(), member
							.getName()), ApplicationCategoryEnum.bulletin,
					member.getId(),
					MessageReceiver.getReceivers(bean.getId(), bulAudits,
							"message.link.bul.alreadyauditing", String
									.valueOf(bean.getId())), bean.getTypeId());
   }
    
	/**
	 * Builds a publish scope from the security entries of the space named by spaceAccountId. Each
	 * entry's fields are joined with "|" and entries are joined with ",". For example, entries
	 * [Member, 7] and [Department, 9] give "Member|7,Department|9", which is passed to
	 * Functions.parseElements. A space with no entries returns "".
	 */
	public String getIssueScope(String spaceAccountId) {
		
		PortalSpaceFix portalSpace = portalApi.getSpaceFix(Long.parseLong(spaceAccountId));

		StringBuilder publisthScope = new StringBuilder();

		List<Object[]> issueAreas = portalApi.getSecuityOfSpace(portalSpace.getId());
		for (Object[] arr : issueAreas) {
			publisthScope.append(StringUtils.join(arr, "|") + ",");
		}
		if (publisthScope.length() == 0) {
			return "";
		}
		// Drops the trailing comma the loop adds after the last entry.
		return Functions.parseElements(publisthScope.substring(0, publisthScope.length() - 1));

	}
	/**
	 * 判断当前用户是否有权限发布公告
	 */
	@AjaxAccess
	public boolean hasAuthority(){
		
		//首先查找用户可以发布公告的公告板块
		List<BulType> bulTypes = bulTypeManager.getTypesCanNew(AppContext.currentUserId(), null, null);
		// Returns true once getTypesCanNew yields any type. Otherwise it falls back to the
		// managed-space ids and returns true on the first id that resolves to a bulletin type, the
		// same two sources preIssue merges.
		List<Long> canNewTypeIds = new ArrayList<Long>();
		for(BulType type:bulTypes){
			canNewTypeIds.add(type.getId());
		}
		boolean hasAuthority = Strings.isNotEmpty(canNewTypeIds);
		if(!hasAuthority){
			
			List<Long> customSpaceIds = new ArrayList<Long>();
			try {
				customSpaceIds = getCanManagerSpace(AppContext.currentUserId());
			} catch (BusinessException e) {
				// A failure is only logged; customSpaceIds stays empty and the method returns
				// false.
				log.error("获取人员可管理的空间异常",e);
			}
			if(CollectionUtils.isNotEmpty(customSpaceIds)) {
	        	for(Long typeId : customSpaceIds) {
	        		BulType type = bulTypeManager.getById(typeId);
	        		if(type != null) {
	        			return true;
	        		}
	        	}
			}
		}
		
		return hasAuthority;
	}
    public AffairManager getAffairManager() {
        return affairManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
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

    public void setPortalApi(PortalApi portalApi) {
        this.portalApi = portalApi;
    }

    public BulletinUtils getBulletinUtils() {
        return bulletinUtils;
    }

    public void setBulletinUtils(BulletinUtils bulletinUtils) {
        this.bulletinUtils = bulletinUtils;
    }

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}


    /**
     * Looked up from AppContext when the instance is constructed rather than through a setter,
     * unlike every other collaborator here.
     */
    private MainbodyManager contentManager = (MainbodyManager)AppContext.getBean("ctpMainbodyManager");
    
}
