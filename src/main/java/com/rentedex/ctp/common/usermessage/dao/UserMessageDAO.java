/*
 * Declares the storage contract for user messages: saving Ent_UserMessage records, listing
 * UserHistoryMessage entries by user, message type, related id and condition strings, changing
 * read state, counting and deleting. Only signatures are given, so each implementation decides the
 * queries. Most methods declare BusinessException, while a few, such as initMessageState,
 * savePatchHistory, countNewMessage and getUserHistoryMsgById, declare no checked exception.
 */
package com.rentedex.ctp.common.usermessage.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface UserMessageDAO {
  public void initMessageState();
  
  public void deleteReadMessage();
  
  public void saveMessage(Ent_UserMessage message) throws BusinessException;
  
  /**
   * readFlag is a boxed Boolean here, so callers may pass null, unlike the primitive boolean
   * readFlag taken by getThisHistoryMessage and getAllHistoryMessage.
   */
  public List<UserHistoryMessage> getAllSystemMessages(long userId, String condition, String value1, String value2, Boolean  readFlag) throws BusinessException;
  
  /**
   * Same as the overload above plus a trailing filter string.
   */
  public List<UserHistoryMessage> getAllSystemMessages(long userId, String condition, String value1, String value2, Boolean  readFlag, String filter) throws BusinessException;
  
  public List<UserHistoryMessage> getAllPersonMessages(long userId, String condition, String value1, String value2, Boolean  readFlag) throws BusinessException;
  
  /**
   * Takes the same type, user, related id and condition as the overload below but returns an int
   * instead of a list.
   */
  public int getThisHistoryMessage(Constants.UserMessage_TYPE type, Long userId, Long relatedId, String condition) throws BusinessException;
  
  /**
   * Returns a raw List, so the element type is not checked at compile time; start and size give
   * the window of rows asked for.
   */
  public List getThisHistoryMessage(Constants.UserMessage_TYPE type, Long userId, Long relatedId, String condition, int start, int size, boolean readFlag) throws BusinessException;
  
  public List<UserHistoryMessage> getHistoryMessageTree(Long messageId) throws BusinessException;
  
  public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE type, Long userId, Long relatedId, boolean paging, String condition, String value1, String value2) throws BusinessException;
  
  /**
   * Differs from the overload above only by the trailing primitive readFlag.
   */
  public List<UserHistoryMessage> getAllHistoryMessage(Constants.UserMessage_TYPE type, Long userId, Long relatedId, boolean paging, String condition, String value1, String value2, boolean readFlag) throws BusinessException;
  
  /**
   * The message type is a String here, while removeAllMessages takes it as an int.
   */
  public void deleteMessage(Long userId, String type, List<Long> ids) throws BusinessException;
  
  public void removeAllMessages(long userId, int type) throws BusinessException;
  
  public List<Ent_UserMessage> getUnresolvedMessages(long userId) throws BusinessException;
  
  public int getNotReadSystemMessageCount(long userId) throws BusinessException;
  
  public void updateSystemMessageState(long userId) throws BusinessException;
  
  /**
   * Selects the messages by a list of ids rather than by a user id as the overload above does.
   */
  public void updateSystemMessageState(List<Long> ids) throws BusinessException;
  
  public void updateSystemMessageStateByCategory(long userId, int category) throws BusinessException;
  
  public void updateSystemMessageStateByUser(long userId) throws BusinessException;
  
  public void updateSystemMessageStateByUserAndReference(List<Long[]> userAndReferenceIds);
  
  /**
   * Returns a boxed Integer, so an implementation may return null rather than zero.
   */
  public Integer countMessageByTime(String value1, String value2, String value3, String value4) throws BusinessException;
  
  /**
   * The ids arrive as a single String here, while the overload below takes one Long id.
   */
  public void removeMessage(String type, String ids) throws BusinessException;
  
  public void removeMessage(String type, Long id) throws BusinessException;
  
  public List<String> getMessageAttachmentNames(long messageId, long userId, int type);
  
  public void savePatchHistory(List<UserHistoryMessage> messages);
  
  /**
   * Returns an Integer array whose length this contract does not fix.
   */
  public Integer[] countNewMessage(Long userId);
  
  public void setMessageReadedSate(Long messageId, int state);
  
  public List<Ent_UserMessage> getUnresolvedMessagesForMB(long userId) throws BusinessException;
  
  public List<Ent_UserMessage> getUnresolvedMessagesExceptLoginRemind(long userId, Boolean flag) throws BusinessException;
  
  void updateMessageFlayByZhixin(List<Long> ids) throws BusinessException;
  
  UserHistoryMessage getUserHistoryMsgById(Long id);
  
  void deleteUserMessageForM3(List<Long> ids) throws BusinessException;
  
  public List<UserHistoryMessage> getSystemHistoryMessages(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;
}
