/*
 * Decides whether a web login may proceed by checking a time-based SMS code before authentication.
 * Mobile clients, and requests carrying a ticket that SSOTicketManager recognises, pass straight
 * through. Otherwise the portal API returns the user's phone number, and a blank number means SMS
 * login is off for that user. When it is on, the user's stored seed row is loaded and decoded.
 * Codes are then regenerated for the current time seed and the five before it, and compared with
 * the submitted code.
 */
package com.rentedex.ctp.login.interceptor;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.authenticate.domain.LoginUtil;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.login.interceptor.LoginInterceptor;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSMSLogin;
import com.rentedex.ctp.portal.smslogin.authenticator.Coder;
import com.rentedex.ctp.portal.smslogin.authenticator.SeedUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.dbpool.util.LightWeightEncoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @ClassName: SMSLoginInterceptor
 * @Description: 短信验证登录拦截器 
 */
public class SMSLoginInterceptor extends LoginInterceptor {
	
	private static final Log log = LogFactory.getLog(SMSLoginInterceptor.class);

	/**
	 * Looked up from AppContext on the first preHandle call that finds it null, then reused for
	 * later requests.
	 */
	private OrgManager orgManager;
    
    private PortalApi portalApi;

	/**
	 * 登录前处理
	 */
	@Override
	public LoginResult preHandle(HttpServletRequest req, HttpServletResponse resp) {
		// A null value fails both mobile checks, so the request goes on to the SMS verification
		// path.
		String UserAgentFrom = req.getParameter("UserAgentFrom");
		//手机端不进行短信验证
		boolean fromMobile = Constants.login_useragent_from.mobile.name().equals(UserAgentFrom) || LoginUtil.isFromM1(UserAgentFrom);
		if (fromMobile) {
			return LoginResult.OK;
		}
		// 带有效ticket的单点登录，直接放行
		String ticket = req.getParameter("ticket");
		if(StringUtils.isNotBlank(ticket) && SSOTicketManager.getInstance().getTicketInfo(ticket) != null){
			return LoginResult.OK;
		}
		if(orgManager == null) {
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		if (portalApi == null) {
			portalApi = (PortalApi) AppContext.getBean("portalApi");
        }
		// A blank or whitespace-only name returns ERROR_UNKNOWN_USER before any lookup is made.
		String loginUserName = req.getParameter("login.username");
		// 获取用户名为空，直接返回
		if (loginUserName == null || loginUserName.trim().length() == 0) {
			log.error("短信验证码验证出错，loginUserName为空");
			return LoginResult.ERROR_UNKNOWN_USER;
		}
        String telNumber = null;
        try {
			// A BusinessException here denies the login with ERROR_SMSLogin instead of skipping
			// SMS verification.
			telNumber = portalApi.smsLoginEnabled(loginUserName);
		} catch (BusinessException e1) {
			log.error("短信验证码验证出错，loginUserName为空");
			return LoginResult.ERROR_SMSLogin;
		}
        // 判断当前登录用户是否开启短信验证，为空则未开启 直接跳过验证
        if (telNumber == null || telNumber.trim().length() == 0) {
        	return LoginResult.OK;
		}
        //获取输入的短信验证码
        String smsVerifyCode = req.getParameter("login.smsVerifyCode");
		// 短信验证，校验
		if (smsVerifyCode != null && smsVerifyCode.trim().length() != 0) {
			//获取用户ID
			V3xOrgMember member = null;
			try {
				// The member is needed because the seed rows are keyed by numeric user ID, not by
				// login name.
				member = orgManager.getMemberByLoginName(loginUserName);
			} catch (BusinessException e) {
				log.error("短信验证码验证出错，" + e);
				return LoginResult.ERROR_UNKNOWN_USER;
			}
			if (member == null) {
				log.error("短信验证码验证出错，无效的用户:" + loginUserName);
				return LoginResult.ERROR_UNKNOWN_USER;
			}
			Long userId = member.getId();
			String hql = "from PortalSMSLogin where userId = :userId";
			Map<String, Object> namedParameterMap = new HashMap<String, Object>();
            namedParameterMap.put("userId", userId);
            List<PortalSMSLogin> portalSMSLogins = (List<PortalSMSLogin>) DBAgent.find(hql, namedParameterMap);
			// 用户未发送过短信
			if (portalSMSLogins == null || portalSMSLogins.size() == 0) {
				log.error("短信验证码验证出错，用户未发送短信验证码，loginUserName：" + loginUserName);
				return LoginResult.ERROR_SMSLogin;
			}
			//获取用户种子
			PortalSMSLogin smsLogin = portalSMSLogins.get(0);
			// If several rows exist for the user, only the first one returned is used. The stored
			// seed is kept encoded and must be decoded before codes can be generated.
			String userSeed = smsLogin.getUserSeed();
			userSeed = LightWeightEncoder.decodeString(userSeed);
            //当前时间种子及之前5个时间种子，共6个
            String timeSeed1 = SeedUtil.TimeSeed();
            // Time seeds are numeric strings. For example, if TimeSeed returns "1000", the seeds
            // "995" through "1000" are checked, so a sent code stays valid for six seed periods.
            String timeSeed0 = String.valueOf(Integer.valueOf(timeSeed1) - 1);
            String timeSeed2 = String.valueOf(Integer.valueOf(timeSeed1) - 2);
            String timeSeed3 = String.valueOf(Integer.valueOf(timeSeed1) - 3);
            String timeSeed4 = String.valueOf(Integer.valueOf(timeSeed1) - 4);
            String timeSeed5 = String.valueOf(Integer.valueOf(timeSeed1) - 5);
            
			// The empty defaults only satisfy definite assignment. If any generation throws, the
			// method returns before they are compared.
			String vs0 = "", vs1 = "", vs2 = "", vs3 = "", vs4 = "", vs5 = "";  
			//6次 生成短信验证码
            try {
            	vs0 = Coder.generateVerifyCode(timeSeed0, userSeed);
            	vs1 = Coder.generateVerifyCode(timeSeed1, userSeed);
            	vs2 = Coder.generateVerifyCode(timeSeed2, userSeed);
            	vs3 = Coder.generateVerifyCode(timeSeed3, userSeed);
            	vs4 = Coder.generateVerifyCode(timeSeed4, userSeed);
            	vs5 = Coder.generateVerifyCode(timeSeed5, userSeed);
            } catch (Exception e) {
            	log.error("生成短信验证码出错", e);
				return LoginResult.ERROR_SMSLogin;
			}
           // 判断输入的验证码
           if (smsVerifyCode.equals(vs0) || smsVerifyCode.equals(vs1) 
        		   || smsVerifyCode.equals(vs2) || smsVerifyCode.equals(vs3)
        		   || smsVerifyCode.equals(vs4) || smsVerifyCode.equals(vs5)) {
        	   // The submitted code must exactly match one of the six generated codes; any other
        	   // value falls through to ERROR_SMSLogin.
        	   return LoginResult.OK;
		   }
           // 短信验证码校验失败
           return LoginResult.ERROR_SMSLogin;

		}
		//短信验证码为空，直接返回
		else {
			log.error("短信验证码验证出错，smsVerifyCode为空");
			return LoginResult.ERROR_SMSLogin;
		}
	}
}
