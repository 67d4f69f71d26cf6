/*
 * Exercises how the office app ties into the organization, the workflow, the portal and user
 * messages, one scenario per test, through the real beans and the dispatcher that OfficeStart
 * starts. The program is started once for the class, and each test then makes its own OfficeStart
 * with a fresh account (or the root one) and uniquely named members, so tests do not share org
 * data. Members act by login, which sets the thread's user, and call then posts a page request as
 * that user. The product edition is global state: the one test that changes it puts back entgroup
 * in a finally block.
 */
package com.rentedex.apps.office;

import static org.junit.Assert.*;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.vo.AutoDriverVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.organization.selectpeople.manager.SelectPeoplePanel;
import com.rentedex.ctp.organization.util.CheckPrivUpdate;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.workflow.manager.ProcessTemplateManager;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.vo.WorkflowOrgnazitionVO;
import com.rentedex.ctp.workflow.wapi.WorkFlowAppExtendAbstractManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageFilterConfigManager;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The office and the organization: the workflow templates each new account gets and their editing,
 * members renamed and deleted, role changes, members who leave, the office's people panel and the
 * parties of its car process.
 */
public class OfficeOrganizationTest {

	/**
	 * Starts the dispatcher only on its first run, then reloads the group's office templates under
	 * the entgroup edition, so that every account created after this copies them.
	 */
	@BeforeClass
	public static void start() throws Exception {
		OfficeStart.start();
	}

	@AfterClass
	public static void stop() {
		// Puts back the enterprise edition and drops the servlet, so a later class's start builds
		// a new one.
		OfficeStart.stop();
	}

	@Test
	public void aNewAccountGetsTheOfficeTemplatesAndItsAdminEditsOne() throws Exception {
		OfficeStart o = new OfficeStart();
		// The new account has a stock template record only because start loaded the group's
		// templates before the account was added.
		OfficeTemplatePO stock = ((OfficeTemplateManager) OfficeStart.bean("officeTemplateManager")).findByAccountId(o.account.getId(),
				OfficeAppEnum.stock.key());
		ProcessTemplete process = ((ProcessTemplateManager) OfficeStart.bean("processTemplateManager")).selectProcessTemplateById(stock.getWorkflowId());
		// The account's copy of the process XML is bound to the new account through its accountId
		// attribute.
		assertTrue(process.getWorkflow().contains("accountId=\"" + o.account.getId() + "\""));

		V3xOrgMember admin = o.member("stockadmin");
		o.login(admin);
		((RoleManager) OfficeStart.bean("roleManager")).batchRole2Member("StocksAdmin", String.valueOf(admin.getId()));
		// call runs a GET through the dispatcher with method=index and officeApp=1, and the
		// controller's model is read back from o.request.
		o.call("/office/officeTemplate.do", "index", "officeApp", "1");
		assertEquals(stock.getWorkflowId(), o.request.getAttribute("workflowId"));
		assertEquals("用品审批", o.request.getAttribute("defaultPolicyName"));

		// Changing one node's policy text makes the stored XML differ from the original, so the
		// assertion below proves that save wrote it.
		String edited = process.getWorkflow().replace("发起者部门主管", "部门主管");
		o.call("/office/officeTemplate.do", "save", "officeApp", "1", "processTemplateId", String.valueOf(stock.getWorkflowId()),
				"processXml", edited, "workflowRule", "");
		assertEquals(edited, ((ProcessTemplateManager) OfficeStart.bean("processTemplateManager")).selectProcessTemplateById(stock.getWorkflowId()).getWorkflow());
		// without a template record of the app, as index allows, the save still stores the process
		DBAgent.delete(stock);
		o.call("/office/officeTemplate.do", "save", "officeApp", "1", "processTemplateId", String.valueOf(stock.getWorkflowId()),
				"processXml", process.getWorkflow(), "workflowRule", "");
		// Saving the original XML back shows the process is still stored after the template record
		// is gone.
		assertEquals(process.getWorkflow(), ((ProcessTemplateManager) OfficeStart.bean("processTemplateManager")).selectProcessTemplateById(stock.getWorkflowId()).getWorkflow());
	}

	@Test
	public void inTheStartsEditionTheRootAccountHasTheOfficeTemplatesAndItsMembersApplyForStock() throws Exception {
		// the start has put the templates under the single account of its edition, the root account
		SysFlag.initCurrentProductEdition(ProductEditionEnum.enterprise);
		// The edition is global, so the finally block puts back entgroup, which start set, for the
		// tests that follow.
		try {
			// Given an account, OfficeStart adds only a department to it and creates no new
			// account.
			OfficeStart o = new OfficeStart(((OrgManager) OfficeStart.bean("orgManager")).getRootAccount());
			assertEquals(OrgConstants.ACCOUNTID, o.account.getId());
			V3xOrgMember admin = o.member("stockadmin"), clerk = o.member("clerk");
			o.login(admin);
			((RoleManager) OfficeStart.bean("roleManager")).batchRole2Member("StocksAdmin", String.valueOf(admin.getId()));
			// The index request as stock admin comes before the lookup, and the template it
			// reports must be the root account's one.
			o.call("/office/officeTemplate.do", "index", "officeApp", "1");
			OfficeTemplatePO stock = ((OfficeTemplateManager) OfficeStart.bean("officeTemplateManager")).findByAccountId(o.account.getId(),
					OfficeAppEnum.stock.key());
			assertEquals(stock.getWorkflowId(), o.request.getAttribute("workflowId"));

			// A department store holding one item: 5 units of R plus the suffix, priced 1.0 each.
			StockInfoPO ink = o.stockItem(admin, "R" + o.n, "ink", 5, 1.0);
			o.login(clerk);
			// infoIds and infoAmounts are parallel lists, so item i is asked in amount i;
			// applyTotal 1 is 1 unit × 1.0, and the empty workFlow map is sent as it is.
			Map<String, Object> apply = OfficeStart.map("operate", "applySubmit", "infoIds", Arrays.asList(String.valueOf(ink.getId())),
					"infoAmounts", Arrays.asList("1"), "applyDept", o.dept.getId(), "applyTotal", "1", "workFlow", new HashMap<String, Object>());
			((StockUseManager) OfficeStart.bean("stockUseManager")).saveApply(apply);
			// The clerk is new, so his only application is the first row.
			StockApplyPO applied = (StockApplyPO) DBAgent.find("from StockApplyPO where applyUser=" + clerk.getId()).get(0);
			// A case id shows that the application started a workflow case from the root account's
			// template.
			assertNotNull(applied.getCaseId());
		} finally {
			SysFlag.initCurrentProductEdition(ProductEditionEnum.entgroup);
		}
	}

	@Test
	public void aDriverFollowsHisMemberAndCannotLeaveUnnoticed() throws Exception {
		OfficeStart o = new OfficeStart();
		V3xOrgMember admin = o.member("caradmin"), driver = o.member("driver");
		o.login(admin);
		// The driver is given as a system member: the selection string "Member|" plus his id, with
		// his name as its text.
		AutoDriverVO vo = new AutoDriverVO();
		vo.setMemberType(0);
		vo.setSystemMemberName("Member|" + driver.getId());
		vo.setSystemMemberName_txt(driver.getName());
		AutoDriverManager drivers = OfficeStart.bean("autoDriverManager");
		drivers.save(vo);
		// The leave-clearing handler reports exactly one item for the driver, so his leaving does
		// not go unnoticed.
		List<String> items = ((MemberLeaveClearItemInterface) OfficeStart.bean("memberLeaveClearItemOfficeHand")).getItems(driver.getId());
		assertEquals(1, items.size());

		V3xOrgMember renamed = new V3xOrgMember();
		// Copying every property from the stored member means updateMember gets a full record in
		// which only the name changes.
		BeanUtils.copyProperties(renamed, o.orgManager.getMemberById(driver.getId()));
		renamed.setName("renamed" + o.n);
		o.orgManager.updateMember(renamed);
		// The driver record found by the member id has taken the member's new name.
		assertEquals("renamed" + o.n, drivers.getSystemDriver(driver.getId(), null).getMemberName());
		o.orgManager.deleteMember(renamed);
		AutoDriverPO gone = drivers.getSystemDriver(driver.getId(), null);
		// After the member is deleted, either no driver record is found or its state is no longer
		// 0; both outcomes pass.
		assertTrue(gone == null || !gone.getState().equals(0));
	}

	@Test
	public void anAdminWhoStillManagesACarIsNamedWhenHisRoleIsTaken() throws Exception {
		OfficeStart o = new OfficeStart();
		V3xOrgMember admin = o.member("caradmin"), other = o.member("other");
		o.login(admin);
		Map<String, Object> car = new HashMap<String, Object>();
		// A car whose manager is the admin, under a number made unique by the suffix.
		car.put("autoNum", "C" + o.n);
		car.put("autoManager", String.valueOf(admin.getId()));
		car.put("state", 0);
		((AutoInfoManager) OfficeStart.bean("autoInfoManager")).save(car);
		CheckPrivUpdate check = OfficeStart.bean("officeCheckPrivUpdate");
		// With no members in the first list and admin and other in the second, the check returns a
		// message that names only the admin, who still manages the car.
		String refused = check.processUpdate(Collections.<V3xOrgMember> emptyList(), Arrays.asList(admin, other), "CarsAdmin", o.account.getId());
		assertTrue(refused, refused.contains(admin.getName()) && !refused.contains(other.getName()));
		// For other alone nothing is refused, and the check returns null.
		assertNull(check.processUpdate(Collections.<V3xOrgMember> emptyList(), Arrays.asList(other), "CarsAdmin", o.account.getId()));
	}

	@Test
	public void theCarProcessMatchesTheApplicantAndHisDepartmentRoles() throws Exception {
		OfficeStart o = new OfficeStart();
		V3xOrgMember clerk = o.member("clerk");
		o.login(clerk);
		// The office people panel's JSON starts with the UseMember entry and also offers
		// DepManager.
		String json = ((SelectPeoplePanel) OfficeStart.bean("selectPeoplePanel4Office")).getJsonString(clerk.getId(), o.account.getId());
		assertTrue(json, json.startsWith("[{K:\"UseMember\"") && json.contains("DepManager"));

		WorkFlowAppExtendAbstractManager office = OfficeStart.bean("workFlowAppExtendManagerOffice");
		assertEquals(ApplicationCategoryEnum.office, office.getAppName());
		// The form data maps UseMember to the clerk's id and UseDept to the department's id, the
		// two keys that the matchers below resolve.
		String data = "{\"UseMember\":\"" + clerk.getId() + "\",\"UseDept\":\"" + o.dept.getId() + "\"}";
		assertEquals(Arrays.asList(clerk), office.findMatchedOrgMembers("UseMember", data));
		// UseDept resolves to an org object that has the department's id and the Department type.
		WorkflowOrgnazitionVO dept = office.findMatchedOrgVo("UseDept", data);
		assertEquals(o.dept.getId(), dept.getId());
		assertEquals(OrgConstants.ORGENT_TYPE.Department, dept.getType());
		assertEquals("用车人", office.getDisplayByName("UseMember"));
	}
	@Test
	public void theDeskAndThePortalOpenTheOfficePages() throws Exception {
		// subApp 1 with affairId 42 leads the desk to the stock audit page with that affair id;
		// only the presence of the trailing v= parameter is checked, not its value.
		Map<String, String> affair = new HashMap<String, String>();
		affair.put("subApp", "1");
		affair.put("affairId", "42");
		CollaborationInfo desk = ((DeskCollaborationProcessManager) OfficeStart.bean("deskOfficeAutoProcessManager")).getCollaboration(affair);
		assertTrue(desk.getContentUrl(), desk.getContentUrl().startsWith("/office/stockUse.do?method=stockAuditEdit&affairId=42&v="));
		BasePortlet portlets = OfficeStart.bean("officePortlet");
		// The office portlet holds seven entries, and the book-use one opens the book page's
		// index.
		assertEquals(7, portlets.getData().size());
		assertEquals("/office/bookUse.do?method=index", portlets.getPortlet("OfficeBookUse").getPortletUrl());
	}

	@Test
	public void aMemberGetsOnlyTheOfficeMessagesHisSettingsAdmit() throws Exception {
		OfficeStart o = new OfficeStart();
		V3xOrgMember clerk = o.member("clerk");
		Map<Integer, Set<String>> config = new HashMap<Integer, Set<String>>();
		// The clerk's setting for the office app admits only the Asset_Jiechu message type.
		config.put(ApplicationCategoryEnum.office.key(), Collections.singleton(String.valueOf(OfficeMessageEnum.Asset_Jiechu.key())));
		((UserMessageFilterConfigManager) OfficeStart.bean("userMessageFilterConfigManager")).saveUserMessageConfig(clerk.getId(), "pc", config);
		UserMessageManager messages = OfficeStart.bean("userMessageManager");
		// Two system messages to the clerk: a Stock_Fafang one, which the setting does not admit,
		// and an Asset_Jiechu one that carries "projector" as its argument.
		messages.sendSystemMessage(MessageContent.get("office.stock.message.sendUser.js"), ApplicationCategoryEnum.office, 1L,
				MessageReceiver.get(1L, Arrays.asList(clerk.getId()), "message.link.office.stockN.view", 1L), OfficeMessageEnum.Stock_Fafang.key());
		messages.sendSystemMessage(MessageContent.get("office.asset.message.remindSendUser.js", "projector"), ApplicationCategoryEnum.office, 1L,
				MessageReceiver.get(2L, Arrays.asList(clerk.getId()), "message.link.office.assetN.view", 2L), OfficeMessageEnum.Asset_Jiechu.key());
		StartHarness.messagesDelivered(true);
		// The stock message still reaches the clerk's message history, so the setting does not
		// stop it from being stored.
		assertTrue(OfficeStart.messages(clerk.getId()).contains("您有一条办公用品发放提醒"));
		o.login(clerk);
		// The online messages of the logged-in clerk show only the admitted asset message and not
		// the stock one.
		String online = messages.getUserOnlineMessage();
		assertTrue(online, online.contains("projector") && !online.contains("发放提醒"));
	}
}
