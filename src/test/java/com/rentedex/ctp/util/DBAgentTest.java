/*
 * Checks that DBAgent.memoryPaging cuts one page out of an in-memory list into a FlipInfo and
 * records the list's total and page count.
 */
package com.rentedex.ctp.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DBAgentTest {

	@Test
	public void memoryPagingKeepsOnePageAndTheTotal() {
		// With a page size of 2, the second page of a to e is c and d, and five items make three
		// pages, the last holding only e.
		FlipInfo flipInfo = new FlipInfo(2, 2);
		DBAgent.memoryPaging(Arrays.asList("a", "b", "c", "d", "e"), flipInfo);
		assertEquals(Arrays.asList("c", "d"), flipInfo.getData());
		assertEquals(5, flipInfo.getTotal());
		assertEquals(3, flipInfo.getPages());
	}

	@Test
	public void memoryPagingPastTheEndGivesAnEmptyPage() {
		// A page that starts beyond the list's three items comes back as an empty data list rather
		// than an error.
		FlipInfo flipInfo = new FlipInfo(4, 2);
		DBAgent.memoryPaging(Arrays.asList("a", "b", "c"), flipInfo);
		assertEquals(0, flipInfo.getData().size());
	}
}
