/*
 * Hooks through which OnlineRecorder checks login limits for the next count and writes logout
 * logs.
 */
package com.rentedex.v3x.common.online;

import com.rentedex.ctp.common.authenticate.domain.User;

public interface OnlineUserVerify {

	public boolean isExceedMaxLoginNumber(int onlineNumber, String loginName);
	public boolean isExceedMaxLoginNumberM1(int onlineNumber);
	public void createLogoutLog(User user);
}
