/*
 * Inserts two enums with their items straight into ctp_enum and ctp_enum_item before each test and
 * deletes them by id afterwards, then reads them back through the EnumManager bean. Enum -901
 * carries the edoc_secret_level program code with no account (a system enum), and -902 has no
 * program code but belongs to account -77 (a unit enum). The tests check lookup by program code
 * and item order, and which enums and items exportEnums returns for a chosen enum id or a chosen
 * unit.
 */
package com.rentedex.ctp.common.ctpenumnew.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.rentedex.ctp.common.CtpContextTest;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;

public class EnumManagerTest extends CtpContextTest {

	@Autowired
	private EnumManager enumManagerNew;

	@Autowired
	private DataSource dataSource;

	private JdbcTemplate jdbc;

	@Before
	public void enumsOfASystemAndAUnit() {
		jdbc = new JdbcTemplate(dataSource);
		// Row -901 has a program code and a null account; row -902 has no program code and account
		// -77.
		jdbc.update("insert into ctp_enum (id, program_code, enumname, org_account_id, sortnumber) values (?, ?, ?, ?, ?)",
				-901L, EnumNameEnum.edoc_secret_level.name(), "secret level", null, "1");
		jdbc.update("insert into ctp_enum (id, program_code, enumname, org_account_id, sortnumber) values (?, ?, ?, ?, ?)",
				-902L, null, "unit colours", -77L, "2");
		// Item "car" has sort 2 and is inserted before "desk" with sort 1, so the order read back
		// shows sorting rather than insertion order.
		jdbc.update("insert into ctp_enum_item (id, ref_enumid, enumvalue, showvalue, sortnumber) values (?, ?, ?, ?, ?)",
				-911L, -901L, "2", "car", 2L);
		jdbc.update("insert into ctp_enum_item (id, ref_enumid, enumvalue, showvalue, sortnumber) values (?, ?, ?, ?, ?)",
				-912L, -901L, "1", "desk", 1L);
		jdbc.update("insert into ctp_enum_item (id, ref_enumid, enumvalue, showvalue, sortnumber) values (?, ?, ?, ?, ?)",
				-913L, -902L, "r", "red", 1L);
	}

	@After
	public void removeThem() {
		// Items are deleted before the enums they point to.
		jdbc.update("delete from ctp_enum_item where id in (?, ?, ?)", -911L, -912L, -913L);
		jdbc.update("delete from ctp_enum where id in (?, ?)", -901L, -902L);
	}

	@Test
	public void systemEnumItemsComeByProgramCodeInTheirOrder() throws Exception {
		List<String> shown = new ArrayList<String>();
		for (CtpEnumItem item : enumManagerNew.getEnumItemByProCode(EnumNameEnum.edoc_secret_level)) {
			shown.add(item.getShowvalue());
		}
		// Items come back by sort number, desk (1) before car (2).
		assertEquals(Arrays.asList("desk", "car"), shown);
		assertEquals("car", enumManagerNew.getCtpEnumItem(-911L).getShowvalue());
		// No row carries the edoc_urgent_level code, so its lookup is empty.
		assertTrue(enumManagerNew.getEnumItemByProCode(EnumNameEnum.edoc_urgent_level).isEmpty());
	}

	@Test
	public void exportTakesTheChosenPublicEnumsAndThoseOfTheUnitsWithTheirItems() {
		List<Long> none = Collections.emptyList();
		// Choosing unit -77 returns only its own enum, with its one item "red".
		List<CtpEnumBean> units = enumManagerNew.exportEnums(false, none, Arrays.asList(-77L), none);
		assertEquals(1, units.size());
		assertEquals("unit colours", units.get(0).getEnumname());
		assertEquals("red", units.get(0).getItems().get(0).getShowvalue());

		// Choosing enum -901 by id returns it alone, with both of its items.
		List<CtpEnumBean> chosen = enumManagerNew.exportEnums(false, Arrays.asList(-901L), none, none);
		assertEquals(1, chosen.size());
		assertEquals(2, chosen.get(0).getItems().size());
	}
}
