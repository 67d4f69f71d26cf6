/*
 * Sets the licence plugins to index, meeting and doc by reflection, then starts the program
 * through MeetingTestStart. Records is registered as the organization application's IndexEnable,
 * whose entities are the title and HTML body pairs in records. Each test hands ids to indexManager
 * or indexApi, then polls the search through waitFor, since the index is written in the
 * background. Searches are scoped to an owner, so only entities authorised to that owner are
 * counted.
 */
package com.rentedex.apps.index.manager;

import static org.junit.Assert.*;

import static com.rentedex.v3x.meeting.MeetingTestStart.*;

import com.rentedex.apps.doc.manager.DocFilingManager;
import com.rentedex.apps.doc.manager.KnowledgeManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.meeting.MeetingTestStart;
import com.rentedex.v3x.meeting.dao.MeetingDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.product.ProductInfo;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.context.WebApplicationContext;

/**
 * The full-text index of the started program: an application hands an entity to indexManager (or
 * indexApi); the workers the program starts read its record from the application's IndexEnable,
 * parse its body and attachments and write it to Lucene, where a search finds it highlighted. The
 * licence carries the plugins index, meeting and doc, so the applications hand their records on.
 */
public class IndexManagerImplTest {
	/**
	 * The organization application's key is used as the application of this test's records.
	 */
	public static final int APP = ApplicationCategoryEnum.organization.key();

	/**
	 * The owner of every record, taken from the clock when the class loads.
	 */
	static final long OWNER = System.currentTimeMillis();

	/** The records of an application: title and HTML body by id, created now. */
	public static final Map<Long, String[]> records = new ConcurrentHashMap<Long, String[]>();

	public static WebApplicationContext context;

	/**
	 * Set in start from the started context.
	 */
	public static IndexManager indexManager;

	/** The IndexEnable an application gives the index, over the records of this test. */
	public static class Records implements IndexEnable {
		public Integer getAppEnumKey() {
			return APP;
		}

		/**
		 * Null for an unknown id. Otherwise an HTML-string entry owned by OWNER and created now,
		 * passed to IndexUtil.convertToAccessory before it is returned.
		 */
		public IndexInfo getIndexInfo(Long id) throws com.rentedex.ctp.common.exceptions.BusinessException {
			String[] record = records.get(id);
			if (record == null) {
				return null;
			}
			IndexInfo info = new IndexInfo();
			info.setEntityID(id);
			info.setAppType(ApplicationCategoryEnum.organization);
			info.setTitle(record[0]);
			info.setContentType(IndexInfo.CONTENTTYPE_HTMLSTR);
			info.setContent(record[1]);
			info.setCreateDate(new Date());
			AuthorizationInfo authorization = new AuthorizationInfo();
			authorization.setOwner(Collections.singletonList(OWNER));
			info.setAuthorizationInfo(authorization);
			IndexUtil.convertToAccessory(info);
			return info;
		}

		/**
		 * Counts every record, whatever the dates.
		 */
		public Integer findIndexResumeCount(Date startDate, Date endDate) {
			return records.size();
		}

		/**
		 * The ids are sorted so pages are stable; a page runs from firstResult for maxResults, cut
		 * at the end. With 5 ids, firstResult 4 and maxResults 10, the page is subList(4, 5), the
		 * last id.
		 */
		public List<Long> findIndexResumeIDList(Date startDate, Date endDate, Integer firstResult, Integer maxResults) {
			List<Long> ids = new ArrayList<Long>(records.keySet());
			Collections.sort(ids);
			return ids.subList(firstResult, Math.min(ids.size(), firstResult + maxResults));
		}

		public Map<String, Object> findSourceInfo(Long sourceId) {
			return null;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// plugins is a private static field of ProductInfo, set before the program starts.
		Field plugins = ProductInfo.class.getDeclaredField("plugins");
		plugins.setAccessible(true);
		plugins.set(null, new HashSet<String>(Arrays.asList("index", "meeting", "doc")));
		MeetingTestStart.start();
		context = MeetingTestStart.context;
		indexManager = (IndexManager) context.getBean("indexManager");
		// Registered after start, under the same key as Records reports.
		IndexContext.getIndexEnableMap().put(APP, new Records());
	}

	@AfterClass
	public static void stop() {
		MeetingTestStart.stop();
	}

	/**
	 * A keyword search of one application, limited to owner:<owner> and starting at result 0.
	 */
	static SearchResultWapper search(Object owner, ApplicationCategoryEnum app, String word) throws Exception {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put(IndexInfo.PARAMETER_KEYWORD, word);
		return indexManager.search("owner:" + owner, keys, new String[] { app.name() }, 0);
	}

	/** The search of the word once it has the count of hits, as the workers write in the background. */
	static SearchResultWapper waitFor(Object owner, ApplicationCategoryEnum app, String word, int count) throws Exception {
		SearchResultWapper result = search(owner, app, word);
		// Searches again every 100 ms, up to 600 times (about a minute), until the count matches.
		// The assert then names the word if it never did.
		for (int i = 0; i < 600 && result.getResultCount() != count; i++) {
			Thread.sleep(100);
			result = search(owner, app, word);
		}
		assertEquals(word, count, result.getResultCount());
		return result;
	}

	public static SearchResultWapper waitFor(String word, int count) throws Exception {
		return waitFor(OWNER, ApplicationCategoryEnum.organization, word, count);
	}

	@Test
	public void anEntityIsAddedUpdatedAndDeletedWithItsAttachment() throws Exception {
		long id = UUIDLong.longUUID();
		// A record whose title and body hold the words searched below, both Chinese and Latin.
		records.put(id, new String[] { "预算会", "<p>本季度<b>预算</b>审查, tide gauge survey</p>" });
		MockMultipartHttpServletRequest upload = new MockMultipartHttpServletRequest();
		// The attachment is uploaded as UTF-8 text and attached to the entity under the
		// organization application, before the entity is handed to the index.
		upload.addFile(new MockMultipartFile("file1", "minutes.txt", "text/plain", "斑马线在路口 kelpfrond beds".getBytes("UTF-8")));
		V3XFile file = ((FileManager) context.getBean("fileManager")).uploadFiles(upload, "txt", null).get("file1");
		((AttachmentManager) context.getBean("attachmentManager")).create(new Long[] { file.getId() }, ApplicationCategoryEnum.organization, id, id);

		indexManager.add(id, APP);

		SearchResultWapper found = waitFor("预算", 1);
		assertEquals(String.valueOf(id), found.getSearchResults()[0].getId());
		assertEquals("预算会", found.getSearchResults()[0].getTitle());
		// The summary marks the hit with a red span; the check looks at its first character.
		assertTrue(found.getSearchResults()[0].getSummary(), found.getSearchResults()[0].getSummary().contains("<span style=color:#ff0000>预</span>"));
		// Owner 1 finds nothing of this record.
		assertEquals(0, search("1", ApplicationCategoryEnum.organization, "预算").getResultCount());
		String accessory = waitFor("斑马", 1).getSearchResults()[0].getAccessorySummary();
		assertTrue(accessory, accessory.contains("minutes.txt") && accessory.contains("<span style=color:#ff0000>斑</span>"));
		// Latin words are marked as well: the spaces of the text (&nbsp;) are not read as part of a word
		found = waitFor("gauge", 1);
		assertTrue(found.getSearchResults()[0].getSummary(), found.getSearchResults()[0].getSummary().contains("<span style=color:#ff0000>gauge</span>"));
		accessory = waitFor("kelpfrond", 1).getSearchResults()[0].getAccessorySummary();
		assertTrue(accessory, accessory.contains("<span style=color:#ff0000>kelpfrond</span>"));

		// After the body changes, an update through indexApi must find the new word and no longer
		// the old one.
		records.put(id, new String[] { "预算会", "<p>全年预测</p>" });
		((IndexApi) context.getBean("indexApi")).update(id, APP);
		waitFor("预测", 1);
		waitFor("审查", 0);

		// After the delete, the word is no longer found.
		indexManager.delete(id, APP);
		waitFor("预测", 0);
	}

	@Test
	public void eachAttachmentsWordsAreFoundAndOneLibraryIsSearchedByTitleAndContentWithinThePermission() throws Exception {
		long id = UUIDLong.longUUID();
		records.put(id, new String[] { "marsh census", "<p>heron counts</p>" });
		// Two attachments on the same entity, each with its own words.
		for (String[] file : new String[][] { { "notes.txt", "loose gravel" }, { "dues.txt", "grey pumice" } }) {
			MockMultipartHttpServletRequest upload = new MockMultipartHttpServletRequest();
			upload.addFile(new MockMultipartFile("file1", file[0], "text/plain", file[1].getBytes("UTF-8")));
			V3XFile stored = ((FileManager) context.getBean("fileManager")).uploadFiles(upload, "txt", null).get("file1");
			((AttachmentManager) context.getBean("attachmentManager")).create(new Long[] { stored.getId() }, ApplicationCategoryEnum.organization, id, id);
		}
		indexManager.add(id, APP);
		// the last word of one attachment and the title of the next are two words
		waitFor("gravel", 1);
		waitFor("pumice", 1);

		Map<String, String> keys = new HashMap<String, String>();
		keys.put(IndexInfo.PARAMETER_KEYWORD, "heron");
		// This overload takes a single application and a starting result.
		SearchResultWapper found = indexManager.search("owner:" + OWNER, keys, ApplicationCategoryEnum.organization, 0);
		assertEquals(1, found.getResultCount());
		assertEquals(String.valueOf(id), found.getSearchResults()[0].getId());
		// Starting at result 20, with one hit, returns an empty page.
		assertEquals(0, indexManager.search("owner:" + OWNER, keys, ApplicationCategoryEnum.organization, 20).getSearchResults().length);
		// Another owner finds nothing.
		assertEquals(0, indexManager.search("owner:1", keys, ApplicationCategoryEnum.organization, 0).getResultCount());
		indexManager.delete(id, APP);
	}

	@Test
	public void anUploadedDocumentAndAFiledMeetingAreFoundByTheirWordsAndTheMeetingByAConfereesName() throws Exception {
		// members and login come from MeetingTestStart; the first member hosts, and the second is
		// the conferee searched for at the end.
		V3xOrgMember[] m = members("host", "龚雪松");
		User host = login(m[0]);
		MockMultipartHttpServletRequest upload = new MockMultipartHttpServletRequest();
		upload.addFile(new MockMultipartFile("file1", "tides.txt", "text/plain", "spring tide tables".getBytes("UTF-8")));
		V3XFile file = ((FileManager) context.getBean("fileManager")).uploadFiles(upload, "txt", null).get("file1");
		DocResourcePO root = ((KnowledgeManager) context.getBean("knowledgeManager")).getMyDocRootFolder(m[0].getId());
		// The host uploads the text file into his library root through the knowledge controller.
		call(host, "/doc/knowledgeController.do", "method", "docUpload", "_json_params", "{\"docLibId\":\"" + root.getDocLibId()
				+ "\",\"docLibType\":\"1\",\"docResourceId\":\"" + root.getId() + "\",\"parentCommentEnabled\":\"true\",\"parentVersionEnabled\":\"false\","
				+ "\"parentRecommendEnable\":\"true\",\"from\":\"section\"}", "attachment_type", "0", "attachment_fileUrl", String.valueOf(file.getId()),
				"attachment_filename", "tides.txt", "attachment_mimeType", "text/plain", "attachment_size", String.valueOf(file.getSize()));
		// The document is indexed under the doc application, owned by the uploader, and titled
		// with its file name.
		assertEquals("tides.txt", waitFor(m[0].getId(), ApplicationCategoryEnum.doc, "tables", 1).getSearchResults()[0].getTitle());

		MtMeeting mt = new MtMeeting();
		mt.setNewId();
		mt.setTitle("harbour" + mt.getId());
		mt.setCreateUser(m[0].getId());
		mt.setEmceeId(m[0].getId());
		mt.setRecorderId(m[0].getId());
		mt.setAccountId(m[0].getOrgAccountId());
		mt.setConferees("Member|" + m[1].getId());
		mt.setCreateDate(new Timestamp(System.currentTimeMillis()));
		// The meeting began two hours ago (7200000 ms) and ended one hour ago (3600000 ms), in
		// state 40, with HTML content.
		mt.setBeginDate(new Date(System.currentTimeMillis() - 7200000L));
		mt.setEndDate(new Date(System.currentTimeMillis() - 3600000L));
		mt.setState(40);
		mt.setDataFormat("HTML");
		mt.setContent("<p>dredging plan</p>");
		((MeetingDao) context.getBean("meetingDao")).save(mt);
		((DocFilingManager) context.getBean("docFilingManager")).pigeonholeAsLink(ApplicationCategoryEnum.meeting.key(), mt.getId(), false, root.getDocLibId(), root.getId(), m[0].getId(), 0);
		// Filed as a link into the host's library, the meeting is found under doc by the words of
		// its content, titled as the meeting.
		assertEquals(mt.getTitle(), waitFor(m[0].getId(), ApplicationCategoryEnum.doc, "dredging", 1).getSearchResults()[0].getTitle());

		// Indexed as a meeting, it is found by the conferee's name for its owner.
		indexManager.add(mt.getId(), ApplicationCategoryEnum.meeting.key());
		assertEquals(String.valueOf(mt.getId()), waitFor(m[0].getId(), ApplicationCategoryEnum.meeting, "龚雪松", 1).getSearchResults()[0].getId());
	}
}
