/*
 * Builds a portal list section of one department's discussion articles. The department defaults to
 * the current user's department, and an ownerId preference overrides it. getLastModify and
 * projection resolve the department the same way, so the ETag stamp tracks the same board that is
 * listed, and the two should change together. isAllowUsed checks the space held in the session
 * attribute tempSpaceId, while isAllowUserUsed(Map) checks the spaceId preference. projection
 * reads the display preferences and page number, gets pagination figures from BbsSectionUtil,
 * queries articles by department id, renders them, and adds a "more" link. Both managers are
 * injected through setters.
 */
package com.rentedex.v3x.bbs.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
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
 * 部门的bbs
 * 
 */
public class DepartmentBbsSection extends BbsBaseSection {
	/**
	 * Injected through a setter and used by projection to fetch department articles.
	 */
	private BbsArticleManager bbsArticleManager;
	/**
	 * Injected through a setter and read only by getLastModify.
	 */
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
		return "departmentBbsSection";
	}

	public String getBaseName() {
		return ResourceUtil.getString("bbs.departmentBbsSection.label");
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
		// Needs a logged-in user in the context, since the user's department is read before the
		// preferences are checked.
		User user = AppContext.getCurrentUser();
		Long departmentId = user.getDepartmentId();
		String ownerId = preference.get(PortletPropertyContants.PropertyName.ownerId.name());
		// A non-null ownerId wins over the user's department, e.g. a user in department 10 with
		// ownerId "25" gives 25; a non-numeric ownerId makes parseLong throw.
		if (ownerId != null) {
			departmentId = Long.parseLong(ownerId);
		}
		// The department id, converted with String.valueOf, keys the BBS_TYPE date, which is added
		// to the shared BBS_USER date under "-1".
		return eTagCacheManager.getETagDate("BBS_TYPE", String.valueOf(departmentId))
				+ eTagCacheManager.getETagDate("BBS_USER", "-1");
	}

	/*
	 * 检查功能是否可用
	 * 
	 * @return true:可用
	 */
	@Override
	public boolean isAllowUsed() {
		// The space comes from the session rather than the preferences, and a missing or blank
		// value skips the space check.
		String spaceId = (String) AppContext.getSessionContext("tempSpaceId");
		if (Strings.isNotBlank(spaceId)) {
			// A non-blank tempSpaceId must be numeric, since Long.valueOf parses it.
			PortalSpaceFix spaceFix = this.getPortalApi().getSpaceFix(
					Long.valueOf(spaceId));
			// 0表示单位和部门空间不允许添加板块
			// 1表示单位和部门空间允许添加板块
			return spaceFix.getSpacePubinfoEnable() == 1 ? true : false;
		} else {
			// Without a space in the session the section is always allowed.
			return true;
		}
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
		// Expects a numeric spaceId preference; Long.valueOf throws NumberFormatException
		// otherwise, and only a flag of 1 returns true.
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

		// Resolved the same way as in getLastModify.
		User user = AppContext.getCurrentUser();
		Long departmentId = user.getDepartmentId();
		String ownerId = preference.get(PortletPropertyContants.PropertyName.ownerId.name());
		if (ownerId != null) {
			departmentId = Long.parseLong(ownerId);
		}
		int pageNo = 0;
		String pageNoStr = preference.get(PortletPropertyContants.PropertyName.pageNo.name());

		// pageNo stays 0 unless the preference is a non-blank run of digits.
		if (Strings.isNotBlank(pageNoStr) && NumberUtils.isDigits(pageNoStr)) {
			pageNo = Integer.parseInt(pageNoStr);
		}
		// Element 1 becomes maxResult and element 2 replaces count.
		int[] info = BbsSectionUtil.getPaginationInfo(count, pageNo, template,
				preference);
		int maxResult = info[1];
		count = info[2];

		// Queried by department id, not by space id, and not wrapped in a try block, so a failed
		// query propagates to the caller.
		List<V3xBbsArticle> v3xBbsArticles = bbsArticleManager
				.DeptqueryArticleList(departmentId, 0, null, null, null);

		BaseSectionTemplete c = BbsSectionUtil.setBbsSectionData(pageNo,
				maxResult, preference, count, template, rows, v3xBbsArticles,
				Constants.SpaceType.department.ordinal(), true);

		String more = ResourceUtil.getString("bulletin.more.label");
		// The department id fills both boardId and spaceId, e.g. department 25 yields boardId=25
		// and spaceId=25.
		String url = "/bbs.do?method=bbsIndex&boardId="+departmentId+"&spaceType=" + Constants.SpaceType.department.ordinal()
				+ "&spaceId=" + departmentId;
		// Opens in a new window with the sectionMoreIco style.
		c.addBottomButton(more, url, BaseSectionTemplete.OPEN_TYPE.href_blank.name(),
				"sectionMoreIco");
		return c;
	}

}
