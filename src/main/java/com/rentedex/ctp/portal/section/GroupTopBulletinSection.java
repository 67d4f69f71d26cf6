/*
 * Supplies the group-space top-bulletin section. isAllowUsed gates it on a system flag plus admin
 * or resource rights, and getName lets a preference override the localized label. projection
 * fetches bulletins readable by the current user and hands them to BulletinSectionUtil to build
 * the template. It searches with the top flag set and either the type ids listed in the
 * preferences or no type filter.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.BulletinSectionUtil;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.util.hql.SearchInfo;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.util.CommonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 集团交流板块：公告栏目
 */
public class GroupTopBulletinSection extends BaseSectionImpl {

	private static final Log log = LogFactory.getLog(GroupTopBulletinSection.class);
	
	/**
	 * Bulletin labels are read from the discussion board bundle.
	 */
	private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";

	
	private BulDataManager bulDataManager;
    
    public BulDataManager getBulDataManager() {
		return bulDataManager;
	}

	public void setBulDataManager(BulDataManager bulDataManager) {
		this.bulDataManager = bulDataManager;
	}
	
	
	@Override
	public String getBaseName() {		
		return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.groupTopBulletinSection.label"+ Functions.suffix());
	}

	@Override
	public String getId() {		
		return "groupTopBulletinSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name=preference.get("columnsName");
		if(Strings.isNotBlank(name)){
			return name;
		}		
		return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.groupTopBulletinSection.label"+ Functions.suffix());
	}


	@Override
	public boolean isAllowUsed() {
		
		// 具有 首页参数设置/空间设置 权限   或是单位管理员
		boolean hasResourceCode  = AppContext.hasResourceCode("F05_bulIndexGroup");
		// Same rule as the discussion section, but keyed on F05_bulIndexGroup and the bulletin
		// flag.
		boolean showBulletin = (Boolean)SysFlag.bul_showOtherAccountBulletin.getFlag();//是否显示其它单位板块。
		
		if((hasResourceCode || AppContext.isAdministrator() || AppContext.getCurrentUser().isGroupAdmin()) &&showBulletin){
			return true;
		}
		else{
			return false;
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
		String panel = SectionUtils.getPanel("all", preference);
		String panelValue = null;
		// The row limit comes from the bulletin helper rather than SectionUtils, and it is passed
		// both to the query and to the template builder.
		int count = BulletinSectionUtil.getSectionCount(preference);		
		User user = AppContext.getCurrentUser();
		List<BulData> bulDatas = new ArrayList<BulData>();
		List<Long> typeList = null;
		// The search sets the top flag, and the query targets the group space type for the current
		// user.
		SearchInfo searchInfo = new SearchInfo();
		searchInfo.setTopFlag(true);
		try {
			if ("designated".equals(panel)) {
				panelValue = panel+"_value";
				String designated = preference.get(panelValue);
				//根据栏目取公告数据
				typeList = CommonTools.parseStr2Ids(designated);
				// A null or empty id list skips the query, leaving bulDatas empty.
				if (typeList != null && typeList.size() != 0) {
					bulDatas=bulDataManager.findByReadUserForIndex(user, count,typeList,Constants.SpaceType.group, searchInfo);
				}
			}
			else {
				// typeList is still null here, so no type filter is passed.
				bulDatas=bulDataManager.findByReadUserForIndex(user,count,  typeList, 	Constants.SpaceType.group,searchInfo);	
			}
		}catch(Exception e) {
			// A failed query is logged and bulDatas stays as it was, so the builder below still
			// produces a section.
			log.error("",e);
		}
		// panelValue is null unless the designated panel was chosen; the space type is passed as
		// its enum ordinal.
		return BulletinSectionUtil.setBulSectionData(count, preference, panelValue, bulDatas, Constants.SpaceType.group.ordinal(), false, true, bulDataManager);
	}
    
}
