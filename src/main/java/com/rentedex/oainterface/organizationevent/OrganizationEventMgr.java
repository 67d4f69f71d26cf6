/*
 * Each public method stands for one kind of organization change and forwards to fire with its own
 * method name as the event name, so receivers tell events apart only by that string, including
 * insertOtype and setPersonSort, whose names lack the Event suffix. The manager holds no state
 * besides its logger, and the set of receivers is read from the application context on every call
 * rather than cached here.
 */
package com.rentedex.oainterface.organizationevent;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.oainterface.common.OAInterfaceException;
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

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hands the organization events of the program to the outside systems: each event is logged and
 * given to every receiver (IOrgEvent) that the application context holds. A receiver that fails
 * stops the call with OAInterfaceException.
 */
public class OrganizationEventMgr {

	private static final Log log = LogFactory.getLog(OrganizationEventMgr.class);

	// 增加部门
	public void addDepartmentEvent(long aSystemId, AddDepartmentEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "addDepartmentEvent", aEvent);
	}

	// 删除部门
	public void deleteDepartmentEvent(long aSystemId, DeleteDepartmentEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "deleteDepartmentEvent", aEvent);
	}

	// 修改部门
	public void modifyDepartmentEvent(long aSystemId, UpdateDepartmentEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "modifyDepartmentEvent", aEvent);
	}

	// 移动部门
	public void moveDepartmentEvent(long aSystemId, UpdateDepartmentEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "moveDepartmentEvent", aEvent);
	}

	// 部门排序
	public void setDepartmentSortEvent(long aSystemId, UpdateDepartmentEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "setDepartmentSortEvent", aEvent);
	}

	// 启用/停用部门
	public void setDepartmentIsAwayEvent(long aSystemId, UpdateDepartmentEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "setDepartmentIsAwayEvent", aEvent);
	}

	// 增加岗位
	public void addOcupationEvent(long aSystemId, AddOcupationEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "addOcupationEvent", aEvent);
	}

	// 删除岗位
	public void deleteOcupationEvent(long aSystemId, DeleteOcupationEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "deleteOcupationEvent", aEvent);
	}

	// 修改岗位
	public void modifyOcupationEvent(long aSystemId, UpdateOcupationEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "modifyOcupationEvent", aEvent);
	}

	// 启用/停用岗位
	public void setOcupationIsAwayEvent(long aSystemId, UpdateOcupationEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "setOcupationIsAwayEvent", aEvent);
	}

	// 增加职务级别
	public void addOTypeEvent(long aSystemId, AddOTypeEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "addOTypeEvent", aEvent);
	}

	// 插入职务级别
	public void insertOtype(long aSystemId, AddOTypeEvent aEvent) throws OAInterfaceException {
		// Carries the same event type as addOTypeEvent under a different name, so a receiver that
		// switches on the name must check both names to treat them alike.
		fire(aSystemId, "insertOtype", aEvent);
	}

	// 删除职务级别
	public void deleteOTypeEvent(long aSystemId, DeleteOTypeEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "deleteOTypeEvent", aEvent);
	}

	// 修改职务级别
	public void modifyOTypeEvent(long aSystemId, UpdateOTypeEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "modifyOTypeEvent", aEvent);
	}

	// 启用/停用职务级别
	public void setOTypeIsAwayEvent(long aSystemId, UpdateOTypeEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "setOTypeIsAwayEvent", aEvent);
	}

	// 增加人员
	public void addPersonEvent(long aSystemId, AddPersonEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "addPersonEvent", aEvent);
	}

	// 删除人员
	public void deletePersonEvent(long aSystemId, DeletePersonEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "deletePersonEvent", aEvent);
	}

	// 修改人员
	public void modifyPersonEvent(long aSystemId, UpdatePersonEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "modifyPersonEvent", aEvent);
	}

	// 修改人员口令
	public void changePersonPasswordEvent(long aSystemId, UpdatePersonEvent aEvent) throws OAInterfaceException {
		// changePersonPasswordEvent and modifyPersonEvent carry the same UpdatePersonEvent type;
		// only the name tells a password change from other edits.
		fire(aSystemId, "changePersonPasswordEvent", aEvent);
	}

	// 启用/停用人员
	public void setPersonIsAwayEvent(long aSystemId, UpdatePersonEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "setPersonIsAwayEvent", aEvent);
	}

	// 人员排序
	public void setPersonSort(long aSystemId, UpdatePersonEvent aEvent) throws OAInterfaceException {
		fire(aSystemId, "setPersonSort", aEvent);
	}

	/**
	 * Receivers are called one after another on the calling thread; the first that throws a
	 * RuntimeException ends the loop, so later receivers never get this event, while those already
	 * called keep whatever they did.
	 */
	private void fire(long aSystemId, String aEventName, Object aEvent) throws OAInterfaceException {
		// Logged at info level before any receiver runs, so an event is recorded even when no
		// receiver exists or one fails; the event part of the text comes from its toString.
		log.info("组织机构事件 " + aEventName + "（系统" + aSystemId + "）：\r\n" + aEvent);
		// An empty map means no receiver is registered; the loop then does nothing and the call
		// succeeds.
		Map<String, IOrgEvent> receivers = AppContext.getBeansOfType(IOrgEvent.class);
		for (IOrgEvent receiver : receivers.values()) {
			try {
				receiver.onOrgEvent(aSystemId, aEventName, aEvent);
			} catch (RuntimeException e) {
				// Error code -1 with the runtime exception's message appended (the text null when
				// it has none) and the exception kept as cause; onOrgEvent declares no checked
				// exceptions, so nothing else needs catching here, and Errors pass through
				// unwrapped.
				throw new OAInterfaceException(-1, "组织机构事件处理失败:" + e.getMessage(), e);
			}
		}
	}
}
