/*
 * Keeps single sign-on tickets for third-party spaces in one in-memory map per node, keyed by the
 * ticket string and reached through a single shared instance. Adding and removing tickets sends a
 * cluster notification to the other nodes; marking a ticket as logged in sends none. Lookup by
 * space and login name scans every ticket.
 */
package com.rentedex.v3x.common.thirdparty;

import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.cluster.beans.NotificationThirdTicket;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 第三方空间单点登录的票据：每个空间、登录名一张票据，登录第三方系统成功后标记为已登录。
 * 变化通知集群中的其他节点（ThirdpartySpaceHandler）。
 */
public final class ThirdpartyTicketManager {

	private static final ThirdpartyTicketManager instance = new ThirdpartyTicketManager();

	/** key: ticket */
	private final Map<String, TicketInfo> tickets = new ConcurrentHashMap<String, TicketInfo>();

	private ThirdpartyTicketManager() {
	}

	public static ThirdpartyTicketManager getInstance() {
		return instance;
	}

	/** 新建空间、登录名的票据，返回票据 */
	public String newTicketInfo(String spaceId, String loginName) {
		// The ticket text comes from a new long UUID; an older ticket for the same space and login
		// name is not removed, so getTicketInfo returns whichever one its scan meets first.
		TicketInfo info = new TicketInfo(String.valueOf(UUIDLong.longUUID()), spaceId, loginName);
		tickets.put(info.getTicket(), info);
		NotificationManager.getInstance().send(NotificationType.ThirdpartyTicketInfoAdd, new NotificationThirdTicket(spaceId, loginName));
		return info.getTicket();
	}

	/** 空间、登录名的票据，没有时为null */
	public TicketInfo getTicketInfo(String spaceId, String loginName) {
		for (TicketInfo info : tickets.values()) {
			if (info.spaceId.equals(spaceId) && info.loginName.equals(loginName)) {
				return info;
			}
		}
		return null;
	}

	public void setLogin(String ticket) {
		TicketInfo info = tickets.get(ticket);
		if (info != null) {
			info.login = true;
		}
	}

	public void removeTicketInfo(String ticket) {
		// Notifies only when a ticket was actually removed.
		if (tickets.remove(ticket) != null) {
			NotificationManager.getInstance().send(NotificationType.ThirdpartyTicketInfoRemove, ticket);
		}
	}

	/** 删除登录名的所有票据（注销时） */
	public void removeTicketInfosByUsername(String loginName) {
		for (Iterator<TicketInfo> iter = tickets.values().iterator(); iter.hasNext();) {
			if (iter.next().loginName.equals(loginName)) {
				iter.remove();
			}
		}
		// The notification is sent even when no ticket matched.
		NotificationManager.getInstance().send(NotificationType.ThirdpartyTicketInfoRemoveByLogName, loginName);
	}

	public static class TicketInfo {
		private final String ticket;
		private final String spaceId;
		private final String loginName;
		/**
		 * Volatile, so a login set by one thread is seen by readers on other threads.
		 */
		private volatile boolean login;

		TicketInfo(String ticket, String spaceId, String loginName) {
			this.ticket = ticket;
			this.spaceId = spaceId;
			this.loginName = loginName;
		}

		public String getTicket() {
			return ticket;
		}

		public boolean isLogin() {
			return login;
		}
	}
}
