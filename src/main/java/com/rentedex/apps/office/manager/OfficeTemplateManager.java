/*
 * Declares lookup and persistence of per-account office templates by template type, plus a
 * boolean-returning handler invoked when a workflow process is cancelled.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.ctp.workflow.event.EventDataContext;

public interface OfficeTemplateManager {
	
	
	/**
	 * 
	 * @param accountId 单位id
	 * @param subapp 模板类型
	 */
	public OfficeTemplatePO findByAccountId(Long accountId, int subapp);
	
	
	public void saveOrUpdate(OfficeTemplatePO officeTemplate) ;
	
	/**
     * 流程撤销
     */
	public boolean onProcessCanceled(EventDataContext context) ;

}
