/*
 * Keeps a process-wide record of when a user last passed an access check for a subject in an
 * application, keyed as application key, subject id and user id joined by underscores. Granting
 * access stamps the key with the current time and sends the key out through the cluster
 * notification manager. A check succeeds only while the stamp is younger than twelve hours, and
 * each successful check renews the stamp.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccessControlBean {
    private static AccessControlBean instance = new AccessControlBean();

    private AccessControlBean() {
    }

    public static AccessControlBean getInstance() {
        return instance;
    }

    private Map<String, Long> cache = new ConcurrentHashMap<String, Long>();

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which is twelve hours and fits in an int.
     */
    private static final long Limit = 1000 * 60 * 60 * 12;

    public void addAccessControl(ApplicationCategoryEnum app, String subjectId, long currentUserId) {
        String key = app.key() + "_" + subjectId + "_" + currentUserId;

        this.cache.put(key, System.currentTimeMillis());

        NotificationManager.getInstance().send(NotificationType.Coll_AccessControl_updateAccessCache, key);
    }

    public boolean isAccess(ApplicationCategoryEnum app, String subjectId, long currentUserId) {
        String key = app.key() + "_" + subjectId + "_" + currentUserId;

        Long value = cache.get(key);
        // Expiry slides: a hit refreshes the stamp, so a key checked at least every twelve hours
        // never lapses. An older entry stays in the map and simply fails the check.
        if (value != null && (System.currentTimeMillis() - value < Limit)) {

            this.cache.put(key, System.currentTimeMillis());

            return true;
        }

        return false;
    }

    /**
     * Stores a ready-made key with the current time but, unlike addAccessControl, sends no
     * notification.
     */
    public void addAccessCacheValue(String key) {
        this.cache.put(key, System.currentTimeMillis());
    }

}
