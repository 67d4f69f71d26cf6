/*
 * Builds user messages and delivers them, and passes each read, count, state and delete call
 * straight to UserMessageDAO. Every sendSystemMessage overload ends in the one that wraps content,
 * category, sender, time and receivers in a UserMessage and queues it on UserMessageWorker. The
 * worker thread later calls sendMessage. sendMessage looks up members through OrgManager, renders
 * the text in each receiver's locale, saves all history records in one batch, then hands the
 * messages, grouped by pipeline name, to MessagePipelineManager. Person and IM messages skip the
 * queue and are saved one row per receiver. The static commentZishu and messageLinkType are shared
 * by all instances and are set through instance setters.
 */
package com.rentedex.v3x.common.usermessage;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.exceptions.MessageException;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.usermessage.dao.UserMessageDAO;
import com.rentedex.v3x.common.usermessage.domain.Ent_UserMessage;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipelineManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OnLineManager;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends the system, person and instant messages and reads the stored ones. A system message is queued
 * for UserMessageWorker, which hands it back to sendMessage: each receiver gets a history record and,
 * on every pipeline his settings (or the pipeline's default) and the category's filter allow, a
 * message. Person and instant messages are stored at once.
 */
public class UserMessageManagerImpl implements UserMessageManager {

    private static final Log log = LogFactory.getLog(UserMessageManagerImpl.class);

    /**
     * Static, so a call to setCommentZishu on any instance changes the value that every caller of
     * the static getter sees. It stays 30 until set.
     */
    private static int commentZishu = 30;

    /**
     * Shared by all instances. setMessageLinkType merges into this map with putAll instead of
     * replacing it, so entries from several calls accumulate and a repeated key keeps the latest
     * value.
     */
    private static Map<String, String> messageLinkType = new HashMap<String, String>();

    /**
     * These collaborators are set by the setters below, and nothing here checks them for null
     * before use.
     */
    private UserMessageDAO userMessageDAO;

    private OrgManager orgManager;

    private OnLineManager onLineManager;

    private MessagePipelineManager messagePipelineManager;

    private UserMessageFilterConfigManager userMessageFilterConfigManager;

    /** The length to which an opinion is cut in a message text (MessageUtil). */
    public static int getCommentZishu() {
        return commentZishu;
    }

    public void setCommentZishu(int commentZishu) {
        // Assigns the static field, so the new length applies to all code that reads
        // getCommentZishu, not just to this instance.
        UserMessageManagerImpl.commentZishu = commentZishu;
    }

    /** The URL of each link type ("message.link.…") that a message opens. */
    @SuppressWarnings("rawtypes")
    public static Map getMessageLinkType() {
        // Returns the shared field itself, not a copy, so a caller that changes it changes the
        // URLs every later lookup sees.
        return messageLinkType;
    }

    public void setMessageLinkType(Map<String, String> messageLinkType) {
        // Merges into the existing entries. Keys absent from the argument keep their earlier URLs.
        UserMessageManagerImpl.messageLinkType.putAll(messageLinkType);
    }

    public void setUserMessageDAO(UserMessageDAO userMessageDAO) {
        this.userMessageDAO = userMessageDAO;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setOnLineManager(OnLineManager onLineManager) {
        this.onLineManager = onLineManager;
    }

    public void setMessagePipelineManager(MessagePipelineManager messagePipelineManager) {
        this.messagePipelineManager = messagePipelineManager;
    }

    public void setUserMessageFilterConfigManager(UserMessageFilterConfigManager userMessageFilterConfigManager) {
        this.userMessageFilterConfigManager = userMessageFilterConfigManager;
    }

    public void initMessageState() {
        userMessageDAO.initMessageState();
    }

    public void deleteReadMessage() {
        userMessageDAO.deleteReadMessage();
    }

    public List<UserHistoryMessage> getAllSystemMessages(long memberId, String state, String associatedModel, String orderBy)
            throws MessageException {
        // Always asks the DAO with hasSource true. Callers who need another value use the overload
        // below.
        return userMessageDAO.getAllSystemMessages(memberId, state, associatedModel, orderBy, true);
    }

    public List<UserHistoryMessage> getAllSystemMessages(long memberId, String state, String associatedModel, String orderBy,
            Boolean hasSource) throws MessageException {
        return userMessageDAO.getAllSystemMessages(memberId, state, associatedModel, orderBy, hasSource);
    }

    public List<UserHistoryMessage> getAllSystemMessages(long memberId, String state, String associatedModel, String orderBy,
            Boolean hasSource, String condition) throws MessageException {
        return userMessageDAO.getAllSystemMessages(memberId, state, associatedModel, orderBy, hasSource, condition);
    }

    public List<UserHistoryMessage> getAllPersonMessages(long memberId, String state, String associatedModel, String orderBy)
            throws MessageException {
        // Same fixed hasSource true as the system-message form.
        return userMessageDAO.getAllPersonMessages(memberId, state, associatedModel, orderBy, true);
    }

    public List<UserHistoryMessage> getAllPersonMessages(long memberId, String state, String associatedModel, String orderBy,
            Boolean hasSource) throws MessageException {
        return userMessageDAO.getAllPersonMessages(memberId, state, associatedModel, orderBy, hasSource);
    }

    public int getThisHistoryMessage(Constants.UserMessage_TYPE type, Long memberId, Long referenceId, String keyword)
            throws MessageException {
        return userMessageDAO.getThisHistoryMessage(type, memberId, referenceId, keyword);
    }

    @SuppressWarnings("unchecked")
    public List<UserHistoryMessage> getThisHistoryMessage(Constants.UserMessage_TYPE type, Long memberId, Long referenceId,
            String keyword, int pageNo, int pageSize) throws MessageException {
        // Passes isNeedCount false, so the DAO returns rows instead of the count. The unchecked
        // suppression covers the raw List the DAO declares.
        return userMessageDAO.getThisHistoryMessage(type, memberId, referenceId, keyword, pageNo, pageSize, false);
    }

    public List<UserHistoryMessage> getHistoryMessageTree(Long refMsgId) throws MessageException {
        return userMessageDAO.getHistoryMessageTree(refMsgId);
    }

    public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE type, Long memberId, Long referenceId,
            boolean onlyShowInbox, String orderBy, String beginDate, String endDate) throws MessageException {
        return userMessageDAO.getAllHistoryMessage(type, memberId, referenceId, onlyShowInbox, orderBy, beginDate, endDate);
    }

    public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE type, Long memberId, Long referenceId,
            boolean onlyShowInbox, String orderBy, String beginDate, String endDate, boolean doAndCondition)
            throws MessageException {
        return userMessageDAO.getAllHistoryMessage(type, memberId, referenceId, onlyShowInbox, orderBy, beginDate, endDate,
                doAndCondition);
    }

    public void deleteMessage(Long memberId, String stat, List<Long> ids) throws MessageException {
        userMessageDAO.deleteMessage(memberId, stat, ids);
    }

    /**
     * Delivers a message: a history record for each receiver that is a member, and the messages of the
     * pipelines the receiver gets this category on, which know whether he is online.
     */
    public void sendMessage(UserMessage message) throws MessageException {
        // Returns before any lookup when there is no one to deliver to. An empty send saves no
        // history and invokes no pipeline.
        if (message.getReceivers() == null || message.getReceivers().isEmpty()) {
            return;
        }
        // All history records and pipeline messages of one call share this single timestamp. The
        // current time is used only when the message carries none.
        Date createDate = message.getCreationDate() == null ? new Date() : message.getCreationDate();
        MessageContent content = message.getContent();
        int category = message.getMessageCategory();
        // Looked up once for all receivers. It is null when the lookup fails, and it is set on
        // every Message as it is.
        V3xOrgMember sender = getMember(message.getSenderId());
        // One filter per category, fetched once. When it is null, the per-pipeline settings rule
        // below decides instead.
        UserMessageFilter filter = userMessageFilterConfigManager.getUserMessageFilter(category);

        List<UserHistoryMessage> histories = new ArrayList<UserHistoryMessage>();
        // Keyed by pipeline name, so each pipeline gets all of its messages from this call in the
        // single invokes call at the end.
        Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
        for (MessageReceiver receiver : message.getReceivers()) {
            V3xOrgMember member = getMember(receiver.getReceiverId());
            // A receiver whose member lookup throws or yields null is skipped entirely: he gets no
            // history record and no pipeline message.
            if (member == null) {
                continue;
            }
            // Rendered per receiver because locales differ. The same text goes into this
            // receiver's history and into every one of his pipeline messages.
            String text = getContent(content, member.getLocale());

            UserHistoryMessage history = new UserHistoryMessage();
            // The history's id is read for every pipeline message below, before the batch save at
            // the end, so it has to be available now.
            history.setIdIfNew();
            history.setCreationDate(createDate);
            history.setMessageCategory(category);
            history.setMessageContent(text);
            history.setMessageType(message.getType());
            history.setReferenceId(receiver.getReferenceId());
            history.setSenderId(message.getSenderId());
            history.setReceiverId(member.getId());
            // Both receiver and user id hold the member's id.
            history.setUserId(member.getId());
            history.setLinkType(receiver.getLinkType());
            history.setOpenType(receiver.getOpenType());
            // Link parameters are copied only when present. Otherwise the history's link
            // parameters are left unset.
            if (receiver.getLinkParam() != null) {
                history.setLinkParam(receiver.getLinkParam());
            }
            history.setImportantLevel(content.getImportantLevel());
            histories.add(history);

            // This member's choices for this category, keyed by pipeline name. Each value is the
            // set of options he kept on that pipeline.
            Map<String, Set<String>> settings = userMessageFilterConfigManager.getUserMessageConfig(member.getId(), category);
            for (MessagePipeline pipeline : messagePipelineManager.getAllMessagePipeline()) {
                Set<String> items = settings.get(pipeline.getName());
                // With a category filter, the filter alone decides, using the same option set and
                // the message's filter arguments. Without one: no entry sends per the pipeline's
                // default, an empty set blocks, and a non-empty set sends. Example with no filter,
                // settings {A: []} and pipelines A and B: A is skipped, and B sends only if
                // B.isDefaultSend() is true.
                boolean send = filter != null ? filter.doFilter(pipeline, category, items, message.getMessageFilterArgs())
                        : (items == null ? pipeline.isDefaultSend() : !items.isEmpty());
                if (!send) {
                    continue;
                }
                Message m = new Message();
                m.setSenderMember(sender);
                m.setReceiverMember(member);
                m.setCategory(category);
                m.setType(message.getType());
                m.setOpenType(receiver.getOpenType());
                m.setContent(text);
                m.setBody(content.getBodyContent(), content.getBodyType(), content.getBodyCreateDate());
                m.setReferenceId(receiver.getReferenceId());
                m.setCreateDate(createDate);
                m.setLinkType(receiver.getLinkType());
                if (receiver.getLinkParam() != null) {
                    m.setLinkParams(receiver.getLinkParam());
                }
                m.setUserHistoryMessageId(history.getId());
                m.setImportmentLevel(content.getImportantLevel());
                // Checked by login name for each receiver and each pipeline, at the moment of
                // sending.
                m.setReceiverOnline(onLineManager.isOnline(member.getLoginName()));
                // Creates the pipeline's list on its first message, so pipelines that send nothing
                // get no entry.
                List<Message> list = messages.get(pipeline.getName());
                if (list == null) {
                    list = new ArrayList<Message>();
                    messages.put(pipeline.getName(), list);
                }
                list.add(m);
            }
        }
        // Saved in one batch only when at least one receiver was a member. Saving before the
        // pipelines run means the history ids the messages carry are already stored. invokes is
        // still called, even with an empty map.
        if (!histories.isEmpty()) {
            userMessageDAO.savePatchHistory(histories);
        }
        messagePipelineManager.invokes(messages);
    }

    public void sendSystemMessage(MessageContent message, ApplicationCategoryEnum category, long senderId,
            MessageReceiver userId, Object... parameters) throws MessageException {
        // Wraps the single receiver in a one-element list and uses the enum's key as the category.
        sendSystemMessage(message, category.key(), senderId, Collections.singletonList(userId), parameters);
    }

    public void sendSystemMessage(MessageContent message, ApplicationCategoryEnum category, long senderId,
            Collection<MessageReceiver> userIds, Object... parameters) throws MessageException {
        sendSystemMessage(message, category.key(), senderId, userIds, parameters);
    }

    public void sendSystemMessage(MessageContent message, int applicationCategoryKey, long senderId,
            Collection<MessageReceiver> userIds, Object... parameters) throws MessageException {
        // Uses the current time as the send time.
        sendSystemMessage(message, applicationCategoryKey, senderId, new Date(), userIds, parameters);
    }

    public void sendSystemMessage(MessageContent content, int applicationCategoryKey, long senderId, Date sendTime,
            Collection<MessageReceiver> userIds, Object... parameters) throws MessageException {
        // Only queues the message, so this returns before delivery, and any failure in sendMessage
        // is logged by the worker instead of reaching this caller. Nothing is delivered until
        // UserMessageWorker.start has run.
        UserMessageWorker.getInstance().add(new UserMessage(senderId, applicationCategoryKey, Constants.UserMessage_TYPE.SYSTEM,
                content, 0, sendTime, userIds, parameters));
    }

    public void saveMessage(Ent_UserMessage message) throws MessageException {
        userMessageDAO.saveMessage(message);
    }

    public void sendPersonMessage(String body, long senderId, long... receiverIds) throws MessageException {
        for (long receiverId : receiverIds) {
            // Saves one row per receiver with the global category and reference -1. An exception
            // on one receiver stops the loop, after the earlier rows have already gone to
            // saveMessage.
            saveMessage(newMessage(ApplicationCategoryEnum.global.key(), Constants.UserMessage_TYPE.PERSON, -1L, body,
                    senderId, receiverId));
        }
    }

    public void sendPersonMessage(Constants.UserMessage_TYPE type, Long memberId, String propKey, long senderId,
            List<Long> receiverIds, String titile) throws MessageException {
        // Always uses the global category. The type, reference and receivers pass through
        // unchanged.
        sendIMMessage(ApplicationCategoryEnum.global.key(), type, memberId, propKey, senderId, receiverIds, titile);
    }

    /** memberId is the reference of the conversation (the other person or the team). */
    public void sendIMMessage(int applicationCategory, Constants.UserMessage_TYPE type, Long memberId, String propKey,
            long senderId, List<Long> receiverIds, String titile) throws MessageException {
        // propKey is stored as the message text exactly as given, without lookup in a resource
        // bundle. Each receiver gets its own row.
        for (Long receiverId : receiverIds) {
            saveMessage(newMessage(applicationCategory, type, memberId, propKey, senderId, receiverId));
        }
    }

    private static Ent_UserMessage newMessage(int category, Constants.UserMessage_TYPE type, Long referenceId, String content,
            long senderId, long receiverId) {
        Ent_UserMessage m = new Ent_UserMessage();
        m.setMessageCategory(category);
        // Stored by ordinal, so reordering the constants of UserMessage_TYPE would change the
        // meaning of rows already saved.
        m.setMessageType(type.ordinal());
        m.setReferenceId(referenceId);
        m.setMessageContent(content);
        m.setSenderId(senderId);
        m.setUserId(receiverId);
        // Always stamped with the current time. No caller-supplied date is taken here.
        m.setCreationDate(new Date());
        return m;
    }

    public void removeAllMessages(long memberId, int category) throws MessageException {
        userMessageDAO.removeAllMessages(memberId, category);
    }

    /** The current user's new messages: system and person. */
    @SuppressWarnings("rawtypes")
    public Map countMessage() throws MessageException {
        // Index 0 of the DAO's array is read as the system count and index 1 as the person count.
        // Null entries become 0, so both keys are always present.
        Integer[] counts = countNewMessage(CurrentUser.get().getId());
        Map<String, Integer> result = new HashMap<String, Integer>();
        result.put(Constants.UserMessage_TYPE.SYSTEM.name(), counts[0] == null ? 0 : counts[0]);
        result.put(Constants.UserMessage_TYPE.PERSON.name(), counts[1] == null ? 0 : counts[1]);
        return result;
    }

    public void removeMessage(String senderMemberIds, String type) throws MessageException {
        userMessageDAO.removeMessage(senderMemberIds, type);
    }

    public void removeMessage(String type, Long id) throws MessageException {
        userMessageDAO.removeMessage(type, id);
    }

    public List<String> getMessageAttachmentNames(long userId, long messageId, int applicationCategory) {
        return userMessageDAO.getMessageAttachmentNames(userId, messageId, applicationCategory);
    }

    /** The current user's count of new messages and the number of users online, as "new,online". */
    public String getNewMessagesAndOnlineSize() {
        User user = CurrentUser.get();
        // Reads the in-memory MessageState count, not the database. A request without a current
        // user reports 0; for example, 3 new messages and 12 users online give "3,12".
        int count = user == null ? 0 : MessageState.getInstance().getState(user.getId());
        return count + "," + onLineManager.getOnlineNumber();
    }

    public Integer[] countNewMessage(Long memberId) throws MessageException {
        return userMessageDAO.countNewMessage(memberId);
    }

    public void setMessageReadedSate(Long messageId, int state) {
        userMessageDAO.setMessageReadedSate(messageId, state);
    }

    public void updateSystemMessageState(long memberId) throws MessageException {
        userMessageDAO.updateSystemMessageState(memberId);
    }

    public void updateSystemMessageStateByUser(long memberId) throws MessageException {
        userMessageDAO.updateSystemMessageStateByUser(memberId);
    }

    public void updateSystemMessageStateByUserAndReference(Long userId, Long referenceId) {
        userMessageDAO.updateSystemMessageStateByUserAndReference(userId, referenceId);
    }

    public void updateMessageFlagByZhixin(Long userId, List<Long> messageIds) {
        userMessageDAO.updateMessageFlagByZhixin(userId, messageIds);
    }

    /**
     * The current user's new messages as a script array of message objects (Ent_UserMessage.toJSString);
     * they are marked read as they are handed out.
     */
    public String getUserOnlineMessage() throws MessageException {
        User user = CurrentUser.get();
        StringBuilder s = new StringBuilder("[");
        if (user != null) {
            // Rows are read before MessageState is cleared, so messages stored before this read
            // are returned here and no longer counted as new.
            List<Object[]> rows = userMessageDAO.getUnresolvedMessages(user.getId());
            MessageState.getInstance().setNoMessageState(user.getId());
            for (Object[] row : rows) {
                // The opening bracket makes the length 1, so a comma goes before every object
                // except the first. With no user or no rows the result is "[]".
                if (s.length() > 1) {
                    s.append(",");
                }
                s.append(toMessage(row).toJSString());
            }
        }
        return s.append("]").toString();
    }

    /** A row of UserMessageDAO.getUnresolvedMessages, in its column order. */
    private Ent_UserMessage toMessage(Object[] row) {
        Ent_UserMessage m = new Ent_UserMessage();
        // Casts follow the DAO's column order exactly. A type that differs in any column throws
        // ClassCastException.
        m.setId((Long) row[0]);
        m.setSenderId((Long) row[1]);
        m.setMessageType((Integer) row[2]);
        m.setMessageContent((String) row[3]);
        m.setOpenType((Integer) row[4]);
        m.setCreationDate((Date) row[5]);
        m.setReferenceId((Long) row[6]);
        m.setUserHistoryMessageId((Long) row[7]);
        m.setImportantLevel((Integer) row[8]);
        m.setIdentifier((String) row[9]);
        m.setLinkType((String) row[10]);
        // Columns 11 to 20 carry ten link parameters, so the row needs at least 21 columns or the
        // loop throws.
        String[] params = new String[10];
        for (int i = 0; i < 10; i++) {
            params[i] = (String) row[11 + i];
        }
        m.setLinkParam(params);
        V3xOrgMember sender = getMember(m.getSenderId());
        // An unknown sender gives an empty name instead of null in the script object.
        m.setSenderName(sender == null ? "" : sender.getName());
        return m;
    }

    private V3xOrgMember getMember(long memberId) {
        try {
            // Any exception from the lookup is logged as a warning and turned into null, so
            // callers test for null instead of catching.
            return orgManager.getEntityById(V3xOrgMember.class, memberId);
        } catch (Exception e) {
            log.warn("没有找到人员：" + memberId, e);
            return null;
        }
    }

    /** The text of the content's keys in the receiver's language, from its resource or the default one. */
    private static String getContent(MessageContent content, Locale locale) {
        // Each key is a pair: a property key and its argument array. Their texts are joined with
        // no separator, in getKeys order; for example, keys [k1, args] and [k2, null] give
        // text(k1) followed by text(k2).
        String resource = content.getResource() == null ? Constants.DEFAULT_MESSAGE_RESOURCE : content.getResource();
        StringBuilder text = new StringBuilder();
        for (Object[] key : content.getKeys()) {
            text.append(ResourceBundleUtil.getString(resource, locale, (String) key[0], (Object[]) key[1]));
        }
        return text.toString();
    }
}
