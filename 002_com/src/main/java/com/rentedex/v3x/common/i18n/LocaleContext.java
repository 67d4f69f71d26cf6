/*
 * Resolves the locale for a request or session and restricts it to the supported locales. The
 * supported list is built lazily from the ctp.locales property, with zh_CN added and Japanese
 * added only after a key-file check, and it is cached in a volatile static field. merge maps null
 * or unsupported locales to the first list entry. getLocale, setLocale and make4Frontpage all call
 * it, so locales read through getLocale or written through setLocale are supported ones.
 */
package com.rentedex.v3x.common.i18n;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Cookies;
import com.rentedex.v3x.common.SystemEnvironment;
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
 * 国际化工具类
 * 提供基础的AP-Server和Locale常用英文名称转换
 *
 */
public final class LocaleContext {
	private static final Log log = LogFactory.getLog(LocaleContext.class);

	/**
	 * 返回用户环境的语言，总是返回一个系统支持的合法值。
	 *
	 * @param request
	 *            请求对象
	 * @return session中的语言，不合法或不存在时为系统支持的第一个语言
	 */
	public static Locale getLocale(ServletRequest request) {
		Locale loc = getOrginalLocale(request);
		return merge(loc);
	}

    /**
     * Returns the raw session locale without merging, or null when none is stored. getSession()
     * creates a session if none exists, and a non-HTTP request fails the cast.
     */
    private static Locale getOrginalLocale(ServletRequest request) {
		Locale loc = null;
		HttpSession session = ((HttpServletRequest)request).getSession();
		if (session != null) {
			Object obj = session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
			if (obj != null) {
				loc = (Locale)obj;
			}
		}
		return loc;
	}

	/**
	 * 取得当前HTTP会话的语言地区
	 *
	 * @param request
	 * @return
	 */
	public static String getLanguage(ServletRequest request) {
		Locale locale = getLocale(request);
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();
		// Joins the parts with '-' in the layout of Locale.toString and then lowercases the
		// result. For example, zh_CN gives "zh-cn", en gives "en", and Locale("ja","","x") gives
		// "ja--x".
		boolean l = (language.length() != 0);
		boolean c = (country.length() != 0);
		boolean v = (variant.length() != 0);
		StringBuffer result = new StringBuffer(language);
		if (c || (l && v)) {
			result.append('-').append(country);
		}
		if (v && (l || c)) {
			result.append('-').append(variant);
		}
		return result.toString().toLowerCase();
	}

	/**
	 * 设置当前环境使用的语言
	 *
	 * @param session
	 * @param locale
	 */
	public static void setLocale(HttpSession session, Locale locale) {
		locale = merge(locale);
		session.setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, locale);
	}


    //将locale参数写入session,然后目的是后面有统一获取locale参数的地方,
    public static void setLocale(ServletRequest _request, Locale locale) {
        HttpServletRequest request = (HttpServletRequest)_request;
        setLocale(request.getSession(), locale);
    }

	public static Locale parseLocale(String language){
	    if(StringUtils.isBlank(language)){
	        return null;
	    }
		// Splits on '-', '|' or '_' and keeps at most three parts. The Locale constructor
		// lowercases the language and uppercases the country, so "zh-cn" and "zh_CN" give the same
		// locale.
		String[] localeArray = language.split("[-|_]");
		String country = "";
		String variant = "";
		for (int i=0; i<localeArray.length; i++){
            if(i==0){
                language = localeArray[i];
            }else if(i==1){
                country = localeArray[i];
            }else if(i==2){
                variant = localeArray[i];
            }
		}
		return new Locale(language, country, variant);
	}


	/**
	 * 收集应用程序支持的所有语言
	 */
	private static volatile List<Locale> locales = null;

	/**
	 * Fills a local list and assigns the static field only at the end, so readers never see a
	 * partly filled list. Configured entries come first, which makes the first ctp.locales entry
	 * the default used by merge.
	 */
	public static void intAllLocales(){

		List<Locale> locales = new UniqueList<Locale>();

		String localeStr = SystemProperties.getInstance().getProperty("ctp.locales");
		if(Strings.isNotBlank(localeStr)) {
			String[] localeStrs = localeStr.split(",");
			for(String l : localeStrs){
				if(Strings.isNotBlank(l)) {
					Locale locale = parseLocale(l);
					locales.add(locale);
				}
			}
		}

		/**
		 * 默认至少是有zh_CN
		 */
		locales.add(parseLocale("zh_CN"));



		// The Japanese check runs only before a fixed cutoff time. Japanese is added only when the
		// result is 1, and any exception leaves the list as collected.
		if(new Date().before(new Date(111, 11, 31))) {
			/**
			 *检测是否有Locale=ja_jp的权限
			 */
			try {
				CheckLocale4Jajp c = new CheckLocale4Jajp();
				String a8ApplicationRootPath = SystemEnvironment.getA8ApplicationFolder();
				int p = c.checkJapaneseKey(a8ApplicationRootPath);
				if(p == 1) {
					locales.add(Locale.JAPANESE);
				} else {
					locales.remove(Locale.JAPANESE);
				}
			} catch (Exception e) {}
		}

		/**
		 * 一个都没有么！这是不可能的
		 */
		if(locales.isEmpty()){
			// merge relies on get(0), so an empty list is treated as fatal.
			throw new Error("系统没有任何支持的语言，将不能正常运行");
		}
		LocaleContext.locales = locales;

		log.info("加载系统支持的语言："+locales);
	}
	public static List<Locale> getAllLocales() {
		if(locales == null){
			intAllLocales();
		}
		return locales;
	}

	/**
	 * 规约合法语言
	 */
	public static Locale merge(Locale locale){
		//默认取第一个支持的语言
		if(locale == null){
			// Example: with supported list [en_US, zh_CN], a null locale becomes en_US, and the
			// contains check below then passes.
			locale = getAllLocales().get(0);
		}

		//如果locale不是系统支持的语言，总应该有一个合法的值返回
		if(!getAllLocales().contains(locale)){
			// With the same list, an unsupported fr also yields en_US. Matching uses equals, so zh
			// without a country does not match zh_CN.
			return getAllLocales().get(0);
		}

		return locale;
	}


	/**
	 * 重新计算前台语言
	 * 依次取：请求参数指定  ->  session中的Locale  ->  cookie中的  ->  浏览器指定
	 */
	public static Locale make4Frontpage(HttpServletRequest request){
		// parseLocale returns null for a missing or blank parameter, which lets each later source
		// be tried in turn.
		Locale currentLocale = parseLocale(request.getParameter("login.locale"));
		//session中记录的
		if(currentLocale == null){
			currentLocale = getOrginalLocale(request);
		}
		//取cookie中的
		if(currentLocale == null){
			String cookiewLocale = Cookies.get(request, "login.locale");
			if(Strings.isNotBlank(cookiewLocale)){
				currentLocale = parseLocale(cookiewLocale);
			}
		}
		//浏览器语言
		if(currentLocale == null){
			currentLocale = request.getLocale();
		}
		//最后的校正
		currentLocale = LocaleContext.merge(currentLocale);
		// setLocale merges before storing, so the session always holds a supported locale. The
		// value returned is the same merged locale.
		setLocale(request, currentLocale);

	    return currentLocale;
	}

}
