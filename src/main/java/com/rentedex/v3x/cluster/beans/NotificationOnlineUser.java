/*
 * Serializable snapshot of a logged-in user's session data for use in cluster notifications, built
 * from either an OnlineUser or a User. It copies the session id, login type, account and internal
 * ids, login log id and a login time into its own fields.
 */
package com.rentedex.v3x.cluster.beans;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.online.OnlineUser;

import java.io.Serializable;

public class NotificationOnlineUser implements Serializable {

    @Override
    public String toString() {
        return "NotificationOnlineUser [currentAccountId=" + currentAccountId + ", internalId=" + internalId
                + ", loginLogId=" + loginLogId + ", loginTimestamp=" + loginTimestamp + ", loginType=" + loginType
                + ", sessionId=" + sessionId + "]";
    }

    private static final long serialVersionUID = 5716189222250829204L;
    
    private String sessionId;
    private String loginType;
    private Long currentAccountId;
    private Long internalId;
    private Long loginLogId;
    /**
     * Primitive milliseconds since the epoch; the boxed ids may stay null.
     */
    private long loginTimestamp;
    
    /**
     * Takes the timestamp from the recorded login time, so getLoginTime must not return null;
     * loginLogId is not set on this path and stays null.
     */
    public NotificationOnlineUser(OnlineUser user) {
        this.setSessionId(user.getSessionId());
        this.setCurrentAccountId(user.getCurrentAccountId());
        this.setInternalId(user.getInternalId());
        this.setLoginType(user.getLoginType());
        this.setLoginTimestamp(user.getLoginTime().getTime());
    }
    
    /**
     * Uses the current time as the login timestamp, so it records when this snapshot was built
     * rather than a stored login time; this path also fills loginLogId.
     */
    public NotificationOnlineUser(User user) {
        this.setSessionId(user.getSessionId());
        this.setCurrentAccountId(user.getLoginAccount());
        this.setInternalId(user.getId());
        this.setLoginType(user.getUserAgentFrom());
        this.setLoginLogId(user.getLoginLogId());
        this.setLoginTimestamp(System.currentTimeMillis());
    }

    public Long getLoginLogId() {
        return loginLogId;
    }

    public void setLoginLogId(Long loginLogId) {
        this.loginLogId = loginLogId;
    }

    public long getLoginTimestamp() {
        return loginTimestamp;
    }


    public void setLoginTimestamp(long loginTimestamp) {
        this.loginTimestamp = loginTimestamp;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public Long getCurrentAccountId() {
        return currentAccountId;
    }

    public void setCurrentAccountId(Long currentAccountId) {
        this.currentAccountId = currentAccountId;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }
}
