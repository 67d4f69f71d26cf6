/*
 * Lets the portal's unified to-do list handle a bulletin audit item in place. getCollaboration
 * describes an item: it counts the attachments and documents referenced by objectId and, when the
 * request's app value is "7", adds audit URLs, a comment box and three attitude choices keyed "0",
 * "1" and "2". finishWorkitemQuick gets the chosen key back and turns it into an audit operation
 * sent to bulDataManager.auditOper. Both methods read app from the request map. getCollaboration
 * needs attachmentManager and finishWorkitemQuick needs bulDataManager injected before they are
 * called.
 */
package com.rentedex.v3x.bulletin.portal.portlet;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.manager.BulDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 待办快速处理 ，实现统一待办列表的处理功能
 *
 */
public class BulDeskCollaborationProcessManagerImpl implements DeskCollaborationProcessManager {
    
    private static final Log log = LogFactory.getLog(BulDeskCollaborationProcessManagerImpl.class);
   
    
	private String app;
	
	private BulDataManager bulDataManager;
   
    private AttachmentManager attachmentManager;
    
	
	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	  /**
     * 公告管理器 
     */
    public BulDataManager getBulDataManager() {
		return bulDataManager;
	}

	public void setBulDataManager(BulDataManager bulDataManager) {
		this.bulDataManager = bulDataManager;
	}

	 /**
     * 注入app属性，指明属于哪个应用
     * @param app
     */
	public void setApp(String app) {
		this.app = app;
	}

	public String getApp() {
		return app;
	}



	@Override
	public void finishWorkitemQuick(Map<String, String> param)
			throws BusinessException {
		 String app = param.get("app");	
	     // A blank attitude becomes -1, meaning no choice was made; a non-numeric value makes
	     // Integer.parseInt throw NumberFormatException here, before the try block.
	     Integer attitude = Strings.isNotBlank(param.get("attitude")) ? Integer.parseInt(param.get("attitude")): -1;  
	     String objectId = param.get("objectId");
	     String formOper = "";
	     // auditAdvice is never reassigned, so audit_msg is always passed on as the empty string.
	     String auditAdvice = "";
		    // Only app "7" is handled; for any other app the method returns without doing
		    // anything.
		    if("7".equals(app)){
		    	   try{
		                 //公告审核
		                 if(!attitude.equals(-1)){
			                    // The keys match the attitudes offered by getCollaboration: 0
			                    // gives publish, 1 gives audit, and any other value, for example
			                    // 2, gives noaudit.
			                    if (attitude.equals(0)) {
			                    	formOper = "publish";
			                    } else if (attitude.equals(1)) {
			                    	formOper = "audit";
			                    }else{  // 不通过
			                    	formOper = "noaudit";
			                    }
			                    
			                   Map<String, Object> map = new HashMap<String, Object>();
			                   map.put("bulId", objectId);
			                   map.put("type", formOper);
			                   map.put("audit_msg", auditAdvice);
			                   bulDataManager.auditOper(map);
		                 }
		                 
					} catch (Exception e) {
						// Failures from auditOper are logged and rethrown, so the caller
						// learns that the audit did not happen.
						log.error("", e);
						throw e;
					}
		    }
	}

	@SuppressWarnings("unused")
	@Override
	public CollaborationInfo getCollaboration(Map<String, String> param)
			throws BusinessException {
		 String app = param.get("app");	
	     String objectId = param.get("objectId");
	     CollaborationInfo info = new CollaborationInfo();
	     String clickUrl = "";
	     String contentUrl = ""; 
	     int docSize = 0;
	     int attrSize = 0;
		//获取关联文档
  		if(Strings.isNotBlank(objectId)){
  			List<Attachment> byReference = attachmentManager.getByReference(Long.valueOf(objectId));
  			for(Attachment attachment : byReference){
                // Type 0 counts as an attachment and type 2 as a document; other types are counted
                // in neither, so types [0, 0, 2, 1] give attrSize 2 and docSize 1.
                if(attachment.getType().equals(0)){
                	//附件
                    attrSize++;
                }else if(attachment.getType().equals(2)){
                	//文档
                    docSize++;
                }
            }
  			
	  } 
		
		 // For any other app both URLs stay empty and no attitudes or submit text are set, though
		 // the counts below are still filled in.
		 if("7".equals(app)){
			 // contentUrl is clickUrl plus description=left and an empty spaceId parameter.
			 contentUrl = "/bulData.do?method=audit&id="+objectId+"&description=left&spaceId=";
			 clickUrl = "/bulData.do?method=audit&id="+objectId;
			 info.setShowComment(true);
			 // Each attitude is a one-entry map from the key that finishWorkitemQuick parses to
			 // its localized label, added in the order 0, 1, 2.
			 Map<String,String> attitude0 = new HashMap<String, String>();
		     attitude0.put("0", ResourceUtil.getString("label.accept2"));
		     
		     Map<String,String> attitude1 = new HashMap<String, String>();
		     attitude1.put("1", ResourceUtil.getString("label.accept"));
		     
		     Map<String,String> attitude2 = new HashMap<String, String>();
		     attitude2.put("2", ResourceUtil.getString("label.noaccept"));
		     
		     List<Map<String,String>> attitudes = new ArrayList<Map<String,String>>();
		     attitudes.add(attitude0);
		     attitudes.add(attitude1);
		     attitudes.add(attitude2);
		     
		     info.setAttitudes(attitudes);
		     info.setSubmitBtnText(ResourceUtil.getString("oper.submit"));
		 }
		
		 info.setAttDocSize(docSize); 
		 info.setAttSize(attrSize);
		 info.setContentUrl(contentUrl);
		 info.setClickUrl(clickUrl);
		 return info;
	}

}
