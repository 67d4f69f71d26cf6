/*
 * Files records from other application modules into document-library folders as link records, and
 * moves, refreshes and queries those records. pigeonholeAsLink checks the destination folder and,
 * if asked, the user's create permission. It reuses a record already filed for the same source in
 * that folder; otherwise it gets the source object from the DocFilingEnable registered for the app
 * key and copies fields onto a new DocResourcePO and metadata, guided by the app's XML mapping
 * node, then fires logs, alerts and events. The static filedEnableMap is shared by all instances,
 * filled by init or the setter. handleFields is shared by the create and update paths.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.event.DocEventForCollcube;
import com.rentedex.apps.doc.event.DocFiledEvent;
import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.doc.po.DocFromPotentPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Uses DAOs and managers such as docResourceDao, docDao, indexManager and docMetadataManager that
 * are not declared here and so come from the DocHierarchyManagerImpl superclass chain.
 */
public class DocFilingManagerImpl extends DocHierarchyManagerImpl implements DocFilingManager {
    
    /**
     * Replaces the registry for every instance at once; if the new map is empty, the next
     * pigeonholeAsLink call refills it through init.
     */
    public static void setFiledEnableMap(Map<Integer, DocFilingEnable> filedEnableMap) {
        DocFilingManagerImpl.filedEnableMap = filedEnableMap;
    }

    private static final Log log = LogFactory.getLog(DocFilingManagerImpl.class);
    
    /**
     * Registry of filing providers keyed by app enum key, read by pigeonholeAsLink,
     * updatePigeHoleFile and hasPigeonholeSource; one entry per key.
     */
    static Map<Integer, DocFilingEnable> filedEnableMap = new HashMap<Integer, DocFilingEnable>();
    
    @Override
    public void init() {
        // Registers every DocFilingEnable bean in the application context under its own
        // getAppEnumKey; bean names are ignored, and if two beans report the same key the one
        // iterated last wins. The map is not cleared first, so entries already present for other
        // keys stay.
        Map<String, DocFilingEnable> indexEnables = AppContext.getBeansOfType(DocFilingEnable.class);
        if(indexEnables != null) {
            for(String key : indexEnables.keySet()) {
                filedEnableMap.put(indexEnables.get(key).getAppEnumKey(), indexEnables.get(key));
            }
        }
    }

    /**
     * Files each source through the permission-checked single-item path, pairing sourceIds[i] with
     * hasAttachments[i], so hasAttachments must be at least as long as sourceIds and hold no null.
     * Returned ids keep the input order; an exception stops the loop and leaves items filed
     * earlier in place.
     */
    @Override
    public List<Long> pigeonholeAsLink(Integer appEnumKey, List<Long> sourceIds, List<Boolean> hasAttachments, Long docLibId, Long destFolderId, Long userId, Integer pigeonholeType) throws BusinessException {
        List<Long> newIds = new ArrayList<Long>();
        for (int i=0;i<sourceIds.size();i++) {
            newIds.add(pigeonholeAsLink(appEnumKey, sourceIds.get(i), hasAttachments.get(i), docLibId, destFolderId, userId, pigeonholeType));
        }
        return newIds;
    }
    
    @Override
    public Long pigeonholeAsLink(Integer appEnumKey, Long sourceId, boolean hasAttachments, Long docLibId, Long destFolderId, Long userId, Integer pigeonholeType) throws BusinessException {
        // Permission-checked variant: aclFlag TRUE, so a user outside the target library needs
        // create permission on the folder.
        return this.pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, docLibId, destFolderId, userId, Boolean.TRUE, pigeonholeType); 
    }
    
    @Override
    public Long pigeonholeAsLinkWithoutAcl(Integer appEnumKey, Long sourceId, boolean hasAttachments, Long destFolderId, Long userId, Integer pigeonholeType) throws BusinessException {
        // Passes no library id, so the library is taken from the folder alone and the
        // library-mismatch check is skipped, as is the permission check.
        return this.pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, null, destFolderId, userId, Boolean.FALSE, pigeonholeType);
    }

    @Override
    public Long pigeonholeAsLinkWithoutAcl(Integer appEnumKey, Long sourceId, boolean hasAttachments, Long docLibId, Long destFolderId, Long userId, Integer pigeonholeType) throws BusinessException {
        // Keeps the library-mismatch check because docLibId is passed, but skips the permission
        // check.
        return this.pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, docLibId, destFolderId, userId, Boolean.FALSE, pigeonholeType);
    }

    @Override
    public Long pigeonholeAdvanced(Long userId, Integer appEnumKey, Integer pigeonholeType, Long sourceId, boolean hasAttachments, Long destFolderId, String childFolder, boolean isCreateFloder) throws BusinessException {
        // Every branch below overwrites this starting value with the folder actually chosen.
        Long toFolderId = destFolderId;
        // 不判断权限
        DocResourcePO destFolder = docResourceDao.get(destFolderId);
        if(destFolder == null){
            throw new DocException("目标文件夹不存在");
        }

        // A blank childFolder means "Temp" is searched for and, if missing, created; for example
        // childFolder "" with isCreateFloder false still reaches the creation at the Temp fallback
        // below.
        String folderName = Strings.isNotBlank(childFolder) ? childFolder : "Temp";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("frName", SQLWildcardUtil.escape(folderName));
        params.put("parentFrId", destFolderId);
        // Matches by exact name under destFolderId; when several folders match, the first one
        // returned is used.
        List<DocResourcePO> docs = docDao.findBy(DocResourcePO.class, params);
        if (docs.isEmpty()) {
            if (isCreateFloder) {
                // 创建子文件夹
                DocResourcePO tempDoc = createFolderByTypeWithoutAcl(folderName, 31L, destFolder.getDocLibId(), destFolder.getId(), OrgConstants.SYSTEM_ADMIN_ID);
                toFolderId = tempDoc.getId();
            } else {
                // When the named folder is missing and creation is not allowed, the item goes into
                // a "Temp" folder under the same parent, which is created if absent.
                params.put("frName", "Temp");
                docs = docDao.findBy(DocResourcePO.class, params);
                if (docs.isEmpty()) {
                    // 创建 Temp 文件夹
                    DocResourcePO tempDoc = createFolderByTypeWithoutAcl("Temp", 31L, destFolder.getDocLibId(), destFolder.getId(), OrgConstants.SYSTEM_ADMIN_ID);
                    toFolderId = tempDoc.getId();
                } else {
                    toFolderId = docs.get(0).getId();
                }
            }
        } else {
            toFolderId = docs.get(0).getId();
        }
        // Library id null and aclFlag FALSE, so the library comes from the chosen folder and no
        // permission is checked.
        return pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, null, toFolderId, userId, Boolean.FALSE, pigeonholeType);
    }

    @Override
    public void moveDocWithoutAcl(Long userId, Long sourceId, Long destParentId, String destFolderName, boolean isCreateFloder) throws DocException {
        // The parent is loaded before the checks so that a missing parent record is reported with
        // the same exception as a null id.
        DocResourcePO parentFolder = docDao.getById(DocResourcePO.class, destParentId);
        if(sourceId == null || destParentId == null || parentFolder == null) {
            throw new DocException("目标文档不存在");
        }

        DocResourcePO destFolder = null;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("frName", SQLWildcardUtil.escape(destFolderName));
        params.put("parentFrId", destParentId);
        List<DocResourcePO> docs = docDao.findBy(DocResourcePO.class, params);
        // An existing folder with the requested name is used whether or not isCreateFloder is set.
        if (!docs.isEmpty()) {
            destFolder = docs.get(0);
        } else if (isCreateFloder) {
            // With creation allowed but no name given, an existing "Temp" folder is reused or a
            // new one is created.
            if (Strings.isBlank(destFolderName)) {
                params.put("frName", "Temp");
                List<DocResourcePO> docs2 = docDao.findBy(DocResourcePO.class, params);
                if (!docs2.isEmpty()) {
                    destFolder = docs2.get(0);
                } else {
                    destFolder = createFolderByTypeWithoutAcl("Temp", 31L, parentFolder.getDocLibId(), parentFolder.getId(), OrgConstants.SYSTEM_ADMIN_ID);
                }
            } else {
                destFolder = createFolderByTypeWithoutAcl(destFolderName, 31L, parentFolder.getDocLibId(), parentFolder.getId(), OrgConstants.SYSTEM_ADMIN_ID);
            }
        } else {
            // Without creation allowed and no folder of that name, only an existing "Temp" folder
            // is used; if there is none the method returns and nothing is moved.
            params.put("frName", "Temp");
            params.put("parentFrId", destParentId);
            docs = docDao.findBy(DocResourcePO.class, params);
            if (docs.isEmpty()) {
                return;
            }
            destFolder = docs.get(0);
        }

        // The criteria map is reused for a different query, so the folder name and parent keys
        // must be removed or they would also filter the source lookup.
        params.clear();
        // 只移动单位文档
        params.put("pigeonholeType", Constants.PigeonholeType.edoc_account.ordinal());
        params.put("sourceId", sourceId);
        docs = docDao.findBy(DocResourcePO.class, params);
        if (!docs.isEmpty()) {
            DocResourcePO srcDoc = docs.get(0);
            if (srcDoc == null || destFolder == null || !destFolder.getIsFolder()) {
                throw new DocException("目标文档不存在");
            }
            // The move is skipped only when the record sits directly under destParentId; the test
            // is against the parent, not against the resolved destination folder.
            if (!destParentId.equals(srcDoc.getParentFrId())) {
                // The depth argument is the number of dot-separated segments in the destination's
                // logical path, e.g. "1.23.456" gives 3. Comment and recommend settings come from
                // the destination folder.
                moveDocWithoutAcl(srcDoc, srcDoc.getDocLibId(), destFolder.getDocLibId(), destFolder.getId(), userId, false, destFolder.getCommentEnabled(),
                        destFolder.getRecommendEnable().booleanValue(), destFolder.getLogicalPath().split("\\.").length);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    public Long pigeonholeAsLink(Integer appEnumKey, Long sourceId, boolean hasAttachments, Long docLibId, Long destFolderId, Long userId, Boolean aclFlag, Integer pigeonholeType) throws BusinessException {
        // 获取目标文件夹信息
        DocResourcePO destFolder = docResourceDao.get(destFolderId);
        if(destFolder == null){
            throw new DocException("目标文件夹不存在");
        }
        // The mismatch check runs only when the caller supplied a library id; afterwards the
        // folder's own library is used in all cases.
        if(destFolderId != null && docLibId != null && !destFolder.getDocLibId().equals(docLibId)) {
            // 所选文件夹目标文档库不一致
            throw new DocException("所选目标文件夹与文档库不一致");
        }
        docLibId = destFolder.getDocLibId();
        //确认是否有权限控制
        boolean needCheckAcl = isNotPartOfMyLib(userId, docLibId);
        // Permission is checked only when the library is not part of the user's own libraries and
        // aclFlag is true.
        if (needCheckAcl) {
            if (aclFlag) {
                boolean hasPermission = hasCreatePermission(destFolder, userId, Constants.getOrgIdsOfUser(userId));
                if (!hasPermission) {
                    throw new DocException("doc_deal_no_acl");
                }
            }
        }

        // 查看目标文件夹中是否包含过此文档的归档
        Long oldId = this.hasSamePigeonhole(destFolderId, appEnumKey, sourceId);
        // For an existing record the search index is refreshed when the index plugin is present;
        // index or link errors are only logged. Collaboration and form sources get source type 2,
        // info sources 15, and every other app is refused with a duplicate-name error whose
        // message key depends on the gov-only flag. The existing id is returned without logs or
        // events.
        if (oldId != null) {
        	//更新归档资源全文检索
        	if (AppContext.hasPlugin("index")) {
        	    try {
        	    	indexManager.update(oldId, ApplicationCategoryEnum.doc.getKey());
        	    	super.updateLink(oldId);
                } catch (Exception e) {
                    log.error("全文检索入库", e);
                }
            }
            if (ApplicationCategoryEnum.collaboration.getKey() == appEnumKey || ApplicationCategoryEnum.form.getKey() == appEnumKey) {
                docResourceDao.updateSourceType(sourceId, destFolderId, 2);
            } else if (ApplicationCategoryEnum.info.getKey() == appEnumKey) {
            	docResourceDao.updateSourceType(sourceId, destFolderId, 15);
            } else {
            	boolean isGovVersion = (Boolean)SysFlag.is_gov_only.getFlag();
            	if (isGovVersion) {
            		throw new DocException("doc_move_dupli_name_failure_gov_alert");
				} else {
					throw new DocException("doc_move_dupli_name_failure_alert");
				}
            }
            return oldId;
        }
        
        // The registry is filled lazily only when completely empty, so once any entry exists,
        // beans added later are not picked up here.
        if(filedEnableMap.isEmpty()) {
            this.init();
        }
        // An app key with no registered provider is logged with the enum constant's name and
        // refused.
        if(!filedEnableMap.containsKey(appEnumKey)) {
            log.warn(new StringBuilder("归档类型(").append(ApplicationCategoryEnum.valueOf(appEnumKey).name()).append(") 错误或者未初始化").toString());
            throw new DocException("本模块归档类型错误或者未初始化");
        }
        // step1 : 获取归档对象
        DocPigeonholeVO docPigeonholeVO = filedEnableMap.get(appEnumKey).getDocPigeonholeVO(sourceId);
        

        // step2: 获取DocResource、表的相关字段信息
        Node docNode = DocHierarchyManagerImpl.getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey).name());
        Long contentType = Long.valueOf(((Element)docNode).getAttribute("contentType"));
       
        // step3 :归档
        Long id = pigeonholeWithoutAclByType(docPigeonholeVO.getObject(), docNode, sourceId, hasAttachments, docPigeonholeVO.getName(), contentType, docLibId, destFolderId, userId, pigeonholeType);
        

        // 新建资源 || 更新资源：提醒
        if(id != null){
        	// The saved record is reloaded so that alerts, index, log and events see its stored
        	// name, id and create time.
        	DocResourcePO dr2 = getDocResourceById(id);
            // 提醒最近使用
            docAlertLatestManager.addAlertLatest(dr2, (byte) 1, userId, new Date(), "doc.alert.add.doc", null);
            // 提醒索引
        	if (AppContext.hasPlugin("index")) {
        		try {
        			indexManager.update(dr2.getId(), ApplicationCategoryEnum.doc.getKey());
        		} catch (Exception e) {
        			log.error("全文检索入库", e);
        		}
        	}
            
            // The operation log carries the current user's name, the app's localized label and the
            // record name as message arguments.
            operationlogManager.insertOplog(id, destFolderId,  ApplicationCategoryEnum.doc, "log.doc.pigeonhole", "log.doc.pigeonhole.desc", new Object[] {AppContext.currentUserName(),  Constants.getAppEnumI18nValue(appEnumKey + ""),  dr2.getFrName()});
            docActionManager.insertDocAction(userId, Long.valueOf(AppContext.currentAccountId()), new Date(),DocActionEnum.filed.key(), sourceId, "filed");
            
            // 归档事件分发
            DocFiledEvent event = new DocFiledEvent(this);
            event.setAppKey(appEnumKey);
            event.setSourcesID(sourceId);
            event.setDocId(id);
            EventDispatcher.fireEvent(event);
            //成果库分发
            DocEventForCollcube event2 = new DocEventForCollcube(dr2);
            ColCubeEventBean colCubeEventBean = new ColCubeEventBean();
            colCubeEventBean.setId(dr2.getId());
            colCubeEventBean.setTitle(dr2.getFrName());
            List<Long> currentUserId = new ArrayList<Long>();
            currentUserId.add(userId);
            colCubeEventBean.setCurrentUserId(currentUserId);;
            colCubeEventBean.setCreateDateTime(dr2.getCreateTime());
            colCubeEventBean.setEventDateTime(new Date());
            colCubeEventBean.setExt1("/doc.do?method=knowledgeBrowse&docResId=" + dr2.getId() + "&docId=" + dr2.getId());
            colCubeEventBean.setCubeType(CollaborationCubeEnums.knowledge_doc_Commit);
            event2.setColCubeEventBean(colCubeEventBean);
            EventDispatcher.fireEvent(event2);
            
        }
        // Null when the save produced no id, in which case no notifications were sent.
        return id;
    }
    

    @Override
    public void updatePigeHoleFile(Long sourceId,int appEnumKey, Long userId) throws BusinessException {
        if (null == sourceId) {
            return;
        }
        // Refreshes every record filed for this source in any folder; a null list means the app
        // key has no content type and nothing is done.
        List<DocResourcePO> list = getPigeonholeFile(appEnumKey, sourceId);
        if (null == list) {
            return;
        }
        for (DocResourcePO docResource : list) {
            // The registry is not lazily filled here, so init must already have run for this app
            // key. A null source object ends the whole method, leaving any remaining records
            // untouched.
            DocPigeonholeVO summary = filedEnableMap.get(appEnumKey).getDocPigeonholeVO(sourceId);
            if (summary.getObject() == null) {
                return;
            }
            // Set on the record object; it reaches the database only when the mapping contains a
            // doc_resources element, whose branch saves the record.
            docResource.setSourceType(2);
            Node app = DocHierarchyManagerImpl.getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey).name());
            updatePigeHoleFile(summary.getObject(), app, sourceId, summary.getName(), userId, docResource);
        }
    }

    @Override
    public Long pigeonFormpotent(Long sourceId,Long docresid, String formids) throws BusinessException {
        // Each "|"-separated entry must look like "formid.operationid" with numeric parts;
        // "11.22|33.44" inserts two rows, (11,22) and (33,44), each linked to docresid and to
        // sourceId as the affair. Empty, "null" or null input inserts nothing. An entry without a
        // dot or with non-numeric parts throws after earlier entries were inserted. The method
        // always returns null.
        if (!"".equals(formids) &&  !"null".equals(formids) && formids!=null) {
            if (formids.indexOf("|")>-1) {//如果有多条数据
                int formLen = formids.split("\\|").length;
                for (int i = 0; i < formLen; i++) {
                    String formid="";
                    String operationid="";
                    DocFromPotentPO docform = new DocFromPotentPO();
                    String[] showDetailsArray = formids.split("\\|");
                    String[] showDetails = showDetailsArray[i].split("\\.");
                    formid = showDetails[0];
                    operationid = showDetails[1];
                    docform.setFormid(Long.valueOf(formid));
                    docform.setOperationid(Long.valueOf(operationid));
                    docform.setDocresid(docresid);
                    docform.setAffairid(sourceId);
                    docFromPotentDao.insert(docform);
                }
            }else{//如果只有一条数据
               // Single-entry form: the whole string is one "formid.operationid" pair.
               String[] showDetails = formids.split("\\.");
               String formid="";
               String operationid="";
               DocFromPotentPO docform = new DocFromPotentPO();
               formid = showDetails[0];
               operationid = showDetails[1];
               docform.setFormid(Long.valueOf(formid));
               docform.setOperationid(Long.valueOf(operationid));
               docform.setDocresid(docresid);
               docform.setAffairid(sourceId);
               docFromPotentDao.insert(docform);
            }
        }
        return null;
    }

    @Override
    public List queryFormpotent(BasePO bm) throws BusinessException {
        return docFromPotentDao.query(bm);
    }

    @Override
    public boolean hasPigeonholeSource(Integer appKey, Long sourceId) throws DocException {
        // Unlike pigeonholeAsLink, this does not fill the registry lazily, so an unregistered key
        // throws even if a matching bean exists but init has not run.
        if (appKey == null || sourceId == null) {
            return false;
        }
        
        if(!filedEnableMap.containsKey(appKey)) {
            throw new DocException(new StringBuilder("归档类型(").append(appKey).append(") 错误").toString());
        }
        
        return filedEnableMap.get(appKey).isExistPigeonholeSource(sourceId);
    }

    @Override
    public List<DocResourcePO> findFiledDocsByPage(Long forderId, Long contentType, Long userId) throws BusinessException {
        // Delegates with a trailing argument of 1, fixed for every call of this overload.
        return super.findAllDocsByPage(forderId, contentType, userId,1);
    }

    @Override
    public List<DocResourcePO> findFiledDocsByPage(Long forderId, Long contentType, Integer pageNo,
            Integer pageSize, Long userId) throws BusinessException {
        return super.findAllDocsByPage(forderId, contentType, pageNo, pageSize, userId,1);
    }

    @Override
    public List<DocResourcePO> findAllFiledDocs(Long forderId, Long contentType, Long userId) throws BusinessException {
        // Delegates to the superclass overload with a null argument and an empty string array.
        return super.findAllDocsByPage(forderId, contentType, userId, null, new String[0]);
    }
    
    /**
     * The parameters are primitives, so Long arguments are unboxed and must not be null. Returns
     * null, disabling duplicate detection, when the app key has no content type; otherwise the id
     * of the first record with the same parent, source and type.
     */
    Long hasSamePigeonhole(long parentId, int appEnumKey, long sourceId) {
        Long contentId = Constants.getContentTypeIdByAppEnumKey(appEnumKey);
        if(contentId == null) {
            return null;
        }
        
        String hql = "from DocResourcePO dr where dr.parentFrId = ? and sourceId = ? and frType = ?";
        List<DocResourcePO> drs = (List<DocResourcePO>) docResourceDao.find(hql, parentId, sourceId, contentId);
        return CollectionUtils.isNotEmpty(drs) ? drs.get(0).getId() : null;
    }
    
    /**
     * Unlike hasSamePigeonhole, no parent filter is applied, so records in all folders are
     * returned.
     */
    private List<DocResourcePO> getPigeonholeFile(int appEnumKey, long sourceId) {
        Long contentId = Constants.getContentTypeIdByAppEnumKey(appEnumKey);
        if(contentId != null) {
            String hql = "from DocResourcePO dr where dr.sourceId = ? and dr.frType = ?";
            @SuppressWarnings({"unchecked","rawtypes"})
            List<DocResourcePO> drs = docResourceDao.find(hql, sourceId, contentId);
            return drs;
        }
        return null;
    }
    
    private void updatePigeHoleFile(Object appObject, Node appNode, Long sourceId, String name, Long userId, DocResourcePO docResource) throws DocException {
        // Each child element names a target table; its field maps are built fresh, so a field
        // applies only to the branch for its own element.
        for (Node n = appNode.getFirstChild(); n != null ; n = n.getNextSibling()) {
            String tableName = n.getNodeName();
            Map<Method, Object> drMetadatas = new HashMap<Method, Object>();
            Map<String, Object> metadatas = new HashMap<String, Object>();
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                handleFields(appObject, tableName, n, drMetadatas, metadatas);
               
                if ("doc_resources".equals(tableName)) {
                    DocResourcePO dr = docResource;
                    // The name is set before and again after the mapped setters, so the filed name
                    // wins even if a mapped setter writes the name.
                    dr.setFrName(name);
                    dr.setLastUserId(userId);
                    dr.setLastUpdate(new Timestamp(new Date().getTime()));
                    Set<Method> keys = drMetadatas.keySet();
                    for (Method m : keys) {
                        try {
                            // A setter that fails is logged and skipped; the remaining setters and
                            // the update still run.
                            m.invoke(dr, drMetadatas.get(m));
                        } catch (IllegalArgumentException e) {
                            log.error("归档 pigeonholeWithoutAcl: ",e);
                        } catch (IllegalAccessException e) {
                            log.error("归档 pigeonholeWithoutAcl: ",e);
                        } catch (InvocationTargetException e) {
                            log.error("归档 pigeonholeWithoutAcl: ",e);
                        }
                    }
                    dr.setFrName(name);
                    docResourceDao.update(dr);

                } else if ("doc_metadata".equals(tableName)) {
                    Set<String> keys = metadatas.keySet();
                    docMetadataManager.updateMetadata(docResource.getId(), metadatas);
                }
            }
        }
    }
    
    public Long pigeonholeWithoutAclByType(Object appObject, Node appNode, Long sourceId, boolean hasAttachments, String name, Long contentType, Long destLibId, Long destFolderId, Long userId, Integer pigeonholeType) throws DocException {
        // Filing path: source type 2 and an empty keyword.
        return pigeonholeOrFavoriteDoc(appObject, appNode, sourceId, hasAttachments, name, contentType, destLibId, destFolderId, userId, pigeonholeType, 
                2, "");
    }
    
    Long pigeonholeOrFavoriteDoc(Object appObject, Node appNode, Long sourceId, boolean hasAttachments, String name, Long contentType, Long destLibId, Long destFolderId, Long userId, Integer pigeonholeType, Integer docSourceType, String keyWord) throws DocException {
        Long newId = null;
        Map<Method, Object> drMetadatas = new HashMap<Method, Object>();
        Map<String, Object> metadatas = new HashMap<String, Object>();
        // Unlike the update path, fields from all child elements are collected into the same two
        // maps before the record is built.
        for (Node n = appNode.getFirstChild(); n != null ; n = n.getNextSibling()) {
            String tableName = n.getNodeName();
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                handleFields(appObject, tableName, n, drMetadatas, metadatas);
            }
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        DocResourcePO dr = new DocResourcePO();
        dr.setParentFrId(destFolderId);
        dr.setAccessCount(0);
        dr.setCommentCount(0);
        dr.setCommentEnabled(Boolean.FALSE);
        dr.setCreateTime(now);
        dr.setCreateUserId(userId);
        dr.setDocLibId(destLibId);
        dr.setIsFolder(Boolean.FALSE);
        // The new record's order is one below the folder's current minimum, e.g. a minimum of 5
        // gives 4.
        dr.setFrOrder(getMinOrder(destFolderId) - 1);
        dr.setFrSize(0L);
        dr.setFrType(contentType);
        dr.setLastUpdate(now);
        dr.setLastUserId(userId);
        dr.setSourceId(sourceId);
        dr.setStatus(Byte.parseByte("2"));
        dr.setStatusDate(now);
        dr.setMimeTypeId(contentType);
        // The mime order is read from the mime type whose id equals the content type, so that mime
        // type must exist.
        dr.setMimeOrder(docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId()).getOrderNum());
        dr.setIsCheckOut(Boolean.FALSE);
        dr.setHasAttachments(hasAttachments);
        dr.setSourceType(docSourceType);
        dr.setKeyWords(keyWord);
        dr.setPigeonholeType(pigeonholeType);

        // 单位收藏
        if (null != docSourceType && (docSourceType == 3 || docSourceType == 4)) { // 文档标签页收藏标识，个人收藏标识
            dr.setFavoriteSource(sourceId);
            Long memberId = (Long) metadatas.get("reference1");
            dr.setCreateUserId(memberId);
            dr.setLastUserId(memberId); // 创建者等于更新者
        }

        // Mapped setters run after the defaults above, so the mapping may override any of them
        // except the name, which is set afterwards.
        Set<Method> keys = drMetadatas.keySet();
        for (Method m : keys) {
            try {
                m.invoke(dr, drMetadatas.get(m));
            } catch (Exception e) {
                log.error("归档 pigeonholeWithoutAcl: ",e);
            }
        }
        dr.setFrName(name);
        // Metadata is stored under the id returned by the save, so the save must come first.
        newId = docResourceDao.saveAndGetId(dr);

        docMetadataManager.addMetadata(newId, metadatas);
        return newId;
    }

    void handleFields(Object appObject, String name, Node n, Map<Method, Object> drMetadatas, Map<String, Object> metadatas) {
        // For each property element, the "method" attribute names a no-argument getter on the
        // source object and "type" the value class; both attributes must be present. A failing
        // getter is logged and leaves the value null.
        for (Node prop = n.getFirstChild(); prop != null; prop = prop.getNextSibling()) {
            if (prop.getNodeType() == Node.ELEMENT_NODE) {
                NamedNodeMap atts = prop.getAttributes();

                String methodName = atts.getNamedItem("method").getNodeValue();
                Object value = null;
                try {
                    Method method = appObject.getClass().getMethod(methodName);
                    value = method.invoke(appObject);
                } catch (Exception e) {
                    log.error("归档 pigeonholeWithoutAcl: ",e);
                }

                String valueClassName = atts.getNamedItem("type").getNodeValue();
                Class valueClass = null;
                // A dotted name is loaded as a class; the cast only verifies the value has that
                // type, discards the result, and lets null through.
                if (valueClassName.contains(".")) {
                    try {
                        valueClass = Class.forName(valueClassName);
                    } catch (ClassNotFoundException e) {
                        log.error("归档 pigeonholeWithoutAcl: ",e);
                    }
                    valueClass.cast(value);
                } else if ("byte".equals(valueClassName)) {
                    valueClass = byte.class;
                } else if ("short".equals(valueClassName)) {
                    valueClass = short.class;
                } else if ("int".equals(valueClassName)) {
                    valueClass = int.class;
                } else if ("long".equals(valueClassName)) {
                    valueClass = long.class;
                } else if ("float".equals(valueClassName)) {
                    valueClass = float.class;
                } else if ("double".equals(valueClassName)) {
                    valueClass = double.class;
                } else if ("char".equals(valueClassName)) {
                    valueClass = char.class;
                } else if ("boolean".equals(valueClassName)) {
                    // Simple names other than the eight primitives leave the parameter type null.
                    valueClass = boolean.class;
                }

                if ("doc_resources".equals(n.getNodeName())) {
                    Method setMethod;
                    try {
                        // The DocResourcePO setter is looked up by the "setMethod" attribute with
                        // that parameter type, e.g. type "int" finds a setter taking int. Two
                        // properties naming the same setter keep only the later value.
                        setMethod = DocResourcePO.class.getMethod(atts.getNamedItem("setMethod").getNodeValue(), valueClass);
                        drMetadatas.put(setMethod, value);
                    } catch (Exception e) {
                        log.error("归档 pigeonholeWithoutAcl: ",e);
                    }

                } else if ("doc_metadata".equals(n.getNodeName())) {
                    // The "column" attribute keys the metadata value; a repeated column keeps the
                    // later value.
                    String column = atts.getNamedItem("column").getNodeValue();
                    metadatas.put(column, value);
                }
            }
        }
    }
    

}
