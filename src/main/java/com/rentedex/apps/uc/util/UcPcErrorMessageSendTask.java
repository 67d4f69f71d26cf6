/*
 * Runnable that replays stored message logs. For each S2SLog it reads the data string as UTF-8
 * bytes, parses it into an XML document and wraps the root element in an IQ packet. It then passes
 * the packet with the log id to the s2sManager bean's SynchronousLog. The bean is fetched once per
 * run, and a null bean means logs are parsed but not sent. When a log fails, the error is logged.
 * If its IQ was built and it has a non-blank type, the packet is passed to saveError with that
 * type as an int.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Strings;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xmpp.packet.IQ;

public class UcPcErrorMessageSendTask implements Runnable{
    private static final Log Log = LogFactory.getLog(UcPcErrorMessageSendTask.class);

    private List<S2SLog> s2sLogs;
    
    public UcPcErrorMessageSendTask(List<S2SLog> s2sLogs){
        this.s2sLogs = s2sLogs;
    }
    
    @Override
    public void run() {
		S2SManager s2sManager = (S2SManager)AppContext.getBean("s2sManager");
		for (S2SLog log : s2sLogs) {
        	IQ iq = null;
			try {
				SAXReader saxReader = new SAXReader();
				// 禁止 DOCTYPE，防止外部实体注入
				saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	            Document document = saxReader.read(new ByteArrayInputStream(log.getData().getBytes("UTF-8")));
	            final Element incomingForm = document.getRootElement();
	            iq = new IQ(incomingForm);
	            if (s2sManager != null) {
					s2sManager.SynchronousLog(iq, log.getId());
	            }
			} catch (Exception e) {
				Log.error("同步失败的消息出错",e);
				if (iq != null&&Strings.isNotBlank(log.getType())) {
					// A non-numeric type throws NumberFormatException inside the catch block,
					// which leaves run and skips the remaining logs.
					int parseInt = Integer.parseInt(log.getType());
					if (s2sManager != null) {
						s2sManager.saveError(iq, parseInt);
					}
				}
			}
		}
    }
}
