/*
 * Connects online-user checks to product licensing and records logout times. init registers this
 * instance with the static OnlineRecorder. Login-limit queries are passed on to static ProductInfo
 * methods of the same name. Logouts update the user's logon log entry through the injected
 * LogonLogManager, which must be set before createLogoutLog runs.
 */
package com.rentedex.v3x.product;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.logonlog.manager.LogonLogManager;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUserVerify;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OnlineUserVerifyImpl implements OnlineUserVerify{
	private static final Log log = LogFactory.getLog(OnlineUserVerifyImpl.class);
	
	//数据库操作
	private LogonLogManager logonLogManager;
	/**
	 * 把本类的示例注入到OnlineRecorder中去
	 * */
	public void init(){
		// The recorder holds this instance statically, so calling init again replaces any earlier
		// registration.
		OnlineRecorder.setVerify(this);
	}
	/**
	 * 设置logonlogmanager
	 * @param logonLogManager
	 */
	public void setLogonLogManager(LogonLogManager logonLogManager) {
		this.logonLogManager = logonLogManager;
	}

	public boolean isExceedMaxLoginNumber(int max,String username) {
		return ProductInfo.isExceedMaxLoginNumber(max,username);
	}

	public boolean isExceedMaxLoginNumberM1(int max) {
		return ProductInfo.isExceedMaxLoginNumberM1(max);
	}
	
	public void createLogoutLog(User user) {
		try{
			Long logId = user.getLoginLogId();
			// Users with no logon log id get no logout record.
			if(logId == null){
				return;
			}
			long logonTime = user.getLoginTimestamp().getTime();
			// Passes 0 and the login time; the manager uses them to update the existing log entry.
			logonLogManager.updateOnlineTime(logId,0,new Date(logonTime));
		}catch (Exception e) {
			// Failures, such as a missing login timestamp, are logged and swallowed so that logout
			// itself goes ahead.
			log.error("",e);
		}
		
	}
	
}
