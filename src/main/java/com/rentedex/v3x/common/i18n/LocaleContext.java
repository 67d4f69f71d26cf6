/*
 * Resolves the locale for a request or session against a static list of supported locales loaded
 * once by intAllLocales. getLocale and make4Frontpage read a locale from the session (and for the
 * login page also from a request parameter, a cookie or the browser header), then pass it through
 * merge, which replaces anything unsupported with the first configured locale. setLocale stores
 * merged locales in the session under Spring's SessionLocaleResolver attribute, so the Spring
 * resolver and this class share one value. intAllLocales must run before any lookup, because
 * locales starts as null and merge indexes into it.
 */
package com.rentedex.v3x.common.i18n;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.util.Cookies;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * 本地化动作管理器
 */
public final class LocaleContext {
    private static final Log log = LogFactory.getLog(LocaleContext.class);

    /**
     * 得到当前的区域设置
     * <p>
     * Session 设置中得到 ; 如果失败，则取系统支持的第一个区域设置
     * 
     * @param request
     * @return
     */
    public static Locale getLocale(ServletRequest request) {
        // The session value may be null or no longer supported; merge turns either into a
        // supported locale.
        Locale loc = getOrginalLocale(request);
        return merge(loc);
    }

    private static Locale getOrginalLocale(ServletRequest request) {
        Locale loc = null;
        // Requires an HTTP request, since the cast fails otherwise; getSession() with no argument
        // creates a session when none exists, so reading the locale can start a session.
        HttpSession session = ((HttpServletRequest) request).getSession();
        if (session != null) {
            Object obj = session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
            if (obj != null)
                loc = (Locale) obj;
        }
        return loc;
    }

    /**
     * 得到当前语言
     * 
     * @see #getLocale(ServletRequest)
     * @param request
     * @return
     */
    public static String getLanguage(ServletRequest request) {
        Locale locale = getLocale(request);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        boolean l = (language.length() != 0);
        boolean c = (country.length() != 0);
        boolean v = (variant.length() != 0);
        StringBuffer result = new StringBuffer(language);
        // Builds a hyphenated, lower-case tag: Locale("zh","CN") gives "zh-cn" and Locale("en")
        // gives "en". With a language and variant but no country the country dash is still
        // written, so ("de","","POSIX") yields "de--posix".
        if (c || (l && v)) {
            result.append('-').append(country);
        }
        if (v && (l || c)) {
            result.append('-').append(variant);
        }
        return result.toString().toLowerCase();
    }

    /**
     * 设置当前区域设置
     * <p>
     * 区域语言设置将存放在Session 中。
     * 
     * @param session
     * @param locale
     * @see #intAllLocales()
     */
    public static void setLocale(HttpSession session, Locale locale) {
        // Merging before storing keeps the session from holding an unsupported locale.
        locale = LocaleContext.merge(locale);
        session.setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,
                locale);
    }

    /**
     * 设置当前区域设置
     * <p>
     * 区域语言设置将存放在Session 中。
     * 
     * @param _request
     * @param locale
     * @see #intAllLocales()
     */
    public static void setLocale(ServletRequest _request, Locale locale) {
        HttpServletRequest request = (HttpServletRequest) _request;
        setLocale(request.getSession(), locale);
    }

    /**
     * 从一段文字中获得Locale
     * 
     * @param language
     * @return
     */
    public static Locale parseLocale(String language) {
        if (StringUtils.isBlank(language)) {
            return null;
        }
        // The character class splits on '-', '_' and also a literal '|', so "zh_CN" and "zh-CN"
        // both give language "zh" and country "CN"; parts after the third are ignored.
        String[] localeArray = language.split("[-|_]");
        String country = "";
        String variant = "";
        for (int i = 0; i < localeArray.length; i++) {
            if(i==0)
                language = localeArray[i];
            else if(i==1)
                country = localeArray[i];
            else if(i==2)
                variant = localeArray[i];
        }
        return new Locale(language,country,variant);
    }

    private static List<Locale> locales = null;

    /**
     * 初始化系统所有的区域设置
     * <p>
     * 从系统属性localeselector.locales（逗号分隔，如：zh,en）中读取系统支持的语言
     */
    public static void intAllLocales() {
        // Each call replaces the list. Entries keep the order of the comma-separated property, and
        // the first one becomes the default that merge falls back to.
        locales = new UniqueList<Locale>();
        String localeStr = SystemProperties.getInstance()
                .getProperty("localeselector.locales");
        if(Strings.isNotBlank(localeStr)){
            String[] localeStrs = localeStr.split(",");
            for (String l : localeStrs) {
                if(Strings.isNotBlank(l)){
                    Locale locale = LocaleContext.parseLocale(l);
                    locales.add(locale);
                }
            }
        }
        if(new Date().before(new Date(111,11,31))){// 2011-12-31之前检查日语支持
            // Any failure of the Japanese check is swallowed, leaving the list as parsed from the
            // property.
            try {
                CheckLocale4Jajp c = new CheckLocale4Jajp();
                if (c.checkJapaneseKey(SystemEnvironment.getA8ApplicationFolder()) == 1) {
                    locales.add(Locale.JAPANESE);
                }else{
                    locales.remove(Locale.JAPANESE);
                }
            } catch (Exception e) {
            }
        }
        // merge falls back to element 0, so an empty list would break every lookup; an Error stops
        // startup instead.
        if (locales.isEmpty()) {
            throw new Error("系统没有任何支持的语言，将不能正常运行");
        }
        // When the is_gov_only flag is set, English is removed even if it was configured.
        if((Boolean)SysFlag.is_gov_only.getFlag()) {
        	locales.remove(Locale.ENGLISH);
		}	
        log.info("加载系统支持的语言：" + locales);
    }

    /**
     * 得到系统所有的区域设置
     * 
     * @return
     */
    public static List<Locale> getAllLocales() {
        // Returns the live shared list, which is null until intAllLocales has run.
        return locales;
    }

    /**
     * 检验locale是否合法，如果不合法返回合法的系统默认locale
     * 
     * @param locale
     * @return
     */
    public static Locale merge(Locale locale) {
        // contains uses equals, so language, country and variant must all match: zh_CN is not
        // accepted when only zh is configured and is replaced by the first configured locale.
        if (locale == null || !getAllLocales().contains(locale)) {
            locale = getAllLocales().get(0);
        }
        return locale;
    }
    /**
     * 取得登陆首页localeselector中的locate
     * @param request
     * @return
     */
    public static Locale make4Frontpage(HttpServletRequest request){
        //请求参数-->Session-->Cookie-->request.getLocale()
        Locale currentLocale = parseLocale(request.getParameter("login.locale"));
        if(currentLocale == null){
            currentLocale = getOrginalLocale(request);
        }
        if(currentLocale == null){
            // The cookie uses the same "login.locale" name as the request parameter and is parsed
            // the same way.
            String cookiewLocale = Cookies.get(request,"login.locale");
            if(Strings.isNotBlank(cookiewLocale)){
                currentLocale = parseLocale(cookiewLocale);
            }
        }
        if(currentLocale == null){
            // The browser's preferred locale is used last; the container returns its own default
            // when the request names none.
            currentLocale = request.getLocale();
        }
        if(currentLocale == null || !getAllLocales().contains(currentLocale)){
            currentLocale = merge(currentLocale);
        }
        // Saving to the session makes later getLocale calls, and the next visit to this page,
        // reuse this choice ahead of the cookie or header.
        setLocale(request, currentLocale);
        return currentLocale;
    }
}
