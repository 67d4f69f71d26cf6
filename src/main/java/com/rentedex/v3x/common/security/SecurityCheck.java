/*
 * Decides whether a user may open an object of an application, first from the access cache in
 * AccessControlBean and then from the SecurityControl registered for that application. The
 * controls map is static: setControls is called on an instance and fills it, and the static
 * methods read it, so every check uses the map that was set last. Each positive decision is added
 * to the access cache, so later checks for the same application, object and user skip the control.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Whether a user may open an object of an application: an access granted before (AccessControlBean,
 * kept 12 hours) or the application's SecurityControl (bean securityCheck, its checks by application
 * name). A granted access is recorded; a refused page request is answered with an alert.
 */
public class SecurityCheck {

    private static Map<ApplicationCategoryEnum, SecurityControl> controls = new HashMap<ApplicationCategoryEnum, SecurityControl>();

    public void setControls(Map<String, SecurityControl> controls) {
        Map<ApplicationCategoryEnum, SecurityControl> m = new HashMap<ApplicationCategoryEnum, SecurityControl>();
        for (Map.Entry<String, SecurityControl> e : controls.entrySet()) {
            // Each key must be the exact name of an ApplicationCategoryEnum constant, or valueOf
            // throws IllegalArgumentException.
            m.put(ApplicationCategoryEnum.valueOf(e.getKey()), e.getValue());
        }
        // The new map replaces the old one in a single assignment rather than being merged into
        // it.
        SecurityCheck.controls = m;
    }

    public static boolean isLicit(HttpServletRequest request, HttpServletResponse response, ApplicationCategoryEnum app,
            User user, Long objectId, CtpAffair affair, Long preArchiveId) throws IOException {
        if (check(request, app, user, objectId, affair, preArchiveId)) {
            return true;
        }
        // With a null response the method returns false and writes nothing.
        if (response != null) {
            PrintWriter out = response.getWriter();
            out.println("<script>");
            out.println("alert(\"" + Strings.escapeJavascript(ResourceBundleUtil.getString(
                    "com.rentedex.v3x.main.resources.i18n.MainResources", "loginUserState.wuquanfangwen")) + "\");");
            out.println("</script>");
        }
        return false;
    }

    public static boolean isLicit(SecurityCheckParam param) {
        // Request, affair and archive id are passed as null, so the control decides from the user
        // and the object id alone.
        return check(null, param.getApp(), param.getUser(), param.getObjectId(), null, null);
    }

    /** A document opened before by the current user. */
    public static boolean isDocCanAccess(Long objectId) {
        User user = CurrentUser.get();
        return user != null && AccessControlBean.getInstance().isAccess(ApplicationCategoryEnum.doc, String.valueOf(objectId), user.getId());
    }

    private static boolean check(HttpServletRequest request, ApplicationCategoryEnum app, User user, Long objectId, CtpAffair affair,
            Long preArchiveId) {
        if (user == null) {
            return false;
        }
        // A null objectId becomes the string "null" as the cache subject.
        String subject = String.valueOf(objectId);
        if (AccessControlBean.getInstance().isAccess(app, subject, user.getId())) {
            return true;
        }
        SecurityControl control = controls.get(app);
        // An application with no registered control is allowed.
        boolean licit = control == null || control.check(request, app, user.getId(), objectId, affair, preArchiveId);
        if (licit) {
            AccessControlBean.getInstance().addAccessControl(app, subject, user.getId());
        }
        return licit;
    }
}
