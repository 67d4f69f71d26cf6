/*
 * Reads and writes metadata value rows for any AbstractMetadataValue subclass, given as a Class on
 * each call. Rows are found by category and reference, with an optional name. Single lookups use
 * query by example and lists use HQL on the class name. Deletion removes all rows of one category
 * and reference in a single bulk statement.
 */
package com.rentedex.v3x.common.metadata.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.AbstractMetadataValue;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 元数据值DAO实现，实现对元数据值表的操作
 * 
 */
public class MetadataValueDAOImpl extends BaseHibernateDao implements
		MetadataValueDAO {

	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractMetadataValue> T getMetadataValue(Integer category, Long reference,
			String name, Class<T> t)
			throws Exception {
	    // Needs a public no-argument constructor and setters for reference, category and name.
	    T obj = t.newInstance();
		PropertyUtils.setProperty(obj, "reference", reference);
		PropertyUtils.setProperty(obj, "category", category);
		PropertyUtils.setProperty(obj, "name", name);
		// Example queries ignore null properties, so a null argument drops that condition.
		List<T> list = super.getHibernateTemplate().findByExample(obj);
		if(list != null && !list.isEmpty()) {
		    return list.get(0);
		}
		return null;
	}

	@Override
	public <T extends AbstractMetadataValue> void save(T metadataValue) {
		super.getHibernateTemplate().save(metadataValue);
	}

	@Override
	public <T extends AbstractMetadataValue> void delete(Integer category, Long reference, Class<T> t) throws Exception {
	    // Order matches the placeholders below: reference first, then category.
	    Object[] values = {reference, category};
	    String queryString = new StringBuilder().append(
                        "delete from ").append(t.getName()).append(" a where a.").append(
						        "reference").append("=? and a.").append("category").append("=?").toString();
		super.getHibernateTemplate().bulkUpdate(queryString, values);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractMetadataValue> List<T> get(Integer category, Long reference, Class<T> t,
			String... names) throws Exception {

		StringBuilder sb = new StringBuilder();

		sb.append("from ");
		sb.append(t.getName());
		sb.append(" a where a.");
		sb.append("reference");
		sb.append("=");
		sb.append(reference);

		sb.append(" and a.");
		sb.append("category");
		sb.append("=");
		sb.append(category);

		// One placeholder per name, bound in array order; for example, two names give "a.name in
		// (?, ?)".
		if(names != null && names.length > 0) {
			// names are bound as query parameters
			sb.append(" and a.name in (");
			sb.append("?");
			for(int i=1;i<names.length;i++) {
				sb.append(", ");
				sb.append("?");
			}
			sb.append(")");
			return super.getHibernateTemplate().find(sb.toString(), (Object[]) names);
		}

		return super.getHibernateTemplate().find(sb.toString());

	}
}
