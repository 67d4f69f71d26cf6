package com.rentedex.ctp.common.authenticate.domain;

import com.rentedex.v3x.common.authenticate.domain.LoginUtil;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.flag.BrowserEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * 当前登录的用户：人员、单位、部门，登录会话的信息和管理员身份。
 */
public class User implements Serializable {
	private static final long serialVersionUID = -4427163707125407335L;

	/** -1 until the login resolves the user from the organization (CurrentUserToRentedexApp.mergeUserInfo). */
	private Long id = -1L;
	private String name;
	private String loginName;
	private String passWord;
	private Long loginAccount;
	private Long accountId;
	private Long departmentId = -1L;
	private Long postId;
	private Long levelId;
	private Long internalId;
	private boolean internal = true;
	private boolean administrator;
	private boolean systemAdmin;
	private boolean groupAdmin;
	private boolean auditAdmin;
	private boolean secretAdmin;
	private String sessionId;
	private Locale locale;
	private String skin;
	private String userAgentFrom;
	private String userSSOFrom;
	private BrowserEnum browser;
	private String remoteAddr;
	private String loginType;
	private Long loginLogId;
	private Date loginTimestamp = new Date();
	private long securityKey;
	private TimeZone timeZone;
	private String resourceAuthority;
	private Set<String> resourceCodes = new HashSet<String>();

	/** The system menus this user may open in the account he is logged in to (MenuManager.getAccessSystemMenuOfMember). */
	private Set<Long> accessSystemMenu = new HashSet<Long>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	/** 当前登录的单位 */
	public Long getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(Long loginAccount) {
		this.loginAccount = loginAccount;
	}

	/** 人员所属的单位 */
	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public Long getLevelId() {
		return levelId;
	}

	public void setLevelId(Long levelId) {
		this.levelId = levelId;
	}

	public Long getInternalId() {
		return internalId;
	}

	public void setInternalId(Long internalId) {
		this.internalId = internalId;
	}

	/** A member of the program's own organization (not of an outside unit). */
	public boolean isInternal() {
		return internal;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	/** A member of an outside organization joined to this one (VJoin): none, see isV5Member. */
	public boolean isVJoinMember() {
		return !isV5Member();
	}

	/** 管理员: the account, group, system, audit or secret administrator */
	public boolean isAdmin() {
		return administrator || groupAdmin || systemAdmin || auditAdmin || secretAdmin;
	}

	public void setAdministrator(boolean administrator) {
		this.administrator = administrator;
	}

	public boolean isSystemAdmin() {
		return systemAdmin;
	}

	public void setSystemAdmin(boolean systemAdmin) {
		this.systemAdmin = systemAdmin;
	}

	public boolean isGroupAdmin() {
		return groupAdmin;
	}

	public void setGroupAdmin(boolean groupAdmin) {
		this.groupAdmin = groupAdmin;
	}

	public boolean isAuditAdmin() {
		return auditAdmin;
	}

	public void setAuditAdmin(boolean auditAdmin) {
		this.auditAdmin = auditAdmin;
	}

	public boolean isSecretAdmin() {
		return secretAdmin;
	}

	public void setSecretAdmin(boolean secretAdmin) {
		this.secretAdmin = secretAdmin;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public String getUserAgentFrom() {
		return userAgentFrom;
	}

	public void setUserAgentFrom(String userAgentFrom) {
		this.userAgentFrom = userAgentFrom;
	}

	public String getUserSSOFrom() {
		return userSSOFrom;
	}

	public void setUserSSOFrom(String userSSOFrom) {
		this.userSSOFrom = userSSOFrom;
	}

	public BrowserEnum getBrowser() {
		return browser;
	}

	public void setBrowser(BrowserEnum browser) {
		this.browser = browser;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public Long getLoginLogId() {
		return loginLogId;
	}

	public void setLoginLogId(Long loginLogId) {
		this.loginLogId = loginLogId;
	}

	public Date getLoginTimestamp() {
		return loginTimestamp;
	}

	public void setLoginTimestamp(Date loginTimestamp) {
		this.loginTimestamp = loginTimestamp;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/** The login source as the enum (the logon log stores its ordinal). */
	public Constants.login_useragent_from getUserAgentFromEnum() {
		return Constants.login_useragent_from.valueOf(userAgentFrom);
	}

	public long getSecurityKey() {
		return securityKey;
	}

	public void setSecurityKey(long securityKey) {
		this.securityKey = securityKey;
	}

	public String getResourceAuthority() {
		return resourceAuthority;
	}

	public void setResourceAuthority(String resourceAuthority) {
		this.resourceAuthority = resourceAuthority;
	}

	public void addResourceCode(String code) {
		resourceCodes.add(code);
	}

	public boolean hasResourceCode(String code) {
		return resourceCodes.contains(code);
	}

	public Set<Long> getAccessSystemMenu() {
		return accessSystemMenu;
	}

	public void setAccessSystemMenu(Set<Long> accessSystemMenu) {
		this.accessSystemMenu = accessSystemMenu;
	}

	/** 从手机客户端登录 */
	public boolean isFromM1() {
		return LoginUtil.isFromM1(userAgentFrom);
	}

	/**
	 * A member of this organization, not of an outside organization joined to it (VJoin): this
	 * organization model holds no outside organizations, so every user is one.
	 */
	public boolean isV5Member() {
		return true;
	}

	/** An external member of this organization (a V5 member who is not internal). */
	public boolean isV5External() {
		return isV5Member() && !internal;
	}

	/** The id, login name and login account, tab-separated: the REST gate reads the id of the session's user from it. */
	@Override
	public String toString() {
		return id + "\t" + loginName + "\t" + loginAccount;
	}
}
