/*
 * Serializable bean carrying one address (ip, port, application name), a second address in the m1
 * fields, and the unit's registration details such as names, dates, password and version.
 * toHostUri builds a base URL from the first address only.
 */
package com.rentedex.v3x.plugin.gccp.register.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 注册配置：交换中心或本Client的地址（IP、端口、应用名）及单位注册信息，作为注册请求体序列化发送.
 */
public class RegistConfig implements Serializable {
	private static final long serialVersionUID = 2925618474187335317L;
	private String ip;
	/**
	 * Boxed, so an unset port prints as null inside toHostUri.
	 */
	private Integer port;
	private String appName;
	/**
	 * m1Ip and m1Port form a second address that toHostUri never uses.
	 */
	private String m1Ip;
	private Integer m1Port;
	private Long registerCode;
	private Integer configType;
	private String orgName;
	private String shortName;
	private Date registerDate;
	private Date modifyDate;
	private String password;
	private String description;
	private String systemVersion;

	/**
	 * http://ip:port，有应用名时再加 /应用名.
	 */
	public String toHostUri() {
		return "http://" + ip + ":" + port + (appName == null || appName.length() == 0 ? "" : "/" + appName);
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getM1Ip() {
		return m1Ip;
	}

	public void setM1Ip(String m1Ip) {
		this.m1Ip = m1Ip;
	}

	public Integer getM1Port() {
		return m1Port;
	}

	public void setM1Port(Integer m1Port) {
		this.m1Port = m1Port;
	}

	public Long getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(Long registerCode) {
		this.registerCode = registerCode;
	}

	public Integer getConfigType() {
		return configType;
	}

	public void setConfigType(Integer configType) {
		this.configType = configType;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
}
