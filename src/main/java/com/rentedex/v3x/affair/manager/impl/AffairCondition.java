package com.rentedex.v3x.affair.manager.impl;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.affair.manager.AffairManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search of an affair list: whose affairs (memberId) and, for each search condition, its one or
 * two values (a text, a range from/to).
 */
public class AffairCondition {

    public static enum SearchCondition {
        subject, importLevel, applicationEnum, nodePerm, sender, createDate, subState, templete, overTime, catagory,
        policy4Portal
    }

    private Long memberId;

    private final Map<SearchCondition, String[]> searches = new LinkedHashMap<SearchCondition, String[]>();

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void addSearch(SearchCondition condition, String value1, String value2) {
        searches.put(condition, new String[] { value1, value2 });
    }

    /** The values of each condition added, in the order added. */
    public Map<SearchCondition, String[]> getSearches() {
        return searches;
    }

    /**
     * One page of the member's affairs (ctp form, not deleted) in the state, for a portal section:
     * the category "catagory_meet" keeps the meetings and the meeting room bookings; sorted by the
     * page's sort field and order.
     */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getSectionAffair(AffairManager affairManager, int state, FlipInfo fi) {
        StringBuilder hql = new StringBuilder("from CtpAffair a where a.memberId=:memberId and a.state=:state and a.delete=false");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("state", state);
        String[] category = searches.get(SearchCondition.catagory);
        if (category != null && "catagory_meet".equals(category[0])) {
            hql.append(" and a.app in (:apps)");
            params.put("apps", Arrays.asList(ApplicationCategoryEnum.meeting.key(), ApplicationCategoryEnum.meetingroom.key()));
        }
        if (fi != null && fi.getSortField() != null && fi.getSortField().matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*")) {
            hql.append(" order by a.").append(fi.getSortField()).append("desc".equalsIgnoreCase(fi.getSortOrder()) ? " desc" : " asc");
        }
        return DBAgent.find(hql.toString(), params, fi);
    }
}
