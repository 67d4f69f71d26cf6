package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLibPO;

import java.util.Collection;
import java.util.List;

public interface DocLibManager {
	void addDocLib(Long memberId);

	void addSysDocLibs(Long accountId);

	List<Long> getLibsByOwner(Long memberId);

	List getLibsOfAccount(long currentAccountId, Byte docLibType);

	Boolean isOwnerOfLib(Long userId, Long docLibId);

	DocLibPO getDocLibById(Long docLibId);

	List<DocLibPO> getDocLibByIds(Collection<Long> docLibIds);

	/** The member's personal library, made at his first use of it. */
	DocLibPO getPersonalLibOfUser(Long userId);

	/** The library that the member owns as his own: his personal library. */
	DocLibPO getOwnerDocLibByUserId(Long userId);

	List<Long> getOwnersByDocLibId(Long docLibId);
}
