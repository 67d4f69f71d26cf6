/*
 * Reads and writes FormEnumvalue rows through the Hibernate base DAO, using HQL for lookups, bulk
 * updates and bulk deletes. Values belong to an enumeration list through refEnumid, and they can
 * form a tree through parentId and rootId, which the child and descendant queries follow. getById
 * and the three tree queries return null when nothing matches, not an empty list, so callers must
 * check for null.
 */
package com.rentedex.v3x.common.metadata.userdefined.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.Constants;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormEnumValueDaoImpl extends BaseHibernateDao<FormEnumvalue> implements FormEnumValueDao {

	public List<FormEnumvalue> findAll() {
		// Delegates to findAllBySort, so the whole table comes back grouped by owning list
		// (refEnumid) and then ordered by sortnumber within each list.
		return findAllBySort();
	}
	
	public List<FormEnumvalue> findAllBySort() {
		String hql ="from FormEnumvalue order by refEnumid, sortnumber ";
		List basemodelst=new ArrayList();
		basemodelst=super.find(hql);
		return basemodelst;	
	}
	public List<FormEnumvalue> findByRefId(Long refId) {
		String hql ="from FormEnumvalue fov where fov.refEnumid= " + refId + "order by fov.sortnumber" ;
		List basemodelst=new ArrayList();
		basemodelst=super.find(hql);
		return basemodelst;	
	}
	
	/**
	 * 新增枚举值
	 */
	public void save(FormEnumvalue o) {
		super.save(o);
	}
	/*****
	 * 更新枚举值
	 */
	public void update(FormEnumvalue o) {
		super.update(o);
	}
	/**
	 * 删除枚举值
	 */
	public void delete(Long formEnumvalueId) {
		super.removeById(formEnumvalueId);
	}
	
	public FormEnumvalue getById(Long id) {
		String hsql="from FormEnumvalue fov where fov.id= ? ";
		// Binds the id as a positional parameter and takes the first row; an id with no row yields
		// null.
		List<FormEnumvalue> list =super.find(hsql,id);
		if(null !=list && list.size()>0){
			return list.get(0);
		}
		return null;
	}
	/***
	 * 删除枚举值
	 */
	public void deleteByListId(Long formListId){
		String hsql="delete from FormEnumvalue fov where fov.refEnumid = ? ";
		// The id is wrapped in a one-element array to bind the single placeholder; a null
		// formListId throws NullPointerException at longValue before any query runs.
		Object[] values = {new Long(formListId.longValue())};
		// Removes every value of the list in one HQL statement, so the entities are not loaded one
		// by one first.
		super.bulkUpdate(hsql,null,values);
	}
	/*****
	 * 枚举值被引用
	 */
	public void refValue(Long valueId){
		try{
			// Sets ifuse and isRef together, so both flags read as referenced. Exceptions are
			// passed on to the caller.
			String hsql="update FormEnumvalue set ifuse = 'Y', isRef = ? where id = ? ";
			super.bulkUpdate(hsql,null,Constants.METADATATIEM_ISREF_YES,valueId);//设置已被引用
		}catch(Exception e){
			// RuntimeExceptions are rethrown unchanged, and only checked exceptions get wrapped.
			if(e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
		
	}


	/**
	 * 根据父节点父Id得到子节点的列表,如果没有子节点或者参数不合法返回null
	 */
	public List<FormEnumvalue> findChildByParentid(Long parentid)
	{
		// Callers must test for null: a null argument and no match return null, never an empty
		// list; a query failure is passed on.
		if(parentid == null)
			return null;
		try
		{
			String hql = "from FormEnumvalue formEnumvalue where formEnumvalue.parentId = ?";
			List<FormEnumvalue> list = super.find(hql, parentid);
			if(list == null || list.isEmpty())
				return null;
			else
				return list;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据父节点父Id的列表得到所有的子节点列表,如果没有子节点或者参数不合法返回null
	 */
	public List<FormEnumvalue> findChildByParentid(List<Long> parentids)
	{
		// Null or empty input returns null without running a query.
		if(parentids == null || parentids.isEmpty())
			return null;
		try
		{
			String hql = "from FormEnumvalue formEnumvalue where formEnumvalue.parentId in (:ids) ";
			Map<String,Object> namedParameterMap = new HashMap<String,Object>();
			namedParameterMap.put("ids", parentids);
			// The whole id list is bound to :ids through the named map. The result holds the
			// direct children of every given parent, and because the HQL has no order by, their
			// order is not specified.
			List<FormEnumvalue> list = super.find(hql, -1, -1, namedParameterMap, new Object[] {});
			if(list == null || list.isEmpty())
				return null;
			else
				return list;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据根列表得到所有的子孙
	 */
	public List<FormEnumvalue> findChildByRoot(List<Long> rootIds)
	{
		if(rootIds == null || rootIds.isEmpty())
			return null;
		try
		{
			// Matches on rootId instead of parentId, so one query finds values by their top-level
			// root, whatever their depth, rather than only direct children.
			String hql = "from FormEnumvalue formEnumvalue where formEnumvalue.rootId in (:ids) ";
			Map<String,Object> namedParameterMap = new HashMap<String,Object>();
			namedParameterMap.put("ids", rootIds);
			List<FormEnumvalue> list = super.find(hql, -1, -1, namedParameterMap, new Object[] {});
			if(list == null || list.isEmpty())
				return null;
			else
				return list;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
