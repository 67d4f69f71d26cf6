/*
 * Holds a content body as plain properties with no logic of its own. The id comes from BasePO, so
 * setIdIfNew gives a body an id when it has none. Every field is an object type and starts as
 * null, so callers that unbox a number must check for null first.
 */
package com.rentedex.ctp.common.po.content;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.List;

/** The body of a piece of content: its module, type and the text or the data it points to. */
public class CtpContentAll extends BasePO {
	/**
	 * Integer rather than int, so a body whose type was never set reads as null, not 0.
	 */
	private Integer contentType;
	private Long moduleId;
	private String content;
	private Integer moduleType;
	private Long contentDataId;
	private Long modifyId;
	/**
	 * Nothing here links the modify fields to createDate; whoever changes a body sets modifyId and
	 * modifyDate itself.
	 */
	private Date modifyDate;
	private Long moduleTemplateId;
	private Date createDate;
	/**
	 * Null until set; this class gives no default order.
	 */
	private Integer sort;
	/**
	 * Set and read only through these accessors; no other code here uses it.
	 */
	private Long contentTemplateId;

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public Long getModuleId() {
		return moduleId;
	}

	public void setModuleId(Long moduleId) {
		this.moduleId = moduleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getModuleType() {
		return moduleType;
	}

	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}

	public Long getContentDataId() {
		return contentDataId;
	}

	public void setContentDataId(Long contentDataId) {
		this.contentDataId = contentDataId;
	}

	public Long getModifyId() {
		return modifyId;
	}

	public void setModifyId(Long modifyId) {
		this.modifyId = modifyId;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public Long getModuleTemplateId() {
		return moduleTemplateId;
	}

	public void setModuleTemplateId(Long moduleTemplateId) {
		this.moduleTemplateId = moduleTemplateId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Long getContentTemplateId() {
		return contentTemplateId;
	}

	public void setContentTemplateId(Long contentTemplateId) {
		this.contentTemplateId = contentTemplateId;
	}
}
