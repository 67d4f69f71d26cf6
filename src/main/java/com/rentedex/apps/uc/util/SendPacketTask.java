/*
 * Sends one queued IQ over S2S and records the outcome. The task reads the IQ and its parameters
 * from the map, checks the connection flag and may call Reconnect, then sends the IQ and waits for
 * the reply via getPacket. A reply that Dom4jReadIQ accepts adds one to the success counter.
 * Otherwise the task hands the packet to sendOnePacket or saveError, depending on the connection
 * flag.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xmpp.packet.IQ;
import org.xmpp.packet.Packet;

public class SendPacketTask {
	private static final Log log = LogFactory.getLog(SendPacketTask.class);
	public S2SUtil s2sUtil;
	public S2SManager s2sManager;

	public SendPacketTask() {
		init();
	}

	/**
	 * Fetches the two beans from AppContext only when either field is still null.
	 */
	private synchronized void init() {
		if (s2sUtil == null || s2sManager == null) {
			s2sUtil = (S2SUtil) AppContext.getBean("s2sUtil");
			s2sManager = (S2SManager) AppContext.getBean("s2sManager");
		}
	}

	public boolean run(Map<String, Object> map) {
		boolean result = false;
		try {
			// Absent keys fall back to defaults: a new IQ, zeros for i, t and type, and a plain
			// Object.
			IQ iq = map.get("iq") == null ? new IQ() : (IQ) map.get("iq");
			int i = map.get("i") == null ? 0 : (Integer) map.get("i");
			int t = map.get("t") == null ? 0 : (Integer) map.get("t");
			int type = map.get("type") == null ? 0 : (Integer) map.get("type");
			Object obj = map.get("obj") == null ? new Object() : map.get("obj");
			String time = s2sManager.getS2STime();
			if (Strings.isNotBlank(time)) {
				if (!s2sUtil.getConn()) {
					log.info("连接未建立或连接中断!");
					s2sManager.Reconnect();
				}
				// The connection flag is read again here, after the Reconnect call, so a send
				// happens only if the flag is now "1".
				if (s2sUtil.getConn() && !s2sUtil.isStopSyn()) {
					s2sUtil.sendPacket(iq);
					Packet p = s2sUtil.getPacket(iq.getID());
					if (p != null) {
						result = Dom4jReadIQ.readXml(p.getElement());
					}
					if (!result) {
						if (s2sUtil.getConn())
							s2sManager.sendOnePacket(i, t, obj, type);
						else
							s2sManager.saveError(iq, t);
					} else {
						s2sUtil.setSynSuccess(1);
						if (s2sUtil.getLogSwith()) {
							log.info("同步类型(" + t + "):同步成功-id:" + iq.getID());
						}
					}
				} else {
					s2sManager.saveError(iq, t);
				}
			}
			// This runs whenever no exception occurs, so run returns false only when an exception
			// is caught, even if the send failed.
			result = true;
		} catch (Exception e) {
			log.info(e);
		}
		return result;
	}

}
