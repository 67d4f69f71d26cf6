package com.rentedex.v3x.services.organization;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;

/**
 * 数据导入导出服务接口
 * 
 */
public interface OrganizationDataService {
	/**
	 * 导出人员信息
	 * @param token : 令牌
	 * @param accountName : 请输入单位名称
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public String exportPerson(String token, String accountName) throws ServiceException;

	/**
	 * 导出部门信息
	 * @param token : 令牌
	 * @param accountName : 请输入单位名称
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public String exportDepartment(String token, String accountName) throws ServiceException;

	/**
	 * 导出职务信息
	 * @param token : 令牌
	 * @param accountName : 请输入单位名称
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public String exportOcupation(String token, String accountName) throws ServiceException;

	/**
	 * 导出职务信息
	 * @param token : 令牌
	 * @param accountName : 请输入单位名称
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public String exportOType(String token, String accountName) throws ServiceException;

	/**
	 * 导出数据
	 * @param token : 令牌
	 * @param accountName : 请输入单位名称
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public String exportData(String token, String accountName) throws ServiceException;

	/**
	 * 导入数据
	 * @param token : 令牌
	 * @param accountName : 请输入单位名称
	 * @param dataXml : 输入要导入数据的XML文件
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse importData(String token, String accountName, String dataXml);

}
