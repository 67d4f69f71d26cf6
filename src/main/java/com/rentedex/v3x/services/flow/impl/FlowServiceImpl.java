/*
 * Serves the collaboration web-service calls: starting a form or HTML collaboration, reading a
 * flow's state or template definition, listing finished form collaborations in a date range, and
 * passing third-party form XML on. Every public method except getFormCollIdsByDateTimeRest first
 * checks the token with ServiceTokenCheck.active. Launches and lookups are delegated to a
 * FlowFactory bean, fetched from AppContext on first use and kept in a field. Date-range listings
 * turn template codes into ids through the templateManager bean, then run the query in a
 * QueryFormByDate bean that is also fetched lazily.
 */
package com.rentedex.v3x.services.flow.impl;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.v3x.services.CTPLocator;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.ServiceTokenCheck;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.FlowFactory;
import com.rentedex.v3x.services.flow.FlowService;
import com.rentedex.v3x.services.flow.ThirdpartyFormReceive;
import com.rentedex.v3x.services.flow.log.FlowLog;
import com.rentedex.v3x.services.flow.log.FlowLogFactory;
import com.rentedex.v3x.services.form.FormUtils;
import com.rentedex.v3x.services.form.bean.FormExport;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 协同服务
 * 
 */
public class FlowServiceImpl implements FlowService {

	/**
	 * Records the subject, data, sender and template of each form launch once the send has been
	 * attempted, on success and on failure alike.
	 */
	private FlowLogFactory flowLog = FlowLogFactory
			.getInstance(FlowFactoryImpl.class);

	private static final Log log = LogFactory.getLog(FlowServiceImpl.class);

	/**
	 * Left null until a method needs it, then filled from the "flowFactory" bean and reused by
	 * later calls.
	 */
	private FlowFactory flowFactory;

	private QueryFormByDate queryFormByDate;

	/**
	 * 发起协同
	 */
	@SuppressWarnings("unused")
	public ServiceResponse launchFormCollaboration(String token,
			String senderLoginName, String templateCode, String subject,
			String data, Long[] attachments, String param, String relateDoc)
	throws ServiceException {
		// 全局策略
		try {
			// A bad token becomes a ServiceException with the authority error code, thrown to the
			// caller rather than returned as a response.
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice.getErroCode(),ErrorServiceMessage.authorityservice.getValue());
		}
		FlowLog l = new FlowLog();
		l.setSubject(subject);
		l.setData(data);
		l.setSenderLoginName(senderLoginName);
		l.setTemplateCode(templateCode);
		try {
			FormExport formExportData=null;
			// getXmlVersion gives a double, and Double.toString(2.0) is "2.0". So only version-2
			// XML goes through the FormUtils transform, and any other version is parsed as a
			// version-1 "FormExport" PropertyList.
			if ("2.0".equals(Double.toString(FormUtils.getXmlVersion(data)))) { 
				formExportData=FormUtils.xmlTransformFormExport(data);
			}else{
				formExportData=new FormExport();
				PropertyList propertyList=new PropertyList("FormExport", 1);
				propertyList.loadFromXml(data);
				formExportData.loadFromPropertyList(propertyList);
			}
			// Send failures are returned as responses: a ServiceException keeps its own code, and
			// any other Throwable gives id -1 with its message.
			try {
				if (this.flowFactory == null)
					this.flowFactory = ((FlowFactory) AppContext
							.getBean("flowFactory"));
				long summaryId = this.flowFactory.sendCollaboration(
						senderLoginName, templateCode, subject, formExportData,
						attachments, param, relateDoc);
				// On success the response carries the new summary id returned by the factory.
				ServiceResponse instance = ServiceResponseImpl
				.getInstance(summaryId);
				flowLog.info(l);
				return instance;
			} catch (ServiceException e) {
				flowLog.info(l);
				log.error("发起表单流程异常", e);
				return ServiceResponseImpl.getInstance(e);
			} catch (Throwable e) {
				flowLog.info(l);
				log.error("发起表单流程异常", e);
				return ServiceResponseImpl.getInstance(-1L, e.getMessage());
			}
		} catch (Exception e) {
			// Exceptions raised while parsing the XML end up here and are not written to the flow
			// log; the response uses the XML-analysis error code with the exception message
			// appended.
			return ServiceResponseImpl.getInstance(ErrorServiceMessage.formImportXMLAnalyzeException.getErroCode(), ErrorServiceMessage.formImportXMLAnalyzeException.getValue()+e.getMessage());
		}
	}

	/**
	 * 查询协同状态
	 */
	public long getFlowState(String token, long flowId)
			throws ServiceException {
		// 全局策略
		try {
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice.getErroCode(),ErrorServiceMessage.authorityservice.getValue());
		}
		if (this.flowFactory == null)
			this.flowFactory = ((FlowFactory) AppContext
					.getBean("flowFactory"));
		// The token is passed on to the factory as well as being checked here.
		return this.flowFactory.getFlowState(token, flowId);
	}
	
	public String[] getTemplateDefinition(String token, String templateCode)
		throws ServiceException{
		try {
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice.getErroCode(),ErrorServiceMessage.authorityservice.getValue());
		}
		if (this.flowFactory == null){
			this.flowFactory = ((FlowFactory) AppContext.getBean("flowFactory"));
	    }
		return this.flowFactory.getTemplateDefinition(token, templateCode);
	}

	public long[] getFormCollIdsByDateTime(String token,
			String[] templateCode, String beginDateTime, String endDateTime)
			throws ServiceException {

		try {
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e) {
			// Here the token error is wrapped directly instead of being mapped to the authority
			// error code.
			throw new ServiceException(e);
		}
		long[] summaryIds = extractFormCollIdsByDateTime(templateCode, beginDateTime, endDateTime);
		return summaryIds;
	}

	/**
	 * Runs the same query as getFormCollIdsByDateTime but performs no token check.
	 */
	public long[] getFormCollIdsByDateTimeRest(String[] templateCode,
			String beginDateTime, String endDateTime) throws ServiceException {

		long[] summaryIds = extractFormCollIdsByDateTime(templateCode, beginDateTime, endDateTime);
		return summaryIds;
	}
	
	private long[] extractFormCollIdsByDateTime(
			String[] templateCode, String beginDateTime, String endDateTime)
			throws ServiceException {
		Date dBegin = Datetimes.parse(beginDateTime);
		Date dEnd = Datetimes.parse(endDateTime);
		// A null code array gives null, not an empty array; both dates are parsed before this
		// check.
		if(templateCode==null) return null;
		
		// Indexes line up with templateCode, and a blank code leaves 0 in its slot. For example,
		// codes {"A", " "} give {id of A, 0}.
		long[] templateIds =new long[templateCode.length];
		//根据模板id和时间范围查询出流程id
		long[] summaryIds;
		
		TemplateManager templateManager = (TemplateManager) AppContext.getBean("templateManager");
		CtpTemplate templete = null;
	    for(int i=0;i<templateCode.length;i++){
    		if(StringUtils.isNotBlank(templateCode[i])){
    			templete = templateManager.getTempleteByTemplateNumber(templateCode[i]);
    			templateIds[i] = templete.getId();
    		}
    	}
	    
		try {
			if (this.queryFormByDate == null)
				this.queryFormByDate = ((QueryFormByDate) AppContext
						.getBean("queryFormByDate"));
			summaryIds = this.queryFormByDate.queryFormColIdbyFormId(templateIds, dBegin,
					dEnd);
		} catch (OAInterfaceException e) {
			// Query failures are rethrown with code -1 and the user message of the
			// OAInterfaceException.
			throw new ServiceException(-1L, e.getUserMsg());
		}
		return summaryIds;

	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.v3x.services.flow.FlowService#launchHtmlCollaboration(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.Long[])
	 */
	public ServiceResponse launchHtmlCollaboration(String token, String senderLoginName, String templateCode, 
			String subject, String bodyContent, Long[] attachments){
		try{
			ServiceTokenCheck.active(token);
			if(this.flowFactory == null)
				this.flowFactory = ((FlowFactory) AppContext.getBean("flowFactory"));
			
			// Uses the sendCollaboration overload that takes the body as a string, passing param
			// "2" and no related document.
			long summaryId = this.flowFactory.sendCollaboration(senderLoginName, templateCode, subject, bodyContent, attachments, "2", null);
			return ServiceResponseImpl
				.getInstance(summaryId);
		}catch(Exception e){
			return ServiceResponseImpl
				.getInstance(-1L, e.getLocalizedMessage());
		}
	}

	//接收第三方表单
	public String receiveThirdpartyForm(String token, String xmlData)
			throws ServiceException {
		try {
			ServiceTokenCheck.active(token);	
			// The receiver is looked up through CTPLocator on each call and is not cached.
			ThirdpartyFormReceive thirdparty = (ThirdpartyFormReceive)CTPLocator.getInstance().lookup(ThirdpartyFormReceive.class);
			return thirdparty.receiveThirdpartyForm(xmlData);
		}catch (Exception e) {
			// Any failure, including a token failure, is rethrown with code -1 and the message
			// prefixed.
			throw new ServiceException(-1L, "接收第三方表单出错:" + e.getMessage());
		} 
	}	
}
