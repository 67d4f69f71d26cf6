/*
 * Turns a collaboration summary into a published news item, and lists the news types a user may
 * publish to. preIssue merges the types the user can create with types whose ids come from the
 * spaces the user manages. It then labels a copy of each type with its space or account name.
 * issueNews copies the summary's subject, body, attachments and image into a new NewsData and
 * picks a publishing department. It then saves the item, refreshes ETag cache keys, fires an add
 * event and messages the members in the type's scope. Form bodies are turned into HTML, with
 * replaceFileHtml and replaceMapHtml swapping file, related-document and map widgets for plain
 * links and text.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.common.isignaturehtml.manager.ISignatureHtmlManager;
import com.rentedex.apps.news.event.NewsAddEvent;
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
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.util.NewsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewsIssueManagerImpl implements NewsIssueManager {

    private static final Log log = LogFactory.getLog(NewsIssueManagerImpl.class);

    private AffairManager affairManager = null;

    private CollaborationApi collaborationApi = null;

    private NewsTypeManager newsTypeManager = null;

    private FileManager fileManager = null;

    private AttachmentManager attachmentManager = null;

    private NewsDataManager newsDataManager = null;

    private OrgManager orgManager = null;

    private NewsUtils newsUtils;

    private UserMessageManager userMessageManager = null;

    private PortalApi portalApi = null;
    
    private ISignatureHtmlManager iSignatureHtmlManager;
    
    private ETagCacheManager eTagCacheManager;
    
    private CAPFormManager capFormManager;

    public ISignatureHtmlManager getiSignatureHtmlManager() {
		return iSignatureHtmlManager;
	}

	public void setiSignatureHtmlManager(ISignatureHtmlManager iSignatureHtmlManager) {
		this.iSignatureHtmlManager = iSignatureHtmlManager;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

    /**
     * Collects ids from the spaces the portal says the member can manage, keeping only spaces in
     * the normal state whose public-info flag is 1. Each kept space adds its own id, and
     * department, corporation and group spaces also add their entity id, so one space can add two
     * ids. A null list from the portal gives an empty result.
     */
    public List<Long> getCanManagerSpace(Long memberId) throws BusinessException {
        List<Long> result = new ArrayList<Long>();
        List<PortalSpaceFix> list = portalApi.getCanManagerSpaceByMemberId(memberId);

        if (list != null) {
            for (PortalSpaceFix fix : list) {
                if (fix.getState().intValue() == Constants.SpaceState.normal.ordinal()) {
                    if (fix.getSpacePubinfoEnable().intValue() == 1) {
                        result.add(fix.getId());
                        int type = fix.getType();
                        if (type == Constants.SpaceType.department.ordinal()
                                || type == Constants.SpaceType.corporation.ordinal()
                                || type == Constants.SpaceType.group.ordinal()) {
                            result.add(fix.getEntityId());
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     *@see com.rentedex.v3x.news.manager.NewsIssueManager#preIssue
     */
    @Override
    public List<NewsType> preIssue() {
        // If the space lookup throws, the error is only logged and customSpaceIds stays empty, so
        // only the types the user can create are offered.
        User user = AppContext.getCurrentUser();
        List<Long> customSpaceIds = new ArrayList<Long>();
        try {
        	customSpaceIds = getCanManagerSpace(user.getId());
        } catch (BusinessException e) {
            log.error("BusinessException",e);
        }
        List<NewsType> typeList = new ArrayList<NewsType>();
        List<NewsType> spaceJoinTypelist = newsTypeManager.getTypesCanNew(user.getId(), null, null);

        if (CollectionUtils.isNotEmpty(customSpaceIds)) {
            for (Long typeId : customSpaceIds) {
                // Space and entity ids are looked up directly as news type ids; ids that match no
                // type are skipped.
                NewsType type = newsTypeManager.getById(typeId);
                if (type != null) {
                    spaceJoinTypelist.add(type);
                }
            }

        }
        // Ids already emitted: a type reached both through creation rights and through a managed
        // space is listed once, at its first position.
        List<Long> typeIdCacheList = new ArrayList<Long>(); 
        for (NewsType typeTemp : spaceJoinTypelist) {
        	if(typeIdCacheList.contains(typeTemp.getId())) {
        		continue;
        	}
            // The type is cloned so the name suffix below is written on a copy, not on the
            // instance returned by the type manager. If cloning fails, the error is logged, the
            // new empty NewsType is used instead, and its id is not recorded.
            NewsType type = new NewsType();
			try {
				type = (NewsType)typeTemp.clone();
                type.setId(typeTemp.getId());
                typeIdCacheList.add(typeTemp.getId());
            } catch (CloneNotSupportedException e) {
                log.error("BusinessException",e);
            }
                
            // For custom space types, the type's account id is passed to the portal as a space id.
            // The type is listed only if that space is found, named like "Type(SpaceName)".
            int spaceType = type.getSpaceType();
            if (spaceType == Constants.SpaceType.custom.ordinal()
                || spaceType == Constants.SpaceType.public_custom.ordinal()
                || spaceType == Constants.SpaceType.public_custom_group.ordinal()) {
                PortalSpaceFix portalSpace = portalApi.getSpaceFix(type.getAccountId());
                if (portalSpace != null) {
                    type.setTypeName(type.getTypeName() + "(" + portalSpace.getSpacename() + ")");
                    typeList.add(type);
                }
            } else {
                // Other types get their account's short name. For department spaces the account id
                // is a department id, so it is first mapped to that department's account. If no
                // account is found or the lookup throws, the suffix is empty, giving "Type()".
                String typeAccountName = "";
                try {
                    Long accountId = type.getAccountId();
                    if (spaceType == Constants.SpaceType.department.ordinal()) {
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
                    log.error("BusinessException",e);
                }
                type.setTypeName(type.getTypeName() + "(" + typeAccountName + ")");
                typeList.add(type);
            }

        }
        return typeList;
    }
    
    /**
     *@see com.rentedex.v3x.news.manager.NewsIssueManager#issueNews
     */
    @Override
    public void issueNews(String summaryId, String affairId, String typeId, String imageId,
            String imageNews, String toPdf, String filename, String filesize, String rightId, String showPublishUserFlag) throws Exception {
        // summaryId and typeId must parse as longs, or parseLong throws before anything is stored.
        User user = AppContext.getCurrentUser();

        ColSummary summary = collaborationApi.getColSummary(Long.parseLong(summaryId));
        NewsType type = newsTypeManager.getById(Long.parseLong(typeId));
        NewsData bean = new NewsData();
        // The id is assigned up front because the signature save, attachment copy and image
        // attachment below all key on it before the bean itself is saved.
        bean.setIdIfNew();

        // Only the first content record of the collaboration is used as the body; body is null
        // when there is none.
        List<CtpContentAll> contentList = contentManager.getContentListByModuleIdAndModuleType(ModuleType.collaboration,summary.getId());
        CtpContentAll body = null;
        if(contentList != null && !contentList.isEmpty()){
        	body = contentList.get(0);
        }
        // The summary's numeric body type is mapped to its MainbodyType name, which picks the
        // content branch below and is the initial data format.
        String summaryBodyType = MainbodyType.getEnumByKey(Integer.parseInt(summary.getBodyType())).name();

        bean.setCreateDate(new java.util.Date());
        bean.setPublishDate(new java.util.Date());
        // The creator is the summary's starter, while the auditor and publisher are the current
        // user; the account is the current user's account.
        bean.setCreateUser(summary.getStartMemberId());
        bean.setAuditDate(new java.sql.Timestamp(System.currentTimeMillis()));
        bean.setAuditUserId(user.getId());
        bean.setDataFormat(summaryBodyType);
        bean.setReadCount(0);
        bean.setTitle(summary.getSubject());
        bean.setTypeId(Long.parseLong(typeId));
        bean.setType(type);
        bean.setTopOrder(Byte.valueOf("0"));
        bean.setPublishUserId(user.getId());
        bean.setSpaceType(type.getSpaceType());
        bean.setAccountId(user.getAccountId());
        bean.setDeletedFlag(false);
        bean.setState(30);
        
        // Called with the summary id and the new news id before the news row is saved.
        iSignatureHtmlManager.save(Long.parseLong(summaryId), bean.getId());
        
        // ext4 records the source kind: collaboration by default, replaced by cap4Form or form
        // when the body is a form.
        bean.setExt4(ApplicationCategoryEnum.collaboration.name());

        if ("HTML".equals(summaryBodyType)) {
            bean.setContent(body.getContent());
        } else if ("FORM".equals(summaryBodyType)) {
            
            // CAP4 forms are rendered to forwardable HTML with the caller's rightId and wrapped in
            // a paragraph; the stored format becomes HTML.
            if(capFormManager.isCAP4Form(summary.getFormAppid())){
                String cap4Body = capFormManager.getFormDataHtmlForForward(body.getContentTemplateId(), body.getModuleType(), body.getModuleId(), rightId);
                bean.setContent("<p>" + cap4Body + "</p>");
                bean.setDataFormat("HTML");
                bean.setExt4(ApplicationCategoryEnum.cap4Form.name());
            }
            else {
                // Other forms take the mainbody service's HTML, then file-upload widgets,
                // related-document widgets and map inputs are replaced in that order.
                String htmlContent = MainbodyService.getInstance().getContentHTML(body.getModuleType().intValue(), body.getModuleId().longValue(), rightId);
                htmlContent = replaceFileHtml("fileupload", htmlContent);
                htmlContent = replaceFileHtml("assdoc", htmlContent);
                htmlContent = replaceMapHtml(htmlContent);
                bean.setContent(htmlContent);
                bean.setDataFormat("HTML");
                bean.setExt4(ApplicationCategoryEnum.form.name());
            }
            
        } else {
            // File-type bodies are passed to fileManager.clone, and the returned file's id is
            // stored as the content. ext5 takes toPdf unless it is null or "0".
            V3XFile f = fileManager.clone(body.getContentDataId(), true);
            bean.setContent(f.getId().toString());
            if (toPdf != null && !"0".equals(toPdf)) {
                bean.setExt5(toPdf);
            }
        }

        Long _summaryId = Long.parseLong(summaryId);
        Long beanId = bean.getId();
        // Attachments referenced by the summary id are copied under the news id with the news
        // category, and the attachment flag is set only when some exist.
        boolean hasAttFlag = attachmentManager.hasAttachments(_summaryId, _summaryId);
        if (hasAttFlag) {
            attachmentManager.copy(_summaryId, _summaryId, beanId, beanId, ApplicationCategoryEnum.news.key());
            bean.setAttachmentsFlag(true);
        }
        // Both flags are true for any value other than null, empty or "0"; for example "1" or
        // "true" turns them on.
        boolean hasImage  = imageNews != null && !"".equals(imageNews) && !"0".equals(imageNews);
        boolean showPublishUserFlags  = showPublishUserFlag != null && !"".equals(showPublishUserFlag) && !"0".equals(showPublishUserFlag);
        bean.setImageNews(hasImage);
        bean.setShowPublishUserFlag(showPublishUserFlags);
        if (hasImage) {
            // A non-numeric imageId falls back to 1. An image attachment record is created only
            // when none exists for that file id, using filename, filesize (which must parse as a
            // long) and fixed codes.
            bean.setImageId(NumberUtils.toLong(imageId, 1));
            if (attachmentManager.getAttachmentByFileURL(NumberUtils.toLong(imageId, 1)) == null) {
                 Attachment att = new Attachment(bean.getId(), bean.getId(),8, 5,filename, "image/jpeg", NumberUtils.toLong(imageId, 1), new java.util.Date(),Long.valueOf(filesize));
                 List<Attachment> listAtt = new ArrayList<Attachment>();
                 listAtt.add(att);
                 attachmentManager.create(listAtt);
            }
        } else {
            bean.setImageId(null);
        }
        if(bean.getPublishDepartmentId() == null) {
        	//判断一下是否是兼职
        	if(!user.getLoginAccount().equals(user.getAccountId())) {
        		//找默认兼职
    			List<MemberPost> memberPostList = orgManager.getMemberConcurrentPostsByAccountId(user.getId(),user.getLoginAccount());
    			// The first concurrent post in the login account supplies the department; with no
    			// such post the department stays unset.
    			if(Strings.isNotEmpty(memberPostList)) {
                    V3xOrgDepartment department = new V3xOrgDepartment();
                    department  = orgManager.getEntityById(V3xOrgDepartment.class, memberPostList.get(0).getDepId());
                    bean.setPublishDepartmentId(department.getId());
                    bean.setPublishDepartmentName(department.getName());
    			}
        	}else {
	            // Otherwise the department comes from the summary's starter, not the current user;
	            // if the department is not found, the name is empty.
	            Long userId = bean.getCreateUser();
	            Long depId = newsUtils.getMemberById(userId).getOrgDepartmentId();
	            V3xOrgDepartment departmentById = orgManager.getDepartmentById(depId);
	            bean.setPublishDepartmentId(depId);
	            bean.setPublishDepartmentName(departmentById!=null? departmentById.getName():(""));
        	}
        }
        // After saving, the ETag keys for this type, this account and the "-1" account key are
        // refreshed.
        newsDataManager.saveCollNews(bean);
        eTagCacheManager.updateETagDate("NEWS_TYPE", String.valueOf(bean.getTypeId()));
        eTagCacheManager.updateETagDate("NEWS_ACCOUNT", String.valueOf(bean.getAccountId()));
        eTagCacheManager.updateETagDate("NEWS_ACCOUNT", "-1");
        // The event carries a business-object copy converted from the saved bean.
        NewsAddEvent newsAddEvent = new NewsAddEvent(this);
        newsAddEvent.setNewsDataBO(NewsUtils.newsDataPOToBO(bean));
        EventDispatcher.fireEvent(newsAddEvent);
        // The message is sent as the publisher, who is the current user.
        V3xOrgMember om = orgManager.getMemberById(bean.getPublishUserId());
        Set<Long> resultIds = new HashSet<Long>();
        // Receivers are the members in the type's scope for the login account and outer permit;
        // the set removes duplicate ids.
        List<V3xOrgMember> listMemberId = newsUtils.getScopeMembers(type.getSpaceType(), user.getLoginAccount(), type.getOutterPermit());
        for(V3xOrgMember member : listMemberId){
        	resultIds.add(member.getId());
        }
        // The "news.auditing" text takes the title and department name, and the link carries the
        // news id; the type id is passed as an extra argument.
        userMessageManager.sendSystemMessage(MessageContent.get("news.auditing", bean.getTitle(), bean.getPublishDepartmentName()),
                ApplicationCategoryEnum.news, om.getId(), MessageReceiver.getReceivers(bean.getId(),resultIds,"message.link.news.assessor.auditing", String.valueOf(bean.getId())),new Object[]{bean.getTypeId()});
        
    }

    /**
     *@see com.rentedex.v3x.news.manager.NewsIssueManager#replaceFileHtml
     */
    @Override
    public String replaceFileHtml(String type, String html) {
        // Finds each comp div whose comp attribute starts with type:'<type>' and replaces it with
        // plain markup built from the attachment JSON inside it; divs that yield nothing are kept.
        // Example: attachmentTrId:'123' plus an entry with "id":"5", "subReference":"123",
        // "icon":"pdf.png", "filename":"a.pdf" gives a pdf_16 icon span and a download link titled
        // a.pdf.
        StringBuffer sb = new StringBuffer();
        Pattern pDiv = Pattern.compile("<div class=\"comp\"[^>]+?comp=\"type:\'" + type + "\',.+?</div>");
        Matcher matcherDiv = pDiv.matcher(html);
        while (matcherDiv.find()) {
            String temp = matcherDiv.group();
            // Removing extraMap objects leaves flat objects for the lazy brace matching below, so
            // nested braces cannot end an attachment match early.
            temp = temp.replaceAll("\"extraMap\":\\{.*?\\}", "");
            boolean isShowImg = false;
            Pattern pIsShowImg = Pattern.compile("isShowImg:true");
            Matcher matcherIsShowImg = pIsShowImg.matcher(temp);
            while (matcherIsShowImg.find()) {
                isShowImg = true;
            }
            String attachmentId = null;
            Pattern pAttachmentTrId = Pattern.compile("attachmentTrId:\'(.+?)\'");
            Matcher matcherAttachmentTrId = pAttachmentTrId.matcher(temp);
            // If several attachmentTrId values appear, the last one wins.
            while (matcherAttachmentTrId.find()) {
                attachmentId = matcherAttachmentTrId.group(1);
            }

            StringBuffer replace = new StringBuffer();
            // Each match is one {...} object holding an "id" of digits with an optional leading
            // minus.
            Pattern pAtts = Pattern.compile("\\{.*?\"id\":\"([-]{0,1}\\d+?)\".*?\\}");
            Matcher matcherAtts = pAtts.matcher(temp);
            while (matcherAtts.find()) {
                String att = matcherAtts.group();
                Pattern pSubReference = Pattern.compile(".*?\"subReference\":\"([-]{0,1}\\d+?)\".*?");
                Matcher matcherSubReference = pSubReference.matcher(att);
                while (matcherSubReference.find()) {
                    // Only attachments whose subReference equals the div's attachmentTrId are
                    // rendered. If no attachmentTrId was found, attachmentId is null and nothing
                    // is added.
                    if (matcherSubReference.group(1).equals(attachmentId)) {
                        String icon = "";
                        Pattern pIcon = Pattern.compile(".*?\"icon\":\"(.+?)\".*?");
                        Matcher matcherIcon = pIcon.matcher(att);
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
                            	// Keeps the first ten characters, such as the yyyy-MM-dd part of a
                            	// timestamp.
                            	createdate = createdate.substring(0,10);
                            }
                        }
                        String filename = "";
                        Pattern pFilename = Pattern.compile(".*?\"filename\":\"(.+?)\".*?");
                        Matcher matcherFilename = pFilename.matcher(att);
                        while (matcherFilename.find()) {
                            filename = matcherFilename.group(1);
                        }

                        if ("fileupload".equals(type)) {
                            String escapedFilename = StringEscapeUtils.escapeHtml(filename);
                            // The icon class is the icon name up to its first dot, or "file" when
                            // blank; "pdf.png" gives "ico16 pdf_16 margin_r_5".
                            replace.append("<span class=\"ico16 "
                                    + StringEscapeUtils.escapeHtml(Strings.isNotBlank(icon) ? (icon.indexOf(".") >= 0 ? icon.substring(0, icon.indexOf(".")) : icon) : "file") + "_16 margin_r_5\"></span>");
                            // The download URL is built from the context path, fileUrl, createdate
                            // and raw filename, and the whole URL is then HTML-escaped for the
                            // href.
                            replace.append("<a title=\""+escapedFilename+"\" href=\""
                                    + StringEscapeUtils.escapeHtml(SystemEnvironment.getContextPath()
                                    + "/fileDownload.do?method=download&fileId=" + fileUrl
                                    + "&v=fromForm&createDate=" + createdate+ "&filename=" + filename)
                                    + "\">");
                            replace.append(escapedFilename);
                            replace.append("</a>");

                        } else if ("assdoc".equals(type)) {
                            // Related documents get only an icon and the escaped name, with no
                            // link.
                            replace.append("<div><span class=\"ico16 collaboration_16 margin_r_5\"></span>")
                            .append(StringEscapeUtils.escapeHtml(filename))
                            .append("</div>");
                        }

                    }
                }
            }
            if (replace.length() > 0) {
                // quoteReplacement keeps "$" and "\" in file names from being read as group
                // references.
                matcherDiv.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
            }
        }

        // appendTail copies the rest of the input, so HTML without matching divs comes back
        // unchanged.
        matcherDiv.appendTail(sb);
        return sb.toString();
    }

    /**
     * Replaces each input whose comp attribute starts with type:"map" with its escaped text value
     * in a font tag. Example: ...,text:"Main St",... becomes <font class='font_size12
     * color_black'>Main St</font>. Inputs with no text match are kept.
     */
    private String replaceMapHtml(String html) {
        StringBuffer sb = new StringBuffer();
        Pattern pInput = Pattern.compile("<input[^<]+?comp='type:\"map\",.+?/>");
        Matcher matcherInput = pInput.matcher(html);
        while (matcherInput.find()) {
            String temp = matcherInput.group();
            StringBuffer replace = new StringBuffer();

            Pattern pText = Pattern.compile(",text:\"(.+?)\",");
            Matcher matcherText = pText.matcher(temp);
            while (matcherText.find()) {
                replace.append("<font class=\'font_size12 color_black\'>")
                .append(StringEscapeUtils.escapeHtml(matcherText.group(1)))
                .append("</font>");
            }

            if (replace.length() > 0) {
                matcherInput.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
            }
        }

        matcherInput.appendTail(sb);
        return sb.toString();
    }

    /**
     *@see com.rentedex.v3x.news.manager.NewsIssueManager#hasAuthority
     */
    @Override
    @AjaxAccess
    public boolean hasAuthority() {
        // Exposed for Ajax calls; checks the current user with no type id given.
        User user = AppContext.getCurrentUser();
        return this.getNewsTypeManager().hasAuth(user.getId(), null);
    }

    public AffairManager getAffairManager() {
        return affairManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }

    public NewsTypeManager getNewsTypeManager() {
        return newsTypeManager;
    }

    public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
        this.newsTypeManager = newsTypeManager;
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

    public NewsDataManager getNewsDataManager() {
        return newsDataManager;
    }

    public void setNewsDataManager(NewsDataManager newsDataManager) {
        this.newsDataManager = newsDataManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public NewsUtils getNewsUtils() {
        return newsUtils;
    }

    public void setNewsUtils(NewsUtils newsUtils) {
        this.newsUtils = newsUtils;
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

    /**
     * Fetched from the application context when this object is built rather than injected by a
     * setter; issueNews reads collaboration bodies through it.
     */
    private MainbodyManager contentManager = (MainbodyManager) AppContext.getBean("ctpMainbodyManager");

	public void setCapFormManager(CAPFormManager capFormManager) {
		this.capFormManager = capFormManager;
	}
    
}
