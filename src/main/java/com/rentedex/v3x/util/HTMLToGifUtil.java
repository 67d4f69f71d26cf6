/*
 * Turns an HTML page into an image file through an external conversion server reached over a
 * socket client. The server host and port are read from system properties and kept in static
 * fields. toGif is synchronized, so that setup and the client calls never interleave between
 * threads.
 */
package com.rentedex.v3x.util;

import com.rentedex.ctp.util.Strings;

import com.GoldGrid.GoldGridMessageClient;
import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HTMLToGifUtil {
	private static final Log log = LogFactory.getLog(HTMLToGifUtil.class);

	private static String host = null;
	private static int port = 0;

	/**
	 * 把一个HTML页面转换成图片
	 * @param htmlURL  需要转换的页面地址
	 * @param gifUrl 图片的存放地址
	 * @return 成功/失败
	 */
	public synchronized static boolean toGif(String htmlURL, String gifUrl) {
		// The properties are read again on every call while the host is blank, so a missing
		// setting is retried rather than cached.
		if (Strings.isBlank(host)) {
			host = SystemProperties.getInstance().getProperty("mobile.HtmlToGif.server.host");
			String _port = SystemProperties.getInstance().getProperty("mobile.HtmlToGif.server.port");
			if (Strings.isDigits(_port))
				port = Integer.parseInt(_port);
		}
		// A port value that is not all digits leaves port at 0, which fails here.
		if (Strings.isBlank(host) || port == 0) {
			log.warn("移动审批服务器的IP和端口没有设置！");
			return false;
		}
		GoldGridMessageClient goldmessage = new GoldGridMessageClient();

        try {

            if(!goldmessage.OpenSocket(host, port))
            	return false;

	        String imgUrl = "mobile.gif";
	        // 确保图片存放目录存在
	        try {
	        	File f = new File(gifUrl);
	        	// A failure to create the directory is ignored, so the save call below reports the
	        	// outcome.
	        	f.getParentFile().mkdirs();
	        }
	        catch (Throwable e1) {
	        }
	        return goldmessage.SaveAsPicture(htmlURL, imgUrl, gifUrl);
        }
        catch(Throwable e) {
        	log.error("", e);
        }
        finally {
        	goldmessage.CloseSocket();
        }

	    return false;

	}

}
