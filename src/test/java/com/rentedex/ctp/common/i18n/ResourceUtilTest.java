/*
 * Checks message lookup and the choice of login page language after the edition and the system
 * languages are set up once for the class. Known keys are read from the bundles, and an unknown
 * key comes back unchanged. BusinessException resolves its message from a key only when arguments
 * are given. A browser language outside the configured list falls back to the first configured
 * one.
 */
package com.rentedex.ctp.common.i18n;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.constants.ProductEditionEnum;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.i18n.LocaleContext;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class ResourceUtilTest {

	/** The languages of the system, as the start sets them up (behind the licence check, which gives the edition). */
	@BeforeClass
	public static void languages() {
		SysFlag.initCurrentProductEdition(ProductEditionEnum.enterprise);
		SystemProperties.getInstance().put("localeselector.locales", "zh_CN,en");
		// Reads the localeselector.locales property just put, so it must come after that line.
		LocaleContext.intAllLocales();
	}

	@Test
	public void keyIsReadFromTheBundlesAndAnUnknownKeyStaysAsItIs() {
		assertEquals("\u66f4\u591a", ResourceUtil.getString("common.more.label"));
		// An unknown key is returned as is, even when an argument is passed.
		assertEquals("no.such.key", ResourceUtil.getString("no.such.key", 1));
	}

	@Test
	public void businessExceptionWithArgumentsTakesItsMessageFromTheKey() {
		// With an argument the text is taken as a key and resolved; with no argument the text
		// itself is the message.
		assertEquals("\u66f4\u591a", new BusinessException("common.more.label", "x").getMessage());
		assertEquals("plain text", new BusinessException("plain text").getMessage());
	}

	@Test
	public void theLoginPageTakesTheFirstSystemLanguageWhenTheBrowserAsksForAnother() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addPreferredLocale(Locale.GERMANY);
		// German is not in "zh_CN,en", so the first configured language, zh_CN, is chosen.
		assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleContext.make4Frontpage(request));
	}
}
