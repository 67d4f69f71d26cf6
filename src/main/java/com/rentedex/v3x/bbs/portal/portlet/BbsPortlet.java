/*
 * Builds the discussion module's list of image-style portal entries. It makes a company discussion
 * entry, a group discussion entry only when the system group-version flag is set, and a personal
 * discussion entry that also carries space types and mobile settings. Each entry gets one image
 * layout, the shared resource code, the public-information category, an open-type URL and an order
 * number. getPortlet rebuilds that list on every call and returns the matching entry, while use is
 * always allowed and the data count is fixed.
 */
package com.rentedex.v3x.bbs.portal.portlet;

import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants.PortletCategory;
import com.rentedex.ctp.portal.portlet.PortletConstants.PortletSize;
import com.rentedex.ctp.portal.portlet.PortletConstants.UrlType;
import com.rentedex.ctp.portal.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class BbsPortlet implements BasePortlet {

    @Override
    public String getId() {
       return "BbsPortlet";
    }

    @Override
    public List<ImagePortletLayout> getData() {
        // The flag is read as an Object, cast to Boolean and unboxed by the group check below, so
        // it must be non-null for getData to finish.
        Boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        
        List<ImagePortletLayout> result = new ArrayList<ImagePortletLayout>();
        //公司讨论
        ImagePortletLayout accountBbs = new ImagePortletLayout();
        accountBbs.setPortletId("AccountBbs");
        accountBbs.setResourceCode("F05_bbsIndexAccount");
        accountBbs.setPluginId("bbs");
        accountBbs.setPortletName(ResourceUtil.getString("guestbook.unit.bbs.lable"));
        accountBbs.setDisplayName("system.menuname.OrgBBS");
        
        accountBbs.setCategory(PortletCategory.publicInformation.name());
        // The space type goes into the URL as the enum ordinal, so the number sent depends on
        // where corporation sits in Constants.SpaceType.
        accountBbs.setPortletUrl("/bbs.do?method=bbsIndex&spaceType=" + Constants.SpaceType.corporation.ordinal());
        accountBbs.setPortletUrlType(UrlType.open.name());
        accountBbs.setSize(PortletSize.middle.ordinal());
        // Order numbers across the three entries are 1003 for personal, 1013 for company and 1023
        // for group, so ascending order puts them personal, company, group.
        accountBbs.setOrder(1013);
        
        List<ImageLayout> accountBbsIms = new ArrayList<ImageLayout>();
        ImageLayout accountBbsImg = new ImageLayout();
        accountBbsImg.setImageTitle("system.menuname.OrgBBS");
        accountBbsImg.setImageUrl("d_cbbs.png");
        accountBbsIms.add(accountBbsImg);
        accountBbs.setImageLayouts(accountBbsIms);
        result.add(accountBbs);
        
        //集团讨论区
        if(isGroupVer) {
            ImagePortletLayout groupBbs = new ImagePortletLayout();
            groupBbs.setPortletId("GroupBbs");
            // The group entry reuses the company resource code, so one code governs access to
            // both.
            groupBbs.setResourceCode("F05_bbsIndexAccount");
            groupBbs.setPluginId("bbs");
            groupBbs.setPortletName(ResourceUtil.getString("Groupdiscussion.label"));
            groupBbs.setDisplayName("system.menuname.GroupBBS");
            groupBbs.setCategory(PortletCategory.publicInformation.name());
            groupBbs.setPortletUrl("/bbs.do?method=bbsIndex&spaceType=" + Constants.SpaceType.group.ordinal());
            groupBbs.setPortletUrlType(UrlType.open.name());
            groupBbs.setSize(PortletSize.middle.ordinal());
            groupBbs.setOrder(1023);
            
            List<ImageLayout> groupBbsIms = new ArrayList<ImageLayout>();
            ImageLayout groupBbsImg = new ImageLayout();
            groupBbsImg.setImageTitle("system.menuname.GroupBBS");
            groupBbsImg.setImageUrl("d_gbbs.png");
            groupBbsIms.add(groupBbsImg);
            groupBbs.setImageLayouts(groupBbsIms);
            result.add(groupBbs);
        }
        
        //讨论
        ImagePortletLayout bbs = new ImagePortletLayout();
        bbs.setPortletId("bbs");
        bbs.setResourceCode("F05_bbsIndexAccount");
        bbs.setPluginId("bbs");
        // Unlike the other two entries, the name here is a literal string and not a resource
        // lookup.
        bbs.setPortletName("讨论");
        bbs.setDisplayName("bbs.my.label");
        // One comma-separated string with no spaces, joined from two literals; it names every
        // space type where this entry is offered.
        bbs.setSpaceTypes("personal,personal_custom,leader,outer,custom,department,corporation,public_custom,group,public_custom_group,cooperation_work,objective_manage"
				+ ",edoc_manage,meeting_manage,performance_analysis,form_application,related_project_space,m3mobile,weixinmobile,mobile_application");
        bbs.setCategory(PortletCategory.publicInformation.name());
        // Only this entry sets a mobile URL and a mobile order (170).
        bbs.setMobileUrl("/rentedex/m3/apps/v5/bbs/html/bbsIndex.html");
        // The myBbs=1 parameter replaces the spaceType parameter that the other two entries use.
        bbs.setPortletUrl("/bbs.do?method=bbsIndex&myBbs=1");
        bbs.setPortletUrlType(UrlType.open.name());
        bbs.setSize(PortletSize.middle.ordinal());
        bbs.setOrder(1003);
        bbs.setmOrder(170);
        
        List<ImageLayout> bbsIms = new ArrayList<ImageLayout>();
        ImageLayout bbsImg = new ImageLayout();
        bbsImg.setImageTitle("system.menuname.BBS");
        bbsImg.setImageUrl("d_cbbs.png");
        bbsIms.add(bbsImg);
        bbs.setImageLayouts(bbsIms);
        result.add(bbs);
        
        return result;
    }
    
    @Override
    public ImagePortletLayout getPortlet(String portletId) {
        // getData creates new objects on each call, so every lookup rereads the group flag and
        // returns a fresh entry.
        List<ImagePortletLayout> list = getData();
        
        if(list != null){
            for(ImagePortletLayout imagePortletLayout : list ){
                // equals is called on the argument, so portletId must be non-null.
                if(portletId.equals(imagePortletLayout.getPortletId())){
                    return imagePortletLayout;
                }
            }
        }
      
        // An unknown id returns null. So does "GroupBbs" when the group flag is off, because that
        // entry is never built.
        return null;
    }

    @Override
    public int getDataCount(String portletId) {
        // The same -1 is returned for every id, with no count computed.
        return -1;
    }

	@Override
	public boolean isAllowDataUsed(String portletId) {
		return true;
	}

	@Override
	public boolean isAllowUsed() {
		return true;
	}
    
}
