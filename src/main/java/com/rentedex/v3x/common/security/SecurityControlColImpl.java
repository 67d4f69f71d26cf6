package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.affair.manager.AffairManager;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

/**
 * The check of a workflow item (collaboration, and official documents through SecurityControlEdocImpl):
 * the user is the member of the affair, or has an affair of the object.
 */
public class SecurityControlColImpl implements SecurityControl {

    private AffairManager affairManager;

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public boolean check(HttpServletRequest request, ApplicationCategoryEnum appEnum, Long currentUserId, Long objectId,
            CtpAffair affair, Long preArchiveId) {
        if (affair != null && currentUserId.equals(affair.getMemberId())) {
            return true;
        }
        return objectId != null && affairManager.hasPermission4TheObject(appEnum, objectId, Collections.singletonList(currentUserId));
    }
}
