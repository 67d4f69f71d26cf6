/*
 * Runs document exchange and form export for callers that give only ids and login names. It
 * resolves send and receive records, takes on a member as the acting user, and then updates
 * records, affairs and system messages through beans fetched from AppContext or V3XLocator. For
 * sending, updateEdocState writes one detail row per target organization and moves the record to
 * status 1, while processEdocSend performs the full send and closes the matching exSend affairs.
 * processEdocReceive receives a record, closes its exSign affairs and opens a registration affair.
 * exportOfflineFormModel picks the CAP4 or CAP3 form API, renders view HTML through the matching
 * getFormXsltV5 overload, patches it with string replacements, and puts an XML data document built
 * by translateFormXml in front of it.
 */
package com.rentedex.v3x.services.document.impl;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.edoc.enums.EdocEnum;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormFieldComEnum;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.BrowserEnum;
import com.rentedex.ctp.common.office.HtmlHandWriteManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormViewBean;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.document.DocumentExport;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.edoc.domain.EdocSignReceipt;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.event.EdocSignHandler;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;
import com.rentedex.v3x.exchange.dao.EdocSendDetailDao;
import com.rentedex.v3x.exchange.dao.EdocSendRecordDao;
import com.rentedex.v3x.exchange.domain.EdocRecieveRecord;
import com.rentedex.v3x.exchange.domain.EdocSendDetail;
import com.rentedex.v3x.exchange.domain.EdocSendRecord;
import com.rentedex.v3x.exchange.domain.ExchangeAccount;
import com.rentedex.v3x.exchange.manager.EdocExchangeManager;
import com.rentedex.v3x.exchange.manager.ExchangeAccountManager;
import com.rentedex.v3x.exchange.manager.RecieveEdocManager;
import com.rentedex.v3x.exchange.manager.SendEdocManager;
import com.rentedex.v3x.services.V3XLocator;
import com.rentedex.v3x.services.document.DocumentFactory;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.CDATA;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * The only per-instance state is the three lazily cached form APIs; every other manager is fetched
 * again on each call, so nothing else carries over between calls.
 */
public class DocumentManager extends DocumentFactoryImpl implements
		DocumentFactory {
	private static final Log logger = LogFactory.getLog(DocumentManager.class);
	/**
	 * Created eagerly at class load; the private constructor below makes this the only instance,
	 * reached through getInstance.
	 */
	private static final DocumentManager INSTANCE = new DocumentManager();

	public static DocumentManager getInstance() {
		return INSTANCE;
	}

	private DocumentManager() {
	}

	private CAPFormManager capFormManager = null;

	/**
	 * Fetches the bean by name on first use and keeps it in the field afterwards. The CAP3 and
	 * CAP4 form API getters below follow the same pattern, and all three override the parent
	 * factory's accessors.
	 */
	@Override
	public CAPFormManager getCapFormManager() {

		if (capFormManager == null) {
			capFormManager = (CAPFormManager) AppContext
					.getBean("capFormManager");
		}
		return capFormManager;
	}

	private FormApi4Cap3 formApi4Cap3 = null;

	@Override
	public FormApi4Cap3 getFormApi4Cap3() {

		if (formApi4Cap3 == null) {
			formApi4Cap3 = (FormApi4Cap3) AppContext.getBean("formApi4Cap3");
		}
		return formApi4Cap3;
	}

	private FormApi4Cap4 formApi4Cap4 = null;

	@Override
	public FormApi4Cap4 getFormApi4Cap4() {

		if (formApi4Cap4 == null) {
			formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		}
		return formApi4Cap4;
	}

	/**
	 * Records delivery to the given organizations. The id is tried first as a send record id, then
	 * as a send detail id, then as a receive record id whose replyId is read as a detail id. One
	 * detail with the given state is saved per organization, and the send record ends at status 1,
	 * with the affair update keyed by current.
	 */
	public void updateEdocState(final long edocSendId,
			final String accountId,
			final String accountName,
		final	int state) throws OAInterfaceException {
		SendEdocManager sendEdocManager = (SendEdocManager) AppContext
				.getBean("sendEdocManager");
		EdocSendDetailDao edocSendDetailDao = (EdocSendDetailDao) AppContext
				.getBean("edocSendDetailDao");
		EdocSendRecordDao edocSendRecordDao = (EdocSendRecordDao) AppContext
				.getBean("edocSendRecordDao");
		// current starts as the passed id. It changes only when a status-1 record is cloned, and
		// every detail saved below points at it.
		long current = edocSendId;
		EdocSendRecord sendRecord = sendEdocManager
				.getEdocSendRecord(edocSendId);
		// This is a three-step lookup. A not-found error is thrown only when all three attempts
		// fail, and it is thrown outside the later try blocks, so it reaches the caller unwrapped.
		if (sendRecord == null) {
			sendRecord = sendEdocManager
					.getEdocSendRecordByDetailId(edocSendId);
			if (sendRecord == null) {
				RecieveEdocManager recieveEdocManager = (RecieveEdocManager) AppContext
						.getBean("recieveEdocManager");
				EdocRecieveRecord recieveRecord = recieveEdocManager
						.getEdocRecieveRecord(edocSendId);
				if (recieveRecord != null) {
					// replyId must be numeric text. Otherwise parseLong throws
					// NumberFormatException, which is not caught in this method.
					sendRecord = sendEdocManager
							.getEdocSendRecordByDetailId(Long
									.parseLong(recieveRecord.getReplyId()));
				}
				if (sendRecord == null) {
					throw new OAInterfaceException(-1, "没有找到此公文待发送记录");
				}
			}
		}
		EdocSendRecord newRecord = null;
		// Status 1 is the value this method writes at its end. A record already at 1 is copied
		// under a fresh id and saved, so the new details hang off the copy and not the earlier
		// record. When cloning is not supported, no copy is made and current keeps the passed id.
		if (sendRecord.getStatus() == 1) {
			try {
				newRecord = (EdocSendRecord) sendRecord.clone();
				newRecord.setIdIfNew();
				current = newRecord.getId();
				edocSendRecordDao.save(newRecord);
			} catch (CloneNotSupportedException e) {
			}
		}

		try {
			// This check sits inside the try, so a blank accountId is caught by the Throwable
			// handler below and reaches the caller as the generic write-back error.
			if (Strings.isBlank(accountId)) {
				throw new OAInterfaceException(-1, "传入单位参数错误:" + accountId);
			}

			EdocSendDetail detail = null;
			// Ids and names are paired by position. For example, "11,22" with "A,B" saves details
			// (11,A) and (22,B) with the given state. A blank id such as the middle one in "11,
			// ,22" is logged and skipped, but its name slot at the same index is still passed
			// over. Fewer names than ids ends in an index error, which is wrapped below.
			String[] accoutIdArr = accountId.split(",");
			String[] accountNameArr = accountName.split(",");
			for (int i = 0; i < accoutIdArr.length; i++) {
				if (Strings.isBlank(accoutIdArr[i])) {
					logger.error("传入单位参数解析错误:" + accoutIdArr[i]);
					continue;
				}
				detail = new EdocSendDetail();
				detail.setIdIfNew();
				detail.setStatus(state);
				detail.setSendRecordId(current);
				detail.setRecOrgId(accoutIdArr[i]);
				detail.setRecOrgType(1);
				detail.setRecOrgName(accountNameArr[i]);
				detail.setSendType(0);
				edocSendDetailDao.save(detail);
			}
		} catch (Throwable e) {
			logger.error("回写公文已发送状态或已签收状态异常", e);
			throw new OAInterfaceException(-1, "回写公文已发送状态或已签收状态异常", e);
		}

		try {
			AffairManager affairManager = (AffairManager) AppContext
					.getBean("affairManager");
			// A record that was already at status 1 stops here once its details are saved.
			// Otherwise the record is set to 1 and the affair identified by current gets the
			// exchange-sent state.
			if (sendRecord.getStatus() == 1) {
				return;
			}
			sendRecord.setStatus(1);
			sendEdocManager.update(sendRecord);
			Map<String, Object> mapColums = new HashMap<String, Object>();
			mapColums.put("state", StateEnum.edoc_exchange_sent.key());
			affairManager.update(current, mapColums);
			return;
		} catch (Exception e) {
			logger.error("回写公文发送状态异常", e);
			throw new OAInterfaceException(-1, "回写公文发送状态异常", e);
		}

	}

	/**
	 * Sends a pending document as the member with the given login name. The record is found by the
	 * same three-step lookup as in updateEdocState. The method fills in the exchange organization
	 * name, recipient ids and keywords, makes sure detail rows exist, sends, and then closes the
	 * matching exSend affairs and notifies the other members who held them.
	 */
	public void processEdocSend(long edocSendId, String loginName)
			throws OAInterfaceException {
		try {
			SendEdocManager sendEdocManager = (SendEdocManager) V3XLocator
					.getInstance().lookup(SendEdocManager.class);

			EdocSendRecord sendRecord = sendEdocManager
					.getEdocSendRecord(edocSendId);
			if (sendRecord == null) {
				sendRecord = sendEdocManager
						.getEdocSendRecordByDetailId(edocSendId);
				if (sendRecord == null) {
					RecieveEdocManager recieveEdocManager = (RecieveEdocManager) V3XLocator
							.getInstance().lookup(RecieveEdocManager.class);
					EdocRecieveRecord recieveRecord = recieveEdocManager
							.getEdocRecieveRecord(edocSendId);
					if (recieveRecord != null) {
						sendRecord = sendEdocManager
								.getEdocSendRecordByDetailId(Long
										.parseLong(recieveRecord.getReplyId()));
					}
					if (sendRecord == null) {
						throw new OAInterfaceException(-1, "没有找到此公文待发送记录");
					}
				}
			}

			OrgManager orgManager = V3XLocator.getInstance()
					.lookup(OrgManager.class);
			// The member found by login name is stored as the thread's session user, so the
			// managers called below act as that member. A BusinessException from the lookup
			// becomes an error that includes the login name.
			User user = new User();
			try {
				V3xOrgMember sender = orgManager.getMemberByLoginName(loginName);
				user.setId(sender.getId());
				user.setLoginName(sender.getLoginName());
				user.setName(sender.getName());
				user.setAccountId(sender.getOrgAccountId());
				
				AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",user);
			} catch (BusinessException e1) {
				logger.error(e1);
                throw new OAInterfaceException(-1,"指定登录名的人员不存在:" + loginName +" "+ e1.getMessage());
			}

			EdocExchangeManager edocExchangeManager = (EdocExchangeManager) V3XLocator
					.getInstance().lookup(EdocExchangeManager.class);

			ExchangeAccountManager exchangeAccountManager = (ExchangeAccountManager) V3XLocator
					.getInstance().lookup(ExchangeAccountManager.class);
			EdocSummaryManager edocSummaryManager = (EdocSummaryManager) V3XLocator
					.getInstance().lookup(EdocSummaryManager.class);
			UserMessageManager userMessageManager = V3XLocator
					.getInstance().lookup(UserMessageManager.class);
			AffairManager affairManager = V3XLocator
					.getInstance().lookup(AffairManager.class);

			// The exchange type decides where the display name comes from: 0 reads a department, 1
			// an account and 2 an exchange account. Any other type, or an entity that is not
			// found, leaves the name empty.
			String exName = "";
			int exType = sendRecord.getExchangeType();
			long exId = sendRecord.getExchangeOrgId();
			if (exType == 0) {
				V3xOrgDepartment dept = orgManager.getDepartmentById(exId);
				if (dept != null) {
					exName = dept.getName();
				}
			} else if (exType == 1 ) {
				V3xOrgAccount account = orgManager.getAccountById(exId);
				if (account != null) {
					exName = account.getName();
				}
			} else if (exType == 2 ) {
				ExchangeAccount exA = exchangeAccountManager
						.getExchangeAccount(exId);
				if (exA != null) {
					exName = exA.getName();
				}
			}
			sendRecord.setExchangeOrgName(exName);
			EdocSummary summary = edocSummaryManager.findById(sendRecord
					.getEdocId());
			// contentNo 0 or 1 joins the summary's first send, copy and report ids into one
			// comma-separated list, and 2 joins the second set. Any other value leaves the
			// record's existing recipient ids as they are.
			int isunion = sendRecord.getContentNo();
			if (isunion == 1 || isunion == 0) {
				sendRecord.setSendedTypeIds(Strings.joinDelNull(",", new String[] {
						summary.getSendToId(), summary.getCopyToId(),
						summary.getReportToId() }));
			} else if (isunion == 2) {

				sendRecord.setSendedTypeIds(Strings.joinDelNull(",", new String[]{summary.getSendToId2(),
						summary.getCopyToId2(), summary.getReportToId2() }));
			}
			
			if (summary != null) {
				sendRecord.setKeywords(summary.getKeywords());
			}

			// Details saved earlier, for example by updateEdocState, are reused. Only a record
			// with no details gets new ones built from the recipient id list set above.
			List<EdocSendDetail> details = sendEdocManager
					.getDetailBySendId(sendRecord.getId());
			if (details == null || details.isEmpty()) {
				details = edocExchangeManager.createSendRecord(
						sendRecord.getId(), sendRecord.getSendedTypeIds());
				
			}
			Set<EdocSendDetail> sendDetails = new HashSet<EdocSendDetail>(
					details);
			sendRecord.setSendDetails(sendDetails);

			edocExchangeManager.sendEdoc(sendRecord, user.getId(),
					user.getName(), false);
			
			// Finds the affairs whose app is exSend, whose object id is the document and whose
			// sub-object id is this send record.
			Map conditions = new HashMap();
			conditions.put("app", ApplicationCategoryEnum.exSend.key());
			conditions.put("objectId", sendRecord.getEdocId());
			conditions.put("subObjectId", sendRecord.getId());
		    List<CtpAffair> affairList = affairManager.getByConditions(null, conditions);
			List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
			
			if (affairList != null && affairList.size() > 0) {
				// Every matched affair is marked sent, finished and deleted. Only members other
				// than the acting user whose affair was not already deleted are collected as
				// receivers, so the sender gets no message and earlier removed items stay silent.
				for (CtpAffair af : affairList) {
					if(af.getMemberId().longValue() != user.getId().longValue()) {
						if(!af.isDelete()){
							receivers.add(new MessageReceiver(af.getId(),af
									.getMemberId()));
						}
					}
					af.setState(StateEnum.edoc_exchange_sent.getKey());
					af.setDelete(true);
					af.setFinish(true);
					affairManager.updateAffair(af);
				}
			}
			// The subject and app in the message come from the first matched affair. A non-empty
			// receivers list means affairList has at least one element, so get(0) has one to
			// return.
			if (receivers != null && receivers.size() > 0 && affairList != null) {
				String sendKey = "exchange.sent";
				userMessageManager.sendSystemMessage(
						new MessageContent(sendKey, new Object[] {
								affairList.get(0).getSubject(), user.getName(),affairList.get(0).getApp() }),
						ApplicationCategoryEnum.edocSend, user
								.getId(), receivers);
			}
			
		} catch (Exception e) {
			// Every failure here, including the not-found and unknown-member errors thrown above,
			// is logged with its cause and then rethrown with code -1 and only the original
			// message.
			logger.error("处理待发送公文出错", e);
			throw new OAInterfaceException(-1, e.getMessage());
		}
	}

	/**
	 * Receives a pending document as the member with the given login name and passes recNo on to
	 * the receive call. It closes the exSign affairs for that record, notifies the other members
	 * who held them, and then creates and announces a registration affair for the record's
	 * register user.
	 */
	public void processEdocReceive(long receiveId, String loginName, String recNo)
			throws OAInterfaceException {
		try {
			RecieveEdocManager recieveEdocManager = (RecieveEdocManager) V3XLocator
					.getInstance().lookup(RecieveEdocManager.class);
			EdocRecieveRecord bean = recieveEdocManager
					.getEdocRecieveRecord(receiveId);
			if (bean == null) {
				throw new OAInterfaceException(-1, "没有找到此公文待签收记录");
			}
			// Only records in status 0 are handled. Any other status returns without an error and
			// without touching affairs or messages.
			if (bean.getStatus() != 0 ) {
				return;
			}
			OrgManager orgManager = V3XLocator.getInstance()
					.lookup(OrgManager.class);
			User user = new User();
			try {
				V3xOrgMember sender = orgManager.getMemberByLoginName(loginName);
				user.setId(sender.getId());
				user.setLoginName(sender.getLoginName());
				user.setName(sender.getName());
				user.setAccountId(sender.getOrgAccountId());
				AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",user);
			} catch (BusinessException e1) {
				logger.error(e1);
				throw new OAInterfaceException(-1,"指定登录名的人员不存在:" + loginName +" "+ e1.getMessage());
			}

			EdocExchangeManager edocExchangeManager = (EdocExchangeManager) V3XLocator
					.getInstance().lookup(EdocExchangeManager.class);
			UserMessageManager userMessageManager = V3XLocator
					.getInstance().lookup(UserMessageManager.class);
			AffairManager affairManager = V3XLocator
					.getInstance().lookup(AffairManager.class);

			// The acting member's id is passed in both user positions, together with recNo and
			// fixed values for the remaining arguments.
			edocExchangeManager.recEdoc(bean.getId(), user.getId(),
					user.getId(), recNo, "", "1", null);
			Map conditions = new HashMap();
			conditions.put("app", ApplicationCategoryEnum.exSign.key());
			conditions.put("objectId", bean.getEdocId());
			conditions.put("subObjectId", bean.getId());
			List<CtpAffair> affairList = affairManager.getByConditions(null,
					conditions);
			if (affairList != null && affairList.size() > 0) {
				List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
				// Same closing pattern as on the send side, except the state written is
				// exchange-received. Receivers are again only other members whose affair was not
				// already deleted.
				for (CtpAffair af : affairList) {
					if (af.getMemberId().longValue() != user.getId().longValue()) {
						if(!af.isDelete()){
							receivers.add(new MessageReceiver(af.getId(), af.getMemberId()));
						}
					}
					af.setState(StateEnum.edoc_exchange_received.getKey());
					af.setFinish(true);
					af.setDelete(true);
					affairManager.updateAffair(af);
				}
				if (receivers != null && receivers.size() > 0) {
					userMessageManager.sendSystemMessage(new MessageContent(
							"exchange.signed", new Object[] {
									affairList.get(0).getSubject(),
									user.getName(),affairList.get(0).getApp() }),
							ApplicationCategoryEnum.edocRec,
							user.getId(), receivers);
				}
			}

			// The registration affair is built even when no exSign affairs matched. Its member is
			// the record's register user and its sender is the acting member, and its object and
			// sub-object ids are the document and the receive record.
			CtpAffair reAffair = new CtpAffair();
			reAffair.setIdIfNew();
			reAffair.setIdIfNew();
			reAffair.setApp(ApplicationCategoryEnum.edocRegister.getKey());
			reAffair.setSubject(bean.getSubject());
			reAffair.setCreateDate(new Timestamp(System.currentTimeMillis()));
			reAffair.setMemberId(bean.getRegisterUserId());
			reAffair.setSenderId(user.getId());
			reAffair.setObjectId(bean.getEdocId());
			reAffair.setSubObjectId(bean.getId());
			reAffair.setSenderId(user.getId());
			reAffair.setState(StateEnum.edoc_exchange_register.getKey());
			reAffair.setTrack(null);
			// A non-empty urgent level must be numeric text; for example "2" gives importance
			// level 2. Non-numeric text throws, and the outer handler wraps it only after the
			// receive and the affair updates above have already run.
			if (bean.getUrgentLevel() != null
					&& !"".equals(bean.getUrgentLevel())) {
				reAffair.setImportantLevel(Integer.parseInt(bean
						.getUrgentLevel()));
			}
			affairManager.save(reAffair);

			String key = "edoc.register";
			// The link's parameters are, in order, the ordinal of the received-document type, the
			// receive record id and the document id.
			MessageReceiver receiver = new MessageReceiver(reAffair.getId(),
					reAffair.getMemberId(),
					"message.link.exchange.register.pending",
					Constants.LinkOpenType.href, String
							.valueOf(EdocEnum.edocType.recEdoc
									.ordinal()), reAffair.getSubObjectId()
							.toString(), reAffair.getObjectId().toString());
			userMessageManager.sendSystemMessage(
					new MessageContent(key, new Object[] {
							reAffair.getSubject(), user.getName() }),
					ApplicationCategoryEnum.edocRegister, user
							.getId(), receiver);

		} catch (Exception e) {
			logger.error("处理待签收公文出错", e);
			throw new OAInterfaceException(-1, e.getMessage());
		}
	}

	/**
	 * Returns an array whose element 0 is the form data as XML and whose later elements are the
	 * rendered view HTML, one element per view that was exported. The form app id comes from the
	 * workflow policy, the affair or the collaboration summary. Whether the id belongs to a CAP4
	 * form decides which form API, rendering overload and XML builder are used.
	 */
	@Override
	public String[] exportOfflineFormModel(long affairId, Map param)
			throws OAInterfaceException {
		AffairManager affairManager = (AffairManager) AppContext
				.getBean("affairManager");
		ColManager colManager = (ColManager) AppContext.getBean("colManager");
		MainbodyManager mainbodyManager = (MainbodyManager) AppContext
				.getBean("ctpMainbodyManager");
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		WorkflowApiManager workflowApiManager = (WorkflowApiManager) AppContext
				.getBean("wapi");

		// A BusinessException from the lookup is only logged, so a failed lookup and a missing
		// affair both end in the same not-found error.
		CtpAffair affair = null;
		try {
			affair = affairManager.get(affairId);
		} catch (BusinessException e) {
			logger.error("获取事项错误", e);
		}
		if (affair == null) {
			throw new OAInterfaceException(-1, "没有找到【s_affairId】为：" + affairId
					+ "的事件");
		}
		String formAppId = null;
		String formId = null;
		ColSummary summary = null;
		try {
			// The summary is read through the affair's object id, and the first body of that
			// collaboration is used. An empty body list throws, and the handler at the end turns
			// that into the generic export error.
			summary = colManager.getColSummaryById(affair.getObjectId());
			CtpContentAll body = mainbodyManager.getContentListByModuleIdAndModuleType(
					ModuleType.collaboration, summary.getId()).get(0);

			// content type 20 marks a form body
			boolean isForm = 20 == body.getContentType().intValue();
			// The summary's starting member becomes the current user with the IE browser flag. If
			// that member cannot be loaded, the error is only logged and the export goes on
			// without setting a user.
			User user = new User();
			try {
				V3xOrgMember sender = orgManager.getMemberById(summary
						.getStartMemberId());
				user.setId(sender.getId());
				user.setLoginName(sender.getLoginName());
				user.setName(sender.getName());
				user.setAccountId(sender.getOrgAccountId());
				user.setBrowser(BrowserEnum.IE);
				CurrentUser.set(user);
			} catch (BusinessException e1) {
				logger.error(e1);
			}
			// With no node policy on the affair, the form ids come from the workflow. Sent and
			// waiting-to-send affairs use the start node's policy, and other affairs use the
			// policy of their own activity. With a node policy, the affair's own form ids are
			// used. A body that is not a form leaves the ids null on every path.
			if (Strings.isBlank(affair.getNodePolicy())) {
				BPMProcess process = workflowApiManager.getBPMProcess(summary
						.getProcessId());
				BPMRentedexPolicy policy = null;
				if (process != null) {
					int affairState = affair.getState();
					if ((StateEnum.col_sent.key() == affairState)
							|| (StateEnum.col_waitSend.key() == affairState)) {
						policy = process.getStart().getRentedexPolicy();
					} else {
						BPMActivity activity = process.getActivityById(affair
								.getActivityId().toString());
						if (activity != null) {
							policy = activity.getRentedexPolicy();
						}
					}
					if ((policy != null) && (isForm)) {
						formAppId = policy.getFormApp();
						formId = policy.getForm();
					}
				}
			} else if ((isForm)) {
				formAppId = String.valueOf(affair.getFormAppId());
				formId = String.valueOf(affair.getFormId());
			}

			// String.valueOf of a null id object gives the text "null", which is why that text is
			// also checked. Both cases fall back to the summary's form app id, and parseLong below
			// throws if that is missing too.
			if (formAppId == null || "null".equals(formAppId)) {
				formAppId = String.valueOf(summary.getFormAppid());
			}
			

			if(getCapFormManager().isCAP4Form(Long.parseLong(formAppId))){
				FormBean cap4FormBean = getFormApi4Cap4().getForm(Long.parseLong(formAppId),false);
				FormDataMasterBean formBean = getFormApi4Cap4().findDataById(body.getContentDataId(), Long.parseLong(formAppId),null);
				
				// Any value whose text Boolean.valueOf reads as true, such as "true" or "TRUE",
				// renders every view of the form. A missing map, missing key or any other value
				// renders only one view.
				boolean allPaging = false;
				if (param != null && param.get("allPaging") != null) {
					allPaging = Boolean.valueOf(param.get("allPaging").toString());
				}
				
				String[] xslt =  getFormXsltV5(body, Long.parseLong(formAppId), formBean, affair, allPaging);
				for (int x=0;x<xslt.length;x++) {
					// Each numeric character reference of this form becomes an XSL text node that
					// writes a non-breaking-space entity without escaping.
					xslt[x] = xslt[x].replace("&#27;","<xsl:text disable-output-escaping=\"yes\">&amp;nbsp;</xsl:text>");
				}
				
				// For every data key that names a field, the plain value-of for that field's
				// display name gets disable-output-escaping. For example, a field displayed as x
				// turns <xsl:value-of select="my:x"/> into the same tag with
				// disable-output-escaping="yes", so markup in its value is written as markup.
				Map<String, Object> fields =  formBean.getAllDataMap();
				Set<String> keySet = fields.keySet();
				for (String key : keySet) {
					FormFieldBean formFieldBean = cap4FormBean.getFieldBeanByName(key);
					if(formFieldBean!=null){
						for (int x=0;x<xslt.length;x++) {    
							xslt[x] = xslt[x].replace("<xsl:value-of select=\"my:"+formFieldBean.getDisplay()+"\"/>","<xsl:value-of select=\"my:"+formFieldBean.getDisplay()+"\""+
							" disable-output-escaping=\"yes\""+
							"/>");
						}
					}
				}
				// Checkbox and radio fields are then replaced with disabled inputs. The patterns
				// searched for here use the bare field name or display name with
				// disable-output-escaping already present, so only value-of tags written in that
				// form in the view are replaced.
				if(cap4FormBean!=null){
					List<FormFieldBean> fInputList = cap4FormBean.getAllFieldBeans();
					for (FormFieldBean iip_InputObject:fInputList) {
						if(iip_InputObject.getInputTypeEnum().equals(FormFieldComEnum.CHECKBOX)){
							String areaName =  iip_InputObject.getName();
							// Element 1 of the display value is compared with the fixed label in
							// the code. An equal value renders a checked box, and any other label
							// renders an unchecked one.
							String lableName = iip_InputObject.getDisplayValue(fields.get(areaName))[1];
							String temp = "";
							if("选择".equals(lableName)){
								temp ="<input disabled=\"disabled\" type=\"checkbox\" checked=\"checked\" />";
							}else{
								temp ="<input disabled=\"disabled\" type=\"checkbox\" />";
							}
							for (int x=0;x<xslt.length;x++) {
								  xslt[x] = xslt[x].replace("<xsl:value-of select=\""+areaName+"\""+
									" disable-output-escaping=\"yes\""+"/>", temp);
							}
						}
						if(iip_InputObject.getInputTypeEnum().equals(FormFieldComEnum.RADIO)){
							long enumId = iip_InputObject.getEnumId();
							String areaName =  iip_InputObject.getDisplay();
							String lableName = "";
							
							StringBuilder sb = new StringBuilder();
							// The data key is the display name without its first three characters;
							// for example, display "abcname" reads fields.get("name"). A name
							// shorter than three characters is itself used as the label to match,
							// and a name of exactly three characters looks up the empty key.
							if(areaName.length()>=3){
								lableName = (String)fields.get(areaName.substring(3));
							}else{
								lableName = areaName;
							}
							EnumManager enumManager = (EnumManager)AppContext.getBean("enumManagerNew");
							List<CtpEnumItem> metadata = enumManager.getEmumItemByEmumId(enumId);
							// Every item of the field's enum becomes a disabled radio labelled
							// with its show value. The item is checked only when its show value
							// equals the label found above. All items are joined and replace the
							// field's value-of.
							for(int i = 0; i < metadata.size(); i++)
							{
								CtpEnumItem metadataitem = metadata.get(i);
								String lable = metadataitem.getShowvalue();
								if(lable.equals(lableName)){
									sb.append("<label><input disabled=\"disabled\" class=\"xdBehavior_Boolean\" checked=\"checked\" type=\"radio\" />"+lable+"</label>");
								}else{
									sb.append("<label><input disabled=\"disabled\" class=\"xdBehavior_Boolean\" type=\"radio\" />"+lable+"</label>");
								}
							}
							
							
							for (int x=0;x<xslt.length;x++) {
								  xslt[x] = xslt[x].replace("<xsl:value-of select=\""+areaName+"\""+
									" disable-output-escaping=\"yes\""+"/>", sb);
							}
						}
					}
				}
				
				for (int x=0;x<xslt.length;x++) {    
					// Puts a fixed style block right after the opening of the myFields template in
					// every exported view.
					xslt[x] = xslt[x].replace("<xsl:template match=\"my:myFields\">","<xsl:template match=\"my:myFields\"> <style>.xdTextBox pre{text-align:left}DIV pre {margin-top:0px;margin-bottom:0px}  TABLE DIV{font-size:9pt;font-family:SimSun;line-height:normal}.body-bgcolor{text-aligh:center}.xdTextBox pre{color:#000FFF}TD{line-height:150%;word-break:break-all;font-size:16px}</style>");
				}
				
				// Layout of the result: index 0 is the data XML and indexes 1 to n are the views
				// in order. Two views, for example, give a three-element array.
				String[] result = new String[xslt.length + 1];
				result[0] = translateFormXml(fields, cap4FormBean, null);
				for (int i = 1; i < result.length; i++) {
						result[i] = xslt[i - 1];
				}

				return result;
			}else{
				// Mirrors the CAP4 branch using the CAP3 form and data beans, which also selects
				// the CAP3 overloads of getFormXsltV5 and translateFormXml.
				com.rentedex.ctp.form.bean.FormBean fapp = getFormApi4Cap3().getForm(Long.parseLong(formAppId));
				com.rentedex.ctp.form.bean.FormDataMasterBean formBean = getFormApi4Cap3().findDataById(body.getContentDataId(), Long.parseLong(formAppId));
				
				boolean allPaging = false;
				if (param != null && param.get("allPaging") != null) {
					allPaging = Boolean.valueOf(param.get("allPaging").toString());
				}
				
				String[] xslt =  getFormXsltV5(body, Long.parseLong(formAppId), formBean, affair, allPaging);
				for (int x=0;x<xslt.length;x++) {
					xslt[x] = xslt[x].replace("&#27;","<xsl:text disable-output-escaping=\"yes\">&amp;nbsp;</xsl:text>");
				}
				
				Map<String, Object> fields =  formBean.getAllDataMap();
				Set<String> keySet = fields.keySet();
				for (String key : keySet) {
					com.rentedex.ctp.form.bean.FormFieldBean formFieldBean = fapp.getFieldBeanByName(key);
					if(formFieldBean!=null){
						for (int x=0;x<xslt.length;x++) {    
							xslt[x] = xslt[x].replace("<xsl:value-of select=\"my:"+formFieldBean.getDisplay()+"\"/>","<xsl:value-of select=\"my:"+formFieldBean.getDisplay()+"\""+
							" disable-output-escaping=\"yes\""+
							"/>");
						}
					}
				}
				if(fapp!=null){
					List<com.rentedex.ctp.form.bean.FormFieldBean> fInputList = fapp.getAllFieldBeans();
					for (com.rentedex.ctp.form.bean.FormFieldBean iip_InputObject:fInputList) {
						if(iip_InputObject.getInputTypeEnum().equals(FormFieldComBean.FormFieldComEnum.CHECKBOX)){
							String areaName =  iip_InputObject.getName();
							String lableName = iip_InputObject.getDisplayValue(fields.get(areaName))[1];
							String temp = "";
							if("选择".equals(lableName)){
								temp ="<input disabled=\"disabled\" type=\"checkbox\" checked=\"checked\" />";
							}else{
								temp ="<input disabled=\"disabled\" type=\"checkbox\" />";
							}
							for (int x=0;x<xslt.length;x++) {
								  xslt[x] = xslt[x].replace("<xsl:value-of select=\""+areaName+"\""+
									" disable-output-escaping=\"yes\""+"/>", temp);
							}
						}
						if(iip_InputObject.getInputTypeEnum().equals(FormFieldComBean.FormFieldComEnum.RADIO)){
							long enumId = iip_InputObject.getEnumId();
							String areaName =  iip_InputObject.getDisplay();
							String lableName = "";
							
							StringBuilder sb = new StringBuilder();
							if(areaName.length()>=3){
								lableName = (String)fields.get(areaName.substring(3));
							}else{
								lableName = areaName;
							}
							EnumManager enumManager = (EnumManager)AppContext.getBean("enumManagerNew");
							List<CtpEnumItem> metadata = enumManager.getEmumItemByEmumId(enumId);
							for(int i = 0; i < metadata.size(); i++)
							{
								CtpEnumItem metadataitem = metadata.get(i);
								String lable = metadataitem.getShowvalue();
								if(lable.equals(lableName)){
									sb.append("<label><input disabled=\"disabled\" class=\"xdBehavior_Boolean\" checked=\"checked\" type=\"radio\" />"+lable+"</label>");
								}else{
									sb.append("<label><input disabled=\"disabled\" class=\"xdBehavior_Boolean\" type=\"radio\" />"+lable+"</label>");
								}
							}
							
							
							for (int x=0;x<xslt.length;x++) {
								  xslt[x] = xslt[x].replace("<xsl:value-of select=\""+areaName+"\""+
									" disable-output-escaping=\"yes\""+"/>", sb);
							}
						}
					}
				}
				
				for (int x=0;x<xslt.length;x++) {    
					xslt[x] = xslt[x].replace("<xsl:template match=\"my:myFields\">","<xsl:template match=\"my:myFields\"> <style>.xdTextBox pre{text-align:left}DIV pre {margin-top:0px;margin-bottom:0px}  TABLE DIV{font-size:9pt;font-family:SimSun;line-height:normal}.body-bgcolor{text-aligh:center}.xdTextBox pre{color:#000FFF}TD{line-height:150%;word-break:break-all;font-size:16px}</style>");
					// Only in the CAP3 branch, the view's rich text box rule is rewritten to drop
					// its border and background-color declarations and keep the rest of the rule
					// unchanged.
					xslt[x] = xslt[x].replace(".xdRichTextBox{display:inline-block;;padding:1px;margin:1px;border: 1pt solid #dcdcdc;color:windowtext;background-color:window;overflow-x:hidden;word-wrap:break-word;text-overflow:ellipsis;text-align:left;"
							+ "font-weight:normal;font-style:normal;text-decoration:none;vertical-align:baseline;}",
						".xdRichTextBox{display:inline-block;;padding:1px;margin:1px;color:windowtext;overflow-x:hidden;word-wrap:break-word;text-overflow:ellipsis;text-align:left;"
							+ "font-weight:normal;font-style:normal;text-decoration:none;vertical-align:baseline;}");
				}
				
				String[] result = new String[xslt.length + 1];
				result[0] = translateFormXml(fields, fapp, null);
				for (int i = 1; i < result.length; i++) {
						result[i] = xslt[i - 1];
				}

				return result;
			}	
		} catch (Exception e) {
			logger.error("导出表单数据异常", e);
			throw new OAInterfaceException(-1, "导出表单数据时发生异常");
		}
	}

	/**
	 * Passes a null parameter map, so only one view is rendered. The returned array takes the
	 * place of the two-element array allocated here, so the result's length follows the number of
	 * views.
	 */
	@Override
	public String[] exportOfflineFormModel(long affairId)
			throws OAInterfaceException {
		String[] result = new String[2];
		result = exportOfflineFormModel(affairId, null);
		return result;
	}

	/**
	 * Renders CAP3 view HTML for one form right id per slot and returns null when the form does
	 * not exist. With allPaging, each view contributes the id of its first operation; otherwise
	 * the affair's form operation is used, falling back to the first view's first operation. Every
	 * id is registered with capFormManager before its HTML is fetched, and attachment names are
	 * then spliced into the content.
	 */
	private String[] getFormXsltV5(CtpContentAll body, long formApp,
			com.rentedex.ctp.form.bean.FormDataMasterBean formBean, CtpAffair affair, boolean allPaging)
			throws ServiceException {
		try {
			com.rentedex.ctp.form.bean.FormBean fapp = getFormApi4Cap3().getForm(formApp);
			if (fapp == null)
				return null;

			String[] formRight = null;
			String[] viewContent = null;

			if (allPaging) {
				formRight = new String[fapp.getFormViewList().size()];
				viewContent = new String[fapp.getFormViewList().size()];
				for (int i = 0; i < fapp.getFormViewList().size(); i++) {
					FormViewBean formview = (FormViewBean) fapp.getFormViewList().get(i);
					if (formview != null) {
						// A null view is only logged. Its slot in formRight stays null, and the
						// rendering loop below still passes that null as the right id.
						formRight[i] = ((FormAuthViewBean) formview
								.getOperations().get(0)).getId().toString();
					}else{
						logger.info("getFormXsltV5===formview=====null");
					}
				}
			} else {
				formRight = new String[1];
				viewContent = new String[1];
				if (affair.getFormOperationId() != null) {
					formRight[0] = affair.getFormOperationId().toString();
				} else {
					FormViewBean formview = (FormViewBean) fapp
							.getFormViewList().get(0);
					if (formview != null) {
						logger.info("getFormXsltV5===formview");
						formRight[0] = ((FormAuthViewBean) formview
								.getOperations().get(0)).getId().toString();
					}else{
						logger.info("getFormXsltV5===formview=====null");
					}
				}
			}

			CAPFormManager capFormManager = (CAPFormManager) AppContext
					.getBean("capFormManager");
			List<Attachment> atts = getFormApi4Cap3().getAllFormAttsByModuleId(
					body.getModuleId());
			// A regular expression that matches the literal text "extraMap":{}}]'></div>. Every
			// piece before the last gets that text back, with the names of the attachments placed
			// before </div>. An attachment is listed when its sub-reference appears in that piece
			// as attachmentTrId; for example, a piece containing attachmentTrId:'42' and a file
			// a.doc with sub-reference 42 ends with "extraMap":{}}]'>a.doc<br></div>.
			String split = "\"extraMap\":\\{\\}\\}\\]'></div>";
			for (int i = 0; i < formRight.length; i++) {
				capFormManager.addRight(formRight[i]);
				viewContent[i] = MainbodyService.getInstance().getContentHTML(
						body.getModuleType(), body.getModuleId(), formRight[i]);

				// After each checkbox icon marker, a checked checkbox input is added so the export
				// shows the tick without the icon's styling.
				if(viewContent[i].indexOf("ico16 examine_checkbox\">")>-1){
					viewContent[i] = viewContent[i].replaceAll("ico16 examine_checkbox\">",
							"ico16 examine_checkbox\"><input type=\"checkbox\"  checked='true'/>");
				}
				StringBuilder resinfo = new StringBuilder();
				String consplit[] = viewContent[i].split(split);
				for (int ii = 0; ii < consplit.length - 1; ii++) {
					StringBuilder attList = new StringBuilder();
					for (int k = 0; k < atts.size(); k++) {
						String trindex = "attachmentTrId:'"
								+ atts.get(k).getSubReference() + "'";
						if (consplit[ii].indexOf(trindex) > -1) {
							String attributes = atts.get(k).getFilename();
							attList.append(attributes + "<br>");
						}
					}
					String add = "\"extraMap\":{}}]'>" + attList.toString()
							+ "</div>";
					consplit[ii] = consplit[ii] + add;
				}
				for (int iii = 0; iii < consplit.length; iii++) {
					resinfo.append(consplit[iii]);
				}
				viewContent[i] = resinfo.toString();
			}

			return viewContent;
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new ServiceException(-1L, "获取表单xsl时发生异常！");
		}
	}


	/**
	 * CAP4 counterpart of the overload above. It reads views and operations from the CAP4 form,
	 * does not register rights with capFormManager, and still takes attachments from the CAP3 form
	 * API.
	 */
	private String[] getFormXsltV5(CtpContentAll body, long formApp,
			FormDataMasterBean formBean, CtpAffair affair, boolean allPaging)
			throws ServiceException {
		try {
			FormBean fapp = getFormApi4Cap4().getForm(formApp,false);
			if (fapp == null)
				return null;

			String[] formRight = null;
			String[] viewContent = null;

			if (allPaging) {
				formRight = new String[fapp.getFormViewList().size()];
				viewContent = new String[fapp.getFormViewList().size()];
				for (int i = 0; i < fapp.getFormViewList().size(); i++) {
					com.rentedex.cap4.form.bean.FormViewBean formview = fapp.getFormViewList().get(i);
					if (formview != null) {
						formRight[i] = ((com.rentedex.cap4.form.bean.FormAuthViewBean) formview
								.getOperations().get(0)).getId().toString();
					}else{
						logger.info("getFormXsltV5===formview=====null");
					}
				}
			} else {
				formRight = new String[1];
				viewContent = new String[1];
				if (affair.getFormOperationId() != null) {
					formRight[0] = affair.getFormOperationId().toString();
				} else {
					com.rentedex.cap4.form.bean.FormViewBean formview = fapp
							.getFormViewList().get(0);
					if (formview != null) {
						logger.info("getFormXsltV5===formview");
						formRight[0] = ((com.rentedex.cap4.form.bean.FormAuthViewBean) formview
								.getOperations().get(0)).getId().toString();
					}else{
						logger.info("getFormXsltV5===formview=====null");
					}
				}
			}

			List<Attachment> atts = getFormApi4Cap3().getAllFormAttsByModuleId(
					body.getModuleId());
			String split = "\"extraMap\":\\{\\}\\}\\]'></div>";
			for (int i = 0; i < formRight.length; i++) {
				viewContent[i] = MainbodyService.getInstance().getContentHTML(
						body.getModuleType(), body.getModuleId(), formRight[i]);

				if(viewContent[i].indexOf("ico16 examine_checkbox\">")>-1){
					viewContent[i] = viewContent[i].replaceAll("ico16 examine_checkbox\">",
							"ico16 examine_checkbox\"><input type=\"checkbox\"  checked='true'/>");
				}
				StringBuilder resinfo = new StringBuilder();
				String consplit[] = viewContent[i].split(split);
				for (int ii = 0; ii < consplit.length - 1; ii++) {
					StringBuilder attList = new StringBuilder();
					for (int k = 0; k < atts.size(); k++) {
						String trindex = "attachmentTrId:'"
								+ atts.get(k).getSubReference() + "'";
						if (consplit[ii].indexOf(trindex) > -1) {
							String attributes = atts.get(k).getFilename();
							attList.append(attributes + "<br>");
						}
					}
					String add = "\"extraMap\":{}}]'>" + attList.toString()
							+ "</div>";
					consplit[ii] = consplit[ii] + add;
				}
				for (int iii = 0; iii < consplit.length; iii++) {
					resinfo.append(consplit[iii]);
				}
				viewContent[i] = resinfo.toString();
			}

			return viewContent;
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new ServiceException(-1L, "获取表单xsl时发生异常！");
		}
	}
 
	/**
	 * Removes any [tmpbr] markers still left after the CDATA step. The markers inside converted
	 * values have already been turned into <br/>.
	 */
	private String clearTempBr(String xml){
		return xml.replace("[tmpbr]", "");
	}
	/**
	 * Builds a flat XML document under the my prefix with one element per field, named by the
	 * field's display name, and then rewrites its text as CDATA. Values are XML-escaped while the
	 * string is built so that it parses. Inside CDATA they are HTML-unescaped again, with [tmpbr]
	 * turned into <br/>, so the original markup comes back as text. Keys without a matching field
	 * are skipped.
	 */
	private String translateFormXml(Map<String, Object> dataMap, com.rentedex.ctp.form.bean.FormBean fapp,String enumXml)
			throws ServiceException {
		StringBuilder sb = new StringBuilder();
		sb
				.append("<my:myFields xmlns:my=\"www.rentedex.com/form/2007\">");
		for (String key : dataMap.keySet()) {
			Object obj = dataMap.get(key);
			com.rentedex.ctp.form.bean.FormFieldBean formFieldBean = fapp.getFieldBeanByName(key);
			if (formFieldBean == null) {
				continue;
			}
			try {
				// Only this CAP3 builder resolves the real field bean. If that fails, the error is
				// logged and the original bean is used.
				formFieldBean = formFieldBean.findRealFieldBean();
			} catch (BusinessException e1) {
				logger.error("获取表单域错误！", e1);
			}
			String display = formFieldBean.getDisplay();
			// A list value produces one element per item with the same name. For example, items a
			// and b for display x give <my:x>a</my:x><my:x>b</my:x>. An item whose display value
			// fails becomes empty text.
			if (obj != null && obj instanceof List<?>) {
				List<Object> subList = (List) obj;
				Iterator<Object> iterator = subList.iterator();
				while (iterator.hasNext()) {
					Object o = iterator.next();
					String disPlayValue = null;
					try{
					disPlayValue = formFieldBean.getDisplayValue(o)[1];	
					}catch (Exception e) {
						disPlayValue = "";
					}
					disPlayValue = escapeXmlString(disPlayValue);
					sb
							.append("<my:" + display + ">" + disPlayValue
									+ "</my:" + display + ">");
				}
				continue;
			}
			// A single value uses element 1 of its display value and passes it through
			// Strings.toHTML, which list items skip. Any exception along the way gives empty text.
			String disPlayValue = null;
			try{
				disPlayValue = formFieldBean.getDisplayValue(obj)[1];
				disPlayValue = Strings.toHTML(disPlayValue,false);
			}catch (Exception e) {
				disPlayValue = "";
			}
			
			disPlayValue = escapeXmlString(disPlayValue);
			sb.append("<my:" + display + ">" + disPlayValue + "</my:" + display
					+ ">");
		}
		sb.append("</my:myFields>");
		SAXBuilder builder2 = new SAXBuilder();
		try {

			StringWriter writer = new StringWriter();
			Document dataDoc = builder2.build(new StringReader(sb.toString()));
			Element root = dataDoc.getRootElement();
			Namespace.getNamespace("my",
					"www.rentedex.com/form/2007");
			XMLOutputter outputter = new XMLOutputter();
			@SuppressWarnings("unchecked")
			List<Element> children = root.getChildren();
			for (Element element : children) {
				// Elements that have child elements get the text of their grandchildren converted.
				// Elements that hold only content are converted directly, and content that is
				// already CDATA is left alone.
				if (element.getChildren().size() > 0) {
					List<Element> childs = element.getChildren();
					for (Element child : childs) {
						List<Element> cs = child.getChildren();
						for (Element c : cs) {
							@SuppressWarnings("unchecked")
							List<Content> contents = c.getContent();
							if (contents.size() == 0)
								continue;
							Content e = contents.get(0);
							if (e instanceof CDATA) {
								continue;
							} else {
								CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(e.getValue().replace("[tmpbr]", "<br/>")));
								c.setContent(cdata);
							}
						}
					}
				} else {
					@SuppressWarnings("unchecked")
					List<Content> contents = element.getContent();
					if (contents.size() == 0)
						continue;
					
					if (contents.size() == 1) {
						Content e = contents.get(0);
						if (e instanceof CDATA) {
							continue;
						} else {
							CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(e.getValue().replace("[tmpbr]", "<br/>")));
							element.setContent(cdata);
						}
					}else{
						StringWriter sw = new StringWriter();
						outputter.output(contents, sw);
						CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(sw.toString().replace("[tmpbr]", "<br/>")));
						element.setContent(cdata);
					}


				}
			}

			outputter.output(dataDoc, writer);
			return clearTempBr(writer.toString());
		} catch (Exception e) {
			logger.error(e);
			throw new ServiceException(-1L, e.getMessage());
		}
	}
	
	/**
	 * CAP4 version of the builder above. It follows the same build, escape and CDATA steps but
	 * uses the field bean found by name without resolving a real field.
	 */
	private String translateFormXml(Map<String, Object> dataMap, FormBean fapp,String enumXml)
	throws ServiceException {
		StringBuilder sb = new StringBuilder();
		sb
		.append("<my:myFields xmlns:my=\"www.rentedex.com/form/2007\">");
		for (String key : dataMap.keySet()) {
			Object obj = dataMap.get(key);
			FormFieldBean formFieldBean = fapp.getFieldBeanByName(key);
			if (formFieldBean == null) {
				continue;
			}
			String display = formFieldBean.getDisplay();
			if (obj != null && obj instanceof List<?>) {
				List<Object> subList = (List) obj;
				Iterator<Object> iterator = subList.iterator();
				while (iterator.hasNext()) {
					Object o = iterator.next();
					String disPlayValue = null;
					try{
						disPlayValue = formFieldBean.getDisplayValue(o)[1];	
					}catch (Exception e) {
						disPlayValue = "";
					}
					disPlayValue = escapeXmlString(disPlayValue);
					sb
					.append("<my:" + display + ">" + disPlayValue
							+ "</my:" + display + ">");
				}
				continue;
			}
			String disPlayValue = null;
			try{
				disPlayValue = formFieldBean.getDisplayValue(obj)[1];
				disPlayValue = Strings.toHTML(disPlayValue,false);
			}catch (Exception e) {
				disPlayValue = "";
			}
			
			disPlayValue = escapeXmlString(disPlayValue);
			sb.append("<my:" + display + ">" + disPlayValue + "</my:" + display
					+ ">");
		}
		sb.append("</my:myFields>");
		SAXBuilder builder2 = new SAXBuilder();
		try {
			
			StringWriter writer = new StringWriter();
			Document dataDoc = builder2.build(new StringReader(sb.toString()));
			Element root = dataDoc.getRootElement();
			Namespace.getNamespace("my",
					"www.rentedex.com/form/2007");
			XMLOutputter outputter = new XMLOutputter();
			@SuppressWarnings("unchecked")
			List<Element> children = root.getChildren();
			for (Element element : children) {
				if (element.getChildren().size() > 0) {
					List<Element> childs = element.getChildren();
					for (Element child : childs) {
						List<Element> cs = child.getChildren();
						for (Element c : cs) {
							@SuppressWarnings("unchecked")
							List<Content> contents = c.getContent();
							if (contents.size() == 0)
								continue;
							Content e = contents.get(0);
							if (e instanceof CDATA) {
								continue;
							} else {
								CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(e.getValue().replace("[tmpbr]", "<br/>")));
								c.setContent(cdata);
							}
						}
					}
				} else {
					@SuppressWarnings("unchecked")
					List<Content> contents = element.getContent();
					if (contents.size() == 0)
						continue;
					
					if (contents.size() == 1) {
						Content e = contents.get(0);
						if (e instanceof CDATA) {
							continue;
						} else {
							CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(e.getValue().replace("[tmpbr]", "<br/>")));
							element.setContent(cdata);
						}
					}else{
						StringWriter sw = new StringWriter();
						outputter.output(contents, sw);
						CDATA cdata = new CDATA(StringEscapeUtils.unescapeHtml(sw.toString().replace("[tmpbr]", "<br/>")));
						element.setContent(cdata);
					}
					
					
				}
			}
			
			outputter.output(dataDoc, writer);
			return clearTempBr(writer.toString());
		} catch (Exception e) {
			logger.error(e);
			throw new ServiceException(-1L, e.getMessage());
		}
	}

	/**
	 * The ampersand is replaced first, so the entities made for the angle brackets are not escaped
	 * again. For example, "a<b&c" becomes "a&lt;b&amp;c". Null and empty input is returned
	 * unchanged.
	 */
	private String escapeXmlString(String xmlinfo) {
		if (xmlinfo != null && xmlinfo.length() > 0) {
			xmlinfo = xmlinfo.replaceAll("&", "&amp;");
			xmlinfo = xmlinfo.replaceAll("<", "&lt;");
			xmlinfo = xmlinfo.replaceAll(">", "&gt;");
		}
		return xmlinfo;
	}

	/**
	 * Returns the stored content of the CAP3 view whose id is formId, or null when the form app is
	 * not found. Any failure, such as a missing view, becomes a ServiceException without its
	 * cause.
	 */
	private String getFormXslt(long formApp, long formId)
			throws ServiceException {
		try {

			com.rentedex.ctp.form.bean.FormBean fapp = getFormApi4Cap3().getForm(formApp);
			if (fapp == null)
				return null;
			com.rentedex.ctp.form.bean.FormBean fform = getFormApi4Cap3().getForm(formApp);
			FormViewBean view = fform.getFormView(formId);

			String viewContent = view.getFormViewContent();

			return viewContent;
		} catch (Exception e) {
			throw new ServiceException(-1L, "获取表单xsl时发生异常！");
		}
	}

	/**
	 * Hands the detail id and the receipt to the sign handler bean without any checks or exception
	 * wrapping.
	 */
	public void signEdoc(long edocSendDetailId, EdocSignReceipt receipt) {
		EdocSignHandler edocSignHandler = (EdocSignHandler) AppContext.getBean("edocSignHandler");
		edocSignHandler.signEdoc(edocSendDetailId, receipt);
	}
	
	/**
	 * Returns the handwritten signatures stored for the given summary id. Any failure is logged
	 * and rethrown as a ServiceException carrying the original message.
	 */
	public List<V3xHtmDocumentSignature> exportSignatureByDocumentId(Long summaryId) throws ServiceException{
		HtmlHandWriteManager htmlHandWriteManager = (HtmlHandWriteManager) AppContext.getBean("htmlHandWriteManager");
		try {
			return htmlHandWriteManager.getHandWrites(summaryId);
		} catch (Exception e) {
			logger.error(e);
			throw new ServiceException(-1L, e.getMessage());
		}
	}

	/**
	 * Delegates to the parent factory without any change.
	 */
	@Override
	public DocumentExport exportEdoc(long id) throws ServiceException {
		return super.exportEdoc(id);
	}
}
