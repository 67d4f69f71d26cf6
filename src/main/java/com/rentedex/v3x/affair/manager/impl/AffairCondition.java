package com.rentedex.v3x.affair.manager.impl;

import java.util.LinkedHashMap;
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
}
