/*
 * Lists the states of a stock application. Each state pairs a stored integer code with an i18n
 * resource key. getDesc turns the key into display text, and value() exposes the code through
 * OfficeEnum.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 申领状态
 * 
 */
public enum StockApplyState implements OfficeEnum {
    delete(0, "office.constants.StockApplyState.ysc.js"),
    pending(1, "office.book.bookAudit.dsp.js"),
    sending(5, "office.constants.StockApplyState.dff.js"),
    grantPart(6, "office.constants.StockApplyState.grant.part.js"),
    remanded(10, "office.constants.StockApplyState.yff.js"),
    noPass(15, "office.asset.assetUse.spbtg.js"),
    noSend(20, "office.constants.StockApplyState.ffbtg.js"),
    withdraw(25, "office.asset.assetUse.ycx.js"),
    /**
     * The codes are sparse and not in order (0, 1, 5, 6, 10 to 25 in steps of five, then -100), so
     * they cannot stand in for ordinal positions.
     */
    pended(-100, "office.constants.BookInfoApplyState.ysp.js");
    public Integer value;
    public String key;

    private StockApplyState(Integer value, String key) {
        this.value = value;
        this.key = key;
    }

    /**
     * Resolves the key on every call; the constant caches no text.
     */
    public final String getDesc() {
        return ResourceUtil.getString(key);
    }

    @Override
    public Integer value() {
        return this.value;
    }
}
