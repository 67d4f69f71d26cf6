/*
 * Generic HQL helpers that DAO classes extend to save, update, delete, query and aggregate BasePO
 * entities through DBAgent. Queries take the form "from <simple class name> _this" followed by
 * conditions that HqlUtil.buildCondition derives from a params map. That same map is then handed
 * to DBAgent, so it both shapes the where text and supplies its bind values. Update statements
 * turn the keys of the update map into "_this.key=:key" assignments, and updateBy adds the upd_
 * prefix to keep those names apart from the condition keys.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public abstract class BaseOfficeDao {
    
	/**
     * 保存或更新实体
     */
	public <T extends BasePO> void saveOrUpdate(T obj) {
        DBAgent.saveOrUpdate(obj);
    }
	
	/**
	 * 保存实体
	 */
	public <T extends BasePO> T save(T obj) {
		DBAgent.save(obj);
		return obj;
	}
	
	/**
	 * 保存所有实体POJO
	 */
	public <T extends BasePO> List<T> saveAll(List<T> allObj) {
		return DBAgent.saveAll(allObj);
	}

	/**
	 * 
	 * 修改实体
	 */
	public <T extends BasePO> void update(T obj) {
		DBAgent.update(obj);
	}
	
	public <T extends BasePO> void updateAll(List<T> list) {
		DBAgent.updateAll(list);
	}
	
    /**
	 * 根据条件更新数据，其中 updateParam为更新参数，condition为条件参数
	 */
    public <T extends BasePO> int updateBy(Class<T> class1,Map<String, Object> updateParam, Map<String, Object> condition) {
    	// The set clause is built first and the where text is appended after it. For updateParam
    	// {state: 1} and condition {state: 0}, the statement binds upd_state=1 and state=0, and
    	// neither value overwrites the other.
    	StringBuilder hql = buildUpdateParams(class1, updateParam, "upd_");
    	buildCondition(hql, condition);
    	//更新参数以upd_为前缀命名，与condition中的同名Key互不影响
    	Map<String, Object> allParams = new HashMap<String, Object>(condition);
    	for (String name : updateParam.keySet()) {
    		allParams.put("upd_" + name, updateParam.get(name));
    	}
    	return DBAgent.bulkUpdate(hql.toString(), allParams);
    }
    
    /**
	 * 根据主键更新数据，其中 updateParam为更新参数
	 */
    public <T extends BasePO> int updateById(Class<T> class1,Map<String, Object> updateParam, Long id) {
    	// No prefix is used here, so each update key also serves as the parameter name.
    	StringBuilder hql = buildUpdateParams(class1, updateParam, "");
    	hql.append(" where _this.id=:id");
    	// This must run after the set clause is built, because putting id into updateParam first
    	// would add _this.id=:id to the set list. The caller's map is modified and keeps the id
    	// entry afterwards.
    	updateParam.put("id", id);
    	return DBAgent.bulkUpdate(hql.toString(), updateParam);
    }
    
    /**
	 * 根据条件删除数据
	 */
    public <T extends BasePO> int deleteBy(Class<T> class1, Map<String, Object> params) {
    	StringBuilder hql = new StringBuilder();
    	hql.append("delete ").append(buildQueryCondition(class1, params));
    	return DBAgent.bulkUpdate(hql.toString(), params);
    }
    
    /**
	 * 根据主键删除数据
	 */
    public <T extends BasePO> int deleteById(Class<T> class1, Long id) {
    	Map<String, Object> param = new HashMap<String, Object>();
    	param.put("id", id);
    	return deleteBy(class1, param);
    }
    
    public <T extends BasePO> int deleteByIds(Class<T> class1, Collection<? extends Number> ids) {
    	Map<String, Object> param = new HashMap<String, Object>();
    	// The whole collection goes in under the id key, and turning it into a condition is left
    	// to HqlUtil.buildCondition.
    	param.put("id", ids);
    	return deleteBy(class1, param);
    }
    
    
    public <T extends BasePO> List<T> findBy(String hql,Map<String, Object> params){
    	return this.findBy(hql, params,null);
    }
    
    public <T extends BasePO> List<T> findBy(String hql,Map<String, Object> params,FlipInfo fi){
    	return (List<T>) DBAgent.find(hql, params,fi);
    }
    
    
    
    /**
     * 查询实体列表，若fi为空，则不进行分页
     */
    public <T extends BasePO> List<T> findBy(Class<T> class1, Map<String, Object> params) {
    	return findBy(class1, params,null);
    }
    
    
    /**
     * 查询实体列表，若fi为空，则不进行分页
     */
    public <T extends BasePO> List<T> findBy(Class<T> class1, Map<String, Object> params,FlipInfo fi) {
    	return findBy(class1, params,null,fi);
    }
    
    /**
     * 查询实体列表，若fi为空，则不进行分页, orderBy为排序字段,但一定要带排序关键字，
     * 例如orderBy可这样传参：order by _this.id desc，
     * _this代表pojo
     */
    public <T extends BasePO> List<T> findBy(Class<T> class1, Map<String, Object> params, String orderBy, FlipInfo fi) {
    	StringBuilder hql = new StringBuilder();
    	hql.append(buildQueryCondition(class1, params));
    	if(orderBy != null) {
    		hql.append(" ").append(orderBy);
    	}
    	return  (List<T>) DBAgent.find(hql.toString(), params, fi);
    }
    
    /**
     * 返回一个唯一的实体，用于一些字段的唯一性验证可以用此方法
     * 若找到多个，则返回第一个
     */
    public <T extends BasePO> T findUniqueBy(Class<T> t,String name,Object value) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put(name, value);
    	List<T> list = findBy(t, params);
    	// With no orderBy, which row counts as first is up to the database; an empty or null list
    	// gives null.
    	return CollectionUtils.isEmpty(list)?null:list.get(0);
    }
    
    /**
     * 根据主键获取实体
     */
    public <T extends BasePO> T getById(Class<T> t,Long id){
		return (T) DBAgent.get(t, id);
	}

	 /**
     * 根据条件获取满足的实体数量
     */
	public <T extends BasePO> Long getQueryCount(Class<T> class1, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("Select count(*) ").append(buildQueryCondition(class1, params));
		// count(*) always returns one row, so element 0 holds the count as a Long.
		return (Long) DBAgent.find(hql.toString(), params).get(0);
	}

	/*
	 * 获取所有实体
	 */
	public <T extends BasePO> List<T> getAll(Class<T> class1) {
		return getAll(class1, null);
	}
	
	public <T extends BasePO> List<T> getAll(Class<T> class1, FlipInfo fi) {
		String hql = buildQueryCondition(class1, null);
		return (List<T>) DBAgent.find(hql, null, fi);
	}
	
	public <T extends BasePO> boolean exist(Class<T> class1,Map<String, Object> params) {
		String hql = this.buildQueryCondition(class1, params);
		return DBAgent.exists(hql, params);
	}
	
	private <T extends BasePO> StringBuilder buildUpdateParams(Class<T> class1, Map<String, Object> params, String prefix) {
		StringBuilder hql = new StringBuilder();
		// Each key is the property name and, after the prefix, the parameter name. For example {name,
		// state} with no prefix gives "update Foo _this set _this.name=:name, _this.state=:state".
		hql.append("update ").append(class1.getSimpleName()).append(" _this set");
		Set<String> keys = params.keySet();
		boolean flag = false;
		// flag is false only before the first key, so commas go between assignments and never
		// before the first one; an empty map leaves the set clause empty.
		for(String name : keys) {
			if(flag) {
				hql.append(",");
			}
			hql.append(" _this.").append(name).append("=:").append(prefix).append(name);
			flag = true;
		}
		return hql;
	}
	
	/**
	 * 获取查询的最大值
	 */
	public <T extends BasePO> Object getQueryMax(Class<T> class1, String maxField, Map<String, Object> params) {
		return getQueryFunc(class1, "max", maxField, params);
	}
	
	/**
	 * 获取查询的最小值
	 */
	public <T extends BasePO> Object getQueryMin(Class<T> class1, String minField, Map<String, Object> params) {
		return getQueryFunc(class1, "min", minField, params);
	}
	/**
	 * 获取查询的总和
	 */
	public <T extends BasePO> Object getQuerySum(Class<T> class1, String sumField, Map<String, Object> params) {
		return getQueryFunc(class1, "sum", sumField, params);
	}
	
	/**
     * 获取实体的指定字段的func，例如count,sum等
     */
    public <T extends BasePO> Object getQueryFunc(Class<T> class1, String funcName, String funcField, Map<String, Object> params) {
    	StringBuilder hql = new StringBuilder();
    	// funcName and funcField go into the HQL exactly as given. For example,
    	// getQuerySum(Foo.class, "_this.amount", p) builds "select sum(_this.amount) from Foo
    	// _this" followed by the conditions, and the single result row is returned unchanged.
    	hql.append("select ").append(funcName).append("(").append(funcField).append(") ")
    	.append(buildQueryCondition(class1,params));
		return DBAgent.find(hql.toString(), params).get(0);
    }

	private <T extends BasePO> String buildQueryCondition(Class<T> class1, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		// The entity name written into the HQL is the class's simple name, not its fully qualified
		// name.
		hql.append("from ").append(class1.getSimpleName()).append(" _this");
		buildCondition(hql, params);
		return hql.toString();
	}

	private boolean buildCondition(StringBuilder hql, Map<String, Object> params) {
		return HqlUtil.buildCondition(hql, params, "_this");
	}

}
