/*
 * Stores document metadata in the dynamic-map Hibernate entity DocMetadata, where each row is a
 * Map keyed by property name. updateMetadata merges into an existing row or falls back to
 * addMetadata.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.ctp.util.UUIDLong;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class DocMetadataManagerImpl implements DocMetadataManager {

	private static final String ENTITY = "DocMetadata";

	private HibernateTemplate hibernateTemplate;

	public void setSessionFactory(SessionFactory sessionFactory) {
		// The template is built here, so this setter must run before any add or update.
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	public void addMetadata(Long docResourceId, Map<String, Object> metadata) {
		// The map is copied so that the caller's map is left unchanged. The id and docResourceId
		// put next override any same-named keys in it.
		Map<String, Object> row = new HashMap<String, Object>(metadata);
		row.put("id", UUIDLong.longUUID());
		row.put("docResourceId", docResourceId);
		hibernateTemplate.save(ENTITY, row);
	}

	@SuppressWarnings("unchecked")
	public void updateMetadata(Long docResourceId, Map<String, Object> metadata) {
		List<Map<String, Object>> rows = hibernateTemplate.find("from DocMetadata dm where dm.docResourceId = ?", docResourceId);
		if (rows.isEmpty()) {
			addMetadata(docResourceId, metadata);
			return;
		}
		// Only the first matching row is merged. Its columns absent from the given map keep their
		// values.
		Map<String, Object> row = rows.get(0);
		row.putAll(metadata);
		hibernateTemplate.update(ENTITY, row);
	}
}
