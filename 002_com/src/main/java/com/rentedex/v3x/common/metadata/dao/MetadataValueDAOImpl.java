/*
 * Reads, saves and deletes metadata values of any AbstractMetadataValue subclass, keyed by a
 * reference id and a category. Each generic method takes the concrete class so the query targets
 * that entity. getMetadataValue matches by example, delete runs one bulk HQL statement, and get
 * builds an HQL query with an optional name filter.
 */
package com.rentedex.v3x.common.metadata.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.AbstractMetadataValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

public class MetadataValueDAOImpl extends BaseHibernateDao implements MetadataValueDAO {

    @SuppressWarnings("unchecked")
    @Override
    public <T extends AbstractMetadataValue> T getMetadataValue(Integer category, Long reference, String name, Class<T> t)
            throws Exception {
        // The class needs a public no-argument constructor for newInstance. The three properties
        // are set through bean accessors, so the same probe works for any subclass.
        T obj = t.newInstance();
        PropertyUtils.setProperty(obj, "reference", reference);
        PropertyUtils.setProperty(obj, "category", category);
        PropertyUtils.setProperty(obj, "name", name);

        @SuppressWarnings("rawtypes")
        List list = super.getHibernateTemplate().findByExample(obj);
        // findByExample leaves null properties out of the match, so a null argument widens it.
        // When several rows match, the first one returned is used.
        if(list == null || list.isEmpty()) {
            return null;
        }

        return (T)list.get(0);
    }

    public <T extends AbstractMetadataValue> void save(T metadataValue) {
        super.getHibernateTemplate().save(metadataValue);
    }

    @SuppressWarnings("rawtypes")
    public <T extends AbstractMetadataValue> void delete(Integer category, Long reference, Class<T> t) throws Exception{
        // The order matches the placeholders: reference binds to the first ? and category to the
        // second.
        Object[] values = new Object[] {reference, category};

        String queryString = "delete from " + t.getName()
                + " a where a." + "reference"
                + "=? and a." + "category"
                + "=?";

        super.getHibernateTemplate().bulkUpdate(queryString, values);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends AbstractMetadataValue>List<T> get(Integer category, Long reference, Class<T> t, String... names) throws Exception {
        StringBuilder sb = new StringBuilder();
        // names are bound as query parameters
        List<Object> params = new ArrayList<Object>();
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

        // For names {"a","b"} this appends " and a.name in (?, ?)" with params [a, b]. With no
        // names there is no name filter.
        if(names != null && names.length > 0) {
        	sb.append(" and a.name in (");
            sb.append("?");
            params.add(names[0]);
            for(int i=1; i<names.length; i++) {
                sb.append(", ");
                sb.append("?");
                params.add(names[i]);
            }
            sb.append(")");
        }

        return super.getHibernateTemplate().find(sb.toString(), params.toArray());
    }

}
