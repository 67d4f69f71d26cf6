package com.rentedex.ctp.common.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads a message of a named bundle (a base name such as
 * <code>com.rentedex.v3x.main.resources.i18n.MainResources</code>, a properties file on the
 * class path). A key that the bundle lacks, or a bundle that is not there, gives the key itself.
 */
public class ResourceBundleUtil {

	public static ResourceBundle getResourceBundle(String baseName, Locale locale) {
		try {
			return ResourceBundle.getBundle(baseName, locale == null ? Locale.getDefault() : locale);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public static String getString(ResourceBundle bundle, String key, Object... parameters) {
		if (bundle == null || key == null || !bundle.containsKey(key)) {
			return key;
		}
		String value = bundle.getString(key);
		return parameters == null || parameters.length == 0 ? value : MessageFormat.format(value, parameters);
	}

	public static String getString(String baseName, Locale locale, String key, Object... parameters) {
		return getString(getResourceBundle(baseName, locale), key, parameters);
	}

	public static String getString(String baseName, String key, Object... parameters) {
		return getString(baseName, ResourceUtil.getLocale(), key, parameters);
	}
}
