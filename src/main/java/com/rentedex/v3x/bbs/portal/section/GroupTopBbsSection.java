/*
 * Builds the group edition's portal section of company discussion articles, which mirrors
 * GroupBbsSection except that its article queries pass true as the second argument. The section is
 * available only when the group-version flag is on and the user has the bbs index resource code or
 * admin rights. projection turns the preference map into paging figures through BbsSectionUtil and
 * loads all boards or the designated ones via BbsArticleManager. It then builds the list template
 * and a "more" link. getLastModify gives the cache stamp from two ETag dates.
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
 * @Description 集团版的公司讨论区
 */
public class GroupTopBbsSection extends BbsBaseSection {
	/**
	 * Injected by setter. The query calls in projection need it present before rendering.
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
		return "groupTopBbsSection";
	}
	
	/**
	 * 判断集团讨论贴区是否允许使用
	 * 如果集团讨论区栏目配置了用户的资源权限且用户不是系统管理员，
	 * 则判断是否有该栏目的权限，决定该栏目是否可以使用
	 */
	@Override
	public boolean isAllowUsed() {
        // isAllowUsed needs the group-version flag together with either this resource code or
        // administrator status.
        boolean isGpoupResourcePermit = AppContext.hasResourceCode("F05_bbsIndexAccount");
        boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        // 	有资源权限或当前用户是系统管理员，并且是集团版
        return (isGpoupResourcePermit || AppContext.isAdmin()) && isGroupVer;
     }
	
	/**
	 * 栏目名称
	 */
	public String getBaseName(){
		return ResourceUtil.getString("bbs.groupTopBbs.label");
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
		// A newer date in either the group account ETag or the user-level ETag ("-1") raises the
		// summed stamp.
		return this.eTagCacheManager.getETagDate("BBS_ACCOUNT", String.valueOf(OrgConstants.GROUPID)) + this.eTagCacheManager.getETagDate("BBS_USER", "-1");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);
		int count = SectionUtils.getSectionCount(8, preference);
		String[] rows = SectionUtils.getRowList("subject,publishDate,number,type", preference);
		String panel=SectionUtils.getPanel("all", preference);
		String pCountkey = null;
		// Starts empty, so a designated panel with no usable board ids renders an empty section.
		List<V3xBbsArticle> v3xBbsArticles = new ArrayList<V3xBbsArticle>();

		//BBS分页专用
		int pageNo = 0;
		String pageNoKey = preference.get(PortletPropertyContants.PropertyName.pageNo.name());
		// Only an unsigned digit string changes pageNo: "2" gives 2, while "" or "-2" keep 0. A
		// digit run too large for int makes parseInt throw.
		if(Strings.isNotBlank(pageNoKey)&&NumberUtils.isDigits(pageNoKey)){
			pageNo=Integer.parseInt(pageNoKey);
		}
		// From the returned array this method reads the page size at index 1 and the adjusted row
		// count at index 2. The whole queried list then goes to setBbsSectionData, which receives
		// pageNo and maxResult.
		int[] paginationInfo = BbsSectionUtil.getPaginationInfo(count, pageNo, columnsStyle, preference);
		int maxResult = paginationInfo[1];
		count = paginationInfo[2];
		
		if("designated".equals(panel)) {
			// The preference key "designated_value" holds the selected board ids, which
			// CommonTools.parseStr2Ids turns into a list.
			pCountkey = panel+"_value";
			String boardIds = preference.get(pCountkey);
			if (Strings.isNotBlank(boardIds)) {
				List<Long> typeList = CommonTools.parseStr2Ids(boardIds);
				if (Strings.isNotEmpty(typeList)){
					// true as the second argument is the difference from the group section's
					// query.
					v3xBbsArticles = this.bbsArticleManager.queryGroupArticleList(typeList, true, 0, null, null, null);
				}
			}
		} else {//所有公司讨论帖
			// A null board list queries every board with the same true flag.
			v3xBbsArticles = this.bbsArticleManager.queryGroupArticleList(null,true,0, null, null, null);
		}
		
		//BbsSectionUtil的方法
		BaseSectionTemplete section = BbsSectionUtil.setBbsSectionData(pageNo, maxResult, preference, count, columnsStyle, rows, v3xBbsArticles,Constants.SpaceType.group.ordinal(),false);

		String moreLabel = ResourceUtil.getString("bulletin.more.label");
		String moreLink = "/bbs.do?method=bbsIndex&spaceType="+Constants.SpaceType.group.ordinal();
		// The extra parameters are added only when a designated panel was chosen. For "all", the
		// link stays /bbs.do?method=bbsIndex&spaceType= plus the group ordinal.
		if(pCountkey != null)
			moreLink += "&fragmentId="+preference.get(PortletPropertyContants.PropertyName.entityId.name())+"&ordinal="+preference.get(PortletPropertyContants.PropertyName.ordinal.name())+"&panelValue="+pCountkey;
        // The "more" button opens in a new window through href_blank.
        section.addBottomButton(moreLabel, moreLink,BaseSectionTemplete.OPEN_TYPE.href_blank.name(),"sectionMoreIco");
        return section;
	}
}
