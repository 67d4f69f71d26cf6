package com.rentedex.ctp.common.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class ResourceUtilTest {

	@Test
	public void keyIsReadFromTheBundlesAndAnUnknownKeyStaysAsItIs() {
		assertEquals("\u66f4\u591a", ResourceUtil.getString("common.more.label"));
		assertEquals("no.such.key", ResourceUtil.getString("no.such.key", 1));
	}

	@Test
	public void businessExceptionWithArgumentsTakesItsMessageFromTheKey() {
		assertEquals("\u66f4\u591a", new BusinessException("common.more.label", "x").getMessage());
		assertEquals("plain text", new BusinessException("plain text").getMessage());
	}
}
