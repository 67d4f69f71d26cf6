/*
 * Each @ListenEvent method takes the entity out of a dispatched event and calls the composite
 * method of the same name. That method starts a worker thread and returns at once, so these
 * handlers never wait on listeners. setListeners fills the composite's shared listener list, so it
 * has to run before the first event arrives, or that event reaches fewer listeners. The relay
 * keeps no state of its own beyond the composite reference.
 */
package com.rentedex.v3x.organization.event;

import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.List;

/**
 * Hands the changes that the organization manager announces (its add, update and delete events of
 * departments, posts, levels and members) to the listeners of {@link OrganizationEventComposite},
 * which get them on threads of their own. The update events of departments, posts and levels carry
 * the changed entity only, so it is handed on as both the old and the new one.
 */
public class OrganizationEventRelay {

	/**
	 * The composite is a single shared instance, so every relay and every other caller of
	 * getInstance uses one listener list.
	 */
	private final OrganizationEventComposite composite = OrganizationEventComposite.getInstance();

	/** The listeners added to the composite. */
	public void setListeners(List<OrganizationEventListener> listeners) {
		// Appends rather than replaces. Calling this twice with the same list registers each
		// listener twice, and each event then reaches it twice.
		composite.addHandler(listeners);
	}

	@ListenEvent(event = AddDepartmentEvent.class)
	public void addDepartment(AddDepartmentEvent event) throws OrganizationEventException {
		// Returns as soon as the worker thread starts. A listener's failure is logged by the
		// composite and never reaches the dispatcher.
		composite.addDepartment(event.getDept());
	}

	@ListenEvent(event = UpdateDepartmentEvent.class)
	public void updateDepartment(UpdateDepartmentEvent event) throws OrganizationEventException {
		// The same object is passed as old and new, so a listener that compares the two arguments
		// sees no change here.
		composite.updateDepartment(event.getDept(), event.getDept());
	}

	@ListenEvent(event = DeleteDepartmentEvent.class)
	public void deleteDepartment(DeleteDepartmentEvent event) throws OrganizationEventException {
		composite.deleteDepartment(event.getDept());
	}

	@ListenEvent(event = AddPostEvent.class)
	public void addPost(AddPostEvent event) throws OrganizationEventException {
		composite.addPost(event.getPost());
	}

	@ListenEvent(event = UpdatePostEvent.class)
	public void updatePost(UpdatePostEvent event) throws OrganizationEventException {
		composite.updatePost(event.getPost(), event.getPost());
	}

	@ListenEvent(event = DeletePostEvent.class)
	public void deletePost(DeletePostEvent event) throws OrganizationEventException {
		composite.deletePost(event.getPost());
	}

	@ListenEvent(event = AddLevelEvent.class)
	public void addLevel(AddLevelEvent event) throws OrganizationEventException {
		composite.addLevel(event.getLevel());
	}

	@ListenEvent(event = UpdateLevelEvent.class)
	public void updateLevel(UpdateLevelEvent event) throws OrganizationEventException {
		composite.updateLevel(event.getLevel(), event.getLevel());
	}

	@ListenEvent(event = DeleteLevelEvent.class)
	public void deleteLevel(DeleteLevelEvent event) throws OrganizationEventException {
		composite.deleteLevel(event.getLevel());
	}

	@ListenEvent(event = AddMemberEvent.class)
	public void addMember(AddMemberEvent event) throws OrganizationEventException {
		composite.addMember(event.getMember());
	}

	@ListenEvent(event = UpdateMemberEvent.class)
	public void updateMember(UpdateMemberEvent event) throws OrganizationEventException {
		// Unlike the other updates, this event carries a separate old snapshot that updateMembers
		// copies before saving. Listeners therefore get real before and after values.
		composite.updateMember(event.getOldMember(), event.getMember());
	}

	@ListenEvent(event = DeleteMemberEvent.class)
	public void deleteMember(DeleteMemberEvent event) throws OrganizationEventException {
		composite.deleteMember(event.getMember());
	}
}
