package com.rentedex.v3x.common.metadata.userdefined.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;

import java.util.List;

public class FormEnumListDaoImpl extends BaseHibernateDao<FormEnumlist> implements FormEnumListDao {

	public List<FormEnumlist> findAll() {
		String hsql = "from FormEnumlist order by sortnumber";
		return super.find(hsql);
	}

	public void save(FormEnumlist o) {
		super.save(o);
	}
	public void update(FormEnumlist o) {
		super.update(o);
	}
	/***
	 * 删除枚举
	 */
	public void delete(Long formEnumlistId) {
		super.removeById(formEnumlistId);
	}
	
	/**
	 * Returns the first row with this id, or null when none matches.
	 */
	public FormEnumlist getById(Long id) {
		String hsql="from FormEnumlist fov where fov.id= ? ";
		List<FormEnumlist> list =super.find(hsql,id);
		if(null !=list && list.size()>0){
			return list.get(0);
		}
		return null;	
	}

	/**
	 * Marks the list as referenced by setting ifuse to 'Y'. Any exception from the update is
	 * passed on to the caller as a RuntimeException.
	 */
	public void refList(Long id){
		try{
			String hsql="update FormEnumlist fov set ifuse = 'Y' where fov.id = ? ";
			super.bulkUpdate(hsql,null,id);//设置已被引用
		}catch(Exception e){
			throw new RuntimeException(e);
			
		}
	}
}
