package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.po.UCConfig;

public interface UCConfigManager {
	
	/**
	 * 操作改服务器同步
	 * @param type
	 * @return
	 */
	public String starorStoptUcService(String type);
	
	/**
	 * 保存配置
	 * @param uCConfig
	 * @return
	 */
	public boolean saveConfig(UCConfig uCConfig);
	
	/**
	 * 获取配置已经保存的数据
	 * @return
	 */
	public UCConfig queryConfig();
	
	/**
	 * 验证UC压缩包地址
	 * @param filePath
	 * @return
	 */
	public String checkFilePath(String filePath);
	
	/**
	 * 验证uc服务器地址(ip或者url)  判断http://等字样
	 * @param IpUrl
	 * @return
	 */
	public String checkUcIpUrl(String IpUrl);
	
	/**
	 * 验证本服务器上的a8地址(ip或者url)  判断http://等字样 以及是否为127.0.0.1等本机ip
	 * 此验证是以UC服务端的IP或sock链接来验证
	 * @param A8IpUrl
	 * @param UcIpUrl
	 * @return
	 */
	public String checkA8IpUrl(String A8IpUrl,String UcIpUrl);
	
	/**
	 * 验证本服务器上的a8地址(ip或者url)  判断http://等字样 以及是否为127.0.0.1等本机ip
	 * 此验证是以MA的ip或sock链接来验证
	 * @param IpUrl
	 * @return
	 */
	public String checkServerIpByUc(String IpUrl);
	
	/**
	 * 验证本服务器上的uc地址port是否存活
	 * @param A8IpUrl
	 * @param port
	 * @return
	 */
	public String checkUCport(String A8IpUrl, String port);
}
