/*
 * Sends messages to IMO for receivers who are offline, as one channel of the user message
 * pipeline. For each such message, invoke resolves the receiver's IMO id, first by login name and
 * then by numeric id if that fails. It URL-decodes the content and POSTs a form-encoded body to
 * the sendmsg endpoint on the configured IMO server. Id lookups go through the injected
 * IMOSendMessage, so setImoSendMessage must run before invoke. Failures are logged per message and
 * the loop moves on. The remaining overrides return fixed channel metadata, and availability
 * depends on the imo plugin.
 */
package com.rentedex.v3x.imo.message;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.v3x.common.imo.manager.IMOSendMessage;
import com.rentedex.v3x.imo.util.IMOConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class IMOMessagePipeline implements MessagePipeline {

	private static final Log log = LogFactory
			.getLog(IMOMessagePipeline.class);

	/**
	 * Null until the setter runs; a lookup made before then throws inside the helpers, which catch
	 * it and return null.
	 */
	private IMOSendMessage imoSendMessage;
	
 	public void setImoSendMessage(IMOSendMessage imoSendMessage) {
		this.imoSendMessage = imoSendMessage;
	}

	@Override
	public void invoke(Message[] messages) {
		
		for (Message message : messages) {
			
			try {
				// Messages whose receiver is online are skipped without any request.
				if (!message.isReceiverOnline()) {
					String receiverAccount = message.getReceiverMember().getLoginName();
					String receiverId = getImoIdByAccount(receiverAccount);
					//如果account出错了，则用id获取
					String receivera8Id = message.getReceiverMember().getId()+"";
					// A reply of null, empty, or containing "false" or "False" counts as a failed
					// lookup. For example, a reply of "False" triggers a second lookup using the
					// receiver's numeric id.
					if(receiverId == null || "".equals(receiverId) || receiverId.indexOf("false") != -1 || receiverId.indexOf("False") != -1){
						receiverId = getImouserIdBya8Id(receivera8Id);
						// If the fallback also yields null, "false" or empty, continue skips this
						// message and leaves the rest of the array untouched.
						if(receiverId == null || "false".equals(receiverId) || "".equals(receiverId)){
							log.info("发送消息wrong，找不到人:");
							continue;
						}
					}
					String sendAccount = message.getSenderMember().getLoginName();
					String sendId = getImoIdByAccount(sendAccount);
					if(sendId == null){
						sendId = "1000";
					}
					// The content arrives URL-encoded and is decoded as UTF-8; after that, each
					// full-width 《 and 》 becomes < and >, so 《b》 turns into <b>.
					String content = URLDecoder.decode(message.getContent(), "UTF-8");
					content = content.replaceAll("《", "<");
					content = content.replaceAll("》", ">");
					StringBuffer sbf = new StringBuffer();
					String cid = IMOConfig.CID;
					String uid = IMOConfig.UID;
					String url = "http://"+IMOConfig.SERVER+"/OpenPlatform/index.php?app=sendmsg";
				
				StringBuffer result=new StringBuffer();//接收参数
				JSONObject user = new JSONObject();
				user.put("cid", cid);
				user.put("uid", receiverId);		//接收者uid
				// The users field is a JSON array with a single object, of the form
				// [{"cid":…,"uid":…}], addressed to the receiver only.
				String strUser = "[" + user.toString() + "]";
				
				JSONObject msg = new JSONObject();
				msg.put("ver", "1.0");
				msg.put("title", "协同消息");
				msg.put("desc", content);//发送的消息
				String remoteURL = message.getRemoteURL();
				// lnk is always present in the message; an empty string stands in when the message
				// has no remote URL.
				if(remoteURL != null){
					msg.put("lnk", remoteURL);
				}else{
					msg.put("lnk", "");
				}
				
				msg.put("img", "");
				
				// Form body of key=value pairs joined by &; pushtype, chart and poptype are fixed
				// literals.
				StringBuffer content1 = new StringBuffer();
		        content1.append("fromcid=");
		        content1.append(cid);
		        content1.append("&");
		        content1.append("fromuid=");
		        content1.append("1000");
		        content1.append("&");
		        content1.append("appcid=");
		        content1.append(IMOConfig.CID);
		        content1.append("&");
		        content1.append("appuid=");
		        content1.append(cid);
		        content1.append("&");
		        content1.append("appkey=");
		        content1.append(IMOConfig.MSG_KEY);
		        content1.append("&");
		        content1.append("pushtype=");
		        content1.append("2");
		        content1.append("&");
		        content1.append("users=");
		        content1.append(strUser);
		        content1.append("&");
		        content1.append("msg=");
		        // Only the msg JSON is URL-encoded, in UTF-8, so its quotes and braces survive the
		        // form encoding.
		        content1.append(URLEncoder.encode(msg.toString(), "UTF-8"));
		        content1.append("&");
		        content1.append("sender=");
		        content1.append("");
		        content1.append("&");
		        content1.append("chart=");
		        content1.append("UTF8");
		        content1.append("&");
		        content1.append("poptype=");
		        content1.append("1");
		        
				//设置连接
		        URL sendUrl=new URL(url);
		        HttpURLConnection con=(HttpURLConnection) sendUrl.openConnection();
		        // Both timeouts use the same IMOConfig value, in milliseconds as HttpURLConnection
		        // expects.
		        con.setConnectTimeout(IMOConfig.imoTimeOut);
		        con.setReadTimeout(IMOConfig.imoTimeOut);
		        con.setDoOutput(true);
		        con.setDoInput(true);
		        con.setRequestMethod("POST");
		        con.setUseCaches(false);
		        
		        //提交参数			        
		        OutputStream objOutStrm = null;
		        BufferedReader in = null;
		        try {
		        objOutStrm = con.getOutputStream();
		        objOutStrm.write(content1.toString().getBytes());
		        objOutStrm.flush();
		        objOutStrm.close();
		        //接收状态
		        in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		        con.connect();
		        //分析结果
		        String temp="";
		        while((temp=in.readLine())!=null){
		            result.append(temp);
		        }
		        in.close();
		        } finally {
		            if (objOutStrm != null) {
		                try { objOutStrm.close(); } catch (Exception ignore) {}
		            }
		            if (in != null) {
		                try { in.close(); } catch (Exception ignore) {}
		            }
		            con.disconnect();
		        }
		        
				} 
			} catch (Throwable e) {
				log.error("", e);
			}
		}
		
	}
	/**
	 * 按登录名获取IMO用户id，失败时返回null
	 */
	public String getImoIdByAccount(String userAccount){
		try {
			StringBuffer params = new StringBuffer();
			params.append("uas=");
			params.append(userAccount);
			params.append("&evno=2");
			return imoSendMessage.getImoIdByAccount(params.toString());
		} catch (Exception e) {
			log.error("获取imoId失败！"+e.toString());
			log.error("", e);
		}
		return null;
	}
	/**
	 * Passes the numeric id through to the delegate as a string; any exception yields null.
	 */
	public String getImouserIdBya8Id(String a8id){
		try {
			return imoSendMessage.getImouserIdBya8Id(a8id);
		} catch (Exception e) {
			log.error("获取imoId失败！"+e.toString());
			log.error("", e);
		}
		return null;
	}

	@Override
	public int getSortId() {
		return 22;
	}

	@Override
	public String getName() {
		return "imo";
	}

	@Override
	public String getShowName() {
		return "IMO";
	}

	@Override
	public boolean isAvailability() {
		// The channel counts as available only while the imo plugin is installed.
		return SystemEnvironment.hasPlugin("imo");
	}

	@Override
	public boolean isShowSetting() {
		return true;
	}

	@Override
	public String isAllowSetting(User currentUser) {
		return null;
	}

	@Override
	public List<Integer> getAllowSettingCategory(User currentUser) {
		 
		return null;
	}

	/**
	 * Starts as false, so this channel is not a default sender until setDefaultSend(true) is
	 * called.
	 */
	boolean defaultSend = false;
	
	@Override
	public boolean isDefaultSend() {
		return defaultSend;
	}

	public void setDefaultSend(boolean defaultSend) {
		this.defaultSend = defaultSend;
	}
	
}
