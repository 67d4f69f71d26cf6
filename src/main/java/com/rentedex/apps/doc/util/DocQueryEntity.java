/*
 * Builds an HQL condition fragment and its named parameters from a condition/value pair and a list
 * of sort fields. Callers supply input through a constructor, setInitParam and addSortFiled, and
 * then call getHqlCondition, which builds the fragment only once. getQueryParam returns an empty
 * map until that first call. The fragment starts with "and " when a condition applies and ends
 * with an order by clause when sort fields exist.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查询条件设置
 * <p>
 * 共享 借阅 ，共享借用 查询 条件准备
 * 
 */
public class DocQueryEntity {
	// 排序字段
	private List<String> sortFileds = new ArrayList<String>();
	// 用户输入的查询条件
	private Map<String, Object> initParam = new HashMap<String, Object>();
	// 存放Hql
	private StringBuilder hql = new StringBuilder();
	// 存放查询条件参数
	private Map<String, Object> queryParam = new HashMap<String, Object>();
	// 查询语句别名
	private String queryAlias = "doc";
	// 连接别名和查询条件
	private static final String joinPotent = ".";

	// 生成查询条件标识
	private boolean isBuild = false;

	/**
	 * 设置用户输入的查询条件
	 * 
	 * @param initParam the initParam to set
	 */
	public void setInitParam(Map<String, Object> initParam) {
		// A null map is ignored, so initParam stays non-null and the build step can read from it.
		if(initParam != null){
			this.initParam = initParam;
		}
	}

	/**
	 * Demonstration entry point; it only builds an instance and prints the separator constant.
	 */
	public static void main(String[] args) {
		DocQueryEntity doc = new DocQueryEntity(null, args);
		doc.queryAlias = "abc";
		System.out.println(joinPotent);
	}

	/**
	 * 添加排序选项
	 * 
	 * @param potent
	 * @return
	 */
	public List<String> addSortFiled(String potent) {
		// Returns the live list; fields added after the first getHqlCondition call have no effect
		// because the fragment is cached.
		sortFileds.add(potent);
		return sortFileds;
	}

	/**
	 * Separators tried in turn for the text conditions: the ASCII and full-width comma and
	 * semicolon, and a space.
	 */
	private static final String[] separators = new String[] { ",", "，", ";", "；",
			" " };
	
	private void buildQueryCondition() {
		String condition = (String) initParam.get("condition");
		
		if (condition != null) {
			if ("createTime".equals(condition)) {
				@SuppressWarnings("unchecked")
				List<String> timeArray = (List<String>) initParam.get("value");
				String startTime = timeArray.get(0);
				String endTime = timeArray.get(1);
				Date startDate = null;
				Date endDate = null;
				// An empty string means no bound on that side, and when both are empty nothing is
				// appended, not even "and ". With only a start value the result is "and
				// (doc.createTime>=:createTime0 )", with createTime0 parsed from the start day
				// plus 00:00.
				boolean isMuilt = !"".equals(startTime) || !"".equals(endTime);
				// 同时存在 加上and条件
				if(isMuilt){
					hql.append("and ");
					hql.append("(");
				}
				if (!"".equals(startTime)) {
					hql.append(queryAlias).append(joinPotent).append(condition).append(">=").append(":")
							.append(condition).append("0 ");
					startDate = Datetimes.parseDatetimeWithoutSecond(startTime
							+ " 00:00");
					queryParam.put(condition + "0", startDate);
				}
				if (!"".equals(endTime)) {
					if (!"".equals(startTime)) {
						hql.append("and ");
					}
					hql.append(queryAlias).append(joinPotent).append(condition).append("<=").append(":")
							.append(condition).append("1 ");
					// The end day is parsed with 23:59 appended, so records from that whole day up
					// to that minute match.
					endDate = Datetimes.parseDatetimeWithoutSecond(endTime
							+ " 23:59");
					queryParam.put(condition + "1", endDate);
				}
				if(isMuilt){
					hql.append(")");
				}
			} else if ("createUser".equals(condition)) {
				// = like 条件封装
				hql.append("and ");
				String value = (String) initParam.get("value");
				Set<String> setValues = new HashSet<String>();

				// 建立并/或 分割器
				for (String split : separators) {
					// Each pass collapses runs of one separator, drops one leading separator and
					// splits the whole value on that separator only. For "a,b c" the comma pass
					// yields %a% and %b c%, the space pass yields %a,b% and %c%, and the other
					// passes yield the unsplit %a,b c%. All distinct patterns go into the set.
					value = value.replaceAll(split + "{1,}", split);
					if (value.startsWith(split)) {
						value = value.substring(1);
					}
					// 多级分割存放
					String[] str = value.split(split);
					for(int i=0; i<str.length; i++){
						str[i] = "%"+str[i]+"%";
					}
					setValues.addAll(Arrays.asList(str));
				}
				// split returns at least one piece, so the set is never empty and the parentheses
				// are always written; an empty value becomes the single pattern %%.
				int index = 0;
				boolean isOr = false;
				// 并或存在 加上()
				boolean isMuilt = setValues.size() > 0;
				if(isMuilt){
					hql.append("(");
				}
				for (String val : setValues) {
					if(isOr){
						hql.append("or ");
					}
					// Creator names are matched on alias o rather than queryAlias, so the
					// enclosing query must define o. Parameters are numbered createUser0,
					// createUser1 and so on, following the set's iteration order.
					hql.append("o").append(joinPotent).append("name").append(" like :").append(condition)
							.append(index).append(" ");
					queryParam.put(condition + index++, val);
					isOr = true;
				}
				if(isMuilt){
					hql.append(") ");
				}
			} else if("keyWords".equals(condition) || "frName".equals(condition)){
				// = like 条件封装
				hql.append("and ");
				String value = (String) initParam.get("value");
				Set<String> setValues = new HashSet<String>();

				// 建立并/或 分割器
				for (String split : separators) {
					value = value.replaceAll(split + "{1,}", split);
					if (value.startsWith(split)) {
						value = value.substring(1);
					}
					// 多级分割存放
					String[] str = value.split(split);
					for(int i=0; i<str.length; i++){
						str[i] = "%"+str[i]+"%";
					}
					setValues.addAll(Arrays.asList(str));
				}
				int index = 0;
				boolean isOr = false;
				boolean isMuilt = setValues.size() > 0;
				if(isMuilt){
					hql.append("(");
				}
				for (String val : setValues) {
					if(isOr){
						hql.append("or ");
					}
					// Same splitting as for createUser, but the like test is on the field named by
					// the condition under queryAlias, for example doc.keyWords like :keyWords0.
					hql.append(queryAlias).append(joinPotent).append(condition).append(" like :").append(condition)
							.append(index).append(" ");
					queryParam.put(condition + index++, val);
					isOr = true;
				}
				if(isMuilt){
					hql.append(") ");
				}
			} else if ("frType".equals(condition)) {
				// 数字封装
				hql.append("and ");
				// frType must be a number in string form; a non-numeric value throws
				// NumberFormatException out of getHqlCondition.
				Long val = Long.parseLong(initParam.get("value").toString());
				hql.append(queryAlias).append(joinPotent).append(condition).append(" = :").append(condition)
						.append(" ");
				queryParam.put(condition, val);
			}
		}

		// 加入排序信息
		if (!sortFileds.isEmpty()) {
			// Sort fields are prefixed with the alias and joined by commas with no direction, for
			// example order by doc.frName,doc.createTime.
			hql.append("order by ");
			boolean isF = false;
			for (int i = 0; i < sortFileds.size(); i++) {
				if (isF) {
					hql.append(",");
				}
				hql.append(queryAlias).append(joinPotent).append(sortFileds.get(i));
				isF = true;
			}
		}

	}

	/**
	 * 构造函数
	 * 
	 * @param initParam
	 *            参数集合
	 * @param sortFileds
	 *            排序字段
	 */
	public DocQueryEntity(Map<String, Object> initParam, String[] sortFileds) {
		// 初始化初始参数
		setInitParam(initParam);
		// 初始化排序字段
		if (sortFileds != null) {
			for (String sf : sortFileds) {
				addSortFiled(sf);
			}
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param sortFileds
	 *            排序字段
	 */
	public DocQueryEntity(String[] sortFileds) {
		this(null, sortFileds);
	}

	/**
	 * 构造函数
	 */
	public DocQueryEntity() {
	}

	/**
	 * 是否包含创建人查询条件
	 * 
	 * @return true 包含创建人查询条件; false 不包含创建人查询条件
	 */
	public boolean isQueryCreater() {
		// True means the built fragment refers to alias o for creator names.
		return "createUser".equals(initParam.get("condition"));
	}

	/**
	 * 获取构建后的查询条件
	 * 
	 * @return 返回查询条件
	 */
	public String getHqlCondition() {

		// isBuild stops a second call from appending the same clauses and parameters to hql and
		// queryParam again.
		if (!isBuild) {
			buildQueryCondition();
			isBuild = true;
		}

		return hql.toString();
	}

	/**
	 * 获取查询条件参数
	 * 
	 * @return 返回查询条件参数
	 */
	public Map<String, Object> getQueryParam() {
		// Returns the live map, whose keys are exactly the parameter names written into the
		// fragment.
		return queryParam;
	}

}
