/*
 * Collects the results of an organization change in two lists. addSuccessMsg records an entity
 * with status SUCCESS, addErrorMsg records it with a refusal status, and isSuccess reports whether
 * the error list is still empty. Both getters return the live lists, so anything a caller adds to
 * the returned error list also changes isSuccess.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of an organization change: the entities saved and those refused, each refused one with
 * the reason.
 */
public class OrganizationMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * addSuccessMsg only ever uses SUCCESS, but addErrorMsg accepts any status, SUCCESS included,
	 * so the status alone does not show which list an entry sits in.
	 */
	public enum MessageStatus {
		SUCCESS,
		ACCOUNT_EXIST_ENTITY, ACCOUNT_REPEAT_ADMIN_NAME, ACCOUNT_REPEAT_CODE, ACCOUNT_REPEAT_NAME, ACCOUNT_REPEAT_SHORT_NAME,
		DEPARTMENT_EXIST_MEMBER, DEPARTMENT_EXIST_TEAM, DEPARTMENT_PARENTDEPT_DISABLED, DEPARTMENT_PARENTDEPT_ISCHILD,
		DEPARTMENT_PARENTDEPT_SAME, DEPARTMENT_PARENTID_NULL, DEPARTMENT_REPEAT_NAME,
		LEVEL_EXIST_MAPPING, LEVEL_EXIST_MEMBER,
		MEMBER_DEPARTMENT_DISABLED, MEMBER_NOT_EXIST, MEMBER_REPEAT_POST,
		POST_EXIST_MEMBER, POST_REPEAT_NAME,
		PRINCIPAL_PASSWORD_NEEDED, PRINCIPAL_REPEAT_NAME
	}

	/** One entity with what happened to it. */
	public static class OrgMessage implements Serializable {
		private static final long serialVersionUID = 1L;
		private final V3xOrgEntity ent;
		private final MessageStatus code;

		public OrgMessage(V3xOrgEntity ent, MessageStatus code) {
			this.ent = ent;
			this.code = code;
		}

		public V3xOrgEntity getEnt() { return ent; }
		public MessageStatus getCode() { return code; }
	}

	/**
	 * Final and created once, so every call to a getter returns this same list rather than a copy.
	 */
	private final List<OrgMessage> successMsgs = new ArrayList<OrgMessage>();
	private final List<OrgMessage> errorMsgs = new ArrayList<OrgMessage>();

	public void addSuccessMsg(V3xOrgEntity ent) {
		successMsgs.add(new OrgMessage(ent, MessageStatus.SUCCESS));
	}

	public void addErrorMsg(V3xOrgEntity ent, MessageStatus code) {
		errorMsgs.add(new OrgMessage(ent, code));
	}

	public List<OrgMessage> getSuccessMsgs() { return successMsgs; }
	public List<OrgMessage> getErrorMsgs() { return errorMsgs; }

	/** True while nothing was refused. */
	public boolean isSuccess() { return errorMsgs.isEmpty(); }
}
