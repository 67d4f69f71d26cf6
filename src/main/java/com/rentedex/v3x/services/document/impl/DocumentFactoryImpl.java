/*
 * Exports collaboration flows, official documents (edoc), archives, form data and bulletin or news
 * lists to an external caller, mostly by asking managers from the application context for data and
 * copying it into export beans. The offline edoc and form exports each return a two-element array
 * of data XML and XSLT, and rewrite the XSLT by string replacement so field values print unescaped
 * and checkbox or radio fields render as disabled inputs. Flow exports walk the running BPM
 * process: affairs and work items are matched by work item id, participants are expanded into
 * members, and each member gets their opinion, replies and attachments. The static managers are
 * resolved once when the class loads, and both offline exports set the thread's current user to
 * the document's sender before reading form data.
 */
package com.rentedex.v3x.services.document.impl;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.flag.BrowserEnum;
import com.rentedex.ctp.common.metadata.manager.MetadataManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormViewBean;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.service.FormService;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.arcfolder.ArcFolderItem;
import com.rentedex.oainterface.exportData.bulletin.BulletinExport;
import com.rentedex.oainterface.exportData.document.DocumentExport;
import com.rentedex.oainterface.exportData.news.NewsExprot;
import com.rentedex.oainterface.exportData.util.IDataExportUtils;
import com.rentedex.oainterface.impl.exportdata.DataConvertUtils;
import com.rentedex.oainterface.impl.exportdata.GroupBulletinExporter;
import com.rentedex.oainterface.impl.exportdata.GroupNewsExporter;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.edoc.constants.EdocOpinionDisplayEnum;
import com.rentedex.v3x.edoc.domain.EdocElement;
import com.rentedex.v3x.edoc.domain.EdocFormElement;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocElementManager;
import com.rentedex.v3x.edoc.manager.EdocFormManager;
import com.rentedex.v3x.edoc.manager.EdocHelper;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.edoc.util.EdocOpinionDisplayUtil;
import com.rentedex.v3x.edoc.webmodel.EdocFormModel;
import com.rentedex.v3x.edoc.webmodel.EdocOpinionModel;
import com.rentedex.v3x.edoc.webmodel.FormOpinionConfig;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.V3XLocator;
import com.rentedex.v3x.services.document.DocumentFactory;
import com.rentedex.v3x.services.flow.FlowUtil;
import com.rentedex.v3x.services.flow.bean.AdminicularExport;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.DocBbsExport;
import com.rentedex.v3x.services.flow.bean.FlowExport;
import com.rentedex.v3x.services.flow.bean.FlowNodeExport;
import com.rentedex.v3x.services.flow.bean.NodeMemberExport;
import com.rentedex.v3x.services.flow.bean.NodeTacticsExport;
import com.rentedex.v3x.services.flow.bean.TextHtmlExport;
import com.rentedex.v3x.services.flow.bean.V3xFlowNodeExport;
import com.rentedex.v3x.services.form.FormUtils;
import com.rentedex.v3x.services.form.bean.FormExport;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMAndRouter;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMParticipant;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.definition.BPMStatus;
import net.joinwork.bpm.definition.BPMTimeActivity;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.wapi.ProcessEngine;
import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.engine.wapi.WorkItemManager;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.CDATA;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * Holds no instance state; apart from the static managers below, every call builds its own export
 * objects, so concurrent calls share only those managers and the thread-bound current user.
 */
public class DocumentFactoryImpl implements DocumentFactory {

	private final static Log logger = LogFactory.getLog(DocumentFactoryImpl.class);

	/**
	 * These beans are fetched from the application context during class initialization, so the
	 * context must already be able to supply them when the class is first touched; the static
	 * helper methods further down rely on them too.
	 */
	private static ColManager colManager = (ColManager) AppContext.getBean("colManager");
	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private static DocHierarchyManager docHierarchyManager = (DocHierarchyManager) AppContext.getBean("docHierarchyManager");
	private static ProjectManager projectManager = (ProjectManager) AppContext.getBean("projectManager");
	private static AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
	private static CommentManager ctpCommentManager = (CommentManager) AppContext.getBean("ctpCommentManager");
	private static FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
	private static AttachmentManager attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
	private static MainbodyManager mainbodyManager = (MainbodyManager) AppContext.getBean("ctpMainbodyManager");
	private static WorkflowApiManager workflowApiManager = (WorkflowApiManager) AppContext.getBean("workflowApiManager");
	private static FormCacheManager formCacheManager = (FormCacheManager) AppContext.getBean("formCacheManager");

	/**
	 * 导出档案至OA
	 * @throws com.rentedex.v3x.services.ServiceException
	 */
	public ArcFolderItem exportArchive(long id) throws ServiceException {

		// Delegates entirely to the external data export utility; a failure to obtain that utility
		// reaches the caller as the ServiceException built in getExportUtil.
		return getExportUtil().findByFolderItemId(id);
	}

	/**
	 * 更新档案状态至OA
	 * @param id : 档案id
	 * @param state 档案状态
	 */
	public void updateArchiveState(long id, int state) {
		// The manager is looked up again here instead of using the static field; the single id is
		// wrapped in a list because the manager's update method works on a batch of resource ids.
		DocHierarchyManager docHierarchyManager = (DocHierarchyManager) AppContext.getBean("docHierarchyManager");
		List<Long> l = new ArrayList<Long>();
		l.add(id);
		docHierarchyManager.updateDocResourceAfterPingHole(l);
	}

	/**
	 * 导出公文XML至OA
	 * @param id   : 公文摘要id
	 * @throws com.rentedex.v3x.services.ServiceException
	 * @return 数组:0:xml;1:xslt
	 */
	@SuppressWarnings("unchecked")
	public String[] exportOfflineEdocModel(long id) throws ServiceException {

		String allXml = "";
		// These managers come from the service locator on each call rather than from the static
		// fields; only the affair manager used later is the static one.
		EdocManager edocManager = V3XLocator.getInstance().lookup(EdocManager.class);
		EdocFormManager edocFormManager = (EdocFormManager) V3XLocator.getInstance().lookup(EdocFormManager.class);
		EdocElementManager edocElementManager = (EdocElementManager) V3XLocator.getInstance().lookup(EdocElementManager.class);
		TemplateManager templeteManager = (TemplateManager) V3XLocator.getInstance().lookup(TemplateManager.class);
		MetadataManager metadataManager = (MetadataManager) V3XLocator.getInstance().lookup(MetadataManager.class);
		EnumManager enumManager = V3XLocator.getInstance().lookup(EnumManager.class);
		OrgManager orgManager = V3XLocator.getInstance().lookup(OrgManager.class);
		try {

			// A missing summary becomes an OAInterfaceException with code 32013; the outer catch
			// then rewraps it as a ServiceException with code -1, so callers see only the message
			// text.
			EdocSummary summary = edocManager.getColAllById(id);
			if (summary == null) {
				throw new OAInterfaceException(32013, "公文不存在");
			}

			// 以公文发起人设置当前用户
			try
			{
			    // Failures here, such as a summary without a start member, are logged and the
			    // export goes on with whatever current user the thread already had.
			    V3xOrgMember sender = summary.getStartMember();
	            User user = new User();
	            user.setId(sender.getId());
	            user.setLoginName(sender.getLoginName());
	            user.setName(sender.getName());
	            user.setAccountId(sender.getOrgAccountId());
	            CurrentUser.set(user);
			}
			catch(Exception ex)
			{
			    logger.error(ex);
			}

			// The third argument is passed as -1L; the model's XML combines an enum section and a
			// data section, separated by the marker strings used below.
			EdocFormModel fm = edocFormManager.getEdocFormModel(summary.getFormId(), summary, -1L);
			allXml = fm.getXml();

			// XML有两部分，一部分是枚举值信息，一部分是具体数据信息。按照标记分别取出来即可。
			int nDataStart = allXml.indexOf("&&&&&&&&  data_start  &&&&&&&&");
			int nInputStart = allXml.indexOf("&&&&&&&&  input_start  &&&&&&&&");
			String data = allXml.substring(nDataStart + "&&&&&&&&  data_start  &&&&&&&&".length(), nInputStart);
			String inputData = allXml.substring(nInputStart + "&&&&&&&&  input_start  &&&&&&&&".length());

			// xslt
			String xslt = fm.getXslt();
			V3xOrgMember startMember = summary.getStartMember();

			// list to set
			Set<String> fields = new HashSet<String>();
			List<EdocFormElement> elementList2 = edocFormManager.getEdocFormElementByFormId(summary
					.getFormId());
			for (EdocFormElement ele : elementList2) {
				EdocElement element = edocElementManager.getEdocElementsById(ele.getElementId());
				fields.add(element.getFieldName());
			}

			// The opinion display configuration is read for the account that owns the flow
			// permissions; getEdocOpinion receives true exactly when the configured opinion type
			// equals the DISPLAY_LAST value.
			long flowPermAccout = EdocHelper.getFlowPermAccountId(summary.getOrgAccountId(), summary,
					templeteManager);
			FormOpinionConfig displayConfig = edocFormManager.getEdocOpinionDisplayConfig(summary.getFormId(),
					flowPermAccout);
			Map<String, EdocOpinionModel> map = edocManager.getEdocOpinion(
					summary,
					EdocOpinionDisplayEnum.OpinionDisplaySetEnum.DISPLAY_LAST.getValue().equals(
							displayConfig.getOpinionType()));
			CtpAffair ctpAffair = affairManager.getEdocSenderAffair(summary.getId());
			// The signature list starts empty and is handed to convertOpinionToString, whose
			// string map is later merged into the data XML by translateEdocXml.
			List<V3xHtmDocumentSignature> signatuers = new ArrayList<V3xHtmDocumentSignature>();
			Map<String, Object> strMap = EdocOpinionDisplayUtil
					.convertOpinionToString(map, displayConfig, ctpAffair, false, signatuers);

			// Opinion keys are added so that their value-of selectors also get
			// disable-output-escaping, letting the markup produced for opinions render instead of
			// appearing as escaped text.
			fields.addAll(map.keySet());

			// replaceAll treats its first argument as a regular expression: "\\t" matches tab
			// characters, and the template tag contains no metacharacters, so it matches
			// literally. The style block lands right after the opening of the my:myFields
			// template, so it is written at the top of that template's output.
			xslt = xslt.replaceAll("\\t", "");
			xslt = xslt.replaceAll("<xsl:template match=\"my:myFields\">",
					"<xsl:template match=\"my:myFields\"><style type=\"text/css\">body, td, th, input, textarea, div, select, p {" + "font-family: Arial, Helvetica, sans-serif;" + "font-size: 12px;" + "vertical-align: middle;" + "}" + "</style>");

			xslt = xslt.replaceAll("<pre>", "");
			xslt = xslt.replaceAll("</pre>", "");
			// Example: for key "subject", <xsl:value-of select="my:subject"/> becomes
			// <xsl:value-of select="my:subject" disable-output-escaping="yes"/>. String.replace is
			// literal, so keys need no escaping; null keys are skipped because appending them
			// would write the text "null".
			for (String key : fields) {
				if (key == null)
					continue;
				xslt = xslt.replace(new StringBuilder("<xsl:value-of select=\"my:").append(key).append("\"/>").toString(),
						new StringBuilder("<xsl:value-of select=\"my:").append(key).append("\"")
								.append(" disable-output-escaping=\"yes\"").append("/>").toString());
			}

			// Dropping these strings removes table borders and the x-small font size from the
			// layout.
			xslt = xslt.replaceAll("border=\"1\"", "");
			xslt = xslt.replaceAll("FONT-SIZE: x-small", "");

			// Index 0 holds the translated data XML and index 1 the rewritten XSLT, as the
			// method's documentation states.
			String[] result = new String[2];
			result[0] = translateEdocXml(data, inputData, strMap);
			result[1] = xslt;
			return result;
		} catch (Exception e) {
			logger.error(e);
			throw new ServiceException(-1L, e.getMessage());
		}
	}


	/**
	 * 根据数据xml, 枚举xml, 意见map, 生成公文xml
	 *
	 * @param dataXml
	 * @param enumXml
	 * @param opinions
	 * @return
	 */
	@SuppressWarnings( { "unchecked", "deprecation" })
	private String translateEdocXml(String dataXml, String enumXml, Map<String, Object> opinions)
			throws ServiceException {
		// These three SAX features turn off external general entities, external parameter entities
		// and external DTD loading, so the parsed strings cannot pull in outside files or URLs.
		SAXBuilder builder = new SAXBuilder();
		// 不加载外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			// The enum dictionary is parsed with the same configured builder before the data
			// document, and is applied only after the opinions have been added.
			Map<String, Map<String, String>> map = parseEnumDict(enumXml, builder);

			StringWriter writer = new StringWriter();
			Document dataDoc = builder.build(new StringReader(dataXml));

			// 把意见等数据set到data xml中
			Element root = dataDoc.getRootElement();
			// Opinion elements are created in this namespace with prefix my, the same namespace
			// translateEnum uses to find field elements under the root.
			Namespace ns = Namespace.getNamespace("my", "www.rentedex.com/form/2007");

			Element e;
			CDATA cdata;
			// Only non-null string values are added; each becomes a new root child named by its
			// key, holding the text as CDATA so markup in the opinion is kept unparsed. Non-string
			// values in the map are ignored, and an existing element with the same name is not
			// replaced but gets a sibling.
			for (Object key : opinions.keySet()) {
				if (opinions.get(key) != null && opinions.get(key) instanceof String) {
					e = new Element(key.toString(), ns);

					cdata = new CDATA(opinions.get(key).toString());

					e.setContent(cdata);
					root.addContent(e);
				}
			}

			// 枚举转义
			translateEnum(root, map, ns);

			// 输出到xml
			List<Element> children = root.getChildren();
			for (Element element : children) {
				List<Element> contents = element.getContent();
				if (contents.size() == 1) {
					Content c = contents.get(0);
					if (c instanceof CDATA) {
						continue;
					}else{
						cdata = new CDATA(StringEscapeUtils.unescapeHtml(c.getValue()));
						element.setContent(cdata);
					}
				}
			}
			// The outputter uses its default format and writes the whole document into the
			// StringWriter, whose text is returned.
			XMLOutputter outputter = new XMLOutputter();
			outputter.output(dataDoc, writer);

			return writer.toString();
		} catch (Exception e) {
			logger.error(e);
			throw new ServiceException(-1L, e.getMessage());
		}
	}

	/**
	 * 解析枚举值
	 *
	 * @param enumXml
	 * @param builder
	 * @return
	 * @throws JDOMException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> parseEnumDict(String enumXml, SAXBuilder builder)
			throws JDOMException, IOException {
		Reader reader = new StringReader(enumXml);
		Document doc = builder.build(reader);
		// Only FieldInput elements of type select are read. Example: <FieldInput name="my:urgent"
		// type="select"><Input value="1" display="High"/></FieldInput> yields
		// {my:urgent={1=High}}; select fields with no Input children map to an empty dictionary.
		XPath xpath = XPath.newInstance("/FieldInputList/FieldInput[@type='select']");
		List list = xpath.selectNodes(doc);

		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		for (Object o : list) {
			Element eFieldInput = (Element) o;
			String name = eFieldInput.getAttributeValue("name");

			Map<String, String> m = new HashMap<String, String>();

			java.util.List l = eFieldInput.getChildren("Input");
			for (Object oi : l) {
				Element eInput = (Element) oi;

				// A repeated value overwrites the earlier display text, and a repeated field name
				// replaces the whole earlier dictionary.
				m.put(eInput.getAttributeValue("value"), eInput.getAttributeValue("display"));
			}

			map.put(name, m);
		}

		return map;
	}

	/**
	 * 设置枚举值
	 * @param root
	 * @param map
	 * @param ns
	 */
	private void translateEnum(Element root, Map<String, Map<String, String>> map, Namespace ns) {
		// Dictionary names carry a three-character prefix, as in my:urgent, which is cut off
		// before looking up the root child in ns; names shorter than three characters are skipped,
		// and fields missing from the data are skipped too.
		for (String name : map.keySet()) {
			// 去掉my:
			if (name.length() < 3)
				continue;

			Element child = root.getChild(name.substring(3), ns);
			if (child == null)
				continue;

			Object value = child.getText();
			if (value == null)
				continue;

			Map<String, String> dict = map.get(name);
			// Empty text and fields without a dictionary stay unchanged, and so does a value the
			// dictionary lacks: with {1=High}, text "1" becomes "High" while "2" stays "2".
			if (value.equals("") || dict == null) {
				continue;
			}
			String text = dict.get(value);
			if (text != null) {
				child.setText(text);
			}
		}
	}

	/**
	 * 获取所有的数据的接口
	 * @return
	 * @throws ServiceException
	 */
	private IDataExportUtils getExportUtil() throws ServiceException {
		// The OAInterfaceException from the external interface is logged and wrapped in a
		// ServiceException; the returned utility serves exportArchive and exportEdoc.
		try {
			return ExternalUse.getInstance().getDataExportUtils();
		} catch (OAInterfaceException e) {
			logger.error("获取IDataExportUtils异常", e);
			throw new ServiceException(e);
		}
	}



	/**
	 * 设置主体基础信息
	 * @param flowId
	 * @return
	 * throws ServiceException
	 */
	public FlowExport exportFlow2(String token, long flowId) throws ServiceException {
		// Fills one FlowExport from the collaboration summary; a missing summary raises the
		// documentExportFlowExist error, which the ServiceException catch at the end rethrows
		// unchanged.
		FlowExport fe = new FlowExport();
		try{
			ColSummary summary = colManager.getColSummaryById(flowId);
			if(summary == null){
				throw new ServiceException(ErrorServiceMessage.documentExportFlowExist.getErroCode() , ErrorServiceMessage.documentExportFlowExist.getValue() );
			}
			fe.setFlowId(summary.getId());
			fe.setFlowTitle(summary.getSubject());
			fe.setFlowCreatePerson(FlowUtil.convertPerson(summary.getStartMemberId(), orgManager));
			// The start date is preferred for the creation time; a summary without one falls back
			// to its creation date.
			if(summary.getStartDate() != null){
				fe.setFlowCreateTime(DateUtil.formatDateTime(summary.getStartDate()));
			}else {
				fe.setFlowCreateTime(DateUtil.formatDateTime(summary.getCreateDate()));
			}
			// A null deadline exports as 0; otherwise the deadline goes through BigDecimal and is
			// narrowed to int with intValue.
			if(summary.getDeadline() == null){
				fe.setNotifyTime(0);
			}else{
				fe.setNotifyTime(new BigDecimal(summary.getDeadline()).intValue());
			}
			//设置form
			if(summary.getStartDate() != null && NumberUtils.toInt(summary.getBodyType()) == MainbodyType.FORM.getKey()){//表单才导
				Long masterId = summary.getFormRecordid();
				Long formId = summary.getFormAppid();
				// A form body without a usable master record id, null or -1, aborts the whole
				// export with formExportServiceMasterError.
				if (masterId == null || masterId == -1)
					throw new ServiceException(ErrorServiceMessage.formExportServiceMasterError.getErroCode() , ErrorServiceMessage.formExportServiceMasterError.getValue());
				FormDataMasterBean masterBean = FormService.findDataById(masterId, formId);
				//提供为ENUM转换的接口
				FormExport export;
				// A token of exactly "1" or "0" selects createFormExportEnumId, which also
				// receives the token; any other token, including null, uses createFormExport. A
				// null export leaves the flow content unset.
				if(token != null && (token.equals("1") || token.equals("0"))){
					export = FormUtils.createFormExportEnumId(formId, masterBean, token);
				}else{
					export = FormUtils.createFormExport(formId, masterBean);
				}
				if (export != null) {
					fe.setFlowContent(export);
				}
			}else if(NumberUtils.toInt(summary.getBodyType()) == MainbodyType.HTML.getKey() || NumberUtils.toInt(summary.getBodyType()) == MainbodyType.TXT.getKey()){
				MainbodyService mainBodyService = MainbodyService.getInstance();
				TextHtmlExport te = new TextHtmlExport();
				te.setContext(mainBodyService.getContent(ModuleType.collaboration,summary.getId()).getContent());
				fe.setFlowContent(te);
			}
			fe.setImportantLevel(summary.getImportantLevel());
			//设置流程所属文档
			fe.setFlowFolder(FlowUtil.getFolder(docHierarchyManager, summary));
			//设置流程所属项目
			fe.setFlowProject(FlowUtil.getProject(projectManager, summary));
			//设置状态
			fe.setFlowState(NumberUtils.toLong(Integer.toString(FlowUtil.getFlowState(affairManager, summary))));
			//设置附言
			fe.setAppendixList(getAppendixs(summary));
			//设置流程附件
			List<AttachmentExport> ret = FlowUtil.createAttachment(fileManager, attachmentManager, summary.getId());
			fe.setAttachmentList(ret);
			//设置流程节点
			getNodeExport(fe,summary);
			return fe;
		}catch(ServiceException e){
			throw e;
		}catch(BusinessException e){
			logger.error(e.getLocalizedMessage(),e);
			throw new ServiceException(-1L ,"导出流程出错"+e.getLocalizedMessage());
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(),e);
			throw new ServiceException(-1L ,"导出流程出错"+e.getLocalizedMessage());
		}
	}

	/**
	 * 设置流程节点
	 * @param fe
	 * @param summary
	 */
	private void getNodeExport(FlowExport fe, ColSummary summary) {
		// Any exception is logged and leaves the flow node list unset, so node problems never make
		// exportFlow2 fail.
		try {
			List<FlowNodeExport> flowNodeList = getFlowNodeExport(summary);
			fe.setFlowNodeList(flowNodeList);
		}catch(Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 获得所有节点导出bean
	 * @param summary
	 * @return
	 * @throws BusinessException
	 * @throws BPMException
	 */
	public static List<FlowNodeExport> getFlowNodeExport(EdocSummary summary) throws BusinessException, BPMException{
		// Builds one export bean per human or timer activity of the running process. All affairs
		// of the summary are indexed by sub-object id, which is the work item id, and the
		// process's work items are grouped per activity by performer, so each node can find who
		// handled it and through which affair.
		Long id = summary.getId();
		List<FlowNodeExport> flowNodeList = new ArrayList<FlowNodeExport>();
		Map params = new HashMap();
		params.put("objectId",id);
		// The params map limits the affair query to objectId equal to the summary id; the first
		// argument is passed as null.
		List<CtpAffair> affairList = affairManager.getALLAvailabilityAffairList(null, params);
		ProcessEngine engine = WAPIFactory.getProcessEngine("Engine_1");
		// A null activity id and member id -1 are forwarded to both work item queries, which here
		// cover the whole process; the same list is scanned again for every node below.
		List<WorkItem> workitemList = getAllWorkitemByActivity(summary.getProcessId(), null, -1);
		BPMProcess process  = engine.getProcessRunningById(summary.getProcessId());
		Map<Long, CtpAffair> workitemAffairMap = new HashMap<Long, CtpAffair>();
		for(CtpAffair affair : affairList) {
			Long workitemId = affair.getSubObjectId();
			// Affairs without a sub-object id cannot be matched to a work item and are skipped; if
			// two affairs share one, the later overwrites the earlier.
			if(workitemId != null) {
				workitemAffairMap.put(workitemId, affair);
			}
		}

		List<BPMAbstractNode> nodeList = process.getActivitiesList();
		for(BPMAbstractNode node : nodeList) {
			//按节点收集工作项，并过滤开始以及结束节点
			String activityId = node.getId();
			Map<String, WorkItem> workitemMap = new HashMap<String,WorkItem>();
			// Performer is the key, so when one performer has several work items on this activity
			// only the last in the list survives; history items follow current ones in that list.
			for(WorkItem item : workitemList) {
				if(activityId.equals(item.getActivityId()))
					workitemMap.put(item.getPerformer(), item);

			}

			// Routers and the start and end nodes are skipped here, after their work items were
			// grouped, so they never produce an export bean.
			if(!(node instanceof BPMHumenActivity) && !(node instanceof BPMTimeActivity)) {
				continue;
			}

			V3xFlowNodeExport ne = new V3xFlowNodeExport();
			flowNodeList.add(ne);

			//1、 previousNodes
			String[] previousNodes = getPreviousNodes(node.getUpTransitions());
			ne.setPreviousNodes(previousNodes);

			//2、 nextNodes
			ne.setNextNodes(getNextNodes(node.getDownTransitions()));

			//3、 parentNodeId
			long parentNodeId = 0;
			if(previousNodes.length > 0) {
				String s = previousNodes[0];
				if(!"start".equalsIgnoreCase(s))
					parentNodeId = Long.parseLong(s);
			}
			ne.setParentNodeId(parentNodeId);

			//4、 flowNodeId
			ne.setFlowNodeId(Long.parseLong(node.getId()));

			//5、 流程节点人员列表
			ne.setNodeMemberList(getNodeMemberExportList(workitemAffairMap, summary, node, workitemMap));

			//6、 表示流程节点类型信息（0表示人员，1表示部门，2表示团队，3表示职务等级，4表示岗位）
			ne.setFlowNodeType(getNodeType(node));

			//7、 催办次数
			ne.setFlowNodeUrgent(getHastenTimes(workitemAffairMap, workitemMap));
		}

		return flowNodeList;
	}



	/**
	 * 获得所有节点导出bean
	 * @param summary
	 * @return
	 * @throws BusinessException
	 * @throws BPMException
	 */
	public static List<FlowNodeExport> getFlowNodeExport(ColSummary summary) throws BusinessException, BPMException{
		// Same walk as the edoc overload, but for a collaboration summary, so the member
		// expansion, opinions and replies use the collaboration overloads and module type.
		Long id = summary.getId();
		List<FlowNodeExport> flowNodeList = new ArrayList<FlowNodeExport>();
		Map params = new HashMap();
		params.put("objectId",id);
		List<CtpAffair> affairList = affairManager.getALLAvailabilityAffairList(null, params);
		ProcessEngine engine = WAPIFactory.getProcessEngine("Engine_1");
		List<WorkItem> workitemList = getAllWorkitemByActivity(summary.getProcessId(), null, -1);
		BPMProcess process  = engine.getProcessRunningById(summary.getProcessId());
		Map<Long, CtpAffair> workitemAffairMap = new HashMap<Long, CtpAffair>();
		for(CtpAffair affair : affairList) {
			Long workitemId = affair.getSubObjectId();
			if(workitemId != null) {
				workitemAffairMap.put(workitemId, affair);
			}
		}

		List<BPMAbstractNode> nodeList = process.getActivitiesList();
		for(BPMAbstractNode node : nodeList) {
			//按节点收集工作项，并过滤开始以及结束节点
			String activityId = node.getId();
			Map<String, WorkItem> workitemMap = new HashMap<String,WorkItem>();
			for(WorkItem item : workitemList) {
				if(activityId.equals(item.getActivityId()))
					workitemMap.put(item.getPerformer(), item);

			}

			if(!(node instanceof BPMHumenActivity) && !(node instanceof BPMTimeActivity)) {
				continue;
			}

			V3xFlowNodeExport ne = new V3xFlowNodeExport();
			flowNodeList.add(ne);

			//1、 previousNodes
			String[] previousNodes = getPreviousNodes(node.getUpTransitions());
			ne.setPreviousNodes(previousNodes);

			//2、 nextNodes
			ne.setNextNodes(getNextNodes(node.getDownTransitions()));

			//3、 parentNodeId
			long parentNodeId = 0;
			if(previousNodes.length > 0) {
				String s = previousNodes[0];
				if(!"start".equalsIgnoreCase(s))
					parentNodeId = Long.parseLong(s);
			}
			ne.setParentNodeId(parentNodeId);

			//4、 flowNodeId
			ne.setFlowNodeId(Long.parseLong(node.getId()));

			//5、 流程节点人员列表
			ne.setNodeMemberList(getNodeMemberExportList(workitemAffairMap, summary, node, workitemMap));

			//6、 表示流程节点类型信息（0表示人员，1表示部门，2表示团队，3表示职务等级，4表示岗位）
			ne.setFlowNodeType(getNodeType(node));

			//7、 催办次数
			ne.setFlowNodeUrgent(getHastenTimes(workitemAffairMap, workitemMap));
		}

		return flowNodeList;
	}

	/**
	 * 统计节点催办次数
	 */
	private static int getHastenTimes(Map<Long, CtpAffair> workitemAffairMap, Map<String, WorkItem> workitemMap) {
		// Example: two work items whose affairs have hasten counts 2 and null give 2; work items
		// with no matching affair add nothing, and an empty map gives 0.
		int total = 0;
		for(WorkItem item : workitemMap.values()) {
			CtpAffair affair = workitemAffairMap.get(item.getId());
			if(null != affair && affair.getHastenTimes() != null)
				total += affair.getHastenTimes();
		}
		return total;
	}

	/**
	 * Returns the type of the first actor's participant, or -1 when the node has no actors,
	 * because the loop body returns on its first pass.
	 */
	private static int getNodeType(BPMAbstractNode node) {
		//可能不止一个参与者，但是参与者都会是一类的，这里简化
		List<BPMActor> actors = node.getActorList();
		for (Iterator iterator = actors.iterator(); iterator.hasNext();) {
			BPMActor actor = (BPMActor) iterator.next();
			BPMParticipant party = actor.getParty();
			return getNodeType(party);
		}
		return -1;
	}

	/**
	 * 获得某一流程下的所有待办事项和已办事项
	 * @throws BPMException
	 *
	 */
	public static List<WorkItem> getAllWorkitemByActivity(String processId, String activityId, long memberId) throws BPMException{
		// Current work items and history work items of the process are combined, current ones
		// first; processId and activityId are forwarded to both queries and memberId is passed as
		// its decimal string. A null result from either query counts as empty, and a BPMException
		// is rethrown unchanged.
		List<WorkItem> result = null;
		result = new ArrayList<WorkItem>();
        WorkItemManager wim = null;
        try {
            wim = WAPIFactory.getWorkItemManager("Task_1");
            List<WorkItem> itemList = wim.getWorkItemList(String.valueOf(memberId), null, processId, null, 0, null, activityId,
            		 null, null, null, null, null, 0, 0, 0, 10, true);
            List<WorkItem> historyItemList = wim.getHistoryWorkitemList(String.valueOf(memberId), null, null, null, processId, null, 0l, null,null, activityId,null, null, 0, 0, -1, false);
            if(itemList != null)
            	result.addAll(itemList);
            if(historyItemList != null)
            	result.addAll(historyItemList);
			return result;
        } catch (BPMException e) {
           throw e;
        }
	}

	public static List<BPMParticipant> getPartyList(BPMAbstractNode node) {
		// One participant per actor, in actor order; a node without actors yields an empty list.
		List<BPMParticipant> parties = new ArrayList<BPMParticipant>();
		List<BPMActor> actors = node.getActorList();
		for (BPMActor actor : actors) {
			BPMParticipant party = actor.getParty();
			parties.add(party);
		}
		return parties;
	}

	/**
	 * 根据参与者类型获得节点类型（0人员，1部门，2团队，3职务等级，4岗位，5节点）
	 */
	private static int getNodeType(BPMParticipant party) {
		// Maps participant type ids case-sensitively: user 0, Department 1, Team 2, Level 3, Post
		// 4, Node 5; any other type id also yields 0, the same as a user.
		int value = 0;
		if("user".equals(party.getType().id)) {//人员
			value = 0;
		}else{
			if("Department".equals(party.getType().id)) {//部门
				value = 1;
			}else{
				 if("Team".equals(party.getType().id)) {//团队
						value = 2;
					}else{
						if("Level".equals(party.getType().id)) {//职务等级
							value = 3;
						}else{
							if("Post".equals(party.getType().id)) {//岗位
								value = 4;
							}else{
								 if("Node".equals(party.getType().id)) {//节点
										value = 5;
									}
							}
						}
					}
			}
		}
		return value;
	}

	/**
	 * 获得节点人员导出bean
	 * @param commentMap
	 * @param opinionMap
	 * @param workitemAffairMap
	 * @param policy
	 * @param workitem
	 * @param memberId
	 * @return
	 * @throws BusinessException
	 */
	private static NodeMemberExport getNodeMemberExport(Map<Long, List<Comment>> commentMap, Map<Long, Comment> opinionMap, Map<Long, CtpAffair> workitemAffairMap,
			BPMRentedexPolicy policy, WorkItem workitem,
			 Long memberId
	) throws BusinessException{
		// Person data is always filled. Without a work item only the node permission, the policy
		// name, is added; with one, the affair is found by work item id and the opinion by affair
		// id, and tactics are attached only when both exist.
		NodeMemberExport me = new NodeMemberExport();
		me.setNodeMemberId(memberId);
		me.setNodeMemberPerson(FlowUtil.convertPerson(memberId, orgManager));
		if(workitem == null) {
			me.setNodePermission(policy.getName());
			return me;//尚无工作项，只导出人员信息
		}
		CtpAffair affair = workitemAffairMap.get(workitem.getId());
		if(affair != null) {
			Long affairId = affair.getId();
			Comment opinion = opinionMap.get(affairId);
			if(opinion != null) {
				me.setNodeTacticsList(getNodeTacticsExport(commentMap, opinion));
			}
		}
		me.setNodePermission(policy.getName());
		return me;
	}

	/**
	 * 获得处理策略导出bean列表
	 * @param commentMap
	 * @param opinion
	 * @return
	 * @throws BusinessException
	 */
	private static List<NodeTacticsExport> getNodeTacticsExport(Map<Long, List<Comment>> commentMap,Comment opinion) throws BusinessException {
		// Always returns a single-element list describing the given opinion.
		List<NodeTacticsExport> nodeTacticsList = new ArrayList<NodeTacticsExport>();
		NodeTacticsExport nte = new NodeTacticsExport();
		nodeTacticsList.add(nte);
		Long opinionId = opinion.getId();
		//1、 处理态度ID
		if("collaboration.dealAttitude.haveRead".equals(opinion.getExtAtt1())){
			nte.setNodeTacticsAttitude("已阅");
		} else if("collaboration.dealAttitude.agree".equals(opinion.getExtAtt1())){
			nte.setNodeTacticsAttitude("同意");
		} else if("collaboration.dealAttitude.disagree".equals(opinion.getExtAtt1())){
			nte.setNodeTacticsAttitude("不同意");
		} else if("collaboration.dealAttitude.rollback".equals(opinion.getExtAtt1())){
			nte.setNodeTacticsAttitude("回退");
		} else if("collaboration.dealAttitude.termination".equals(opinion.getExtAtt1())){
			nte.setNodeTacticsAttitude("终止");
		}else if("collaboration.dealAttitude.cancelProcess".equals(opinion.getExtAtt1())){
			nte.setNodeTacticsAttitude("撤销");
		}

		//2、 意见显示隐藏(0表示隐藏，1表示显示)
		nte.setNodeTacticsHide(opinion.isHidden() ? 0 : 1);

		//3、 处理信息，一般为意见内容
		nte.setNodeTacticsInfo("<![CDATA["+opinion.getContent()+"]]>");

		//4、 处理时间
		nte.setNodeTacticsTime(DateUtil.formatDateTime(opinion.getCreateDate()));

		//5、 处理意见附件
		List<Attachment> atts  = attachmentManager.getByReference(opinion.getModuleId(), opinionId);
		List<AttachmentExport> attsEcport = new ArrayList<AttachmentExport>();
		for (Attachment attachment : atts) {
			attsEcport.add(FlowUtil.getAttachment(fileManager, attachment));
		}
		nte.setAttachmentList(attsEcport);

		//6、 处理意见id
		nte.setNodeTacticsDiscription(opinionId);

		//7、 意见回复列表
		nte.setDocBbsList(getDocBbsExportList(commentMap,opinion));

		return nodeTacticsList;
	}

	/**
	 * 获得意见回复导出bean列表
	 * @param commentMap
	 * @param opinion
	 * @return
	 * @throws BusinessException
	 */
	private static List<DocBbsExport> getDocBbsExportList(Map<Long, List<Comment>> commentMap, Comment opinion) throws BusinessException {
		// Replies come from commentMap keyed by parent opinion id; an opinion without replies gets
		// an empty list rather than null, and reply content is copied without CDATA wrapping.
		List<DocBbsExport> docBbsList = new ArrayList<DocBbsExport>();
		List<Comment> comments = commentMap.get(opinion.getId());
		if(comments != null) {
			for (Comment comment : comments) {
				DocBbsExport dbe = new DocBbsExport();
				//1、 回复内容
				dbe.setDocBbsContent(comment.getContent());
				//2、 回复ID
				dbe.setDocBbsId(comment.getId());
				//3、 表示回复人对象，具体说明参看Person类型描述
				dbe.setDocBbsPerson(FlowUtil.convertPerson(comment.getCreateId(), orgManager));
				docBbsList.add(dbe);
			}
		}
		return docBbsList;
	}

	/**
	 * 获得节点执行人列表
	 * @param workitemAffairMap
	 * @param summary
	 * @param node
	 * @param workitemMap
	 * @return
	 * @throws BusinessException
	 */
	private static List<NodeMemberExport> getNodeMemberExportList(
			Map<Long, CtpAffair> workitemAffairMap, ColSummary summary,
			BPMAbstractNode node, Map<String, WorkItem> workitemMap
	) throws BusinessException {
		// Expands each participant of the node into NodeMemberExport entries. Opinions and replies
		// for the whole summary are loaded once per call and shared by all participants; a failure
		// for one participant is logged and the loop continues with the next.
		BPMRentedexPolicy policy = node.getRentedexPolicy();
		List<NodeMemberExport> nme = new ArrayList<NodeMemberExport>();
		List<BPMParticipant> parties = getPartyList(node);
		Map<Long, Comment> opinionMap = getOpinionsMap(summary);
		Map<Long, List<Comment>> commentMap = getCommentMap(summary);

		for (BPMParticipant party : parties) {
			try {
				int nodeType = getNodeType(party);
				//人员列表
				String partyId = party.getId();
				// A Sender participant takes its id from getAddition. Long.valueOf only checks
				// that the id is numeric: non-numeric ids are skipped unless the participant type
				// is Node (5), whose ids such as Sender or BlankNode are handled further down.
				try{
					if ("Sender".equals(partyId))
					{
						partyId = party.getAddition();
					}
					Long.valueOf(partyId);
				}catch(NumberFormatException e){
					logger.debug("获取partyId异常 partyId=" + partyId +" "+e.getLocalizedMessage(),e);
					if(nodeType != 5) continue;
				}
				// Work items are keyed by performer id, so this finds the work item of a user
				// participant; for group participants each member's work item is looked up in
				// createNodeMemberExport instead.
				WorkItem workitem = workitemMap.get(partyId);
				long memberId = -1;
				// A user participant maps directly to one member whose id is the participant id.
				if(nodeType == 0) {
					memberId = Long.valueOf(partyId);
					NodeMemberExport me = getNodeMemberExport(commentMap, opinionMap, workitemAffairMap,
							policy, workitem, memberId);
					nme.add(me);
					continue;
				}
				List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();

				//部门
				if(nodeType == 1) {
					// Department members are fetched with true as the second argument; team, level
					// and post ids are read with NumberUtils.toLong, which gives 0 for a
					// non-numeric id.
					members = orgManager.getMembersByDepartment(Long.valueOf(NumberUtils.toLong(partyId)), true);
				}else {
					//团队
					if(nodeType == 2) {
						members = orgManager.getMembersByTeam(NumberUtils.toLong(partyId));
					}else {
						if(nodeType == 3) {
							members = orgManager.getMembersByLevel(NumberUtils.toLong(partyId));
						} else{
							//岗位
							if(nodeType == 4) {
								members = orgManager.getMembersByPost(NumberUtils.toLong(partyId));
							}else {
								//特殊人员 节点 岗位 单位,这里只取得节点和发起者,其他的跳过
								if(nodeType == 5) {
									//发起人
									if (party.getId().equals("Sender")) {
										V3xOrgMember member = orgManager.getMemberById(summary.getStartMemberId());
										members.add(member);
									}else {
										if (!party.getId().startsWith("Sender")) {
											//当前节点处理人
											if (party.getId().startsWith("NodeUser")) {
												BPMAbstractNode preNode = findPreviousNode(node);
												if (preNode != null) {
													BPMActor bpmActor = (BPMActor)node.getActorList().get(0);
													String id = bpmActor.getType().id;
													String addition = bpmActor.getParty().getId();

												}
											}else {
												//流程跳转节点
												if (party.getId().equals("BlankNode")) {
													return nme;
												}else{
													members = orgManager.getMembersByPost(NumberUtils.toLong(partyId));
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Each resolved member gets its own entry, with the work item found under the
				// member id as a string.
				createNodeMemberExport(workitemAffairMap, workitemMap, policy, nme, opinionMap, commentMap, members);
			}catch(Exception e) {
				org.jfree.util.Log.error(e.getMessage(), e);
			}
		}

		return nme;
	}

	/**
	 * 获得节点执行人列表 for edoc
	 * @param workitemAffairMap
	 * @param summary
	 * @param node
	 * @param workitemMap
	 * @return
	 * @throws BusinessException
	 */
	private static List<NodeMemberExport> getNodeMemberExportList(
			Map<Long, CtpAffair> workitemAffairMap,EdocSummary summary,
			BPMAbstractNode node, Map<String, WorkItem> workitemMap
	) throws BusinessException {
		// Same expansion as the collaboration overload; it differs in using the edoc opinion and
		// reply maps, getStartUserId for the sender, and logging non-numeric participant ids at
		// error level.
		BPMRentedexPolicy policy = node.getRentedexPolicy();
		List<NodeMemberExport> nme = new ArrayList<NodeMemberExport>();
		List<BPMParticipant> parties = getPartyList(node);
		Map<Long, Comment> opinionMap = getOpinionsMap(summary);
		Map<Long, List<Comment>> commentMap = getCommentMap(summary);

		for (BPMParticipant party : parties) {
			try {
				int nodeType = getNodeType(party);
				//人员列表
				String partyId = party.getId();
				try{
					if ("Sender".equals(partyId))
					{
						partyId = party.getAddition();
					}
					Long.valueOf(partyId);
				}catch(NumberFormatException e){
					logger.error("获取partyId异常 partyId=" + partyId);
					logger.error(e.getLocalizedMessage());
					if(nodeType != 5) continue;
				}
				WorkItem workitem = workitemMap.get(partyId);
				long memberId = -1;
				if(nodeType == 0) {
					memberId = Long.valueOf(partyId);
					NodeMemberExport me = getNodeMemberExport(commentMap, opinionMap, workitemAffairMap,
							policy, workitem, memberId);
					nme.add(me);
					continue;
				}
				List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();

				//部门
				if(nodeType == 1) {
					members = orgManager.getMembersByDepartment(Long.valueOf(NumberUtils.toLong(partyId)), true);
				}else {
					//团队
					if(nodeType == 2) {
						members = orgManager.getMembersByTeam(NumberUtils.toLong(partyId));
					}else {
						if(nodeType == 3) {
							members = orgManager.getMembersByLevel(NumberUtils.toLong(partyId));
						} else{
							//岗位
							if(nodeType == 4) {
								members = orgManager.getMembersByPost(NumberUtils.toLong(partyId));
							}else {
								//特殊人员 节点 岗位 单位,这里只取得节点和发起者,其他的跳过
								if(nodeType == 5) {
									//发起人
									if (party.getId().equals("Sender")) {
										V3xOrgMember member = orgManager.getMemberById(summary.getStartUserId());
										members.add(member);
									}else {
										if (!party.getId().startsWith("Sender")) {
											//当前节点处理人
											if (party.getId().startsWith("NodeUser")) {
												BPMAbstractNode preNode = findPreviousNode(node);
												if (preNode != null) {
													BPMActor bpmActor = (BPMActor)node.getActorList().get(0);
													String id = bpmActor.getType().id;
													String addition = bpmActor.getParty().getId();

												}
											}else {
												//流程跳转节点
												if (party.getId().equals("BlankNode")) {
													return nme;
												}
												else{
													members = orgManager.getMembersByPost(NumberUtils.toLong(partyId));
												}
											}
										}
									}
								}
							}
						}
					}
				}
				createNodeMemberExport(workitemAffairMap, workitemMap, policy, nme, opinionMap, commentMap, members);
			}catch(Exception e) {
				org.jfree.util.Log.error(e.getMessage(), e);
			}
		}

		return nme;
	}

	/**
	 * 寻找节点的上一个节点,有多个上节点时返回null,遇到并行路由节点时继续向上查找
	 * @param node
	 * @return
	 */
	private static BPMAbstractNode findPreviousNode(BPMAbstractNode node) {
		// Follows the single incoming transition: an AND router is passed through recursively, a
		// BPMStatus source yields null and any other source node is returned; several incoming
		// transitions give null.
		if(node.getUpTransitions().size() > 1)//多个上节点时不处理
			return null;
		BPMTransition tran = (BPMTransition) node.getUpTransitions().get(0);
			BPMAbstractNode previouNode = tran.getFrom();
			//如果是路由节点,继续向上查找
			if(previouNode instanceof BPMAndRouter)
				return findPreviousNode(previouNode);
			if (previouNode instanceof BPMStatus) {
				return null;
			}
			return previouNode;
	}

	/**
	 * 创建节点执行人
	 * @param workitemAffairMap
	 * @param workitemMap
	 * @param policy
	 * @param nme
	 * @param opinionMap
	 * @param commentMap
	 * @param members
	 * @throws BusinessException
	 */
	private static void createNodeMemberExport(Map<Long, CtpAffair> workitemAffairMap, Map<String, WorkItem> workitemMap,
			BPMRentedexPolicy policy, List<NodeMemberExport> nme, Map<Long, Comment> opinionMap,
			Map<Long, List<Comment>> commentMap, List<V3xOrgMember> members) throws BusinessException {
		// Appends one entry per member to nme in member order; a member reached through two
		// participants, for example a department and a post, gets two entries.
		for (V3xOrgMember member : members) {
			WorkItem workitem = workitemMap.get(String.valueOf(member.getId()));
			NodeMemberExport me = getNodeMemberExport(commentMap, opinionMap, workitemAffairMap,
					policy, workitem, Long.valueOf(member.getId()));
			nme.add(me);
		}
	}

	/**
	 * 获取前一个节点
	 */
	private static String[] getPreviousNodes(List<BPMTransition> transtions) {
		// Returns the ids of source nodes, looking through AND routers: once a router is met, the
		// result is replaced entirely by the router's own sources. Example: transitions from node
		// 12 and from a router fed by 3 and 4 return [3, 4].
		int len = transtions.size();
		String[] idArray = new String[len];
		for (int i = 0; i < len; i++) {
			BPMTransition trans = (BPMTransition) transtions.get(i);
			BPMAbstractNode from = trans.getFrom();
			if(from instanceof BPMAndRouter)
				return getPreviousNodes(from.getUpTransitions());
			idArray[i] = from.getId();
		}
		return idArray;
	}

	/**
	 * 获取后一个节点
	 */
	private static String[] getNextNodes(List<BPMTransition> transtions) {
		// Mirror of getPreviousNodes over outgoing transitions: target ids, replaced by what
		// follows the first AND router reached.
		int len = transtions.size();
		String[] idArray = new String[len];
		for (int i = 0; i < len; i++) {
			BPMTransition trans = (BPMTransition) transtions.get(i);
			BPMAbstractNode to = trans.getTo();
			if(to instanceof BPMAndRouter)
				return getNextNodes(to.getDownTransitions());
			idArray[i] = to.getId();
		}
		return idArray;
	}

	public List<AdminicularExport> getAppendixs(ColSummary summary) throws BusinessException {
		// Keeps only sender-type comments of the collaboration, in the order the comment manager
		// returns them, each content wrapped in CDATA delimiters as literal text.
		List<AdminicularExport> appendixList = new ArrayList<AdminicularExport>();
		List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summary.getId());
		for (Comment comment : comments) {
			if(comment.getCtype() == Comment.CommentType.sender.getKey()) {
				AdminicularExport adminicular = new AdminicularExport();
				adminicular.setId(comment.getId());
				adminicular.setContent("<![CDATA["+comment.getContent()+"]]>");
				adminicular.setCreateTime(DateUtil.formatDateTime(comment.getCreateDate()));
				appendixList.add(adminicular);
			}
		}
		return appendixList;
	}

	/**
	 * 获得意见map
	 * @param summary
	 * @return
	 * @throws BusinessException
	 */
	public static Map<Long,Comment> getOpinionsMap(ColSummary summary) throws BusinessException{
		// Indexes comment-type entries by affair id; when one affair has several opinions the last
		// one returned wins, so each affair exports at most one opinion.
		Map<Long,Comment> CommentMap = new HashMap<Long,Comment>();
		List<Comment> Comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summary.getId());
		for (Comment comment : Comments) {
			if(comment.getCtype() == Comment.CommentType.comment.getKey()) {
				CommentMap.put(comment.getAffairId(), comment);
			}
		}
		return CommentMap;
	}
	/**
	 * 获得意见map
	 * @param summary
	 * @return
	 * @throws BusinessException
	 */
	public static Map<Long,Comment> getOpinionsMap(EdocSummary summary) throws BusinessException{
		// Same indexing as the collaboration overload, reading comments of the edoc module
		// instead.
		Map<Long,Comment> CommentMap = new HashMap<Long,Comment>();
		List<Comment> Comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.edoc, summary.getId());
		for (Comment comment : Comments) {
			if(comment.getCtype() == Comment.CommentType.comment.getKey()) {
				CommentMap.put(comment.getAffairId(), comment);
			}
		}
		return CommentMap;
	}

	/**
	 * 获得意见回复map
	 * @param summary
	 * @return
	 * @throws BusinessException
	 */
	public static Map<Long,List<Comment>> getCommentMap(ColSummary summary) throws BusinessException{
		// Groups reply-type comments by parent id, which getDocBbsExportList looks up with the
		// opinion id; order inside a group follows the manager's order. Example: replies r1 and r2
		// with pid 7 give {7=[r1, r2]}.
		Map<Long,List<Comment>> CommentMap = new HashMap<Long,List<Comment>>();
		List<Comment> Comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summary.getId());
		for (Comment comment : Comments) {
			if(comment.getCtype() == Comment.CommentType.reply.getKey()) {
				List<Comment> commentList = CommentMap.get(comment.getPid());
				if(commentList == null) {
					commentList = new ArrayList<Comment>();
					CommentMap.put(comment.getPid(), commentList);
				}
				commentList.add(comment);
			}
		}
		return CommentMap;
	}

	/**
	 * 获得意见回复map
	 * @param summary
	 * @return
	 * @throws BusinessException
	 */
	public static Map<Long,List<Comment>> getCommentMap(EdocSummary summary) throws BusinessException{
		// Same grouping as the collaboration overload, over comments of the edoc module.
		Map<Long,List<Comment>> CommentMap = new HashMap<Long,List<Comment>>();
		List<Comment> Comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.edoc, summary.getId());
		for (Comment comment : Comments) {
			if(comment.getCtype() == Comment.CommentType.reply.getKey()) {
				List<Comment> commentList = CommentMap.get(comment.getPid());
				if(commentList == null) {
					commentList = new ArrayList<Comment>();
					CommentMap.put(comment.getPid(), commentList);
				}
				commentList.add(comment);
			}
		}
		return CommentMap;
	}

	/**
	 * 获得意见或回复列表
	 * @param summary
	 * @return
	 * @throws BusinessException
	 */
	public List<Comment> getOpinionsOrComment(ColSummary summary, String type) throws BusinessException{
		// Type "opinion" selects comment-type entries and "comment" selects replies; any other
		// type returns an empty list.
		List<Comment> CommentList = new ArrayList<Comment>();
		List<Comment> Comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summary.getId());
		for (Comment comment : Comments) {
			if(type.equals("opinion") && comment.getCtype() == Comment.CommentType.comment.getKey()) {
				CommentList.add(comment);
			}
			else if(type.equals("comment") && comment.getCtype() == Comment.CommentType.reply.getKey()) {
				CommentList.add(comment);
			}
		}
		return CommentList;
	}


	/**
	 * 按时间导出最近公告
	 * @param accountId 单位id
	 * @param ticket 登录凭证
	 * @param firstNum 忽略前多少条
	 * @param pageSize 获取数量
	 * @return
	 * @throws ServiceException
	 */
    public List<BulletinExport> exportRecentAccountBulletin(long accountId,String ticket,int firstNum,int pageSize) throws ServiceException{
		try {

	    	// A null array from the converter becomes an empty list; otherwise Arrays.asList gives
	    	// a fixed-size list backed by the array. Any exception is rethrown as a
	    	// ServiceException carrying only its message.
	    	BulletinExport[] bulletins = DataConvertUtils.convertBulletinByRecent(accountId,ticket,firstNum,pageSize);
	        return bulletins==null?new ArrayList<BulletinExport>():Arrays.asList(bulletins);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

    /**
     * 按时间导出最近新闻
     * @param accountId 单位id
     * @param firstNum 忽略前多少条
     * @param pageSize 获取数量
     * @throws ServiceException
     */
    public List<NewsExprot> exportRecentNews(long accountId,String ticket,int firstNum,int pageSize) throws ServiceException{
		try {
			// Null and empty arrays both produce a new empty ArrayList; only OAInterfaceException
			// is converted here, so other runtime exceptions reach the caller unchanged.
			NewsExprot[] news = DataConvertUtils.convertNewsByRecent(accountId,ticket ,firstNum,pageSize);
			if(null!=news&&news.length>0){
				return Arrays.asList(news);
			}else{
				return new ArrayList<NewsExprot>();
			}
		} catch (OAInterfaceException e) {
			throw new ServiceException(e.getMessage());
		}
    }

    /**
	 * 获得集团公告列表
	 */
    public List<BulletinExport> exportGroupBulletin(String ticket, int firstNum, int pageSize) throws ServiceException{
    	// A new exporter is created on each call and its list is returned as is; any exception
    	// becomes a ServiceException with the original message.
    	GroupBulletinExporter groupBulletinExporter = new GroupBulletinExporter();
    	try {
			List<BulletinExport> bulletinList = groupBulletinExporter.getGroupBulletin(ticket, firstNum, pageSize);
			return bulletinList;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

    /**
	 * 获得集团新闻列表
	 */
    public List<NewsExprot> exportGroupNews(String ticket, int firstNum, int pageSize) throws ServiceException{
    	// Same pattern as exportGroupBulletin, for group news.
    	GroupNewsExporter groupNewsExporter = new GroupNewsExporter();
    	try {
			List<NewsExprot> newsList = groupNewsExporter.getGroupNews(ticket, firstNum, pageSize);
			return newsList;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * 导出公文至OA
	 *
	 * @param id   : 公文摘要id
	 * @throws com.rentedex.v3x.services.ServiceException
	 */
	public DocumentExport exportEdoc(long id) throws ServiceException {

		try {

            // The second argument is passed as -1L; a ServiceException from getExportUtil passes
            // through, while an OAInterfaceException from the lookup is wrapped.
            DocumentExport edoc = getExportUtil().findDocumentExportById(id, -1L);
            return edoc;
		} catch (OAInterfaceException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 导出表单数组至OA
	 * @throws com.rentedex.v3x.services.ServiceException
	 * @return 数组:0:xml;1:xslt
     * @throws OAInterfaceException
	 */
	@SuppressWarnings( { "unchecked", "deprecation" })
	public String[] exportOfflineFormModel(long s_affairId) throws OAInterfaceException {
		// 先获取到affair
		CtpAffair affair = null;
        try {
            // A BusinessException from the lookup is logged and treated like a missing affair, so
            // both end in the OAInterfaceException below.
            affair = affairManager.get(s_affairId);
        } catch (BusinessException e1) {
            logger.error("获取事项错误", e1);
        }
        if(affair == null)
        {
            throw new OAInterfaceException(-1, new StringBuilder("没有找到【s_affairId】为：")
                    .append(s_affairId).append("的事件").toString());
        }

        String formAppId = null;
        String formId = null;
        ColSummary summary = null;
        try {
            // The affair's object id is the collaboration summary id; only the first content
            // record of the main body is used, and its content type decides whether form ids are
            // resolved at all.
            summary = colManager.getColSummaryById(affair.getObjectId());
            CtpContentAll body = mainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.collaboration, summary.getId()).get(0);
            // 正文类型20为表单
            boolean isForm = 20 == body.getContentType();

            // The sender becomes the thread's current user, flagged with the IE browser, before
            // form data is read; if the member lookup throws BusinessException, it is logged and
            // the current user stays as it was.
            User user = new User();
            try
            {
                V3xOrgMember sender = orgManager.getMemberById(summary.getStartMemberId());

                user.setId(sender.getId());
                user.setLoginName(sender.getLoginName());
                user.setName(sender.getName());
                user.setAccountId(sender.getOrgAccountId());
                user.setBrowser(BrowserEnum.IE);
                CurrentUser.set(user);
            }
            catch (BusinessException e1)
            {
                logger.error(e1);
            }


            // With no node policy on the affair, the form ids come from the workflow definition:
            // sent or waiting affairs use the start node's policy, the rest use their activity's
            // policy. For non-form bodies both ids stay null, so Long.parseLong below throws and
            // the export fails with the generic error.
            if (Strings.isBlank(affair.getNodePolicy())) {
                // 获取流程定义
                BPMProcess process = workflowApiManager.getBPMProcessForM1(summary.getProcessId());

                BPMRentedexPolicy policy = null;
                if (process != null) {
                    // 获取事项所处的节点信息
                    int affairState = affair.getState();
                    if (StateEnum.col_sent.key() == affairState || StateEnum.col_waitSend.key() == affairState) {
                        policy = process.getStart().getRentedexPolicy();
                    } else {
                        BPMActivity activity = process.getActivityById(affair.getActivityId().toString());
                        if (activity != null) {
                            policy = activity.getRentedexPolicy();
                        }
                    }

                    if (policy != null && isForm) {
                        formAppId = policy.getFormApp();
                        formId = policy.getForm();
                    }
                }  // if (process != null)
            } else {
                // 从事项中获取到formID和FormAppID
                if (isForm) {
                    formAppId = String.valueOf(affair.getFormAppId());
                    formId = String.valueOf(affair.getFormId());
                }
            }

            // Each occurrence of &#27; in the view content is replaced by an xsl:text that writes
            // &nbsp; with output escaping disabled.
            String xslt = getFormXslt(Long.parseLong(formAppId), Long.parseLong(formId));
            xslt = xslt.replace("&#27;",
                    "<xsl:text disable-output-escaping=\"yes\">&amp;nbsp;</xsl:text>");

            FormBean fapp = formCacheManager.getForm(Long.parseLong(formAppId));
            //数据xml


            FormDataMasterBean formBean = FormService.findDataById(body.getContentDataId(), Long.parseLong(formAppId));
            Map<String, Object> fields = formBean.getAllDataMap();

            Set<String> keySet = fields.keySet();

            // Same escaping switch as the edoc export, keyed by display name:
            // select="my:<display>" gains disable-output-escaping. Fields unknown to the form are
            // left alone.
            for (String key : keySet) {
                FormFieldBean formFieldBean = fapp.getFieldBeanByName(key);
                if (formFieldBean != null) {
                    xslt = xslt.replace(new StringBuilder("<xsl:value-of select=\"my:")
                            .append(formFieldBean.getDisplay()).append("\"/>").toString(),
                            new StringBuilder("<xsl:value-of select=\"my:")
                                    .append(formFieldBean.getDisplay()).append("\"")
                                    .append(" disable-output-escaping=\"yes\"").append("/>").toString());
                }
            }

            if (fapp != null) {
                List<FormFieldBean> fInputList = fapp.getAllFieldBeans();
                for (FormFieldBean iip_InputObject : fInputList) {
                    // A checkbox selector, written with the bare field name and the escaping
                    // attribute, is replaced by a disabled checkbox, checked only when index 1 of
                    // the field's display value equals 选择.
                    if (iip_InputObject.getInputTypeEnum().equals(FormFieldComBean.FormFieldComEnum.CHECKBOX)) {
                        String areaName = iip_InputObject.getName();

                        String lableName = iip_InputObject
                                .getDisplayValue(fields.get(areaName))[1];
                        String temp = "";
                        //处理checkbox情况
                        if ("选择".equals(lableName)) {
                            temp = "<input disabled=\"disabled\" type=\"checkbox\" checked=\"checked\" />";
                        } else {
                            temp = "<input disabled=\"disabled\" type=\"checkbox\" />";
                        }
                        xslt = xslt.replace(new StringBuilder("<xsl:value-of select=\"").append(areaName)
                                .append("\"")
                                .append(" disable-output-escaping=\"yes\"").append("/>").toString(),
                                temp);
                    }
                    // All enum items of a radio field become disabled radio buttons, the one whose
                    // show value equals the field's value being checked; that value is read under
                    // the display name minus its first three characters. Example: items A, B, C
                    // with value B yield three labels with only B checked.
                    if (iip_InputObject.getInputTypeEnum().equals(FormFieldComBean.FormFieldComEnum.RADIO)) {
                        long enumId = iip_InputObject.getEnumId();
                        // areaName为字段显示名称
                        String areaName = iip_InputObject.getDisplay();
                        //lableName为字段值
                        String lableName = (String) fields.get(areaName.substring(3));
                        StringBuffer sb = new StringBuffer();
                        // The enum manager is fetched by the bean name enumManagerNew again for
                        // every radio field.
                        com.rentedex.ctp.common.ctpenumnew.manager.EnumManager enumManager = (com.rentedex.ctp.common.ctpenumnew.manager.EnumManager) AppContext.getBean("enumManagerNew");
                        List<CtpEnumItem> metadata = enumManager.getEmumItemByEmumId(enumId);

                        for (int i = 0; i < metadata.size(); i++) {
                            //循环枚举项，生成xsl所需单选框，与字段值相同的选中
                            CtpEnumItem metadataitem = metadata.get(i);
                            String lable = metadataitem.getShowvalue();

                            if (lable.equals(lableName)) {
                                sb.append("<label><input disabled=\"disabled\" class=\"xdBehavior_Boolean\" checked=\"checked\" type=\"radio\" />").append(lable)
                                        .append("</label>");
                            } else {
                                sb.append("<label><input disabled=\"disabled\" class=\"xdBehavior_Boolean\" type=\"radio\" />").append(lable)
                                        .append("</label>");
                            }
                        }
                        //xls
                        xslt = xslt.replace(new StringBuilder("<xsl:value-of select=\"").append(areaName).append("\"")
                                .append(" disable-output-escaping=\"yes\"").append("/>").toString(),
                                sb);
                    }// if (RADIO == inType)
                }
            }

            // The style block goes just inside the my:myFields template; replace is literal, so
            // only exact matches of that opening tag change.
            xslt = xslt.replace("<xsl:template match=\"my:myFields\">",
                    "<xsl:template match=\"my:myFields\"> <style>.xdTextBox pre{text-align:left}"
                            + "DIV pre {margin-top:0px;margin-bottom:0px}  "
                            + "TABLE DIV{font-size:9pt;font-family:SimSun;line-height:normal}"
                            + ".body-bgcolor{text-aligh:center}"
                            + ".xdTextBox pre{color:#000FFF}"
                            + "TD{line-height:150%;word-break:break-all;font-size:16px}"
                            + "</style>");

            String[] result = new String[2];
            // The data XML is rebuilt from the field map and form definition, with null passed for
            // enumXml.
            result[0] = translateFormXml(fields, fapp, null);
            result[1] = xslt;
            return result;
        } catch (Exception e) {
            logger.error("导出表单数据异常", e);
            throw new OAInterfaceException(-1, "导出表单数据时发生异常");
        }
    }

	/**
	 * 替换临时换行符
	 * @param xml  表单数据
	 * @return
	 */
	private String clearTempBr(String xml)
	{
		// Strips [tmpbr] markers still present in the serialized XML after translateFormXml has
		// turned the ones in rewritten values into <br/>.
		return xml.replace("[tmpbr]", "");
	}

	/**
	 * 根据表单数据生成表单数据xml
	 *
	 * @param dataMap 表单数据
	 * @param fapp  表单定义
     * @param enumXml
	 * @return
	 */
	@SuppressWarnings( "unchecked")
	private String  translateFormXml(Map<String, Object> dataMap, FormBean fapp, String enumXml)
			throws ServiceException {
	    // Builds the XML by string concatenation: each field known to the form becomes
	    // <my:display>value</my:display>, the value being index 1 of getDisplayValue. List values,
	    // such as repeating rows, produce one element per entry under the same name; values are
	    // appended as they are, so markup in them parses as child elements handled below.
	    StringBuffer sb=new StringBuffer();
	    sb.append("<my:myFields xmlns:my=\"www.rentedex.com/form/2007\">");
	    for(String key:dataMap.keySet())
	    {
	        Object obj=dataMap.get(key);
	        FormFieldBean formFieldBean = fapp.getFieldBeanByName(key);
	        if(formFieldBean==null)
	        {
	            continue;
	        }
	        try {
                // findRealFieldBean may swap in another bean; if it throws, the stack trace is
                // printed and the original bean is kept.
                formFieldBean=formFieldBean.findRealFieldBean();
            }
            catch (BusinessException e1) {

                e1.printStackTrace();
            }
	        String display = formFieldBean.getDisplay();
	        if(obj!=null&&obj instanceof List)
	        {
	            List<Object> subList=(List)obj;
	            for(Object o:subList)
	            {
	            	String disPlayValue = null;
                    // Any failure computing a display value writes an empty element instead of
                    // aborting the export.
                    try {
                        disPlayValue = formFieldBean.getDisplayValue(o)[1];
                    }
                    catch (Exception e) {
                        disPlayValue="";
                    }
	                sb.append("<my:").append(display).append(">")
	                  .append(disPlayValue)
	                  .append("</my:").append(display).append(">");
	            }
	        }else
	        {
	        	String disPlayValue = null;
                try {
                    disPlayValue = formFieldBean.getDisplayValue(obj)[1];
                }
                catch (Exception e) {
                    disPlayValue="";
                }
	            sb.append("<my:").append(display).append(">")
                  .append(disPlayValue)
                  .append("</my:").append(display).append(">");
	        }
	    }
	    sb.append("</my:myFields>");


		// Same entity and DTD settings as in translateEdocXml, applied to the document assembled
		// above.
		SAXBuilder builder = new SAXBuilder();
		// 不加载外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {

			StringWriter writer = new StringWriter();
			Document dataDoc = builder.build(new StringReader(sb.toString()));

			Element root = dataDoc.getRootElement();
			Namespace ns = Namespace.getNamespace("my", "www.rentedex.com/form/2007");

			// 输出到xml
			XMLOutputter outputter = new XMLOutputter();
			List<Element> children = root.getChildren();
			for (Element element : children) {
				// Elements whose content parsed into child elements are processed two levels down:
				// each grandchild's first content node, unless already CDATA, becomes CDATA of its
				// unescaped text with [tmpbr] turned into <br/>. Grandchildren without content are
				// skipped, and the first-level children keep their markup.
				if(element.getChildren().size()>0) {
					List<Element> childs = element.getChildren();
					for(Element child : childs) {
						List<Element> cs = child.getChildren();
						for(Element c : cs) {
							List<Content> contents = c.getContent();

							if(contents.size() == 0)
								continue;

							Content e = contents.get(0);
							if (e instanceof CDATA) {
								continue;
							}
							CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(e.getValue().replace("[tmpbr]", "<br/>")));
							c.setContent(cdata);
						}
					}
				}else{
					// For leaf elements, a single non-CDATA node becomes CDATA of its unescaped
					// text; several nodes, for example text split around a comment, are serialized
					// back to a string first. Example: text "a[tmpbr]b" becomes CDATA "a<br/>b".
					List<Content> contents = element.getContent();
					if(contents.size() == 0)
						continue;
					if (contents.size() == 1) {
						Content e = contents.get(0);
						if (e instanceof CDATA) {
							continue;
						}
						CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(e.getValue().replace("[tmpbr]", "<br/>")));
						element.setContent(cdata);
					} else {
						StringWriter sw = new StringWriter();
						outputter.output(contents, sw);
						CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(sw.toString().replace("[tmpbr]", "<br/>")));
						element.setContent(cdata);
					}
				}

			}

			outputter.output(dataDoc, writer);

			// Markers left outside the rewritten nodes are stripped only after serialization,
			// through clearTempBr.
			return clearTempBr(writer.toString());
		} catch (Exception e) {
			logger.error(e);
			throw new ServiceException(-1L, e.getMessage());
		}
	}

	/**
	 * 获取表单XSL
	 * @param formApp
	 * @param formId
	 * @return
	 * @throws com.rentedex.v3x.services.ServiceException
	 */
	private String getFormXslt(long formApp ,long formId) throws ServiceException {
		try {
			// Returns null when the form is not in the cache; otherwise the form is read a second
			// time and the content of the view with formId is returned. Any exception while
			// reading the view becomes a ServiceException with code -1.
			FormBean fapp = formCacheManager.getForm(formApp);
			if(fapp == null) {
				return null;
			}
			FormBean fform = (FormBean) formCacheManager.getForm(formApp);
			FormViewBean view = fform.getFormView(formId);
			String viewContent = view.getFormViewContent();
			return viewContent;
		}catch(Exception e) {
			throw new ServiceException(-1L,"获取表单xsl时发生异常！");
		}
	}

}
