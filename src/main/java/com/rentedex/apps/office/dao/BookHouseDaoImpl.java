/*
 * Implements BookHouseDao by passing each call on to the generic BaseOfficeDao helpers for
 * BookHousePO.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public class BookHouseDaoImpl extends BaseOfficeDao implements BookHouseDao{

	@Override
	public List<BookHousePO> find(FlipInfo fi,Map<String, Object> param) {
		// Pages are ordered newest first by createDate.
		return this.findBy(BookHousePO.class, param,"order by _this.createDate desc",fi);
	}

	@Override
	public void save(BookHousePO bookHouse) {
		super.save(bookHouse);
	}

	@Override
	public int Del(Map<String, Object> param,  Long pid) {
		// Del runs an update rather than a delete: the entries of param become the set clause for
		// the row with pid, and param gains an id entry.
		return super.updateById(BookHousePO.class,param, pid);
	}

	@Override
	public BookHousePO findById(Long pid) {
		return super.findUniqueBy(BookHousePO.class, "id", pid);
	}

	@Override
	public void update(BookHousePO bookHouse) {
		super.update(bookHouse);
	}

	@Override
	public List<BookHousePO> findByName(Map<String, Object> param) {
		return super.findBy(BookHousePO.class,param);
	}

	@Override
	public BookHousePO findBy(Map<String, Object> param) {
		// Returns null when nothing matches; when several rows match, the first one in the
		// database's order is taken.
		List<BookHousePO> list = super.findBy(BookHousePO.class,param);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public List<BookHousePO> findByAdmin(Map<String, Object> param) {
		return super.findBy(BookHousePO.class,param);

	}

	@Override
	public List<BookHousePO> find(String hsql, Map<String, Object> param, FlipInfo fi) {
		return super.findBy(hsql,param,fi);
	}
}
