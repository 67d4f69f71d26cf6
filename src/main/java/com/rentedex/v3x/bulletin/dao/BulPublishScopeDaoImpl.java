/*
 * Rewrites a bulletin's publish-scope rows from its publishScope text, deleting the old rows first
 * when editing.
 */
package com.rentedex.v3x.bulletin.dao;

import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulPublishScope;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.util.ArrayList;
import java.util.List;

/** The rows of a bulletin's publish scope, one per "Type|id" entity of BulData.publishScope. */
public class BulPublishScopeDaoImpl extends BaseHibernateDao<BulPublishScope> implements BulPublishScopeDao {

	public void savePublishScope(BulData bulData, boolean isAdd) {
		if (!isAdd) {
			bulkUpdate("delete from BulPublishScope where bulDataId = ?", null, bulData.getId());
		}
		String[][] entities = Strings.getSelectPeopleElements(bulData.getPublishScope());
		// A scope that yields no entities leaves no rows, even after an edit has deleted them.
		if (entities == null) {
			return;
		}
		List<BulPublishScope> scopes = new ArrayList<BulPublishScope>();
		for (String[] entity : entities) {
			BulPublishScope scope = new BulPublishScope();
			scope.setIdIfNew();
			scope.setBulDataId(bulData.getId());
			scope.setUserType(entity[0]);
			// The second element goes through Long.valueOf, so a non-numeric id throws
			// NumberFormatException before any new row is saved.
			scope.setUserId(Long.valueOf(entity[1]));
			scopes.add(scope);
		}
		savePatchAll(scopes);
	}
}
