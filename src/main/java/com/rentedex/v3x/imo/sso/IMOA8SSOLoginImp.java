/*
 * Completes SSO logins coming from IMO. handshake splits a "uid,key" token, fetches the member for
 * that uid from the IMO server, and returns the member's uaccount as the login name. When the
 * identification plugin is present and the imo.identification property is true, handshake also
 * requires an entry that dogCheck has placed in dogSessionMap for that name. It consumes that
 * entry and returns its value instead. dogCheck applies system-wide and per-user dog rules to the
 * same token and records the name only when the rules pass.
 */
package com.rentedex.v3x.imo.sso;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDog;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDogManager;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.login.LoginAuthenticationException;
import com.rentedex.v3x.sso.SSOLoginContext;
import com.rentedex.v3x.sso.SSOLoginHandshakeInterface;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.imo.util.IMOHttpURLConnection;

import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class IMOA8SSOLoginImp implements SSOLoginHandshakeInterface {
	private static final Log log = LogFactory.getLog(IMOA8SSOLoginImp.class);
	private static int  imoTimeOut = 6000;
	/**
	 * Per instance, so dogCheck and the following handshake must go through the same object. Each
	 * entry maps an IMO login name to the name handshake will return.
	 */
	private Map<String,String> dogSessionMap = new ConcurrentHashMap<String,String>();
	/**
	 * Read once at class load; a plugin installed later does not change it.
	 */
	private static boolean isIdentificationDog = SystemEnvironment.hasPlugin("identification");
	private static String SERVER = SystemProperties.getInstance().getProperty("imo.host");
 	/**
 	 * Static but reassigned by every constructor call, and only when the imo plugin is present;
 	 * otherwise it stays false and dog checks are skipped.
 	 */
 	private static boolean isEnableIdentificationDog = false;
 	private IMOHttpURLConnection connection = new IMOHttpURLConnection();
 	/**
 	 * Falls back to a fresh connection object if the field is ever null.
 	 */
 	private IMOHttpURLConnection getIMOHttpURLConnection(){
 		if(connection == null){
 			return new IMOHttpURLConnection();
 		}
 		return connection;
 	}
	public IMOA8SSOLoginImp() { 
		if(SystemEnvironment.hasPlugin("imo")){ 
			// A non-numeric imo.timeOut property makes parseInt throw, and construction fails.
			imoTimeOut = Integer.parseInt(SystemProperties.getInstance().getProperty("imo.timeOut", "6000"));
			SERVER = SystemProperties.getInstance().getProperty("imo.host"); 
			isEnableIdentificationDog = Boolean.valueOf(SystemProperties.getInstance().getProperty("imo.identification", "false"));
    	}
	}  
	
	
	/* (non-Javadoc)
	 * @see com.rentedex.v3x.sso.SSOLoginHandshakeInterface#handshake(java.lang.String)
	 */
	@Override
	public String handshake(String token) { 
		String userName = "";
		try { 
			if(Strings.isBlank(token))
				return null ;
			// The token must split into exactly two parts: "123,abc" gives uid 123, while "a,b,c"
			// or "123," returns null, because split drops trailing empty strings.
			String[] r = token.split(",") ;
			if(r==null||r.length !=2 )
				return null ;
			userName = checkPassport(r[0],r[1]) ;
			
			// Without dog checking, or when no member was found, the name is returned as is, and
			// that may be null.
			if(!isIdentificationDog || isBlank(userName) || !isEnableIdentificationDog){
					return userName;
			}
			// Removing the entry makes one dogCheck good for a single handshake; a handshake
			// without a prior dogCheck returns null.
			Object object = dogSessionMap.get(userName);
			if(object !=null){
				dogSessionMap.remove(userName);
				userName =  (String)object ;
				return userName;
			}else{
				log.error("identificationDog error "+userName);
				return null;
			}
		} catch (Throwable e) {
			log.error("",e);
		}
		return userName;
	}
	
	/**
	 * Returns uaccount only when uid and uname are both present and non-null. A missing uaccount,
	 * or an empty or malformed response, raises JSONException and yields null.
	 */
	private String checkPassport(String uid ,String key) {
		try {
			JSONObject entity = new JSONObject(getMemberById(uid)) ;
			if(!entity.isNull("uid") && !entity.isNull("uname")) {
				return entity.getString("uaccount");
			}
		} catch (JSONException e) {
			log.error("",e);
		}
		return null;
	}
	
	/**
	 * Posts uids=<id>&evno=2 and strips the first and last characters, so a reply like [{...}]
	 * becomes the single object {...}. A reply shorter than two characters, or any request
	 * failure, makes this return an empty string.
	 */
	private String getMemberById(String memberId) {
		String path = "/OpenPlatform/sync/getsync.php";
		StringBuffer result = new StringBuffer();
		try {
			StringBuffer params = new StringBuffer();
			params.append("uids="+memberId);
			params.append("&evno=2");
			String temp = postIMOHttpRequest(params.toString(), path);
			return temp.substring(1, temp.length()-1);
    	} catch (Exception e) {
			log.error("出错", e);
    	}
		return result.toString();
	}

	private String postCheckIMOHttpRequest(String body,String path) throws Exception {
		return getIMOHttpURLConnection().doCheckTrans(body, path);
	}

	private String postIMOHttpRequest(String body,String path) throws Exception {
		return getIMOHttpURLConnection().doTrans(body, path);
	}
	
    /**
     * Ignores a null socket and logs, rather than rethrows, any error on close.
     */
    private void closeSocket(Socket socket){
        if(socket != null){
            try{
            	socket.close();
            }
            catch (Exception exception) {
            	log.error("",exception);
            }
        }
    }

	@Override
	public void logoutNotify(String uid) {  
		
	}

	/**
	 * Null means the dog rules are satisfied or not in force; an error result blocks the login.
	 * The token is checked first, then the requirement for the client IP, then the per-user
	 * requirement, then the dog session itself.
	 */
	public LoginResult dogCheck(String token, String dogSessionId,
			HttpServletRequest request) throws LoginAuthenticationException {
		if (!isIdentificationDog || !isEnableIdentificationDog) {
			log.error(" 不需要身份验证狗验证 "+request.getRemoteAddr());
			return null;
		}

		if(Strings.isBlank(token)) {
			return LoginResult.ERROR_UNKNOWN_USER;
		}

		String[] r = token.split(",");
		if (r == null || r.length != 2) {
			return LoginResult.ERROR_UNKNOWN_USER;
		}
		String loginName = checkPassport(r[0], r[1]);
		log.error("loginName= "+loginName+" 身份验证狗验证");
		if (isBlank(loginName)) {
			return LoginResult.ERROR_UNKNOWN_USER;
		}

		IdentificationDogManager dogManager = IdentificationDogManager.getInstance();
		// A system-wide requirement decided by the client's address; without a dog session it
		// fails at once.
		boolean isMustUseDog = dogManager.isSystemMustUseDogLogin(request.getRemoteAddr());
		if (isMustUseDog  && isBlank(dogSessionId)) {
			log.error(loginName+" 系统强制使用狗登录，而登陆者IP不处于例外的范围内，但却没有插狗" + request.getRemoteAddr());
			return LoginResult.ERROR_IdentificationDog;
		}
		
		if (!isBlank(loginName) && dogManager.isMustUseDogLogin(loginName) && isBlank(dogSessionId)) {
			log.error(loginName+" 用户必须使用狗登录，而没有狗号");
			return LoginResult.ERROR_IdentificationDog;
		}

		if (!isBlank(dogSessionId)) {
			IdentificationDogManager.SessionInfo info = dogManager.getDogIdBySessionId(dogSessionId);
			if (info == null) {
				log.error(loginName+" dogSessionId无效 " + dogSessionId);
				return LoginResult.ERROR_IdentificationDog;
			}
			IdentificationDog dog = dogManager.getDogByEncodeId(info.getDogId());
			
			// Rejects a missing dog, or an enabled generic dog presented by a user who must use a
			// dedicated one. After that, a dog needing a username check yields unknown user, and a
			// disabled dog is rejected.
			if (dog == null || (!isBlank(loginName) 
					&& dogManager.isMustUseDogLogin(loginName) && dog.isEnabled() && dog.isGenericDog())) {
				log.error(" dog为空 或者 该用户必须使用专用狗而插入的是通狗");
				return LoginResult.ERROR_IdentificationDog;
				
			} else if (dog.isNeedCheckUsername()) {
				log.error(" 该狗必须同时需要检测用户名和密码");
				return LoginResult.ERROR_UNKNOWN_USER;
			} else if (!dog.isEnabled()) {
				log.error("该狗不可用");
				return LoginResult.ERROR_IdentificationDog;
			}
			// With a dedicated dog required and present, handshake will return the session's
			// username in place of the IMO login name; otherwise it returns the login name itself.
			if (dogManager.isMustUseDogLogin(loginName) && !dog.isGenericDog()) {
				String username = info.getUsername();
				dogSessionMap.put(loginName, username);
			} else {
				dogSessionMap.put(loginName, loginName);
			}
			
		} else {
			// With no dog session, reaching this point means neither check above demanded one, so
			// the login name is recorded as itself.
			if (!isMustUseDog) {
				dogSessionMap.put(loginName, loginName);
			}
		}
		return null;
	}

	/**
	 * Only null or zero length counts as blank; a string of spaces does not.
	 */
	private boolean isBlank(String s){
		return s == null || s.length() == 0;
	}
	public String getToUrl(HttpServletRequest req,SSOLoginContext ssoLoginContext,String ticket) {
		return null;
	}
}
