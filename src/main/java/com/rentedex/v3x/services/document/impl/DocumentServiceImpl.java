/*
 * Serves remote export and document-processing calls. Each public method checks the caller's
 * token, then gets data from the OA interface layer or DocumentManager and returns it as XML text,
 * a success flag or an id. Export objects are IDataPojo values that toString turns into XML
 * through their property list. List exports join one such XML string per item, with no separator
 * or enclosing element. Tokens are checked either by ServiceTokenCheck.active or by the private
 * active, which goes through ServiceManager. Checked failures become ServiceException, either
 * wrapping the cause or carrying code -1 and the message.
 */
package com.rentedex.v3x.services.document.impl;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceTokenCheck;
import com.rentedex.v3x.services.security.ServiceManager;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.IDataPojo;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.bulletin.BulletinExport;
import com.rentedex.oainterface.exportData.document.DocumentExport;
import com.rentedex.oainterface.exportData.news.NewsExprot;
import com.rentedex.oainterface.exportData.util.IDataExportUtils;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.impl.exportdata.DataConvertUtils;
import com.rentedex.oainterface.impl.exportdata.GroupBulletinExporter;
import com.rentedex.oainterface.impl.exportdata.GroupNewsExporter;
import com.rentedex.v3x.edoc.domain.EdocSignReceipt;
import com.rentedex.v3x.services.document.DocumentFactory;
import com.rentedex.v3x.services.document.DocumentService;
import com.rentedex.v3x.services.flow.bean.FlowExport;
import com.rentedex.v3x.services.form.FormUtils;
import com.rentedex.v3x.services.form.bean.FormExport;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DocumentServiceImpl implements DocumentService {
    private static final Log LOG = LogFactory.getLog(DocumentServiceImpl.class);
    /**
     * Shared by all instances. It is looked up from AppContext on the first exportFlow2 call and
     * then reused.
     */
    private static DocumentFactory documentFactory;
    /**
     * Resolved once when the class is initialized, so the "orgManager" bean must already be
     * available from AppContext by then.
     */
    private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

    @Override
	public String exportFlow2(String token, long flowId) throws ServiceException {
    	try {
			// Any token rejection is reported with the authorityservice error code and text, and
			// the original exception is dropped.
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice.getErroCode(),ErrorServiceMessage.authorityservice.getValue());
		}
    	if(documentFactory == null){
    		documentFactory = (DocumentFactory)AppContext.getBean("documentFactory");
    	}
    	FlowExport flowExport = documentFactory.exportFlow2(token, flowId);
    	
    	String flowTitle = flowExport.getFlowTitle();
    	// The title is wrapped in CDATA markers as plain text before the object is serialized.
    	// Because setFlowTitle is called on flowExport itself, the object's stored title is
    	// changed too.
    	String title = "<![CDATA[" + flowTitle + "]]>";
    	flowExport.setFlowTitle(title);
    	
    	String flowXml = this.toString(flowExport);
    	try {
    		Document document = DocumentHelper.parseText(flowXml);
    		// Looks for the DataProperty directly under the DataPojo root whose propertyname is
    		// flowContent_form.
    		Element flowContentFormEle  = (Element)document.selectSingleNode("/DataPojo/DataProperty[@propertyname='flowContent_form']");
    		// If that node is missing or has no child elements, the serialized flow is returned as
    		// is, with the title still wrapped.
    		if(flowContentFormEle == null || CollectionUtils.isEmpty(flowContentFormEle.elements())){
    			return flowXml;
    		}
    		
    		// 用表单导出的XML替换原有的表单内容节点
    		flowContentFormEle.remove((Element)flowContentFormEle.elements().get(0));
    		// The flow content must be a FormExport here. Any other type throws
    		// ClassCastException, which the catch below turns into a ServiceException with code
    		// -1.
    		FormExport formExport = (FormExport)flowExport.getFlowContent();
        	String formXml = FormUtils.formExportTransformXml(formExport);
        	Document formDocument = DocumentHelper.parseText(formXml);
        	flowContentFormEle.add(formDocument.getRootElement());
        	// The merged document is written by xmlToString: pretty printed, text escaping off,
        	// and trimmed.
        	return FormUtils.xmlToString(document.getRootElement());
    	} catch (Exception e) {
    		throw new ServiceException(-1L, e.getMessage());
    	}
    	
    }

    /**
     * Serializes any export object by saving it to a property list and writing that list's XML
     * into a string. I/O and interface errors become ServiceException code -1 with the message.
     */
    private String toString(IDataPojo pl) throws ServiceException {
        StringWriter writer = new StringWriter();
        try {
            pl.saveToPropertyList().saveXMLToStream(writer);
        }
        catch (IOException e) {
            throw new ServiceException(-1L, e.getMessage());
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(-1L, e.getMessage());
        }
        return writer.toString();
    }

    public String exportFlow(String token, long flowId) throws ServiceException {
        // Delegates with personId -1.
        return exportFlow(token, flowId, -1);
    }

    private String exportFlow(String token, long flowId, long personId) throws ServiceException {
        try {
            active(token);
            // The token is checked before the export utility is fetched, so a rejected token fails
            // without reaching the export layer.
            return toString(getExportUtil().findFlowExportById(flowId,personId));
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public String exportRecentNews(String token, long accountId, String ticketId, int firstNum, int pageSize) throws ServiceException {
        try {
        	// A rejected token reaches the catch below and becomes code -1 with the message, not a
        	// wrapped cause.
        	ServiceTokenCheck.active(token);
        	NewsExprot[] news = DataConvertUtils.convertNewsByRecent(accountId,ticketId,firstNum,pageSize);
            // When there is no news, whether null or an empty array, the result is "" rather than
            // an empty XML document.
            if (news == null || news.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < news.length; i++) {
                sb.append(toString(news[i]));
            }
            return sb.toString();
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(-1L, e.getMessage());
        }
    }
    
    public String exportRecentAccountBulletin(String token, String accountName, String ticketId, int firstNum, int pageSize) throws ServiceException {
        try {
        	ServiceTokenCheck.active(token);
        	V3xOrgAccount account = orgManager.getAccountByName(accountName);
    		// An unknown account name only logs a warning and returns "", the same result as an
    		// account with no bulletins.
    		if (account == null) {
            	LOG.warn("单位名错误！");
            	return "";
            }
        	BulletinExport[] bulletins = DataConvertUtils.convertBulletinByRecent(account.getId(),ticketId,firstNum,pageSize);
            if (bulletins == null || bulletins.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bulletins.length; i++) {
                sb.append(toString(bulletins[i]));
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new ServiceException(-1L, e.getMessage());
        }
    }
    
    public String exportRecentAccountBulletinByAccountId(String token, long accountId, String ticketId, int firstNum, int pageSize) throws ServiceException {
        try {
        	ServiceTokenCheck.active(token);
        	// Same flow as the name-based method, but the account id is given directly, so there
        	// is no name lookup or warning.
        	BulletinExport[] bulletins = DataConvertUtils.convertBulletinByRecent(accountId,ticketId,firstNum,pageSize);
            if (bulletins == null || bulletins.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bulletins.length; i++) {
                sb.append(toString(bulletins[i]));
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new ServiceException(-1L, e.getMessage());
        }
    }
	@Override
	public String exportGroupNews(String token, String ticketId, int firstNum,
			int pageSize) throws ServiceException {
		// A new exporter is built on every call, before the token is checked.
		GroupNewsExporter groupNewsExporter = new GroupNewsExporter();
		try {
        	ServiceTokenCheck.active(token);
        	List<NewsExprot>  newsList = groupNewsExporter.getGroupNews(ticketId, firstNum, pageSize);
            if (newsList == null || newsList.size() == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (NewsExprot newsExport : newsList) {
                sb.append(toString(newsExport));
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new ServiceException(-1L, e.getMessage());
        }
	}
	
	@Override
	public String exportGroupBulletin(String token, String ticketId, int firstNum,
			int pageSize) throws ServiceException {
		// As in exportGroupNews, a fresh exporter is made per call, and any failure becomes code
		// -1 with the message.
		GroupBulletinExporter groupBulletinExporter = new GroupBulletinExporter();
		try {
        	ServiceTokenCheck.active(token);
        	List<BulletinExport>  bulletinList = groupBulletinExporter.getGroupBulletin(ticketId, firstNum, pageSize);
            if (bulletinList == null || bulletinList.size() == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (BulletinExport bulExport : bulletinList) {
                sb.append(toString(bulExport));
            }
            return sb.toString();
        }
        catch (Exception e) {
            throw new ServiceException(-1L, e.getMessage());
        }
	}
	public String exportEdoc(String token, long edocId) throws ServiceException {
        try {
            
        	active(token);
            
            // Edoc exports go through the DocumentManager singleton rather than the export
            // utility.
            DocumentExport edoc = DocumentManager.getInstance().exportEdoc(edocId);
            return toString(edoc);
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public String exportNews(String token, String ticketId, long newsId) throws ServiceException {
        try {
            active(token);
            // ticketId is passed to the lookup together with the news id.
            return toString(getExportUtil().findNewExprotById(ticketId,newsId));
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public String exportBulletin(String token, String ticketId, long bulletinId) throws ServiceException {
        try {
            active(token);
            return toString(getExportUtil().findBulletinExprotById(ticketId,bulletinId));
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public String exportResearch(String token, long researchId) throws ServiceException {
        try {
            active(token);
            return toString(getExportUtil().findResearchExportById(researchId));
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public String exportBbs(String token, long bbsId) throws ServiceException {
        try {
            active(token);
            return toString(getExportUtil().findBbsExportById(bbsId));
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public String exportBulletinByDateTime(String token, String ticketId, String accountName, String beginDateTime, String endDateTime) throws ServiceException {
        try {
            active(token);
            // The account name is turned into an id before the query. The token itself is also
            // passed on to the query.
            long accountId = AccountManager.getAccountId(accountName);
            List<BulletinExport> list = getExportUtil().findBulletinByDateTime(token,ticketId,accountId,beginDateTime,endDateTime);
            StringBuilder sb = new StringBuilder();
            // Each bulletin is serialized on its own and appended in list order.
            for (IDataPojo l : list) {
                sb.append(toString(l));
            }
            return sb.toString();
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public long importEdoc(String token, String xml) throws ServiceException {
        try {
            active(token);
            // Returns the id that the export utility gives for the imported document.
            return getExportUtil().importEdoc(xml);
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }

    public int updateEdocState(String tokenId, long summaryId, String employeeCode, String employeeName, int state) throws ServiceException {
        try {
            active(tokenId);
            DocumentManager.getInstance().updateEdocState(summaryId, employeeCode, employeeName, state);
            // Returns 1 on success. Failures throw instead of returning another value.
            return 1;
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }
	@Override
	public int processEdocSend(String tokenId, long summaryId,
			String processId) throws ServiceException {
		try {
            active(tokenId);
            DocumentManager.getInstance().processEdocSend(summaryId, processId);
            return 1;
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
	}
	@Override
	public int processEdocReceive(String tokenId,
			long receiveRecordId, String processId, String recNo)
			throws ServiceException 
	{
		try {
            active(tokenId);
            DocumentManager.getInstance().processEdocReceive(receiveRecordId, processId, recNo);
            return 1;
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
	}
	@Override
	public void signEdoc(String tokenId, long summaryId,
			EdocSignReceipt edocSignReceipt) throws ServiceException {
		try {
            active(tokenId);
            DocumentManager.getInstance().signEdoc(summaryId,edocSignReceipt);
            return;
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
	}
	
	@Override
	public int signEdocToRest(long summaryId, Map<String,Object> param)
			throws ServiceException {
		// Takes no token and never throws, whatever its signature says. Success gives 1, and any
		// exception is logged and gives 0.
		int returninifo = 0;
		EdocSignReceipt edocSignReceipt = new EdocSignReceipt();
		try {
			String opinion = (String)param.get("opinion");
			String receipient = (String)param.get("receipient");
			// signTime must be a String that parses as a long. Null or other text throws
			// NumberFormatException, and a non-String value throws ClassCastException. Both are
			// caught below.
			Long signTime = Long.valueOf((String)param.get("signTime"));
			String signUnit = (String)param.get("signUnit");
			edocSignReceipt.setOpinion(opinion);
			edocSignReceipt.setReceipient(receipient);
			edocSignReceipt.setSignTime(signTime);
			edocSignReceipt.setSignUnit(signUnit);
			DocumentManager.getInstance().signEdoc(summaryId, edocSignReceipt);
			returninifo = 1;
		} catch (Exception e) {
			returninifo = 0;
			LOG.error("", e);
		}	
		return returninifo;
	}
	
	/**
	 * 从表单单据导出接口;
	 * @param token 连接凭证
	 * @param affairId 待办ID
	 * @return String[] String[0]模板html或者文件路径 String[1]文件名
	 * @throws ServiceException
	 */
	public String[] exportOfflineFormModel(String token,long affairId)throws ServiceException{
		try {
            active(token);
            return DocumentManager.getInstance().exportOfflineFormModel(affairId);
        }
        catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
	}
    /**
     * An invalid token surfaces as OAInterfaceException, which every caller wraps in
     * ServiceException.
     */
    private void active(String token) throws OAInterfaceException {
    	ServiceManager.getInstance().activeToken(token);
    }
    
    /**
     * The export utility is fetched from ExternalUse on every call rather than kept in a field.
     */
    private IDataExportUtils getExportUtil() throws OAInterfaceException{
    	return ExternalUse.getInstance().getDataExportUtils();
    	
    }

}
