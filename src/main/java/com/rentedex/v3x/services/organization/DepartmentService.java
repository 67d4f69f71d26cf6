package com.rentedex.v3x.services.organization;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;

/**
 * 部门服务接口
 * 
 */
public interface DepartmentService {
	/**
	 * 创建部门服务
	 * @param token :令牌
	 * @param departmentInfo :Java参数类
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse create(String token, DepartmentInfoParam_All departmentInfo);

	/**
	 * 修改部门服务(根据部门编号)
	 * @param token :令牌
	 * @param departmentId
	 * @param departmentInfo
	 * @return
	 */
	public ServiceResponse update(String token, long departmentId, DepartmentInfoParam_All departmentInfo);

	/**
	 * 修改部门服务(根据请求Json对象中部门编号属性进行修改)
	 * @param token :令牌
	 * @param departmentInfo :java参数类
	 * @return
	 */
	public ServiceResponse updateByName(String token, DepartmentInfoParam_All departmentInfo);

	/**
	 * 删除部门服务(根据部门编号)
	 * @param token :令牌
	 * @param departmentId :职务id值
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse delete(String token, long departmentId);

	/**
	 * 删除部门(根据传入的单位名称和部门路径)
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param departmentPath :部门路径
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse deleteByName(String token, String accountName, String departmentPath);

	/**
	 * 删除部门(根据单位名称和部门父级名称和部门名称)
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param parentDepartmentName :部门父级名称
	 * @param departmentName :部门名称
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse deleteByNames(String token, String accountName, String parentDepartmentName,
			String departmentName);
	/**
	 * 删除部门(根据单位名称和部门路径数组)
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param departmentPath :部门路径
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	
	public ServiceResponse deleteByNameArray(String token, String accountName, String[] departmentPath);

	/**
	 * 设置/取消停用(根据部门编号)
	 * @param token :令牌
	 * @param departmentId :部门id值
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse enable(String token, long departmentId, boolean isEnable);

	/**
	 * 事假/取消停用(根据单位名称和部门路径)
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param departmentPath :部门路径
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse enableByName(String token, String accountName, String departmentPath,
			boolean isEnable);

	/**
	 * 事假/取消停用(根据单位名称和部门名称和部门父级路径)
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param parentDepartmentName :部门父级名称(可为null)"root"
	 * @param departmentName :部门名称
	 * @param isEnable :非0为设置停用 0为取消停用
	 * @return
	 */
	public ServiceResponse enableByNames(String token, String accountName, String parentDepartmentName,
			String departmentName, boolean isEnable);
	
	/**
	 * 根据单位名称和部门路径数组设置部门停用/启用
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param departmentPath :部门路径
	 * @param isEnable :false(停用),true(启用）
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	
	public ServiceResponse enableByNameArray(String token, String accountName, String[] departmentPath,
			boolean isEnable);

	/**
	 * 移动部门位置(根据部门Id值)-->self
	 * @param token :令牌
	 * @param sourceDepartmentId :原部门Id
	 * @param targetDepartmentId :目标部门Id
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse move(String token, long sourceDepartmentId, long targetDepartmentId);

	/**
	 * 移动部门位置(根据单位名称和原部门路径和新部门路径)
	 * @param token :令牌
	 * @param accountName :单位名称
	 * @param sourceDepartmentPath :原部门路径
	 * @param targetDepartmentPath :新部门路径
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public ServiceResponse moveByNameArray(String token, String accountName, String[] sourceDepartmentPath,
			String[] targetDepartmentPath);

	/**
	 * 根据部门代码(信纸标识)修改部门(部门代码1短、唯一)以及原部门代码的编号值
	 * @param departmentCode :该操作结束后，部门代码值
	 * @param accountInfo :josn对象(accountInfo)中的部门代码值新值
	 * @return ServiceResponse '1':成功 '0':失败
	 */
	public boolean updateDepartmentByCode(String token, String departmentCode, DepartmentInfoParam_All departmentInfo)
			throws ServiceException;

	/**
	 * 根据部门代码获取部门的信息
	 * @return departmentInfoParam_All :部门信息
	 */
	public DepartmentInfoParam_All getDepartmentByCode(String token, String departmentCode) throws ServiceException;

	/**
	 * 根据部门代码删除部门
	 * @param departmentCode :部门代码
	 */
	public boolean deleteDepartmentByCode(String token, String departmentCode) throws ServiceException;
}
