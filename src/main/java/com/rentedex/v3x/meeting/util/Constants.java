package com.rentedex.v3x.meeting.util;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Constants of the meeting application and the agents of the current member in it.
 */
public class Constants {

	/** The timer actions of a meeting (bean meetingTimeJob): the job name is the meeting id and the suffix. */
	public enum TASK_TYPE {
		update2Start("_update2Start", "update2Start"),
		clearResources("_clearResources", "clearResources");

		private final String jobName;
		private final String actionFlag;

		private TASK_TYPE(String jobName, String actionFlag) {
			this.jobName = jobName;
			this.actionFlag = actionFlag;
		}

		public String getJobName() {
			return jobName;
		}

		public String getActionFlag() {
			return actionFlag;
		}
	}

	/** The lists of a receiver map: the members, their agents, the agent relations, and the changes of an edit. */
	public enum ReceiverType {
		Owner, Agent, AgentModel, added, added_agent, reduced, reduced_agent, remained, remained_agent
	}

	/** Which replies of a member to look for: his own, an agent's for him, or those marked by neither. */
	public enum ReplyType {
		self, agent, all
	}

	/**
	 * The agent relations of the current member that cover the meeting application now: those
	 * where he is the agent and those where he is stood in for.
	 */
	public static List<AgentModel> getMeetingAgents() {
		List<AgentModel> result = new ArrayList<AgentModel>();
		long memberId = CurrentUser.get().getId();
		MemberAgentBean agents = MemberAgentBean.getInstance();
		addMeetingAgents(result, agents.getAgentModelList(memberId));
		addMeetingAgents(result, agents.getAgentModelToList(memberId));
		return result;
	}

	private static void addMeetingAgents(List<AgentModel> result, List<AgentModel> models) {
		if (models == null) {
			return;
		}
		Date now = new Date();
		String meeting = String.valueOf(ApplicationCategoryEnum.meeting.key());
		for (AgentModel model : models) {
			if (model.getAgentOption() != null && now.after(model.getStartDate()) && now.before(model.getEndDate())) {
				for (String option : model.getAgentOption().split("&")) {
					if (meeting.equals(option)) {
						result.add(model);
						break;
					}
				}
			}
		}
	}

	/** The agent who stands in for the member in the meeting application now, or null. */
	public static Long getAgentId(Long memberId) {
		return MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(), memberId);
	}
}
