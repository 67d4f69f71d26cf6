/*
 * Resolves a login from the request's ticket parameter: the ticket is looked up in the shared
 * ticket manager, and an available ticket yields its user name, otherwise null signals that this
 * method did not authenticate the request.
 */
package com.rentedex.v3x.login;

import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOTicketLoginAuthentication implements LoginAuthentication{
	@Override
    public String[] authenticate(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticationException {
        String ticket = request.getParameter("ticket");

        if (ticket != null ) {
            SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfo(ticket);
            if( ticketInfo != null && ticketInfo.isAvailable()) {
                String username = ticketInfo.getUsername();
            	return new String[] {username, null};
            }
        }

        return null;
    }
}
