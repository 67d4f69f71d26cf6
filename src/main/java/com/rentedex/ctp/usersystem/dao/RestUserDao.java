package com.rentedex.ctp.usersystem.dao;

import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence for RestUser. getUserByLoginName returns null when nothing matches and the first row
 * otherwise; the params search applies only one filter.
 */
public interface RestUserDao {
	/**
	 * 添加用户
	 * @param user
	 */
	public void insertUser(RestUser user);
	
	/**
	 * 更新用户
	 * @param user
	 */
	public void updateUser(RestUser user);
	/**
	 * 
	 * @param class1
	 * @return
	 */
	public List<RestUser> findUser(Class class1);
	/**
	 * 分页查询
	 * @param clazz
	 * @param fi
	 * @return
	 */
	public List<RestUser> findUser(Class clazz, FlipInfo fi);
	/**
	 * 根据登录名来查找
	 * @param loginName 登录名
	 * @return
	 */
	public RestUser getUserByLoginName(String loginName);
	/**
	 * 条件分页查询
	 * @param userFlipInfo
	 * @return
	 */
	public FlipInfo findUser(FlipInfo userFlipInfo, Map params);
	/**
	 * 根据id
	 * @param id
	 * @return
	 */
	public RestUser findUserById(Long id);
	/**
	 * 删除
	 * @param user
	 */
	public void deleteUser(RestUser user);

}
