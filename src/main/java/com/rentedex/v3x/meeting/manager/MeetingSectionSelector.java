/*
 * Builds the tree of portal sections offered for a meeting space. When the base class returns a
 * section list, a preconfigured pending-meetings node goes first, followed by one node per allowed
 * section. The hidden done section is skipped, and the meeting-room section is skipped for one
 * product edition. Each node gets a freshly generated long id.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingSectionSelector extends BaseAbstractSectionSelector {

	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
        
		// Product edition id, compared below with a ProductEditionEnum ordinal.
		Integer productId = SystemProperties.getInstance().getIntegerProperty("system.ProductId");
		
		// Each entry holds the section bean id at index 0 and the display name at index 1.
		List<String[]> sections = super.selectAllowedSections(spaceType);
        List<SectionTreeNode> sectionNodes = new ArrayList<SectionTreeNode>();
        
        SectionTreeNode node;
        
        // A null list gives an empty tree with no pending node; an empty list gives only the
        // pending node.
        if (sections != null) {
        	
        	sectionNodes.add(addMeetingPendingSection());
        	
            for(String[] section : sections){
            	
            	if("doneSection".equals(section[0])){//其他栏目的隐藏区域，不能加到树上。
            		continue;
            	}
            	if("meetingRoomSection".equals(section[0]) && ProductEditionEnum.a6s.ordinal()==productId.intValue()){//a6s版本不展现会议室plat
            		continue;
            	}
            	
            	// A new id is generated per node on every call, so the same section gets a
            	// different id each time.
            	Long uuid = UUIDLong.longUUID();
            	node = new SectionTreeNode();
                node.setId(String.valueOf(uuid));
                node.setSectionBeanId(section[0]);
                node.setSectionName(section[1]);
                sectionNodes.add(node);
            }
           
            return sectionNodes;
        }            

        return sectionNodes;
        
	}

	
	/**
	 * Builds the pending section node with fixed display settings: eight rows, the listed columns,
	 * due reminders on and a Policy panel value. The same localized label serves as both column
	 * name and section name.
	 */
	public SectionTreeNode addMeetingPendingSection() {
		
		Map<String, String> params = new HashMap<String,String>();
		params.put(PortletPropertyContants.PropertyName.columnsName.name(), ResourceUtil.getString("meeting.section.pending.label"));
		params.put("columnStyle", "orderList");
		params.put("count","8");
		params.put("rowList", "subject,receiveTime,sendUser,placeOfMeeting,processingProgress,category");
		params.put("dueToRemind", "1");
		params.put("statisticalChart", "");
		params.put("panel", "Policy");
		params.put("Policy_value", "A___30");
		
		Long uuid = UUIDLong.longUUID();
    	SectionTreeNode node = new SectionTreeNode();
        node.setId(String.valueOf(uuid));
        node.setSectionBeanId("pendingSection");
        node.setSectionName(ResourceUtil.getString("meeting.section.pending.label"));
        node.setProperties(params);
        
		return node;
	}
	
	
}
