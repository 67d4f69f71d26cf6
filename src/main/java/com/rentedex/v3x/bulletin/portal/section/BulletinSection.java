/*
 * Renders the corporation bulletin section on a portal page. isAllowUsed decides who may use it,
 * and getLastModify yields a cache version from two entity tags. projection reads paging and panel
 * choices from the preference map, loads the bulletins the current user may read through
 * bulDataManager, and hands them to BulletinSectionUtil to build the template with a More link.
 * bulDataManager and eTagCacheManager must be injected before getLastModify or projection runs.
 */
package com.rentedex.v3x.bulletin.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.BulletinSectionUtil;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.manager.BulDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BulletinSection extends BulletinBaseSection {
	
	private static Log log = LogFactory.getLog(BulletinSection.class);
	private BulDataManager bulDataManager;
	// 缓存修改控制 刷新
	private ETagCacheManager eTagCacheManager;

	public void setBulDataManager(BulDataManager bulDataManager) {
		this.bulDataManager = bulDataManager;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	@Override
	public String getId() {
		return "bulletinSection";
	}

	@Override
	public boolean isAllowUsed() {
		// 集团管理员不能使用
		if (AppContext.isGroupAdmin()) {
			return false;
		}
		// Group administrators are rejected first even if they hold the resource code; anyone else
		// needs the F05_bulIndexAccount resource code or administrator rights.
		return AppContext
				.hasResourceCode("F05_bulIndexAccount")
				|| AppContext.isAdmin();
	}

	public String getBaseName() {
		return ResourceUtil.getString("bulletin.bulletin.label");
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
	
	/**
	 * 缓存版本号各种Key
	 * @return key : "BUL_ACCOUNT" + accountId "BUL_USER" + userId
	 */
	@Override
	public Long getLastModify(Map<String, String> preference){
		// Adds the account tag date and the user tag date into one value, so when only one of them
		// changes the result changes too.
		return eTagCacheManager.getETagDate("BUL_ACCOUNT",String.valueOf(AppContext.currentAccountId()))
				+ eTagCacheManager.getETagDate("BUL_USER", String.valueOf(AppContext.currentUserId()));
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// panel defaults to "all"; only "designated" switches to the chosen-column query below.
		String panel = SectionUtils.getPanel("all", preference);
		String panelValue = null;

		// 显示条数
		int count = BulletinSectionUtil.getSectionCount(preference);
		// 获得展现的方式 默认显示列表
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);
		int pageNo = 0;
		// 页码 如果有点击更多 这个参数起作用
		String pageNoStr = preference
				.get(PortletPropertyContants.PropertyName.pageNo.name());
		// pageNo stays 0 unless the value is all digits, so "3" gives 3 while "-1" or "2a" leave
		// it at 0.
		if (Strings.isNotBlank(pageNoStr) && NumberUtils.isDigits(pageNoStr)) {
			pageNo = Integer.parseInt(pageNoStr);
		}
		//进行分页计算
		int[] paginationInfo = BulletinSectionUtil.getPaginationInfo(count, pageNo, columnsStyle, preference);
		// Only the third element of the pagination result is used here; it replaces the preferred
		// count as the number of bulletins to fetch.
		count = paginationInfo[2];
		
		User user = AppContext.getCurrentUser();
		List<BulData> bulDatas = new ArrayList<BulData>();
		try {
			if ("designated".equals(panel)) {  // 选中的公告栏目--向右移动
				// The column ids are read from the preference key "designated_value"; an empty id
				// list leaves bulDatas as the empty list.
				panelValue = panel + "_value";
				String designated = preference.get(panelValue);
				List<Long> typeList = CommonTools.parseStr2Ids(designated);
				if (Strings.isNotEmpty(typeList))
					bulDatas = bulDataManager.findByReadUserForIndex(user, count,typeList,
							Constants.SpaceType.corporation, null);
			} else {// 全部单位公告--向左移动  
				bulDatas = bulDataManager.findByReadUserForIndex(user, count,null,
						Constants.SpaceType.corporation, null); // 查询所有公告
			}
		} catch (Exception e) {
			// Any exception in the try block comes before bulDatas is reassigned, so the error is
			// logged and the section is still built from the empty list.
			log.error("", e);
		}
		
		// 构造模版数据
		BaseSectionTemplete c = BulletinSectionUtil.setBulSectionData(count, preference, panelValue, bulDatas,
				Constants.SpaceType.corporation.ordinal(), false, false, bulDataManager);
		// 更多
		String moreLabel = ResourceUtil
				.getString("bulletin.more.label");
		// 查看更多链接
		String moreLink = "/bulData.do?method=bulIndex&spaceType="
				+ Constants.SpaceType.corporation.ordinal();
		// 指定栏目时附带板块参数
		if (panelValue != null) {
			// panelValue is set only in the designated branch, so only then does the link carry
			// fragmentId taken from entityId, the ordinal and panelValue=designated_value.
			moreLink = moreLink
					+ "&fragmentId="
					+ preference
							.get(PortletPropertyContants.PropertyName.entityId.name())
					+ "&ordinal="
					+ preference
							.get(PortletPropertyContants.PropertyName.ordinal.name())
					+ "&panelValue=" + panelValue;
		}
		// The More button opens its link with the href_blank open type and the sectionMoreIco
		// icon.
		c.addBottomButton(moreLabel, moreLink,
				BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionMoreIco");// 更多
		return c;
	}
	
	
}
