/*
 * Describes two fixed bulletin portlets, a unit one and a group one, each with a single image
 * tile, and finds one of them by id. getData builds the entries from scratch on every call, and
 * getPortlet searches that fresh list, so nothing is cached or shared between calls. The count and
 * permission methods return constants whatever id they are given.
 */
package com.rentedex.v3x.bulletin.portal.portlet;

import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants;

import java.util.ArrayList;
import java.util.List;

public class BulletinPortlet implements BasePortlet {

    @Override
    public String getId() {
        return BulletinPortlet.class.getSimpleName();
    }

    @Override
    public List<ImagePortletLayout> getData() {
        // Each call creates new objects, so changes a caller makes to the returned entries never
        // reach later calls.
        List<ImagePortletLayout> portletData = new ArrayList<ImagePortletLayout>();
        // These three variables are reused for both entries, but each entry gets its own new list
        // and ImageLayout, so the two portlets never share an image list.
        ImagePortletLayout portlet = null;
        List<ImageLayout> imglist = null;
        ImageLayout imgLayout = null;
        //单位公告
        portlet = new ImagePortletLayout();
        portlet.setPortletId("AccountBulletin");
        portlet.setResourceCode("F05_bulIndexAccount");
        portlet.setPluginId("bulletin");
        portlet.setPortletName("单位公告");
        portlet.setDisplayName("system.menuname.OrgBulletin");
        portlet.setCategory(PortletConstants.PortletCategory.publicInformation.name());
        // The two URLs differ only in spaceType: 2 here and 3 for the group entry.
        portlet.setPortletUrl("/bulData.do?method=index&spaceType=2");
        portlet.setPortletUrlType(PortletConstants.UrlType.workspace.name());
        // The enum's ordinal is what gets stored, so reordering the PortletSize constants would
        // change this number.
        portlet.setSize(PortletConstants.PortletSize.middle.ordinal());
        portlet.setOrder(4);
        imglist = new ArrayList<ImageLayout>();
        imgLayout = new ImageLayout();
        imgLayout.setImageTitle("system.menuname.OrgBulletin");
        imgLayout.setImageUrl("d_cbulletin.png");
        imglist.add(imgLayout);
        portlet.setImageLayouts(imglist);
        portletData.add(portlet);
        //集团公告
        portlet = new ImagePortletLayout();
        portlet.setPortletId("GroupBulletin");
        portlet.setResourceCode("F05_bulIndexGroup");
        portlet.setPluginId("bulletin");
        portlet.setPortletName("集团公告");
        portlet.setDisplayName("system.menuname.GroupBulletin");
        portlet.setCategory(PortletConstants.PortletCategory.publicInformation.name());
        portlet.setPortletUrl("/bulData.do?method=index&spaceType=3");
        portlet.setPortletUrlType(PortletConstants.UrlType.workspace.name());
        portlet.setSize(PortletConstants.PortletSize.middle.ordinal());
        portlet.setOrder(5);
        imglist = new ArrayList<ImageLayout>();
        imgLayout = new ImageLayout();
        imgLayout.setImageTitle("system.menuname.GroupBulletin");
        imgLayout.setImageUrl("d_gbulletin.png");
        imglist.add(imgLayout);
        portlet.setImageLayouts(imglist);
        portletData.add(portlet);

        return portletData;
    }

    @Override
    public ImagePortletLayout getPortlet(String portletId) {
        // Every lookup rebuilds both entries, so the portlet it returns is a new object each time.
        List<ImagePortletLayout> portletData = this.getData();
        if (portletData != null) {
            for (ImagePortletLayout portlet : portletData) {
                // The argument is the receiver of equals, so a null portletId throws
                // NullPointerException, while an id matching neither entry falls through to null.
                if (portletId.equals(portlet.getPortletId()))
                    return portlet;
            }
        }
        return null;
    }

    @Override
    public int getDataCount(String portletId) {
        // The id is ignored and no counting happens; -1 is returned for every portlet.
        return -1;
    }

    @Override
    public boolean isAllowDataUsed(String portletId) {
        // This is true for any id.
        return true;
    }

    @Override
    public boolean isAllowUsed() {
        return true;
    }

}
