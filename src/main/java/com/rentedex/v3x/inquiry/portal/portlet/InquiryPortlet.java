/*
 * Declares the inquiry portlets offered for portal pages. These are a unit survey portlet, a group
 * survey portlet added only on group editions, and a "my inquiry" portlet that can be placed on
 * many space types and on mobile. getData builds new layout objects on every call. getPortlet
 * finds one portlet by id by rebuilding that list and scanning it. The portlet URLs all point to
 * the inquiryIndex method and differ in their spaceType or myInquiry parameters.
 */
package com.rentedex.v3x.inquiry.portal.portlet;

import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants;
import com.rentedex.ctp.portal.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class InquiryPortlet implements BasePortlet {
	

    @Override
    public String getId() {
        return "InquiryPortlet";
    }
	@Override
	public List<ImagePortletLayout> getData() {
		// The cast unboxes the flag, so it must hold a non-null Boolean.
		boolean sysFlag=(Boolean)SysFlag.sys_isGroupVer.getFlag();
		List<ImagePortletLayout> layouts = new ArrayList<ImagePortletLayout>();
		ImagePortletLayout  accountInquiry = new ImagePortletLayout();
		accountInquiry.setPortletId("AccountInquiry");
		accountInquiry.setResourceCode("F05_inquiryIndexAccount");
		accountInquiry.setPluginId("inquiry");
		accountInquiry.setPortletName(ResourceUtil.getString("Unitsurvey.label"));
		accountInquiry.setDisplayName("system.menuname.OrgSurvey");
		accountInquiry.setCategory(PortletConstants.PortletCategory.publicInformation.name());
		// The spaceType parameter carries the ordinal of the corporation type, not its name.
		accountInquiry.setPortletUrl("/inquiryData.do?method=inquiryIndex&spaceType="+Constants.SpaceType.corporation.ordinal());
		accountInquiry.setPortletUrlType(PortletConstants.UrlType.open.name());
		accountInquiry.setSize(PortletConstants.PortletSize.middle.ordinal());
		// The order values used here are 1014 for the unit portlet, 1024 for the group portlet and
		// 1004 for the personal one.
		accountInquiry.setOrder(1014);
		List<ImageLayout> accountInquiryIms = new ArrayList<ImageLayout>();
		ImageLayout accountInquiryImg = new ImageLayout();
		accountInquiryImg.setImageTitle("system.menuname.OrgSurvey");
		accountInquiryImg.setImageUrl("d_csurvey.png");
		accountInquiryIms.add(accountInquiryImg);
		accountInquiry.setImageLayouts(accountInquiryIms);
		layouts.add(accountInquiry);
		// On non-group editions the list holds two portlets instead of three, and "GroupInquiry"
		// cannot be found through getPortlet.
		if(sysFlag){
			ImagePortletLayout  groupInquiry = new ImagePortletLayout();
			groupInquiry.setPortletId("GroupInquiry");
			// All three portlets share the resource code F05_inquiryIndexAccount and the plugin id
			// "inquiry".
			groupInquiry.setResourceCode("F05_inquiryIndexAccount");
			groupInquiry.setPluginId("inquiry");
			groupInquiry.setPortletName(ResourceUtil.getString("guestbook.group.inquiry.lable"));
			groupInquiry.setDisplayName("system.menuname.GroupSurvey");
			groupInquiry.setCategory(PortletConstants.PortletCategory.publicInformation.name());
			// Same URL as the unit portlet, except the ordinal of the group space type.
			groupInquiry.setPortletUrl("/inquiryData.do?method=inquiryIndex&spaceType="+Constants.SpaceType.group.ordinal());
			groupInquiry.setPortletUrlType(PortletConstants.UrlType.open.name());
			groupInquiry.setSize(PortletConstants.PortletSize.middle.ordinal());
			groupInquiry.setOrder(1024);
			List<ImageLayout> groupInquiryIms = new ArrayList<ImageLayout>();
			ImageLayout groupInquiryImg = new ImageLayout();
			groupInquiryImg.setImageTitle("system.menuname.GroupSurvey");
			groupInquiryImg.setImageUrl("d_gsurvey.png");
			groupInquiryIms.add(groupInquiryImg);
			groupInquiry.setImageLayouts(groupInquiryIms);
			layouts.add(groupInquiry);
		}
		ImagePortletLayout  inquiry = new ImagePortletLayout();
		inquiry.setPortletId("Inquiry");
		inquiry.setResourceCode("F05_inquiryIndexAccount");
		inquiry.setPluginId("inquiry");
		// Unlike the other two, this portlet name is a literal string and not a resource lookup.
		inquiry.setPortletName("调查");
		inquiry.setDisplayName("inquiry.my.label");
		// A comma-separated list of space type names where this portlet may be placed, including
		// the mobile ones. The other two portlets set no space types.
		inquiry.setSpaceTypes("personal,personal_custom,leader,outer,custom,department,corporation,public_custom,group,public_custom_group,cooperation_work,objective_manage,edoc_manage,meeting_manage,performance_analysis,form_application,related_project_space,m3mobile,weixinmobile,mobile_application");
		inquiry.setCategory(PortletConstants.PortletCategory.publicInformation.name());
		// Only this portlet has a mobile URL and a mobile order (mOrder 160).
		inquiry.setMobileUrl("/rentedex/m3/apps/v5/inquiry/html/inquiryIndex.html");
		// myInquiry=1 with no spaceType selects the personal view rather than a space-scoped one.
		inquiry.setPortletUrl("/inquiryData.do?method=inquiryIndex&myInquiry=1");
		inquiry.setPortletUrlType(PortletConstants.UrlType.open.name());
		inquiry.setSize(PortletConstants.PortletSize.middle.ordinal());
		inquiry.setOrder(1004);
		inquiry.setmOrder(160);
		List<ImageLayout> inquiryIms = new ArrayList<ImageLayout>();
		ImageLayout inquiryImg = new ImageLayout();
		inquiryImg.setImageTitle("system.menuname.Survey");
		inquiryImg.setImageUrl("d_csurvey.png");
		inquiryIms.add(inquiryImg);
		inquiry.setImageLayouts(inquiryIms);
		layouts.add(inquiry);
		return layouts;
	}

	@Override
	public ImagePortletLayout getPortlet(String portletId) {
		
		// Rebuilds every layout on each lookup, so the result is a new object each time. A null
		// portletId throws, and an unknown id returns null.
		List<ImagePortletLayout> layouts = getData();
		if(layouts != null){
			for(ImagePortletLayout layout : layouts){
				if(portletId.equals(layout.getPortletId())){
					return layout;
				}
			}
		}
		return null;
	}
    public int getDataCount(String portletId) {
        return -1;
    }

    public boolean isAllowDataUsed(String portletId) {
        return true;
    }
    @Override
    public boolean isAllowUsed() {
        return true;
    }

}
