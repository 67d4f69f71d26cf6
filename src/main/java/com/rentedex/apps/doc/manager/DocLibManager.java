package com.rentedex.apps.doc.manager;

import java.util.List;

public interface DocLibManager {
	void addDocLib(Long id);

	void addSysDocLibs(Long id);

	List<Long> getLibsByOwner(Long memberId);

	List getLibsOfAccount(long currentAccountId, Byte docLibType);

	Boolean isOwnerOfLib(Long userId, Long docLibId);

}
