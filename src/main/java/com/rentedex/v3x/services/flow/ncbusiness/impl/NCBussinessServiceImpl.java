/*
 * Takes form XML sent by an outside system, starts a collaboration flow from it in this system,
 * and returns a ticket string. receiveThirdpartyForm converts the XML through the injected
 * transform API and starts the flow through the FlowFactory looked up from CTPLocator. It then
 * maps the new summary id to the sender's keys, and getTicket builds an encoded string from the
 * starter member id and the sender affair id. Every failure path returns the same "ERROR:其他错误"
 * string rather than an exception. The four collaborators are set through setters before use.
 */
package com.rentedex.v3x.services.flow.ncbusiness.impl;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.nc.ncbusiness.api.NCBusinessTransFormExportApi;
import com.rentedex.apps.nc.ncbusiness.bo.NCBusinessFlowBO;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.services.CTPLocator;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.flow.FlowFactory;
import com.rentedex.v3x.services.flow.ThirdpartyFormReceive;
import com.rentedex.v3x.services.form.FormUtils;
import com.rentedex.v3x.services.form.bean.FormExport;

import nc.vo.framework.rsa.Encode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCBussinessServiceImpl implements ThirdpartyFormReceive{

	private static final Log LOGGER = LogFactory.getLog(NCBussinessServiceImpl.class);
	
	private NCBusinessTransFormExportApi ncBusinessTransFormExportApi;
	
	private GuidMapper guidMapper; 
	
	private CollaborationApi collaborationApi ;
	
	private AffairManager affairManager;
	

	@Override
	public String receiveThirdpartyForm(String ncDataXML) throws OAInterfaceException {
		try {
			
			// The incoming text carries "#lt;" and "#rt;" markers. They are rewritten to "&lt;"
			// and "&gt;" before receiveNCForm parses it.
			String changeXml = ncDataXML.replaceAll("#lt;", "&lt;").replaceAll("#rt;", "&gt;");
			
			NCBusinessFlowBO flowBO = ncBusinessTransFormExportApi.receiveNCForm(changeXml);
			
			if(null == flowBO){
				return "ERROR:其他错误" ;
			}
			
			FlowFactory flowService = (FlowFactory)CTPLocator.getInstance().lookup(FlowFactory.class);
			
			FormExport formExportData = FormUtils.xmlTransformFormExport(flowBO.getTransXML());
			
			// A returned id of -1 means the flow was not started; it is logged first and then
			// turned into the error string below.
			long colsummaryId = flowService.sendCollaboration(flowBO.getStartLoginName(),
					flowBO.getTemplateCode(),flowBO.getCollaborationSubject(),formExportData, flowBO.getAttachments(),"0",null);
			
			LOGGER.info("NC发起OA流程，OA返回summaryId："+colsummaryId);
			
			if(colsummaryId==-1){
				return "ERROR:其他错误" ;
			}
			
			// The mapping key joins the form PK, unit PK and provider id with "::", e.g.
			// "F1::U1::P1", and is stored for the summary id under the "NCBusiness" type.
			StringBuilder sb = new StringBuilder();
			sb.append(flowBO.getNcFormPK()+"::");
			sb.append(flowBO.getNcUnitPK()+"::");
			sb.append(flowBO.getProviderId());
			
			this.guidMapper.map(colsummaryId, sb.toString(),"NCBusiness");
			
			return this.getTicket(colsummaryId);
			
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			// An exception returns an error string with the "ERROR:" prefix.
			return "ERROR:其他错误";
		} 

	}
	
	/**
	 * A failed summary lookup is logged and treated as a missing summary. So a missing summary or
	 * a missing sender affair both give the error string. The encoded text is
	 * "<startMemberId>::<affairId>", e.g. "7::42".
	 */
	private String getTicket(long colSummaryId) throws Exception{
		ColSummary summary = null;
		try {
			 summary = collaborationApi.getColSummary(colSummaryId);	
		} catch (Exception e) {
			LOGGER.error(e.getMessage(),e);
		}
		if(summary!=null){
			CtpAffair affair = affairManager.getSenderAffair(colSummaryId);
			if(affair!=null)
				return new Encode().encode(Long.toString(summary.getStartMemberId()) + "::" + String.valueOf(affair.getId()));
		}
		return "ERROR:其他错误";
	}


	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setNcBusinessTransFormExportApi(NCBusinessTransFormExportApi ncBusinessTransFormExportApi) {
		this.ncBusinessTransFormExportApi = ncBusinessTransFormExportApi;
	}

	

}
