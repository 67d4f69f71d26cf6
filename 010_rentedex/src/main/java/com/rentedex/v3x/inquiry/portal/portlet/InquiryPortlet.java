/*
 * Supplies the inquiry plugin's two portal portlets, unit survey and group survey, as image-layout
 * descriptors. getData builds them anew on each call, and getPortlet rescans that list to find one
 * by ID. The other methods give fixed answers: the portlet and its data are always usable, and the
 * data count is -1.
 */
package com.rentedex.v3x.inquiry.portal.portlet;

import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 调查模板插件
 */
public class InquiryPortlet implements BasePortlet {
	
	public String getId() {
		return "InquiryPortlet";
	}

	/**
	 * Every call creates new descriptor objects and a new list, so a caller that changes the
	 * result does not affect later calls.
	 */
	public List<ImagePortletLayout> getData() {
		List<ImagePortletLayout> ips = new ArrayList<ImagePortletLayout>();
		
		//单位调查
		ImagePortletLayout accountInquiry = new ImagePortletLayout();
		accountInquiry.setPortletId("AccountInquiry");
		accountInquiry.setResourceCode("F05_inquiryIndexAccount");
		accountInquiry.setPluginId("inquiry");
		accountInquiry.setPortletName("单位调查");
		accountInquiry.setDisplayName("system.menuname.OrgSurvey");
		accountInquiry.setCategory(PortletConstants.PortletCategory.publicInformation.name());
		// The group query parameter selects unit-level surveys. The group portlet below uses the
		// same URL with group=group.
		accountInquiry.setPortletUrl("/inquirybasic.do?method=recent_or_check&group=account");
		accountInquiry.setPortletUrlType(PortletConstants.UrlType.workspace.name());
		// Size is stored as the enum ordinal, so reordering the PortletSize constants would change
		// the stored value.
		accountInquiry.setSize(PortletConstants.PortletSize.middle.ordinal());
		accountInquiry.setOrder(8);
		List<ImageLayout> accountInquiryIms = new ArrayList<ImageLayout>();
		ImageLayout accountInquiryImg = new ImageLayout();
		accountInquiryImg.setImageTitle("system.menuname.OrgSurvey");
		accountInquiryImg.setImageUrl("d_csurvey.png");
		accountInquiryIms.add(accountInquiryImg);
		accountInquiry.setImageLayouts(accountInquiryIms);
		ips.add(accountInquiry);
		
		//集团调查
		ImagePortletLayout groupInquiry = new ImagePortletLayout();
		groupInquiry.setPortletId("GroupInquiry");
		groupInquiry.setResourceCode("F05_inquiryIndexGroup");
		groupInquiry.setPluginId("inquiry");
		groupInquiry.setPortletName("集团调查");
		groupInquiry.setDisplayName("system.menuname.GroupSurvey");
		groupInquiry.setCategory(PortletConstants.PortletCategory.publicInformation.name());
		groupInquiry.setPortletUrl("/inquirybasic.do?method=recent_or_check&group=group");
		groupInquiry.setPortletUrlType(PortletConstants.UrlType.workspace.name());
		groupInquiry.setSize(PortletConstants.PortletSize.middle.ordinal());
		groupInquiry.setOrder(9);
		List<ImageLayout> groupInquiryIms = new ArrayList<ImageLayout>();
		ImageLayout groupInquiryImg = new ImageLayout();
		groupInquiryImg.setImageTitle("system.menuname.GroupSurvey");
		groupInquiryImg.setImageUrl("d_gsurvey.png");
		groupInquiryIms.add(groupInquiryImg);
		groupInquiry.setImageLayouts(groupInquiryIms);
		ips.add(groupInquiry);
		

		return ips;
	}

	/**
	 * Does a linear, case-sensitive search over a freshly built getData list. For example,
	 * "AccountInquiry" matches but "accountinquiry" returns null. portletId must not be null,
	 * since equals is called on it.
	 */
	public ImagePortletLayout getPortlet(String portletId) {
		List<ImagePortletLayout> ips = this.getData();
		if(ips!=null){
			for(ImagePortletLayout ip : ips){
				if(portletId.equals(ip.getPortletId())){
					return ip;
				}
			}
		}
		return null;
	}

	public boolean isAllowUsed() {
		return true;
	}

	public boolean isAllowDataUsed(String portletId) {
		return true;
	}

	/**
	 * Returns -1 for every portletId, known or unknown, without computing any count.
	 */
	public int getDataCount(String portletId) {
		return -1;
	}

}
