/*
 * Defines the normal and abnormal stock-info states, each with an integer code and an i18n key.
 * The code is exposed as a String through getValue and as an Integer through value().
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 状态
 * 
 */

public enum StockInfoStateEnum implements EnumsCode {
    normal(0, "office.stock.state0.js"), Abnormal(1, "office.stock.state1.js");

    /**
     * The delete marker is a plain int constant, not an enum member, so it has no key or text.
     */
    public final static int delete = -1;

    public Integer value;
    public String key;

    private StockInfoStateEnum(Integer value, String key) {
        this.value = value;
        this.key = key;
    }

    public String getValue() {
        return String.valueOf(value);
    }

    public String getText() {
        return ResourceUtil.getString(key);
    }

    public Integer value() {
        return value;
    }

}
