/*
 * Supplies a meeting statistics portal section that embeds a view in an iframe, but only when both
 * the report and performanceReport plugins are installed. projection first obtains the parent
 * template. If the plugins are present, it builds the iframe URL from the fragment id, ordinal and
 * width preferences, sets a fixed height and adds a bottom button to the performance query page.
 * Names fall back to a fixed label when no custom name is given.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.link.manager.LinkSectionManager;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingStatisticsSection extends GenericIframeSection {
	private static final Log log = LogFactory.getLog(MeetingStatisticsSection.class);
	
	private LinkSectionManager linkSectionManager;
	
	public String getId() {
		return "meetingStatisticsSection";
	}

	/**
	 * A blank or absent columnsName falls back to the fixed label 会议统计; getName repeats the same
	 * logic.
	 */
	public String getBaseName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		if(Strings.isBlank(name)){
			name = "会议统计";
		}
		return name;
	}
	
    public String getName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
            name = "会议统计";
        }
        return name;
    }
	
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		try{
			BaseSectionTemplete h = super.projection(preference);
			
			// If either plugin is missing, the parent template is returned as is, with no URL set
			// here and no bottom button.
			if(!(AppContext.hasPlugin("report") && AppContext.hasPlugin("performanceReport"))){
				return h;
			}
			
			// The height here is the constant 208, not read from the preferences.
			String height = "208";
			// Preference values are appended as they are, so a missing key adds the text null. For
			// example, entityId 5, ordinal 0 and width 2 give ...fragmentId=5&ordinal=0&width=2.
			StringBuilder url = new StringBuilder("/rentedex/mtMeeting.do?method=meetingStatSectionView&fragmentId=") ;
			
			//fragmentId
			url.append(preference.get(PortletPropertyContants.PropertyName.entityId.name()));
			//ordinal
			url.append("&ordinal=");
			url.append(preference.get(PortletPropertyContants.PropertyName.ordinal.name()));
			//width
			url.append("&width=");
			url.append(preference.get("width"));
			
			super.setUrl(url.toString());
	        if(Strings.isNotBlank(height)){
	            super.setHeight(height);
	        }
	        // The more button uses the label key common_more_label and opens the performance query
	        // index page.
	        h.addBottomButton("common_more_label", "/performanceReport/performanceQuery.do?method=queryIndex");


			return h;
		} catch (Exception e) {
			log.error("会议统计首页栏目", e);
		}
		return null;
	}

	

	public LinkSectionManager getLinkSectionManager() {
		return linkSectionManager;
	}

	public void setLinkSectionManager(LinkSectionManager linkSectionManager) {
		this.linkSectionManager = linkSectionManager;
	}

}
