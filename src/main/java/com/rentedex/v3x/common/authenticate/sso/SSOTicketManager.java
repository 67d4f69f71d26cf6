/*
 * Keeps single sign-on tickets in two concurrent maps, one keyed by ticket string and one by
 * username, both holding the same TicketInfo objects. newTicketInfo fills both maps and sends a
 * cluster notification. Lookups reset a ticket's timestamp, so its lifetime slides with use.
 * removeTicketInfo sends a notification and then clears a user's tickets from both maps.
 * TicketInfo.isAvailable checks a ticket's age against a lifetime in minutes, which is read into a
 * static field on the first getInstance call.
 */
package com.rentedex.v3x.common.authenticate.sso;

import com.rentedex.v3x.cluster.beans.NotificationSSOTicket;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.common.constants.SystemProperties;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单点登录会话管理
 *
 */
public class SSOTicketManager {

	/**
	 * Lifetime in minutes; any value below 1 means tickets never expire. Until getInstance first
	 * runs, it stays -1.
	 */
	private static int TicketUsefulLife = -1;

	private static SSOTicketManager instance = null;

	private SSOTicketManager(){
		
	}
	
	/**
	 * The lock makes the lazy creation and the one-time property read happen once.
	 */
	public static synchronized SSOTicketManager getInstance(){
		if(instance==null){
			instance = new SSOTicketManager();
			TicketUsefulLife = SystemProperties.getInstance().getIntegerProperty("sso.ticket.life",TicketUsefulLife);
		}
		
		return instance;
	}
	
	//key:ticket - value:TicketInfo
	private Map<String,TicketInfo> tickets = new ConcurrentHashMap<String,TicketInfo>();

	//key:username - value:TicketInfo
	private Map<String,TicketInfo> ticketus = new ConcurrentHashMap<String,TicketInfo>();

	/**
	 * 根据账号、票据、来源组装TicketInfo对象
	 * 
	 * @param ticket
	 * @param username
	 * @param from
	 */
	public void newTicketInfo(String ticket,String username,String from){
		// Reusing a ticket for the same user refreshes it; reusing it for a different user throws
		// before any notification is sent.
		TicketInfo ticketInfo = tickets.get(ticket);
		if(ticketInfo != null){
			if(ticketInfo.getUsername().equals(username))
				ticketInfo.updateCreateDate();
			else
				throw new IllegalArgumentException("Ticket '"+ticket+"' already exist, can not be repeated.");
			//发送通知...
			NotificationSSOTicket notificationSSOTicket = new NotificationSSOTicket(ticketInfo);
			// The existing object is sent, carrying its refreshed timestamp.
			NotificationManager.getInstance().send(NotificationType.SSOTicketNewTicketInfo, notificationSSOTicket);
		}else{
			ticketInfo = new TicketInfo(ticket, username, from);
			tickets.put(ticket, ticketInfo);
			// The username entry is overwritten, so the user's previous ticket stays in tickets
			// until removeTicketInfo scans for it.
			ticketus.put(username, ticketInfo);
			//发送通知...
			NotificationSSOTicket notificationSSOTicket = new NotificationSSOTicket(ticket,username,from);
			NotificationManager.getInstance().send(NotificationType.SSOTicketNewTicketInfo, notificationSSOTicket);
		}
	}
	/**
	 *  获得Ticket
	 * 
	 * @return
	 */
	public Map<String, TicketInfo> getTickets() {
		// Returns the live internal map, so changes made by callers affect this manager.
		return tickets;
	}
	/**
	 *  获得账号与Ticket的对应关系
	 * 
	 * @return
	 */
	public Map<String, TicketInfo> getTicketus() {
		return ticketus;
	}
	/**
	 * 获取TicketInfo对象
	 * 
	 * @param ticket
	 * @return
	 */
	public TicketInfo getTicketInfo(String ticket){
		if(isBlank(ticket))
			return null;
		
		// A lookup resets createDate even if the ticket had expired, so isAvailable called
		// afterwards sees an age near zero.
		TicketInfo t = tickets.get(ticket);
		if(t != null)
			t.updateCreateDate();
		
		return t;
	}
	/**
	 * 获取TicketInfo对象
	 * 
	 * @param username
	 * @return
	 */
	public TicketInfo getTicketInfoByUsername(String username){
		if(isBlank(username))
			return null;
		
		TicketInfo ti = ticketus.get(username);
		if(ti != null)
			ti.updateCreateDate();
		
		return ti;
	}
	/**
	 * 根据账号移除TicketInfo对象
	 * 
	 * @param username
	 */
	public void removeTicketInfo(String username){
		if(isBlank(username))
			return;
		
		//发送通知...
		NotificationManager.getInstance().send(NotificationType.SSOTicketRemoveTicketInfo, username);
		
		TicketInfo remove = ticketus.remove(username);
		if(remove != null){
			tickets.remove(remove.getTicket());
		}
		// 该账号更早的票据也一并移除
		for(Iterator<TicketInfo> iter = tickets.values().iterator(); iter.hasNext();){
			if(iter.next().getUsername().equals(username))
				iter.remove();
		}
	}
	
	private boolean isBlank(String string){
		// Only null or empty counts as blank; a string of spaces does not.
		return string == null || string.length() == 0;
	}

	//
	// TicketInfo
	//
	public static class TicketInfo {
		private String ticket;

		private String from;

		private String username;

		/**
		 * Stays -1 until setMemberId is called.
		 */
		private long memberId = -1;

		private Date createDate;

		public TicketInfo(String ticket, String username, String from) {
			this.ticket = ticket;
			this.username = username;
			this.from = from;
			this.createDate = new Date();
		}

		public String getTicket() {
			return ticket;
		}

		public String getUsername() {
			return username;
		}

		public long getMemberId(){
			return memberId;
		}

		public void setMemberId(long memberId){
			this.memberId = memberId;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		protected void updateCreateDate() {
			this.createDate = new Date();
		}

		/**
		 * 判断Ticket是否还在有效期内
		 */
		public boolean isAvailable() {
			if(TicketUsefulLife < 1)
				return true;
			
			Date now = new Date();
			// For example, a 30-minute life allows ages below 1,800,000 ms; a ticket exactly that
			// old counts as expired.
			return now.getTime() - createDate.getTime() < TicketUsefulLife * 60 * 1000;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Uses only ticket and username, the same fields as equals; from, memberId and
			// createDate are left out.
			final int PRIME = 31;
			int result = 1;
			result = PRIME * result + ((ticket == null) ? 0 : ticket.hashCode());
			result = PRIME * result + ((username == null) ? 0 : username.hashCode());
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final TicketInfo other = (TicketInfo) obj;
			if (ticket == null) {
				if (other.ticket != null)
					return false;
			} else if (!ticket.equals(other.ticket))
				return false;
			if (username == null) {
				if (other.username != null)
					return false;
			} else if (!username.equals(other.username))
				return false;
			return true;
		}
	}
}
