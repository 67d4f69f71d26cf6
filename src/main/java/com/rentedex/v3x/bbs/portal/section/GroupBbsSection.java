/*
 * Builds the group edition's portal section of group-level discussion articles. The section is
 * offered only when the group-version flag is on and the user has the bbs index resource code or
 * is an administrator. projection reads column style, row count, row fields, panel and page number
 * from the preference map, then gets paging figures from BbsSectionUtil. It loads articles through
 * the injected BbsArticleManager and passes them back to BbsSectionUtil, which builds the
 * template. getLastModify derives a cache stamp from two ETag dates.
 */
package com.rentedex.v3x.bbs.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * @Description 集团版面板中的集团讨论区
 */
public class GroupBbsSection extends BbsBaseSection{
	/**
	 * Set through setBbsArticleManager. projection and the other data methods use it directly, so
	 * injection must happen before the section renders.
	 */
	private BbsArticleManager bbsArticleManager;
	private ETagCacheManager eTagCacheManager;

	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}
	
	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	@Override
	public String getId() {
		return "groupBbsSection";
	}

	/**
	 * 判断集团讨论贴区是否允许使用
	 * 如果集团讨论区栏目配置了用户的资源权限且用户不是系统管理员，
	 * 则判断是否有该栏目的权限，决定该栏目是否可以使用
	 */
	@Override
	public boolean isAllowUsed() {
        boolean isGpoupResourcePermit = AppContext.hasResourceCode("F05_bbsIndexAccount");
        // The cast unboxes the flag value, so getFlag must return a non-null Boolean here.
        boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        // 	有资源权限或当前用户是系统管理员，并且是集团版
        return (isGpoupResourcePermit || AppContext.isAdmin()) && isGroupVer;
    }

	/**
	 * 栏目名称
	 */
	public String getBaseName(){
		return ResourceUtil.getString("bbs.groupBbs.label");
	}
	
	/**
	 * 栏目名称
	 */
	@Override
	public String getName(Map<String, String> preference){
		return SectionUtils.getSectionName(getBaseName(), preference);
	}
	
	@Override
	public String getIcon() {
		return null;
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	/**
	 * 获取最后一次修改的时间戳
	 * <p>
	 * 判断集团贴贴最后更新时间和个人讨论贴最后更新时间
	 */
	public Long getLastModify(Map<String, String> preference) {
		// Sums the group account's ETag date and the shared user-level date ("-1" key), so a newer
		// date in either one raises the stamp.
		return this.eTagCacheManager.getETagDate("BBS_ACCOUNT", String.valueOf(OrgConstants.GROUPID)) + this.eTagCacheManager.getETagDate("BBS_USER", "-1");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);
		// Defaults are list style, 8 rows and the subject/publishDate/number/type columns; each
		// can be overridden by the preference map.
		int count = SectionUtils.getSectionCount(8, preference);
		String[] rows = SectionUtils.getRowList("subject,publishDate,number,type", preference);
		String panel=SectionUtils.getPanel("all", preference);
		String pCountkey = null;
		
		//BBS分页专用
		int pageNo = 0;
		String pageNoKey = preference.get(PortletPropertyContants.PropertyName.pageNo.name());
		// Signed or non-numeric values such as "-1" or "abc" fail isDigits and leave pageNo at 0,
		// while "3" gives 3. A digit string beyond int range passes isDigits, so parseInt throws
		// NumberFormatException.
		if (Strings.isNotBlank(pageNoKey) && NumberUtils.isDigits(pageNoKey)) {
			pageNo = Integer.parseInt(pageNoKey);
		}
		// Index 1 is the page size, and index 2 replaces count. Index 0, the first result, is not
		// read because the full article list is queried and handed on together with pageNo and
		// maxResult.
		int[] paginationInfo = BbsSectionUtil.getPaginationInfo(count, pageNo, columnsStyle, preference);
		int maxResult = paginationInfo[1];
		count = paginationInfo[2];
		
		List<V3xBbsArticle> v3xBbsArticles = new ArrayList<V3xBbsArticle>();
		// On this path pCountkey becomes "designated_value" and names the preference holding the
		// chosen board ids. If that value is blank or parses to no ids, the list stays empty
		// instead of falling back to all boards.
		if("designated".equals(panel)) {//指定发布版块
			pCountkey = panel+"_value";
			String boardIds = preference.get(pCountkey);
			if (Strings.isNotBlank(boardIds)) {
				List<Long> typeList = CommonTools.parseStr2Ids(boardIds);
				if (Strings.isNotEmpty(typeList)){
					// The second argument is false here, whereas GroupTopBbsSection passes true.
					v3xBbsArticles = this.bbsArticleManager.queryGroupArticleList(typeList, false, 0, null, null, null);
				}
			}
		} else {//所有集团讨论帖
			v3xBbsArticles = this.bbsArticleManager.queryGroupArticleList(null, false, 0, null, null, null);
		}
		
		//BbsSectionUtil的方法
		BaseSectionTemplete section = BbsSectionUtil.setBbsSectionData(pageNo, maxResult, preference, count, columnsStyle, rows, v3xBbsArticles,Constants.SpaceType.group.ordinal(),false);

		String moreLabel = ResourceUtil.getString("bulletin.more.label");
		String moreLink = "/bbs.do?method=bbsIndex&spaceType="+Constants.SpaceType.group.ordinal();
		// pCountkey is non-null only on the designated path, so only then does the link get the
		// fragment id, ordinal and panelValue=designated_value.
		if(pCountkey != null)
			moreLink += "&fragmentId="+preference.get(PortletPropertyContants.PropertyName.entityId.name())+"&ordinal="+preference.get(PortletPropertyContants.PropertyName.ordinal.name())+"&panelValue="+pCountkey;
        section.addBottomButton(moreLabel, moreLink,BaseSectionTemplete.OPEN_TYPE.href_blank.name(),"sectionMoreIco");
        return section;
	}
}
