/*
 * Stores and queries user messages in two entities: Ent_UserMessage rows act as a per-user queue
 * of pending notifications, and UserHistoryMessage rows keep the browsable history. saveMessage
 * writes one pending row plus history copies and flags the recipient in the MessageState
 * singleton. The unresolved-message readers hand out pending rows and mark them read in the same
 * session. initMessageState rebuilds MessageState from unread pending counts and then purges read
 * pending rows. Query methods assemble HQL from fragments and fill a parameter list whose order
 * must match the "?" placeholders; most of them wrap failures in MessageException, while the
 * cleanup methods only log them.
 */
package com.rentedex.v3x.common.usermessage.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.exceptions.MessageException;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageState;
import com.rentedex.v3x.common.usermessage.domain.Ent_UserMessage;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateCallback;

public class UserMessageDAOBean extends BaseHibernateDao<UserHistoryMessage>implements
		UserMessageDAO {
	/**
	 * Caps how many pending rows getUnresolvedMessages and getUnresolvedMessagesForMB return per
	 * call. It defaults to 50 and can be changed through setMaxSize.
	 */
	private int maxSize = 50;

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Groups unread pending rows by userId and pushes each count into MessageState, then deletes
	 * the read rows. For example, user 7 with three unread rows results in setHasMessageState(7,
	 * 3). A user with no unread rows gets no call at all.
	 */
	public void initMessageState() {
		DetachedCriteria criteria = DetachedCriteria
				.forClass(Ent_UserMessage.class);
		ProjectionList projections = Projections.projectionList();
		projections.add(Projections.groupProperty("userId"));
		projections.add(Projections.count("userId"));
		criteria.setProjection(projections);
		criteria.add(Expression.eq("isRead", false));

		// The -1, -1 pair is the same one the non-paged branches below pass, so every group row
		// comes back.
		List<Object[]> results = super.executeCriteria(criteria, -1, -1);

		if (results != null) {
			for (Object[] result : results) {
				// The casts assume userId maps to Long and that Hibernate 3 returns the count
				// projection as Integer.
				MessageState.getInstance().setHasMessageState(
						(Long) result[0], (Integer) result[1]);
				
			}

		}
		deleteReadMessage();
	}

	/*
	 * 清除isRead为真的记录。
	 */
	public void deleteReadMessage() {
		// Each inner pair is a property name and its value. Only rows already marked read are
		// removed; unread ones stay for the next fetch.
		super
				.delete(Ent_UserMessage.class, new Object[][] { { "isRead",
						true } });
	}

	/**
	 * Selects 21 scalar columns, so each result row is an Object[] in exactly this column order
	 * and callers read it by position. Rows come newest first.
	 */
	final static String sql = "select id,senderId,messageType,messageContent,openType,creationDate,referenceId,userHistoryMessageId,importantLevel,identifier,linkType,linkParam0,linkParam1,linkParam2,linkParam3,linkParam4,linkParam5,linkParam6,linkParam7,linkParam8,linkParam9 from "
			+ Ent_UserMessage.class.getName()
			+ " where userId=? and isRead=false order by creationDate DESC";

	/**
	 * Marks every unread pending row of the user as read, not only the rows the select returned.
	 */
	final static String sql2 = "update Ent_UserMessage set isRead=true where userId=? and isRead=false";

	@SuppressWarnings("unchecked")
	public List<Object[]> getUnresolvedMessages(final long userInternalID)
			throws MessageException {
		List<Object[]> msgs = null;
		try {
			// Runs the read and the update in one session callback. For example, a user with 70
			// unread rows and maxSize 50 gets the 50 newest back, but all 70 are marked read. If
			// the list is empty, no update runs.
			msgs = (List<Object[]>) super.getHibernateTemplate().execute(
					new HibernateCallback() {
						public Object doInHibernate(Session session)
								throws HibernateException, SQLException {
							Query query = session.createQuery(sql);
							query.setParameter(0, userInternalID);
							query.setFirstResult(0);
							query.setMaxResults(maxSize);
							List list = query.list();
							if (list != null && !list.isEmpty()) {
								Query queryObject = session
										.createQuery(sql2);
								queryObject.setParameter(0, userInternalID);
								queryObject.executeUpdate();
							}

							return list;
						}
					});
		} catch (Exception e1) {
			throw new MessageException(e1);
		}
		return msgs;
	}

	public int getNotReadSystemMessageCount(long userInternalID)
			throws MessageException {
		try {
			// The parameter values and the Hibernate types below are parallel arrays, one entry
			// per "?" in the same order.
			Object paras[] = { userInternalID,
					Constants.UserMessage_TYPE.SYSTEM.ordinal(), Boolean.FALSE };
			Type[] types = { Hibernate.LONG, Hibernate.INTEGER, Hibernate.BOOLEAN };
			String hql = "from " + UserHistoryMessage.class.getName()
					+ " as msg where msg.userId = ? and msg.messageType = ? and msg.isRead = ?";
			int count = getQueryCount(hql, paras, types);
			return count;
		} catch (Exception e1) {
			throw new MessageException(e1);
		}
	}

	/**
	 * Only the id filters the rows, so this applies to a message of any type. The isRead=false
	 * guard makes repeated calls change nothing.
	 */
	public void updateSystemMessageState(long id) throws MessageException {
		String hql = "update "
				+ UserHistoryMessage.class.getName()
				+ " as u set u.isRead=true where u.id=:id and u.isRead=false";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		this.bulkUpdate(hql, params);
	}

	/**
	 * Marks every unread history row of the user as read, whatever its messageType.
	 */
	public void updateSystemMessageStateByUser(long userInternalID)
			throws MessageException {
		String hql = "update "
				+ UserHistoryMessage.class.getName()
				+ " as u set u.isRead=true where u.userId=:userId and u.isRead=false";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInternalID);
		this.bulkUpdate(hql, params);
	}

	public List<UserHistoryMessage> getAllSystemMessages(long userInternalID,
			String condition, String field, String field1, Boolean isPage)
			throws MessageException {
		// A null readType adds no isRead filter, so read and unread messages are both listed.
		return this.getAllSystemMessages(userInternalID, condition, field,
				field1, isPage, null);
	}

	public List<UserHistoryMessage> getAllSystemMessages(long userInternalID,
			String condition, String field, String field1, Boolean isPage,
			String readType) throws MessageException {
		try {
			List<Object> objects = new ArrayList<Object>();
			Map parameter = null;

			// With readType "notRead", the isRead=false clause is put ahead of the user and type
			// filters.
			String hql = "from " + UserHistoryMessage.class.getName()
					+ " as msg where"
					+ (("notRead".equals(readType)) ? " msg.isRead=false and "
							: "") + " (msg.userId = ?)"
					+ " and (msg.messageType = ?)";

			// These two values bind the userId and messageType placeholders, in that order. Any
			// placeholder added later is appended after them.
			objects.add(userInternalID);
			objects.add(Constants.UserMessage_TYPE.SYSTEM.ordinal());
			if (condition != null) {
				if (condition.equals("senderName")) {
					// Rebuilds the query as a join with V3xOrgMember so it can filter on the
					// sender's name. The userId and type parameters stay valid because the
					// placeholder order is unchanged.
					hql = "from "
							+ UserHistoryMessage.class.getName()
							+ " as msg,"
							+ V3xOrgMember.class.getName()
							+ " as mem"
							+ " where (msg.senderId=mem.id) "
							+ (("notRead".equals(readType)) ? " and msg.isRead=false "
									: "") + "and (msg.userId=?) "
							+ "and (msg.messageType=?) ";

					if (Strings.isNotBlank(field)) {
						hql += "and (mem.name like ?)";
						objects.add("%" + SQLWildcardUtil.escape(field) + "%");
					}
				} else if (condition.equals("messageContent")) {
					hql += " and (msg.messageContent like ?)";
					objects.add("%" + SQLWildcardUtil.escape(field) + "%");
				} else if (condition.equals("creationDate")) {
					// Each date bound is optional and whole-day inclusive. A "yyyy-MM-dd" start
					// gets 00:00:00 and an end gets 23:59:59, so one date used for both bounds
					// covers that full day.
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
				} else if (condition.equals("messageCategory")) {
					// This branch uses a named parameter carried in a separate map, while the
					// other filters stay positional.
					hql += " and (msg.messageCategory in (:category))";
					// field1 must be a comma-separated list of integers: "1,4" becomes [1, 4]. A
					// non-numeric entry throws NumberFormatException, which surfaces as
					// MessageException.
					String[] categorys = field1.split(",");
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < categorys.length; i++) {
						list.add(new Integer(categorys[i]));
					}

					parameter = new HashMap();
					parameter.put("category", list);
				}

			}

			// "select msg" keeps the result to message entities even in the senderName join;
			// otherwise each row would be a message and member pair.
			String selectHql = "select msg " + hql
					+ " order by msg.creationDate desc";

			if (isPage) {
				return super.find(selectHql, parameter, objects);
			} else
				return super.find(selectHql, -1, -1, parameter, objects);
		} catch (Exception e1) {
			throw new MessageException(e1);
		}
	}

	public List<UserHistoryMessage> getAllPersonMessages(long userInternalID,
			String condition, String field, String field1, Boolean isPage)
			throws MessageException {
		try {
			List<Object> objects = new ArrayList<Object>();
			// The user and PERSON-type placeholders, bound by the first two values added to
			// objects.
			String hqlw = "msg.userId=? and msg.messageType=? ";

			objects.add(userInternalID);
			objects.add(Constants.UserMessage_TYPE.PERSON.ordinal());

			String hql = "from " + UserHistoryMessage.class.getName()
					+ " as msg where " + hqlw;

			// Filters apply only when both condition and field are non-blank. A creationDate
			// search that gives only the end date (field1) is therefore ignored.
			if (StringUtils.isNotBlank(condition)
					&& Strings.isNotBlank(field)) {
				if (condition.equals("senderName")) {
					// Fetches the conversation in both directions: rows owned by the user and sent
					// by field, or rows owned by field and sent by the user. field must be a
					// member id; a non-numeric value fails in Long.parseLong.
					hql = "from "
							+ UserHistoryMessage.class.getName()
							+ " as msg"
							+ " where msg.messageType=? and "
							+ "((msg.userId=? and msg.senderId=? ) or (msg.userId=? and msg.senderId=?)) ";
					// The parameter list is rebuilt because this query binds messageType first and
					// then the alternating user and peer ids.
					objects = new ArrayList<Object>();
					objects.add(Constants.UserMessage_TYPE.PERSON.ordinal());
					objects.add(userInternalID);
					objects.add(Long.parseLong(field));
					objects.add(Long.parseLong(field));
					objects.add(userInternalID);
				} else if (condition.equals("messageContent")) {
					hql += " and (msg.messageContent like ?)";
					objects.add("%" + SQLWildcardUtil.escape(field) + "%");
				} else if (condition.equals("creationDate")) {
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

			String selectHql = "select msg " + hql
					+ " order by msg.creationDate desc";

			if (isPage) {
				return super.find(selectHql, null, objects);
			} else {
				return super.find(selectHql, -1, -1, null, objects);
			}
		} catch (Exception e1) {
			throw new MessageException(e1);
		}
	}

	/**
	 * Shared HQL fragments. Each "?" they contain needs a matching value added to the parameter
	 * list at the same position.
	 */
	final static String fromSql = " from " + UserHistoryMessage.class.getName()
			+ " as msg where msg.userId=? ";

	/**
	 * Binds four values: sender, receiver, sender, receiver. Callers pass userId, id, id, userId
	 * to match both directions of a conversation.
	 */
	final static String personSql = " and "
			+ "((msg.senderId=? and msg.receiverId=?) or (msg.senderId=? and msg.receiverId=?)) "
			+ "and msg.messageType=1 ";

	final static String teamSql = " and msg.referenceId=? ";

	/**
	 * BETWEEN is inclusive at both ends. Callers pass a day's 00:00:00 and 23:59:59.
	 */
	final static String dateSql = " and (msg.creationDate between ? and ?) ";

	/**
	 * Unlike the other listings in this class, history is ordered oldest first.
	 */
	final static String orderSql = " order by msg.creationDate";

	public int getThisHistoryMessage(Constants.UserMessage_TYPE type,
			Long userId, Long id, String createDate) throws MessageException {
		// The count variant returns a one-element list that holds the count. A null count is
		// reported as 0.
		Integer count = (Integer) getThisHistoryMessage(type, userId, id,
				createDate, -1, -1, true).get(0);
		return count == null ? 0 : count;
	}

	/**
	 * PERSON builds a two-way conversation filter with id as the peer. Any other type filters on
	 * referenceId = id. A non-blank createDate limits rows to that single day.
	 */
	public List getThisHistoryMessage(Constants.UserMessage_TYPE type,
			Long userId, Long id, String createDate, int start, int pageSize,
			boolean isNeedCount) throws MessageException {
		try {
			List<Object> objects = new ArrayList<Object>();
			StringBuffer hql = new StringBuffer();
			hql.append("select " + (isNeedCount ? "count(msg.id)" : "msg"));
			hql.append(fromSql);
			objects.add(userId);
			if (type == Constants.UserMessage_TYPE.PERSON) {
				hql.append(personSql);
				objects.add(userId);
				objects.add(id);
				objects.add(id);
				objects.add(userId);
			} else {
				hql.append(teamSql);
				objects.add(id);
			}

			if (StringUtils.isNotBlank(createDate)) {
				hql.append(dateSql);
				Date startDate = parseDatetime(createDate + " 00:00:00");
				Date endDate = parseDatetime(createDate + " 23:59:59");
				objects.add(startDate);
				objects.add(endDate);
			}

			List list = null;
			// The count path runs findUnique without ORDER BY. The list path appends the ordering
			// and pages with start and pageSize.
			if (isNeedCount) {
				list = new ArrayList<Object>();
				Object object = super.findUnique(hql.toString(), null, objects);
				list.add(object);
			} else {
				hql.append(orderSql);
				list = super.find(hql.toString(), start, pageSize, null,
						objects);
			}

			return list;
		} catch (Exception e) {
			throw new MessageException(e);
		}
	}

	public List<UserHistoryMessage> getHistoryMessageTree(Long userId)
			throws MessageException {
		try {
			List<Object> objects = new ArrayList<Object>();
			// Returns every history row of the user, unpaged and in no particular order.
			String hql = "select msg from "
					+ UserHistoryMessage.class.getName()
					+ " as msg where msg.userId=?";
			objects.add(userId);
			@SuppressWarnings("unchecked")
			List<UserHistoryMessage> list = super.find(hql.toString(), -1, -1,
					null, objects);
			return list;
		} catch (Exception e) {
			throw new MessageException(e);
		}
	}

	public List<UserHistoryMessage> getAllHistoryMessage(
			Constants.UserMessage_TYPE type, Long userId, Long id,
			boolean search, String area, String time, String content)
			throws MessageException {
		// Delegates with isPage set to true.
		return this.getAllHistoryMessage(type, userId, id, search, area, time,
				content, true);

	}

	public List<UserHistoryMessage> getAllHistoryMessage(
			Constants.UserMessage_TYPE type, Long userId, Long id,
			boolean search, String area, String time, String content,
			boolean isPage) throws MessageException {
		try {
			List<Object> objects = new ArrayList<Object>();
			StringBuffer hql = new StringBuffer();
			hql.append("select msg");
			hql.append(fromSql);
			objects.add(userId);
			// Without search, this builds the same person or team filter as getThisHistoryMessage.
			if (!search) {
				if (type == Constants.UserMessage_TYPE.PERSON) {
					hql.append(personSql);
					objects.add(userId);
					objects.add(id);
					objects.add(id);
					objects.add(userId);
				} else {
					hql.append(teamSql);
					objects.add(id);
				}
			} else {
				// Area codes: "0" covers types 1 to 5, "1" type 1, "2" types 2 to 5, "3" the
				// conversation with id, and "4" rows referencing id. A blank area or any other
				// value adds no area filter.
				if (StringUtils.isNotBlank(area)) {
					if ("0".equals(area)) {
						hql.append(" and (msg.messageType=1 ")
								.append(
										"or msg.messageType=2 or msg.messageType=3 ")
								.append(
										"or msg.messageType=4 or msg.messageType=5) ");
					} else if ("1".equals(area)) {
						hql.append(" and msg.messageType=1 ");
					} else if ("2".equals(area)) {
						hql.append(" and (msg.messageType=2 ")
								.append(
										"or msg.messageType=3 or msg.messageType=4 ")
								.append("or msg.messageType=5) ");
					} else if ("3".equals(area)) {
						hql.append(personSql);
						objects.add(userId);
						objects.add(id);
						objects.add(id);
						objects.add(userId);
					} else if ("4".equals(area)) {
						hql.append(teamSql);
						objects.add(id);
					}
				}

				// Time codes: "0" is the last week, "1" the last three months and "2" the last
				// year, each ending at the current moment. "3" or a blank value adds no date
				// filter.
				if (StringUtils.isNotBlank(time) && !"3".equals(time)) {
					hql.append(dateSql);
					Date date = new Date();
					Date startDate = null;
					Date endDate = null;
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(date);
					if ("0".equals(time)) {
						gc.add(Calendar.WEEK_OF_YEAR, -1);
						startDate = gc.getTime();
						endDate = date;
					} else if ("1".equals(time)) {
						gc.add(Calendar.MONTH, -3);
						startDate = gc.getTime();
						endDate = date;
					} else if ("2".equals(time)) {
						gc.add(Calendar.YEAR, -1);
						startDate = gc.getTime();
						endDate = date;
					}

					objects.add(startDate);
					objects.add(endDate);
				}
				// The content is wildcard-escaped before wrapping in "%", so user-typed wildcard
				// characters match literally.
				if (Strings.isNotBlank(content)) {
					hql.append(" and (msg.messageContent like ?) ");
					objects.add("%" + SQLWildcardUtil.escape(content) + "%");
				}
			}

			hql.append(orderSql);

			return isPage ? super.find(hql.toString(), null, objects) : super
					.find(hql.toString(), -1, -1, null, objects);
		} catch (Exception e) {
			throw new MessageException(e);
		}

	}

	public void deleteMessage(Long userId, String deleteType, List<Long> ids)
			throws MessageException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Every variant is scoped to userId. Any deleteType other than "1" to "5" adds nothing
			// more and so deletes all of the user's history rows.
			String hql = "delete from " + UserHistoryMessage.class.getName()
					+ " where userId=:userId ";
			params.put("userId", userId);
			if ("1".equals(deleteType)) {
				hql += "and id in (:ids) ";
				params.put("ids", ids);
			} else if ("2".equals(deleteType)) {
				hql += "and messageType=:messageType ";
				params.put("messageType", Constants.UserMessage_TYPE.PERSON
						.ordinal());
			} else if ("3".equals(deleteType)) {
				// Type "3" removes the four team message types in one statement.
				hql += "and (messageType=:messageType1 "
						+ "or messageType=:messageType2 "
						+ "or messageType=:messageType3 "
						+ "or messageType=:messageType4) ";

				params.put("messageType1",
						Constants.UserMessage_TYPE.DEPT_TEAM.ordinal());
				params.put("messageType2",
						Constants.UserMessage_TYPE.SYSTEM_TEAM.ordinal());
				params.put("messageType3",
						Constants.UserMessage_TYPE.PROJECT_TEAM.ordinal());
				params.put("messageType4",
						Constants.UserMessage_TYPE.PERSON_TEAM.ordinal());
			} else if ("4".equals(deleteType)) {
				// Types "4" and "5" read ids.get(0), so ids must hold at least one element. Type
				// "4" deletes the PERSON conversation with that peer in both directions.
				hql += "and ((senderId=:senderId1 and receiverId=:receiverId1) "
						+ "or (senderId=:senderId2 and receiverId=:receiverId2)) "
						+ "and messageType=:messageType ";

				params.put("senderId1", userId);
				params.put("receiverId1", ids.get(0));
				params.put("senderId2", ids.get(0));
				params.put("receiverId2", userId);
				params.put("messageType", Constants.UserMessage_TYPE.PERSON
						.ordinal());
			} else if ("5".equals(deleteType)) {
				// Type "5" deletes every non-system row that references ids.get(0).
				hql += "and referenceId=:referenceId "
						+ "and messageType <> :messageType ";
				params.put("referenceId", ids.get(0));
				params.put("messageType", Constants.UserMessage_TYPE.SYSTEM
						.ordinal());
			}

			super.bulkUpdate(hql, params);
		} catch (Exception e) {
			throw new MessageException(e);
		}
	}

	public void removeAllMessages(long userInternalID, int messageType)
			throws MessageException {

		try {
			// Removes only the user's history rows of the given type; pending rows stay.
			String hql = "delete from " + UserHistoryMessage.class.getName()
					+ " where userId=? and messageType=?";

			super.getHibernateTemplate().bulkUpdate(hql,
					new Object[] { userInternalID, messageType });

		} catch (Exception e1) {
			throw new MessageException(e1);
		}
	}

	protected Class getEntityClass() {
		return UserHistoryMessage.class;
	}

	public void saveMessage(Ent_UserMessage msg) throws MessageException {

		// Assigns an id if the message has none before the pending row is persisted.
		msg.setIdIfNew();
		save(msg);

		/**
		 * UserHistoryMessage保存两份，一份保存给自己。另一份是保存给接收者。
		 */
		save(msg.toUserHistoryMessage());

		// Only PERSON messages get a sender-owned copy, which lets the sender's history show sent
		// messages, as the two-way conversation queries expect. r comes from a separate
		// toUserHistoryMessage call rather than reusing the copy saved above.
		if (msg.getMessageType() == Constants.UserMessage_TYPE.PERSON.ordinal()) {
			UserHistoryMessage r = msg.toUserHistoryMessage();
			r.setUserId(r.getSenderId());
			save(r);
		}

		// Flags the recipient with a count of 1, whatever state they already had.
		MessageState.getInstance().setHasMessageState(msg.getUserId(), 1);
	}

	/**
	 * Accepts only "yyyy-MM-dd HH:mm:ss". Any failure returns null instead of throwing, so callers
	 * then bind null as a query parameter.
	 */
	private static Date parseDatetime(String datetime) {
		String[] dateStyle = { "yyyy-MM-dd HH:mm:ss" };

		try {
			return DateUtils.parseDate(datetime, dateStyle);
		} catch (Exception e) {
			return null;
		}
	}

	public Integer countMessageByTime(String condition, String textfield,
			String startTime, String endTime) throws MessageException {
		try {

			// Counts across all users. The range covers whole days from startTime's 00:00:00
			// through endTime's 23:59:59.
			Date startStamp = parseDatetime(startTime + " 00:00:00");
			Date endStamp = parseDatetime(endTime + " 23:59:59");
			// Only condition "messageType" adds a type filter. textfield must then be an integer,
			// or Integer.valueOf throws and the failure is wrapped.
			boolean byType = StringUtils.isNotBlank(condition)
					&& condition.equals("messageType");
			Object paras[] = byType ? new Object[] { startStamp, endStamp,
					Integer.valueOf(textfield) } : new Object[] { startStamp, endStamp };
			Type[] types = byType ? new Type[] { Hibernate.TIMESTAMP, Hibernate.TIMESTAMP,
					Hibernate.INTEGER } : new Type[] { Hibernate.TIMESTAMP, Hibernate.TIMESTAMP };

			String hql = "from " + UserHistoryMessage.class.getName()
					+ " as msg where msg.creationDate >= ? and "
					+ "msg.creationDate <= ? ";
			if (byType) {
				hql += " and msg.messageType = ? ";
			}

			int count = getQueryCount(hql, paras, types);
			return count;
		} catch (Exception e1) {
			throw new MessageException(e1);
		}
	}

	public void removeMessage(String startTime, String endTime)
			throws MessageException {

		try {
			// The inputs must be in "yyyy-MM-dd HH:mm" form, since ":00" is appended to complete
			// the seconds. History rows are deleted first, then pending rows, with the same
			// bounds.
			String hql = "delete from " + UserHistoryMessage.class.getName()
					+ " where creationDate>=? and creationDate<=?";

			super.getHibernateTemplate().bulkUpdate(
					hql,
					new Object[] { parseDatetime(startTime + ":00"),
							parseDatetime(endTime + ":00") });

			hql = "delete from " + Ent_UserMessage.class.getName()
					+ " where creationDate>=? and creationDate<=?";

			super.getHibernateTemplate().bulkUpdate(
					hql,
					new Object[] { parseDatetime(startTime + ":00"),
							parseDatetime(endTime + ":00") });

		} catch (Exception e1) {
			// Failures are only logged, so the caller never sees a MessageException from this
			// method.
			logger.error("", e1);
		}
	}

	public void removeMessage(String condition, Long longfield)
			throws MessageException {
		// Cleans pending rows, then history. initMessageState then rebuilds the unread counts and
		// purges read pending rows.
		removeMessage(Ent_UserMessage.class, condition, longfield);
		removeMessage(UserHistoryMessage.class, condition, longfield);
		this.initMessageState();
	}

	/**
	 * 清理系统消息："day"时删除创建日期在longfield天以前的系统消息；
	 * "count"时对系统消息数量超过longfield条的用户，找到其第longfield条系统消息的创建日期，删除该日期及以前的系统消息。
	 */
	@SuppressWarnings("unchecked")
	private void removeMessage(Class entityClass, String condition,
			Long longfield) throws MessageException {
		// Errors are logged and swallowed, so a failure on one entity does not stop the public
		// caller from cleaning the other.
		try {
			if (StringUtils.isNotBlank(condition)) {
				if (condition.equals("day")) {
					Date compareDate = new Date(System.currentTimeMillis());
					// The cutoff is now moved back longfield days by Datetimes.addDate; system
					// rows at or before it are deleted.
					compareDate = Datetimes.addDate(compareDate, -longfield
							.intValue());
					String hql = "delete from " + entityClass.getName()
							+ " where messageType=? and creationDate<=?";
					super
							.getHibernateTemplate()
							.bulkUpdate(
									hql,
									new Object[] {
											Constants.UserMessage_TYPE.SYSTEM
													.ordinal(), compareDate });
					logger.debug("清理消息：清理[" + entityClass.getSimpleName() + ", "
							+ compareDate + "]以前的所有消息.");
				} else if (condition.equals("count")) {
					String hql = "select userId, count(*) from "
							+ entityClass.getName()
							+ " where messageType=? group by userId";
					List<Object[]> result = super.getHibernateTemplate().find(
							hql,
							Constants.UserMessage_TYPE.SYSTEM.ordinal());
					for (Object[] objects : result) {
						Long userId = (Long) objects[0];
						// Hibernate 3 returns count(*) as Integer, hence this cast.
						Integer userCount = (Integer) objects[1];
						if (userCount > longfield.intValue()) {
							String qhql = "select creationDate from "
									+ entityClass.getName()
									+ " where userId=? and messageType=? "
									+ "order by creationDate desc";
							// Fetches up to longfield creation dates, newest first. For longfield
							// 100 and a user with 130 system rows, the 100th newest date becomes
							// lastDate, and deleting at or before it leaves 99 rows if the dates
							// are distinct.
							List<Object> subList = super.find(qhql, 0, longfield
									.intValue(), null, new Object[] { userId,
									Constants.UserMessage_TYPE.SYSTEM.ordinal() });
							if (!subList.isEmpty()) {
								Date lastDate = (Date) subList.get(subList
										.size() - 1);
								String dhql = "delete from "
										+ entityClass.getName()
										+ " where userId=? and messageType=? and creationDate<=?";
								super.getHibernateTemplate().bulkUpdate(dhql,
										new Object[] {
												userId,
												Constants.UserMessage_TYPE.SYSTEM
														.ordinal(), lastDate });
								logger.debug("清理消息：清理["
										+ entityClass.getSimpleName() + ", "
										+ userId + ", " + lastDate + "]以前的所有消息.");
							}
						}
					}
				}
			}
		} catch (Exception e1) {
			logger.error("", e1);
		}
	}

	public List<String> getMessageAttachmentNames(long senderId,
			long receiverId, int size) {

		// Links attachments to history rows through the reference property. It returns file names
		// for messages sent by senderId and owned by receiverId.
		String sql2 = "select a.filename from Attachment as a, "
				+ UserHistoryMessage.class.getName() + " as m ";
		sql2 += " where a." + Attachment.PROP_REFERENCE + "=m.id ";
		sql2 += " and m.senderId=? and m.userId=?";
		// A positive size takes at most that many rows. With no ORDER BY, which rows those are is
		// not defined.
		if (size > 0) {
			return super.find(sql2, 0, size, null, new Object[] { senderId,
					receiverId });
		} else {
			return super.find(sql2, null, new Object[] { senderId, receiverId });
		}
	}

	public void savePatchHistory(List<UserHistoryMessage> ms) {
		// Passes the batch straight to the base DAO's savePatchAll.
		super.savePatchAll(ms);
	}

	@SuppressWarnings("unchecked")
	public Integer[] countNewMessage(Long memberId) {
		Integer[] result = new Integer[2];
		// Counts unread pending rows per messageType. isRead is compared with the numeric literal
		// 0 here rather than false.
		String hql = "select messageType,count(*) from Ent_UserMessage as msg where msg.userId=:memberId and msg.isRead=0 group by messageType";
		Map<String, Object> namedParameterMap = new HashMap<String, Object>();
		namedParameterMap.put("memberId", memberId);
		List<Object[]> resultsList = this.find(hql, -1, -1, namedParameterMap, new Object[0]);
		if (resultsList != null) {
			for (Object[] obj : resultsList) {
				// messageType is used as an index into a two element array, so only types 0 and 1
				// are counted; a type with no unread rows stays null, not 0.
				Integer index = (Integer) obj[0];
				if (index < result.length) {
					result[index] = (Integer) obj[1];
				}
			}
		}
		return result;
	}

	public void setMessageReadedSate(Long memberId, int messageType) {
		// No isRead condition, so rows already read are updated too. Only pending rows change;
		// history rows keep their flag.
		String hql = "UPDATE Ent_UserMessage msg Set isRead=1 where msg.userId=:memberId and msg.messageType=:msgType";
		Map<String, Object> namedParameterMap = new HashMap<String, Object>();
		namedParameterMap.put("memberId", memberId);
		namedParameterMap.put("msgType", messageType);
		this.bulkUpdate(hql, namedParameterMap);
	}
	
	@SuppressWarnings("unchecked")
	public List<Ent_UserMessage> getUnresolvedMessagesForMB(final long userInternalID, final Set<Integer> excludeApps)
			throws MessageException {
		List<Ent_UserMessage> msgs = null;
		try {
			msgs = (List<Ent_UserMessage>) super.getHibernateTemplate().execute(
					new HibernateCallback() {
						public Object doInHibernate(Session session)
								throws HibernateException, SQLException {
							// Works like getUnresolvedMessages but returns entities and skips
							// categories in excludeApps. Both the select and the update use the
							// same exclusion, so excluded rows stay unread.
							Query query = session.createQuery(
									" from "			+ Ent_UserMessage.class.getName()
								+	" where userId=? and isRead=false and (messageCategory not in (:app)) order by creationDate DESC");
							// This query mixes a positional parameter for userId with the named
							// list ":app".
							query.setParameter(0, userInternalID);
							query.setParameterList("app", excludeApps);
							query.setFirstResult(0);
							query.setMaxResults(maxSize);
							List list = query.list();
							if (list != null && !list.isEmpty()) {
								Query queryObject = session
										.createQuery("update Ent_UserMessage set isRead=true where userId=? and isRead=false and (messageCategory not in (:app))");
								queryObject.setParameter(0, userInternalID);
								queryObject.setParameterList("app", excludeApps);
								queryObject.executeUpdate();
							}

							return list;
						}
					});
		} catch (Exception e1) {
			throw new MessageException(e1);
		}
		return msgs;
			
	}

	public void updateSystemMessageStateByUserAndReference(Long userId, Long referenceId) {
		// Marks read only the user's unread history rows tied to referenceId.
		String hql = "update " + UserHistoryMessage.class.getName()
				+ " as u set u.isRead=true where u.userId=:userId and u.referenceId=:referenceId and u.isRead=false";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("referenceId", referenceId);
		this.bulkUpdate(hql, params);
	}

	public void updateMessageFlagByZhixin(Long userId, List<Long> messageIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		// One map serves both statements, which both use :id and :userId.
		params.put("id", messageIds);
		params.put("userId", userId);
		// Marks the listed history rows read, then deletes the pending rows that point to them
		// through userHistoryMessageId. Both statements are limited to userId, so ids owned by
		// another user are left alone.
		this.bulkUpdate("update " + UserHistoryMessage.class.getName() + " as u set u.isRead=true where u.id in (:id) and u.userId=:userId", params);
		this.bulkUpdate("delete from " + Ent_UserMessage.class.getName() + " where userHistoryMessageId in (:id) and userId=:userId", params);
	}
}
