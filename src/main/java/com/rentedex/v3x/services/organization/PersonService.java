package com.rentedex.v3x.services.organization;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;

/**
 * 人员服务接口
 * 
 */
public interface PersonService {
	/**
	 * 新建人员服务
	 * @param token :令牌
	 * @param orgPersonModel :Java参数类
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse create(String token, PersonInfoParam_All OrgPersonModel);

	/**
	 * 修改人员服务(根据人员编号)
	 * @param token :令牌
	 * @param personId
	 * @param orgPersonModel :josn对象实体
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse update(String token, long personId, PersonInfoParam_All OrgPersonModel);

	/**
	 * 修改人员服务(根据请求Json对象中人员登录名属性进行修改)
	 * @param token :令牌
	 * @param orgPersonModel :java参数类
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse updateByLoginName(String token, PersonInfoParam_All OrgPersonModel);

	/**
	 * 删除人员服务(根据人员编号)
	 * @param token :令牌
	 * @param personId :人员id值
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse delete(String token, long personId);

	/**
	 * 删除人员(根据登录名)
	 * @param token ：令牌
	 * @param loginName :登录名
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse deleteByLoginName(String token, String loginName);

	/**
	 * 设置/取消停用(根据人员编号)
	 * @param token: 令牌
	 * @param personId :人员id值
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse enable(String token, long personId, boolean isEnable);

	/**
	 * 事假/取消停用(根据登录名)
	 * @param token: 令牌
	 * @param loginName :登录名
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse enableByLoginName(String token, String loginName, boolean isEnable);

	/**
	 * 设置密码(根据人员登录名)
	 * @param token : 令牌
	 * @param loginName
	 * @param password
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse setPasswordByLoginName(String token, String loginName, String password);

	/**
	 * 设置密码(根据人员Id)
	 * @param token: 令牌
	 * @param personId :人员id
	 * @param String password
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse setPassword(String token, long personId, String password);

	/**
	 * 根据人员代码(信纸标识)修改人员(人员代码1短、唯一)以及原人员代码的编号值
	 * @param orgPostCode :此处请输入人员的代码，对应登录用户的code属性值
	 * @param accountInfo :josn对象(accountInfo)中的代码值新值
	 * @return ServiceResponse '1':成功 '0':失败
	 * @throws ServiceException
	 */
	public boolean updatePersonByCode(String token, String orgPostCode, PersonInfoParam_All personInfo) throws ServiceException;

	/**
	 * 根据人员代码(信纸标识)删除人员(人员代码1短、唯一)
	 * @param orgPostCode :单位代码(请赋人员名称的代码值("code"属性值))
	 * @return ServiceResponse '1':成功 '0':失败
	 * @throws ServiceException
	 */
	public boolean deletePerson(String token, String orgPostCode) throws ServiceException;

	/**
	 * 根据人员代码获取人员信息
	 * @return PersonInfoParam_All :人员信息
	 * @throws ServiceException Json格式
	 *             <ul>
	 *             <b>异常描述</b>
	 *             <li>-621：获取人员< {\"accountName\":\"" + accountName + "\"，\"loginName\":\"" + loginName +
	 *             "\"} >中登录名为空异常 </li>
	 *             <li>-622：获取人员<{\"accountName\":\"" + accountName + "\"，\"loginName\":\"" + loginName+
	 *             "\"}>中不存在登录名异常</li>
	 *             <li>-623：获取人员<{\"accountName\":\"" + accountName + "\"，\"loginName\":\"" + loginName+
	 *             "\"}>可能没读取到该对象</li>
	 *             </ul>
	 */
	public PersonInfoParam_All getPersonByCode(String token, String orgPostCode) throws ServiceException;
}
