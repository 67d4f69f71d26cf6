package com.rentedex.v3x.common.increment.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * The highest number handed out so far for the auto-increment sequence of a class.
 */
public class AutoIncrement extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String className;

    private long maxValue;

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public long getMaxValue() { return maxValue; }
    public void setMaxValue(long maxValue) { this.maxValue = maxValue; }
}
