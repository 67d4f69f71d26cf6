/*
 * Supplies the bulletin portlets the portal can place: a unit bulletin, a group bulletin that
 * exists only in the group version, and a personal bulletin usable in many space types and on
 * mobile. getData builds a new list of freshly configured layouts on every call, and getPortlet
 * finds one by id by calling getData again. The remaining methods give fixed answers: no data
 * count and always allowed.
 */
package com.rentedex.v3x.bulletin.portal.portlet;

import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants;
import com.rentedex.ctp.portal.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class BulletinPortlet implements BasePortlet{

	@Override
	public String getId()
	{
		return "BulletinPortlet";
	}
	@Override
	public List<ImagePortletLayout> getData() {
		// The flag object is cast to Boolean and unboxed, so it must be a non-null Boolean or this
		// line throws.
		boolean sysFlag = (Boolean) SysFlag.sys_isGroupVer.getFlag();
		List<ImagePortletLayout> layouts = new ArrayList<ImagePortletLayout>();
		//单位公告
		ImagePortletLayout accountBulletin = new ImagePortletLayout();
		// All three portlets share the bulletin plugin, the resource code F05_bulIndexAccount and
		// the public information category; they differ in id, name, URL, order and image.
		accountBulletin.setPortletId("AccountBulletin");
		accountBulletin.setResourceCode("F05_bulIndexAccount");
		accountBulletin.setPluginId("bulletin");
		accountBulletin.setPortletName(ResourceUtil.getString("guestbook.unit.bulletin.lable"));
		accountBulletin.setDisplayName("system.menuname.OrgBulletin");
		accountBulletin.setCategory(PortletConstants.PortletCategory.publicInformation.name());//设置板块分类
		// spaceType is the ordinal of SpaceType.corporation, so the URL depends on that enum's
		// declaration order; the group portlet uses the group ordinal the same way.
		accountBulletin.setPortletUrl("/bulData.do?method=bulIndex&spaceType=" + Constants.SpaceType.corporation.ordinal());
		accountBulletin.setPortletUrlType(PortletConstants.UrlType.open.name());//设置链接打开方式
		accountBulletin.setSize(PortletConstants.PortletSize.middle.ordinal());//设置块的大小
		accountBulletin.setOrder(1012);
			List<ImageLayout> accountBulletinIms = new ArrayList<ImageLayout>();
				// A single image whose title reuses the display name key.
				ImageLayout accountBulletinImg = new ImageLayout();
				accountBulletinImg.setImageTitle("system.menuname.OrgBulletin");
				accountBulletinImg.setImageUrl("d_cbulletin.png");
			accountBulletinIms.add(accountBulletinImg);
		accountBulletin.setImageLayouts(accountBulletinIms);
		layouts.add(accountBulletin);
		
		//集团公告
		if(sysFlag){
			ImagePortletLayout groupBulletin = new ImagePortletLayout();
			groupBulletin.setPortletId("GroupBulletin");
			groupBulletin.setResourceCode("F05_bulIndexAccount");
			groupBulletin.setPluginId("bulletin");
			groupBulletin.setPortletName(ResourceUtil.getString("GroupAnnouncement.label"));
			groupBulletin.setDisplayName("system.menuname.GroupBulletin");
			groupBulletin.setCategory(PortletConstants.PortletCategory.publicInformation.name());
			groupBulletin.setPortletUrl("/bulData.do?method=bulIndex&spaceType="+ Constants.SpaceType.group.ordinal());//设置链接
			groupBulletin.setPortletUrlType(PortletConstants.UrlType.open.name());//设置链接打开方式
			groupBulletin.setSize(PortletConstants.PortletSize.middle.ordinal());//设置块的大小
			groupBulletin.setOrder(1022);
				List<ImageLayout> groupBulletinIms = new ArrayList<ImageLayout>();
					ImageLayout groupBulletinImg = new ImageLayout();
					groupBulletinImg.setImageTitle("system.menuname.GroupBulletin");
					groupBulletinImg.setImageUrl("d_gbulletin.png");
				groupBulletinIms.add(groupBulletinImg);
			groupBulletin.setImageLayouts(groupBulletinIms);
			layouts.add(groupBulletin);	
		}
		
		//公告
		ImagePortletLayout myBulletin = new ImagePortletLayout();
		myBulletin.setPortletId("MyBulletin");
		myBulletin.setResourceCode("F05_bulIndexAccount");
		myBulletin.setPluginId("bulletin");
		// The name is a fixed literal rather than a ResourceUtil lookup, so it reads the same in
		// every locale.
		myBulletin.setPortletName("公告");
		myBulletin.setDisplayName("bul.my.label");
		// A comma-separated list of the space types where this portlet may appear; only this
		// portlet sets one.
		myBulletin.setSpaceTypes("personal,personal_custom,leader,outer,custom,department,corporation,public_custom,group,public_custom_group,cooperation_work,objective_manage,edoc_manage,meeting_manage,performance_analysis,form_application,related_project_space,vjoinpc,vjoinmobile,m3mobile,weixinmobile,mobile_application");
				
		myBulletin.setCategory(PortletConstants.PortletCategory.publicInformation.name());
		// Only this portlet has a mobile URL and a mobile order through setmOrder.
		myBulletin.setMobileUrl("/rentedex/m3/apps/v5/bulletin/html/bulIndex.html");
		// myBul=all takes the place of the spaceType parameter the other two URLs carry.
		myBulletin.setPortletUrl("/bulData.do?method=bulIndex&myBul=all");
		myBulletin.setPortletUrlType(PortletConstants.UrlType.open.name());//设置链接打开方式
		myBulletin.setSize(PortletConstants.PortletSize.middle.ordinal());//设置块的大小
		myBulletin.setOrder(1002);
		myBulletin.setmOrder(70);
		List<ImageLayout> myBulletinIms = new ArrayList<>();
		ImageLayout myBulletinImg = new ImageLayout();
		// The image and its title are the same as the unit bulletin's.
		myBulletinImg.setImageTitle("system.menuname.OrgBulletin");
		myBulletinImg.setImageUrl("d_cbulletin.png");
		myBulletinIms.add(myBulletinImg);
		myBulletin.setImageLayouts(myBulletinIms);
		layouts.add(myBulletin);

		return layouts;
	}

	@Override
	public ImagePortletLayout getPortlet(String portletId) {
		// The whole list is rebuilt on every lookup; an unknown id yields null, and a null
		// portletId throws NullPointerException at equals.
		List<ImagePortletLayout> layouts = getData();
		if(layouts!=null){
			for(ImagePortletLayout layout : layouts){
				if(portletId.equals(layout.getPortletId()))
					return layout;
			}
		}
		return null;
	}

	@Override
	public int getDataCount(String portletId) {
		// -1 is returned for every portlet id.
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
