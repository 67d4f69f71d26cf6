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

    public List<UserHistoryMessage> getAllSystemMessages(long userId, String condition, String field,
            String field1, Boolean isPage) throws MessageException;

    /**
     * Same as the overload above plus readType ("notRead" keeps the unread messages only).
     */
    public List<UserHistoryMessage> getAllSystemMessages(long userId, String condition, String field,
            String field1, Boolean isPage, String readType) throws MessageException;

    public List<UserHistoryMessage> getAllPersonMessages(long userId, String condition, String field,
            String field1, Boolean isPage) throws MessageException;

    /**
     * Takes the same filters as the paged overload below but returns an int instead of rows.
     */
    public int getThisHistoryMessage(Constants.UserMessage_TYPE type, Long userId, Long id,
            String createDate) throws MessageException;

    /**
     * Paged form: start is the first row and pageSize the page's size; with isNeedCount the list
     * holds the count alone. The result list is raw-typed.
     */
    public List getThisHistoryMessage(Constants.UserMessage_TYPE type, Long userId,
            Long id, String createDate, int start,int pageSize, boolean isNeedCount)
            throws MessageException;

    public List<UserHistoryMessage> getHistoryMessageTree(Long userId) throws MessageException;

    public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE type, Long userId,
            Long id, boolean search, String area, String time, String content)
            throws MessageException;

    /**
     * Same as the overload above; isPage false returns every row.
     */
    public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE type, Long userId,
            Long id, boolean search, String area, String time, String content,
            boolean isPage) throws MessageException;

    public void deleteMessage(Long userId, String deleteType, List<Long> ids) throws MessageException;

    public void removeAllMessages(long userId, int messageType) throws MessageException;

    public List<Object[]> getUnresolvedMessages(long userId) throws MessageException;

    public int getNotReadSystemMessageCount(long receiverId) throws MessageException;

    public void updateSystemMessageState(long messageId) throws MessageException;

    public void updateSystemMessageStateByUser(long userId) throws MessageException;

    public Integer countMessageByTime(String condition, String textfield, String startTime, String endTime) throws MessageException;

    // 删除历史信息
    public void removeMessage(String startTime, String endTime) throws MessageException;

    /**
     * Overload that clears system messages by condition ("day" or "count") and its amount longfield.
     */
    public void removeMessage(String condition, Long longfield) throws MessageException;

    /**
     * 查找信息的附件的名称集合
     * 
     * @param senderId
     * @param receiverId
     * @param size
     * @return
     */
    public List<String> getMessageAttachmentNames(long senderId, long receiverId, int size);

    public void savePatchHistory(List<UserHistoryMessage> historyMessages);

    /**
     * Returns its counts as an Integer array rather than a single value.
     */
    public Integer[] countNewMessage(Long userId);

    public void setMessageReadedSate(Long memberId, int messageType);

    public List<Ent_UserMessage> getUnresolvedMessagesForMB(long userId, Set<Integer> excludeApps) throws MessageException;

    public void updateSystemMessageStateByUserAndReference(Long userId, Long referenceId);

    public void updateMessageFlagByZhixin(Long userId, List<Long> messageIds);
}
