/*
 * Stores and reads a bulletin's body row, keyed by the bulletin's own id.
 */
package com.rentedex.v3x.bulletin.dao;

import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.util.Date;
import java.util.List;

/** The body of a bulletin: one BulBody under the bulletin's id, its content HTML or a file id. */
public class BulBodyDaoImpl extends BaseHibernateDao<BulBody> implements BulBodyDao {

	public BulBody getByDataId(long id) {
		return get(id);
	}

	/**
	 * With isAdd true no lookup is made and a new row is saved. With false, a missing row also
	 * falls back to insert, so createDate is set only on insert.
	 */
	public void saveBody(BulData bulData, boolean isAdd) {
		BulBody body = isAdd ? null : get(bulData.getId());
		if (body == null) {
			body = new BulBody();
			body.setId(bulData.getId());
			body.setCreateDate(new Date());
			isAdd = true;
		}
		body.setContent(bulData.getContent());
		body.setBodyType(bulData.getDataFormat());
		if (isAdd) {
			save(body);
		} else {
			update(body);
		}
	}

	public BulBody getByFileId(String id) {
		// Matches content exactly and returns the first hit, or null if there is none.
		List<BulBody> bodies = find("from BulBody where content = ?", id);
		return bodies.isEmpty() ? null : bodies.get(0);
	}
}
