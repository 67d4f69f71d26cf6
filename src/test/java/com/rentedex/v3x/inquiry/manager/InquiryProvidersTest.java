/*
 * Checks the survey features other applications call on the running program: the survey API bean
 * answering for a saved survey, its scopes, types, per-member listing and templates; the full-text
 * index building an entry from a survey; and the document library filing a survey as a link. start
 * brings the harness up once, and both tests share the context, the survey manager and one
 * InquiryTestData. save logs the starter in before every save, so anything that needs the starter
 * as current user must come after a save or log in again.
 */
package com.rentedex.v3x.inquiry.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.doc.manager.DocFilingManagerImpl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.apps.inquiry.api.InquiryApi;
import com.rentedex.apps.inquiry.bo.InquirySurveybasicBO;
import com.rentedex.apps.inquiry.bo.InquirySurveytypeBO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.inquiry.InquiryTestData;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * The surveys as other applications reach them on the started program: the survey API (bean
 * inquiryApi), the full-text index's provider and the filing into the document library.
 */
public class InquiryProvidersTest {
	private static WebApplicationContext ctx;
	private static InquiryManager manager;
	private static InquiryTestData data;

	@BeforeClass
	public static void start() throws Exception {
		ctx = StartHarness.start();
		manager = (InquiryManager) ctx.getBean("inquiryManager");
		// InquiryTestData is built on the organisation manager; its members, department, types,
		// login and survey maps are used by every step below.
		data = new InquiryTestData((OrgManager) ctx.getBean("orgManager"));
	}

	@AfterClass
	public static void stop() {
		// Clears the thread's current user that the index test sets at 105, before the harness is
		// stopped.
		CurrentUser.remove();
		StartHarness.stop();
	}

	/**
	 * The manager's result is a map whose "inquiryId" entry is a String, so it is parsed to a
	 * Long. createType "create" saves a survey and "template" saves a template.
	 */
	private static Long save(Long typeId, String title, String createType) throws Exception {
		data.login(data.starter);
		return Long.valueOf((String) ((Map<?, ?>) manager.saveInquirySurveyBasic(data.survey(typeId, title, createType, ""))).get("inquiryId"));
	}

	@Test
	public void theApiHandsOnSurveysTypesAndTemplates() throws Exception {
		InquiryApi api = (InquiryApi) ctx.getBean("inquiryApi");
		Long typeId = data.type(null).getId();
		Long id = save(typeId, "lunch", "create");
		assertEquals("lunch", api.getSimpleInquiryBasic(id).getSurveyName());
		// The default survey from data.survey is scoped to the data's department, so its first
		// scope entry carries that department's id.
		assertEquals(data.department.getId(), api.findInquiryScopes(id).get(0).getScopeId());
		boolean listed = false;
		for (InquirySurveytypeBO type : api.findAccountInquiryTypes(data.account.getId())) {
			listed |= typeId.equals(type.getId());
		}
		assertTrue(listed);
		assertTrue(api.checkScope(data.voter.getId(), id));
		// The voter is in the scope through the department; the outsider is not.
		assertFalse(api.checkScope(data.outsider.getId(), id));
		// Page 1 with 20 rows; a "title" search for "lun" must find the "lunch" survey first.
		List<InquirySurveybasicBO> found = api.findInquiryBasicsByTypeId(new FlipInfo(1, 20), data.voter.getId(), typeId, "title", "lun", null);
		assertEquals(id, found.get(0).getId());
		assertEquals(0, api.findInquiryBasicsByTypeId(new FlipInfo(1, 20), data.outsider.getId(), typeId, null, null, null).size());
		// a survey to the department and to the voter himself is listed to him once
		Long both = data.type(null).getId();
		Map<String, Object> survey = data.survey(both, "twice", "create", "");
		((Map) ((Map) survey.get("inquiryJson")).get("metaData")).put("inquiryScope", "Department|" + data.department.getId() + ",Member|" + data.voter.getId());
		manager.saveInquirySurveyBasic(survey);
		FlipInfo page = new FlipInfo(1, 20);
		assertEquals(1, api.findInquiryBasicsByTypeId(page, data.voter.getId(), both, null, null, null).size());
		// Both the returned list and the page's total count the survey once, so the double scope
		// does not duplicate it.
		assertEquals(1, page.getTotal());

		Long template = save(typeId, "form", "template");
		api.updateInquiryTemplateName(template, "form 2");
		// The rename shows in the starter's template list.
		assertEquals("form 2", api.findInquiryTemplates(data.starter.getId()).get(0).getSurveyName());
		api.deleteInquiryTemplates(Collections.singletonList(template));
		assertEquals(0, api.findInquiryTemplates(data.starter.getId()).size());
	}

	@Test
	public void theIndexReadsASurveyAndTheLibraryFilesIt() throws Exception {
		// One second back, so the resume window at 103 still covers the save if the clock's
		// reading rounds.
		Date before = new Date(System.currentTimeMillis() - 1000);
		Long id = save(data.type(null).getId(), "holidays", "create");
		IndexInfo info = IndexUtil.getIndexInfo(id, ApplicationCategoryEnum.inquiry.key());
		assertEquals("holidays", info.getTitle());
		// The content must hold question text from the test survey ("where?") and "other"; the
		// message argument prints the content when it fails.
		assertTrue(info.getContent(), info.getContent().contains("where?") && info.getContent().contains("other"));
		// The index entry's department authorisation lists the survey's scoped department.
		assertTrue(info.getAuthorizationInfo().getDepartment().contains(String.valueOf(data.department.getId())));
		assertTrue(IndexUtil.getIndexEnable(ApplicationCategoryEnum.inquiry.key()).findIndexResumeIDList(before, new Date(), 0, 100).contains(id));

		// The filing manager reads the thread's current user, so the starter is set there as well
		// as logged in.
		CurrentUser.set(data.login(data.starter));
		DocFilingManagerImpl filing = (DocFilingManagerImpl) ctx.getBean("docFilingManager");
		filing.init();
		DocResourcePO root = filing.getPersonalLibRootOfUser(data.starter.getId());
		// Files the survey as a link into the starter's personal library root and returns the new
		// document's id.
		Long doc = filing.pigeonholeAsLink(ApplicationCategoryEnum.inquiry.key(), id, false, root.getDocLibId(), root.getId(), data.starter.getId(), 0);
		JdbcTemplate db = new JdbcTemplate((DataSource) ctx.getBean("dataSource"));
		// The document row takes the survey's title as its name.
		assertEquals("holidays", db.queryForObject("select fr_name from doc_resources where id=?", String.class, doc));
	}
}
