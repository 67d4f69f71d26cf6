/*
 * Static helpers for strings, collections, request addresses and paths; they keep no state, and
 * most text helpers answer an empty string for null rather than throwing. toHTML and blankEntities
 * work as a pair for full-text search. The first escapes text for a page, and the second blanks
 * the entities that toHTML produced without moving any offset. getSafeLimitLengthString cuts first
 * and escapes after, so a cut never splits an entity.
 */
package com.rentedex.ctp.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具：空白判断、HTML/JS/JSON 转义、截取、选人串解析等。
 */
public class Strings {

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	/**
	 * Whether str can be a key of a message bundle: not blank, and only letters, digits, '.', '_'
	 * and '-' (a text that is already a message, e.g. with spaces, is not).
	 */
	public static boolean isI18NKey(String str) {
		// Example: "menu.save_ok" passes, while "Save ok" fails on the space, as does any
		// non-ASCII letter.
		return isNotBlank(str) && str.matches("[A-Za-z0-9._\\-]+");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> m) {
		return !isEmpty(m);
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	public static boolean isNotEmpty(Object[] a) {
		return !isEmpty(a);
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isDigits(String str) {
		// Only ASCII digits with no sign pass, so "-1" fails; the length is unbounded, so passing
		// does not mean the value fits a long.
		return isNotEmpty(str) && str.matches("\\d+");
	}

	/** 只含字母、数字和下划线 */
	public static boolean isWord(String str) {
		return isNotEmpty(str) && str.matches("\\w+");
	}

	/**
	 * 把文本转成可放进 HTML 的串：&amp; &lt; &gt; &quot; 转义（中文等字符原样，全文检索按字切分它来高亮摘要）、
	 * 换行成 &lt;br&gt;、空格成 &amp;nbsp;
	 */
	public static String toHTML(String str) {
		if (str == null) {
			return "";
		}
		// & is replaced first so the entities added after it are not escaped again, and "\r\n" is
		// replaced before "\n" so a Windows line break gives one <br> and no stray '\r'. Example:
		// "a b\n<c>" gives "a&nbsp;b<br>&lt;c&gt;".
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r\n", "<br>").replace("\n", "<br>").replace(" ", "&nbsp;");
	}

	/**
	 * toHTML 的结果交给全文检索分词时用：实体（&amp;nbsp; 等）与 &lt;br&gt; 换成同样长的空白，词不再与实体连成一个词，
	 * 偏移仍与原串一致（高亮按它截取原串）
	 */
	public static String blankEntities(String html) {
		char[] text = html.toCharArray();
		// Each match is overwritten by as many spaces as it has characters. Example: "a&nbsp;b"
		// becomes "a      b", with b still at offset 7.
		for (Matcher m = Pattern.compile("&#?\\w+;|<br>").matcher(html); m.find();) {
			Arrays.fill(text, m.start(), m.end(), ' ');
		}
		return new String(text);
	}

	/** 去掉 HTML 标记，还原实体 */
	public static String toText(String html) {
		if (html == null) {
			return "";
		}
		// <br> forms become newlines before the other tags are removed, and entities are decoded
		// last, so an escaped "&lt;b&gt;" survives as text and is not stripped as a tag.
		return StringEscapeUtils.unescapeHtml(html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", ""));
	}

	public static String toXmlStr(String str) {
		return str == null ? "" : StringEscapeUtils.escapeXml(str);
	}

	public static String escapeJavascript(String str) {
		return str == null ? "" : StringEscapeUtils.escapeJavaScript(str);
	}

	public static String escapeJson(String str) {
		if (str == null) {
			return "";
		}
		// Backslashes are doubled first so the backslashes that the later escapes add are not
		// doubled too.
		return str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}

	@SuppressWarnings("unchecked")
	public static <T> T escapeNULL(Object value, T defaultValue) {
		return value == null ? defaultValue : (T) value;
	}

	/** 按字节长度（中文算两个）截取，超长时接上 symbol */
	public static String getLimitLengthString(String str, int len, String symbol) {
		if (str == null) {
			return "";
		}
		int bytes = 0;
		for (int i = 0; i < str.length(); i++) {
			// Chars above 0xff count as two bytes and all others as one. Example: with str "ab中d"
			// and len 3, the count runs a=1, b=2, 中=4 > 3, so the result is "ab" plus symbol.
			bytes += str.charAt(i) > 0xff ? 2 : 1;
			if (bytes > len) {
				return str.substring(0, i) + (symbol == null ? "" : symbol);
			}
		}
		return str;
	}

	/** 截取后再做 HTML 转义 */
	public static String getSafeLimitLengthString(String str, int len, String symbol) {
		return toHTML(getLimitLengthString(str, len, symbol));
	}

	/**
	 * 解析选人串 "Member|1,Department|2" 成 {{"Member","1"},{"Department","2"}}
	 */
	public static String[][] getSelectPeopleElements(String str) {
		if (isBlank(str)) {
			return null;
		}
		List<String[]> list = new ArrayList<String[]>();
		// Blank entries are skipped, an entry without '|' is dropped, and parts after the second
		// are ignored. Example: "Member|1,,Dept" gives {{"Member","1"}}; a non-blank string with
		// no valid entry gives an empty array, not null.
		for (String e : str.split(",")) {
			if (isBlank(e)) {
				continue;
			}
			String[] typeAndId = e.split("\\|");
			if (typeAndId.length >= 2) {
				list.add(new String[] { typeAndId[0].trim(), typeAndId[1].trim() });
			}
		}
		return list.toArray(new String[list.size()][]);
	}

	/** 把 value 加进 map 中 key 对应的列表 */
	public static <K, V> void addToMap(Map<K, List<V>> map, K key, V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	/** 把 value 加进 map 中 key 对应的 ArrayList（值类型为 ArrayList 的 map） */
	public static <K, V> void addToMap1(Map<K, ArrayList<V>> map, K key, V value) {
		ArrayList<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	/** 把列表按每段 size 个切开 */
	@SuppressWarnings("unchecked")
	public static <T> List<T>[] splitList(List<T> list, int size) {
		if (list == null) {
			return new List[0];
		}
		// n is the ceiling of list.size()/size. Example: 5 items in segments of 2 give n=3,
		// covering [0,2), [2,4) and [4,5); each segment is copied into its own ArrayList.
		int n = (list.size() + size - 1) / size;
		List<T>[] result = new List[n];
		for (int i = 0; i < n; i++) {
			result[i] = new ArrayList<T>(list.subList(i * size, Math.min(list.size(), (i + 1) * size)));
		}
		return result;
	}

	public static String join(Collection<?> c, String separator) {
		return StringUtils.join(c, separator);
	}

	/** 用 separator 连起不为 null 的串 */
	public static String joinDelNull(String separator, String... strs) {
		StringBuilder sb = new StringBuilder();
		for (String s : strs) {
			if (s != null) {
				// The separator goes only between appended values, so ("-", "a", null, "b") gives
				// "a-b". An empty string is appended but leaves the builder empty, so ("-", "",
				// "b") gives "b".
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/** 文件大小：1.5K、2.3M；withUnit 为 false 时只要数 */
	public static String formatFileSize(long size, boolean withUnit) {
		String[] units = { "B", "K", "M", "G" };
		double v = size;
		int u = 0;
		// Example: 1536 ends with v=1.5 and u=1, giving "1.5K"; 500 stays "500B" because bytes are
		// shown whole.
		while (v >= 1024 && u < units.length - 1) {
			v /= 1024;
			u++;
		}
		String n = u == 0 ? String.valueOf(size) : String.format("%.1f", v);
		return withUnit ? n + units[u] : n;
	}

	public static String getRemoteAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		// When the header lists several addresses, as in "A, B", only the first, A, is returned.
		return ip.split(",")[0].trim();
	}

	public static String getCanonicalPath(String path) {
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			// The absolute path leaves "." and ".." parts and links unresolved.
			return new File(path).getAbsolutePath();
		}
	}

	/** 规范路径，目录不存在时建出来 */
	public static String getCanonicalPathAndCreate(String path) {
		File f = new File(getCanonicalPath(path));
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getPath();
	}
}
