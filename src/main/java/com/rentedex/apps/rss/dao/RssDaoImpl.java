/*
 * Builds HQL text from an entity's simple name and a parameter map, then passes the text and the
 * same map to DBAgent for finds, counts, aggregates, bulk updates and deletes. Key suffixes such
 * as _like, _in, _ge or _null are turned into operators by buildCondition, which also rewrites the
 * map in place: it renames, removes and adds keys so each bound name matches a placeholder. A map
 * passed in therefore comes back changed. Update methods rename the set values to set_ keys first
 * and only then add the where conditions, so both can name the same property.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RssDaoImpl implements RssDao {

	/**
	 * Separators for like keyword strings, including full-width comma and semicolon; parseKeyWords
	 * makes one pass per entry.
	 */
	private static final String[] splitChars = { "，", "；", ",", ";", " " };

	/**
	 * Paired index by index with operators; getName2Operator takes the first entry found anywhere
	 * in the key, not only at its end, so the order of this array decides ties.
	 */
	private static final String[] keys = { "_ne", "_gt", "_lt", "_ge", "_le",
			"_eq", "_in", "_notIn", "_null", "_notNull" };
	private static final String[] operators = { "<>", ">", "<", ">=", "<=",
			"=", "in", "not in", "is null", "is not null" };

	/**
	 * Collections larger than this are bound as several in-lists rather than one.
	 */
	private static final int InMaxSize = 999;

	@Override
	public <T> T save(T obj) {
		return (T) DBAgent.save(obj);
	}

	@Override
	public <T> List<T> saveAll(List<T> allObj) {
		return DBAgent.saveAll(allObj);
	}

	@Override
	public <T> int deleteById(Class<T> class1, Long id) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The map holds only id, so the condition becomes _this.id = :id.
		param.put("id", id);
		return this.deleteBy(class1, param);
	}

	@Override
	public <T> int deleteBy(Class<T> class1, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		// Produces "delete from Entity _this where ..."; the return value is the count
		// DBAgent.bulkUpdate reports.
		hql.append("delete ").append(this.buildQueryCondition(class1, params));

		return DBAgent.bulkUpdate(hql.toString(), params);
	}

	@Override
	public void update(Object obj) {
		DBAgent.update(obj);
	}

	@Override
	public <T> void saveOrUpdate(T entity) {
		DBAgent.saveOrUpdate(entity);
	}

	@Override
	public <T> void upate(Class<T> class1, Map<String, Object> params, Long id) {
		StringBuilder hql = this.buildUpdateParams(class1, params);
		// id is added after buildUpdateParams has renamed the set keys, so it stays unrenamed; a
		// set value named id was already moved to set_id and does not clash.
		hql.append(" where _this.id=:id");
		params.put("id", id);
		DBAgent.bulkUpdate(hql.toString(), params);
	}

	@Override
	public <T> void update(Class<T> class1, Map<String, Object> params,
			Map<String, Object> condition) {
		StringBuilder hql = this.buildUpdateParams(class1, params);
		// buildCondition must run before putAll, because it rewrites condition keys (like
		// keywords, chunked lists, null checks) and only the rewritten map matches the
		// placeholders.
		this.buildCondition(hql, condition, "_this");
		params.putAll(condition);
		DBAgent.bulkUpdate(hql.toString(), params);
	}

	@Override
	public <T> T getById(Class<T> t, Long id) {
		return (T) DBAgent.get(t, id);
	}

	@Override
	public <T> Long getQueryCount(Class<T> class1, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("Select count(*) ").append(
				this.buildQueryCondition(class1, params));
		// count(*) yields one row holding a Long.
		return (Long) DBAgent.find(hql.toString(), params).get(0);
	}

	@Override
	public <T> List<T> findBy(Class<T> class1, Map<String, Object> params) {
		return this.findBy(class1, params, null);
	}

	@Override
	public <T> List<T> findBy(Class<T> class1, Map<String, Object> params,
			FlipInfo fi) {
		return this.findBy(class1, params, null, fi);
	}

	@Override
	public <T> List<T> findBy(Class<T> class1, Map<String, Object> params,
			String orderBy, FlipInfo fi) {
		StringBuilder hql = new StringBuilder();
		hql.append(this.buildQueryCondition(class1, params));
		if (orderBy != null) {
			// orderBy is appended after a space as it stands, so it must carry its own clause,
			// e.g. "order by _this.id desc".
			hql.append(" ").append(orderBy);
		}
		return DBAgent.find(hql.toString(), params, fi);
	}

	@Override
	public <T> List<T> getAll(Class<T> class1) {
		return this.getAll(class1, null);
	}

	@Override
	public <T> List<T> getAll(Class<T> class1, Map<String, Object> params) {
		return this.getAll(class1, params, null);
	}

	@Override
	public <T> List<T> getAll(Class<T> class1, Map<String, Object> params,
			FlipInfo fi) {
		String hql = this.buildQueryCondition(class1, params);
		return DBAgent.find(hql, params, fi);
	}

	@Override
	public <T> boolean exist(Class<T> class1, Map<String, Object> params) {
		String hql = this.buildQueryCondition(class1, params);
		return DBAgent.exists(hql, params);
	}

	@SuppressWarnings("unchecked")
	private StringBuilder buildUpdateParams(Class class1,
			Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("update ").append(class1.getSimpleName()).append(" _this set");
		// Values are bound as set_ plus the name, so a where condition on the same property keeps
		// its own value.
		List<String> keys = new ArrayList<String>(params.keySet());

		// Puts a comma before every assignment but the first: {title:"a", state:1} gives "update
		// Entity _this set _this.title=:set_title, _this.state=:set_state".
		boolean flag = false;
		for (String name : keys) {
			if (flag) {
				hql.append(",");
			}
			hql.append(" _this.").append(name).append("=:set_").append(name);
			params.put("set_" + name, params.remove(name));
			flag = true;
		}

		return hql;
	}

	@SuppressWarnings("unchecked")
	private String buildQueryCondition(Class class1, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(class1.getSimpleName()).append(" _this");
		this.buildCondition(hql, params, "_this");
		return hql.toString();
	}

	/**
	 * Appends one condition per map entry to _hql, joined by and, then attaches _hql to hql after
	 * where, or after and if hql already contains where. Returns whether anything was added.
	 * Removals and additions are gathered in removeKeys, _map and _params and applied to params
	 * only after the loop, so the entry iterator is never disturbed.
	 */
	private boolean buildCondition(StringBuilder hql,
			Map<String, Object> params, String alias) {
		boolean buildFlag = false;
		// The alias becomes " _this." so each property reads _this.name; a null alias leaves only
		// a space.
		String _alias = alias == null ? " " : new StringBuilder(" ").append(
				alias).append(".").toString();
		Set<String> removeKeys = new HashSet<String>();
		Map<String, Object> _params = new HashMap<String, Object>();
		StringBuilder _hql = new StringBuilder();
		Map<String, Object> _map = new HashMap<String, Object>();
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry<String, Object>> set = params.entrySet();
			Iterator<Map.Entry<String, Object>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				String name = entry.getKey();
				Object value = entry.getValue();

				// Empty collections add no condition, so no and is written for them.
				if (buildFlag && !(value instanceof Collection && ((Collection) value).isEmpty())) {
					_hql.append(" and");
				}

				// _notLike does not contain the lowercase _like, so the two checks never both
				// match one key.
				int likeIndex = name.lastIndexOf("_like");
				int notLikeIndex = name.lastIndexOf("_notLike");

				// The value's text is split into keywords, each bound under its own indexed name;
				// the original key is dropped because nothing refers to it any more.
				if (likeIndex != -1) {
					String _name = name.substring(0, likeIndex);
					String svalue = value.toString();
					Set<String> keyWords = new HashSet<String>();
					parseKeyWords(svalue, keyWords);
					parseLike(_hql, _params, _alias, _name, keyWords, true);

					removeKeys.add(name);
					buildFlag = true;
					continue;
				} else if (notLikeIndex != -1) {
					String _name = name.substring(0, notLikeIndex);
					String svalue = value.toString();
					Set<String> keyWords = new HashSet<String>();
					parseKeyWords(svalue, keyWords);
					parseLike(_hql, _params, _alias, _name, keyWords, false);

					removeKeys.add(name);
					buildFlag = true;
					continue;
				}

				if (value instanceof Collection) {
					Collection<?> c = (Collection) value;
					// An empty list would give an empty in(), so the entry is skipped and removed.
					if (c.isEmpty()) {
						removeKeys.add(name);
						continue;
					} else {
						String[] name2operator = getName2Operator(name);
						// split large collections into several in-clauses
						if (c.size() > InMaxSize) {
							List<Object> list = new ArrayList<Object>();
							Collections.addAll(list, c.toArray());
							List[] paramArr = Strings.splitList(list,
									InMaxSize);
							_hql.append(" ( ");
							for (int i = 0; i < paramArr.length; i++) {
								if (i != 0) {
									// Not-in chunks are joined by and, in chunks by or, so the
									// whole group means the same as one list over all values.
									_hql.append("not in".equals(name2operator[1]) ? " and " : " or ");
								}
								_hql.append(_alias).append(name2operator[0])
										.append(" ");
								// An operator without "in" (plain key, or _eq, _ne and so on) is
								// replaced by in for collections.
								if (name2operator[1].indexOf("in") != -1) {
									_hql.append(name2operator[1]).append("(:")
											.append(name).append(i).append(")");
								} else {
									_hql.append("in").append("(:")
											.append(name).append(i).append(")");
								}
								// Each chunk is bound as the full key plus its index, e.g. id_in0,
								// id_in1.
								_map.put(new StringBuilder(name)
										.append(i).toString(),paramArr[i]);
							}
							_hql.append(" ) ");
							// The undivided list is removed because the placeholders now use only
							// the indexed names.
							removeKeys.add(name);
						} else {
							// Small collections keep the original key as their parameter name.
							_hql.append(_alias).append(name2operator[0])
									.append(" ");
							if (name2operator[1].indexOf("in") != -1) {
								_hql.append(name2operator[1]).append("(:")
										.append(name).append(")");
							} else {
								_hql.append("in").append("(:").append(name)
										.append(")");
							}
						}
						buildFlag = true;
						continue;
					}
				} else {
					String[] name2operator = getName2Operator(name);
					_hql.append(_alias).append(name2operator[0]).append(" ");
					if (name2operator[1].indexOf("in") != -1) {
						_hql.append(name2operator[1]).append("(:").append(name)
								.append(")");
					} else if (name2operator[1].toLowerCase().indexOf("null") != -1) {
						_hql.append(name2operator[1]);
						removeKeys.add(name);
					} else {
						// Example: age_ge=18 gives " _this.age >=:age_ge".
						_hql.append(name2operator[1]).append(":").append(name);
					}
					buildFlag = true;
				}
			}
			// Chunks are added before removals and like keywords after them, so removing an
			// original key never deletes a keyword just put in.
			params.putAll(_map);
			for (String key : removeKeys) {
				params.remove(key);
			}
			params.putAll(_params);
		}

		if (hql.indexOf("where") == -1 && buildFlag) {
			hql.append(" where ").append(_hql);
		} else if (hql.indexOf("where") != -1 && buildFlag) {
			hql.append(" and ").append(_hql);
		}

		return buildFlag;
	}

	/**
	 * Each separator is processed in turn on the original text, not on earlier pieces, and every
	 * result is added to the set. For "a b" the passes before the space each add "%a b%", and the
	 * space pass adds "%a%" and "%b%", so the set holds all three. Each piece is escaped by
	 * SQLWildcardUtil and wrapped in % for a contains match.
	 */
	private static void parseKeyWords(String keyWord, Set<String> keyWords) {
		for (String splitChar : splitChars) {
			// Runs of one separator collapse to one, and a leading separator is dropped, so split
			// does not yield an empty first piece.
			keyWord = keyWord.replaceAll(new StringBuilder(splitChar)
					.append("{1,}").toString(), splitChar);
			if (keyWord.startsWith(splitChar)) {
				keyWord = keyWord.substring(1);
			}
			String[] keys = keyWord.split(splitChar);
			for (int i = 0; i < keys.length; i++) {
				keys[i] = new StringBuilder("%").append(
						SQLWildcardUtil.escape(keys[i])).append("%").toString();
			}
			keyWords.addAll(Arrays.asList(keys));
		}
	}

	/**
	 * Like keywords are OR-ed and not-like keywords AND-ed, parenthesised only when there are
	 * several. Parameters are attrName plus index, e.g. title0, title1 (title_notLike0 for not
	 * like); HashSet order decides which keyword gets which index.
	 */
	private static void parseLike(StringBuilder hql,
			Map<String, Object> params, String alias, String attrName,
			Set<String> keyWords, boolean isLike) {
		int i = 0;
		boolean flag = false;
		boolean isMuilt = keyWords.size() > 1;
		if (isMuilt) {
			hql.append("(");
		}
		for (String key : keyWords) {
			if (flag && isLike) {
				hql.append("or ");
			} else if (flag && !isLike) {
				hql.append("and ");
			}
			if (isLike) {
				hql.append(alias).append(attrName).append(" like :")
						.append(attrName).append(i).append(" ");
			} else {
				hql.append(alias).append(attrName).append(" not like :")
						.append(attrName).append("_notLike").append(i).append(" ");
			}
			// The name put here is built the same way as the placeholder written just above it.
			params.put(new StringBuilder(attrName).append(isLike ? "" : "_notLike").append(i).toString(), key);
			i++;
			flag = true;
		}
		if (isMuilt) {
			hql.append(") ");
		}
	}

	/**
	 * Returns the base property name and its operator; with no known suffix the whole key and =
	 * are returned. Example: createDate_le gives {"createDate", "<="}.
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

	@Override
	public List findBy(String hql, Map<String, Object> params, FlipInfo fi) {
		// Runs caller-written HQL as given; nothing in the map is rewritten.
		return DBAgent.find(hql, params, fi);
	}

	// 统计方法
	@Override
	public <T> Object getQueryMax(Class<T> class1, String maxField, Map<String, Object> params) {
		return this.getQueryFunc(class1, "max", maxField, params);
	}

	@Override
	public <T> Object getQueryMin(Class<T> class1, String minField, Map<String, Object> params) {
		return this.getQueryFunc(class1, "min", minField, params);
	}

	@Override
	public <T> Object getQuerySum(Class<T> class1, String sumField, Map<String, Object> params) {
		return this.getQueryFunc(class1, "sum", sumField, params);
	}

	/**
	 * Produces e.g. "Select max(_this.price) from Entity _this where ..."; funcField is inserted
	 * as it stands, so it must use the _this alias for entity properties.
	 */
	public <T> Object getQueryFunc(Class<T> class1, String funcName, String funcField, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("Select ").append(funcName).append("(").append(funcField).append(") ").append(this.buildQueryCondition(class1, params));

		// Aggregates without group by yield one row; its value is returned as it stands.
		return DBAgent.find(hql.toString(), params).get(0);
	}

}
