/*
 * Stores and queries user messages in two Hibernate entities: Ent_UserMessage rows act as a
 * per-user queue that the read methods fetch and then delete, while UserHistoryMessage rows keep
 * the history that the search, mark-read and cleanup methods work on. saveMessage writes the
 * queued row and its history copies, then records the recipient in the MessageState singleton, and
 * initMessageState rebuilds those per-user counts from the queue table. Most queries are HQL
 * strings built step by step, with each appended placeholder matched by a value added in the same
 * order, or by a named entry in a parameter map. The maxSize field caps how many queued rows one
 * fetch returns.
 */
package com.rentedex.ctp.common.usermessage.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.common.usermessage.Constants.UserMessage_TYPE;
import com.rentedex.ctp.common.usermessage.MessageState;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.logging.Log;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * <p>Title       : 消息推送平台</p>
 * <p>Description : 数据库访问层接口的实现类</p>
 */
public class UserMessageDAOBean extends BaseHibernateDao implements UserMessageDAO {
  
  /**
   * Only the raw JDBC batch update uses this logger; the other methods log through the inherited
   * logger field.
   */
  private static Log log = CtpLogFactory.getLog(UserMessageDAOBean.class);
  /**
   * Row limit for each read-and-delete fetch of queued messages in getUnresolvedMessages and
   * getUnresolvedMessagesExceptLoginRemind; 50 unless setMaxSize changes it.
   */
  private int        maxSize = 50;

  public UserMessageDAOBean() {
    super();
  }

  public void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
  }

  /**
   * First purges queued rows already flagged read, so they are not counted. It then groups the
   * remaining Ent_UserMessage rows by userId and passes each user's row count to MessageState. For
   * example, a user with three queued rows gets setHasMessageState(userId, 3). The casts expect
   * each projection row to hold a Long user id followed by an Integer count.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public void initMessageState() {
    deleteReadMessage();
    DetachedCriteria criteria = DetachedCriteria.forClass(Ent_UserMessage.class);
    ProjectionList projections = Projections.projectionList();
    projections.add(Projections.groupProperty("userId"));
    projections.add(Projections.count("userId"));
    criteria.setProjection(projections);
    List<Object[]> results = super.executeCriteria(criteria, -1, -1);
    if (results != null) {
      for (Object[] result : results) {
        MessageState.getInstance().setHasMessageState((Long) result[0], (Integer) result[1]);
      }
    }
  }

  /**
   * Bulk delete across every user, not scoped to one; any queued row with isRead=1 is removed.
   */
  public void deleteReadMessage() {
    super.getHibernateTemplate().bulkUpdate("delete from " + Ent_UserMessage.class.getName() + " where isRead=1");
  }

  /**
   * The UNLOGIN_SHOW variants add openType != 10 to the same user filter. Each delete statement
   * mirrors the filter of its matching find statement, so the callers below pair them by the same
   * flag. Parameter 0 is the user id in all four.
   */
  static final String FIND_USER_MESSAGE = "from Ent_UserMessage where userId=? order by creationDate DESC";
  static final String FIND_USER_MESSAGE_UNLOGIN_SHOW = "from Ent_UserMessage where userId=? and openType !=10  order by creationDate DESC";
  static final String DELETE_USER_MESSAGE = "delete from Ent_UserMessage where userId=?";
  static final String DELETE_USER_MESSAGE_UNLOGIN_SHOW = "delete from Ent_UserMessage where userId=? and openType != 10";

  /**
   * Reads and removes in one Hibernate callback and one session. The newest maxSize queued rows of
   * the user are loaded, and the user's queued rows are then deleted. A second call therefore no
   * longer returns the rows just fetched. Any exception, including one from Hibernate, reaches the
   * caller as a BusinessException.
   */
  @SuppressWarnings({ "unchecked" })
  public List<Ent_UserMessage> getUnresolvedMessages(final long userInternalID) throws BusinessException {
    List<Ent_UserMessage> msgs = null;
    try {
      msgs = (List<Ent_UserMessage>) super.getHibernateTemplate().execute(new HibernateCallback() {

        public Object doInHibernate(Session session) throws HibernateException, SQLException {
          Query query = session.createQuery(FIND_USER_MESSAGE);
          query.setParameter(0, userInternalID);
          query.setFirstResult(0);
          query.setMaxResults(maxSize);
          List<Ent_UserMessage> list = query.list();
          // The delete runs only when the fetch found rows, so a user with an empty queue costs a
          // single select.
          if (list != null && !list.isEmpty()) {
            Query queryObject = session.createQuery(DELETE_USER_MESSAGE);
            queryObject.setParameter(0, userInternalID);
            queryObject.executeUpdate();
          }
          // flush sends the bulk delete and any pending work to the database before clear detaches
          // the loaded entities. The returned list still holds them, as detached objects.
          session.flush();
          session.clear();
          return list;
        }
      });
    }
    catch (Exception e1) {
      throw new BusinessException(e1);
    }
    // Callers get an empty list instead of null when nothing was queued.
    if (Strings.isNotEmpty(msgs)) {
      return msgs;
    }
    return new ArrayList<Ent_UserMessage>(0);
  }

  /**
   * Counts the user's unread SYSTEM rows in the history table. The message type is matched as the
   * enum ordinal, and the three values and their Hibernate types must stay in the same order as
   * the three placeholders.
   */
  public int getNotReadSystemMessageCount(long userInternalID) throws BusinessException {
    try {
      Object[] paras = new Object[] { new Long(userInternalID), UserMessage_TYPE.SYSTEM.ordinal(), Boolean.FALSE };
      Type[] types = new Type[] { Hibernate.LONG, Hibernate.INTEGER, Hibernate.BOOLEAN };
      String hql = "from " + UserHistoryMessage.class.getName() + " as msg " + "where msg.userId = ? and msg.messageType = ? and msg.isRead = ?";
      return getQueryCount(hql, paras, types);
    }
    catch (Exception e1) {
      throw new BusinessException(e1);
    }
  }

  /**
   * Marks a single history row read by primary key, whatever user owns it.
   */
  public void updateSystemMessageState(long id) throws BusinessException {
      String hql = "update " + UserHistoryMessage.class.getName() + " as u set u.isRead=true where u.id=:id";
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("id", id);
      bulkUpdate(hql, params);
  }

  /**
   * One bulk update runs for each sublist returned by Strings.splitList(ids, 500), so each
   * statement's IN clause binds a sublist instead of the whole input.
   */
  public void updateSystemMessageState(List<Long> ids) throws BusinessException {
    List<Long>[] idArray = Strings.splitList(ids, 500);
    for (List<Long> id : idArray) {
      String hql = "update " + UserHistoryMessage.class.getName() + " as u set u.isRead=true where u.id in (:id)";
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("id", id);
      bulkUpdate(hql, params);
    }
  }

  /**
   * The isRead=false filter leaves rows that are already read untouched; only this user's rows in
   * the given category change.
   */
  public void updateSystemMessageStateByCategory(long userId, int messageCategory) throws BusinessException {
    String hql = "update " + UserHistoryMessage.class.getName() + " as u set u.isRead=true where u.userId=:userId and u.messageCategory=:messageCategory and u.isRead=false";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("messageCategory", messageCategory);
    params.put("userId", userId);
    bulkUpdate(hql, params);
  }
  
  
  /**
   * Each array is a pair: index 0 is the user id and index 1 the reference id. All pairs go into
   * one JDBC batch on a raw connection, and the statement uses table and column names instead of
   * HQL entity names. SQL failures are logged, not thrown. The statement and the connection are
   * closed in separate try blocks, so a failure closing the statement still lets the connection
   * close.
   */
  public void updateSystemMessageStateByUserAndReference(List<Long[]> idList) {
    PreparedStatement stmt = null;
    Connection connection = null;
    try {
      connection = JDBCAgent.getRawConnection();
      String sql = "update ctp_user_history_message set is_read=1 where user_id=? and reference_id=? and is_read=0";
      stmt = connection.prepareStatement(sql);
      // Unboxing a null element throws NullPointerException, which the SQLException catch does not
      // handle.
      for (Long[] idArray : idList) {
        stmt.setLong(1, idArray[0]);
        stmt.setLong(2, idArray[1]);
        stmt.addBatch();
      }
      stmt.executeBatch();
    }
    catch (SQLException e) {
      log.error(e.getLocalizedMessage(), e);
    }
    finally {
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          log.warn(e.getLocalizedMessage(), e);
        }
      }
      try {
        if (connection != null) {
          connection.close();
        }
      }
      catch (SQLException e) {
        log.warn(e.getLocalizedMessage(), e);
      }
    }
  }

  /**
   * Marks every unread history row of the user read, in all message types and categories.
   */
  @SuppressWarnings("unchecked")
  public void updateSystemMessageStateByUser(long userInternalID) throws BusinessException {
    String hql = "update " + UserHistoryMessage.class.getName() + " as u set u.isRead=true where u.userId=:userId and u.isRead=false";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("userId", userInternalID);
    bulkUpdate(hql, params);
  }

  
  /**
   * A null readType adds no isRead filter, so both read and unread system messages are returned.
   */
  public List<UserHistoryMessage> getAllSystemMessages(long userInternalID, String condition, String field, String field1, Boolean isPage) throws BusinessException {
    return getAllSystemMessages(userInternalID, condition, field, field1, isPage, null);
  }
  
  /**
   * Builds the HQL and the positional value list in lockstep: each appended ? is followed by
   * adding its value, so both must change together. condition chooses one extra filter, field and
   * field1 carry its arguments, and an unknown condition adds nothing. Exceptions, including
   * number parsing errors, come back as BusinessException.
   */
  @SuppressWarnings({ "unchecked" })
  public List<UserHistoryMessage> getAllSystemMessages(long userInternalID, String condition, String field, String field1, Boolean isPage, String readType)
      throws BusinessException {
    try {
      List objects = new ArrayList();
      Map parameter = null;

      // The base query always binds the user id and then the SYSTEM ordinal; readType "notRead"
      // adds a literal isRead=false that needs no value.
      String hql = "from " + UserHistoryMessage.class.getName() + " as msg where" + ("notRead".equals(readType) ? " msg.isRead=false and ":"")
          + " (msg.userId = ?) and (msg.messageType = ?)";
      objects.add(new Long(userInternalID));
      objects.add(UserMessage_TYPE.SYSTEM.ordinal());
      if (condition != null) {
        if ("senderName".equals(condition)) {
          // Replaces the whole query with a join to V3xOrgMember on senderId. The two values
          // already in objects still match the two placeholders, which keep the same order. The
          // name filter is added only when field is not blank, and SQLWildcardUtil escapes field
          // before it is wrapped in % for a contains match.
          hql = "from " + UserHistoryMessage.class.getName() + " as msg," + V3xOrgMember.class.getName() + " as mem" + " where (msg.senderId=mem.id) " + ("notRead".equals(readType) ? " and msg.isRead=false ":"") + "and (msg.userId=?) " + "and (msg.messageType=?) ";
          if (Strings.isNotBlank(field)) {
            hql += "and (mem.name like ?)";
            objects.add("%" + SQLWildcardUtil.escape(field) + "%");
          }
        }
        else if ("messageContent".equals(condition)) {
          hql += " and (msg.messageContent like ?)";
          objects.add("%" + field + "%");
        }
        else if ("creationDate".equals(condition)) {   
            // Either bound may be absent. field is taken as the start of its day and field1 as the
            // end of its day. parseDatetime turns unparseable text into null, and that null is
            // bound as the value.
            if (field != null && !"".equals(field)) {
              hql += " and msg.creationDate >= ?";
              Date stamp = parseDatetime(field + " 00:00:00");
              objects.add(stamp);
            }
            if (field1 != null && !"".equals(field1)) {
              hql += " and msg.creationDate <= ?";
              Date stamp = parseDatetime(field1 + " 23:59:59");
              objects.add(stamp);
            }
         }
        else if ("creationTime".equals(condition)) {   
            // Unlike creationDate, field here must already hold a full yyyy-MM-dd HH:mm:ss value,
            // because no time is appended.
            if (field != null && !"".equals(field)) {
              hql += " and msg.creationDate >= ?";
              Date stamp = parseDatetime(field);
              objects.add(stamp);
            }
        }
        else if ("messageCategory".equals(condition)) {
        	// Mixes a named :category parameter with the positional ones; the parameter map is
        	// created only in this branch and stays null otherwise. field1 is a comma-separated
        	// list of integers, so "3,5" binds [3, 5], and a non-numeric entry throws
        	// NumberFormatException.
        	hql +=" and (msg.messageCategory in (:category))";
        	String[] categorys=field1.split(",");
        	List<Integer> list=new ArrayList<Integer>();
        	for (int i = 0; i < categorys.length; i++) {
				list.add(new Integer(categorys[i]));
			}
        	parameter=new HashMap();
    		parameter.put("category", list);
        }
      }
      // select msg keeps the result a list of history entities even when the member join adds a
      // second alias. Newest messages come first.
      String selectHql = "select msg " + hql + " order by msg.creationDate desc";
      // The non-paged branch passes -1, -1 for start and size, the form used throughout this class
      // for complete result lists.
      if (isPage) {
        return super.find(selectHql, parameter, objects);
      }
      else {
        return super.find(selectHql, -1, -1, parameter, objects);
      }
    }
    catch (Exception e1) {
      throw new BusinessException(e1);
    }
  }

  /**
   * Person messages of the user, newest first. A filter applies only when both condition and field
   * are non-blank, so a creationDate search that fills only field1 applies no date bound.
   */
  @SuppressWarnings("unchecked")
  public List<UserHistoryMessage> getAllPersonMessages(long userInternalID, String condition, String field, String field1, Boolean isPage) throws BusinessException {
    try {
      List objects = new ArrayList();
      String hqlw = "msg.userId=? and msg.messageType=? ";
      objects.add(new Long(userInternalID));
      objects.add(UserMessage_TYPE.PERSON.ordinal());
      String hql = "from " + UserHistoryMessage.class.getName() + " as msg where " + hqlw;
      if (StringUtils.isNotBlank(condition) && Strings.isNotBlank(field)) {
        if ("senderName".equals(condition)) {
          // For senderName, field holds the other party's numeric id, not a name, and the query is
          // rebuilt with a fresh value list in the order type, user, other, other, user. That
          // order matches two branches: rows owned by the user and sent by the other party, and
          // rows owned by the other party and sent by the user.
          hql = "from " + UserHistoryMessage.class.getName() + " as msg" + " where msg.messageType=? and ((msg.userId=? and msg.senderId=? ) or (msg.userId=? and msg.senderId=?)) ";
          objects = new ArrayList();
          objects.add(UserMessage_TYPE.PERSON.ordinal());
          objects.add(userInternalID);
          objects.add(Long.parseLong(field));
          objects.add(Long.parseLong(field));
          objects.add(userInternalID);
        }
        else if ("messageContent".equals(condition)) {
          hql += " and (msg.messageContent like ?)";
          objects.add("%" + SQLWildcardUtil.escape(field) + "%");
        }
        else if ("creationDate".equals(condition)) {
          if (field != null && !"".equals(field)) {
            hql += " and msg.creationDate >= ?";
            Date stamp = parseDatetime(field + " 00:00:00");
            objects.add(stamp);
          }
          if (field1 != null && !"".equals(field1)) {
            hql += " and msg.creationDate <= ?";
            Date stamp = parseDatetime(field1 + " 23:59:59");
            objects.add(stamp);
          }
        }
      }
      String selectHql = "select msg " + hql + " order by msg.creationDate desc";
      if (isPage) {
        return super.find(selectHql, (Map) null, objects);
      }
      else {
        return super.find(selectHql, -1, -1, (Map) null, objects);
      }
    }
    catch (Exception e1) {
      throw new BusinessException(e1);
    }
  }

  /**
   * fromSql always contributes the first placeholder, the owning user id, so every query built on
   * it adds userId to its value list first.
   */
  static final String fromSql = " from " + UserHistoryMessage.class.getName() + " as msg where msg.userId=? ";
  static final String personSql = " and ((msg.senderId=? and msg.receiverId=?) or (msg.senderId=? and msg.receiverId=?)) and msg.messageType=1 ";
  static final String teamSql = " and msg.referenceId=? ";
  static final String dateSql = " and (msg.creationDate between ? and ?) ";
  /**
   * No desc here, so the history queries that append orderSql list the oldest messages first.
   */
  static final String orderSql = " order by msg.creationDate";
  
  /**
   * Runs the counting form and takes the single element it returns; a null count becomes 0.
   */
  public int getThisHistoryMessage(UserMessage_TYPE type, Long userId, Long id, String createDate) throws BusinessException {
	  Integer count = (Integer) this.getThisHistoryMessage(type, userId, id, createDate, -1, -1, true).get(0);
	  return count == null ? 0 : count;
  }
  
  /**
   * With isNeedCount the select is count(msg.id), run through findUnique and wrapped in a
   * one-element list; otherwise it selects entities, appends the ascending order and pages with
   * start and pageSize. PERSON narrows to the conversation between userId and id, and every other
   * type matches referenceId to id. createDate adds a whole-day range built from that date.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public List getThisHistoryMessage(UserMessage_TYPE type, Long userId, Long id, String createDate, int start, int pageSize, boolean isNeedCount) throws BusinessException {
    try {
      List objects = new ArrayList();
      StringBuilder hql = new StringBuilder();
      hql.append("select " + (isNeedCount?"count(msg.id)":"msg"));
      hql.append(fromSql);
      objects.add(userId);
      if (type == UserMessage_TYPE.PERSON) {
        // Values go in as userId, id, id, userId to fill (sender=user, receiver=other) or
        // (sender=other, receiver=user).
        hql.append(" and ((msg.senderId=? and msg.receiverId=?) or (msg.senderId=? and msg.receiverId=?)) and msg.messageType=1 ");
        objects.add(userId);
        objects.add(id);
        objects.add(id);
        objects.add(userId);
      }
      else {
        hql.append(" and msg.referenceId=? ");
        objects.add(id);
      }
      if (StringUtils.isNotBlank(createDate)) {
        hql.append(" and (msg.creationDate between ? and ?) ");
        Date startDate = parseDatetime(createDate + " 00:00:00");
        Date endDate= parseDatetime(createDate + " 23:59:59");
        objects.add(startDate);
        objects.add(endDate);
      }
      List list = null;
      if(isNeedCount){
    	  list = new ArrayList();
    	  Object object = super.findUnique(hql.toString(), null, objects);
    	  list.add(object);
      }else{
    	  hql.append(orderSql);
    	  list = super.find(hql.toString(), start, pageSize, null, objects);
      }
      return list;  
    }
    catch (Exception e) {
      throw new BusinessException(e);
    }
  }
  
  /**
   * Every history row the user owns, unpaged and unordered.
   */
  public List<UserHistoryMessage> getHistoryMessageTree(Long userId) throws BusinessException {
    try {
      List objects = new ArrayList();
      String hql = "select msg from " + UserHistoryMessage.class.getName() + " as msg where msg.userId=?";
      objects.add(userId);
      return super.find(hql, -1, -1, null, objects);
    }
    catch (Exception e) {
      throw new BusinessException(e);
    }
  }

  /**
   * Same search with paging turned on.
   */
  public List<UserHistoryMessage> getAllHistoryMessage(UserMessage_TYPE type, Long userId, Long id, boolean search, String area, String time, String content) throws BusinessException {
      return getAllHistoryMessage(type, userId, id, search, area, time, content, true);
  }

  /**
   * With search false it narrows to one conversation or reference, exactly as
   * getThisHistoryMessage does. With search true, area, time and content combine as independent
   * filters. area "0" matches message types 1 to 5, "1" type 1, "2" types 2 to 5, "3" the person
   * conversation with id, and "4" referenceId id. time "0", "1" and "2" limit to the current week,
   * season and year, and "3" or a blank value sets no time limit.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public List<UserHistoryMessage> getAllHistoryMessage(UserMessage_TYPE type, Long userId, Long id, boolean search, String area, String time, String content, boolean isPage) throws BusinessException {
    try {
      List objects = new ArrayList();
      StringBuilder hql = new StringBuilder();
      hql.append("select msg");
      hql.append(fromSql);
      objects.add(userId);
      if (!search) {
        if (type == UserMessage_TYPE.PERSON) {
          hql.append(" and ((msg.senderId=? and msg.receiverId=?) or (msg.senderId=? and msg.receiverId=?)) and msg.messageType=1 ");
          objects.add(userId);
          objects.add(id);
          objects.add(id);
          objects.add(userId);
        }
        else {
          hql.append(" and msg.referenceId=? ");
          objects.add(id);
        }
      }
      else {
        if (StringUtils.isNotBlank(area)) {
          if ("0".equals(area)) {
            hql.append(" and (msg.messageType=1 or msg.messageType=2 or msg.messageType=3 or msg.messageType=4 or msg.messageType=5) ");
          }
          else if ("1".equals(area)) {
            hql.append(" and msg.messageType=1 ");
          }
          else if ("2".equals(area)) {
            hql.append(" and (msg.messageType=2 or msg.messageType=3 or msg.messageType=4 or msg.messageType=5) ");
          }
          else if ("3".equals(area)) {
            hql.append(" and ((msg.senderId=? and msg.receiverId=?) or (msg.senderId=? and msg.receiverId=?)) and msg.messageType=1 ");
            objects.add(userId);
            objects.add(id);
            objects.add(id);
            objects.add(userId);
          }
          else if ("4".equals(area)) {
            hql.append(" and msg.referenceId=? ");
            objects.add(id);
          }
        }
        if (StringUtils.isNotBlank(time) && !"3".equals(time)) {
          hql.append(" and (msg.creationDate between ? and ?) ");
          // The period bounds come from Datetimes, computed around the current moment on each
          // call.
          Date date = new Date();
          Date startDate = null;
          Date endDate = null;
          if ("0".equals(time)) {
            startDate = Datetimes.getFirstDayInWeek(date);
            endDate = Datetimes.getLastDayInWeek(date);
          }
          else if ("1".equals(time)) {
            startDate = Datetimes.getFirstDayInSeason(date);
            endDate = Datetimes.getLastDayInSeason(date);
          }
          else if ("2".equals(time)) {
            startDate = Datetimes.getFirstDayInYear(date);
            endDate = Datetimes.getLastDayInYear(date);
          }
          objects.add(startDate);
          objects.add(endDate);
        }
        if (Strings.isNotBlank(content)) {
          hql.append(" and (msg.messageContent like ?) ");
          objects.add("%" + SQLWildcardUtil.escape(content) + "%");
        }
      }
      hql.append(orderSql);
      // Ascending creation order applies in both the paged and the unpaged form.
      return isPage ? super.find(hql.toString(), (Map) null, objects) : super.find(hql.toString(), -1, -1, (Map) null, objects);
    }
    catch (Exception e) {
      throw new BusinessException(e);
    }
  }

  /**
   * Every variant is scoped to userId. deleteType "1" deletes the listed ids, "2" all person
   * messages, "3" the four team types, "4" the conversation with ids.get(0), and "5" non-system
   * rows whose reference is ids.get(0). Any other deleteType, including null, keeps only the
   * userId filter, so all of that user's history rows are deleted.
   */
  @SuppressWarnings("unchecked")
  public void deleteMessage(Long userId, String deleteType, List<Long> ids) throws BusinessException {
    try {
      Map<String, Object> params = new HashMap<String, Object>();
      String hql = "delete from " + UserHistoryMessage.class.getName() + " where userId=:userId ";
      params.put("userId", userId);
      if ("1".equals(deleteType)) {
        hql += "and id in (:ids) ";
        params.put("ids", ids);
      }
      else if ("2".equals(deleteType)) {
        hql += "and messageType=:messageType ";
        params.put("messageType", UserMessage_TYPE.PERSON.ordinal());
      }
      else if ("3".equals(deleteType)) {
         hql += "and (messageType=:messageType1 or messageType=:messageType2 or messageType=:messageType3 or messageType=:messageType4) ";
         params.put("messageType1", UserMessage_TYPE.DEPT_TEAM.ordinal());
         params.put("messageType2", UserMessage_TYPE.SYSTEM_TEAM.ordinal());
         params.put("messageType3", UserMessage_TYPE.PROJECT_TEAM.ordinal());
         params.put("messageType4", UserMessage_TYPE.PERSON_TEAM.ordinal());
      }
      else if ("4".equals(deleteType)) {
        hql += "and ((senderId=:senderId1 and receiverId=:receiverId1) or (senderId=:senderId2 and receiverId=:receiverId2)) and messageType=:messageType ";
        params.put("senderId1", userId);
        // For type "4", ids.get(0) is the other party; an empty list throws
        // IndexOutOfBoundsException, which comes back as BusinessException.
        params.put("receiverId1", ids.get(0));
        params.put("senderId2", ids.get(0));
        params.put("receiverId2", userId);
        params.put("messageType", UserMessage_TYPE.PERSON.ordinal());
      }
      else if ("5".equals(deleteType)) {
        hql += "and referenceId=:referenceId and messageType <> :messageType ";
        params.put("referenceId", ids.get(0));
        params.put("messageType", UserMessage_TYPE.SYSTEM.ordinal());
      }
      super.bulkUpdate(hql, params);
    }
    catch (Exception e) {
      throw new BusinessException(e);
    }
  }

  /**
   * Deletes the user's history rows of one message type, binding user id and type positionally in
   * that order.
   */
  public void removeAllMessages(long userInternalID, int messageType) throws BusinessException {
    try {
      String hql = "delete from " + UserHistoryMessage.class.getName() + " where userId=? and messageType=?";
      super.getHibernateTemplate().bulkUpdate(hql, new Object[] { new Long(userInternalID), new Integer(messageType) });
    }
    catch (Exception e1) {
      throw new BusinessException(e1);
    }
  }

  // 从 HibernateDAO 继承的CRUD方法
  // 显式的代码就不需要了
  protected Class getEntityClass() {
    return UserHistoryMessage.class;
  }

  /**
   * Writes the queued row, then a history copy for the recipient, and for PERSON messages a second
   * history copy owned by the sender so both sides can list the conversation. Afterwards it flags
   * the recipient in MessageState with a count of 1. setIdIfNew runs before any save.
   */
  public void saveMessage(Ent_UserMessage msg) throws BusinessException {
    msg.setIdIfNew();
    this.save(msg); // 发给用户的消息对象
    this.save(msg.toUserHistoryMessage()); // 发给consumers对象
    // 如果是个人消息还要再存一份消息
    if (msg.getMessageType() == UserMessage_TYPE.PERSON.ordinal()) {
      UserHistoryMessage r = msg.toUserHistoryMessage();
      // The sender's copy differs from the recipient's only in its owning userId, which is set to
      // the sender id.
      r.setUserId(r.getSenderId());
      this.save(r);
    }
    // 更新该用户的状态
    MessageState.getInstance().setHasMessageState(msg.getUserId(), 1);
  }

  /**
   * Accepts only the yyyy-MM-dd HH:mm:ss pattern and returns null on any parse failure. A null
   * argument concatenated by a caller, such as "null 00:00:00", therefore also yields null.
   */
  private static java.util.Date parseDatetime(String datetime) {
    String[] dateStyle = new String[] { "yyyy-MM-dd HH:mm:ss" };
    try {
      return DateUtils.parseDate(datetime, dateStyle);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Counts history rows created between the start of startTime's day and the end of endTime's day.
   * The messageType condition is the only one that narrows the count, and any other condition is
   * ignored. A non-numeric textfield throws NumberFormatException, which comes back as
   * BusinessException.
   */
  public Integer countMessageByTime(String condition, String textfield, String startTime, String endTime) throws BusinessException {
    try {
      Date startStamp = parseDatetime(startTime + " 00:00:00");
      Date endStamp = parseDatetime(endTime + " 23:59:59");
      // For the messageType condition textfield must be an integer string, bound as a third
      // value.
      Object[] paras = new Object[] { startStamp, endStamp };
      Type[] types = new Type[] { Hibernate.TIMESTAMP, Hibernate.TIMESTAMP };
      String hql = "from " + UserHistoryMessage.class.getName() + " as msg where msg.creationDate >= ? and msg.creationDate <= ? ";
      if (StringUtils.isNotBlank(condition) && "messageType".equals(condition)) {
        hql += " and msg.messageType = ? ";
        paras = new Object[] { startStamp, endStamp, Integer.valueOf(textfield) };
        types = new Type[] { Hibernate.TIMESTAMP, Hibernate.TIMESTAMP, Hibernate.INTEGER };
      }
      return getQueryCount(hql, paras, types);
    }
    catch (Exception e1) {
      throw new BusinessException(e1);
    }
  }

  /**
   * Both inputs get ":00" appended, so they must be yyyy-MM-dd HH:mm. History rows are deleted
   * first and queued rows second. A failure is logged and swallowed, so the second delete is
   * skipped if the first fails.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public void removeMessage(String startTime, String endTime) throws BusinessException {
    try {
      String hql = "delete from " + UserHistoryMessage.class.getName() + " where creationDate>=? and creationDate<=?";
      super.getHibernateTemplate().bulkUpdate(hql, new Object[] { parseDatetime(startTime + ":00"), parseDatetime(endTime + ":00") });
      hql = "delete from " + Ent_UserMessage.class.getName() + " where creationDate>=? and creationDate<=?";
      super.getHibernateTemplate().bulkUpdate(hql, new Object[] { parseDatetime(startTime + ":00"), parseDatetime(endTime + ":00") });
    }
    catch (Exception e1) {
      logger.error("", e1);
    }
  }

  /**
   * The queue table is cleaned with half the threshold, using integer division, and the history
   * table with the full value. For example, "day" with 30 removes queued system messages older
   * than 15 days and history system messages older than 30. initMessageState then resynchronises
   * MessageState with what remains.
   */
  public void removeMessage(String condition, Long longfield) throws BusinessException {
    removeMessage(Ent_UserMessage.class, condition, longfield / 2);
    removeMessage(UserHistoryMessage.class, condition, longfield);
    initMessageState();
  }

  /**
   * Touches only SYSTEM rows. "day" deletes rows created at or before now minus longfield days.
   * "count" keeps, per user, the longfield newest rows. It loads those rows, takes the oldest of
   * them as a cutoff, and deletes that user's rows at or before the cutoff date except the cutoff
   * row itself. With a limit of 3 and 5 rows, the third newest is the cutoff and the two older
   * rows go. Errors are logged, not thrown.
   */
  @SuppressWarnings("unchecked")
  private void removeMessage(Class entityClass, String condition, Long longfield) throws BusinessException {
    try {
      if (StringUtils.isNotBlank(condition)) {
        if ("day".equals(condition)) {
          Date compareDate = new Date(System.currentTimeMillis());
          compareDate = Datetimes.addDate(compareDate, -longfield.intValue());
          String hql = "delete from " + entityClass.getName() + " where messageType=? and creationDate<=?";
          super.getHibernateTemplate().bulkUpdate(hql, new Object[] { UserMessage_TYPE.SYSTEM.ordinal(), compareDate });
          logger.debug("清理消息：清理[" + entityClass.getSimpleName() + ", " + compareDate + "]以前的所有消息.");
        }
        else if ("count".equals(condition)) {
          String hql = "select userId, count(*) from " + entityClass.getName() + " where messageType=? group by userId";
          List<Object[]> result = super.getHibernateTemplate().find(hql, UserMessage_TYPE.SYSTEM.ordinal());
          for (Object[] objects : result) {
            Long userId = (Long) objects[0];
            // Going through Number accepts whichever numeric type the count(*) projection returns.
            Long userCount = ((Number) objects[1]).longValue();
            if (userCount > longfield.intValue()) {
              String qhql = "select id , creationDate from " + entityClass.getName() + " where userId=? and messageType=? order by creationDate desc";
              // Offset 0 with size longfield returns the newest longfield rows, so the last
              // element is the oldest one to keep.
              List<Object[]> subList = super.find(qhql, 0, longfield.intValue(), null, userId, UserMessage_TYPE.SYSTEM.ordinal());
              if (!subList.isEmpty()) {
                Long lastId = (Long) subList.get(subList.size() - 1)[0];
                Date lastDate = (Date) subList.get(subList.size() - 1)[1];
                String dhql = "delete from " + entityClass.getName() + " where userId=? and messageType=? and creationDate<=? and id <> ?";
                super.getHibernateTemplate().bulkUpdate(dhql, new Object[] { userId, UserMessage_TYPE.SYSTEM.ordinal(), lastDate, lastId });
                logger.debug("清理消息：清理[" + entityClass.getSimpleName() + ", " + userId + ", " + lastDate + "]以前的所有消息.");
              }
            }
          }
        }
      }
    }
    catch (Exception e1) {
      logger.error("", e1);
    }
  }

  /**
   * Joins attachments to history rows through Attachment.reference = message id, limited to
   * messages sent by senderId and owned by recieverId. A positive size caps the number of names,
   * and zero or less returns all of them.
   */
  public List<String> getMessageAttachmentNames(long senderId, long recieverId, int size) {
    String sql = "select a.filename from Attachment as a, " + UserHistoryMessage.class.getName() + " as m ";
    sql += " where a.reference=m.id ";
    sql += " and m.senderId=? and m.userId=?";
    if (size > 0) {
      return super.find(sql, 0, size, null, senderId, recieverId);
    }
    else {
      return super.find(sql, (Map) null, senderId, recieverId);
    }
  }

  /**
   * Hands the whole list to the base class batch save.
   */
  public void savePatchHistory(List<UserHistoryMessage> ms) {
      super.savePatchAll(ms);
  }

  public Integer[] countNewMessage(Long memberId) {
    // Slot i holds the pending count for messageType i. Types with no rows stay null, not 0. There
    // is one slot per UserMessage_TYPE constant.
    Integer[] result = new Integer[UserMessage_TYPE.values().length];
    String hql = "select messageType,count(*) from Ent_UserMessage as msg where msg.userId=:memberId group by messageType";
    Map<String, Object> namedParameterMap = new HashMap<String, Object>();
    namedParameterMap.put("memberId", memberId);
    @SuppressWarnings("unchecked")
    List<Object[]> resultsList = find(hql, -1, -1, namedParameterMap);
    if (resultsList != null) {
      for (Object[] obj : resultsList) {
        // messageType is stored as an enum ordinal throughout this class, so the value is used
        // directly as the slot index.
        Integer index = (Integer) obj[0];
        result[index] = (Integer) obj[1];
      }
    }
    return result;
  }

  /**
   * Marking a type read is done by deleting the user's queued rows of that type; history rows keep
   * their isRead value.
   */
  @SuppressWarnings("unchecked")
  public void setMessageReadedSate(Long memberId, int msgTypte) {
    String hql = "DELETE Ent_UserMessage as msg where msg.userId=:memberId and msg.messageType=:msgType";
    Map<String, Object> namedParameterMap = new HashMap<String, Object>();
    namedParameterMap.put("memberId", memberId);
    namedParameterMap.put("msgType", msgTypte);
    super.bulkUpdate(hql, namedParameterMap);
  }

  /**
   * 获取没有解析的消息
   */
  @Override
  public List<Ent_UserMessage> getUnresolvedMessagesForMB(long userInternalID) throws BusinessException {
    // Same read-and-delete behaviour, including the maxSize cap and the empty-list result.
    return getUnresolvedMessages(userInternalID);
  }

  /**
   * 直信专用接口
   */
  @Override
  public void updateMessageFlayByZhixin(List<Long> messageIdArray) throws BusinessException {
    // History rows are marked read first, then queued rows with the same ids are deleted; both
    // statements match the ids against the entity id in their own table.
    this.updateUserHistoryMessageFlagByZhixin(messageIdArray); 
    this.updateUserMessageFlagByZhixin(messageIdArray);
  }
  
  //专门给直信做的更新
  private void updateUserHistoryMessageFlagByZhixin(List<Long> messageIdArray) throws BusinessException {
    String hql = "update " + UserHistoryMessage.class.getName() + " as u set u.isRead=true where u.id in (:id)";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("id", messageIdArray);
    bulkUpdate(hql, params);
  }
  
  //专门给直信做的更新
  private void updateUserMessageFlagByZhixin(List<Long> messageIdArray) throws BusinessException {
    String hql ="DELETE from "+Ent_UserMessage.class.getName() + "  where id in (:id)"; 
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("id", messageIdArray);
    bulkUpdate(hql, params);
  }
  
  /* 不显示登录提醒功能的消息 */
  @SuppressWarnings("unchecked")
  @Override
  public List<Ent_UserMessage> getUnresolvedMessagesExceptLoginRemind(final long userInternalID, final Boolean deleteRemindMsg) throws BusinessException {
    List<Ent_UserMessage> msgs = null;
    try {
      msgs = (List<Ent_UserMessage>) super.getHibernateTemplate().execute(new HibernateCallback() {

        public Object doInHibernate(Session session) throws HibernateException, SQLException {
          Query query = null;
          if (deleteRemindMsg) {
              query = session.createQuery(FIND_USER_MESSAGE);
          } else {
              query = session.createQuery(FIND_USER_MESSAGE_UNLOGIN_SHOW);
          }
          
          query.setParameter(0, userInternalID);
          query.setFirstResult(0);
          query.setMaxResults(maxSize);
          List<Ent_UserMessage> list = query.list();
          if (list != null && !list.isEmpty()) {
              Query queryObject = null;
              if (deleteRemindMsg) {
                  queryObject = session.createQuery(DELETE_USER_MESSAGE);
              } else {
                  queryObject = session.createQuery(DELETE_USER_MESSAGE_UNLOGIN_SHOW);
              }
            queryObject.setParameter(0, userInternalID);
            queryObject.executeUpdate();
          }
          session.flush();
          session.clear();
          return list;
        }
      });
    }
    catch (Exception e1) {
      throw new BusinessException(e1);
    }
    return msgs;
  }
  
  @Override
  public UserHistoryMessage getUserHistoryMsgById(Long id) {
      // Returns null when no history row has that id.
      return super.getHibernateTemplate().get(UserHistoryMessage.class, id);
  }


  /**
   * The current user from AppContext is added to the filter, so ids belonging to other users'
   * queued rows are not deleted.
   */
  public void deleteUserMessageForM3(List<Long> ids) throws BusinessException {
      String hql ="DELETE from "+Ent_UserMessage.class.getName() + "  where userId=:userId and id in (:id)"; 
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("id", ids);
      params.put("userId", AppContext.currentUserId());
      bulkUpdate(hql, params);
  }

  
  @SuppressWarnings("unchecked")
  @Override
  public List<UserHistoryMessage> getSystemHistoryMessages(FlipInfo fi, Map<String, String> params) throws BusinessException {
      try {
          Long userInternalID = AppContext.currentUserId();
          String condition = null;
          String field = null;
          String readType = null;
          String field1 = null;
          String isAt = null;
          String isReply = null;
          String isTrack = null;
          String templateId = null;
          String senderIds = null;
          String importantLevel = null;
          // With a null map, only the user and SYSTEM type filters apply.
          if(params != null){
              condition = params.get("condition");
              field = params.get("field");
              field1 = params.get("field1");
              readType = params.get("readType");
              isAt = params.get("isAt");
              isReply = params.get("isReply");
              isTrack = params.get("isTrack");
              templateId = params.get("templateId");
              senderIds = params.get("senderIds");
              importantLevel = params.get("important");
          }
          Map<String, Object> objects = new HashMap<String, Object>();
          String hql = "from " + UserHistoryMessage.class.getName() + " as msg where" + ("notRead".equals(readType) ? " msg.isRead=false and " : "")
                  + " (msg.userId = :userId) and (msg.messageType = :messageType)";
          objects.put("userId", userInternalID);
          objects.put("messageType", UserMessage_TYPE.SYSTEM.ordinal());
          if (condition != null) {
              if ("senderName".equals(condition)) {
                  hql = "from " + UserHistoryMessage.class.getName() + " as msg," + V3xOrgMember.class.getName() + " as mem" + " where (msg.senderId=mem.id) "
                          + ("notRead".equals(readType) ? " and msg.isRead=false " : "") + "and (msg.userId=:userId) " + "and (msg.messageType=:messageType) ";
                  if (Strings.isNotBlank(field)) {
                      hql += "and (mem.name like :senderName)";
                      objects.put("senderName", "%" + SQLWildcardUtil.escape(field) + "%");
                  }
              }
              else if ("messageContent".equals(condition)) {
                  hql += " and (msg.messageContent like :messageContent)";
                  objects.put("messageContent", "%" + field + "%");
              }
              else if ("creationDate".equals(condition)) {   
                  if (field != null && !"".equals(field)) {
                    hql += " and msg.creationDate >= :creationDate1";
                    Date stamp = parseDatetime(field + " 00:00:00");
                    objects.put("creationDate1", stamp);
                  }
                  if (field1 != null && !"".equals(field1)) {
                    hql += " and msg.creationDate <= :creationDate2";
                    Date stamp = parseDatetime(field1 + " 23:59:59");
                    objects.put("creationDate2", stamp);
                  }
               }
              else if ("messageCategory".equals(condition)) {
                    hql +=" and (msg.messageCategory in (:category))";
                    String[] categorys=field1.split(",");
                    List<Integer> list=new ArrayList<Integer>();
                    for (int i = 0; i < categorys.length; i++) {
                        list.add(new Integer(categorys[i]));
                    }
                    objects.put("category", list);
              }
          }
          String sql = "";
          
          if(Strings.isNotBlank(isAt)){
              sql += "or msg.isAt=:isAt ";
              objects.put("isAt", Integer.parseInt(isAt));
          }
          
          if(Strings.isNotBlank(isReply)){
              sql += "or msg.isReply=:isReply ";
              objects.put("isReply", Integer.parseInt(isReply));
          }

          if(Strings.isNotBlank(isTrack)){
              sql += "or msg.isTrack=:isTrack ";
              objects.put("isTrack", Integer.parseInt(isTrack));
          }
          
          if(Strings.isNotBlank(importantLevel)){
              // Strictly greater than: importantLevel "1" matches levels 2 and up.
              sql += "or msg.importantLevel > :importantLevel ";
              objects.put("importantLevel", Integer.parseInt(importantLevel));
          }
          
          if(Strings.isNotBlank(templateId)){
              sql += "or msg.templateId in (:templateId)";
              // Blank entries are skipped, so "4,,9" binds [4, 9]; a non-numeric entry throws
              // NumberFormatException.
              String[] ids = templateId.split(",");
              List<Long> temp = new ArrayList<Long>();
              for(String id : ids){
                  if(Strings.isNotBlank(id)){
                      temp.add(Long.parseLong(id));
                  }
              }
              objects.put("templateId", temp);
          }
          
          if(Strings.isNotBlank(senderIds)){
              sql += "or msg.senderId in (:senderIds)";
              String[] ids = senderIds.split(",");
              List<Long> temp = new ArrayList<Long>();
              for(String id : ids){
                  if(Strings.isNotBlank(id)){
                      temp.add(Long.parseLong(id));
                  }
              }
              objects.put("senderIds", temp);
          }
          if(Strings.isNotBlank(sql)){
              // substring(2) drops the leading "or" of the first flag so the group starts with a
              // condition.
              hql += " and ("+ sql.substring(2)+")";
          }
          
          
          String selectHql = "select msg " + hql + " order by msg.creationDate desc";
          // The query results are read back from fi after the call, which is why its data is cast
          // on return.
          DBAgent.find(selectHql, objects, fi);
          return (List<UserHistoryMessage>) fi.getData();
      }
      catch (Exception e1) {
          throw new BusinessException(e1);
      }
  }
}
