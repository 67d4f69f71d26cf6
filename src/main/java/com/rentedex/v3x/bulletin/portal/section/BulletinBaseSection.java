/*
 * Base for bulletin sections: its id, name, total, icon and projection all return null until a
 * subclass overrides them, while every subclass shares the resolve function and height, which
 * BulletinSectionUtil derives from the preference map passed through unchanged.
 */
package com.rentedex.v3x.bulletin.portal.section;

import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.BulletinSectionUtil;

import java.util.Map;

/**
 * 公告板块基类
 * pc / mobile各板块继承此类
 */
public class BulletinBaseSection extends BaseSectionImpl {
	// 子类应覆写此方法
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

	
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return BulletinSectionUtil.getResolveFunction(preference);
	}

	@Override
	public int getHeight(Map<String, String> preference) {
		return BulletinSectionUtil.getHeight(preference);
	}
	
}
