/*
 * Manages a user's favorites in the document library. It creates them from library documents, from
 * other applications' records, or from attached files, moves them between folders, reports whether
 * items are already favorited, and cancels them. Creation takes one of three paths, chosen by
 * docSourceType and appEnumKey: a link to an existing document, a pigeonhole through a
 * filedEnableMap handler, or a physical copy of an attachment. Each path then records a collect
 * action, an alert, an optional index entry and an operation log. Lookups follow a favorite copy
 * back to its favoriteSource, and cancelling deletes collect actions under both the source id and
 * the favorite's id, which covers both places where saving records them.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.KnowledgeDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.DocStorageSpacePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.CommonTools;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class KnowledgeFavoriteManagerImpl extends DocFilingManagerImpl implements KnowledgeFavoriteManager {

	private static final Log log = LogFactory.getLog(KnowledgeFavoriteManagerImpl.class);
	/**
	 * Finds favorites by their favoriteSource within a library; injected through setKnowledgeDao.
	 */
	private KnowledgeDao knowledgeDao;
    private DocHierarchyManager docHierarchyManager;
    private DocActionManager docActionManager;

    /**
     * Creates a favorite in destFolderId and returns its id. docSourceType 3 means an application
     * record; any other value treats sourceId as a file id and copies that file. It throws
     * DocException if the folder is missing, if the source is already favorited in the folder's
     * library, or if the chosen path rejects the input.
     */
    public Long saveDocFavorite(Integer appEnumKey, Long sourceId, boolean hasAttachment, Long destFolderId, String keyword, Long userId, Long accountId, Integer docSourceType) throws DocException {

        DocResourcePO destFolder = this.docResourceDao.get(destFolderId);
        if (destFolder == null) {
            throw new DocException("doc.forder.noexist");
        }
        // The duplicate check is per library, not per folder, so one source can be favorited only
        // once anywhere in the destination library.
        DocResourcePO drp = this.knowledgeDao.findDocByFavoriteSource(Long.valueOf(destFolder.getDocLibId()), sourceId);
        //同一资源收藏限制
        if(drp != null )
        {
            throw new DocException("doc.collect.old");
        }

        Long id = null;
        boolean toIndex = true;
        // docSourceType is unboxed here, so it must not be null.
        if (docSourceType == 3) {
            Node appNode = null;
            Long contentType;
            // Favorites of library documents get content type 21 and are not added to the
            // full-text index, because the new entry only links to the existing document.
            if (appEnumKey == ApplicationCategoryEnum.doc.getKey()) {
                contentType = 21L;
                toIndex = false;
            }
            else {
                // For other applications, the content type comes from the "contentType" attribute
                // of the hierarchy XML node whose key is the ApplicationCategoryEnum name for
                // appEnumKey.
                appNode = DocHierarchyManagerImpl.getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey.intValue()).name());
                contentType = Long.valueOf(((Element) appNode).getAttribute("contentType"));
            }
            if (appEnumKey == ApplicationCategoryEnum.doc.getKey()) {
                // 校验源数据是否存在
                DocResourcePO sourceDr = this.docResourceDao.get(sourceId);
                if (sourceDr == null) {
                    throw new DocException("doc.jsp.knowledge.sourceDoc.deleted");
                }
                // Rejects the link if the destination folder already has an entry with the source
                // document's name and type code 51.
                if (hasSameNameAndSameTypeDr(destFolderId, sourceDr.getFrName(), Long.valueOf(51L))) {
                    throw new DocException("doc.upload.dupli.name.failure.alert");
                }
                drp = createLinkWithoutAcl(sourceId, destFolder.getDocLibId(), destFolderId, userId, keyword, "favorite");
                id = drp.getId();
            }
            else if (this.filedEnableMap.containsKey(appEnumKey)) {
                DocPigeonholeVO docPigeonholeVO = this.filedEnableMap.get(appEnumKey).getDocPigeonholeVO(sourceId);
                id = pigeonholeOrFavoriteDoc(docPigeonholeVO.getObject(), appNode, sourceId, hasAttachment, docPigeonholeVO.getName(), contentType, destFolder.getDocLibId(), destFolderId, userId, null, docSourceType, keyword);
            }
            else {
                throw new DocException(ResourceUtil.getString("doc.collect.type.error", new Object[]{ApplicationCategoryEnum.valueOf(appEnumKey.intValue()).name()}));
            }
        }
        else {
            // Any docSourceType other than 3 goes here, where sourceId is read as a file id.
            id = attachmentFavoriteDoc(sourceId, destFolder.getDocLibId(), destFolderId, userId, accountId, keyword);
        }

        if (id != null) {
            // For document links, the collect action is recorded against the source document; for
            // everything else, against the new favorite. favoriteCancel deletes under both ids.
            if ((docSourceType == 3) && (appEnumKey == ApplicationCategoryEnum.doc.getKey()))
                this.docActionManager.insertDocAction(userId, accountId, new Date(), Integer.valueOf(DocActionEnum.collect.key()), sourceId, DocActionEnum.collect.name());
            else {
                this.docActionManager.insertDocAction(userId, accountId, new Date(), Integer.valueOf(DocActionEnum.collect.key()), id, DocActionEnum.collect.name());
            }
            DocResourcePO dr = getDocResourceById(id);

            // Alert and index failures are only logged, so the favorite still stands and the
            // operation log below is still written.
            try {
                this.docAlertLatestManager.addAlertLatest(dr, (byte) 1, userId, new Date(), "doc.alert.add.doc", null);
                if ((AppContext.hasPlugin("index")) && (toIndex)) {
                    this.indexManager.add(id, Integer.valueOf(ApplicationCategoryEnum.doc.getKey()));
                }
            }
            catch (Exception e) {
            	log.error("全文检索入库错误", e);
            }

            // appEnumKey is turned into its decimal text to look up the application's display name
            // for the log entry.
            this.operationlogManager.insertOplog(id, destFolderId, ApplicationCategoryEnum.doc, "log.doc.favorite", "log.doc.favorite.desc", new Object[] { AppContext.currentUserName(), Constants.getAppEnumI18nValue(new StringBuilder().append(appEnumKey).toString()), dr.getFrName() });
        }

        return id;
    }



    /**
     * Request entry point. A blank docId creates a new favorite with the current user and account
     * and returns "ok" or "error". Otherwise it moves the existing favorite docId into
     * destFolderId. destFolderId, sourceId and userId must parse as longs, or
     * NumberFormatException escapes.
     */
    public String updateDocFavorite(Map<String, String> param) throws BusinessException {
        String keyword = param.get("keyword");
        String sDocId = param.get("docId");
        Long destFolderId = Long.valueOf(param.get("destFolderId"));
        if (Strings.isBlank(sDocId)) {
            String appEnumKey = param.get("appEnumKey");
            Long sourceId = Long.valueOf(param.get("sourceId"));
            boolean hasAtts = Boolean.valueOf(param.get("hasAtts")).booleanValue();
            // favoriteType defaults to 3, the application-record path, when the request omits it.
            Integer favoriteType = Integer.valueOf(3);
            if (Strings.isNotBlank(param.get("favoriteType"))) {
                favoriteType = Integer.valueOf(param.get("favoriteType"));
            }
            try {
                saveDocFavorite(Integer.valueOf(appEnumKey), sourceId, hasAtts, destFolderId, keyword, Long.valueOf(AppContext.currentUserId()), Long.valueOf(AppContext.currentAccountId()), favoriteType);
            }
            catch (BusinessException e) {
                return "error";
            }
            return "ok";
        }
        Long docId = Long.valueOf(sDocId);
        Long userId = Long.valueOf(param.get("userId"));

        return updateDocFavorite(docId, destFolderId, keyword, userId);
    }

    /**
     * Moves favorite docId into destFolderId and replaces its keywords. The logical path becomes
     * the folder's path plus "." plus docId; for example, folder path "1.5" and docId 9 give
     * "1.5.9".
     */
    public String updateDocFavorite(Long docId, Long destFolderId, String keyword, Long userId) throws BusinessException {
        DocResourcePO doc = getDocResourceById(docId);
        DocResourcePO folder = getDocResourceById(destFolderId);
        doc.setLogicalPath(new StringBuilder(String.valueOf(folder.getLogicalPath())).append(".").append(docId).toString());
        doc.setKeyWords(keyword);
        doc.setLastUpdate(new Timestamp(new Date().getTime()));
        doc.setLastUserId(userId);
        doc.setParentFrId(destFolderId);
        this.docResourceDao.save(doc);

        // Alert type 5 marks the favorite as changed, where creation uses type 1.
        this.docAlertLatestManager.addAlertLatest(doc, (byte) 5, userId, new Date(), "doc.jsp.alert.favorite.doc", null);
        final Long finalDocId = docId;
        try {
            // The index update runs on a new thread after a 10-second sleep, so this method
            // returns without waiting, and failures there are only logged.
            Thread t = new Thread() { public void run() {
                try {
                    sleep(10000L);
                    KnowledgeFavoriteManagerImpl.this.indexManager.update(finalDocId, Integer.valueOf(ApplicationCategoryEnum.doc.getKey()));
                } catch (Exception e) {
                    KnowledgeFavoriteManagerImpl.log.error("全文检索入库修改出错：", e);
                }
            } };
            t.start();

            // updateLink sits inside the same try, so its exceptions are logged and swallowed here
            // too, unlike in the overload below.
            this.docHierarchyManager.updateLink(docId);
        }
        catch (Exception e) {
            log.error("全文检索入库修改出错：", e);
        }
        this.operationlogManager.insertOplog(docId, destFolderId, ApplicationCategoryEnum.doc, "log.doc.favorite", "log.doc.favorite.desc", new Object[] { AppContext.currentUserName(), ApplicationCategoryEnum.doc.name(), doc.getFrName() });

        return "ok";
    }
    /**
     * Same move as the four-argument overload, but when docId is null it first creates the
     * favorite through the private saveDocFavorite, which takes the account from AppContext, and
     * returns "fail" if that throws. Here the index update runs synchronously, and failures from
     * updateLink propagate to the caller.
     */
    @Override
    public String updateDocFavorite(Long docId, Long destFolderId, String keyword, Long userId, Integer appEnumKey, Long sourceId, boolean hasAttachment, Integer docSourceType) throws BusinessException {
        // 未传文档ID时先新建收藏
        if (docId == null) {
        	try {
        		docId = saveDocFavorite(appEnumKey, sourceId, hasAttachment, destFolderId, keyword, userId, docSourceType);
			} catch (DocException e) {
				return "fail";
			}
        }

        DocResourcePO doc = getDocResourceById(docId);
        DocResourcePO folder = getDocResourceById(destFolderId);
        doc.setLogicalPath(new StringBuilder(String.valueOf(folder.getLogicalPath())).append(".").append(docId).toString());
        doc.setKeyWords(keyword);
        doc.setLastUpdate(new Timestamp(new Date().getTime()));
        doc.setLastUserId(userId);
        doc.setParentFrId(destFolderId);
        this.docResourceDao.save(doc);

        this.docAlertLatestManager.addAlertLatest(doc, (byte) 5, userId, new Date(), "doc.jsp.alert.favorite.doc", null);
        this.docHierarchyManager.updateLink(docId);
        try {
            this.indexManager.update(docId, Integer.valueOf(ApplicationCategoryEnum.doc.getKey()));
        }
        catch (Exception e) {
            log.error("全文检索入库修改出错：", e);
        }
        this.operationlogManager.insertOplog(docId, destFolderId, ApplicationCategoryEnum.doc, "log.doc.favorite", "log.doc.favorite.desc", new Object[] { AppContext.currentUserName(), ApplicationCategoryEnum.doc.name(), doc.getFrName() });

        return "ok";
    }

    /**
     * Returns one Boolean per entry of docIds, in the same order, telling whether the current
     * user's personal library holds a favorite of that document or of its origin. A null or empty
     * list gives an empty result.
     */
    public List<Boolean> hasFavoriteByIds(List<String> docIds) throws BusinessException {
        List<Boolean> hasFaorited = new ArrayList<>();
        if (Strings.isNotEmpty(docIds)) {
            DocLibPO lib = this.docLibManager.getPersonalLibOfUser(AppContext.currentUserId());
            List ids = new ArrayList();
            for (String sId : docIds) {
                ids.add(Long.valueOf(sId));
            }

            // docId2sourceId maps each input document that is itself a favorite copy (not type 21,
            // with a favoriteSource) to the document it came from.
            List<DocResourcePO> sourceDoc = this.docHierarchyManager.getDocsByIds(ids);
            List sourceIds = new ArrayList();
            Map docId2sourceId = new HashMap();
            for (DocResourcePO doc : sourceDoc) {
                if ((doc.getFrType() != 21L) && (doc.getFavoriteSource() != null)) {
                    sourceIds.add(doc.getFavoriteSource());
                    docId2sourceId.put(doc.getId(), doc.getFavoriteSource());
                }
            }
            // Both the origins and the raw ids are queried at once, so a single lookup serves both
            // cases tested below.
            sourceIds.addAll(ids);

            List fdocs = this.knowledgeDao.findDocsByFavoriteSourceIds(lib.getId(), sourceIds);
            Map sourceId2Doc = new HashMap();
            for (DocResourcePO doc : (List<DocResourcePO>) fdocs) {
                sourceId2Doc.put(doc.getFavoriteSource(), doc);
            }
            for (Long docId : (List<Long>) ids) {
                Long sourceId = (Long) docId2sourceId.get(docId);
                // If the document has an origin, the answer is whether the origin is favorited; if
                // not, whether the document itself is. For example, doc 7 copied from source 3 is
                // true only when a favorite of 3 exists, even if one of 7 exists.
                if (((sourceId == null) || (sourceId2Doc.get(sourceId) == null)) && ((sourceId != null) || (sourceId2Doc.get(docId) == null)))
                {
                    hasFaorited.add(Boolean.valueOf(false));
                }
                else
                {
                    hasFaorited.add(Boolean.valueOf(true));
                }
            }
            return hasFaorited;
        }
        return hasFaorited;
    }

    /**
     * docId must parse as a long. The answer is true exactly when getFavoriteSource finds a
     * favorite for the current user.
     */
    public Boolean hasFavorite(String docId)
    throws BusinessException
    {
        if (getFavoriteSource(Long.valueOf(docId), Long.valueOf(AppContext.currentUserId())) != null) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    /**
     * Returns the user's favorite of sourceId from their personal library, or whatever
     * findDocByFavoriteSource gives when there is none. When sourceId is itself a favorite copy
     * (not type 21), its origin is looked up instead.
     */
    public DocResourcePO getFavoriteSource(Long sourceId, Long userId) throws BusinessException {
        DocLibPO lib = this.docLibManager.getPersonalLibOfUser(userId);
        DocResourcePO sourceDoc = this.docHierarchyManager.getDocResourceById(sourceId);
        if ((sourceDoc != null) && (sourceDoc.getFrType() != 21L) && (sourceDoc.getFavoriteSource() != null)) {
            sourceId = sourceDoc.getFavoriteSource();
        }
        return this.knowledgeDao.findDocByFavoriteSource(lib.getId(), sourceId);
    }

    /**
     * Appends the origin of every favorite copy among docIds to the caller's list, so the list
     * must be mutable and is changed. It then returns the favorite rows found in the user's
     * personal library; favoriteCancel reads the favorite id from each map under the key "id".
     */
    public List<Map<Long, Long>> getFavoriteSource(List<Long> docIds, Long userId)
    {
        DocLibPO lib = this.docLibManager.getPersonalLibOfUser(userId);
        if (!docIds.isEmpty()) {
            List<DocResourcePO> docs = this.docDao.findBy(DocResourcePO.class, CommonTools.newHashMap("id", docIds));
            for (DocResourcePO doc : docs) {
                if ((doc.getFrType() != 21L) && (doc.getFavoriteSource() != null)) {
                    docIds.add(doc.getFavoriteSource());
                }
            }
        }

        return this.knowledgeDao.findDocByFavoriteSource(lib.getId(), docIds);
    }

    /**
     * fileURL holds a file id. The file is copied into today's storage folder under a new id,
     * registered as a personal-library document whose favoriteSource is the original file id, and
     * the new document's id is returned.
     */
    private Long attachmentFavoriteDoc(Long fileURL, Long destLibId, Long destFolderId, Long userId, Long accountId, String keyword) throws DocException
    {
        DocResourcePO dr = new DocResourcePO();
        dr.setIdIfNew();

        V3XFile v3xFile = null;
        try {
            v3xFile = this.fileManager.getV3XFile(fileURL);
        }
        catch (Exception e) {
            throw new DocException("doc.annex.copy.error.source.noexist", e);
        }
        if (v3xFile == null) {
            throw new DocException("doc.annex.copy.error.source.noexist");
        }

        // 校验个人空间
        DocStorageSpacePO space = this.docSpaceManager.getDocSpaceByUserId(userId);
        // Quota check: with a total of 100 and 90 used, a 20-unit file needs 110 and fails; a
        // 10-unit file needs exactly 100 and passes.
        if (space.getTotalSpaceSize() < v3xFile.getSize() + space.getUsedSpaceSize()) {
            throw new DocException("doc.personal.storage.not.enough");
        }
        // Type 21 is the same content type that document favorites use in saveDocFavorite.
        if (hasSameNameAndSameTypeDr(destFolderId, v3xFile.getFilename(), Long.valueOf(21L))) {
            throw new DocException("doc.upload.dupli.name.failure.alert");
        }

        String destFolder = null;
        try {
            destFolder = this.fileManager.getFolder(new Date(), true);
        } catch (Exception e) {
            throw new DocException("doc.annex.copy.error.dest.folder.noexist");
        }
        V3XFile newFile = null;
        try {
            Long fileId = Long.valueOf(UUIDLong.longUUID());

            // The physical copy is made before the metadata row is saved. Any failure in copying,
            // cloning or saving becomes doc.annex.copy.error.
            FileUtils.copyFile(this.fileManager.getFile(fileURL), new File(destFolder, String.valueOf(fileId)));

            // The clone keeps the source file's metadata, and the copy's id, creator, account and
            // dates are then overwritten.
            newFile = (V3XFile) v3xFile.clone();
            newFile.setId(fileId);
            newFile.setCreateDate(new Date());
            newFile.setCreateMember(userId);
            newFile.setAccountId(accountId);
            newFile.setUpdateDate(new Date());

            this.fileManager.save(newFile);
        } catch (Exception e) {
            throw new DocException("doc.annex.copy.error", e);
        }

        DocResourcePO parent = this.docResourceDao.get(destFolderId);

        // Source type 4 marks an attachment favorite. favoriteSource is what the duplicate check
        // in saveDocFavorite and the favorite lookups match against.
        dr.setSourceType(4);
        dr.setKeyWords(keyword);
        dr.setFavoriteSource(fileURL);

        // The new document takes its comment, version and recommend settings from the destination
        // folder.
        uploadFileWithoutAcl(newFile, destLibId, Constants.PERSONAL_LIB_TYPE.byteValue(), destFolderId, userId,
                parent.getCommentEnabled(), parent.isVersionEnabled(), dr, parent.getRecommendEnable().booleanValue());

        // 图片或PDF将自身作为body入库
        if ((dr.isImage()) || (dr.isPDF())) {
            DocBodyPO body = new DocBodyPO();
            body.setCreateDate(new Date());
            body.setBodyType(dr.isImage() ? "HTML" : "Pdf");
            // The body content is the document's source id as text; it is not the file bytes.
            body.setContent(dr.getSourceId().toString());
            saveBody(dr.getId(), body);
        }

        // A create action is recorded here, and saveDocFavorite then adds a collect action for the
        // same id.
        this.docActionManager.insertDocAction(userId, Long.valueOf(AppContext.currentAccountId()), new Date(), Integer.valueOf(DocActionEnum.create.key()), dr.getId(), "create");

        return dr.getId();
    }

    public void setKnowledgeDao(KnowledgeDao knowledgeDao)
    {
        this.knowledgeDao = knowledgeDao;
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    /**
     * Cancels a favorite and returns false only when the index deletion fails, after the removal
     * has already happened. A docId of -1 means the favorite is looked up by sourceId in the
     * current user's personal library. If none is found, docId stays -1 and is passed on.
     */
    public Boolean favoriteCancel(Long docId, Long sourceId) throws BusinessException
    {
        if (docId.longValue() == -1L)
        {
            DocResourcePO sourceDoc = this.docHierarchyManager.getDocResourceById(sourceId);
            // A favorite copy is resolved to its origin, the same way getFavoriteSource does, so
            // the lookup finds the favorite of the original.
            if ((sourceDoc != null) && (sourceDoc.getFrType() != 21L) && (sourceDoc.getFavoriteSource() != null)) {
                sourceId = sourceDoc.getFavoriteSource();
            }
            List<Map<Long, Long>> collectMap = getFavoriteSource(CommonTools.newArrayList(new Long[] { sourceId }), Long.valueOf(AppContext.currentUserId()));
            if (!collectMap.isEmpty()) {
                docId = collectMap.get(0).get("id");
            }
        }
        DocResourcePO dr = this.docHierarchyManager.getDocResourceById(docId);
        if (dr != null) {
            this.docHierarchyManager.removeDocWithoutAcl(dr, AppContext.currentUserId(), true);
            // Collect actions are deleted under both ids because saveDocFavorite records them
            // against sourceId for document links and against the new id otherwise.
            this.docActionManager.deleteDocActionBySubject(sourceId, Integer.valueOf(DocActionEnum.collect.key()));
            this.docActionManager.deleteDocActionBySubject(docId, Integer.valueOf(DocActionEnum.collect.key()));
            try {
                if (AppContext.hasPlugin("index")) {
                    this.indexManager.delete(docId, Integer.valueOf(ApplicationCategoryEnum.doc.getKey()));
                }
            }
            catch (Exception e) {
                log.error("全文检索删除入库出错：", e);
                return Boolean.valueOf(false);
            }
        }
        return Boolean.valueOf(true);
    }

    public void setDocActionManager(DocActionManager docActionManager)
    {
        this.docActionManager = docActionManager;
    }

    /**
     * Same flow as the public saveDocFavorite, but the account is taken from AppContext instead of
     * being passed in. It is used by the updateDocFavorite overload that creates a missing
     * favorite first.
     */
    private Long saveDocFavorite(Integer appEnumKey, Long sourceId, boolean hasAttachment, Long destFolderId, String keyword, Long userId, Integer docSourceType) throws DocException {
        Long accountId = AppContext.currentAccountId();

        DocResourcePO destFolder = this.docResourceDao.get(destFolderId);
        if (destFolder == null) {
            throw new DocException("doc.forder.noexist");
        }
        // This per-library duplicate check runs before any path is chosen, so a repeated request
        // fails with doc.collect.old and creates nothing.
        DocResourcePO drp = this.knowledgeDao.findDocByFavoriteSource(Long.valueOf(destFolder.getDocLibId()), sourceId);
        //同一资源收藏限制
        if(drp != null )
        {
            throw new DocException("doc.collect.old");
        }

        Long id = null;
        boolean toIndex = true;
        if (docSourceType == 3) {
            Node appNode = null;
            Long contentType;
            if (appEnumKey == ApplicationCategoryEnum.doc.getKey()) {
                contentType = 21L;
                toIndex = false;
            }
            else {
                appNode = DocHierarchyManagerImpl.getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey.intValue()).name());
                contentType = Long.valueOf(((Element) appNode).getAttribute("contentType"));
            }
            if (appEnumKey == ApplicationCategoryEnum.doc.getKey()) {
                // 校验源数据是否存在
                DocResourcePO sourceDr = this.docResourceDao.get(sourceId);
                if (sourceDr == null) {
                    throw new DocException("doc.jsp.knowledge.sourceDoc.deleted");
                }
                if (hasSameNameAndSameTypeDr(destFolderId, sourceDr.getFrName(), Long.valueOf(51L))) {
                    throw new DocException("doc.upload.dupli.name.failure.alert");
                }
                // The link is created without permission checks, under the "favorite" kind.
                drp = createLinkWithoutAcl(sourceId, destFolder.getDocLibId(), destFolderId, userId, keyword, "favorite");
                id = drp.getId();
            }
            else if (this.filedEnableMap.containsKey(appEnumKey)) {
                DocPigeonholeVO docPigeonholeVO = this.filedEnableMap.get(appEnumKey).getDocPigeonholeVO(sourceId);
                id = pigeonholeOrFavoriteDoc(docPigeonholeVO.getObject(), appNode, sourceId, hasAttachment, docPigeonholeVO.getName(), contentType, destFolder.getDocLibId(), destFolderId, userId, null, docSourceType, keyword);
            }
            else {
                throw new DocException(ResourceUtil.getString("doc.collect.type.error", new Object[]{ApplicationCategoryEnum.valueOf(appEnumKey.intValue()).name()}));
            }
        }
        else {
            // Attachment favorites also check storage space and copy the file, so they can fail
            // with space or copy errors.
            id = attachmentFavoriteDoc(sourceId, destFolder.getDocLibId(), destFolderId, userId, accountId, keyword);
        }

        if (id != null) {
            if ((docSourceType == 3) && (appEnumKey == ApplicationCategoryEnum.doc.getKey()))
                this.docActionManager.insertDocAction(userId, accountId, new Date(), Integer.valueOf(DocActionEnum.collect.key()), sourceId, DocActionEnum.collect.name());
            else {
                this.docActionManager.insertDocAction(userId, accountId, new Date(), Integer.valueOf(DocActionEnum.collect.key()), id, DocActionEnum.collect.name());
            }
            DocResourcePO dr = getDocResourceById(id);

            try {
                // Failures in the alert and indexing steps are only logged, so the new id is still
                // returned.
                this.docAlertLatestManager.addAlertLatest(dr, (byte) 1, userId, new Date(), "doc.alert.add.doc", null);
                if ((AppContext.hasPlugin("index")) && (toIndex)) {
                    this.indexManager.add(id, Integer.valueOf(ApplicationCategoryEnum.doc.getKey()));
                }
            }
            catch (Exception e) {
            	log.error("全文检索入库错误", e);
            }

            // The log shows the application's localized name, looked up from appEnumKey as text.
            this.operationlogManager.insertOplog(id, destFolderId, ApplicationCategoryEnum.doc, "log.doc.favorite", "log.doc.favorite.desc", new Object[] { AppContext.currentUserName(), Constants.getAppEnumI18nValue(new StringBuilder().append(appEnumKey).toString()), dr.getFrName() });
        }

        return id;
    }
}
