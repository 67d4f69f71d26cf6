package com.rentedex.v3x.affair.his.manager;

import com.rentedex.v3x.affair.domain.Affair;

import java.util.List;

/**
 * Backup store for affair data of form workflows. Every read returns new Affair objects filled
 * from the backup rows, so callers handle the same type as with the live affair table.
 */
public interface HisAffairManager {
	/**
	 * 修改表单状态时调用，给流程表单备份事项数据
	 * @param affairs
	 */
	public void save(List<Affair> affairs);
	/**
	 * 按照 事项ID，获取事项信息。
	 * @param id
	 * @return
	 */
    public Affair getById(Long id) ;
    /**
     * 根据应用类型及应用业务主键查询事项备份表中数据
     * @return
     */
    public List<Affair> getALLAvailabilityAffairList(Long objectId,boolean needPagination);
    
    /**
     * 根据summaryId获得协同单据的协同发起人记录
     * @param summaryId
     * @return
     */
    public Affair getCollaborationSenderAffair(Long summaryId);
    
    /**
     * 流程表单获取从事项表中获取ID
     */
    public Long getByIdForForm(Long summaryId);
    
    /**
     * 根据协同ID和节点ID查询事项对象
     * @param summaryId
     * @param activityId
     * @return
     */
	public List<Affair> getAffairBySummaryIdAndActivityId(Long summaryId,Long activityId);
}
