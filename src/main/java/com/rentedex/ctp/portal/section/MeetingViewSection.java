/*
 * Supplies the meeting schedule portal section, which embeds the meeting arrangement view in an
 * iframe. projection reads the height and meeting-source preferences, using defaults when they are
 * blank. It builds a URL that carries the meeting application key and the source selection, stores
 * the iframe settings and then delegates rendering to the parent. Names fall back to a localized
 * label when no custom name is set.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.link.manager.LinkSectionManager;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 会议安排栏目
 */
public class MeetingViewSection extends GenericIframeSection {

	private static final Log log = LogFactory.getLog(MeetingRoomSection.class);
	
    private LinkSectionManager linkSectionManager;
	
    
    public String getId() {
        return "meetingViewSection";
    }

    /**
     * A blank columnsName gives the localized schedule label; getName behaves the same way.
     */
    public String getBaseName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
        	name = ResourceUtil.getString("meeting.section.schedule.label");
        }
        return name;
    }
    
    public String getName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
            return ResourceUtil.getString("meeting.section.schedule.label");
        }
        return name;
    }

    /**
     * This section supplies no count and no icon, so both methods return null.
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
        	//取出自定义的栏目高度，默认208
        	String height = Strings.isBlank(preference.get("height")) ? "208" : preference.get("height");

        	//会议来源选择，默认11-12-31-33
        	String replyState = Strings.isBlank(preference.get("meetingSource")) ? "11-12-31-33" : preference.get("meetingSource");
        	// The meetingSource preference, or its default 11-12-31-33, is passed unchanged as
        	// replyState. The app parameter is the key of ApplicationCategoryEnum.meeting.
        	StringBuilder url = new StringBuilder("/rentedex/meetingView.do?method=arrangeTime&app=") ;
        	url.append(ApplicationCategoryEnum.meeting.key()).append("&replyState=").append(replyState);
	        
	        super.setUrl(url.toString());
	        super.setFrameborder("0");
	        super.setScrolling("auto");
	        // The height must parse as an integer, and 22 is added to it, so the default 208
	        // becomes 230. A non-numeric value throws NumberFormatException, which is caught below
	        // and makes the method return null.
	        super.setHeight(String.valueOf(Integer.parseInt(height)+22));
        	return super.projection(preference);
        }catch(Exception e){
            log.error("", e);
        }
		return null;
        
    }

    /**
     * 注入
     * @param linkSectionManager
     */
	public void setLinkSectionManager(LinkSectionManager linkSectionManager) {
		this.linkSectionManager = linkSectionManager;
	}

    
    
   
}
