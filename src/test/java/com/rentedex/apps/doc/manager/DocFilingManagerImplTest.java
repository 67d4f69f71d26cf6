/*
 * Starts the program and registers a proxy listener that records every DocFiledEvent it is handed.
 * It then files a bulletin, held by a small DocFilingEnable, into a member's personal library
 * root. That DocFilingEnable is installed as the only entry of the filing manager's static map
 * before any filing. The test checks the link document, its metadata, the filing action and the
 * heard event, then three refusals, and then the advanced filing into a named folder.
 */
package com.rentedex.apps.doc.manager;

import static org.junit.Assert.*;

import com.rentedex.apps.doc.event.DocFiledEvent;
import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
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
 * Filing a record of an application into a folder of the library (docFilingManager of the started
 * program): a bulletin, as its DocFilingEnable hands it on, becomes a link document of the
 * bulletin's content type with the metadata of the filing configuration, the action and the
 * DocFiledEvent that the applications hear.
 */
public class DocFilingManagerImplTest {

	private static WebApplicationContext context;
	/**
	 * Filled by the listener; because it is static, the test reads its last element rather than
	 * assuming it holds a single event.
	 */
	private static final List<Event> heard = new ArrayList<Event>();

	/** A bulletin application: its bulletins are the records filed. */
	static class Bulletins extends DocFilingEnable {
		/**
		 * The one bulletin this application knows; the test sets its id, title, creator and
		 * publish date before filing.
		 */
		final BulData bulletin = new BulData();

		public Integer getAppEnumKey() {
			return ApplicationCategoryEnum.bulletin.key();
		}

		public Boolean isExistPigeonholeSource(Long sourceId) {
			// Only the test's bulletin id counts as an existing source.
			return bulletin.getId().equals(sourceId);
		}

		/**
		 * Returns the bulletin itself as the VO's object, named by its title, whatever id is
		 * asked.
		 */
		public DocPigeonholeVO getDocPigeonholeVO(Long sourceId) {
			DocPigeonholeVO vo = new DocPigeonholeVO();
			vo.setObject(bulletin);
			vo.setName(bulletin.getTitle());
			return vo;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		context = StartHarness.start();
		// a listener as the annotation scan registers one (EventDispatcher.register takes the platform's own type)
		Class<?> type = Class.forName("com.rentedex.v3x.event.EventListener");
		Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Only handle calls are recorded; other methods answer false when they return
				// boolean and null otherwise.
				if ("handle".equals(method.getName())) {
					heard.add((Event) args[0]);
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
		// register is found and invoked reflectively, binding the listener to DocFiledEvent.
		EventDispatcher.class.getMethod("register", Class.class, type).invoke(null, DocFiledEvent.class, listener);
	}

	@AfterClass
	public static void stop() {
		CurrentUser.remove();
		StartHarness.stop();
	}

	@Test
	public void aBulletinIsFiledOnceIntoAFolderAndItsApplicationHearsOfIt() throws Exception {
		// A member id from the clock, with account 1 set on the session user.
		long memberId = System.nanoTime();
		User user = new User();
		user.setId(memberId);
		user.setName("filer");
		user.setAccountId(1L);
		user.setLoginAccount(1L);
		CurrentUser.set(user);
		DocFilingManagerImpl filing = (DocFilingManagerImpl) context.getBean("docFilingManager");
		Bulletins bulletins = new Bulletins();
		bulletins.bulletin.setNewId();
		bulletins.bulletin.setTitle("holiday notice");
		bulletins.bulletin.setCreateUser(memberId);
		bulletins.bulletin.setPublishDate(new Date());
		// The map holds only the bulletin application, so news, used below, has no
		// DocFilingEnable.
		DocFilingManagerImpl.setFiledEnableMap(Collections.<Integer, DocFilingEnable> singletonMap(bulletins.getAppEnumKey(), bulletins));
		DocResourcePO root = filing.getPersonalLibRootOfUser(memberId);
		int key = ApplicationCategoryEnum.bulletin.key();

		// Files the bulletin as a link into the root folder of the member's library, on behalf of
		// the member himself.
		Long id = filing.pigeonholeAsLink(key, bulletins.bulletin.getId(), true, root.getDocLibId(), root.getId(), memberId, 0);

		JdbcTemplate db = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		Map<String, Object> doc = db.queryForMap("select * from doc_resources where id=?", id);
		assertEquals("holiday notice", doc.get("fr_name"));
		// The stored type and source type are checked as fixed codes for a filed bulletin.
		assertEquals(4L, ((Number) doc.get("fr_type")).longValue());
		assertEquals(2, ((Number) doc.get("source_type")).intValue());
		// The logical path is the root's path, a dot and the new id, so a root path of "1.2" and
		// an id of 9 give "1.2.9".
		assertEquals(root.getLogicalPath() + "." + id, doc.get("logical_path"));
		// The metadata's reference1 holds the member who filed.
		assertEquals(memberId, db.queryForLong("select reference1 from doc_metadata where doc_resource_id=?", id));
		assertEquals(1, db.queryForInt("select count(*) from doc_action where action_type=11 and subject_id=?", bulletins.bulletin.getId()));
		// The latest heard event must name the bulletin application, the bulletin and the new
		// document.
		DocFiledEvent event = (DocFiledEvent) heard.get(heard.size() - 1);
		assertEquals(Integer.valueOf(key), event.getAppKey());
		assertEquals(bulletins.bulletin.getId(), event.getSourcesID());
		assertEquals(id, event.getDocId());
		assertTrue(filing.hasPigeonholeSource(key, bulletins.bulletin.getId()));

		// the same bulletin into the same folder is refused; an application without a DocFilingEnable too
		try {
			// A second filing of the same bulletin into the same folder must throw, with the
			// repeat-filing message.
			filing.pigeonholeAsLink(key, bulletins.bulletin.getId(), true, root.getDocLibId(), root.getId(), memberId, 0);
			fail("filed twice");
		} catch (DocException e) {
			assertEquals("该文件夹下已归档过此文档，不能重复归档", e.getMessage());
		}
		try {
			// A member of the organization other than the library's owner must be refused with the
			// permission message.
			Long stranger = OrgTestStart.member((OrgManager) context.getBean("orgManager"), "stranger" + memberId, null).getId();
			filing.pigeonholeAsLink(key, bulletins.bulletin.getId(), true, root.getDocLibId(), root.getId(), stranger, 0);
			fail("filed into another's library");
		} catch (DocException e) {
			assertEquals("您没有在该文件夹下归档的权限", e.getMessage());
		}
		try {
			// News has no DocFilingEnable here, so the filing throws and the root still holds only
			// the one link.
			filing.pigeonholeAsLink(ApplicationCategoryEnum.news.key(), 1L, false, root.getDocLibId(), root.getId(), memberId, 0);
			fail("news filed");
		} catch (DocException e) {
			assertEquals(1, db.queryForInt("select count(*) from doc_resources where parent_fr_id=?", root.getId()));
		}

		// the advanced filing makes the named folder under the folder and files there
		Long other = filing.pigeonholeAdvanced(memberId, key, 0, bulletins.bulletin.getId(), false, root.getId(), "notices", true);
		// The filed document's parent is the new folder "notices", and that folder's parent is the
		// root.
		DocResourcePO folder = filing.getDocResourceById(filing.getDocResourceById(other).getParentFrId());
		assertEquals("notices", folder.getFrName());
		assertEquals(root.getId(), folder.getParentFrId());
	}
}
