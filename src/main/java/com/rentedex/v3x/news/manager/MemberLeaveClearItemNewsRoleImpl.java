/*
 * Supplies the role items for a leaving member: one labelled text line for each news type the
 * member manages, reported under the Role category. NewsTypeManager must be injected before
 * getItems is called.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.v3x.news.domain.NewsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员离职的新闻权限接口
 * 
 *
 */
public class MemberLeaveClearItemNewsRoleImpl implements MemberLeaveClearItemInterface {	
	
	private NewsTypeManager newsTypeManager;
	
	public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
		this.newsTypeManager = newsTypeManager;
	}

	public MemberLeaveClearItemInterface.Type getType() {
		return MemberLeaveClearItemInterface.Type.Role;
	}

	/**
	 * Passes both optional filters to getManagerTypeByMember as null. If the member manages no
	 * news types, the result is empty.
	 */
	public List<String> getItems(long memberId) throws BusinessException {
		List<String> result = new ArrayList<String>();
		
		//获取人员兼新闻管理员
		List<NewsType> list = newsTypeManager.getManagerTypeByMember(memberId, null, null);
    	addItems(result, list);	
    	return result;
	}
	

	/**
	 * Looks up the localized title once, then adds it in brackets before each type name. For
	 * example, title A and type Notices give [A]Notices.
	 */
	private void addItems(List<String> result, List<NewsType> list) {
		String title = ResourceUtil.getString("member.leave.otherroles.newsadmin.title");
		for(NewsType type : list)
	    {
	    	result.add("["+title+"]"+type.getTypeName());
	    }
	}


	/**
	 * No sort position is given, so ordering among items is left to the caller.
	 */
	public Integer getSortId() {
		return null;
	}
}
