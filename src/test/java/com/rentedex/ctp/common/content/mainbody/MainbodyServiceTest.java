package com.rentedex.ctp.common.content.mainbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.UUIDLong;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:spring/spring-ctp.xml" })
public class MainbodyServiceTest {

	static {
		try {
			Properties db = new Properties();
			db.load(new FileInputStream(System.getProperty("A8.datasource.properies.filepath")));
			System.getProperties().putAll(db);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	private DataSource dataSource;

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
		service.saveOrUpdateContentAll(body(summaryId, 0, "<p>first</p>"));

		assertEquals("<p>first</p>", service.getContent(ModuleType.collaboration, summaryId).getContent());
		assertEquals("<p>first</p>", service.getContentHTML(ModuleType.collaboration.getKey(), summaryId, null));
		assertEquals(2, service.getContentManager()
				.getContentList(Collections.<String, Object>singletonMap("moduleId", summaryId)).size());

		assertNull(service.getContent(ModuleType.edoc, summaryId));
		assertEquals("", service.getContentHTML(ModuleType.edoc.getKey(), summaryId, null));
	}
}
