package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocStorageSpacePO;

/** The storage space of the members' personal libraries. */
public interface DocSpaceManager {

	/** The member's space; a member without one gets the default size. */
	DocStorageSpacePO getDocSpaceByUserId(Long userId);
}
