/*
 * Follows one stock item through the whole office cycle, using the real beans that OfficeStart
 * starts. A department store is stocked, a clerk applies, the workflow case ends and the store's
 * admin is told. The admin grants the items, which lowers the stock and tells the clerk. The grant
 * log and the statistics are then exported as Excel, and the clerk's deletion of his application
 * closes the cycle.
 */
package com.rentedex.apps.office;

import static org.junit.Assert.*;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.manager.StockStcManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Stock: a store and an item (stock-in), an application that the workflow passes, its grant and the grant log. */
public class OfficeStockTest {

	@BeforeClass
	public static void start() throws Exception {
		OfficeStart.start();
	}

	@AfterClass
	public static void stop() {
		OfficeStart.stop();
	}

	@Test
	public void aMemberAppliesForAnItemAndTheAdminGrantsIt() throws Exception {
		OfficeStart o = new OfficeStart();
		V3xOrgMember admin = o.member("stockadmin"), clerk = o.member("clerk");
		o.login(admin);
		((RoleManager) OfficeStart.bean("roleManager")).batchRole2Member("StocksAdmin", String.valueOf(admin.getId()));

		// 10 units of paper at 2.5 each, under a number made unique by the suffix.
		StockInfoPO paper = o.stockItem(admin, "P" + o.n, "paper", 10, 2.5);

		o.login(clerk);
		Map<String, Object> apply = new HashMap<String, Object>();
		apply.put("operate", "applySubmit");
		apply.put("infoIds", Arrays.asList(String.valueOf(paper.getId())));
		apply.put("infoAmounts", Arrays.asList("3"));
		apply.put("applyDept", o.dept.getId());
		// applyTotal 7.5 is 3 units × 2.5.
		apply.put("applyTotal", "7.5");
		apply.put("workFlow", new HashMap<String, Object>());
		StockUseManager use = OfficeStart.bean("stockUseManager");
		// The manager answers with a map whose state is "sucess", spelled as the code spells it.
		assertEquals("sucess", use.saveApply(apply).get("state").toString());
		StockApplyPO applied = (StockApplyPO) DBAgent.find("from StockApplyPO where applyUser=" + clerk.getId()).get(0);
		// Right after the submit the application is in the sending state, and the admin's message
		// below comes from the end of its case.
		assertEquals(StockApplyState.sending.value, applied.getState());
		// the workflow's end of the case told the store's managers (WorkflowEventListener)
		assertTrue(OfficeStart.messages(admin.getId()).contains("办公用品领用申请已审批通过，请发放"));

		o.login(admin);
		Map<String, Object> grant = new HashMap<String, Object>();
		grant.put("operate", "grant");
		// The grant names the application by id and repeats the item and amount lists of the
		// application.
		grant.put("id", applied.getId());
		grant.put("infoIds", Arrays.asList(String.valueOf(paper.getId())));
		grant.put("infoAmounts", Arrays.asList("3"));
		grant.put("grantOpinion", "take it");
		assertEquals("sucess", use.saveApply(grant).get("state").toString());
		// The grant takes 3 from the 10 in stock, leaving 7.
		assertEquals(Integer.valueOf(7), ((StockInfoPO) DBAgent.get(StockInfoPO.class, paper.getId())).getStockCount());
		// Once granted, the application moves to the remanded state.
		assertEquals(StockApplyState.remanded.value, ((StockApplyPO) DBAgent.get(StockApplyPO.class, applied.getId())).getState());
		assertTrue(OfficeStart.messages(clerk.getId()).contains("您有一条办公用品发放提醒"));

		// With no conditions the log holds one row, this test's single grant.
		FlipInfo log = use.findStockGrantLog(new FlipInfo(), new HashMap<String, Object>());
		assertEquals(1, log.getData().size());
		MockHttpServletResponse exported = o.call("/office/stockUse.do", "expStockGrantLog");
		assertEquals("application/vnd.ms-excel", exported.getContentType());
		assertTrue(exported.getContentAsByteArray().length > 0);
		// The statistics export parses as a workbook and lists the item, both with empty JSON
		// conditions and with a start time long before the grant.
		MockHttpServletResponse statistics = o.call("/office/stockStc.do", "expStockInfoStc", "option", "findStockInfoStc", "_json_params", "{}");
		assertTrue(text(statistics).contains("P" + o.n));
		statistics = o.call("/office/stockStc.do", "expStockInfoStc", "option", "findStockInfoStc", "_json_params", "{\"startTime\":\"2000-01-01 00:00:00\"}");
		assertTrue(text(statistics).contains("P" + o.n));
		// Called directly with no conditions, the first row starts with the item's number and
		// name.
		DataRecord totals = ((StockStcManager) OfficeStart.bean("stockStcManager")).expStockInfoStc(new HashMap<String, Object>());
		assertEquals(Arrays.asList("P" + o.n, "paper"), totals.getRows().get(0).getValues().subList(0, 2));

		o.login(clerk);
		// Deleting as the clerk keeps the row and sets it to the delete state, so DBAgent.get
		// still finds it.
		assertEquals("sucess", use.deleteApplyByIds(OfficeStart.map("applyIds", Arrays.asList(String.valueOf(applied.getId())))).get("state").toString());
		assertEquals(StockApplyState.delete.value, ((StockApplyPO) DBAgent.get(StockApplyPO.class, applied.getId())).getState());
	}

	/** The cells of the sheets of an exported workbook. */
	static String text(MockHttpServletResponse exported) throws Exception {
		// Each cell is followed by '|' and each row ends with a newline; a row with cells a and b
		// becomes "a|b|\n".
		StringBuilder sb = new StringBuilder();
		HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(exported.getContentAsByteArray()));
		for (Sheet sheet : workbook) {
			for (Row row : sheet) {
				for (Cell cell : row) {
					sb.append(cell.toString()).append('|');
				}
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
