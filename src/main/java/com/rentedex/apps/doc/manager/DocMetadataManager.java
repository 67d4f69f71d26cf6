package com.rentedex.apps.doc.manager;

import java.util.Map;

/**
 * The metadata of the documents (entity DocMetadata, one row a document): the values that the
 * filing configuration takes from a pigeonholed record, by column (reference1: the member who
 * issued it, date1: its date).
 */
public interface DocMetadataManager {

	void addMetadata(Long docResourceId, Map<String, Object> metadata);

	/** Sets the columns of the document's metadata (adds its row where it has none). */
	void updateMetadata(Long docResourceId, Map<String, Object> metadata);
}
