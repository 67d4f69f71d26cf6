package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocMimeTypePO;

/** The kinds of the documents' files (DocMimeTypePO). */
public interface DocMimeTypeManager {

	/** The kind by its id; null for an unknown id. */
	DocMimeTypePO getDocMimeTypeById(Long id);
}
