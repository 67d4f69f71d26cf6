/*
 * Ties the UC module to system startup and shutdown. On initialize it loads the S2S configuration,
 * then builds a server-start IQ packet and sends it. On destroy it builds a server-close IQ packet
 * and sends it the same way.
 */
package com.rentedex.apps.uc;

import com.rentedex.apps.uc.util.Dom4jGetIQ;
import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.s2s.SendPacket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xmpp.packet.IQ;

public class UCInitializer extends AbstractSystemInitializer {

    private static final Log log = LogFactory.getLog(UCInitializer.class);  
    
    public UCInitializer(){

    }
    
    @Override
    public void initialize() {
        log.info("初始化UC模块");
        // A configuration failure is only logged, so the start packet is still built and sent
        // afterwards.
        try {
            S2SConfig.init();
        }
        catch (Exception e) {
            log.error("加载S2S异常", e);
        }
        IQ iq = Dom4jGetIQ.getTomacatStart();
        SendPacket.sendPacket(iq);
        log.info("tomacat服务器启动,向uc中心推送服务器启动协议。");
    }

    @Override
    public void destroy() {
        log.info("销毁UC模块");
        IQ iq = Dom4jGetIQ.getTomacatClose();
        SendPacket.sendPacket(iq);
        log.info("tomacat服务器停止,向uc中心推送服务器停止协议。");
    }

}
