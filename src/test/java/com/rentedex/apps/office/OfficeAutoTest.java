/*
 * Four tests of the car module on the started office environment. The main test first lets the car
 * admin set up a category, a car and a driver. It checks the car list's type name and the fields
 * offered on the workflow branch screen, then runs the driver's licence reminder job by hand. It
 * then takes a clerk's application through dispatch, going out and coming back, checking states,
 * the scheduled dispatch job, the mileage, the statistics export and a stale audit link. The other
 * tests import a filled-in template, export 4100 date cells into one workbook, and check
 * repair-time conflicts.
 */
package com.rentedex.apps.office;

import static org.junit.Assert.*;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.manager.AutoApplyManager;
import com.rentedex.apps.office.manager.AutoCategoryManager;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.AutoRemindManager;
import com.rentedex.apps.office.manager.AutoRepairManager;
import com.rentedex.apps.office.manager.AutoUseManager;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.apps.office.vo.AutoDriverVO;
import com.rentedex.apps.office.vo.AutoInfoVO;
import com.rentedex.apps.office.vo.OfficeField;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

/**
 * Cars: a category, a car (listed with its type name) and a driver (who gets the driver role and a licence reminder),
 * an application that the workflow passes, the dispatch, the car going out and coming back; the branch settings of
 * the car workflow offer the nature of use.
 */
public class OfficeAutoTest {

	@BeforeClass
	public static void start() throws Exception {
		OfficeStart.start();
	}

	@AfterClass
	public static void stop() {
		OfficeStart.stop();
	}

	@Test
	public void aCarIsAppliedForDispatchedAndComesBack() throws Exception {
		OfficeStart o = new OfficeStart();
		// Three members with separate roles: the admin sets things up and dispatches, the driver
		// is assigned, and the clerk applies.
		V3xOrgMember admin = o.member("caradmin"), driver = o.member("driver"), clerk = o.member("clerk");
		o.login(admin);
		((RoleManager) OfficeStart.bean("roleManager")).batchRole2Member("CarsAdmin", String.valueOf(admin.getId()));
		AutoCategoryVO category = new AutoCategoryVO();
		category.setSubject("sedan" + o.n);
		category.setRange("Department|" + o.dept.getId());
		((AutoCategoryManager) OfficeStart.bean("autoCategoryManager")).save(category);
		// The subject set on the VO is looked up through the PO's name column.
		AutoCategoryPO sedan = (AutoCategoryPO) DBAgent.find("from AutoCategoryPO where name='sedan" + o.n + "'").get(0);
		// autoType "1" is the type whose name is asserted below; the car's manager is the admin.
		AutoInfoPO car = ((AutoInfoManager) OfficeStart.bean("autoInfoManager")).save(OfficeStart.map("autoNum", "C" + o.n, "autoType", "1",
				"categoryId", sedan.getId(), "autoPernum", 5, "autoManager", String.valueOf(admin.getId()), "state", 0));
		// With empty conditions, the car listed first must carry the type name for autoType 1.
		FlipInfo cars = ((AutoInfoManager) OfficeStart.bean("autoInfoManager")).find(new FlipInfo(), new HashMap<String, Object>());
		assertEquals("有驾驶", ((AutoInfoVO) cars.getData().get(0)).getAutoTypeName());
		// The controller puts the offered fields on the request; the third one must use enum id
		// 2651.
		assertEquals(200, o.call("/office/officeTemplate.do", "showOfficeWorkflowBranchSet").getStatus());
		@SuppressWarnings("unchecked")
		List<OfficeField> fields = (List<OfficeField>) o.request.getAttribute("officeFields");
		assertEquals("2651", fields.get(2).getEnumId());

		((AutoRemindManager) OfficeStart.bean("autoRemindManager")).saveRemin(OfficeStart.map("remindDateLicense", 7));
		AutoDriverVO vo = new AutoDriverVO();
		vo.setMemberType(0);
		// memberType 0 with a Member reference makes a system driver, which getSystemDriver finds
		// by member id.
		vo.setSystemMemberName("Member|" + driver.getId());
		vo.setSystemMemberName_txt(driver.getName());
		vo.setLicenseType("C1");
		vo.setValidEndDate("2031-01-01");
		((AutoDriverManager) OfficeStart.bean("autoDriverManager")).save(vo);
		AutoDriverPO chauffeur = ((AutoDriverManager) OfficeStart.bean("autoDriverManager")).getSystemDriver(driver.getId(), null);
		// Saving a system driver gives the member the CarsDriver role in the account.
		assertTrue(o.orgManager.isRole(driver.getId(), o.account.getId(), "CarsDriver"));
		// The reminder job is named after the stored driver's id.
		assertTrue(QuartzHolder.hasQuartzJob("AutoReminJob-license" + chauffeur.getId()));
		// the reminder as Quartz runs it: the driver and the car admins hear of the licence
		Map<String, String> licence = new HashMap<String, String>();
		// The job reads the driver id and a type of license from its parameters.
		licence.put("id", String.valueOf(chauffeur.getId()));
		licence.put("type", "license");
		((QuartzJob) OfficeStart.bean("autoReminQuartz")).execute(licence);
		assertTrue(OfficeStart.messages(driver.getId()).contains("您的驾驶证即将到期"));
		assertTrue(OfficeStart.messages(admin.getId()).contains(driver.getName() + "的驾驶证即将到期"));

		o.login(clerk);
		// The workflow data is an empty JSON object.
		Map<String, Object> workFlow = OfficeStart.map("officeData", "{}");
		((AutoApplyManager) OfficeStart.bean("autoApplyManager")).save(OfficeStart.map("applyUser", clerk.getId(), "applyDept", o.dept.getId(),
				"applyOuttime", "2031-03-01 09:00", "applyBacktime", "2031-03-01 18:00", "applyDes", "airport", "passengerNum", 1,
				"workFlow", workFlow));
		AutoApplyPO apply = (AutoApplyPO) DBAgent.find("from AutoApplyPO where applyUser=" + clerk.getId()).get(0);
		// A new application starts in the sending state.
		assertEquals(AutoApplyState.sending.value, apply.getState());

		o.login(admin);
		AutoUseManager use = OfficeStart.bean("autoUseManager");
		String id = String.valueOf(apply.getId());
		// One map is reused for dispatch and going out; only the type and the fields for going out
		// are added in between.
		Map<String, Object> trip = OfficeStart.map("applyId", id, "applyAutoId", car.getId(), "applyDriver", chauffeur.getId(),
				"applyOuttime", "2031-03-01 09:00", "applyBacktime", "2031-03-01 18:00");
		// Dispatching schedules a job named after the application id.
		trip.put("type", "autoSend");
		assertEquals("success", use.autoUseManage(trip).get("state").toString());
		assertTrue(QuartzHolder.hasQuartzJob("AutoJob_Auto_Chuche" + apply.getId()));
		// With clkBtn out and a real out time, the application moves to the remand state.
		trip.put("type", "autoOut");
		trip.put("clkBtn", "out");
		trip.put("realOuttime", "2031-03-01 09:10");
		assertEquals("success", use.autoUseManage(trip).get("state").toString());
		assertEquals(AutoApplyState.remand.value, ((AutoApplyPO) DBAgent.get(AutoApplyPO.class, apply.getId())).getState());
		// Coming back stores the mileage: the application becomes remanded and keeps travelMileage
		// 20.
		assertEquals("success", use.autoUseManage(OfficeStart.map("type", "autoRecede", "applyId", id, "backMileage", 120, "travelMileage", 20))
				.get("state").toString());
		AutoApplyPO back = (AutoApplyPO) DBAgent.get(AutoApplyPO.class, apply.getId());
		assertEquals(AutoApplyState.remanded.value, back.getState());
		assertEquals(Integer.valueOf(20), back.getTravelMileage());
		// Statistics are counted by member; the export must name the clerk.
		MockHttpServletResponse statistics = o.call("/office/autoStc.do", "exportAutoStc", "option", "findByMember", "showFaces", "", "countType", "0");
		assertTrue(OfficeStockTest.text(statistics).contains(clerk.getName()));
		// a stale link to the audit page: its pending item is gone
		assertTrue(o.call("/office/autoUse.do", "autoAuditEdit", "affairId", "1").getContentAsString().contains("window.close()"));
	}

	@Test
	public void theDownloadedTemplateFilledInImportsItsCarsAndReportsARowItCannotRead() throws Exception {
		OfficeStart o = new OfficeStart();
		V3xOrgMember admin = o.member("caradmin");
		o.login(admin);
		((RoleManager) OfficeStart.bean("roleManager")).batchRole2Member("CarsAdmin", String.valueOf(admin.getId()));
		AutoCategoryVO category = new AutoCategoryVO();
		category.setSubject("van" + o.n);
		category.setRange("Department|" + o.dept.getId());
		((AutoCategoryManager) OfficeStart.bean("autoCategoryManager")).save(category);
		// The downloadTemplate model returns the empty import workbook.
		MockHttpServletResponse template = o.call("/office/autoSet.do", "exportAutoInfo", "model", "downloadTemplate");
		HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(template.getContentAsByteArray()));
		// The one readable car goes into row index 2: its plate, the type name for type 1, and the
		// new category's name.
		Row car = workbook.getSheetAt(0).createRow(2);
		car.createCell(0).setCellValue("I" + o.n);
		car.createCell(1).setCellValue("有驾驶");
		car.createCell(2).setCellValue("van" + o.n);
		workbook.getSheetAt(0).createRow(3); // a row that holds no cells, whose plate cannot be read
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		workbook.write(xls);
		MockMultipartHttpServletRequest upload = new MockMultipartHttpServletRequest();
		// The file is sent under field name file1 as an .xls upload.
		upload.addFile(new MockMultipartFile("file1", "cars.xls", "application/vnd.ms-excel", xls.toByteArray()));
		List<ImportInfoPO> report = new ArrayList<ImportInfoPO>();
		((AutoInfoManager) OfficeStart.bean("autoInfoManager")).doImport(upload, report, "1");
		assertEquals(1, DBAgent.find("from AutoInfoPO where autoNum='I" + o.n + "'").size());
		// The last entry belongs to the empty row and must be a failure.
		assertEquals(ImportResultEnum.fail.getText(), report.get(report.size() - 1).getImportResult());
	}

	@Test
	public void anExportOfMoreCellsThanAWorkbookHasCellStyles() {
		// One column with 4100 date cells, which is more cells than the number of cell styles an
		// HSSF workbook can hold.
		HSSFWorkbook wb = new HSSFWorkbook();
		List<String> culs = Arrays.asList("Time");
		ExpXlsUtils.createXls_headOne(wb, culs, "title");
		ExpXlsUtils.createXls_bodyOne(wb, culs, Collections.nCopies(4100, new Date(0)));
		// The last body row has index 4103, so the 4100 rows fill indices 4 to 4103; the cell
		// there holds the text 0.
		assertEquals("0", wb.getSheetAt(0).getRow(4103).getCell(0).getStringCellValue());
		// The title's merged region spans only the single column 0.
		assertEquals(0, wb.getSheetAt(0).getMergedRegion(0).getLastColumn());
	}

	@Test
	public void aRepairWithinOrAcrossTheAskedTimeIsAConflict() throws Exception {
		OfficeStart o = new OfficeStart();
		o.login(o.member("caradmin"));
		AutoRepairManager repairs = OfficeStart.bean("autoRepairManager");
		// A car id taken from nanoTime has no earlier repairs that could match.
		String car = String.valueOf(System.nanoTime());
		// One repair runs from 10:00 to 12:00 on 2 March.
		repairs.save(OfficeStart.map("autoInfoId", car, "repairTime", "2031-03-02 10:00", "retrievalTime", "2031-03-02 12:00"));
		// The asked span from 1 to 3 March contains the repair, so it is a conflict.
		assertTrue(repairs.findByRepairTimes(null, car, "2031-03-01 09:00", "2031-03-03 18:00"));
		// With no end time, a start of 11:00 falls inside the repair, so it is also a conflict.
		assertTrue(repairs.findByRepairTimes(null, car, "2031-03-02 11:00", null));
	}
}
