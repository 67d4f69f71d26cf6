/*
 * Simplest person record: owning unit ID, login name and password, serialized to and from a
 * PropertyList under keys equal to the field names. PersonInfoParam_Use extends it, and its load
 * and save call these methods first, so these three keys appear in every person record.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;

/**
 * 人员信息（简单）：单位、登录名和口令
 */
public class PersonInfoParam_Simple extends DataPojo_Base implements IPersonInfoParam {

	// 单位ID
	private long accountId = -1;

	// 登录名
	private String loginName;

	// 口令
	private String passWord;

	public PersonInfoParam_Simple() {
		fTypeName = "PersonInfoParam_Simple";
		fVersion = 1;
	}

	/**
	 * Chains to the no-argument constructor first, so the type name and version are set before the
	 * credentials. accountId stays -1.
	 */
	public PersonInfoParam_Simple(String aLoginName, String aPassWord) {
		this();
		this.loginName = aLoginName;
		this.passWord = aPassWord;
	}

	/**
	 * Returns 1; the subclass overrides this to return 2.
	 */
	public int getPersonType() {
		return PersonInfoParam_Simple;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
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

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// Reads the same three keys the save method writes; the subclass depends on this reading
		// only the shared fields.
		accountId = aPropertyList.getLong("accountId");
		loginName = aPropertyList.getString("loginName");
		passWord = aPropertyList.getString("passWord");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("accountId", accountId);
		aPropertyList.setString("loginName", loginName);
		aPropertyList.setString("passWord", passWord);
	}
}
