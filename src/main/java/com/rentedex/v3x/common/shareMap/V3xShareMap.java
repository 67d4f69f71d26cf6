package com.rentedex.v3x.common.shareMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values shared between the applications of this server, by key.
 */
public class V3xShareMap {

    private static final Map<String, Object> map = new ConcurrentHashMap<String, Object>();

    public static Object get(String key) {
        return key == null ? null : map.get(key);
    }

    public static void put(String key, Object value) {
        if (value == null) map.remove(key);
        else map.put(key, value);
    }
}
