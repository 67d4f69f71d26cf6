/*
 * Links a news type to one manager, holding the type both by id and as an object, with an order
 * number and two free-text extra fields. Instances sort by order number in ascending order.
 */
package com.rentedex.v3x.news.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 授权人
 */
public class NewsTypeManagers extends BasePO implements Serializable,
		Comparable<NewsTypeManagers> {

	private static final long serialVersionUID = 5532699499607053140L;

	private Long typeId;
	
	private NewsType type;
	
	private Long managerId;

	private Integer orderNum;

	private String ext1;

	private String ext2;
	
	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}
	
	public NewsType getType() {
		return type;
	}

	public void setType(NewsType type) {
		this.type = type;
	}
	
	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}
	
	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
	
	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	
	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	/**
	 * A null order number sorts before any set one, and two nulls compare equal. For example, null
	 * against 4 gives -1, and 4 against null gives 1.
	 */
	public int compareTo(NewsTypeManagers o) {
		if (this.getOrderNum() == null
				|| o.getOrderNum() == null) {
			if (this.getOrderNum() != null
					&& o.getOrderNum() == null)
				return 1;
			else if (this.getOrderNum() == null
					&& o.getOrderNum() != null)
				return -1;
			else
				return 0;
		}

		// Both order numbers are set by this point, so their int values are compared directly: 3
		// against 5 gives -1, and 7 against 7 gives 0.
		if (this.getOrderNum().intValue() > o
				.getOrderNum().intValue())
			return 1;
		else if (this.getOrderNum().intValue() < o
				.getOrderNum().intValue())
			return -1;
		else
			return 0;
	}
	
}
