package com.rentedex.ctp.common.po.filemanager;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.List;

/** A file stored by the FileManager: its name, type, size and who stored it when. */
public class V3XFile extends BasePO implements Cloneable {
	private Date createDate;
	private String mimeType;
	private String filename;
	private Long size;
	private Integer category;
	private Integer type;
	private Long createMember;
	private Long accountId;
	private Date updateDate;
	private String v;

	public V3XFile() {
	}

	/** A file record under the id its stored file was named with. */
	public V3XFile(Long id) {
		this.id = id;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getCreateMember() {
		return createMember;
	}

	public void setCreateMember(Long createMember) {
		this.createMember = createMember;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	/** A copy of the record (the same id until the caller gives it its own). */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
