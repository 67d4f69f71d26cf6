/*
 * Sends SMS through an HTTP form-POST gateway that authenticates each request with a SHA-1 token,
 * as one implementation of the platform's mobile message adapter. Five setter-injected values
 * build the endpoint address and the request fields, and isAvailability requires all of them to be
 * non-blank. The collection overload joins the numbers with commas and passes them to the
 * single-number overload, which posts the form and reads the status from the JSON reply. Queue
 * sending and receiving are reported as unsupported.
 */
package com.rentedex.v3x.mobile.adapter.zenyang;

import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.mobile.adapter.AdapterMobileMessageManger;
import com.rentedex.v3x.mobile.message.domain.MobileReciver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 曾杨科技短信
 */
public class AdapterMobileMessageManagerZenYangImpl implements AdapterMobileMessageManger{

    private static Log log = LogFactory.getLog(AdapterMobileMessageManagerZenYangImpl.class);

    /**
     * A fixed path appended after host and port by getUri.
     */
    private static String  defaultType = "v2/sms/send";

    private String           account;

    private String           password;

    private String           host;

    private String           port;
    
    /**
     * Placed directly before every message body with no separator.
     */
    private String 			 title;

    /**
     * @param account
     *            要设置的 account
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @param password
     *            要设置的 password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param host
     *            要设置的 host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @param port
     *            要设置的 port
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @param title
     *            要设置的 title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    private String getUri() {
        return "http://" + host + ":" + port + "/" + defaultType;
    }

    @Override
    public boolean isAvailability() {
        // All five values must be non-blank; the final & evaluates both sides but gives the same
        // result as &&.
        return Strings.isNotBlank(account) && Strings.isNotBlank(password) && Strings.isNotBlank(host)
                && Strings.isNotBlank(port) & Strings.isNotBlank(title);
    }

    @Override
    public String getName() {
        return "曾杨科技短信";
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean sendMessage(Long messageId, String srcPhone, String destPhone, String content) {
        // 发送短信
        HttpClientBuilder hb = HttpClientBuilder.create();
        // A new client is built per call and closed in the finally block.
        CloseableHttpClient chc = hb.build();
        HttpPost httpPost = new HttpPost(getUri());
        //默认token格式为sha1(account+password+ts)
        List<NameValuePair> parame = new ArrayList<NameValuePair>();
        parame.add(new BasicNameValuePair("account", account));
        // Formatted once to second precision, so the ts field and the token hash use the same
        // string.
        String date = Datetimes.formatNoTimeZone(new Date(),"yyyyMMddHHmmss");
        // The token is the lowercase hex SHA-1 of account, password and ts joined with no
        // separator.
        parame.add(new BasicNameValuePair("token", DigestUtils.sha1Hex(account + password + date)));
        parame.add(new BasicNameValuePair("ts", date));
        // This may hold several comma-joined numbers when called from the collection overload.
        parame.add(new BasicNameValuePair("dest", destPhone));
        parame.add(new BasicNameValuePair("content", title + content));
        parame.add(new BasicNameValuePair("ref", ""));
        parame.add(new BasicNameValuePair("ext", "315"));
        try {
        	// The form is encoded as UTF-8, and the content type is then set explicitly on the
        	// entity.
        	UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parame, "UTF-8");
        	entity.setContentType("application/x-www-form-urlencoded");
            httpPost.setEntity(entity);
            try {
                // An IOException from executing the request or reading its body is caught below
                // and returns false.
                CloseableHttpResponse response = chc.execute(httpPost);

                HttpEntity resEntity = response.getEntity();
                String result = EntityUtils.toString(resEntity, "UTF-8");
                
                Object parsed = JSONUtil.parseJSONString(result);
                // When the parsed reply is not a Map, the send counts as failed without a log
                // entry.
                if (!(parsed instanceof Map)) {
                    return false;
                }
                Map<String,Object> json = (Map<String,Object>) parsed;
                // Only status "0" counts as success. A reply without a status key counts as failure.
                String status = String.valueOf(json.get("status"));
                if("0".equals(status)) {
                	return true;
                }
                return false;
            } catch (IOException e) {
            	log.error("通过曾杨科技短信发送消息错误，错误为：" + e);
            	return false;
            }
        } catch (UnsupportedEncodingException e1) {
        	log.error("通过曾杨科技短信发送消息错误，错误为：" + e1);
            return false;
        } finally {
        	// A failure to close is only logged and does not change the send result.
        	try {
        		chc.close();
			} catch (IOException e) {
				log.error("通过曾杨科技短信发送消息错误，错误为：" + e);
			}
        }
    }

    @Override
    public boolean sendMessage(Long messageId, String srcPhone, Collection<String> destPhone, String content) {
        // ["a", "b", "c"] becomes "a,b,c"; an empty collection leaves phone null, and null is sent
        // as dest.
        String phone = null;
    	for(String str : destPhone) {
    		if(phone != null) {
    			phone = phone + "," + str;
    		}else{
    			phone = str;
    		}
    	}
        return sendMessage(messageId, srcPhone, phone, content);
    }

    @Override
    public boolean isSupportQueueSend() {
        // Both capability flags are false, which matches recive returning nothing.
        return false;
    }

    @Override
    public boolean isSupportRecive() {
        return false;
    }

    @Override
    /**
     * 暂不支持
     */
    public List<MobileReciver> recive() {
        // Always returns null because receiving is not implemented.
        return null;
    }
}
