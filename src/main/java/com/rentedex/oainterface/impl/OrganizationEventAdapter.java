/*
 * Translates organization-change callbacks from the V3x organization model into OA interface
 * events and passes each one to an OrganizationEventMgr. Each public callback first checks that
 * its arguments are the expected V3x domain type. It then converts them with EventObjectBuilder,
 * sets an add or modify type code on the event, and calls the matching manager method tagged with
 * the system ID. Update callbacks that receive only the new object build the old side from that
 * same object, then overwrite the one field that changed. The manager is looked up on first use
 * and cached, and any OAInterfaceException is rethrown wrapped in OrganizationEventException.
 */
package com.rentedex.oainterface.impl;

import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationevent.OrganizationEventMgr;
import com.rentedex.oainterface.organizationevent.orgevent.department.AddDepartmentEvent;
import com.rentedex.oainterface.organizationevent.orgevent.department.DeleteDepartmentEvent;
import com.rentedex.oainterface.organizationevent.orgevent.department.UpdateDepartmentEvent;
import com.rentedex.oainterface.organizationevent.orgevent.ocupation.AddOcupationEvent;
import com.rentedex.oainterface.organizationevent.orgevent.ocupation.DeleteOcupationEvent;
import com.rentedex.oainterface.organizationevent.orgevent.ocupation.UpdateOcupationEvent;
import com.rentedex.oainterface.organizationevent.orgevent.otype.AddOTypeEvent;
import com.rentedex.oainterface.organizationevent.orgevent.otype.DeleteOTypeEvent;
import com.rentedex.oainterface.organizationevent.orgevent.otype.UpdateOTypeEvent;
import com.rentedex.oainterface.organizationevent.orgevent.person.AddPersonEvent;
import com.rentedex.oainterface.organizationevent.orgevent.person.DeletePersonEvent;
import com.rentedex.oainterface.organizationevent.orgevent.person.UpdatePersonEvent;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.event.AbstractOrganizationEventListener;
import com.rentedex.v3x.organization.event.OrganizationEventException;
import com.rentedex.v3x.organization.event.OrganizationEventListener;

public class OrganizationEventAdapter extends AbstractOrganizationEventListener implements OrganizationEventListener {
	/**
	 * Messages for the UnsupportedOperationException thrown when an argument is not the one V3x
	 * type a callback accepts. A null argument also fails the instanceof test and ends up with
	 * this exception.
	 */
	private static final String SUPPORT_V3X_ORG_POST_ONLY = "当前实现只接受V3xOrgPost。";
	private static final String SUPPORT_V3X_ORG_MEMBER_ONLY = "当前实现只接受V3xOrgMember。";
	private static final String SUPPORT_V3X_ORG_LEVEL_ONLY = "当前实现只接受V3xOrgLevel。";
	private static final String SUPPORT_V3X_ORG_DEPARTMENT_ONLY = "当前实现只接受V3xOrgDepartment。";

	/**
	 * Set by initManager on first use and null until a lookup succeeds.
	 */
	private OrganizationEventMgr manager;

	/**
	 * Returns a new adapter on every call rather than a shared instance, so each instance looks up
	 * and caches its own manager.
	 */
	public static final OrganizationEventListener getInstance() {
		return new OrganizationEventAdapter();
	}

	/**
	 * Never reassigned in this class, so every event is sent with system ID 0.
	 */
	private int systemID = 0;

	private OrganizationEventAdapter() {

	}

	/**
	 * Departments are sent as a single snapshot wrapped in an add event, with no add type set,
	 * unlike levels.
	 */
	public void addDepartment(Object oDept) throws OrganizationEventException {
		if (oDept instanceof V3xOrgDepartment) {
			try {
				// Java evaluates getManager() before the event argument, so a failed manager
				// lookup raises OrganizationEventException before any conversion runs.
				getManager().addDepartmentEvent(getSystemID(), new AddDepartmentEvent(EventObjectBuilder.buildDepartment((V3xOrgDepartment) oDept)));
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_DEPARTMENT_ONLY);
		}
	}

	/**
	 * Levels are sent to the manager as OType events.
	 */
	public void addLevel(Object oLevel) throws OrganizationEventException {
		if (oLevel instanceof V3xOrgLevel) {
			V3xOrgLevel level = (V3xOrgLevel) oLevel;
			try {
				AddOTypeEvent evt = new AddOTypeEvent(EventObjectBuilder.buildOcupationType(level));
				// Add type 1 marks an appended level; insertLevel sends the same event with add
				// type 2 through insertOtype instead.
				evt.setAddOType(1);
				getManager().addOTypeEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_LEVEL_ONLY);
		}
	}

	/**
	 * Members are converted into person events.
	 */
	public void addMember(Object oMember) throws OrganizationEventException {
		if (oMember instanceof V3xOrgMember) {
			try {
				getManager().addPersonEvent(getSystemID(), new AddPersonEvent(EventObjectBuilder.buildPerson((V3xOrgMember) oMember)));
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	/**
	 * Posts are converted into occupation events everywhere in this class.
	 */
	public void addPost(Object oPost) throws OrganizationEventException {
		if (oPost instanceof V3xOrgPost) {
			try {
				getManager().addOcupationEvent(getSystemID(), new AddOcupationEvent(EventObjectBuilder.buildOcupation((V3xOrgPost) oPost)));
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_POST_ONLY);
		}
	}

	/**
	 * Shared by every department update path. The casts are unchecked here, so every public caller
	 * runs the instanceof test first. Old and new are converted separately, so passing the same
	 * object twice gives two equal snapshots that the caller then edits on the old side.
	 */
	private UpdateDepartmentEvent buildUpdateDepartmentEvent(Object oldDept, Object newDept) throws OrganizationEventException {
		UpdateDepartmentEvent evt = new UpdateDepartmentEvent();
		evt.setNewDepartment(EventObjectBuilder.buildDepartment((V3xOrgDepartment) newDept));
		evt.setOldDepartment(EventObjectBuilder.buildDepartment((V3xOrgDepartment) oldDept));
		return evt;
	}

	/**
	 * Same pattern for posts: callers must already have checked that both arguments are
	 * V3xOrgPost.
	 */
	private UpdateOcupationEvent buildUpdateOcupationEvent(Object oldPost, Object newPost) {
		UpdateOcupationEvent evt = new UpdateOcupationEvent();
		evt.setNewOcupation(EventObjectBuilder.buildOcupation((V3xOrgPost) newPost));
		evt.setOldOcupation(EventObjectBuilder.buildOcupation((V3xOrgPost) oldPost));
		return evt;
	}

	/**
	 * Same pattern for levels, producing OType snapshots; both arguments must already be
	 * V3xOrgLevel.
	 */
	private UpdateOTypeEvent buildUpdateOTypeEvent(Object oldLevel, Object newLevel) {
		UpdateOTypeEvent evt = new UpdateOTypeEvent();
		evt.setNewOType(EventObjectBuilder.buildOcupationType((V3xOrgLevel) newLevel));
		evt.setOldOType(EventObjectBuilder.buildOcupationType((V3xOrgLevel) oldLevel));
		return evt;
	}

	/**
	 * Same pattern for members; both arguments must already be V3xOrgMember.
	 */
	private UpdatePersonEvent buildUpdatePersonEvent(Object oldMember, Object newMember) throws OrganizationEventException {
		UpdatePersonEvent evt = new UpdatePersonEvent();
		evt.setNewPerson(EventObjectBuilder.buildPerson((V3xOrgMember) newMember));
		evt.setOldPerson(EventObjectBuilder.buildPerson((V3xOrgMember) oldMember));
		return evt;
	}

	/**
	 * Password change with both snapshots supplied. Modify type 3 is the code sent with member
	 * password changes; departments reuse 3 for sort order.
	 */
	public void changePassword(Object oldMember, Object newMember) throws OrganizationEventException {
		if (oldMember instanceof V3xOrgMember && newMember instanceof V3xOrgMember) {
			UpdatePersonEvent evt = buildUpdatePersonEvent(oldMember, newMember);
			evt.setModifyType(3);
			try {
				getManager().changePersonPasswordEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}

		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	/**
	 * Overload that receives only the updated member and the previous password. Both snapshots
	 * come from newMember, then the old snapshot's password is replaced with oldPassword so the
	 * manager still gets a before/after pair.
	 */
	public void changePassword(Object newMember, String oldPassword) throws OrganizationEventException {
		if (newMember instanceof V3xOrgMember) {
			UpdatePersonEvent evt = buildUpdatePersonEvent(newMember, newMember);
			evt.getOldPerson().setPassWord(oldPassword);

			evt.setModifyType(3);
			try {
				getManager().changePersonPasswordEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	/**
	 * Delete callbacks send a single snapshot of the removed entity and set no modify type.
	 */
	public void deleteDepartment(Object oDept) throws OrganizationEventException {
		if (oDept instanceof V3xOrgDepartment) {
			V3xOrgDepartment dept = (V3xOrgDepartment) oDept;
			try {
				getManager().deleteDepartmentEvent(getSystemID(), new DeleteDepartmentEvent(EventObjectBuilder.buildDepartment(dept)));
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_DEPARTMENT_ONLY);
		}
	}

	/**
	 * A level deletion goes out as an OType delete event, built with the same conversion that
	 * adding a level uses.
	 */
	public void deleteLevel(Object oLevel) throws OrganizationEventException {
		if (oLevel instanceof V3xOrgLevel) {
			V3xOrgLevel level = (V3xOrgLevel) oLevel;
			try {
				getManager().deleteOTypeEvent(getSystemID(), new DeleteOTypeEvent(EventObjectBuilder.buildOcupationType(level)));
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_LEVEL_ONLY);
		}
	}

	/**
	 * The member is converted as a whole and sent as a person delete event.
	 */
	public void deleteMember(Object oMemeber) throws OrganizationEventException {
		if (oMemeber instanceof V3xOrgMember) {
			V3xOrgMember member = (V3xOrgMember) oMemeber;
			try {
				getManager().deletePersonEvent(getSystemID(), new DeletePersonEvent(EventObjectBuilder.buildPerson(member)));
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	/**
	 * A post deletion goes out as an occupation delete event.
	 */
	public void deletePost(Object oPost) throws OrganizationEventException {
		if (oPost instanceof V3xOrgPost) {
			V3xOrgPost post = (V3xOrgPost) oPost;
			try {
				getManager().deleteOcupationEvent(getSystemID(), new DeleteOcupationEvent(EventObjectBuilder.buildOcupation(post)));
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_POST_ONLY);
		}
	}

	/**
	 * This single-argument form passes the department as both old and new; _enableDepartment then
	 * derives the old isAway flag from the new one.
	 */
	public void enableDepartment(Object newDept) throws OrganizationEventException {
		if (newDept instanceof V3xOrgDepartment) {
			_enableDepartment(newDept, newDept);
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_DEPARTMENT_ONLY);
		}
	}

	/**
	 * Both arguments must be departments, but the old snapshot's isAway is overwritten in
	 * _enableDepartment anyway.
	 */
	public void enableDepartment(Object oldDept, Object newDept) throws OrganizationEventException {
		if (oldDept instanceof V3xOrgDepartment && newDept instanceof V3xOrgDepartment) {
			_enableDepartment(oldDept, newDept);
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_DEPARTMENT_ONLY);
		}
	}

	/**
	 * Builds the before/after pair, flips the old side's isAway so the two snapshots differ in
	 * that flag, and sends the event with modify type 2.
	 */
	private void _enableDepartment(Object oldDept, Object newDept) throws OrganizationEventException {
		UpdateDepartmentEvent evt = buildUpdateDepartmentEvent(oldDept, newDept);
		// (x + 1) % 2 maps 0 to 1 and 1 to 0, so a department now at isAway 1 is reported as
		// having been 0. This discards the old snapshot's own value, even in the two-argument
		// form. Values outside 0 and 1 do not toggle back: 2 gives 1, and -1 gives 0.
		evt.getOldDepartment().setIsAway((evt.getNewDepartment().getIsAway() + 1) % 2);
		evt.setModifyType(2);
		try {
			getManager().setDepartmentIsAwayEvent(getSystemID(), evt);
		} catch (OAInterfaceException e) {
			throw new OrganizationEventException(e);
		}
	}

	/**
	 * The single-argument form mirrors enableDepartment: the level serves as both old and new.
	 */
	public void enableLevel(Object newLevel) throws OrganizationEventException {
		if (newLevel instanceof V3xOrgLevel) {
			_enableLevel(newLevel, newLevel);
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_LEVEL_ONLY);
		}
	}

	public void enableLevel(Object oldLevel, Object newLevel) throws OrganizationEventException {
		if (oldLevel instanceof V3xOrgLevel && newLevel instanceof V3xOrgLevel) {
			_enableLevel(oldLevel, newLevel);
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_LEVEL_ONLY);
		}
	}

	/**
	 * Same toggle-and-send sequence as for departments, using OType events.
	 */
	private void _enableLevel(Object oldLevel, Object newLevel) throws OrganizationEventException {
		UpdateOTypeEvent evt = buildUpdateOTypeEvent(oldLevel, newLevel);
		// New isAway 0 yields old 1, and new 1 yields old 0.
		evt.getOldOType().setIsAway((evt.getNewOType().getIsAway() + 1) % 2);
		evt.setModifyType(2);
		try {
			getManager().setOTypeIsAwayEvent(getSystemID(), evt);
		} catch (OAInterfaceException e) {
			throw new OrganizationEventException(e);
		}
	}

	public void enableMember(Object newMember) throws OrganizationEventException {
		if (newMember instanceof V3xOrgMember) {
			_enableMember(newMember, newMember);
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	public void enableMember(Object oldMember, Object newMember) throws OrganizationEventException {
		if (oldMember instanceof V3xOrgMember && newMember instanceof V3xOrgMember) {
			_enableMember(oldMember, newMember);
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	/**
	 * Same sequence as for departments, using person events.
	 */
	private void _enableMember(Object oldMember, Object newMember) throws OrganizationEventException {
		UpdatePersonEvent evt = buildUpdatePersonEvent(oldMember, newMember);
		// The old person's isAway is the complement of the new one; for example, 1 is reported as
		// previously 0.
		evt.getOldPerson().setIsAway((evt.getNewPerson().getIsAway() + 1) % 2);
		evt.setModifyType(2);
		try {
			getManager().setPersonIsAwayEvent(getSystemID(), evt);
		} catch (OAInterfaceException e) {
			throw new OrganizationEventException(e);
		}
	}

	public void enablePost(Object newPost) throws OrganizationEventException {
		if (newPost instanceof V3xOrgPost) {
			_enablePost(newPost, newPost);
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_POST_ONLY);
		}
	}

	public void enablePost(Object oldPost, Object newPost) throws OrganizationEventException {
		if (oldPost instanceof V3xOrgPost && newPost instanceof V3xOrgPost) {
			_enablePost(oldPost, newPost);
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_POST_ONLY);
		}
	}

	/**
	 * Same sequence as for departments, using occupation events.
	 */
	private void _enablePost(Object oldPost, Object newPost) throws OrganizationEventException {
		UpdateOcupationEvent evt = buildUpdateOcupationEvent(oldPost, newPost);
		// Toggle as for departments: new isAway 0 gives old 1.
		evt.getOldOcupation().setIsAway((evt.getNewOcupation().getIsAway() + 1) % 2);
		evt.setModifyType(2);
		try {
			getManager().setOcupationIsAwayEvent(getSystemID(), evt);
		} catch (OAInterfaceException e) {
			throw new OrganizationEventException(e);
		}
	}

	/**
	 * Every send goes through here, so the manager lookup happens on the first event rather than
	 * at construction.
	 */
	private OrganizationEventMgr getManager() throws OrganizationEventException {
		initManager();
		return manager;
	}

	private int getSystemID() {
		return this.systemID;
	}

	/**
	 * A failed lookup leaves manager null, so the next event tries again. Once set, the cached
	 * manager is reused for the life of this adapter.
	 */
	private void initManager() throws OrganizationEventException {
		if (manager == null)
			try {
				manager = ExternalUse.getInstance().getOrganizationEventMgr();
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
	}

	public void insertLevel(Object oLevel) throws OrganizationEventException {
		if (oLevel instanceof V3xOrgLevel) {
			V3xOrgLevel level = (V3xOrgLevel) oLevel;
			try {
				AddOTypeEvent evt = new AddOTypeEvent(EventObjectBuilder.buildOcupationType(level));
				// Add type 2 marks an inserted level, as opposed to one appended by addLevel with
				// type 1.
				evt.setAddOType(2);
				getManager().insertOtype(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}

		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_LEVEL_ONLY);
		}
	}

	/**
	 * Modify type 4 marks a department move here; member sort order also uses 4.
	 */
	public void moveDepartment(Object oldDept, Object newDept) throws OrganizationEventException {
		if (oldDept instanceof V3xOrgDepartment && newDept instanceof V3xOrgDepartment) {
			UpdateDepartmentEvent evt = buildUpdateDepartmentEvent(oldDept, newDept);
			evt.setModifyType(4);
			try {
				getManager().moveDepartmentEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_DEPARTMENT_ONLY);
		}
	}

	/**
	 * This form takes the previous sort order from oldDept itself, unlike the overload below,
	 * which sets it explicitly.
	 */
	public void setDepartmentOrder(Object oldDept, Object newDept) throws OrganizationEventException {
		if (oldDept instanceof V3xOrgDepartment && newDept instanceof V3xOrgDepartment) {
			UpdateDepartmentEvent evt = buildUpdateDepartmentEvent(oldDept, newDept);
			evt.setModifyType(3);
			try {
				getManager().setDepartmentSortEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_DEPARTMENT_ONLY);
		}
	}

	/**
	 * Only the new department is supplied, so the old snapshot is a copy of it whose dep_sort is
	 * overwritten with the previous order as a decimal string; for example, oldOrder 15 becomes
	 * "15".
	 */
	public void setDepartmentOrder(Object newDept, long oldOrder) throws OrganizationEventException {
		if (newDept instanceof V3xOrgDepartment) {
			UpdateDepartmentEvent evt = buildUpdateDepartmentEvent(newDept, newDept);
			evt.getOldDepartment().setDep_sort(String.valueOf(oldOrder));
			evt.setModifyType(3);
			try {
				getManager().setDepartmentSortEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_DEPARTMENT_ONLY);
		}
	}

	/**
	 * Like the department version, this copies the new member as the old snapshot and writes
	 * oldOrder into per_sort as a string. It uses modify type 4, not 3.
	 */
	public void setMemberOrder(Object newMember, long oldOrder) throws OrganizationEventException {
		if (newMember instanceof V3xOrgMember) {
			UpdatePersonEvent evt = buildUpdatePersonEvent(newMember, newMember);
			evt.getOldPerson().setPer_sort(String.valueOf(oldOrder));
			evt.setModifyType(4);
			try {
				getManager().setPersonSort(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	/**
	 * Both snapshots carry their own per_sort values, so nothing is overwritten before sending.
	 */
	public void setMemberOrder(Object oldMember, Object newMember) throws OrganizationEventException {
		if (oldMember instanceof V3xOrgMember && newMember instanceof V3xOrgMember) {
			UpdatePersonEvent evt = buildUpdatePersonEvent(oldMember, newMember);
			evt.setModifyType(4);
			try {
				getManager().setPersonSort(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	/**
	 * Modify type 1 is the general field-update code, used the same way by updateLevel,
	 * updateMember and updatePost.
	 */
	public void updateDepartment(Object oldDept, Object newDept) throws OrganizationEventException {
		if (oldDept instanceof V3xOrgDepartment && newDept instanceof V3xOrgDepartment) {
			UpdateDepartmentEvent evt = buildUpdateDepartmentEvent(oldDept, newDept);
			evt.setModifyType(1);
			try {
				getManager().modifyDepartmentEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_DEPARTMENT_ONLY);
		}
	}

	/**
	 * Sent through modifyOTypeEvent with both level snapshots unchanged.
	 */
	public void updateLevel(Object oldLevel, Object newLevel) throws OrganizationEventException {
		if (oldLevel instanceof V3xOrgLevel && newLevel instanceof V3xOrgLevel) {
			UpdateOTypeEvent evt = buildUpdateOTypeEvent(oldLevel, newLevel);
			evt.setModifyType(1);
			try {
				getManager().modifyOTypeEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_LEVEL_ONLY);
		}
	}

	/**
	 * Sent through modifyPersonEvent with both member snapshots unchanged.
	 */
	public void updateMember(Object oldMember, Object newMember) throws OrganizationEventException {
		if (oldMember instanceof V3xOrgMember && newMember instanceof V3xOrgMember) {
			UpdatePersonEvent evt = buildUpdatePersonEvent(oldMember, newMember);
			evt.setModifyType(1);
			try {
				getManager().modifyPersonEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_MEMBER_ONLY);
		}
	}

	/**
	 * Sent through modifyOcupationEvent with both post snapshots unchanged.
	 */
	public void updatePost(Object oldPost, Object newPost) throws OrganizationEventException {
		if (oldPost instanceof V3xOrgPost && newPost instanceof V3xOrgPost) {
			UpdateOcupationEvent evt = buildUpdateOcupationEvent(oldPost, newPost);
			evt.setModifyType(1);
			try {
				getManager().modifyOcupationEvent(getSystemID(), evt);
			} catch (OAInterfaceException e) {
				throw new OrganizationEventException(e);
			}
		} else {
			throw new UnsupportedOperationException(SUPPORT_V3X_ORG_POST_ONLY);
		}
	}

    public void addAccount(Object account)
            throws OrganizationEventException {
        
    }

    public void deleteAccount(Object account) throws OrganizationEventException {
        
    }

    public void updateAccount(Object account)
            throws OrganizationEventException {
        
    }

    public void updateAccount(Object oldAccount, Object newAccount)
            throws OrganizationEventException {
        
    }
}
