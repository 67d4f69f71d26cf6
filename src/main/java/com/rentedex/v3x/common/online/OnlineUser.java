/*
 * A serializable record of one logged-in session: login name, session id, state, main department
 * and post, and any second posts, each tied to an account. OnlineRecorder stores these records;
 * its periodic check raises offlineCount one pass at a time and sets the state from it, while
 * clearOfflineCount puts both back to their start values. getSecondePost picks a second post by
 * account and department path, and isFromM1 hands off to LoginUtil.
 */
package com.rentedex.v3x.common.online;

import com.rentedex.v3x.common.authenticate.domain.LoginUtil;
import com.rentedex.v3x.common.constants.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnlineUser implements Serializable{

	private static final long serialVersionUID = 2863954469707621561L;

	/**
	 * loginTime is the moment of construction unless setLoginTime replaces it.
	 */
	public OnlineUser(){
		Date date = new Date();
        loginTime = new Date(date.getTime());
	}

	private String departmentPath;

	/**
	 * user login name
	 */
	private String       loginName;
	/**
	 * session id
	 */
	private String       sessionId                 = null;
	/**
	 * online state
	 */
	Constants.LoginUserState       state = Constants.LoginUserState.online;

	Constants.LoginUserOnlineSubState       onlineSubState = Constants.LoginUserOnlineSubState.normal;

	/**
	 * Counts checkOnlineList passes since the last clearOfflineCount; that method compares it
	 * against its limits.
	 */
	private int offlineCount = 0;
	private String       departmentCanonicalName;
	private Long         departmentId;
	private Date         loginTime;
	private String       loginType;
	private String       name;
	private String       departmentSimpleName;
	/**
	 * Starts empty; getSecondePosts returns this live list, not a copy.
	 */
	private List<SecondePost> secondePosts = new ArrayList<SecondePost>();


	/**
	 * 内外部人员标志：true-内部人员，false-外部人员
	 */
	private boolean isInternal = true;

	private String       postName;
	/**
	 * user level name
	 */
	private String levelName;
	private Long accoutId;
	private Long currentAccountId;

	public String getDepartmentCanonicalName() {
		return departmentCanonicalName;
	}
	public void setDepartmentCanonicalName(String departmentCanonicalName) {
		this.departmentCanonicalName = departmentCanonicalName;
	}
	public Long getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}
	public String getDepartmentSimpleName() {
		return departmentSimpleName;
	}
	public void setDepartmentSimpleName(String departmentSimpleName) {
		this.departmentSimpleName = departmentSimpleName;
	}
	private Long internalId;

	public Long getInternalId() {
		return internalId;
	}
	public void setInternalId(Long internalId) {
		this.internalId = internalId;
	}

	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public Date getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOfflineCount() {
		return offlineCount;
	}

	/**
	 * Resets the count and state, but leaves onlineSubState as it is.
	 */
	public void clearOfflineCount(){
		this.offlineCount = 0;
		this.state = Constants.LoginUserState.online;
	}
	/**
	 * checkOnlineList passes 1 on each pass.
	 */
	public void updateOfflineCount(int ch){
		this.offlineCount += ch;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	public String getDepartmentPath() {
		return departmentPath;
	}
	public void setDepartmentPath(String departmentPath) {
		this.departmentPath = departmentPath;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public Constants.LoginUserState getState() {
		return state;
	}
	public void setState(Constants.LoginUserState state) {
		this.state = state;
	}
	public Constants.LoginUserOnlineSubState getOnlineSubState() {
		return onlineSubState;
	}
	public void setOnlineSubState(Constants.LoginUserOnlineSubState onlineSubState) {
		this.onlineSubState = onlineSubState;
	}
	public Long getAccoutId() {
		return accoutId;
	}
	public void setAccoutId(Long accoutId) {
		this.accoutId = accoutId;
	}

	public List<SecondePost> getSecondePosts() {
		return secondePosts;
	}

	/**
	 * Appends in call order and allows duplicates; getSecondePost returns the earliest added
	 * match.
	 */
	public void addSecondePost(Long departmentId, String departmentPath, String departmentSimpleName, String departmentCanonicalName, Long postId, String postName, Long accountId){
		SecondePost o = new SecondePost(departmentId, departmentPath, departmentSimpleName, departmentCanonicalName, postId, postName, accountId);
		this.secondePosts.add(o);
	}

	/**
	 * 返回指定单位中的兼职
	 * 如果有多个则返回第一个
	 * @param accountId
	 * @param departmentPath
	 * @return
	 */
	public SecondePost getSecondePost(Long accountId, String departmentPath){
		if(!secondePosts.isEmpty()){

			for(SecondePost secondePost : secondePosts){

				if(secondePost.getAccountId().equals(accountId)){
					 // An empty path matches any post of the account; otherwise "1.2" matches
					 // posts at "1.2" or "1.2.5", but not at "1.20".
					 if("".equals(departmentPath) || secondePost.getDepartmentPath().equals(departmentPath) || secondePost.getDepartmentPath().startsWith(departmentPath+".")){
						 return secondePost;
					 }
				}
			}
		}
		return null;
	}

	/**
	 * OnlineRecorder uses this answer to pick which counter a removal lowers.
	 */
	public boolean isFromM1() {
		return LoginUtil.isFromM1(this);
	}

	/**
	 * One second post: a department and post within one account, filled by the constructor and
	 * later changeable through its setters.
	 */
	public static  class SecondePost implements Serializable{

		private static final long serialVersionUID = -3965317104334295912L;
		public SecondePost(Long departmentId, String departmentPath, String departmentSimpleName, String departmentCanonicalName, Long postId, String postName, Long accountId){
			this.departmentId=departmentId;
			this.departmentPath = departmentPath;
			this.departmentSimpleName=departmentSimpleName;
			this.departmentCanonicalName = departmentCanonicalName;
			this.postId = postId;
			this.postName = postName;
			this.accountId = accountId;
		}
		private Long accountId;
		private Long departmentId;
		private String departmentPath;
		private String departmentSimpleName;
		private String departmentCanonicalName;
		private Long postId;
		private String postName;

		public Long getDepartmentId() {
			return departmentId;
		}
		public void setDepartmentId(Long departmentId) {
			this.departmentId = departmentId;
		}
		public String getDepartmentCanonicalName() {
			return departmentCanonicalName;
		}
		public void setDepartmentCanonicalName(String departmentCanonicalName) {
			this.departmentCanonicalName = departmentCanonicalName;
		}
		public String getDepartmentSimpleName() {
			return departmentSimpleName;
		}
		public void setDepartmentSimpleName(String departmentSimpleName) {
			this.departmentSimpleName = departmentSimpleName;
		}
		public String getDepartmentPath() {
			return departmentPath;
		}
		public void setDepartmentPath(String departmentPath) {
			this.departmentPath = departmentPath;
		}
		public Long getPostId() {
			return postId;
		}
		public void setPostId(Long postId) {
			this.postId = postId;
		}
		public String getPostName() {
			return postName;
		}
		public void setPostName(String postName) {
			this.postName = postName;
		}
		public Long getAccountId() {
			return accountId;
		}
		public void setAccountId(Long accountId) {
			this.accountId = accountId;
		}
	}

	public Long getCurrentAccountId() {
		return currentAccountId;
	}

	public void setCurrentAccountId(Long currentAccountId) {
		this.currentAccountId = currentAccountId;
	}

    public boolean isInternal() {
        return isInternal;
    }

    public void setInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }
}
