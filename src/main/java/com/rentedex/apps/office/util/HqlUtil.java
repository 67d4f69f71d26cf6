/*
 * Turns a map of request parameters into an HQL condition and rewrites the same map so that it
 * holds the named parameters the generated text refers to. Key suffixes such as _ge, _in, _like or
 * _notNull choose the operator. Collections become in lists, split into chunks when large, and
 * like values are split into keywords and wrapped in wildcards. The search-bar helpers are meant
 * to run first: they read the condition, value and _type_ entries, convert the value and store it
 * under the field name, or as field_ge and field_le for a date range, which buildCondition then
 * turns into a range. The map passed in must be mutable, because both steps add, rename and remove
 * keys.
 */
package com.rentedex.apps.office.util;

import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

public class HqlUtil {
	/**
	 * Their toString values are the map keys that the search-bar helpers read: the field name, the
	 * raw value and the type name. parseSBarParam removes all three after conversion.
	 */
	private static enum SBarArgKey {
		condition,
		value,
		_type_;
	}

	private static final Log log = LogFactory.getLog(HqlUtil.class);

	/**
	 * Position matters: transTypeFillToMap switches on the index of the matched name, so case 0 is
	 * byte and case 9 is selectPeople. An unmatched type reaches index 10 and falls to the default
	 * branch.
	 */
	private static final String[] sBarTypes = { "byte", "short", "int",
			"long", "float", "double", "bool", "date", "string",
			"selectPeople" };

	/**
	 * Full-width and ASCII comma and semicolon; parseKeyWords applies each one in its own pass.
	 */
	private static final String[] splitChars = new String[] { "，", "；", ",",
			";" };

	/**
	 * Parallel to operators: the suffix at position i maps to the operator at position i, and
	 * getName2Operator uses the first suffix in this order that it finds in the key.
	 */
	private static final String[] keys = new String[] { "_ne", "_gt", "_lt",
			"_ge", "_le", "_eq", "_in", "_notIn", "_null", "_notNull" };

	private static final String[] operators = new String[] { "<>", ">", "<",
			">=", "<=", "=", "in", "not in", "is null", "is not null" };
	
	/**
	 * Collections larger than this are bound as several IN lists joined by or (by and for not in).
	 */
	private static final int InMaxSize = 999;

	/**
	 * Appends a condition for every usable entry of params to hql, rewrites params to match, and
	 * returns whether any condition was added. If hql has no where yet, the conditions start with
	 * where; otherwise they are joined on with and. An invalid key throws before hql or params is
	 * touched, because all changes are collected first.
	 */
	public static boolean buildCondition(StringBuilder hql,
			Map<String, Object> params, String alias) {
		boolean buildFlag = false;
		// The leading space separates the property from the preceding text; with no alias only the
		// space is left.
		String _alias = alias == null ? " " : new StringBuilder(" ")
				.append(alias).append(".").toString();

		// The loop iterates params itself, so removals, renamed keys and chunk keys are gathered
		// here and applied afterwards.
		Set<String> removeKeys = new HashSet<String>();
		Map<String, Object> _params = new HashMap<String, Object>();

		StringBuilder _hql = new StringBuilder();

		Map<String, Object> _map = new HashMap<String, Object>();

		if ((params != null) && (!params.isEmpty())) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String name = entry.getKey();
				Object value = entry.getValue();

				// Keys are spliced into the HQL text, so only identifier characters and dots are
				// allowed in them.
				if (!isPropertyName(name)) {
					throw new IllegalArgumentException("Invalid property name: " + name);
				}

				// An empty collection adds no condition, so it must not add a connector either, or
				// the and would have nothing after it.
				if (buildFlag && !(value instanceof Collection<?> && ((Collection<?>) value).isEmpty())) {
					_hql.append(" and");
				}

				// For title_like the property is title, and each keyword is bound as title0,
				// title1 and so on by parseLike; the original key is removed.
				int likeIndex = name.lastIndexOf("_like");
				if (likeIndex != -1) {
					String _name = name.substring(0, likeIndex);
					String svalue = value.toString();
					Set<String> keyWords = new HashSet<String>();
					parseKeyWords(svalue, keyWords);
					parseLike(_hql, _params, _alias, _name, keyWords, true);
					removeKeys.add(name);
					buildFlag = true;
					continue;
				}

				// _like is tested first, but its lowercase l does not match _notLike. The keywords
				// here bind as title_notLike0 and so on and are joined with and.
				likeIndex = name.lastIndexOf("_notLike");
				if (likeIndex != -1) {
					String _name = name.substring(0, likeIndex);
					String svalue = value.toString();
					Set<String> keyWords = new HashSet<String>();
					parseKeyWords(svalue, keyWords);
					parseLike(_hql, _params, _alias, _name, keyWords, false);
					removeKeys.add(name);
					buildFlag = true;
					continue;
				}

				if ((value instanceof Collection<?>)) {
					Collection<?> c = (Collection<?>) value;
					if (c.isEmpty()) {
						removeKeys.add(name);
						continue;
					}

					String[] name2operator = getName2Operator(name);
					
					// Each list from Strings.splitList is bound under the key plus its index, such
					// as ids0 and ids1, and the parts are wrapped in one set of parentheses. With
					// not in they are joined by and, so a value must be absent from every chunk.
					if (c.size() > InMaxSize) {
						List<Object> list = new ArrayList<Object>();
						Collections.addAll(list, c.toArray());
						
						List<Object>[] paramArr = Strings.splitList(list, InMaxSize);
						
						_hql.append(" ( ");
						for (int i = 0; i < paramArr.length; i++) {
							if (i != 0) {
								_hql.append("not in".equals(name2operator[1]) ? " and " : " or ");
							}
							_hql.append(_alias).append(name2operator[0] + " ");
							
							// A collection under a suffix that is not in or not in is still
							// rendered as in; for example, status_ne with a list gives status
							// in(:status_ne).
							if(name2operator[1].indexOf("in") != -1){
								_hql.append(name2operator[1]).append("(:")
								.append(name).append(i).append(")");
							}else{
								_hql.append("in(:")
								.append(name).append(i).append(")");
							}
							_map.put(name + i, paramArr[i]);
						}
						_hql.append(" ) ");
						removeKeys.add(name);
					} else {
						// Small collections keep their original key as the parameter name, dots
						// included, unlike scalars.
						_hql.append(_alias).append(name2operator[0] + " ");
						if(name2operator[1].indexOf("in") != -1){
							_hql.append(name2operator[1]).append("(:").append(name)
							.append(")");
						}else{
							_hql.append("in(:").append(name)
							.append(")");
						}
					}
					buildFlag = true;
					continue;
				}
				String[] name2operator = getName2Operator(name);
				String paramName = name.replace('.', '_');
				_hql.append(_alias).append(name2operator[0] + " ");
				// In and not in get a parenthesised placeholder. Null tests take no parameter, so
				// their key is removed. Anything else binds under the key with dots turned into
				// underscores, e.g. age_ge gives age >=:age_ge.
				if(name2operator[1].indexOf("in") != -1){
					_hql.append(name2operator[1]).append("(:").append(paramName).append(")");
				}else if(name2operator[1].toLowerCase().indexOf("null") != -1){
					_hql.append(name2operator[1]);
					removeKeys.add(name);
				}else{
					_hql.append(name2operator[1]).append(":").append(paramName);
				}
				// The value is rebound only when the name changed, and never for null tests, whose
				// key is already queued for removal; for example, user.id_eq gives user.id
				// =:user_id_eq.
				if (!paramName.equals(name) && !removeKeys.contains(name)) {
					removeKeys.add(name);
					_params.put(paramName, value);
				}
				buildFlag = true;
			}
			
			// Chunk keys go in first, then queued keys are dropped, and renamed keys are put last,
			// so the removals cannot drop them.
			params.putAll(_map);
			
			for (String key : removeKeys) {
				params.remove(key);
			}

			params.putAll(_params);
		}

		// Any occurrence of "where" already in hql counts, and the new conditions are then joined
		// to it with and.
		if ((hql.indexOf("where") == -1) && (buildFlag)) {
			hql.append(" where ").append(_hql);
		} else if ((hql.indexOf("where") != -1) && (buildFlag)) {
			hql.append(" and ").append(_hql);
		}

		return buildFlag;
	}

	public static boolean buildCondition(StringBuilder hql,
			Map<String, Object> params) {
		return buildCondition(hql, params, null);
	}

	/**
	 * Requires an identifier start followed by identifier parts or dots; ignorable characters are
	 * refused.
	 */
	private static boolean isPropertyName(String name) {
		if (name == null || name.length() == 0
				|| !Character.isJavaIdentifierStart(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c != '.' && (!Character.isJavaIdentifierPart(c)
					|| Character.isIdentifierIgnorable(c))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Merges later maps into the first, which is changed in place and returned (a new map if it is
	 * null). For a repeated key, an existing collection receives the new value (or its elements,
	 * if that is a collection), and a scalar is
	 * replaced by a HashSet of both, so equal values collapse. A single map is returned as is, and
	 * no maps give null.
	 */
	public static <E> Map<String, Object> mergerParams(Map<String, Object>... params) {
		// Multiple maps are merged into the first one; a single map is returned unchanged.
		if (params.length > 1) {
			Map<String, Object> param = params[0] == null
					? new HashMap<String, Object>()
					: params[0];
			for (int i = 1; i < params.length; i++) {
				Map<String, Object> p = params[i];
				if ((p != null) && (!p.isEmpty())) {
					Set<Map.Entry<String, Object>> keys = p.entrySet();
					for (Map.Entry<String, Object> entry : keys) {
						Object value = param.get(entry.getKey());
						if (value == null) {
							param.put(entry.getKey(), entry.getValue());
						} else if ((value instanceof Collection)) {
							Collection<Object> cvalue = (Collection<Object>) value;
							if (entry.getValue() instanceof Collection) {
								cvalue.addAll((Collection<?>) entry.getValue());
							} else {
								cvalue.add(entry.getValue());
							}
						} else {
							Set<Object> set = new HashSet<Object>();
							set.add(entry.getValue());
							set.add(value);
							param.put(entry.getKey(), set);
						}
					}
				}
			}
			return param;
		}if (params.length == 1) {
			return params[0];
		}
		return null;
	}

	public static void parseSBarParam(Map<String, Object> params) {
		parseSBarParam(params, true);
	}

	/**
	 * Also drops keys the search bar sends along, including userType, which the selectPeople
	 * branch may have just set.
	 */
	public static void parse2ClearSBarParam(Map<String, Object> params) {
		parseSBarParam(params);
		params.remove("userType");
		params.remove("isQuery");
		params.remove("page");
	}

	/**
	 * Gives true only for "true" in any case or for "1" after trimming; blank, missing or other
	 * values give false.
	 */
	public static Boolean getBoolean(Map<String, Object> params, String name) {
		String value = ParamUtil.getString(params, name);
		if ((Strings.isNotBlank(value))
				&& ((value.equalsIgnoreCase(Boolean.TRUE.toString())) || 
					("1".equals(value.trim())))) {
			return Boolean.valueOf(true);
		}
		return Boolean.valueOf(false);
	}

	/**
	 * Does nothing unless _type_ is non-blank. The three search-bar keys are removed only after
	 * conversion has read them.
	 */
	private static void parseSBarParam(Map<String, Object> params,
			boolean isDelCondKey) {
		String type = ParamUtil.getString(params, SBarArgKey._type_.toString());
		if (Strings.isNotBlank(type)) {
			transTypeFillToMap(params, type);
			
			if (isDelCondKey)
				for (SBarArgKey _type_ : SBarArgKey.values())
					params.remove(_type_.toString());
		}
	}

	/**
	 * Emits one clause per keyword, joined by or for like and by and for not like, with
	 * parentheses only when there is more than one keyword. Each keyword is bound under attrName
	 * plus an index, or attrName_notLike plus an index; the index follows the set's iteration
	 * order.
	 */
	private static void parseLike(StringBuilder hql,
			Map<String, Object> params, String alias, String attrName,
			Set<String> keyWords, boolean isLike) {
		int index = 0;
		boolean flag = false;
		boolean isMuilt = keyWords.size() > 1;
		if (isMuilt) {
			hql.append("(");
		}
		for (String key : keyWords) {
			if ((flag) && (isLike)) {
				hql.append("or ");
			} else if ((flag) && (!isLike)) {
				hql.append("and ");
			}
			
			if (isLike)
				hql.append(alias).append(attrName).append(" like :")
						.append(attrName).append(index).append(" ");
			else {
				hql.append(alias).append(attrName).append(" not like :")
						.append(attrName).append("_notLike").append(index).append(" ");
			}
			params.put(new StringBuilder(String.valueOf(attrName))
					.append(isLike ? "" : "_notLike").append(index).toString(), key);
			index++;
			flag = true;
		}
		if (isMuilt)
			hql.append(") ");
	}

	/**
	 * Each separator is applied to the whole input in its own pass: runs of it collapse to one,
	 * one leading copy is dropped, and each piece is escaped by SQLWildcardUtil.escape and wrapped
	 * in %. For a,b the passes for the other separators add %a,b%, the comma pass adds %a% and
	 * %b%, and the set drops repeats.
	 */
	private static void parseKeyWords(String keyWord, Set<String> keyWords) {
		for (String splitChar : splitChars) {
			keyWord = keyWord.replaceAll(new StringBuilder(String
					.valueOf(splitChar)).append("{1,}").toString(), splitChar);
			if (keyWord.startsWith(splitChar)) {
				keyWord = keyWord.substring(1);
			}
			String[] keys = keyWord.split(splitChar);
			for (int i = 0; i < keys.length; i++) {
				keys[i] = new StringBuilder("%")
						.append(SQLWildcardUtil.escape(keys[i])).append("%")
						.toString();
			}
			keyWords.addAll(Arrays.asList(keys));
		}
	}

	/**
	 * Returns the property and the operator; a key without a known suffix is compared with =.
	 * Everything before the last occurrence of the suffix becomes the property; for example,
	 * age_ge gives age and >=.
	 */
	private static String[] getName2Operator(String name) {
		String[] name2operator = { name, "=" };

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (name.lastIndexOf(key) != -1) {
				name2operator[0] = name.substring(0, name.lastIndexOf(key));
				name2operator[1] = operators[i];
				return name2operator;
			}
		}
		return name2operator;
	}

	/**
	 * Reads the target field name from the condition entry and stores the value, converted by the
	 * type name, under that field.
	 */
	public static final void transTypeFillToMap(Map<String, Object> params,
			String type) {
		String fieldName = ParamUtil.getString(params, SBarArgKey.condition
				.toString());
		String valueKey = SBarArgKey.value.toString();
	
		// An unknown type runs past the list and is handled as a plain string by the default branch
		for (int index = 0;;) {
			if (index < sBarTypes.length && !sBarTypes[index].equalsIgnoreCase(type)) {
				index++;
			} else {
				switch (index) {
				case 0:
					// The int is cast down, so out-of-range values wrap; for example, 300 becomes
					// 44 as a byte.
					Byte type0 = Byte.valueOf((byte) ParamUtil.getInt(params,
							valueKey).intValue());
					params.put(fieldName, type0);
					break;
				case 1:
					Short type1 = Short.valueOf((short) ParamUtil.getInt(
							params, valueKey).intValue());
					params.put(fieldName, type1);
					break;
				case 2:
					Integer type2 = ParamUtil.getInt(params, valueKey);
					params.put(fieldName, type2);
					break;
				case 3:
					Long type3 = ParamUtil.getLong(params, valueKey);
					params.put(fieldName, type3);
					break;
				case 4:
					Float type4 = Float.valueOf((float) ParamUtil.getDouble(
							params, valueKey, 0.0D, false).doubleValue());
					params.put(fieldName, type4);
					break;
				case 5:
					Double type5 = ParamUtil.getDouble(params, valueKey, 0.0D,
							false);
					params.put(fieldName, type5);
					break;
				case 6:
					Boolean type6 = getBoolean(params, valueKey);
					params.put(fieldName, type6);
					break;
				case 7:
					try {
						// A list is a range: its first entry becomes field_ge and its second
						// field_le, and either may be blank. A single string is stored under the
						// field itself.
						Object date = params.get(valueKey);
						if (date != null) {
							if ((date instanceof List)) {
								List<String> dates = (List<String>) date;
								if (!CollectionUtils.isEmpty(dates)) {
									String sdate = dates.get(0);
									String edate = "";
									if (dates.size() > 1) {
										edate = dates.get(1);
									}
									Date _sdate = null;
									Date _edate = null;
									if (Strings.isNotBlank(sdate)) {
										// Nineteen characters means a full date and time, handled
										// by DateUtil.toDate; other lengths go to DateUtil.parse.
										if (sdate.length() == 19)
											_sdate = DateUtil.toDate(sdate);
										else {
											_sdate = DateUtil.parse(sdate);
										}
										params.put(new StringBuilder(
												String.valueOf(fieldName)).append("_ge")
												.toString(), _sdate);
									}
									if (Strings.isNotBlank(edate)) {
										// A 10-character end is moved to the last second of that
										// day and a 16-character end to the last second of that
										// minute, so the _le bound includes the whole period.
										if (edate.length() == 10) {
											edate = new StringBuilder(
													String.valueOf(edate))
													.append(" 23:59:59")
													.toString();
										} else if (edate.length() == 16) {
											edate = new StringBuilder(
													String.valueOf(edate))
													.append(":59").toString();
										}
										_edate = DateUtil
												.toDate(edate,
														"yyyy-MM-dd HH:mm:ss");
										params.put(
												new StringBuilder(
														String.valueOf(fieldName))
														.append("_le")
														.toString(), _edate);
									}
								}
							} else {
								String value = (String) date;
								if (value.length() == 19) {
									params.put(fieldName, DateUtil.toDate(value));
								} else {
									params.put(fieldName, DateUtil.parse(value));
								}
							}
						}
					} catch (ParseException e) {
						// A parse failure is logged and ends the branch; any bound stored before
						// it stays in the map.
						log.error("", e);
					}
					break;
				case 8:
					String type8 = ParamUtil.getString(params, valueKey);
					// A blank value adds no entry, so no condition is built for it, unlike the
					// default branch, which stores whatever it reads.
					if (Strings.isNotBlank(type8))
						params.put(fieldName, type8);
					break;
				case 9:
					String type9 = ParamUtil.getString(params, valueKey);

					if (Strings.isNotBlank(type9)) {
						// Expects type|id; for example, x|42 stores userType x and the field as
						// 42. An id that is not a number stores nothing, and any other shape
						// removes the field.
						String[] type2Id = type9.split("[|]");
						if (type2Id.length == 2) {
							Long userId = Long.valueOf(NumberUtils.toLong(
									type2Id[1], -1L));
							if (!userId.equals(Long.valueOf(-1L))) {
								params.put("userType", type2Id[0]);
								params.put(fieldName, userId);
							}
						} else {
							params.remove(fieldName);
						}
					}
					break;
				default:
					String type111 = ParamUtil.getString(params, valueKey);

					params.put(fieldName, type111);
					break;
				}
				break;
			}
		}
	}

	public static void main(String[] args) {
	}
}
