/*
 * Supplies two image portlet definitions for the bbs plugin, one for account discussions and one
 * for group discussions. They differ only in id, resource code, name, display key, URL group flag,
 * order and image. getPortlet rebuilds that list and scans it by id. getDataCount returns -1 for
 * any id, and both permission checks return true unconditionally.
 */
package com.rentedex.v3x.bbs.portal.portlet;

import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants;

import java.util.ArrayList;
import java.util.List;

public class BbsPortlet implements BasePortlet {

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.portal.portlet.BasePortlet#getId()
	 */
	@Override
	public String getId() {
		return "BbsPortlet";
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.portal.portlet.BasePortlet#getData()
	 */
	@Override
	public List<ImagePortletLayout> getData() {
		// A new list and new layout objects are built on each call, and nothing is cached, so a
		// caller changing the result does not affect later calls.
		List<ImagePortletLayout> list = new ArrayList<ImagePortletLayout>();
		
		//加入账号集团不同对象的最新论坛
		ImagePortletLayout layout1 = new ImagePortletLayout();
		layout1.setPortletId("AccountBbs");
		layout1.setResourceCode("F05_bbsIndexAccount");
		layout1.setPluginId("bbs");
		layout1.setPortletName("单位讨论");
		layout1.setDisplayName("system.menuname.OrgBBS");
		layout1.setCategory(PortletConstants.PortletCategory.publicInformation.name());
		// The group query parameter is false here and true in the second portlet's URL; the rest
		// of the URL is identical.
		layout1.setPortletUrl("/bbs.do?method=listLatestFiveArticleAndAllBoard&group=false");
		layout1.setPortletUrlType(PortletConstants.UrlType.workspace.name());
		// Size is stored as the enum constant's ordinal, so reordering the PortletSize constants
		// would change the stored number.
		layout1.setSize(PortletConstants.PortletSize.middle.ordinal());
		
		// The two portlets use order values 6 and 7.
		layout1.setOrder(6);
		List<ImageLayout> imgls1 = new ArrayList<ImageLayout>();
		// Each portlet gets a single image entry whose title reuses its display key.
		ImageLayout il1 = new ImageLayout();
		il1.setImageTitle("system.menuname.OrgBBS");
		il1.setImageUrl("d_cbbs.png");
		imgls1.add(il1);
		layout1.setImageLayouts(imgls1);
		list.add(layout1);
		
		ImagePortletLayout layout2 = new ImagePortletLayout();
		layout2.setPortletId("GroupBbs");
		layout2.setResourceCode("F05_bbsIndexGroup");
		layout2.setPluginId("bbs");
		layout2.setPortletName("集团讨论");
		layout2.setDisplayName("system.menuname.GroupBBS");
		layout2.setCategory(PortletConstants.PortletCategory.publicInformation.name());
		layout2.setPortletUrl("/bbs.do?method=listLatestFiveArticleAndAllBoard&group=true");
		layout2.setPortletUrlType(PortletConstants.UrlType.workspace.name());
		layout2.setSize(PortletConstants.PortletSize.middle.ordinal());
		
		layout2.setOrder(7);
		
		List<ImageLayout> imgls2 = new ArrayList<ImageLayout>();
		ImageLayout il2 = new ImageLayout();
		il2.setImageTitle("system.menuname.GroupBBS");
		il2.setImageUrl("d_gbbs.png");
		imgls2.add(il2);
		layout2.setImageLayouts(imgls2);
		list.add(layout2);
		
		
		return list;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.portal.portlet.BasePortlet#getPortlet(java.lang.String)
	 */
	@Override
	public ImagePortletLayout getPortlet(String portletId) {
		// The list is rebuilt on every lookup, and portletId must not be null because equals is
		// called on it; getPortlet("GroupBbs") returns the second layout, and an unknown id
		// returns null.
		List<ImagePortletLayout> portlets = getData();
		if (portlets != null) {
			for (ImagePortletLayout mp : portlets) {
				if (portletId.equals(mp.getPortletId())) {
					return mp;
				}
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.portal.portlet.BasePortlet#getDataCount(java.lang.String)
	 */
	@Override
	public int getDataCount(String portletId) {
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.portal.portlet.BasePortlet#isAllowDataUsed(java.lang.String)
	 */
	@Override
	public boolean isAllowDataUsed(String portletId) {
		// The id is not checked against getData, so unknown ids are also allowed.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.portal.portlet.BasePortlet#isAllowUsed()
	 */
	@Override
	public boolean isAllowUsed() {
		return true;
	}

}
