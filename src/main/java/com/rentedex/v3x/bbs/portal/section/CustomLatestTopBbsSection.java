/*
 * Builds a portal list section of articles for a public custom space, choosing between the
 * single-space and group type from the spaceType preference. projection follows a fixed order: it
 * reads the display preferences and page number, gets pagination figures from BbsSectionUtil, maps
 * spaceType to an ordinal, queries the custom article list, and renders it with a "more" link that
 * has no boardId. getLastModify keys its first ETag on BBS_ACCOUNT rather than BBS_TYPE. Both
 * managers come in through setters and must be set before use.
 */
package com.rentedex.v3x.bbs.portal.section;

import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 群组板块
 * 
 */
public class CustomLatestTopBbsSection extends BbsBaseSection {

	private BbsArticleManager bbsArticleManager;
	private ETagCacheManager eTagCacheManager;

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}

	@Override
	public String getId() {
		// Key by which the portal refers to this section.
		return "customLatestTopBbsSection";
	}

	public String getBaseName() {
		// Uses the same label key as CustomTopBbsSection, so both show the same base title.
		return ResourceUtil.getString("bbs.customTopBbsSection.label");
	}

	@Override
	public String getName(Map<String, String> preference) {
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

	public Long getLastModify(Map<String, String> preference) {
		String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());
		// Sum of the space's BBS_ACCOUNT ETag date and the shared BBS_USER date under key "-1"; a
		// rise in either changes the stamp.
		return eTagCacheManager.getETagDate("BBS_ACCOUNT", spaceId)
				+ eTagCacheManager.getETagDate("BBS_USER", "-1");
	}

	/**
	 *是否允许用户使用该板块
	 */
	public boolean isAllowUserUsed(String singleBoardId) {
		// Returns false for every board id; the preference-based overload does the real check.
		return false;
	}

	public boolean isAllowUserUsed(Map<String, String> preference) {
		String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());
		// Expects a numeric spaceId; Long.valueOf throws NumberFormatException otherwise, and only
		// a flag of exactly 1 returns true.
		PortalSpaceFix spaceFix = this.getPortalApi().getSpaceFix(
				Long.valueOf(spaceId));
		// 0表示单位和部门空间不允许添加板块
		// 1表示单位和部门空间允许添加板块
		return spaceFix.getSpacePubinfoEnable() == 1 ? true : false;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String template = SectionUtils.getColumnStyle("list", preference);

		int count = SectionUtils.getSectionCount(8, preference);
		String rows[] = SectionUtils
				.getRowList(
						"subject,publishDate,number,type", preference);

		// Read as text and compared case-insensitively below.
		String spaceType = preference.get(PortletPropertyContants.PropertyName.spaceType.name());
		String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());
		int pageNo = 0;
		String pageNoStr = preference.get(PortletPropertyContants.PropertyName.pageNo.name());

		// pageNo stays 0 unless the preference is a non-blank run of digits, so "abc" or "-1" keep
		// page 0.
		if (Strings.isNotBlank(pageNoStr) && NumberUtils.isDigits(pageNoStr)) {
			pageNo = Integer.parseInt(pageNoStr);
		}
		// Element 1 of the result becomes maxResult and element 2 replaces count; element 0 is not
		// read.
		int[] info = BbsSectionUtil.getPaginationInfo(count, pageNo, template,
				preference);
		int maxResult = info[1];
		count = info[2];

		List<V3xBbsArticle> v3xBbsArticles = null;

		int spaceTypeInt;
		// Only "public_custom", in any letter case, selects public_custom; any other value,
		// including a missing one, falls to public_custom_group.
		if("public_custom".equalsIgnoreCase(spaceType)){
			spaceTypeInt = Constants.SpaceType.public_custom.ordinal();
		}else{
			spaceTypeInt = Constants.SpaceType.public_custom_group.ordinal();
		}

		// Not wrapped in a try block, so an exception from the query reaches the portal caller
		// instead of leaving the list null; a missing or non-numeric spaceId makes parseLong throw
		// first.
		v3xBbsArticles = bbsArticleManager.queryCustomArticleList(
				Long.parseLong(spaceId), spaceTypeInt, 0, null, null, null,
				true);

		// The chosen type ordinal is passed on, and the last argument is false here while the
		// board-based sections pass true.
		BaseSectionTemplete c = BbsSectionUtil.setBbsSectionData(pageNo,
				maxResult, preference, count, template, rows, v3xBbsArticles,
				spaceTypeInt, false);

		String more = ResourceUtil.getString("bulletin.more.label");
		// The link carries only the chosen type ordinal and the space id, e.g.
		// /bbs.do?method=bbsIndex&spaceType=<ordinal>&spaceId=42.
		String url = "/bbs.do?method=bbsIndex" + "&spaceType=" + spaceTypeInt
				+ "&spaceId=" + spaceId;

		// Opens in a new window with the sectionMoreIco style.
		c.addBottomButton(more, url, BaseSectionTemplete.OPEN_TYPE.href_blank.name(),
				"sectionMoreIco");
		return c;
	}
}
