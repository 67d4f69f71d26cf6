/*
 * A plain data holder for one comment: the module object and affair it belongs to, pid, its ctype
 * and clevel, its text and extAtt1, who created it and when, and a hidden flag. It adds no logic
 * beyond what BasePO provides.
 */
package com.rentedex.ctp.common.content.comment;

import java.util.Date;

import com.rentedex.ctp.common.po.BasePO;

/** An opinion, reply or message left on an affair of a module (a collaboration, a document, a meeting). */
public class Comment extends BasePO {

	private static final long serialVersionUID = 1L;

	/** What a comment is: an opinion, a reply to one, the sender's note or a draft. */
	public enum CommentType {
		/**
		 * getKey returns the declared number rather than the ordinal; here both agree (0 to 3),
		 * but code that stores the value should keep using getKey so a reordering cannot change
		 * it.
		 */
		comment(0), reply(1), sender(2), draft(3);

		private final int key;

		CommentType(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}

	/**
	 * The ids and numbers are boxed, so each reads null until set; only hidden is a primitive and
	 * starts as false.
	 */
	private Long moduleId;
	private Integer moduleType;
	private Long affairId;
	private Long pid;
	private Integer ctype;
	private Integer clevel;
	private String content;
	private String extAtt1;
	private Long createId;
	private Date createDate;
	private boolean hidden;

	public Long getModuleId() {
		return moduleId;
	}

	public void setModuleId(Long moduleId) {
		this.moduleId = moduleId;
	}

	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public Integer getCtype() {
		return ctype;
	}

	public void setCtype(Integer ctype) {
		this.ctype = ctype;
	}

	public void setClevel(Integer clevel) {
		this.clevel = clevel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtAtt1() {
		return extAtt1;
	}

	public void setExtAtt1(String extAtt1) {
		this.extAtt1 = extAtt1;
	}

	public Long getCreateId() {
		return createId;
	}

	public void setCreateId(Long createId) {
		this.createId = createId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
