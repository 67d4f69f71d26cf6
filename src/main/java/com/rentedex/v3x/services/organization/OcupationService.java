package com.rentedex.v3x.services.organization;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;

/**
 * 职务服务接口
 * 
 */
public interface OcupationService {

	/**
	 * 创建职务服务
	 * @param token :令牌
	 * @param orgOcupationModel :Java参数类
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse create(String token, OcupationInfoParam_A8_All ocupationInfo);

	/**
	 * 修改职务服务(根据职务编号)
	 * @param token :令牌
	 * @param ocupationId
	 * @param orgOcupationModel
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse update(String token, long ocupationId, OcupationInfoParam_A8_All ocupationInfo);

	/**
	 * 修改职务服务(根据请求Json对象中职务名称属性进行修改)
	 * @param token :令牌
	 * @param ocupationInfo :java参数类
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse updateByName(String token, OcupationInfoParam_A8_All ocupationInfo);

	/**
	 * 删除职务服务(根据职务编号)
	 * @param token :令牌
	 * @param ocupationId :职务id值
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse delete(String token, long ocupationId);

	/**
	 * 删除职务(根据传入的单位名称和职务名称)
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param ocupationName :职务名称
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse deleteByName(String token, String accountName, String ocupationName);

	/**
	 * 设置/取消停用(根据职务Id值)
	 * @param token: 令牌
	 * @param ocupationId :职务id值
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse enable(String token, long ocupationId, boolean isEnable);

	/**
	 * 事假/取消停用(根据单位名称和职务名称)
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param ocupationName :职务名称
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse enableByName(String token, String accountName, String ocupationName, boolean isEnable);

	/**
	 * 根据职务代码(信纸标识)修改职务(职务代码(sortId)1短、唯一)以及原职务代码的编号值
	 * @param token :令牌
	 * @param ocupationCode :该操作结束后，职务代码值(请赋单位名称的代码值("code"属性值))
	 * @param ocupationInfo :josn对象(accountInfo)中的职务代码值新值,特此声明：请赋职务名称的代码值("code"属性值)
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public boolean updateOcupationByCode(String token, String orgPostCode, OcupationInfoParam_A8_All ocupationInfo)
			throws ServiceException;

	/**
	 * 根据职务代码(信纸标识)删除职务(单位代码1短、唯一)
	 * @param token :令牌
	 * @param ocupationCode :单位代码(请赋单位名称的代码值("code"属性值))
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public boolean deleteOcupationByCode(String token, String orgPostCode) throws ServiceException;

	/**
	 * 根据职务代码获取部门的信息
	 * @return departmentInfoParam_All :部门信息
	 */
	public OcupationInfoParam_A8_All getOcupationByCode(String token, String orgPostCode) throws ServiceException;

}
