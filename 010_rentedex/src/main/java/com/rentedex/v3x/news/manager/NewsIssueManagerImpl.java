/*
 * Turns three kinds of source material (a collaboration summary, an electronic magazine and a
 * statistics result) into saved news records, and lists the news types the current user may
 * publish into. The three issue methods follow one path: build a NewsData with a fresh id and the
 * current user as publisher and auditor, fill its body, copy the source's attachments onto the new
 * id, pick a publish department, save through newsDataManager, fire two NewsEvents and send a
 * system message to every member in the type's scope. The body and attachment copies are keyed by
 * the id assigned by setIdIfNew, so that call must come first. Form bodies are flattened into
 * static HTML by two regex helpers before saving. Collaborators arrive through setters, except
 * contentManager, which is fetched from AppContext when the instance is created.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.info.manager.InfoMagazineManager;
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
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.listener.NewsEvent;
import com.rentedex.v3x.news.util.NewsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-call state of its own: each public method reads the current user from AppContext
 * and works only through the injected managers.
 */
public class NewsIssueManagerImpl implements NewsIssueManager {

    private static final Log               log                   = LogFactory.getLog(NewsIssueManagerImpl.class);

    private AffairManager                  affairManager         = null;
    private ColManager                     colManager            = null;
    private NewsTypeManager                newsTypeManager       = null;
    private FileManager                    fileManager           = null;
    private AttachmentManager              attachmentManager     = null;
    private NewsDataManager                newsDataManager       = null;
    private OrgManager                     orgManager            = null;
    private NewsUtils                      newsUtils;
    private UserMessageManager             userMessageManager    = null;
    private SpaceManager                   spaceManager = null;
    private InfoMagazineManager            infoMagazineManager = null;

	/**
	 * Used only by issueNews, to copy handwritten signature images from the summary onto the new
	 * news id.
	 */
	private ISignatureHtmlManager iSignatureHtmlManager;

	public ISignatureHtmlManager getiSignatureHtmlManager() {
		return iSignatureHtmlManager;
	}

	public void setiSignatureHtmlManager(ISignatureHtmlManager iSignatureHtmlManager) {
		this.iSignatureHtmlManager = iSignatureHtmlManager;
	}

	/**
	 * Returns copies of the news types the user may create news in, each with a source name
	 * appended in parentheses, for example "Notices(Sales)". Standard creatable types for the
	 * user's account come first, then types found under the ids of spaces the user manages. A type
	 * id seen twice is listed once, and the first occurrence wins.
	 */
	public List<NewsType> preIssue() {
        User user = AppContext.getCurrentUser();
        
        // Starts empty, so a failed space lookup only logs the error and the result falls back to
        // the standard types alone.
        List<Long> customSpaceIds = new ArrayList<Long>();
        try {
        	customSpaceIds = spaceManager.getCanManagerSpace(user.getId());
        }
        catch (BusinessException e) {
        	log.error("BusinessException", e);
        }
        
        List<NewsType> typeList = new ArrayList<NewsType>();
        
        // 普通可管理节点
        List<NewsType> spaceJoinTypelist = this.newsTypeManager.getTypesCanNew(user.getId(), null, user.getAccountId());
        
        
        // 自定义可管理节点
        if(CollectionUtils.isNotEmpty(customSpaceIds)) {
            // Each managed space id is looked up as a news type id. Ids with no matching type are
            // skipped, and the rest are appended to the list returned above.
            for (Long typeId : customSpaceIds) {
                NewsType type = newsTypeManager.getById(typeId);
                if(type != null) {
                    spaceJoinTypelist.add(type);
                }
            }
        }
        
        // Ids already emitted. With input ids [5, 7, 5], the second 5 is skipped, so each type
        // name is decorated and returned once.
        List<Long> typeIdCacheList = new ArrayList<Long>();
        
        for (NewsType typeTemp : spaceJoinTypelist) {
            if(typeIdCacheList.contains(typeTemp.getId())) {
                continue;
            }
            
            NewsType type = new NewsType();
            try {
                // The clone is renamed below, so the suffix never changes the object returned by
                // newsTypeManager. If cloning fails, the blank NewsType continues through the loop
                // and its id is not recorded.
                type = (NewsType)typeTemp.clone();
                type.setId(typeTemp.getId());
                typeIdCacheList.add(typeTemp.getId());
            }
            catch (CloneNotSupportedException e) {
                log.error("BusinessException", e);
            }
            int spaceType = type.getSpaceType();
            
            // For the three custom space kinds, the type's account id is passed to getSpaceFix as
            // the space key. A type whose space is not found is dropped from the result rather
            // than listed without a suffix.
            if (spaceType == Constants.SpaceType.custom.ordinal() || 
            	spaceType == Constants.SpaceType.public_custom.ordinal() ||
            	spaceType == Constants.SpaceType.public_custom_group.ordinal()) {            	
            	PortalSpaceFix portalSpace = spaceManager.getSpaceFix(type.getAccountId());               
                if(portalSpace != null) {
                    type.setTypeName(new StringBuilder().append(type.getTypeName()).append("(").append(portalSpace.getSpacename()).append(")").toString());
                    typeList.add(type);
                }
            }
            else {
                // Types in every other space kind are always kept. If the account lookup fails or
                // finds nothing, the suffix is empty, giving "Notices()".
                String typeAccountName = "";
                
                try {
                	Long accountId = type.getAccountId();
                	
                	// A department-space type carries a department id, which is swapped for the
                	// department's owning account. If no department is found, the original id is
                	// used as the account id.
                	if(spaceType == Constants.SpaceType.department.ordinal()) {
                		V3xOrgDepartment department = orgManager.getDepartmentById(accountId);
                		if(department != null) {
                			accountId = department.getOrgAccountId();
                		}
                	}
                    V3xOrgAccount orgAccount = orgManager.getAccountById(accountId);

                    if(orgAccount != null) {
                        typeAccountName = orgAccount.getShortName();
                    }
                }
                catch (BusinessException e) {
                    log.error("BusinessException", e);
                }
                
                type.setTypeName(new StringBuilder().append(type.getTypeName()).append("(").append(typeAccountName).append(")").toString());
                typeList.add(type);
            }
        }
        
        return typeList;
    }
    
    /**
     * Publishes a magazine's body and attachments as news. typeId must parse as a decimal long, or
     * NumberFormatException is thrown before anything is saved. The body is the first content
     * record stored under the info module with the magazine's id.
     */
    public void issueMagazineNews(InfoMagazine infoMagazine,String typeId)throws Exception{
    	// 将电子期刊的正文和附件发布为新闻
		User user = AppContext.getCurrentUser();
    	Long magazineId = infoMagazine.getId();
    	NewsType type = this.newsTypeManager.getById(Long.parseLong(typeId));
    	NewsData bean = new NewsData();
    	bean.setIdIfNew();
    	
    	List<CtpContentAll> contentList = this.contentManager.getContentListByModuleIdAndModuleType(ModuleType.info, infoMagazine.getId());
    	CtpContentAll body = null;
		if(contentList != null && !contentList.isEmpty())
			body = contentList.get(0);
    	
        // Maps the numeric content type onto its MainbodyType name. That name is stored as the
        // data format and chooses the inline or file branch below.
        String magazineBodyType = MainbodyType.getEnumByKey(body.getContentType()).name();
        
        bean.setCreateDate(new Date());
        bean.setPublishDate(new Date());
        // The creator is the magazine's author, while the publisher and auditor are the current
        // user. The publish department is taken from the creator, and the message is sent in the
        // publisher's name.
        bean.setCreateUser(infoMagazine.getCreateUserId());
        bean.setAuditDate(new java.sql.Timestamp(System.currentTimeMillis()));
        bean.setAuditUserId(user.getId());
        bean.setDataFormat(magazineBodyType);
        bean.setReadCount(0);
        bean.setTitle(infoMagazine.getSubject());
        bean.setTypeId(Long.parseLong(typeId));
        bean.setType(type);
        bean.setTopOrder(Byte.valueOf("0"));
        bean.setPublishUserId(user.getId());
        bean.setAccountId(user.getAccountId());
        bean.setDeletedFlag(false);
        // The same state value is set by all three issue methods.
        bean.setState(30);
        
    	// Records the source application ("info") on the news item. issueNews records
    	// "collaboration" here instead.
    	bean.setExt4(ApplicationCategoryEnum.info.name());

        // An HTML body is stored inline. Any other format has its file cloned, and the new file's
        // id is stored as decimal text, so the news item points at its own copy rather than the
        // magazine's file.
        if("HTML".equals(magazineBodyType)) {
            bean.setContent(body.getContent());
        }
        else {
            V3XFile f = this.fileManager.clone(body.getContentDataId(),true);

            bean.setContent(f.getId().toString());
            bean.setExt5("");
        }
 
        // 复制附件
        Long beanId = bean.getId();
        
        // The magazine id serves as both reference and sub-reference. The copy re-keys the
        // attachments to the new bean id for both, under the news category, and sets the flag that
        // marks the item as having attachments.
        boolean hasAttFlag = attachmentManager.hasAttachments(magazineId, magazineId);
        if (hasAttFlag) {
            // 复制附件
            this.attachmentManager.copy(magazineId, magazineId, beanId, beanId,ApplicationCategoryEnum.news.key());
            bean.setAttachmentsFlag(true);
        }
        
        // News issued from a magazine never carries a title image.
        bean.setImageId(null);

        // 设置当前设置对应部门
        if(bean.getPublishDepartmentId() == null) {
            Long userId = bean.getCreateUser();
            Long depId = this.newsUtils.getMemberById(userId).getOrgDepartmentId();
            bean.setPublishDepartmentId(depId);
        }
        
        // 保存文档数据
        this.newsDataManager.saveCollNews(bean); 

        //发起 -- 待访问
        NewsEvent bulEvent1=new NewsEvent(bean);
    	// First event, of the "new" cube type, for the creator, linking to the userView page of
    	// the saved news id.
    	ColCubeEventBean colCubeEventBean=new ColCubeEventBean();
    	colCubeEventBean.setTitle(bean.getTitle());
    	List<Long> currentUserId=new ArrayList<Long>();
    	currentUserId.add(bean.getCreateUser());
    	colCubeEventBean.setCurrentUserId(currentUserId);
    	colCubeEventBean.setCreateDateTime(bean.getCreateDate());
    	colCubeEventBean.setEventDateTime(bean.getCreateDate());    	
    	colCubeEventBean.setExt1("/newsData.do?method=userView&id="+bean.getId());
    	colCubeEventBean.setCubeType(CollaborationCubeEnums.cultureDev_new);
    	bulEvent1.setColCubeEventBean(colCubeEventBean);
    	EventDispatcher.fireEvent(bulEvent1);	    	
    	
    	//审核		 -- 待办
    	NewsEvent bulEvent2=new NewsEvent(bean);	
    	// Second event, of the "examine" cube type, names the auditor as the related user and uses
    	// the publish date as the process time. Audit and publish are stamped at the same moment,
    	// so both events describe one action.
    	ColCubeEventBean colCubeEventBean2=new ColCubeEventBean();
    	colCubeEventBean2.setTitle(bean.getTitle());	    	
    	List<Long> currentUserId2=new ArrayList<Long>();
    	currentUserId2.add(bean.getCreateUser());
    	colCubeEventBean2.setCurrentUserId(currentUserId2);
    	List<Long> relatedUserId=new ArrayList<Long>();
    	relatedUserId.add(bean.getAuditUserId());
    	colCubeEventBean2.setRelatedUserId(relatedUserId);
    	colCubeEventBean2.setCreateDateTime(bean.getCreateDate());
    	colCubeEventBean2.setEventDateTime(bean.getCreateDate());    	
    	colCubeEventBean2.setExt1("/newsData.do?method=userView&id="+bean.getId());	    
    	colCubeEventBean2.setProcessTime(bean.getPublishDate());
    	colCubeEventBean2.setCubeType(CollaborationCubeEnums.cultureDev_examine);
    	bulEvent2.setColCubeEventBean(colCubeEventBean2);
    	EventDispatcher.fireEvent(bulEvent2);
                    
        //发消息
        V3xOrgMember om=this.orgManager.getMemberById(bean.getPublishUserId());
        // 取得相应发布范围的人员信息
        Set<Long> resultIds = new HashSet<Long>();
        // Recipients are the members in the type's space scope for the user's login account. The
        // set keeps each member id once even if the scope lists a member twice.
        List<V3xOrgMember> listMemberId = newsUtils.getScopeMembers(type.getSpaceType(), user.getLoginAccount(), type.getOutterPermit());
        for (V3xOrgMember member : listMemberId) {
            resultIds.add(member.getId());
        }
        userMessageManager.sendSystemMessage(MessageContent.get("news.auditing", bean.getTitle(), om.getName()) , ApplicationCategoryEnum.news, om.getId(), 
                MessageReceiver.get(new Long(ApplicationCategoryEnum.news.getKey()), resultIds , "message.link.news.assessor.auditing", String.valueOf(bean.getId())), bean.getTypeId());
    }

    /**
     * Converts a collaboration summary into news, with the parameters passed as request strings.
     * summaryId and typeId must parse as longs. When the image flag is on, filesize must also
     * parse, while an unparsable imageId falls back to 1. rightId selects which form view is
     * rendered for FORM bodies, and toPdf is stored as ext5 for file bodies.
     */
    public void issueNews(String summaryId, String affairId, String typeId, String imageId, String imageNews,
                          String toPdf, String filename, String filesize, String rightId,String showPublishUserFlag) throws Exception {

        User user = AppContext.getCurrentUser();
        
        ColSummary summary = this.colManager.getColSummaryById(Long.parseLong(summaryId));
        NewsType type = this.newsTypeManager.getById(Long.parseLong(typeId));
        NewsData bean = new NewsData();
        bean.setIdIfNew();
        
        List<CtpContentAll> contentList = this.contentManager.getContentListByModuleIdAndModuleType(ModuleType.collaboration, summary.getId());
        CtpContentAll body = null;
    	if(contentList != null && !contentList.isEmpty())
    		body = contentList.get(0);
    	
        // The summary's bodyType is a numeric string. Its MainbodyType name selects the branch
        // below.
        String summaryBodyType = MainbodyType.getEnumByKey(Integer.parseInt(summary.getBodyType())).name();
        
        bean.setCreateDate(new Date());
        bean.setPublishDate(new Date());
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
        bean.setAccountId(user.getAccountId());
        bean.setDeletedFlag(false);
        bean.setState(30);
        
        //复制正文手写图片
        this.iSignatureHtmlManager.transCopyISignatureHtml2NewDocument(Long.parseLong(summaryId), bean.getId());

        bean.setExt4(ApplicationCategoryEnum.collaboration.name());


        if("HTML".equals(summaryBodyType)) {
            bean.setContent(body.getContent());
        }else if("FORM".equals(summaryBodyType)) {
        	// A FORM body is rendered to HTML with rightId's view. Upload and related-document
        	// widgets become static icon-and-name lines, and map inputs become their text. The
        	// data format is then switched to HTML, so the item is shown as inline HTML rather
        	// than as a form.
        	String htmlContent = MainbodyService.getInstance().getContentHTML(body.getModuleType(), body.getModuleId(), rightId);
        	htmlContent = this.replaceFileHtml("fileupload", htmlContent);
        	htmlContent = this.replaceFileHtml("assdoc", htmlContent);
        	htmlContent = this.replaceMapHtml(htmlContent);
        	
            bean.setContent(htmlContent);
            
            bean.setDataFormat("HTML");
        }
        else {
            // For other formats, the content field holds a file id as decimal text. That file is
            // cloned, and the clone's id is stored as the body.
            V3XFile f = this.fileManager.clone(Long.valueOf(body.getContent()),true);

            bean.setContent(f.getId().toString());
            bean.setExt5(toPdf);
        }
 
        // 复制附件
        Long _summaryId = Long.parseLong(summaryId);
        Long beanId = bean.getId();
        
        boolean hasAttFlag = attachmentManager.hasAttachments(_summaryId, _summaryId);
        if (hasAttFlag) {
            // 复制附件
            this.attachmentManager.copy(_summaryId, _summaryId, beanId, beanId,ApplicationCategoryEnum.news.key());
            bean.setAttachmentsFlag(true);
        }

        // Both flags treat null, "" and "0" as off. Any other string, such as "1" or "true", turns
        // them on.
        boolean hasImage = imageNews != null && !"".equals(imageNews) && !"0".equals(imageNews);
        boolean showPublishUserFlags = showPublishUserFlag != null && !"".equals(showPublishUserFlag) && !"0".equals(showPublishUserFlag);
        bean.setImageNews(hasImage);
        bean.setShowPublishUserFlag(showPublishUserFlags);

        if(hasImage) {
            // NumberUtils.toLong returns 1 when imageId is null or not numeric, for example "abc"
            // gives 1. The same value is used as the image id and as the file id of the attachment
            // record.
            bean.setImageId(NumberUtils.toLong(imageId, 1));

            // The image attachment is bound to the new bean id as both reference and
            // sub-reference. Long.valueOf(filesize) throws NumberFormatException if filesize is
            // null or not numeric.
            Attachment att = new Attachment(bean.getId(), bean.getId(), 8, 5, filename,
                "image/jpeg", Long.valueOf(NumberUtils.toLong(imageId, 1)), new Date(), Long.valueOf(filesize));

            List<Attachment> listAtt = new ArrayList<Attachment>();
            listAtt.add(att);

            this.attachmentManager.create(listAtt);
        }
        else {
            bean.setImageId(null);
        }

        // 设置当前设置对应部门
        if(bean.getPublishDepartmentId() == null) {
            if(user.getLoginAccount() != user.getAccountId()) {
                // The department comes from the first concurrent post the user holds in the login
                // account. If there are no posts, the department id and name stay unset.
                List<MemberPost> memberPostList = orgManager.getMemberConcurrentPostsByAccountId(user.getId(), user.getLoginAccount());
                
                if(Strings.isNotEmpty(memberPostList)) {
                    V3xOrgDepartment department = new V3xOrgDepartment();
                    // The department name is stored alongside the id because the message below
                    // shows the department name.
                    department = (V3xOrgDepartment)orgManager.getEntityById(V3xOrgDepartment.class, memberPostList.get(0).getDepId());
                    bean.setPublishDepartmentId(department.getId());
                    bean.setPublishDepartmentName(department.getName());
                }
            }
            else {
                // The creator's main department is used. If that department cannot be loaded, the
                // name is stored as "" while the id is still kept.
                Long userId = bean.getCreateUser();
                Long depId = this.newsUtils.getMemberById(userId).getOrgDepartmentId();
                V3xOrgDepartment departmentById = orgManager.getDepartmentById(depId);

                bean.setPublishDepartmentId(depId);
                bean.setPublishDepartmentName((departmentById != null) ? departmentById.getName() : "");
            }
        }
        // 保存文档数据
        this.newsDataManager.saveCollNews(bean); 

        //发起 -- 待访问
        NewsEvent bulEvent1=new NewsEvent(bean);
    	ColCubeEventBean colCubeEventBean=new ColCubeEventBean();
    	colCubeEventBean.setTitle(bean.getTitle());
    	List<Long> currentUserId=new ArrayList<Long>();
    	currentUserId.add(bean.getCreateUser());
    	colCubeEventBean.setCurrentUserId(currentUserId);
    	colCubeEventBean.setCreateDateTime(bean.getCreateDate());
    	colCubeEventBean.setEventDateTime(bean.getCreateDate());    	
    	colCubeEventBean.setExt1("/newsData.do?method=userView&id="+bean.getId());
    	colCubeEventBean.setCubeType(CollaborationCubeEnums.cultureDev_new);
    	bulEvent1.setColCubeEventBean(colCubeEventBean);
    	EventDispatcher.fireEvent(bulEvent1);	    	
    	
    	//审核		 -- 待办
    	NewsEvent bulEvent2=new NewsEvent(bean);	
    	ColCubeEventBean colCubeEventBean2=new ColCubeEventBean();
    	colCubeEventBean2.setTitle(bean.getTitle());	    	
    	List<Long> currentUserId2=new ArrayList<Long>();
    	currentUserId2.add(bean.getCreateUser());
    	colCubeEventBean2.setCurrentUserId(currentUserId2);
    	List<Long> relatedUserId=new ArrayList<Long>();
    	relatedUserId.add(bean.getAuditUserId());
    	colCubeEventBean2.setRelatedUserId(relatedUserId);
    	colCubeEventBean2.setCreateDateTime(bean.getCreateDate());
    	colCubeEventBean2.setEventDateTime(bean.getCreateDate());    	
    	colCubeEventBean2.setExt1("/newsData.do?method=userView&id="+bean.getId());	    
    	colCubeEventBean2.setProcessTime(bean.getPublishDate());
    	colCubeEventBean2.setCubeType(CollaborationCubeEnums.cultureDev_examine);
    	bulEvent2.setColCubeEventBean(colCubeEventBean2);
    	EventDispatcher.fireEvent(bulEvent2);
                
        //发消息
        V3xOrgMember om=this.orgManager.getMemberById(bean.getPublishUserId());
        // 取得相应发布范围的人员信息
        Set<Long> resultIds = new HashSet<Long>();
        List<V3xOrgMember> listMemberId = newsUtils.getScopeMembers(type.getSpaceType(), user.getLoginAccount(), type.getOutterPermit());
        for (V3xOrgMember member : listMemberId) {
            resultIds.add(member.getId());
        }
        // This message shows the publish department name, while the magazine and statistics paths
        // show the publisher's name.
        userMessageManager.sendSystemMessage(MessageContent.get("news.auditing", bean.getTitle(), bean.getPublishDepartmentName()) , ApplicationCategoryEnum.news, om.getId(), 
                MessageReceiver.get(new Long(ApplicationCategoryEnum.news.getKey()), resultIds , "message.link.news.assessor.auditing", String.valueOf(bean.getId())), bean.getTypeId());
    }
    
    /**
     * Rewrites each form widget div of the given type into a plain list of its attachments. An
     * attachment belongs to a div when its subReference equals the div's attachmentTrId. For a
     * "fileupload" entry with icon "pdf.png" and filename "a.pdf", the div becomes <div><span
     * class="ico16 pdf_16 margin_r_5"></span>a.pdf</div>. A div with no matching entry is left as
     * it was.
     */
    public String replaceFileHtml(String type, String html){
    	StringBuffer sb = new StringBuffer();
    	
		// type is pasted into the pattern as raw regex text. The callers pass "fileupload" and
		// "assdoc", which contain no metacharacters. Each match stops at the first </div> after
		// the comp attribute.
		Pattern pDiv = Pattern.compile("<div class=\"comp\"[^>]+?comp=\"type:'"+type+"',.+?</div>");
		Matcher matcherDiv = pDiv.matcher(html);
		while(matcherDiv.find()){
			String temp = matcherDiv.group();
			// The "extraMap" object, up to its first closing brace, is removed before entries are
			// scanned, so nothing inside it is read as an attachment entry.
			temp = temp.replaceAll("\"extraMap\":\\{.*?\\}", "");
			
			//是否显示图片
			boolean isShowImg = false;
			
	   		Pattern pIsShowImg = Pattern.compile("isShowImg:true");
	   		Matcher matcherIsShowImg = pIsShowImg.matcher(temp);
	   		while(matcherIsShowImg.find()){
	   			isShowImg = true;
	   		}
	   		
    		String attachmentId = null;
	   		
			// If several attachmentTrId values appear, the last one found is used. If none appear,
			// attachmentId stays null, no entry can match, and the div is kept.
			Pattern pAttachmentTrId = Pattern.compile("attachmentTrId:'(.+?)'");
			Matcher matcherAttachmentTrId = pAttachmentTrId.matcher(temp);
			while(matcherAttachmentTrId.find()){
				attachmentId = matcherAttachmentTrId.group(1);
			}
	   		
			StringBuffer replace = new StringBuffer();
			// An attachment entry is any brace-delimited object holding "id":"..." with an
			// optionally negative integer, for example {"id":"-42",...}.
			Pattern pAtts = Pattern.compile("\\{.*?\"id\":\"([-]{0,1}\\d+?)\".*?\\}");
			Matcher matcherAtts = pAtts.matcher(temp);
			while(matcherAtts.find()){
				String att = matcherAtts.group();
				
				// An entry whose subReference differs from this div's attachmentTrId belongs to
				// another widget and adds nothing to the replacement.
				Pattern pSubReference = Pattern.compile(".*?\"subReference\":\"([-]{0,1}\\d+?)\".*?");
				Matcher matcherSubReference = pSubReference.matcher(att);
				while(matcherSubReference.find()){
					//判断此附件是否属于当前的div
					if(!matcherSubReference.group(1).equals(attachmentId)){
						continue;
					}

					String icon = "";
					Pattern pIcon = Pattern.compile(".*?\"icon\":\"(.+?)\".*?");
					Matcher matcherIcon = pIcon.matcher(att);
					while(matcherIcon.find()){
						icon = matcherIcon.group(1);
					}
					
					String filename = "";
					Pattern pFilename = Pattern.compile(".*?\"filename\":\"(.+?)\".*?");
					Matcher matcherFilename = pFilename.matcher(att);
					while(matcherFilename.find()){
						filename = matcherFilename.group(1);
					}
					
					if("fileupload".equals(type)){
						// The icon's extension is dropped, so "pdf.png" gives the class "pdf_16".
						// A blank icon falls back to "file_16". Related-document entries always
						// use the collaboration icon.
						replace.append("<div><span class=\"ico16 "+(Strings.isNotBlank(icon) ? (icon.indexOf(".") >= 0 ? icon.substring(0, icon.indexOf(".")) : icon) : "file") +"_16 margin_r_5\"></span>").append(filename).append("</div>");
					}else if("assdoc".equals(type)){
						replace.append("<div><span class=\"ico16 collaboration_16 margin_r_5\"></span>").append(filename).append("</div>");
					}
				}
			}
			// With nothing built, no replacement is appended, so the original div text is carried
			// over by the next appendReplacement or by appendTail. quoteReplacement keeps any "$"
			// or "\" in a filename literal.
			if(replace.length() > 0){
				matcherDiv.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
			}
		}
   		
		// Copies everything after the last match, including any unreplaced widgets.
		matcherDiv.appendTail(sb);
		
    	return sb.toString();
    }
    
    /**
     * Replaces each map-type input with its text values wrapped in font tags. For example,
     * text:"Main St" becomes <font class='font_size12 color_black'>Main St</font>. The text must
     * sit between commas to match, and an input with no matching text is left unchanged.
     */
    private String replaceMapHtml(String html){
		StringBuffer sb = new StringBuffer();
    	
		Pattern pInput = Pattern.compile("<input[^<]+?comp='type:\"map\",.+?/>");
		Matcher matcherInput = pInput.matcher(html);
		while(matcherInput.find()){
			String temp = matcherInput.group();
			
			StringBuffer replace = new StringBuffer();
			Pattern pText = Pattern.compile(",text:\"(.+?)\",");
			Matcher matcherText = pText.matcher(temp);
			while(matcherText.find()){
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
     * Delegates to newsTypeManager with the current user's id and home account id.
     */
    public boolean hasAuthority() {
        User user = AppContext.getCurrentUser();
        
        return this.getNewsTypeManager().hasAuth(user.getId(), user.getAccountId());
    }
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

    public SpaceManager getSpaceManager() {
        return spaceManager;
    }

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }

   

    public void setInfoMagazineManager(InfoMagazineManager infoMagazineManager) {
        this.infoMagazineManager = infoMagazineManager;
    }
    /**
     * Unlike the other collaborators, this is looked up from AppContext by bean name in a field
     * initializer, so the lookup runs when the instance is created, not when a setter is called.
     */
    private MainbodyManager contentManager = (MainbodyManager)AppContext.getBean("ctpMainbodyManager");
    /**
     * 将统计好的数据发布为新闻
     */
    public void issueInfoStatNews(InfoStat infoStat,String typeId)throws Exception{
		// Publishes a statistics result as news. The stat's stored result is used directly as
		// inline HTML, so no file is cloned. magazineId holds the stat's id here and keys the
		// attachment lookup.
		User user = AppContext.getCurrentUser();
    	Long magazineId = infoStat.getId();
    	NewsType type = this.newsTypeManager.getById(Long.parseLong(typeId));
    	NewsData bean = new NewsData();
    	bean.setIdIfNew();
    	
        
        bean.setCreateDate(new Date());
        bean.setPublishDate(new Date());
        bean.setCreateUser(infoStat.getCreateUserId());
        bean.setAuditDate(new java.sql.Timestamp(System.currentTimeMillis()));
        bean.setAuditUserId(user.getId());
        bean.setReadCount(0);
        bean.setDataFormat("HTML");
        bean.setTitle(infoStat.getName());
        bean.setTypeId(Long.parseLong(typeId));
        bean.setType(type);
        bean.setTopOrder(Byte.valueOf("0"));
        bean.setPublishUserId(user.getId());
        bean.setAccountId(user.getAccountId());
        bean.setDeletedFlag(false);
        bean.setState(30);
        
    	bean.setExt4(ApplicationCategoryEnum.info.name());
        // The result text is stored as-is, matching the fixed "HTML" format set above.
        bean.setContent(infoStat.getStatResurlt());
        
        // 复制附件
        Long beanId = bean.getId();
        // Attachments stored under the stat id, as both reference and sub-reference, are copied
        // onto the new news id.
        boolean hasAttFlag = attachmentManager.hasAttachments(magazineId, magazineId);
        if (hasAttFlag) {
            // 复制附件
            this.attachmentManager.copy(magazineId, magazineId, beanId, beanId,ApplicationCategoryEnum.news.key());
            bean.setAttachmentsFlag(true);
        }
        
        // 设置当前设置对应部门
        if(bean.getPublishDepartmentId() == null) {
            // Same rule as the magazine path: the creator's main department is used, and no
            // department name is stored.
            Long userId = bean.getCreateUser();
            Long depId = this.newsUtils.getMemberById(userId).getOrgDepartmentId();
            bean.setPublishDepartmentId(depId);
        }
        
        // 保存文档数据
        this.newsDataManager.saveCollNews(bean); 

        //发起 -- 待访问
        NewsEvent bulEvent1=new NewsEvent(bean);
    	ColCubeEventBean colCubeEventBean=new ColCubeEventBean();
    	colCubeEventBean.setTitle(bean.getTitle());
    	List<Long> currentUserId=new ArrayList<Long>();
    	currentUserId.add(bean.getCreateUser());
    	colCubeEventBean.setCurrentUserId(currentUserId);
    	colCubeEventBean.setCreateDateTime(bean.getCreateDate());
    	colCubeEventBean.setEventDateTime(bean.getCreateDate());    	
    	colCubeEventBean.setExt1("/newsData.do?method=userView&id="+bean.getId());
    	colCubeEventBean.setCubeType(CollaborationCubeEnums.cultureDev_new);
    	bulEvent1.setColCubeEventBean(colCubeEventBean);
    	EventDispatcher.fireEvent(bulEvent1);	    	
    	
    	//审核		 -- 待办
    	NewsEvent bulEvent2=new NewsEvent(bean);	
    	ColCubeEventBean colCubeEventBean2=new ColCubeEventBean();
    	colCubeEventBean2.setTitle(bean.getTitle());	    	
    	List<Long> currentUserId2=new ArrayList<Long>();
    	currentUserId2.add(bean.getCreateUser());
    	colCubeEventBean2.setCurrentUserId(currentUserId2);
    	List<Long> relatedUserId=new ArrayList<Long>();
    	relatedUserId.add(bean.getAuditUserId());
    	colCubeEventBean2.setRelatedUserId(relatedUserId);
    	colCubeEventBean2.setCreateDateTime(bean.getCreateDate());
    	colCubeEventBean2.setEventDateTime(bean.getCreateDate());    	
    	colCubeEventBean2.setExt1("/newsData.do?method=userView&id="+bean.getId());	    
    	colCubeEventBean2.setProcessTime(bean.getPublishDate());
    	colCubeEventBean2.setCubeType(CollaborationCubeEnums.cultureDev_examine);
    	bulEvent2.setColCubeEventBean(colCubeEventBean2);
    	EventDispatcher.fireEvent(bulEvent2);
                    
        //发消息
        V3xOrgMember om=this.orgManager.getMemberById(bean.getPublishUserId());
        // 取得相应发布范围的人员信息
        Set<Long> resultIds = new HashSet<Long>();
        // The scope is resolved the same way as in the other two paths, from the type's space
        // kind, the login account and the outer-permit setting.
        List<V3xOrgMember> listMemberId = newsUtils.getScopeMembers(type.getSpaceType(), user.getLoginAccount(), type.getOutterPermit());
        for (V3xOrgMember member : listMemberId) {
            resultIds.add(member.getId());
        }
        userMessageManager.sendSystemMessage(MessageContent.get("news.auditing", bean.getTitle(), om.getName()) , ApplicationCategoryEnum.news, om.getId(), 
                MessageReceiver.get(new Long(ApplicationCategoryEnum.news.getKey()), resultIds , "message.link.news.assessor.auditing", String.valueOf(bean.getId())), bean.getTypeId());
    }
    
}
