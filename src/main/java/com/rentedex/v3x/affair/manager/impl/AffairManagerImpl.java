/*
 * This class is the Hibernate data access for affairs. It builds DetachedCriteria from small
 * helpers and runs them through the BaseHibernateDao methods executeCriteria, getCountByCriteria,
 * update and delete. Most queries start from affairs(), which excludes rows flagged deleted, and
 * then add state, app, object and member restrictions. Pending lists widen the owner condition
 * with the agent models in force at the moment of the call, through owners(). Some single-affair
 * and list reads fall back to HisAffairManager when the main table yields nothing. A second group
 * of methods works on CtpAffair with HQL and DBAgent, and both setters must be called before the
 * history fallbacks or getMinStartTimeByUserId are used.
 */
package com.rentedex.v3x.affair.manager.impl;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.his.manager.HisAffairManager;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.Type;

/**
 * The affairs (the items of each member's lists: pending, done, sent, waiting to be sent) of every
 * application, kept in the table of Affair; HisAffairManager holds the ones moved to the history.
 * List searches take a condition ("subject", "importantLevel", or a date property with a range
 * yyyy-MM-dd) with its one or two values; an agent also sees the affairs of those he stands in for
 * (the agent models: agentToId, from their start to their end date).
 */
public class AffairManagerImpl extends BaseHibernateDao<Affair> implements AffairManager {

    /**
     * These state keys are read once from StateEnum when the class loads. Every state filter in
     * this class compares against these four values.
     */
    private static final int PENDING = StateEnum.col_pending.key();
    private static final int DONE = StateEnum.col_done.key();
    private static final int SENT = StateEnum.col_sent.key();
    private static final int WAIT_SEND = StateEnum.col_waitSend.key();

    private HisAffairManager hisAffairManager;

    private OrgManager orgManager;

    public void setHisAffairManager(HisAffairManager hisAffairManager) {
        this.hisAffairManager = hisAffairManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    protected Class getEntityClass() {
        return Affair.class;
    }

    // ---- helpers

    private static DetachedCriteria affairs() {
        // Every query built from this helper excludes affairs whose isDelete is true. Queries that
        // must also see deleted rows build their own criteria, as getAllSentAndDoneAffairList and
        // byConditions do.
        return DetachedCriteria.forClass(Affair.class).add(Restrictions.eq("isDelete", Boolean.FALSE));
    }

    @SuppressWarnings("unchecked")
    private List<Affair> list(DetachedCriteria criteria) {
        // This is the unpaged read: list(criteria, false) makes this same -1, -1 call, while
        // list(criteria, true) switches to the one-argument form.
        return super.executeCriteria(criteria, -1, -1);
    }

    @SuppressWarnings("unchecked")
    private List<Affair> list(DetachedCriteria criteria, boolean paged) {
        // Pass paged as true for the one-argument executeCriteria that the paginated list methods
        // use. Pass false to read every match, exactly as list(criteria) does.
        return paged ? super.executeCriteria(criteria) : super.executeCriteria(criteria, -1, -1);
    }

    private Affair first(DetachedCriteria criteria) {
        // This reads every match and keeps the first one. The result therefore depends on any
        // order the criteria carry; without an order, it is whichever row the query returns first.
        List<Affair> l = list(criteria);
        return l.isEmpty() ? null : l.get(0);
    }

    private static Criterion states(int... states) {
        // Restrictions.in takes objects, so the int varargs are boxed one by one. For example,
        // states(SENT, DONE) becomes state in (SENT, DONE).
        Integer[] s = new Integer[states.length];
        for (int i = 0; i < states.length; i++) {
            s[i] = states[i];
        }
        return Restrictions.in("state", s);
    }

    private static Date day(String date, boolean end) {
        try {
            // A fresh SimpleDateFormat is created per call, so this static method holds no shared
            // formatter state. Surrounding blanks are trimmed before parsing.
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
            // For an end bound, the last millisecond of the day is returned: day D at 00:00:00.000
            // plus 86,400,000 ms minus 1 gives D at 23:59:59.999.
            return end ? new Date(d.getTime() + 24L * 60 * 60 * 1000 - 1) : d;
        } catch (ParseException e) {
            // An unparsable date surfaces as an unchecked IllegalArgumentException carrying the
            // text, so callers need no ParseException handling.
            throw new IllegalArgumentException(date, e);
        }
    }

    /** The search of the lists: "subject" (like), "importantLevel", or a date property from textfield1 to textfield2. */
    private static void search(DetachedCriteria criteria, String condition, String textfield1, String textfield2) {
        // A blank condition adds nothing, and both textfield values are then ignored.
        if (StringUtils.isBlank(condition)) {
            return;
        }
        if ("subject".equals(condition)) {
            if (StringUtils.isNotBlank(textfield1)) {
                // The text is wrapped in % on both sides, so subject matches any affair whose
                // subject contains it.
                criteria.add(Restrictions.like("subject", "%" + textfield1 + "%"));
            }
        } else if ("importantLevel".equals(condition)) {
            if (StringUtils.isNotBlank(textfield1)) {
                // A non-numeric level throws NumberFormatException from Integer.valueOf when the
                // criteria are built.
                criteria.add(Restrictions.eq("importantLevel", Integer.valueOf(textfield1.trim())));
            }
        } else {
            if (StringUtils.isNotBlank(textfield1)) {
                // The from bound starts at 00:00:00.000 of its day and the to bound ends at
                // 23:59:59.999 of its day, both inclusive. Equal values therefore select that
                // whole day, and either bound may be blank to leave that side open.
                criteria.add(Restrictions.ge(condition, new Timestamp(day(textfield1, false).getTime())));
            }
            if (StringUtils.isNotBlank(textfield2)) {
                criteria.add(Restrictions.le(condition, new Timestamp(day(textfield2, true).getTime())));
            }
        }
    }

    private static boolean inForce(AgentModel agent) {
        Date now = new Date();
        // An agent model is in force when it names an agentToId and the current time lies within
        // its start and end dates, both inclusive. A missing date leaves that side open, and a
        // null model is never in force.
        return agent != null && agent.getAgentToId() != null && (agent.getStartDate() == null || !now.before(agent.getStartDate()))
                && (agent.getEndDate() == null || !now.after(agent.getEndDate()));
    }

    /** The member's own affairs of the applications, or of those he stands in for in each application. */
    private static Criterion owners(Long memberId, Map<Integer, ? extends Object> agents, boolean agentToId, List<Integer> apps) {
        // The owner condition starts with the member's own affairs, narrowed to the given apps
        // when there are any.
        Criterion own = Restrictions.eq("memberId", memberId);
        if (apps != null) {
            own = Restrictions.and(own, Restrictions.in("app", apps));
        }
        // Without agentToId, or without an agent map, only the member's own affairs are selected.
        if (!agentToId || agents == null) {
            return own;
        }
        for (Map.Entry<Integer, ? extends Object> e : agents.entrySet()) {
            for (AgentModel agent : models(e.getValue())) {
                // Each in-force model under a map key adds an OR branch for the represented
                // member's affairs of that key's app. The branch is skipped when apps is given and
                // does not contain the key. For example, own apps [1] plus an agent for member 9
                // under key 1 gives (memberId=me and app in [1]) or (memberId=9 and app=1).
                if (inForce(agent) && (apps == null || apps.contains(e.getKey()))) {
                    own = Restrictions.or(own, Restrictions.and(Restrictions.eq("memberId", agent.getAgentToId()),
                            Restrictions.eq("app", e.getKey())));
                }
            }
        }
        return own;
    }

    @SuppressWarnings("unchecked")
    private static List<AgentModel> models(Object value) {
        // A map value is either a single AgentModel or a List of them, depending on which
        // queryPendingList overload built the map. Both are turned into a list here.
        if (value instanceof AgentModel) {
            return Arrays.asList((AgentModel) value);
        }
        // A null value gives an empty list, so that key adds no agent branch.
        return value == null ? new ArrayList<AgentModel>() : (List<AgentModel>) value;
    }

    private static List<Integer> keys(List<ApplicationCategoryEnum> apps) {
        // Null or empty means no app filter, and owners then leaves app unrestricted.
        if (apps == null || apps.isEmpty()) {
            return null;
        }
        List<Integer> keys = new ArrayList<Integer>();
        for (ApplicationCategoryEnum app : apps) {
            keys.add(app.key());
        }
        return keys;
    }

    private static Map<Integer, AgentModel> single(int app, AgentModel agent) {
        Map<Integer, AgentModel> m = new HashMap<Integer, AgentModel>();
        // A null agent gives an empty map, so callers merging it add no agent branch for that app.
        if (agent != null) {
            m.put(app, agent);
        }
        return m;
    }

    private DetachedCriteria pending(Long memberId, Map<Integer, ? extends Object> agents, String condition, String textfield1,
            String textfield2, boolean agentToId, List<Integer> apps) {
        // A pending query is state PENDING, owned by the member or by a represented member under
        // an in-force agent model. The optional list search is applied afterwards.
        DetachedCriteria c = affairs().add(Restrictions.eq("state", PENDING))
                .add(owners(memberId, agents, agentToId, apps));
        search(c, condition, textfield1, textfield2);
        return c;
    }

    private static DetachedCriteria newestFirst(DetachedCriteria c) {
        // This orders by receiveTime descending, the order used by the pending, mobile and
        // condition lists.
        return c.addOrder(Order.desc("receiveTime"));
    }

    // ---- single affairs

    public long getObjectIdByAffairId(long affairId) {
        Affair affair = getById(affairId);
        // The result is 0 when the affair, looked up in the table and then in the history, or its
        // object id is missing.
        return affair == null || affair.getObjectId() == null ? 0L : affair.getObjectId();
    }

    public void createAffairs(List<Affair> affairs) {
        for (Affair affair : affairs) {
            // setIdIfNew is called on each affair before the single batch save.
            affair.setIdIfNew();
        }
        super.savePatchAll(affairs);
    }

    public void addAffair(Affair affair) {
        affair.setIdIfNew();
        super.save(affair);
    }

    public void deleteAffair(Long affairId) {
        super.delete(affairId.longValue());
    }

    public void deleteByObject(ApplicationCategoryEnum applicationCategory, Long objectId) {
        super.delete(new Object[][] { { "app", applicationCategory.key() }, { "objectId", objectId } });
    }

    public void deleteByObjectAndMember(Long objectId, Long memberId) {
        super.delete(new Object[][] { { "objectId", objectId }, { "memberId", memberId } });
    }

    public void deleteBySubObject(ApplicationCategoryEnum applicationCategory, Long subObjectId) {
        super.delete(new Object[][] { { "app", applicationCategory.key() }, { "subObjectId", subObjectId } });
    }

    /** An affair is stored as the mapped Affair, also when it comes as a CtpAffair. */
    public void updateAffair(Affair affair) {
        getHibernateTemplate().update(Affair.class.getName(), affair);
    }

    /** The affair (also from the history) with the ctp names: a copy of the stored one. */
    public CtpAffair get(Long affairId) {
        Affair affair = getById(affairId);
        // A null, or an object that already is a CtpAffair, is returned as is. Only a plain Affair
        // is copied into a new CtpAffair, so changes to that copy do not reach the affair returned
        // by getById.
        if (affair == null || affair instanceof CtpAffair) {
            return (CtpAffair) affair;
        }
        CtpAffair ctpAffair = new CtpAffair();
        BeanUtils.convert(ctpAffair, affair);
        return ctpAffair;
    }

    public Affair getById(Long affairId) {
        Affair affair = super.get(affairId);
        // The history store is asked only when the main table has no row with this id.
        return affair != null ? affair : hisAffairManager.getById(affairId);
    }

    public Affair getByObject(ApplicationCategoryEnum applicationCategory, Long objectId) {
        // Deleted affairs are excluded; when several match, the first row returned is used.
        return first(affairs().add(Restrictions.eq("app", applicationCategory.key())).add(Restrictions.eq("objectId", objectId)));
    }

    public Affair getBySubObject(ApplicationCategoryEnum applicationCategory, Long subObjectId) {
        return first(affairs().add(Restrictions.eq("app", applicationCategory.key())).add(Restrictions.eq("subObjectId", subObjectId)));
    }

    public Affair getBySubObject(Long subObjectId) {
        return first(affairs().add(Restrictions.eq("subObjectId", subObjectId)));
    }

    public Affair getLatestAffairBySummaryAndMember(Long objectId, Long memberId) {
        // The newest receipt comes first, so first() yields the most recently received affair of
        // the member on the object.
        return first(newestFirst(affairs().add(Restrictions.eq("objectId", objectId)).add(Restrictions.eq("memberId", memberId))));
    }

    public Affair getLastAffairBySummaryidAndMemberid(Long summaryId, Long memberId) {
        // Only done affairs count here, and the latest completion comes first.
        return first(affairs().add(Restrictions.eq("objectId", summaryId)).add(Restrictions.eq("memberId", memberId))
                .add(Restrictions.eq("state", DONE)).addOrder(Order.desc("completeTime")));
    }

    public Affair getWaitSendBysummaryIdAndState(ApplicationCategoryEnum category, Long objectId, int state) {
        return first(affairs().add(Restrictions.eq("app", category.key())).add(Restrictions.eq("objectId", objectId))
                .add(Restrictions.eq("state", state)));
    }

    public Affair getCollaborationSenderAffair(Long summaryId) {
        // The sender's affair is the one in SENT or WAIT_SEND state. The history is asked only
        // when the main table has none.
        Affair affair = first(affairs().add(Restrictions.eq("objectId", summaryId)).add(states(SENT, WAIT_SEND)));
        return affair != null ? affair : hisAffairManager.getCollaborationSenderAffair(summaryId);
    }

    public Long getByIdForForm(Long summaryId) {
        Affair affair = first(affairs().add(Restrictions.eq("objectId", summaryId)).add(states(SENT, WAIT_SEND)));
        // This returns the found affair's id, or the history manager's answer when none is found
        // in the table.
        return affair != null ? affair.getId() : hisAffairManager.getByIdForForm(summaryId);
    }

    // ---- affairs of an object

    public List<Affair> findByObject(ApplicationCategoryEnum applicationCategory, Long objectId) {
        // The states are sent, pending and done. Waiting-to-send affairs are left out, unlike in
        // findAvailabilityByObject.
        return list(affairs().add(Restrictions.eq("app", applicationCategory.key())).add(Restrictions.eq("objectId", objectId))
                .add(states(SENT, PENDING, DONE)));
    }

    public List<Affair> findByObjectIdAndActivityId(int applicationCategory, Long objectId, Long activityId) {
        return list(affairs().add(Restrictions.eq("app", applicationCategory)).add(Restrictions.eq("objectId", objectId))
                .add(Restrictions.eq("activityId", activityId)));
    }

    public List<Affair> findAvailabilityByObject(ApplicationCategoryEnum applicationCategory, Long objectId) {
        return list(affairs().add(Restrictions.eq("app", applicationCategory.key())).add(Restrictions.eq("objectId", objectId))
                .add(states(WAIT_SEND, PENDING, DONE)));
    }

    public List<Affair> findbymemberIdAndSummaryId(Long memberId, Long summaryId) {
        // This is the same query as getAffairBySummaryIdAndMember, with the arguments in the other
        // order.
        return getAffairBySummaryIdAndMember(summaryId, memberId);
    }

    public List<Affair> getAffairBySummaryIdAndMember(Long summaryId, Long memberId) {
        return list(affairs().add(Restrictions.eq("objectId", summaryId)).add(Restrictions.eq("memberId", memberId)));
    }

    public List<Affair> getAffairBySummaryIdAndActivityId(Long objectId, Long activityId) {
        return list(affairs().add(Restrictions.eq("objectId", objectId)).add(Restrictions.eq("activityId", activityId)));
    }

    public List<Affair> getAffairBySummaryId(ApplicationCategoryEnum applicationCategoryEnum, Long objectId, Long memberId) {
        return list(affairs().add(Restrictions.eq("app", applicationCategoryEnum.key())).add(Restrictions.eq("objectId", objectId))
                .add(Restrictions.eq("memberId", memberId)));
    }

    public List<Affair> getAffairs(ApplicationCategoryEnum applicationCategory, Long memberId, List<Long> objectIds) {
        return list(affairs().add(Restrictions.eq("app", applicationCategory.key())).add(Restrictions.eq("memberId", memberId))
                .add(Restrictions.in("objectId", objectIds)));
    }

    public List<Long> getOwnerList(ApplicationCategoryEnum applicationCategory, Long objectId) {
        List<Long> owners = new ArrayList<Long>();
        for (Affair affair : findAvailabilityByObject(applicationCategory, objectId)) {
            // Members keep their first-seen order and each appears once; the contains check is
            // linear per affair.
            if (!owners.contains(affair.getMemberId())) {
                owners.add(affair.getMemberId());
            }
        }
        return owners;
    }

    public List<Affair> getAvailabilityTrackingAffairBySummaryId(Long summaryId) {
        // Only tracked affairs that are sent or done are returned.
        return list(affairs().add(Restrictions.eq("objectId", summaryId)).add(Restrictions.eq("isTrack", Boolean.TRUE))
                .add(states(SENT, DONE)));
    }

    public List<Affair> getUnTrackingDoneAffairBySummaryId(Long objectId) {
        return list(affairs().add(Restrictions.eq("objectId", objectId)).add(Restrictions.eq("state", DONE))
                .add(Restrictions.eq("isTrack", Boolean.FALSE)));
    }

    public List<Affair> getDoneAndPendingAffairBySummaryId(Long objectId) {
        return list(affairs().add(Restrictions.eq("objectId", objectId)).add(states(PENDING, DONE)).addOrder(Order.desc("completeTime")));
    }

    public List<Affair> getTrackingAndPendingAffairBySummaryId(Long objectId) {
        // An affair qualifies if it is pending, or if it is tracked while sent or done.
        return list(affairs().add(Restrictions.eq("objectId", objectId)).add(Restrictions.or(Restrictions.eq("state", PENDING),
                Restrictions.and(Restrictions.eq("isTrack", Boolean.TRUE), states(SENT, DONE)))));
    }

    public List<Affair> getTrackingAndPendingAffairBySummaryId(Long summaryId, int state) {
        // Only object and the given state filter this overload.
        return list(affairs().add(Restrictions.eq("objectId", summaryId)).add(Restrictions.eq("state", state)));
    }

    public List<Affair> queryALLAvailabilityAffairList(Long objectId) {
        return getALLAvailabilityAffairList(objectId, false);
    }

    /** The affairs of the object in the table, or in the history when the table holds none. */
    public List<Affair> getALLAvailabilityAffairList(Long objectId, boolean needPagination) {
        // Results are ordered by state descending, then newest receipt, then subObjectId
        // ascending.
        List<Affair> l = list(affairs().add(Restrictions.eq("objectId", objectId)).add(states(SENT, DONE, PENDING))
                .addOrder(Order.desc("state")).addOrder(Order.desc("receiveTime")).addOrder(Order.asc("subObjectId")), needPagination);
        // The history is consulted only when the table holds no matching affair for the object;
        // the two sources are never merged.
        return l.isEmpty() ? hisAffairManager.getALLAvailabilityAffairList(objectId, needPagination) : l;
    }

    public List<Affair> getALLAvailabilityAffairList(ApplicationCategoryEnum applicationCategory, Long objectId, boolean needPagination) {
        // This overload has no history fallback, unlike the overload without an app.
        return list(affairs().add(Restrictions.eq("app", applicationCategory.key())).add(Restrictions.eq("objectId", objectId))
                .add(states(SENT, DONE, PENDING)).addOrder(Order.desc("state")).addOrder(Order.desc("receiveTime")), needPagination);
    }

    public List<Affair> getPendingAffairListByObject(Long objectId) {
        return list(affairs().add(Restrictions.eq("objectId", objectId)).add(Restrictions.eq("state", PENDING)));
    }

    public List<Affair> getPendingAffairListByNodes(Long objectId, List<Long> nodeIds) {
        return list(affairs().add(Restrictions.eq("objectId", objectId)).add(Restrictions.eq("state", PENDING))
                .add(Restrictions.in("activityId", nodeIds)));
    }

    public List<Affair> getAvailabilityDoneAffairList(Long summaryId) {
        return list(affairs().add(Restrictions.eq("objectId", summaryId)).add(Restrictions.eq("state", DONE))
                .addOrder(Order.desc("completeTime")));
    }

    public List<Affair> getSentAndPendingAffairList(Long summaryId) {
        // An affair qualifies if it is waiting to be sent, or sent and not tracked.
        return list(affairs().add(Restrictions.eq("objectId", summaryId)).add(Restrictions.or(Restrictions.eq("state", WAIT_SEND),
                Restrictions.and(Restrictions.eq("state", SENT), Restrictions.eq("isTrack", Boolean.FALSE)))));
    }

    public List<Affair> getSentAndDoneAffairList(ApplicationCategoryEnum applicationCategory, Long summaryId) {
        return list(affairs().add(Restrictions.eq("app", applicationCategory.key())).add(Restrictions.eq("objectId", summaryId))
                .add(states(SENT, DONE)));
    }

    public List<Affair> getAllSentAndDoneAffairList(ApplicationCategoryEnum applicationCategory, Long summaryId) {
        // This query is built without affairs(), so deleted affairs are included.
        return list(DetachedCriteria.forClass(Affair.class).add(Restrictions.eq("app", applicationCategory.key()))
                .add(Restrictions.eq("objectId", summaryId)).add(states(SENT, DONE)));
    }

    public boolean hasPermission4TheObject(ApplicationCategoryEnum applicationCategory, Long objectId, List<Long> agentIdList) {
        DetachedCriteria c = affairs().add(Restrictions.eq("app", applicationCategory.key())).add(Restrictions.eq("objectId", objectId))
                .add(Restrictions.in("memberId", agentIdList));
        // The result is true when any non-deleted affair of the object and app belongs to one of
        // the listed members.
        return getCountByCriteria(c) > 0;
    }

    // ---- a member's lists

    public List<Affair> queryAffairList(Long memberId, ApplicationCategoryEnum applicationCategory, int num) {
        DetachedCriteria c = affairs().add(Restrictions.eq("memberId", memberId)).add(Restrictions.eq("app", applicationCategory.key()))
                .addOrder(Order.desc("createDate"));
        // A num above 0 reads the first num rows from offset 0. Zero or a negative num reads all
        // rows.
        return num > 0 ? executeCriteria(c, 0, num) : list(c);
    }

    public List<Affair> queryColPendingAffairList(long memberId, int num) {
        DetachedCriteria c = newestFirst(affairs().add(Restrictions.eq("memberId", memberId))
                .add(Restrictions.eq("app", ApplicationCategoryEnum.collaboration.key())).add(Restrictions.eq("state", PENDING)));
        return num > 0 ? executeCriteria(c, 0, num) : list(c);
    }

    public List<Affair> queryPendingList(Long memberId, Map<Integer, AgentModel> userAgentMap, String condition, String textfield1,
            String textfield2, boolean agentToId, List<ApplicationCategoryEnum> appList, Object... args) {
        // This is a paged list of the pending criteria, newest first, with appList turned into app
        // keys by keys().
        return list(newestFirst(pending(memberId, userAgentMap, condition, textfield1, textfield2, agentToId, keys(appList))), true);
    }

    public List<Affair> queryPendingList(Long memberId, Map<Integer, List<AgentModel>> agentToMetadata, String condition,
            String textfield1, String textfield2, boolean agentToId, boolean agentFromId, List<ApplicationCategoryEnum> appList,
            Object... args) {
        // In this overload each map value is a list of agent models, which models() unpacks.
        return list(newestFirst(pending(memberId, agentToMetadata, condition, textfield1, textfield2, agentToId, keys(appList))), true);
    }

    public List<Affair> queryPendingListOfColl(Long memberId, Map<Integer, AgentModel> userAgentMap, String condition,
            String textfield1, String textfield2, boolean agentToId, Object... args) {
        // The query is restricted to collaboration, so only the agent map's collaboration key can
        // add a branch.
        return queryPendingList(memberId, userAgentMap, condition, textfield1, textfield2, agentToId,
                Arrays.asList(ApplicationCategoryEnum.collaboration), args);
    }

    public List<Affair> queryPendingListOfEdoc(Long memberId, AgentModel agentModel, String condition, String textfield1,
            String textfield2, boolean agentToId, Object... args) {
        List<Integer> edoc = Arrays.asList(ApplicationCategoryEnum.edoc.key(), ApplicationCategoryEnum.edocSend.key(),
                ApplicationCategoryEnum.edocRec.key(), ApplicationCategoryEnum.edocSign.key());
        // The same agent model is registered under all four edoc keys, so the represented member's
        // pending affairs in any of them join the list.
        Map<Integer, AgentModel> agents = new HashMap<Integer, AgentModel>();
        for (Integer app : edoc) {
            agents.putAll(single(app, agentModel));
        }
        return list(newestFirst(pending(memberId, agents, condition, textfield1, textfield2, agentToId, edoc)), true);
    }

    public List<Affair> queryPendingListOfMeeting(Long memberId, AgentModel agentModel, String condition, String textfield1,
            String textfield2, boolean agentToId) {
        int meeting = ApplicationCategoryEnum.meeting.key();
        // The agent model, if any, is registered only for the meeting app, which is also the only
        // app allowed.
        return list(newestFirst(pending(memberId, single(meeting, agentModel), condition, textfield1, textfield2, agentToId,
                Arrays.asList(meeting))), true);
    }

    public List<Affair> queryPendingListOfOther(Long memberId, AgentModel agentModel, String condition, String textfield1,
            String textfield2, boolean agentToId) {
        // The other list is bulletin and bbs, with the agent model registered for both.
        List<Integer> other = Arrays.asList(ApplicationCategoryEnum.bulletin.key(), ApplicationCategoryEnum.bbs.key());
        Map<Integer, AgentModel> agents = new HashMap<Integer, AgentModel>();
        for (Integer app : other) {
            agents.putAll(single(app, agentModel));
        }
        return list(newestFirst(pending(memberId, agents, condition, textfield1, textfield2, agentToId, other)), true);
    }

    public List<Affair> queryPendingListOfColl4BizConfig(Long memberId, Map<Integer, AgentModel> userAgentMap, boolean agentToId,
            List<Long> configCodes) {
        DetachedCriteria c = pending(memberId, userAgentMap, null, null, null, agentToId,
                Arrays.asList(ApplicationCategoryEnum.collaboration.key()));
        // This adds a templeteId filter on top of the collaboration pending list. No list search
        // is applied, because null values are passed.
        return list(newestFirst(c.add(Restrictions.in("templeteId", configCodes))), true);
    }

    private DetachedCriteria track4BizConfig(Long memberId, List<Long> configCodes) {
        // These are the member's done affairs whose templeteId is in configCodes. The list and its
        // count share this so that they agree.
        return affairs().add(Restrictions.eq("memberId", memberId)).add(Restrictions.eq("state", DONE))
                .add(Restrictions.in("templeteId", configCodes));
    }

    public List<Affair> queryTrackList4BizConfig(Long memberId, List<Long> configCodes) {
        return list(track4BizConfig(memberId, configCodes).addOrder(Order.desc("completeTime")), true);
    }

    public int queryTrackCount4BizConfig(Long memberId, List<Long> configCodes) {
        return getCountByCriteria(track4BizConfig(memberId, configCodes));
    }

    private DetachedCriteria agentPending(List<AgentModel> agentModels, int[] appList, Boolean backFlag) {
        // This builds an OR over the represented members of the in-force models only. The memberId
        // argument of the callers does not enter it.
        Criterion who = null;
        for (AgentModel agent : agentModels) {
            if (inForce(agent)) {
                Criterion one = Restrictions.eq("memberId", agent.getAgentToId());
                who = who == null ? one : Restrictions.or(who, one);
            }
        }
        // With no model in force, the SQL restriction 1=0 makes the query return nothing rather
        // than every pending affair.
        DetachedCriteria c = affairs().add(Restrictions.eq("state", PENDING)).add(who == null ? Restrictions.sqlRestriction("1=0") : who);
        // A null or empty appList leaves app unrestricted.
        if (appList != null && appList.length > 0) {
            Integer[] apps = new Integer[appList.length];
            for (int i = 0; i < appList.length; i++) {
                apps[i] = appList[i];
            }
            c.add(Restrictions.in("app", apps));
        }
        if (Boolean.TRUE.equals(backFlag)) {
            // When backFlag is TRUE, only pending affairs in the ZCDB sub-state are kept.
            c.add(Restrictions.eq("subState", SubStateEnum.col_pending_ZCDB.key()));
        }
        return c;
    }

    public List<Affair> queryAgentPendingList(Long memberId, List<AgentModel> agentModels, int[] appList, Boolean backFlag,
            Boolean returnAll, boolean paged) {
        // When returnAll is TRUE, every row is read even if paged is asked for.
        return list(newestFirst(agentPending(agentModels, appList, backFlag)), paged && !Boolean.TRUE.equals(returnAll));
    }

    public int countPendingOfAgent(Long memberId, List<AgentModel> agentModels, int type, Boolean agentFromId, boolean zcdb) {
        // A type above 0 filters to that one app; zcdb is boxed into the backFlag argument.
        return getCountByCriteria(agentPending(agentModels, type > 0 ? new int[] { type } : null, zcdb));
    }

    public int countPending(Long memberId, Map<Integer, AgentModel> userAgentMap, String condition, String textfield1,
            String textfield2, boolean agentToId, List<ApplicationCategoryEnum> appList, Object... args) {
        return getCountByCriteria(pending(memberId, userAgentMap, condition, textfield1, textfield2, agentToId, keys(appList)));
    }

    public int countPendingOfColl(Long memberId, Map<Integer, AgentModel> userAgentMap, String condition, String textfield1,
            String textfield2, boolean agentToId, boolean agentFromId) {
        return getCountByCriteria(pending(memberId, userAgentMap, condition, textfield1, textfield2, agentToId,
                Arrays.asList(ApplicationCategoryEnum.collaboration.key())));
    }

    public int countPendingOfExchange(Long memberId) {
        // This counts own pending affairs of exSend and exSign, with no agent branch.
        return getCountByCriteria(affairs().add(Restrictions.eq("memberId", memberId))
                .add(Restrictions.in("app", new Integer[] { ApplicationCategoryEnum.exSend.key(), ApplicationCategoryEnum.exSign.key() }))
                .add(Restrictions.eq("state", PENDING)));
    }

    public int getSearchTypeColCount(Long member, Map<Integer, AgentModel> userAgentMap, String condition, String textfield1,
            String textfield2, boolean agentToId, boolean agentFromId) {
        // This counts the member's collaboration affairs that are waiting to be sent, sent or
        // done, including agent branches, with the list search applied afterwards.
        DetachedCriteria c = affairs().add(owners(member, userAgentMap, agentToId, Arrays.asList(ApplicationCategoryEnum.collaboration.key())))
                .add(states(WAIT_SEND, SENT, DONE));
        search(c, condition, textfield1, textfield2);
        return getCountByCriteria(c);
    }

    private DetachedCriteria mobile(Long userId, Long categoryTypeId, int state, String search_subject, String create_date) {
        // Mobile queries use only the member's own affairs, with no agent branches.
        DetachedCriteria c = affairs().add(Restrictions.eq("memberId", userId)).add(Restrictions.eq("state", state));
        if (categoryTypeId != null) {
            // When given, the category id is narrowed to int and used as the app key.
            c.add(Restrictions.eq("app", categoryTypeId.intValue()));
        }
        search(c, "subject", search_subject, null);
        // Passing create_date as both bounds selects that whole day, from 00:00:00.000 to
        // 23:59:59.999.
        search(c, "createDate", create_date, create_date);
        return c;
    }

    public List<Affair> queryPendingList4Mobile(Long userId, Long categoryTypeId, String search_subject, String create_date, String hq) {
        return list(newestFirst(mobile(userId, categoryTypeId, PENDING, search_subject, create_date)), true);
    }

    public int countPending4Mobile(Long userId, Long categoryTypeId, String search_subject, String create_date, String hq) {
        return getCountByCriteria(mobile(userId, categoryTypeId, PENDING, search_subject, create_date));
    }

    public int countPendingOfEdocMobile(Long memberId, Long categoryType, boolean agentToId) {
        // A null category falls back to the edoc app key.
        return getCountByCriteria(mobile(memberId, categoryType == null ? (long) ApplicationCategoryEnum.edoc.key() : categoryType,
                PENDING, null, null));
    }

    public int countDoneOfEdocMobile(Long memberId, ApplicationCategoryEnum appEnum, int subState) {
        // This counts done affairs of the app that also match the given subState.
        return getCountByCriteria(mobile(memberId, (long) appEnum.key(), DONE, null, null).add(Restrictions.eq("subState", subState)));
    }

    public List<Affair> queryTrackList(Long user, Long appList, String condition, String area, String caseId) {
        // The query starts from the member's done affairs of the app. A generic search follows,
        // where area and caseId serve as the first and second values.
        DetachedCriteria c = mobile(user, appList, DONE, null, null);
        search(c, condition, area, caseId);
        return list(c.addOrder(Order.desc("completeTime")), true);
    }

    public List<Affair> queryTrackList4Mobile(Long user, Long appList, String search_subject, String create_date, String hq) {
        return list(mobile(user, appList, DONE, search_subject, create_date).addOrder(Order.desc("completeTime")), true);
    }

    public int countTrack(Long user, Long appList, String search_subject, String create_date, String hq) {
        return getCountByCriteria(mobile(user, appList, DONE, search_subject, create_date));
    }

    public int countTrack4Mobile(Long user, Long appList, String search_subject, String create_date, String hq) {
        return countPending4Mobile(user, appList, search_subject, create_date, hq);
    }

    /** The next page after the affair received at lastMillisecond, of the state, searched by subject and sender name. */
    public List<Affair> queryMoreList(Long memberId, int statetype, String search_subject, String sendUser, String lastMillisecond) {
        DetachedCriteria c = mobile(memberId, null, statetype, search_subject, null);
        if (StringUtils.isNotBlank(lastMillisecond)) {
            // This is keyset paging: only affairs received strictly before the last shown
            // receiveTime, given in epoch milliseconds, are kept. A non-numeric value throws
            // NumberFormatException.
            c.add(Restrictions.lt("receiveTime", new Timestamp(Long.parseLong(lastMillisecond))));
        }
        if (StringUtils.isNotBlank(sendUser)) {
            // senderId must be the id of a V3xOrgMember whose name contains sendUser; this is
            // applied as a subquery.
            c.add(Subqueries.propertyIn("senderId", DetachedCriteria.forClass(V3xOrgMember.class)
                    .add(Restrictions.like("name", "%" + sendUser + "%")).setProjection(Projections.property("id"))));
        }
        return list(newestFirst(c), true);
    }

    public List<Affair> getListAffairByState(Long memberId, int state, int start, int size) {
        // start and size are passed straight to executeCriteria; the order is newest receipt
        // first.
        return executeCriteria(newestFirst(affairs().add(Restrictions.eq("memberId", memberId)).add(Restrictions.eq("state", state))),
                start, size);
    }

    public int count(ApplicationCategoryEnum applicationCategory, Long memberId, StateEnum state, SubStateEnum subState) {
        return getCountByCriteria(byState(applicationCategory, memberId, state, subState));
    }

    private static DetachedCriteria byState(ApplicationCategoryEnum applicationCategory, Long memberId, StateEnum state, SubStateEnum subState) {
        // Each null argument leaves its filter out; only memberId is always applied.
        DetachedCriteria c = affairs().add(Restrictions.eq("memberId", memberId));
        if (applicationCategory != null) {
            c.add(Restrictions.eq("app", applicationCategory.key()));
        }
        if (state != null) {
            c.add(Restrictions.eq("state", state.key()));
        }
        if (subState != null) {
            c.add(Restrictions.eq("subState", subState.key()));
        }
        return c;
    }

    public List<Affair> getAffairs(ApplicationCategoryEnum applicationCategory, Long memberId, StateEnum state, SubStateEnum subState,
            String orderBy, String order, boolean trackFlag) {
        DetachedCriteria c = byState(applicationCategory, memberId, state, subState);
        if (trackFlag) {
            c.add(Restrictions.eq("isTrack", Boolean.TRUE));
        }
        if (StringUtils.isNotBlank(orderBy)) {
            // An order of "asc", in any case, sorts ascending; anything else, including null,
            // sorts descending.
            c.addOrder("asc".equalsIgnoreCase(order) ? Order.asc(orderBy) : Order.desc(orderBy));
        }
        return list(c, true);
    }

    public boolean hasPending(Integer[] states, Long memberId) {
        // The result is true when any non-deleted affair of the member is in any of the given
        // states.
        return getCountByCriteria(affairs().add(Restrictions.eq("memberId", memberId)).add(Restrictions.in("state", states))) > 0;
    }

    /** For each of the states, an affair of the member in it (its id), if he has one. */
    public Map<Integer, Long> hasPending2(Integer[] states, Long memberId) {
        Map<Integer, Long> result = new HashMap<Integer, Long>();
        for (Affair affair : list(affairs().add(Restrictions.eq("memberId", memberId)).add(Restrictions.in("state", states)))) {
            // The first affair met for each state is kept. No order is set, so which id wins is up
            // to the query.
            if (!result.containsKey(affair.getState())) {
                result.put(affair.getState(), affair.getId());
            }
        }
        return result;
    }

    // ---- the done lists between a sender and a member

    private List<Affair> doneOf(Long senderId, Long memberId, List<Integer> apps, Integer trackFlag) {
        // This selects affairs between one sender and one member that are sent or done, with the
        // latest completion first, read paged.
        DetachedCriteria c = affairs().add(Restrictions.eq("senderId", senderId)).add(Restrictions.eq("memberId", memberId))
                .add(states(SENT, DONE));
        if (apps != null) {
            c.add(Restrictions.in("app", apps));
        }
        if (trackFlag != null) {
            // A non-zero trackFlag selects tracked affairs and zero selects untracked ones; null
            // skips the filter.
            c.add(Restrictions.eq("isTrack", trackFlag.intValue() != 0));
        }
        return list(c.addOrder(Order.desc("completeTime")), true);
    }

    private static final List<Integer> COL = Arrays.asList(ApplicationCategoryEnum.collaboration.key());
    private static final List<Integer> COL_AND_EDOC = Arrays.asList(ApplicationCategoryEnum.collaboration.key(),
            ApplicationCategoryEnum.edoc.key(), ApplicationCategoryEnum.edocSend.key(), ApplicationCategoryEnum.edocRec.key(),
            ApplicationCategoryEnum.edocSign.key());
    private static final List<Integer> MEETING = Arrays.asList(ApplicationCategoryEnum.meeting.key());

    public List<Affair> getSenderOrMemberList(Long senderId, Long memberId) {
        return doneOf(senderId, memberId, null, null);
    }

    public List<Affair> getSenderOrMemberListFormobile(Long summary_Id, Long memberId, boolean flag) {
        DetachedCriteria c = affairs().add(Restrictions.eq("objectId", summary_Id)).add(Restrictions.eq("memberId", memberId));
        // With flag false, the member's affairs on the object are returned in every state.
        if (flag) {
            c.add(states(SENT, DONE, PENDING));
        }
        return list(c);
    }

    public List<Affair> getSenderOrMemberColList(Long senderId, Long memberId) {
        return doneOf(senderId, memberId, COL, null);
    }

    public List<Affair> getSenderOrMemberColList(Long senderId, Long memberId, int trackFlag) {
        return doneOf(senderId, memberId, COL, trackFlag);
    }

    public List<Affair> getSenderOrMemberColAndEdocList(Long senderId, Long memberId) {
        return doneOf(senderId, memberId, COL_AND_EDOC, null);
    }

    public List<Affair> getSenderOrMemberColAndEdocList(Long senderId, Long memberId, int trackFlag) {
        return doneOf(senderId, memberId, COL_AND_EDOC, trackFlag);
    }

    public List<Affair> getSenderOrMemberMtList(Long senderId, Long memberId) {
        return doneOf(senderId, memberId, MEETING, null);
    }

    public List<Affair> getSenderOrMemberMtList(Long senderId, Long memberId, int trackFlag) {
        return doneOf(senderId, memberId, MEETING, trackFlag);
    }

    // ---- searches by a map of conditions

    /**
     * Each entry is a property and its value, but: "agentIds" (members), "isPending" (pending state),
     * "finished" (done state), "isOverTime" (past the deadline), a property ending in "_Q" (like).
     */
    @SuppressWarnings("rawtypes")
    private static DetachedCriteria byConditions(Map conditions) {
        DetachedCriteria c = DetachedCriteria.forClass(Affair.class);
        // An explicit isDelete key replaces the default not-deleted filter, because it is then
        // applied as an ordinary eq entry below.
        if (!conditions.containsKey("isDelete")) {
            c.add(Restrictions.eq("isDelete", Boolean.FALSE));
        }
        for (Object o : conditions.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            String key = String.valueOf(e.getKey());
            Object value = e.getValue();
            if ("firstPage".equals(key)) {
                // firstPage only switches paging in the callers and is not a property.
                continue;
            } else if ("agentIds".equals(key)) {
                // A collection is used as is. Otherwise the value's text is split on commas; for
                // example, "3, 5,,7" gives [3, 5, 7].
                c.add(Restrictions.in("memberId", value instanceof Collection ? (Collection) value : ids(String.valueOf(value))));
            } else if ("isPending".equals(key)) {
                // For isPending, finished and isOverTime, only the presence of the key matters;
                // the value is ignored.
                c.add(Restrictions.eq("state", PENDING));
            } else if ("finished".equals(key)) {
                c.add(Restrictions.eq("state", DONE));
            } else if ("isOverTime".equals(key)) {
                // This is raw SQL on the columns deadline_date and over_time of the affair's table
                // alias.
                c.add(Restrictions.sqlRestriction("{alias}.deadline_date > 0 and {alias}.over_time > 0"));
            } else if (key.endsWith("_Q")) {
                // A key ending in _Q loses that suffix and becomes a contains match; for example,
                // {subject_Q: x} becomes subject like %x%.
                c.add(Restrictions.like(key.substring(0, key.length() - 2), "%" + value + "%"));
            } else if (value instanceof Collection) {
                // Any other collection value becomes an in restriction, and a scalar value becomes
                // equality.
                c.add(Restrictions.in(key, (Collection) value));
            } else {
                c.add(Restrictions.eq(key, value));
            }
        }
        return c;
    }

    private static List<Long> ids(String s) {
        List<Long> ids = new ArrayList<Long>();
        for (String id : s.split(",")) {
            if (StringUtils.isNotBlank(id)) {
                // Blank pieces are skipped, and a non-numeric piece throws NumberFormatException.
                ids.add(Long.valueOf(id.trim()));
            }
        }
        return ids;
    }

    @SuppressWarnings("rawtypes")
    public List<Affair> getByConditions(Map conditions) {
        return list(byConditions(conditions));
    }

    @SuppressWarnings("rawtypes")
    public List<Affair> getByConditionsPagination(Map conditions) {
        // A firstPage key turns paging off, so every match is read.
        return list(newestFirst(byConditions(conditions)), !conditions.containsKey("firstPage"));
    }

    @SuppressWarnings("rawtypes")
    public List<Affair> getByConditionsPaginationOrderByCompleteTime(Map conditions) {
        // The map is copied, so adding finished does not change the caller's conditions.
        Map c = new LinkedHashMap(conditions);
        c.put("finished", Boolean.TRUE);
        return list(byConditions(c).addOrder(Order.desc("completeTime")), !conditions.containsKey("firstPage"));
    }

    @SuppressWarnings("unchecked")
    public List<Affair> executePageCriteria(DetachedCriteria dc, Boolean repeatFlag) {
        List<Affair> affairs = super.executeCriteria(dc);
        // With repeatFlag TRUE, the page is returned as read. Otherwise, later affairs of an
        // object already seen are dropped, keeping the first per objectId, while affairs without
        // an object id are all kept. The result can therefore hold fewer rows than the page size.
        if (Boolean.TRUE.equals(repeatFlag)) {
            return affairs;
        }
        List<Affair> result = new ArrayList<Affair>();
        Set<Long> objects = new HashSet<Long>();
        for (Affair affair : affairs) {
            if (affair.getObjectId() == null || objects.add(affair.getObjectId())) {
                result.add(affair);
            }
        }
        return result;
    }

    public int getAffairQueryCount(String hql, Object[] conditions, Type[] types) {
        return getQueryCount(hql, conditions, types);
    }

    public Object getAffairListBySender(Long memberId, String type, AffairCondition condition, boolean agentToId) {
        DetachedCriteria c = affairs().add(Restrictions.eq("senderId", memberId)).add(Restrictions.eq("state", SENT));
        if (StringUtils.isNotBlank(type)) {
            c.add(Restrictions.eq("app", Integer.valueOf(type)));
        }
        if (condition != null) {
            for (Map.Entry<AffairCondition.SearchCondition, String[]> e : condition.getSearches().entrySet()) {
                // The table translates the condition's ordinal into a case number. Only cases 1,
                // 2, 6 and 8 add a filter; every other condition is ignored.
                switch (AffairConditionSwitchMap.searchConditionSwitchMap[e.getKey().ordinal()]) {
                case 1:
                    search(c, "subject", e.getValue()[0], null);
                    break;
                case 2:
                    search(c, "importantLevel", e.getValue()[0], null);
                    break;
                case 6:
                    // The two values form a from/to range on createDate, each end optional.
                    search(c, "createDate", e.getValue()[0], e.getValue()[1]);
                    break;
                case 8:
                    // The first value must be a numeric template id, otherwise
                    // NumberFormatException is thrown.
                    c.add(Restrictions.eq("templeteId", Long.valueOf(e.getValue()[0])));
                    break;
                default:
                    break;
                }
            }
        }
        return list(c.addOrder(Order.desc("createDate")), true);
    }

    public Timestamp getMinStartTimeByUserId(String loginName) {
        try {
            // An unknown login name returns null before any affair query runs.
            V3xOrgMember member = orgManager.getMemberByLoginName(loginName, false);
            if (member == null) {
                return null;
            }
            // This takes the earliest createDate over the member's affairs that are neither
            // waiting to be sent nor pending. When there are none, the projection yields no value
            // and null is returned.
            Object min = executeUniqueCriteria(affairs().add(Restrictions.eq("memberId", member.getId()))
                    .add(Restrictions.not(states(WAIT_SEND, PENDING))).setProjection(Projections.min("createDate")));
            return (Timestamp) min;
        } catch (Exception e) {
            // Any exception, including ones from OrgManager, is rethrown wrapped in
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public boolean checkTempleteIsCanDelete(Long templeteId, boolean agentToId) {
        // A template is deletable only when no non-deleted affair of it is waiting to be sent,
        // sent or pending; done affairs do not block deletion.
        return getCountByCriteria(affairs().add(Restrictions.eq("templeteId", templeteId)).add(states(WAIT_SEND, SENT, PENDING))) == 0;
    }

    // ---- updates

    /** The values of conditions are set on the affairs that match each {property, value} of cols. */
    public void update(Map<String, Object> conditions, Object[][] cols) {
        super.update(Affair.class, conditions, cols);
    }

    public void updateFinishFlag(Long moduleId) {
        Map<String, Object> columns = new HashMap<String, Object>();
        columns.put("isFinish", Boolean.TRUE);
        // This sets isFinish to true on every affair whose objectId equals moduleId.
        super.update(Affair.class, columns, new Object[][] { { "objectId", moduleId } });
    }

    public void updatePigeonholeInfo(Long affairId, Long relationId, Long trackRelationId) {
        Map<String, Object> columns = new HashMap<String, Object>();
        columns.put("archiveId", relationId);
        update(affairId, columns);
        // Given a trackRelationId, the affair is read from the main table only, with no history
        // fallback. Every tracked affair of the same object then gets that archive id.
        if (trackRelationId != null) {
            Affair affair = super.get(affairId);
            if (affair != null) {
                Map<String, Object> track = new HashMap<String, Object>();
                track.put("archiveId", trackRelationId);
                super.update(Affair.class, track, new Object[][] { { "objectId", affair.getObjectId() }, { "isTrack", Boolean.TRUE } });
            }
        }
    }

    public void setOverTimeAffair(Long affairId, Integer isOverTime) {
        Map<String, Object> columns = new HashMap<String, Object>();
        // Null or 0 stores false; any other number stores true.
        columns.put("isOvertopTime", isOverTime != null && isOverTime.intValue() != 0);
        update(affairId, columns);
    }

    public void updateAffairByObjectAndActivity(Long objectId, Long activityId, String propertyName, int oldValue, int value) {
        Map<String, Object> columns = new HashMap<String, Object>();
        columns.put(propertyName, value);
        // The old value is part of the match, so only affairs still holding oldValue change. For
        // example, with propertyName "subState", changing 1 to 2 leaves affairs already at 3
        // alone.
        super.update(Affair.class, columns,
                new Object[][] { { "objectId", objectId }, { "activityId", activityId }, { propertyName, oldValue } });
    }

    public void updateArchiveInfo(Long arId, Long affairId) {
        Map<String, Object> columns = new HashMap<String, Object>();
        columns.put("archiveId", arId);
        update(affairId, columns);
    }

    /** The workflow of the object is cancelled: its affairs are removed from the lists. */
    public void cancelWorkflow(long objectId) {
        Map<String, Object> columns = new HashMap<String, Object>();
        columns.put("isDelete", Boolean.TRUE);
        // This is a soft delete: isDelete true hides the rows from every affairs() query, while
        // criteria built without that filter still see them.
        super.update(Affair.class, columns, new Object[][] { { "objectId", objectId } });
    }

    public void updateAllAvailabilityAffair(ApplicationCategoryEnum applicationCategory, Long objectId, Map<String, Object> conditions) {
        // The same column map is applied to each sent, done or pending affair of the app and
        // object in the main table, one update per affair.
        for (Affair affair : getALLAvailabilityAffairList(applicationCategory, objectId, false)) {
            update(affair.getId(), conditions);
        }
    }

    public void updateAffairByActivity(Long activityId, List<Long> memberIds, Integer state, Integer subState, Integer backFromId) {
        Map<String, Object> columns = new HashMap<String, Object>();
        // state and subState are written even when null.
        columns.put("state", state);
        columns.put("subState", subState);
        if (backFromId != null) {
            columns.put("fromId", backFromId.longValue());
        }
        // One update runs per member, matching both the activity and that member.
        for (Long memberId : memberIds) {
            super.update(Affair.class, columns, new Object[][] { { "activityId", activityId }, { "memberId", memberId } });
        }
    }

    /** The authority of the object's affairs, kept in their extended properties ("authority=ID") while the parent grants it. */
    public void updateRelationAuthority(ApplicationCategoryEnum appEnum, Long objectId, int authorityID, boolean parentHasAuthority) {
        for (Affair affair : findByObject(appEnum, objectId)) {
            // Any earlier authority=N; entry, negative N included, is removed before the new entry
            // is appended, so at most one remains. For example, "a=1;authority=5;" with ID 7
            // becomes "a=1;authority=7;".
            String props = StringUtils.defaultString(affair.getExtProps()).replaceAll("authority=-?\\d+;", "");
            affair.setExtProps(parentHasAuthority ? props + "authority=" + authorityID + ";" : props);
            // Without parent authority, the entry is only removed and the flag is cleared; each
            // affair is then saved individually.
            affair.setIsRelationAuthority(parentHasAuthority);
            super.update(affair);
        }
    }

    // ---- statistics of nodes (activities) of forms and templates

    private DetachedCriteria statistics(Long formId, Long templateId, boolean overTime, List<Integer> subState, Long activityId,
            Date startDate, Date endDate) {
        // Each null or false argument leaves its filter out. The dates bound receiveTime
        // inclusively.
        DetachedCriteria c = affairs();
        if (formId != null) {
            c.add(Restrictions.eq("formAppId", formId));
        }
        if (templateId != null) {
            c.add(Restrictions.eq("templeteId", templateId));
        }
        if (overTime) {
            c.add(Restrictions.eq("isOvertopTime", Boolean.TRUE));
        }
        if (subState != null && !subState.isEmpty()) {
            c.add(Restrictions.in("subState", subState));
        }
        if (activityId != null) {
            c.add(Restrictions.eq("activityId", activityId));
        }
        if (startDate != null) {
            c.add(Restrictions.ge("receiveTime", new Timestamp(startDate.getTime())));
        }
        if (endDate != null) {
            c.add(Restrictions.le("receiveTime", new Timestamp(endDate.getTime())));
        }
        return c;
    }

    /** Count of the over-time affairs of each node of the member's (or the object's) affairs. */
    public Map<Long, Integer> getOverNodeCount(Long memberId, Long objectId, boolean count, List<Integer> subStates, Date startDate,
            Date endDate) {
        // When count is false, only over-time affairs are counted; when count is true, all
        // matching affairs are counted.
        DetachedCriteria c = statistics(null, null, !count, subStates, null, startDate, endDate);
        if (memberId != null) {
            c.add(Restrictions.eq("memberId", memberId));
        }
        if (objectId != null) {
            c.add(Restrictions.eq("objectId", objectId));
        }
        Map<Long, Integer> result = new HashMap<Long, Integer>();
        // Counting is done in memory per activity id, and affairs without an activity share the
        // null key.
        for (Affair affair : list(c)) {
            Integer n = result.get(affair.getActivityId());
            result.put(affair.getActivityId(), n == null ? 1 : n + 1);
        }
        return result;
    }

    /** For each node: "count,run time" of its affairs (over-time ones with overTime). */
    public Map<Long, String> getNodeCountAndSumRunTime(Long formId, Long templateId, boolean overTime, List<Integer> subState,
            Date startDate, Date endDate) {
        return countAndRunTime(list(statistics(formId, templateId, overTime, subState, null, startDate, endDate)), true);
    }

    /** For each member at the node: "count,run time" of his affairs. */
    public Map<Long, String> getStaticsByActivityId(Long formId, Long templateId, boolean overTime, List<Integer> subState,
            Long activityId, Date startDate, Date endDate) {
        return countAndRunTime(list(statistics(formId, templateId, overTime, subState, activityId, startDate, endDate)), false);
    }

    private static Map<Long, String> countAndRunTime(List<Affair> affairs, boolean byNode) {
        // A LinkedHashMap keeps keys in the order they first appear in the affair list.
        Map<Long, long[]> sums = new LinkedHashMap<Long, long[]>();
        for (Affair affair : affairs) {
            Long key = byNode ? affair.getActivityId() : affair.getMemberId();
            long[] s = sums.get(key);
            if (s == null) {
                s = new long[2];
                sums.put(key, s);
            }
            s[0]++;
            // A missing run time counts as 0, and sums are kept as long.
            s[1] += affair.getRunTime() == null ? 0 : affair.getRunTime();
        }
        Map<Long, String> result = new LinkedHashMap<Long, String>();
        for (Map.Entry<Long, long[]> e : sums.entrySet()) {
            // For example, three affairs at node 4 with run times 10, null and 5 give 4 -> "3,15".
            result.put(e.getKey(), e.getValue()[0] + "," + e.getValue()[1]);
        }
        return result;
    }

    /** For each member at the node: how many of his affairs there are. */
    public Map<Long, Integer> getOverCountByMember(Long formId, Long templateId, boolean overTime, List<Integer> subState,
            Long activityId, Date startDate, Date endDate) {
        Map<Long, Integer> result = new HashMap<Long, Integer>();
        // Counting is per member in memory, with no over-time flag beyond what overTime selects.
        for (Affair affair : list(statistics(formId, templateId, overTime, subState, activityId, startDate, endDate))) {
            Integer n = result.get(affair.getMemberId());
            result.put(affair.getMemberId(), n == null ? 1 : n + 1);
        }
        return result;
    }

    public List<Affair> getAffairByActivityId(Long formId, Long templateId, boolean overTime, List<Integer> subState, Long activityId,
            Date startDate, Date endDate) {
        return list(statistics(formId, templateId, overTime, subState, activityId, startDate, endDate));
    }

    // ---- the ctp names: CtpAffair is mapped on the same table

    public void deleteByAppAndObjectId(ApplicationCategoryEnum app, Long objectId) {
        deleteByObject(app, objectId);
    }

    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairsByObjectIdAndUserId(ApplicationCategoryEnum app, Long objectId, Long memberId) throws BusinessException {
        // The CtpAffair criteria are read unpaged and narrowed to the one member.
        return super.executeCriteria(ctpAffairs(app, objectId).add(Restrictions.eq("memberId", memberId)), -1, -1);
    }

    public void saveAffairs(List<CtpAffair> affairs) {
        for (CtpAffair affair : affairs) {
            affair.setIdIfNew();
        }
        super.savePatchAll(affairs);
    }

    private static DetachedCriteria ctpAffairs(ApplicationCategoryEnum app, Long objectId) {
        // This is the CtpAffair counterpart of affairs(), with deleted rows excluded and app and
        // object fixed.
        return DetachedCriteria.forClass(CtpAffair.class).add(Restrictions.eq("isDelete", Boolean.FALSE))
                .add(Restrictions.eq("app", app.key())).add(Restrictions.eq("objectId", objectId));
    }

    public void save(CtpAffair affair) {
        super.save(affair);
    }

    @SuppressWarnings("unchecked")
    private List<CtpAffair> ctp(String where, Object... values) {
        // The values are bound in order to the ? marks of the where text, and all rows are read.
        return find("from CtpAffair where " + where, -1, -1, null, values);
    }

    public CtpAffair getAffairBySubObjectId(Long subObjectId) {
        List<CtpAffair> l = ctp("subObjectId=?", subObjectId);
        return l.isEmpty() ? null : l.get(0);
    }

    public CtpAffair getSenderAffair(Long objectId) {
        // Only SENT counts as the sender state here; WAIT_SEND is not considered, unlike in
        // getCollaborationSenderAffair.
        List<CtpAffair> l = ctp("objectId=? and state=? and isDelete=?", objectId, SENT, Boolean.FALSE);
        return l.isEmpty() ? null : l.get(0);
    }

    public List<CtpAffair> getAffairsByAppAndObjectId(ApplicationCategoryEnum app, Long objectId) {
        return ctp("app=? and objectId=? and isDelete=?", app.key(), objectId, Boolean.FALSE);
    }

    public List<CtpAffair> getAffairsByObjectIdAndState(Long objectId, StateEnum state) {
        return ctp("objectId=? and state=? and isDelete=?", objectId, state.key(), Boolean.FALSE);
    }

    public List<CtpAffair> getAffairsByObjectIdAndActivityId(ApplicationCategoryEnum app, Long objectId, Long activityId) {
        return ctp("app=? and objectId=? and activityId=? and isDelete=?", app.key(), objectId, activityId, Boolean.FALSE);
    }

    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairsByAppsAndStatesAndMemberId(FlipInfo flipInfo, List<ApplicationCategoryEnum> apps, List<StateEnum> states,
            Long memberId) {
        List<Integer> appKeys = new ArrayList<Integer>();
        for (ApplicationCategoryEnum app : apps) {
            appKeys.add(app.key());
        }
        List<Integer> stateKeys = new ArrayList<Integer>();
        for (StateEnum state : states) {
            stateKeys.add(state.key());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("apps", appKeys);
        params.put("states", stateKeys);
        params.put("isDelete", Boolean.FALSE);
        // The list parameters expand into the in clauses, and flipInfo controls the paging; newest
        // created affairs come first.
        return DBAgent.find("from CtpAffair where memberId=:memberId and app in (:apps) and state in (:states) and isDelete=:isDelete"
                + " order by createDate desc", params, flipInfo);
    }

    public void deleteByObjectIdAndMemberId(Long objectId, Long memberId) {
        // This is a bulk HQL delete with no isDelete condition, so it removes matching rows
        // whatever their flag.
        bulkUpdate("delete from CtpAffair where objectId=? and memberId=?", null, objectId, memberId);
    }

    public void updateAffairsStateAndUpdateDate(Long objectId) {
        // Pending or done affairs of the object become cancelled with updateDate set to now, while
        // sent and waiting affairs keep their state.
        bulkUpdate("update CtpAffair set state=?, updateDate=? where objectId=? and state in (?, ?)", null,
                StateEnum.col_cancel.key(), new Timestamp(System.currentTimeMillis()), objectId, PENDING, DONE);
    }

    public void updatePendingAndDoneAffairsByObjectIdAndSubObjectIds(StateEnum state, SubStateEnum subState, Long objectId,
            List<Long> subObjectIds) {
        // A null or empty list returns early, so no update with an empty in clause is issued.
        if (subObjectIds == null || subObjectIds.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", state.key());
        params.put("subState", subState.key());
        params.put("objectId", objectId);
        params.put("subObjectIds", subObjectIds);
        // Only affairs that are pending or done among the listed sub-objects are changed.
        params.put("states", Arrays.asList(PENDING, DONE));
        DBAgent.bulkUpdate("update CtpAffair set state=:state, subState=:subState where objectId=:objectId"
                + " and subObjectId in (:subObjectIds) and state in (:states)", params);
    }
}
