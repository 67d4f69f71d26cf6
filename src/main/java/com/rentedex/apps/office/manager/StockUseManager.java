package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.vo.StockUseVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 类说明：物品使用接口
 */
public interface StockUseManager {
    /**
     * 仓库管理员申请审核列表
     */
    FlipInfo findStockAuditList(FlipInfo fi, Map<String, Object> param);

    /**
     * 我的申请列表
     * @param fi 用来显示分页
     * @param param
     * @return
     */
    FlipInfo findStockUseList(FlipInfo fi, Map<String, Object> param);

    /**
     * 发放日志列表
     * @param fi
     * @param param
     * @return
     */
    FlipInfo findStockGrantLog(FlipInfo fi, Map<String, Object> param);

    /**
     * 获取收发类别对应的用品分类列表
     * @param fi
     * @param param
     * @return
     */
    FlipInfo findSelectStockTabList(FlipInfo fi, Map<String, Object> param);
    
    /**
     * 判断申请单有没有普通用户操作不了的状态
     * @param param
     * @return
     */
    Boolean isApplyHasState(Map<String, Object> param);
    
    /**
     * 删除申请单
     * @param param
     */
    void stockAuditDel(Map<String, Object> param); 

    /**
     * 检索用品分类树节点
     * @param params
     * @return
     */
    List<Map<String, Object>> findSelectStockTree(Map<String, Object> params) throws BusinessException;
    
    /**
     * 取得分类枚举树结构
     * @param houseId
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> findStockTypeEnum(Long houseId) throws BusinessException;
   
    /**
     * 根据申请单ID获取申请单详细信息
     * @param useId
     * @return
     */
    StockUseVO getUseApplyVoById(Long useId, boolean needDetail);
        
    /**
     * 检查当前用户是否为仓库用品管理员 如果没有任何归属仓库 则不是仓库用品管理员
     * @param userId
     * @param accountId
     * @return
     */
    boolean isStockAdmin(Long userId, Long accountId);
    
    /**
     * 申请办公用品～物品申请
     */
    public Map<String, Object> saveApply(Map<String, Object> map);
    
    /**
     * 批量审核
     */
    public Integer stockAudit(Map<String, Object> param);
    
    /**
     * 批量释放、退库
     */
    public Map<String, Object> revokeApplyByIds(Map<String, Object> map);
    
    /**
     * 批量删除
     */
    public Map<String, Object> deleteApplyByIds(Map<String, Object> param);
    
    /**
     * 按用户取有权限的仓库名称, taking a User where StockHouseManager's lookups take a Long id.
     */
    List<Map<String, Object>> findHasAclHouseName(User user);

    //获取扣库日志列表
    DataRecord expStockGrantLog(Map<String, Object> param);

    Map<String, String> getStockTypeEnum();

    /**
     * Takes its parameters (applyId, affairId, mode, ...) as a JSON string, where isApplyHasState
     * takes a parameter map, and returns a String rather than a Boolean.
     */
    String hasApplyHasState(String json);

    /**
     * 按参数取用品数量, returned as a String.
     */
    String getStockCountByIds(Map<String, Object> param);
    
   
    
}
