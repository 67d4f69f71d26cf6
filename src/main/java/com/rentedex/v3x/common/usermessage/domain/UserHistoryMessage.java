/*
 * Holds one message record as plain fields with getters and setters on top of BaseModel.
 * Ent_UserMessage.toUserHistoryMessage fills part of it, and every other field keeps the defaults
 * set here. The ten numbered link params are written by setLinkParam or by their own setters, and
 * getLink reads them back in index order, joined behind linkType.
 */
package com.rentedex.v3x.common.usermessage.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.ctp.util.Strings;

import java.util.Date;

/**
 * Stored history copy of a message. senderName and receiverName default to "-" rather than null.
 */
public class UserHistoryMessage extends BaseModel {
    
    private static final long serialVersionUID = -799742151545057663L;

    private Date creationDate;

    private Long referenceId;

    private Integer messageCategory;

    private String messageContent;

    private Integer messageType;

    private Long senderId;

    /**
     * Kept apart from userId, though toUserHistoryMessage puts the same user id into both.
     */
    private Long receiverId;
    
    private Long userId;

    private String senderName = "-";

    private String senderAccountShortname;
    
    private String receiverName = "-";

    private String linkType;

    /**
     * Saved as the ordinal of LinkOpenType.open, so reordering that enum changes what stored
     * values mean.
     */
    private Integer openType = Constants.LinkOpenType.open.ordinal();

    /**
     * The ten params are positional: getLink walks them from 0 upward and stops at the first blank
     * one, so a value stored after a gap is never reached.
     */
    private String linkParam0;

    private String linkParam1;

    private String linkParam2;

    private String linkParam3;

    private String linkParam4;

    private String linkParam5;

    private String linkParam6;

    private String linkParam7;

    private String linkParam8;

    private String linkParam9;

    /**
     * @description 消息是否已读
     */
    private Boolean isRead = false;
    
    /**
     * 紧急程度，缺省为1
     */
    private Integer importantLevel=1;

    /**
     * Field initializers still run here, so a new instance starts with isRead false,
     * importantLevel 1, openType at the open ordinal and both names as "-".
     */
    public UserHistoryMessage() {

    }

    public String getLinkParam0() {
        return linkParam0;
    }

    public void setLinkParam0(String linkParam0) {
        this.linkParam0 = linkParam0;
    }

    public String getLinkParam1() {
        return linkParam1;
    }

    public void setLinkParam1(String linkParam1) {
        this.linkParam1 = linkParam1;
    }

    public String getLinkParam2() {
        return linkParam2;
    }

    public void setLinkParam2(String linkParam2) {
        this.linkParam2 = linkParam2;
    }

    public String getLinkParam3() {
        return linkParam3;
    }

    public void setLinkParam3(String linkParam3) {
        this.linkParam3 = linkParam3;
    }

    public String getLinkParam4() {
        return linkParam4;
    }

    public void setLinkParam4(String linkParam4) {
        this.linkParam4 = linkParam4;
    }

    public String getLinkParam5() {
        return linkParam5;
    }

    public void setLinkParam5(String linkParam5) {
        this.linkParam5 = linkParam5;
    }

    public String getLinkParam6() {
        return linkParam6;
    }

    public void setLinkParam6(String linkParam6) {
        this.linkParam6 = linkParam6;
    }

    public String getLinkParam7() {
        return linkParam7;
    }

    public void setLinkParam7(String linkParam7) {
        this.linkParam7 = linkParam7;
    }

    public String getLinkParam8() {
        return linkParam8;
    }

    public void setLinkParam8(String linkParam8) {
        this.linkParam8 = linkParam8;
    }

    public String getLinkParam9() {
        return linkParam9;
    }

    public void setLinkParam9(String linkParam9) {
        this.linkParam9 = linkParam9;
    }


    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Integer getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(Integer messageCategory) {
        this.messageCategory = messageCategory;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * Unboxes the Integer field, so it throws NullPointerException when messageType was never set.
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * The parameter is a primitive int, so after any call to this setter the field is non-null and
     * getMessageType no longer throws.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    /**
     * Unlike Ent_UserMessage, this field has no default. A copy made from an Ent_UserMessage whose
     * referenceId was never set carries its -1.
     */
    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
    public String getSenderAccountShortname() {
		return senderAccountShortname;
	}

	public void setSenderAccountShortname(String senderAccountShortname) {
		this.senderAccountShortname = senderAccountShortname;
	}

	public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }
    /**
     * openType starts as the open ordinal, but after setOpenType(null) this getter throws on
     * unboxing.
     */
    public int getOpenType() {
        return openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    /**
     * Cases fall through on purpose: length n assigns linkParam(n-1) down to linkParam0. Null,
     * empty, or longer than 10 leaves every field unchanged. Fields at or past n keep their
     * earlier values.
     */
    public void setLinkParam(String... linkParams) {
        // Without this guard, a null array would throw NullPointerException when its length is
        // read. An empty array simply returns.
        if (linkParams == null || linkParams.length <= 0)
            return;
        // Example: an array of length 3 enters at case 3, assigns linkParam2, then linkParam1,
        // then linkParam0, and breaks, leaving linkParam3 to linkParam9 as they were.
        switch (linkParams.length) {
            case 10:
                this.linkParam9 = linkParams[9];
            case 9:
                this.linkParam8 = linkParams[8];
            case 8:
                this.linkParam7 = linkParams[7];
            case 7:
                this.linkParam6 = linkParams[6];
            case 6:
                this.linkParam5 = linkParams[5];
            case 5:
                this.linkParam4 = linkParams[4];
            case 4:
                this.linkParam3 = linkParams[3];
            case 3:
                this.linkParam2 = linkParams[2];
            case 2:
                this.linkParam1 = linkParams[1];
            case 1:
                this.linkParam0 = linkParams[0];
                break;
            // Only lengths above 10 reach this branch, since 0 and below already returned.
            default:
                return;
        }
        return;
    }

    /**
     * Joins linkType and the leading non-blank params with '|', stopping at the first blank one.
     * Example: linkType "m" with params "a", "b", "", "d" gives "m|a|b". A null linkType is
     * appended as the text "null". This differs from Ent_UserMessage.toJSString, which stops only
     * at null.
     */
    public String getLink() {
        // Listed in field order, so the loop's position matches the param's number.
        String[] paragrams = {
                linkParam0, linkParam1, linkParam2,
                linkParam3, linkParam4,linkParam5,
                linkParam6,linkParam7,linkParam8,
                linkParam9
        };
        StringBuffer sb=new StringBuffer();
        sb.append(linkType);
        // The first param is checked too. If linkParam0 is blank, only linkType is returned, with
        // no separator.
        for(String param:paragrams){
            if(Strings.isBlank(param)){
                break;
            }else{
                sb.append("|").append(param);
            }
        }
        return sb.toString();
    }

	/**
	 * Returns the boxed field: false by default, but null after setIsRead(null).
	 */
	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

    public Integer getImportantLevel() {
        return importantLevel;
    }

    /**
     * Accepts null, and getImportantLevel returns the boxed Integer, so a null level reaches
     * callers instead of throwing here.
     */
    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }

	
}
