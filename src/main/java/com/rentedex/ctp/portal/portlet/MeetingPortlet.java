/*
 * Supplies one desktop portlet for meetings the current user has pending. getData wraps the single
 * layout built by getMeetingPendingPortlet in a list, and getPortlet returns that same entry
 * whatever id it is given. getDataCount asks the injected meeting manager for the current user's
 * pending meetings and returns how many there are. The manager has to be set through
 * setMtMeetingManager before the count is requested.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.meeting.contants.MeetingQueryCondition;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 会议待开提醒
 */
public class MeetingPortlet implements BasePortlet {
  private static final Log log = LogFactory.getLog(MeetingPortlet.class);

  private MtMeetingManager mtMeetingManager;

  public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
    this.mtMeetingManager = mtMeetingManager;
  }
  public String getId() {
    return "meetingPortlet";
  }

  public List<ImagePortletLayout> getData() {
    List<ImagePortletLayout> layouts = new ArrayList<ImagePortletLayout>();
    layouts.add(this.getMeetingPendingPortlet());
    return layouts;
  }


  /**
   * The portletId is not consulted. Index 0 is always present because getData always adds exactly
   * one layout.
   */
  public ImagePortletLayout getPortlet(String portletId) {
    List<ImagePortletLayout> layouts = this.getData();
    return layouts.get(0);
  }

  public int getDataCount(String portletId) {
    Map<String, Object> query = new HashMap<String, Object>();
    int count = 0;
    try {
      // This one key selects both the list type and the state filter, so the two always refer to
      // the same list.
      String typeName = "listPendingMeeting";
      int type = MeetingNavigationEnum.MeetingV5ListTypeEnum.getTypeName(typeName);
      String states = MeetingNavigationEnum.MeetingV5ListTypeEnum.getStateName(typeName);
      User currentUser = CurrentUser.get();
      Long userId = currentUser.getId();
      Long accountId = currentUser.getLoginAccount();
      query.put(MeetingQueryCondition.state.name(), String.valueOf(states));
      query.put(MeetingQueryCondition.userId.name(), userId);
      query.put(MeetingQueryCondition.accountId.name(), accountId);
      List<Meeting> list = this.mtMeetingManager.findMeetingList(type,query);
      // An empty list yields 0; otherwise the result is the number of meetings found.
      if(list.size() <= 0){
        return 0;
      }else{
        return list.size();
      }
    }catch(Exception e){
      // Any failure, such as a missing current user or an unset manager, is logged here. The
      // method then returns count, which is still 0.
      log.error("会议获取首页工作桌面待开会议总数报错！",e);
    }
    return count;
  }

  public boolean isAllowDataUsed(String portletId) {
    return true;
  }

  public boolean isAllowUsed() {
    return true;
  }

  /**
   * The layout's display name and its single image title use the same i18n key. The summary is set
   * to an empty string.
   */
  private ImagePortletLayout getMeetingPendingPortlet(){
    ImagePortletLayout layout = new ImagePortletLayout();
    layout.setResourceCode("F09_meetingPending");
    layout.setPluginId("meeting");
    layout.setCategory(PortletConstants.PortletCategory.meeting.name());
    layout.setDisplayName("system.menuname.ScheduledConference");
    layout.setOrder(1);
    layout.setPortletId("meetingPendingPortlet");
    layout.setPortletName("待开会议");
    layout.setPortletUrl("/meetingNavigation.do?method=entryManager&entry=meetingPending");
    layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    // The size is stored as the enum's ordinal, so the stored value depends on where middle sits
    // in the enum's declaration order.
    layout.setSize(PortletConstants.PortletSize.middle.ordinal());

    List<ImageLayout> ims = new ArrayList<ImageLayout>();
    ImageLayout image1 = new ImageLayout();
    image1.setImageTitle("system.menuname.ScheduledConference");
    image1.setSummary("");
    image1.setImageUrl("d_scheduledconference.png");
    ims.add(image1);
    layout.setImageLayouts(ims);
    return layout;
  }
}
