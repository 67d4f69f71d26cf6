/*
 * Connects inquiry audit tasks to the desk collaboration panel, both for a quick approval and for
 * the data needed to open a pending item. finishWorkitemQuick turns the attitude and objectId
 * parameters into an auditInquiry call with empty advice. getCollaboration counts the item's
 * attachments by type and builds content and click URLs. Only app "10" fills those URLs: subApp
 * "0" gives an audit view with three attitude choices, and subApp "1" gives a detail view with no
 * comment box or submit button. The managers and the app name are injected through setters.
 */
package com.rentedex.v3x.inquiry.portal.portlet;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.inquiry.manager.InquiryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InquriyDeskCollaborationProcessManagerImpl implements
		DeskCollaborationProcessManager {
	private static final Log log = LogFactory
			.getLog(InquriyDeskCollaborationProcessManagerImpl.class);
	/**
	 * getCollaboration reads app from its parameters into a local variable of the same name, not
	 * from this field.
	 */
	private String app;
	private InquiryManager inquiryManager;
	private AttachmentManager attachmentManager;
	
	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}


	public InquiryManager getInquiryManager() {
		return inquiryManager;
	}


	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}


	public void setApp(String app) {
		this.app = app;
	}

	public String getApp() {
		return app;
	}
	/**
	 * 快速审核方法
	 * @param param 参数，使用其中的 attitude、objectId
	 * @throws BusinessException
	 */
	@Override
	public void finishWorkitemQuick(Map<String, String> param) throws BusinessException {
		// A blank attitude becomes -1 and is sent as the string "-1", while a value such as "2" is
		// sent as "2". Non-numeric text throws NumberFormatException.
		Integer attitude = Strings.isNotBlank(param.get("attitude")) ? Integer.parseInt(param.get("attitude")): -1;
		String objectId=param.get("objectId");
		// A quick audit always sends empty advice.
		String auditAdvice = "";		
		inquiryManager.auditInquiry(objectId, attitude.toString(), auditAdvice);
		
	}
	/**
	 * 待办列表点击事件，返回url的信息
	 * @param param 参数，使用其中的 app、subApp、objectId、affairId
	 * @throws BusinessException
	 */
	@Override
	public CollaborationInfo getCollaboration(Map<String, String> param)
			throws BusinessException {
		
		String app=param.get("app");
		String subApp=param.get("subApp");
		String objectId=param.get("objectId");
		String affairId=param.get("affairId");
		CollaborationInfo info = new CollaborationInfo();
		String clickUrl="";
		String contentUrl="";
		int docSize=0;
		int attrSize=0;
		// Attachments are counted only when objectId is not blank, and it must then parse as a
		// long. Type 0 counts toward attSize and type 2 toward attDocSize; other types are
		// ignored.
		if(Strings.isNotBlank(objectId)){
    		List<Attachment> byReference = attachmentManager.getByReference(Long.valueOf(objectId));
    		for (Attachment attachment : byReference) {
    			if(attachment.getType().equals(0)){
    				attrSize++;
    			}
    			else if(attachment.getType().equals(2)) {
    				docSize++;
    			}
    		}
    	}
    	// For any other app, or any other subApp under "10", both URLs stay empty but the
    	// attachment counts are still set.
    	if("10".equals(app)){
    		if("0".equals(subApp)){
    			// The content view gets empty group, auditFlag and alauditFlag values, and only
    			// the click URL carries affairId.
    			contentUrl="/inquirybasic.do?method=survey_check&description=left&bid="+objectId+"&group="+"&auditFlag="+"&alauditFlag=";
    			clickUrl="/inquirybasic.do?method=survey_check&affairId="+affairId+"&bid="+objectId;
    			info.setShowComment(true);
    			// Each attitude is a one-entry map from a code to its label, and the list holds
    			// codes 2, 0 and 1 in that order.
    			Map<String,String> attitude0=new HashMap<String,String>();
    			attitude0.put("2", ResourceUtil.getString("label.accept2"));
    			Map<String,String> attitude1=new HashMap<String,String>();
    			attitude1.put("0", ResourceUtil.getString("label.accept1"));
    			Map<String,String> attitude2=new HashMap<String,String>();
    			attitude2.put("1", ResourceUtil.getString("label.noaccept"));
    			List<Map<String,String>> attitudes=new ArrayList<Map<String,String>>();
    			attitudes.add(attitude0);
    			attitudes.add(attitude1);
    			attitudes.add(attitude2);
    			info.setAttitudes(attitudes);
    			info.setSubmitBtnText(ResourceUtil.getString("oper.submit"));
    		}else if("1".equals(subApp)){
    			// The detail URL carries bid and affairId, surveytypeid holds the literal text
    			// typeId, and the remaining parameters are empty.
    			clickUrl="/inquirybasic.do?method=survey_detail&spaceId=&userId=&bid="+objectId+"&surveytypeid=typeId&manager_ID=&group="+"&auditFlag="+"&alauditFlag=&listShow=false&from=&fromPigeonhole=&frommessage=&affairId="+affairId+"&fromReminded=";
    			contentUrl="/inquirybasic.do?method=showInquiryFrame&affairId="+affairId+"&bid="+objectId+"&surveytypeid=typeId";
    			info.setShowComment(false);
    			info.setShowSubmitBtn(false);
    		}
    	}
    	// docSize, the type 2 count, goes to attDocSize, and attrSize, the type 0 count, goes to
    	// attSize.
    	info.setAttDocSize(docSize);
    	info.setAttSize(attrSize);
    	info.setContentUrl(contentUrl);
    	info.setClickUrl(clickUrl);
		return info;
	}

}
