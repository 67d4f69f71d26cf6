/*
 * Returns a member's storage space, creating and saving one on first request; the DAO and the
 * default size arrive through the setters, which must run before any lookup.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocSpaceDao;
import com.rentedex.apps.doc.po.DocStorageSpacePO;

import java.util.List;

public class DocSpaceManagerImpl implements DocSpaceManager {

	private DocSpaceDao docSpaceDao;

	/** The size of a new personal library's space, in bytes. */
	private long defaultSpaceSize;

	@SuppressWarnings("unchecked")
	public DocStorageSpacePO getDocSpaceByUserId(Long userId) {
		List<DocStorageSpacePO> spaces = docSpaceDao.find("from DocStorageSpacePO s where s.userId = ?", -1, -1, null, new Object[] { userId });
		// No order is given, so with several rows for a member the first one listed wins.
		if (!spaces.isEmpty()) {
			return spaces.get(0);
		}
		DocStorageSpacePO space = new DocStorageSpacePO();
		space.setNewId();
		space.setUserId(userId);
		// Stays 0 when setDefaultSpaceSize was never called.
		space.setTotalSpaceSize(defaultSpaceSize);
		space.setUsedSpaceSize(0L);
		docSpaceDao.save(space);
		return space;
	}

	public void setDocSpaceDao(DocSpaceDao docSpaceDao) {
		this.docSpaceDao = docSpaceDao;
	}

	public void setDefaultSpaceSize(long defaultSpaceSize) {
		this.defaultSpaceSize = defaultSpaceSize;
	}
}
