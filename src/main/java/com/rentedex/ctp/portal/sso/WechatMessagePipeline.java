/*
 * Pushes system messages of selected application categories to an external WeChat service over
 * HTTP. invoke filters messages by category and hands each one to sendMessage, as a link message
 * for seven categories and as plain text for six document categories; every other category is
 * dropped. sendMessage builds a sign-on ticket from the receiver's login name and wraps a
 * category-specific page path into a WeChat-side URL through dealWithUrl. It skips receivers that
 * OnLineManager reports as online and posts the fields to the service. WeiXinSSOLogin.handshake
 * reverses the same ticket scheme.
 */
package com.rentedex.ctp.portal.sso;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.v3x.organization.manager.OnLineManager;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Base64;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.v3x.dbpool.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.wechat.util.WechatUtil;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WechatMessagePipeline implements MessagePipeline {
    private static final Log log = LogFactory.getLog(WechatMessagePipeline.class);
    /**
     * Both managers are injected through the setters and used only by sendMessage: orgManager to
     * reload the receiver's login name, onlineManager to test whether that receiver is online.
     */
    private OnLineManager onlineManager;
    private OrgManager orgManager;
    
    
    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public OnLineManager getOnlineManager() {
        return onlineManager;
    }

    public void setOnlineManager(OnLineManager onlineManager) {
        this.onlineManager = onlineManager;
    }

    @Override
    public List<Integer> getAllowSettingCategory(User currentUser) {
        return null;
    }

    @Override
    public String getName() {
        return "wechat";
    }

    @Override
    public String getShowName() {
        return "wechat";
    }

  

    @Override
    public int getSortId() {
        return 10;
    }

    @Override
    public void invoke(Message[] messages) {
        // A value of "0" disables pushing entirely; any other value, including null, lets messages
        // through.
        String enable = WechatUtil.getEnable();
        if("0".equals(enable)){
            return;
        }
        String ip = WechatUtil.getIp();
        // All messages go to one endpoint built from the configured service address. One
        // HttpClientUtil, constructed with 30000, is shared across the loop, and sendMessage opens
        // and closes it for each message it actually sends.
        String url = ip + "/user/message";
        HttpClientUtil httpClient = new HttpClientUtil(30000); 
        
        for (Message message : messages) {
            if(message.getCategory()==ApplicationCategoryEnum.collaboration.key() || message.getCategory()==ApplicationCategoryEnum.plan.key()||
                     message.getCategory()==ApplicationCategoryEnum.meeting.key()|| message.getCategory()==ApplicationCategoryEnum.bulletin.key()||
                     message.getCategory()==ApplicationCategoryEnum.news.key()|| message.getCategory()==ApplicationCategoryEnum.calendar.key()||
                     message.getCategory()==ApplicationCategoryEnum.taskManage.key()){
                sendMessage(message.getCategory(),url,httpClient,message,"link");
            }
            // Document-family categories are passed as "text", which makes sendMessage send an
            // empty remoteUrl.
            if(message.getCategory()==ApplicationCategoryEnum.edoc.key() || message.getCategory()==ApplicationCategoryEnum.edocRec.key()||
                   message.getCategory()==ApplicationCategoryEnum.edocRecDistribute.key()|| message.getCategory()==ApplicationCategoryEnum.edocRegister.key()||
                   message.getCategory()==ApplicationCategoryEnum.edocSend.key()|| message.getCategory()==ApplicationCategoryEnum.edocSign.key()){
                sendMessage(message.getCategory(),url,httpClient,message,"text");
            }

        }
    }
    private void sendMessage(int category,String url,HttpClientUtil httpClient,Message message,String messageType){
        String remoteUrl = message.getRemoteURL();
        String content = message.getContent();
        String linkType = message.getLinkType();
        //接收人登录名Base64编码，“=”替换为“@”后作为单点登录票据
        String loginNane = message.getReceiverMember().getLoginName();
        byte[] bytes = loginNane.getBytes();
        byte[] baseBytes = Base64.encodeBase64(bytes, false);
        String ticket = new String(baseBytes);
        // For example, a login name of ab encodes to YWI=, which becomes the ticket YWI@; @ is not
        // in the Base64 alphabet, so the swap can be undone.
        if (ticket.contains("=")) {
            ticket = ticket.replace("=", "@");
        }
        Long id = message.getReferenceId();
        // A link is produced only for link messages that already carry a non-blank remote URL, and
        // that URL is then replaced by the category's own page, with the reference id as the id
        // parameter.
        if(Strings.isNotBlank(remoteUrl)&&"link".equals(messageType)){
            if(message.getCategory()==ApplicationCategoryEnum.collaboration.key()){
                String path = "/collaboration/collaboration.do?method=summary&affairId=" + id;
                remoteUrl = dealWithUrl(path,ticket);
            } else if(message.getCategory()==ApplicationCategoryEnum.plan.key()){
                String path = "/content/content.do?isFullPage=true&moduleId=" + id + "&moduleType=5&viewState=2";
                remoteUrl = dealWithUrl(path,ticket);
            } else if(message.getCategory()==ApplicationCategoryEnum.meeting.key()){
                String path = "/mtMeeting.do?method=detail&id=" + id;
                remoteUrl = dealWithUrl(path,ticket);
            } else if(message.getCategory()==ApplicationCategoryEnum.bulletin.key()){
                String path = "/bulData.do?method=userView&id=" + id;
                
                // A bulletin awaiting audit gets no link; instead the content is extended with a
                // request to log in to the internal system and audit it.
                if("message.link.bul.auditing".equals(linkType)){
                    content += "，请登录内部协同系统进行审核，谢谢！";
                    remoteUrl = "";
                } else{
                    remoteUrl = dealWithUrl(path,ticket);
                }
            } else if(message.getCategory()==ApplicationCategoryEnum.news.key()){
                String path = "/newsData.do?method=userView&id=" + id;
                // Both news audit link types drop the link and append the same audit request as
                // bulletins.
                if("message.link.news.auditing".equals(linkType)||"message.link.news.alreadyauditing".equals(linkType)){
                    content += "，请登录内部协同系统进行审核，谢谢！";
                    remoteUrl = "";
                } else {
                    remoteUrl = dealWithUrl(path,ticket);
                }
            } else if(message.getCategory()==ApplicationCategoryEnum.calendar.key()){
                String path = "/calendar/calEvent.do?method=editCalEvent&id=" + id;
                remoteUrl = dealWithUrl(path,ticket);
            } else if(message.getCategory()==ApplicationCategoryEnum.taskManage.key()){
                String path = "/taskmanage/taskinfo.do?method=taskDetailIndex&id="+id;
                remoteUrl = dealWithUrl(path,ticket);
            }
        } else {
            // Text messages and link messages without a remote URL are sent with an empty
            // remoteUrl.
            remoteUrl = "";
        }
       
        Long receiverId = message.getReceiverMember().getId();
        String loginName="";
        String sendUserName="";
        try {
        	// The login name is re-read from OrgManager by receiver id rather than taken from the
        	// message. If the lookup throws BusinessException, loginName and sendUserName both
        	// stay empty, so the online check below is skipped and the message is still sent.
        	loginName=orgManager.getMemberById(receiverId).getLoginName();
        	sendUserName=message.getSenderMember().getName();
		} catch (BusinessException e) {
			log.error("推送微信消息获取用户信息失败！",e);
		}
        
        //接收人在线时不推送微信消息
        boolean isOnline=false;
        // An empty login name counts as offline.
        if(Strings.isNotBlank(loginName)){
        	isOnline=onlineManager.isOnline(loginName);
        }
        if(isOnline){
        	return ;
        }

        try {
            httpClient.open(url, "post");
            // The creation date is formatted in DateFormat.FULL style using the JVM default
            // locale.
            String createDate = DateFormat.getDateInstance(DateFormat.FULL).format(message.getCreateDate());
            httpClient.addParameter("createDate", createDate);
            httpClient.addParameter("sendUserName", sendUserName);
            httpClient.addParameter("receiverId", String.valueOf(receiverId));
            httpClient.addParameter("content", content);
            httpClient.addParameter("remoteUrl", remoteUrl);
            httpClient.addParameter("category", String.valueOf(category));
            String colSiteURL = SystemEnvironment.getInternetSiteURL();
            httpClient.addParameter("colSiteURL", colSiteURL);
            httpClient.send();
        } catch (Exception e) {
            log.error("推送微信消息失败！", e);
        } finally {
            // Closing in finally lets the shared client be opened again for the next message, even
            // after a failed send.
            httpClient.close();
        }
    }
    /**
     * Builds the WeChat-side link. The page path is URL-encoded into the P parameter and the
     * ticket goes into C, both appended to this site's thirdpartyController access URL. That whole
     * URL is passed through LightWeightEncoder.encodeString, then URL-encoded again as the url
     * parameter of the WeChat content index. URLEncoder.encode is the one-argument form, which
     * uses the platform default encoding.
     */
    private String dealWithUrl(String url,String ticket) {
        String ssoUrl = WechatUtil.getWxUrl() + "/content/index?url=" + URLEncoder.encode(LightWeightEncoder
                .encodeString(SystemEnvironment.getInternetSiteURL()
                        + "/rentedex/thirdpartyController.do?method=access&enc=" + "C=" + ticket + "&P=" + URLEncoder.encode(url)));
        return ssoUrl;
    }
    @Override
    public String isAllowSetting(User currentUser) {
        return "no setting!";
    }

    @Override
    public boolean isAvailability() {
       // The pipeline is offered only when SystemEnvironment reports the weixin plugin.
       return SystemEnvironment.hasPlugin("weixin");
    }

    @Override
    public boolean isDefaultSend() {
        // Sent by default, with no user-facing setting shown.
        return true;
    }

    @Override
    public boolean isShowSetting() {
        return false;
    }

}
