package com.rentedex.oainterface.organizationevent;

/**
 * An outside system's receiver of organization events: OrganizationEventMgr hands it each event
 * (AddDepartmentEvent, UpdatePersonEvent, ...) under the name of the manager method that sent it
 * (addDepartmentEvent, modifyPersonEvent, ...), with the system id given there.
 */
public interface IOrgEvent {

	public void onOrgEvent(long aSystemId, String aEventName, Object aEvent);

	/**
	 * The data of an organization entity carried by an event.
	 */
	public interface IOrgEventParam {
	}
}
