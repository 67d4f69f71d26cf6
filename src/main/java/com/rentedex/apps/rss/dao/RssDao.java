package com.rentedex.apps.rss.dao;

import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Generic persistence by entity class. Condition maps map property names to required values. The
 * findBy javadoc requires model property names, not database column names.
 */
public interface RssDao {
	/**
	 * 保存数据实体
	 * 
	 * @param entity
	 */
	public <T> T save(T entity);

	/**
	 * 批量保存数据实体
	 * 
	 * @param entities
	 */
	public <T> List<T> saveAll(List<T> entities);

	/**
	 * 根据Id删除数据
	 * 
	 * @param cls
	 * @param id
	 */
	public <T> int deleteById(Class<T> cls, Long id);

	/**
	 * 根据传入的查询条件删除数据
	 * 
	 * @param cls
	 * @param conditions
	 */
	public <T> int deleteBy(Class<T> cls, Map<String, Object> conditions);

	/**
	 * 更新数据实体
	 * 
	 * @param entity
	 */
	public void update(Object entity);

	/**
	 * 根据条件修改相应Id的数据
	 * 
	 * @param cls
	 * @param conditions
	 * @param id
	 */
	public <T> void upate(Class<T> cls, Map<String, Object> conditions, Long id);

	/**
	 * 更新数据
	 * 
	 * @param cls
	 * @param values
	 * @param conditions
	 */
	public <T> void update(Class<T> cls, Map<String, Object> values, Map<String, Object> conditions);

	/**
	 * 保存或者更新
	 * 
	 * @param entity
	 */
	public <T> void saveOrUpdate(T entity);

	/**
	 * 根据Id查询数据
	 * 
	 * @param cls
	 * @param id
	 * @return
	 */
	public <T> T getById(Class<T> cls, Long id);

	/**
	 * 查询所有数据
	 * 
	 * @return
	 */
	public <T> List<T> getAll(Class<T> cls);

	/**
	 * 根据 条件获取数据 相当于select * from table where c=?;
	 * 
	 * @param conditions
	 *            key：表名 连接符 列名 ；value表示列值；
	 * @return 返回的是用这些条件查询出来的实体对象
	 */
	public <T> List<T> getAll(Class<T> cls, Map<String, Object> conditions);

	/**
	 * 根据条件分页获取数据
	 * 
	 * @param conditions
	 *            key：表名 连接符 列名 ；value表示列值；
	 * @param flipInfo
	 * @return 查询出来的实体对象
	 */
	public <T> List<T> getAll(Class<T> cls,
			Map<String, Object> conditions, FlipInfo flipInfo);

	/**
	 * 查询表中的数量可以通过查询条件查询
	 * 
	 * @return
	 */
	public <T> Long getQueryCount(Class<T> cls, Map<String, Object> conditions);

	/**
	 * 相当于select * from table where a=1；这种相等的条件
	 */
	public <T> boolean exist(Class<T> cls, Map<String, Object> conditions);

	/**
	 * 获取最大值 select max(property) where .....
	 * 
	 * @param cls
	 * @param conditions
	 * @param property
	 * @return
	 */
	public <T> Object getQueryMax(Class<T> cls, String property,
			Map<String, Object> conditions);
	
	/**
	 * 获取最小值 select min(property) where .....
	 * @param cls
	 * @param conditions
	 * @param property
	 * @return
	 */
	public <T> Object getQueryMin(Class<T> cls, String property,
			Map<String, Object> conditions);
	
	/**
	 * 获取总和 select sum(property) where .....
	 * @param cls
	 * @param conditions
	 * @param property
	 * @return
	 */
	public <T> Object getQuerySum(Class<T> cls, String property,
			Map<String, Object> conditions);


	/**
	 * 查询数据，相当于select * from table where
	 * 输出列名和查询列名都要是java模型对象的属性，不能是数据库列名
	 * 
	 * @param cls
	 * @param conditions
	 * @return
	 */
	public <T> List<T> findBy(Class<T> cls, Map<String, Object> conditions);

	/**
	 * 查询数据，相当于select * from table where
	 * 输出列名和查询列名都要是java模型对象的属性，不能是数据库列名
	 * 
	 * @param cls
	 * @param conditions
	 * @param flipInfo
	 * @return
	 */
	public <T> List<T> findBy(Class<T> cls, Map<String, Object> conditions,
			FlipInfo flipInfo);

	/**
	 * Same as the paged findBy, with an extra orderBy string passed through to the implementation.
	 */
	public <T> List<T> findBy(Class<T> cls, Map<String, Object> conditions,
			String orderBy, FlipInfo flipInfo);

	/**
	 * Runs query text directly. The result is an untyped List because its element type depends on
	 * the select clause.
	 */
	public List findBy(String hsql, Map<String, Object> conditions,
			FlipInfo flipInfo);

}
