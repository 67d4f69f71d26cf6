/*
 * Persists book applications and their audit records using BaseOfficeDao helpers and HQL run
 * through DBAgent. The manager's pending list keeps applications in the bound state whose book
 * sits in a warehouse whose houseManager matches userId via LIKE. The applicant's own list
 * excludes the bound state instead. Deleting never removes rows; it rewrites the state to the
 * delete value.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.BookInfoApplyState;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookAuditPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookInfoApplyDaoImpl extends BaseOfficeDao implements BookInfoApplyDao {

	@Override
	public List<BookApplyPO> findApplys(FlipInfo fi,Map<String,Object> params) {
	   StringBuilder hql = new StringBuilder();
	   // Both bookApplystate and userId must be present in params; userId is compared with LIKE,
	   // so any wildcards come from the caller.
	   hql.append("from BookApplyPO where bookApplystate=:bookApplystate");
	   hql.append(" and bookId in (select id from BookInfoPO where houseId in");
	   hql.append("(select id from BookHousePO where houseManager like:userId))");
	   return DBAgent.find(hql.toString(), params, fi);
	}
	@Override
	public List<BookApplyPO> findMyApplys(FlipInfo fi,Map<String,Object> params) {
	   StringBuilder hql = new StringBuilder();
       hql.append("from BookApplyPO where bookApplystate<>:bookApplystate and applyUser=:userId");
       return DBAgent.find(hql.toString(), params, fi);
	}

	@Override    	
	public void save(List<BookApplyPO> bookInfoPos) {
		super.saveAll(bookInfoPos);
	}

	@Override
	public BookApplyPO findBookApplyById(Map<String, Object> params) {
		// The id entry must hold a Long, since it is cast directly.
		return this.getById(BookApplyPO.class, (Long)params.get("id"));
	}

	@Override
	public void saveOrUpdateBookApply(BookApplyPO bookApply) {
		super.saveOrUpdate(bookApply);
	}

	@Override
	public void deleteBy(Map<String, Object> conditions) {
		Map<String, Object> updateParams = new HashMap<String,Object>();
		// Every row matching conditions keeps existing; only its state column changes.
		updateParams.put("bookApplystate", BookInfoApplyState.delete.value);
		this.updateBy(BookApplyPO.class, updateParams, conditions);
	}

	@Override
	public void saveOrUpdateBookAudit(BookAuditPO bp) {
		super.saveOrUpdate(bp);
	}

	@Override
	public BookAuditPO findBookAuditByAppId(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
        hql.append("from BookAuditPO where applyId=:id");
        List<BookAuditPO> list = DBAgent.find(hql.toString(), params);
        // Returns only the first audit found for the application, or null when there is none.
        if(list.isEmpty()){
        	return null;
        }
        return list.get(0);
	}
	
	 @Override
	 public BookApplyPO getById(Long id){
	   return super.getById(BookApplyPO.class, id);
	 }

}
