/*
 * A persistent item record, linked to its metadata by metadataId and ordered by a nullable sort
 * under the same rule as Metadata.
 */
package com.rentedex.v3x.common.metadata;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * One item of a metadata: its name is the name of the metadata it belongs to, its value what is
 * stored, its label what is shown (a bundle key for system items). User-defined items also stand in
 * a tree (parentId, rootId, levelNum).
 */
public class MetadataItem extends BaseModel implements Comparable<MetadataItem> {

	private static final long serialVersionUID = 3146520512834637019L;

	private String name;

	private String label;

	private String value;

	/**
	 * May be null; such items sort after the numbered ones and are skipped by
	 * Metadata.getMaxItemSort.
	 */
	private Integer sort;

	private String description;

	/**
	 * isSystem, isRef, state and outputSwitch are nullable Integers, and this class enforces no
	 * allowed values for them.
	 */
	private Integer isSystem;

	private Integer isRef;

	private Integer state;

	private Integer outputSwitch;

	private Long metadataId;

	/**
	 * parentId, rootId and levelNum are stored as given; nothing here keeps them consistent with
	 * each other.
	 */
	private Long parentId;

	private Long rootId;

	private Integer levelNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Integer isSystem) {
		this.isSystem = isSystem;
	}

	public Integer getIsRef() {
		return isRef;
	}

	public void setIsRef(Integer isRef) {
		this.isRef = isRef;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getOutputSwitch() {
		return outputSwitch;
	}

	public void setOutputSwitch(Integer outputSwitch) {
		this.outputSwitch = outputSwitch;
	}

	public Long getMetadataId() {
		return metadataId;
	}

	public void setMetadataId(Long metadataId) {
		this.metadataId = metadataId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Long getRootId() {
		return rootId;
	}

	public void setRootId(Long rootId) {
		this.rootId = rootId;
	}

	public Integer getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(Integer levelNum) {
		this.levelNum = levelNum;
	}

	/** By sort, unsorted last. */
	public int compareTo(MetadataItem o) {
		// Follows the same rule as Metadata, ascending by sort with nulls last: sorts 2, null and
		// 1 order as 1, 2, null, and equal sorts compare as 0 even for different items.
		return Metadata.compareSort(sort, o.sort);
	}
}
