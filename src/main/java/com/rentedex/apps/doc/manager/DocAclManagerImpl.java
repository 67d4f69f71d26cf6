/*
 * Reads and writes document grants (DocAcl) through DBAgent and DocDao, telling them apart by
 * sharetype: 0 opened, 1 library loan, 3 personal loan. Loans count only between their start and
 * end dates, through the VALID filter or matching date conditions. Lookups expand a member to his
 * org entity ids through OrgManager. Rights lookups expand a document to the folders above it,
 * taken from its logicalPath. Lending deletes the entity's earlier grant of the same type before
 * saving the new one.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.vo.PotentModel;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.util.CommonTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocAclManagerImpl implements DocAclManager {

	/** The grants that hold now: loans within their dates, the others always. */
	private static final String VALID = " and ((a.sharetype in (1,3) and a.sdate <= :now and a.edate >= :now) or a.sharetype in (0,2))";

	private DocDao docDao;
	private OrgManager orgManager;

	/**
	 * Each document maps to the sharetype of one matching grant. When several grants match, the
	 * last row the query returns overwrites the others.
	 */
	@SuppressWarnings("unchecked")
	public Map<Long, Byte> findShareTypeByDocId(Set<Long> docIds, Long userId) {
		Map<Long, Byte> types = new HashMap<Long, Byte>();
		// An empty id set answers an empty map before any query, so the IN list is never empty.
		if (docIds.isEmpty()) {
			return types;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docIds", docIds);
		try {
			// The member's entity ids from OrgManager, so a grant to any of those ids counts for
			// him.
			params.put("userIds", orgManager.getAllUserDomainIDs(userId));
		} catch (BusinessException e) {
			// A failed entity lookup is rethrown unchecked, so callers see no checked exception.
			throw new IllegalStateException(e);
		}
		params.put("now", new Date());
		List<DocAcl> acls = DBAgent.find("from DocAcl a where a.docResourceId in (:docIds) and a.userId in (:userIds)" + VALID, params);
		for (DocAcl acl : acls) {
			types.put(acl.getDocResourceId(), acl.getSharetype());
		}
		return types;
	}

	public List<PotentModel> getGrantVOs(Long docId, boolean isGroupRes) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docResourceId", docId);
		// Only sharetype 0 grants, the opened ones, become PotentModels; loans are left out.
		params.put("sharetype", (byte) 0);
		List<PotentModel> grants = new ArrayList<PotentModel>();
		for (DocAcl acl : docDao.findBy(DocAcl.class, params)) {
			PotentModel grant = new PotentModel();
			grant.setUserId(acl.getUserId());
			grant.setUserType(acl.getUserType());
			grant.setAll(acl.getMappingPotent().isAll());
			grants.add(grant);
		}
		return grants;
	}

	/**
	 * Personal loans (sharetype 3) of any member whose dates cover the present moment.
	 */
	@SuppressWarnings("unchecked")
	public List<DocAcl> getPersonalBorrowList(Long docId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docId", docId);
		params.put("now", new Date());
		return DBAgent.find("from DocAcl a where a.docResourceId = :docId and a.sharetype = 3 and a.sdate <= :now and a.edate >= :now", params);
	}

	public boolean hasAclertBoorrow(Long docId, Long userId, boolean isPersonalLib) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docId", docId);
		params.put("userId", userId);
		// Personal libraries lend with sharetype 3 and other libraries with 1, matching what lend
		// stores.
		params.put("type", isPersonalLib ? (byte) 3 : (byte) 1);
		params.put("now", new Date());
		return DBAgent.exists("from DocAcl a where a.docResourceId = :docId and a.userId = :userId and a.sharetype = :type"
				+ " and a.sdate <= :now and a.edate >= :now", params);
	}

	public void setNewPersonalBorrowPotent(Long userId, String userType, Long docId, Long ownerId, Date start, Date end,
			byte lenPotent, String lenPotent2) {
		lend(userId, userType, docId, ownerId, (byte) 3, start, end, lenPotent, lenPotent2);
	}

	public void setNewDeptBorrowPotent(Long userId, String userType, Long docId, Date start, Date end, byte lenPotent,
			String lenPotent2) {
		lend(userId, userType, docId, null, (byte) 1, start, end, lenPotent, lenPotent2);
	}

	/** A loan replaces the entity's earlier loan of the document. */
	private void lend(Long userId, String userType, Long docId, Long ownerId, byte sharetype, Date start, Date end,
			byte lenPotent, String lenPotent2) {
		// Deleting first means re-lending to the same entity replaces its dates and rights instead
		// of adding a second row of that sharetype.
		DBAgent.bulkUpdate("delete from DocAcl a where a.docResourceId = ? and a.userId = ? and a.sharetype = ?", docId, userId, sharetype);
		Potent potent = new Potent();
		// Only lenPotent2 is set on the mapped rights; lenPotent travels separately on the grant.
		potent.setLenPotent2(lenPotent2);
		DocAcl acl = new DocAcl();
		acl.setNewId();
		acl.setDocResourceId(docId);
		acl.setUserId(userId);
		acl.setUserType(userType);
		acl.setOwnerId(ownerId);
		acl.setSharetype(sharetype);
		acl.setSdate(start);
		acl.setEdate(end);
		acl.setLenPotent(lenPotent);
		acl.setMappingPotent(potent);
		docDao.save(acl);
	}

	@SuppressWarnings("unchecked")
	public Set<Integer> getDocResourceAclList(DocResourcePO doc, String orgIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The logicalPath gives the document's own id and every ancestor id: "1.5.9" becomes 1, 5,
		// 9, so grants on any folder above count.
		params.put("docIds", CommonTools.parseStr2Ids(doc.getLogicalPath(), "\\."));
		// orgIds is parsed into the entity ids whose grants are matched.
		params.put("userIds", CommonTools.parseStr2Ids(orgIds));
		params.put("now", new Date());
		Potent potent = new Potent();
		// Starts at 0 and ends as the sharetype of the last grant, in query order, that has one.
		// It decides how the merged rights are turned into codes.
		byte sharetype = 0;
		for (DocAcl acl : (List<DocAcl>) DBAgent.find("from DocAcl a where a.docResourceId in (:docIds) and a.userId in (:userIds)" + VALID, params)) {
			// Rights from all matching grants are merged into one Potent.
			potent.mergePotent(acl.getMappingPotent());
			if (acl.getSharetype() != null) {
				sharetype = acl.getSharetype();
			}
		}
		return potent.adapterPotentToSet(sharetype);
	}

	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
