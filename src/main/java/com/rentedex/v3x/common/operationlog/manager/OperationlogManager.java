package com.rentedex.v3x.common.operationlog.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.operationlog.domain.OperationLog;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;

import java.util.List;

/**
 * Writes and reads operation log entries. The shown implementation returns lists newest first by
 * actionTime.
 */
public interface OperationlogManager
{
    /**
     * 写入操作日志
     * @param objectId 父ID(主对象,主表)
     * @param subObjectId 子ID(明细对象,明细表,下属附表)
     * @param category 模块
     * @param operation 操作类型
     * @param key 业务名称
     * @param param 参数列表
     */
    void insertOplog(Long objectId,Long subObjectId,ApplicationCategoryEnum category, String operation, String key, Object... param);
    /**
     * Same as the other insertOplog with no sub-object, so the entry is stored with a null
     * subObjectId.
     */
    void insertOplog(Long objectId,ApplicationCategoryEnum category, String operation, String key, Object... param);
        
    List<OperationLog> queryByObjectId(Long objectId, boolean needPagination);

    List<OperationLog> getAllOperationLog(boolean needPagination);
    
    /**
     * category is a module key written as decimal text. The dates are yyyy-MM-dd day strings, and
     * either may be blank to leave that end of the range open.
     */
    List<OperationLog> getOperationLogByCondition(String category,String startDate,String endDate,boolean needPagination)throws Exception;

    /**
     * Same filters as above, further limited to members of the current user's account. Returns
     * null when that account has no members.
     */
    List<OperationLog> getOperationLogByCondition(Long accountId, String category, String startDate, String endDate, boolean needPagination, OrgManagerDirect orgManagerDirect)throws Exception;

    List<OperationLog> getOperationLogByCat(int catId, boolean needPagination);

    /**根据subObjectId获取日志list
     * @param subObjectId
     * @param needPagination
     * @return
     */
    List<OperationLog> queryBySubObjectId(Long subObjectId, boolean needPagination);
    
    /**根据OjbectId和subOjbectId获取日志
     * @param objectId
     * @param subObjectId
     * @param needPagination
     * @return
     */
    List<OperationLog> queryBySubObjectIdAndObjectId(Long objectId, Long subObjectId,boolean needPagination);
    
    /**根据OjbectId或subOjbectId获取日志
     * @param objectId
     * @param subObjectId
     * @param needPagination
     * @return
     */
    List<OperationLog> queryBySubObjectIdOrObjectId(Long objectId, Long subObjectId, boolean needPagination);

    /**
     * 依据objectId来获取日志（批量）
     * @param objectIds
     * @param needPagination
     * @return
     */
    List<OperationLog> getAllOperationLog(List<Long> objectIds, boolean needPagination);

    void backupLog(String path);

    /**
     * id is a comma-separated list of primary keys. Empty items are skipped.
     */
    void deleteLogById(String id) throws Exception;

    void deleteLogById(Long id);

    void deleteLogByObjectId(List<OperationLog> logList);

    public OperationLog getOperationLogById(Long id); 
    
    public OperationLog getOperationLogByDocHistoryBodyId(Long id);
}
