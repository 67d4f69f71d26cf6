/*
 * Defines one home-page portlet for agent affairs and answers the portal's queries about it.
 * getData builds its layout, and getPortlet searches that list by ID. getDataCount asks
 * PendingManager for the current user's agent pending count. The two permission checks admit
 * administrators and otherwise defer to AgentUtil.hasAgentInfo. PendingManager must be injected
 * through its setter before counts are requested.
 */
package com.rentedex.apps.agent.portal.portlet;

import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.collaboration.manager.PendingManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AgentPortlet implements BasePortlet {
	private static final Log log = LogFactory.getLog(AgentPortlet.class);
	private PendingManager pendingManager;
	
	public void setPendingManager(PendingManager pendingManager) {
        this.pendingManager = pendingManager;
    }
	/**
	 * 首页栏目ID
	 */
	@Override
	public String getId() {
		return "AgentPortlet";
	}

	@Override
	public List<ImagePortletLayout> getData() {
		List<ImagePortletLayout> layouts = new ArrayList<ImagePortletLayout>();
		
		/*************************代理事项*********************/
		
		ImagePortletLayout agentAffair = new ImagePortletLayout();
		agentAffair.setPortletId("AgentAffair");
		agentAffair.setResourceCode("");
		agentAffair.setPluginId("agent");
		agentAffair.setPortletName("代理事项");
		agentAffair.setDisplayName("common.my.agent.label");
		agentAffair.setCategory(PortletConstants.PortletCategory.common.name());
		agentAffair.setPortletUrl("/collaboration/pending.do?method=morePending&from=Agent");
		agentAffair.setPortletUrlType(PortletConstants.UrlType.workspace.name());
		agentAffair.setSize(PortletConstants.PortletSize.middle.ordinal());
		agentAffair.setOrder(9);
		
		List<ImageLayout> agentAffairIms = new ArrayList<ImageLayout>();
		ImageLayout agentAffairImg = new ImageLayout();
		agentAffairImg.setImageTitle("common.my.agent.label");
		agentAffairImg.setImageUrl("d_agent.png");
		agentAffairIms.add(agentAffairImg);
		agentAffair.setImageLayouts(agentAffairIms);
		
		layouts.add(agentAffair);
		
		return layouts;
	}

	@Override
	public ImagePortletLayout getPortlet(String portletId) {
		// Each lookup rebuilds the layouts. Only "AgentAffair" matches, and any other ID yields
		// null. portletId must not be null, since equals is called on it.
		List<ImagePortletLayout> layouts = this.getData();
		if(layouts != null) {
			for(ImagePortletLayout layout : layouts) {
				if(portletId.equals(layout.getPortletId())) {
					return layout;
				}
			}
		}
		return null;
	}

	@Override
	public int getDataCount(String portletId) {
		try {
			// portletId is ignored here. Any exception from the manager is logged, and the count
			// falls back to 0.
			return this.pendingManager.getAgentPendingCount(AppContext.currentUserId());
		} catch (Exception e) {
			log.error("", e);
		}
		return 0;
	}

	@Override
	public boolean isAllowDataUsed(String portletId) {
		// Administrators may always use the data. For other users, the result depends on
		// AgentUtil.hasAgentInfo.
		if(AppContext.isAdministrator()) {
			return true;
		}else {
			return AgentUtil.hasAgentInfo();
		}
	}

	@Override
	public boolean isAllowUsed() {
		// Same rule as isAllowDataUsed, applied without a portlet ID.
		if(AppContext.isAdministrator()) {
			return true;
		}else {
			return AgentUtil.hasAgentInfo();
		}
	}

}
