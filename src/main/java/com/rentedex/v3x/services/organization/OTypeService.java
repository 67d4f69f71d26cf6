package com.rentedex.v3x.services.organization;

import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.oainterface.impl.organizationmgr.extparam.otype.OtypeInfoParam_A8_All;

/**
 * Every operation takes the token first and works on OtypeInfoParam_A8_All. No method declares
 * ServiceException, so outcomes come back in the ServiceResponse, documented as '1' for success
 * and '0' for failure.
 */
public interface OTypeService {
	/**
	 * 新建人员服务
	 * @param token :令牌
	 * @param otypeInfo :Java参数类
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse create(String token, OtypeInfoParam_A8_All otypeInfo);

	/**
	 * 修改人员服务(根据人员编号)
	 * @param token :令牌
	 * @param otypeId
	 * @param otypeInfo :josn对象实体
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse update(String token, long otypeId, OtypeInfoParam_A8_All otypeInfo);

	/**
	 * 修改人员服务(根据请求Json对象中人员登录名属性进行修改)
	 * @param token :令牌
	 * @param otypeInfo :java参数类
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse updateByName(String token, OtypeInfoParam_A8_All otypeInfo);

	/**
	 * 删除人员服务(根据人员编号)
	 * @param token :令牌
	 * @param otypeId :人员id值
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse delete(String token, long otypeId);

	/**
	 * 删除人员(根据登录名)
	 * @param token ：令牌
	 * @param accountName : 单位名
	 * @param otypeName :人员编制名称
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse deleteByName(String token, String accountName, String otypeName);

	/**
	 * 设置/取消停用(根据人员编号)
	 * @param token: 令牌
	 * @param otypeId :人员id值
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse enable(String token, long otypeId, boolean isEnable);

	/**
	 * 事假/取消停用(根据登录名)
	 * @param token: 令牌
	 * @param accountName : 单位名
	 * @param otypeName :人员编制名称
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse enableByName(String token, String accountName, String otypeName, boolean isEnable);
}
