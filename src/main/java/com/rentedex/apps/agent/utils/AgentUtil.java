package com.rentedex.apps.agent.utils;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;

/**
 * Agent look-ups over the agent cache (MemberAgentBean).
 */
public class AgentUtil {
	/** Whether the current user has an agent, or is the agent of someone. */
	public static boolean hasAgentInfo() {
		long memberId = AppContext.currentUserId();
		MemberAgentBean agents = MemberAgentBean.getInstance();
		return !agents.getAgentModelList(memberId).isEmpty() || !agents.getAgentModelToList(memberId).isEmpty();
	}

	/** The member who acts now for memberId in the application appKey, or null. */
	public static Long getAgentByApp(Long memberId, int appKey) {
		return MemberAgentBean.getInstance().getAgentMemberId(appKey, memberId);
	}
}
