/*
 * Value object holding the system mailbox settings: address, SMTP host, password, user name, the
 * suffer value, the link flag and time, and the POP3 and SMTP ports. A zero port counts as unset.
 * It maps to 110 for POP3 and 25 for SMTP in the full constructor and in the getters, but the
 * setters store zero as given.
 */
package com.rentedex.v3x.mail.manager;

/**
 * 该类属于Manager管理类。
 * 该类是一个Java Bean，属于值对象。
 */
public class SystemEmailConfig {

    public SystemEmailConfig(){}
    public SystemEmailConfig(String emailAddress, String smtpHost, String emailPwd, boolean isAppendLink, int availableTime, String suffer, String userName, int pop3Port,int smtpPort) {
        this.emailAddress = emailAddress;
        this.smtpHost = smtpHost;
        this.emailPwd = emailPwd;
        this.isAppendLink = isAppendLink;
        this.availableTime = availableTime;
        this.suffer = suffer;
        this.userName = userName;
        // A zero port is replaced by the default, for example new SystemEmailConfig(..., 0, 587)
        // stores pop3Port 110 and smtpPort 587.
        this.pop3Port=(pop3Port==0)?110:pop3Port;
        this.smtpPort=(smtpPort==0)?25:smtpPort;
    }

    private String emailAddress;
    private String smtpHost;
    private String emailPwd;
    /**
     * These defaults matter only for the no-argument constructor, since the full constructor
     * assigns every field.
     */
    private boolean isAppendLink = true;
    private int availableTime = 24;
    private String suffer = null;
    private String userName = null;
    private int pop3Port=110;
    private int smtpPort=25;
    
    public int getAvailableTime() {
        return availableTime;
    }
    /**
     * A stored zero still reads as 110 here, because setPop3Port(0) keeps zero unchanged.
     */
    public int getPop3Port() {
		return (pop3Port==0)?110:pop3Port;
	}
	public void setPop3Port(int pop3Port) {
		this.pop3Port = pop3Port;
	}
	
	/**
	 * Same rule as the POP3 getter: a stored zero reads as 25.
	 */
	public int getSmtpPort() {
		return (smtpPort==0)?25:smtpPort;
	}
	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}
	public void setAvailableTime(int availableTime) {
        this.availableTime = availableTime;
    }
    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailPwd() {
        return emailPwd;
    }

    public void setEmailPwd(String emailPwd) {
        this.emailPwd = emailPwd;
    }

    public boolean isAppendLink() {
        return isAppendLink;
    }

    public void setAppendLink(boolean isAppendLink) {
        this.isAppendLink = isAppendLink;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }
    public String getSuffer() {
        return suffer;
    }
    public void setSuffer(String suffer) {
        this.suffer = suffer;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

   

    
}
