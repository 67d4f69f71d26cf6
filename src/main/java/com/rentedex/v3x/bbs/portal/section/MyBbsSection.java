/*
 * Builds the current user's own discussion section for the personal centre, with a desktop and a
 * mobile view. Unlike the group sections, isAllowUsed only needs the bbs index resource code or
 * administrator status, with no edition check. projection pages on the server side: it takes the
 * first result and count from BbsSectionUtil, asks BbsArticleManager.findArticleList for just that
 * slice, and renders it with space type -1. mProjection returns a compact three-item list unless
 * the mobile style is "add6".
 */
package com.rentedex.v3x.bbs.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 个人信息中心中自己的讨论
 */
public class MyBbsSection extends BbsBaseSection {
	/**
	 * Records BusinessException failures from the article query in projection.
	 */
	private static Log log = LogFactory.getLog(MyBbsSection.class);
	private BbsArticleManager bbsArticleManager;
	/**
	 * Has a setter but no use in the methods of this class.
	 */
	private BbsBoardManager bbsBoardManager;
	private ETagCacheManager eTagCacheManager;
	
	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}
	
	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}
	
	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}
	
	@Override
	public String getId() {
		return "myBbsSection";
	}
	
	/**
	 * 栏目名称
	 */
	public String getBaseName(){
		return ResourceUtil.getString("bbs.my.label");
	}
	
	/**
	 * 栏目名称
	 */
	@Override
	public String getName(Map<String, String> preference){
		return SectionUtils.getSectionName(getBaseName(), preference);
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	/**
	 * 获取最后修改时间
	 */
	public Long getLastModify(Map<String, String> preference) {
		// Both ETag dates use the "-1" key, so the stamp does not depend on any group or board id;
		// a newer date in either part raises the sum.
		return this.eTagCacheManager.getETagDate("BBS_ACCOUNT", "-1") + this.eTagCacheManager.getETagDate("BBS_USER", "-1");
	}
	
	@Override
	public String getIcon() {
		return null;
	}
	
	@Override
	public boolean isAllowUsed() {
		return AppContext.isAdmin()||AppContext.hasResourceCode("F05_bbsIndexAccount");
	}

	/**
	 * 该栏目是否可以在手机版自定义
	 */
	public boolean isAllowMobileCustomSet() {
		// Always true, so the section can be configured on the mobile layout.
		return true;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);
		// Defaults to 8 rows unless the preference sets another count.
		int count = SectionUtils.getSectionCount(8, preference);
		String[] rows = SectionUtils.getRowList("subject,publishDate,number,type", preference);
		
		//BBS分页专用
		int pageNo = 0;
		String pageNoKey = preference.get(PortletPropertyContants.PropertyName.pageNo.name());
		// "4" sets pageNo to 4, while blank, signed or non-numeric values keep 0. An over-long
		// digit string makes parseInt throw.
		if(Strings.isNotBlank(pageNoKey)&&NumberUtils.isDigits(pageNoKey)){
			pageNo=Integer.parseInt(pageNoKey);
		}
		int[] paginationInfo = BbsSectionUtil.getPaginationInfo(count, pageNo, columnsStyle, preference);
		// Unlike the group sections, index 0 is used here so the query fetches only the requested
		// page.
		int firstResult = paginationInfo[0];
		int maxResult = paginationInfo[1];
		count = paginationInfo[2];
		
		List<V3xBbsArticle> v3xBbsArticles = new ArrayList<V3xBbsArticle>();
		try {
			// If the query throws BusinessException, the error is logged and the empty list is
			// kept, so the section still renders with no rows.
			v3xBbsArticles = this.bbsArticleManager.findArticleList(firstResult,count,null, null, null, null);
		} catch (BusinessException e) {
			log.error("", e);
		}
		
		//BbsSectionUtil的方法
		BaseSectionTemplete section = BbsSectionUtil.setBbsSectionData(pageNo, maxResult, preference, count, columnsStyle, rows, v3xBbsArticles,-1,false);

		String moreLabel = ResourceUtil.getString("bulletin.more.label");
		// The link carries only myBbs=1, with no panel or fragment parameters.
		String moreLink = "/bbs.do?method=bbsIndex&myBbs=1";
        section.addBottomButton(moreLabel, moreLink,BaseSectionTemplete.OPEN_TYPE.href_blank.name(),"sectionMoreIco");
		return section;
	}
	
	/**
	 * 移动版BBS处理
	 */
	public BaseSectionTemplete mProjection(Map<String, String> preference){
		String columnsStyle = SectionUtils.getColumnStyle("old3", preference);
		// Only the "add6" style uses a configurable count, defaulting to 6. Any other style,
		// including the default "old3", shows 3 items starting at offset 0.
		if("add6".equals(columnsStyle)){
			int count = SectionUtils.getSectionCount(6, preference);
			return BbsSectionUtil.getThreeList(0,count);
		}else{
			return BbsSectionUtil.getThreeList(0,3);
		}
	}
}
