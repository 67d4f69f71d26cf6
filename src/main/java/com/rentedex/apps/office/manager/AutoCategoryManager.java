/*
 * Declares the vehicle-category service: paged search, save, bulk delete, a name check, reading a
 * category's stored scope, listing all categories, a deletability test and lookup by name.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: AutoCategoryManager
 * </p>
 * <p>
 * Description:车辆类型管理接口类
 * </p>
 */
public interface AutoCategoryManager{

	FlipInfo find(FlipInfo fi, Map<String, Object> params);

	void save(AutoCategoryVO cateogryVo);

	void deleteByIds(List<String> ids);

	/**
	 * Returns two strings for the category with the VO's id: the raw scope string first, then its
	 * display text.
	 */
	List<String> findIdAndOrgEntity(AutoCategoryVO categoryVO);

	boolean isUniqName(AutoCategoryVO categoryVO);

	List<AutoCategoryPO> getAll();

	/**
	 * 是否能删除
	 * @return
	 */
	public Boolean canDelete(Long categoryId);
	
	/**
	 * 根据车型名称来获取车型信息
	 * @param subject
	 * @return
	 */
	public AutoCategoryPO findBySubject(String subject);

}
