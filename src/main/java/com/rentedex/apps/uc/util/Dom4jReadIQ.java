/*
 * Turns XMPP packets, read through their dom4j elements, into plain values: a login reply into a
 * string map of state, jid, token, server addresses and port; a sync reply into its update time;
 * and an iq, message or compress element into a success flag. The login parser also reads server
 * addresses from S2SConfig.queryItem, so its output depends on the uc_switch config items at call
 * time. All methods are static and hold no state.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Element;
import org.xmpp.packet.IQ;
import org.xmpp.packet.Packet;

public class Dom4jReadIQ {

	/**
	 * 登录解析
	 * 
	 * @param packet
	 * @param resouces
	 * @return
	 */
	public static Map<String, String> readUserLoginPacket(Packet packet, String resouces) {
		Map<String, String> map = new HashMap<String, String>();
		// The packet must be an IQ, or this cast throws ClassCastException.
		IQ iq = (IQ) packet;
		Element element = iq.getChildElement();
		if ("iq".equals(packet.getElement().getName())) {
			// Type "result" gives state "1" and "error" gives "-2". Any other type leaves the map
			// without a state key.
			if ("result".equals(packet.getElement().attributeValue("type"))) {
				map.put("state", "1");
			} else if ("error".equals(packet.getElement().attributeValue("type"))) {
				map.put("state", "-2");
			}
		}
		// With no child element the map holds at most the state.
		if (element == null) {
			return map;
		}
		Iterator it = element.elementIterator("organization");
		while (it.hasNext()) {
			Element next = (Element) it.next();
			Iterator user = next.elementIterator("user");
			// Each user writes the same keys, so with several users the map keeps the last one's
			// values.
			while (user.hasNext()) {
				Element e = (Element) user.next();
				map.put("jid", e.elementTextTrim("jid"));
				map.put("token", e.elementTextTrim("token"));

				//uc服务器 IP
				String ucIp = e.elementTextTrim("ip");
				String httpFix = "";
				//网页版本  返回内网IP和外网IP
				if ("web".equals(resouces)) {
					httpFix = "http://";
					if (Strings.isBlank(ucIp)) {
						if (Strings.isNotBlank(S2SConfig.queryItem("uc_server_inip"))) {
							ucIp = "http://" + S2SConfig.queryItem("uc_server_inip");
						} else {
							ucIp = "http://" + S2SConfig.queryItem("uc_server_outip");
						}
					}
				} else {
					// Other clients: a configured outer ip replaces the packet's ip, then the
					// inner ip. The packet's value is kept only when both are blank.
					if (Strings.isNotBlank(S2SConfig.queryItem("uc_server_outip"))) {
						ucIp = S2SConfig.queryItem("uc_server_outip");
					} else if (Strings.isNotBlank(S2SConfig.queryItem("uc_server_inip"))) {
						ucIp = S2SConfig.queryItem("uc_server_inip");
					}
				}
				map.put("ip", ucIp);
				map.put("intranetIp",
						Strings.isNotBlank(S2SConfig.queryItem("uc_server_inip")) ? (httpFix + S2SConfig
								.queryItem("uc_server_inip")) : "");
				map.put("extranetIp",
						Strings.isNotBlank(S2SConfig.queryItem("uc_server_outip")) ? (httpFix + S2SConfig
								.queryItem("uc_server_outip")) : "");
				map.put("port", e.elementTextTrim("port"));
			}
		}
		return map;
	}

	/**
	 * S2S同步时间解析
	 * 
	 * @param packet
	 * @return
	 */
	public static String readS2STimePacket(Packet packet) {
		// The packet must be an IQ that has a child element.
		IQ iq = (IQ) packet;
		Element element = iq.getChildElement();
		Iterator it = element.elementIterator("organization");
		String S2STime = "";
		// Keeps the update_time of the last organization. The result is "" when there are no
		// organizations, and null when the last one lacks that child.
		while (it.hasNext()) {
			Element next = (Element) it.next();
			S2STime = next.elementTextTrim("update_time");
		}
		return S2STime;
	}
	/**
	 * Returns true only for an iq, message or compress element whose type is "result". Every other
	 * name or type gives false.
	 */
	public static boolean readXml(Element ele){
		boolean flag = false;
		if ("iq".equals(ele.getName())) {
			if ("result".equals(ele.attributeValue("type"))) {
				flag = true;
			} else if ("error".equals(ele.attributeValue("type"))) {
				flag = false;
			}
		}
		if ("message".equals(ele.getName())) {
			if ("result".equals(ele.attributeValue("type"))) {
				flag = true;
			} else if ("error".equals(ele.attributeValue("type"))) {
				flag = false;
			}
		}
		if ("compress".equals(ele.getName())) {
			if ("result".equals(ele.attributeValue("type"))) {
				flag = true;
			} else if ("error".equals(ele.attributeValue("type"))) {
				flag = false;
			}
		}
		return flag;
	}
}
