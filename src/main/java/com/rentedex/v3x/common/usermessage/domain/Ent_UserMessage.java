/*
 * Holds one user message: its sender, its receiver (userId), content, type, category, a link type
 * with up to ten link parameters, attachments, and a packed identifier string whose
 * HAS_ATTACHMENTS position carries the attachment flag. Fields start with defaults: reference -1,
 * task 0, unread, open type "open" and importance 1. Two outputs are built from a message.
 * toUserHistoryMessage copies the core fields into a new history record. toJSString writes a
 * compact object literal with one-letter keys and rolls back any part that fails. Equality and
 * hashing depend only on taskId and senderId.
 */
package com.rentedex.v3x.common.usermessage.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.util.IdentifierUtil;
import com.rentedex.v3x.util.JSObject;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class Ent_UserMessage extends BaseModel implements Serializable {

    private static final long serialVersionUID = 2161987791612124723L;

    private Date creationDate;

    /**
     * The default is -1 rather than null, and toUserHistoryMessage copies it unchanged, so a
     * message that is never given a reference carries -1 into its history record.
     */
    private Long referenceId = -1L;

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

    private String linkType;

    private Boolean isRead = false;//消息是否已读标记

    /**
     * This is the ordinal of Constants.LinkOpenType.open, so reordering that enum changes the
     * meaning of stored values; toJSString writes it unquoted as O.
     */
    private Integer openType = Constants.LinkOpenType.open.ordinal();

    private Integer messageCategory;

    private String messageContent;

    /**
     * Holds an enum ordinal when it is set through the Constants.UserMessage_TYPE overload; the
     * int setter accepts any value without a check.
     */
    private int messageType;

    private Long senderId;

    /**
     * Starts at 0 rather than null; together with senderId it is the whole key used by equals and
     * hashCode.
     */
    private Long taskId = Long.valueOf(0l);

    /**
     * The receiver's id: toUserHistoryMessage writes it to both userId and receiverId of the
     * history record.
     */
    private Long userId;

    private String senderName;

    private String senderAccountShortname;
    
    private String receiverName;

    //消息的附件
    private List<Attachment> attachment;
    
    private Long userHistoryMessageId;
    
    //紧急程度，缺省1
    private Integer importantLevel=1;

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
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

    /**
     * Assigns the first n parameters in order when n is 1 to 10. With no arguments, or more than
     * 10, nothing changes. Fields past n keep their earlier values: setLinkParam("a","b") after a
     * three-argument call leaves linkParam2 as it was. A null array throws NullPointerException at
     * the length check.
     */
    public void setLinkParam(String... linkParams) {
        if (linkParams.length == 1) {
            this.linkParam0 = linkParams[0];
        }
        else if (linkParams.length == 2) {
            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
        }
        else if (linkParams.length == 3) {
            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
            this.linkParam2 = linkParams[2];
        }
        else if (linkParams.length == 4) {
            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
            this.linkParam2 = linkParams[2];
            this.linkParam3 = linkParams[3];
        }
        else if (linkParams.length == 5) {
            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
            this.linkParam2 = linkParams[2];
            this.linkParam3 = linkParams[3];
            this.linkParam4 = linkParams[4];

        }
        else if (linkParams.length == 6) {
            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
            this.linkParam2 = linkParams[2];
            this.linkParam3 = linkParams[3];
            this.linkParam4 = linkParams[4];
            this.linkParam5 = linkParams[5];
        }

        else if (linkParams.length == 7) {

            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
            this.linkParam2 = linkParams[2];
            this.linkParam3 = linkParams[3];
            this.linkParam4 = linkParams[4];
            this.linkParam5 = linkParams[5];
            this.linkParam6 = linkParams[6];

        }
        else if (linkParams.length == 8) {

            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
            this.linkParam2 = linkParams[2];
            this.linkParam3 = linkParams[3];
            this.linkParam4 = linkParams[4];
            this.linkParam5 = linkParams[5];
            this.linkParam6 = linkParams[6];
            this.linkParam7 = linkParams[7];
        }
        else if (linkParams.length == 9) {

            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
            this.linkParam2 = linkParams[2];
            this.linkParam3 = linkParams[3];
            this.linkParam4 = linkParams[4];
            this.linkParam5 = linkParams[5];
            this.linkParam6 = linkParams[6];
            this.linkParam7 = linkParams[7];
            this.linkParam8 = linkParams[8];

        }
        else if (linkParams.length == 10) {

            this.linkParam0 = linkParams[0];
            this.linkParam1 = linkParams[1];
            this.linkParam2 = linkParams[2];
            this.linkParam3 = linkParams[3];
            this.linkParam4 = linkParams[4];
            this.linkParam5 = linkParams[5];
            this.linkParam6 = linkParams[6];
            this.linkParam7 = linkParams[7];
            this.linkParam8 = linkParams[8];
            this.linkParam9 = linkParams[9];

        }
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public Integer getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(Integer messageCateory) {
        this.messageCategory = messageCateory;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * 代码内使用
     * 
     * @param messageType
     */
    public void setMessageType(Constants.UserMessage_TYPE messageType) {
        // Stores the ordinal, so the value follows the enum's declaration order; a null argument
        // throws NullPointerException.
        this.messageType = messageType.ordinal();
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * The size passed to IdentifierUtil.newIdentifier, along with the fill character '0', each
     * time the identifier is read through getIdentifier.
     */
    protected static final int INENTIFIER_SIZE = 10;

    private String identifier;

    public String getIdentifier() {
        // Does not return the stored field directly: each call passes it through
        // IdentifierUtil.newIdentifier, and the result is not written back to the field.
        return IdentifierUtil.newIdentifier(identifier, Ent_UserMessage.INENTIFIER_SIZE, '0');
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isHasAttachments() {
        // Reads the raw field rather than getIdentifier(), and checks whether the position at the
        // HAS_ATTACHMENTS ordinal holds '1'.
        return IdentifierUtil.lookupInner(identifier,
                Constants.INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1');
    }

    public void setHasAttachments(boolean hasAttachments) {
        char flag = hasAttachments ? '1' : '0';
        // Starts from getIdentifier(), so the flag is written into the value that newIdentifier
        // produces; that updated string then replaces the stored field.
        this.identifier = IdentifierUtil.update(getIdentifier(), Constants.INENTIFIER_INDEX.HAS_ATTACHMENTS
                .ordinal(), flag);
    }
    
    public Integer getOpenType() {
        return openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    /**
     * Copies the creation date, category, content, type, reference, sender and receiver into a new
     * record. The link type and parameters, open type, task id, read flag, names, attachments and
     * importance are not carried over.
     */
    public UserHistoryMessage toUserHistoryMessage() {
        UserHistoryMessage result = new UserHistoryMessage();

        // Runs before the copies, and no id is copied from this message, so the history record's
        // id comes only from setIdIfNew.
        result.setIdIfNew();
        result.setCreationDate(this.creationDate);
        result.setMessageCategory(this.messageCategory);
        result.setMessageContent(this.messageContent);
        result.setMessageType(this.messageType);
        result.setReferenceId(this.referenceId);
        result.setSenderId(this.senderId);
        result.setUserId(this.userId);
        result.setReceiverId(this.userId);
        return result;
    }

    /**
     * Two messages are equal when taskId and senderId both match, with null matching only null.
     * Content, receiver, type and id are ignored, so a HashSet keeps just one of several messages
     * that share a task and a sender.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Ent_UserMessage))
            return false;
        Ent_UserMessage castOther = (Ent_UserMessage) obj;
        if ((castOther.taskId == null ? this.taskId == null : castOther.taskId.equals(this.taskId))
                && (castOther.senderId == null ? this.senderId == null : castOther.senderId.equals(this.senderId)))
            return true;

        return false;
    }

    /**
     * Combines the same two fields as equals, so equal messages hash alike; with both fields null
     * the result is 31 * (31 * 17 + 0) + 0 = 16337.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (taskId == null ? 0 : taskId.hashCode());
        result = 31 * result + (senderId == null ? 0 : senderId.hashCode());
        return result;
    }

	public List<Attachment> getAttachment() {
		return attachment;
	}

	public void setAttachment(List<Attachment> attachment) {
		this.attachment = attachment;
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

	/**
	 * Writes SID, SN, T, C, O and D, then ASN if present, L with P0 onward when there is a link
	 * type, and A for attachments. The variable valid holds the length to roll back to when a
	 * later step throws, so the text always ends with exactly one closing brace.
	 */
	public String toJSString(){
		StringBuffer o = new StringBuffer();
		o.append("{");
		// Starts just after the opening brace, so a failure in any of the first five keys leaves
		// "{}".
		int valid = o.length();
		try{
			// senderId is concatenated inside quotes, so a null sender gives SID:"null"; O below
			// is unquoted and reads null when openType is null.
			o.append("SID:\"" + this.senderId).append("\",");
			o.append("SN:" + JSObject.quote(this.senderName)).append(",");
			o.append("T:" + this.messageType).append(",");
			o.append("C:" + JSObject.quote(this.messageContent)).append(",");
			o.append("O:" + this.openType).append(",");
			// Points one character before the end, so a rollback here also removes the comma after
			// O and the literal stays valid once the brace is added.
			valid = o.length() - 1;
			// creationDate must be set. A null here throws, the catch below drops this and every
			// later key, and only the closing brace is added.
			o.append("D:\"" + this.creationDate.getTime()).append("\"");
			// From here on, a failure keeps everything up to and including D.
			valid = o.length();
			if(this.senderAccountShortname!=null){
				o.append(",");
				o.append("ASN:" + JSObject.quote(this.senderAccountShortname));
			}
			if(Strings.isNotBlank(this.linkType)){
				o.append(",");
				o.append("L:\"" + this.linkType).append("\"");
				// Stops at the first null parameter, so the keys stay contiguous: with linkParam0
				// and linkParam2 set but linkParam1 null, only P0 is written.
				for(int i = 0; i < 10; i++){
					try{
						// Reads the property by name through BeanUtils; any exception in this
						// iteration is swallowed by the inner catch, and the loop moves on to the
						// next index.
						String linkParamX = BeanUtils.getNestedProperty(this, "linkParam" + i);
						if(linkParamX == null){
							break;
						}
						o.append(",");
						o.append("P" + i + ":" + JSObject.quote(linkParamX));
					}catch(Exception e){
					}
				}
			}
			
			// Moves the rollback point past the link keys, so only the attachment array can be
			// lost below.
			valid = o.length();
			if(attachment!=null && !attachment.isEmpty()){
				o.append(",A:[");
				for(int i = 0; i < attachment.size(); i++){
					Attachment att = attachment.get(i);
					if(i>0){
						o.append(",");
					}
					o.append("{");
					o.append("N:" + JSObject.quote(att.getFilename()) + ",");
					o.append("S:" + String.valueOf(att.getSize()) + ",");
					o.append("U:\"" + String.valueOf(att.getFileUrl()) + "\",");
					o.append("I:" + "\"" + att.getIcon() + "\",");
					// Each attachment needs a creation date; a null one drops the whole attachment
					// array through the outer catch.
					o.append("D:" + "\"" + String.valueOf(att.getCreatedate().getTime()) + "\"");
					o.append("}");
				}
				o.append("]");
			}
			
		}catch(Exception e){
			// Truncates to the last rollback point; the exception is not rethrown, so the caller
			// always gets a string.
			o.setLength(valid);
		}
		
		o.append("}");
		return o.toString();
		
	}
	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

    public Long getUserHistoryMessageId() {
        return userHistoryMessageId;
    }

    public void setUserHistoryMessageId(Long userHistoryMessageId) {
        this.userHistoryMessageId = userHistoryMessageId;
    }

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }
}
