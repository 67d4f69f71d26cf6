/*
 * Decodes the given string by delegating to a new nc Encode instance and returns its result.
 */
package com.rentedex.v3x.sso.nc;

import nc.vo.framework.rsa.Encode;

/**
 * 解密nc的密码工具
 *
 */
public class DecodePassWordUtil {
    public static String decode(String password) {
        Encode se = new Encode();
        String pwd = se.decode(password);
        return pwd;
    }
}
