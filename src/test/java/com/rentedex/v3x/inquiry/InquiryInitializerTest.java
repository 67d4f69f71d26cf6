/*
 * Tests the inquiry initializer by building the state its upgrade works on and running it twice.
 * As the starter, the test saves an open survey and an expired survey, and the voter votes on the
 * open one. It then deletes all affairs and the inquiry_upgrade/upgrade_second config item, so
 * initialize() finds surveys with no affairs. The first run is checked for affair states, the
 * closing of the expired survey and the config item reappearing. The second run, made after the
 * expired survey's affairs are removed, must not create them again.
 */
package com.rentedex.v3x.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.manager.InquiryAffairManager;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/**
 * The one-time upgrade at start (bean inquiryInitializer): the affairs of the surveys published
 * before inquiry_affair held them are made from their scopes, votes and answers; an expired survey is
 * closed; a second start leaves the affairs as they are.
 */
public class InquiryInitializerTest {
	/**
	 * One context, started once, shared by the class.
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
	public void theAffairsOfEarlierSurveysAreMadeOnce() throws Exception {
		InquiryManager manager = (InquiryManager) ctx.getBean("inquiryManager");
		InquiryAffairManager affairs = (InquiryAffairManager) ctx.getBean("inquiryAffairManager");
		ConfigManager configManager = (ConfigManager) ctx.getBean("configManager");
		InquiryTestData data = new InquiryTestData((OrgManager) ctx.getBean("orgManager"));
		Long typeId = data.type(null).getId();
		// The current user is set before each save or vote, because the manager calls act as
		// whoever is logged in.
		data.login(data.starter);
		Long open = Long.valueOf((String) ((Map<?, ?>) manager.saveInquirySurveyBasic(data.survey(typeId, "open", "create", ""))).get("inquiryId"));
		// A close time in the past makes this survey already expired when the initializer runs.
		Long expired = Long.valueOf((String) ((Map<?, ?>) manager.saveInquirySurveyBasic(data.survey(typeId, "expired", "create", "2000-01-01 10:00"))).get("inquiryId"));
		data.login(data.voter);
		manager.voteInquiry(Collections.<String, Object> singletonMap("inquiryText", InquiryTestData.vote(manager, open)));
		// Removes the affairs created when the surveys were published, so any affair found
		// afterwards comes from initialize().
		affairs.deleteAffairs();
		// The assertion after initialize() expects this config item to exist again.
		configManager.deleteConfigItem("inquiry_upgrade", "upgrade_second");

		InquiryInitializer initializer = (InquiryInitializer) ctx.getBean("inquiryInitializer");
		initializer.initialize();
		InquiryAffair voted = InquiryTestData.affairOf(data.voter.getId(), open);
		// The voter, who voted, gets state 4 and a vote date, while the starter, who did not vote,
		// gets state 3.
		assertEquals(4, voted.getState().intValue());
		assertNotNull(voted.getVoteDate());
		assertEquals(3, InquiryTestData.affairOf(data.starter.getId(), open).getState().intValue());
		assertEquals(InquirySurveybasic.CENSOR_CLOSE, manager.getBasicByID(expired).getCensor());
		// The expired survey's affair is created but flagged as deleted (isDelete 1).
		assertEquals(1, InquiryTestData.affairOf(data.voter.getId(), expired).getIsDelete().intValue());
		assertNotNull(configManager.getConfigItem("inquiry_upgrade", "upgrade_second"));

		// With the config item present again, a second run leaves the expired survey without
		// affairs and keeps the open survey's affair.
		affairs.deletePhysicalByObjectId(expired);
		initializer.initialize();
		assertTrue(InquiryTestData.affairOf(data.voter.getId(), expired) == null && InquiryTestData.affairOf(data.voter.getId(), open) != null);
	}
}
