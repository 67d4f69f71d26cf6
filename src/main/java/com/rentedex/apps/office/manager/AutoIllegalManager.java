package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.apps.office.vo.AutoIllegalVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: AutoIllegalManager
 * </p>
 */
public interface AutoIllegalManager {

	/**
	 * 获取违章信息列表
	 * 
	 * @param fi
	 * @param params
	 * @return
	 */
	public FlipInfo find(FlipInfo fi, Map<String, Object> params);

	/**
	 * 保存违章信息
	 * 
	 * @param params
	 */
	public void save(Map<String, Object> params);

	/**
	 * 根据ID查询违章信息
	 * 
	 * @param id
	 * @return
	 */
	public AutoIllegalVO findById(Long id);

	/**
	 * 更新违章信息
	 * 
	 * @param params
	 */
	public void update(Map<String, Object> params);

	/**
	 * 删除违章信息
	 * 
	 * @param ids
	 */
	public void deleteByIds(List<String> ids);

	/**
	 * 查找司机对应的车的违章
	 * 
	 * @param params
	 */
	public String fingDriverByIllegal(Map<String, Object> params);
	
	/*
	 * 根据单位ID查询违章信息
	 */
	public List<AutoIllegalPO> findByAccountId(Long accountId);
	
	/*
	 * autoIllegalPo转为autoIllegalVo
	 */
	public List<AutoIllegalVO> compartToVoList(List<AutoIllegalPO> illegals);
	
	/**
	 * The illegal's id, the car id and the minute of the illegal (yyyy-MM-dd HH:mm) are passed as strings.
	 */
	public boolean findByAutoIllegalDate(String autoIllegalId,String autoInfoId, String startDate );
	
}
