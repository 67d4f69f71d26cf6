/*
 * Base class for discussion sections. The resolve function comes from the template that
 * BbsSectionUtil picks for the given preferences. Id, name, total, icon and projection all return
 * null, so a subclass such as BbsSection must override them.
 */
package com.rentedex.v3x.bbs.portal.section;

import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

/** 讨论区栏目基类 */
public class BbsBaseSection extends BaseSectionImpl {
	
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		BaseSectionTemplete templete = BbsSectionUtil.getTemplete(preference);
		return templete.getResolveFunction();
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getName(Map<String, String> preference) {
		return null;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		return null;
	}
	
}
