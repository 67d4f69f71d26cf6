package com.rentedex.apps.agent.utils;

public class AgentUtil {
	public static Boolean hasAgentInfo() {
		// TODO 010_rentedex/src/main/java/com/rentedex/apps/agent/portal/portlet/AgentPortlet.java:98
		return null;
	}

	public static Long getAgentByApp(Long memberId, int key) {
		// TODO 010_rentedex/src/main/java/com/rentedex/apps/office/workflow/WorkflowEventListener.java:233
		return null;
	}
}
