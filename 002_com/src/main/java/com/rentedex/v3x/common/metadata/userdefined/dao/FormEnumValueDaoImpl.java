/*
 * Hibernate-backed store for FormEnumvalue options, which point to a list through refEnumid and
 * form trees through parentId and rootId. Plain reads and writes go to BaseHibernateDao, and
 * findAll passes through findAllBySort, so every full read is grouped by list and then by
 * sortnumber. The child lookups return null instead of an empty list when nothing matches, and
 * they and refValue rethrow failures as RuntimeException.
 */
package com.rentedex.v3x.common.metadata.userdefined.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.Constants;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormEnumValueDaoImpl extends BaseHibernateDao<FormEnumvalue> implements FormEnumValueDao{
	
	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao#findAll()
	 */

	public List<FormEnumvalue> findAll( ) {
		// Delegating keeps findAll and findAllBySort in the same order, so changing the sort there
		// changes both.
		return findAllBySort();
	}


	public List<FormEnumvalue> findAllBySort() {
		 String hql = "from FormEnumvalue order by refEnumid, sortnumber ";
		    // The empty list is replaced by the query result at once, so the caller gets whatever
		    // find returned.
		    List<FormEnumvalue> basemodelst = new ArrayList<FormEnumvalue>();
		    basemodelst = super.find(hql) ;
		    return basemodelst;
	}


	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao#findByRefId(java.lang.Long)
	 */

	public List<FormEnumvalue> findByRefId(Long enumlistId) {
		
		String hql = "from FormEnumvalue fov where fov.refEnumid= "+enumlistId+"order by fov.sortnumber";

		List<FormEnumvalue> basemodelst = new ArrayList<FormEnumvalue>();
		basemodelst = super.find(hql) ;
		return basemodelst;
	}


	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao#save(com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue)
	 */

	public void save(FormEnumvalue o) {
		super.save(o);
	}


	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao#update(com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue)
	 */

	public void update(FormEnumvalue o) {
		super.update(o);
		
	}


	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao#delete(java.lang.Long)
	 */

	public void delete(Long formEnumvalueId) {
		super.removeById(formEnumvalueId);	
		
	}


	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao#getById(java.lang.Long)
	 */

	public FormEnumvalue getById(Long id) {
		String hsql = "from FormEnumvalue fov where fov.id= ? ";
	    List<FormEnumvalue> list = super.find(hsql, id);
	    if(list!=null&&list.size()>0){
	    	return list.get(0);
	    }
	    return null;
	}


	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao#deleteByListId(java.lang.Long)
	 */

	public void deleteByListId(Long formListId) {
		String hsql = "delete from FormEnumvalue fov where fov.refEnumid = ? ";
		// Wraps the id in a one-element argument array; one bulk statement then removes every
		// option whose refEnumid equals formListId, without loading the entities.
		Object[] values = {new Long(formListId)};
		super.bulkUpdate(hsql, null, values);
	}

    public void refValue(Long valueId){
        try {
			// Sets ifuse and isRef in one statement, marking the option as used and referenced; an
			// unknown id just updates no rows.
			String hsql = "update FormEnumvalue set ifuse = 'Y', isRef = ? where id = ? ";
			super.bulkUpdate(hsql, null, Constants.METADATATIEM_ISREF_YES, valueId);
		} catch (Exception e) {
			throw new RuntimeException(e);
			
		}
    }


	public List<FormEnumvalue> findChildByParentid(Long parentid) {
		// A null parent returns null before any query runs, so callers must check for null, not
		// only for an empty list.
		if(parentid == null){
			return null;
		}
		try{
			String hql = "from FormEnumvalue formEnumvalue where formEnumvalue.parentId = ?";
			List<FormEnumvalue> list = (List<FormEnumvalue>)super.find(hql, parentid);
			// Turns an empty result into null, the same as the null-input case.
			if(list == null || list.isEmpty()){
				return null;
			}
			return list;
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}
	public List<FormEnumvalue> findChildByParentid(List<Long> parentids) {
		if(parentids == null || parentids.isEmpty()){
			return null;
		}
		try{
			// The in clause binds the whole list as the named parameter ids; for example, ids 3
			// and 7 fetch every option whose parentId is 3 or 7.
			String hql = "from FormEnumvalue formEnumvalue where formEnumvalue.parentId in (:ids) ";
			Map<String,Object> namedParameterMap = new HashMap<String,Object>();
			namedParameterMap.put("ids", parentids);
			// Passes the named map with an empty positional array, since :ids is the only bound
			// value.
			List<FormEnumvalue> list = (List<FormEnumvalue>)super.find(hql,-1, -1, namedParameterMap, new Object[0]);
			if(list == null || list.isEmpty()){
				return null;
			}
			return list;
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}


	public List<FormEnumvalue> findChildByRoot(List<Long> rootids) {
		if(rootids == null || rootids.isEmpty()){
			return null;
		}
		try{
			// Follows the same pattern as the parent-list lookup but matches rootId instead of
			// parentId.
			String hql = "from FormEnumvalue formEnumvalue where formEnumvalue.rootId in (:ids) ";
			Map<String,Object> namedParameterMap = new HashMap<String,Object>();
			namedParameterMap.put("ids", rootids);
			List<FormEnumvalue> list = (List<FormEnumvalue>)super.find(hql,-1, -1, namedParameterMap, new Object[0]);
			if(list == null || list.isEmpty()){
				return null;
			}
			return list;
		}catch(Exception exp){
			throw new RuntimeException(exp);
		}
	}
	
}
