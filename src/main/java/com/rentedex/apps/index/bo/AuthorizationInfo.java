/*
 * Holds the lists that describe who may read an indexed document (account, owner, role, team,
 * post, department, level, project) and who is denied it. Each setter stores the caller's list
 * reference as is. Every field starts null and stays null until its setter is called, so readers
 * must check for null.
 */
package com.rentedex.apps.index.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 索引文档权限信息
 * 
 */
public class AuthorizationInfo implements Serializable{
	
	private static final long serialVersionUID = -7127027903633976329L;
    /**
     * 单位
     */
	private List account;	
	/**
     * 所有者
     */
	private List owner;	
	/**
     * 授权角色
     */
	private List role;
	/**
     * 授权组
     */
	private List team;
	/**
     * 授权岗位
     */
	private List post;
    /**
     * 授权部门
     */
	private List department;
    /**
     * 授权级别
     */
	private List level;
    /**
     * 授权项目
     */
	private List project;
	/**
	 * 禁止阅览
	 */
	private List deniAccess;
    
	/**
	 * The lists are raw-typed, so nothing checks the element type. A getter returns the same list
	 * object it was given, so changes a caller makes through it show up here too.
	 */
	public List getAccount() {
		return account;
	}
	public void setAccount(List account) {
		this.account = account;
	}
	public List getDeniAccess() {
		return deniAccess;
	}
	public void setDeniAccess(List deniAccess) {
		this.deniAccess = deniAccess;
	}	
	public List getDepartment() {
		return department;
	}
	public void setDepartment(List department) {
		this.department = department;
	}
	public List getOwner() {
		return owner;
	}
	public void setOwner(List owner) {
		this.owner = owner;
	}
	public List getRole() {
		return role;
	}
	public void setRole(List role) {
		this.role = role;
	}
	public List getPost() {
		return post;
	}
	public void setPost(List post) {
		this.post = post;
	}
	public List getLevel() {
		return level;
	}
	public void setLevel(List level) {
		this.level = level;
	}
	public List getProject() {
		return project;
	}
	public void setProject(List project) {
		this.project = project;
	}
	public List getTeam() {
		return team;
	}
	public void setTeam(List team) {
		this.team = team;
	}	
}
