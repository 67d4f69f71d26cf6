/*
 * Tests services outside the organization resources against one started program and one token.
 * Before the start, the private static plugins set of ProductInfo is replaced by reflection with a
 * set holding only "weixin". The enum test inserts a ctp_enum row by JDBC, imports items for it as
 * XML over REST, and exports them again. The file test uploads through FileManager and calls the
 * FileOutputServices servlet directly, once with a valid token and once with an invalid one. The
 * gateway tests start a local WechatGateway, point the weixin.ip setting at it, trigger a change,
 * and poll its queue until the expected push arrives, stopping the gateway in a finally block.
 */
package com.rentedex.ctp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.product.ProductInfo;
import com.rentedex.v3x.services.FileOutputServices;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

import wechat.gateway.WechatGateway;

/**
 * The services beside the organization: enumerations imported and exported as XML over REST
 * (enum), a stored file handed out to a token holder (the servlet FileOutputServices), and the
 * organization changes pushed to the WeChat gateway (WechatListener, setting weixin.ip).
 */
public class RestServicesTest {

	private static String token;

	@BeforeClass
	public static void start() throws Exception {
		// the licence carries the gateway's plugin, as the start reads it behind the check
		Field plugins = ProductInfo.class.getDeclaredField("plugins");
		// The field is private, so it must be made accessible. set(null, ...) is used because the
		// field is static, and it replaces the whole set.
		plugins.setAccessible(true);
		plugins.set(null, Collections.singleton("weixin"));
		RestCalls.start();
		token = RestCalls.token();
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	@Test
	public void enumItemsAreImportedUnderTheirEnumAndExportedWithIt() throws Exception {
		// An id from nanoTime modulo 10^9 avoids clashing with rows left by earlier runs.
		long enumId = System.nanoTime() % 1000000000L;
		JDBCAgent agent = new JDBCAgent();
		// The values are in column order: the new id, the name, a parent_id of 0, an enumtype of 1
		// and a sortnumber of 1.
		agent.execute("insert into ctp_enum (id, enumname, parent_id, enumtype, sortnumber) values (?, ?, ?, ?, ?)",
				Arrays.<Object>asList(enumId, "REST枚举", 0L, 1, 1L));
		agent.close();
		String xml = "<root><enumitem ENUMVALUE=\"1\" SHOWVALUE=\"甲\" SORTNUMBER=\"1\"/>"
				+ "<enumitem ENUMVALUE=\"2\" SHOWVALUE=\"乙\" SORTNUMBER=\"2\"/></root>";
		// The XML travels as the dataXml field of a JSON body, and the token travels as a query
		// parameter.
		MockHttpServletResponse r = RestCalls.call("POST", "enum/import/" + enumId, Collections.singletonMap("token", token),
				new org.codehaus.jackson.map.ObjectMapper().writeValueAsString(Collections.singletonMap("dataXml", xml)));
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		List<CtpEnumItem> items = ((EnumManager) AppContext.getBean("enumManagerNew")).getEmumItemByEmumId(enumId);
		assertEquals(2, items.size());
		// Items come back in sort order, so the first one is the item with SORTNUMBER 1.
		assertEquals("甲", items.get(0).getShowvalue());

		MockHttpServletResponse exported = RestCalls.call("GET", "enum/export/true?enumIds=" + enumId,
				Collections.singletonMap("token", token), null);
		assertEquals(200, exported.getStatus());
		// The exported text is the assertion message, so a failure shows what was exported.
		assertTrue(exported.getContentAsString(), exported.getContentAsString().contains("SHOWVALUE=\"乙\""));
	}

	@Test
	public void aStoredFileIsHandedOutOnlyWithAToken() throws Exception {
		MockMultipartHttpServletRequest upload = new MockMultipartHttpServletRequest();
		// The part name "file1" is the key under which the uploadFiles result map returns the
		// stored file.
		upload.addFile(new MockMultipartFile("file1", "rest.txt", "text/plain", "REST文件".getBytes("UTF-8")));
		V3XFile file = ((FileManager) AppContext.getBean("fileManager")).uploadFiles(upload, null, null).get("file1");

		// The servlet is created and called directly with a mock request, without any web.xml
		// mapping.
		FileOutputServices servlet = new FileOutputServices();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/fileOutputServices");
		request.setParameter("fileId", String.valueOf(file.getId()));
		request.setParameter("token", token);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doGet(request, response);
		assertEquals("REST文件", new String(response.getContentAsByteArray(), "UTF-8"));

		// The same request is reused with only the token changed. A new response is needed because
		// the old one still holds the file content.
		request.setParameter("token", "not-a-token");
		response = new MockHttpServletResponse();
		servlet.doGet(request, response);
		// trim drops any whitespace around the text, so only the message itself is compared.
		assertEquals("token error", response.getContentAsString().trim());
	}

	@Test
	public void aNewDepartmentIsPushedToTheGateway() throws Exception {
		WechatGateway gateway = new WechatGateway();
		// start(0) returns the port the gateway listens on, and weixin.ip is set to that local
		// address.
		SystemProperties.getInstance().put("weixin.ip", "http://127.0.0.1:" + gateway.start(0));
		try {
			OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
			V3xOrgAccount account = OrgTestStart.account(orgManager, "wx" + System.nanoTime() % 100000);
			assertTrue(orgManager.addAccount(account).isSuccess());
			V3xOrgDepartment dept = new V3xOrgDepartment();
			dept.setName("微信部门");
			dept.setOrgAccountId(account.getId());
			dept.setParentDeptId(account.getId());
			assertTrue(orgManager.addDepartment(dept).isSuccess());
			// Each poll waits up to 10 seconds. The loop skips other pushes, such as those from
			// adding the account, until the department's name appears. If no push arrives in time,
			// call is null and the assertion below throws.
			Map<String, String> call = gateway.received.poll(10, TimeUnit.SECONDS);
			while (call != null && !"微信部门".equals(call.get("name"))) {
				call = gateway.received.poll(10, TimeUnit.SECONDS);
			}
			assertEquals("/sync/department/create", call.get("path"));
			assertEquals(String.valueOf(dept.getId()), call.get("id"));
		} finally {
			// The gateway is stopped in finally so that a failing test does not leave it
			// listening.
			gateway.stop();
		}
	}

	@Test
	public void aMessageToAMemberWhoIsNotOnlineIsPushedToTheGateway() throws Exception {
		WechatGateway gateway = new WechatGateway();
		SystemProperties.getInstance().put("weixin.ip", "http://127.0.0.1:" + gateway.start(0));
		try {
			OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
			String n = String.valueOf(System.nanoTime() % 100000);
			// Neither member is logged in, which is the not-online case this test covers.
			V3xOrgMember sender = OrgTestStart.member(orgManager, "wxs" + n, null);
			V3xOrgMember receiver = OrgTestStart.member(orgManager, "wxr" + n, null);
			((UserMessageManager) AppContext.getBean("userMessageManager")).sendSystemMessage(MessageContent.get("news.reply", "张三", "周报"),
					ApplicationCategoryEnum.collaboration, sender.getId(), MessageReceiver.get(77L, receiver.getId()), 1);
			Map<String, String> call = gateway.received.poll(10, TimeUnit.SECONDS);
			// Skips any other pushes, for example those caused by adding the two members, until a
			// push with the message path arrives.
			while (call != null && !"/user/message".equals(call.get("path"))) {
				call = gateway.received.poll(10, TimeUnit.SECONDS);
			}
			assertEquals(String.valueOf(receiver.getId()), call.get("receiverId"));
			// The expected text is the "news.reply" message with its two arguments filled in.
			assertEquals("张三评论了你的新闻《周报》", call.get("content"));
			assertEquals(sender.getName(), call.get("sendUserName"));
		} finally {
			gateway.stop();
		}
	}
}
