/*
 * Plain serializable data holder for an info statistics record: a few descriptive fields (name,
 * title, state, proxy, attachment flag) plus statistic counts, identifiers and a creation
 * timestamp. Each field is reached only through a matching getter and setter, with no validation
 * or derived values.
 */
package com.rentedex.cap.info.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Adds its fields on top of BaseModel; every field here must be serializable for the declared
 * interface to hold, which the String, boxed number and Timestamp types are.
 */
public class InfoStatCAP extends BaseModel implements Serializable {
    /**
     * Fixed at 1L, so an older serialized form still loads after fields are added, and the new
     * fields are left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String title;

    /**
     * Primitive, so an unset state reads as 0 and cannot be told apart from an explicit 0.
     */
    private int state;

    private String proxy;

    /**
     * Exposed through isHasAttachments, so JavaBeans introspection sees a boolean property named
     * hasAttachments; it defaults to false.
     */
    private boolean hasAttachments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    /**
     * From here on the numeric fields are boxed Long, so null means not set, unlike the primitive
     * state above; callers that unbox them must check for null first.
     */
    private Long statId;

    private Long statType;

    /**
     * The capital S is carried into the getter and setter, so any code keyed on the bean property
     * name must use exactly statDimenSions.
     */
    private String statDimenSions;

    private String statOrganization;

    private String statTimeType;

    private Long statState;

    private Long subCount;

    private Long statPeople;

    private Long useCount;

    private Long rateCount;

    private Long countFraction;

    private Long infoCount;

    /**
     * java.sql.Timestamp keeps nanosecond precision beyond java.util.Date; the setter stores the
     * given reference and the getter returns it, with no copy.
     */
    private Timestamp createTime;

    private Long accountId;

    private Long expectCount;

    public Long getExpectCount() {
        return expectCount;
    }

    public void setExpectCount(Long expectCount) {
        this.expectCount = expectCount;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getStatId() {
        return statId;
    }

    public void setStatId(Long statId) {
        this.statId = statId;
    }

    public Long getStatType() {
        return statType;
    }

    public void setStatType(Long statType) {
        this.statType = statType;
    }

    public String getStatDimenSions() {
        return statDimenSions;
    }

    public void setStatDimenSions(String statDimenSions) {
        this.statDimenSions = statDimenSions;
    }

    public String getStatOrganization() {
        return statOrganization;
    }

    public void setStatOrganization(String statOrganization) {
        this.statOrganization = statOrganization;
    }

    public String getStatTimeType() {
        return statTimeType;
    }

    public void setStatTimeType(String statTimeType) {
        this.statTimeType = statTimeType;
    }

    public Long getStatState() {
        return statState;
    }

    public void setStatState(Long statState) {
        this.statState = statState;
    }

    public Long getSubCount() {
        return subCount;
    }

    public void setSubCount(Long subCount) {
        this.subCount = subCount;
    }

    public Long getStatPeople() {
        return statPeople;
    }

    public void setStatPeople(Long statPeople) {
        this.statPeople = statPeople;
    }

    public Long getUseCount() {
        return useCount;
    }

    public void setUseCount(Long useCount) {
        this.useCount = useCount;
    }

    public Long getRateCount() {
        return rateCount;
    }

    public void setRateCount(Long rateCount) {
        this.rateCount = rateCount;
    }

    public Long getCountFraction() {
        return countFraction;
    }

    public void setCountFraction(Long countFraction) {
        this.countFraction = countFraction;
    }
    
    public Long getInfoCount() {
        return infoCount;
    }

    public void setInfoCount(Long infoCount) {
        this.infoCount = infoCount;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
}
