package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.vo.StockHouseVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Warehouses of the office stock module: paging and lookup, save and delete, name uniqueness, and
 * per-user admin, grant and apply access.
 */
public interface StockHouseManager {

    /**
     * 综合办公-行政管理-用品管理-查询自己管理的仓库
     *
     * @param flipInfo 分页参数
     * @param params   搜索条件参数
     * @return
     */
    FlipInfo findStockHouse(FlipInfo flipInfo, Map<String, Object> params);

    /**
     * 综合办公-行政管理-用品管理-查询所有仓库
     *
     * @return
     */
    List<StockHousePO> findAllStockHouse();

    /**
     * 综合办公-仓库管理-保存
     *
     * @param stockHouseVO
     */
    void save(StockHouseVO stockHouseVO);

    /**
     * 综合办公-仓库管理-删除
     *
     * @param ids
     */
    void deleteByIds(List<String> ids);

    /**
     * 综合办公-仓库管理-列表
     *
     * @param flipInfo
     * @param params
     */
    FlipInfo listStockManager(FlipInfo flipInfo, Map<String, Object> params);

    /**
     * 综合办公-仓库管理-获取详情
     *
     * @param stockHouseId
     * @return
     */
    StockHousePO getStockHouseById(Long stockHouseId);

    /**
     * 唯一性校验
     *
     * @param houseVO
     * @return
     */
    StockHousePO isUniqName(StockHouseVO houseVO);

    /**
     * 仓库管理-新建仓库
     *
     * @return
     */
    StockHouseVO preNew();


    /**
     * 禁用场景检测,左侧列表展示
     *
     * @param ids 勾选的部门ID
     * @return 有信息的公用品
     */
    List<StockInfoPO> hasInfoInHouse(List<String> ids);

    /**
     * The admin variant is kept separate from the plain access lookup below. Each also has a
     * map-returning twin.
     */
    List<Long> findAdminHasAclByUser(Long userId);

    List<Long> findHasAclByUser(Long userId);

    /**
     * 查看部门领用权限
     *
     * @return
     */
    List<Map<String, Object>> findAdminHasAclByUserToMap(Long userId);

    List<Map<String, Object>> findHasAclByUserToMap(Long userId);

    List<Map<String, Object>> findHasApplyByUserToMap(Long userId);

    /**
     * Warehouses tied to the given apply.
     */
    List<StockHousePO> findByApplyId(Long applicationId);

    /**
     * Warehouse lookup used when importing, filtered by the given parameters.
     */
    List<StockHousePO> getStockHouseForImp(Map<String, Object> params);

    /**
     * 用户是否有该申请单仓库的管理员和发放权限
     */
    boolean findAdminHasGrantAclByApply(Long applicationId, Long memberId);
}
