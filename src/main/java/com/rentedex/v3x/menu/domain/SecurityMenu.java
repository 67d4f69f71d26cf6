/*
 * Model linking one permission to one menu with a sort position, with the id and other common
 * state inherited from BaseModel.
 */
package com.rentedex.v3x.menu.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * 权限与菜单的关联，记录权限、菜单及其排序
 */
public final class SecurityMenu extends BaseModel {
	
    
	private static final long serialVersionUID = 8602999600775067465L;
	//用于记录权限id
    private Long securityId;
    //用于记录菜单id
    private Long menuId;
    //菜单排序
    private int sortId;
    
    
    public SecurityMenu(){
    		
    }
    
    /**
     * 构造函数，用于配置菜单属性，并生成新的id。
     * 
     */
    public SecurityMenu(Long securityId,Long menuId,int sortId){
    		// Calls BaseModel's setIdIfNew before the fields are set, as the constructor comment
    		// describes, to give the object an id. The no-argument constructor does not make this
    		// call, so objects built that way get no id from construction.
    		super.setIdIfNew();
        this.securityId = securityId;
        this.menuId = menuId;
        this.sortId = sortId;
    }
	public Long getMenuId() {
		return menuId;
	}
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public Long getSecurityId() {
		return securityId;
	}

	public void setSecurityId(Long securityId) {
		this.securityId = securityId;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

}
