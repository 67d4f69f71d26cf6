package com.rentedex.ctp.common.po.affair;

import java.sql.Timestamp;
import java.util.Date;

import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.affair.domain.Affair;

/**
 * The affair (an item to do or done) as the ctp apps fill it: the v3x {@link Affair} that the
 * affair manager stores, with the names those callers use.
 */
public class CtpAffair extends Affair {

	private static final long serialVersionUID = 1L;

	/** Whether the affair is past its deadline; not stored. */
	private boolean coverTime;

	/** The form record that the affair handles; not stored. */
	private Long formRecordid;

	public boolean isDelete() {
		return Boolean.TRUE.equals(getIsDelete());
	}

	public void setDelete(Boolean delete) {
		setIsDelete(delete);
	}

	public boolean isFinish() {
		return Boolean.TRUE.equals(getIsFinish());
	}

	public void setFinish(Boolean finish) {
		setIsFinish(finish);
	}

	/** A track kind other than 0 (none) tracks the affair. */
	public void setTrack(Integer track) {
		setIsTrack(track != null && track.intValue() != 0);
	}

	public void setDueRemind(Boolean dueRemind) {
		setCanDueRemind(dueRemind);
	}

	public void setCoverTime(boolean coverTime) {
		this.coverTime = coverTime;
	}

	public void setFormRecordid(Long formRecordid) {
		this.formRecordid = formRecordid;
	}

	/** Gives the affair a new id, replacing the one it has. */
	public void setNewId() {
		setId(UUIDLong.longUUID());
	}

	/** The ctp callers pass dates; the affair keeps timestamps. */
	public void setCreateDate(Date createDate) {
		setCreateDate(createDate == null ? null : new Timestamp(createDate.getTime()));
	}

	public void setReceiveTime(Date receiveTime) {
		setReceiveTime(receiveTime == null ? null : new Timestamp(receiveTime.getTime()));
	}

	public void setCompleteTime(Date completeTime) {
		setCompleteTime(completeTime == null ? null : new Timestamp(completeTime.getTime()));
	}
}
