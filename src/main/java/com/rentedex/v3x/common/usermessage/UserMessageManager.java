package com.rentedex.v3x.common.usermessage;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.exceptions.MessageException;
import com.rentedex.v3x.common.usermessage.domain.Ent_UserMessage;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Contract for sending system, person and instant messages and for listing, counting and deleting
 * stored ones. Methods that declare MessageException pass it to the caller; the list getters
 * documented as non-null return an empty list rather than null.
 */
public interface UserMessageManager {
    
    
    
	public void initMessageState();
	
	public void deleteReadMessage();
	
    
    /**
     * 获取人员下的所有系统消息
     * @param memberId
     * @param state 为null为全部获取
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getAllSystemMessages(long memberId, String state, String associatedModel, String orderBy) throws MessageException;
  
    /**
     * 根据目前是否有源 状态获取所有系统消息
     * @param memberId
     * @param state 为null为全部获取
     * @param hasSource 是否有来源
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getAllSystemMessages(long memberId, String state,String associatedModel,String orderBy,Boolean hasSource) throws MessageException;

    /**
     * 根据目前是否有源 状态获取所有系统消息(加入)
     * @param memberId
     * @param state
     * @param associatedModel
     * @param orderBy
     * @param hasSource 是否有来源
     * @param condition
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getAllSystemMessages(long memberId, String state,String associatedModel,String orderBy,Boolean hasSource, String condition) throws MessageException;

    /**
     * 获取人员下的所有人员消息
     * @param memberId
     * @param state 为null为全部获取
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getAllPersonMessages(long memberId, String state, String associatedModel, String orderBy) throws MessageException;
    
    /**
     * 根据是否有源&状态获取所有人员消息
     * @param memberId
     * @param state 为null为全部获取
     * @param hasSource 是否有来源
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getAllPersonMessages(long memberId, String state, String associatedModel,String orderBy,Boolean hasSource) throws MessageException;
    
    /**
     * 根据条件获取会话5条消息记录的总数
     * @param type 消息所发类型
     * @param memberId 消息发送者ID
     * @param referenceId  消息接收者ID
     * @throws MessageException
     */
    public int getThisHistoryMessage(Constants.UserMessage_TYPE type, Long memberId, Long referenceId, String keyword) throws MessageException;
    
    /**
     * 根据条件获取会话5条消息记录
     * @param type 消息所发类型
     * @param memberId 消息发送者ID
     * @param referenceId  消息接收者ID
     * @param pageNo 第几页
     * @param pageSize 每页大小
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getThisHistoryMessage(Constants.UserMessage_TYPE type, Long memberId, Long referenceId,String keyword, int pageNo, int pageSize) throws MessageException;

    /**
     * 获取某个消息树
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getHistoryMessageTree(Long refMsgId) throws MessageException;
    
    /**
     * 获取某个时间段内的即时会话消息记录
     * @param type 消息所发类型
     * @param memberId 消息发送者ID
     * @param referenceId  消息接收者ID
     * @param orderBy  排序规则(根据发送时间)
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE type, Long memberId, Long referenceId, boolean onlyShowInbox, String orderBy, String beginDate, String endDate)
            throws MessageException;

    /**
     * 获取某个时间段内的即时会话消息记录
     * @param type 消息所发类型
     * @param memberId 消息发送者ID
     * @param referenceId  消息接收者ID
     * @param orderBy  排序规则(根据发送时间)
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @param doAndCondition 是否对condition进行拼凑查询语句操作
     * @return 非null
     * @throws MessageException
     */
    public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE type, Long memberId, Long referenceId, boolean onlyShowInbox, String orderBy, String beginDate, String endDate,boolean doAndCondition)
            throws MessageException;
    /**
     * 根据里面的ID删除，ids 非null
     */
    public void deleteMessage(Long memberId, String stat, List<Long> ids) throws MessageException;
    
    /**
     * 
     * @param message 非null
     * @throws MessageException
     */
    public void sendMessage(UserMessage message) throws MessageException;
    
    /**
     * 发送系统消息
     * @param message 非null
     * @param userId 非null
     */
    public void sendSystemMessage(MessageContent message, ApplicationCategoryEnum category, long senderId,
            MessageReceiver userId, Object... parameters) throws MessageException;

    /**
     * 发送系统消息
     * @param message 非null
     * @param userIds 用户IDs 非null
     */
    public void sendSystemMessage(MessageContent message, ApplicationCategoryEnum category,long senderId,
            Collection<MessageReceiver> userIds, Object... parameters) throws MessageException;
    
    /**
     * 发送系统消息
     * @param message 非null
     * @param userIds 用户IDs 非null
     */
    public void sendSystemMessage(MessageContent message, int applicationCategoryKey, long senderId, Collection<MessageReceiver> userIds, Object... parameters)
            throws MessageException;

    /**
     * 发送系统消息
     * @param content 非null
     * @param userIds 用户IDs 非null
     */
    public void sendSystemMessage(MessageContent content, int applicationCategoryKey, long senderId, Date sendTime, Collection<MessageReceiver> userIds,
            Object... parameters) throws MessageException;

    /**
     * 保存消息的附件
     * @param message 非null
     * @throws MessageException
     */
    public void saveMessage(Ent_UserMessage message) throws MessageException;
  
    /**
     * 发送人员消息
     * @param body 消息内容 非null
     * @param senderId 消息发送来源 
     * @param receiverIds 消息接收者 非null
     * @throws MessageException
     */
    public void sendPersonMessage(String body, long senderId, long... receiverIds) throws MessageException;
    
    
    /**
     * 会话发送人员消息
     * @param type 消息所发类型
     * @param memberId 消息发送者ID
     * @param propKey 非null
     * @param senderId 消息发送来源 
     * @param receiverIds 消息接收者 非null
     * @throws MessageException
     */
    public void sendPersonMessage(Constants.UserMessage_TYPE type, Long memberId, String propKey, long senderId, List<Long> receiverIds, String titile) throws MessageException;
    
    /**
     * 即时会话发送人员消息
     * @param applicationCategory
     * @param type 消息所发类型
     * @param memberId 消息发送者ID
     * @param propKey 非null
     * @param senderId 消息发送来源 
     * @param receiverIds 消息接收者 非null
     * @throws MessageException
     */
    public void sendIMMessage(int applicationCategory, Constants.UserMessage_TYPE type, Long memberId, String propKey, long senderId, List<Long> receiverIds, String titile) throws MessageException;
 
 
    /**
     * 删除所有信息   在删除人员的时候使用
     * @param memberId
     * @param category
     * @throws MessageException
     */
    public void removeAllMessages(long memberId, int category) throws MessageException;
   
    
    /**
     * 统计消息数目用于图标对应
     * @throws MessageException
     */
    public Map countMessage() throws MessageException ;
   
    
    /**
     * 一次性删除大量的用户和消息关联关系
     * @param senderMemberIds
     * @param type
     * @throws MessageException
     */
    public void removeMessage(String senderMemberIds,String type) throws MessageException;
    
    /**
     * 一次性删除大量的用户和消息关联关系
     * @param type
     * @param id
     * @throws MessageException
     */
    public void removeMessage(String type,Long id) throws MessageException;
    
    /**
     * 获取一个消息对应的附件名列表.
     * @param userId 用户ID.
     * @param messageId 消息ID.
     * @param applicationCategory 当前用户以什么身份(ApplicationCategoryEnum)查看消息.
     */
    public List<String> getMessageAttachmentNames(long userId, long messageId, int applicationCategory);

 
    
	/**
	 * 为菜单“协同”、“公文”、“计划”提供新消息的 个数。
	 */
	public String getNewMessagesAndOnlineSize();
	public Integer[] countNewMessage(Long memberId) throws MessageException;
	
    /**
     * Takes the state as an int, while the list getters take state as a String.
     */
    public void setMessageReadedSate(Long messageId,int state);
    
    public void updateSystemMessageState(long memberId) throws MessageException;
    public void updateSystemMessageStateByUser(long memberId) throws MessageException;

    /** Marks read the system messages of the user about one reference (a news, a topic, ...). */
    public void updateSystemMessageStateByUserAndReference(Long userId, Long referenceId);

    /** Marks read the user's history records of these ids and drops their new messages. */
    public void updateMessageFlagByZhixin(Long userId, List<Long> messageIds);

    /** The current user's new messages, as the browser polls them. */
    public String getUserOnlineMessage() throws MessageException;
}
