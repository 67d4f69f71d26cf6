package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.vo.BookHouseVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface BookHouseManager {
	
	/**
	 * 返回列表
	 * @param fi
	 * @param params
	 * @return
	 */
	public FlipInfo find(FlipInfo fi, Map<String, Object> params);
	
	/**
	 * 新建
	 * @param vo
	 */
	public void save(BookHouseVO vo);
	
	/**
	 * 修改
	 * @param vo
	 */
	public void update(BookHouseVO vo);
	
	/**
	 * 图书室名称是否重复
	 * @param vo
	 * @return
	 */
	public boolean isUniqBookHouse(BookHouseVO vo);
	
	/**
	 * 删除
	 * @param id
	 * @return
	 */
	public boolean deleteByIds(Long id);
	
	/**
	 * 根据ID获取图书室名称
	 * @param id
	 * @return
	 */
	public String getBookHouseNameById(Long id);
	
	/**
	 * 查询图书树
	 */
	public List<Map<String, Object>> getBookTreeNodes(Map<String, Object> param);
	
	/**
	 * 查询有使用权的图书室
	 * @param userId
	 * @return
	 */
	public List<Map<String, Object>> findAdminHasAclByUserToMap(Long userId);
	
	/**
	 * 获取图书室根据名称
	 * @param name
	 * @return
	 */
	public List<BookHousePO> findBookHousePOByName(String name);

	/**
	 * 获取图书室根据id
	 * @param houseId
	 * @return
	 */
	BookHousePO findHousePOById(Long houseId);
	
	/**
	 * 图书室是否可删除
	 * @param id
	 * @return
	 */
	public boolean canDelHouse(Long id);
	
	/**
	 * 查询当前用户管理哪些图书，包含可以借阅哪个图书
	 * @param memberId
	 * @param accountId
	 * @return
	 */
	public List<Long> findAdminHasAclByUser(Long memberId, Long accountId);

	public List<BookHousePO> findByAccountId(Long accountId);

}
