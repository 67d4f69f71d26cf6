/*
 * Hibernate access to AutoIncrement rows, each holding the highest value already reserved for one
 * class name. Reservations grow in blocks of AutoIncrementManagerImpl.VALUE_SAVED_AMOUNT, so the
 * stored maxValue marks the end of the block handed to the in-memory cache, not the last value
 * used.
 */
package com.rentedex.v3x.common.increment.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.increment.domain.AutoIncrement;
import com.rentedex.v3x.common.increment.manager.AutoIncrementManagerImpl;
import com.rentedex.ctp.util.Strings;

import java.util.List;

public class AutoIncrementDao extends BaseHibernateDao<AutoIncrement> {

	public void updateAllRecords(){
		// Moves every row forward by one block at once; it is used after the cache has loaded its
		// blocks from the stored values.
		String hql = "update AutoIncrement set maxValue = maxValue + " + AutoIncrementManagerImpl.VALUE_SAVED_AMOUNT;
		super.bulkUpdate(hql, null);
	}
	
	public void updateOneRecord(String className){
		String hql = "update AutoIncrement set maxValue = maxValue + " + AutoIncrementManagerImpl.VALUE_SAVED_AMOUNT + " where className=?";
		super.bulkUpdate(hql, null, className);
	}
	
	public void addOneRecord(String className){
		if(Strings.isBlank(className)){
			return;
		}
		addOneRecord(className,1L);
	}
	
	public void addOneRecord(String className,long start){
		if(Strings.isBlank(className)){
			return;
		}
		AutoIncrement ai = new AutoIncrement();
		ai.setIdIfNew();
		ai.setClassName(className);
		// With start 1 and a block of 20, maxValue is 20, the last of the values 1 to 20 that the
		// caller caches.
		ai.setMaxValue(AutoIncrementManagerImpl.VALUE_SAVED_AMOUNT +start-1);
		super.save(ai);
	}
	
	public AutoIncrement getRecordByClassName(String className){
		if(Strings.isBlank(className)){
			return null;
		}
		String hql = "from AutoIncrement where className = ? ";
		List<AutoIncrement> list = super.find(hql, className);
		// Class names are not checked for uniqueness here, so only the first matching row is
		// returned.
		if(list==null || list.size()==0){
			return null;
		}else{
			return list.get(0);
		}
	}
}
