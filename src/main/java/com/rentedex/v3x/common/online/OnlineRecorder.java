/*
 * Keeps process-wide, static records of who is logged in: user sessions grouped by account id and
 * then by login name, admin sessions by login name, and the operation that pushed each session
 * offline, keyed by session id. loginUser adds an entry and raises one of two counters, chosen by
 * isFromM1. logoutUser, moveToOffline and checkOnlineList remove entries, and they lower that
 * counter only when their remove really took the entry out. logoutUser, moveToOffline and
 * swithAccount send a cluster notification before they change local state. logoutUser calls the
 * verifier without a null check, so setVerify has to run first.
 */
package com.rentedex.v3x.common.online;

import com.rentedex.v3x.cluster.beans.NotificationOnlineUser;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * online record
 *
 *
 */
public class OnlineRecorder {

	/**
	 * Account id maps to login name, which maps to the session record; inner maps are created
	 * lazily by getAllOnlineUser, and account keys are never removed here, even when their map is
	 * empty.
	 */
	private static final Map<Long, Map<String, OnlineUser>> onlineRecords = new ConcurrentHashMap<Long, Map<String, OnlineUser>>();

	/**
	 * Admins are kept apart from the per-account maps and are never counted in the online numbers
	 * or checked against the login limits.
	 */
	private static final Map<String, OnlineUser> onlineAdmins = new ConcurrentHashMap<String, OnlineUser>();
	/**
	 * Filled by moveToOffline and consumed by logoutUser, so that a later logout from a pushed-out
	 * session only clears this record.
	 */
	private static final Map<String, Constants.LoginOfflineOperation> offlineRecords = new ConcurrentHashMap<String, Constants.LoginOfflineOperation>();

	/**
	 * While null, both limit checks return false, so logins are never refused.
	 */
	private static OnlineUserVerify verify = null;

    /**
     * Guards all six counter fields below; the getters read them without taking it.
     */
    private static Object lock = new Object();

    private static int onlineUserNumber4A8 = 0;
    private static int peakOnlineUserNumber4A8 = 0;
    private static long peakOnlineUserTimestamp4A8 = System.currentTimeMillis();

    private static int onlineUserNumber4M1 = 0;
    private static int peakOnlineUserNumber4M1 = 0;
    private static long peakOnlineUserTimestamp4M1 = System.currentTimeMillis();

    /**
     * Raises the counter and moves the peak with it; for example, count 4 and peak 4 become count
     * 5 and peak 5, stamped with the current time.
     */
    private static void addToOnlineUserSize(boolean isFromM1){
        synchronized (lock) {
            if(isFromM1){
                onlineUserNumber4M1++;
                if(onlineUserNumber4M1 > peakOnlineUserNumber4M1) {
            		peakOnlineUserNumber4M1 = onlineUserNumber4M1;
            		peakOnlineUserTimestamp4M1 = System.currentTimeMillis();
            	}
            }else{
                onlineUserNumber4A8++;
            	if(onlineUserNumber4A8 > peakOnlineUserNumber4A8) {
            		peakOnlineUserNumber4A8 = onlineUserNumber4A8;
            		peakOnlineUserTimestamp4A8 = System.currentTimeMillis();
            	}
            }
        }
    }

    /**
     * Overwrites both counts; a peak only ever rises, so setting a lower count leaves the old peak
     * and its time in place.
     */
    private static void setOnlineUserSize(int count, int M1Count){
        synchronized (lock) {
			onlineUserNumber4A8 = count;
            onlineUserNumber4M1 = M1Count;
            if(onlineUserNumber4A8 > peakOnlineUserNumber4A8) {
                peakOnlineUserNumber4A8 = onlineUserNumber4A8;
                peakOnlineUserTimestamp4A8 = System.currentTimeMillis();
            }
            if(onlineUserNumber4M1 > peakOnlineUserNumber4M1) {
                peakOnlineUserNumber4M1 = onlineUserNumber4M1;
                peakOnlineUserTimestamp4M1 = System.currentTimeMillis();
            }
		}
    }

    /**
     * Peaks are left unchanged; callers reach this only after a map remove succeeded, so each
     * entry lowers the count once.
     */
    private static void removeFromOnlineUserSize(boolean isFromM1){
        synchronized (lock) {
            if (isFromM1) {
                onlineUserNumber4M1--;
            } else {
                onlineUserNumber4A8--;
            }
        }
    }

	/**
	 * get all online users of an account, creating the map if absent
	 * @param accountId
	 * @return
	 */
	public synchronized static Map<String, OnlineUser> getAllOnlineUser(Long accountId){
		// The method is synchronized, so two threads cannot each create a map for the same new
		// account, which would drop one thread's entries; a lookup therefore leaves an empty map
		// behind as a side effect.
		Map<String, OnlineUser> onlineRecord = onlineRecords.get(accountId);
		if(onlineRecord == null){
		    onlineRecord = new ConcurrentHashMap<String, OnlineUser>();
		     onlineRecords.put(accountId, onlineRecord);
		}
		return onlineRecord;
	}

	/**
	 * Scans accounts in the map's unspecified order and returns the first match, so a login name
	 * present under two accounts may resolve to either; admins are checked only last.
	 */
	public static OnlineUser getOnlineUser(String loginName) {
		if(loginName == null) return null;
		Set<Long> accountIds = onlineRecords.keySet();
		OnlineUser user = null;
		for(Long accountId : accountIds){
			user =  onlineRecords.get(accountId).get(loginName);
			if(user != null) return user;
		}
		user = onlineAdmins.get(loginName);
		return user;
	}

	public static OnlineUser getOnlineUser(User user) {
		return getAllOnlineUser(user.getLoginAccount()).get(user.getLoginName());
	}

	/**
	 * check whether exceed max user number.
	 * @return true exceed, false normal
	 */
	public static boolean isExceedMaxLoginNumberA8(){
		if (verify != null) {
			return verify.isExceedMaxLoginNumber(getOnlineUserNumber4A8() + 1,
					null);
		} else {
			return false;
		}
	}

	public static boolean isExceedMaxLoginNumberM1(){
		if (verify != null) {
			return verify.isExceedMaxLoginNumberM1(getOnlineUserNumber4M1() + 1);
		} else {
			return false;
		}
	}
	public static void loginAdmin(User user, OnlineUser record){
		onlineAdmins.put(user.getLoginName(), record);
	}

	public static void removeAdmin(String loginName){
		onlineAdmins.remove(loginName);
	}


	/**
	 * The counter is chosen from the User's isFromM1, while the removal paths use either the
	 * User's or the OnlineUser's isFromM1, so both must agree for a session.
	 */
	public static void loginUser(User user, OnlineUser record){
        addToOnlineUserSize(user.isFromM1());
		getAllOnlineUser(user.getLoginAccount()).put(user.getLoginName(), record);
	}

	public static OnlineUser getOnlineAdmin(String loginName){
		return  onlineAdmins.get(loginName);
	}

	public static Map<String, OnlineUser> getAllOnlineAdmin(){
		return  onlineAdmins;
	}

	public static Constants.LoginOfflineOperation getLoginOfflineOperation(String sessionId){
		Constants.LoginOfflineOperation opt =  offlineRecords.get(sessionId);
		if(opt != null) return opt;
		return null;
	}

	/**
	 * Order: notify the cluster, write the logout log, then clear exactly one place, checked in
	 * turn: the offline record, an admin entry, or a user entry.
	 */
	public static void logoutUser(User user){
		NotificationManager.getInstance().send(NotificationType.UserLogout,
				new NotificationOnlineUser(user));
		verify.createLogoutLog(user);
		// A session moved offline had its map entry removed already by moveToOffline, so only the
		// offline record is dropped here.
		Constants.LoginOfflineOperation opt =  offlineRecords.get(user.getSessionId());
		if(opt != null){
			offlineRecords.remove(user.getSessionId());
		}else{
			OnlineUser onlineAdmin = onlineAdmins.get(user.getLoginName());
			// The session id must match, so a logout from an older session cannot remove a newer
			// login under the same name.
			if(onlineAdmin != null && user.getSessionId().equals(onlineAdmin.getSessionId())){
				onlineAdmins.remove(user.getLoginName());
			}else{
				Map<String, OnlineUser> records = onlineRecords.get(user.getLoginAccount());
				if(records != null ){
					OnlineUser onlineUser = records.get(user.getLoginName());
					if(onlineUser != null){
						if(user.getSessionId().equals(onlineUser.getSessionId())){
							// Two-argument remove succeeds only if the name still maps to this
							// object, so a concurrent checkOnlineList removal cannot lower the
							// counter twice.
							if(records.remove(user.getLoginName(), onlineUser)){
								removeFromOnlineUserSize(user.isFromM1());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * move user to offline list
	 * @param loginName
	 */
	public static void moveToOffline(String loginName, Constants.LoginOfflineOperation operation){
		if(loginName == null)  return;
		NotificationManager.getInstance().send(
				NotificationType.UserMoveToOffline,
				new Object[] { loginName, operation });
		// Admins are tried first; otherwise the account scan stops at the first account holding
		// the name.
		OnlineUser user = onlineAdmins.remove(loginName);
		if(user == null){
			Set<Long> accountIds = onlineRecords.keySet();
			for(Long accountId : accountIds){
				Map<String, OnlineUser> records =  onlineRecords.get(accountId);
				user = records.remove(loginName);
				if(user != null) {
                    removeFromOnlineUserSize(user.isFromM1());
                    break;
                }
			}
		}
		// Keyed by the removed record's session id, which lets logoutUser recognise that session
		// later.
		if(user != null)
			offlineRecords.put(user.getSessionId(), operation);
	}


	/**
	 * check online list
	 * @param offlineCount
	 * @param leaveCount
	 */
	public static void checkOnlineList(int offlineCount, int leaveCount){
		// Each call adds one to every user's offlineCount; limits double for mobile or M1 users.
		// With offlineCount 3 and leaveCount 1, a mobile user turns leave at 3 and is removed at
		// 7.
		String mobile = Constants.login_useragent_from.mobile.name();
		Set<Long> accountIds = onlineRecords.keySet();
		for(Long accountId : accountIds){
			Map<String, OnlineUser> records =  onlineRecords.get(accountId);
			for(OnlineUser onlineUser : records.values()){
				int override = (mobile.equals(onlineUser.getLoginType()) || onlineUser.isFromM1()) ? 2 : 1;
				onlineUser.updateOfflineCount(1);
				if(onlineUser.getOfflineCount() > offlineCount * override ){
					if(records.remove(onlineUser.getLoginName(), onlineUser)){
						removeFromOnlineUserSize(onlineUser.isFromM1());
					}
				}else if(onlineUser.getOfflineCount() > leaveCount * override){
					onlineUser.setState(Constants.LoginUserState.leave);
				}else{
					onlineUser.setState(Constants.LoginUserState.online);
				}
			}
		}
	}

	/**
	 * Moves the same record object between accounts; counters and the record's own account fields
	 * are not touched, and both account maps get created if absent.
	 */
	public static OnlineUser swithAccount(Long oldAccountId, Long newAccountId, String loginName) {
		NotificationManager.getInstance().send(
				NotificationType.SwitchLoginAccount,
				new Object[] { oldAccountId, newAccountId, loginName });
		OnlineUser onlineUser = getAllOnlineUser(oldAccountId).remove(loginName);
		if(onlineUser != null){
			getAllOnlineUser(newAccountId).put(loginName, onlineUser);
		}
		return onlineUser;
	}

	public static void setVerify(OnlineUserVerify verify) {
		OnlineRecorder.verify = verify;
	}

    public static int getOnlineUserNumber4A8(){
        return onlineUserNumber4A8;
    }

    public static int getPeakOnlineUserNumber4A8() {
		return peakOnlineUserNumber4A8;
	}

	public static long getPeakOnlineUserTimestamp4A8() {
		return peakOnlineUserTimestamp4A8;
	}

	public static int getOnlineUserNumber4M1(){
        return onlineUserNumber4M1;
    }

	public static int getPeakOnlineUserNumber4M1() {
		return peakOnlineUserNumber4M1;
	}

	public static long getPeakOnlineUserTimestamp4M1() {
		return peakOnlineUserTimestamp4M1;
	}
}
