/*
 * Holds per-browser settings for features. Each constant stores one value for each of the seven
 * browsers. A value is looked up either from the browser recorded on a logged-in user or by
 * reading the request's User-Agent through BrowserEnum. Constructor arguments fill an EnumMap
 * keyed by browser, and both public getFlag methods pass through the private lookup.
 */
package com.rentedex.v3x.common.flag;

import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.EnumMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public enum BrowserFlag {

	A8Allow(true        , true          , true     , true      , true      , true      , false),
	A8Allow4Admin(true        	, true          	, false     , false      , false      , false      , false),
	LoginDog(true, true, false, false, false, false, false),
	LoginOpenWindow(true, true, false, false, false, false, false),
	CloseWindowLogout(true, true, true, false, true, true, true),
	SelectPeople(true, true, true, false, true, true, false),
	OpenWindow(true, true, true, false, false, false, false),
	HtmlEditer(true, true, true, false, true, true, false),
	HideOperation(true, true, true, false, true, true, false),
	HideBrowsers(true, true, false, false, false, false, false),
	HideMenu(true, true, true, false, true, true, false),
	PageBreak(true, true, true, false, true, true, false),
	Office      (true        , true          , false     , false     , false      , false     , false),
	selectPeopleShowType(true        		, true          , true	    , false		, true		, true		, false),
	OpenDivWindow(true        				, true          , true	    , false		, true		, true		, false),
	HideButtons(true        				, true          , true	    , false		, false		, false		, false),
	selectDivType(true        				, true         	, true	    , false		, true		, true		, false),
	WorkFlowEdit(true        				, true         	, false	    , false		, false		, false		, false),
	OnDbClick(true        					, true         	, true	    , false		, true		, true		, true),
	OnlyIe(true        				        , true         	, false	    , false		, false		, false		, false),
	OnlyIpad(false        				        , false         	, false	    , true		, false		, false		, false),
	ImEncoding(true        					, true         	, false	    , false		, true		, true		, false);

	
	/**
	 * Arguments are positional, IE through Opera, so each row must keep that column order. For
	 * example, OnlyIpad passes true only in the fourth slot, so only iPad maps to true.
	 */
	private BrowserFlag(Object IE, Object IE9, Object FireFox, Object iPad, Object Chrome, Object Safari, Object Opera) {
		this.flags.put(BrowserEnum.IE, IE);	
		this.flags.put(BrowserEnum.IE9, IE9);
		this.flags.put(BrowserEnum.FireFox, FireFox);
		this.flags.put(BrowserEnum.iPad, iPad);
		this.flags.put(BrowserEnum.Chrome, Chrome);
		this.flags.put(BrowserEnum.Safari, Safari);
		this.flags.put(BrowserEnum.Opera, Opera);
	}
	
	/**
	 * Instance field initializers run before the constructor body, so this map already exists when
	 * the constructor puts its entries.
	 */
	private Map<BrowserEnum, Object> flags = new EnumMap<BrowserEnum, Object>(BrowserEnum.class);
	
	/**
	 * EnumMap.get returns null for a null key, so an unknown browser gives null instead of
	 * throwing.
	 */
	private Object getFlag(BrowserEnum b) {
		return flags.get(b);
	}
	
	/**
	 * Uses the browser stored on the user, not the current request header.
	 */
	public Object getFlag(User user) {
		return this.getFlag(user.getBrowser());
	}
	
	/**
	 * When BrowserEnum.valueOf finds no match it returns null, so this method then returns null
	 * instead of a boolean.
	 */
	public Object getFlag(HttpServletRequest request) {
		BrowserEnum currentBrowser = BrowserEnum.valueOf(request);
		return this.getFlag(currentBrowser);
	}
	
}
