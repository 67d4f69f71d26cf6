/*
 * Hibernate access to library documents, each placed by a dotted logicalPath of ancestor ids. The
 * path sets a new document's place and lets one LIKE pattern reach a folder's whole subtree.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocResourceDaoImpl extends BaseHibernateDao<DocResourcePO> implements DocResourceDao {

	/** A document saved without its place gets it under its parent folder: the parent's path and its own id. */
	public Long saveAndGetId(DocResourcePO doc) {
		// The id must exist before the path is built, since the path ends with it.
		doc.setIdIfNew();
		if (doc.getLogicalPath() == null) {
			DocResourcePO parent = doc.getParentFrId() == null ? null : get(doc.getParentFrId());
			// Example: parent path "1.5" and new id 9 give "1.5.9". With no parent, or a parent
			// not found, the path is just "9".
			doc.setLogicalPath(parent == null ? String.valueOf(doc.getId()) : parent.getLogicalPath() + "." + doc.getId());
		}
		super.save(doc);
		return doc.getId();
	}

	public void updateSourceType(Long sourceId, Long folderId, int sourceType) {
		// Positional values follow the ? order: the new sourceType first, then sourceId, then the
		// parent folder id.
		super.bulkUpdate("update DocResourcePO set sourceType = ? where sourceId = ? and parentFrId = ?", null,
				sourceType, sourceId, folderId);
	}

	public Long findDocIdByType(Long userId, long frType) {
		List<Long> ids = super.find("select dr.id from DocResourcePO dr where dr.createUserId = ? and dr.frType = ?",
				-1, -1, null, new Object[] { userId, frType });
		// When the member has several folders of that type, this answers the first id the query
		// returns.
		return ids.isEmpty() ? null : ids.get(0);
	}

	public void updateOpenSquareTimeByParentForder(DocResourcePO folder, Timestamp openSquareTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", openSquareTime);
		params.put("path", folder.getLogicalPath());
		// The trailing dot keeps siblings out: for path "1.5", "1.5.%" matches "1.5.9" but not
		// "1.50".
		params.put("children", folder.getLogicalPath() + ".%");
		super.bulkUpdate("update DocResourcePO set openSquareTime = :time where logicalPath = :path or logicalPath like :children",
				params);
	}
}
