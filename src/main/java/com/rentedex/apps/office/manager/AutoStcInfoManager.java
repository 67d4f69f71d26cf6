package com.rentedex.apps.office.manager;

import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 车辆统计接口
 * 
 */
public interface AutoStcInfoManager {
	
	/**
	 * 车辆信息统计
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo find(FlipInfo fi, Map<String, Object> param);
	
	/**
	 * 按部门统计
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo findByDept(FlipInfo fi, Map<String, Object> param);

	/**
	 * 按司机统计
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo findByDriver(FlipInfo fi, Map<String, Object> param);

	/**
	 * 按人员统计
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo findByMember(FlipInfo fi, Map<String, Object> param);
	
	/**
	 * 按人员导出excel
	 * @param param
	 * @return
	 */
	public HSSFWorkbook expByMember(Map<String, Object> param);
	
	/**
	 * 按司机导出excel
	 * @param param
	 * @return
	 */
	public HSSFWorkbook expByDriver(Map<String, Object> param);
	
	/**
	 * 按部门导出excel
	 * @param param
	 * @return
	 */
	public HSSFWorkbook expByDept(Map<String, Object> param);
	
	/**
	 * 按车辆导出excel
	 * @param param
	 * @return
	 */
	public HSSFWorkbook expByCars(Map<String, Object> param);

	/**
	 * 申请单号统计
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo findByApplyNum(FlipInfo fi, Map<String, Object> param);
	
	/**
	 * 维修统计
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo findByRepair(FlipInfo fi, Map<String, Object> param);
	
	/**
	 * 违规统计
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo findByIllegal(FlipInfo fi, Map<String, Object> param);
	
}
