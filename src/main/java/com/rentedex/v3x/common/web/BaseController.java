/*
 * Gives web controllers a shortcut to the user that CurrentUser.get() returns.
 */
package com.rentedex.v3x.common.web;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.web.login.CurrentUser;

public abstract class BaseController extends com.rentedex.ctp.common.controller.BaseController {
    /**
     * 获取当前用户对象。
     * @return 用户对象
     */
    protected User getCurrentUser() {
        return CurrentUser.get();
    }
}
