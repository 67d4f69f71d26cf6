package com.rentedex.ctp.portal.sso;

import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;

/** The single sign-on tickets as the REST resources use them. */
public class SSOTicketBean {

	public static SSOTicketManager.TicketInfo getTicketInfo(String ticket) {
		return SSOTicketManager.getInstance().getTicketInfo(ticket);
	}

	/** The link to the page with the ticket, so that opening it logs the ticket's member in. */
	public static String makeURLOfSSOTicket(String ticket, String url) {
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "ticket=" + ticket;
	}
}
