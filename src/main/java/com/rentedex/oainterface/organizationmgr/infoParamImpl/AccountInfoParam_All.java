/*
 * Carries a full record of an organizational unit: identity, parent unit, contact fields and admin
 * login. It converts that record to and from a PropertyList through the DataPojo_Base hooks. Load
 * and save use the same key for each field, which is the field name as spelled, descripiton
 * included. Only two fields are encoded differently from a plain copy: the enabled flag travels as
 * an int, and the parent ID is optional. The defaults (id -1, enabled, sort number 1) hold only
 * until a load, which overwrites every field.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 单位信息（全部）：单位本身、上级单位、联系信息和单位管理员
 */
public class AccountInfoParam_All extends DataPojo_Base {

	// 单位ID
	private long id = -1;

	// 单位名称
	private String name;

	// 单位别名
	private String secondName;

	// 单位简称
	private String shortName;

	// 单位编码
	private String code;

	// 是否启用
	private boolean isEnabled = true;

	// 单位描述
	private String descripiton;

	// 上级单位ID
	private Long superior;

	// 排序号
	private int sortId = 1;

	// 单位类型
	private String uType;

	// 单位级别
	private String accountLevel;

	// 单位负责人
	private String person;

	// 单位地址
	private String address;

	// 单位邮编
	private String zip;

	// 单位电话
	private String ctrPhone;

	// 单位传真
	private String fax;

	// 单位网址
	private String url;

	// 单位邮件
	private String mail;

	// 单位管理员登录名
	private String adminName;

	// 单位管理员口令
	private String adminPass;

	// 是否复制集团设置
	private String isCopy;

	/**
	 * Writes this class's own name and version 1 into the inherited fields. The load hook does not
	 * touch them, so they stay the same for the object's whole life.
	 */
	public AccountInfoParam_All() {
		fTypeName = "AccountInfoParam_All";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public String getDescripiton() {
		return descripiton;
	}

	public void setDescripiton(String descripiton) {
		this.descripiton = descripiton;
	}

	public Long getSuperior() {
		return superior;
	}

	public void setSuperior(Long superior) {
		this.superior = superior;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getUType() {
		return uType;
	}

	public void setUType(String uType) {
		this.uType = uType;
	}

	public String getAccountLevel() {
		return accountLevel;
	}

	public void setAccountLevel(String accountLevel) {
		this.accountLevel = accountLevel;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCtrPhone() {
		return ctrPhone;
	}

	public void setCtrPhone(String ctrPhone) {
		this.ctrPhone = ctrPhone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getAdminPass() {
		return adminPass;
	}

	public void setAdminPass(String adminPass) {
		this.adminPass = adminPass;
	}

	public String getIsCopy() {
		return isCopy;
	}

	public void setIsCopy(String isCopy) {
		this.isCopy = isCopy;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// Reads each value back under the exact key the save method writes. A key renamed in only
		// one of the two methods stops that value from round-tripping.
		id = aPropertyList.getLong("id");
		name = aPropertyList.getString("name");
		secondName = aPropertyList.getString("secondName");
		shortName = aPropertyList.getString("shortName");
		code = aPropertyList.getString("code");
		// Only the int 1 counts as enabled; 0 and any other number read as disabled. Example: true
		// is saved as 1 and reads back as true, while a stored 2 reads as false.
		isEnabled = aPropertyList.getInt("isEnabled") == 1;
		descripiton = aPropertyList.getString("descripiton");
		// The parent ID is optional. With no superior key in the list, the field becomes null,
		// which matches the save side: it writes the key only for a non-null parent. A top-level
		// unit therefore round-trips as null rather than as some number.
		superior = aPropertyList.hasProperty("superior") ? aPropertyList.getLong("superior") : null;
		// Unlike the constructor default of 1, this takes whatever the list holds, so the default
		// does not survive a load.
		sortId = aPropertyList.getInt("sortId");
		uType = aPropertyList.getString("uType");
		accountLevel = aPropertyList.getString("accountLevel");
		person = aPropertyList.getString("person");
		address = aPropertyList.getString("address");
		zip = aPropertyList.getString("zip");
		ctrPhone = aPropertyList.getString("ctrPhone");
		fax = aPropertyList.getString("fax");
		url = aPropertyList.getString("url");
		mail = aPropertyList.getString("mail");
		adminName = aPropertyList.getString("adminName");
		adminPass = aPropertyList.getString("adminPass");
		isCopy = aPropertyList.getString("isCopy");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// Writes one key per field in the same names the load side reads. The admin password is
		// stored as a plain string entry like the others.
		aPropertyList.setLong("id", id);
		aPropertyList.setString("name", name);
		aPropertyList.setString("secondName", secondName);
		aPropertyList.setString("shortName", shortName);
		aPropertyList.setString("code", code);
		// Encodes the flag as 1 or 0, so the == 1 test on load rebuilds it exactly.
		aPropertyList.setInt("isEnabled", isEnabled ? 1 : 0);
		aPropertyList.setString("descripiton", descripiton);
		// Omits the key when there is no parent. hasProperty then fails on load, and the field
		// comes back null.
		if (superior != null) {
			aPropertyList.setLong("superior", superior);
		}
		aPropertyList.setInt("sortId", sortId);
		aPropertyList.setString("uType", uType);
		aPropertyList.setString("accountLevel", accountLevel);
		aPropertyList.setString("person", person);
		aPropertyList.setString("address", address);
		aPropertyList.setString("zip", zip);
		aPropertyList.setString("ctrPhone", ctrPhone);
		aPropertyList.setString("fax", fax);
		aPropertyList.setString("url", url);
		aPropertyList.setString("mail", mail);
		aPropertyList.setString("adminName", adminName);
		aPropertyList.setString("adminPass", adminPass);
		aPropertyList.setString("isCopy", isCopy);
	}
}
