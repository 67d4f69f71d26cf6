/*
 * Holds per-browser switches: each constant keeps one value for every BrowserEnum browser in an
 * EnumMap that its constructor fills. Callers read a value either with a User, whose stored
 * browser is used, or with a request, whose User-Agent is resolved through BrowserEnum.valueOf on
 * each call. When valueOf finds no match it returns null, and the lookup then returns null rather
 * than a flag.
 */
package com.rentedex.v3x.common.flag;

import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.EnumMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 用来区分系统在不同浏览器上的一些开关
 */

public enum BrowserFlag {
	/**
	 * Arguments run IE, IE10, IE11, FireFox, iPad, Chrome, Safari, Opera; so LoginOpenWindow below
	 * is true for IE, IE9 and IE10 only, and OnlyIpad is true for iPad alone.
	 */
	A8Allow(true, true, true, true, true, true, true, false),
	
	A8Allow4Admin(true, true, true, false, false, false, false, false),
	
	
	LoginDog(true, true, true, false, false, false, false, false),
	LoginOpenWindow(true, true, false, false, false, false, false, false),

	CloseWindowLogout(true, true, true, true, false, true, true, true),

	SelectPeople(true, true, true, true, false, true, true, false),

	OpenWindow(true, true, true, true, false, false, false, false),

	HtmlEditer(true, true, true, true, false, true, true, false),

	HideOperation(true, true, true, true, false, true, true, false),

	HideBrowsers(true, true, true, false, false, false, false, false),
	HideMenu(true, true, true, true, false, true, true, false),
	PageBreak(true, true, true, true, false, true, true, false) ,
	Office(true, true, true, false, false, false, false, false),
	selectPeopleShowType(true, true, true, true, false, true, true, false),

	OpenDivWindow(true, true, true, true, false, true, true, false),

	HideButtons(true, true, true, true, false, false, false, false),

	selectDivType(true, true, true, true, false, true, true, false),

	WorkFlowEdit(true, true, true, false, false, false, false, false),

	OnDbClick(true, true, true, true, false, true, true, true),

	
	OnlyIe(true, true, true, false, false, false, false, false),

	OnlyIpad(false, false, false, false, true, false, false, false),

	ImEncoding(true, true, true, false, false, true, true, false),

	/**
	 * Off for plain IE and IE9 but on for IE10 and IE11, unlike the other IE-only switches.
	 */
	XUA(false, true, true, false, false, false, false, false);

	/**
	 * Has an entry for each of the nine BrowserEnum constants; every value given here is a
	 * Boolean, though the type is Object.
	 */
	private Map<BrowserEnum, Object> flags;

	// IE9 shares the IE flag
	private BrowserFlag(Object IE, Object IE10, Object IE11, Object FireFox, Object iPad, Object Chrome, Object Safari, Object Opera) {
		flags = new EnumMap<BrowserEnum, Object>(BrowserEnum.class);
		flags.put(BrowserEnum.IE, IE);
		flags.put(BrowserEnum.IE9, IE);
		flags.put(BrowserEnum.IE10, IE10);
		flags.put(BrowserEnum.IE11, IE11);
		flags.put(BrowserEnum.FireFox, FireFox);
		flags.put(BrowserEnum.iPad, iPad);
		flags.put(BrowserEnum.Chrome, Chrome);
		flags.put(BrowserEnum.Safari, Safari);
		flags.put(BrowserEnum.Opera, Opera);
	}

	/**
	 * 获取某个浏览器的flag
	 * 
	 * @param browser
	 * @return flag
	 */
	private Object getFlag(BrowserEnum browser) {
		// A null browser gives null, because EnumMap treats a null key as absent instead of
		// throwing.
		return flags.get(browser);
	}

	public Object getFlag(User user) {
		// Uses the browser held by the user object, so no request is read.
		return getFlag(user.getBrowser());
	}

	public Object getFlag(HttpServletRequest request) {
		BrowserEnum currentBrowser = BrowserEnum.valueOf(request);
		return getFlag(currentBrowser);
	}
}
