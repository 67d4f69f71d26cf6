/*
 * Handles workflow engine events for office vehicle, stock and asset applications. Each handler
 * branches on the subApp value, which it reads from the context's business data along with
 * objectId, applyInfoId and senderId. When work items are assigned, onWorkflowAssigned builds one
 * pending affair per work item, messages each performer and any agent, and saves the batch. The
 * work item id kept in each affair is how onWorkitemFinished and onWorkitemCanceled find it later,
 * so assignment must have saved it first or those handlers return false. Finishing a work item
 * closes its affair and tells the applicant; a type 2 cancellation in competition mode closes the
 * other pending affairs on that activity, and the end of the whole flow advances the apply record
 * and messages the people who manage the item.
 */
package com.rentedex.apps.office.workflow;

import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.manager.AssetApplyManager;
import com.rentedex.apps.office.manager.AssetHouseManager;
import com.rentedex.apps.office.manager.AssetInfoManager;
import com.rentedex.apps.office.manager.AutoApplyManager;
import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.AutoUseManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.manager.StockApplyManager;
import com.rentedex.apps.office.manager.StockHouseManager;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.event.AbstractEventListener;
import com.rentedex.ctp.workflow.event.EventDataContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.joinwork.bpm.engine.wapi.WorkItem;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 办公模块集成流程事件监听器
 */
public class WorkflowEventListener extends AbstractEventListener {
    /**
     * Each handler that catches an exception logs it here with an empty message and the stack
     * trace, then goes on to its return statement instead of rethrowing.
     */
    private static final Log             log = LogFactory.getLog(WorkflowEventListener.class);

    /**
     * Finds affairs by work item id and updates them when a work item finishes or is canceled;
     * onWorkflowAssigned does not use it and saves its new affairs through DBAgent instead.
     */
    private AffairManager                affairManager;
    /**
     * Sends every notification in this class, each time with the office category and a message
     * type key from OfficeMessageEnum that matches the branch.
     */
    private UserMessageManager           userMessageManager;
    /**
     * Used by onProcessCanceled alone.
     */
    private OfficeTemplateManager        officeTemplateManager;
    /**
     * Turns applyInfoId into a vehicle record, whose number fills the vehicle messages in four
     * handlers and whose manager list is read when the flow ends.
     */
    private AutoInfoManager              autoInfoManager;
    /**
     * Turns applyInfoId into an asset record; its name fills the asset messages and its house id
     * leads to the managers notified when the flow ends.
     */
    private AssetInfoManager             assetInfoManager;
    private AutoApplyManager             autoApplyManager;
    private StockApplyManager            stockApplyManager;
    private AssetApplyManager            assetApplyManager;
    private StockHouseManager            stockHouseManager;
    private AssetHouseManager            assetHouseManager;
    /**
     * Supplies the fallback recipients for a finished vehicle application when the vehicle record
     * names no managers.
     */
    private AutoUseManager               autoUseManager;

    @Override
    public String getModuleName() {
        // Ties this listener to the office application category; the other handlers also file
        // affairs and messages under it.
        return ApplicationCategoryEnum.office.name();
    }

    /**
     * The only collaborator with a getter as well as a setter.
     */
    public AutoUseManager getAutoUseManager() {
        return autoUseManager;
    }

    public void setAutoUseManager(AutoUseManager autoUseManager) {
        this.autoUseManager = autoUseManager;
    }

    /**
     * Runs when the whole approval flow has ended. It advances the apply record's state, collects
     * the people responsible for the vehicle, stock or asset, and sends them one system message
     * with the applicant as sender. It returns true in every case, including after a caught
     * exception, so the engine is never told the event failed, and updates made before an
     * exception are not undone here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onProcessFinished(EventDataContext context) {
        try {
            // The casts expect an Integer and Longs under these keys; any other stored type throws
            // ClassCastException, which the catch at the end only logs.
            Integer subApp = (Integer) context.getBusinessData("subApp");
            Long applyId = (Long) context.getBusinessData("objectId");
            Long applyInfoId = (Long) context.getBusinessData("applyInfoId");
            Long senderId = (Long) context.getBusinessData("senderId");

            // A subApp value matching none of the three branches leaves the apply untouched and
            // sends nothing.
            if (OfficeAppEnum.auto.key() == subApp) {//车辆
                // objectId serves as the apply's id here; the affairs created in
                // onWorkflowAssigned carry the same value as their objectId.
                AutoApplyPO autoApply = autoApplyManager.getById(applyId);
                // A missing apply record skips the state change, but the managers are still looked
                // up and notified.
                if (autoApply != null) {
                    autoApply.setState(AutoApplyState.sending.value);
                    autoApply.setUpdateDate(new Date());
                    autoApplyManager.update(autoApply);
                }

                Set<Long> infoMangers = null;
                String autoInfoName = "";
                // Without applyInfoId, the vehicle name stays empty and only the fallback managers
                // below can be notified.
                if(applyInfoId != null){
                    AutoInfoPO autoInfo = autoInfoManager.findById(applyInfoId);
                    autoInfoName = autoInfo.getAutoNum();
                    // Managers named on the vehicle replace the fallback group entirely, so the
                    // two groups are never merged.
                    infoMangers = autoInfo.getAutoManagerList();
                }

                if(Strings.isEmpty(infoMangers)){
                	//车辆未指定管理员时，取管理车辆的人员
                	infoMangers = autoUseManager.findHasCarManager();
                }

                // When the fallback lookup also yields nobody, the flow ends without any vehicle
                // message.
                if (Strings.isNotEmpty(infoMangers)) {
                    // The vehicle number fills the message text. It is empty when no applyInfoId
                    // was given.
                    MessageContent cont = MessageContent.get("office.message.auto.auditEndPass.js", autoInfoName);
                    // Every manager receives the same view link keyed by applyId, not a link to a
                    // personal affair.
                    Collection<MessageReceiver> receivers2 = MessageReceiver.get(applyId, infoMangers,
                            "message.link.office.autoN.view", Constants.LinkOpenType.open, applyId, "true", "false", "5", "send");
                    // The applicant is named as sender even though no applicant action triggered
                    // this event.
                    userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, senderId, receivers2, new Object[] { OfficeMessageEnum.Auto_Shenpi.key() });
                }
            } else if(OfficeAppEnum.stock.key() == subApp){
                // The stock branch mirrors the vehicle one but does no applyInfoId lookup;
                // recipients come through the apply's stock houses.
                StockApplyPO stockApply = stockApplyManager.getById(applyId);
                if (stockApply != null) {
                    stockApply.setState(StockApplyState.sending.value);
                    stockApply.setUpdateDate(new Date());
                    stockApplyManager.update(stockApply);
                }
                
                // Union of the managers of every stock house linked to the apply. The set keeps a
                // manager of several houses from being messaged twice.
                Set<Long> stockManagers = new HashSet<Long>();
                // An apply can draw on several stock houses, so all of them are read.
                List<StockHousePO> stockHouses = stockHouseManager.findByApplyId(applyId);
                for (StockHousePO house : stockHouses) {
                    stockManagers.addAll(house.getManagerList());
                }
                // With no linked house, or no managers on any of them, the apply's state still
                // changes but nobody is told.
                if (Strings.isNotEmpty(stockManagers)) {
                    MessageContent cont = MessageContent.get("office.message.stock.stockAuditEnd.js");
                    // Unlike the vehicle link, the stock link carries a SecurityHelper digest of
                    // applyId next to the id.
                    Collection<MessageReceiver> receivers2 = MessageReceiver.get(applyId, stockManagers,
                            "message.link.office.stockN.view", Constants.LinkOpenType.open, applyId, "grant", SecurityHelper.func_digest(applyId));
                    userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, senderId, receivers2, new Object[] { OfficeMessageEnum.Stock_Shenpi.key() });
                }
            } else if(OfficeAppEnum.asset.key() == subApp){
                // The asset branch updates the apply the same way, then finds recipients through
                // one house rather than a list.
                AssetApplyPO assetApply = assetApplyManager.getById(applyId);
                if (assetApply != null) {
                    // Asset applies move to lending rather than to sending like vehicle and stock
                    // applies.
                    assetApply.setState(AssetApplyState.lending.value);
                    assetApply.setUpdateDate(new Date());
                    assetApplyManager.update(assetApply);
                }
                
                Set<Long> assetManagers = null;
                String assetName = "";
                // Without applyInfoId, assetManagers stays null and no message is sent for the
                // asset.
                if(applyInfoId != null){
                    AssetInfoPO assetInfo = assetInfoManager.findById(applyInfoId);
                    assetName = assetInfo.getAssetName();
                    // Managers come from the house that holds the asset, not from the asset record
                    // itself.
                    AssetHousePO assetHouse = assetHouseManager.findById(assetInfo.getAssetHouseId());
                    assetManagers = assetHouse.getManagerList();
                }
                // When the house lists nobody, the state update above stands and no message goes
                // out.
                if (Strings.isNotEmpty(assetManagers)) {
                    MessageContent cont = MessageContent.get("office.message.asset.assetAuditEnd.js", assetName);
                    // Like the stock link, this one carries a digest of applyId.
                    Collection<MessageReceiver> receivers2 = MessageReceiver.get(applyId, assetManagers, 
                            "message.link.office.assetN.view", Constants.LinkOpenType.open, applyId, "lend", SecurityHelper.func_digest(applyId));
                    userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, senderId, receivers2, new Object[] { OfficeMessageEnum.Asset_Shenpi.key() });
                }
            }
        } catch (Exception e) {
            // Logged and swallowed; the handler still reports success below.
            log.error("", e);
        }

        return true;
    }

    /**
     * Runs when the engine assigns work items. For each context and each of its work items it
     * builds a pending office affair for the performer, messages the performer with a link to that
     * affair, sends the same to the performer's agent if there is one, and then saves every affair
     * in one batch. It returns false only when an exception is caught; if that happens before the
     * final save, nothing from the batch is saved, though messages already sent stay sent.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean onWorkflowAssigned(List<EventDataContext> contextList) {
        // When this check fails, no affair is built and the method returns true.
        if (Strings.isNotEmpty(contextList)) {
            // One timestamp is shared by every affair created in this call, as both create time
            // and receive time.
            Date now = new Date();
            try {
                // Gathers the affairs from every context, so one save call at the end covers the
                // whole assignment.
                List<CtpAffair> affairs = new ArrayList<CtpAffair>();
                for (EventDataContext context : contextList) {
                    // Each work item of a context gets its own affair, so one context can yield
                    // several.
                    List<WorkItem> workitems = context.getWorkitemLists();
                    for (WorkItem workitem : workitems) {
                        // Business data belongs to the context, so these values are the same for
                        // every work item in this inner loop.
                        Integer subApp = (Integer) context.getBusinessData("subApp");
                        Long objectId = (Long) context.getBusinessData("objectId");
                        Long applyInfoId = (Long) context.getBusinessData("applyInfoId");
                        Long senderId = (Long) context.getBusinessData("senderId");
                        // The applicant's display name is the first value in every assignment
                        // message.
                        String senderName = Functions.showMemberName(senderId);
                        // The performer string must parse as a member id. Otherwise a
                        // NumberFormatException ends the whole call in the catch, and no affair
                        // from this batch is saved.
                        Long memberId = Long.valueOf(workitem.getPerformer());

                        CtpAffair affair = new CtpAffair();
                        // This must run before the messages below, which put affair.getId() and
                        // its digest into the audit link.
                        affair.setIdIfNew();
                        // onWorkitemCanceled passes this same office category key back when it
                        // looks up the affairs of one activity.
                        affair.setApp(ApplicationCategoryEnum.office.getKey());
                        affair.setSubApp(subApp);
                        // New affairs start pending and unread; onWorkitemFinished later sets them
                        // to done and normal, and onWorkitemCanceled may close competing ones as
                        // compete-over.
                        affair.setState(StateEnum.col_pending.key());
                        affair.setSubState(SubStateEnum.col_pending_unRead.key());
                        affair.setSenderId(senderId);
                        affair.setMemberId(memberId);
                        // objectId is the apply's id, the same value onProcessFinished reads;
                        // competing affairs are later grouped by it together with the activity id.
                        affair.setObjectId(objectId);
                        // The work item id is stored as subObjectId. onWorkitemFinished and
                        // onWorkitemCanceled find the affair again through it.
                        affair.setSubObjectId(workitem.getId());
                        affair.setNodePolicy(context.getPolicyId());
                        // The activity id must also parse as a long, or the batch fails in the
                        // same way; it is the second key onWorkitemCanceled uses to find competing
                        // affairs.
                        affair.setActivityId(Long.valueOf(workitem.getActivityId()));
                        affair.setCreateDate(now);
                        affair.setReceiveTime(now);

                        // Agent of this member for the office application, or null when there is
                        // none.
                        Long agentId = AgentUtil.getAgentByApp(memberId, ApplicationCategoryEnum.office.getKey());
                        // A subApp outside the three branches still gets an affair saved at the
                        // end, but no subject is set and no message is sent.
                        if (OfficeAppEnum.auto.key() == subApp) {//车辆
                            affair.setSubject(ResourceUtil.getString("office.pending.auto.js"));

                            // Stays empty when no applyInfoId is given, and the message is then
                            // built with an empty vehicle number.
                            String autoInfoName = "";
                            if(applyInfoId != null){
                                AutoInfoPO autoInfo = autoInfoManager.findById(applyInfoId);
                                autoInfoName = autoInfo.getAutoNum();
                            }

                            // The link points at this new affair by its id and a SecurityHelper
                            // digest of it, rather than at the apply.
                            userMessageManager.sendSystemMessage(
                                    MessageContent.get("office.message.auto.audit.js", new Object[] { senderName, autoInfoName }),
                                    ApplicationCategoryEnum.office, senderId,
                                    MessageReceiver.get(objectId, memberId, "message.link.office.autoN.audit", new Object[] { affair.getId(), SecurityHelper.func_digest(affair.getId()) }),
                                    new Object[] { OfficeMessageEnum.Auto_Shenpi.key() });

                            // The agent gets the same link to the member's affair, with an agent
                            // note appended to the text.
                            if (agentId != null) {
                                userMessageManager.sendSystemMessage(
                                        MessageContent.get("office.message.auto.audit.js", new Object[] { senderName, autoInfoName })
                                                .add("office.message.agent.js", new Object[0]),
                                        ApplicationCategoryEnum.office, senderId,
                                        MessageReceiver.get(objectId, agentId, "message.link.office.autoN.audit", new Object[] { affair.getId(), SecurityHelper.func_digest(affair.getId()) }),
                                        new Object[] { OfficeMessageEnum.Auto_Shenpi.key() });
                            }
                        } else if(OfficeAppEnum.stock.key() == subApp){
                            // Stock messages carry only the applicant's name, since no item record
                            // is read for stock.
                            affair.setSubject(ResourceUtil.getString("office.pending.stock.js"));
                            userMessageManager.sendSystemMessage(
                                    MessageContent.get("office.message.stock.audit.js", senderName),
                                    ApplicationCategoryEnum.office, senderId,
                                    MessageReceiver.get(objectId, memberId, "message.link.office.stockN.audit", new Object[] { affair.getId(), SecurityHelper.func_digest(affair.getId()) }),
                                    new Object[] { OfficeMessageEnum.Stock_Shenpi.key() });
                            
                            if (agentId != null) {
                                userMessageManager.sendSystemMessage(
                                        MessageContent.get("office.message.stock.audit.js", senderName)
                                        .add("office.message.agent.js", new Object[0]),
                                        ApplicationCategoryEnum.office, senderId,
                                        MessageReceiver.get(objectId, agentId, "message.link.office.stockN.audit", new Object[] { affair.getId(), SecurityHelper.func_digest(affair.getId()) }),
                                        new Object[] { OfficeMessageEnum.Stock_Shenpi.key() });

                            }
                        } else if(OfficeAppEnum.asset.key() == subApp){
                            // The asset branch follows the vehicle one, with the asset name in
                            // place of the vehicle number.
                            affair.setSubject(ResourceUtil.getString("office.pending.asset.js"));
                            
                            String assetInfoName = "";
                            if(applyInfoId != null){
                                AssetInfoPO assetInfo = assetInfoManager.findById(applyInfoId);
                                assetInfoName = assetInfo.getAssetName();
                            }
                            userMessageManager.sendSystemMessage(
                                    MessageContent.get("office.message.asset.audit.js", new Object[] { senderName, assetInfoName }),
                                    ApplicationCategoryEnum.office, senderId,
                                    MessageReceiver.get(objectId, memberId, "message.link.office.assetN.audit", new Object[] { affair.getId(), SecurityHelper.func_digest(affair.getId()) }),
                                    new Object[] { OfficeMessageEnum.Asset_Shenpi.key() });

                            // The agent message reuses the performer's affair id, so both links
                            // point at the same affair.
                            if (agentId != null) {
                                userMessageManager.sendSystemMessage(
                                        MessageContent.get("office.message.asset.audit.js", new Object[] { senderName, assetInfoName })
                                        .add("office.message.agent.js", new Object[0]),
                                        ApplicationCategoryEnum.office, senderId,
                                        MessageReceiver.get(objectId, agentId, "message.link.office.assetN.audit", new Object[] { affair.getId(), SecurityHelper.func_digest(affair.getId()) }),
                                        new Object[] { OfficeMessageEnum.Asset_Shenpi.key() });

                            }
                        }

                        // Added whichever branch ran, so the list ends with one affair per work
                        // item processed.
                        affairs.add(affair);
                    }
                }

                // Affairs are persisted only here, after every message has already gone out.
                DBAgent.saveAllForceFlush(affairs);
            } catch (Exception e) {
                // This is the only path that returns false; the caller sees the failure, but
                // messages already sent are not recalled.
                log.error("", e);
                return false;
            }
        }

        // Reached when the list check fails and after a successful save.
        return true;
    }

    /**
     * Runs when a performer completes a work item. It closes the matching affair and sends the
     * applicant an approval message carrying the vehicle or asset name and the comment from
     * business data. It returns false only when no affair matches the work item, and still returns
     * true after a caught exception.
     */
    @Override
    public boolean onWorkitemFinished(EventDataContext context) {
        try {
            Integer subApp = (Integer) context.getBusinessData("subApp");
            Long objectId = (Long) context.getBusinessData("objectId");
            Long applyInfoId = (Long) context.getBusinessData("applyInfoId");

            // The engine gives the current user's id as a string; it is converted only for the
            // comparison with the affair owner.
            String currentUserId = context.getCurrentUserId();
            String currentUserName = context.getCurrentUserName();
            Long senderId = (Long) context.getBusinessData("senderId");
            // The approver's comment is the last value of every approval message.
            String comment = (String) context.getBusinessData("comment");

            // Looked up by the work item id that was stored as subObjectId when the affair was
            // created.
            CtpAffair affair = affairManager.getAffairBySubObjectId(context.getWorkItem().getId());
            // With no affair for this work item, nothing is updated or sent, for example when the
            // assignment batch failed to save.
            if (affair == null) {
                return false;
            }

            // One timestamp serves as both update time and completion time.
            Date now = new Date();
            affair.setUpdateDate(now);
            affair.setCompleteTime(now);
            affair.setState(StateEnum.col_done.key());
            affair.setSubState(SubStateEnum.col_normal.key());
            // The affair is saved before any message is built, so a later failure still leaves it
            // done.
            affairManager.updateAffair(affair);

            // Each branch builds a single receiver, the applicant, and a message whose values
            // differ by sub-application.
            if (OfficeAppEnum.auto.key() == subApp) {//车辆
                String autoInfoName = "";
                if(applyInfoId != null){
                    AutoInfoPO autoInfo = autoInfoManager.findById(applyInfoId);
                    autoInfoName = autoInfo.getAutoNum();
                }

                Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
                // The vehicle view link passes objectId with fixed values and no digest, unlike
                // the stock and asset links below.
                receivers.add(MessageReceiver.get(objectId, senderId, "message.link.office.autoN.view", new Object[] { objectId, "false", "false", "5" }));
                MessageContent mc = MessageContent.get("office.message.auto.auditPass.js", new Object[] { autoInfoName, comment });
                // When someone other than the affair owner completed the item, that person's name
                // is appended. NumberUtils.toLong gives 0 for a null or non-numeric id, so such an
                // id is compared as 0.
                if (affair.getMemberId() != NumberUtils.toLong(currentUserId)) {
                    mc.add("col.agent.deal", new Object[] { currentUserName });
                }
                // The affair owner, not the current user, is the sender, and the applicant
                // (senderId) is the receiver.
                userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, affair.getMemberId(), receivers, new Object[] { OfficeMessageEnum.Auto_Shenpi.key() });
            } else if(OfficeAppEnum.stock.key() == subApp){
                Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
                // Stock approval text carries only the comment, as no item record is read.
                receivers.add(MessageReceiver.get(objectId, senderId, "message.link.office.stockN.view", new Object[] { objectId, "false", SecurityHelper.func_digest(objectId)}));
                MessageContent mc = MessageContent.get("office.message.stock.auditPass.js", new Object[] { comment });
                if (affair.getMemberId() != NumberUtils.toLong(currentUserId)) {
                    mc.add("col.agent.deal", new Object[] { currentUserName });
                }
                userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, affair.getMemberId(), receivers, new Object[] { OfficeMessageEnum.Stock_Shenpi.key() });
            } else if(OfficeAppEnum.asset.key() == subApp){
                String assetInfoName = "";
                if(applyInfoId != null){
                    AssetInfoPO assetInfo = assetInfoManager.findById(applyInfoId);
                    assetInfoName = assetInfo.getAssetName();
                }

                Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
                // The asset view link carries objectId with its digest.
                receivers.add(MessageReceiver.get(objectId, senderId, "message.link.office.assetN.view", new Object[] { objectId, SecurityHelper.func_digest(objectId) }));
                MessageContent mc = MessageContent.get("office.message.asset.auditPass.js", new Object[] { assetInfoName, comment });
                if (affair.getMemberId() != NumberUtils.toLong(currentUserId)) {
                    mc.add("col.agent.deal", new Object[] { currentUserName });
                }
                userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, affair.getMemberId(), receivers, new Object[] { OfficeMessageEnum.Asset_Shenpi.key() });
            }
        } catch (Exception e) {
            // Logged only; the result stays true, so the caller cannot tell a failed message from
            // a sent one.
            log.error("", e);
        }

        return true;
    }

    /**
     * Runs when the engine withdraws a work item. In competition mode with operation type 2, it
     * closes the other pending affairs of the same activity as compete-over and messages their
     * owners, naming the owner of this affair. The affair of the canceled work item itself is not
     * changed here. It returns false only when no affair matches the work item.
     */
    @Override
    public boolean onWorkitemCanceled(EventDataContext context) {
        try {
            String currentUserId = context.getCurrentUserId();
            String currentUserName = context.getCurrentUserName();
            // Its id ties back to the affair that stored it as subObjectId.
            WorkItem workItem = context.getWorkItem();

            CtpAffair affair = affairManager.getAffairBySubObjectId(workItem.getId());
            if (affair == null) {
                return false;
            }
            // Despite its name, this is the display name of the affair's owner. It is the name
            // shown in the competition message, not the applicant's name.
            String senderName = Functions.showMemberName(affair.getMemberId());
            
            Integer subApp = (Integer) context.getBusinessData("subApp");
            Long objectId = (Long) context.getBusinessData("objectId");
            Long applyInfoId = (Long) context.getBusinessData("applyInfoId");
            Long senderId = (Long) context.getBusinessData("senderId");

            // Read only after the affair lookup, so a missing affair returns false before these
            // values matter.
            Integer operationType = (Integer) context.getBusinessData("operationType");
            String processMode = context.getProcessMode();
            // Only operation type 2 in competition mode is handled. For any other cancellation
            // nothing is updated or sent, and the method still returns true. A null operationType
            // fails on unboxing and ends in the catch below.
            if (operationType == 2 && "competition".equals(processMode)) {
                // These are all office affairs for the same application and activity. The pending
                // ones other than this affair are closed as compete-over, and their owners are
                // notified.
                List<CtpAffair> affairs = this.affairManager.getAffairsByObjectIdAndActivityId(ApplicationCategoryEnum.office, affair.getObjectId(), affair.getActivityId());
                // When no affairs are found, nothing is updated or sent and the method returns
                // true.
                if (CollectionUtils.isNotEmpty(affairs)) {
                    // Collects the work item ids of the competing affairs, the same ids saved as
                    // subObjectId at assignment.
                    List<Long> subObjectIds = new ArrayList<Long>();
                    // This is a set, so a member who holds several pending affairs on the activity
                    // is messaged only once.
                    Set<Long> receivers = new HashSet<Long>();
                    for (CtpAffair ctpAffair : affairs) {
                        // Only pending affairs compete; done or already closed ones on the
                        // activity are left as they are.
                        if (ctpAffair.getState() == StateEnum.col_pending.key()) {
                            // The affair being canceled is excluded, so its own owner gets no
                            // competition notice.
                            if (!ctpAffair.getId().equals(affair.getId())) {
                                subObjectIds.add(ctpAffair.getSubObjectId());
                                receivers.add(ctpAffair.getMemberId());
                            }
                        }
                    }

                    // This runs even when subObjectIds is empty, for example when this affair was
                    // the only pending one.
                    affairManager.updatePendingAndDoneAffairsByObjectIdAndSubObjectIds(
                            StateEnum.col_competeOver, SubStateEnum.col_normal, affair.getObjectId(), subObjectIds);

                    // The update above runs for every sub-application; only the message below
                    // depends on subApp.
                    if (OfficeAppEnum.auto.key() == subApp) {
                        String autoInfoName = "";
                        if(applyInfoId != null){
                            AutoInfoPO autoInfo = autoInfoManager.findById(applyInfoId);
                            autoInfoName = autoInfo.getAutoNum();
                        }
                        // The text names the vehicle and this affair's owner.
                        MessageContent mc = MessageContent.get("office.message.auto.competition.js", new Object[] {autoInfoName, senderName });
                        if (affair.getMemberId() != NumberUtils.toLong(currentUserId)) {
                            mc.add("col.agent.deal", new Object[] { currentUserName });
                        }
                        // The applicant is the sender, and unlike the other messages in this class
                        // no link key is given for these receivers.
                        userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId, receivers), new Object[] { OfficeMessageEnum.Auto_Shenpi.key() });
                        return true;
                    } else if(OfficeAppEnum.stock.key() == subApp){
                        // Stock competition text carries only the owner's name.
                        MessageContent mc = MessageContent.get("office.message.stock.competition.js", new Object[] {senderName });
                        if (affair.getMemberId() != NumberUtils.toLong(currentUserId)) {
                            mc.add("col.agent.deal", new Object[] { currentUserName });
                        }
                        userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId, receivers), new Object[] { OfficeMessageEnum.Stock_Shenpi.key() });
                        return true;
                    } else if(OfficeAppEnum.asset.key() == subApp){
                        String assetInfoName = "";
                        if(applyInfoId != null){
                            AssetInfoPO assetInfo = assetInfoManager.findById(applyInfoId);
                            assetInfoName = assetInfo.getAssetName();
                        }
                        MessageContent mc = MessageContent.get("office.message.asset.competition.js", new Object[] {assetInfoName, senderName });
                        if (affair.getMemberId() != NumberUtils.toLong(currentUserId)) {
                            mc.add("col.agent.deal", new Object[] { currentUserName });
                        }
                        // This branch has no early return, but falling through also reaches return
                        // true, so the result matches the other branches.
                        userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, senderId, MessageReceiver.get(objectId, receivers), new Object[] { OfficeMessageEnum.Asset_Shenpi.key() });
                    }
                }
            }
        } catch (Exception e) {
            // Logged only; the method still returns true below.
            log.error("", e);
        }

        return true;
    }

    /**
     * Unlike the other handlers, this one has no try block, so an exception from the delegate
     * reaches the caller.
     */
    @Override
    public boolean onProcessCanceled(EventDataContext context) {
        // Cancellation of the whole process is handed to officeTemplateManager, and its result is
        // returned as is.
        return officeTemplateManager.onProcessCanceled(context);
    }
    
    /**
     * Setter injection: the handlers use these fields without checking them, so every setter must
     * have run before the first event arrives.
     */
    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    /**
     * Needed by every handler except onProcessCanceled.
     */
    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
        this.officeTemplateManager = officeTemplateManager;
    }

    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }

    public void setAssetInfoManager(AssetInfoManager assetInfoManager) {
        this.assetInfoManager = assetInfoManager;
    }

    /**
     * The vehicle, stock and asset apply managers are read and updated only in onProcessFinished,
     * where the apply record's state advances.
     */
    public void setAutoApplyManager(AutoApplyManager autoApplyManager) {
        this.autoApplyManager = autoApplyManager;
    }

    public void setStockApplyManager(StockApplyManager stockApplyManager) {
        this.stockApplyManager = stockApplyManager;
    }

    public void setAssetApplyManager(AssetApplyManager assetApplyManager) {
        this.assetApplyManager = assetApplyManager;
    }

    /**
     * The stock house lookup is used only when a stock application's flow ends.
     */
    public void setStockHouseManager(StockHouseManager stockHouseManager) {
        this.stockHouseManager = stockHouseManager;
    }

    /**
     * The asset house lookup is used only when an asset application's flow ends.
     */
    public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
        this.assetHouseManager = assetHouseManager;
    }
}
