package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;

import java.util.List;

/** The content types of the documents (DocTypePO). */
public interface ContentTypeManager {

	/** The content types a search may ask for, in their order. */
	List<DocTypePO> getAllSearchContentType();

	/** The content type by its id; null for an unknown id. */
	DocTypePO getContentTypeById(Long id);
}
