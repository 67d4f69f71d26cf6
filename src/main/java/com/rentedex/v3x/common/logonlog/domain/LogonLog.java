/*
 * Holds one logon session record: who logged on (account, department and member ids), from which
 * address, when the session began and ended, how many minutes it lasted, and the logon day split
 * into year, month and day. Plain getters and setters carry the state. getLoginType alone derives
 * a value, turning the stored logon type ordinal into a name.
 */
package com.rentedex.v3x.common.logonlog.domain;

import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.util.EnumUtil;

import java.io.Serializable;
import java.util.Date;

public class LogonLog extends BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long		accountId;
    private Long		departmentId;
    private Long		memberId;
    /**
     * The manager's save sets logoutTime equal to this value. The close-session update only
     * matches rows where the two are still equal, so equal times mark a session that is not yet
     * closed.
     */
    private java.util.Date	logonTime;
    private java.util.Date 	logoutTime;
    /**
     * Ordinal of Constants.login_useragent_from; getLoginType maps it back to a name.
     */
    private Integer		logonType;
    private Integer		logoutType;
    private String		ipAddress;
    /**
     * Minutes online. It stays 0 until the session is closed, and fractions of a minute are
     * dropped.
     */
    private Integer		onlineTime;
    /**
     * Year, month and day are set from the logon time by save. The month is 1-based, so Calendar
     * month index 0 is stored as 1.
     */
    private Integer		logonYear;
    private Integer		logonMonth;
    private Integer		logonDate;
    private V3xOrgMember member;
    
    
    
    public Integer getLogonDate() {
    	return this.logonDate;
    }
    public void setLogonDate(Integer logonDate) {
    	this.logonDate = logonDate;
    }
    public Integer getLogonMonth() {
    	return this.logonMonth;
    }
    public void setLogonMonth(Integer logonMonth) {
    	this.logonMonth = logonMonth;
    }
    public Integer getLogonYear() {
    	return this.logonYear;
    }
    public void setLogonYear(Integer logonYear) {
    	this.logonYear = logonYear;
    }
    
    public Long getAccountId() {
		return this.accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	public Long getDepartmentId() {
		return this.departmentId;
	}
	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}
	public String getIpAddress()
    {
        return this.ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public Date getLogonTime()
    {
        return this.logonTime;
    }

    public void setLogonTime(Date logonTime)
    {
        this.logonTime = logonTime;
    }

    public Integer getLogonType()
    {
        return this.logonType;
    }

    /**
     * Falls back to pc both when no type is stored and when the ordinal matches no constant, so
     * the result is never null. Otherwise it returns the matching constant's name.
     */
    public String getLoginType()
    {
        Constants.login_useragent_from f;
        if(this.logonType == null)
        {
            f = Constants.login_useragent_from.pc;
        } else
        {
            f = EnumUtil.getEnumByOrdinal(Constants.login_useragent_from.class, logonType.intValue());
            if(f == null)
                f = Constants.login_useragent_from.pc;
        }
        return f.name();
    }

    public void setLogonType(Integer logonType)
    {
        this.logonType = logonType;
    }

    public Date getLogoutTime()
    {
        return this.logoutTime;
    }

    public void setLogoutTime(Date logoutTime)
    {
        this.logoutTime = logoutTime;
    }

    public Integer getLogoutType()
    {
        return this.logoutType;
    }

    public void setLogoutType(Integer logoutType)
    {
        this.logoutType = logoutType;
    }

    public Long getMemberId()
    {
        return this.memberId;
    }

    public void setMemberId(Long memberId)
    {
        this.memberId = memberId;
    }

    public Integer getOnlineTime()
    {
        return this.onlineTime;
    }

    public void setOnlineTime(Integer onlineTime)
    {
        this.onlineTime = onlineTime;
    }

	public V3xOrgMember getMember() {
		return member;
	}
	public void setMember(V3xOrgMember member) {
		this.member = member;
	}
}
