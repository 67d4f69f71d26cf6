package com.rentedex.apps.doc.po;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A grant on a document or folder to a member or another org entity (userType, userId): its rights
 * (potent, seven flags, see Potent) and how it was given (sharetype: 0 open to colleagues, 1 lent
 * to a department, 2 shared by a member, 3 lent by a member; 1 and 3 hold between sdate and edate).
 */
public class DocAcl extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long docResourceId;
	private Long userId;
	private String userType;
	private Long ownerId;
	private String potent = Potent.noPotent;
	private Byte sharetype;
	private Date sdate;
	private Date edate;
	private Integer aclOrder;
	/** A loan of a collaboration or official document: 1 lends it with its whole flow. */
	private byte lenPotent;
	private Potent mappingPotent;

	public Long getDocResourceId() {
		return docResourceId;
	}

	public void setDocResourceId(Long docResourceId) {
		this.docResourceId = docResourceId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	/** The flags as stored: those of the mapped Potent once one is set. */
	public String getPotent() {
		return mappingPotent != null ? mappingPotent.toString() : potent;
	}

	public void setPotent(String potent) {
		this.potent = potent;
		this.mappingPotent = null;
	}

	public Byte getSharetype() {
		return sharetype;
	}

	public void setSharetype(Byte sharetype) {
		this.sharetype = sharetype;
	}

	public Date getSdate() {
		return sdate;
	}

	public void setSdate(Date sdate) {
		this.sdate = sdate;
	}

	public Date getEdate() {
		return edate;
	}

	public void setEdate(Date edate) {
		this.edate = edate;
	}

	public Integer getAclOrder() {
		return aclOrder;
	}

	public void setAclOrder(Integer aclOrder) {
		this.aclOrder = aclOrder;
	}

	public byte getLenPotent() {
		return lenPotent;
	}

	public void setLenPotent(byte lenPotent) {
		this.lenPotent = lenPotent;
	}

	/** The rights as flags; changes to the returned Potent are the grant's. */
	public Potent getMappingPotent() {
		if (mappingPotent == null) {
			mappingPotent = new Potent(potent == null ? Potent.noPotent : potent);
		}
		return mappingPotent;
	}

	public void setMappingPotent(Potent mappingPotent) {
		this.mappingPotent = mappingPotent;
	}

	/**
	 * Trims the rights to what the entrance the document is opened from allows: from the knowledge
	 * square, the learning area, a message, an associated document or an old version, and from the
	 * folders of what others shared or lent, a member only reads and lists (the owner of the personal
	 * library keeps his rights); the share flag stays with the own personal library.
	 */
	public void cutOutDocAcl(EntranceTypeEnum entranceType, boolean isPersonalLibAdmin) {
		Potent p = getMappingPotent();
		if (!isPersonalLibAdmin && entranceType != null) {
			switch (entranceType) {
			case knowledgeSquare:
			case borrowOrShare:
			case docLearningMore:
			case associatedDoc:
			case historyVersion:
			case docMessageForLearn:
				p.setAll(false);
				p.setEdit(false);
				p.setCreate(false);
				break;
			default:
				break;
			}
		}
		if (!isPersonalLibAdmin && (sharetype == null || sharetype.byteValue() != 2)) {
			p.setpShare(false);
		}
	}
}
