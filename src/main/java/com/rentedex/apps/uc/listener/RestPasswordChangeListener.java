/*
 * Reacts to REST user password or attribute changes by pushing the login name and password over
 * S2S, then storing them as one configuration item. onPasswordReset calls send before
 * saveOrUpdate. send catches its own exceptions, so the database write still happens when the S2S
 * push fails. saveOrUpdate keeps one item under a fixed category and key, updating it in place
 * when it exists and inserting it otherwise. A separate static helper DES-encrypts a string with a
 * key read from system properties and returns Base64 text.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.usersystem.event.ChangePasswordEvent;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * rest用户密码、属性更新 监听器
 *
 */
public class RestPasswordChangeListener {
    private static final Log log = LogFactory.getLog(RestPasswordChangeListener.class);

	private ConfigManager configManager;
	
	private S2SManager s2sManager;

	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}
	
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	
	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	
    /**
     * No async flag is set here, unlike the organization listeners, so the push and the database
     * write both run on the thread that raised the event.
     */
    @ListenEvent(event = ChangePasswordEvent.class)
    public void onPasswordReset(ChangePasswordEvent event) {
    	RestUser user = event.getRestUser();
    	
		log.info(" rest userinfo changed! ");
		// 1. 发送S2S进行同步
		send(user.getLoginName(),user.getPassWord());
		// 2. 存入数据库 saveOrUpdate
		saveOrUpdate(user.getLoginName(),user.getPassWord());
    }
    
    /**
     * Resets the sync stop flag to "0" on the shared S2SUtil before sending. Errors are logged,
     * not rethrown.
     */
    public void send(String restUser,String restUserPassword) {
    	try {
    		// 发送S2S进行同步
    		boolean isSaveLog = false;
    		if(s2sUtil.getSynSwitch()){
    			isSaveLog = true;
    		}
    		s2sUtil.setStopSyn("0");
    		s2sManager.sendRestUserInfo(restUser, restUserPassword);
		} catch (Exception e) {
            log.error("S2S同步rest用户信息异常：", e);
		}
    }
    /**
     * On both paths the password is stored through TextEncoder.encode as the config value and the
     * login name as the description. The create date is reset to now and the account id is set to
     * 1.
     */
    private void saveOrUpdate(String restUser,String restUserPassword) {
    	// findObject
    	ConfigItem configItem = configManager.getConfigItem("zhixin", "restuserinfo");
    	if(configItem != null) {
    		// update
    		configItem.setConfigValue(TextEncoder.encode(restUserPassword));
    		configItem.setConfigDescription(restUser);
    		java.sql.Timestamp date = new Timestamp(new Date().getTime());
    		configItem.setCreateDate(date);
    		configItem.setOrgAccountId(1L);
    		configManager.updateConfigItem(configItem);
    	}else {
    		// save
    		ConfigItem newConfigItem = new ConfigItem();
    		newConfigItem.setIdIfNew();
    		newConfigItem.setConfigCategory("zhixin");
    		newConfigItem.setConfigItem("restuserinfo");
    		newConfigItem.setConfigValue(TextEncoder.encode(restUserPassword));
    		newConfigItem.setConfigDescription(restUser);
    		java.sql.Timestamp date = new Timestamp(new Date().getTime());
    		newConfigItem.setCreateDate(date);
    		newConfigItem.setOrgAccountId(1L);
    		configManager.addConfigItem(newConfigItem);
    	}
    }
    
    public static String encrypt(String src) throws Exception {
        // DES key shared with the UC client: the setting uc.sso.key, as UCPCA8SSOLoginImp.decrypt reads it
        String pwd = SystemProperties.getInstance().getProperty("uc.sso.key", "CHANGEME");
        // DESKeySpec reads the first 8 bytes of the key, so a key setting shorter than 8 bytes
        // makes this throw. With NoPadding the input byte length must be a multiple of 8: a
        // 16-byte string encrypts, but a 10-byte one throws IllegalBlockSizeException.
        byte[] bt = encrypt(src.getBytes(), pwd.getBytes());
        return Base64.getEncoder().encodeToString(bt);
    }

    private static byte[] encrypt(byte[] src, byte[] pwd) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从密匙数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(pwd);
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成SecretKey对象，创建密匙
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // 加密数据 /**加密模式 nopadding 块加密操作 **/
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        return cipher.doFinal(src);
    }

}
