/*
 * Resets the passwords of the REST users named in the usersystem.dynamicpassword.users property,
 * on a timer that initialize sets up. Each run splits that comma list, makes a random password for
 * each login name and saves it through RestUserManager, which encodes it. After a successful save,
 * the plain password is set back on the user object and a ChangePasswordEvent is fired with it. In
 * a cluster, only the main node starts the timer.
 */
package com.rentedex.ctp.usersystem.manager;

import com.rentedex.v3x.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.timer.TimerHolder;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.ctp.usersystem.event.ChangePasswordEvent;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.Strings;

import java.security.SecureRandom;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 每8小时重新设置动态密码用户的密码
 *
 */
public class DynamicRestUserInitializer implements SystemInitializer{

	private static Log log = LogFactory.getLog(DynamicRestUserInitializer.class);
	
	private static String DYNAMIC_PASSWORD_USERS = "usersystem.dynamicpassword.users";
	
	private RestUserManager restUserManager;
	
	@Override
	public void initialize() {
		ClusterConfigBean cluster = ClusterConfigBean.getInstance();
        if (cluster.isClusterEnabled()) {
            if (!cluster.isClusterMain()) {
                //如果是集群回话，则只在主节点上执行定时器
                return;
            }
        }
		// 8 * 60 * 60 * 1000 ms is eight hours, the period named in the class comment.
		TimerHolder.newTimer(new Runnable() {
			@Override
			public void run() {
				String users = SystemProperties.getInstance().getProperty(DYNAMIC_PASSWORD_USERS);
				if(!Strings.isEmpty(users)){
					// Names are split on commas without trimming, so the list "a, b" looks up " b"
					// with its leading space.
					String[] arr = users.split(",");
					for(String loginName : arr){
						reset(loginName);
					}
				}
				else return;
			}
		}, 1000L, 8 * 60 * 60 * 1000, true, "RestPasswordResetTimer");
	
	}

	@Override
	public void destroy() {
	}

	public void reset(String loginName){
		// Ten letters and digits drawn with SecureRandom; such a value can never equal the
		// "~`@%^*#?" keep-password marker, so updateUser always takes its encoding branch.
		String pwd = RandomStringUtils.random(10, 0, 0, true, true, null, new SecureRandom());
		resetPassword(loginName, pwd);
		storePassword(loginName, pwd);
	}
	
	private void storePassword(String loginName, String pwd){
		// do nothing;
	}
	
	private void resetPassword(String loginName, String pwd){
		RestUser user = this.restUserManager.getUserByLoginName(loginName);
		// An unknown login name is skipped with no log line and no event.
		if(user!=null){
		    user.setPassWord(pwd);
		    try {
		    	// The user was found by this same login name, so updateUser's duplicate check
		    	// cannot return 0 here; a BusinessException only logs and skips the event.
		    	this.restUserManager.updateUser(user);
		        //设置密码--》加密后的
		        //密码修改后，还原成修改前的密码（数据库）
		        user.setPassWord(pwd);
		        //密码保存成功后，触发修改密码事件
		        EventDispatcher.fireEvent(new ChangePasswordEvent(this, user));
		    } catch (BusinessException e) {
		    	log.error("Rest用户设置动态密码失败：" + loginName);
		    }
		}
	}
	
	
	public RestUserManager getRestUserManager() {
		return restUserManager;
	}

	public void setRestUserManager(RestUserManager restUserManger) {
		this.restUserManager = restUserManger;
	}
}
