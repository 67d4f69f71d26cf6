package com.rentedex.v3x.sso;

/**
 * 一个元素就是一个外部平台的SSO验证信息，使用Spring进行单例注入。
 */
public class SSOLoginContext {
	// 该实例的名称
	private String name;
	// 票据名称
	private String ticketName = "ticket";
	// 进行外部平台的握手对象,握手后应该返回用户名,如果握手失败,返回null
	private SSOLoginHandshakeInterface handshake;
	// 外部用户认证方式
	private String exAuthType;
	// 目标地址
	private String destination = "/rentedex/main.do?method=index";
	// 顶部框架的名字，用来做重定向的跳转。
	private String topFrameName = null;
	// 使用转发
	private boolean isForward = true;
	// 启用信任域
	private boolean isEnableTrustAddress = false;

	/**
	 * @return handshake
	 */
	public SSOLoginHandshakeInterface getHandshake() {
		return handshake;
	}

	/**
	 * @param handshake
	 *            要设置的 handshake
	 */
	public void setHandshake(SSOLoginHandshakeInterface handshake) {
		this.handshake = handshake;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return ticketName
	 */
	public String getTicketName() {
		return ticketName;
	}

	/**
	 * @param ticketName
	 *            要设置的 ticketName
	 */
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	/**
	 * @return destination
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * @param val
	 *            要设置的 destination
	 */
	public void setDestination(String val) {
		this.destination = val;
	}

	/**
	 * @return topFrameName
	 */
	public String getTopFrameName() {
		return topFrameName;
	}

	/**
	 * @param val
	 *            要设置的 topFrameName
	 */
	public void setTopFrameName(String val) {
		this.topFrameName = val;
	}

	/**
	 * @return exAuthType
	 */
	public String getExAuthType() {
		return exAuthType;
	}

	/**
	 * @param val
	 *            要设置的 exAuthType
	 */
	public void setExAuthType(String val) {
		this.exAuthType = val;
	}

	/**
	 * @return isForward
	 */
	public boolean isForward() {
		return isForward;
	}

	/**
	 * @param isForward
	 *            要设置的 isForward
	 */
	public void setForward(boolean isForward) {
		this.isForward = isForward;
	}

	/**
	 * @return isEnableTrustAddress
	 */
	public boolean isEnableTrustAddress() {
		return isEnableTrustAddress;
	}

	/**
	 * @param isEnableTrustAddress
	 *            要设置的 isEnableTrustAddress
	 */
	public void setEnableTrustAddress(boolean isEnableTrustAddress) {
		this.isEnableTrustAddress = isEnableTrustAddress;
	}

	@Override
	public String toString() {
		return "[" + name + "," + ticketName + "," + handshake + "]";
	}

}
