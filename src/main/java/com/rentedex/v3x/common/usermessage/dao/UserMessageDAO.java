package com.rentedex.v3x.common.usermessage.dao;

import com.rentedex.v3x.common.exceptions.MessageException;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.domain.Ent_UserMessage;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;

import java.util.List;
import java.util.Set;

/**
 * Data access for live messages (Ent_UserMessage) and their history records (UserHistoryMessage).
 * Most methods report failures as MessageException.
 */
public interface UserMessageDAO {
	//消息置为已读
	public void initMessageState();
	//清空所有已读消息
	public void deleteReadMessage();
    /**
     * 保存消息
     * 
     * @param um
     */
    public void saveMessage(Ent_UserMessage um) throws MessageException;

    public List<UserHistoryMessage> getAllSystemMessages(long userId, String messageType, String messageContent,
            String orderField, Boolean direction) throws MessageException;

    /**
     * Same as the overload above plus an extra condition string. direction is a Boolean, so null
     * can be passed.
     */
    public List<UserHistoryMessage> getAllSystemMessages(long userId, String messageType, String messageContent,
            String orderField, Boolean direction, String condition) throws MessageException;

    public List<UserHistoryMessage> getAllPersonMessages(long userId, String messageType, String messageContent,
            String orderField, Boolean direction) throws MessageException;

    /**
     * Takes the same filters as the paged overload below but returns an int instead of rows.
     */
    public int getThisHistoryMessage(Constants.UserMessage_TYPE messageType, Long userId, Long referenceId,
            String senderName) throws MessageException;

    /**
     * Paged form: pageNum selects the page and maxPaginatedLength its size. The result list is
     * raw-typed.
     */
    public List getThisHistoryMessage(Constants.UserMessage_TYPE messageType, Long userId,
            Long referenceId, String senderName, int pageNum,int maxPaginatedLength, boolean sendBy)
            throws MessageException;

    public List<UserHistoryMessage> getHistoryMessageTree(Long referenceId) throws MessageException;

    public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE messageType, Long userId,
            Long referenceId, boolean isRead, String messageType1, String messageContent, String orderField)
            throws MessageException;

    /**
     * Same as the overload above plus an explicit sort direction.
     */
    public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE messageType, Long userId,
            Long referenceId, boolean isRead, String messageType1, String messageContent, String orderField,
            boolean direction) throws MessageException;

    public void deleteMessage(Long userMessageId, String operatorType, List<Long> userHistoryMessageId) throws MessageException;

    public void removeAllMessages(long userId, int messageCateory) throws MessageException;

    public List<Object[]> getUnresolvedMessages(long userId) throws MessageException;

    public int getNotReadSystemMessageCount(long receiverId) throws MessageException;

    public void updateSystemMessageState(long messageId) throws MessageException;

    public void updateSystemMessageStateByUser(long userId) throws MessageException;

    public Integer countMessageByTime(String clearDate, String messageType, String messageSecondType, String messageTitle) throws MessageException;

    // 删除历史信息
    public void removeMessage(String messageType, String successTime) throws MessageException;

    /**
     * Overload that takes a receiver id in place of a success time string.
     */
    public void removeMessage(String messageType, Long receiverId) throws MessageException;

    /**
     * 查找信息的附件的名称集合
     * 
     * @param senderId
     * @param referenceId
     * @param messageType
     * @return
     */
    public List<String> getMessageAttachmentNames(long senderId, long referenceId, int messageType);

    public void savePatchHistory(List<UserHistoryMessage> historyMessages);

    /**
     * Returns its counts as an Integer array rather than a single value.
     */
    public Integer[] countNewMessage(Long userId);

    public void setMessageReadedSate(Long referenceId, int messageCategory);

    public List<Ent_UserMessage> getUnresolvedMessagesForMB(long userId, Set<Integer> messageTypes) throws MessageException;

    public void updateSystemMessageStateByUserAndReference(Long userId, Long referenceId);

    public void updateMessageFlagByZhixin(List<Long> messageIds);
}
