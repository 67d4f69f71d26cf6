/*
 * Tests the luceneIndex manager against a started program. Before the start, start() writes a
 * one-document Lucene index into the temp directory's author folder, holding id UPGRADED and
 * account "account" plus OWNER, and limits the product's plugins to luceneIndex. index() queues
 * records owned by OWNER, and waitFor() keeps searching until an expected count appears. The
 * upgrade test depends on the author document written in start().
 */
package com.rentedex.v3x.index.manager;

import static org.junit.Assert.*;

import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.index.IndexPropertiesUtil;
import com.rentedex.v3x.index.share.datamodel.AuthorizationInfo;
import com.rentedex.v3x.index.share.datamodel.IndexInfo;
import com.rentedex.v3x.index.share.interfaces.IndexManager;
import com.rentedex.v3x.product.ProductInfo;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 025's index on the started program (plugin luceneIndex, as a licence would grant it): a record
 * queued by index() is parsed by ParseJob, written by IndexJob and found highlighted, then deleted;
 * the upgrade moves the permissions of an author index left by the earlier version into the
 * documents of the libraries.
 */
public class IndexManagerImplTest {
	/**
	 * Owner id of every indexed record; the author document's account value is also built from it.
	 */
	static final long OWNER = System.currentTimeMillis();

	/**
	 * The same id is used in the author document and as the entity id indexed in the upgrade test.
	 */
	static final long UPGRADED = UUIDLong.longUUID();

	static IndexManager manager;

	@BeforeClass
	public static void start() throws Exception {
		File author = new File(System.getProperty("java.io.tmpdir"), "rentedex-luceneIndex/author");
		// Removes any author index left by an earlier run, and create=true on the writer starts a
		// new one.
		FileUtils.deleteDirectory(author);
		IndexWriter writer = new IndexWriter(FSDirectory.open(author), new StandardAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		Document doc = new Document();
		// id is stored unanalysed, so it stays a single exact term, while account is analysed.
		doc.add(new Field("id", String.valueOf(UPGRADED), Field.Store.YES, Field.Index.NOT_ANALYZED));
		doc.add(new Field("account", "account" + OWNER, Field.Store.YES, Field.Index.ANALYZED));
		writer.addDocument(doc);
		writer.close();
		java.lang.reflect.Field plugins = ProductInfo.class.getDeclaredField("plugins");
		plugins.setAccessible(true);
		// This is done before StartHarness.start(), so the started program has luceneIndex as its
		// only plugin.
		plugins.set(null, Collections.singleton("luceneIndex"));
		manager = (IndexManager) StartHarness.start().getBean("luceneIndexManager");
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * Queues an organization-category record with HTML content whose sole owner is OWNER; tests
	 * then use waitFor() instead of searching straight away.
	 */
	static void index(long id, String title, String content) {
		IndexInfo info = new IndexInfo();
		info.setEntityID(id);
		info.setAppType(ApplicationCategoryEnum.organization);
		info.setTitle(title);
		info.setContentType(IndexInfo.CONTENTTYPE_HTMLSTR);
		info.setContent(content);
		info.setCreateDate(new Date());
		AuthorizationInfo authorization = new AuthorizationInfo();
		authorization.setOwner(Collections.singletonList(OWNER));
		info.setAuthorizationInfo(authorization);
		manager.index(info);
	}

	/**
	 * Searches the organization library as the given owner, retrying every 100 ms up to 200 times
	 * (about 20 s) until the count matches. It then asserts the count, using word as the message.
	 */
	static SearchResultWapper waitFor(String owner, String word, int count) throws Exception {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put(IndexInfo.PARAMETER_KEYWORD, word);
		String[] libs = { ApplicationCategoryEnum.organization.name() };
		SearchResultWapper result = manager.search("owner:" + owner, keys, libs, 0);
		for (int i = 0; i < 200 && result.getResultCount() != count; i++) {
			Thread.sleep(100);
			result = manager.search("owner:" + owner, keys, libs, 0);
		}
		assertEquals(word, count, result.getResultCount());
		return result;
	}

	@Test
	public void aRecordIsIndexedFoundAndDeleted() throws Exception {
		long id = UUIDLong.longUUID();
		// The content mixes CJK text with English words, and one keyword of each kind is searched
		// below.
		index(id, "港口", "<p>港口<b>引航</b>日志, pilot logbook</p>");

		String summary = waitFor(String.valueOf(OWNER), "引航", 1).getSearchResults()[0].getSummary();
		// The assertions expect highlighting to wrap a single character in a red span for the CJK
		// keyword, but the whole word for pilot.
		assertTrue(summary, summary.contains("<span style='color:#ff0000'>引</span>"));
		summary = waitFor(String.valueOf(OWNER), "pilot", 1).getSearchResults()[0].getSummary();
		assertTrue(summary, summary.contains("<span style='color:#ff0000'>pilot</span>"));

		manager.deleteFromIndex(ApplicationCategoryEnum.organization, id);
		// Deletion is confirmed by waiting until the count drops to zero.
		waitFor(String.valueOf(OWNER), "引航", 0);
	}

	@Test
	public void aKeywordThatIsAnOperatorFindsNothing() throws Exception {
		Map<String, String> keys = new HashMap<String, String>();
		// OR is a query operator; searching for it is expected to return zero results.
		keys.put(IndexInfo.PARAMETER_KEYWORD, "OR");
		String[] libs = { ApplicationCategoryEnum.organization.name() };
		assertEquals(0, manager.search("owner:" + OWNER, keys, libs, 0).getResultCount());
	}

	@Test
	public void theUpgradeGivesTheDocumentsThePermissionsOfTheAuthorIndex() throws Exception {
		// Indexes the record whose id the author document holds, and waits until it can be found
		// before the upgrade runs.
		index(UPGRADED, "lighthouse", "<p>lighthouse keeper</p>");
		waitFor(String.valueOf(OWNER), "lighthouse", 1);
		// Stores indexUpgrade as false before addIndexToRecord() is called, and addIndexToRecord()
		// is then expected to return true.
		IndexPropertiesUtil.getInstance().saveIndexUpgradeProperties("indexUpgrade", "false");

		assertTrue(manager.addIndexToRecord());

		// After the upgrade, the document is found when searching as owner "account" plus OWNER,
		// which is the author document's value, and its id is UPGRADED.
		assertEquals(String.valueOf(UPGRADED), waitFor("account" + OWNER, "keeper", 1).getSearchResults()[0].getId());
		assertTrue(manager.isIndexUpgraded());
		assertFalse(manager.isExistIndexAuthor());
		// Once the upgrade is recorded and the author index no longer exists, a second call
		// returns false.
		assertFalse(manager.addIndexToRecord());
	}
}
