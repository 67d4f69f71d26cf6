/*
 * Lists the stages of a book loan request. Each label is resolved through ResourceUtil once, when
 * the enum class is first initialised, so key holds text in the language that was active then, not
 * a resource key.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 *图书借出申请状态
 */
public enum BookInfoApplyState implements OfficeEnum,EnumsCode {
	delete(0,ResourceUtil.getString("office.constants.BookInfoApplyState.ysc.js")),//已删除
	pending(1,ResourceUtil.getString("office.book.bookAudit.dsp.js")),//待审批
	lending(5,ResourceUtil.getString("office.book.bookAudit.djc.js")),//待借出
	lended(10,ResourceUtil.getString("office.constants.BookInfoApplyState.yjc.js")),//已借出   
	noPass(15,ResourceUtil.getString("office.asset.assetUse.spbtg.js")),//审批不通过
	noLend(20,ResourceUtil.getString("office.asset.assetUse.jcbtg.js")),//借出不通过
	withdraw(25,ResourceUtil.getString("office.asset.assetUse.ycx.js")),//已撤销
	remand(30,ResourceUtil.getString("office.constants.BookInfoApplyState.ygh.js")),//已归还
	/**
	 * This is the only negative code. The others step by five from 0 to 30, and remand comes after
	 * withdraw.
	 */
	pended(-100,ResourceUtil.getString("office.constants.BookInfoApplyState.ysp.js"));//已审批
	// 值
	public Integer value;
	// 对应显示
	public String key;
	
	BookInfoApplyState(Integer value, String key) {
		this.value = value;
		this.key = key;
	}
	
	public final String getDesc() {
        return ResourceUtil.getString(this.key);
    }

    public Integer value() {
        return this.value;
    }

	/**
	 * Passes the already resolved label through ResourceUtil a second time, via getDesc.
	 */
	public String getText() {
		return getDesc();
	}

	public String getValue() {
		// Builds the code string by concatenation, so pended gives "-100".
		return this.value()+"";
	}
}
