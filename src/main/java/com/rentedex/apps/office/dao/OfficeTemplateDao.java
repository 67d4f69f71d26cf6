/*
 * Declares a lookup of an office template by account and template type, and its save-or-update.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.OfficeTemplatePO;

public interface OfficeTemplateDao {
    OfficeTemplatePO findByAccountId(Long accountId, int templateType);
    public void saveOrUpdate(OfficeTemplatePO officeTemplatePO);
}
