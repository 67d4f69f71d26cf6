/*
 * Holds per-edition switches: each constant keeps one value per product edition in an EnumMap, and
 * getFlag reads the value for the edition held in a static field shared by all constants. That
 * field must be set through initCurrentProductEdition before flags are read; until then getFlag
 * returns null for every constant. Most values are Booleans, while a few are strings such as
 * edition codes and suffixes.
 */
package com.rentedex.v3x.common.flag;

import com.rentedex.v3x.common.constants.ProductEditionEnum;

import java.util.EnumMap;

/**
 * 用来区分系统在不同版本上的一些开关
 */

public enum SysFlag {
	/**
	 * Arguments run enterprise, entgroup, government, governmentgroup, ufidanc; so sys_edition
	 * gives "GOV" under government and "NC" under ufidanc.
	 */
	sys_edition("ENT", "ENTGROUP", "GOV", "GOVGROUP", "NC"),
	sys_isGroupVer(false, true, false, true, true),
	sys_isEnterpriseVer(true, false, false, false, false),
	sys_isGovVer(false, false, true, true,false),
	/**
	 * Suffixes are empty except in the two government editions, e.g. EditionSuffix gives ".GOV"
	 * under governmentgroup; NCSuffix is set only for ufidanc.
	 */
	EditionSuffix("", "", ".GOV", ".GOV","" ),
	JsEditionSuffix("", "", "_GOV", "_GOV","" ),
	SkinSuffix("", "", "4GOV", "4GOV","" ),
	NCSuffix("","","","",".NC"),

	selectPeople_showAccounts(false, true, false, true,true),

	frontPage_showGroupShortName(false, true, false, true,true),

	frontPage_showGroupSpace(false, true, false, true,true),

	frontPage_showMultiWorkAccount(false, true, false, true,true),

	frontPage_online_showAccountSwitch(false, true, false, true,true),

	frontPage_showMenu("ENT", "GROUP", "GOV", "GOVGROUP","GROUP"),

	frontPage_isNeedGetSymbolFromGroup(false, true, false, true,true),

	col_showOtherAccountTemplate(false, true, false, true,true),

	doc_showGroupLib(false, true, false, true,true),

	/**
	 * Unlike most switches here, this is on for enterprise and governmentgroup but off for
	 * entgroup, government and ufidanc.
	 */
	doc_showRssTag(true, false, false, true, false),

	doc_integration(true, true, true, true, true),

	bul_showOtherAccountBulletin(false, true, false, true,true),

	news_showOtherAccountNews(false, true, false, true,true),

	bbs_showOtherAccountBbs(false, true, false, true,true),

	inquiry_showOtherAccountInquiry(false, true, false, true,true),

	org_showGroupLevelMap(false, true, false, true,true),

	org_showAddBmPost(false, true, false, true,true),

	org_showGroupAccountPage(false, true, false, true,true),

	org_showGroupAccountAssign(false, true, false, true,true),

	org_showAutoSynchron(false, true, false, true,true),

	edoc_showImportEdocForm(false, true, false, true,true),

	form_showAccount(false, true, false, true,true),

	worktime_groupWorkTimeSync(false, true, false, true,true),

	/**
	 * On for enterprise, entgroup and government, off for governmentgroup and ufidanc.
	 */
	is_allow_m1(true, true, true, false,false),
	is_gov_only(false, false, true, true,false);

	/**
	 * Has one entry for each of the five editions, filled by the constructor.
	 */
	private EnumMap<ProductEditionEnum, Object> flags;

	/**
	 * Static, so a single edition governs every constant; changing it changes what every getFlag
	 * call returns.
	 */
	private static ProductEditionEnum currentProductEdition;

	private SysFlag(Object enterpriseFlag, Object entgroupFlag,
			Object governmentFlag, Object governmentgroupFlag ,Object ufidancFlag) {
		flags = new EnumMap<ProductEditionEnum, Object>(
				ProductEditionEnum.class);
		flags.put(ProductEditionEnum.enterprise, enterpriseFlag);
		flags.put(ProductEditionEnum.entgroup, entgroupFlag);
		flags.put(ProductEditionEnum.government, governmentFlag);
		flags.put(ProductEditionEnum.governmentgroup, governmentgroupFlag);
		flags.put(ProductEditionEnum.ufidanc, ufidancFlag);
	}

	/**
	 * 获取当前产品版本下的flag
	 * 
	 * @return flag
	 */
	public Object getFlag() {
		// Before an edition is set the key is null, which EnumMap reports as absent, so the result
		// is null.
		return flags.get(currentProductEdition);
	}

	/** The edition the licence carries (null before the start has read it). */
	public static ProductEditionEnum getCurrentProductEdition() {
		return currentProductEdition;
	}

	/**
	 * 初始化当前系统的版本
	 * 
	 * @param productEdition
	 */
	public static void initCurrentProductEdition(ProductEditionEnum productEdition) {
		// Overwrites any earlier edition; passing null makes getFlag return null again for every
		// constant.
		SysFlag.currentProductEdition = productEdition;
	}

	public static  void checkCurrentProductEdition() {

	}

}
