package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.PotentModel;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The grants of documents (DocAcl) by how they were given: opened, shared, lent. */
public interface DocAclManager {

	/** For each of the documents that the member (or an entity of his) holds a grant on, how it was given. */
	Map<Long, Byte> findShareTypeByDocId(Set<Long> docIds, Long userId);

	/** The grants of the document opened to org entities. */
	List<PotentModel> getGrantVOs(Long docId, boolean isGroupRes);

	/** The members' loans of the document that hold now. */
	List<DocAcl> getPersonalBorrowList(Long docId);

	/** Whether the member already holds a loan of the document (a member's loan when it is in a personal library). */
	boolean hasAclertBoorrow(Long docId, Long userId, boolean isPersonalLib);

	/** Lends the document of a personal library to the entity from start to end; lenPotent2 is the read-only and read flags ("11"). */
	void setNewPersonalBorrowPotent(Long userId, String userType, Long docId, Long ownerId, Date start, Date end,
			byte lenPotent, String lenPotent2);

	/** Lends the document of a library to the entity from start to end. */
	void setNewDeptBorrowPotent(Long userId, String userType, Long docId, Date start, Date end, byte lenPotent,
			String lenPotent2);

	/** The rights (Potent's int codes) that the entities of orgIds hold on the document. */
	Set<Integer> getDocResourceAclList(DocResourcePO doc, String orgIds);
}
