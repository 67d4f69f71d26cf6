/*
 * Keeps an in-memory registry of session tokens mapped to user names, with each token's last-use
 * time held in a second map; both maps are static and shared by all threads. getToken registers a
 * new token and stamps it. activeToken first evicts idle tokens, records the token for the calling
 * thread, then has checkToken confirm it and refresh its stamp, throwing error 12005 if it is
 * unknown.
 */
package com.rentedex.v3x.services.security;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.UserToken;
import com.rentedex.ctp.util.Strings;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安全模块接口实现
 * 
 * 
 */
public class ServiceManager {
    /**
     * Per-thread, and set before validation, so getCurrentToken returns the last token given to
     * activeToken on this thread even when it was rejected.
     */
    private ThreadLocal<String>          currentToken      = new ThreadLocal<String>();
    private static Map<String, String>   sessionMap        = new ConcurrentHashMap<String, String>();

    private static Map<String, Long>     tokenLifeCycleMap = new ConcurrentHashMap<String, Long>();

    /**
     * 15 * 60 * 1000 = 900000 ms of idleness before eviction.
     */
    private static long                  sessionTimeout    = 15 * 60 * 1000L; // 生命周期，单位毫秒

    private static final ServiceManager INSTANCE          = new ServiceManager();

    private ServiceManager() {
        super();
    }

    public final static ServiceManager getInstance() {
        return INSTANCE;
    }

    public static boolean checkToken(String token) {
        if (Strings.isBlank(token))
            return false;

        // Validity depends on sessionMap alone; a timestamp entry without a session entry does not
        // pass.
        if (sessionMap.get(token) != null) {
            // session存在，重置有效时间
            tokenLifeCycleMap.put(token, System.currentTimeMillis());
            return true;
        }

        return false;
    }

    public void activeToken(String token) throws OAInterfaceException {
        clearTimeoutToken();
        currentToken.set(token);
        if (!checkToken(token)) {
            throw new OAInterfaceException(12005, "Invalid token,please authenticate again.");
        }
    }

    /**
     * @param userName
     * @return the valid token
     */
    public UserToken getToken(String userName) {
        UserToken result = new UserToken(userName);

        String token = result.getId();
        sessionMap.put(token, userName);

        tokenLifeCycleMap.put(token, System.currentTimeMillis());

        return result;
    }

    /**
     * 清除失效token
     */
    private static void clearTimeoutToken() {

        // 清除无效的session记录
        Set<Entry<String, Long>> entrys = tokenLifeCycleMap.entrySet();
        for (Entry<String, Long> e : entrys) {
            // A token stamped at t and checked at t + 900001 ms is evicted, while one checked at
            // exactly 900000 ms stays; removing entries while iterating is allowed by
            // ConcurrentHashMap's weakly consistent iterator.
            if ((System.currentTimeMillis() - e.getValue().longValue()) > sessionTimeout) {
                sessionMap.remove(e.getKey());
                tokenLifeCycleMap.remove(e.getKey());
            }
        }
    }

    /**
     * Returns the live shared map, so callers' changes directly affect checkToken.
     */
    public static Map<String, String> getTokenSessionMap() {
        return sessionMap;
    }

    public UserToken getNullToken() {
        return UserToken.getNullToken();
    }

    public String getCurrentToken() {
        return currentToken.get();
    }

}
