/*
 * Starts the program once for the class and checks the agentPortlet bean against a collaboration
 * affair pending for another member. The affair is stored, and a User with a fresh id is put in
 * the thread context, before the portlet is asked anything. Without an agent model the portlet
 * must be unusable and count nothing. Once MemberAgentBean holds a model that makes the current
 * member agent for the affair's owner, the same bean must be usable, count one affair and link to
 * the agent's pending list.
 */
package com.rentedex.apps.agent;

import static org.junit.Assert.*;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.constants.StateEnum;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/**
 * The agent-affairs portlet (bean agentPortlet): the member who stands in for another sees the
 * other's pending affairs counted while the agent model is in force.
 */
public class AgentPortletTest {
	/**
	 * Set by start; every bean below is fetched from it by name until stop shuts the program down.
	 */
	private static WebApplicationContext ctx;

	@BeforeClass
	public static void start() throws Exception {
		ctx = StartHarness.start();
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	@Test
	public void theAgentSeesThePendingAffairsOfWhomHeStandsInFor() throws Exception {
		// me acts as agent and boss owns the affair; neither is given an organization record here.
		long me = UUIDLong.longUUID(), boss = UUIDLong.longUUID();
		Affair pending = new Affair();
		pending.setIdIfNew();
		pending.setApp(ApplicationCategoryEnum.collaboration);
		pending.setMemberId(boss);
		pending.setObjectId(UUIDLong.longUUID());
		// The affair is in the collaboration pending state, and the agent option below names the
		// same application.
		pending.setState(StateEnum.col_pending.key());
		pending.setSubject("budget");
		pending.setSenderId(1L);
		pending.setReceiveTime(new Timestamp(System.currentTimeMillis()));
		pending.setCreateDate(new Timestamp(System.currentTimeMillis()));
		((AffairManager) ctx.getBean("affairManager")).createAffairs(Arrays.asList(pending));

		User user = new User();
		user.setId(me);
		AppContext.putThreadContext(AppContext.SESSION_CONTEXT_USERINFO_KEY, user);
		BasePortlet portlet = (BasePortlet) ctx.getBean("agentPortlet");
		// Baseline taken with the affair already stored, so the later count of one comes from the
		// agent model alone.
		assertFalse(portlet.isAllowUsed());
		assertEquals(0, portlet.getDataCount("AgentAffair"));

		AgentModel agent = new AgentModel();
		agent.setId(UUIDLong.longUUID());
		agent.setAgentId(me);
		agent.setAgentToId(boss);
		agent.setAgentOption(String.valueOf(ApplicationCategoryEnum.collaboration.key()));
		// In force from one minute (60000 ms) before now until one minute after, so the asserts
		// below fall inside it.
		agent.setStartDate(new Date(System.currentTimeMillis() - 60000));
		agent.setEndDate(new Date(System.currentTimeMillis() + 60000));
		// Registers this single model as me's list; the portlet fetched earlier is asked again
		// without being looked up anew.
		MemberAgentBean.getInstance().setAgentModelList(me, Arrays.asList(agent));
		assertTrue(portlet.isAllowUsed());
		assertEquals(1, portlet.getDataCount("AgentAffair"));
		assertEquals("/collaboration/pending.do?method=morePending&from=Agent", portlet.getPortlet("AgentAffair").getPortletUrl());
	}
}
