/*
 * Supplies a portal section that shows the meeting-room page inside an iframe, set up from the
 * user's section preferences. The display name comes from the columnsName preference and falls
 * back to a localized label. projection builds the iframe URL and sizing, then hands rendering to
 * the parent iframe section. isAllowUsed decides visibility from the current user's resource codes
 * and admin flags, and falls back to the injected MeetingRoomManager.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomManager;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingRoomSection extends GenericIframeSection {

    private static final Log log = LogFactory.getLog(MeetingRoomSection.class);

    private MeetingRoomManager meetingRoomManager;

   

    public String getId() {
        return "meetingRoomSection";
    }

    /**
     * Returns the custom columnsName preference, or the localized panel label when that value is
     * blank or absent; getName gives the same result.
     */
    public String getBaseName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
            name = ResourceUtil.getString("meeting.room.section.panel");
        }
        return name;
    }
    
    public String getName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
            return ResourceUtil.getString("meeting.room.section.panel");
        }
        return name;
    }

    /**
     * This section supplies no item count and no icon, so both methods return null.
     */
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    public String getIcon() {
        return null;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        try{
            // A fixed link-section id that is appended to the URL unchanged.
            Long linkSectionId = 1111L;
            //取出自定义的栏目高度，默认230
            String height = Strings.isBlank(preference.get("height")) ? "230" : preference.get("height");
            StringBuilder url = new StringBuilder("/rentedex/meetingroom.do?method=mtroom&returnMr=&action=show&meetingId=0&appType=portalRoomApp&linkSectionId=") ;
            // Appending the current Date adds its toString text to the query, so the URL changes
            // on each projection.
            url.append(linkSectionId).append("&date=").append(new Date()) ;
            
            // The URL, border, scrolling and height are stored in the inherited iframe settings
            // first; only then does super.projection produce the template.
            super.setUrl(url.toString());
            super.setFrameborder("0");
            super.setScrolling("auto");
            super.setHeight(height);
            return super.projection(preference);
        }catch(Exception e){
            log.error("", e);
            return null;
        }
        
        
    }
    
    /**
     * && binds tighter than ||, so the user must hold both F09_meetingRoom and F09_meetingRoomApp
     * together. Otherwise, use is allowed if checkAdmin, isAdmin or isGroupAdmin is true. The
     * manager is consulted only when the resource-code pair fails.
     */
    public boolean isAllowUsed(){
        User user = CurrentUser.get();
        if(user.hasResourceCode("F09_meetingRoom")&&user.hasResourceCode("F09_meetingRoomApp") 
                ||meetingRoomManager.checkAdmin() || user.isAdmin() || user.isGroupAdmin()){
            return true;
        }
        return false;
    }
    
    /**
     * Both overloads ignore their argument and apply the same current-user check.
     */
    public boolean isAllowUsed(String spaceType) {
        return isAllowUsed();
    }
    
    public boolean isAllowUserUsed(String singleBoardId) {
        return isAllowUsed();
    }

  

    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }
    

    
    
   
}
