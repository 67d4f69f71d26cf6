package com.rentedex.v3x.services.enums;

import com.rentedex.v3x.services.ServiceException;

import java.util.List;

/**
 * Moves enum data between the system and XML. Import stores items under one enum id. Export builds
 * one XML document from the selected enums.
 */
public interface EnumFactory {

	/**
	 * 导入枚举数据
	 * 
	 * @param enumId
	 *            枚举公共项
	 * @param dataXml
	 *            导入xml数据
	 */
	public void importEnumData(Long enumId, String dataXml) throws Exception;

	/**
	 * 导出枚举数据
	 * 
	 * @param isAllPublic
	 *            是否包括所有公共项
	 * @param publicEnumIds
	 *            公共项id列表
	 * @param unitIds
	 *            单位列表
	 * @param enumIds
	 *            枚举id列表
	 * 
	 * @return String 枚举数据XML
	 */
	public String exportEnumData(boolean isAllPublic, List<Long> publicEnumIds,
			List<Long> unitIds, List<Long> enumIds) throws ServiceException;

}
