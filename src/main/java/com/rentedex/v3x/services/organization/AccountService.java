package com.rentedex.v3x.services.organization;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.AccountInfoParam_All;

/**
 * 单位服务接口
 * 
 */
public interface AccountService {

	/**
	 * 根据单位名称获得单位的Id值
	 * @param name
	 * @return  单位id:返回的是-1的时候，表明有异常，您导入的一些数据格式有问题
	 */
	public ServiceResponse getAccountId(String name);
	
	/**
	 * 根据单位代码(信纸标识)获取单位信息（单位代码1短、唯一）
	 * @param token
	 * @param accountCode : 单位代码
	 * @return AccountInfoParam_All :单位信息
	 * @throws ServiceException
	 *             <ul>
	 *             <b>异常描述</b>
	 *             <li>-131：单位代码为空异常</li>
	 *             <li>-132：该单位代码对象不存在异常</li>
	 *             </ul>
	 */
	public AccountInfoParam_All getAccountByCode(String token, String accountCode) throws ServiceException;

	/**
	 * 根据单位代码(信纸标识)删除单位(单位代码1短、唯一)
	 * @param token :令牌
	 * @param accountCode :单位代码
	 * @return ServiceResponse '1':成功 '0':失败
	 * @throws ServiceException
	 *             <ul>
	 *             <b>异常描述</b>
	 *             <li>-141:根据单位代码(信纸标识)删除单位参数为空异常</li>
	 *             <li>-142:根据单位代码(信纸标识)删除单位所操作的单位名称为空异常</li>
	 *             </ul>
	 */
	public boolean deleteAccountByCode(String token, String accountCode) throws ServiceException;

	/**
	 * 根据单位代码(信纸标识)修改单位(单位代码1短、唯一)以及原单位代码的编号值
	 * @param accountCode :该操作结束后，单位代码值
	 * @param accountInfo :josn对象(accountInfo)中的单位代码值新值
	 * @return ServiceResponse '1':成功 '0':失败
	 * @throws ServiceException
	 *             <ul>
	 *             <b>异常描述</b>
	 *             <li>-151:根据单位代码(信纸标识)修改单位参数为空异常</li>
	 *             <li>-152:根据单位代码(信纸标识)更新实体属性异常</li>
	 *             </ul>
	 */
	public boolean updateAccountByCode(String token, String accountCode, AccountInfoParam_All accountInfo)
			throws ServiceException;

}
