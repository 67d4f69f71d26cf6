/*
 * A persistent metadata record with an in-memory item list. Items are added to and removed from
 * that list, and both Metadata and MetadataItem order themselves by a nullable sort through the
 * shared compareSort.
 */
package com.rentedex.v3x.common.metadata;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A metadata (an enumeration): a system one, keyed by its name, or a user-defined value list, keyed
 * by its id. Its items are not stored with it; MetadataSingleton puts them in when it loads.
 */
public class Metadata extends BaseModel implements Comparable<Metadata> {

	private static final long serialVersionUID = -2459405476744120312L;

	private String name;

	private String label;

	private Integer category;

	private String description;

	private Integer sort;

	private Integer type;

	private Integer isSystem;

	private Integer isRef;

	private Integer state;

	/**
	 * extend starts false and canEdit starts true, so a new object needs neither one set.
	 */
	private Boolean extend = Boolean.FALSE;

	private Boolean canEdit = Boolean.TRUE;

	private String resourceBundle;

	private Long org_account_id;

	private Long parentid;

	private Byte is_formEnum;

	/**
	 * Starts empty rather than null, so the item helpers work on a new object.
	 */
	private List<MetadataItem> items = new ArrayList<MetadataItem>();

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

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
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

	public Boolean getExtend() {
		return extend;
	}

	public void setExtend(Boolean extend) {
		this.extend = extend;
	}

	public Boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(Boolean canEdit) {
		this.canEdit = canEdit;
	}

	public String getResourceBundle() {
		return resourceBundle;
	}

	public void setResourceBundle(String resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	public Long getOrg_account_id() {
		return org_account_id;
	}

	public void setOrg_account_id(Long org_account_id) {
		this.org_account_id = org_account_id;
	}

	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

	public Byte getIs_formEnum() {
		return is_formEnum;
	}

	public void setIs_formEnum(Byte is_formEnum) {
		this.is_formEnum = is_formEnum;
	}

	public List<MetadataItem> getItems() {
		return items;
	}

	public void setItems(List<MetadataItem> items) {
		this.items = items;
	}

	/** The largest sort of the items, 0 when it has none. */
	public int getMaxItemSort() {
		// Starting at 0 means negative sorts never count: sorts 3, null and 7 give 7, and if every
		// sort is negative the result is 0.
		int max = 0;
		for (MetadataItem item : items) {
			// Items with no sort are skipped.
			if (item.getSort() != null && item.getSort() > max) {
				max = item.getSort();
			}
		}
		return max;
	}

	/** Drops the item with this id. */
	public void removeItem(Long itemId) {
		// Walks the whole list, so every item with the given id is dropped, not only the first.
		for (Iterator<MetadataItem> it = items.iterator(); it.hasNext();) {
			if (itemId != null && itemId.equals(it.next().getId())) {
				// Removing through the iterator avoids a ConcurrentModificationException.
				it.remove();
			}
		}
	}

	public void removeAllItem() {
		items.clear();
	}

	/** By sort, unsorted last. */
	public int compareTo(Metadata o) {
		// Only sort is compared, so two metadata with equal sorts compare as 0 whatever their ids.
		return compareSort(sort, o.sort);
	}

	/**
	 * Shared with MetadataItem. A null sort counts as greater than any number, so an ascending
	 * sort puts it last: (null, 5) gives 1, (5, null) gives -1, and two nulls give 0.
	 */
	static int compareSort(Integer a, Integer b) {
		if (a == null) {
			return b == null ? 0 : 1;
		}
		return b == null ? -1 : a.compareTo(b);
	}
}
