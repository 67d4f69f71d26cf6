/*
 * Declares service operations that launch form or HTML collaborations for an identifier and
 * template structure key, return a flow's state or a template's definition, list form
 * collaboration ids by template codes and a date-time range, and accept third-party form XML.
 */
package com.rentedex.v3x.services.flow;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;

/**
 * 
 * 收发接口，提供发送、代理、查询、反馈等功能
 *
 */
public interface FlowService {
	public ServiceResponse launchFormCollaboration(String idnetifier,String strucKey, String courseName, String templateXml,String reallyXml, Long[] attachment, String comment, String agent) throws ServiceException;

	public long getFlowState(String loginName, long summaryId) throws ServiceException;
	public String[] getTemplateDefinition(String loginName, String strucKey) throws ServiceException;
	public long[] getFormCollIdsByDateTime(String loginName,String[] templateCodes, String beginDateTime, String endDateTime) throws  ServiceException;
	/**
	 * Same query as getFormCollIdsByDateTime but takes no login name.
	 */
	public long[] getFormCollIdsByDateTimeRest(String[] templateCodes, String beginDateTime, String endDateTime) throws  ServiceException;
	/**
	 * Unlike the other methods here, declares no checked exception.
	 */
	public ServiceResponse launchHtmlCollaboration(String identifier,String strucKey, String courseName, String templateXml, String strDefinition, Long[] attachments);
	
	public String receiveThirdpartyForm(String identifier,String xml) throws ServiceException ;
}
