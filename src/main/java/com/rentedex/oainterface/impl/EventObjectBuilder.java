/*
 * Converts organization directory records (departments, posts, levels and members) into event
 * parameter objects by copying their fields, with the enabled flag mapped to isAway as 0 when
 * enabled and 1 otherwise. Department and member conversions also build a department name chain,
 * running from the top ancestor down to the department itself, by looking up ancestors through a
 * shared directory manager. A BusinessException from those lookups is rethrown as
 * OrganizationEventException, so callers only see the event exception type.
 */
package com.rentedex.oainterface.impl;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Department_Base;
import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_OType_Base;
import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Ocupation_Base;
import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Person_Base;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.event.OrganizationEventException;

class EventObjectBuilder {

	
	/**
	 * Looked up once when the class initialises and then shared by every builder method, so the
	 * bean must be registered before the class is first used.
	 */
	private static OrgManagerDirect orgManagerDirect = (OrgManagerDirect)ApplicationContextHolder.getBean("OrgManagerDirect");
	public static OrgEventParam_Department_Base buildDepartment(V3xOrgDepartment src) throws OrganizationEventException {
		OrgEventParam_Department_Base o = new OrgEventParam_Department_Base();
		try {
			o.setDep_sort(String.valueOf(src.getSortId()));
			String[] deptNames = getDepartmentNames(src);
			o.setDepartmentName(deptNames);
			// The department's numeric id, turned into text, serves as its number; buildPerson
			// does the same for the staff number.
			o.setDepartmentNumber(String.valueOf(src.getId()));
			o.setDiscursion(src.getDescription());
			o.setIsAway(src.getEnabled() ? 0 : 1);
			return o;
		} catch (BusinessException e) {
			throw new OrganizationEventException(e);
		}
	}
	
	public static OrgEventParam_Ocupation_Base buildOcupation(V3xOrgPost src){
		OrgEventParam_Ocupation_Base o = new OrgEventParam_Ocupation_Base();
		o.setDiscursion(src.getDesciption());
		o.setOcupationName(src.getName());
		o.setIsAway(src.getEnabled() ? 0 : 1);
		return o;
	}
	
	public static OrgEventParam_OType_Base buildOcupationType(V3xOrgLevel src) {
		OrgEventParam_OType_Base o = new OrgEventParam_OType_Base();
		o.setDiscursion(src.getDescription());
		o.setOTypeName(src.getName());
		o.setIsAway(src.getEnabled() ? 0 : 1);
		return o;
	}
	
	public static OrgEventParam_Person_Base buildPerson(V3xOrgMember src) throws OrganizationEventException {
		OrgEventParam_Person_Base o = new OrgEventParam_Person_Base();
		try {
			// The member only stores a department id, so the department is loaded first and its
			// parent path then gives the full name chain.
			String[] deptNames = getDepartmentNames(src.getOrgDepartmentId());
			o.setDepartmentName(deptNames);
			o.setEmail(src.getEmailAddress());
			o.setIsAway(src.getEnabled() ? 0 : 1);
			o.setLoginName(src.getLoginName());
			o.setMobilePhone(src.getTelNumber());
			// A level or post that does not resolve leaves its name unset rather than failing.
			V3xOrgLevel level = orgManagerDirect.getLevelById(src.getOrgLevelId());
			o.setOtypeName(level == null ? null : level.getName());
			V3xOrgPost post = orgManagerDirect.getPostById(src.getOrgPostId());
			o.setOcupationName(post == null ? null : post.getName());
			o.setPassWord(src.getPassword());
			o.setPer_sort(String.valueOf(src.getSortId()));
			o.setStaffNumber(String.valueOf(src.getId()));
			o.setTrueName(src.getName());
			return o;
		} catch (BusinessException e) {
			throw new OrganizationEventException(e);
		}
	}
	
	private static String[] getDepartmentNames(long deptId) throws BusinessException {
		return getDepartmentNames(orgManagerDirect.getDepartmentById(deptId));
	}

	// The parent path holds dot-separated ancestor ids; the last entry is the department itself.
	private static String[] getDepartmentNames(V3xOrgDepartment dept) throws BusinessException {
		// For a parent path of "10.20.30", ids 10 and 20 are looked up by id and the last slot
		// takes this department's own name, giving [name of 10, name of 20, own name].
		String[] deptIds = dept.getParentPath().split("\\.");
		int len = deptIds.length;
		String[] names = new String[len];
		// The loop stops one short of the end so the department itself is not looked up again. A
		// path with a single entry skips the loop and yields only the department's own name.
		for(int i=0; i<len-1; i++) {
			long id = Long.parseLong(deptIds[i]);
			names[i] = orgManagerDirect.getDepartmentById(id).getName();
		}
		names[len-1] = dept.getName();
		return names;
	}

}
