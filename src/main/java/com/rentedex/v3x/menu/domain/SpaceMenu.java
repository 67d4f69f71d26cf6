/*
 * Model linking one space to one menu with a sort position, with the id and other common state
 * inherited from BaseModel.
 */
package com.rentedex.v3x.menu.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * 空间与菜单的关联，记录空间、菜单及其排序
 */
public final class SpaceMenu extends BaseModel {
	
    
	private static final long serialVersionUID = 8602999600775067465L;
	//用于记录空间id
    private Long spaceId;
    //用于记录菜单id
    private Long menuId;
    //菜单排序
    private int sortId;
    
    
    public SpaceMenu(){
    		
    }
    
    /**
     * 构造函数，用于配置菜单属性，并生成新的id。
     * 
     */
    public SpaceMenu(Long securityId,Long menuId,int sortId){
    	// Calls BaseModel's setIdIfNew first, as in SecurityMenu; the no-argument constructor
    	// skips it and so assigns no id.
    	super.setIdIfNew();
        // The first argument is the space id and is kept in spaceId.
        this.spaceId = securityId;
        this.menuId = menuId;
        this.sortId = sortId;
    }
	public Long getMenuId() {
		return menuId;
	}
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public Long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(Long securityId) {
		this.spaceId = securityId;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

}
