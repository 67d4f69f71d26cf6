/*
 * Looks up localized messages in java.util.ResourceBundle files and fills their placeholders with
 * MessageFormat. A lookup can start from a base name and locale (the current user's locale by
 * default), from a JSP page's JSTL localization context, or from a bundle already in hand.
 * getResourceBundle tries the requested locale and then each locale from
 * LocaleContext.getAllLocales in order. Keys rejected by Strings.isI18NKey come back as given, and
 * a missing bundle or key usually yields the key itself. The LocalizationContext variant returns
 * null instead, so the PageContext variant can try a second context. getKeys runs the reverse
 * lookup, from displayed text to keys.
 */
package com.rentedex.v3x.common.i18n;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.XMLCoder;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.taglibs.standard.tag.common.fmt.BundleSupport;

/**
 * 国际化资源包工具类
 */
public final class ResourceBundleUtil {
    private static Log log = LogFactory.getLog(ResourceBundleUtil.class);

    /**
     * Returned for a blank key in the PageContext variant and whenever MessageFormat fails.
     */
    private static final String DEFAULT_VALUE = "";

    /**
     * 根据baseName从当前用户的locale中得到key的值
     * <p>
     * 如果按Locale得不到，则到所有支持的Locale中搜索第一个
     * <p>
     * 如果都得不到，则返回key
     * 
     * @param basename
     *            资源包名称
     * @param key
     *            值所对应的key
     * @param paramValue
     *            资源包value字符串中所使用的参数
     * @return
     */

    public static String getString(String basename, String key,
            Object... paramValue) {
        // Returns before touching the current user when no base name is given.
        if (basename == null || "".equals(basename)) {
            return key;
        }
        Locale locale = null;
        // With no logged-in user the locale stays null, and the overload below falls back to the
        // JVM default locale.
        User user = CurrentUser.get();
        if (user != null) {
            locale = user.getLocale();
        }
        return getString(basename, locale, key, paramValue);
    }

    public static String getStringOfParameterXML(String basename,
            String key, String parameterXML) {
        Object[] params = null;
        if(Strings.isNotBlank(parameterXML)){
            // With a blank XML string params stays null. Passing a null array as the varargs makes
            // paramValue null, so the message is returned without MessageFormat and placeholders
            // such as {0} stay as written.
            params = (Object[])XMLCoder.decoder(parameterXML);
        }
        return getString(basename, key, params);
    }

    /**
     * 根据baseName从相应的locale中得到key的值
     * <p>
     * 如果按Locale得不到，则到所有支持的Locale中搜索第一个
     * <p>
     * 如果都得不到，则返回key
     * 
     * @param basename
     * @param locale
     * @param key
     * @param paramValue
     * @return
     */
    public static String getString(String basename, Locale locale,
            String key, Object... paramValue) {
        if(!Strings.isI18NKey(key) || Strings.isBlank(basename)){
            return key;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // 如果没有找到资源包则返回key
        ResourceBundle bundle = getResourceBundle(basename, locale);
        if (bundle == null) {
            return key;
        }
        String message = null;
        try {
            // A MissingResourceException for an absent key, or a ClassCastException for a
            // non-string value, both end in returning the key.
            message = bundle.getString(key);
        } catch (Exception mre) {
            return key;
        }
        // A call with no extra arguments passes an empty array, not null, so MessageFormat still
        // runs; bundle values therefore need doubled apostrophes, and "it''s" prints as "it's".
        if (message != null && paramValue != null) {
            return format(message, locale, paramValue);
        }

        return message;
    }

    /**
     * 根据pageContext中的ResourceBundle到key的值
     * 
     * @param pageContext
     * @param key
     *            值所对应的key
     * @param paramValue
     *            资源包value字符串中所使用的参数
     * @return
     */
    public static String getString(PageContext pageContext, String key,
            Object... paramValue) {

        if (StringUtils.isBlank(key)) {
            return DEFAULT_VALUE;
        }
        if(!Strings.isI18NKey(key)){
            return key;
        }
        String message = null;

        LocalizationContext locCtxt = null;
        // The JSTL context set by fmt:setBundle or by the page's localization configuration is
        // tried first.
        locCtxt = BundleSupport.getLocalizationContext(pageContext);

        message = getString(locCtxt, key, paramValue);

        if (message == null) {
            // Falls back to a context stored as the "v3xCommonI18N" page attribute; if that is
            // absent too, the helper returns null and the key is shown.
            locCtxt = (LocalizationContext) pageContext
                    .getAttribute("v3xCommonI18N");
            message = getString(locCtxt, key, paramValue);
        }
        return message != null ? message : key;
    }

    /**
     * 根据LocalizationContext中的ResourceBundle到key的值
     * 
     * @see {@link #getString(PageContext, String, Object...)}
     * @param locCtxt
     * @param key
     *            值所对应的key
     * @param paramValue
     *            资源包value字符串中所使用的参数
     * @return 如果没得到，则返回null
     */
    public static String getString(LocalizationContext locCtxt, String key,
            Object... paramValue) {
        if(!Strings.isI18NKey(key)){
            return key;
        }
        if (locCtxt == null) {
            // Returning null instead of the key lets the caller tell "not found" apart from a real
            // value.
            return null;
        }
        ResourceBundle bundle = locCtxt.getResourceBundle();
        if (bundle != null) {
            try {
                String message = bundle.getString(key);
                // Formatting uses the context's locale, so number and date arguments follow the
                // page's locale rather than the user's.
                return format(message, locCtxt.getLocale(), paramValue);
            } catch (Exception mre) {
                // 如果没有找到资源包key则返回null
                return null;
            }
        }
        return null;
    }

    /**
     * 根据ResourceBundle得到key的值
     * 
     * @param resourceBundle
     * @param key
     *            值所对应的key
     * @param paramValue
     *            资源包value字符串中所使用的参数
     * @return 如果没得到，则返回key
     */
    public static String getString(ResourceBundle resourceBundle, String key,
            Object... paramValue) {
        if(!Strings.isI18NKey(key) || resourceBundle == null){
            return key;
        }
        String message = null;

            try {
                message = resourceBundle.getString(key);
            } catch (Exception mre) {
                // 如果没有找到资源包key则返回key
                return key;
            }
            // Uses the bundle's own locale, which is the locale actually loaded and can differ
            // from the one requested when a fallback bundle was chosen.
            return format(message, resourceBundle.getLocale(), paramValue);
    }

    /**
     * 将参数值按照格式化字符串格式化
     * 
     * @param messageBundleValue
     * @param locale
     * @param paramValue
     * @return
     */
    private static String format(String messageBundleValue, Locale locale,
            Object... paramValue) {
        if (messageBundleValue == null || paramValue == null) {
            return messageBundleValue;
        }
        try {
            // Example: the pattern "{0} items" with argument 5 gives "5 items"; a malformed
            // pattern such as an unclosed brace throws, is logged with its arguments, and becomes
            // the empty string.
            MessageFormat formatter = new MessageFormat(messageBundleValue, locale);
            messageBundleValue = formatter.format(paramValue);
        } catch (Exception e) {
            log.error(messageBundleValue + "\t" + StringUtils.join(paramValue, ", "), e);
            return DEFAULT_VALUE;
        }
        return messageBundleValue;
    }

    /**
     * 从所有国际化的资源包中找到Value对应的所有Key
     * @param basename 资源包基名
     * @param value 国际化文字
     * @return 多语言的key的集合
     */
    public static Set<String> getKeys(String basename, String value) {
        Set<String> result = new HashSet<String>();
        if (value == null) {
            return result;
        }
        List<Locale> locales = LocaleContext.getAllLocales();
        for (Locale locale : locales) {
            // Keys from every supported locale are merged, so text present in any language's
            // bundle is found; values are compared raw, before any formatting.
            Set<String> keys = getKeys(basename, locale, value);
            result.addAll(keys);
        }
        return result;
    }

    /**
     * 从指定Locale的资源包中找到Value对应的所有Key
     * @param basename 资源包基名
     * @param locale 国际化地区的语言编码
     * @param value 国际化文字
     * @return 多语言的key的集合
     */
    public static Set<String> getKeys(String basename, Locale locale,
            String value) {
        Set<String> result = new HashSet<String>();
        ResourceBundle bundle = getResourceBundle(basename, locale);
        if (bundle == null) {
            return result;
        }
        // ResourceBundle.getKeys also lists keys inherited from parent bundles, so matches in the
        // base file are included. value must not be null here; the overload above guards this.
        Enumeration<?> keys = bundle.getKeys();
        while (keys.hasMoreElements()) {
            String key = String.valueOf(keys.nextElement());
            String v = bundle.getString(key);
            if (value.equals(v)) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * 根据区域设置在资源包中得到ResourceBundle，如果得不到则依次尝试系统支持的区域设置，如果再得不到则返回null
     * 
     * @param basename
     * @param locale
     * @return
     */
    public static ResourceBundle getResourceBundle(String basename,
            Locale locale) {
        // ResourceBundle.getBundle already falls back through the default locale and the base
        // bundle, so null here means no bundle was found for the requested locale at all.
        ResourceBundle bundle = findMatch(basename, locale);
        if (bundle == null) {
            // 如果找不到，则转换到系统支持的区域设置
            List<Locale> locales = LocaleContext.getAllLocales();
            // The supported locales are tried in configured order, and the first bundle found
            // wins.
            for (Locale loc : locales) {
                bundle = findMatch(basename, loc);
                if (bundle != null) {
                    return bundle;
                }
            }
        }
        return bundle;
    }

    private static ResourceBundle findMatch(String basename, Locale pref) {
        try {
            // The thread context class loader lets bundles be found on the web application's class
            // path.
            return ResourceBundle.getBundle(basename, pref, Thread
                    .currentThread().getContextClassLoader());
        } catch (Exception mre) {
            // 完全找不到才返回null，由调用方去返回国际化键值
            return null;
        }
    }

}
