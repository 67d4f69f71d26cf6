/*
 * Serves the knowledge-center pages. It opens documents to the account-wide square and withdraws
 * them by writing DocAcl grants, runs the borrow workflow (apply, handle, list), stores and
 * deletes comments (forums), and builds paged lists for personal-space panels such as latest
 * alerts, collections, recommendations and org pushes. Most read methods build an HQL string and a
 * named-parameter map, let KnowledgeUtils.getSeniorSQL append filters taken from the request
 * params, and run the query through DBAgent with a FlipInfo for paging. They then add member names
 * and location strings to each row. Write paths change grants or records, send system messages
 * through the user-message manager, and, when the index plugin is present, re-index the affected
 * documents and refresh their links.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.doc.dao.DocAclNewDao;
import com.rentedex.apps.doc.dao.DocBorrowDao;
import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.dao.KnowledgeDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.DocBorrowStatus;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.event.DocEventForCollcube;
import com.rentedex.apps.doc.exception.KnowledgeException;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocLearningPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.util.KnowledgeLevelConstants;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocAlertLatestVO;
import com.rentedex.apps.doc.vo.DocCollectTopVO;
import com.rentedex.apps.doc.vo.DocCollectVO;
import com.rentedex.apps.doc.vo.DocLearnVO;
import com.rentedex.apps.doc.vo.DocLearningVO;
import com.rentedex.apps.doc.vo.DocOrgPushVO;
import com.rentedex.apps.doc.vo.DocOtherForumVO;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.DocRecommendVO;
import com.rentedex.apps.doc.vo.KnowledgeLinkVO;
import com.rentedex.apps.doc.vo.PotentModel;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.link.manager.LinkSystemManager;
import com.rentedex.ctp.portal.po.PortalLinkSystem;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;
import com.rentedex.v3x.peoplerelate.manager.PeopleRelateManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no state of its own besides the logger and the collaborators injected through the setters
 * at the end of the class.
 */
public class KnowledgePageManagerImpl implements KnowledgePageManager {
    private static final Log log = LogFactory.getLog(KnowledgePageManagerImpl.class);
    
    /**
     * Collaborator fields, filled by the setters below and used directly by the methods, so each
     * must be wired before a method that needs it is called.
     */
    private DocDao docDao;
    private DocResourceDao docResourceDao;
    private OrgManager orgManager;
    private DocHierarchyManager docHierarchyManager;
    private DocLibManager docLibManager;
    private ContentTypeManager contentTypeManager;
    private KnowledgeDao knowledgeDao;
    private AttachmentManager attachmentManager;
    private DocAclNewManager docAclNewManager;
    private FileManager fileManager;
    private KnowledgeManager knowledgeManager;
    private DocBorrowDao docBorrowDao;
    private DocAclNewDao docAclNewDao;
    private DocActionManager docActionManager;
    private LinkSystemManager linkSystemManager;
    private DocLearningManager docLearningManager;
    private UserMessageManager userMessageManager;
    private DocAclManager docAclManager;
    private DocAlertLatestManager docAlertLatestManager;
    private PeopleRelateManager peopleRelateManager;
    private DocForumManager docForumManager;
    private IndexManager indexManager;
    private KnowledgeFavoriteManager knowledgeFavoriteManager;
    /**
     * 获取对文档有全部权限的有效人员（借阅负责人）
     * @param docResId
     * @param isGroupRes  是否为集团文档
     * @return String
     */
    public String getPotentModelUsers(long docResId, boolean isGroupRes){
        // A mime type of 51 with a favorite source is the folder-shortcut case named in the
        // comment below. The shortcut is swapped for its target, so the library and the grants
        // read afterwards belong to the real document.
        DocResourcePO doc = docHierarchyManager.getDocResourceById(docResId);
        //如果是文档夹快捷方式则将doc对象置为其指向的文档对象
        if(doc.getMimeTypeId().equals(51L) && doc.getFavoriteSource() != null){
            doc = docHierarchyManager.getDocResourceById(doc.getFavoriteSource());
        }
        // The library decides the branch: a non-personal library takes people from the grants, and
        // a personal library takes its owner.
        DocLibPO docLib = docLibManager.getDocLibById(doc.getDocLibId());
        String memberString = OrgConstants.ORGENT_TYPE.Member.name();
        List<Map> returnList = new ArrayList<Map>();
        // Each returned entry is a map with these five keys, serialized as a JSON array of objects
        // with "userType", "userId", "userName", "deptName" and "index".
        String[] keys = {"userType", "userId", "userName", "deptName", "index"};
        try{
            //如果存的是企业文件；要从开放授权的地方取人员
            if(!docLib.isPersonalLib()){
                //创建者
                V3xOrgMember member = orgManager.getMemberById(doc.getCreateUserId());
                // Incremented only when a member is actually added, so the indexes run 0, 1, 2
                // without gaps even when some grants are skipped.
                int index = 0;
                // Only grants that carry full permission (isAll) and whose holder type is Member
                // qualify. Full grants held by other org types are passed over, as are members
                // that are missing or no longer valid.
                List<PotentModel> list = docAclManager.getGrantVOs(doc.getId(),isGroupRes);
                for(PotentModel po:list){
                    if(po.isAll()&& memberString.equals(po.getUserType())){//只取开放授权的人员
                        member = orgManager.getMemberById(po.getUserId());
                        //如果该用户无效，则此人无法成功借阅，不做返回
                        if(member!=null&&member.isValid()){
                            Map<String,Object> map = new HashMap<String,Object>();
                            V3xOrgDepartment departMent = orgManager.getDepartmentById(member.getOrgDepartmentId());
                            map.put(keys[0], memberString);
                            map.put(keys[1], member.getId());
                            map.put(keys[2], Functions.showMemberName(member));
                            map.put(keys[3], departMent.getName());
                            map.put(keys[4], index++); 
                            returnList.add(map);
                        }
                    }
                }
            }else{//如果为个人文档，则取文档夹所有者作为借阅负责人
                // Only the first owner id of the personal library is used, and it is always
                // reported with index 0.
                List<Long> list = docLibManager.getOwnersByDocLibId(docLib.getId());
                if(!list.isEmpty()){
                    V3xOrgMember member = orgManager.getMemberById(list.get(0));
                    Map<String,Object> map = new HashMap<String,Object>();
                    //如果该用户无效，则此人无法成功借阅，不做返回
                    if(member !=null && member.isValid()){
                        V3xOrgDepartment departMent = orgManager.getDepartmentById(member.getOrgDepartmentId());
                        map.put(keys[0], memberString);
                        map.put(keys[1], member.getId());
                        map.put(keys[2], Functions.showMemberName(member));
                        map.put(keys[3], departMent.getName());
                        map.put(keys[4], 0); 
                        returnList.add(map);
                    }
                }
            }
        }catch(BusinessException e){
            log.error("", e);
        }
        // When nobody qualifies, the result is the JSON of an empty list.
        String returnValue = JSONUtil.toJSONString(returnList);
        return returnValue;
    }
    public boolean openDocToSquare(Long docId, String shareType) throws BusinessException {
        // A missing document is reported to the caller as a localized business error rather than a
        // false return.
        DocResourcePO doc = docDao.getById(DocResourcePO.class, docId);
        if(doc==null){
            throw new BusinessException(ResourceUtil.getString("doc.jsp.knowledge.sourceDoc.deleted"));
        }
        // The logical path lists the ids from the root down to this document, separated by dots.
        // For example, "1.20.305" gives [1, 20, 305], so the square check below covers the
        // document and every folder above it.
        List<Long> ids = CommonTools.parseStr2Ids(doc.getLogicalPath(), "\\.");
        // A square grant found on the document or on any ancestor means the document is already
        // open: nothing is written and the method returns false at the end.
        List<DocAcl> docAcls = docAclNewManager.getDocAclBySquare(ids);

        // Default message key and link-open mode for the share case; the borrow-style branch below
        // replaces all three.
        String key = "doc.share.to.label";
        String key2="message.link.doc.folder.open";//打开文档夹
        Constants.LinkOpenType openType = Constants.LinkOpenType.href;
        if (Strings.isEmpty(docAcls)) {
            // Byte.valueOf throws NumberFormatException for a non-numeric share type. A value of 2
            // grants share plus read. Any other value grants read plus list, and also switches the
            // message to the alert text with a link that opens the borrowed document instead of a
            // plain href.
            byte shareType2 = Byte.valueOf(shareType);
            Potent potent = new Potent();
            if (2 == shareType2) {
                potent.setpShare(true);
                potent.setRead(true);
            } else {
                potent.setRead(true);
                potent.setList(true);
                key = "doc.alert.to.label";
                key2="message.link.doc.openfromborrow";//查看借阅文档
                openType = Constants.LinkOpenType.open;
            }
            // The grant is held by the current account with user type "Account", records the
            // current user as owner, and uses the default borrow-day constant for its period.
            docAclNewManager.saveDocAclByShareType(AppContext.currentAccountId(), "Account", AppContext.currentUserId(), shareType2, docId, potent, com.rentedex.apps.doc.util.Constants.DOC_DEFAULT_BORROW_DAY.intValue());
            // A folder has the open-square time stamped through the DAO call keyed on it as parent
            // folder; a single document stores the time on itself and is updated directly.
            Timestamp openSquareTime = new Timestamp(System.currentTimeMillis());
            if (doc.getIsFolder()) {
                docResourceDao.updateOpenSquareTimeByParentForder(doc, openSquareTime);
            }else{
                doc.setOpenSquareTime(openSquareTime);
                docDao.update(doc);
            }
            //单位内分享、借阅消息通知
            if(AppContext.hasPlugin("relateMember")){ 
                try {
                    List<Long> docAlerts = new ArrayList<Long>();
                    List<PeopleRelate> pList = peopleRelateManager.getPeopleRelateList(AppContext.currentUserId());
                    for (PeopleRelate pr : pList) {
                        docAlerts.add(pr.getRelatedMemberId());
                    }
                    MessageContent cont = MessageContent.get(key, doc.getFrName(), AppContext.currentUserName());
                    Collection<MessageReceiver> receivers = MessageReceiver.get(docId, docAlerts, key2, openType,docId);
                    userMessageManager.sendSystemMessage(cont,ApplicationCategoryEnum.doc, AppContext.currentUserId(), receivers);
                	
                } catch (Exception e) {
                	log.error("", e);
                }
            }
            
            // With the index plugin present, a folder has each contained document of the listed
            // types re-indexed and its link refreshed; a single document is handled alone. Both
            // paths return true.
            if (AppContext.hasPlugin("index")) {
	            if (doc.getIsFolder()) {
					List<DocResourcePO> list = docHierarchyManager.getDocsInFolderByType(doc.getId(), "1,2,3,4,5,6,7,8,9,10,15,21");
			        for (DocResourcePO d : list) {
			             indexManager.update(d.getId(), ApplicationCategoryEnum.doc.getKey());
			             docHierarchyManager.updateLink(d.getId());
			        }
			        return true;
				}
				indexManager.update(doc.getId(), ApplicationCategoryEnum.doc.getKey());//更新或新建索引
				docHierarchyManager.updateLink(doc.getId());
			}
            return true;
        }
        return false;
    }
    public DocAcl getDocToSquarePotent(Map<String, Object> param) throws BusinessException {
        return new DocAcl();
    }
    public boolean updateDocToSquare(Map<String, Object> param) throws BusinessException {
        // Every one of the six keys must be present, since each is read with toString() before
        // parsing. The values are converted to their typed forms and handed to the private
        // overload.
        Long docId = Long.valueOf(param.get("docId").toString());
        Long userId = Long.valueOf(param.get("userId").toString());
        String userType = param.get("userType").toString();
        Long ownerId = Long.valueOf(param.get("ownerId").toString());
        byte shareType = Byte.valueOf(param.get("shareType").toString());
        boolean isOnlyList = Boolean.valueOf(param.get("isOnlyList").toString());
        return updateDocToSquare(docId, userId, userType, ownerId, shareType, isOnlyList);
    }
    /**
     * In this variant the grant holder is always the current account with type "Account". The
     * userId argument becomes the owner id. Boolean.valueOf yields true only for the text "true",
     * ignoring case.
     */
    public boolean updateDocToSquare(Long docId,Long userId,String userType,String shareTypes,String isList) throws BusinessException {
        byte shareType = Byte.valueOf(shareTypes);
        boolean isOnlyList = Boolean.valueOf(isList);
        Long accountId = AppContext.currentAccountId();
        return updateDocToSquare(docId, accountId, "Account", userId, shareType, isOnlyList);
    }
    
    /**
     * Builds the permission set from the share type and the list-only flag, then replaces the
     * holder's earlier grant. Share type 2 gives pShare only when not list-only. Any other type
     * always gives list, and adds readOnly when not list-only. Read is set in every case, so share
     * type 2 with list-only ends up with read alone.
     */
    private boolean updateDocToSquare(Long docId,Long userId,String userType,Long ownerId,byte shareType,boolean isOnlyList) throws BusinessException{
        Potent potent = new Potent();
        if (2 == shareType) {
            if (!isOnlyList) {
                potent.setpShare(true);
            }
        } else {
            if (!isOnlyList) {
                potent.setRead(true);
                potent.setReadOnly(true);
            }
                potent.setList(true);
        }
        potent.setRead(true);
        //先把之前的授权先删除了
        Map<String,Object> delParam = new HashMap<String, Object>();
        delParam.put("userId", userId);
        delParam.put("userType", userType);
        delParam.put("sharetype", shareType);
        delParam.put("docResourceId", docId);
        docDao.deleteBy(DocAcl.class, delParam);
        // Passes 60.0 in the same position where openDocToSquare passes the default borrow-day
        // constant.
        docAclNewManager.saveDocAclByShareType(userId, userType, ownerId, shareType, docId, potent, 60.0);        
        return true;
    }
    public boolean updateCancelPublic(Long docId) throws BusinessException{
        DocResourcePO doc = docDao.getById(DocResourcePO.class, docId);
        boolean flag = false;
        if(doc != null){
            Map<String,Object> param = new HashMap<String, Object>();
            // The document and all of its ancestors are searched for grants held by the current
            // account, matching the set that openDocToSquare checks.
            List<Long> ids = CommonTools.parseStr2Ids(doc.getLogicalPath(), "\\.");
            param.put("docResourceId", ids);
            param.put("userId", AppContext.currentAccountId());
            List<DocAcl> docAcls = docDao.findBy(DocAcl.class, param);
            // The grants are keyed by document id so the path loop below can look each node up
            // directly.
            Map<Long,DocAcl> docAclMap = new HashMap<Long, DocAcl>();
            for (DocAcl docAcl : docAcls) {
                docAclMap.put(docAcl.getDocResourceId(), docAcl);
            }
            // The i-- > 0 idiom walks the path from the document back up to the root. With three
            // ids it visits indexes 2, 1 and 0. The flag becomes true once any grant is removed.
            for(int i = ids.size(); i-->0; ){
            	Long id = ids.get(i);
                DocAcl docAcl = docAclMap.get(id);
                if (docAcl != null) {
                	docDao.deleteById(DocAcl.class, docAcl.getId());                        
                    flag = true;
                } 
            }
            // 文档夹则更新受影响的文档夹
            if (doc.getIsFolder()) {
                docAclNewManager.updateCancelPublicByFolder(doc);
                
	            if (AppContext.hasPlugin("index")) {
					List<DocResourcePO> list = docHierarchyManager.getDocsInFolderByType(doc.getId(), "1,2,3,4,5,6,7,8,9,10,15,21");
			        for (DocResourcePO d : list) {
			             indexManager.update(d.getId(), ApplicationCategoryEnum.doc.getKey());
			             docHierarchyManager.updateLink(d.getId());
			        }
			        return flag;
				}
                return flag;
            } 
            
            // A single document is re-indexed on its own. A document that no longer exists returns
            // false without any index work.
            if (AppContext.hasPlugin("index")) {
        		indexManager.update(doc.getId(), ApplicationCategoryEnum.doc.getKey());
        		docHierarchyManager.updateLink(doc.getId());
			}
        }
        return flag;
    }
            
    /**
     * Rewrites actionUserId and subjectId in the caller's own map as Long values and adds the
     * score action type. It then reports whether any matching action row exists, so the caller's
     * map is changed by the call.
     */
    public boolean isForums(Map<String, Object> param) {
        Long actionUserId = Long.valueOf(param.get("actionUserId").toString());
        Long subjectId = Long.valueOf(param.get("subjectId").toString());
        param.put("actionUserId", actionUserId);
        param.put("subjectId", subjectId);
        param.put("actionType", DocActionEnum.score.key());
        return docDao.exist(DocActionPO.class, param);
    }
    
    /**
     * Returns true when the document has no personal borrow entries.
     */
    public boolean isSetAcl(Map<String, Object> param) {
        Long docId = Long.valueOf(param.get("docId").toString());
    	return docAclManager.getPersonalBorrowList(docId).isEmpty(); 
    }
    
    public int updateStatus(Map<String, Object> param) throws BusinessException {
    	 // Parameters are read as follows. A missing status becomes -1 and missing days become 0.
    	 // The onlyUpdateStatus, readOnly and list flags are true whenever the key is present at
    	 // all, even if its value is "false".
    	 Long brrowId = Long.valueOf(param.get("brrowId").toString()); //DocActionPO id
         Long docId = Long.valueOf(param.get("docId").toString());
         int status = param.get("status") == null ? -1: Integer.parseInt(param.get("status").toString());
         boolean onlyUpdateStatus = param.get("onlyUpdateStatus") != null;
         double days = param.get("days") == null ? 0D : Double.valueOf(param.get("days").toString()); //借阅天数
         boolean readOnly = param.get("readOnly") != null; //是否设置只读权限
         boolean read = param.get("list") != null; //是否设置查看权限
         String replyMsg = param.get("replyMsg") == null ? "" : param.get("replyMsg").toString();
         DocResourcePO doc = docDao.getById(DocResourcePO.class, docId);
         
         // Return codes: 2 means the document is missing, 1 means the handler lacks full
         // permission, and 0 means the borrow was processed.
         if (doc == null)
                return 2;
         
         DocAcl docAcl = new DocAcl();
         // The permission check runs only for status 1 or 2. The handler is the first user row
         // attached to the borrow action. A document in that user's personal library counts as
         // fully permitted; otherwise the handler's effective ACL through the default entrance
         // decides.
         if (status == 1 || status == 2) {
     		Map<String, Object> params = new HashMap<String, Object>();
     		params.put("docActionId", brrowId);
     		List<DocActionUserPO> userActions = docDao.findBy(DocActionUserPO.class, params);
     		if (userActions.size() > 0) {
     			Long personDocLibId = docLibManager.getPersonalLibOfUser(userActions.get(0).getUserId()).getId();
        		if (personDocLibId.equals(doc.getDocLibId())) {
        			docAcl.setMappingPotent(new Potent(Potent.allPotent));
				} else {
					docAcl = docAclNewManager.getDocAclWithEntrance(docId, userActions.get(0).getUserId(), EntranceTypeEnum.defaultEntrance);
				}
     		}
     		Potent potent = docAcl.getMappingPotent();	
     		//处理人对文档没有全部权限时不能处理借阅
     		if (!potent.isAll()) 
     			return 1;
     	}
         
        // The DAO applies the new status, reply, days and read/readOnly choices to the borrow
        // action before any message is sent.
        docBorrowDao.handleBorrow(brrowId,status,replyMsg, onlyUpdateStatus, days, read, readOnly);
        // Status 3 sends no message. For other statuses, replyMsgStatus is 1 for an empty reply
        // and 2 otherwise, and it goes into the message content next to the reply text.
        if(status != 3){
        	int replyMsgStatus = "".equals(replyMsg)?1:2;
        	MessageContent cont = MessageContent.get("doc.borrow.handle.lable",AppContext.currentUserName(),status,doc.getFrName(), replyMsgStatus, replyMsg);
        	List<Long> receiverIds = new ArrayList<Long>();
        	//取借阅发起人，发消息
        	DocActionPO docAction = docDao.getById(DocActionPO.class, brrowId);
        	receiverIds.add(docAction.getActionUserId());
        	// Only status 1 keeps a receiver whose link opens the borrowed document. Any other
        	// status replaces it with a receiver built on reference -1 without a link key.
        	Collection<MessageReceiver> receivers = MessageReceiver.get(docId, receiverIds,"message.link.doc.openfromborrow", Constants.LinkOpenType.open,docId.toString());
        	if(status != 1){
        		receivers = MessageReceiver.get(Long.valueOf(-1) ,receiverIds);
        	}
        	userMessageManager.sendSystemMessage(cont,ApplicationCategoryEnum.doc, AppContext.currentUserId(), receivers);
        }
        return 0;
    }

    public void deleteDocumentById(Map<String, Object> param) throws BusinessException {
        Long docId = Long.valueOf(param.get("docId").toString()); 
        //删除主体文件所有附件
        List<Attachment> ats = attachmentManager.getByReference(docId);
        for(Attachment attachment:ats){
            attachmentManager.deleteById(attachment.getId());
            fileManager.deleteFile(attachment.getFileUrl(), true);
        }
        docDao.deleteById(DocResourcePO.class, docId);
    }

    public FlipInfo findPersonalBorrow(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException {
        Long id = Long.valueOf(param.get("userId").toString());
        // The DAO fills flipInfo's data with DocPersonBorrowVO rows, which are then given names
        // and paths in place.
        docBorrowDao.getBorrowList(flipInfo,id);
        List<DocPersonBorrowVO> borrowList = (List<DocPersonBorrowVO>)flipInfo.getData();
        for (DocPersonBorrowVO docBorrow : borrowList){
        	// The borrower id is held as text on the VO. When no member is found, the name and
        	// validity are left unset.
        	Long borrowUserId = Long.valueOf(docBorrow.getBorrowUserId());
        	V3xOrgMember menber = orgManager.getMemberById(borrowUserId);
        	if (menber != null) {
        		docBorrow.setBorrowUserName(Functions.showMemberName(menber));
        		docBorrow.setBorrowUserValid(menber.isValid());
        	}
        	
        	 //构建路径显示地址
            docBorrow.setPathString(knowledgeManager.getLocation(docBorrow.getLogicalPath(), true));
        }
        return flipInfo;
    }

    /**
     * 个人空间，个人中心logo的信息
     */
    public Map<String, Object> getPersonalStatus(Long userId,Long deptId, Long postId,Long unitId) throws BusinessException {
    	// Each key of the returned map feeds the personal-space header: share count, space
    	// resource id, department, post, level, medal, points and pending borrow count.
    	Map<String, Object> ret = new HashMap<String, Object>();
    	ret.put("shareNum", findMyShareNum(userId));
    	
    	//查询个人空间的id
    	Map<String, Object> params = new HashMap<String, Object>();
        // Selects the user's non-folder resources of frType 110. The first match supplies "resId";
        // when none is found the key is absent.
        params.put("createUserId", userId);
        params.put("isFolder", false);
        params.put("frType", 110L);
        
        List<DocResourcePO> docs = docDao.findBy(DocResourcePO.class, params);
        if(docs.size()>0){
            Long docId = docs.get(0).getId();
            ret.put("resId", docId);
        }
        
        //构建部门信息
        if (deptId != null) {
        	V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
        	ret.put("department", dept);
		}else {
			ret.put("department", "");
		}
        
        //构建岗位信息
        if(postId != null) {
        	V3xOrgPost orgPost = orgManager.getPostById(postId);
        	ret.put("orgPost", orgPost);
        }else {
			ret.put("orgPost", "");
		}
        
        DocRankingPO docRanking = knowledgeDao.getKnowledgeLevelByUserId(unitId, userId);
        Double personScore = knowledgeDao.getKnowledgeScoreByUserId(unitId, userId);
        
        String integralLevel = docRanking.getIntegralLevel();
        String medal = docRanking.getMedal();
        //构建等级
        ret.put("degree", integralLevel==null?1:integralLevel);
        ret.put("medal", medal);
        
        //构造距离升一级所需分数
        Integer shortScore = null;
        // A points gap is computed only below level 10. The next level's range string is split at
        // commas and its first value taken as the minimum. For example, at level 3 with the range
        // for level 4 read as "200,399" and a score of 150.7, the score truncates to 150 and
        // shortScore is 50.
        if(null!=integralLevel&&Integer.valueOf(integralLevel)<10){
            String scoreScope = KnowledgeLevelConstants.KNOWLEDGE_LEVEL.get(Integer.valueOf(integralLevel)+1);
            if(Strings.isNotBlank(scoreScope)){
                String[] temp = scoreScope.split(",");
                Double minScore = Double.valueOf(temp[0]);
                Integer currentScore = personScore.intValue();
                shortScore =  minScore.intValue()-currentScore.intValue();
            }
        }
        // The medal is shown only when the ranking has a minimum score and the user's score
        // reaches it.
        Double minS = docRanking.getMinScore();
        if(minS == null||personScore<minS){
        	ret.put("showXunzhang", false);
        }else{
        	ret.put("showXunzhang", true);
        }
        if(shortScore!=null){
            // The gap text starts with a comma so the page can append it directly after the level.
            ret.put("shortScore", new StringBuilder(",").append(ResourceUtil.getString("doc.knowledge.level",shortScore.toString())).toString());
        }
        //构造自己的积分情况
        if(personScore == 0d){
        	ret.put("personScore", ResourceUtil.getString("doc.knowledge.no.score"));
        }else {
        	ret.put("personScore", ResourceUtil.getString("doc.daren.integral") + ":" + personScore.intValue());
        }
        
        //查找自己被借阅次数
        params.clear();
        params.put("userId", userId);
        params.put("status", 0);
        // Counts borrow requests addressed to this user that are still in request status.
        Long personBorrowNum = docBorrowDao.getPersonBorrowNum(userId, DocBorrowStatus.request);
        ret.put("personBorrowNum", personBorrowNum);
        
    	return ret;
    }
    /**
	    我被共享的信息数：
	    1.单位内共享(即开放共享到同事)文件夹（包含多个授权和列表阅读和文件，如果自己创建了的）下的文档+
	    2.对整个资源库的列表、阅读授权+
	    3.借阅到的
     */
    private int findMyShareNum(Long userId) {
        // A single "now" is used on both sides of the borrow window, so a grant counts only while
        // sdate <= now <= edate.
        Date curtTime = new Date();
        
        DocResourcePO myRootLib = docHierarchyManager.getPersonalLibRootOfUser(userId);        
        
        //查找所有的借阅文档自己的文档id
        String borrowHql = "select doc.id from DocAcl acl,DocResourcePO doc where acl.docResourceId=doc.id and acl.userType = :userType and doc.isFolder=:isFolder " +
                "and doc.createUserId =:createUserId and doc.frType=:frType and acl.sdate<=:curtTime and acl.edate>=:curtTime";
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("createUserId", userId);
        params.put("isFolder", false);
        params.put("userType",  "Account");
        params.put("curtTime", curtTime);
        params.put("frType", 21l);//21 借阅      
        List<Long> borrowDocIds = DBAgent.find(borrowHql, params);
        
        //查询个人库中或分享到单位的文档夹
        String shareFloderHql = "select doc.id,doc.logicalPath from DocAcl acl,DocResourcePO doc where acl.docResourceId=doc.id and acl.userType = :userType and doc.isFolder=:isFolder " +
                "and (doc.docLibId=:docLibId or (acl.sharetype=:sharetype and acl.potent like:potent))";     
        
        params.clear();
        params.put("isFolder", true);
        params.put("userType",  "Account");
        params.put("potent", Potent.getQueryStringForIntPotent(4));
        params.put("docLibId", myRootLib.getDocLibId());
        params.put("sharetype",(byte)0);
        List<Object[]> shareFloders = DBAgent.find(shareFloderHql, params);
        List<Object[]> shareDocs = Collections.emptyList();
        Set<Long> shareNum = new HashSet<Long>();
        List<Long> ids = new ArrayList<Long>();
        if(!shareFloders.isEmpty()){

            // The shared folder paths are reduced to their top-most prefixes, so nested shared
            // folders are not searched twice.
            List<String> shareFloderLogicPath = getTopByLogicPath(shareFloders);
            
            //查询分享到单位但没有任何权限的文档夹
            StringBuilder shareNoAclHql = new StringBuilder("select doc.id,doc.logicalPath from DocAcl acl,DocResourcePO doc where acl.docResourceId=doc.id ");
            shareNoAclHql.append("and acl.userType = :userType and doc.isFolder=:isFolder and acl.sharetype=:sharetype and acl.potent like:potent");
            shareNoAclHql.append(" and (");
            params.clear();
            builtCondition(shareNoAclHql,shareFloderLogicPath,params);
            shareNoAclHql.append(")");
            params.put("isFolder", true);
            params.put("userType",  "Account");
            params.put("sharetype",(byte)0);
            params.put("potent", "0000000");
            List<Object[]> shareNoPotentFloders = DBAgent.find(shareNoAclHql.toString(), params);
         
            StringBuilder shareDocHql = new StringBuilder();
            //查询自己创建的文件，且文件或者其父节点具有分享权限，不包括创建给自己的列表权限
            shareDocHql.append("select doc.id,doc.logicalPath from DocResourcePO doc where doc.isFolder=:isFolder ");                      
            shareDocHql.append("and doc.createUserId =:createUserId and ((doc.docLibId=:docLibId and doc.frType=:frType) or doc.docLibId<>:docLibId) and (");
            params.clear();            
            builtCondition(shareDocHql,shareFloderLogicPath,params);
            shareDocHql.append(")");
            params.put("isFolder", false);
            params.put("createUserId", userId);
            params.put("frType", 21l);//21 借阅
            params.put("docLibId", myRootLib.getDocLibId());
            shareDocs = DBAgent.find(shareDocHql.toString(), params);  
            
            //取出共享到单位内（可查看）的文档
            for(Object[] objects : shareFloders){
                ids.addAll(getNextLeveDoc(shareDocs,(String)objects[1]));
            }
            //去除位于无权限文档夹下的文档
            for(Object[] objects : shareNoPotentFloders){
                List<Long> docIds = getNextLeveDoc(shareDocs,(String)objects[1]);
                for(Long id : docIds){
                    ids.removeAll(Collections.singleton(id));
                }
            }
            
            // Third query: the user's documents under the tops whose grant potent does not match
            // "%1%__". These ids are subtracted from the final set.
            StringBuilder shareNoDocHql = new StringBuilder();
            //查询被自己创建的文件,普通权限仅列表权限,不包括主动设置的列表查看权限             
            shareNoDocHql.append("select doc.id from DocAcl acl,DocResourcePO doc where acl.docResourceId = doc.id and doc.isFolder=:isFolder ");                      
            shareNoDocHql.append("and doc.createUserId =:createUserId and (");
            params.clear();   
            builtCondition(shareNoDocHql,shareFloderLogicPath,params);
            shareNoDocHql.append(") and acl.potent not like :nopotent");            
            params.put("isFolder", false);
            params.put("createUserId", userId);
            params.put("nopotent", "%1%__");
            List<Long> noshare = DBAgent.find(shareNoDocHql.toString(), params);
            
            // The result is the borrowed ids plus the shared ids, minus the excluded ones. Because
            // the Set removes duplicates, a document counts once even when reached several ways.
            shareNum.addAll(borrowDocIds);
            shareNum.addAll(ids);
            shareNum.removeAll(noshare);
        }else{
            // With no shared folders, only the currently borrowed documents are counted.
            shareNum.addAll(borrowDocIds);
        }
        return shareNum.size();
    }              
 
    /**
     * 获取已经排序顶层的路径
     * @param docs
     * @return
     */
    private static List<String> getTopByLogicPath(List<Object[]> docs){
        List<String> topPath = new ArrayList<String>();
        List<String> sortedLogicPath = getASCLogicPath(docs);
        String top = "a";
        for(String path : sortedLogicPath){
            if(!path.startsWith(top)){
                top = path;
                topPath.add(path);
            }
        }
        return topPath;
    }
    /**
     * 获取是升序排列的Path
     * @param docs
     * @return
     */
    private static List<String> getASCLogicPath(List<Object[]> docs){
        // Duplicates are removed through a HashSet first. The list is then sorted in natural
        // String order, which puts each parent path before the paths it prefixes.
        Set<String> logicPath = new HashSet<String>();//排除重复路径
        for(Object[] doc:docs){
            logicPath.add((String) doc[1]);
        }
        List<String> sortedLogicPath = new ArrayList<String>();
        sortedLogicPath.addAll(logicPath);
        Collections.sort(sortedLogicPath);   
        return sortedLogicPath;
    }

    /**
     * Returns the ids of rows whose path begins with topPath, keeping their input order. A row
     * whose path equals topPath is included.
     */
    private static List<Long> getNextLeveDoc(List<Object[]> docs,String topPath){
        List<Long> ids = new ArrayList<Long>(docs.size());
        for(Object[] o : docs){
            String logicPath = (String)o[1];
            if(logicPath.startsWith(topPath)){
                ids.add((Long)o[0]);
            }
        }
        return ids;
    }

    public List<DocPotentTreeVO> getPersonalShareTree(List<Long> userIds,Long currtUserId,boolean isListAcl) {
        List<DocPotentTreeVO> docVO = new ArrayList<DocPotentTreeVO>();
        try {
        	// Administrators pass a null library to the DAO. Other users pass their own owned
        	// library, which the DAO uses when building the tree.
        	V3xOrgMember member =  orgManager.getMemberById(currtUserId);
        	if(member.getIsAdmin()){
        		docVO = docAclNewDao.getPersonalShareTree(userIds, currtUserId,isListAcl, null);
			}else{
				DocLibPO ownerDocLib = docLibManager.getOwnerDocLibByUserId(currtUserId);
				docVO = docAclNewDao.getPersonalShareTree(userIds, currtUserId,isListAcl, ownerDocLib);
			}
        	initOtherAccountName(docVO);
		} catch (BusinessException e1) {
			log.error("", e1);
		}
        return docVO;
    }
    
    private void initOtherAccountName(List<DocPotentTreeVO> treeVos) throws BusinessException {    	
    	Long loginAccountId = AppContext.getCurrentUser().getLoginAccount();
	    for(DocPotentTreeVO docTreeVo:treeVos){
			// Only root nodes (pid 0) from another account get that account's short name appended.
			// Domain ids 0 and -1 are left alone. For example, a node named "Docs" becomes
			// "Docs(short name)".
			if(docTreeVo.getPid()==0 && !loginAccountId.equals(docTreeVo.getDomainId())&&docTreeVo.getDomainId()!=0 && docTreeVo.getDomainId()!=-1){
				String name = docTreeVo.getName();
				String accountShortName = orgManager.getAccountById(docTreeVo.getDomainId()).getShortName();
				docTreeVo.setName(name+"("+accountShortName+")");
			}
		}
    }

    /**
     * Each top path adds an exact match and a child match under two fresh parameter names, and the
     * groups are joined by "or". For example, tops "1.2" and "1.3" bind _logicalPath0="1.2",
     * _logicalPath1="1.2.%", _logicalPath2="1.3" and _logicalPath3="1.3.%". The caller supplies
     * the surrounding parentheses.
     */
    private void builtCondition(StringBuilder condition,List<String> topDocs,Map<String, Object> params){
    	String logicalPath = "_logicalPath";
        int index = 0;
        for(String logicalPathPrefix : topDocs){
            if(index!=0){
                condition.append(" or ");
            }
            String key = logicalPath + index++;
            condition.append(" doc.logicalPath = :").append(key).append(" or ");
            params.put(key, logicalPathPrefix);
            key = logicalPath + index++;
            condition.append("doc.logicalPath like :").append(key).append(" ");            
            params.put(key, logicalPathPrefix+".%");
        }
    }    
    /**
     * 个人空间最新更新
     * @param fi
     * @param params
     * @return FlipInfo
     */
    public FlipInfo getAlertLatests(FlipInfo fi,Map params){
        StringBuilder hql = new StringBuilder();
        hql.append("select dal from ")
           .append(DocAlertLatestPO.class.getName())
           .append(" dal,")
           .append(DocResourcePO.class.getName())
           .append(" res where res.id = dal.docResourceId")
           .append(" and dal.alertUserId =:alertUserId ");        
        Long userId=AppContext.currentUserId();
        Map<String, Object> map = new HashMap<String, Object>();
        // getSeniorSQL adds filters from the request params to hql and fills their values into
        // map; the returned builder is the one extended below.
        StringBuilder sql = KnowledgeUtils.getSeniorSQL(hql, params, map);
        map.put("alertUserId", userId);
        // The sort direction is restricted to the two keywords: anything other than "asc",
        // including null, becomes "desc".
        String sortOrder = (String)params.get("sortOrder");
        //只允许asc/desc拼入排序语句
        if(!"asc".equalsIgnoreCase(sortOrder)){
            sortOrder = "desc";
        }
        sql.append(new StringBuilder(" order by dal.lastUpdate ").append(sortOrder).toString());
        // The user's org ids are loaded once and passed down for building the VOs.
        try {
            String orgIds = com.rentedex.apps.doc.util.Constants.getOrgIdsOfUser(userId);
            List<DocAlertLatestPO> listPO = DBAgent.find(sql.toString(), map,fi);
            //封装VO
            List<DocAlertLatestVO> dalvos = getAlertLatestVos(listPO,userId,orgIds);
            fi.setData(dalvos);
        } catch (BusinessException e) {
        	log.error("", e);
        }
        return fi;
    }
    /**
     * 最新更新，封装VO
     * @param dals
     * @return List<DocAlertLatestVO>
     * @throws BusinessException 
     */
    private List<DocAlertLatestVO> getAlertLatestVos(List<DocAlertLatestPO> dals,Long userId,String orgIds) throws BusinessException {
        // An empty page returns early; this also keeps deleteCharAt below from running on an empty
        // buffer.
        if(dals.isEmpty()){
            return new ArrayList<DocAlertLatestVO>();
        }
        // Joins the ids as "11,12,13," and then removes the trailing comma, so all documents load
        // in one call.
        StringBuffer ids = new StringBuffer("");
        for (DocAlertLatestPO docAlertLatestPO : dals) {
            ids.append(docAlertLatestPO.getDocResourceId()+",");
        }
        ids=ids.deleteCharAt(ids.length()-1);
        List<DocResourcePO> listPOs=docHierarchyManager.getDocsByIds(ids.toString());
        List<DocAlertLatestVO> ret = new ArrayList<DocAlertLatestVO>();
        for(int i=0;i<dals.size();i++){
            DocAlertLatestPO dal = dals.get(i);
            DocResourcePO dr = new DocResourcePO();
            // Each alert is matched to its document by linear search. A document that is not found
            // leaves an empty DocResourcePO in its place.
            for (int j = 0; j < listPOs.size(); j++) {
                DocResourcePO drcache = listPOs.get(j);
                if(drcache.getId().equals(dal.getDocResourceId())){
                    dr=drcache;
                    break;
                }
            }
            DocAlertLatestVO vo = new DocAlertLatestVO(dal, dr);
            //最近操作人姓名
            String laster = Functions.showMemberName(Long.valueOf(dal.getLastUserId()));
            vo.setLastUserName(laster==null?"":laster);
            //是否是链接
            if(dr.getFrType()==51||dr.getFrType()==52){
                vo.setIsLink(true);
            }
            vo.setHasAttachments(dr.getHasAttachments());
            vo.setRecommendCount(dr.getRecommendCount());
            vo.setCollectCount(dr.getCollectCount());
            vo.setDownloadCount(dr.getDownloadCount());
            vo.setScoreCount(dr.getScoreCount());
            vo.setCommentCount(dr.getCommentCount());
            //文档库类型：团队空间，部门空间，单位空间
            DocLibPO lib = docLibManager.getDocLibById(dr.getDocLibId());
            vo.setDocLibType(lib.getType());
            //所属类型
            DocTypePO docType=contentTypeManager.getContentTypeById(dr.getFrType());
            vo.setType(docType.getName());
            String pathString = dr.getLogicalPath();
            // For a non-folder document the last path segment is dropped, so the location shows
            // the containing folder: "1.20.305" becomes "1.20".
            if(!dr.getIsFolder()){
                pathString = pathString.substring(0,pathString.lastIndexOf("."));
            }
            vo.setPath(knowledgeManager.getLocation(pathString, true));
            // The alert's change type selects the localized operation label.
            String oprType = ResourceUtil.getString(com.rentedex.apps.doc.util.Constants.getAlertTypeKey(dal.getChangeType()));
            vo.setOprType(oprType);
            ret.add(vo);
        }
        return ret;
    }
    /**
     * 最新收藏
     * @param fi
     * @param params
     * @return FlipInfo
     */
    public FlipInfo getCollects(FlipInfo fi,Map params){
        Map map = new HashMap();
        docLibManager.getPersonalLibOfUser(AppContext.currentUserId());
        // Non-folder documents that the current user collected, with action status 0.
        StringBuilder hql = new StringBuilder("select d from DocActionPO t,DocResourcePO d where d.isFolder=false and t.subjectId = d.id and t.status=:status");
        hql.append(" and t.actionUserId=:userId and t.actionType =:type1");
        map.put("status", 0);
        map.put("userId", AppContext.currentUserId());
        map.put("type1", DocActionEnum.collect.key());
        StringBuilder seniorHql = KnowledgeUtils.getSeniorSQL(hql, params, map);
        String sortOrder = (String)params.get("sortOrder");
        //只允许asc/desc拼入排序语句
        if(!"asc".equalsIgnoreCase(sortOrder)){
            sortOrder = "desc";
        }
        seniorHql.append(new StringBuilder(" order by t.actionTime ").append(sortOrder).toString());
        List<DocResourcePO> listPO = DBAgent.find(seniorHql.toString(), map,fi);    
        //封装VO
        List<DocCollectVO> listVO = getCollectVOs(listPO);
        fi.setData(listVO);
        return fi;
    }
    /**
     * 知识收藏，封装VO
     * @param listPO
     * @return
     */
    private List<DocCollectVO> getCollectVOs(List<DocResourcePO> listPO) {
        List<DocCollectVO> listVO = new ArrayList<DocCollectVO>();
        if(!listPO.isEmpty()){
            for (DocResourcePO docResourcePO : listPO) {
                DocCollectVO dv = new DocCollectVO();
                Long id = docResourcePO.getCreateUserId();
                Long frType = docResourcePO.getFrType();
                String path = docResourcePO.getLogicalPath();
                String pathString =knowledgeManager.getLocation(path, true);
                DocTypePO dtp =contentTypeManager.getContentTypeById(frType); 
                String name = Functions.showMemberName(id);
                dv.setUserName(name==null?"":name); 
                dv.setDocResourcePO(docResourcePO);
                dv.setFrTypeName(ResourceUtil.getString(dtp==null?"":dtp.getName()));
                dv.setPathString(pathString);
                listVO.add(dv);
            }
            return listVO;
        }
        return listVO;
    }

    public FlipInfo getDocRecommend(FlipInfo fi, Map params) throws BusinessException{
        
        // Falls back to the current user when no userId is supplied.
        String strUserId = (String) params.get("userId");
        if(strUserId==null){
            strUserId = String.valueOf(AppContext.currentUserId());
        }
        Long curAcceptUserId = Long.parseLong(strUserId);
        Map map = new HashMap(); 
        
        // One row comes back for each recipient row of a recommendation, so a document recommended
        // to several of the user's org entities can appear more than once.
        StringBuilder hql = new StringBuilder("select new com.rentedex.apps.doc.vo.DocRecommendVO(his.actionUserId,res.id,res.createUserId,res.totalScore,res.scoreCount,res.frName,res.mimeTypeId,his.actionTime,his.description,res.commentCount,res.recommendCount,res.collectCount,res.downloadCount,userHis.userId,userHis.userType)" +
                " from DocActionPO his,DocResourcePO res,DocActionUserPO userHis" +
                " where his.subjectId=res.id and userHis.docActionId=his.id and userHis.userId in(:userIds)" +
                " and his.actionType=:theActionType");

        map.put("theActionType", DocActionEnum.recommend.key());
        List<Long> userIdList = Collections.emptyList();
        // The recommendation targets are all org ids of the user. When that list is empty, the
        // user's own id alone is used so the IN clause is never empty.
        userIdList = orgManager.getAllUserDomainIDs(curAcceptUserId);
        if(userIdList.isEmpty()){
            userIdList = new ArrayList<Long>();
            userIdList.add(curAcceptUserId);
        }       
        map.put("userIds", userIdList);
        // The returned builder is ignored here; the filters land in hql itself, which the order-by
        // append below relies on.
        KnowledgeUtils.getSeniorSQL(hql, params, map);
        hql.append(" order by his.actionTime desc");       

        List<DocRecommendVO> docRecommendVoList = DBAgent.find(hql.toString(), map,fi);
        for(DocRecommendVO dcmdVo : docRecommendVoList){
            String docCreateUserName = Functions.showMemberNameOnly(dcmdVo.getDocCreateUserId());
            String recommendUserName = Functions.showMemberNameOnly(dcmdVo.getRecommendUserId());
            dcmdVo.setDocCreateUserName(docCreateUserName);
            dcmdVo.setRecommendUserName(recommendUserName);    
            
            Set<String> userNameSet = new HashSet<String>();
            // When the recommendation reached the user through another entity, such as a
            // department, that entity's name is recorded; a direct recommendation leaves the set
            // empty.
            if(dcmdVo.getEffectUserId().longValue() != curAcceptUserId.longValue()){
                userNameSet.add(orgManager.getEntity(dcmdVo.getEffectUserType(),  dcmdVo.getEffectUserId()).getName());
            }
            dcmdVo.setOtherRecommendUserNames(userNameSet);
        }    
        fi.setData(docRecommendVoList);
        return fi;
    }

    public FlipInfo getDocCollect(FlipInfo fi, Map params) throws BusinessException {        
        // curUserId is required; a missing value makes parseLong fail.
        String strUserId = (String) params.get("curUserId");      
        Long curAcceptUserId = Long.parseLong(strUserId);
        Map map = new HashMap();
        StringBuilder hql = new StringBuilder();
        hql.append("select new com.rentedex.apps.doc.vo.DocCollectTopVO(his.subjectId,res.mimeTypeId,res.frName,res.totalScore,res.scoreCount,res.createUserId)"+
                    " from DocActionPO his,DocResourcePO res"+
                    " where his.subjectId=res.id and his.actionUserId=:curAcceptUserId and his.actionType=:theActionType");
        map.put("curAcceptUserId", curAcceptUserId);
        map.put("theActionType", DocActionEnum.collect.key());
        
        // Sorting is passed through FlipInfo fields rather than written into the HQL.
        fi.setSortField("his.actionTime");
        fi.setSortOrder("desc");
        List<DocCollectTopVO> dctVoList = DBAgent.find(hql.toString(), map,fi);
        for(DocCollectTopVO dct : dctVoList){            
            dct.setCreateUserName(Functions.showMemberNameOnly(dct.getCreateUserId()));
        }
        
        fi.setData(dctVoList);
        return fi;
    }

    public List<DocReadVO> getDocLatestRead(String curUserId, Integer size) throws BusinessException {
        Long curAcceptUserId = Long.parseLong(curUserId);
        Map<String, Object> valueMap = new HashMap<String, Object>();
        
        StringBuilder hql = new StringBuilder();
        // Reads only the current user's read actions and builds DocReadVO rows directly in the
        // query.
        hql.append("select new com.rentedex.apps.doc.vo.DocReadVO(his.subjectId,res.mimeTypeId,res.frName,res.totalScore,res.scoreCount,res.createUserId)"+
                    " from DocActionPO his,DocResourcePO res"+
                    " where his.subjectId=res.id and his.actionUserId=:curAcceptUserId and his.actionType=:theActionType");
        valueMap.put("curAcceptUserId", curAcceptUserId);
        valueMap.put("theActionType", DocActionEnum.read.key());
        
        FlipInfo fi = new FlipInfo(1,size);//首页取16条记录展示
        fi.setSortField("his.actionTime");
        fi.setSortOrder("desc");
        fi.setPage(1);
        fi.setSize(16);
        // Each row's creator id is resolved to a display name after the query.
        List<DocReadVO> drVoList = DBAgent.find(hql.toString(),valueMap,fi);
    
        for(DocReadVO dct : drVoList){
            dct.setCreateUserName(Functions.showMemberNameOnly(dct.getCreateUserId()));
        }
        
        return drVoList;
    }

    public List<DocLearnVO> getDocLearn(String curUserId, Integer size) throws BusinessException {
        // The subquery keeps the highest learning-record id for each document among the records
        // aimed at the user's org ids, so each document appears once, taken from its latest record
        // by id. The outer query then orders those by creation time, newest first.
        StringBuilder hql = new StringBuilder("select t from DocLearningPO t where t.id in"+
        		"(select max(dl.id) from DocLearningPO dl where dl.orgId in(:orgIds)"+
        		" and dl.orgType in(:orgTypes) group by dl.docResource.id) order by t.createTime desc");

        Map map = new HashMap();
        Long curAcceptUserId = Long.parseLong(curUserId);
        // Looks up the user's Member, Team, Post and Level org ids. When none are found, the
        // user's own id is used so the IN clause is not empty.
        List<Long> orgIdList = orgManager.getUserDomainIDs(curAcceptUserId, new String[]{"Member", "Team", "Post", "Level"});
        if(orgIdList.isEmpty()){
            orgIdList = new ArrayList<Long>();
            orgIdList.add(curAcceptUserId);
        }
        map.put("orgIds", orgIdList);
        List<String> orgTypeList = new ArrayList<String>();
        orgTypeList.add("Member");
        orgTypeList.add("Team");
        orgTypeList.add("Post");
        orgTypeList.add("Level");
        map.put("orgTypes", orgTypeList);
        
        // FlipInfo limits the result to the first size rows.
        FlipInfo fi = new FlipInfo(1,size);//取size条记录展示
        List<DocLearningPO> docLearnPOs = DBAgent.find(hql.toString(), map,fi);
        List<DocLearnVO> vos = new ArrayList<DocLearnVO>();
        DocLearnVO dVo = null;
        for (DocLearningPO dl : docLearnPOs) {
        	DocResourcePO dr = dl.getDocResource();
        	dVo = new DocLearnVO(dr.getId(), dr.getFrName(), dl.getCreateTime(), dr.getMimeTypeId(), dr.getCreateUserId());
        	dVo.setHasAttachments(dr.getHasAttachments());
        	vos.add(dVo);
		}
        return vos;
    }

    public List<KnowledgeLinkVO> selectKnowledgeLink(String curUserId,Integer size) throws BusinessException {
        // Copies the image, title and URL of each knowledge link system returned for the user into
        // a VO.
        List<PortalLinkSystem> plses = linkSystemManager.findAllKnowledgeSystem(Long.parseLong(curUserId),size);
        List<KnowledgeLinkVO> klVOs = new ArrayList<KnowledgeLinkVO>();
        KnowledgeLinkVO klVo = null;
        for (PortalLinkSystem pls : plses) {
            klVo = new KnowledgeLinkVO();
            klVo.setImage(pls.getImage());
            klVo.setTitle(pls.getLname());
            klVo.setUrl(pls.getUrl());
            klVOs.add(klVo);
        }
        return klVOs;
    }

    public List<DocCollectVO> getCollectsForPortal(Map<String,String> params) {
        DocLibPO dlp = docLibManager.getPersonalLibOfUser(AppContext.currentUserId());
        String count = params.get("count");
        StringBuilder hql = new StringBuilder("select drp from ");
        hql.append(DocResourcePO.class.getName());
        // Selects documents in the current user's personal library with source type 3 or 4, newest
        // first.
        hql.append(" drp where (drp.sourceType = :sourceType1 or drp.sourceType = :sourceType2)");
        hql.append(" and drp.docLibId = :docLibId order by drp.createTime desc ");
        Map<String ,Object> param = new HashMap<String, Object>();
        param.put("sourceType1", 3);
        param.put("sourceType2", 4);
        param.put("docLibId", dlp.getId());
        FlipInfo fi=new FlipInfo();
        // The count param must be numeric; it becomes the page size, which is how the row count is
        // limited.
        fi.setSize(Integer.parseInt(count));
        //这里用 分页  来 控制  查询的条数
        List<DocResourcePO> listPO = DBAgent.find(hql.toString(), param,fi);    
        //封装VO
        List<DocCollectVO> list = getCollectVOs(listPO);
        return list;
    }
    public FlipInfo getDocOrgPush(FlipInfo fi,Map params) throws BusinessException{
        String curUserId = (String) params.get("userId"); 
        Long curAcceptUserId = Long.parseLong(curUserId);
        Map valueMap = new HashMap();
        // Builds DocOrgPushVO rows from the user's alerts joined with their documents.
        StringBuilder hql = new StringBuilder("select new com.rentedex.apps.doc.vo.DocOrgPushVO(dal.lastUserId,dal.changeType,dal.docResourceId,res.createUserId,res.mimeTypeId,res.logicalPath,res.totalScore,res.scoreCount,res.frName,dal.lastUpdate,res.commentCount,res.recommendCount,res.collectCount,res.downloadCount)" +
                        " from DocAlertLatestPO dal,DocResourcePO res");
        hql.append(" where res.id = dal.docResourceId and dal.alertUserId = :alertUserId");
        valueMap.put("alertUserId", curAcceptUserId);
        // Limits the list to alerts whose status marks them as caused by someone else.
        hql.append(" and dal.status = :status");//只取非自己操作的提醒
        valueMap.put("status", com.rentedex.apps.doc.util.Constants.DOC_ALERT_STATUS_OTHER);
       
        KnowledgeUtils.getSeniorSQL(hql, params, valueMap);
        hql.append(" order by dal.lastUpdate desc");
        List<DocOrgPushVO> dopVos = DBAgent.find(hql.toString(), valueMap,fi);
        for(DocOrgPushVO dop : dopVos){           
            String logicalPath=dop.getPath();
            // The path is trimmed to the containing folder before being turned into a location
            // string.
            String location = knowledgeManager.getLocation(logicalPath.substring(0,logicalPath.lastIndexOf(".")), true);
            dop.setPath(location);
            
            String docCreateUserName = Functions.showMemberNameOnly(dop.getDocCreateUserId());
            String pushUserName = Functions.showMemberNameOnly(dop.getPushUserId());
            dop.setDocCreateUserName(docCreateUserName);
            dop.setPushUserName(pushUserName);            
            
            Set<String> userNameSet = new HashSet<String>();
            // Lists the other users who got the same document pushed by the same pusher, shown as
            // a set of names.
            List<DocAlertLatestPO> dapList = knowledgeDao.getOtherOrgPushedDocAlertPOs(dop.getPushUserId(),curAcceptUserId,dop.getDocResourceId());  
            for(DocAlertLatestPO dap : dapList){
                userNameSet.add(Functions.showMemberNameOnly(dap.getAlertUserId()));
            }
            dop.setOtherOrgPushUserNames(userNameSet);
        }
        fi.setData(dopVos);
        return fi;
    }
    @SuppressWarnings("rawtypes")
	public FlipInfo getDocForum(FlipInfo fi,Map params) throws BusinessException {
        // The first "_"-separated segment of condition is used as a join alias only when it is
        // exactly "OMC" or "OMA", so no other text reaches the HQL. "OMC" joins the document
        // creator, and "OMA" joins the comment author.
        String condition = (String) params.get("condition");
        String[] conditions = {""};
        if(condition!=null){
            conditions =  condition.split("_");
        }
        boolean isQueryCreater = "OMC".equals(conditions[0]);
        boolean isQueryAlterUser = "OMA".equals(conditions[0]);        
        StringBuilder hql = new StringBuilder(700);
        hql.append("select new map(dfp.id as forumId,dfp.createUserId as createUserId,res.recommendEnable as recommendEnable,")
           .append("res.id as docResourceId,res.hasAttachments as hasAttachments,res.totalScore as totalScore,res.scoreCount as scoreCount,")
           .append("res.frName as frName,dfp.parentForumId as parentForumId,res.mimeTypeId as docMimeTypeId,res.createUserId as docCreateUserId,")
           .append("dfp.createTime as recommendTime,dfp.body as description,res.recommendCount as recommendCount,res.docLibId as docLibId,")
           .append("res.commentCount as commentCount, res.collectCount as collectCount,res.downloadCount as downloadCount)")
           .append(" from DocForumPO dfp,DocResourcePO res");
        if(isQueryCreater||isQueryAlterUser){
            hql.append(new StringBuilder(", OrgMember as ").append(conditions[0]).toString());
        }
        hql.append(" where dfp.docResourceId = res.id");
        if(isQueryCreater){
            hql.append(new StringBuilder(" and ").append(conditions[0]).append(".id=res.createUserId").toString());
        }else if(isQueryAlterUser){
            hql.append(new StringBuilder(" and ").append(conditions[0]).append(".id=dfp.createUserId").toString());
        }        
        // Flag "0" lists the user's own comments. Anything else lists comments on the user's
        // documents and replies to the user's comments.
        boolean isMyForum = "0".equals(params.get("flag"));
        if(isMyForum){//我的评论
            hql.append(" and dfp.createUserId = :curAcceptUserId");
        }else{//对我的文档或我的评论的评论
            hql.append(" and (res.createUserId = :curAcceptUserId ");
            hql.append(" or exists (from DocForumPO df where df.createUserId =:curAcceptUserId and dfp.parentForumId = df.id)) ");
        }
        
        Map<String, Object> map = new HashMap<String, Object>();
        String curUserId = (String) params.get("userId");
        Long curAcceptUserId = Long.parseLong(curUserId);
        map.put("curAcceptUserId", curAcceptUserId);
        KnowledgeUtils.getSeniorSQL(hql, params, map);
        hql.append(" order by dfp.createTime desc");
        List<Map<String,Object>> maps=DBAgent.find(hql.toString(), map,fi);
        // The "my comments" view also adds the document creator's name and validity. Both views
        // add the personal-library flag and convert the body to HTML.
        if (isMyForum) {
            for (Map<String, Object> m : maps) {
                V3xOrgMember entity = orgManager.getMemberById((Long) m.get("createUserId"));
                if (entity != null) {
                    m.put("createUserValid", entity.isValid());
                    m.put("createUserName", Functions.showMemberName(entity)); 
                }
                entity = orgManager.getMemberById((Long) m.get("docCreateUserId"));
                if (entity != null) {
                    m.put("docCreateUserValid", entity.isValid());
                    m.put("docCreateUserName", Functions.showMemberName(entity)); 
                }

                m.put("isPersonLib", docHierarchyManager.isPersonalLib((Long) m.get("docLibId")));
                m.put("description", Strings.toHTML((String) m.get("description")));
            }
        }else {
            for (Map<String, Object> m : maps) {
                V3xOrgMember entity = orgManager.getMemberById((Long) m.get("createUserId"));
                if (entity != null) {
                    m.put("createUserValid", entity.isValid());
                    m.put("createUserName", Functions.showMemberName(entity)); 
                }
                
                m.put("isPersonLib", docHierarchyManager.isPersonalLib((Long) m.get("docLibId")));
                m.put("description", Strings.toHTML((String) m.get("description")));
            }
        }
        // Converts the row maps into DocOtherForumVO objects without strict key matching; the loop
        // below then adds permissions and names.
        List<DocOtherForumVO> listVo = ParamUtil.mapsToBeans(maps, DocOtherForumVO.class, false);
        DocAcl docAcl = null;
        boolean isPersonalLibAdmin = false;
        Potent docPotent = null;
        DocLibPO lib = null;
        Long userID = AppContext.currentUserId();
        Set<Long> parentForumIdSet  = new HashSet<Long>();
        List<DocOtherForumVO> forumList = new ArrayList<DocOtherForumVO>();
        List<Long> docIds = new ArrayList<Long>();
        for (DocOtherForumVO forumVo : listVo) {
            docIds.add(forumVo.getId());
            // Effective permission comes from the current user's ACL through the default entrance.
            // It is cut down by cutOutDocAcl, with personal-library admin rights only when the
            // document lives in the user's own personal library.
            docAcl = docAclNewManager.getDocAclWithEntrance(forumVo.getDocResourceId(), userID, EntranceTypeEnum.defaultEntrance);
            lib = docLibManager.getDocLibById(docHierarchyManager.getDocResourceById(forumVo.getDocResourceId()).getDocLibId());
            isPersonalLibAdmin = docLibManager.getPersonalLibOfUser(userID).getId().equals(lib.getId())?true:false;
            docAcl.cutOutDocAcl(null, isPersonalLibAdmin);
            docPotent = docAcl.getMappingPotent();
            forumVo.setPotent(docPotent);
            forumVo.setFileType(ResourceUtil.getString(com.rentedex.apps.doc.util.Constants.getFileType(forumVo.getDocMimeTypeId())));
            // Replies are gathered so their parent comments can be loaded in one query afterwards.
            if (forumVo.getParentForumId() != null) {
                parentForumIdSet.add(forumVo.getParentForumId());
                forumList.add(forumVo);
            }
            V3xOrgMember entity = orgManager.getMemberById(forumVo.getDocCreateUserId());
            if (entity != null) {
                forumVo.setDocCreateUserName(Functions.showMemberName(entity));
                forumVo.setDocCreateUserValid(entity.isValid());
            }
        }
        
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", parentForumIdSet);
        // Parent comments are loaded in one query by id set and mapped by id. Each reply then gets
        // its parent author's id, name and validity.
        if (!parentForumIdSet.isEmpty()) {
            List<DocForumPO> pForums = docDao.findBy(DocForumPO.class, param);
            Map<Long, DocForumPO> forumMap = new HashMap<Long, DocForumPO>();
            for (DocForumPO forum : pForums) {
                forumMap.put(forum.getId(), forum);
            }
            for (DocOtherForumVO docForumVO : forumList) {
                DocForumPO forum = forumMap.get(docForumVO.getParentForumId());
                if (forum != null) {
                    docForumVO.setParentForumUserId(forum.getCreateUserId());
                    V3xOrgMember entity = orgManager.getMemberById(forum.getCreateUserId());
                    if (entity != null) {
                        docForumVO .setParentCreateUserValid(entity.isValid());
                        docForumVO.setParentForumUserName(Functions.showMemberName(entity));
                    }
                }
            }
        }
        //返回参数到前台
        fi.setData(listVo);
        
      //查看当前用户是否收藏了当前文档
      List<Map<Long,Long>> collectFlag = knowledgeFavoriteManager.getFavoriteSource(docIds,AppContext.currentUserId());
      // Marks the rows the current user has collected, using the favorite lookup built from the
      // collected ids.
      DocMVCUtils.handleCollect(listVo, collectFlag);
        return fi;
    }        
    
    public Long applyDocBorrow(Long acitonUserId,Long docResourceId,String strUserInfo,String description) throws BusinessException {
        // A null borrower defaults to the current user.
        if(acitonUserId == null){
            acitonUserId = AppContext.currentUserId();
        }
        //如果是文档夹快捷方式申请借阅要申请借阅其指向的文档而不是这个快捷方式
        DocResourcePO docResource = docHierarchyManager.getDocResourceById(docResourceId);
        // A favorite or favorite-attachment shortcut is swapped for its source, so the borrow
        // request targets the real document.
        if(com.rentedex.apps.doc.util.Constants.DocSourceType.favorite.key().equals(docResource.getSourceType())
                || com.rentedex.apps.doc.util.Constants.DocSourceType.favoriteAtt.key().equals(docResource.getSourceType())){
                docResource = docHierarchyManager.getDocResourceById(docResource.getFavoriteSource());
        }
        DocActionPO action = new DocActionPO();
        action.setActionUserId(acitonUserId);
        action.setActionTime(new Date());
        action.setActionType(DocActionEnum.onBorrow.key());
        action.setSubjectId(docResource.getId());
        action.setDescription(description);
        // The new action is a borrow request in request status, carrying one Member row for the
        // person asked to handle it.
        action.setStatus(DocBorrowStatus.request.key());
        DocActionUserPO user = new DocActionUserPO();
    	// strUserInfo holds the handler id after the first '|', so "Member|123" gives 123. Without
    	// a '|', indexOf returns -1 and the whole string is parsed.
    	String strCreaterId = strUserInfo.substring(strUserInfo.indexOf("|") + 1);
    	Long userId = Long.parseLong(strCreaterId);
        user.setUserId(userId);
        user.setUserType(OrgConstants.ORGENT_TYPE.Member.name());
        action.addUser(user);
        
        Long applyId = docActionManager.insertDocAction(action);
        // The handler is notified only when the action insert returned an id; the message links to
        // the borrow-handling page.
        if(applyId!=null){
        	List<Long> receiverIds = new ArrayList<Long>(1);
        	receiverIds.add(userId);
        	MessageContent cont = MessageContent.get("doc.jsp.knowledge.apply.borrow.msg", AppContext.currentUserName(),docResource.getFrName(),description);
        	Collection<MessageReceiver> receivers = MessageReceiver.get(docResource.getId(), receiverIds, "message.link.doc.open.borrowHandle", Constants.LinkOpenType.href);
        	userMessageManager.sendSystemMessage(cont,ApplicationCategoryEnum.doc, AppContext.currentUserId(), receivers);
        }
        return applyId;
    }
    
    public Long applyDocBorrow(Map<String,String> params) throws BusinessException {
    	// Same flow as the overload above, reading borrowUserId, createUserId, description and
    	// docResourceId from the map; the borrower is not defaulted here.
    	Long acitonUserId = Long.parseLong(params.get("borrowUserId"));
    	String strUserInfo = params.get("createUserId");
    	String description = params.get("description");
    	//如果是文档夹快捷方式申请借阅要申请借阅其指向的文档而不是这个快捷方式
    	DocResourcePO docResource = docHierarchyManager.getDocResourceById(Long.parseLong(params.get("docResourceId")));
    	if(com.rentedex.apps.doc.util.Constants.DocSourceType.favorite.key().equals(docResource.getSourceType())
    			|| com.rentedex.apps.doc.util.Constants.DocSourceType.favoriteAtt.key().equals(docResource.getSourceType())){
    		docResource = docHierarchyManager.getDocResourceById(docResource.getFavoriteSource());
    	}
    	DocActionPO action = new DocActionPO();
    	action.setActionUserId(acitonUserId);
    	action.setActionTime(new Date());
    	action.setActionType(DocActionEnum.onBorrow.key());
    	action.setSubjectId(docResource.getId());
    	action.setDescription(description);
    	action.setStatus(DocBorrowStatus.request.key());
    	DocActionUserPO user = new DocActionUserPO();
    	String strCreaterId = strUserInfo.substring(strUserInfo.indexOf("|") + 1);
    	Long userId = Long.parseLong(strCreaterId);
    	user.setUserId(userId);
    	user.setUserType(OrgConstants.ORGENT_TYPE.Member.name());
    	action.addUser(user);
    	
    	Long applyId = docActionManager.insertDocAction(action);
    	if(applyId!=null){
    		List<Long> receiverIds = new ArrayList<Long>(1);
    		receiverIds.add(userId);
        	MessageContent cont = MessageContent.get("doc.jsp.knowledge.apply.borrow.msg", AppContext.currentUserName(),docResource.getFrName(),description);
        	Collection<MessageReceiver> receivers = MessageReceiver.get(docResource.getId(), receiverIds, "message.link.doc.open.borrowHandle", Constants.LinkOpenType.href);
        	userMessageManager.sendSystemMessage(cont,ApplicationCategoryEnum.doc, AppContext.currentUserId(), receivers);
    	}
    	
    	return applyId;
    }
    
    public FlipInfo getIntegralDaren(FlipInfo fi, Map params) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Selects comments on documents that appear in alerts for the alert user id set below,
        // with sorting passed through FlipInfo.
        StringBuilder hql = new StringBuilder("select dfp from DocForumPO dfp,DocResourcePO dr" +
        		" where dfp.docResourceId in(select dal.docResourceId from DocAlertLatestPO dal where dal.alertUserId = :alertUserId) and dfp.docResourceId = dr.id");       
       
        map.put("alertUserId",1);//添加查询参数
        KnowledgeUtils.getSeniorSQL(hql, params, map);
        fi.setSortField("dal.lastUserId");
        fi.setSortOrder("desc");
        List<DocForumPO> forumPos = DBAgent.find(hql.toString(), map, fi);
        fi.setData(forumPos);
        return fi;        
    
    }
    
    public List<DocLearningVO> getAccountPropaganda(Map params) {
        // The manager's result holds the learning records at index 1; at most the first 12 are
        // turned into VOs.
        List list = docLearningManager.getDocLearningsByPage("Account", AppContext.currentAccountId());
        List listCache = null;
        if(((List)list.get(1)).size() > 12){
            listCache = ((List)list.get(1)).subList(0, 12);
        }else{
            listCache =(List)list.get(1);
        }
        List<DocLearningVO> listVOs = docLearningManager.getDocLearningVOs(listCache);
        return listVOs;
    }
    public DocForumPO insertForums(Map<String,Object> params) throws BusinessException {
    	String body = params.get("body").toString();
    	Long curForumCteater =Long.parseLong(params.get("createUserId").toString());
    	long docResourceId = Long.parseLong(params.get("docId").toString());
    	Long parentForumId = Long.parseLong(params.get("parentForumId").toString());
    	// A parent id of 0 marks a top-level comment. A non-zero parent that no longer exists
    	// makes the method return null without saving anything.
    	if(!parentForumId.equals(0L)){ //parentForumId不为空判断是否存在此评论		
    		if(!docForumManager.isForumExist(parentForumId)){
    			return null;
    		}
    	}
    	DocForumPO docForum = new DocForumPO();
    	docForum.setBody(body);
    	docForum.setDocResourceId(docResourceId);
    	docForum.setParentForumId(parentForumId);
    	docForum.setCreateUserId(curForumCteater);
    	docForum.setCreateTime(new Date());
    	docForum.setIdIfNew();

    	// The comment is saved first, so later failures in messaging do not remove it.
    	docDao.save(docForum);
    	DocResourcePO docResource = docDao.getById(DocResourcePO.class,docResourceId);
    	DocLibPO lib = docLibManager.getDocLibById(docResource.getDocLibId());
    	DocForumPO replayForum = null;
    	Set<Long> noSendUserId = new HashSet<Long>();
    	Long docCreater = docResource.getCreateUserId();  
    	//发表评论向创建者发消息
    	//个人空间往上一级发评论消息
    	if(lib != null && lib.isPersonalLib() ){
    		V3xOrgMember createUser =  orgManager.getMemberById( curForumCteater);
    		String createUserName = Functions.showMemberName(createUser);
    		if(parentForumId != 0L ){//回复消息
    			replayForum = docDao.getById(DocForumPO.class, parentForumId);
    			long pForumCreater = replayForum.getCreateUserId();
    			// On a reply, the document creator is told when they are neither the commenter nor
    			// the author of the parent comment.
    			if (!docCreater.equals(curForumCteater)&&!docCreater.equals(pForumCreater)) {
                	V3xOrgMember replayCreateUser =  orgManager.getMemberById(pForumCreater);
                	
                	MessageContent cont = MessageContent.get("doc.forum.comment", Functions.showMemberName(createUser),Functions.showMemberName(replayCreateUser),ResourceUtil.getString( docResource.getFrName()));
                	noSendUserId.add(docCreater);
                	MessageReceiver msgReceiver = MessageReceiver.get(docResourceId,docCreater,"message.link.doc.open.only",docResourceId);
                	userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, curForumCteater, msgReceiver);
				}
                // The parent author is told when the commenter is not the document creator and did
                // not reply to their own comment. Comparing the primitive long with the Long
                // unboxes it, so values are compared. When the creator also wrote the parent, the
                // "me" label replaces the creator's name.
                if(!docCreater.equals(curForumCteater) && pForumCreater!=curForumCteater){
                	V3xOrgMember docCreateUser =  orgManager.getMemberById( docCreater);
                	String docCreateUserName = Functions.showMemberName(docCreateUser);
                	if(docCreater.equals(pForumCreater)){
                		docCreateUserName = ResourceUtil.getString("doc.member.me");
                	}
					MessageContent cont = MessageContent.get("doc.forum.be.comment",createUserName,docCreateUserName,ResourceUtil.getString( docResource.getFrName()));	
					noSendUserId.add(pForumCreater);
					MessageReceiver msgReceiver = MessageReceiver.get(docResourceId,pForumCreater,"message.link.doc.open.only",docResourceId);
					userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, curForumCteater, msgReceiver);
				}            
    		} else {
    			// On a top-level comment, the creator is told unless they wrote it.
    			if(!docCreater.equals(curForumCteater)){
    				MessageContent cont = MessageContent.get("doc.forum.article",createUserName,ResourceUtil.getString(docResource.getFrName()));
    				noSendUserId.add(docCreater);
    				MessageReceiver msgReceiver = MessageReceiver.get(docResourceId,docCreater,"message.link.doc.open.only",docResourceId);
                	userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, curForumCteater, msgReceiver);
    			}            
            } 
    	}
        // Only top-level comments record a forums action, count once toward the document's comment
        // total, and fire the collaboration-cube event with the commenter as current user and the
        // creator as related user.
        if(parentForumId == 0L){
            inertDocAction(curForumCteater,docResourceId,docResource);
            //首次评论时记录文档被评论一次
            docHierarchyManager.forumOneTime(docResourceId);

    	    //集团商业平台（个人中心）添加发布评论出事件
    	    DocEventForCollcube event = new DocEventForCollcube(docForum);
    	    ColCubeEventBean colCubeEventBean = new ColCubeEventBean();
    	    //人员id集合
    	    List<Long> currentUserId = new ArrayList<Long>();
    	    List<Long> relatedUserId = new ArrayList<Long>();
    	    currentUserId.add(curForumCteater);//当前人
            relatedUserId.add(docCreater);//相关人
    	    colCubeEventBean.setId(docResource.getId());
    	    colCubeEventBean.setTitle(docResource.getFrName());
    	    colCubeEventBean.setCurrentUserId(currentUserId);
    	    colCubeEventBean.setCreateDateTime(docResource.getCreateTime());
    	    colCubeEventBean.setEventDateTime(new Date());
    	    // The event link opens the knowledge browse page for this document, with an empty
    	    // entrance type.
    	    colCubeEventBean.setExt1("/doc.do?method=knowledgeBrowse&docResId="+docResource.getId()+"&docId="+docResource.getId()+"&entranceType=");
    	    //评论时间
    	    colCubeEventBean.setProcessTime(docForum.getCreateTime());
    	    //集团商业平台（个人中心）添加区域  知识评论
    	    colCubeEventBean.setCubeType(CollaborationCubeEnums.knowledge_comment);
    	    colCubeEventBean.setRelatedUserId(relatedUserId);
    	    event.setColCubeEventBean(colCubeEventBean);
    	    EventDispatcher.fireEvent(event);
        }
    	// Every comment, reply or not, adds a latest-alert entry, passing the parent comment for
    	// replies and the already-messaged users.
    	docAlertLatestManager.addAlertLatest(docResource, (byte) 4,
    					curForumCteater, new Date(), "doc.alert.comment",null, replayForum, curForumCteater, noSendUserId);
    	
		// Index errors are logged and swallowed, so the saved comment is still returned.
		try {
			if (AppContext.hasPlugin("index")) {
				indexManager.update(docResourceId, ApplicationCategoryEnum.doc.getKey());
				docHierarchyManager.updateLink(docResourceId);
			}
		} catch (Exception e) {
			log.error("插入评论更新全文检索",e);
		} 
        return docForum; 
    
    }
    
    /**
     * Records a forums action with a fresh id and status 0. When the commenter created the
     * document, the action is marked as not earning.
     */
    private void inertDocAction(Long acitonUserId,long docResourceId,DocResourcePO docResource) throws KnowledgeException{
        DocActionPO action = new DocActionPO();
        action.setId(UUIDLong.longUUID());
        action.setActionUserId(acitonUserId);
        action.setSubjectId(docResourceId);
        action.setActionType(DocActionEnum.forums.key());
        action.setUserAccountId(AppContext.currentAccountId());
        action.setActionTime(new Date());
        action.setDescription("forums");
        action.setStatus(0);
        if(acitonUserId.equals(docResource.getCreateUserId())){
            action.setCanEarn(false);
        }
        docActionManager.insertDocAction(action);
    }
    
    public int delForum(Map<String, Object> params) {
        long docResourceId = Long.parseLong(params.get("docId").toString());
        String sForumId = (String) params.get("forumId");
        String sParentFormId = (String) params.get("parentFormId");
        // A forumId deletes that comment's direct replies first and then the comment itself.
        // Otherwise parentFormId deletes just that comment, matched on both id and document. The
        // caller's params map is cleared and reused for the delete criteria.
        if (sForumId != null && !"".equals(sForumId.trim())) {
            long formId = Long.parseLong(sForumId);
            params.clear();
            params.put("parentForumId", formId);
            params.put("docResourceId", docResourceId);
            // 先删子，再删父
            docDao.deleteBy(DocForumPO.class, params);            
            docDao.deleteById(DocForumPO.class, formId);
            
        }else if(sParentFormId != null && !"".equals(sParentFormId.trim())){
            long parentFormId = Long.parseLong(sParentFormId);
            params.clear();
            params.put("id", parentFormId);
            params.put("docResourceId", docResourceId);
            docDao.deleteBy(DocForumPO.class, params);
        }
		// Re-indexing runs even when neither id was given. Errors are logged, and the method
		// always returns 0.
		try {
			if (AppContext.hasPlugin("index")) {
				indexManager.update(docResourceId, ApplicationCategoryEnum.doc.getKey());
				docHierarchyManager.updateLink(docResourceId);
			}
		} catch (Exception e) {
			log.error("删除评论更新全文检索",e);
		}   
        return 0;
    }

    public DocResourcePO getDocDocResourceById(Long docId){
        DocResourcePO doc = docDao.getById(DocResourcePO.class, docId);
        // The loaded entity has its keywords and description blanked and its name replaced with
        // the JS-escaped form; null comes back when the id is unknown.
        if(doc!=null){
            doc.setKeyWords("");
            doc.setFrDesc("");
            doc.setFrName(doc.getFrNameEscapeJS());
        }
        return doc;
    }

    /**
     * Setter injection for the collaborator fields declared at the top; each setter stores one
     * reference.
     */
    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public void setDocLibManager(DocLibManager docLibManager) {
        this.docLibManager = docLibManager;
    }

    public void setContentTypeManager(ContentTypeManager contentTypeManager) {
        this.contentTypeManager = contentTypeManager;
    }

    public void setDocDao(DocDao docDao) {
        this.docDao = docDao;
    }
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

	public DocDao getDocDao() {
		return docDao;
	}

	public void setKnowledgeDao(KnowledgeDao knowledgeDao) {
		this.knowledgeDao = knowledgeDao;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
		this.docAclNewManager = docAclNewManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setKnowledgeManager(KnowledgeManager knowledgeManager) {
		this.knowledgeManager = knowledgeManager;
	}

	public void setDocBorrowDao(DocBorrowDao docBorrowDao) {
		this.docBorrowDao = docBorrowDao;
	}

	public void setDocAclNewDao(DocAclNewDao docAclNewDao) {
		this.docAclNewDao = docAclNewDao;
	}

	public void setDocActionManager(DocActionManager docActionManager) {
		this.docActionManager = docActionManager;
	}

	public void setLinkSystemManager(LinkSystemManager linkSystemManager) {
		this.linkSystemManager = linkSystemManager;
	}

	public void setDocLearningManager(DocLearningManager docLearningManager) {
		this.docLearningManager = docLearningManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

	public void setDocAlertLatestManager(DocAlertLatestManager docAlertLatestManager) {
		this.docAlertLatestManager = docAlertLatestManager;
	}

	public void setPeopleRelateManager(PeopleRelateManager peopleRelateManager) {
		this.peopleRelateManager = peopleRelateManager;
	}

	public void setDocForumManager(DocForumManager docForumManager) {
		this.docForumManager = docForumManager;
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	public void setKnowledgeFavoriteManager(KnowledgeFavoriteManager knowledgeFavoriteManager) {
		this.knowledgeFavoriteManager = knowledgeFavoriteManager;
	}
	public void setDocResourceDao(DocResourceDao docResourceDao) {
		this.docResourceDao = docResourceDao;
	}

}
