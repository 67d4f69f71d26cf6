/*
 * Persistent link between a bulletin type and one manager user, carrying a position and two free
 * text fields. It sorts by that position so ordered collections list managers by orderNum.
 */
package com.rentedex.v3x.bulletin.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class BulTypeManagers extends BasePO implements Serializable, Comparable<BulTypeManagers> {
	private static final long serialVersionUID = -7844488201556249445L;
	private Long typeId;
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
     * Sorts by orderNum ascending, and a null orderNum sorts before any set value. For example, 2
     * against 5 gives -1, 5 against null gives 1, and two nulls give 0.
     */
    public int compareTo(BulTypeManagers o) {
        if(this.getOrderNum() != null && o.getOrderNum() != null){
            if(this.getOrderNum() > o.getOrderNum())
                return 1;
            else if(this.getOrderNum() < o.getOrderNum())
                return -1;
            else
                return 0;
        }else if(this.getOrderNum() != null && o.getOrderNum() == null){
            return 1;
        }else if(this.getOrderNum() == null && o.getOrderNum() != null){
            return -1;
        }
        return 0;
    }

}
