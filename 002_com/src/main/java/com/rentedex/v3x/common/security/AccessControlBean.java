/*
 * Tracks, in one shared instance, when each user last got access to a subject in an app, keyed
 * app_subject_userId, and treats that grant as valid for 12 hours. addAccessControl stores a grant
 * and sends its key in a cluster notification, addAccessCacheValue stores a timestamp for a key
 * that is already built, and a successful isAccess restarts the 12-hour window.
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
	
	//访问记录缓存     key的组装：app_subject_userId
    private Map<String, Long> cache = new ConcurrentHashMap<String, Long>();
    
    /**
     * This is 12 hours in milliseconds: 1000 × 60 × 60 × 12 = 43,200,000.
     */
    private static final long Limit = 1000L * 60L * 60L * 12L;
    
    /**
     * 增加
     * @param app
     * @param subjectId
     * @param currentUserId
     */
    @SuppressWarnings("unchecked")
	public void addAccessControl(ApplicationCategoryEnum app,String subjectId,long currentUserId){
    	// The key uses the same form as isAccess and addAccessCacheValue. For example, subject
    	// "abc" and user 7 give "<appkey>_abc_7".
    	String key = app.key() + "_" + subjectId + "_" + currentUserId;
    	cache.put(key, System.currentTimeMillis());
    	NotificationManager.getInstance().send(NotificationType.Coll_AccessControl_updateAccessCache, key);
    }
    
    
    /**
     * 判断
     * @param app
     * @param subjectId
     * @param currentUserId
     * @return
     */
    @SuppressWarnings("unchecked")
	public boolean isAccess(ApplicationCategoryEnum app,String subjectId,long currentUserId){
    	String key = app.key() + "_" + subjectId + "_" + currentUserId;
    	
    	Long value = cache.get(key);

    	// The limit is strict, so an entry exactly 12 hours old is refused. Each grant stores the
    	// current time again, so regular access keeps the entry alive.
    	if(value!=null && System.currentTimeMillis() - value<Limit){
    		cache.put(key, System.currentTimeMillis());
    		return true;
    	} 
    	return false;
    }

    
    /**
     * The key is stored as given, so it must follow the app_subject_userId form for isAccess to
     * find it.
     */
    public void addAccessCacheValue(String key){
    	cache.put(key, System.currentTimeMillis());
    }

}
