/*
 * Broadcasts every organization event to a list of registered handlers, calling them one after
 * another in the order they were added. Each method loops over the list and forwards its arguments
 * unchanged. The first handler that throws EventException ends the loop: later handlers are not
 * called for that event, while earlier ones have already run. With no handlers registered, every
 * call does nothing.
 */
package com.rentedex.v3x.services.event;

import java.util.ArrayList;
import java.util.List;

public class OrganizationEventComposite implements OrganizationEventFactory {
	
	/**
	 * Holds handlers in registration order; the same handler added twice is called twice for each
	 * event.
	 */
	private final List<OrganizationEventFactory> factoryList = new ArrayList<OrganizationEventFactory>();
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private OrganizationEventComposite() {
		
	}
	
	public void addHandler(OrganizationEventFactory factory) {
		this.factoryList.add(factory);
	}
	
	/**
	 * Appends all the given handlers at the end, keeping their list order; a null list makes
	 * addAll throw NullPointerException.
	 */
	public void addHandler(List<OrganizationEventFactory> factorys) {
		this.factoryList.addAll(factorys);
	}
	
	/**
	 * Returns a new, empty composite on each call, not a shared one. Because the return type is
	 * the interface, a caller must cast to OrganizationEventComposite to register handlers.
	 */
	public static final OrganizationEventFactory getInstance() {
		return new OrganizationEventComposite();
	}

	@Override
	public void addDepartment(Object dept) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.addDepartment(dept);
		}
	}

	@Override
	public void addLevel(Object level) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.addLevel(level);
		}
	}

	@Override
	public void addMember(Object member) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.addMember(member);
		}
	}

	@Override
	public void addPost(Object post) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.addPost(post);
		}
	}

	/**
	 * Java picks the overload taking a String second argument whenever the argument's static type
	 * is String, including a bare null literal; every other reference goes to this one.
	 */
	@Override
	public void changePassword(Object oldMember, Object newMember)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.changePassword(oldMember, newMember);
		}
	}

	@Override
	public void deleteDepartment(Object dept) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.deleteDepartment(dept);
		}
	}

	@Override
	public void deleteLevel(Object level) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.deleteLevel(level);
		}
	}

	@Override
	public void deleteMember(Object memeber) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.deleteMember(memeber);
		}
	}

	@Override
	public void deletePost(Object post) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.deletePost(post);
		}
	}

	@Override
	public void enableDepartment(Object oldDept, Object newDept)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.enableDepartment(oldDept, newDept);
		}
	}

	@Override
	public void enableLevel(Object oldLevel, Object newLevel)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.enableLevel(oldLevel, newLevel);
		}
	}

	@Override
	public void enableMember(Object oldMember, Object newMember)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.enableMember(oldMember, newMember);
		}
	}

	@Override
	public void enablePost(Object oldPost, Object newPost)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.enablePost(oldPost, newPost);
		}
	}

	@Override
	public void insertLevel(Object level) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.insertLevel(level);
		}
	}

	@Override
	public void moveDepartment(Object oldDept, Object newDept)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.moveDepartment(oldDept, newDept);
		}
	}

	@Override
	public void setDepartmentOrder(Object oldDept, Object newDept)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.setDepartmentOrder(oldDept, newDept);
		}
	}

	@Override
	public void setMemberOrder(Object oldMember, Object newMember)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.setMemberOrder(oldMember, newMember);
		}
	}

	@Override
	public void updateDepartment(Object oldDept, Object newDept)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.updateDepartment(oldDept, newDept);
		}
	}

	@Override
	public void updateLevel(Object oldLevel, Object newLevel)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.updateLevel(oldLevel, newLevel);
		}
	}

	@Override
	public void updateMember(Object oldMember, Object newMember)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.updateMember(oldMember, newMember);
		}
	}

	@Override
	public void updatePost(Object oldPost, Object newPost) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.updatePost(oldPost, newPost);
		}
	}

	/**
	 * Forwards the new member together with the old password as text; this is the variant chosen
	 * when the caller passes a String.
	 */
	@Override
	public void changePassword(Object newMember, String oldPassword)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.changePassword(newMember,oldPassword);
		}
		
	}

	/**
	 * The single-argument enable variants pass only the new state, with no old object to compare
	 * against.
	 */
	@Override
	public void enableLevel(Object newLevel) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.enableLevel(newLevel);
		}		
	}

	@Override
	public void enableMember(Object newMember) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.enableMember(newMember);
		}		
		
	}

	@Override
	public void enablePost(Object newPost) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.enablePost(newPost);
		}		
		
	}

	/**
	 * A primitive long order selects this overload. A boxed Long argument resolves to the Object,
	 * Object version instead, because that matches without unboxing.
	 */
	@Override
	public void setMemberOrder(Object newMember, long oldOrder)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.setMemberOrder(newMember,oldOrder);
		}	
		
	}

	@Override
	public void enableDepartment(Object newDept) throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.enableDepartment(newDept);
		}	
		
	}

	/**
	 * As with setMemberOrder, a primitive long picks this overload over the Object, Object one.
	 */
	@Override
	public void setDepartmentOrder(Object newDept, long oldOrder)
			throws EventException {
		for (OrganizationEventFactory e : factoryList) {
			e.setDepartmentOrder(newDept,oldOrder);
		}	
	}

	
}
