/*
 * Builds HQL for any entity class from a map of property conditions and runs it through DBAgent
 * for saves, bulk updates and deletes, lookups, counts and aggregates. Each map key is a property
 * name plus an optional suffix that picks the operator, such as _ne, _gt, _in or _like.
 * buildCondition writes the where clause and rewrites the caller's map in place so its keys match
 * the clause's named parameters, which is why each caller then passes that same map to DBAgent.
 * Collections become in-lists, split above InMaxSize, empty collections drop out, and like values
 * are split into keyword patterns.
 */
package com.rentedex.apps.doc.dao;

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

@SuppressWarnings({"rawtypes", "unchecked" })
public class DocDaoImpl implements DocDao {

	// Separators that parseKeyWords applies one after another: full-width comma and semicolon,
	// ASCII comma and semicolon, and space.
	private final static String[] splitChars = { "，", "；", ",", ";", " " };

	// value的查询符号
	private final static String[] keys = { "_ne", "_gt", "_lt", "_ge", "_le",
			"_eq", "_in", "_notIn", "_null", "_notNull" };
	// Parallel to keys: the suffix at index i maps to operators[i], so both arrays must keep the
	// same order and length.
	private final static String[] operators = { "<>", ">", "<", ">=", "<=",
			"=", "in", "not in","is null","is not null" };

	// Collections above this size become several in-lists joined by or (by and for not in). For example, 2500 ids
	// under id_in become parameters id_in0, id_in1 and id_in2 if splitList cuts at 999.
	private final static int InMaxSize = 999; // 单个in列表的最大参数个数

	public DocDaoImpl() {
	}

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
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("id", id);
		// With {"id": id} this becomes "delete from X _this where _this.id =:id", and bulkUpdate's
		// int is returned as is.
		return deleteBy(class1, param);
	}

	@Override
	public <T> int deleteBy(Class<T> class1, Map<String,Object> params) {
		StringBuilder hql = new StringBuilder();
		// buildQueryCondition rewrites params before binding, so the same map must go to
		// bulkUpdate; a null or empty map produces a delete with no where clause.
		hql.append("delete ").append(buildQueryCondition(class1, params));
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

	/**
	 * 根据id更新指定类的params属性值
	 */
	@Override
	public <T> void upate(Class<T> class1, Map<String,Object> params, Long id) {
		// Example: params {"title": "t"} with id 7 gives "update X _this set
		// _this.title=:_set_title where _this.id=:id", bound with {_set_title: "t", id: 7}. The
		// caller's map is left unchanged.
		StringBuilder hql = buildUpdateParams(class1, params);
		hql.append(" where _this.id=:id");
		Map<String, Object> values = toSetParams(params);
		values.put("id", id);
		DBAgent.bulkUpdate(hql.toString(), values);
	}

	/**
	 * 将指定就类的params属性修改成一样的
	 */
	@Override
	public <T> void update(Class<T> class1, Map<String,Object> params,
			Map<String, Object> condition) {
		// buildCondition rewrites the condition keys before they are merged. The set values are
		// bound under prefixed names, so a condition key equal to a set key keeps its own value.
		StringBuilder hql = buildUpdateParams(class1, params);
		buildCondition(hql, condition, "_this");
		Map<String, Object> values = toSetParams(params);
		values.putAll(condition);
		DBAgent.bulkUpdate(hql.toString(), values);
	}

	@Override
	public <T> T getById(Class<T> t, Long id) {
		return (T) DBAgent.get(t, id);
	}

	@Override
	public <T> Long getQueryCount(Class<T> class1, Map<String,Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("Select count(*) ").append(buildQueryCondition(class1, params));
		// count(*) comes back as the single element of the result and is cast to Long.
		return (Long) DBAgent.find(hql.toString(), params).get(0);
	}

	@Override
	public <T> List<T> findBy(Class<T> class1, Map<String,Object> params) {
		return findBy(class1, params, null);
	}

	@Override
	public <T> List<T> findBy(Class<T> class1, Map<String,Object> params, FlipInfo fi) {
		return findBy(class1, params, null, fi);
	}

	@Override
	public <T> List<T> findBy(Class<T> class1, Map<String,Object> params,
			String orderBy, FlipInfo fi) {
		StringBuilder hql = new StringBuilder();
		hql.append(buildQueryCondition(class1, params));
		// orderBy is appended verbatim after the conditions, so it must be a full clause such as
		// "order by _this.id".
		if (orderBy != null)
			hql.append(" ").append(orderBy);
		return DBAgent.find(hql.toString(), params, fi);
	}

	@Override
	public <T> List<T> getAll(Class<T> class1) {
		// Null params skip buildCondition entirely, leaving "from X _this" with no where clause.
		return getAll(class1, null);
	}

	@Override
	public <T> List<T> getAll(Class<T> class1,Map<String,Object> params) {
		return getAll(class1, params, null);
	}

	@Override
	public <T> List<T> getAll(Class<T> class1,Map<String,Object> params, FlipInfo fi) {
		String hql = buildQueryCondition(class1, params);
		return DBAgent.find(hql, params, fi);
	}

	@Override
	public <T> boolean exist(Class<T> class1, Map<String, Object> params) {
		String hql = buildQueryCondition(class1, params);
		return DBAgent.exists(hql, params);
	}

	/**
	 * 创建更新语句
	 */
	private StringBuilder buildUpdateParams(Class class1, Map<String, Object> params) {
		// Each key serves as the property name; its parameter name is the key prefixed with _set_.
		StringBuilder hql = new StringBuilder();
		hql.append("update ").append(class1.getSimpleName()).append(" _this set");
		Set<String> keys = params.keySet();
		boolean flag = false;
		for (String name : keys) {
			if (flag)
				hql.append(",");
			// Example: {"status": 1, "title": "t"} gives "update X _this set
			// _this.status=:_set_status, _this.title=:_set_title", with the order set by the map's
			// iteration.
			hql.append(" _this.").append(name).append("=:_set_").append(name);
			flag = true;
		}
		return hql;
	}

	/**
	 * 按buildUpdateParams的参数名复制更新值
	 */
	private static Map<String, Object> toSetParams(Map<String, Object> params) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : params.entrySet())
			values.put("_set_" + entry.getKey(), entry.getValue());
		return values;
	}

	/**
	 * 创建查询语句
	 */
	private String buildQueryCondition(Class class1, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		// Every condition is qualified with the alias _this given here.
		hql.append("from ").append(class1.getSimpleName()).append(" _this");
		buildCondition(hql, params, "_this");
		return hql.toString();
	}

	/**
	 * 拼写查询条件 <br>
	 * 1.每项间默认是使用and <br>
	 * 2.当where条件存在时,使用"and"来链接条件,如果不存在，则带上"where"关键字 <br>
	 * 3.当对查询属性展示顺序有要求时,可以使用LinkedHashMap来存储<br>
	 * 4.请保证params的key不同
	 * 
	 * @param hql
	 *            拼写好的hql
	 * @param params
	 *            条件
	 * @param alias
	 *            别名 eg:"_this"
	 */
	private boolean buildCondition(StringBuilder hql, Map<String, Object> params,
			String alias) {
		boolean buildFlag = false;
		// A null alias leaves property names unqualified, preceded only by a space.
		String _alias = null == alias ? " " : new StringBuilder(" ").append(alias).append(".").toString();
		// The keys to remove, the like parameters in _params and the chunked in-list parameters in
		// _map are applied to params only after the loop, because changing the map while its entry
		// iterator is live would break the iteration.
		Set<String> removeKeys = new HashSet<String>();
		Map<String, Object> _params = new HashMap<String, Object>();
		StringBuilder _hql = new StringBuilder();
		Map<String, Object> _map = new HashMap<String, Object>();

		if (null != params && !params.isEmpty()) {
			for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, Object> entry = iterator.next();
				String name = entry.getKey();
				Object value = entry.getValue();
				// " and" is written before every condition after the first, so the
				// empty-collection case must undo it.
				if (buildFlag)
					_hql.append(" and");
				// like特殊,需要单独处理,其实为name like :[att1]
				int likeIndex = -1;
				// For a key containing _like, the text before its last occurrence is the property,
				// and the value, which must not be null because toString is called, becomes
				// keyword patterns bound under new numbered names. The original key is then
				// dropped.
				if((likeIndex = name.lastIndexOf("_like")) != -1){
					String _name = name.substring(0, likeIndex);
					String _value = value.toString();
					Set<String> keyWords = new HashSet<String>();// 关键字集合,去掉like时匹配
					parseKeyWords(_value, keyWords);
					parseLike(_hql, _params, _alias, _name, keyWords, true);
					removeKeys.add(name);
					buildFlag = true;
				}else if((likeIndex = name.lastIndexOf("_notLike")) != -1){
					String _name = name.substring(0, likeIndex);
					String _value = value.toString();
					Set<String> keyWords = new HashSet<String>();
					parseKeyWords(_value, keyWords);
					parseLike(_hql, _params, _alias, _name, keyWords, false);
					removeKeys.add(name);
					buildFlag = true;
				}
				// value值为collection,即in或not in 或null或not null等特殊处理
				else if (value instanceof Collection) {
					Collection<?> c = (Collection<?>) value;
					//处理集合为at by_in这种格式，为空则不作为拼接条件
					if(c.isEmpty()){
						// 去掉已拼接的" and"
						if (buildFlag)
							_hql.setLength(_hql.length() - " and".length());
						removeKeys.add(name);
						continue;
					}
					String[] name2operator = getName2Operator(name);
					// Example: "id_in" with 2500 values gives " ( _this.id in(:id_in0) or _this.id
					// in(:id_in1) or _this.id in(:id_in2) ) ", while under _notIn the parts are
					// joined by and.
					if (c.size() > InMaxSize) {
						List<Object> list = new ArrayList<Object>();
						Collections.addAll(list, c.toArray());
						List[] paramArr = Strings.splitList(list, InMaxSize);
						_hql.append(" ( ");
						for (int i = 0; i < paramArr.length; i++) {
							if (i != 0)
								_hql.append("not in".equals(name2operator[1]) ? " and " : " or ");
							_hql.append(_alias).append(name2operator[0]).append(" ");
							// A collection under a key whose operator lacks "in", such as a bare
							// property name, still becomes an in-list.
							if (name2operator[1].indexOf("in") != -1)
								_hql.append(name2operator[1]).append("(:").append(name).append(i).append(")");
							else
								_hql.append("in(:").append(name).append(i).append(")");
							_map.put(new StringBuilder(name).append(i).toString(), paramArr[i]);
						}
						_hql.append(" ) ");
						removeKeys.add(name);
					} else {
						// A collection within the limit keeps the caller's key as its parameter
						// name, so that map entry is bound unchanged.
						_hql.append(_alias).append(name2operator[0]).append(" ");
						if (name2operator[1].indexOf("in") != -1)
							_hql.append(name2operator[1]).append("(:").append(name).append(")");
						else
							_hql.append("in(:").append(name).append(")");
					}
					buildFlag = true;
				} else {
					// Example: {"status_ne": 0} gives " _this.status <>:status_ne", bound under
					// the unchanged key.
					String[] name2operator = getName2Operator(name);
					_hql.append(_alias).append(name2operator[0]).append(" ");
					if (name2operator[1].indexOf("in") != -1)
						_hql.append(name2operator[1]).append("(:").append(name).append(")");
					else if(name2operator[1].toLowerCase().indexOf("null") != -1){
						_hql.append(name2operator[1]);
						removeKeys.add(name);
					}else
						_hql.append(name2operator[1]).append(":").append(name);
					buildFlag = true;
				}
			}
			// Chunk parameters are added, replaced keys are removed, and like parameters are
			// added, in that order. The caller's map must therefore accept put and remove, and if
			// it is reused later it carries the rewritten keys.
			params.putAll(_map);
			for (String key : removeKeys)
				params.remove(key);
			params.putAll(_params);
		}
		// indexOf("where") on the whole text decides between starting a where clause and extending
		// one with and; nothing is appended when no condition was built.
		if (hql.indexOf("where") == -1 && buildFlag)
			hql.append(" where ").append(_hql);
		else if (hql.indexOf("where") != -1 && buildFlag)
			hql.append(" and ").append(_hql);

		return buildFlag;
	}

	/**
	 * 字符串分割，关键字包含空格
	 */
	private static void parseKeyWords(String keyWord, Set<String> keyWords) {
		// Each separator in turn collapses its runs to one, drops one leading copy, and splits the
		// current text. Pieces from every pass are escaped, wrapped in % and kept. Example: "a b"
		// gives patterns for "a b", from the passes that find no separator, and for "a" and "b".
		for (String splitChar : splitChars) {
			// The separator is used as a regular expression with {1,}; none of these characters is
			// a regex metacharacter.
			keyWord = keyWord.replaceAll(new StringBuilder(splitChar).append("{1,}").toString(), splitChar);
			if (keyWord.startsWith(splitChar)) // 开头一个分隔符时,去掉开头的分隔符
				keyWord = keyWord.substring(1);
			// split drops trailing empty strings, so a trailing separator adds no empty pattern.
			String[] keys = keyWord.split(splitChar);
			for (int i = 0; i < keys.length; i++) {
				keys[i] = new StringBuilder("%").append(SQLWildcardUtil.escape(keys[i])).append("%").toString();
			}
			keyWords.addAll(Arrays.asList(keys));
		}
	}

	/**
	 * 解析like查询构造hql
	 * 
	 * @param isLike true：表示_like，false：表示_notLike.
	 */
	private static void parseLike(StringBuilder hql, Map<String, Object> params,
			String alias, String attrName, Set<String> keyWords, boolean isLike) {
		int index = 0;
		// Parameters are named attrName0, attrName1 and so on for like, and attrName_notLike0 and
		// so on for not like. Several keywords are wrapped in parentheses and joined by or for
		// like, or by and for not like. keyWords is a HashSet, so which keyword gets which index
		// is not fixed.
		String paramName = isLike ? attrName : attrName + "_notLike";
		boolean flag = false;
		boolean isMuilt = keyWords.size() > 1;
		if (isMuilt)
			hql.append("(");
		for (String key : keyWords) {
			if (flag && isLike)
				hql.append("or ");
			else if (flag && !isLike)
				hql.append("and ");
			if(isLike)
				hql.append(alias).append(attrName).append(" like :").append(paramName).append(index).append(" ");
			else
				hql.append(alias).append(attrName).append(" not like :").append(paramName).append(index).append(" ");
			params.put(new StringBuilder(paramName).append(index).toString(), key);
			index++;
			flag = true;
		}
		if (isMuilt)
			hql.append(") ");
	}

	// Example: "status_ne" gives {"status", "<>"} and "id" gives {"id", "="}. The first suffix in
	// keys order found anywhere in the name wins, and the name is cut before its last occurrence.
	private static String[] getName2Operator(String name) {
		String[] name2operator = { name, "=" };
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (name.lastIndexOf(key) != -1) {
				name2operator[0] = name.substring(0, name.lastIndexOf(key));
				name2operator[1] = operators[i];
				break;
			}
		}
		return name2operator;
	}

	// The HQL and params go to DBAgent unchanged, with no key rewriting; fi may be null for an
	// unpaged result.
	@Override
	public List findBy(String hql, Map<String, Object> params, FlipInfo fi) {
		return DBAgent.find(hql, params, fi);
	}

	@Override
	public <T> Object getQueryMax(Class<T> class1, String maxField,
			Map<String, Object> params) {
		return getQueryFunc(class1, "max", maxField, params);
	}

	@Override
	public <T> Object getQueryMin(Class<T> class1, String minField,
			Map<String, Object> params) {
		return getQueryFunc(class1, "min", minField, params);
	}

	@Override
	public <T> Object getQuerySum(Class<T> class1, String sumField,
			Map<String, Object> params) {
		return getQueryFunc(class1, "sum", sumField, params);
	}
	
	// funcName and funcField are placed into the HQL text as given, and the aggregate is the first
	// element of the result.
	public <T> Object getQueryFunc(Class<T> class1, String funcName,
			String funcField, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("Select ").append(funcName).append("(").append(funcField).append(") ").append(buildQueryCondition(class1, params));
		return DBAgent.find(hql.toString(), params).get(0);
	}

}
