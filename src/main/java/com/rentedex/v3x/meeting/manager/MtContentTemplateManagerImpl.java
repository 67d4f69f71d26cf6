/*
 * Reads meeting content templates through DBAgent with HQL: one by id, all of them ordered by
 * templateName, or only those whose templateType equals the given type, also ordered by name.
 * Nothing is cached or written.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.meeting.domain.MtContentTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The meeting content templates, read through DBAgent (entity MtContentTemplate). */
public class MtContentTemplateManagerImpl implements MtContentTemplateManager {

	public MtContentTemplate getById(Long id) {
		return (MtContentTemplate) DBAgent.get(MtContentTemplate.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<MtContentTemplate> findAll() {
		return DBAgent.find("from MtContentTemplate t order by t.templateName");
	}

	@SuppressWarnings("unchecked")
	public List<MtContentTemplate> findTypeAll(String type) {
		// The type is bound as a named parameter rather than joined into the HQL text.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return DBAgent.find("from MtContentTemplate t where t.templateType=:type order by t.templateName", params);
	}
}
