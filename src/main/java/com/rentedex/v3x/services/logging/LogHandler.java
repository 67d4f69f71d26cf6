/*
 * Axis2 handler that writes one info log line per request, made of the client IP, the current
 * token from ServiceManager and the service and operation names, without ever stopping the
 * request.
 */
package com.rentedex.v3x.services.logging;

import com.rentedex.v3x.services.security.ServiceManager;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.Handler;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志处理器
 */
public class LogHandler extends AbstractHandler implements Handler{
	private static final Log log = LogFactory.getLog(LogHandler.class);
	private String name;

	public String getName() {
		return name;
	}

	/**
	 * Any error is logged and swallowed, and CONTINUE is always returned, so logging never blocks
	 * the request chain.
	 */
	public InvocationResponse invoke(MessageContext msgContext) throws AxisFault {
		try {
			String serviceName = msgContext.getAxisService().getName(); // 获得服务名称
			QName opName = msgContext.getAxisOperation().getName(); // 获得操作名称
			HttpServletRequest request = (HttpServletRequest) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);	//获得请求信息
			// Without a servlet request in the message context, nothing is logged.
			if(request != null){
				String ip = request.getRemoteAddr();	//获得客户端IP
				StringBuilder sb = new StringBuilder();
				sb.append(ip).append(",");
				sb.append(ServiceManager.getInstance().getCurrentToken()).append(",");
				// QName's string form puts any namespace in braces before the local name, for
				// example "{ns}create".
				sb.append(serviceName).append(".").append(opName); 
				
				log.info(sb);
			}
			
		} catch (Throwable e) {
			log.error(e.getLocalizedMessage(), e);
		}
		return InvocationResponse.CONTINUE;
	}
	
	/**
	 * Nothing to undo, since invoke only logs.
	 */
	public void revoke(MessageContext msgContext) {
	}
	
	public void setName(String name) {
		this.name = name;
	}
	

}
