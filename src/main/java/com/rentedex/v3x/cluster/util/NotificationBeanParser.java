package com.rentedex.v3x.cluster.util;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.cluster.beans.NotificationOnlineUser;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Date;

/**
 * Turns the beans that travel in cluster notifications back into the objects of this member.
 */
public final class NotificationBeanParser {

    private static final NotificationBeanParser instance = new NotificationBeanParser();

    private NotificationBeanParser() {
    }

    public static NotificationBeanParser getInstance() {
        return instance;
    }

    /**
     * The user of an online record sent by another member: the member's names from the organization,
     * the session, account, login type and time from the record.
     */
    public User parseUser(NotificationOnlineUser onlineUser, OrgManager orgManager) throws BusinessException {
        V3xOrgMember member = orgManager.getEntityById(V3xOrgMember.class, onlineUser.getInternalId());
        if (member == null) {
            throw new BusinessException("No member " + onlineUser.getInternalId());
        }
        User user = new User();
        user.setId(member.getId());
        user.setName(member.getName());
        user.setLoginName(member.getLoginName());
        user.setAccountId(member.getOrgAccountId());
        user.setLoginAccount(onlineUser.getCurrentAccountId());
        user.setSessionId(onlineUser.getSessionId());
        user.setUserAgentFrom(onlineUser.getLoginType());
        user.setLoginLogId(onlineUser.getLoginLogId());
        user.setLoginTimestamp(new Date(onlineUser.getLoginTimestamp()));
        return user;
    }
}
