/*
 * Supplies a portal section that lists pinned bulletins for a custom public space. The space id
 * and space type come from the section preferences, the current user is looked up, and the
 * bulletin manager returns at most the configured number of top-flagged items. The shared bulletin
 * section helper then builds the rendered template from that list. The name, id and base label
 * methods give the section its identity and display text.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.BulletinSectionUtil;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.util.hql.SearchInfo;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自定义栏目版块-置顶公告
 */
public class SingleCustomBoardTopBulSection extends BaseSectionImpl {

	/**
	 * Resource bundle that holds both the default label and the fallback section name.
	 */
	private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";

	private static Log log = LogFactory.getLog(SingleCustomBoardTopBulSection.class);

	private BulDataManager bulDataManager;

	public BulDataManager getBulDataManager() {
		return bulDataManager;
	}

	public void setBulDataManager(BulDataManager bulDataManager) {
		this.bulDataManager = bulDataManager;
	}

	@Override
	public String getId() {
		return "customLatestTopBulletinSection";
	}

	@Override
	public String getBaseName() {
		return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.customLatestTopBulletinSection.label");
	}

	@Override
	public String getName(Map<String, String> preference) {
		// A non-blank user-chosen column name wins; otherwise the bundle label is used, so both
		// paths can return the same text.
		String name = preference.get("columnsName");
		if (Strings.isNotBlank(name)) {
			return name;
		} else {
			return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.customLatestTopBulletinSection.label");
		}
	}

	@Override
	public Integer getTotal(Map<String, String> map) {
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());
		String spaceTypeStr = preference.get(PortletPropertyContants.PropertyName.spaceType.name());

		//将空间类型名称转换为对应的序号
		spaceTypeStr = "public_custom".equalsIgnoreCase(spaceTypeStr) ? String.valueOf(Constants.SpaceType.public_custom
				.ordinal()) : String.valueOf(Constants.SpaceType.public_custom_group.ordinal());

		// The conversion above yields only two outcomes: "public_custom" in any letter case maps
		// to that enum's ordinal, and every other value, null included, maps to
		// public_custom_group. The string is therefore always a number before it reaches toInt.
		int spaceType = NumberUtils.toInt(spaceTypeStr);

		int count = BulletinSectionUtil.getSectionCount(preference);
		User user = AppContext.getCurrentUser();
		List<BulData> bulDatas = null;
		SearchInfo searchInfo = new SearchInfo();
		// Restricts the query to bulletins marked as top items, which is what makes this the
		// pinned-bulletin variant.
		searchInfo.setTopFlag(true);
		try {
			bulDatas = bulDataManager.spaceFindByReadUserForIndex(
					NumberUtils.toLong(spaceId), user, spaceType,
					count, searchInfo);
		} catch (Exception e) {
			// On failure the error is only logged, and bulDatas stays null when it is handed to
			// the template builder below.
			log.error("", e);
		}

		return BulletinSectionUtil.setBulSectionData(count, preference, null, bulDatas, spaceType, Boolean.FALSE, Boolean.TRUE, bulDataManager);
	}
}
