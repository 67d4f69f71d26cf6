/*
 * Serves the desk portlet's quick audit actions for bulletins (app "7"), news (app "8") and
 * inquiries. finishWorkitemQuick turns the submitted attitude code into an audit call on the
 * matching data manager. getCollaboration builds the CollaborationInfo the desk shows: content and
 * click URLs, the attitude choices with their codes, and attachment counts for the object. The two
 * methods share no state other than the injected managers, which the setters must supply before
 * either method runs.
 */
package com.rentedex.v3x.news.portal.portlet.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.news.manager.NewsDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeskKnowledgeProcessManagerImpl implements DeskCollaborationProcessManager{

	private static final Log log = LogFactory.getLog(DeskKnowledgeProcessManagerImpl.class);
	private String app;
	
	private NewsDataManager newsDataManager;
	private BulDataManager bulDataManager;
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

	public BulDataManager getBulDataManager() {
		return bulDataManager;
	}

	public void setBulDataManager(BulDataManager bulDataManager) {
		this.bulDataManager = bulDataManager;
	}

	public NewsDataManager getNewsDataManager() {
		return newsDataManager;
	}

	public void setNewsDataManager(NewsDataManager newsDataManager) {
		this.newsDataManager = newsDataManager;
	}

	public void setApp(String app) {
		this.app = app;
	}
	public String getApp() {
		return app;
	}
	
	public void finishWorkitemQuick(Map<String, String> paramMap)
			throws BusinessException {
		String app = paramMap.get("app");
		// A blank attitude becomes -1, meaning no decision; any other non-numeric text makes
		// parseInt throw NumberFormatException.
		Integer attitude = Strings.isNotBlank(paramMap.get("attitude")) ? Integer.parseInt(paramMap.get("attitude")) : -1;
		String objectId = paramMap.get("objectId");
		String formOper = "";
		// The advice is always sent as an empty string, because no comment text is read from
		// paramMap.
		String auditAdvice = "";
		// News and bulletin failures are logged and passed on to the caller.
		if("8".equals(app)){//新闻
			try {
				// With -1 no audit call is made. Otherwise 0 maps to "publish", 1 to "audit" and
				// any other value maps to "noaudit". For example, attitude 2, or even 5, rejects
				// the item.
				if(!attitude.equals(-1)){
					if(attitude.equals(0)){
						formOper = "publish";//直接发布
					}else if(attitude.equals(1)){
						formOper = "audit";//审核通过
					}else{
						formOper = "noaudit";//审核不通过
					}
					this.newsDataManager.auditNews(objectId, formOper, auditAdvice);
				}
			} catch (Exception e) {
				log.error("", e);
				throw e;
			}
		}else if("7".equals(app)){//公告
			try {
				// Same mapping as the news branch, using the codes getCollaboration offers for
				// bulletins.
				if(!attitude.equals(-1)){
					if(attitude.equals(0)){
						formOper = "publish";//直接发布
					}else if(attitude.equals(1)){
						formOper = "audit";//审核通过
					}else{
						formOper = "noaudit";//审核不通过
					}
					this.bulDataManager.auditBull(objectId,formOper,auditAdvice);
				}
			} catch (Exception e) {
				log.error("", e);
				throw e;
			}
		}else{//调查
			this.inquiryManager.auditInquiry(objectId, attitude.toString(), auditAdvice);
		}
	} 

	public CollaborationInfo getCollaboration(Map<String, String> paramMap)
			throws BusinessException {
		String app = paramMap.get("app");
		String subApp = paramMap.get("subApp");
		String objectId = paramMap.get("objectId");
		String affairId = paramMap.get("affairId");
		CollaborationInfo info = new CollaborationInfo();
		String clickUrl = "";
		String contentUrl = "";
		int docSize = 0,attrSize = 0;
		// Attachments are counted only when an objectId is given, and it must parse as a long or
		// Long.valueOf throws. Type 0 counts as an attachment and type 2 as a document; other
		// types are ignored.
		if(Strings.isNotBlank(objectId)){
			List<Attachment> byReference = attachmentManager.getByReference(Long.valueOf(objectId));
			for(Attachment attachment : byReference){
				if(attachment.getType().equals(0)){
					attrSize++;
				}else if(attachment.getType().equals(2)){
					docSize++;
				}
			}
		}
		if("7".equals(app)){//公告审核
			// The content URL opens the audit page in its left-side description layout with an
			// empty spaceId. The click URL opens the same audit page without those extras.
			contentUrl = "/bulData.do?method=audit&id=" + objectId + "&description=left&spaceId=";
			clickUrl = "/bulData.do?method=audit&id=" + objectId;
			info.setShowComment(true);
			
			// Each choice is a one-entry map of attitude code to label, and list order sets
			// display order. Here the codes are 0 for direct publish, 1 for pass and 2 for reject,
			// matching the mapping in finishWorkitemQuick.
			Map<Integer,String> p1 = new HashMap<Integer,String>();
			p1.put(0, "直接发布");
			Map<Integer,String> p2 = new HashMap<Integer,String>();
			p2.put(1, "通过");
			Map<Integer,String> p3 = new HashMap<Integer,String>();
			p3.put(2, "不通过");
			List<Map<Integer,String>> attitudes = new ArrayList<Map<Integer,String>>();
			attitudes.add(p1);
			attitudes.add(p2);
			attitudes.add(p3);
			info.setAttitudes(attitudes);
			info.setSubmitBtnText("提交");
		}else if("8".equals(app)){//新闻
			contentUrl = "/newsData.do?method=audit&id=" + objectId + "&description=left&spaceId=";
			clickUrl = "/newsData.do?method=audit&id=" + objectId;
			info.setShowComment(true);
			
			Map<Integer,String> p1 = new HashMap<Integer,String>();
			p1.put(0, "直接发布");
			Map<Integer,String> p2 = new HashMap<Integer,String>();
			p2.put(1, "通过");
			Map<Integer,String> p3 = new HashMap<Integer,String>();
			p3.put(2, "不通过");
			List<Map<Integer,String>> attitudes = new ArrayList<Map<Integer,String>>();
			attitudes.add(p1);
			attitudes.add(p2);
			attitudes.add(p3);
			info.setAttitudes(attitudes);
			info.setSubmitBtnText("提交");
		}else if("10".equals(app)){//调查
			// Inquiry audits use different codes: 2 for direct publish, 0 for pass and 1 for
			// reject. They reach auditInquiry unchanged as strings.
			if("0".equals(subApp)){//调查审核
				contentUrl = "/inquirybasic.do?method=survey_check&description=left&bid="+objectId+"&group=&auditFlag=&alauditFlag=";
				clickUrl = "/inquirybasic.do?method=survey_check&affairId=" + affairId + "&bid=" + objectId;
				info.setShowComment(true);
				
				Map<Integer,String> p1 = new HashMap<Integer,String>();
				p1.put(2, "直接发布");
				Map<Integer,String> p2 = new HashMap<Integer,String>();
				p2.put(0, "通过");
				Map<Integer,String> p3 = new HashMap<Integer,String>();
				p3.put(1, "不通过");
				List<Map<Integer,String>> attitudes = new ArrayList<Map<Integer,String>>();
				attitudes.add(p1);
				attitudes.add(p2);
				attitudes.add(p3);
				info.setAttitudes(attitudes);
				info.setSubmitBtnText("提交");
			}else if("1".equals(subApp)){//调查详情，无提交按钮
				clickUrl = "/inquirybasic.do?method=survey_detail&spaceId=&userId=&bid="+objectId+"&surveytypeid=typeId&manager_ID=&group=&auditFlag=&alauditFlag=&listShow=false&from=&fromPigeonhole=&frommessage=&affairId="+affairId+"&fromReminded=";
				contentUrl = "/inquirybasic.do?method=showInquiryFrame&affairId="+affairId+"&bid="+objectId+"&surveytypeid=typeId";
				info.setShowComment(false);
				info.setShowSubmitBtn(false);
			}
		}
		// Apps matching none of the branches still get attachment counts but empty URLs and
		// default display settings.
		info.setAttDocSize(docSize);
		info.setAttSize(attrSize);
		info.setContentUrl(contentUrl);
		info.setClickUrl(clickUrl);
		return info;
	}

}
