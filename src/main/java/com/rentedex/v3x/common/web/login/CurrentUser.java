package com.rentedex.v3x.common.web.login;

import com.rentedex.ctp.common.authenticate.domain.User;

/**
 * The user of the request being served, held per thread.
 */
public class CurrentUser {

    private static final ThreadLocal<User> current = new ThreadLocal<User>();

    public static User get() {
        return current.get();
    }

    public static void set(User user) {
        current.set(user);
    }

    public static void remove() {
        current.remove();
    }
}
