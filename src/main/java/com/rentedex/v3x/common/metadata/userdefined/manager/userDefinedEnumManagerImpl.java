/*
 * Answers the enum list lookup by passing it straight to the list DAO's findAll, with no filtering
 * or sorting added. Both DAOs arrive through setters, so setFormEnumListDao must be called before
 * findAllUserDefinedList, or the call throws NullPointerException.
 */
package com.rentedex.v3x.common.metadata.userdefined.manager;

import com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumListDao;
import com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;

import java.util.List;

public class userDefinedEnumManagerImpl implements userDefinedEnumManager {
    private FormEnumListDao formEnumListDao;
    private FormEnumValueDao formEnumvalueDao;
    
    public FormEnumListDao getFormEnumListDao() {
		return formEnumListDao;
	}

	public void setFormEnumListDao(FormEnumListDao formEnumListDao) {
		this.formEnumListDao = formEnumListDao;
	}

	public FormEnumValueDao getFormEnumvalueDao() {
		return formEnumvalueDao;
	}

	public void setFormEnumvalueDao(FormEnumValueDao formEnumvalueDao) {
		this.formEnumvalueDao = formEnumvalueDao;
	}
    
    public List<FormEnumlist> findAllUserDefinedList() {
 	   return formEnumListDao.findAll();
    }  
}
