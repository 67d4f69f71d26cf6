/*
 * Holds UC and A8 connection and deployment settings as mutable strings, plus one Boolean, with
 * getters and setters. Most getters replace an unset (null) field with an empty string, so callers
 * can compare or concatenate without null checks. isReadingConfig defaults to "0" and s2sIsRuning
 * to "1". hashM1Plug, deploymentMode, clientVisitA8, a8WebPort, szUCInIp and oaPortIsEquals are
 * returned exactly as stored, null included. Ports, times and sizes are kept as text, so any
 * caller needing a number must parse it and handle an empty string.
 */
package com.rentedex.apps.uc.po;

public class UCConfig {
	/**
	 * No setter validates or trims its argument; a blank or malformed value is stored and returned
	 * as given.
	 */
	private String a8ServerIp;				//A8服务器的IP地址或域名
	private String ucServerIp;				//UC服务器的IP地址或域名
	
	/**
	 * Internal UC address; its getter has no null fallback, unlike the one for szUCOuterIP below.
	 */
	private String szUCInIp;
	
	private String szUCOuterIP;
	
	private String ucWebPort;				//UC服务WEB端口
	private String ucFileTransferPort;		//文件传输端口
	private String ucFileSavePath;			//文件传输保存路径
	private String ucFileEncryptGrade;		//群组消息加密级别
	private String ucS2sPort;				//s2s协议端口
	private String ucC2sPort;				//c2s协议端口
	private String a8S2sPort;				//a8的s2s协议端口
	private String loginApproach;			//客户端登录方式
	private String m1MessagePort;			//移动消息推送端口
	private String m1ServerIp;				//移动消息推送服务器IP
	private String m1MessageOffLineState;	//移动消息推送离线状态
	private String ucFileOutTime;			//文件超时时间
	private String ucFileSSLEnc;			//文件传输SSL加密
	private String ncGroupOutTime;			//群组超时时间
	private String optionModel;				//操作模式类型  对应uc配置页面的下一步
	private String firstTime;				//是否第一次
	private String ucRuningState;			//UC运行状态   1为已经安装完成
	private String isupdate;
	/**
	 * Boxed Boolean, so it has three states: true, false, and null when never set. Unboxing it in
	 * a condition while null throws NullPointerException.
	 */
	private Boolean oaPortIsEquals;
	private String isShowUCServerIp;//是否显示UC Server IP
	
	private String hashM1Plug;//是否安装msc插件
	private String synTime;
	private String nVSRunTime;
	private String deploymentMode;//部署模式，targetMode的值“VS”“S2S”“PC”
	private String nFileSize;
	private String szInA8HttpIP;			//内网A8服务器地址
	private String szOutA8HttpIP;			//公网A8服务器地址
	private String ucS2SIp;//客户端s2s的地址
	private String s2sIsRuning;
	private String nClientLinkStype;//0：表示和server所有集群服务器建立物理连接，1：表示只和server建立一个物理连接。
	private String szClientPwdTest;//true:开启密码强度测试；false表示不开启。

	private String isReadingConfig;//是否在读取配置
	
	/**
	 * These two, with hashM1Plug and deploymentMode, have getters without a null fallback.
	 */
	private String a8WebPort;
	private String clientVisitA8;
	
	public String getHashM1Plug() {
		return hashM1Plug;
	}

	public void setHashM1Plug(String hashM1Plug) {
		this.hashM1Plug = hashM1Plug;
	}

	public String getDeploymentMode() {
		return deploymentMode;
	}

	public void setDeploymentMode(String deploymentMode) {
		this.deploymentMode = deploymentMode;
	}

	public String getClientVisitA8() {
		return clientVisitA8;
	}

	public void setClientVisitA8(String clientVisitA8) {
		this.clientVisitA8 = clientVisitA8;
	}

	public String getA8WebPort() {
		return a8WebPort;
	}

	public void setA8WebPort(String a8WebPort) {
		this.a8WebPort = a8WebPort;
	}

	public String getSzUCInIp() {
		return szUCInIp;
	}

	public void setSzUCInIp(String szUCInIp) {
		this.szUCInIp = szUCInIp;
	}

	/**
	 * Example: a new UCConfig returns "0" here. After setIsReadingConfig(null) it again returns
	 * "0", so a stored null cannot be read back.
	 */
	public String getIsReadingConfig() {
		return isReadingConfig==null?"0":isReadingConfig;
	}

	public void setIsReadingConfig(String isReadingConfig) {
		this.isReadingConfig = isReadingConfig;
	}

	/**
	 * Returns "" when unset, which matches neither documented value 0 or 1, so callers must treat
	 * empty as a third case.
	 */
	public String getnClientLinkStype() {
		return nClientLinkStype==null?"":nClientLinkStype;
	}

	public void setnClientLinkStype(String nClientLinkStype) {
		this.nClientLinkStype = nClientLinkStype;
	}

	/**
	 * Empty when unset, which is neither "true" nor "false"; a case-sensitive equals("true") check
	 * therefore reads unset as not enabled.
	 */
	public String getSzClientPwdTest() {
		return szClientPwdTest==null?"":szClientPwdTest;
	}

	public void setSzClientPwdTest(String szClientPwdTest) {
		this.szClientPwdTest = szClientPwdTest;
	}

	/**
	 * Unlike its neighbours, an unset value reads as "1", so a new object reports the same as one
	 * explicitly set to "1".
	 */
	public String getS2sIsRuning() {
		return s2sIsRuning==null?"1":s2sIsRuning;
	}

	public void setS2sIsRuning(String s2sIsRuning) {
		this.s2sIsRuning = s2sIsRuning;
	}

	public String getUcS2SIp() {
		return ucS2SIp==null?"":ucS2SIp;
	}

	public void setUcS2SIp(String ucS2SIp) {
		this.ucS2SIp = ucS2SIp;
	}

	public String getSzUCOuterIP() {
		return szUCOuterIP==null?"":szUCOuterIP;
	}

	public void setSzUCOuterIP(String szUCOuterIP) {
		this.szUCOuterIP = szUCOuterIP;
	}

	/**
	 * Size is text; Integer.parseInt on the empty fallback would throw NumberFormatException, so
	 * check for "" before parsing.
	 */
	public String getnFileSize() {
		return nFileSize==null?"":nFileSize;
	}

	public void setnFileSize(String nFileSize) {
		this.nFileSize = nFileSize;
	}

	public String getSzInA8HttpIP() {
		return szInA8HttpIP==null?"":szInA8HttpIP;
	}

	public void setSzInA8HttpIP(String szInA8HttpIP) {
		this.szInA8HttpIP = szInA8HttpIP;
	}

	public String getSzOutA8HttpIP() {
		return szOutA8HttpIP==null?"":szOutA8HttpIP;
	}

	public void setSzOutA8HttpIP(String szOutA8HttpIP) {
		this.szOutA8HttpIP = szOutA8HttpIP;
	}

	public String getnVSRunTime() {
		return nVSRunTime==null?"":nVSRunTime;
	}

	public void setnVSRunTime(String nVSRunTime) {
		this.nVSRunTime = nVSRunTime;
	}

	public String getSynTime() {
		return synTime==null?"":synTime;
	}

	public void setSynTime(String synTime) {
		this.synTime = synTime;
	}

	public String getIsShowUCServerIp() {
		return isShowUCServerIp==null?"":isShowUCServerIp;
	}

	public void setIsShowUCServerIp(String isShowUCServerIp) {
		this.isShowUCServerIp = isShowUCServerIp;
	}

	public Boolean getOaPortIsEquals() {
		return oaPortIsEquals;
	}

	public void setOaPortIsEquals(Boolean oaPortIsEquals) {
		this.oaPortIsEquals = oaPortIsEquals;
	}

	public String getIsupdate() {
		return isupdate==null?"":isupdate;
	}

	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}

	/**
	 * Empty when unset, so a check against "1" treats an unset state the same as any other value
	 * that is not "1".
	 */
	public String getUcRuningState() {
		return ucRuningState==null?"":ucRuningState;
	}

	public void setUcRuningState(String ucRuningState) {
		this.ucRuningState = ucRuningState;
	}

	public String getFirstTime() {
		return firstTime==null?"":firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	/**
	 * The empty fallback lets callers build addresses such as ip + ":" + port without a
	 * NullPointerException, though with both unset the result is just ":".
	 */
	public String getA8ServerIp() {
		return a8ServerIp==null?"":a8ServerIp;
	}

	public void setA8ServerIp(String a8ServerIp) {
		this.a8ServerIp = a8ServerIp;
	}

	public String getOptionModel() {
		return optionModel==null?"":optionModel;
	}

	public void setOptionModel(String optionModel) {
		this.optionModel = optionModel;
	}

	public String getNcGroupOutTime() {
		return ncGroupOutTime==null?"":ncGroupOutTime;
	}

	public void setNcGroupOutTime(String ncGroupOutTime) {
		this.ncGroupOutTime = ncGroupOutTime;
	}

	public String getUcFileSSLEnc() {
		return ucFileSSLEnc==null?"":ucFileSSLEnc;
	}

	public void setUcFileSSLEnc(String ucFileSSLEnc) {
		this.ucFileSSLEnc = ucFileSSLEnc;
	}

	public String getUcFileOutTime() {
		return ucFileOutTime==null?"":ucFileOutTime;
	}

	public void setUcFileOutTime(String ucFileOutTime) {
		this.ucFileOutTime = ucFileOutTime;
	}

	public String getUcServerIp() {
		return ucServerIp==null?"":ucServerIp;
	}

	public void setUcServerIp(String ucServerIp) {
		this.ucServerIp = ucServerIp;
	}

	/**
	 * Port getters return text; an unset port reads as "" rather than any default port number.
	 */
	public String getUcWebPort() {
		return ucWebPort==null?"":ucWebPort;
	}

	public void setUcWebPort(String ucWebPort) {
		this.ucWebPort = ucWebPort;
	}

	public String getUcFileTransferPort() {
		return ucFileTransferPort==null?"":ucFileTransferPort;
	}

	public void setUcFileTransferPort(String ucFileTransferPort) {
		this.ucFileTransferPort = ucFileTransferPort;
	}

	public String getUcFileSavePath() {
		return ucFileSavePath==null?"":ucFileSavePath;
	}

	public void setUcFileSavePath(String ucFileSavePath) {
		this.ucFileSavePath = ucFileSavePath;
	}

	public String getUcFileEncryptGrade() {
		return ucFileEncryptGrade==null?"":ucFileEncryptGrade;
	}

	public void setUcFileEncryptGrade(String ucFileEncryptGrade) {
		this.ucFileEncryptGrade = ucFileEncryptGrade;
	}

	public String getUcS2sPort() {
		return ucS2sPort==null?"":ucS2sPort;
	}

	public void setUcS2sPort(String ucS2sPort) {
		this.ucS2sPort = ucS2sPort;
	}

	public String getUcC2sPort() {
		return ucC2sPort==null?"":ucC2sPort;
	}

	public void setUcC2sPort(String ucC2sPort) {
		this.ucC2sPort = ucC2sPort;
	}

	public String getA8S2sPort() {
		return a8S2sPort==null?"":a8S2sPort;
	}

	/**
	 * The parameter differs from the field only in the case of the S, so the plain assignment
	 * still targets the field.
	 */
	public void setA8S2sPort(String a8s2sPort) {
		a8S2sPort = a8s2sPort;
	}

	public String getLoginApproach() {
		return loginApproach==null?"":loginApproach;
	}

	public void setLoginApproach(String loginApproach) {
		this.loginApproach = loginApproach;
	}

	public String getM1MessagePort() {
		return m1MessagePort==null?"":m1MessagePort;
	}

	public void setM1MessagePort(String m1MessagePort) {
		this.m1MessagePort = m1MessagePort;
	}

	public String getM1ServerIp() {
		return m1ServerIp==null?"":m1ServerIp;
	}

	public void setM1ServerIp(String m1ServerIp) {
		this.m1ServerIp = m1ServerIp;
	}

	/**
	 * Last of the fields with an empty-string fallback; the class declares no constructor, so
	 * every new object starts with all fields null.
	 */
	public String getM1MessageOffLineState() {
		return m1MessageOffLineState==null?"":m1MessageOffLineState;
	}

	public void setM1MessageOffLineState(String m1MessageOffLineState) {
		this.m1MessageOffLineState = m1MessageOffLineState;
	}

	
}
