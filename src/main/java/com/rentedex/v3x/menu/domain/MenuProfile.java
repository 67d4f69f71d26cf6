/*
 * Model recording one member's menu entry: which member, which menu, and the menu's sort position,
 * with the id and other common state inherited from BaseModel.
 */
package com.rentedex.v3x.menu.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * 成员的菜单配置，记录成员、菜单及其排序
 */
public final class MenuProfile extends BaseModel {
	
    
	private static final long serialVersionUID = 8602999600775067465L;
	//用于记录成员id
    private Long memberId;
    //用于记录菜单id
    private Long menuId;
    //菜单排序
    private int sortId;
    
    /**
     * Neither constructor here calls setIdIfNew, unlike SecurityMenu and SpaceMenu, so a new
     * MenuProfile gets no id from its constructor.
     */
    public MenuProfile(){
    	
    }
    
    /**
     * 构造函数，用于配置菜单属性。
     * 
     */
    public MenuProfile(Long memberId,Long menuId,int sortId){
    	this.memberId = memberId;
    	this.menuId = menuId;
    	this.sortId = sortId;
    }
    public Long getMemberId() {
		return memberId;
	}
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
	public Long getMenuId() {
		return menuId;
	}
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
	public int getSortId() {
		return sortId;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

}
