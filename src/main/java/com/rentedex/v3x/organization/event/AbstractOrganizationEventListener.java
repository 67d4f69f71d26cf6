package com.rentedex.v3x.organization.event;

/**
 * 组织结构事件监听器的空实现，子类按需覆盖<br>
 */
public abstract class AbstractOrganizationEventListener implements
		OrganizationEventListener {

	/**
	 * do nothing
	 */
	public void addDutyLevel(Object dutyLevel) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void updateDutyLevel(Object oldLevel, Object newLevel) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void addAccount(Object account) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void addDepartment(Object dept) throws OrganizationEventException {		
	}

	/**
	 * do nothing
	 */
	public void addLevel(Object level) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void addMember(Object member) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void addPost(Object post) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void changePassword(Object oldMember, Object newMember) throws OrganizationEventException {	
		
	}

	/**
	 * do nothing
	 */
	public void changePassword(Object newMember, String oldPassword) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void deleteAccount(Object account) throws OrganizationEventException {	
		
	}

	/**
	 * do nothing
	 */
	public void deleteDepartment(Object dept) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void deleteLevel(Object level) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void deleteMember(Object member) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void deletePost(Object post) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void enableDepartment(Object newDept) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void enableDepartment(Object oldDept, Object newDept) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void enableLevel(Object newLevel) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void enableLevel(Object oldLevel, Object newLevel) throws OrganizationEventException {	
		
	}

	/**
	 * do nothing
	 */
	public void enableMember(Object newMember) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void enableMember(Object oldMember, Object newMember) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void enablePost(Object newPost) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void enablePost(Object oldPost, Object newPost) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void insertLevel(Object level) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void moveDepartment(Object oldDept, Object newDept) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void setDepartmentOrder(Object newDept, long oldOrder) throws OrganizationEventException {	
	}

	/**
	 * do nothing
	 */
	public void setDepartmentOrder(Object oldDept, Object newDept) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void setMemberOrder(Object newMember, long oldOrder) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void setMemberOrder(Object oldMember, Object newMember) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void updateAccount(Object account) throws OrganizationEventException {
		
	}

	/**
	 * do nothing
	 */
	public void updateAccount(Object oldAccount, Object newAccount) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void updateDepartment(Object oldDept, Object newDept) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void updateLevel(Object oldLevel, Object newLevel) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void updateMember(Object oldMember, Object newMember) throws OrganizationEventException {
	}

	/**
	 * do nothing
	 */
	public void updatePost(Object oldPost, Object newPost) throws OrganizationEventException {
	}

}
