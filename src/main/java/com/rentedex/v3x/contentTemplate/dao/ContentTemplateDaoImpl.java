/*
 * Looks up one content template by its name and its ext1 and ext2 values, using an HQL query built
 * at run time.
 */
package com.rentedex.v3x.contentTemplate.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentTemplateDaoImpl extends BaseHibernateDao<ContentTemplate> implements ContentTemplateDao {

	/**
	 * The template of the name, type (ext1) and group type (ext2), the values in that order;
	 * null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public ContentTemplate findMttembyTemplateName(Object... values) {
		StringBuilder hql = new StringBuilder("from ContentTemplate where templateName=:name");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", values[0]);
		String[] columns = { "ext1", "ext2" };
		for (int i = 0; i < columns.length; i++) {
			Object value = values.length > i + 1 ? values[i + 1] : null;
			// A missing or null ext value becomes an "is null" test instead of a bound parameter,
			// since "=" never matches null; e.g. ("A", "1") queries templateName=:name and
			// ext1=:ext1 and ext2 is null.
			if (value == null) {
				hql.append(" and ").append(columns[i]).append(" is null");
			} else {
				hql.append(" and ").append(columns[i]).append("=:").append(columns[i]);
				params.put(columns[i], value);
			}
		}
		List<ContentTemplate> list = find(hql.toString(), params, (List<Object>) null);
		return list.isEmpty() ? null : list.get(0);
	}
}
