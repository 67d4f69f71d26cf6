/*
 * A login outcome: an int status plus optional string parameters, with one shared instance per
 * known status code. isOK compares only the status against OK's.
 */
package com.rentedex.v3x.common.constants;

import java.io.Serializable;

/**
 * There is no equals override, so == against a constant only matches that shared instance; new
 * LoginResult(1) is not == ERROR_UNKNOWN_USER, while comparing getStatus() works for both.
 */
public final class LoginResult implements Serializable
{
	private static final long serialVersionUID = 4005865598594596254L;

	public static final LoginResult OK = new LoginResult(0);

	public static final LoginResult ERROR_UNKNOWN_USER = new LoginResult(1);

	public static final LoginResult ERROR_UNKNOWN_USER_Opportunity = new LoginResult(2);

	public static final LoginResult ERROR_USER_DISABLED = new LoginResult(3);

	public static final LoginResult ERROR_FINAL_LOGIN_ATTEMPT = new LoginResult(4);

	public static final LoginResult ERROR_CREDENTIAL_DISABLED = new LoginResult(5);

	public static final LoginResult ERROR_CREDENTIAL_EXPIRED = new LoginResult(6);
	
	public static final LoginResult ERROR_EXCEED_MAXNUMBER = new LoginResult(7);
	
	public static final LoginResult ERROR_Server_Stoping = new LoginResult(8);
	
	public static final LoginResult ERROR_VerifyCode = new LoginResult(9);
	
	public static final LoginResult ERROR_IdentificationDog = new LoginResult(10);
	
	public static final LoginResult ERROR_LOCK = new LoginResult(11);
	
	public static final LoginResult ERROR_IPCONTROL = new LoginResult(12);
	
	public static final LoginResult ERROR_IPCONTROLIPAD = new LoginResult(13);
	
	/**
	 * Last of the consecutive codes; the next constants start at 20, leaving 15 to 19 unassigned
	 * here.
	 */
	public static final LoginResult ERROR_ForbiddenAdminLogin = new LoginResult(14);
	
	//CA盾单点登录过期
    public static final LoginResult ERROR_KEY_OVERDUE = new LoginResult(20);
    //CA盾单点登录时，机器人账号被禁止
    public static final LoginResult ERROR_KEY_FORBIDDEN = new LoginResult(21);
    //CA盾单点登录时，机器人账号被禁止，且过期
    public static final LoginResult ERROR_KEY_FORBIDDENOVERDUE = new LoginResult(22);
    //CA盾单点登录时，机器人不支持或服务不可用
    public static final LoginResult ERROR_CA_SERVERERROR = new LoginResult(23);
    //CA盾单点登录时，没有绑定用户
    public static final LoginResult ERROR_KEY_ACCOUNT_NOTBUNDED = new LoginResult(24);
    //AD域绑定错误
    public static final LoginResult ERROR_AD_ACCOUNT_ERROR = new LoginResult(25);
    //此AD帐号已被其他用户绑定
    public static final LoginResult ERROR_AD_ACCOUNT_BINDING = new LoginResult(26); 
    //CA登录时IP不在范围内
    public static final LoginResult ERROR_CA_IP_ISNOTINCLUDING = new LoginResult(27); 
    //必须使用CA证书或硬件加密锁才可以登录
    public static final LoginResult ERROR_CA_MUSTHASCA_CERTIFICATEORHARDWARE = new LoginResult(28); 
    //必须要使用CA登录方式登录
    public static final LoginResult ERROR_CA_MUSTUSECALOGIN = new LoginResult(29); 
    //短信验证码错误或未发送
    public static final LoginResult ERROR_SMSLogin = new LoginResult(30);
	
	private int status;

	private String[] parameters;

    /**
     * Varargs: new LoginResult(3) stores a zero-length parameters array, not null; only an
     * explicit null argument leaves the field null.
     */
    public LoginResult(int status, String... parameters)
    {
        this.status = status;
        this.parameters = parameters;
    }

    public void setStatus(int status)
    {
    	this.status = status;
    }
    
    /**
     * Returns this so a result can be built in one expression, e.g. new
     * LoginResult(9).setParameters("x").
     */
    public LoginResult setParameters(String... parameters)
    {
    	this.parameters = parameters;
    	return this;
    }

    public int getStatus()
    {
    	return this.status;
    }

    /**
     * Returns the stored array itself, so changes made to it show up in this result.
     */
    public String[] getParameters()
    {
    	return this.parameters;
    }
    
    /**
     * Status equality only: new LoginResult(0, "a") is OK, and a result whose status setStatus
     * changes to 0 becomes OK too.
     */
    public boolean isOK() {
    	return this.status == OK.getStatus();
    }
}
