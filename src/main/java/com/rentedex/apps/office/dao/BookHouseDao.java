/*
 * Operations for paging, looking up, saving, updating and deleting BookHousePO records, with
 * lookups by id, by a condition map or by HQL that the caller supplies.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface BookHouseDao {


	List<BookHousePO> find(FlipInfo fi,Map<String, Object> param); //分页查询

	BookHousePO findById(Long pid); //根据ID查询

	BookHousePO findBy(Map<String, Object> param); //根据条件查询单个

	List<BookHousePO> findByName(Map<String, Object> param);



	int Del(Map<String, Object> param, Long pid); //根据id删除

	void save(BookHousePO bookHouse);

	void update(BookHousePO bookHouse);

	List<BookHousePO> findByAdmin(Map<String, Object> param);


	List<BookHousePO> find(String hsql,Map<String, Object> param,FlipInfo fi);

}
