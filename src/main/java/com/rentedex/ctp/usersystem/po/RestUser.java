/*
 * Holds a REST account record as plain properties: credentials, authority string, enabled flag, IP
 * fields, display name, timestamps, order and type. It has only getters and setters and contains
 * no checks or conversions, so any rule about these values is enforced by the code that reads
 * them.
 */
package com.rentedex.ctp.usersystem.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.List;

/** An account that outside systems use to call the REST interface. */
public class RestUser extends BasePO {
	/**
	 * Stored and returned exactly as it was set; this class neither encodes nor compares it.
	 */
	private String passWord;
	private String loginName;
	/**
	 * Kept as an opaque string; this class does not interpret its characters.
	 */
	private String resourceAuthority;
	/**
	 * An Integer rather than a boolean, so an unset value stays null and is different from every
	 * stored value.
	 */
	private Integer enabled;
	private String loginIp;
	private String userName;
	private Date updateTime;
	private Date createTime;
	private String userOrder;
	private String type;
	/**
	 * Kept separate from loginIp; both are plain strings that this class never validates.
	 */
	private String validationip;

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getResourceAuthority() {
		return resourceAuthority;
	}

	public void setResourceAuthority(String resourceAuthority) {
		this.resourceAuthority = resourceAuthority;
	}

	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(String userOrder) {
		this.userOrder = userOrder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValidationip() {
		return validationip;
	}

	public void setValidationip(String validationip) {
		this.validationip = validationip;
	}
}
