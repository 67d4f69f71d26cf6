/*
 * Creates the office workflow templates at startup and updates an office application when its
 * workflow is cancelled. init registers one workflow template per sub-app that defines both a
 * process subject and process XML, and saves it through the DAO so later runs find it and skip it.
 * onProcessCanceled reads business data from the workflow event and sets the state of the auto,
 * stock or asset application. It then rewrites the affairs tied to that application and sends
 * system messages to the sender, to other handlers and to their agents. Every collaborator comes
 * through a setter and must be injected before either method runs.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.dao.OfficeTemplateDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OfficeTemplateManagerImpl implements OfficeTemplateManager {
	private static final Log log = LogFactory.getLog(OfficeTemplateManagerImpl.class);

	/**
	 * Collaborators are assigned only by the setters at the end of the class, never created here.
	 */
	private WorkflowApiManager wapi;
	private AffairManager affairManager;
	private UserMessageManager userMessageManager;
	private AutoInfoManager autoInfoManager;
	private AssetInfoManager assetInfoManager;
	private AutoApplyManager autoApplyManager;
	private StockApplyManager stockApplyManager;
	private AssetApplyManager assetApplyManager;
	private OfficeTemplateDao officeTemplateDao;



	public void init(){
		// Start time, used only for the elapsed-milliseconds log line at the end.
		long t = System.currentTimeMillis();
		Long accountId = OrgConstants.ACCOUNTID;
		// On a group edition the templates are owned by the group id instead of the account id, so
		// lookup and insert both use the same key.
		if((Boolean)SysFlag.sys_isGroupVer.getFlag()){
			accountId = OrgConstants.GROUPID;
		}
		OfficeAppEnum[] oaes = OfficeAppEnum.values();
		if(oaes!=null){
			for (OfficeAppEnum oae : oaes) {
				// Sub-apps with a blank subject or blank XML have no process to register and are
				// skipped.
				if(Strings.isBlank(oae.getProcessSubject()) || Strings.isBlank(oae.getProcessXML())){
					continue;
				}
				// Each sub-app gets its own try block, so a failure is logged and the loop goes on
				// with the next entry.
				try {
					OfficeTemplatePO oftp = findByAccountId(accountId, oae.key());
					// A template is created only when none exists for this owner and sub-app key,
					// so repeated runs do not create duplicates.
					if(oftp == null){
						log.info("初始化综合办公流程："+accountId+"@"+oae.key()+"@"+oae.getProcessSubject());
						// The workflow template is inserted first because its id is stored on the
						// record; if this call throws, no record is saved.
						Long workFlowId = wapi.insertWorkflowTemplate(ApplicationCategoryEnum.office.name(), oae.getProcessSubject(), oae.getProcessXML(), null, null);

						oftp = new OfficeTemplatePO();
						oftp.setNewId();
						oftp.setSubject(oae.getProcessSubject());
						oftp.setSubApp(oae.key());

						oftp.setWorkflowId(workFlowId);
						oftp.setAccountId(accountId);
						saveOrUpdate(oftp);
					}
				} catch (Exception e) {
					log.error("初始化综合办公流程：",e);
				}
			}
		}
		log.info("初始化综合办公流程. 耗时: "+(System.currentTimeMillis()-t)+" MS");
	}

	/**
	 *
	 * @param accountId 单位id
	 * @param subapp 子应用enum
	 * @return
	 */
	public OfficeTemplatePO findByAccountId(Long accountId, int subapp){
		// init treats a null result as meaning no template exists yet for this owner and sub-app.
		return officeTemplateDao.findByAccountId(accountId, subapp);
	}


	public void saveOrUpdate(OfficeTemplatePO officeTemplate) {
		officeTemplateDao.saveOrUpdate(officeTemplate);
	}

	/**
	 * Any exception, including a cast failure or a missing business value, is logged and the
	 * method still returns true.
	 */
	@Override
	public boolean onProcessCanceled(EventDataContext context) {
		try {
			Integer subApp = (Integer)context.getBusinessData("subApp");
			Long objectId = (Long)context.getBusinessData("objectId");
			Long applyInfoId = (Long)context.getBusinessData("applyInfoId");
			Integer operationType = (Integer)context.getBusinessData("operationType");

			String currentUserId = context.getCurrentUserId();
			String currentUserName = context.getCurrentUserName();
			Long senderId = (Long)context.getBusinessData("senderId");
			String senderName = Functions.showMemberName(senderId);
			String comment = (String)context.getBusinessData("comment");//理由
			Long workItemId=(Long)context.getBusinessData("workItemId"); // 我的待办表ID
			// A blank reason becomes a single space, so the message arguments below never carry a
			// null or empty reason.
			if (Strings.isBlank(comment)) {
				comment = " ";
			}

			// 数据状态修改
			if(OfficeAppEnum.auto.key() == subApp.intValue()){
				AutoApplyPO autoApply = autoApplyManager.getById(objectId);
				if (operationType.intValue() == 31) {
					autoApply.setState(AutoApplyState.noPass.value);
				} else if (operationType.intValue() == 32) {
					autoApply.setState(AutoApplyState.noSend.value);
				} else {
					autoApply.setState(AutoApplyState.withdraw.value);
				}
				autoApplyManager.update(autoApply);
			}else if(OfficeAppEnum.stock.key() == subApp.intValue()){
				StockApplyPO stockApply = stockApplyManager.getById(objectId);
				if (operationType.intValue() == 31) {
					stockApply.setState(StockApplyState.noPass.value);
				} else if (operationType.intValue() == 32) {
					stockApply.setState(StockApplyState.noSend.value);
				} else {
					stockApply.setState(StockApplyState.withdraw.value);
				}
				stockApplyManager.update(stockApply);
			}else if(OfficeAppEnum.asset.key() == subApp.intValue()){
				AssetApplyPO assetApply = assetApplyManager.getById(objectId);
				if (operationType.intValue() == 31) {
					assetApply.setState(AssetApplyState.noPass.value);
				} else if (operationType.intValue() == 32) {
					assetApply.setState(AssetApplyState.noLend.value);
				} else {
					assetApply.setState(AssetApplyState.withdraw.value);
				}
				assetApplyManager.update(assetApply);
			}

			// Affairs in the sent state are returned to waitSend with the cancel sub-state and
			// marked not deleted. Every other affair's member becomes a message receiver, and so
			// does that member's office agent if one exists.
			List<CtpAffair> affairs = affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.office, objectId);
			Set<Long> receivers = new HashSet<Long>();
			Set<Long> agentReceivers = new HashSet<Long>();
			Long agentId = null;
			if (CollectionUtils.isNotEmpty(affairs)) {
				for (CtpAffair affair : affairs) {
					if(affair.getState().intValue() == StateEnum.col_sent.key()){
						// 撤销当前待办
						affair.setState(StateEnum.col_waitSend.key());
						affair.setSubState(SubStateEnum.col_waitSend_cancel.key());
						affair.setDelete(false);
						affairManager.updateAffair(affair);
					}else{
						// 其他待办取消
						receivers.add(affair.getMemberId());
						agentId = AgentUtil.getAgentByApp(affair.getMemberId(),
							ApplicationCategoryEnum.office.getKey());
						if (agentId != null) {
							agentReceivers.add(agentId);
						}
					}
				}
				// The bulk update runs only when at least one affair was found, after the sent
				// affairs have been saved one by one.
				affairManager.updateAffairsStateAndUpdateDate(objectId);
			}

			// 发送消息
			if(OfficeAppEnum.auto.key() == subApp.intValue()){
				String autoInfoName = "";
				// With no applyInfoId the vehicle number stays an empty string in the message.
				if (applyInfoId != null) {
					AutoInfoPO autoInfo = autoInfoManager.findById(applyInfoId);
					autoInfoName = autoInfo.getAutoNum();
				}
				if (operationType.intValue() == 31) {
					Set<MessageReceiver> receiverSet = new HashSet<MessageReceiver>();
					// For 31 the only receiver is the original sender, with a link to view the
					// application.
					receiverSet.add(MessageReceiver.get(objectId, senderId, "message.link.office.autoN.view",new Object[]{objectId}));
					MessageContent mc =  MessageContent.get("office.message.auto.auditNoPass.js", autoInfoName, comment);
					// The message is sent as the owner of the affair found by workItemId. If the
					// current user is someone else, they acted as that owner's agent, and the
					// message gets an agent note with the current user's name.
					CtpAffair ctpAffair = affairManager.getAffairBySubObjectId(workItemId);
					// NumberUtils.toLong returns 0 for a null or non-numeric user id, so that case
					// also counts as a different member.
					if (ctpAffair.getMemberId().longValue()!= NumberUtils.toLong(currentUserId)) {
						mc.add("col.agent.deal", currentUserName);
					}
					userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, ctpAffair.getMemberId(),receiverSet, new Object[]{OfficeMessageEnum.Auto_Shenpi.key()});
				} else if (operationType.intValue() == 32) {
					// For 32 the current user notifies the sender directly.
					userMessageManager.sendSystemMessage(MessageContent.get("office.message.auto.auditNoSend.js", autoInfoName, comment),
							ApplicationCategoryEnum.office, NumberUtils.toLong(currentUserId), MessageReceiver.get(objectId, senderId, "message.link.office.autoN.view",new Object[]{objectId}), new Object[]{OfficeMessageEnum.Auto_Paiche.key()});
				} else {
					// For any other value the sender notifies all collected handlers; agents get a
					// second copy with the agent marker, and only when at least one agent was
					// found.
					userMessageManager.sendSystemMessage(MessageContent.get("office.message.auto.cancel.js",senderName, autoInfoName, comment),
							ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId, receivers), new Object[]{OfficeMessageEnum.Auto_Shenpi.key()});
					if(Strings.isNotEmpty(agentReceivers)){
						userMessageManager.sendSystemMessage(MessageContent.get("office.message.auto.cancel.js", senderName, autoInfoName, comment).add("col.agent"),
								ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId, agentReceivers), new Object[]{OfficeMessageEnum.Auto_Shenpi.key()});
	            	}
				}
			}else if(OfficeAppEnum.stock.key() == subApp.intValue()){
				// Stock messages carry no item name, only the reason and, for cancellation, the
				// sender's name.
				if (operationType.intValue() == 31) {
					Set<MessageReceiver> receiverSet = new HashSet<MessageReceiver>();
					receiverSet.add(MessageReceiver.get(objectId, senderId, "message.link.office.stockN.view",new Object[]{objectId}));
					MessageContent mc =   MessageContent.get("office.message.stock.auditNoPass.js", comment);
					CtpAffair ctpAffair = affairManager.getAffairBySubObjectId(workItemId);
					if (ctpAffair.getMemberId().longValue()!= NumberUtils.toLong(currentUserId)) {
						mc.add("col.agent.deal", currentUserName);
					}

	                userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, ctpAffair.getMemberId(),receiverSet, new Object[]{OfficeMessageEnum.Stock_Shenpi.key()});
	            } else if (operationType.intValue() == 32) {
	            	userMessageManager.sendSystemMessage(MessageContent.get("office.message.stock.auditNoSend.js", comment),
	            			ApplicationCategoryEnum.office, NumberUtils.toLong(currentUserId), MessageReceiver.get(objectId, senderId, "message.link.office.stockN.view",new Object[]{objectId}), new Object[]{OfficeMessageEnum.Stock_Fafang.key()});
	            } else {
	                userMessageManager.sendSystemMessage(MessageContent.get("office.message.stock.cancel.js",senderName, comment),
	                		ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId, receivers), new Object[]{OfficeMessageEnum.Stock_Shenpi.key()});
	                if(Strings.isNotEmpty(agentReceivers)){
	                	userMessageManager.sendSystemMessage(MessageContent.get("office.message.stock.cancel.js",senderName, comment).add("col.agent"),
	                			ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId,agentReceivers), new Object[]{OfficeMessageEnum.Stock_Shenpi.key()});
	                }
	            }
			}else if(OfficeAppEnum.asset.key() == subApp.intValue()){
				String assetInfoName = "";
				// As with vehicles, a missing applyInfoId leaves the asset name empty in every
				// message.
				if (applyInfoId != null) {
					AssetInfoPO assetInfo = assetInfoManager.findById(applyInfoId);
					assetInfoName = assetInfo.getAssetName();
				}
				if (operationType.intValue() == 31) {
					Set<MessageReceiver> receiverSet = new HashSet<MessageReceiver>();
					receiverSet.add(MessageReceiver.get(objectId, senderId, "message.link.office.assetN.view",new Object[]{objectId}));
					MessageContent mc = MessageContent.get("office.message.asset.auditNoPass.js", assetInfoName, comment);
					CtpAffair ctpAffair = affairManager.getAffairBySubObjectId(workItemId);
					if (ctpAffair.getMemberId().longValue() != NumberUtils.toLong(currentUserId)) {
						mc.add("col.agent.deal", currentUserName);
					}
					userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, ctpAffair.getMemberId(),receiverSet, new Object[]{OfficeMessageEnum.Asset_Shenpi.key()});
				} else if (operationType.intValue() == 32) {
					userMessageManager.sendSystemMessage(MessageContent.get("office.message.asset.auditNoSend.js", assetInfoName, comment),
	                    ApplicationCategoryEnum.office, NumberUtils.toLong(currentUserId), MessageReceiver.get(objectId, senderId, "message.link.office.assetN.view",new Object[]{objectId}), new Object[]{OfficeMessageEnum.Asset_Jiechu.key()});
				} else {
					userMessageManager.sendSystemMessage(MessageContent.get("office.message.asset.cancel.js",senderName, assetInfoName, comment),
	                    ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId, receivers),new Object[]{OfficeMessageEnum.Asset_Shenpi.key()});
	                if(Strings.isNotEmpty(agentReceivers)){
	                	userMessageManager.sendSystemMessage(MessageContent.get("office.message.asset.cancel.js",senderName, assetInfoName, comment).add("col.agent"),
		                    ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId, agentReceivers), new Object[]{OfficeMessageEnum.Asset_Shenpi.key()});
	                }
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return true;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}
	public void setAssetInfoManager(AssetInfoManager assetInfoManager) {
		this.assetInfoManager = assetInfoManager;
	}
	public void setAutoApplyManager(AutoApplyManager autoApplyManager) {
		this.autoApplyManager = autoApplyManager;
	}
	public void setStockApplyManager(StockApplyManager stockApplyManager) {
		this.stockApplyManager = stockApplyManager;
	}
	public void setOfficeTemplateDao(OfficeTemplateDao officeTemplateDao) {
		this.officeTemplateDao = officeTemplateDao;
	}
	public void setAssetApplyManager(AssetApplyManager assetApplyManager) {
		this.assetApplyManager = assetApplyManager;
	}


}
