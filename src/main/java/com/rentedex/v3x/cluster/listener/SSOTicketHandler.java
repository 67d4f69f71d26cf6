/*
 * Applies single sign-on ticket changes received from other cluster nodes to the local ticket
 * manager. It either registers a new ticket with its user name and origin or removes a ticket by
 * its ticket string.
 */
package com.rentedex.v3x.cluster.listener;

import com.rentedex.v3x.cluster.beans.NotificationSSOTicket;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.util.annotation.HandleNotification;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSOTicketHandler {
    protected static final Log logger = LogFactory.getLog(SSOTicketHandler.class);

    @HandleNotification(type = NotificationType.SSOTicketNewTicketInfo)
    public void newTicketInfo(Object o) {

        // Payloads of any other type are dropped with no log entry.
        if (o instanceof NotificationSSOTicket) {
            try {
                NotificationSSOTicket ticket = (NotificationSSOTicket) o;
                // 日志中不输出票据本身
                if (logger.isDebugEnabled()) {
                    logger.debug("username=" + ticket.getUsername() + ", from=" + ticket.getFrom());
                }

                // Stores the ticket, user name and origin in the ticket manager singleton.
                // Failures are logged with the stack trace and not rethrown.
                SSOTicketManager.getInstance().newTicketInfo(ticket.getTicket(), ticket.getUsername(), ticket.getFrom());
                if (logger.isDebugEnabled()) {
                    logger.debug("SSOTicketManager newTicketInfo：" + ticket.getUsername());
                }
            } catch (Exception e) {
                logger.error("SSOTicketNewTicketInfo：", e);
            }
        }
    }

    @HandleNotification(type = NotificationType.SSOTicketRemoveTicketInfo)
    public void removeTicketInfo(Object o) {
        // Only a String payload, taken as the ticket, is removed, and other payloads are ignored.
        if (o instanceof String) {
            try {
                SSOTicketManager.getInstance().removeTicketInfo((String) o);
                if (logger.isDebugEnabled()) {
                    logger.debug("SSOTicketManager removeTicketInfo：" + BeanUtils.describe(String.valueOf(o)));
                }
            } catch (Exception e) {
                logger.error("SSOTicketRemoveTicketInfo：", e);
            }
        }
    }
}
