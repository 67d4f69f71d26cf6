package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.apps.office.vo.AutoSafetyVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AutoSafetyManager {
	
	/**分页查询
	 * @param fi
	 * @param params
	 * @return
	 */
	FlipInfo find(FlipInfo fi, Map<String, Object> params);
	/**保存
	 * @param propertitys
	 */
	void save(Map<String, Object> propertitys);
	
	
	/**根据Id查找
	 * @param id
	 */
	AutoSafetyVO findById(Long id);
	
	/**修改
	 * @param propertitys
	 */
	void update(Map<String, Object> propertitys);
	
	/**删除
	 * @param ids
	 */
	void deleteByIds(List<String> ids);
	/**查询单位下所有
	 * @return
	 */
	List<AutoSafetyPO> findByAccountId(Long currentAccountId);
	
	/**
	 * 验证时间是否冲突
	 * @param autoSafetyId
	 * @param autoInfoId
	 * @param startDateStr
	 * @param endDateStr
	 * @return
	 */
	boolean findByAutoSafetyDate(String autoSafetyId,String autoInfoId,String startDateStr,String endDateStr);
}
