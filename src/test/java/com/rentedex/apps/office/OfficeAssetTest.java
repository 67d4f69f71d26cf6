/*
 * Takes an asset through its life on the started office environment. The admin sets up a store and
 * a projector with 5 units, and the clerk applies for 2. The admin lends them, leaving 3, and the
 * clerk's own asset list then shows one item. The admin records the return, bringing the count
 * back to 5, and the use export and the member statistics export name the asset and the clerk.
 * Last, a direct lend of 1 unit with no application adds a second application row and leaves 4.
 * Each step first logs in the member who performs it, so the managers see that member as the
 * current user.
 */
package com.rentedex.apps.office;

import static org.junit.Assert.*;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.manager.AssetHouseManager;
import com.rentedex.apps.office.manager.AssetInfoManager;
import com.rentedex.apps.office.manager.AssetUseManager;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Assets: a store and an asset, an application that the workflow passes, lending and return, my assets and the use export. */
public class OfficeAssetTest {

	@BeforeClass
	public static void start() throws Exception {
		OfficeStart.start();
	}

	@AfterClass
	public static void stop() {
		OfficeStart.stop();
	}

	@Test
	public void aMemberBorrowsAnAssetAndGivesItBack() throws Exception {
		OfficeStart o = new OfficeStart();
		// Both members come from the shared fixture; o.dept is the department that the store's
		// scope is set to.
		V3xOrgMember admin = o.member("assetadmin"), clerk = o.member("clerk");
		// The admin is logged in before getting the AssetsAdmin role and creating the store.
		o.login(admin);
		((RoleManager) OfficeStart.bean("roleManager")).batchRole2Member("AssetsAdmin", String.valueOf(admin.getId()));
		AssetHouseVO house = new AssetHouseVO();
		house.setName("room" + o.n);
		house.setManager(String.valueOf(admin.getId()));
		house.setScope("Department|" + o.dept.getId());
		((AssetHouseManager) OfficeStart.bean("assetHouseManager")).save(house);
		// save takes a VO, so the stored store is read back by its name to get its id.
		AssetHousePO room = (AssetHousePO) DBAgent.find("from AssetHousePO where name='room" + o.n + "'").get(0);
		((AssetInfoManager) OfficeStart.bean("assetInfoManager")).save(OfficeStart.map("assetHouseId", room.getId(), "assetNum", "A" + o.n,
				"assetName", "projector", "assetType", "1", "currentCount", 5, "state", 0));
		// The asset is read back by its number; its currentCount of 5 is the stock that the later
		// lends and returns move.
		AssetInfoPO projector = (AssetInfoPO) DBAgent.find("from AssetInfoPO where assetNum='A" + o.n + "'").get(0);

		o.login(clerk);
		AssetUseManager use = OfficeStart.bean("assetUseManager");
		// A successful result has state "sucess", which is compared as a string; the empty
		// workFlow map is passed unchanged as the application's workflow data.
		assertEquals("sucess", use.saveApply(OfficeStart.map("assetInfoId", projector.getId(), "applyAmount", 2, "applyUser", clerk.getId(), "applyDept", o.dept.getId(),
				"isOften", false, "workFlow", new HashMap<String, Object>())).get("state").toString());
		AssetApplyPO apply = (AssetApplyPO) DBAgent.find("from AssetApplyPO where applyUser=" + clerk.getId()).get(0);
		// A new application is stored in the lending state.
		assertEquals(AssetApplyState.lending.value, apply.getState());

		o.login(admin);
		// type 0 lends the given amount: 5 − 2 = 3 units remain.
		assertEquals("sucess", use.updateLendApply(OfficeStart.map("id", apply.getId(), "isAgree", "agree", "assetApplyId", apply.getId(),
				"type", 0, "amount", 2, "handleTime", "2030-01-02 09:00")).get("state").toString());
		assertEquals(Integer.valueOf(3), ((AssetInfoPO) DBAgent.get(AssetInfoPO.class, projector.getId())).getCurrentCount());

		o.login(clerk);
		// With empty conditions, the clerk's list holds just the one lent application.
		FlipInfo mine = use.findMyAssetList(new FlipInfo(), new HashMap<String, Object>());
		assertEquals(1, mine.getData().size());

		o.login(admin);
		// type 1 records the return of the 2 units, so the count goes back to 3 + 2 = 5 and the
		// application becomes reminded.
		assertEquals("sucess", use.updateRemindApply(OfficeStart.map("id", apply.getId(), "assetApplyId", apply.getId(), "type", 1, "amount", 2,
				"handleTime", "2030-01-09 17:00")).get("state").toString());
		assertEquals(AssetApplyState.reminded.value, ((AssetApplyPO) DBAgent.get(AssetApplyPO.class, apply.getId())).getState());
		assertEquals(Integer.valueOf(5), ((AssetInfoPO) DBAgent.get(AssetInfoPO.class, projector.getId())).getCurrentCount());

		// The export is called through the controller; the response text must contain the asset
		// number.
		MockHttpServletResponse exported = o.call("/office/assetUse.do", "exportAssetUseInfo");
		assertTrue(OfficeStockTest.text(exported).contains("A" + o.n));
		// The statistics are grouped by member and filtered to asset type 1, the type given to the
		// projector.
		MockHttpServletResponse statistics = o.call("/office/assetStc.do", "expExcel", "_json_params",
				"{\"queryType\":\"member\",\"assetTypes\":\"1\"}");
		assertTrue(OfficeStockTest.text(statistics).contains(clerk.getName()));

		// the admin lends at once, without an application: a new one is stored as lent
		assertEquals("sucess", use.saveDLendApply(OfficeStart.map("assetInfoId", projector.getId(), "applyUser", clerk.getId(), "applyDept", o.dept.getId(),
				"isOften", false, "type", 0, "amount", 1, "handleTime", "2030-01-10 09:00")).get("state").toString());
		// The direct lend stores a second application row for the clerk.
		assertEquals(2, DBAgent.find("from AssetApplyPO where applyUser=" + clerk.getId()).size());
		// The direct lend takes 1 unit: 5 − 1 = 4.
		assertEquals(Integer.valueOf(4), ((AssetInfoPO) DBAgent.get(AssetInfoPO.class, projector.getId())).getCurrentCount());
	}
}
