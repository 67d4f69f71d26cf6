/*
 * Finds and saves an account's workflow template for one office app through BaseOfficeDao's
 * generic findBy and saveOrUpdate.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.OfficeTemplatePO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The workflow template of each office app (subApp, an OfficeAppEnum key) per account. */
public class OfficeTemplateDaoImpl extends BaseOfficeDao implements OfficeTemplateDao {

	@Override
	public OfficeTemplatePO findByAccountId(Long accountId, int templateType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		// templateType goes in under the property name subApp, which is what findBy matches on.
		params.put("subApp", templateType);
		List<OfficeTemplatePO> list = findBy(OfficeTemplatePO.class, params);
		// Gives null when no row matches, and the first row findBy returns when several share the
		// account and app.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void saveOrUpdate(OfficeTemplatePO officeTemplatePO) {
		super.saveOrUpdate(officeTemplatePO);
	}
}
