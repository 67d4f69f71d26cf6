/*
 * Sends an XML request to the GKE server as a hand-written HTTP POST over a plain socket and turns
 * the reply into a result flag. doTrans builds the request from GKEConfig's host, port and
 * timeout, reads the whole reply and cuts out the response element. getGKEResponse then maps that
 * element's result code to "true" or "false". The socket is closed on every path through
 * closeSocket.
 */
package com.rentedex.v3x.plugin.gke.util;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.springframework.util.StringUtils;

public class GKESocketClient {
	private static final Log log = LogFactory.getLog(GKESocketClient.class);

	/**
	 * 打开socket通道。根据发送的xml数据。得到返回的xml数据
	 * @param gkXML 发送的xml数据
	 * @return 返回的xml数据
	 */
	public String doTrans(String gkXML) throws Exception {
		Socket connection = null;
		String tempString = "";
		try {
			//清理null字符
			gkXML = gkXML.replace(">null<", "><").replace("=\"null\"", "=\"\"");
			byte b[] = gkXML.getBytes("UTF-8"); 
			
			// Payloads containing "modpass" are logged as an empty string.
			log.debug(gkXML.indexOf("modpass") == -1 ? gkXML : "");
			
			// Content-Length counts the UTF-8 bytes in b, not characters, so a single "中" adds 3.
			// "Connection: close" makes the server end the stream, which is what lets the readLine
			// loop below reach null.
			String req = "POST /api/gkmsapi HTTP/1.1\r\n"
				+ "Host: "
				+ GKEConfig.SERVER
				+ ":"
				+ GKEConfig.PORT
				+ "\r\n"
				+ "Accept: text/javascript, text/html, application/xml, text/xml, */*\r\n"
				+ "Content-Type: application/binary; charset=UTF-8"
				+ "\r\n" + "Content-Length: " + b.length
				+ "\r\n" + "Connection: close\r\n"
				+ "Pragma: no-cache\r\n" + "\r\n";

			connection = new Socket(GKEConfig.SERVER, GKEConfig.PORT);
			//设置超时时间
			connection.setSoTimeout(GKEConfig.gkeTimeOut);
			OutputStream out = connection.getOutputStream();
			out.write(req.getBytes());
			out.write(b);
			out.flush();

			// 采用UTF-8编码读取返回的数据
			BufferedReader input = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			// 读取返回的数据。返回gke返回的bytes
			StringBuffer res = new StringBuffer();
			String line = null;
			// readLine drops line breaks, so the headers and body are joined into one string
			// before the search for "<response".
			while ((line = input.readLine()) != null) {
				res.append(line);
			}
			if (out != null) {
				out.close();
			}
			if (input != null) {
				input.close();
			}
			tempString = res.toString();

			//去除http头
			int i = tempString.indexOf("<response");
			if (i >= 0) {
				tempString = tempString.substring(i);
				log.debug(tempString);

				i = tempString.indexOf("/response>");
				// Adding 10, the length of "/response>", keeps the closing tag in the result.
				tempString = tempString.substring(0, i + 10);
			} else {
				log.warn("没有包括 <response 标签，出错数据包为： "+ tempString );
				// With no response element an empty string is returned, which getGKEResponse
				// reports as "false".
				tempString = "";
				log.warn("发送数据包： "+ (gkXML.indexOf("modpass") == -1 ? gkXML : ""));
			}
		} catch (Throwable e) {
			throw new Exception("连接GKE服务器出错！", e);
		} finally {
			closeSocket(connection);
		}
		return tempString;
	}

	/**
	 * 获取GKE的字符串
	 * @param input doTrans()返回的xml数据
	 * @return 成功为true,失败为false
	 */
	public String getGKEResponse(String input) throws Exception {
		String result = "";
		try	{
			if (!StringUtils.hasText(input)) {
				return "false";
			}
			Document doc = DocumentHelper.parseText(input);
			Node resultNode = doc.selectSingleNode("//response/result");
			//更新返回值
			if ("0".equals(resultNode.valueOf("@code"))) {
				result = "true";
			} else {
				if ("9999".equals(resultNode.valueOf("@code"))) {
					throw new BusinessException("请配置OA服务器IP到GKE的授权访问IP中!");
				}
				result = "false";
			}
			return result;
		} catch ( Exception e ) {
			log.error("解析GKE返回的xml时出错!" , e);
			throw new BusinessException(e.getMessage());
		}
	}
	/**
	 * 关闭socket连接
	 * @param socket
	 */
	private void closeSocket(Socket socket) {
		try	{
			if (socket != null && !socket.isClosed()) {
				socket.close();
			}
		} catch ( Exception exception ) {
			log.error("关闭socket连接异常： ", exception);
		}
	}
	
}
