/*
 * Serves the knowledge module's document browsing, location breadcrumbs, deletion, grading,
 * recommending, points and ranking operations. It works on logical paths, which are dot-separated
 * chains of document ids running from the library root down to the item. Most methods take
 * request-style maps, resolve documents through the DAOs and hierarchy manager, and return page
 * objects or strings for display. Grading and action points both end in saveIntegral, which stores
 * a score record and may send a level-up message. Recommending records actions, sends messages and
 * can grant timed borrow rights. Every collaborator is a field filled through the setters at the
 * end, and the methods assume all of them are set.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.doc.dao.DocActionDao;
import com.rentedex.apps.doc.dao.DocBorrowDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.dao.KnowledgeDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.IntegralTypeEnums;
import com.rentedex.apps.doc.event.DocEventForCollcube;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocRankingUsePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.doc.util.KnowledgeLevelConstants;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.apps.doc.vo.KnowledgeIntegralRankingVO;
import com.rentedex.apps.doc.vo.KnowledgeStatisticsVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.operationlog.manager.OperationlogManager;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.ctp.util.Datetimes;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no per-request state; the fields are shared collaborators, so one instance can serve
 * concurrent calls as long as those collaborators can.
 */
public class KnowledgeManagerImpl implements KnowledgeManager {
    private static final Log log = LogFactory.getLog(KnowledgeManagerImpl.class);

    /**
     * Main data source for folder listings, paged document queries, score records and level
     * definitions.
     */
    private KnowledgeDao knowledgeDao;
    
    private DocHierarchyManager docHierarchyManager;
    
    private DocLibManager docLibManager;
    
    private OrgManager orgManager;
    
    private DocAlertLatestManager docAlertLatestManager;
    
    private DocFavoriteManager docFavoriteManager;
    
    private DocLearningManager docLearningManager;
    
    private DocResourceDao docResourceDao;
    
    private DocActionManager docActionManager;
    
    private UserMessageManager userMessageManager;
    
    private DocBorrowDao docBorrowDao;
    
    private DocAclManager docAclManager;

    private DocActionDao docActionDao;

    private OperationlogManager operationlogManager;
    
    /**
     * Decides whether a folder path, or single documents, are opened to the knowledge square;
     * packageFlipInfo relies on it for the openSquare flag.
     */
    private DocAclNewManager docAclNewManager;
    
    /**
     * The only collaborator with a getter; getLocation uses it to turn project root documents into
     * project types.
     */
    private ProjectManager projectManager;

	/**
	 * Returns the folders the DAO lists directly below folderId, with no access filtering applied
	 * here.
	 */
	@Override
	public List<DocResourcePO> findDocFolders(Long folderId)
			throws BusinessException {
        return knowledgeDao.getNextDocFolders(folderId);
	}
	
	@Override
	public int findCountOfMyDocLib(Long docLibId) throws BusinessException {
		return knowledgeDao.getCountOfMyDocLib(docLibId);
	}
	
	/**
	 * Pages a folder's documents, either unfiltered or filtered by one search condition, and turns
	 * each row into a display map through packageFlipInfo. The params map must hold a numeric
	 * "columns" string and a numeric "folderId"; a value that does not parse throws
	 * NumberFormatException before any query runs.
	 */
	@Override
	public FlipInfo findAllDocsByAjax(FlipInfo flipInfo,Map params) throws BusinessException {
		int columns = Integer.valueOf((String) params.get("columns"));
		String folderId = (String) params.get("folderId");
		String search = (String)params.get("search");
		String condition = (String)params.get("condition");
		
		// Page size is seven rows per column, with at least one column: columns 3 gives 21 rows,
		// while columns 0 or a negative value gives 7.
		flipInfo.setSize((columns < 1 ? 1 : columns) * 7);
		
		DocResourcePO dr = docHierarchyManager.getDocResourceById(Long.valueOf(folderId));
		if(dr == null){
			throw new BusinessException(ResourceUtil.getString("doc.forder.noexist"));
		}
		
        String logicalPath = dr.getLogicalPath();
		
        // Computed once for the whole folder so that each row on the page can reuse it rather than
        // checking its own path.
        boolean isShareAll = docAclNewManager.isOpenToSquareOfLogicPath(dr.getLogicalPath());
        
        // With no usable search flag or an empty condition, the whole folder is listed under the
        // caller's paging.
        if (StringUtil.checkNull(search) || Strings.isBlank(condition)) {
        	FlipInfo newFlipInfo = knowledgeDao.getAllDocsByAjaxPage(logicalPath,flipInfo);
        	packageFlipInfo(newFlipInfo, isShareAll);
            return newFlipInfo;
        }else{
        	// frName, contentType, keyWords, createUser and sponsor all pass a single string value
        	// to the same DAO query; only createTime and startDate pass a range.
        	if("frName".equals(condition)){
        		 String value = (String)params.get("value");
        		 FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition , value);
        		 packageFlipInfo(newFlipInfo, isShareAll);
        		 return  newFlipInfo;
        	}else if("contentType".equals(condition)){
        		String value = (String)params.get("value");
        	   FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition , value);
          	   packageFlipInfo(newFlipInfo, isShareAll);
          	   return  newFlipInfo;
        	}else if("keyWords".equals(condition)){
        		String value = (String)params.get("value");
          	   FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition , value);
          	   packageFlipInfo(newFlipInfo, isShareAll);
          	   return  newFlipInfo;
        	}else if("createTime".equals(condition)){
        		 // For date conditions "value" must be a list of at least two strings, the begin
        		 // at index 0 and the end at index 1; a shorter list throws
        		 // IndexOutOfBoundsException.
        		 List<String> value = (List<String>)params.get("value");  
        		 String createTimebeginTime = value.get(0);  
        		 String createTimeendTime = value.get(1);
        		 FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath,condition,createTimebeginTime,createTimeendTime);
        		 packageFlipInfo(newFlipInfo, isShareAll);
        		 return newFlipInfo;
        	}else if("createUser".equals(condition) || "sponsor".equals(condition)){
        		  String value = (String)params.get("value");  
        		  FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath,condition,value);
        		  packageFlipInfo(newFlipInfo, isShareAll);
        		  return newFlipInfo;
        	}else if("startDate".equals(condition)){
        		  List<String> value = (List<String>)params.get("value");  
        		  String startDatebeginTime = value.get(0); 
        		  String startDateendTime = value.get(1); 
        		  FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath,condition,startDatebeginTime,startDateendTime);
          		  packageFlipInfo(newFlipInfo, isShareAll);
          		  return newFlipInfo;
        	}else{
        	 //未知查询条件：保留文件夹ID以便页面重新加载
        	 Map<String, String> m = new HashMap<String, String>();
        	 // No query runs here, so the returned page keeps whatever data the caller put in it,
        	 // and its params are replaced by this one-entry map.
        	 m.put("folderIdForReload", folderId.toString());
        	 flipInfo.setParams(m);
	    	 return flipInfo;
        	}
        	
        }
	}
	
	/**
	 * 获取上一级文件夹地址（类型路径）
	 * 
	 * @param logicalPath
	 * @return 如：文档库（公共文档库）
	 */
	@Override
	public String getLastFolderLocation(String logicalPath) {
		DocResourcePO doc = null;
		if (logicalPath != null) {
			String[] strs = logicalPath.split("\\.");
			for (int i = strs.length -1; i >= 0; i--) {
				// Each step is a separate DAO lookup, so a deep path with files at the end costs
				// one query per level until a folder is found.
				doc = knowledgeDao.getDocResById(Long.parseLong(strs[i]));
				if (doc.getIsFolder()) {
					break; // 找到上一级别的文件夹，退出循环
				}
			}
		}
		// The folder name is passed through the resource bundle, so a name stored as a message key
		// shows its translated text.
		String docLoc = ResourceUtil.getString(doc.getFrName());
		return KnowledgeUtils.convertToLink(docLoc, docLoc, doc.getId(), 
					31L, doc.getProjectTypeId());
	}

	/**
	 * Replaces each DocResourcePO in the page data with a map holding the member display name,
	 * creator validity, the document, formatted create time and, where they apply, the openSquare
	 * and vForDocDownload entries. The data must contain DocResourcePO objects, or the cast throws
	 * ClassCastException.
	 */
	private void packageFlipInfo(FlipInfo flipInfo,boolean isShareAll) throws BusinessException{
		boolean openToZoneFlag = DocUtils.isOpenToZoneFlag();
		
        Map<String, Object> valueMap = null;
        List<Map<String, Object>> valueList = new ArrayList<Map<String, Object>>();
        
        for(Object obj : flipInfo.getData()){
            valueMap = new HashMap<String, Object>();
            DocResourcePO doc = (DocResourcePO)obj;
            V3xOrgMember entity = orgManager.getMemberById(doc.getCreateUserId());
            valueMap.put("name", Functions.showMemberName(entity));
            valueMap.put("createUserValid", entity.isValid());
            valueMap.put("doc", doc);
            valueMap.put("createTime", DateUtil.format(doc.getCreateTime()));
            // When the whole folder path is open, every document row takes isShareAll directly.
            // When it is not open, the row starts as false and may be switched to true by the
            // second pass below.
            if(isDocument(doc.getFrType()) && openToZoneFlag) {
            	//如果全部开放到知识空间，所有文档都显示已开放标识
            	valueMap.put("openSquare", isShareAll);
            }
            
            if(doc.getSourceId() != null) {
                // The digest is added only for rows that have a source id; rows without one have
                // no vForDocDownload key at all.
                valueMap.put("vForDocDownload", SecurityHelper.digest(doc.getSourceId()));
            }
            valueList.add(valueMap);
        }
        
        // The second pass is needed only when the folder is not fully shared. It asks once for the
        // ids of documents opened on their own and marks just those.
        if(!isShareAll){
        	Set<Long> openSquareIds = this.docAclNewManager.openToSquareOfDoc(flipInfo.getData());
        	
        	for(Map<String, Object> map : valueList){
	        	DocResourcePO doc = (DocResourcePO)map.get("doc");
	        	if(openSquareIds.contains(doc.getId()) && isDocument(doc.getFrType()) && openToZoneFlag) {
	            	//单独开放到知识空间的文档显示已开放标识
	            	map.put("openSquare", true);
	            }
        	}
        }
        
        // From here on, callers receive the list of maps, not the documents themselves.
        flipInfo.setData(valueList);
	}
	
	/**
	 * Treats frType values 31 and 21 as documents for the open-square flag. The argument must not
	 * be null, because comparing it to a long literal unboxes it.
	 */
	private boolean isDocument(Long frType){
		if(frType == 31L
				 || (frType == 21L)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Resolves the user's personal library root and lists the folders directly below it.
	 */
	@Override
	public List<DocResourcePO> getFirstLevelFolder(Long userId)
			throws BusinessException {
        DocResourcePO doc = getMyDocRootFolder(userId);
        
        List<DocResourcePO> levelOnes = findDocFolders(doc.getId());
        
		return levelOnes;
	}
	
	@Override
	public DocResourcePO getMyDocRootFolder(Long userId)
			throws BusinessException {
        // Goes from the user to that user's personal library, then asks the DAO for the root
        // folder of that library.
        DocLibPO lib = docLibManager.getPersonalLibOfUser(userId);
        return knowledgeDao.getLibRootFolder(lib.getId());

	}
	
	@Override
	public List<DocResourcePO> getAllFoldersWithoutAcl(String logicalPath) throws BusinessException {
		return knowledgeDao.getAllDocFolders(logicalPath);
	}
	
	/**
	 * Builds one breadcrumb string for each input path, in the same order, and returns "" for
	 * blank paths. All documents, ACL share types, libraries and project types are loaded in
	 * batches first. Each path then shows a borrow or share route, a label, or its own folder
	 * chain, depending on the share type found on the path.
	 */
	@Override
	public List<String> getLocation(List<String> logicalPaths, boolean isLink, boolean isCheckAcl) {
		
		List<String> pathLinks = new ArrayList<String>();
		Long userId = AppContext.currentUserId();
		Long loginAccount = AppContext.getCurrentUser().getLoginAccount();
        
		Set<Long> docPathIds = new HashSet<Long>();

		String[][] paths = new String[logicalPaths.size()][];
		List<Long> projectRootIds = new ArrayList<Long>();
		for(int i = 0; i < paths.length; i++){
			String path = logicalPaths.get(i);
			if(!Strings.isBlank(path)){
				paths[i] = path.split("\\.");
				// When a path starts at the project library root, its second id is that project's
				// root document; its source id is later used to look up the project type.
				if(paths[i].length > 1 && Constants.DOC_LIB_ROOT_ID_PROJECT.equals(Long.valueOf(paths[i][0]))){
					projectRootIds.add(Long.valueOf(paths[i][1]));
				}
				// Every id on every path goes into one set, so the ACL and document lookups below
				// run once for the whole batch instead of once per path.
				docPathIds.addAll(CommonTools.parseStrArr2Ids(paths[i]));
			}
		}
		Map<Long, Byte> aclTypes =  this.docAclManager.findShareTypeByDocId(docPathIds, userId);
		List<DocResourcePO> docList = this.docHierarchyManager.getDocsByIds(docPathIds);
		Map<Long, DocResourcePO> docMap = new HashMap<Long, DocResourcePO>();
		Set<Long> docLibIds = new HashSet<Long>();
		Set<Long> projectIds = new HashSet<Long>();
		
		for(DocResourcePO doc : docList){
			docMap.put(doc.getId(), doc);
			docLibIds.add(doc.getDocLibId());
			// Only project root documents that carry a source id give a project id, so the type
			// lookup is skipped for the others.
			if(projectRootIds.contains(doc.getId()) && doc.getSourceId() != null){
				projectIds.add(doc.getSourceId());
			}
		}
		
		Map<Long, ProjectType> projectId2ProjectType = this.projectManager.findProjectTypeByProjectIds(projectIds);
		
		List<DocLibPO> docLibs = this.docLibManager.getDocLibByIds(docLibIds);
		Map<Long, DocLibPO> docLibMap = new HashMap<Long, DocLibPO>();
		for(DocLibPO lib : docLibs){
			docLibMap.put(lib.getId(), lib);
		}
		
		for(String path : logicalPaths){
			if(Strings.isBlank(path)){
				pathLinks.add("");
				continue;
			}
		    StringBuilder sb = new StringBuilder();
			String[] pathArr = path.split("\\.");
			Long docId = Long.valueOf(pathArr[pathArr.length - 1]);
			// The share type comes from the deepest id on the path that has an entry; -1 means no
			// entry was found anywhere on the path.
			Byte aclType = this.findAclType(aclTypes, path);
			DocResourcePO doc = docMap.get(docId);
			// Share types 3 and 2 turn into borrow or share routes only when the user does not own
			// the library. An owner falls through and gets the normal folder chain.
			if(3 == aclType.byteValue()){
			    if(!this.docLibManager.isOwnerOfLib(userId, doc.getDocLibId())){
			    	pathLinks.add(getPersBorrowLocation(userId, doc.getCreateUserId(), Long.valueOf(doc.getDocLibId()), isLink));
			    	continue;
			    }				
			}else if(1 == aclType.byteValue()){
			    // Share type 1 always gives the fixed route from getDeptBorrowLocation, whoever
			    // owns the library.
			    pathLinks.add(getDeptBorrowLocation(userId, isLink));
			    continue;
			}else if(2 == aclType.byteValue()){
			    if(!this.docLibManager.isOwnerOfLib(userId, doc.getDocLibId())){
			    	pathLinks.add(getPersShareLocation(userId, doc.getCreateUserId(), Long.valueOf(doc.getParentFrId()), Long.valueOf(doc.getDocLibId()), isLink));
			    	continue;
			    }
			}else if(aclType.byteValue() == -1){
				//权限可能为空，例如在收藏夹（从收藏夹打开）
				try {
					// With no ACL entry, a non-owner gets the learning label if the document is in
					// learning or favorites. Otherwise, with isCheckAcl set, the no-permission
					// label is used; with isCheckAcl false, the code falls through and shows the
					// real folder chain.
					if(!this.docLibManager.isOwnerOfLib(userId, doc.getDocLibId())){
						if(this.docLearningManager.isLearnDoc(docId) || this.docFavoriteManager.isFavorite(docId)){
							pathLinks.add(ResourceUtil.getString("doc.send.learning"));
							continue;
						}else{
							//如果要求检查权限，但无权限，给出无权限提示并返回
							if(isCheckAcl){
								pathLinks.add(ResourceUtil.getString("doc.forder.noauth.open"));
								continue;
							}
						}
					}
				} catch (BusinessException e) {
					pathLinks.add(ResourceUtil.getString("doc.forder.noauth.open"));
					continue;
				}
			}
			
			// Only folders appear in the chain; the document at the end and any id missing from
			// docMap are dropped.
			List<DocResourcePO> locList = new ArrayList<DocResourcePO>();
			for(int i = 0; i < pathArr.length; i++){
				DocResourcePO td = docMap.get(Long.valueOf(pathArr[i]));
				if(td != null && td.getIsFolder()){
					locList.add(td);
				}
			}
			
			int pathNum = Constants.DOC_PATH_SHOW_LEVEL;
			// The total budget is 13 characters per shown level, shared out over the levels
			// actually displayed. If DOC_PATH_SHOW_LEVEL were 4, the budget would be 52; two
			// folders would get 26 each, and six folders 13 each.
			int pathLength = 13 * pathNum;
			if(locList.size() > 0){
				//按实际显示的层级数平分可用的路径长度
				pathLength = pathLength / (locList.size() > pathNum ? pathNum : locList.size());
			}
			
			int i = 0;
			// Trimming happens only in link mode. With six folders and four show levels, i starts
			// at 2 and the result reads ".. - C - D - E - F", because i is not zero at the first
			// appended name, so a separator follows the dots.
			if(locList.size() > pathNum && isLink){
				i = locList.size() - pathNum;
				//如果文件夹级别个数比显示级别多，则前面的级别用..省略
				sb.append("..");
			}
			for(; i < locList.size(); i++){
				DocResourcePO docResource = locList.get(i);
				DocLibPO docLib = docLibMap.get(docResource.getDocLibId());
				Long domainId = docLib.getDomainId();
				
				String name = Constants.getDocI18nValue(docResource.getFrName());
				//其他单位的文档库，在第一级名称后附加单位简称
				if(i == 0 && domainId != null && !Long.valueOf(0).equals(domainId) && !loginAccount.equals(domainId)){
					try {
						name += "(" + orgManager.getAccountById(domainId).getShortName() + ")";
					} catch (BusinessException e) {
						log.error("", e);
					}
				}
				
				if(isLink){
					// The project library root is shown as "root folder link - project type link".
					// The type comes from the project root document at the path's second position.
					if(Constants.DOC_LIB_ROOT_ID_PROJECT.equals(docResource.getId())){
						//项目名称+项目类型
						Long projectDocId = Long.valueOf(pathArr[1]);
						DocResourcePO projectRootDoc = docMap.get(projectDocId);
						
						try {
							ProjectType pt = projectId2ProjectType.get(projectRootDoc.getSourceId());
							String projectTypeName = pt.getName();
							//不是单位下的项目类型，添加所属单位label
							
							if(!Long.valueOf(1).equals(pt.getAccountId()) && !pt.getAccountId().equals(AppContext.currentAccountId())){
								projectTypeName += "(" + orgManager.getAccountById(pt.getAccountId()).getName() + ")";
							}
							
							// The full type name is kept as the link's second argument, while the
							// first argument is cut to the per-level budget with "...".
							String docLoc = Strings.getLimitLengthString(projectTypeName, pathLength, "...");
							docLoc = KnowledgeUtils.convertToLink(docLoc, projectTypeName, 
									Long.valueOf(pathArr[0]), 101L, pt.getId());
							
							String shortName = Strings.getLimitLengthString(name, pathLength, "...");
							//文件夹名字 - 项目类型
							name = KnowledgeUtils.convertToLink(shortName, name, docResource.getId(), docResource.getFrType(), pt.getId()) + " - " + docLoc;
						} catch (BusinessException e) {
							log.error("", e);
						}
					}else{
						// Outside the project root case, each folder becomes a link whose visible
						// text is cut to the budget and whose full name is kept beside it.
						String shortName = Strings.getLimitLengthString(name, pathLength, "...");
						name = KnowledgeUtils.convertToLink(shortName, name, docResource.getId(), docResource.getFrType(), docResource.getProjectTypeId());
					}
				}
				if(i != 0){//不是最上层，则需要添加分隔符
					sb.append(" - ");
				}
				sb.append(name);
			}
			pathLinks.add(sb.toString());
		}
		
		return pathLinks;
	}

	@Override
	public String getLocation(String logicalPath, boolean isLink) {
		return getLocation(logicalPath, isLink, true);
	}
	
	/**
	 * Wraps the path in a one-element list and returns the only result, so it follows the same
	 * rules as the batch version.
	 */
	@Override
	public String getLocation(String logicalPath, boolean isLink, boolean isCheckAcl) {
		List<String> paths  = new ArrayList<String>();
		paths.add(logicalPath);
		return getLocation(paths, isLink, isCheckAcl).get(0);
	}
	
	/**
	 * Scans from the last id to the first. For "1.20.300", if 300 has no entry but 20 maps to 2,
	 * it returns 2. The -1 fallback is boxed as a Byte, which the caller tests for.
	 */
	private Byte findAclType(Map<Long, Byte> docAclTypeMap, String logicalPath){
		String[] arr = logicalPath.split("\\.");
		for(int i = arr.length - 1; i>=0 ;i--){
			Byte aclType = docAclTypeMap.get(Long.valueOf(arr[i]));
			if(aclType != null){
				return aclType;
			}
		}
		return -1;
	}
	/**
	 * 描述：获得个人借阅的路径
	 * @param userId 当前登录用户ＩＤ
	 * @param createUserId 创建人ＩＤ
	 * @param docLibId 当前文档所在文档库ＩＤ
	 * @param isLink 是否超链接
	 * @return
	 */
	private String getPersBorrowLocation(Long userId, Long createUserId, Long docLibId, boolean isLink){
		StringBuffer sb = new StringBuffer("");
		String docLoc = ResourceUtil.getString("doc.contenttype.mydoc"); 
		
		if(isLink) {
			DocResourcePO root = docHierarchyManager.getPersonalFolderOfUser(userId);
			sb.append(KnowledgeUtils.convertToLink(docLoc, docLoc, root.getId(), 40L));
		} else {
			sb.append(docLoc);
		}
				
		docLoc = ResourceUtil.getString("doc.contenttype.myborrow"); 
		if(isLink) {
			Long typeDocId = docResourceDao.findDocIdByType(userId, 35L);
			sb.append("-").append(KnowledgeUtils.convertToLink(docLoc, docLoc, typeDocId, 35L));
		} else {
			sb.append("-").append(docLoc);
		}
		
		// If the creator lookup throws BusinessException, the error is logged and the route ends
		// after the second part.
		try {
			V3xOrgMember user = orgManager.getMemberById(createUserId);
			String userName = Functions.showMemberName(user);

			if(isLink) {
				sb.append("-").append(KnowledgeUtils.convertToLink(userName, userName, user.getId(), 102L));
			} else {
				sb.append("-").append(userName);
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		
		return sb.toString();
	}
	
	/**
	 * 描述：获得团体外借的路径
	 * @param userId 当前登录用户ＩＤ
	 * @param isLink 是否超链接
	 * @return
	 */
	private String getDeptBorrowLocation(Long userId, boolean isLink){
		StringBuffer sb = new StringBuffer(""); 
		if(isLink) {
			
			String docLoc = ResourceUtil.getString("doc.contenttype.mydoc"); 
			DocResourcePO root = docHierarchyManager.getPersonalFolderOfUser(userId);
			sb.append(KnowledgeUtils.convertToLink(docLoc, docLoc, root.getId(), 40L));
			
			docLoc = ResourceUtil.getString("doc.contenttype.myborrow"); 
			Long typeDocId = docResourceDao.findDocIdByType(userId, 35L);
			sb.append("-").append(KnowledgeUtils.convertToLink(docLoc, docLoc, typeDocId, 35L));
			
			docLoc = ResourceUtil.getString("doc.contenttype.publicBorrow"); 
			// The public borrow link uses the fixed id 0 and type code 103L rather than a
			// looked-up document.
			sb.append("-").append(KnowledgeUtils.convertToLink(docLoc, docLoc, 0L, 103L));
		} else {
			sb.append(ResourceUtil.getString("doc.contenttype.mydoc")).append("-")
				.append(ResourceUtil.getString("doc.contenttype.myborrow"))
				.append("-").append(ResourceUtil.getString("doc.contenttype.publicBorrow"));
		}
		
		return sb.toString();
	}
	
	/**
	 * 描述：获得个人分享的路径
	 * @param userId 当前登录用户ＩＤ
	 * @param createUserId 创建人ＩＤ
	 * @param parentDocId 父目录ＩＤ
	 * @param docLibId 当前文档所在文档库ＩＤ
	 * @param isLink 是否超链接
	 * @return
	 */
	private String getPersShareLocation(Long userId, Long createUserId, Long parentDocId, Long docLibId, boolean isLink){
		StringBuilder sb = new StringBuilder(); 
		String docLoc = ResourceUtil.getString("doc.contenttype.mydoc"); 
		if(isLink) {
			DocResourcePO root = docHierarchyManager.getPersonalFolderOfUser(userId);
			sb.append(KnowledgeUtils.convertToLink(docLoc, docLoc, root.getId(), 40L));
		} else {
			sb.append( docLoc);
		}
	
		docLoc = ResourceUtil.getString("doc.contenttype.myshare");
		if(isLink) {
			Long typeDocId = docResourceDao.findDocIdByType(userId, 34L);
			sb.append("-").append(KnowledgeUtils.convertToLink(docLoc, docLoc, typeDocId, 34L));
		} else {
			sb.append("-").append(docLoc);
		}
		
		try {
			V3xOrgMember user = orgManager.getMemberById(createUserId);
			String userName = Functions.showMemberName(user);
			
			if(isLink) {
				sb.append("-").append(KnowledgeUtils.convertToLink(userName, userName, user.getId(), 101L));
			} else {
				sb.append("-").append( userName);
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		
		// This lookup is outside the try block, so a missing parent folder is not caught here.
		DocResourcePO parentDoc = docHierarchyManager.getDocResourceById(parentDocId);
		docLoc = ResourceUtil.getString(parentDoc.getFrName());
		
		if(isLink) {
			sb.append("-").append(KnowledgeUtils.convertToLink(docLoc, docLoc, parentDoc.getId(), 31L));
		} else {
			sb.append("-").append(docLoc);
		}
		
		return sb.toString();
	}

	@Override
	public DocResourcePO getMyDocResourceById(Long sourceId, Long userId)
			throws BusinessException {
		// Searches the user's personal library for the document whose favorite source is sourceId.
		DocLibPO lib = docLibManager.getPersonalLibOfUser(userId);
		return knowledgeDao.findDocByFavoriteSource(lib.getId(), sourceId);
	}

	@Override
	public boolean sendToCommonDoc(Map<String, String> params) {
		String sdocid = params.get("docId");
		String orgType = "Member";
		List<Long> orgIds = new ArrayList<Long>();
		orgIds.add(Long.valueOf(AppContext.currentUserId()));
		try {
			long docId = Long.valueOf(sdocid);
            if(docHierarchyManager.docResourceExist(docId)){
    			docFavoriteManager.setFavoriteDoc(docId, orgIds, orgType);
            }
			return true;
		} catch (Exception e) {
			log.error("发送到常用文档[id="+sdocid + "]时出现异常：", e);
			return false;
		}
	}

	/**
	 * Returns 0 when the document was removed or does not exist, 1 when it is locked, and 2 when
	 * an exception occurs inside the try. An id that does not parse throws before the try and
	 * escapes the method.
	 */
	@Override
	public int deleteDoc(Map<String, String> params) {
		Long userId = AppContext.currentUserId();
		long docId = Long.valueOf(params.get("docId"));
		try{
			DocResourcePO dr = docHierarchyManager.getDocResourceById(docId);
			if(dr==null)
				return 0;
            // Deletion goes ahead when either the lock message is "NotLocked" or the status equals
            // LockStatus.None's key; only the lock status is checked here before the removal.
            String[] msg_status = docHierarchyManager.getLockMsgAndStatus(dr,userId);
            if("NotLocked".equals(msg_status[0]) || 
                    String.valueOf(Constants.LockStatus.None.key()).equals(msg_status[1]) ){
                //递归删除
                docAlertLatestManager.addAlertLatest(dr, (byte) 3, userId,
                        new Date(System.currentTimeMillis()), "doc.alert.delete.doc", null);
                // The alert is recorded first. If removal then throws, the alert call has already
                // run and the method returns 2.
                docHierarchyManager.removeDocWithoutAcl(dr, userId, true);
            } else {
            	return 1;
            }
        }catch (Exception e) {
            log.error("删除文档[id="+docId + "]时出现异常：", e);
			return 2;
        }
		return 0;
	}

	/**
	 * Grants points for one action under properties read on each call. The acting user is checked
	 * against "<type>Enabled", and the document's creator against the paired passive key:
	 * read→isReaded, recommend→isRecommended, comment→isCommented, grade→isGraded,
	 * download→isDownload. For any other type the passive setting stays "0" and integralAction
	 * stays null.
	 */
	@Override
	public void addIntegralByIntegralType(Long userId,Long unitId,Long docResourcesId,IntegralTypeEnums integralType)throws BusinessException{
		
		//如果evlentIDType是read即读知识，需要判断被阅读的知识创建人与读知识的人是不是同一人，如果是则忽略即不获得积分
		DocResourcePO docPO = docResourceDao.get(docResourcesId);
		
		// Reading one's own document earns nothing, so the creator is not rewarded for it either.
		if("read".equals(integralType.name()) && userId != null && userId.equals(docPO.getCreateUserId())){
			return;
		}
		//判断积分项是否根据配置启用
		Properties integralProperties = KnowledgeIntegralPropertiesUtil.readProperties();
		
		double integral = 0d;
		String isEnabled= "0";
		String isEnabledFlag="0";
		//获取登陆人的积分启用情况
		isEnabled = integralProperties.getProperty(integralType.name()+"Enabled");
		
		//获取被阅读的知识创建人积分启用情况
		String integralAction = null;
		if("read".equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isReaded.name()+"Enabled");
			integralAction=IntegralTypeEnums.isReaded.name();
		}else if(IntegralTypeEnums.recommend.name().equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isRecommended.name()+"Enabled");
			integralAction=IntegralTypeEnums.isRecommended.name();
		}else if(IntegralTypeEnums.comment.name().equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isCommented.name()+"Enabled");
			integralAction=IntegralTypeEnums.isCommented.name();
		}else if(IntegralTypeEnums.grade.name().equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isGraded.name()+"Enabled");
			integralAction=IntegralTypeEnums.isGraded.name();
		}else if(IntegralTypeEnums.download.name().equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isDownload.name()+"Enabled");
			integralAction=IntegralTypeEnums.isDownload.name();
		}
		
		// A missing or blank setting counts as disabled and is logged, so an undefined action
		// cannot award points.
		if(Strings.isBlank(isEnabled)){
			log.warn("获取积分的行为（"+integralType.name()+"）未被定义");
			isEnabled = "0";
		}
		if(Strings.isBlank(isEnabledFlag)){
			log.warn("获取积分的行为（"+integralAction+"）未被定义");
			isEnabledFlag = "0";
		}
		
		// Both settings "0" end the call. Values must be numeric; a value such as "2" passes this
		// check but matches no branch below, so nothing is saved.
		if("0".equals(isEnabled) && "0".equals(isEnabledFlag)){
			return;
		}
		
		// Left null, so saveIntegral never runs its exclusion check for points granted from here.
		String typeAndId = null;
		
		// Example: with readEnabled=1 and isReadedEnabled=0, only the reader receives the "read"
		// points. With both set to 1, the creator also receives the "isReaded" points, under the
		// same unitId.
		if (Integer.valueOf(isEnabled).intValue() == 1 && Integer.valueOf(isEnabledFlag).intValue() == 1) {
			//登陆人和被阅读人都要加积分
			integral = Double.valueOf(integralProperties.getProperty(integralType.name()));
			saveIntegral(userId, unitId, integral, integralType.name(), typeAndId,docResourcesId);
			//被阅读的知识创建人加积分
			integral = Double.valueOf(integralProperties.getProperty(integralAction));
			DocResourcePO doc = docResourceDao.get(docResourcesId);
			saveIntegral(doc.getCreateUserId(), unitId, integral, integralAction, typeAndId,docResourcesId);
		} else if (Integer.valueOf(isEnabled).intValue() == 1) {
			//登陆人加积分
			integral = Double.valueOf(integralProperties.getProperty(integralType.name()));
			saveIntegral(userId, unitId, integral, integralType.name(), typeAndId,docResourcesId);
		} else if (Integer.valueOf(isEnabledFlag).intValue() == 1) {
			//被阅读的知识创建人加积分
			integral = Double.valueOf(integralProperties.getProperty(integralAction));
			DocResourcePO doc = docResourceDao.get(docResourcesId);
			saveIntegral(doc.getCreateUserId(), unitId, integral, integralAction, typeAndId,docResourcesId);
		}
		
	}
	
	/**
	 * Stores one score record and then checks whether the new total crosses a level. When
	 * typeAndId is neither null nor the literal two-quote string, any overlap between the user's
	 * domain ids and the listed entities skips the whole save.
	 */
	private void saveIntegral(Long userId,Long unitId,double integral,String integralType,String typeAndId,Long docResourcesId) throws BusinessException{
		
		List<Long> userDomainIds = orgManager.getAllUserDomainIDs(userId);
		if (typeAndId != null && !"\"\"".equals(typeAndId)) {
			// 转化为id信息
			List<V3xOrgEntity> excludeEntity = orgManager.getEntities(typeAndId);
			List<Long> excludeIds = new ArrayList<Long>();
			for (V3xOrgEntity entity : excludeEntity) {
				excludeIds.add(entity.getId());
			}
			// 判断是否交集
			List<Long> result = CommonTools.getCollectionActionResult(userDomainIds, excludeIds,
					CommonTools.CollectionActionType.intersection);
			if (result != null && result.size()!=0)
				return;
		}
		
		DocRankingUsePO docRankingUse = new DocRankingUsePO();
        docRankingUse.setIdIfNew();
        docRankingUse.setUserId(userId);
        docRankingUse.setUnitId(unitId);
        docRankingUse.setCreateTime(new Date());
        docRankingUse.setDocResourcesId(docResourcesId);
        docRankingUse.setRankingType(integralType);
        docRankingUse.setRankingScore(integral);
        // The save must come before the total is read, so the total includes these points and
        // subtracting them gives the previous total.
        knowledgeDao.saveDocRankingUse(docRankingUse);
        
        //发送升级信息逻辑
        Double score = knowledgeDao.getKnowledgeScoreByUserId(unitId,userId);
        // Compares the totals before and after. A previous 95 plus 10 points gives isUpgrade(95,
        // 105); -1 means no level was crossed.
        int level = KnowledgeLevelConstants.isUpgrade(score-integral,score);
        //判断要升级
        if(level!=-1){
        	if(level!=9){
            	// For levels other than 9, the range string at key level+2 is split on ",", and
            	// its first part is the minimum. With a minimum of 200 and a total of 105, the
            	// message reports a 95-point shortfall.
            	String scoreScope = KnowledgeLevelConstants.KNOWLEDGE_LEVEL.get(level+2);
            	String temp[] = scoreScope.split(",");
            	Double minScore = Double.valueOf(temp[0]);
            	Integer currentScore = score.intValue();//当前总积分
            	Integer shortScore = minScore.intValue()-currentScore.intValue();
            	MessageContent content =MessageContent.get(ResourceUtil.getString("doc.knowledge.upgrade.message",(level+1),currentScore,shortScore));
            	//推送消息
        		MessageReceiver receivers = MessageReceiver.get(Long.valueOf(-1), userId.longValue());
        		//知识平台集成开关关闭时，不发系统消息
        		if((Boolean)SysFlag.doc_integration.getFlag()){
        			userMessageManager.sendSystemMessage(content,ApplicationCategoryEnum.doc,OrgConstants.SYSTEM_ADMIN_ID,receivers);
        		}
        		
            }else{
            	MessageContent content =MessageContent.get(ResourceUtil.getString("doc.knowledge.upgrade.top.message"));
            	MessageReceiver receivers = MessageReceiver.get(Long.valueOf(-1), userId.longValue());
            	//知识平台集成开关关闭时，不发系统消息
            	if((Boolean)SysFlag.doc_integration.getFlag()){
            		userMessageManager.sendSystemMessage(content,ApplicationCategoryEnum.doc,OrgConstants.SYSTEM_ADMIN_ID,receivers);
        		}
            	
            }
    	}
	}
	
	@Override
	public Map<String,Object> saveDocGrade(Map<String, String> params) throws BusinessException{
		Long docId = Long.valueOf(params.get("docId"));
		Double score = Double.valueOf(params.get("docScore"));
		Long userId = AppContext.currentUserId();

		//更新计数和总平均值
		DocResourcePO doc = docResourceDao.get(docId);
		Long docUserId = doc.getCreateUserId();
		int scoreCount = doc.getScoreCount()+1;
		Double totalScore = doc.getTotalScore()+score;
		doc.setScoreCount(scoreCount);
		doc.setTotalScore(totalScore);
		docResourceDao.update(doc);
		
		//评分时，触发协同立方事件
		DocEventForCollcube event2 = new DocEventForCollcube(doc);
        List<Long> currentUserId = new ArrayList<Long>();
        List<Long> relatedUserId = new ArrayList<Long>();
        
        currentUserId.add(AppContext.currentUserId());
        relatedUserId.add(docUserId);//发人ID
        ColCubeEventBean colCubeEventBean = new ColCubeEventBean();
        colCubeEventBean.setTitle(doc.getFrName());
        // The author's id fills the current-user slot and the grader's id the related-user slot,
        // as the existing notes on sender and receiver show.
        colCubeEventBean.setCurrentUserId(relatedUserId);//发人ID
        colCubeEventBean.setRelatedUserId(currentUserId);//收人ID
        colCubeEventBean.setCreateDateTime(doc.getCreateTime());
        colCubeEventBean.setEventDateTime(new Date());
        colCubeEventBean.setExt1("/doc.do?method=knowledgeBrowse&docResId="+doc.getId()+"&docId="+doc.getId()+"&entranceType=");
        colCubeEventBean.setProcessTime(new Date());
        colCubeEventBean.setCubeType(CollaborationCubeEnums.knowledge_grade);
        colCubeEventBean.setId(doc.getId());
        event2.setColCubeEventBean(colCubeEventBean);
        
        EventDispatcher.fireEvent(event2);
        
        // Points and the action record use the author's account, not the grader's.
        Long unitId = orgManager.getMemberById(docUserId).getOrgAccountId();
		Properties integralProperties = KnowledgeIntegralPropertiesUtil.readProperties();
		String isEnabled= integralProperties.getProperty(IntegralTypeEnums.gradeValue.name()+"Enabled");
		// gradeValueEnabled must be present and numeric, or Integer.valueOf throws. The credited
		// points equal the configured value times the score: 2 × 4 gives 8 points to the author.
		if (Integer.valueOf(isEnabled).intValue() == 1) {
			double integral = Double.valueOf(integralProperties.getProperty(IntegralTypeEnums.gradeValue.name()));
			integral *= score;// 积分要乘以分数
			String typeAndId = null;
			saveIntegral(docUserId, unitId, integral, IntegralTypeEnums.gradeValue.name(), typeAndId,docId);
		}
		
		// 记录交流记录
		DocActionPO action = new DocActionPO();
		action.setNewId();
		action.setActionUserId(userId);
		action.setActionType(DocActionEnum.score.key());
		action.setActionTime(new Date());
		action.setSubjectId(docId);
		action.setUserAccountId(unitId);
		action.setStatus(0);
		docActionManager.insertDocAction(action);
		
		// Both values come from the totals updated above, not from a new read of the document.
		String avgScore = KnowledgeUtils.getAvgScore(totalScore,scoreCount);
		String avgScoreCss = KnowledgeUtils.getAvgScoreClass(totalScore,scoreCount);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("avgScore",avgScore);
		map.put("avgScoreCss",avgScoreCss);
		return map;
	}
	
	/**
	 * 描述：保存推荐人员信息和推荐说明
	 * @param param
	 */
	@Override
	public void saveDocRecommend(Map<String,String> param,Long userId) throws BusinessException{
		Long docId = Long.valueOf(param.get("sourceId"));
		Long accountId = Long.valueOf(param.get("accountId"));
		//添加与文档有关的推荐记录
		DocResourcePO doc = docHierarchyManager.getDocResourceById(docId);
		if(doc == null)
			throw new BusinessException("doc.jsp.knowledge.sourceDoc.deleted");
		
		List<Long> userIds = new ArrayList<Long>();
		List<String> userTypes = new ArrayList<String>();
		// Each entry must contain "|" with a numeric id after it, or indexing or parsing throws
		// before anything is saved.
		for(String personStr : param.get("person").split(",")){
			String[] person = personStr.split("\\|"); 
			userTypes.add(person[0]);
			userIds.add(Long.valueOf(person[1]));
		}
		Long mainActionId = docActionManager.insertDocAction(userId, accountId, new Date(),
				DocActionEnum.recommend.key(), docId, param.get("description"), userIds, userTypes);
		//保存与推荐人员有关的推荐记录
		DocActionPO dp = new DocActionPO();
		dp.setIdIfNew();
		dp.setActionUserId(userId);
		dp.setUserAccountId(accountId);
		dp.setActionTime(new Date());
		dp.setActionType(DocActionEnum.recommendToOther.key());
		dp.setSubjectId(docId);
		dp.setDescription(param.get("description"));
		List<DocActionUserPO> dups = new ArrayList<DocActionUserPO>();
		DocActionUserPO dup = new DocActionUserPO();
		dup.setIdIfNew();
		dup.setDocActionId(dp.getId());
		dup.setUserId(userId);
		dup.setUserType("Member");
		dups.add(dup);
		dp.setUserSet(dups);
		dp.setStatus(0);
		dp.setColumnText(String.valueOf(mainActionId));
		docActionManager.insertDocAction(dp);
		
		//保存与文档主人有关的推荐记录
		if(!userId.equals(doc.getCreateUserId())){
			DocActionPO dp2 = new DocActionPO();
			dp2.setIdIfNew();
			dp2.setActionUserId(userId);
			dp2.setUserAccountId(accountId);
			dp2.setActionTime(new Date());
			dp2.setActionType(DocActionEnum.recommendDocAuthor.key());
			dp2.setSubjectId(docId);
			dp2.setDescription(param.get("description"));
			List<DocActionUserPO> dups2 = new ArrayList<DocActionUserPO>();
			DocActionUserPO dup2 = new DocActionUserPO();
			dup2.setIdIfNew();
			dup2.setDocActionId(dp2.getId());
			dup2.setUserId(doc.getCreateUserId());
			dup2.setUserType("Member");
			dups2.add(dup2);
			dp2.setUserSet(dups2);
			dp2.setStatus(0);
			dp2.setColumnText(String.valueOf(mainActionId));
			docActionManager.insertDocAction(dp2);
		}
		//更新文档表中推荐数量
		doc.setRecommendCount(doc.getRecommendCount() + 1);
		//记录下开放时间
		doc.setOpenSquareTime(new Timestamp(System.currentTimeMillis()));
		docResourceDao.update(doc);
		
		try{
			Set<Long> memberIds = new HashSet<Long>();
			Set<String> redNames = new HashSet<String>();
			MessageContent cont = MessageContent.get(ResourceUtil.getString("doc.borrow.to.label",doc.getFrName(),Functions.showMemberName(userId))+":"+param.get("description"));
			// The recommended people and groups are expanded to members, and the recommender is
			// skipped as a receiver.
			Set<V3xOrgMember> membersSet = orgManager.getMembersByTypeAndIds(param.get("person"));
			
			int count = 0,countForRang = 0;
			for(V3xOrgMember om : membersSet){
				if(!userId.equals(om.getId())){
					memberIds.add(om.getId());
					// The post-increment test lets indexes 0 to 5 through, so up to six names are
					// collected.
					if(count++ <=5){
						redNames.add(Functions.showMemberName(om));
					}
				}
				
			}
			List<String> rangNames = new ArrayList<String>();
			for(Long orgId : userIds){
				V3xOrgEntity ve = orgManager.getEntityOnlyById(orgId);
				// Uses the raw targets, not the expanded members, for the author's message. With
				// eight targets, six names are joined with "、" and "..." is added.
				if(countForRang++ <=5){
					rangNames.add(ve.getName());
				}
			}
			String rangName = Strings.join(rangNames, "、");
			if(userIds.size() > rangNames.size())
				rangName += "...";
			
			Collection<MessageReceiver> receivers = MessageReceiver.get(docId, memberIds, "message.link.doc.open.only", new Object[]{docId});
			
			this.userMessageManager.sendSystemMessage(cont,ApplicationCategoryEnum.doc, userId, receivers);
			
			// The author gets a separate notice naming the recommender and the range, unless the
			// recommender is the author.
			if(!userId.equals(doc.getCreateUserId())){
				cont = MessageContent.get(ResourceUtil.getString("doc.borrow.auth.label", Functions.showMemberName(userId), rangName, doc.getFrName()));
				
				MessageReceiver receiver = MessageReceiver.get(docId, doc.getCreateUserId(), "message.link.doc.open.only", new Object[]{docId});
				this.userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, userId, receiver);
			}
			
		    boolean AllAcl = false;
		    boolean isPersonalLib = false;
		    Byte docLibType = null;
		    // Borrow rights are granted only when the document is in the recommender's personal
		    // library, or when the recommender's ACL set contains 0.
		    if(docLibManager.getPersonalLibOfUser(userId).getId().equals(doc.getDocLibId())){
		    	AllAcl = true;
		    	isPersonalLib = true;
		    	docLibType = Constants.PERSONAL_LIB_TYPE;
		    }else{
		        Set<Integer> set = this.docAclManager.getDocResourceAclList(doc, Constants.getOrgIdsOfUser(userId));
		        if(set.contains(0)){
		        	AllAcl = true;
		        }
		    }
		    if(AllAcl){
		    	docLibType = docLibManager.getDocLibById(doc.getDocLibId()).getType();
		    	for(int i=0; i<userIds.size(); i++){
		    		Long uid = userIds.get(i);
		    		// Targets that can already open the document are skipped entirely, with no
		    		// message, grant or log.
		    		if(docHierarchyManager.hasOpenPermission(doc, uid, null))
		    			continue;
                    String utype = userTypes.get(i);
			    	
			    	//尚无借阅提醒时，通知被推荐人
                    if(!docAclManager.hasAclertBoorrow(doc.getId(), uid, isPersonalLib)){
    			    	cont = MessageContent.get("doc.alert.to.label", new Object[]{doc.getFrName(),AppContext.currentUserName()});
    	                Set<Long> docAlerts = new HashSet<Long>();
    	                if(!"Member".equals(utype)){
    	                	//团体成员逐个通知，排除公文库中的外部人员和自己
    	                	String idAndType = utype + "|" + uid;
    	                	Set<V3xOrgMember> membersSet1 = orgManager.getMembersByTypeAndIds(idAndType);
    	                	for(V3xOrgMember om : membersSet1){
        	                	// Because && binds tighter than ||, a member is skipped when it is
        	                	// an external member of an edoc library, or when its id matches
        	                	// the current user in any library type.
        	                	if(docLibType != null && docLibType.byteValue() == Constants.EDOC_LIB_TYPE.byteValue() && !om.getIsInternal() || om.getId() == AppContext.currentUserId())
        	                		continue;
        	                	docAlerts.add(om.getId());
        	                }
    		            }else{
    		            	docAlerts.add(uid);
    		            }
    		            
		                
		                // Removing the recommender guards the case where the recommender is also
		                // one of the group members being notified.
		                docAlerts.remove(userId);
    	                //通知他的部门借阅者和个人借阅者(去除自己,有可能自己同时被分享和借阅)
		                receivers = MessageReceiver.get(doc.getId(), docAlerts, "message.link.doc.openfromborrow", new Object[]{doc.getId().toString()});
	                	try{
	                		userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, AppContext.currentUserId(), receivers);
	                	}
	                	catch(Exception e){
	                		log.error("", e);
	                	}
	                }
			                //增加借阅权限
                        Date stime = Datetimes.getTodayFirstTime();
                        // The grant runs from the start of today to the end of the day
                        // DOC_DEFAULT_BORROW_DAY days later.
                        Date etime = Datetimes.getTodayLastTime(Datetimes.addDate(stime, Constants.DOC_DEFAULT_BORROW_DAY));
                        // Personal-library documents get a personal borrow, which also records the
                        // recommender as lender; other libraries get a department borrow.
                        if(isPersonalLib){
                            this.docAclManager.setNewPersonalBorrowPotent(uid, utype, doc.getId(), userId, stime, etime, (byte) 1, "11");
                        } else {
                            this.docAclManager.setNewDeptBorrowPotent(uid, utype, doc.getId(), stime, etime, (byte) 1, "11");
                        }
                        //记录日志
                        this.operationlogManager.insertOplog(doc.getId(), doc.getParentFrId(), ApplicationCategoryEnum.doc, "log.doc.lend", "log.doc.lend.desc", 
                        		new Object[]{AppContext.currentUserName(), doc.getFrName()});
                }
		    }
		}
		catch(Exception e){
			log.error("", e);
		}
	}

	@Override
	public List<DocPersonBorrowVO> queryPersonBorrowListByUserId(Long userId,int size) throws BusinessException {
		FlipInfo fpi = new FlipInfo();
		fpi.setSize(size);
		docBorrowDao.getBorrowList(fpi, userId);
		List<DocPersonBorrowVO> borrowList = (List<DocPersonBorrowVO>)fpi.getData();
		for(DocPersonBorrowVO docBorrow : borrowList){
			// The borrower id is parsed from its string form, so a non-numeric value throws.
			Long borrowUserId = Long.valueOf(docBorrow.getBorrowUserId());
			V3xOrgMember menber = orgManager.getMemberById(borrowUserId);
			String name = menber == null ? "" : Functions.showMemberName(menber);
			docBorrow.setBorrowUserName(name);
			boolean userValid = menber == null ? false : menber.isValid();
			docBorrow.setBorrowUserValid(userValid);
		}
		// Returns the same list that was just updated in place.
		return fpi.getData();
	}

	@Override
	public FlipInfo getAllDarenLevels(FlipInfo fi,Map params) throws BusinessException {
		return knowledgeDao.findAllDarenLevels(fi, params);
	}
	
	@Override
	public void deleteIntegral()throws BusinessException{
		// Clears the points of every user at once; nothing here limits it to a unit or a single
		// user.
		knowledgeDao.deleteIntegralOfAllPeople();
	}
	
	@Override
	public void deleteIntegralLevels(List<String> levelIds)throws BusinessException{
		// Every id must be numeric, or parsing throws before any level is deleted.
		List<Long> ids = new ArrayList<Long>();
		for(String id : levelIds)
			ids.add(Long.valueOf(id));
		knowledgeDao.deleteIntegralLevel(ids);
	}
	
	@Override
	public void saveIntegralLevel(DocRankingPO docRanking)throws BusinessException{
		knowledgeDao.saveIntegralLevel(docRanking);
	}
	
	@Override
	public void updateIntegralLevel(DocRankingPO docRanking)throws BusinessException{
		knowledgeDao.updateIntegralLevel(docRanking);
	}
	
	@Override
	public DocRankingPO getDocRankingById(Long id)throws BusinessException{
		return knowledgeDao.getDocRankingById(id);
	}
	
	@Override
	public String isIntegralCover(List<String> scoreList){
		Double minScore = Double.valueOf(scoreList.get(0));
		Double maxScore = Double.valueOf(scoreList.get(1));
		Long daRenLevelId = Long.valueOf(scoreList.get(2));
		int count = knowledgeDao.isIntegralRangeCover(minScore,maxScore,daRenLevelId);
		String name = scoreList.get(3);
		return count +"" +knowledgeDao.isSameRankingByMedal(name,daRenLevelId);
	}

	@Override
	public FlipInfo queryKnowledgeRankingByDateType(Map<String, String> params) throws BusinessException {
		
		String dateType = params.get("dateType");
		Long unitId = Long.valueOf(params.get("unitId"));
		Integer size = Integer.valueOf(params.get("rankSize"));
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setNeedTotal(false);
		flipInfo.setSize(size*3);
		
		List<Object> list = knowledgeDao.getKnowledgeRankingByDateType(flipInfo, unitId, dateType);
		
		List<KnowledgeIntegralRankingVO> listVO = new ArrayList<KnowledgeIntegralRankingVO>();
		for(int i = 0; i < list.size(); i++){
			KnowledgeIntegralRankingVO integralRankingVO = new KnowledgeIntegralRankingVO();
			// Each row is an array of user id and total score, in that order.
			Object[] obj = (Object[])list.get(i);
			V3xOrgMember user = orgManager.getMemberById((Long)obj[0]);
			if(user != null && user.isValid()){
				integralRankingVO.setUserName(Functions.showMemberName(user));
				integralRankingVO.setUserId((Long)obj[0]);
				integralRankingVO.setTotalScore((Double)obj[1]);
				integralRankingVO.setUserValid(user.isValid());
				List<MemberPost> posts = orgManager.getMemberPosts(unitId, user.getId());
				// Keeps valid members who hold a post in the unit or whose home account is the
				// unit. Others are dropped without taking a rank slot.
				if(Strings.isNotEmpty(posts) || user.getOrgAccountId().equals(unitId))
					listVO.add(integralRankingVO);
			}
		}
		
		if(listVO.size() > size){
			// Only the first size users that passed are kept, so the page holds at most rankSize
			// entries.
			listVO = listVO.subList(0, size);
		}
		flipInfo.setData(listVO);
		return flipInfo;
	}

	@Override
	public FlipInfo findKnowledgeStatistics(Map<String, String> params) throws BusinessException {
		FlipInfo flip = new FlipInfo();
		flip.setNeedTotal(false);
		flip.setSize(15);
		Long accountId = AppContext.currentAccountId();
		List<KnowledgeStatisticsVO> knowledgeStatisticsVOs = docActionDao.findKnowledgeStatistics(flip,accountId);
		List<KnowledgeStatisticsVO> removeKnowledgeVos = new ArrayList<KnowledgeStatisticsVO>();
		for (Iterator iterator = knowledgeStatisticsVOs.iterator(); iterator.hasNext();) {
			KnowledgeStatisticsVO knowledgeStatisticsVO = (KnowledgeStatisticsVO) iterator.next();
			
			Long createUserId = knowledgeStatisticsVO.getCreateUserId();
			V3xOrgMember member = orgManager.getMemberById(createUserId);
			if (member != null) {//防止 因创建人被删除空指针异常
				if (!member.getOrgAccountId().equals(accountId)) {
					removeKnowledgeVos.add(knowledgeStatisticsVO);
				}
				knowledgeStatisticsVO.setCreateUserValid(member.isValid());
				knowledgeStatisticsVO.setCreateUserName(Functions.showMemberName(member));
			}
		}
		
		// Removal happens after the loop, because removing while iterating would throw
		// ConcurrentModificationException. The total then counts only the rows that are left.
		knowledgeStatisticsVOs.removeAll(removeKnowledgeVos);
		flip.setTotal(knowledgeStatisticsVOs.size());
		flip.setData(knowledgeStatisticsVOs);
		return flip;
	}

	@Override
	public Map<String, Object> queryKnowledgeRankingForRank(Map<String, Object> parames) throws BusinessException {
		Map<String, Object> map=new HashMap<String, Object>();
		
        List<Map<String, Object>> maps= knowledgeDao.queryKnowledgeRankingForRank(parames);
        int ranking=0;
        for(int i=0;i<maps.size();i++){
        	Long userId = (Long)maps.get(i).get("userId");
        	V3xOrgMember orgMember = orgManager.getMemberById(userId);
        	if (orgMember != null) {//防止 空指针
        		boolean valid = orgMember.isValid();//去掉已离职的人员
        		if (valid)
        			ranking++;
        		if(Long.valueOf(AppContext.currentUserId()).equals(userId) && valid){
        			// The totalScore value is later cast to Double, so the DAO must return it as
        			// one.
        			map.put("score", maps.get(i).get("totalScore"));
        			map.put("ranking", ranking+"");
        			break;
        		}
			}
        }
   
        Double score = (Double) map.get("score");
        // Chooses one of three texts: no score, the score alone when excludePeople is set, or the
        // score with its rank.
        if(score==null){
        	map.put("scoreInfo", ResourceUtil.getString("doc.knowledge.no.score"));
        }
        else if("excludePeople".equals(parames.get("excludePeople"))){
        	map.put("scoreInfo", ResourceUtil.getString("doc.knowledge.now.score.noscore",score.intValue()+""));
        }else{
        	map.put("scoreInfo", ResourceUtil.getString("doc.knowledge.now.score",score.intValue()+"", map.get("ranking")));
        }
		return map;
	}

	/**
	 * Setter injection for the collaborators; each must be set before the business methods above
	 * are called.
	 */
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setKnowledgeDao(KnowledgeDao knowledgeDao) {
		this.knowledgeDao = knowledgeDao;
	}
	
	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setDocAlertLatestManager(DocAlertLatestManager docAlertLatestManager) {
		this.docAlertLatestManager = docAlertLatestManager;
	}

	public void setDocFavoriteManager(DocFavoriteManager docFavoriteManager) {
		this.docFavoriteManager = docFavoriteManager;
	}

	public void setDocResourceDao(DocResourceDao docResourceDao) {
		this.docResourceDao = docResourceDao;
	}

	public void setDocActionManager(DocActionManager docActionManager) {
		this.docActionManager = docActionManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setDocBorrowDao(DocBorrowDao docBorrowDao) {
		this.docBorrowDao = docBorrowDao;
	}

	public void setDocActionDao(DocActionDao docActionDao) {
		this.docActionDao = docActionDao;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

	public void setDocLearningManager(DocLearningManager docLearningManager) {
		this.docLearningManager = docLearningManager;
	}

	public void setOperationlogManager(OperationlogManager operationlogManager) {
		this.operationlogManager = operationlogManager;
	}

	public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
		this.docAclNewManager = docAclNewManager;
	}

	/**
	 * projectManager is the only collaborator exposed by a getter.
	 */
	public ProjectManager getProjectManager() {
		return projectManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}
}
