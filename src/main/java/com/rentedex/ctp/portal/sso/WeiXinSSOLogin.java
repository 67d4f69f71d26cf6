/*
 * Handles WeChat single sign-on. handshake turns a ticket built by WechatMessagePipeline back into
 * a login name. logoutNotify reports a logout to the WeChat service on a separate thread, so the
 * caller does not wait on the HTTP call.
 */
package com.rentedex.ctp.portal.sso;

import com.rentedex.ctp.util.Base64;
import com.rentedex.v3x.sso.SSOLoginHandshakeAbstract;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.wechat.util.WechatUtil;

import java.io.IOException;

public class WeiXinSSOLogin extends SSOLoginHandshakeAbstract {

    @Override
    public String handshake(String userLoginName) {
        // Undoes the @ swap before decoding: YWI@ becomes YWI= and decodes to ab. Bytes are turned
        // into text with the platform default charset.
        if (userLoginName.contains("@")) {
            userLoginName = userLoginName.replace("@", "=");
        }
        byte[] bytes = userLoginName.getBytes();
        byte[] baseBytes = Base64.decodeBase64(bytes);
        userLoginName = new String(baseBytes);
        return userLoginName;
    }

    @Override
    public void logoutNotify(String loginName) {
        new SSOLogoutThread(loginName).start();
    }

    class SSOLogoutThread extends Thread {

        private String loginName;

        public SSOLogoutThread(String loginName) {
            super.setName("SSOLogoutThread");
            this.loginName = loginName;
        }

        @Override
        public void start() {
            super.start();
        }

        @Override
        public void run() {
            // Does nothing when WechatUtil.getEnable() returns "0", the same switch the push
            // pipeline checks.
            String enable = WechatUtil.getEnable();
            if("0".equals(enable)){
                return;
            }
            // The loginName passed in is treated as a ticket and decoded with the same @-to-= and
            // Base64 steps as handshake, so the service receives the plain login name.
            String userLoginName = loginName;
            if (userLoginName.contains("@")) {
                userLoginName = userLoginName.replace("@", "=");
            }
            byte[] bytes = userLoginName.getBytes();
            byte[] baseBytes = Base64.decodeBase64(bytes);
            userLoginName = new String(baseBytes);
            String ip = WechatUtil.getIp();
            String url = ip  + "/user/ssoLogout";
            HttpClientUtil httpClient = new HttpClientUtil(30000);
            try {
                // Failures of the GET are only printed; the client is closed in finally either
                // way.
                httpClient.open(url, "get");
                httpClient.addParameter("loginName", userLoginName);
                httpClient.send();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.close();
            }
        }  
    }
}
