package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AutoInfoDao {
	
	/**
	 * @param id：ID
	 * @return AutoInfoPO
	 */
	AutoInfoPO getById(Long id);

	/**
	 * 根据ID数组取数据
	 * @param ids：ID数组
	 * @return List<AutoInfoPO>
	 */
	List<AutoInfoPO> findByIds(Collection<Number> ids);
	
	/**
	 * 根据条件查询返回LIST
	 * @param params：查询条件的Map
	 * @return List<AutoInfoPO>
	 */
	List<AutoInfoPO> findBy(Map<String, Object> params);

	/**
	 * Same as the unpaged findBy, but paged by fi.
	 */
	List<AutoInfoPO> findBy(Map<String, Object> params, FlipInfo fi);

	int deleteBy(Map<String, Object> params);
	
	int updateBy(Map<String, Object> params, Map<String, Object> condition);
	
	/**
	 * 保存对象 ,不进行任何验证，多用于导入等操作
	 * @param po
	 */
	void save(AutoInfoPO po);
	/**
	 * 删除对象 ,不进行任何验证
	 * @param po
	 */
	void delete(AutoInfoPO po);

	/**
	 * @param po List<AutoInfoPO>
	 */
	List<AutoInfoPO> saveAllList(List<AutoInfoPO> po);

	/**
	 * Runs the given HQL with named parameters; fi pages the result when not null.
	 */
	List<AutoInfoPO> find(String hql, Map<String, Object> namedParameterMap, FlipInfo fi);
}
