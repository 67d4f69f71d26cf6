/*
 * Declares the operations on online users: recording a user's activity, counting and listing who
 * is online overall or per account, checking a login name's state or whether a given login is
 * still the current one, switching a user's account and setting an online sub-state.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.online.OnlineUser;

import java.util.Date;
import java.util.List;

/**
 * 此接口主要是对在线用户所进行的操作。
 */
public interface OnLineManager {
	/**
	 * 更新在线用户信息。
	 * @param user
	 */
	void updateOnlineState(User user);

	/**
	 * 查看用户的处理结果。
	 * @param user
	 */
	Constants.LoginOfflineOperation getOfflineOperation(User user);
	
	/** 在线总人数 */
	int getOnlineNumber();
	
	/** 指定单位在线人数 */
	int getOnlineNumber(Long aid);

	/** 本单位在线人员列表 */
	List<OnlineUser> getOnlineList();
	
	/** 指定单位在线人员列表 */
	List<OnlineUser> getOnlineList(Long accountId);

	boolean isOnline(String loginName);
	/**
	 * Returns the recorded online user for the login name, or null when none is recorded.
	 */
	OnlineUser isOnlineUser(String loginName);

	/**
	 * 返回用户当前在线状态。
	 * @param user
	 */
	Constants.LoginUserState getOnlineState(User user);

	/** 用户切换单位 */
	void swithAccount(Long oldAccountId, User currentUser);

	boolean isSameLogin(String loginName, long loginTime);

	boolean isSameLogin(String loginName, Date lastLoginDate);

	void updateOnlineSubState(int onlineSubState);

	void updateOnlineSubState(String loginName, int onlineSubState);
}
