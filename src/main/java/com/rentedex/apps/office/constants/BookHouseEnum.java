/*
 * Builds the option list of book stores that the current user manages. It fetches the bookHouseDao
 * bean, queries with the user id, the login account and the active state, and maps each store id,
 * as a string, to the store name.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.apps.office.dao.BookHouseDao;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.code.CustomCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前用户管理的图书库
 * 
 *
 */
public class BookHouseEnum implements CustomCode{

	@Override
	public Map<String, String> getCodesMap(Map codeCfg) {
		BookHouseDao bookHouseDao = (BookHouseDao) AppContext.getBean("bookHouseDao");
		//管理员 单位 状态
		Map<String,Object> params = new HashMap<String, Object>();
		
		params.put("houseManager_like", AppContext.getCurrentUser().getId());
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		// Only stores in the create state, code 1, are listed, so deleted stores with code 0 drop
		// out.
		params.put("state", BookConstants.BookHouseState.create.value);
		List<BookHousePO> list = bookHouseDao.findByAdmin(params);
		Map<String, String> returnMap = new HashMap<String, String>();
		// A repeated id would overwrite the earlier entry and keep the last name.
		for (BookHousePO BookHouse : list) {
			returnMap.put(BookHouse.getId().toString(), BookHouse.getHouseName());
		}
		// An empty result still yields one entry that maps "" to "", so the returned map is never
		// empty.
		if(returnMap.size() <= 0){
			returnMap.put("", "");
		}
		return returnMap;
	}
}
