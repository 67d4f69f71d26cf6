package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocBodyDao;
import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.dao.DocFromPotentDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.DocStorageSpacePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.operationlog.manager.OperationlogManager;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The tree of the document libraries: folders, documents, links to other documents, their bodies,
 * their place (logicalPath: the ids from the library's root down to the document, joined by
 * dots) and the checks of who may open them or add to them.
 */
public class DocHierarchyManagerImpl implements DocHierarchyManager {

	private static final Log log = LogFactory.getLog(DocHierarchyManagerImpl.class);

	/** The filing configuration: for each application (by ApplicationCategoryEnum name) its node. */
	private static final String PIGEONHOLE_CONFIG = "doc/docPigeonhole.xml";

	/** The kinds of the uploaded files by extension (DocMimeTypePO ids); other files are 100. */
	private static final Map<String, Long> EXTENSION_MIME_TYPES = new HashMap<String, Long>();

	private static Map<String, Node> nodesMap;

	static {
		for (String e : new String[] { "doc", "docx" }) {
			EXTENSION_MIME_TYPES.put(e, 101L);
		}
		for (String e : new String[] { "xls", "xlsx" }) {
			EXTENSION_MIME_TYPES.put(e, 102L);
		}
		for (String e : new String[] { "ppt", "pptx" }) {
			EXTENSION_MIME_TYPES.put(e, 103L);
		}
		EXTENSION_MIME_TYPES.put("pdf", 104L);
		for (String e : new String[] { "jpg", "jpeg", "png", "gif", "bmp" }) {
			EXTENSION_MIME_TYPES.put(e, 105L);
		}
		EXTENSION_MIME_TYPES.put("txt", 106L);
	}

	protected DocResourceDao docResourceDao;
	protected DocDao docDao;
	protected DocBodyDao docBodyDao;
	protected DocLibManager docLibManager;
	protected DocAclNewManager docAclNewManager;
	protected DocMimeTypeManager docMimeTypeManager;
	protected DocMetadataManager docMetadataManager;
	protected DocAlertLatestManager docAlertLatestManager;
	protected DocActionManager docActionManager;
	protected DocSpaceManager docSpaceManager;
	protected DocFromPotentDao docFromPotentDao;
	protected IndexManager indexManager;
	protected OperationlogManager operationlogManager;
	protected FileManager fileManager;
	protected OrgManager orgManager;

	/** What the bean does at start: nothing here, the filing manager finds its applications. */
	public void init() {
	}

	/** The filing configuration's nodes by application name, read once. */
	public static synchronized Map<String, Node> getNodesMap() {
		if (nodesMap == null) {
			Map<String, Node> nodes = new LinkedHashMap<String, Node>();
			InputStream in = DocHierarchyManagerImpl.class.getClassLoader().getResourceAsStream(PIGEONHOLE_CONFIG);
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						nodes.put(n.getNodeName(), n);
					}
				}
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException("reading " + PIGEONHOLE_CONFIG, e);
			}
			nodesMap = nodes;
		}
		return nodesMap;
	}

	// ----- documents

	public DocResourcePO getDocResourceById(Long id) {
		return id == null ? null : docResourceDao.get(id);
	}

	public Boolean docResourceExist(Long docId) {
		return getDocResourceById(docId) != null;
	}

	/** The documents and folders right under the folder. */
	public List<DocResourcePO> findFirstDocResourceById(Long id) {
		return docResourceDao.find("from DocResourcePO dr where dr.parentFrId = ? order by dr.frOrder", id);
	}

	public List<DocResourcePO> getDocsByIds(String ids) {
		List<Long> list = new ArrayList<Long>();
		for (String id : ids.split(",")) {
			if (Strings.isNotBlank(id)) {
				list.add(Long.valueOf(id.trim()));
			}
		}
		return getDocsByIds(list);
	}

	public List<DocResourcePO> getDocsByIds(Set<Long> docIds) {
		return getDocsByIds(new ArrayList<Long>(docIds));
	}

	@SuppressWarnings("unchecked")
	public List<DocResourcePO> getDocsByIds(List ids) {
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<DocResourcePO>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", new ArrayList<Long>(ids));
		return docDao.findBy(DocResourcePO.class, params);
	}

	/** The documents below the folder (at any depth) whose content type is one of the list ("1,2,21"). */
	@SuppressWarnings("unchecked")
	public List<DocResourcePO> getDocsInFolderByType(Long id, String types) {
		DocResourcePO folder = getDocResourceById(id);
		List<Long> typeIds = new ArrayList<Long>();
		for (String t : types.split(",")) {
			typeIds.add(Long.valueOf(t.trim()));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("path", folder.getLogicalPath() + ".%");
		params.put("types", typeIds);
		return DBAgent.find("from DocResourcePO dr where dr.logicalPath like :path and dr.frType in (:types)", params);
	}

	public boolean isPersonalLib(Long docLibId) {
		DocLibPO lib = docLibManager.getDocLibById(docLibId);
		return lib != null && lib.isPersonalLib();
	}

	public DocResourcePO getPersonalLibRootOfUser(Long userId) {
		DocLibPO lib = docLibManager.getPersonalLibOfUser(userId);
		List<DocResourcePO> roots = docResourceDao.find("from DocResourcePO dr where dr.docLibId = ? and dr.parentFrId = 0", lib.getId());
		return roots.isEmpty() ? null : roots.get(0);
	}

	public DocResourcePO getPersonalFolderOfUser(Long userId) {
		return getPersonalLibRootOfUser(userId);
	}

	/** The first comment on a document is counted. */
	public void forumOneTime(long docResourceId) {
		DocResourcePO doc = getDocResourceById(docResourceId);
		doc.setCommentCount((doc.getCommentCount() == null ? 0 : doc.getCommentCount()) + 1);
		docResourceDao.update(doc);
	}

	/** The links to the document take its name and its last change. */
	public void updateLink(Long docResourceId) {
		DocResourcePO doc = getDocResourceById(docResourceId);
		if (doc == null) {
			return;
		}
		docResourceDao.bulkUpdate("update DocResourcePO set frName = ?, lastUpdate = ? where frType = ? and sourceId = ?", null,
				doc.getFrName(), doc.getLastUpdate(), Constants.LINK_TYPE, docResourceId);
	}

	/** The pigeonholed documents were changed by their application: their index is made again. */
	public void updateDocResourceAfterPingHole(List<Long> ids) {
		if (!AppContext.hasPlugin("index")) {
			return;
		}
		for (Long id : ids) {
			try {
				indexManager.update(id, ApplicationCategoryEnum.doc.getKey());
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
	}

	/** Removes the document, or the folder with all below it, with their bodies, grants and links to them. */
	public void removeDocWithoutAcl(DocResourcePO dr, Long currentUserId, boolean removeLinks) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(dr.getId());
		if (Boolean.TRUE.equals(dr.getIsFolder())) {
			ids.addAll(docResourceDao.find("select d.id from DocResourcePO d where d.logicalPath like ?", dr.getLogicalPath() + ".%"));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		DBAgent.bulkUpdate("delete from DocAcl where docResourceId in (:ids)", params);
		DBAgent.bulkUpdate("delete from DocBodyPO where id in (:ids)", params);
		if (removeLinks) {
			params.put("link", Constants.LINK_TYPE);
			DBAgent.bulkUpdate("delete from DocResourcePO where frType = :link and sourceId in (:ids)", params);
			params.remove("link");
		}
		DBAgent.bulkUpdate("delete from DocResourcePO where id in (:ids)", params);
		if (AppContext.hasPlugin("index")) {
			try {
				indexManager.delete(ids, ApplicationCategoryEnum.doc.getKey());
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
	}

	/** {"NotLocked", None} unless another member holds the document checked out. */
	public String[] getLockMsgAndStatus(DocResourcePO dr, Long userId) {
		if (Boolean.TRUE.equals(dr.getIsCheckOut()) && !userId.equals(dr.getLastUserId())) {
			return new String[] { "doc.lock.other", String.valueOf(Constants.LockStatus.Locked.key()) };
		}
		return new String[] { "NotLocked", String.valueOf(Constants.LockStatus.None.key()) };
	}

	/** Whether the org entity may open the document: it owns its library, or holds a grant to read it on it or a folder above. */
	public Boolean hasOpenPermission(DocResourcePO doc, Long uid, Object arg) {
		if (docLibManager.isOwnerOfLib(uid, doc.getDocLibId())) {
			return true;
		}
		for (DocAcl acl : getValidAcls(doc, uid)) {
			Potent p = acl.getMappingPotent();
			if (p.isAll() || p.isEdit() || p.isReadOnly() || p.isRead()) {
				return true;
			}
		}
		return false;
	}

	/** "00" when the member may open the document, "01" when it is gone, "02" when he may not. */
	public String getValidInfo(Long docId, int entranceType, Long userId, Object arg) {
		DocResourcePO doc = getDocResourceById(docId);
		if (doc == null) {
			return "01";
		}
		return hasOpenPermission(doc, userId, arg) ? "00" : "02";
	}

	/** Whether the member may add to the folder: he owns its library or holds all or create rights on it. */
	protected boolean hasCreatePermission(DocResourcePO folder, Long userId, String orgIds) throws BusinessException {
		if (docLibManager.isOwnerOfLib(userId, folder.getDocLibId())) {
			return true;
		}
		Potent p = docAclNewManager.getDocAclWithoutEntrance(folder, userId).getMappingPotent();
		return p.isAll() || p.isCreate();
	}

	/** Whether the library is not the member's own (then his rights on it are checked). */
	protected boolean isNotPartOfMyLib(Long userId, Long docLibId) {
		return !docLibManager.isOwnerOfLib(userId, docLibId);
	}

	/** Whether the folder already holds a document of the name and content type. */
	public Boolean hasSameNameAndSameTypeDr(Long folderId, String name, long frType) {
		return !docResourceDao.find("select d.id from DocResourcePO d where d.parentFrId = ? and d.frName = ? and d.frType = ?",
				folderId, name, frType).isEmpty();
	}

	/** The smallest order of the folder's documents (0 for an empty folder): a new one goes above them. */
	protected int getMinOrder(Long folderId) {
		List<?> min = docResourceDao.find("select min(d.frOrder) from DocResourcePO d where d.parentFrId = ?", folderId);
		return min.isEmpty() || min.get(0) == null ? 0 : ((Number) min.get(0)).intValue();
	}

	// ----- making documents

	/** A new folder of the content type under the parent, as the member made it. */
	protected DocResourcePO createFolderByTypeWithoutAcl(String name, long frType, Long docLibId, Long parentId, Long userId) {
		DocResourcePO parent = parentId == null ? null : getDocResourceById(parentId);
		DocResourcePO folder = newDoc(name, frType, frType, docLibId, parent, userId);
		folder.setIsFolder(true);
		docResourceDao.saveAndGetId(folder);
		return folder;
	}

	/** A link in the folder to another document; a favourite keeps the document as its source. */
	protected DocResourcePO createLinkWithoutAcl(Long sourceId, Long docLibId, Long folderId, Long userId, String keyword, String type) {
		DocResourcePO source = getDocResourceById(sourceId);
		DocResourcePO link = newDoc(source.getFrName(), Constants.LINK_TYPE, Constants.LINK_TYPE, docLibId, getDocResourceById(folderId), userId);
		link.setSourceId(sourceId);
		link.setKeyWords(keyword);
		link.setHasAttachments(source.getHasAttachments());
		if ("favorite".equals(type)) {
			link.setSourceType(Constants.DocSourceType.favorite.key());
			link.setFavoriteSource(sourceId);
		}
		docResourceDao.saveAndGetId(link);
		return link;
	}

	/**
	 * Stores an uploaded file as a document of the folder (the document's id is set by the caller):
	 * its kind follows the file's extension; a personal library's space counts it.
	 */
	public DocResourcePO uploadFileWithoutAcl(V3XFile file, Long docLibId, Byte docLibType, Long docResourceId, Long userId,
			boolean parentCommentEnabled, boolean parentVersionEnabled, DocResourcePO dr, boolean parentRecommendEnable) {
		DocResourcePO folder = getDocResourceById(docResourceId);
		String extension = FilenameUtils.getExtension(file.getFilename()).toLowerCase();
		Long mimeTypeId = EXTENSION_MIME_TYPES.containsKey(extension) ? EXTENSION_MIME_TYPES.get(extension) : 100L;
		fill(dr, file.getFilename(), Constants.FILE_TYPE, mimeTypeId, docLibId, folder, userId);
		dr.setSourceId(file.getId());
		dr.setFrSize(file.getSize());
		dr.setCommentEnabled(parentCommentEnabled);
		dr.setVersionEnabled(parentVersionEnabled);
		dr.setRecommendEnable(parentRecommendEnable);
		dr.setImage(mimeTypeId == 105L);
		dr.setPDF(mimeTypeId == 104L);
		docResourceDao.saveAndGetId(dr);
		if (docLibType != null && docLibType.equals(Constants.PERSONAL_LIB_TYPE)) {
			DocStorageSpacePO space = docSpaceManager.getDocSpaceByUserId(userId);
			space.setUsedSpaceSize(space.getUsedSpaceSize() + file.getSize());
			docDao.update(space);
		}
		return dr;
	}

	private DocResourcePO newDoc(String name, long frType, Long mimeTypeId, Long docLibId, DocResourcePO parent, Long userId) {
		return fill(new DocResourcePO(), name, frType, mimeTypeId, docLibId, parent, userId);
	}

	/** Gives the document of the folder the place, counters and flags a new one has. */
	private DocResourcePO fill(DocResourcePO doc, String name, long frType, Long mimeTypeId, Long docLibId, DocResourcePO parent, Long userId) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		doc.setIdIfNew();
		doc.setFrName(name);
		doc.setFrType(frType);
		doc.setMimeTypeId(mimeTypeId);
		doc.setMimeOrder(docMimeTypeManager.getDocMimeTypeById(mimeTypeId).getOrderNum());
		doc.setDocLibId(docLibId);
		doc.setParentFrId(parent == null ? 0L : parent.getId());
		doc.setLogicalPath(parent == null ? String.valueOf(doc.getId()) : parent.getLogicalPath() + "." + doc.getId());
		doc.setIsFolder(false);
		doc.setFrOrder(parent == null ? 0 : getMinOrder(parent.getId()) - 1);
		doc.setFrSize(0L);
		doc.setCreateUserId(userId);
		doc.setCreateTime(now);
		doc.setLastUserId(userId);
		doc.setLastUpdate(now);
		doc.setStatus((byte) 1);
		doc.setStatusDate(now);
		doc.setIsCheckOut(false);
		doc.setHasAttachments(false);
		doc.setAccessCount(0);
		doc.setCommentCount(0);
		doc.setRecommendCount(0);
		doc.setCollectCount(0);
		doc.setDownloadCount(0);
		doc.setScoreCount(0);
		doc.setTotalScore(0d);
		doc.setCommentEnabled(parent != null && Boolean.TRUE.equals(parent.getCommentEnabled()));
		doc.setRecommendEnable(parent != null && Boolean.TRUE.equals(parent.getRecommendEnable()));
		doc.setVersionEnabled(parent != null && parent.isVersionEnabled());
		doc.setImage(false);
		doc.setPDF(false);
		doc.setProjectTypeId(parent == null ? null : parent.getProjectTypeId());
		return doc;
	}

	// ----- bodies

	public DocBodyPO getBody(Long id) {
		return docBodyDao.get(id);
	}

	/** The document's body (kept under the document's id). */
	public void saveBody(Long id, DocBodyPO body) {
		body.setId(id);
		body.setDocResourceId(id);
		if (docBodyDao.get(id) == null) {
			docBodyDao.save(body);
		} else {
			docBodyDao.update(body);
		}
	}

	// ----- moving

	/**
	 * Moves the document (a folder with all below it) into the folder of the library: its path, its
	 * library and the folder's comment and recommendation settings follow.
	 */
	protected void moveDocWithoutAcl(DocResourcePO doc, Long srcLibId, Long destLibId, Long destFolderId, Long userId,
			boolean keepSettings, Boolean commentEnabled, boolean recommendEnable, int level) {
		DocResourcePO dest = getDocResourceById(destFolderId);
		String oldPath = doc.getLogicalPath();
		String newPath = dest.getLogicalPath() + "." + doc.getId();
		doc.setParentFrId(destFolderId);
		doc.setDocLibId(destLibId);
		doc.setLogicalPath(newPath);
		doc.setLastUserId(userId);
		doc.setLastUpdate(new Timestamp(System.currentTimeMillis()));
		if (!keepSettings) {
			doc.setCommentEnabled(Boolean.TRUE.equals(commentEnabled));
			doc.setRecommendEnable(recommendEnable);
		}
		docResourceDao.update(doc);
		if (Boolean.TRUE.equals(doc.getIsFolder())) {
			List<DocResourcePO> below = docResourceDao.find("from DocResourcePO d where d.logicalPath like ?", oldPath + ".%");
			for (DocResourcePO d : below) {
				d.setLogicalPath(newPath + d.getLogicalPath().substring(oldPath.length()));
				d.setDocLibId(destLibId);
				docResourceDao.update(d);
			}
		}
	}

	// ----- lists

	/** The pigeonholed records in the folder (of one content type when given), newest first. */
	protected List<DocResourcePO> findAllDocsByPage(Long folderId, Long contentType, Long userId, int pageNo) {
		return findAllDocsByPage(folderId, contentType, pageNo, 20, userId, pageNo);
	}

	protected List<DocResourcePO> findAllDocsByPage(Long folderId, Long contentType, Integer pageNo, Integer pageSize,
			Long userId, int flag) {
		List<DocResourcePO> all = findAllDocsByPage(folderId, contentType, userId, null, new String[0]);
		int from = Math.min(all.size(), (Math.max(pageNo, 1) - 1) * pageSize);
		return new ArrayList<DocResourcePO>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	@SuppressWarnings("unchecked")
	protected List<DocResourcePO> findAllDocsByPage(Long folderId, Long contentType, Long userId, Integer pageNo, String... orderBy) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("folderId", folderId);
		StringBuilder hql = new StringBuilder("from DocResourcePO d where d.parentFrId = :folderId and d.isFolder = false");
		if (contentType != null && contentType.longValue() > 0L) {
			hql.append(" and d.frType = :type");
			params.put("type", contentType);
		} else {
			hql.append(" and d.sourceType = :pigeonhole");
			params.put("pigeonhole", Constants.DocSourceType.pigeonhole.key());
		}
		hql.append(orderBy.length > 0 ? " order by " + Strings.join(java.util.Arrays.asList(orderBy), ",") : " order by d.createTime desc");
		return DBAgent.find(hql.toString(), params);
	}

	// ----- the tree of folders

	/**
	 * The root folders of the libraries the member may see: his personal library's, then those of
	 * the libraries he owns or holds grants in.
	 */
	public List<DocTreeVO> getTreeRootNode(Long userId, String from, Long docLibId, Byte docLibType, Long docId,
			String orgIds, String flag) {
		if (userId == null) {
			userId = AppContext.currentUserId();
		}
		List<DocTreeVO> roots = new ArrayList<DocTreeVO>();
		Set<Long> libIds = new HashSet<Long>();
		libIds.add(docLibManager.getPersonalLibOfUser(userId).getId());
		libIds.addAll(docLibManager.getLibsByOwner(userId));
		try {
			List<Long> domainIds = orgManager.getAllUserDomainIDs(userId);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userIds", domainIds);
			libIds.addAll(DBAgent.find("select distinct d.docLibId from DocResourcePO d, DocAcl a where a.docResourceId = d.id and a.userId in (:userIds)", params));
		} catch (BusinessException e) {
			log.error("", e);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("libIds", libIds);
		List<DocResourcePO> folders = DBAgent.find("from DocResourcePO d where d.parentFrId = 0 and d.docLibId in (:libIds) order by d.frOrder", params);
		for (DocResourcePO folder : folders) {
			DocTreeVO vo = treeNode(folder, userId);
			vo.setNeedI18n(Boolean.TRUE);
			roots.add(vo);
		}
		return roots;
	}

	/** The folders right under the folder, with the member's rights on each. */
	public List<DocTreeVO> getTreeNode(Long frType, Long docId, String orgIds, DocLibPO lib, Object arg, boolean onlyFolder) {
		Long userId = AppContext.currentUserId();
		List<DocTreeVO> nodes = new ArrayList<DocTreeVO>();
		for (DocResourcePO d : findFirstDocResourceById(docId)) {
			if (!onlyFolder || Boolean.TRUE.equals(d.getIsFolder())) {
				nodes.add(treeNode(d, userId));
			}
		}
		return nodes;
	}

	private DocTreeVO treeNode(DocResourcePO folder, Long userId) {
		DocTreeVO vo = new DocTreeVO(folder);
		Potent p;
		if (docLibManager.isOwnerOfLib(userId, folder.getDocLibId())) {
			p = new Potent(Potent.allPotent);
		} else {
			try {
				p = docAclNewManager.getDocAclWithoutEntrance(folder, userId).getMappingPotent();
			} catch (BusinessException e) {
				log.error("", e);
				p = new Potent();
			}
		}
		vo.setAllAcl(p.isAll());
		vo.setEditAcl(p.isEdit());
		vo.setAddAcl(p.isCreate());
		vo.setReadOnlyAcl(p.isReadOnly());
		vo.setBrowseAcl(p.isRead());
		vo.setListAcl(p.isList());
		return vo;
	}

	/** The grants that hold now for the entity on the document and the folders above it. */
	@SuppressWarnings("unchecked")
	private List<DocAcl> getValidAcls(DocResourcePO doc, Long uid) {
		List<Long> pathIds = new ArrayList<Long>();
		for (String id : doc.getLogicalPath().split("\\.")) {
			pathIds.add(Long.valueOf(id));
		}
		Collection<Long> userIds = new ArrayList<Long>();
		userIds.add(uid);
		try {
			if (orgManager.getMemberById(uid) != null) {
				userIds = orgManager.getAllUserDomainIDs(uid);
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docIds", pathIds);
		params.put("userIds", userIds);
		params.put("now", new Date());
		return DBAgent.find("from DocAcl a where a.docResourceId in (:docIds) and a.userId in (:userIds)"
				+ " and ((a.sharetype in (1,3) and a.sdate <= :now and a.edate >= :now) or a.sharetype in (0,2) or a.sharetype is null)", params);
	}

	// ----- setters

	public void setDocResourceDao(DocResourceDao docResourceDao) {
		this.docResourceDao = docResourceDao;
	}

	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}

	public void setDocBodyDao(DocBodyDao docBodyDao) {
		this.docBodyDao = docBodyDao;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
		this.docAclNewManager = docAclNewManager;
	}

	public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
	}

	public void setDocMetadataManager(DocMetadataManager docMetadataManager) {
		this.docMetadataManager = docMetadataManager;
	}

	public void setDocAlertLatestManager(DocAlertLatestManager docAlertLatestManager) {
		this.docAlertLatestManager = docAlertLatestManager;
	}

	public void setDocActionManager(DocActionManager docActionManager) {
		this.docActionManager = docActionManager;
	}

	public void setDocSpaceManager(DocSpaceManager docSpaceManager) {
		this.docSpaceManager = docSpaceManager;
	}

	public void setDocFromPotentDao(DocFromPotentDao docFromPotentDao) {
		this.docFromPotentDao = docFromPotentDao;
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	public void setOperationlogManager(OperationlogManager operationlogManager) {
		this.operationlogManager = operationlogManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
