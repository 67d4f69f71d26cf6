/*
 * Returns the value of the first cookie whose name equals the given name exactly, or null when the
 * request has no cookies or none match.
 */
package com.rentedex.v3x.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Reads a cookie of the request by name.
 */
public class Cookies {

    public static String get(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie c : cookies) {
                if (name.equals(c.getName())) return c.getValue();
            }
        }
        return null;
    }
}
