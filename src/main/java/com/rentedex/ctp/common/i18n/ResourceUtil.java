package com.rentedex.ctp.common.i18n;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads a message by its key alone: the bundles the program names are searched in turn
 * ({@link #BUNDLES}); a key found in none comes back as it is.
 */
public class ResourceUtil {

	/** The bundles the code names, the platform's own first. */
	static final String[] BUNDLES = {
		"com.rentedex.ctp.common.resources.i18n.CommonResources",
		"com.rentedex.v3x.main.resources.i18n.MainResources",
		"com.rentedex.v3x.common.usermessage.resources.i18n.UserMessageResources",
		"com.rentedex.v3x.organization.resources.i18n.OrganizationResources",
		"com.rentedex.apps.doc.resources.i18n.DocResource",
		"com.rentedex.v3x.meeting.resources.i18n.MeetingResources",
		"com.rentedex.v3x.bbs.resources.i18n.BBSResources",
		"com.rentedex.v3x.bulletin.resources.i18n.BulletinResource",
		"com.rentedex.v3x.news.resources.i18n.NewsResource",
		"com.rentedex.v3x.office.admin.resources.i18n.AdminResources",
		"com.rentedex.v3x.office.common.resources.i18n.TypeResources",
		"com.rentedex.apps.uc.resources.i18n.UcResource",
		"com.rentedex.apps.office.resources.i18n.OfficeResources",
		"com.rentedex.apps.rss.resources.i18n.RssResource" };

	private static Locale locale;

	public static Locale getLocale() {
		return locale == null ? Locale.getDefault() : locale;
	}

	public static void setLocale(Locale l) {
		locale = l;
	}

	public static String getString(String key, Object... parameters) {
		if (key == null) {
			return null;
		}
		for (String baseName : BUNDLES) {
			ResourceBundle bundle = ResourceBundleUtil.getResourceBundle(baseName, getLocale());
			if (bundle != null && bundle.containsKey(key)) {
				return ResourceBundleUtil.getString(bundle, key, parameters);
			}
		}
		return key;
	}
}
