/*
 * Contract for the document tree of the libraries. It covers looking up documents by id, parent or
 * type, checking who may open them, storing uploads and bodies, and removing documents with their
 * grants. It also builds the folder tree with each member's rights. DocHierarchyManagerImpl places
 * each document by a dotted logicalPath of ancestor ids.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import java.util.List;
import java.util.Set;

public interface DocHierarchyManager {
	DocResourcePO getDocResourceById(Long id);

	List<DocResourcePO> findFirstDocResourceById(Long id);

	void updateDocResourceAfterPingHole(List<Long> ids);

	String getValidInfo(Long docId, int entranceType, Long userId, Object arg);

	DocResourcePO getPersonalLibRootOfUser(Long userId);

	/**
	 * Takes comma-separated ids and skips blanks: "3, ,7" asks for 3 and 7.
	 */
	List<DocResourcePO> getDocsByIds(String ids);

	/**
	 * A null or empty list answers an empty list without a query.
	 */
	List<DocResourcePO> getDocsByIds(List ids);

	List<DocResourcePO> getDocsByIds(Set<Long> docIds);

	boolean isPersonalLib(Long docLibId);

	/**
	 * Adds one to the document's commentCount on each call; a missing count is taken as 0.
	 */
	void forumOneTime(long docResourceId);

	void updateLink(Long docResourceId);

	/**
	 * With removeLinks, links whose source is a removed document go too. A folder takes everything
	 * under its path with it.
	 */
	void removeDocWithoutAcl(DocResourcePO dr, Long currentUserId, boolean removeLinks);

	DocResourcePO getPersonalFolderOfUser(Long userId);

	Boolean docResourceExist(Long docId);

	/**
	 * Answers a message key and a LockStatus key. The document counts as locked only when it is
	 * checked out and its last user is someone else.
	 */
	String[] getLockMsgAndStatus(DocResourcePO dr, Long userId);

	Boolean hasOpenPermission(DocResourcePO doc, Long uid, Object arg);

	Boolean hasSameNameAndSameTypeDr(Long folderId, String name, long frType);

	/**
	 * The file kind follows its lower-cased extension: "Report.PDF" maps to 104 and sets isPDF,
	 * and an unknown extension maps to 100. In a personal library the file size is added to the
	 * member's used space.
	 */
	DocResourcePO uploadFileWithoutAcl(V3XFile file, Long docLibId, Byte docLibType, Long docResourceId, Long userId, boolean parentCommentEnabled, boolean parentVersionEnabled, DocResourcePO dr, boolean parentRecommendEnable);

	DocBodyPO getBody(Long id);

	List<DocResourcePO> getDocsInFolderByType(Long id, String types);

	void saveBody(Long id, DocBodyPO body);

	/** The root folders of the libraries that the member (the current one for null) may see, with his rights. */
	List<DocTreeVO> getTreeRootNode(Long userId, String from, Long docLibId, Byte docLibType, Long docId, String orgIds, String flag);

	/** The folders right under the folder, with the current member's rights on each. */
	List<DocTreeVO> getTreeNode(Long frType, Long docId, String orgIds, DocLibPO lib, Object arg, boolean onlyFolder);
}
