package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

/**
 * What a REST resource asks SecurityCheck about: the application, the user and the object he opens.
 */
public class SecurityCheckParam {
    private final ApplicationCategoryEnum app;
    private final User user;
    private final Long objectId;

    public SecurityCheckParam(ApplicationCategoryEnum app, User user, Long objectId) {
        this.app = app;
        this.user = user;
        this.objectId = objectId;
    }

    public ApplicationCategoryEnum getApp() {
        return app;
    }

    public User getUser() {
        return user;
    }

    public Long getObjectId() {
        return objectId;
    }
}
