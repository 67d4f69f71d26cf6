package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.vo.AutoRepairVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 车辆维修保养manager层
 */
public interface AutoRepairManager {

    /**
     * 分页获取维修记录
     *
     * @param flipInfo
     */
    public FlipInfo find(FlipInfo flipInfo, Map<String, Object> queryMap);

    /**
     * 保存车辆维修表信息
     *
     * @param params
     */
    public void save(Map<String, Object> params);

    /**
     * 根据id修改维修表
     *
     * @param params
     */
    public void update(Map<String, Object> params);

    /**
     * 根据id数组删除维修记录
     *
     * @param idArray
     */
    public void deleteByIds(List<String> idArray);

    /**
     * 根据id获取维修表VO
     *
     * @param id
     * @return AutoRepairVO
     */
    public AutoRepairVO findById(Long id);

    /**
     * 根据车辆id 以及维修时间范围找出相应维修表List
     *
     * @param autoInfoId
     * @param startTime,endTime
     * @return List<AutoRepairPO>
     */
    public List<AutoRepairPO> findByRepairTime(Long autoInfoId, Date startTime, Date endTime);

    /**
     * 根据当前集团id 找出维修表PO
     *
     * @param accountId
     * @return List<AutoRepairPO>
     */
    public List<AutoRepairPO> findByAccountId(Long accountId);

    /**
     * 验证时间段是否有维修
     *
     * @param id      车辆id
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return true/false
     */
    public boolean verifyRepairTime(String id, String startTime, String endTime);


    /**
     * 查找时间区间的维修
     */
    List<AutoRepairPO> findByRepairTimeArea(Long autoId, Date startTime, Date endTime);

    /**
     * PO变换VO
     */
    List<AutoRepairVO> compartToVoList(List<AutoRepairPO> repairList);

    /**
     * 验证添加维修时间段是否有和已有的记录冲突
     *
     * @param autoRepairId
     * @param autoInfoId
     * @param startTime
     * @param endTime
     * @return
     */
    boolean findByRepairTimes(String autoRepairId, String autoInfoId, String startTime, String endTime);
}
