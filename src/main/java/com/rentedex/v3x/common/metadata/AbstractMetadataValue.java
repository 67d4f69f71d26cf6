package com.rentedex.v3x.common.metadata;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A value that an object of an application (category, reference) holds for a metadata (name).
 * Each subclass is mapped to its own table; MetadataValueDAO queries the subclass it is given.
 */
public abstract class AbstractMetadataValue extends BaseModel {

	private static final long serialVersionUID = 2278468316546451722L;

	private Integer category;

	private Long reference;

	private String name;

	private String value;

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public Long getReference() {
		return reference;
	}

	public void setReference(Long reference) {
		this.reference = reference;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
