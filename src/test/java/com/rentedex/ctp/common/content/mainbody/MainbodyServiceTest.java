/*
 * Saves collaboration bodies through MainbodyService and reads them back by module type and id.
 * Each test instance draws a fresh module id, and the After method deletes every row with it, so
 * no body outlives its test.
 */
package com.rentedex.ctp.common.content.mainbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.rentedex.ctp.common.CtpContextTest;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.UUIDLong;

public class MainbodyServiceTest extends CtpContextTest {

	@Autowired
	private DataSource dataSource;

	/**
	 * JUnit builds a new instance for each test, so every test gets its own module id.
	 */
	private final long summaryId = UUIDLong.longUUID();

	@After
	public void removeTheBodies() {
		new JdbcTemplate(dataSource).update("delete from ctp_content_all where module_id = ?", summaryId);
	}

	private static CtpContentAll body(long moduleId, int sort, String html) {
		CtpContentAll body = new CtpContentAll();
		body.setModuleType(ModuleType.collaboration.getKey());
		body.setModuleId(moduleId);
		body.setSort(sort);
		body.setContent(html);
		return body;
	}

	@Test
	public void bodiesAreStoredAndTheFirstIsReadBackByModule() {
		MainbodyService service = MainbodyService.getInstance();
		service.saveOrUpdateContentAll(body(summaryId, 1, "<p>second</p>"));
		// The sort-0 body is saved after the sort-1 one, so reading "first" back shows the lookup
		// goes by sort, not by save order.
		service.saveOrUpdateContentAll(body(summaryId, 0, "<p>first</p>"));

		assertEquals("<p>first</p>", service.getContent(ModuleType.collaboration, summaryId).getContent());
		assertEquals("<p>first</p>", service.getContentHTML(ModuleType.collaboration.getKey(), summaryId, null));
		// Both bodies are stored under the module id.
		assertEquals(2, service.getContentManager()
				.getContentList(Collections.<String, Object>singletonMap("moduleId", summaryId)).size());

		// The same id under another module type finds nothing: getContent gives null and
		// getContentHTML an empty string.
		assertNull(service.getContent(ModuleType.edoc, summaryId));
		assertEquals("", service.getContentHTML(ModuleType.edoc.getKey(), summaryId, null));
	}
}
