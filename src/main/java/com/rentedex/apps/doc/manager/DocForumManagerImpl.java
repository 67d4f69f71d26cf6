/*
 * Checks through DocForumDao whether a comment of the given id exists.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocForumDao;

public class DocForumManagerImpl implements DocForumManager {

	private DocForumDao docForumDao;

	public boolean isForumExist(Long forumId) {
		// A null id answers false without a lookup.
		return forumId != null && docForumDao.get(forumId) != null;
	}

	public void setDocForumDao(DocForumDao docForumDao) {
		this.docForumDao = docForumDao;
	}
}
