/*
 * Sends and fetches S2S packets through SendPacket and keeps the S2S synchronization flags and
 * counters as JiveGlobals string properties. Every flag getter treats an unset property as "0" and
 * returns true only for an exact "1". The counter setters either overwrite a value or add to it,
 * and getStatus reads the counters back, clamps them against each other and formats them into
 * localized messages.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.s2s.SendPacket;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.util.JiveGlobals;
import org.xmpp.packet.Packet;

public class S2SUtil {
	public void sendPacket(Packet s) {
		SendPacket.sendPacket(s);
	}

	public Packet getPacket(String id) throws Exception {
		return SendPacket.getPacket(id);
	}

	public void setStatus(String value) {
		JiveGlobals.setProperty("s2s_status", value);
	}

	public void setConn(String value) {
		JiveGlobals.setProperty("s2s_conn", value);
	}

	/**
	 * The same unset-means-"0" rule and exact "1" test are repeated in isStopSyn, getSynSwitch,
	 * getLogSwith and getSyn.
	 */
	public boolean getConn() {
		String value = JiveGlobals.getProperty("s2s_conn") == null ? "0"
				: JiveGlobals.getProperty("s2s_conn");
		return "1".equals(value) ? true : false;
	}

	public void setStopSyn(String value) {
		JiveGlobals.setProperty("s2s_stop_syn", value);
	}

	public boolean isStopSyn() {
		String value = JiveGlobals.getProperty("s2s_stop_syn") == null ? "0"
				: JiveGlobals.getProperty("s2s_stop_syn");
		return "1".equals(value) ? true : false;
	}

	public void setSynSwitch(String value) {
		JiveGlobals.setProperty("s2s_syn_switch", value);
	}

	public boolean getSynSwitch() {
		String value = JiveGlobals.getProperty("s2s_syn_switch") == null ? "0"
				: JiveGlobals.getProperty("s2s_syn_switch");
		return "1".equals(value) ? true : false;
	}

	public void setLogSwitch(String value) {
		JiveGlobals.setProperty("s2s_log_switch", value);
	}

	public boolean getLogSwith() {
		String value = JiveGlobals.getProperty("s2s_log_switch") == null ? "0"
				: JiveGlobals.getProperty("s2s_log_switch");
		return "1".equals(value) ? true : false;
	}

	/**
	 * Builds a map with the keys synStatus, synLog, synAllLog and synConn. Any non-numeric counter
	 * property makes parseInt throw NumberFormatException out of this method.
	 */
	public Map<String, String> getStatus() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("synStatus",
				JiveGlobals.getProperty("s2s_status") == null ? "0"
						: JiveGlobals.getProperty("s2s_status"));
		String count = JiveGlobals.getProperty("s2s_syn_count") == null ? "0"
				: JiveGlobals.getProperty("s2s_syn_count");
		String success = JiveGlobals.getProperty("s2s_syn_success") == null ? "0"
				: JiveGlobals.getProperty("s2s_syn_success");
		if (Integer.parseInt(success) > Integer.parseInt(count)) {
			success = count;
		}
		String error = JiveGlobals.getProperty("s2s_syn_error") == null ? "0"
				: JiveGlobals.getProperty("s2s_syn_error");
		if (Integer.parseInt(error) > Integer.parseInt(count)) {
			error = count;
		}
		// The clamping keeps success plus error within count. For example, count 10, success 12
		// and error 3 first give success 10, and then, since 3+10 exceeds 10, success 7, so synLog
		// gets 10, 10, 7 and 3.
		if (Integer.parseInt(error) + Integer.parseInt(success) > Integer
				.parseInt(count)) {
			success = String.valueOf(Integer.parseInt(count)
					- Integer.parseInt(error));
		}
		map.put("synLog", ResourceUtil.getString("uc.uclog.1.log", count,
				Integer.parseInt(success) + Integer.parseInt(error), success,
				error));
		String allCount = JiveGlobals.getProperty("s2s_syn_all_count") == null ? "0"
				: JiveGlobals.getProperty("s2s_syn_all_count");
		String allerror = JiveGlobals.getProperty("s2s_syn_all_error") == null ? "0"
				: JiveGlobals.getProperty("s2s_syn_all_error");
		if (Integer.parseInt(allerror) > Integer.parseInt(allCount)) {
			allerror = allCount;
		}
		// The success figure for the all-sync message is not stored but derived as allCount minus
		// the clamped allerror, so it is never negative.
		map.put("synAllLog", ResourceUtil.getString("uc.uclog.2.log", allCount,
				Integer.parseInt(allCount) - Integer.parseInt(allerror),
				allerror));

		// When unset, this key defaults to "1", while getConn treats an unset value as "0".
		String conn = JiveGlobals.getProperty("s2s_conn") == null ? "1"
				: JiveGlobals.getProperty("s2s_conn");
		map.put("synConn", conn);
		return map;
	}

	/**
	 * Overwrites the count, unlike setSynError and setSynSuccess, which add to their stored
	 * values.
	 */
	public void setSynCount(int i) {
		JiveGlobals.setProperty("s2s_syn_count", String.valueOf(i));
	}

	/**
	 * A zero argument resets the stored error count to "0", and any other value is added to it.
	 * For example, stored "4" with i=2 becomes "6", and a negative i subtracts.
	 */
	public void setSynError(int i) {
		String text = "0";
		if (i != 0) {
			text = JiveGlobals.getProperty("s2s_syn_error") == null ? "0"
					: JiveGlobals.getProperty("s2s_syn_error");
			int num = Integer.parseInt(text);
			text = String.valueOf(num + i);
		}
		JiveGlobals.setProperty("s2s_syn_error", text);
	}

	public void setSynSuccess(int i) {
		String text = "0";
		if (i != 0) {
			text = JiveGlobals.getProperty("s2s_syn_success") == null ? "0"
					: JiveGlobals.getProperty("s2s_syn_success");
			int num = Integer.parseInt(text);
			text = String.valueOf(num + i);
		}
		JiveGlobals.setProperty("s2s_syn_success", text);
	}

	/**
	 * Overwrites, like setSynCount, while setSynAllCount adds and resets on zero.
	 */
	public void setSynAllError(int i) {
		JiveGlobals.setProperty("s2s_syn_all_error", String.valueOf(i));
	}

	public void setSynAllCount(int i) {
		String text = "0";
		if (i != 0) {
			text = JiveGlobals.getProperty("s2s_syn_all_count") == null ? "0"
					: JiveGlobals.getProperty("s2s_syn_all_count");
			int num = Integer.parseInt(text);
			text = String.valueOf(num + i);
		}
		JiveGlobals.setProperty("s2s_syn_all_count", text);
	}

	public void setSyn(int i) {
		JiveGlobals.setProperty("s2s_syn_syn", String.valueOf(i));
	}

	public boolean getSyn() {
		String value = JiveGlobals.getProperty("s2s_syn_syn") == null ? "0"
				: JiveGlobals.getProperty("s2s_syn_syn");
		return "1".equals(value) ? true : false;
	}

	public static final String UC_RESOURCE_BASENAME = "com.rentedex.apps.uc.resources.i18n.UcResource";
}
