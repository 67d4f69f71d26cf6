/*
 * Builds a portal list section showing the discussion articles of one custom space, using the
 * space id from the section preferences as the board id. The portal passes the preference map to
 * projection, which does the following in order: it reads the style, row count, columns and page
 * number, asks BbsSectionUtil for pagination figures, loads the board's articles, and hands
 * everything to BbsSectionUtil.setBbsSectionData before adding a "more" link. getLastModify sums
 * two ETag dates, so a rise in either one changes the stamp. Both managers are injected through
 * setters and must be set before getLastModify or projection run.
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
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 群组板块
 * 
 */
public class CustomBbsSection extends BbsBaseSection {
	/**
	 * Used only to record failures while loading the board's articles in projection.
	 */
	private static Log log = LogFactory.getLog(CustomBbsSection.class);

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
		// Key by which the portal refers to this section; CustomTopBbsSection has its own key.
		return "customBbsSection";
	}

	public String getBaseName() {
		return ResourceUtil.getString("bbs.customBbs.label");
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
		// The two ETag dates are added as longs, giving a combined stamp rather than a date: the
		// space's BBS_TYPE entry plus the shared BBS_USER entry under key "-1".
		return eTagCacheManager.getETagDate("BBS_TYPE", spaceId)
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
		// Expects a numeric spaceId in the preferences; Long.valueOf throws NumberFormatException
		// otherwise.
		PortalSpaceFix spaceFix = this.getPortalApi().getSpaceFix(
				Long.valueOf(spaceId));
		// 0表示单位和部门空间不允许添加板块
		// 1表示单位和部门空间允许添加板块
		return spaceFix.getSpacePubinfoEnable() == 1 ? true : false;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String template = SectionUtils.getColumnStyle("list", preference);

		// 8 is passed to SectionUtils along with the preferences, and the column list names
		// subject, publish date, number and type.
		int count = SectionUtils.getSectionCount(8, preference);
		String rows[] = SectionUtils
				.getRowList(
						"subject,publishDate,number,type", preference);

		String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());
		int pageNo = 0;
		String pageNoStr = preference.get(PortletPropertyContants.PropertyName.pageNo.name());

		// pageNo stays 0 unless the preference is a non-blank run of digits, so "abc" or "-1" keep
		// page 0, while a digit string past Integer.MAX_VALUE makes parseInt throw.
		if (Strings.isNotBlank(pageNoStr) && NumberUtils.isDigits(pageNoStr)) {
			pageNo = Integer.parseInt(pageNoStr);
		}
		// Only elements 1 and 2 of the returned array are read here: element 1 is passed on as
		// maxResult and element 2 replaces count.
		int[] info = BbsSectionUtil.getPaginationInfo(count, pageNo, template,
				preference);
		int maxResult = info[1];
		count = info[2];

		List<V3xBbsArticle> v3xBbsArticles = null;
		try {
			// The space id serves as the board id; CustomTopBbsSection makes the same call but
			// passes true as the last argument.
			v3xBbsArticles = bbsArticleManager.listArticleByBoardId(
					Long.valueOf(spaceId), 0, false);
		} catch (Exception e) {
			// On failure the error is logged and the list stays null, and that null is passed to
			// setBbsSectionData.
			log.error("", e);
		}

		//设置板块返回值
		BaseSectionTemplete c = BbsSectionUtil.setBbsSectionData(pageNo,
				maxResult, preference, count, template, rows, v3xBbsArticles,
				Constants.SpaceType.custom.ordinal(), true);

		String more = ResourceUtil.getString("bulletin.more.label");
		// The space id fills both boardId and spaceId, e.g. space 42 gives boardId=42 and
		// spaceId=42 around the custom type ordinal.
		String url = "/bbs.do?method=bbsIndex&boardId=" + spaceId
				+ "&spaceType=" + Constants.SpaceType.custom.ordinal()
				+ "&spaceId=" + spaceId;

		// The button opens the board index in a new window with the sectionMoreIco style.
		c.addBottomButton(more, url, BaseSectionTemplete.OPEN_TYPE.href_blank.name(),
				"sectionMoreIco");
		return c;
	}
}
