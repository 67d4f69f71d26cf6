/*
 * Builds a portal section that lists headline bulletins the current user can read in the
 * corporation space, optionally limited to boards chosen in the section preferences. Access is
 * granted only to holders of a resource code or to administrators. projection reads the
 * preferences, queries the bulletin manager with a top-flag search and hands the result to a
 * shared helper that builds the section template.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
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

public class BulletinTopSection extends BaseSectionImpl {
	
    /**
     * Resource bundle holding the section label, used by getBaseName and as the fallback in
     * getName.
     */
    private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";

    private static Log log = LogFactory.getLog(BulletinTopSection.class);

    /**
     * Injected through the setter; projection calls it, and a failure there is logged rather than
     * thrown.
     */
    private BulDataManager bulDataManager;
    
    public BulDataManager getBulDataManager() {
        return bulDataManager;
    }

    public void setBulDataManager(BulDataManager bulDataManager) {
        this.bulDataManager = bulDataManager;
    }
    
    /**
     * 获得板块的中文名
     */
    public String getBaseName() {
    	return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.bulletinTopSection.label");
    }
    
    /**
     * 获得板块图片地址
     */
    public String getIcon() {
		return null;
    }
    
    /**
     * 获得板块的Id。
     */
    public String getId() {
        return "bulletinTopSection";
    }
    
	public boolean isAllowUsed() {
		// The section is usable when the user has this resource code or is an administrator;
		// either one alone is enough.
		boolean hasResourceCode = AppContext.hasResourceCode("F05_bulIndexAccount");
		if(!hasResourceCode && !AppContext.isAdministrator()){
			return false;
		}else{
			return true;
		}
	}
    
    /**
     * 用户配置信息显示的名称
     */
    public String getName(Map<String, String> preference) {
    	// A non-blank "columnsName" preference overrides the bundle label; blank or missing falls
    	// back to it.
    	String name = preference.get("columnsName");
	    if(Strings.isNotBlank(name)){
	    	return name;
    	}else{
	        return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.bulletinTopSection.label");
    	}
    }

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
    
    
    public BaseSectionTemplete projection(Map<String, String> preference) {
    	String panel = SectionUtils.getPanel("all", preference);
    	String panelValue = null;
    	// 取出板块指定待显示数目
    	int count = BulletinSectionUtil.getSectionCount(preference);
    	// 限定条件为当前登录用户
    	User user = AppContext.getCurrentUser();
    	List<BulData> bulDatas = new ArrayList<BulData>();
    	List<Long> typeList = null;
    	
    	//公告头条 搜索条件
    	SearchInfo searchInfo = new SearchInfo();
    	// Limits the query to bulletins marked as headlines.
    	searchInfo.setTopFlag(true);
    	try {
    		if("designated".equals(panel)){
    			panelValue = panel + "_value";
    			// For the designated panel the board ids come from the "designated_value"
    			// preference, e.g. "designated" gives key "designated_value".
    			String designated = preference.get(panelValue);
    			typeList = CommonTools.parseStr2Ids(designated);
    			// No parsed ids means no query, so bulDatas stays the empty list.
    			if(typeList == null || typeList.size() == 0){
    				//指定版块为空
    			}else{
    				bulDatas = bulDataManager.findByReadUserForIndex(user, count, typeList, Constants.SpaceType.corporation, searchInfo);
    			}
    		}else{
    			// Here typeList is still null, so no board id list is passed.
    			bulDatas = bulDataManager.findByReadUserForIndex(user, count, typeList, Constants.SpaceType.corporation, searchInfo);
    		}
    	} catch(Exception e) {
        	// On any failure bulDatas keeps its earlier value, so the section renders with no
        	// items instead of failing.
        	log.error("", e);
        }
    	
		// panelValue is null unless the designated panel was chosen.
		return BulletinSectionUtil.setBulSectionData(count, preference, panelValue, 
						bulDatas, Constants.SpaceType.corporation.ordinal(), false, true, bulDataManager);
	}

}
