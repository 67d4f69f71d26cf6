package com.rentedex.v3x.services.enums;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;

/**
 * Web-service facade. Every call takes an authentication token first. Id lists arrive as
 * comma-separated strings, and the boolean flag arrives as the text true.
 */
public interface EnumService {
	/**
	 * 导入所引业务字典的数据
	 * 
	 * @param token
	 *            认证toKen
	 * @param enumId
	 *            枚举公共项
	 * @param xmlData
	 *            导入的xml数据
	 * @return 返回信息
	 */
	public ServiceResponse importEnumData(String token, String enumId,
			String xmlData) throws ServiceException;

	/**
	 * 导出枚举数据
	 * 
	 * @param token
	 *            认证toKen
	 * @param isAllPublic
	 *            是否包括所有公共项
	 * @param publicEnumIds
	 *            公共项id列表(数字间用”,“分割)
	 * @param unitIds
	 *            单位列表(数字间用”,“分割)
	 * @param enumIds
	 *            枚举id列表(数字间用”,“分割)
	 * @throws ServiceException
	 * @return String 枚举数据XML
	 * 
	 */
	public String exportEnumData(String token, String isAllPublic,
			String publicEnumIds, String unitIds, String enumIds) throws ServiceException;
}
