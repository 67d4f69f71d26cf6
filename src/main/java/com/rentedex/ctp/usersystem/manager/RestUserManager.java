package com.rentedex.ctp.usersystem.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * Service for REST users. createUser and updateUser return 0 instead of throwing when the login
 * name is held by another user; otherwise they return the user's id. updateUser throws when the
 * login name changes while the password is kept ("~`@%^*#?"), as the stored password holds the login name.
 */
public interface RestUserManager {
	/**
	 * 新建REST用户
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public Long createUser(RestUser user) throws BusinessException;
	/**
	 * 修改用户
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public Long updateUser(RestUser user) throws BusinessException;
	/**
	 * 查询用户
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo findUser() throws BusinessException;

	/**
	 * params keys: userName, loginName, enabled.
	 */
	public FlipInfo findUser(FlipInfo userFlipInfo,Map params) throws BusinessException;
	/**
	 * 通过登录名获取用户
	 * @param loginName 登录名
	 * @return
	 */
	public RestUser getUserByLoginName(String loginName);
	/**
	 * 根据id
	 * @param id
	 * @return
	 */
	public RestUser findUserById(Long id)throws BusinessException;
	/**
	 * 删除
	 * @param users参数
	 * @return
	 * @throws BusinessException
	 */
	public String deleteUser(Long[] users) throws BusinessException;
	/**
	 * 根据id更新用户操作资源授权
	 * @param groupid
	 * @param userId
	 */
	public void updateResource(String groupid, Long userId) throws BusinessException;
	
}
