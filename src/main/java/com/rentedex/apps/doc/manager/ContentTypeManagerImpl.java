/*
 * Reads content types through DBAgent, either all of them ordered by id or one by its id.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class ContentTypeManagerImpl implements ContentTypeManager {

	@SuppressWarnings("unchecked")
	public List<DocTypePO> getAllSearchContentType() {
		return DBAgent.find("from DocTypePO t order by t.id");
	}

	public DocTypePO getContentTypeById(Long id) {
		// A null id answers null without a database lookup.
		return id == null ? null : (DocTypePO) DBAgent.get(DocTypePO.class, id);
	}
}
