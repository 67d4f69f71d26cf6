/*
 * Creates and queries document libraries. Every library is saved together with a root folder
 * resource, and its owners are kept as DocLibOwnerPO rows. Ownership lookups go through these
 * rows: getLibsByOwner, isOwnerOfLib and getPersonalLibOfUser, which creates a member's personal
 * library on first use and then reads it back. If looking up the member or the administrator
 * fails, the failure is logged and creation still proceeds with a null account or administrator.
 * The DAOs and OrgManager come in through setters.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.dao.DocLibOwnerDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.po.DocLibOwnerPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The document libraries: a member's personal library (with its root folder, owned by him) and an
 * account's system libraries (its own and its official documents' library, owned by its
 * administrator).
 */
public class DocLibManagerImpl implements DocLibManager {

	private static final Log log = LogFactory.getLog(DocLibManagerImpl.class);

	private DocDao docDao;
	private DocResourceDao docResourceDao;
	private DocLibOwnerDao docLibOwnerDao;
	private OrgManager orgManager;

	public void addDocLib(Long memberId) {
		Long accountId = null;
		try {
			V3xOrgMember member = orgManager.getMemberById(memberId);
			// If the member is unknown or the lookup fails, accountId stays null and createLib
			// stores domain 0.
			accountId = member == null ? null : member.getOrgAccountId();
		} catch (BusinessException e) {
			log.error("", e);
		}
		DocLibPO lib = createLib("doc.contenttype.mydoc", Constants.PERSONAL_LIB_TYPE, accountId, Constants.PERSONAL_ROOT_TYPE, memberId);
		// This owner row is what getPersonalLibOfUser searches by. Without it, the new library
		// would not be found there.
		docLibOwnerDao.save(new DocLibOwnerPO(lib.getId(), memberId, 0));
	}

	public void addSysDocLibs(Long accountId) {
		Long adminId = null;
		try {
			V3xOrgMember admin = orgManager.getAdministrator(accountId);
			adminId = admin == null ? null : admin.getId();
		} catch (BusinessException e) {
			log.error("", e);
		}
		DocLibPO accountLib = createLib("doc.lib.account", Constants.ACCOUNT_LIB_TYPE, accountId, Constants.FOLDER_TYPE, adminId);
		DocLibPO edocLib = createLib("doc.lib.edoc", Constants.EDOC_LIB_TYPE, accountId, Constants.FOLDER_TYPE, adminId);
		// With no administrator, both libraries are still created, but with no owner rows and a
		// null creator on their root folders.
		if (adminId != null) {
			docLibOwnerDao.save(new DocLibOwnerPO(accountLib.getId(), adminId, 0));
			docLibOwnerDao.save(new DocLibOwnerPO(edocLib.getId(), adminId, 0));
		}
	}

	/** A library with its root folder (the folder's name is the library's, an i18n key). */
	private DocLibPO createLib(String name, Byte type, Long domainId, long rootType, Long userId) {
		DocLibPO lib = new DocLibPO();
		// The id is assigned before saving so that the root folder can reference it through
		// docLibId.
		lib.setNewId();
		lib.setName(name);
		lib.setType(type);
		// A null domain is stored as 0.
		lib.setDomainId(domainId == null ? 0L : domainId);
		lib.setStatus((byte) 1);
		lib.setA6Enabled(true);
		lib.setOfficeEnabled(true);
		lib.setFolderEnabled(true);
		lib.setUploadEnabled(true);
		// The order number equals the library type's value, so libraries sort by type.
		lib.setOrderNum(type.intValue());
		docDao.save(lib);

		Timestamp now = new Timestamp(System.currentTimeMillis());
		DocResourcePO root = new DocResourcePO();
		root.setNewId();
		root.setFrName(name);
		root.setFrType(rootType);
		root.setMimeTypeId(rootType);
		root.setMimeOrder(0);
		root.setDocLibId(lib.getId());
		// A parent of 0 marks the root folder.
		root.setParentFrId(0L);
		// A root's logical path is its own id alone, which needs the setNewId call above.
		root.setLogicalPath(String.valueOf(root.getId()));
		root.setIsFolder(true);
		root.setFrOrder(0);
		root.setFrSize(0L);
		root.setCreateUserId(userId);
		root.setCreateTime(now);
		root.setLastUserId(userId);
		root.setLastUpdate(now);
		root.setStatus((byte) 1);
		root.setIsCheckOut(false);
		root.setHasAttachments(false);
		root.setAccessCount(0);
		root.setCommentCount(0);
		root.setRecommendCount(0);
		root.setCollectCount(0);
		root.setDownloadCount(0);
		root.setScoreCount(0);
		root.setTotalScore(0d);
		root.setCommentEnabled(true);
		root.setRecommendEnable(true);
		root.setVersionEnabled(false);
		root.setImage(false);
		root.setPDF(false);
		docResourceDao.save(root);
		return lib;
	}

	public List<Long> getLibsByOwner(Long memberId) {
		return docLibOwnerDao.getLibsByOwner(memberId);
	}

	public List getLibsOfAccount(long accountId, Byte docLibType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("domainId", accountId);
		params.put("type", docLibType);
		// Matches libraries of exactly this account and type.
		return docDao.findBy(DocLibPO.class, params);
	}

	public Boolean isOwnerOfLib(Long userId, Long docLibId) {
		// A null library id gives false without querying owners.
		return docLibId != null && getOwnersByDocLibId(docLibId).contains(userId);
	}

	public DocLibPO getDocLibById(Long docLibId) {
		return docLibId == null ? null : docDao.getById(DocLibPO.class, docLibId);
	}

	public List<DocLibPO> getDocLibByIds(Collection<Long> docLibIds) {
		// A null or empty collection returns a new empty list without a query.
		if (docLibIds == null || docLibIds.isEmpty()) {
			return new ArrayList<DocLibPO>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", new ArrayList<Long>(docLibIds));
		return docDao.findBy(DocLibPO.class, params);
	}

	/**
	 * Looks for a personal-type library among those the member owns. If he owns several, the first
	 * returned by findBy is used.
	 */
	public DocLibPO getPersonalLibOfUser(Long userId) {
		List<Long> owned = getLibsByOwner(userId);
		if (!owned.isEmpty()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", owned);
			params.put("type", Constants.PERSONAL_LIB_TYPE);
			List<DocLibPO> libs = docDao.findBy(DocLibPO.class, params);
			if (!libs.isEmpty()) {
				return libs.get(0);
			}
		}
		// When none exists, addDocLib saves a library and its owner row, and the recursive call
		// then finds it through that row.
		addDocLib(userId);
		return getPersonalLibOfUser(userId);
	}

	public DocLibPO getOwnerDocLibByUserId(Long userId) {
		return getPersonalLibOfUser(userId);
	}

	/**
	 * Returns one owner id per DocLibOwnerPO row, or an empty list when the library has none.
	 */
	public List<Long> getOwnersByDocLibId(Long docLibId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docLibId", docLibId);
		List<Long> owners = new ArrayList<Long>();
		for (DocLibOwnerPO owner : docDao.findBy(DocLibOwnerPO.class, params)) {
			owners.add(owner.getOwnerId());
		}
		return owners;
	}

	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}

	public void setDocResourceDao(DocResourceDao docResourceDao) {
		this.docResourceDao = docResourceDao;
	}

	public void setDocLibOwnerDao(DocLibOwnerDao docLibOwnerDao) {
		this.docLibOwnerDao = docLibOwnerDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
