/*
 * Tracks logged-in users in OnlineRecorder's shared registry and reports on it. init turns the
 * configured minutes into check counts and starts a repeating OnlineChecker, which calls
 * checkOnlineList. updateOnlineState registers a user on first contact, filling an OnlineUser from
 * OrgManager through copyMemberData and getSecondPost, then clears its offline count. Changes go
 * out as NotificationManager notifications. The setters must run before init, and setOm before any
 * non-admin user is registered.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.cluster.beans.NotificationOnlineUser;
import com.rentedex.v3x.cluster.notification.BatchNotification;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.timer.TimerHolder;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.domain.CompareOnlineUnit;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.util.EnumUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OnLineManagerImpl implements OnLineManager {
	private static final Log logger = LogFactory.getLog(OnLineManagerImpl.class);

	/**
	 * 允许用户下线的最少时间（分钟）。
	 */
	private static final int LEAST_offlineMinute = 5;
	/**
	 * 判断用户离开的最少时间（分钟）。
	 */
	private static final int LEAST_leaveMinute = 3;

    /**
     * Seconds between checks; init divides the minute settings by it, so it must not be zero or
     * the division throws ArithmeticException.
     */
    private int checkInterval = 60;

	/**
	 * 允许用户下线的时间（分钟）。
	 */
	private int offlineMinute;
	/**
	 * 约定的允许下线的总次数。
	 */
	private int offlineCount;

	/**
	 * 判断用户离开的时间（分钟）。
	 */
	private int leaveMinute;
	/**
	 * 约定的认为已经离开的总次数。
	 */
	private int leaveCount;

	/**
	 * Without it copyMemberData returns false and non-admin users are never recorded.
	 */
	private OrgManager om = null;

	/**
	 * Raises each minute setting to its floor, and if offline does not exceed leave, both fall
	 * back to 5 and 3; e.g. offline 4 and leave 6 become 5 and 6, then 5<=6 resets them to 5 and
	 * 3.
	 */
	public void init() {
		this.offlineMinute = Math.max(this.offlineMinute, LEAST_offlineMinute);
		this.leaveMinute = Math.max(this.leaveMinute, LEAST_leaveMinute);

		if(this.offlineMinute<=this.leaveMinute){
			this.offlineMinute = LEAST_offlineMinute;
			this.leaveMinute = LEAST_leaveMinute;
		}

		// Counts are numbers of checks and use integer division: offline 5 with a 60 s interval
		// gives 300/60 = 5; with 90 s, 300/90 truncates to 3.
		this.offlineCount = this.offlineMinute * 60 / this.checkInterval;
		this.leaveCount = this.leaveMinute * 60 / this.checkInterval;

		//A8在线人员检查定时器
		OnlineChecker onlineChecker = new OnlineChecker(this);
		// Both timing arguments are the interval converted from seconds to milliseconds.
		TimerHolder.newTimer(onlineChecker,
				checkInterval*1000, checkInterval*1000, true,"A8OnlineTimer");
	}

	public void destroy() {

	}

	/**
	 * Returns null when CurrentUser has no user; otherwise lists that user's login account.
	 */
	public List<OnlineUser> getOnlineList() {
		User user = CurrentUser.get();
		if(user==null){
			return null;
		}
		return getOnlineList(user.getLoginAccount());
	}

	/**
	 * Returns null for a null account or one with no recorded map, and an empty list when the map
	 * is empty. Otherwise it returns a sorted copy, so callers can reorder it without touching the
	 * registry.
	 */
	public List<OnlineUser> getOnlineList(Long aid) {
		if(aid==null){
			return null;
		}
		Map<String,OnlineUser> onlineMembers=OnlineRecorder.getAllOnlineUser(aid);
		if (onlineMembers == null) {
			return null;
		}
		Collection<OnlineUser> units = onlineMembers.values();
		List<OnlineUser> list = new ArrayList<OnlineUser>();
        if (units != null && !units.isEmpty()) {
        	// 在同步块内逐个复制在线用户
			  synchronized(units){
					for (Iterator<OnlineUser> it = units.iterator() ;it.hasNext();) {
						list.add(it.next());
					}
			  }
				Collections.sort(list, CompareOnlineUnit.compareOnlineUnit);
		}
		return list;

	}

	public int getOnlineNumber() {
		return OnlineRecorder.getOnlineUserNumber4A8()+OnlineRecorder.getOnlineUserNumber4M1();
	}

	/**
	 * Zero for a null account or one with no recorded map.
	 */
	public int getOnlineNumber(Long aid) {
		if(aid==null){
			return 0;
		}
		Map<String,OnlineUser> onlineMembers=OnlineRecorder.getAllOnlineUser(aid);
		if (onlineMembers == null) {
			return 0;
		}
		return onlineMembers.size();
	}

	/**
	 * Registers the user on its first call. Every call with a user clears the offline count, and
	 * all events go out in one batch at the end.
	 */
	public void updateOnlineState(User user) {
		if(user==null){
			return;
		}

		OnlineUser onlineUser = null;
		BatchNotification notification = new BatchNotification();
		// Admins live in a separate registry keyed by login name and are built from the User
		// alone, with no OrgManager lookups.
		if(user.isAdmin()){
			onlineUser= OnlineRecorder.getOnlineAdmin(user.getLoginName());
			if(onlineUser== null){
				onlineUser = new OnlineUser();
				onlineUser.setLoginName(user.getLoginName());
				onlineUser.setInternalId(user.getId());
				onlineUser.setInternal(user.isInternal());
				onlineUser.setSessionId(user.getSessionId());
				onlineUser.setName(user.getName());
				onlineUser.setLoginTime(user.getLoginTimestamp());

				notification.add(NotificationType.UserLogin,new NotificationOnlineUser(onlineUser));
				OnlineRecorder.loginAdmin(user,onlineUser);
			}
		}
		else{
			// If copyMemberData returns false, the user is not recorded and no login event is
			// queued.
			onlineUser = OnlineRecorder.getOnlineUser(user);
			if(onlineUser==null){
				onlineUser = new OnlineUser();
				//复制人员信息
				if (copyMemberData(onlineUser,this.om,user.getId(),user.getLoginAccount())) {
					//设置sessionid
					if(user!=null){
						onlineUser.setSessionId(user.getSessionId());
						onlineUser.setLoginType(user.getUserAgentFrom());
						//设置用户登录时间
						onlineUser.setLoginTime(user.getLoginTimestamp());
					}
					notification.add(NotificationType.UserLogin,new NotificationOnlineUser(onlineUser));
					OnlineRecorder.loginUser(user,onlineUser);
				}
			}
		}

		if(onlineUser!=null){
			// Restarts this user's count toward the thresholds that checkOnlineList passes to the
			// recorder; the clear is also broadcast by login name.
			onlineUser.clearOfflineCount();
			notification.add(NotificationType.ClearOfflineCount,onlineUser.getLoginName());
		}
		NotificationManager.getInstance().send(notification);
	}

	public Constants.LoginOfflineOperation checkOfflineState(HttpSession session) {
		return null;
	}

	/**
	 * Timer entry point. Before init runs, both thresholds are still zero.
	 */
	public void checkOnlineList() {
		OnlineRecorder.checkOnlineList(offlineCount,leaveCount);
	}
	public void setOfflineMinute(int offlineMinute) {
		this.offlineMinute = offlineMinute;
	}
	public void setLeaveMinute(int leaveMinute) {
		this.leaveMinute = leaveMinute;
	}

	public void setOm(OrgManager om) {
		this.om = om;
	}
	public void setCheckInterval(int checkInterval) {
		this.checkInterval = checkInterval;
	}

    public boolean isOnline(String loginName){
    	return OnlineRecorder.getOnlineUser(loginName)!=null;
    }
    public OnlineUser isOnlineUser(String loginName) {
    	return OnlineRecorder.getOnlineUser(loginName);
    }

	/**
	 * Gives unknown rather than null when the recorder has no operation for this session.
	 */
	public Constants.LoginOfflineOperation getOfflineOperation(User user){
		Constants.LoginOfflineOperation opt = OnlineRecorder.getLoginOfflineOperation(user.getSessionId());
		if(opt==null){
			opt = Constants.LoginOfflineOperation.unknown;
		}
		return opt;
	}

	/**
	 * A recorded offline operation for the session wins. Otherwise the user is online only if an
	 * entry under its login name carries the same session id, so the same login from another
	 * session reads as offline. An admin who is not matched falls through to the account lookup.
	 */
	public Constants.LoginUserState getOnlineState(User user){
		Constants.LoginOfflineOperation opt = OnlineRecorder.getLoginOfflineOperation(user.getSessionId());
		if(opt!=null){
			return Constants.LoginUserState.offline;
		}
		if(user.isAdmin()){
			OnlineUser onlineUser = OnlineRecorder.getOnlineAdmin(user.getLoginName());
			if(onlineUser!=null){
				if(onlineUser.getSessionId().equals(user.getSessionId())){
					return Constants.LoginUserState.online;
				}
			}
		}
		Map<String,OnlineUser> onlineMembers=OnlineRecorder.getAllOnlineUser(user.getLoginAccount());
		if (onlineMembers != null) {
			OnlineUser member = onlineMembers.get(user.getLoginName());
			if(member!=null){
				if(member.getSessionId().equals(user.getSessionId())){
					return Constants.LoginUserState.online;
				}
			}
		}
		return Constants.LoginUserState.offline;
	}

	/**
	 * The recorder moves the entry from the old account. The entry's current account and its posts
	 * are then refreshed for the new account. If no entry comes back, nothing else happens.
	 */
	public void swithAccount(Long oldAccountId, User user) {
		OnlineUser member = OnlineRecorder.swithAccount(oldAccountId,user.getLoginAccount(),user.getLoginName());
		if(member==null){
			return;
		}
		member.setCurrentAccountId(user.getLoginAccount());
		if(member!=null){
			try {
				V3xOrgMember v3xMember = om.getMemberById(member.getInternalId());
				if(v3xMember!=null){
					getSecondPost(v3xMember,member,user.getLoginAccount());
				}
			} catch (BusinessException e1) {
				logger.error("",e1);
			}
		}
	}
    /**
     * Returns false only when om is null or the member lookup fails or yields null. Once the
     * member is found it returns true, even if the department, post, level or second-post lookups
     * fail.
     */
    public boolean copyMemberData(OnlineUser onlineUser,OrgManager om,Long uid,Long loginAccountId){
    	if (om==null) {
			return false;
		}
    	V3xOrgMember member = null;
    	try {
			member = om.getMemberById(uid);
		} catch (BusinessException e1) {
			logger.error("",e1);
		}
		if (member==null) {
			return false;
		}

        onlineUser.setLoginName(member.getLoginName());
        onlineUser.setInternalId(member.getId());
        onlineUser.setInternal(member.getIsInternal());
        onlineUser.setDepartmentId(member.getOrgDepartmentId());
        onlineUser.setName(member.getName());
        onlineUser.setAccoutId(member.getOrgAccountId());
        onlineUser.setCurrentAccountId(loginAccountId);

		// Department, post and level each have their own try, so one failure leaves only that
		// field unset.
		try {
			V3xOrgDepartment dep = om.getDepartmentById(onlineUser.getDepartmentId());
			if (dep!=null) {
				onlineUser.setDepartmentCanonicalName(dep.getFullPathName());
				onlineUser.setDepartmentSimpleName(dep.getName());
				onlineUser.setDepartmentPath(dep.getPath());
			}
		} catch (Exception e) {
			logger.error("",e);
		}
		try {
			// Internal members take the post name from the post record; others take it from the
			// member's postName property.
			if(member.getIsInternal()){
                V3xOrgPost post = om.getPostById(member.getOrgPostId());
                if (post!=null) {
                	onlineUser.setPostName(post.getName());
                }
			}
			else{
				onlineUser.setPostName(member.getProperties().get("postName"));
			}
		} catch (BusinessException e) {
			logger.error("",e);
		}
		try {
			V3xOrgLevel level = om.getLevelById(member.getOrgLevelId());
			if (level!=null) {
				onlineUser.setLevelName(level.getName());
			}
		} catch (BusinessException e) {
			logger.error("",e);
		}

		this.getSecondPost(member, onlineUser, loginAccountId);
		return true;
	}

	/**
	 * Adds posts from two sources: the member's second_post list and the concurrent posts for the
	 * login account.
	 */
	private void getSecondPost(V3xOrgMember member,OnlineUser onlineUser,Long loginAccountId){
		//兼职
		List<MemberPost> secondPost = member.getSecond_post();
		if (secondPost!=null) {
			for (MemberPost spost : secondPost) {
				// Each second_post entry has its own try, so a failing entry is logged and skipped
				// while the rest are added.
				try {
					V3xOrgDepartment dep = om.getDepartmentById(spost.getDepId());
					V3xOrgPost post = om.getPostById(spost.getPostId());
					onlineUser.addSecondePost(spost.getDepId(), dep.getPath(), dep.getName(), dep.getFullPathName(), spost.getPostId(), post.getName(), dep.getOrgAccountId());

				} catch (Exception e) {
					logger.error("",e);
				}
			}
		}

		Map<Long, List<ConcurrentPost>> concurrentPost;
		// All concurrent posts share one try, so the first failure stops the rest.
		try {
			concurrentPost = om.getConcurentPostsByMemberId(loginAccountId, onlineUser.getInternalId());
			if (concurrentPost!=null && !concurrentPost.isEmpty()) {
				for (List<ConcurrentPost> posts : concurrentPost.values()) {
					for (ConcurrentPost post : posts) {
						V3xOrgDepartment dep = om.getDepartmentById(post.getCntDepId());
						V3xOrgPost cntPost = om.getPostById(post.getCntPostId());
						onlineUser.addSecondePost(post.getCntDepId(), dep.getPath(), dep.getName(), dep.getFullPathName(), post.getCntPostId(), cntPost.getName(), dep.getOrgAccountId());

					}
				}
			}
		} catch (Exception e) {
			logger.error("",e);
		}


	}

	/**
	 * True only when the recorded login time matches to the millisecond.
	 */
	public boolean isSameLogin(String loginName, long loginTime) {
		OnlineUser user = OnlineRecorder.getOnlineUser(loginName);
		if(user!=null&&user.getLoginTime()!=null&&user.getLoginTime().getTime()==loginTime){
			return true;
		}
		return false;
	}

	/**
	 * Compares both times as text from Datetimes.formatDatetime, so differences finer than that
	 * format are ignored. Returns false when the user or its login time is missing.
	 */
	public boolean isSameLogin(String loginName, Date lastLoginDate) {
		OnlineUser user = OnlineRecorder.getOnlineUser(loginName);
		if(user!=null&&user.getLoginTime()!=null){
			String time1 = Datetimes.formatDatetime(user.getLoginTime());
			String time2 = Datetimes.formatDatetime(lastLoginDate);
			if(!time1.equals(time2)){
				return false;
			}
			return true;
		}
		return false;
	}

	public void updateOnlineSubState(int subState){
		User user = CurrentUser.get();
		updateOnlineSubState(user.getLoginName(), subState);
	}

	/**
	 * The int is an ordinal of LoginUserOnlineSubState. An out-of-range value or an unrecorded
	 * login name makes this a no-op. The notification carries the raw int, not the enum.
	 */
	public void updateOnlineSubState(String loginName, int subState){
		Constants.LoginUserOnlineSubState subStateEnum = EnumUtil.getEnumByOrdinal(Constants.LoginUserOnlineSubState.class, subState);
		if(subStateEnum==null){
			return;
		}
		OnlineUser onlineUser = OnlineRecorder.getOnlineUser(loginName);
		if(onlineUser==null){
			return;
		}
		onlineUser.setOnlineSubState(subStateEnum);

		NotificationManager.getInstance().send(NotificationType.UserUpdateOnlineSubState, new Object[]{loginName, subState});
	}
}
