package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgProperty;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.manager.OrganizationMessage;

import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.PageContext;


import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Helpers on organization entities: their type from an entity or a name, department paths,
 * copies and property values.
 */
public class OrgHelper {

	@SuppressWarnings("unchecked")
	private static final Class<? extends V3xOrgEntity>[] TYPES = new Class[] { V3xOrgAccount.class,
			V3xOrgDepartment.class, V3xOrgPost.class, V3xOrgLevel.class, V3xOrgDutyLevel.class, V3xOrgMember.class,
			V3xOrgTeam.class, V3xOrgRole.class, V3xOrgRelationship.class, V3xOrgProperty.class };

	/** The entity class of the entity: its own class, or the class a decorator stands for. */
	@SuppressWarnings("unchecked")
	public static Class<? extends V3xOrgEntity> getEntityType(V3xOrgEntity ent) {
		for (Class<?> c = ent.getClass(); c != null; c = c.getSuperclass()) {
			if (Arrays.asList(TYPES).contains(c))
				return (Class<? extends V3xOrgEntity>) c;
		}
		return ent.getClass();
	}

	/** The entity class named by its simple name ("V3xOrgMember") or its type ("Member"). */
	public static Class<? extends V3xOrgEntity> getEntityType(String name) {
		Class<? extends V3xOrgEntity> c = getEntityTypeBySimpleName(name);
		if (c != null)
			return c;
		for (Class<? extends V3xOrgEntity> t : TYPES) {
			if (t.getSimpleName().equals("V3xOrg" + name) || ("Relation".equals(name) && t == V3xOrgRelationship.class))
				return t;
		}
		return null;
	}

	/** The entity class of the simple name, e.g. V3xOrgMember; null when none. */
	public static Class<? extends V3xOrgEntity> getEntityTypeBySimpleName(String simpleName) {
		for (Class<? extends V3xOrgEntity> t : TYPES) {
			if (t.getSimpleName().equals(simpleName))
				return t;
		}
		return null;
	}

	/**
	 * Path for a new child of the department at parentPath: the parent path, a dot and the next
	 * four-digit number after the highest one its children hold.
	 */
	public static String getDepartmentPath(String parentPath, List<V3xOrgDepartment> children) {
		int max = 0;
		if (children != null) {
			for (V3xOrgDepartment child : children) {
				String path = child.getPath();
				if (path == null || !parentPath.equals(child.getParentPath()))
					continue;
				try {
					max = Math.max(max, Integer.parseInt(path.substring(path.lastIndexOf('.') + 1)));
				} catch (NumberFormatException e) {
					// a segment that is no number holds no slot
				}
			}
		}
		return parentPath + "." + String.format("%04d", max + 1);
	}

	/** The value of the bean property; null when it cannot be read. */
	public static Object getProperty(V3xOrgEntity ent, String property) {
		try {
			return PropertyUtils.getProperty(ent, property);
		} catch (Exception e) {
			return null;
		}
	}

	/** A copy of the entity, so that a caller's change does not reach the cache. */
	@SuppressWarnings("unchecked")
	public static <T extends V3xOrgEntity> T cloneEntity(T ent) {
		if (ent == null)
			return null;
		if (ent instanceof V3xOrgAccount)
			return (T) new V3xOrgAccount((V3xOrgAccount) ent);
		if (ent instanceof V3xOrgDepartment)
			return (T) new V3xOrgDepartment((V3xOrgDepartment) ent);
		try {
			if (ent instanceof V3xOrgMember)
				return (T) new V3xOrgMember(ent);
			T copy = (T) getEntityType(ent).newInstance();
			BeanUtils.copyProperties(copy, ent);
			return copy;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The department's parent: a department, or the account for a top department. */
	public static V3xOrgEntity getParentUnit(V3xOrgDepartment dept) throws BusinessException {
		OrgManager orgManager = (OrgManager) ApplicationContextHolder.getBean("OrgManager");
		V3xOrgDepartment parent = dept.getParentDeptId() == null ? null : orgManager.getDepartmentById(dept.getParentDeptId());
		return parent != null ? parent : orgManager.getAccountById(dept.getOrgAccountId());
	}

	/** Throws the first refusal of the message; does nothing when nothing was refused. */
	public static void throwBusinessExceptionTools(OrganizationMessage message) throws BusinessException {
		if (!message.isSuccess())
			throw new BusinessException(message.getErrorMsgs().get(0).getCode().name());
	}

	private static OrgManager orgManager() {
		return (OrgManager) ApplicationContextHolder.getBean("OrgManager");
	}

	/** The member's name; "" for an unknown member. */
	public static String showMemberName(Long memberId) throws BusinessException {
		V3xOrgMember member = memberId == null ? null : orgManager().getMemberById(memberId);
		return member == null ? "" : member.getName();
	}

	/** The name of an external member's post; "" for an internal member or no post. */
	public static String getExtMemberPriPost(V3xOrgMember member) {
		if (member.getIsInternal() == null || member.getIsInternal() || member.getOrgPostId() == null) {
			return "";
		}
		try {
			V3xOrgPost post = orgManager().getPostById(member.getOrgAccountId(), member.getOrgPostId());
			return post == null ? "" : post.getName();
		} catch (BusinessException e) {
			return "";
		}
	}

	/** The name of an external member's level; "" for an internal member or no level. */
	public static String getExtMemberLevel(V3xOrgMember member) {
		if (member.getIsInternal() == null || member.getIsInternal() || member.getOrgLevelId() == null) {
			return "";
		}
		try {
			V3xOrgLevel level = orgManager().getLevelById(member.getOrgAccountId(), member.getOrgLevelId());
			return level == null ? "" : level.getName();
		} catch (BusinessException e) {
			return "";
		}
	}

	/** The names of the department's parents and of the department, from the top down, joined by "/". */
	public static String getDepartmentPath(Long departmentId) throws BusinessException {
		V3xOrgDepartment dept = departmentId == null ? null : orgManager().getDepartmentById(departmentId);
		if (dept == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (V3xOrgDepartment parent : orgManager().getAllParentDepartments(departmentId)) {
			sb.append(parent.getName()).append('/');
		}
		return sb.append(dept.getName()).toString();
	}

	/** The names of the entities of "Type|id,Type|id,...", joined by the separator; unknown ones are left out. */
	public static String showOrgEntities(String typeAndIds, String separator) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		if (typeAndIds == null) {
			return "";
		}
		for (String item : typeAndIds.split(",")) {
			String[] data = item.split("[|]");
			if (data.length < 2) {
				continue;
			}
			V3xOrgEntity ent = orgManager().getEntity(data[0], Long.valueOf(data[1]));
			if (ent != null) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(ent.getName());
			}
		}
		return sb.toString();
	}

	/** showOrgEntities for a page: the names joined by "、". */
	public static String showOrgEntities(String typeAndIds, PageContext pageContext) throws BusinessException {
		return showOrgEntities(typeAndIds, "、");
	}

	/** The entities as the select-people field holds them: "Type|id" joined by ",". */
	public static String getSelectPeopleStr(List<V3xOrgEntity> entities) {
		StringBuilder sb = new StringBuilder();
		for (V3xOrgEntity ent : entities) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(ent.getEntityType()).append('|').append(ent.getId());
		}
		return sb.toString();
	}

	/** The short name of the member's account; "" for an unknown member. */
	public static String showOrgAccountShortNameByMemberid(Long memberId) throws BusinessException {
		V3xOrgMember member = memberId == null ? null : orgManager().getMemberById(memberId);
		V3xOrgAccount account = member == null ? null : orgManager().getAccountById(member.getOrgAccountId());
		return account == null ? "" : account.getShortName();
	}

	/**
	 * The account whose data the members of an outside organization joined to this one (VJoin) may
	 * see: this organization model holds no outside organizations, so there is none.
	 */
	public static Long getVJoinAllowAccount() throws BusinessException {
		return null;
	}
}
