/*
 * Manages MtAppPerm rows, one for each approver, each meeting and each approval round (count).
 * saveApproves creates a round. Queries then read rows by meeting, by user and by the ext1/ext2
 * markers, or find the highest round number. Rows are removed by round or by user list, or
 * soft-deleted through delflag. One query joins agent records to find rows that a given agent may
 * act on.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MtAppPerm;
import com.rentedex.v3x.meeting.domain.MtMeetingApp;
import com.rentedex.v3x.meeting.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MtAppPermDao extends BaseHibernateDao<MtAppPerm> {

    public List<MtAppPerm> getAppMeetingApproves(MtMeetingApp meet) {
        DetachedCriteria dc = DetachedCriteria.forClass(MtAppPerm.class);
        dc.add(Restrictions.eq("meetingId", meet.getId()));
        // Returns every approver row of the meeting, across all rounds and whatever their delflag
        // or ext values.
        return executeCriteria(dc, -1, -1);
    }

    public void saveApproves(Long meetingId, String approvesStr, int count) {
        List<MtAppPerm> approves = new ArrayList<MtAppPerm>();
        String[] approveIds = approvesStr.split(",");
        for (int i = 0; i < approveIds.length; i++) {
            String ap = approveIds[i];
            if(approveIds[i].indexOf("Member|")>-1){
               // Drops the first seven characters, so "Member|123" becomes 123; entries without
               // that marker must already be a bare numeric id.
               ap = ap.substring(7);
            }
            MtAppPerm p = new MtAppPerm();
            p.setIdIfNew();
            p.setMeetingId(meetingId);
            p.setUserId(Long.parseLong(ap));
            // Each new row starts with agreeFlag 0 and delflag 0, and all rows saved in one call
            // share the given count.
            p.setAgreeFlag(0);
            p.setCount(count);
            p.setDelflag(0);
            approves.add(p);
        }
        this.savePatchAll(approves);
    }

    /**
     * 根据会议ID获取MtAppPerm的最大count数
     * 
     * @param meetingId
     * @return
     */
    public int getMaxApproveNumByMeetingId(Long meetingId) {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder("select max(mr.count) from ");
        hql.append(MtAppPerm.class.getName()).append(" as mr where mr.meetingId=:meetingId ");

        parameterMap.put("meetingId", meetingId);

        Object count = super.findUnique(hql.toString(), parameterMap);
        // The max value is turned into text and parsed, so a stored maximum of 3 returns 3.
        return Integer.parseInt(String.valueOf(count));

    }

    /**
     * 删除会议指定count的审核权限
     * 
     * @param meetingId
     */
    public void deleteNewApproves(Long meetingId, int count) {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder("delete from ");
        // Deletes only the rows of one round; rows of other counts for the same meeting remain.
        hql.append(MtAppPerm.class.getName()).append(" as mr where mr.meetingId=:meetingId and mr.count = :count");

        parameterMap.put("meetingId", meetingId);
        parameterMap.put("count", count);

        bulkUpdate(hql.toString(), parameterMap);
    }

    public List<MtAppPerm> findByMeetingIdAndUserId(final Long meetingId, final Long userId) {
        List<MtAppPerm> results = (List<MtAppPerm>) this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException {
                StringBuffer hql = new StringBuffer("select mr ")
                        .append("from MtAppPerm mr ,V3xAgent a ");
                // Matches rows belonging to the agentToId of an agent record whose agentId is the
                // given user. The record must not be cancelled and its agentOption must contain
                // the character 6, and the row's readDate must lie within the agent's start and
                // end dates.
                hql
                        .append("where mr.readDate between a.startDate and a.endDate  and a.cancelFlag=false and a.agentOption like '%6%' ");
                hql.append("and mr.meetingId= :meetingId ").append(
                        "and mr.userId=a.agentToId and a.agentId= :agentId ");

                Query query = session.createQuery(hql.toString());
                query.setLong("meetingId", meetingId);
                query.setLong("agentId", userId);
                return query.list();
            }
        });
        return results;
    }

    /**
     * 在MtAppPerm中删除被减员的记录
     * 
     * @param meetingId
     * @param reducedConferees
     */
    public void deleteCanceledRecords(Long meetingId, List<Long> reducedConferees) {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder("delete from ");
        hql.append(MtAppPerm.class.getName()).append(
                " as mr where mr.meetingId=:meetingId and mr.userId in (:reducedConferees)");

        parameterMap.put("meetingId", meetingId);
        parameterMap.put("reducedConferees", reducedConferees);

        bulkUpdate(hql.toString(), parameterMap);
    }

    /**
     * 获得审核记录(按不包括被代理人审核记录或者包括被代理人审核记录或者回复人审核记录)
     */
    public List<MtAppPerm> findByMeetingIdAndUserId(Long meetingId, Long userId, Constants.ReplyType replyType) {

        DetachedCriteria dc = DetachedCriteria.forClass(MtAppPerm.class);
        dc.add(Restrictions.eq("meetingId", meetingId));
        dc.add(Restrictions.eq("userId", userId));

        // self requires ext1 "agentToData_mark", agent requires ext1 "1", and all requires both
        // ext1 and ext2 to be null. Any other replyType, including null, adds no ext filter.
        if (replyType == Constants.ReplyType.self) {
            dc.add(Restrictions.eq("ext1", "agentToData_mark"));
        }
        else if (replyType == Constants.ReplyType.agent) {
            dc.add(Restrictions.eq("ext1", "1"));
        }
        else if (replyType == Constants.ReplyType.all) {
            dc.add(Restrictions.isNull("ext1"));
            dc.add(Restrictions.isNull("ext2"));
        }

        dc.addOrder(Order.desc("approveDate"));
        return executeCriteria(dc, -1, -1);
    }

    /**
     * 获得当前审核次数
     * 
     * @param meetingId
     * @param userId
     * @return 审核次数，无记录时为0
     */
    public int getApproveCount(Long meetingId, Long userId) {
        String hql = "select perm from  MtAppPerm perm where perm.meetingId=:meetingId and perm.userId =:userId order by perm.count desc ";

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);
        parameterMap.put("userId", userId);

        List<MtAppPerm> list = super.find(hql, parameterMap);
        int count = 0;
        // Results are sorted by count descending, so the first row holds the user's highest round;
        // with no rows the result is 0.
        if (list != null && list.size() > 0) {
            MtAppPerm perm = list.get(0);
            count = perm.getCount();
        }
        return count;
    }

    /**
     * 获得num条当前审核人
     * 
     * @param meetingId
     * @return
     */
    public List<MtAppPerm> getCurrentApproves(Long meetingId, int num) {

        // Only rows with ext1 and ext2 both null are considered, newest round first.
        String hql = "select perm from  MtAppPerm perm where perm.meetingId=:meetingId and perm.ext1 is null and perm.ext2 is null order by perm.count desc ";

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);

        List<MtAppPerm> list = super.find(hql, parameterMap);

        List<MtAppPerm> returnlist = new ArrayList<MtAppPerm>();
        if (list != null && list.size() > 0) {
            // Takes at most num rows; if num is zero or negative, the list is empty.
            for (int i = 0; i < num && i < list.size(); i++) {
                returnlist.add(list.get(i));
            }
        }
        return returnlist;
    }

    public void updateDelflag(String[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        // Soft delete: rows keep existing with delflag 1, and findMtAppPermList filters them out
        // with delflag=0.
        StringBuilder hql = new StringBuilder("update MtAppPerm as MtAppPerm set MtAppPerm.delflag=1 where MtAppPerm.id in (:ids)");

        Map<String, Object> params = new HashMap<String, Object>();
        Long[] mIds = new Long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mIds[i] = Long.parseLong(ids[i]);
        }
        params.put("ids", mIds);
        bulkUpdate(hql.toString(), params);
    }
}
