/*
 * Reads and writes CtpContentAll bodies through a HibernateTemplate built from the injected
 * SessionFactory, so setSessionFactory must run before any other method. Both queries order by
 * sort. Saves call setIdIfNew and fill a missing create date before saveOrUpdate.
 */
package com.rentedex.ctp.common.content.mainbody;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.po.content.CtpContentAll;

public class MainbodyManagerImpl implements MainbodyManager {

	private HibernateTemplate hibernateTemplate;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	@SuppressWarnings("unchecked")
	public List<CtpContentAll> getContentListByModuleIdAndModuleType(ModuleType moduleType, Long moduleId) {
		// The module type is bound as its numeric key; a null moduleType throws
		// NullPointerException here.
		return hibernateTemplate.find("from CtpContentAll c where c.moduleType = ? and c.moduleId = ? order by c.sort",
				moduleType.getKey(), moduleId);
	}

	@SuppressWarnings("unchecked")
	public List<CtpContentAll> getContentList(Map<String, Object> properties) {
		// "1 = 1" lets every condition start with " and", so an empty map returns every body.
		StringBuilder hql = new StringBuilder("from CtpContentAll c where 1 = 1");
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			// Each key becomes both a property path and a parameter name in the HQL, so only
			// letters are allowed; e.g. {moduleId: 5} adds " and c.moduleId = :moduleId".
			if (!property.getKey().matches("[A-Za-z]+")) {
				throw new IllegalArgumentException("not a property of a body: " + property.getKey());
			}
			hql.append(" and c.").append(property.getKey()).append(" = :").append(property.getKey());
			names.add(property.getKey());
			values.add(property.getValue());
		}
		hql.append(" order by c.sort");
		return hibernateTemplate.findByNamedParam(hql.toString(), names.toArray(new String[0]), values.toArray());
	}

	public void saveOrUpdateContentAll(CtpContentAll content) {
		content.setIdIfNew();
		// Only a missing date is filled, so updating an existing body keeps its first create date.
		if (content.getCreateDate() == null) {
			content.setCreateDate(new Date());
		}
		hibernateTemplate.saveOrUpdate(content);
	}

	public void saveAll(List<CtpContentAll> contents) {
		// Bodies are saved one by one; an exception partway leaves the remaining ones unsaved.
		for (CtpContentAll content : contents) {
			saveOrUpdateContentAll(content);
		}
	}
}
