/*
 * Declares the entry points for launching a collaboration from a template structure key, form
 * data, attachment ids, a comment and an agent, and for reading a flow's state, a template's
 * definition strings or its XML.
 */
package com.rentedex.v3x.services.flow;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.services.ServiceException;

import java.util.Map;

public interface FlowFactory {
	public long sendCollaboration(String loginName,String strucKey, String courseName,  Object formDataXML, Long[] attachment, String comment, String agent)throws BusinessException, ServiceException;
	/**
	 * Same as the shorter overload plus a map of extra flow attributes.
	 */
	public long sendCollaboration(String loginName, String strucKey, String subject, Object formDataXML,
			Long[] attachment, String comment, String agent, Map<String, Object> flowAttributes) throws BusinessException, ServiceException;

	public long getFlowState(String loginName, long summaryId)throws  ServiceException;
	public String[] getTemplateDefinition(String loginName, String strucKey)throws  ServiceException;
	public String getTemplateXml(String strucKey)throws  ServiceException;
}
