package com.rentedex.v3x.sso;

/**
 * 抽象的握手类，简化实现接口。
 */

public abstract class SSOLoginHandshakeAbstract implements SSOLoginHandshakeInterface {

	/**
	 * 使用传递过来的票据信息进行操作
	 * 
	 * @param ticket
	 *            子类需要在这里握手
	 * @return 返回用户名
	 */
	@Override
	public abstract String handshake(String ticket);

	/**
	 * 通知退出，可有可无
	 * 
	 * @param ticket
	 */
	@Override
	public abstract void logoutNotify(String ticket);

}
