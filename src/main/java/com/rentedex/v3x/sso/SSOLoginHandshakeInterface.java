package com.rentedex.v3x.sso;

/**
 * 在这里进行外部系统的握手。SSOLoginHandshakeInterface
 */
public interface SSOLoginHandshakeInterface {

	/**
	 * 使用传递过来的票据信息进行操作
	 * 
	 * @param ticket
	 *            子类需要在这里握手
	 * @return 返回用户名
	 */
	public String handshake(String ticket);

	/**
	 * 通知退出，可有可无
	 * 
	 * @param ticket
	 */
	public void logoutNotify(String ticket);
}
