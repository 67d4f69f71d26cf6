/*
 * Checks how the auto-increment manager hands out numbers per class and reserves blocks in the
 * stored maximum, and checks that AutoIncrementUtil starts a table's ids after its largest stored
 * id. The first test walks one block of VALUE_SAVED_AMOUNT values and the next.
 */
package com.rentedex.v3x.common.increment.manager;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.common.increment.dao.AutoIncrementDao;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class AutoIncrementManagerImplTest extends CommonContextTest {

	@Autowired
	private AutoIncrementManager autoIncrementManager;

	@Autowired
	private AutoIncrementDao autoIncrementDao;

	@Autowired
	private DataSource dataSource;

	@Test
	public void numbersOfAClassFollowOneAnotherAndTheStoredMaximumKeepsAhead() {
		// A nanoTime suffix gives a class name with no stored record, so numbering starts fresh.
		String type = "Test" + System.nanoTime();
		assertNull(autoIncrementManager.getValue(" "));
		assertFalse(autoIncrementManager.existClass(type));

		assertEquals(Long.valueOf(1), autoIncrementManager.getValue(type));
		assertTrue(autoIncrementManager.existClass(type));
		// The first call stores a whole block ahead, so the stored maximum jumps to
		// VALUE_SAVED_AMOUNT while only 1 has been handed out.
		assertEquals(AutoIncrementManagerImpl.VALUE_SAVED_AMOUNT, autoIncrementDao.getRecordByClassName(type).getMaxValue());
		for (long i = 2; i <= AutoIncrementManagerImpl.VALUE_SAVED_AMOUNT; i++) {
			assertEquals(Long.valueOf(i), autoIncrementManager.getValue(type));
		}
		// Handing out the last value of the first block reserves the next block. With a block of
		// 10, for example, the maximum becomes 20 once 10 has been given out.
		assertEquals(2L * AutoIncrementManagerImpl.VALUE_SAVED_AMOUNT, autoIncrementDao.getRecordByClassName(type).getMaxValue());
		assertEquals(Long.valueOf(AutoIncrementManagerImpl.VALUE_SAVED_AMOUNT + 1), autoIncrementManager.getValue(type));
	}

	@Test
	public void theFirstIdOfATableWithoutASessionFollowsItsLargestId() {
		// coalesce turns an empty table into 0, so the first expected id is then 1.
		long next = new JdbcTemplate(dataSource).queryForLong("select coalesce(max(id), 0) from v3x_his_affair") + 1;
		assertEquals(next, AutoIncrementUtil.getInstance().generateId("HisAffair", "id"));
		assertEquals(next + 1, AutoIncrementUtil.getInstance().generateId("HisAffair", "id"));
	}
}
