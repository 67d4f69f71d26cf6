/*
 * Declares callbacks for changes to departments, levels, members and posts, each taking plain
 * Object arguments. Most change callbacks receive both the old and the new object. The later
 * overloads receive only the new object, or the new object with the old password or old order
 * value.
 */
package com.rentedex.v3x.services.event;

public interface OrganizationEventFactory {
    public void setDepartmentOrder(Object oldDept, Object newDept)throws EventException;
    public void setMemberOrder(Object oldMember, Object newMember) throws EventException;
    public void enableDepartment(Object oldDept, Object newDept) throws EventException;
    public void enableLevel(Object oldLevel, Object newLevel) throws EventException;
    public void enableMember(Object oldMember, Object newMember) throws EventException;
    public void enablePost(Object oldPost, Object newPost) throws EventException;
    public void updateDepartment(Object oldDept, Object newDept) throws EventException;
    public void updateLevel(Object oldLevel, Object newLevel) throws EventException;
    public void updateMember(Object oldMember, Object newMember) throws EventException;
    public void updatePost(Object oldPost, Object newPost) throws EventException;
    /**
     * Creation and deletion callbacks get only the one affected object.
     */
    public void addDepartment(Object dept) throws EventException;
    public void addLevel(Object level) throws EventException;
    public void addMember(Object member) throws EventException;
    public void addPost(Object post) throws EventException;
    public void changePassword(Object oldMember, Object newMember) throws EventException;
    public void deleteDepartment(Object dept) throws EventException;
    public void deleteLevel(Object level) throws EventException;
    public void deleteMember(Object memeber) throws EventException;
    public void deletePost(Object post) throws EventException;
    public void insertLevel(Object level) throws EventException;
    public void moveDepartment(Object oldDept, Object newDept) throws EventException;
    
    
    /**
     * These overloads share names with methods above. A call whose second argument is a String or
     * a primitive long binds to them at compile time, while any other reference type binds to the
     * Object, Object form.
     */
    public void changePassword(Object newMember, String oldPassword)throws EventException;
    public void enableLevel(Object newLevel)throws EventException;
    public void enableMember(Object newMember)throws EventException;
    public void enablePost(Object newPost)throws EventException;
    public void setMemberOrder(Object newMember,long oldOrder)throws EventException;
    public void enableDepartment(Object newDept)throws EventException;
    public void setDepartmentOrder(Object newDept,long oldOrder)throws EventException;
}
