package com.rentedex.apps.colCube.event.enums;

/**
 * The kinds of act that the collaboration cube counts.
 */
public enum CollaborationCubeEnums {
	agent,
	cultureDev_new,
	cultureDev_examine,
	knowledge_doc_Commit,
	knowledge_comment,
	knowledge_grade,
	meeting_sent
}
