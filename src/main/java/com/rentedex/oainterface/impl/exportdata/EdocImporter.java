/*
 * Imports documents from an external system as incoming documents and packs existing documents for
 * exchange. convertEdocExportFromXML turns a DataProperty XML string into a DocumentExport.
 * importEdocDocument takes that object and resolves its creator. It then renames each form
 * attribute through nameRelation into tempMap, writes a form master record and builds an
 * EdocSummary plus a draft registration affair. It sends a system message and saves the summary
 * and the affair. initBizData works the other way: it wraps a saved summary, its chosen body and
 * its attachments into an OCIP exchange package. Every call shares the static service beans and
 * nameRelation, and tempMap must hold form_recordid before createEdocSummary reads it.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.apps.govdoc.constant.GovdocEnum;
import com.rentedex.apps.govdoc.helper.GovdocAffairHelper;
import com.rentedex.apps.govdoc.manager.GovdocExchangeManager;
import com.rentedex.apps.govdoc.manager.impl.RecieveGovdocObjManager;
import com.rentedex.apps.govdoc.po.GovdocExchangeDetail;
import com.rentedex.apps.govdoc.po.GovdocExchangeMain;
import com.rentedex.apps.ocip.util.OrgUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateAuth;
import com.rentedex.v3x.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.workflow.wapi.RunCaseResult;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.PersonExport;
import com.rentedex.v3x.services.flow.bean.TextAttachmentExport;
import com.rentedex.v3x.services.flow.bean.TextHtmlExport;
import com.rentedex.oainterface.exportData.document.DocumentExport;
import com.rentedex.oainterface.exportData.document.DocumentFormExport;
import com.rentedex.ocip.common.IConstant;
import com.rentedex.ocip.common.entry.Address;
import com.rentedex.ocip.common.utils.Global;
import com.rentedex.ocip.exchange.exceptions.BussinessException;
import com.rentedex.ocip.exchange.model.AttachmentFile;
import com.rentedex.ocip.exchange.model.BIZContentType;
import com.rentedex.ocip.exchange.model.BIZExchangeData;
import com.rentedex.ocip.exchange.model.BIZMessage;
import com.rentedex.ocip.exchange.model.Organization;
import com.rentedex.ocip.exchange.model.edoc.OFCEdocObject;
import com.rentedex.ocip.exchange.model.edoc.RentedexEdoc;
import com.rentedex.v3x.edoc.dao.EdocSummaryDao;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocRoleHelper;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;
import com.rentedex.v3x.exchange.domain.EdocSendRecord;
import com.rentedex.v3x.exchange.manager.RecieveEdocManager;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 公文文件导入接口实现类
 */
public class EdocImporter {
	private static final Log log = LogFactory.getLog(EdocImporter.class);
	/**
	 * These service beans are looked up from AppContext once, when the class is first initialized,
	 * so the application context must already be running at that point; every instance of
	 * EdocImporter shares the same references.
	 */
	private static RecieveEdocManager recieveEdocManager = (RecieveEdocManager)AppContext.getBean("recieveEdocManager");
	private static OrgManagerDirect orgManagerDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private static GovdocExchangeManager govdocExchangeManager = (GovdocExchangeManager)AppContext.getBean("govdocExchangeManager");
	private static FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
	private static AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
	private static RecieveGovdocObjManager recieveGovdocObjManager = (RecieveGovdocObjManager) AppContext.getBean("recieveGovdocObjManager");
	private static TemplateManager templateManager = (TemplateManager) AppContext.getBean("templateManager");
	private static WorkflowApiManager wapi = (WorkflowApiManager)AppContext.getBean("wapi");
	private static EdocSummaryManager edocSummaryManager = (EdocSummaryManager) AppContext.getBean("edocSummaryManager");
	private static AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
	private static FormApi4Cap3 formApi4Cap3 = (FormApi4Cap3) AppContext.getBean("FormApi4Cap3");
	private static ProcessLogManager processLogManager = (ProcessLogManager)AppContext.getBean("processLogManager");
	private static EnumManager enumManager = (EnumManager) AppContext.getBean("enumManagerNew");
	private static UserMessageManager userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");
	/**
	 * Maps the attribute names sent by the external system to form mapping field names.
	 * importEdocDocument looks each incoming attribute name up here and keeps the name unchanged
	 * when it has no entry, so "docMark" becomes "doc_mark" while "issuer" stays "issuer". The map
	 * is public and mutable, so any entry added elsewhere changes how later imports rename fields.
	 */
	public static final Map<String,String> nameRelation = new HashMap<String,String>();

	static {
		// 注意，这里右侧的字符串必须要和DocumentForm.getMappingField()返回的字符串相同
		nameRelation.put("subject", "subject");
		
		nameRelation.put("docType", "doc_type");
		nameRelation.put("sendType", "send_type");
		nameRelation.put("docMark", "doc_mark");
		nameRelation.put("serialNo", "serial_no");
		
		nameRelation.put("secretLevel", "secret_level");
		nameRelation.put("urgentLevel", "urgent_level");
		nameRelation.put("createPerson", "create_person");
		nameRelation.put("keepPeriod", "keep_period");
		
		nameRelation.put("sendTo", "send_to");
		nameRelation.put("copyTo", "copy_to");
		nameRelation.put("reportTo", "report_to");
		nameRelation.put("sendUnit", "send_unit");
		
		nameRelation.put("issuer", "issuer");
		nameRelation.put("signingDate", "signing_date");
		nameRelation.put("copies", "copies");
		nameRelation.put("keywords", "keywords");
		
		nameRelation.put("printUnit", "print_unit");
		nameRelation.put("printer", "printer");
		nameRelation.put("phone", "phone");
		nameRelation.put("auditor", "auditor");
		
		nameRelation.put("signMark", "sign_mark");
		nameRelation.put("printUnit", "print_unit");
	}

	/**
	 * 元素导入（数据库）
	 * @param export 公文文件导入bean
	 */
	public long importEdocDocument(DocumentExport export) throws OAInterfaceException{
		//-----参数正确性校验开始-----
		if(export == null)throw new OAInterfaceException(-1,"缺乏有效的导入元素！");
		// An empty list passes this check; only a missing list is rejected.
		List<DocumentFormExport> formList = export.getFormElementList();
		if(formList == null)throw new OAInterfaceException(-1,"公文元素不能为空！");
		V3xOrgMember member = null;
		try {
			//此member代表公文发起人
			member = orgManager.getMemberById(export.getDocCreatePerson().getId());
			if(member == null)throw new OAInterfaceException(-1,"公文创建人为空，或者查不到指定id的用户！");
		} catch (BusinessException e) {
			throw new OAInterfaceException(-1,"根据用户id："+export.getDocCreatePerson().getId() + "查询时出错！请检查id是否正确  " + e);
		}
		//-----参数正确性校验结束-----
		
		//-----前期准备开始-----
		String subject = export.getDocTitle();
		
		List<CtpTemplateAuth> ctpTemplateAuths = null;
		CtpTemplate template = null;
		FormBean formBean = null;
		Long formId = null;
		if(formBean == null){
			throw new OAInterfaceException(-1,"查询不到相应表单信息！");
		}
		// Keyed by form mapping field name, as renamed through nameRelation. It later also
		// receives "form_recordid", which createEdocSummary reads back as a Long.
		Map<String,Object> tempMap = new HashMap<String,Object>();
		
		
		// When two entries resolve to the same name, the later one wins, because HashMap.put
		// replaces the earlier value. So "docMark" followed by "doc_mark" keeps the second value.
		for(DocumentFormExport documentFormExport : formList){
			String attrName = documentFormExport.getAttributeName();
			//根据映射对照表，低位替换为高位
			String tempName = nameRelation.get(attrName);
			if(tempName != null){
				attrName = tempName;
			}
			tempMap.put(attrName, documentFormExport.getValue());
		}
		FormDataMasterBean dataMasterBean = null;
		try {
			//5.  保存主表记录，获取表记录id，保存到tempMap中
			Map sendParamMap = new HashMap();
			List<FormFieldBean> ffb = formBean.getAllFieldBeans();
			for(int i=0;i<ffb.size();i++){
				FormFieldBean fb = ffb.get(i);
				String mappingFieldName = fb.getMappingField();
				// The title goes in first. If tempMap also holds a "subject" value, the check just
				// below runs after this one and overwrites the title with the form element's
				// value.
				if(mappingFieldName.equals("subject")){
					sendParamMap.put(fb.getName(), subject);
				}
				if(tempMap.get(mappingFieldName)!=null){
					//枚举字段转换为枚举id
					String enumId = getEnumIdByEnumValue(mappingFieldName, tempMap.get(mappingFieldName));
					if(!Strings.isBlank(enumId)){
						sendParamMap.put(fb.getName(), enumId);
					}else{
						sendParamMap.put(fb.getName(), tempMap.get(mappingFieldName));
					}
            	}
			}
			formId = formBean.getId();
			dataMasterBean = new FormDataMasterBean(formBean.getNewFormAuthViewBean(), formBean.getMasterTableBean(),new boolean[]{true});
			dataMasterBean.addFieldValue(sendParamMap);
			// The record id is read before insertOrUpdateMasterData runs, so the summary's
			// form_recordid matches the row that is about to be written.
			tempMap.put("form_recordid", dataMasterBean.getId());
			formApi4Cap3.insertOrUpdateMasterData(dataMasterBean);
		} catch (Exception e1) {
			// Any failure while building or saving the master record, checked or not, becomes an
			// OAInterfaceException with code -1.
			throw new OAInterfaceException(-1,"保存主表记录时出错！"+ e1);
		}
		//-----前期准备结束-----
		
		//6.  通过tempMap解析出一些其他数据，如人员、单位信息等（这里没有实现）
		//7.  保存至edocSummary对象中，并保存至数据库
		EdocSummary edocSummary = null;
		CtpAffair sendAffair = null;
		RunCaseResult result = null;
		// isNeedTemplate is false, so template is never dereferenced here and the summary gets no
		// template id. The summary is not yet saved at this point; it is saved further down.
		edocSummary = createEdocSummary(tempMap, formId, member, export, template,false);
		// With isAutoTrigger false, the affair is created in the wait-send draft state, so the
		// document shows up in the list awaiting registration.
		sendAffair = createSendAffair(edocSummary,false);
		
		//-------发送一条消息开始-------
		try{
			MessageContent messageContent = null;
			// This open mode is passed into the message link, so opening the message takes the
			// receiver to the wait-send view.
			String openFrom = "listWaitSend";
			{
				// The message goes out before the summary and the affair are saved. Because the
				// catch below only logs, a failed message never stops the import.
				messageContent = new MessageContent("由外部系统导入收文《" + edocSummary.getSubject() + "》，请在待登记列表中查看处理", edocSummary.getSubject()).setImportantLevel(edocSummary.getImportantLevel()).add("", member.getName(), edocSummary.getSubject());
				MessageReceiver messageReceiver = new MessageReceiver(sendAffair.getObjectId(), sendAffair.getSenderId().longValue(), "message.link.rest.govdoc.detail", sendAffair.getId(), openFrom);
				userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.edoc, -7273032013234748168l, messageReceiver);	
			}
		}catch (Exception e) {
			log.error("发送消息出错!");
		}
		//-------发送一条消息结束-------
		
		try {
			// The summary is saved before the affair, whose objectId points at the summary id. A
			// failure in either one is rethrown as code -1.
			edocSummaryManager.saveEdocSummary(edocSummary);
			affairManager.save(sendAffair);
		} catch (Exception e) {
			throw new OAInterfaceException(-1,"保存summary或affair数据时出错！ " + e);
		}
		
		// The id returned is the one setIdIfNew assigned inside createEdocSummary.
		return edocSummary.getId();
	}
	
	/**
	 * 初始化OCIP协同数据格式
	 * 
	 * @param member 发送人
	 * @param sendUnit 发文单位
	 * @param entity 接收单位或部门
	 * @param edocSummary
	 * @param mainId
	 * @param orgIdAndDetailId
	 * @return
	 * @throws BussinessException
	 */
	public BIZExchangeData initBizData(V3xOrgMember member, String sendUnit, V3xOrgEntity[] entity, EdocSummary edocSummary,Long mainId, HashMap<Long, Long> orgIdAndDetailId) throws BussinessException {
		BIZExchangeData bizData = new BIZExchangeData();
		
		// The identifier is a random UUID with its hyphens removed, which leaves 32 hexadecimal
		// characters.
		bizData.setIdentifier(UUID.randomUUID().toString().replaceAll("-", ""));
		
		Address sender = new Address();// 构造发送人
		// The sysCode setting names the local system as the resource of the sender address, so the
		// receiving side can tell which system sent the package.
		String localSystemCode = Global.getConfig("sysCode");
		sender.setName(member.getName());
		sender.setResource(localSystemCode);
		sender.setId(member.getId().toString());
		sender.setType(IConstant.AddressType.member.name());
		Organization sendOrg = Address.addressToOrgnation(sender);
		bizData.setSender(sendOrg);
		
		//发送内容
		OFCEdocObject object = new OFCEdocObject();
		RentedexEdoc rentedexEdoc = new RentedexEdoc();
		BIZMessage bizMessage = new BIZMessage();
		//接收单位
		List<Organization> recivers = new ArrayList<Organization>();
		// The issuing organization is only set when one is supplied; otherwise it keeps its
		// default value.
		if(sendUnit != null){
			object.setIssueOrganization(sendUnit);			
		}
		// The array itself must not be null, because the for-each loop dereferences it. Null
		// entries, such as names that getSendUnitByName could not resolve, are skipped, so they
		// never become receivers.
		for (V3xOrgEntity v3xOrgEntity : entity) {
			//给单位和部门发送信息
			if(v3xOrgEntity != null){
				Address reciver =  new Address();
				reciver = OrgUtil.getAddress(v3xOrgEntity);
				recivers.add(Address.addressToOrgnation(reciver));	//构造接收人
			}
		}
		bizData.setRecivers(recivers);		//构造主送接收者
		// initGovdocContentAll writes the chosen body's bytes into object and returns its type
		// key. The next lines set the content type again from that same key.
		int contentType = initGovdocContentAll(edocSummary.getId(), object);		 
		bizMessage.setContentType(BIZContentType.OFC);
		object.setTitle(edocSummary.getSubject());
		object.setContentType(MainbodyType.getEnumByKey(contentType).name());
		
		rentedexEdoc.setDocumentIdentifier(edocSummary.getId().toString());
		rentedexEdoc.setMainId(String.valueOf(mainId));
		// The map from org id to detail id, built by createGovdocExchangeDetail, travels with the
		// package so each receiver can be matched to its exchange detail row.
		rentedexEdoc.setDetailIds(orgIdAndDetailId);
		
		//扩展私有协议存放公文私有元素
		object.setExtendAttr(rentedexEdoc);
		bizMessage.setContent(object); //设置消息内容
		
		bizData.setSubject(edocSummary.getSubject());//协同标题
		bizData.setBussnissMessage(bizMessage); //设置业务数据
		
		//构建附件
		initGovdocAttachment(edocSummary.getId(), bizData.getBussnissMessage());
		return bizData;
	}
	
	/**
	 * 初始化公文交换对象的附件
	 * 
	 * @param summaryId
	 * @param bizMessage
	 */
	private void initGovdocAttachment(Long summaryId,BIZMessage bizMessage) {
		List<AttachmentFile> attfiles = new ArrayList<AttachmentFile>();
		
		try {
			// Attachments are found by the summary id they reference. Each file's full content is
			// read into memory with getFileBytes.
			List<Attachment> attachments = attachmentManager.getByReference(summaryId);
			
			for (Attachment attachment : attachments) {				
				V3XFile v3xFile = fileManager.getV3XFile(attachment.getFileUrl());
				// An attachment whose file record cannot be found is left out, and the rest are
				// still packed.
				if (v3xFile != null) {
					AttachmentFile att = new AttachmentFile();
					att.setIdentification(v3xFile.getId().toString());			
					att.setName(v3xFile.getFilename());
					att.setSize(v3xFile.getSize());
					att.setData(fileManager.getFileBytes(v3xFile.getId()));
					attfiles.add(att);	
				}
			}
			// This call sits after the loop inside the try. If any lookup throws, the message gets
			// no attachment list at all rather than a partial one.
			bizMessage.setAttachments(attfiles);
		} catch (Exception e) {
			log.error("初始化加载附件出错",e);
		}
	}
	
	/**
	 * 选取交换用的正文（优先Ofd，其次Pdf，再次Office/Wps/HTML）并写入交换对象
	 * @param summaryId
	 * @param object
	 * @return 正文类型
	 */
	private int initGovdocContentAll(Long summaryId,OFCEdocObject object){
		CtpContentAll govdocCtpContentAll = null;
		// The summary must own at least one Ofd, Pdf, Office/Wps or HTML body. If it has none,
		// govdocCtpContentAll is still null when its content type is read below.
		List<CtpContentAll> contents = MainbodyService.getInstance().getContentManager().getContentListByModuleIdAndModuleType(ModuleType.edoc, summaryId);
		
		CtpContentAll pdfContent = null;
		
		CtpContentAll otherContent = null;
		
		for(CtpContentAll contentItem : contents) {
			
			// Form bodies are never exchanged; only Ofd, Pdf, Office/Wps and HTML bodies are candidates.
			if(contentItem.getContentType() == MainbodyType.FORM.getKey()){
				continue;
			}
			
			govdocCtpContentAll = contentItem;
			
			if(govdocCtpContentAll.getContentType() == MainbodyType.Ofd.getKey()){
				break;
			}
			if(govdocCtpContentAll.getContentType() == MainbodyType.Pdf.getKey()){
				pdfContent = govdocCtpContentAll;	
			}
			if(govdocCtpContentAll.getContentType() == MainbodyType.OfficeWord.getKey()
					|| govdocCtpContentAll.getContentType() == MainbodyType.OfficeExcel.getKey() 
					|| govdocCtpContentAll.getContentType() == MainbodyType.WpsWord.getKey() 
					|| govdocCtpContentAll.getContentType() == MainbodyType.WpsExcel.getKey()
					|| govdocCtpContentAll.getContentType() == MainbodyType.HTML.getKey()){
				otherContent = govdocCtpContentAll;
			}
			// Resetting here means only the Ofd break can leave a value behind. Pdf and Office/Wps/HTML
			// bodies are remembered in their own variables. With [WpsWord, Pdf] the result is Pdf;
			// with [Pdf, Ofd] it is Ofd.
			govdocCtpContentAll = null;
			
		}
		
		// After the loop, govdocCtpContentAll is either null or an Ofd body. The condition
		// therefore lets a remembered Pdf body replace it only when no Ofd body was found.
		if((govdocCtpContentAll != null && !(govdocCtpContentAll.getContentType() == MainbodyType.Ofd.getKey())) || govdocCtpContentAll == null){
			if(pdfContent != null){
				govdocCtpContentAll = pdfContent;
			}
		}
		
		// An Office/Wps/HTML body is used only when there is neither an Ofd nor a Pdf body.
		// Because otherContent is overwritten on each match, the last such body in the list wins:
		// with [HTML, WpsWord], WpsWord is sent.
		if(govdocCtpContentAll == null && otherContent != null){
			govdocCtpContentAll = otherContent;
		}
		
		object.setContentType(MainbodyType.getEnumByKey(govdocCtpContentAll.getContentType()).name());
		// An HTML body keeps its markup inline in the content column, so it is sent as UTF-8
		// bytes, and a null body becomes an empty byte array.
		if(govdocCtpContentAll.getContentType() == MainbodyType.HTML.getKey()){
			try {
				if(govdocCtpContentAll.getContent()!=null){
					object.setContent(govdocCtpContentAll.getContent().getBytes("utf-8"));	
				}else{
					object.setContent("".getBytes("utf-8"));
				}
			} catch (UnsupportedEncodingException e) {
				log.error(e);
			}
		} else {
			// For every other body type, the content column holds a file id as a decimal string,
			// and the bytes are read from the file store. If that read fails, it is only logged,
			// and object is left without content.
			Long fileId = Long.parseLong(govdocCtpContentAll.getContent());
			
			try {
				object.setContent(fileManager.getFileBytes(fileId));
			} catch (BusinessException e) {
				log.error("初始化公文交换对象获取公文正文数据出错", e);
			}
		}
		
		return govdocCtpContentAll.getContentType();
	}
	
	/**
	 * 创建GovdocExchangeDetail
	 * 
	 * @param orgIdAndDetailId
	 * @param v3xOrgEntity
	 * @param govdocExchangeMain
	 * @param createunitId
	 */
	@SuppressWarnings("unused")
    private void createGovdocExchangeDetail(HashMap<Long, Long> orgIdAndDetailId, V3xOrgEntity v3xOrgEntity, GovdocExchangeMain govdocExchangeMain,Long createunitId) {
		try {
			Long detailId = UUIDLong.longUUID();			
			GovdocExchangeDetail govdocExchangeDetail = new GovdocExchangeDetail();
			govdocExchangeDetail.setId(detailId);
			govdocExchangeDetail.setMainId(govdocExchangeMain.getId());
			govdocExchangeDetail.setRecOrgId(v3xOrgEntity.getId());
			// Type 1 marks a receiver that is an account (unit); every other entity, such as a
			// department, gets type 2.
			int exchangeType = 2;
			if(v3xOrgEntity instanceof V3xOrgAccount){
				exchangeType = 1;
			}
			
			govdocExchangeDetail.setRecOrgType(exchangeType);
			govdocExchangeDetail.setRecOrgName(v3xOrgEntity.getName());
			// A new detail starts in the wait-sign status with a fresh id from UUIDLong.
			govdocExchangeDetail.setStatus(GovdocEnum.ExchangeDetailStatus.waitSign.getKey());
			govdocExchangeDetail.setCreateTime(new Date());
			govdocExchangeDetail.setSendAccountId(createunitId);
			this.govdocExchangeManager.updateDetail(govdocExchangeDetail);	
			// The org-to-detail entry is only recorded once updateDetail has returned without
			// throwing. An org whose detail failed to save is therefore missing from the map that
			// initBizData sends along.
			orgIdAndDetailId.put(v3xOrgEntity.getId(), detailId);			
		} catch(Exception e) {
			log.error("导入公文生成GovdocExchangeDetail失败！-001\n",e);
		}
	}
	
	/**
	 * 获取或创建GovdocExchangeMain对象
	 */
	private GovdocExchangeMain createGovdocExchangeMain(Long summaryId,Long createId, DocumentExport export) {
		GovdocExchangeMain govdocExchangeMain = null;
		try {
			// An existing main record for the summary is reused, so repeated calls for one summary
			// share a single main id. A new one, of type 0, is created and saved only when none
			// exists.
			govdocExchangeMain = govdocExchangeManager.findBySummaryId(summaryId,null);
			if(govdocExchangeMain == null){
				govdocExchangeMain = new GovdocExchangeMain();
				govdocExchangeMain.setId(UUIDLong.longUUID());
				govdocExchangeMain.setSubject(export.getDocTitle());
				govdocExchangeMain.setCreateTime(new Date());
				govdocExchangeMain.setStartUserId(createId);
				govdocExchangeMain.setStartTime(new Date());
				govdocExchangeMain.setSummaryId(summaryId);
				govdocExchangeMain.setType(0);
				govdocExchangeMain.setCreatePerson(String.valueOf(createId));
				govdocExchangeManager.saveOrUpdateMain(govdocExchangeMain);
			}
		} catch (BusinessException e) {
			// On a BusinessException, the method returns whatever govdocExchangeMain held at that
			// point: null if the lookup failed, or the new object if only the save failed.
			log.error("生成GovdocExchangeMainc对象错误，summaryId=" + summaryId +" affairId=", e);
		}
		return govdocExchangeMain;
	}
	
	/**
	 * 根据单位id，获取单位Bean：真实单位、内部单位+部门...
	 * 
	 * @param sendToIds 收集解析成功的id串
	 * @param accountids
	 * @return
	 */
	private V3xOrgEntity[] getSendUnitById(List<String> sendToIds,String accountids) {
		if(accountids == null){
			return null;
		}
		V3xOrgEntity[] entity = null;
        // Expects comma-separated entries of the form prefix|id, such as "a|11,b|22". The '|' is
        // swapped for '@' before splitting because String.split takes a regular expression, in
        // which '|' has a special meaning.
        if (StringUtils.isBlank(accountids)) {
        	return null;
        }
        V3xOrgAccount account = null;
        V3xOrgDepartment dept = null;
        String[] array = accountids.replace("|", "@").split(",");
        entity = new V3xOrgEntity[array.length];
        StringWriter writer = new StringWriter();
        for(int y=0;y<array.length;y++){
        	Long accounOrDeptId = null;
			try {
				// The text after the first '@' must be a numeric id. Each id is tried first as an
				// account and then as a department.
				accounOrDeptId = Long.parseLong(array[y].split("@")[1]);
	        	account = this.orgManager.getAccountById(accounOrDeptId);
	        	if(account != null){
	        		entity[y]=account;
	        		// Only resolved entries are written back, with their '|' restored. With
	        		// "a|11,b|22" where only 11 exists, the result is "a|11".
	        		writer.write(array[y].replace("@", "|")+ ",");
	        	}else{
	        		dept = this.orgManager.getDepartmentById(accounOrDeptId);
	        		if(dept != null){
	        			entity[y]=dept;
	        			writer.write(array[y].replace("@", "|")+",");
	        		}
	        	}	
	        	if(entity[y]==null){
	        		new OAInterfaceException(-1,"异常的单位或部门id: "+array[y]);
	        	}		        	
			} catch (NumberFormatException e) {
				// A non-numeric id is logged, and its slot in the returned array stays null.
				log.error("", e);
			} catch (BusinessException e) {
				continue;
			}

        }
        // The joined ids, minus the trailing comma, are appended to sendToIds as a single element.
        // createEdocSummary reads that element back as sendToIds.get(0).
        sendToIds.add(StringUtils.substringBeforeLast(writer.toString(), ","));
        return entity;
	}
	
	  
	/**
	 * 根据单位名字，获取单位Bean
	 * @param accountids
	 * @return
	 */
	private V3xOrgEntity[] getSendUnitByName(String accountids) {
        if (StringUtils.isBlank(accountids)) {
        	return null;
        }
        V3xOrgAccount account = null;
        V3xOrgDepartment dept = null;
        // Names are used exactly as split, without trimming, so "A, B" looks up " B". Only
        // accounts are matched by name; departments are never tried.
        String[] array = accountids.split(",");
        V3xOrgEntity[] entity = new V3xOrgEntity[array.length];
        for(int i=0;i<array.length;i++){
        	String accounOrDeptName = array[i];
			try {
	        	account = this.orgManager.getAccountByName(accounOrDeptName);
	        	if(account != null){
	        		// A name with no matching account leaves a null slot, so the returned array
	        		// always keeps the same length as the input list.
	        		entity[i]=account;
	        	}	
			} catch (NumberFormatException e) {
				log.error("", e);
			}catch (BusinessException e) {
				continue;
			}

        }
        return entity;
	}

	/**
	 * XML文件解析方法
	 * @param xml 解析的XML文件
	 * @return 解析完毕的DocumentExport对象
	 */
	@SuppressWarnings("unchecked")
	public DocumentExport convertEdocExportFromXML(String xml) throws OAInterfaceException{
		// A blank input returns null instead of throwing, so callers must check for a null
		// DocumentExport.
		if(StringUtils.isBlank(xml))return null;
		DocumentExport export = new DocumentExport();
		Element root, element;
		try {
			// 禁止解析外部实体
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Together with the two features above, this stops the reader from loading DTD or
			// entity content that the input XML refers to.
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = reader.read(new StringReader(xml)).getRootElement();
			// Only direct <DataProperty> children of the root are read. Each one is handled by its
			// propertyname attribute, unknown names are ignored, and a repeated name overwrites
			// the earlier result.
			Iterator i = root.elementIterator("DataProperty");
			while (i.hasNext()) {// <DataProperty
				element = (Element) i.next();
				if("documentId".equals(element.attributeValue("propertyname"))){// documentId
					String documentId = element.attributeValue("value");
					if(StringUtils.isBlank(documentId)){
						// A blank documentId gets a freshly generated id, so the export always
						// carries one.
						export.setDocumentId(UUIDLong.longUUID());
					}else{
						export.setDocumentId(Long.parseLong(documentId));
					}
				}
				if("docTitle".equals(element.attributeValue("propertyname"))){// docTitle
					export.setDocTitle(element.getTextTrim());
				}
				if("docCreateTime".equals(element.attributeValue("propertyname"))){// docCreateTime
					export.setDocCreateTime(element.getTextTrim());
					// A blank creation time falls back to the current time, formatted by
					// Datetimes.formatDatetime. createEdocSummary later parses it back with
					// Datetimes.parseDatetime.
					if(StringUtils.isBlank(export.getDocCreateTime())){
						//如果为空，则导入当前时间可
						export.setDocCreateTime(Datetimes.formatDatetime(new Date(System.currentTimeMillis())));
					}
				}
				if("notifyTime".equals(element.attributeValue("propertyname"))){// notifyTime（公文期限）
					String notifyTime = element.attributeValue("value");
					if(StringUtils.isNotBlank(notifyTime)){
						// notifyTime is read from the value attribute, not the element text. A
						// blank value leaves the export's default untouched.
						export.setNotifyTime(Integer.parseInt(notifyTime));
					}
				}
				if("docCreatePerson".equals(element.attributeValue("propertyname"))){// docCreatePerson
					Iterator j = element.elementIterator("DataPojo");//基本属性类(人员：id,名字)
					// Only the first DataPojo is read, and only when its type is PersonExport. A
					// blank id becomes -1.
					if(j.hasNext()) {
						Element pojoElement = (Element) j.next();
						if("PersonExport".equals(pojoElement.attributeValue("type"))){//type="PersonExport"
							PersonExport person = new PersonExport();
							for(Iterator c=pojoElement.elementIterator();c.hasNext();){//id/name
								Element propertyElement = (Element) c.next();
								if("id".equals(propertyElement.attributeValue("propertyname"))){// id
									if(StringUtils.isBlank(propertyElement.attributeValue("value"))){
										person.setId(-1L);
									} else {
										person.setId(Long.parseLong(propertyElement.attributeValue("value")));
									}
								}
								if("name".equals(propertyElement.attributeValue("propertyname"))){// name
									person.setName(propertyElement.getTextTrim());
								}
							}
							export.setDocCreatePerson(person);
						}
					}
				}
				if("attachmentList".equals(element.attributeValue("propertyname"))){// attachmentList
					Iterator dataPojo = element.elementIterator("DataPojo");//基本属性类(附件：id,扩展名，名字，保存路径)
					List<AttachmentExport> ret = new ArrayList<AttachmentExport>();
					while(dataPojo.hasNext()){
						Element pojoElement = (Element) dataPojo.next();
						if("AttachmentExport".equals(pojoElement.attributeValue("type"))){//type="AttachmentExport"
							Iterator c=pojoElement.elementIterator();//attrName
							AttachmentExport ae = new AttachmentExport();
							while (c.hasNext()) {
								Element propertyElement = (Element) c.next();
								if("filesuffix".equals(propertyElement.attributeValue("propertyname"))){// filesuffix
									ae.setFilesuffix(propertyElement.getText());
								}
								if("id".equals(propertyElement.attributeValue("propertyname"))){// id
									String value = propertyElement.attributeValue("value");
									// Unlike the person id, an attachment id has no blank check. A
									// missing or non-numeric value throws, and the catch below
									// turns that into a parsing error for the whole document.
									ae.setId(Long.parseLong(value));
								}
								if("fileName".equals(propertyElement.attributeValue("propertyname"))){// fileName
									ae.setFileName(propertyElement.getText());
								}
								if("absolutepath".equals(propertyElement.attributeValue("propertyname"))){// absolutepath
									ae.setAbsolutepath(propertyElement.getText());
								}
							}
							ret.add(ae);
						}
					}
					export.setAttachmentList(ret);
				}
				if("formElementList".equals(element.attributeValue("propertyname"))){// formElementList
					Iterator j = element.elementIterator("DataPojo");
					List<DocumentFormExport> ls = new ArrayList<DocumentFormExport>();
					while(j.hasNext()) {
						Element pojoElement = (Element) j.next();
						if("DocumentFormExport".equals(pojoElement.attributeValue("type"))){//type="DocumentFormExport"
							Iterator c=pojoElement.elementIterator();//attrName
							DocumentFormExport dfeTemp = new DocumentFormExport();
							while (c.hasNext()) {
								Element propertyElement = (Element) c.next();
								if("attributeName".equals(propertyElement.attributeValue("propertyname"))){// attributeName
									// Form element fields use getText(), not getTextTrim(), so
									// surrounding whitespace is kept in both the attribute names
									// and the values.
									dfeTemp.setAttributeName(propertyElement.getText());
								}
								if("value".equals(propertyElement.attributeValue("propertyname"))){// value
									dfeTemp.setValue(propertyElement.getText());
								}
								if("dataType".equals(propertyElement.attributeValue("propertyname"))){// dataType
									dfeTemp.setDataType(propertyElement.getText());
								}
								if("elementName".equals(propertyElement.attributeValue("propertyname"))){// elementName
									dfeTemp.setElementName(propertyElement.getText());
								}
							}
							ls.add(dfeTemp);
						}
					}
					export.setFormElementList(ls);
				}
				if("flowContent_att".equals(element.attributeValue("propertyname"))){// flowContent_att
					Iterator j = element.elementIterator("DataPojo");
					if(j.hasNext()) {
						Element pojoElement = (Element) j.next();
						if("TextAttachmentExport".equals(pojoElement.attributeValue("type"))){//type="TextAttachmentExport"
							TextAttachmentExport textExport = new TextAttachmentExport();
							Iterator c=pojoElement.elementIterator();
							while (c.hasNext()) {
								Element propertyElement = (Element) c.next();
								if("id".equals(propertyElement.attributeValue("propertyname"))){// id
									if(StringUtils.isBlank(propertyElement.attributeValue("value"))){
										textExport.setId(-1L);
									} else {
										textExport.setId(Long.parseLong(propertyElement.attributeValue("value")));
									}
								}
								if("Type".equals(propertyElement.attributeValue("propertyname"))){// Type
									// Type must be a numeric value attribute. This element is the
									// only source that sets docContent, so a parsed export's body
									// is always a TextAttachmentExport or unset.
									textExport.setType(Integer.parseInt(propertyElement.attributeValue("value")));
								}
							}
							export.setDocContent(textExport);
						}
					}
				}

			}//end<DataProperty
		} catch (Exception e) {
			// Every failure, including number parsing, is logged in full and then reported as a
			// generic parsing error with code -1.
			log.error("", e);
			throw new OAInterfaceException(-1, "公文文件解析错误");
		}
		
		return export;
	}
	
	
	/**
	 * 根据发文记录创建公文summary
	 * @param govdocType 公文类型
	 * @param sendToIds 主送单位id串
	 * @param tempMap 实体元素集合
	 * @param formId 公文单id
	 * @param entity 接收单位
	 * @param aRecUnit 主送、抄送、抄报单位
	 * @param edocSendRecord 发文记录
	 * @param export 公文元素导入对象
	 * @return
	 * @throws OAInterfaceException
	 */
	private EdocSummary createEdocSummary(int govdocType,List<String> sendToIds,Map tempMap, String formId, 
			V3xOrgEntity[] entity, String[] aRecUnit, EdocSendRecord edocSendRecord,DocumentExport export)throws OAInterfaceException{
		EdocSummary summary= new EdocSummary();
		if(export==null){
			// A null export yields an empty summary that is never saved.
			return summary;
		}
		EdocSummaryDao summaryDao = (EdocSummaryDao) AppContext.getBean("edocSummaryDao");
		MainbodyManager ctpMainbodyManager = (MainbodyManager) AppContext.getBean("ctpMainbodyManager");
        summary.setIdIfNew();
        if(((String)tempMap.get("sendAccountId"))!=null){
        	// sendAccountId must be a numeric string if present; it is parsed without a guard.
        	summary.setOrgAccountId(Long.parseLong((String)tempMap.get("sendAccountId")));//orgAccountId为发起人所在单位的id
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        summary.setCreateTime(now);//创建时间
        summary.setSubject(export.getDocTitle());//标题
        //发送人
        summary.setStartUserId(-1L);
        // docCreateTime must parse with Datetimes.parseDatetime. The value is the format that
        // convertEdocExportFromXML writes when the time is blank.
        summary.setStartTime(new Timestamp(Datetimes.parseDatetime(export.getDocCreateTime()).getTime()));//待办事项上显示发送时间
        try {
			// A formId that is null or non-numeric is logged, and the summary gets -1 instead of
			// failing.
			summary.setFormId(Long.parseLong(formId));
		} catch (NumberFormatException e1) {
			log.error("公文单id取值异常", e1);
			summary.setFormId(-1L);//表单id
		}
        summary.setKeywords((String)tempMap.get("keywords"));

		try {
			CtpContentAll newContentAll = null;
			// Reuses the first non-form body already stored under this summary id, if there is
			// one, and otherwise builds a new body row.
			List<CtpContentAll> list = MainbodyService.getInstance().getContentManager().getContentListByModuleIdAndModuleType(ModuleType.edoc, summary.getId());
			if(!Strings.isEmpty(list)){
				for(CtpContentAll c:list){
					if(c.getContentType()!=MainbodyType.FORM.getKey()){
						newContentAll = c;
						break;
					}
				}
			}
			
			if (newContentAll == null) {
				newContentAll = new CtpContentAll();
				newContentAll.setIdIfNew();
			} else {
				newContentAll.setModifyDate(new Date());
			}
			// An attachment body stores its file id as text together with the supplied type. Any
			// other docContent is cast to TextHtmlExport and stored inline with content type 10.
			if(export.getDocContent() instanceof TextAttachmentExport){
				TextAttachmentExport attachmentContent = (TextAttachmentExport)export.getDocContent();
				newContentAll.setContent(attachmentContent.getId() + "");	
				newContentAll.setContentType(attachmentContent.getType());
				
			}else{
				TextHtmlExport htmlContent = (TextHtmlExport)export.getDocContent();
				newContentAll.setContent(htmlContent.getContext());
				newContentAll.setContentType(10);
			}
			
			newContentAll.setModuleId(summary.getId());
			newContentAll.setCreateId(export.getDocCreatePerson().getId());
			newContentAll.setContentTemplateId(0L);// 认定为空白模版
			newContentAll.setModuleTemplateId(0L);
			newContentAll.setCreateDate(new Date());
			newContentAll.setSort(1);
			newContentAll.setModuleType(ApplicationCategoryEnum.edoc.getKey());
			newContentAll.setModifyId(export.getDocCreatePerson().getId());
			ctpMainbodyManager.saveOrUpdateContentAll(newContentAll);
		} catch (Exception e) {
			// A failure while saving the body is only logged, so the summary is still built and
			// saved without it.
			log.error("导入公文生成正文错误", e);
		}
        
        summary.setDeadline((long)export.getNotifyTime());//公文期限
        List<AttachmentExport> ret = export.getAttachmentList();
        if(ret != null){
        	if(!ret.isEmpty()){
        		Long[] fileIds = new Long[ret.size()];
        		int i = 0;
        		for(AttachmentExport attachmentExport : ret){
        			fileIds[i] = attachmentExport.getId();
        			i++;
        		}
        		// The attachment ids keep the list order, and the summary id is passed as both
        		// reference and sub-reference. hasAttachments turns true only when the returned
        		// flag passes Constants.isUploadLocaleFile.
        		String attaFlag = ExportUtil.create(fileIds, ApplicationCategoryEnum.edoc, summary.getId(), summary.getId());
        		if(Constants.isUploadLocaleFile(attaFlag)){
        			summary.setHasAttachments(true);
        		}
        	}        	
        }
        summary.setCopies(edocSendRecord.getCopies());//几份
        summary.setCreatePerson(export.getDocCreatePerson().getName());//拟文者
        
        // aRecUnit must have at least three entries, for send-to, copy-to and report-to in that
        // order, and sendToIds must have at least one element.
        summary.setSendTo(aRecUnit[0]);
        summary.setSendToId(sendToIds.get(0));
        summary.setCopyTo(aRecUnit[1]);//抄送单位
        summary.setReportTo(aRecUnit[2]);//抄报单位
        
        // Missing text fields from the send record become empty strings, and a missing issue date
        // becomes the current time.
        summary.setIssuer(edocSendRecord.getIssuer() == null ? "" : edocSendRecord.getIssuer());
        summary.setSecretLevel(edocSendRecord.getSecretLevel() == null ? "" : edocSendRecord.getSecretLevel());
        summary.setUrgentLevel(edocSendRecord.getUrgentLevel() == null ? "" : edocSendRecord.getUrgentLevel());
        summary.setSendUnit(edocSendRecord.getSendUnit() == null ? "" : edocSendRecord.getSendUnit());
        summary.setDocMark(edocSendRecord.getDocMark() == null ? "" : edocSendRecord.getDocMark());// 发文字号
        summary.setDocType(edocSendRecord.getDocType() == null ? "" : edocSendRecord.getDocType());
        summary.setSigningDate(edocSendRecord.getIssueDate() == null ? new Date() : edocSendRecord.getIssueDate());
        summary.setState(edocSendRecord.getStatus());
        summary.setGovdocType(govdocType);
        
        //根据外部用户传入公文字段编码处理默认字段值之外的值
        this.customEdocElementImport(tempMap, summary);
        // The custom numbered fields are applied first, so they are written in the same
        // saveOrUpdate as the fixed fields.
        summaryDao.saveOrUpdate(summary);
		return summary;
	}
	
	/**
	 * Maps 2 to OfficeExcel, 3 to WpsWord and 4 to WpsExcel. Every other value, including 1 and
	 * negative numbers, maps to OfficeWord.
	 */
	private String convertBodyType(int bodyType){
		String bodyTypeString = "OfficeWord";
		switch (bodyType) {
		case 2:
			bodyTypeString = "OfficeExcel";
			break;
		case 3:
			bodyTypeString = "WpsWord";
			break;
		case 4:
			bodyTypeString = "WpsExcel";
			break;
		default:
			bodyTypeString = "OfficeWord";
			break;
		}
		return bodyTypeString;
		
	}
	/**
	 * 收文文件公文发起人验证方法
	 * @param entity  收文接受者
	 * @return
	 */
	private long getStartUserId(V3xOrgEntity[] entity)throws OAInterfaceException{
		// Entities are scanned in order, and only accounts are examined. The first account that
		// has the exchange role decides the result.
		for(int i = 0; i<entity.length; i++){
			if(entity[i] != null){
				V3xOrgAccount account = null;
				List<V3xOrgRole> roleList = null;
				if(entity[i] instanceof V3xOrgAccount){
					account = (V3xOrgAccount)entity[i];
					try {
						//获取收文接收人指定单位下的角色
						roleList = this.orgManagerDirect.getAllRoles(entity[i].getId(), false);
						//判断roleList中是否含有“外来单位收发员”这个角色
						for(V3xOrgRole ior:roleList){
							if(ior.getName().equals(EdocRoleHelper.acountExchangeRoleName)){
								List<V3xOrgMember> ml = null;
								try {
									// The role's members are fetched from the role's own account.
									// The first member returned is taken as the start user.
									ml = orgManager.getMembersByRole(ior.getOrgAccountId(), ior.getId());
								} catch (BusinessException e) {
									log.error(e);
									throw new OAInterfaceException(-1, "获取单位" + account.getName() + "公文收发员异常", e);
								}
								if(ml!=null && !ml.isEmpty()){
									V3xOrgMember member = ml.get(0);
									//返回第一个公文收发员的id
									return member.getId();
								}else{
									// An account that has the role but no members ends the search
									// with an error rather than moving on to the next account.
									throw new OAInterfaceException(-1, "单位" + account.getName() + "公文收发员不存在");
								}
							}
						}
					} catch (BusinessException e) {
						// A failure to list an account's roles is logged, and the scan moves on to
						// the next entity.
						log.error("", e);
					}
				}
			}
		}
		// -1 is returned when no account in the array has the exchange role.
		return -1L;
	}
	
	/**
	 * 匹配并配置自定义表单字段
	 * @param tempMap
	 * @param summary
	 */
	private void customEdocElementImport(Map tempMap, EdocSummary summary){
		// Describes one family of numbered EdocSummary setters. The tempMap key is attrName plus
		// an index, the setter name is methodName plus the same index, and para is the exact
		// parameter type that getDeclaredMethod must match.
		class EdocImportCustomElementClass{
			String attrName = "";
			String methodName = "";
			Class para = String.class;
			Object args = null;
			EdocImportCustomElementClass(String attrName,String methodName,Class para){
				this.attrName = attrName;
				this.methodName = methodName;
				this.para = para;
			}
			/**
			 * Values must arrive as Strings. Dates must fit java.sql.Date.valueOf, as in
			 * "2020-1-5", while numbers go through Integer.valueOf or Double.valueOf. A bad value
			 * throws inside invoke's try, so it is logged and only that index is skipped.
			 */
			Object getObject(Object args){
				if(para == java.sql.Date.class){
					args = java.sql.Date.valueOf((String)args);
				}else if(para ==Integer.class){
					args = Integer.valueOf((String)args);
				}else if(para ==Double.class){
					args = Double.valueOf((String)args);
				}else{
					args = (String)args;
				}
				return args;
			}
		}
		List<EdocImportCustomElementClass> li = new ArrayList<EdocImportCustomElementClass>();
		li.add(new EdocImportCustomElementClass("date","setDate",java.sql.Date.class));
		li.add(new EdocImportCustomElementClass("varchar","setVarchar",String.class));
		li.add(new EdocImportCustomElementClass("integer","setInteger",Integer.class));
		li.add(new EdocImportCustomElementClass("decimal","setDecimal",Double.class));
		li.add(new EdocImportCustomElementClass("list","setList",String.class));
		li.add(new EdocImportCustomElementClass("text","setText",String.class));  //text只支持1-10
		
		for(EdocImportCustomElementClass edocImportCustomClass:li){
			// Indexes run from 1 to 20. For example, tempMap key "integer3" with value "42" calls
			// setInteger3(Integer 42).
			for(int j=1;j<21;j++){
				String tempMethodName = edocImportCustomClass.methodName+j;
				if("setText11".equals(tempMethodName)){
					break;
				}
				Object object = tempMap.get(edocImportCustomClass.attrName+j);
				if(object!=null){
					Method method = null;
					try {
						// The lookup needs an exact signature, so setInteger3(int) would not match
						// Integer.class. A missing setter ends that family's loop, so higher
						// indexes are never tried.
						method = EdocSummary.class.getDeclaredMethod(tempMethodName, edocImportCustomClass.para);
					} catch (Exception e) {
						log.error("", e);
						break;
					}
					if(method!=null){
						try {
							method.invoke(summary, edocImportCustomClass.getObject(object));
						} catch (Exception e) {
							log.error("", e);
							continue;
						}
					}
				}
			}
		}
		li = null;
	}
	
	/**
	 * 创建收文流转Affair（公文发送人员）
	 * @param summary
	 * @param isAutoTrigger 是否自动触发流程
	 * @return
	 * @throws OAInterfaceException
	 */
	private CtpAffair createSendAffair(EdocSummary summary, boolean isAutoTrigger)throws OAInterfaceException{
		CtpAffair affair= new CtpAffair();
		affair.setNewId();
        // Both owner and sender are the summary's start member, so the import's creator sees the
        // affair in their own list.
        affair.setMemberId(summary.getStartMemberId());
        affair.setNodePolicy("dengji");//指定为登记节点
        affair.setApp(ApplicationCategoryEnum.edoc.getKey());
        affair.setSubApp(ApplicationSubCategoryEnum.edoc_shouwen.getKey());
        affair.setSubject(summary.getSubject());
        affair.setObjectId(summary.getId());
        affair.setTempleteId(summary.getTempleteId());
        affair.setBodyType(summary.getBodyType());
        affair.setSenderId(summary.getStartMemberId());
        affair.setDelete(false);
        affair.setFinish(false);
        affair.setCoverTime(false);
        affair.setDueRemind(false);

        affair.setArchiveId(null);
        affair.setFormAppId(summary.getFormAppid());
        affair.setTempleteId(summary.getTempleteId());
        affair.setCreateDate(new Date());
        affair.setReceiveTime(new Date());
        affair.setFormRecordid(summary.getFormRecordid());
        // Track is set to 1 for every affair built here, whatever isAutoTrigger is.
        affair.setTrack(1);

        // An auto-triggered affair is marked as sent; otherwise it waits as a draft until it is
        // registered.
        if (isAutoTrigger) {
            affair.setState(StateEnum.col_sent.key());
            affair.setSubState(SubStateEnum.col_normal.key());
        } else {
            affair.setState(StateEnum.col_waitSend.key());
            affair.setSubState(SubStateEnum.col_waitSend_draft.key());
        }
		return affair;
	}
	
	/**
	 * 创建收文summary
	 * @param tempMap 实体元素集合
	 * @param formId 表单id
	 * @param member 收文创建人
	 * @param export 公文元素导入对象
	 * @param template
	 * @return
	 * @throws OAInterfaceException
	 */
	private EdocSummary createEdocSummary(Map<String,Object> tempMap, Long formId, 
			V3xOrgMember member, DocumentExport export,CtpTemplate template,boolean isNeedTemplate)throws OAInterfaceException{
		EdocSummary summary= new EdocSummary();
		if(export==null){
			return summary;
		}
        summary.setIdIfNew();
        if(tempMap.get("sendAccountId")!=null){
        	// The value must be a String holding a number. It is replaced two lines below by the
        	// member's own account.
        	summary.setOrgAccountId(Long.parseLong((String)tempMap.get("sendAccountId")));//orgAccountId为发起人所在单位的id(发送人所在的单位）
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        summary.setCreateTime(now);//创建时间
        summary.setSubject(export.getDocTitle());//标题
        summary.setStartUserId(member.getId());//发送人
        summary.setOrgAccountId(member.getOrgAccountId());//发送人所在的单位
        //部门id
        summary.setOrgDepartmentId(member.getOrgDepartmentId());
        //时间
        summary.setStartTime(now);
        // The form id is stored as the form app id, which saveCtpContent uses as the form body's
        // template id.
        summary.setFormAppid(formId);//表单id
        summary.setKeywords((String)tempMap.get("keywords"));
        summary.setDeadline((long)export.getNotifyTime());//公文期限
        if(tempMap.get("copies") != null){
        	// A copies value must be a numeric string, because Integer.valueOf is called on it
        	// unguarded.
        	summary.setCopies(Integer.valueOf((String)tempMap.get("copies")));//几份
        }
        summary.setCreatePerson(export.getDocCreatePerson().getName());//拟文者
        
        // These keys are the snake_case names produced by nameRelation, so incoming attributes
        // must use either the camelCase or the snake_case names.
        summary.setIssuer((String)tempMap.get("issuer"));
        summary.setSecretLevel((String)tempMap.get("secret_level"));
        summary.setUrgentLevel((String)tempMap.get("urgent_level"));
        summary.setSendUnit((String)tempMap.get("send_unit"));
        summary.setDocMark((String)tempMap.get("doc_mark"));// 发文字号
        summary.setDocType((String)tempMap.get("doc_type"));
        // form_recordid must have been put into tempMap as a Long, as importEdocDocument does, or
        // this cast throws.
        summary.setFormRecordid((Long)tempMap.get("form_recordid"));
        
        summary.setGovdocType(ApplicationSubCategoryEnum.edoc_shouwen.getKey());//收文
        summary.setFromType(GovdocEnum.GovdocFromTypeEnum.api.ordinal());
        summary.setEdocType(1);
        // When isNeedTemplate is true, template must not be null.
        if(isNeedTemplate){summary.setTempleteId(template.getId());}//模板id
        //根据外部用户传入公文字段编码处理默认字段值之外的值
        this.customEdocElementImport(tempMap, summary);
        List<AttachmentExport> ret = export.getAttachmentList();
        if(ret != null){
        	if(!ret.isEmpty()){
        		Long[] fileIds = new Long[ret.size()];
        		int i = 0;
        		for(AttachmentExport attachmentExport : ret){
        			fileIds[i] = attachmentExport.getId();
        			i++;
        		}
        		String attaFlag = ExportUtil.create(fileIds, ApplicationCategoryEnum.edoc, summary.getId(), summary.getId());
        		if(Constants.isUploadLocaleFile(attaFlag)){
        			summary.setHasAttachments(true);
        		}
        	}        	
        }
        // The body type comes from saveCtpContent, which runs after the summary id is fixed so
        // both body rows point at it. This method does not save the summary itself.
        String contentType = saveCtpContent(summary, export);
		summary.setBodyType(contentType);//正文选项
        return summary;
	}
		
	/**
	 * 收文触发流程
	 * @param summary
	 * @param template
	 * @return
	 * @throws OAInterfaceException
	 */
	private RunCaseResult runTemplateCase(EdocSummary summary, V3xOrgMember member,CtpTemplate template)throws OAInterfaceException{
		try {
			//模板触发，选人字符串传空即可。
			AffairData affairData = GovdocAffairHelper.getNewAffairData(summary);
			WorkflowBpmContext context = new WorkflowBpmContext();
			context.setAppName(ModuleType.edoc.name());		//应用名
			affairData.setModuleId(summary.getId());
			context.setDebugMode(false);				//是否为调试模式
			// The template's workflow id serves as both process id and template id. With an empty
			// process XML and no selected people, the run is driven by the template's own process.
			context.setProcessId(String.valueOf(template.getWorkflowId()));
			context.setProcessXml("");				//流程DPL
			context.setStartUserId(String.valueOf(summary.getStartMemberId()));
			context.setStartUserName(member.getName());
			context.setStartAccountId(String.valueOf(member.getOrgAccountId()));
			context.setStartAccountName("rentedex");

			// The summary is registered under several keys, so workflow listeners that look it up
			// by "bizObject" or by "EdocSummary" find the same object.
			context.setBusinessData("CURRENT_OPERATE_MEMBER_ID", summary.getStartMemberId());
			context.setBusinessData("CTP_AFFAIR_DATA", affairData);
			context.setBusinessData("bizObject", summary);
			context.setBusinessData("EdocSummary", summary);
			context.setBusinessData("operationType", affairData.getBusinessData().get("operationType"));
			context.setPopNodeSubProcessJson("");			//弹起子流程用的
			context.setSelectedPeoplesOfNodes("");
			context.setMastrid(affairData.getFormRecordId() + "");
			context.setFormData(affairData.getFormAppId() + "");
			context.setAppObject(summary);
			context.setVersion("2.0");
			
			context.setProcessTemplateId(String.valueOf(template.getWorkflowId()));
			RunCaseResult result = this.wapi.transRunCaseFromTemplate(context);
			return result;
		} catch (Exception e) {
			// Any failure in building or starting the case is reported as code -1, keeping only
			// the cause's message.
			throw new OAInterfaceException(-1,"触发模板流程失败："+ e.getMessage());
		}
	}


	/**
	 * 匹配公文收文默认模板
	 * @param member 用户
	 * @param moduleType 模块类型
	 * @return
	 */
	private CtpTemplate chooseAuthTemplate(V3xOrgMember member, Integer moduleType) {
		List<CtpTemplateAuth> ctpTemplateAuths = null;
		CtpTemplate ctpTemplate = null;
		List<Long> authIds = new ArrayList<Long>();
		try {
			authIds.add(member.getId());
			// Template grants are searched at one level at a time: the member, then the member's
			// department, then the member's account. A level is used as soon as it has any grant
			// at all.
			ctpTemplateAuths = this.templateManager.getCtpTemplateAuths(authIds);
			if(ctpTemplateAuths == null || ctpTemplateAuths.size() == 0){
				authIds.clear();
				authIds.add(member.getOrgDepartmentId());
				ctpTemplateAuths = this.templateManager.getCtpTemplateAuths(authIds);
				if(ctpTemplateAuths == null || ctpTemplateAuths.size() == 0){
					authIds.clear();
					authIds.add(member.getOrgAccountId());
					ctpTemplateAuths = this.templateManager.getCtpTemplateAuths(authIds);
				}					
			}
			if(ctpTemplateAuths == null || ctpTemplateAuths.size() <= 0){
				return ctpTemplate;
			}
			
			// Only grants for the incoming-document module count, and the first of them whose
			// template still exists is returned. If the member has grants but none for this
			// module, the method returns null without falling back to the department.
			for(CtpTemplateAuth auth:ctpTemplateAuths){
				if(auth.getModuleType() == ModuleType.govdocRec.getKey()){
					ctpTemplate = this.templateManager.getCtpTemplate(auth.getModuleId());
					if(ctpTemplate != null){
						return ctpTemplate;
					}
				}
			}
			
			
		} catch (BusinessException e) {
			log.error("查询公文发起人所在部门、单位默认收文模板时出错！" + e);
		}
		
		return ctpTemplate;
	}

	/**
	 * 获取枚举id（用于存储到数据库）
	 * @param mappingFieldName 枚举在公文单中字段名
	 * @param enumValue 枚举字段显示值
	 * @return
	 * @throws BusinessException
	 */
	private String getEnumIdByEnumValue(String mappingFieldName,
			Object enumValue) throws BusinessException {
		String enumId = null;
		List<CtpEnumItem> enumList = null;
		// Only these four mapping fields are backed by enums. Any other field name leaves enumList
		// null, and the method returns null.
		if(mappingFieldName.equals("secret_level")){
			enumList = enumManager.getEnumItemByProCode(EnumNameEnum.edoc_secret_level);
		}else if(mappingFieldName.equals("urgent_level")){
			enumList = enumManager.getEnumItemByProCode(EnumNameEnum.edoc_urgent_level);
		}else if(mappingFieldName.equals("keep_period")){
			enumList = enumManager.getEnumItemByProCode(EnumNameEnum.edoc_keep_period);
		}else if(mappingFieldName.equals("send_type")){
			enumList = enumManager.getEnumItemByProCode(EnumNameEnum.edoc_send_type);
		}
		if(enumList!=null && enumList.size()>0){
			for(CtpEnumItem ctpEnumItem : enumList){
				// There is no break, so when several items share the display value, the id of the
				// last match is returned.
				if(enumValue.equals(ctpEnumItem.getEnumvalue())){
					enumId = ctpEnumItem.getId().toString();
				}
			}
		}else{
			return enumId;
		}
		return enumId;
	}
	
	/**
	 * 保存公文正文
	 * @param summary
	 * @param export
	 */
	private String saveCtpContent(EdocSummary summary,DocumentExport export){
		List<CtpContentAll> contentAlls = new ArrayList<CtpContentAll>();
		// Two body rows are saved together. formContent, with sort 0, links the form app and
		// record. content, with sort 1, holds the document body.
		CtpContentAll content = new CtpContentAll();
		CtpContentAll formContent = new CtpContentAll();
		formContent.setIdIfNew();
		formContent.setModuleId(summary.getId());
		formContent.setCreateId(summary.getStartMemberId());
		// The form body points at the form by its app id and at the data by its record id, so
		// summary.setFormAppid and setFormRecordid must already have been called.
		formContent.setContentTemplateId(summary.getFormAppid());
		formContent.setContentDataId(summary.getFormRecordid());
		formContent.setTitle(summary.getSubject());
		formContent.setModuleTemplateId(0L);
		formContent.setCreateDate(new Date());
		formContent.setSort(0);
		formContent.setModuleType(4);
		formContent.setContentType(20);
		formContent.setModifyId(summary.getStartMemberId());
		
        content.setIdIfNew();
        content.setModuleId(summary.getId());
        content.setCreateId(summary.getStartUserId());
        content.setContentTemplateId(0L);//认定为空白模版
        content.setTitle(summary.getSubject());
        content.setModuleTemplateId(0L);
        content.setCreateDate(new Date());
        content.setSort(1);
        content.setModuleType(ApplicationCategoryEnum.edoc.getKey());
        
        try{
	        TextAttachmentExport textExport = (TextAttachmentExport)export.getDocContent();
	        if(textExport != null){
	        	V3XFile contentFile = this.fileManager.getV3XFile(Long.valueOf(textExport.getId()));
	        	if(contentFile != null){
	        		String fileType = contentFile.getMimeType();
	        		// The body type is chosen from substrings of the MIME type, checked in this
	        		// order. For example, "application/pdf" becomes Pdf, and anything unmatched is
	        		// stored with type -1.
	        		if(fileType.contains("msword") || fileType.contains("wordprocessingml.document")){
	        			content.setContentType(MainbodyType.OfficeWord.getKey());
	        		}else if(fileType.contains("msoffice")){
	        			content.setContentType(MainbodyType.WpsWord.getKey());
	        		}else if(fileType.contains("pdf")){
	        			content.setContentType(MainbodyType.Pdf.getKey());
	        		}else if(fileType.contains("ms-excel") || fileType.contains("spreadsheetml.template")){
	        			content.setContentType(MainbodyType.OfficeExcel.getKey());
	        		}else{
	        			log.info("不支持的正文类型！，contentType设置为-1");
	        			content.setContentType(-1);
	        		}
	        		content.setContent(textExport.getId() + "");
	        	}  else {
	        		// When the file record is missing or no body was imported, an empty HTML body
	        		// is stored, so the summary still has a document body.
	        		log.warn("没有找到附件正文文件，生成空白HTML正文");
	    			content.setContentType(MainbodyType.HTML.getKey());
	    			content.setContent("");
	        	}
	        } else {
	        	log.warn("没有导入正文信息，生成空白HTML正文");
	        	content.setContentType(MainbodyType.HTML.getKey());
	    		content.setContent("");
	        }
			
	        content.setModifyId(summary.getStartUserId());
	        contentAlls.add(formContent);
	        contentAlls.add(content);
		
			MainbodyManager contentManager = (MainbodyManager) AppContext.getBean("ctpMainbodyManager");
			// Both rows are saved in one call. A BusinessException is only logged, and the content
			// type chosen above is still returned.
			contentManager.saveAll(contentAlls);	
        }catch(BusinessException e){
			log.error("正文保存失败",e);
		}
		// The returned string is the numeric key of the content type as text, and
		// createEdocSummary stores it as the summary's body type.
		return content.getContentType().toString();
	}
}
