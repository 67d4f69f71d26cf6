/*
 * Takes a book loan through its life on the started office environment. The admin creates a
 * library with 30 borrow days and a book with 3 copies. The reader applies, and the admin passes
 * and lends in one step, which leaves 2 copies and schedules a time-out job. Running that job by
 * hand sends the overdue message. The reader's loan list shows the category name, and three
 * screens offer the categories. The return restores 3 copies and removes the job. A second loan
 * passed by batch audit is lent with its job too.
 */
package com.rentedex.apps.office;

import static org.junit.Assert.*;

import com.rentedex.apps.office.constants.BookInfoApplyState;
import com.rentedex.apps.office.manager.BookApplyManager;
import com.rentedex.apps.office.manager.BookHouseManager;
import com.rentedex.apps.office.manager.BookInfoManager;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.apps.office.vo.BookHouseVO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Books: a library and a book, a loan applied for, passed and lent at once with its time-out jobs, my loans (with the
 * book's category name) and the return; the screens of my loans, lending and returns offer the book categories.
 */
public class OfficeBookTest {

	@BeforeClass
	public static void start() throws Exception {
		OfficeStart.start();
	}

	@AfterClass
	public static void stop() {
		OfficeStart.stop();
	}

	@Test
	public void aMemberBorrowsABookAndReturnsIt() throws Exception {
		OfficeStart o = new OfficeStart();
		V3xOrgMember admin = o.member("bookadmin"), reader = o.member("reader");
		o.login(admin);
		((RoleManager) OfficeStart.bean("roleManager")).batchRole2Member("BooksAdmin", String.valueOf(admin.getId()));
		BookHouseVO library = new BookHouseVO();
		library.setHouseName("library" + o.n);
		library.setHouseManager(String.valueOf(admin.getId()));
		library.setRangeScope("Department|" + o.dept.getId());
		library.setBorrowDays(30);
		library.setAlertDays(3);
		library.setRenewTimes(1);
		((BookHouseManager) OfficeStart.bean("bookHouseManager")).save(library);
		// save takes a VO, so the library is read back by its name for its id.
		BookHousePO house = (BookHousePO) DBAgent.find("from BookHousePO where houseName='library" + o.n + "'").get(0);
		BookInfoVO book = new BookInfoVO();
		book.setBookNum("B" + o.n);
		book.setBookName("Java");
		book.setBookType(0);
		// Category 1 is later shown by its name 社会科学 in the reader's loans.
		book.setBookCategory("1");
		// Three copies; each lend and return below moves this count by one.
		book.setBookCount("3");
		book.setHouseId(String.valueOf(house.getId()));
		book.setBookState(0);
		((BookInfoManager) OfficeStart.bean("bookInfoManager")).save(book);
		BookInfoPO java = (BookInfoPO) DBAgent.find("from BookInfoPO where bookNum='B" + o.n + "'").get(0);

		o.login(reader);
		BookApplyManager applies = OfficeStart.bean("bookApplyManager");
		Map<String, Object> apply = new HashMap<String, Object>();
		apply.put("bookId", java.getId());
		apply.put("applyTotal", 1);
		// save takes a list with one map per book applied for.
		applies.save(Collections.singletonList(apply));
		BookApplyPO loan = (BookApplyPO) DBAgent.find("from BookApplyPO where applyUser=" + reader.getId()).get(0);
		// A new loan waits in the pending state.
		assertEquals(BookInfoApplyState.pending.value, loan.getBookApplystate());

		o.login(admin);
		Map<String, Object> audit = new HashMap<String, Object>();
		audit.put("auditFlag", "audit");
		audit.put("applyId", String.valueOf(loan.getId()));
		// passAndLend passes the application and lends the book in the same call.
		audit.put("flag", "passAndLend");
		audit.put("auditOpinion", "ok");
		assertEquals(Boolean.TRUE, applies.auditBookApply(audit).get("flag"));
		// One copy is lent: 3 − 1 = 2.
		assertEquals(Integer.valueOf(2), ((BookInfoPO) DBAgent.get(BookInfoPO.class, java.getId())).getBookCount());
		// The time-out job is named after the loan id.
		String timeOut = "BookJob_Book_Guihuan_daiChaoQi_" + loan.getId();
		assertTrue(QuartzHolder.hasQuartzJob(timeOut));

		// the time-out job as Quartz runs it when the loan is due
		Map<String, String> due = new HashMap<String, String>();
		due.put("applyId", String.valueOf(loan.getId()));
		// The keyWord chooses which message the job sends, checked below by the book title and the
		// word 已超期.
		due.put("keyWord", "office.book.message.bookUseTimeOut.4yichaoqi.js");
		((QuartzJob) OfficeStart.bean("bookUseTimeOutQuartz")).execute(due);
		assertTrue(OfficeStart.messages(reader.getId()).contains("《Java》已超期"));

		o.login(reader);
		// With empty conditions, the reader sees the one lent loan.
		FlipInfo mine = applies.findMyLend(new FlipInfo(), new HashMap<String, Object>());
		assertEquals(1, mine.getData().size());
		assertEquals("社会科学", ((BookApplyVO) mine.getData().get(0)).getBookCategory());
		categoriesOffered(o, "myLend");

		o.login(admin);
		categoriesOffered(o, "bookLend");
		categoriesOffered(o, "bookRemand");
		Map<String, Object> remand = new HashMap<String, Object>();
		// A remand audit returns the book: the copy count goes back to 3 and the time-out job is
		// removed.
		remand.put("auditFlag", "remand");
		remand.put("applyId", String.valueOf(loan.getId()));
		assertEquals(Boolean.TRUE, applies.auditBookApply(remand).get("flag"));
		assertEquals(BookInfoApplyState.remand.value, ((BookApplyPO) DBAgent.get(BookApplyPO.class, loan.getId())).getBookApplystate());
		assertEquals(Integer.valueOf(3), ((BookInfoPO) DBAgent.get(BookInfoPO.class, java.getId())).getBookCount());
		assertFalse(QuartzHolder.hasQuartzJob(timeOut));

		// the batch audit passes and lends at once too, with the loan's time-out jobs
		o.login(reader);
		applies.save(Collections.singletonList(OfficeStart.map("bookId", java.getId(), "applyTotal", 1)));
		// The second loan is found by leaving out the first loan's id.
		BookApplyPO second = (BookApplyPO) DBAgent.find("from BookApplyPO where applyUser=" + reader.getId() + " and id<>" + loan.getId()).get(0);
		o.login(admin);
		// Batch audit takes the loan ids as strings and uses the same flags as the single audit.
		applies.batchAuditBookApply(OfficeStart.map("ids", Collections.singletonList(String.valueOf(second.getId())), "auditFlag", "audit",
				"flag", "passAndLend", "auditOpinion", "ok"));
		assertEquals(BookInfoApplyState.lended.value, ((BookApplyPO) DBAgent.get(BookApplyPO.class, second.getId())).getBookApplystate());
		assertTrue(QuartzHolder.hasQuartzJob("BookJob_Book_Guihuan_daiChaoQi_" + second.getId()));
	}

	/** The screen lists the categories of the book type enumeration, without its root (id 2631). */
	private static void categoriesOffered(OfficeStart o, String screen) throws Exception {
		// Each screen is a method of bookUse.do, and each must answer 200.
		assertEquals(200, o.call("/office/bookUse.do", screen).getStatus());
		String jval = (String) o.request.getAttribute("jval");
		// jval is printed if the check fails; it must hold both category names but not the root
		// id.
		assertTrue(jval, jval.contains("社会科学") && jval.contains("自然科学") && !jval.contains("2631"));
	}
}
