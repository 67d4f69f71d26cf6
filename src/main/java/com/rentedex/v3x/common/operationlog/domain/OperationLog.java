/*
 * Holds one operation log entry: who acted (member ID and remote IP), in which module, on which
 * object and optional sub-object, what kind of action and when, plus a content label and its
 * serialized parameters. Every getter returns its field as stored, except the parameters getter,
 * which first removes newlines.
 */
package com.rentedex.v3x.common.operationlog.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;
import java.util.Date;

public class OperationLog extends BaseModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public OperationLog()
    {
    }

    private Long memberId;                  // 用户ID

    private Integer moduleId;               // 模块ID

    private Long objectId;                  // 应用对象ID

    private Long subObjectId;                  // 二级应用对象ID

    private String actionType;              // 操作类型

    private java.util.Date actionTime;      // 操作时间

    private String contentLabel;            // 操作内容标识

    /**
     * Filled by the manager with the XML encoding of the insertOplog parameters; it stays null
     * when those parameters were passed as null.
     */
    private String contentParameters;       // 操作内容对应的参数信息

    private String remoteIp; // 操作IP

    public Date getActionTime()
    {
        return this.actionTime;
    }

    public void setActionTime(Date actionTime)
    {
        this.actionTime = actionTime;
    }

    public String getActionType()
    {
        return this.actionType;
    }

    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }

    public String getContentLabel()
    {
        return this.contentLabel;
    }

    public void setContentLabel(String contentLabel)
    {
        this.contentLabel = contentLabel;
    }

    public String getContentParameters()
    {
        // Removes every newline and writes the result back to the field, so the change holds for
        // later reads and for anything saved after this call; for example "<a>\n</a>" becomes
        // "<a></a>". Carriage returns are kept, and the contains check skips the regex replace
        // when there is no newline.
        if(this.contentParameters!= null && this.contentParameters.contains("\n")){
            this.contentParameters = this.contentParameters.replaceAll("\n", "");
        }
        return this.contentParameters;
    }

    public void setContentParameters(String contentParameters)
    {
        this.contentParameters = contentParameters;
    }

    public Long getMemberId()
    {
        return this.memberId;
    }

    public void setMemberId(Long memberId)
    {
        this.memberId = memberId;
    }

    public Integer getModuleId()
    {
        return this.moduleId;
    }

    public void setModuleId(Integer moduleId)
    {
        this.moduleId = moduleId;
    }

    public Long getObjectId()
    {
        return this.objectId;
    }

    public void setObjectId(Long objectId)
    {
        this.objectId = objectId;
    }

    public String getRemoteIp()
    {
        return this.remoteIp;
    }

    public void setRemoteIp(String remoteIp)
    {
        this.remoteIp = remoteIp;
    }

    public Long getSubObjectId()
    {
        return subObjectId;
    }

    public void setSubObjectId(Long subObjectId)
    {
        this.subObjectId = subObjectId;
    }

}
