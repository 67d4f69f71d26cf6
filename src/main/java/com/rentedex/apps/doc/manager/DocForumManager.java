package com.rentedex.apps.doc.manager;

/** The comments on the documents (DocForumPO). */
public interface DocForumManager {

	boolean isForumExist(Long forumId);
}
