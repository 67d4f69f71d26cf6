/*
 * Integration test run against the Spring context built from spring-base.xml and settings.xml. It
 * saves one linked pair each of board and article, bulletin type and data, news type and data,
 * survey and scope, plus one document folder. It then flushes and clears the session so that every
 * lookup reloads rows from the database. Each query is narrowed by this run's account id or by an
 * id created here.
 */
package com.rentedex.apps;

import static org.junit.Assert.*;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The shared app entities against their tables: one of each family is stored and found again by
 * the HQL that the parts' DAOs use.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml" })
public class AppDomainMappingTest {
	@Autowired
	private SessionFactory sessionFactory;

	@Test
	public void eachFamilyIsStoredAndFoundByTheQueriesOfItsDao() {
		HibernateTemplate db = new HibernateTemplate(sessionFactory);
		// The current time in milliseconds serves as a fresh account id for each run, so the
		// queries below match only rows stored by this run.
		long accountId = System.currentTimeMillis();

		V3xBbsBoard board = new V3xBbsBoard();
		// The id must exist before the next object is built, because the article stores
		// board.getId().
		board.setIdIfNew();
		board.setName("board");
		board.setAccountId(accountId);
		board.setAnonymousFlag((byte) 1);
		board.setBoardTime(new Date());
		db.save(board);
		V3xBbsArticle article = new V3xBbsArticle();
		article.setIdIfNew();
		article.setBoardId(board.getId());
		article.setArticleName("first post");
		article.setHasAttachments(true);
		db.save(article);

		BulType bulType = new BulType();
		bulType.setIdIfNew();
		bulType.setAccountId(accountId);
		bulType.setUsedFlag(1);
		db.save(bulType);
		BulData bulData = new BulData();
		bulData.setIdIfNew();
		bulData.setType(bulType);
		bulData.setTitle("notice");
		bulData.setDeletedFlag(false);
		db.save(bulData);

		NewsType newsType = new NewsType();
		newsType.setIdIfNew();
		newsType.setAccountId(accountId);
		db.save(newsType);
		NewsData news = new NewsData();
		news.setIdIfNew();
		news.setType(newsType);
		news.setTitle("news");
		news.setDeletedFlag(false);
		// The news query below selects on state 30 and deletedFlag false, so both values are set
		// here.
		news.setState(30);
		db.save(news);

		InquirySurveybasic survey = new InquirySurveybasic();
		survey.setIdIfNew();
		survey.setSurveyName("lunch");
		survey.setSurveyTypeId(accountId);
		survey.setFlag(InquirySurveybasic.FLAG_NORMAL);
		survey.setCensor(InquirySurveybasic.CENSOR_PASS);
		db.save(survey);
		InquiryScope scope = new InquiryScope();
		scope.setIdIfNew();
		scope.setSurveybasicId(survey.getId());
		scope.setScopeId(accountId);
		db.save(scope);

		DocResourcePO doc = new DocResourcePO();
		doc.setIdIfNew();
		doc.setFrName("folder");
		doc.setParentFrId(0L);
		doc.setDocLibId(accountId);
		// A parentFrId of 0 is what the root query below selects on.
		doc.setFrType(31L);
		db.save(doc);
		// Flushing writes the pending inserts, and clearing empties the session. Without this, get
		// and find would return the same in-memory objects instead of checking the mappings.
		db.flush();
		db.clear();

		List<?> boards = db.findByNamedParam(" from V3xBbsBoard where accountId = :accountId ", "accountId", accountId);
		assertEquals("board", ((V3xBbsBoard) boards.get(0)).getName());
		// Loading the article by id checks that the hasAttachments boolean survives the round
		// trip.
		assertTrue(((V3xBbsArticle) db.get(V3xBbsArticle.class, article.getId())).isHasAttachments());

		List<?> bulTypes = db.findByNamedParam(" from BulType where usedFlag = :usedFlag and accountId = :accountId ",
				new String[] { "usedFlag", "accountId" }, new Object[] { 1, accountId });
		assertEquals(1, bulTypes.size());
		BulData storedBul = (BulData) db.get(BulData.class, bulData.getId());
		// Checks that the plain typeId property and the type association read back the same stored
		// id.
		assertEquals(bulType.getId(), storedBul.getTypeId());
		assertEquals(bulType.getId(), storedBul.getType().getId());

		List<?> newsList = db.findByNamedParam(" from NewsData where typeId = :typeId and deletedFlag = :deletedFlag and state = :state ",
				new String[] { "typeId", "deletedFlag", "state" }, new Object[] { newsType.getId(), false, 30 });
		assertEquals("news", ((NewsData) newsList.get(0)).getTitle());

		// The survey was saved with CENSOR_PASS, so it matches the first censor value. The join
		// also needs the scope saved above.
		List<?> surveys = db.findByNamedParam(" select b from InquirySurveybasic b, InquiryScope s where s.surveybasicId = b.id and b.surveyTypeId = :typeId and b.flag = :flag and (b.censor = :censor1 or b.censor = :censor2) ",
				new String[] { "typeId", "flag", "censor1", "censor2" },
				new Object[] { accountId, InquirySurveybasic.FLAG_NORMAL, InquirySurveybasic.CENSOR_PASS, InquirySurveybasic.CENSOR_CLOSE });
		assertEquals("lunch", ((InquirySurveybasic) surveys.get(0)).getSurveyName());
		// The scope was saved with only surveybasicId set. This query walks the inquirySurveybasic
		// association, so it passes only if that association resolves to the same id.
		List<?> scopes = db.find("select t from InquiryScope t where t.inquirySurveybasic.id=?", survey.getId());
		assertEquals(accountId, ((InquiryScope) scopes.get(0)).getScopeId().longValue());
		final Long surveyId = survey.getId();
		// The count runs inside a Hibernate session callback so the inquiryScopes collection is
		// read while a session is open. It expects exactly one scope.
		assertEquals(Integer.valueOf(1), db.execute(new HibernateCallback<Integer>() {
			public Integer doInHibernate(Session session) {
				return ((InquirySurveybasic) session.get(InquirySurveybasic.class, surveyId)).getInquiryScopes().size();
			}
		}));

		List<?> roots = db.findByNamedParam("from DocResourcePO as dr where dr.parentFrId =0 and dr.docLibId=:libId", "libId", accountId);
		assertEquals("folder", ((DocResourcePO) roots.get(0)).getFrName());
	}
}
