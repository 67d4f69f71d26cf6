/*
 * Hibernate-backed store for FormEnumlist rows that hands each operation to BaseHibernateDao. Full
 * reads are sorted by sortnumber, an id lookup returns the first match or null, and refList sets
 * the ifuse flag with one bulk update.
 */
package com.rentedex.v3x.common.metadata.userdefined.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;

import java.util.List;

public class FormEnumListDaoImpl extends BaseHibernateDao<FormEnumlist> implements FormEnumListDao{
	
	/* (non-Javadoc)
	 * @see com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumListDao#findAll()
	 */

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


	public void delete(Long  formEnumlistId) {
		super.removeById(formEnumlistId);	
		
		}


	public FormEnumlist getById(Long id) {
	    String hsql = "from FormEnumlist fov where fov.id= ? ";
	    List<FormEnumlist> list = super.find(hsql, id);
	    // A lookup by id matches at most one row, so the first element is returned; a null or
	    // empty result gives null instead of throwing.
	    if(list!=null&&list.size()>0){
	    	return list.get(0);
	    }
	    return null;
	}


	public void refList(Long id) {
        try {
            String hsql = "update FormEnumlist fov set ifuse = 'Y' where fov.id = ? ";
            super.bulkUpdate(hsql, null, id);
        } catch (Exception e) {
            // Turns any failure into an unchecked exception, so the interface method needs no
            // throws clause.
            throw new RuntimeException(e);
        }
	}

    
}
