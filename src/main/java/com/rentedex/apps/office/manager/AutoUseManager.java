package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AutoUseManager {
	
	/**
	 * 车辆申请查询
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo findAutoAudit(FlipInfo fi, Map<String, Object> param);
	
	/**
	 * 获取车辆申请信息
	 * @return
	 */
	public AutoUseInfoVO getAutoAudit(Map<String, Object> param);
	
	/**
	 * 车辆申请
	 * @param param
	 * @return
	 */
	public Integer autoAudit(Map<String, Object> param);
	
	/**
	 * 车辆申请调度
	 * @param param
	 * @return
	 */
	public List<AutoAuditPO> findAutoAuditBy(Map<String, Object> param);
	
	/**
	 * 车辆申请调度删除
	 * @param param
	 */
	public void autoAuditDel(Map<String, Object> param);
	
	/**
	 * 车辆管理
	 * @param param
	 * @return
	 */
	public Map<String, Object> autoUseManage(Map<String, Object> param);
	
	
	
	/**
	 * 车辆调度申请流程返回信息
	 * @param param
	 */
	public Boolean isApplyHasState(Map<String, Object> param);
	
	
	/**
	 * 车辆调度查询---车辆管理员权限
	 */
	public FlipInfo findAutoUseList(FlipInfo fi, Map<String, Object> param) throws BusinessException;

	public boolean isAdminByType(Long userId,Long accountId,OrgConstants.Role_NAME type);
	
	/**
	 * 获取车辆调度流程 外部表表单关系字段信息
	 * @param param
	 * @return
	 */
	public Map<String, Object> findAutoWorkFlowArgs(Map<String, Object> param);
	
	/**
	 * 查询车辆管理员
	 * @return
	 */
	public Set<Long> findHasCarManager();
	
	/**
	 * 查询派车部门枚举
	 * @return
	 */
	public List<CtpEnumItem> getApplyDepartType();

}
