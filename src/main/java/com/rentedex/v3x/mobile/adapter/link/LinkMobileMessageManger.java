/*
 * Sends SMS messages and fetches incoming replies through an HTTP GET gateway, as one
 * implementation of the platform's mobile message adapter. Three setter-injected values (account
 * name, password, base address) must all be non-blank before isAvailability reports true, and both
 * sending and receiving build a query URL from them. Sending joins the recipients with commas,
 * calls sendRequest, and reads the reply as a numeric code that counts as success when it is zero
 * or above. Receiving splits a pipe-separated reply into number and content records. Request
 * failures and error codes are logged and turned into false or null rather than rethrown.
 */
package com.rentedex.v3x.mobile.adapter.link;

import com.google.common.collect.Lists;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.mobile.adapter.AdapterMobileMessageManger;
import com.rentedex.v3x.mobile.message.domain.MobileReciver;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.springframework.web.client.RestTemplate;

public class LinkMobileMessageManger implements AdapterMobileMessageManger
{
    private static final Log logger = CtpLogFactory.getLog(LinkMobileMessageManger.class);

    private String linkName;    //用户名
    private String linkPassowrd;
    /**
     * The request paths are appended directly after this base address, so it is used as given,
     * including any trailing slash.
     */
    private String linkUrl;

    /**
     * True only when all three settings are non-blank; no format or reachability check is made.
     */
    @Override
    public boolean isAvailability() {
        return Strings.isNotBlank(linkName)
                && Strings.isNotBlank(linkPassowrd)
                && Strings.isNotBlank(linkUrl);
    }

    @Override
    //短信平台
    public String getName() {
        return "凌凯短信平台";
    }

    @Override
    public boolean sendMessage(Long messageId , String srcPhone, String destPhone, String content) {
        // Wraps the single number in a list so that both overloads share one request path.
        return sendMessage(messageId , srcPhone, Lists.newArrayList(destPhone), content);
    }

    @Override
    public boolean sendMessage(Long messageId, String srcPhone,
                               Collection<String> destPhone, String content)
    {
        StringBuilder phones = new StringBuilder();
        // Each number is followed by a comma, so ["138", "139"] builds "138,139," and the trailing
        // comma is removed below to give "138,139".
        for(String phone : destPhone)
        {
            phones.append(phone).append(",");
        }

        // An empty collection leaves the builder empty, and the guard keeps deleteCharAt from
        // running at index -1; Mobile is then sent empty.
        if(phones.length() > 0){
        	phones.deleteCharAt(phones.length() - 1);
        }

        // The four placeholders are filled in order with CorpID, Pwd, Mobile and Content; Cell and
        // SendTime are always sent empty.
        String url = linkUrl +
        "/ws/BatchSend2.aspx?CorpID=%s&Pwd=%s&Mobile=%s&Content=%s&Cell=&SendTime=";
        
        try
        {
        	logger.info("短信执行多人发送[" +phones.toString()  + "] "+  content);
            // Name, password and content are URL-encoded. Phones go into the URL as they are.
            url = String.format(url, URLEncoder.encode(linkName, "utf-8"), URLEncoder.encode(linkPassowrd, "utf-8"), phones.toString(), URLEncoder.encode(content, "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            logger.error("", e);
        }

        //直接通过URL地址发送Http请求
        boolean result = false;
        try
        {
            // sendRequest reports transport failures as BusinessException, which is caught below
            // and leaves result false.
            String codeStr = sendRequest(url);
            // The reply body must be an integer in text form; for example, "12" counts as success
            // and "-3" selects the credentials branch.
            Integer code = Integer.valueOf(codeStr);
            // Only a non-negative code sets result to true; each negative branch just chooses the
            // log message.
            if (code >= 0)
            {
                logger.info("发送成功！！" + code);
                result = true;
            }
            else if (code == -1)
            {
                logger.error("帐号未注册！稍后将重新发送");
            }
            else if (code == -2)
            {
                logger.error("其他错误！稍后将重新发送");
            }
            else if (code == -3)
            {
                logger.error("帐号或密码错误！稍后将重新发送");
            }
            else if (code == -5)
            {
                logger.error("企业号帐户余额不足，请先充值再提交短信息！稍后将重新发送");
            }
            else if (code == -6)
            {
                logger.error("定时发送时间不是有效时间格式！稍后将重新发送");
            }
            else if (code == -7)
            {
                logger.error("提交信息末尾未加签名，请添加中文的企业签名【\u00a0】！稍后将重新发送");
            }
            else if (code == -8)
            {
                logger.error("发送内容需在1到300个字之间,稍后将重新发送");
            }
            else if (code == -9)
            {
                logger.error("发送号码为空,稍后将重新发送");
            }
            else if (code == -10)
            {
                logger.error("定时时间不能小于当前系统时间！稍后将重新发送");
            }
            else if (code == -101)
            {
                logger.error("调用接口速度太快，稍后将重新发送");
            }
            //other Exception
            else
            {
                // Codes not listed above, such as -4, land here with the raw reply text.
                logger.error("凌凯短信返回其它异常码，稍后将重新发送" + codeStr);
            }

        }
        catch (BusinessException e)
        {
            logger.error("", e);
        }
        return result;
    }


    @Override
    public boolean isSupportQueueSend() {
        return true;
    }

    @Override
    public boolean isSupportRecive() {
        return true;
    }

    @Override
    public List<MobileReciver> recive() {
        // Uses the same credentials as sending, with no recipient or content fields.
        String url =  linkUrl +  "/ws/Get.aspx?CorpID=%s&Pwd=%s";

        try
        {
            url = String.format(url, URLEncoder.encode(linkName, "utf-8"), URLEncoder.encode(linkPassowrd, "utf-8"));
            String result = sendRequest(url);
            // A blank reply means no incoming messages and returns null rather than an empty list,
            // so callers must handle null.
            if (Strings.isBlank(result))
            {
                logger.error("没有上行信息");
                return null;
            }
            else
            {
                // Only the exact replies "-1", "-2" and "-3" are treated as errors; anything else
                // is parsed as message records.
                if ("-1".equals(result))
                {
                    logger.error("帐号未注册！");
                    return null;
                }
                if ("-2".equals(result))
                {
                    logger.error("其他错误！");
                    return null;
                }
                if ("-3".equals(result))
                {
                    logger.error("帐号密码不匹配！");
                    return null;
                }
                List<MobileReciver> list = new ArrayList<MobileReciver>();
                // Collapsing doubled pipes first means "138#hi||139#ok" becomes "138#hi|139#ok"
                // and splits into two records; blank pieces are still skipped below.
                result = result.replace("||", "|");
                String[] temp = result.split("\\|");
                for (int i = 0; i < temp.length; i++)
                {
                    if (!temp[i].trim().isEmpty())
                    {
                        // A piece with no '#' gets empty content, and split keeps only the text
                        // before a second '#', so "138#a#b" yields content "a".
                        String[] temp1 = temp[i].split("#");    // temp[i]的格式为：电话号码#上行内容
                        list.add(new MobileReciver(temp1[0], temp1.length > 1 ? temp1[1] : ""));
                    }
                }
                return list;
            }
        }
        catch (BusinessException | UnsupportedEncodingException e)
        {
            logger.error("", e);
            return null;
        }
    }

    /**
     * 请求发送 
     */
    private String sendRequest(String url) throws BusinessException
    {
        // A new RestTemplate is built on every call, so no client state is shared between
        // requests.
        RestTemplate template = new RestTemplate();

        try
        {
            // Passing a URI object sends the already-encoded query as it is, without template
            // expansion.
            return template.getForObject(URI.create(url), String.class);
        }
        catch (Exception e)
        {
            // 地址中带有密码，异常信息里只保留不含参数的部分
            int queryStart = url.indexOf('?');
            throw new BusinessException("请求失败:" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
        }
    }

    /**
     * Setters do no validation; isAvailability is the only check on these values.
     */
    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setLinkPassowrd(String linkPassowrd) {
        this.linkPassowrd = linkPassowrd;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
