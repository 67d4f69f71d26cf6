/*
 * Implements an SSO handshake that turns an encrypted client token into a login name, with an
 * optional identification-dog step. handshake DES-decrypts the token and splits it into login
 * name, password and client timestamp. It rejects timestamps more than two hours off the server
 * clock, or already seen for that login name, then checks the password. In dog mode, handshake
 * only succeeds if dogCheck has first validated a dog session and stored an entry in dogSessionMap
 * for that login name.
 */
package com.rentedex.apps.uc.sso;

import com.oreilly.servlet.Base64Decoder;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDog;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDogManager;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.login.LoginAuthenticationException;
import com.rentedex.v3x.sso.SSOLoginHandshakeInterface;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

public class UCPCA8SSOLoginImp implements SSOLoginHandshakeInterface {
	private static final Log log = LogFactory.getLog(UCPCA8SSOLoginImp.class);
	
	    /**
	     * Maps a login name to the name handshake should return in dog mode; written by dogCheck
	     * and read by handshake.
	     */
	    private Map<String, String> dogSessionMap = new ConcurrentHashMap();
	    private static boolean isIdentificationDog = SystemEnvironment
	            .hasPlugin("identification");

	    private static boolean isEnableIdentificationDog = false;
	    
	    /**
	     * Maps a login name to the client timestamps accepted in the last two hours, used to
	     * refuse a repeated token. The lists are plain ArrayLists, so they are only touched inside
	     * the synchronized block.
	     */
	    private Map<String, List<Long>> userVistRecord = new ConcurrentHashMap();
	    
	/**
	 * Returns a message string for malformed input, "" when credentials do not match, null when
	 * the dog step has no entry, and otherwise the login name. Any exception, such as a failed
	 * decrypt or a non-numeric timestamp, is logged and yields whatever userName held, usually "".
	 */
	public String handshake(String token) {

		String userName="";
		String dectoken="";
		try{
		    if(Strings.isBlank(token)){
		    	return "Data is null! ";
		    }
		    
		    dectoken = decrypt(token);
		    
		    if(dectoken==null){
		    	return "Check data Error! ";
		    }
			String[] parts = dectoken.split(",");
			if (parts == null){
				return "Data is invalid! ";
			}			
			if(parts.length<3){
				return "Data error! Please upgrade your client program! ";
			}	
			// trim() drops trailing characters at or below space, such as zero padding left by the
			// NoPadding decrypt, so Long parsing does not fail on them.
			long userVistTime =Long.valueOf(parts[2].trim());
			long nowTime = System.currentTimeMillis();
			// The window is 2*60*60*1000 = 7,200,000 ms on either side. A timestamp 7,200,000 ms
			// old passes; one 7,200,001 ms old is refused, and so is one that far in the future.
			if(Math.abs(nowTime-userVistTime)>(2*60*60*1000)){
				return "Request is invalid! Please check server time! ";			
			}
			
			// Locks the whole map so the check-and-add on one login name's list cannot interleave
			// with another request for the same name.
			synchronized (userVistRecord) {
			List<Long> userVistTimeList = userVistRecord.get(parts[0]);
			if(userVistTimeList!=null){
				userVistTimeList = userVistRecord.get(parts[0]);
				Long[] userVistTimeArray = userVistTimeList.toArray(new Long[0]); 
				for(int i=0;i<userVistTimeArray.length;i++){
					if(userVistTime==userVistTimeArray[i]){
						return "Request is invalid! Same request is forbiddened!";						
					}					
					//两小时前的记录抛弃					
					if(nowTime-userVistTimeArray[i] > (2*60*60*1000)){
						userVistTimeList.remove(userVistTimeArray[i]) ;
					}
				}
				// The timestamp is recorded before the password check, so a token with a wrong
				// password still uses up its timestamp.
				userVistTimeList.add(new Long(userVistTime)); 
			}else{
				List<Long> tempList = new ArrayList<Long>();
				tempList.add(new Long(userVistTime));
				userVistRecord.put(parts[0], tempList);
			}
			}
			
			userName = checkPassWord(parts[0], parts[1]);
			if (isIdentificationDog && !isBlank(userName)
					&& isEnableIdentificationDog) {
				// Replaces the checked login name with the name dogCheck stored, which for a
				// user-specific dog is the dog session's username.
				Object object = dogSessionMap.get(userName);
				if (object != null) {
					userName = (String) object;
					dogSessionMap.remove(userName);
				} else {
					log.error("identificationDog error " + userName);
					return null;
				}
			}

		    return userName;	
		}catch(Throwable  e){
			log.error("", e);
			return userName;	
		}
	}

    /**
     * Returns null to let the login continue and a LoginResult error to stop it; when the dog
     * plugin or flag is off, it always returns null.
     */
    public LoginResult dogCheck(String token, String dogSessionId,
            HttpServletRequest request) throws LoginAuthenticationException {
        if ((isIdentificationDog) && (isEnableIdentificationDog)) {
            if (Strings.isBlank(token)) {
				return LoginResult.ERROR_UNKNOWN_USER;
			}
            // This token is only Base64, not DES-encrypted, and must be exactly a login name and a
            // password separated by one comma.
            token = Base64Decoder.decode(token);
            String[] parts = token.split(",");

            if ((parts != null) && (parts.length == 2)) {
                AppContext.getBean("orgManager");
                String loginName = checkPassWord(parts[0], parts[1]);
                log.error("loginName= " + loginName + " 身份验证狗验证");

                if (isBlank(loginName)) {
					return LoginResult.ERROR_UNKNOWN_USER;
				}
                IdentificationDogManager dogManager = IdentificationDogManager.getInstance();
                
                boolean isMustUseDog = dogManager.isSystemMustUseDogLogin(request.getRemoteAddr());
                if ((isMustUseDog) && (isBlank(dogSessionId))) {
                    log.error(loginName+" 系统强制使用狗登录，而登陆者IP不处于例外的范围内，但却没有插狗"
                            +request.getRemoteAddr());
                    return LoginResult.ERROR_IdentificationDog;
                }
                if ((!(isBlank(loginName)))
                        && (dogManager.isMustUseDogLogin(loginName))
                        && (isBlank(dogSessionId))) {
                    log.error(loginName + " 用户必须使用狗登录，而没有狗号");
                    return LoginResult.ERROR_IdentificationDog;
                }
                // With no dog session, reaching here means no rule required one, so the login name
                // is mapped to itself for handshake.
                if (isBlank(dogSessionId)) {
                    if (!isMustUseDog) {
						dogSessionMap.put(loginName, loginName);
					}
                    return null;
                }
                IdentificationDogManager.SessionInfo info = dogManager
                        .getDogIdBySessionId(dogSessionId);
                if (info == null) {
                    log.error(loginName + " dogSessionId无效 " + dogSessionId);
                    return LoginResult.ERROR_IdentificationDog;
                }
                IdentificationDog dog = dogManager.getDogByEncodeId(info
                        .getDogId());

                if ((dog == null)
                        || ((!(isBlank(loginName))) && (dogManager
                                .isMustUseDogLogin(loginName)) && (dog
                                .isEnabled()) && (dog.isGenericDog()))) {
                    log.error(" dog为空 或者 该用户必须使用专用狗而插入的是通狗");
                    return LoginResult.ERROR_IdentificationDog;
                }
                if (dog.isNeedCheckUsername()) {
                    log.error(" 该狗必须同时需要检测用户名和密码");
                    return LoginResult.ERROR_UNKNOWN_USER;
                }
                if (!(dog.isEnabled())) {
                    log.error("该狗不可用");
                    return LoginResult.ERROR_IdentificationDog;
                }
                // For a user bound to a non-generic dog, handshake will return the username
                // recorded for the dog session instead of the typed login name.
                if ((dogManager.isMustUseDogLogin(loginName))
                        && (!(dog.isGenericDog()))) {
                    String username = info.getUsername();

                    dogSessionMap.put(loginName, username);
                } else {
					dogSessionMap.put(loginName, loginName);
				}
                return null;
            }

            return LoginResult.ERROR_UNKNOWN_USER;
        }

        log.error(" 不需要身份验证狗验证 " + request.getRemoteAddr());
        return null;
    }

	/**
	 * Returns the member's real login name when the password matches exactly, and "" for blank
	 * input, an unknown member or a mismatch.
	 */
	private String checkPassWord(String loginName,String passWord){
		String returnLoginName="";
		OrgManager orgManager = (OrgManager) AppContext
				.getBean("orgManager");
	    PrincipalManager principalManager = (PrincipalManager) AppContext
	    		  .getBean("principalManager");

		if (Strings.isBlank(passWord)||Strings.isBlank(loginName))	return "";
		
		V3xOrgMember loginMember=null;
		try {
			loginMember = orgManager.getMemberByLoginName(loginName);
		} catch (BusinessException e1) {
			log.error("获取登录用户异常",e1);
		}
		// The fallback treats the input as a numeric member id: "12345", unknown as a login name,
		// looks up member 12345 and returns that member's login name. Non-numeric input becomes
		// -1.
		if (loginMember==null) {
			Long memberId=-1L;
			try {
				memberId = Long.valueOf(loginName);
			} catch (Exception e) {
				log.error("转换member异常",e);
			}
			try {
				loginMember = orgManager.getMemberById(memberId);
			} catch (BusinessException e) {
				log.error("获取登录用户异常",e);
			}
			if (loginMember == null) 
				return "";
		}
		String pwdC = "";
		try {
			pwdC = principalManager.getPassword(loginMember.getId());
		} catch (NoSuchPrincipalException e) {
			// pwdC stays empty, so the comparison below fails
		}
		// Plain String.equals, so the comparison is case-sensitive and the stored password must be
		// exactly the value sent.
		if (!(passWord.equals(pwdC))) {
		return "";
		}
		returnLoginName=loginMember.getLoginName();
		return returnLoginName;
	}

	private boolean isBlank(String s) {
		boolean result = true;

		if ((s != null) && (s.length() != 0)) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Does nothing; neither map is cleared on logout.
	 */
	@Override
	public void logoutNotify(String token) {
	}
	
	public static String decrypt(String data) throws IOException, Exception
	{
		if(data==null) return null;
		// DES key shared with the client: the setting uc.sso.key
		String key=SystemProperties.getInstance().getProperty("uc.sso.key", "CHANGEME");
		// The MIME decoder ignores line breaks and other characters outside the Base64 alphabet in
		// the token.
		Base64.Decoder decoder = Base64.getMimeDecoder();
        
        // key.getBytes() and new String use the platform default charset; DESKeySpec reads the
        // first 8 key bytes and throws if there are fewer.
        byte[] bt = decrypt(decoder.decode(data),key.getBytes());
        return new String(bt);
	} 
	
	private static byte[] decrypt(byte[] data,byte[] key) throws Exception
	{

        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // ECB with NoPadding requires the input length to be a multiple of 8 bytes, or doFinal
        // throws, and leaves any padding bytes in the plaintext.
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        return cipher.doFinal(data);
    }
}
