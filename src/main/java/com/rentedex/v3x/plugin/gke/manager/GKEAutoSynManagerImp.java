/*
 * Implements the real-time sync operations by way of GKESynchronManager. A typical method casts
 * its argument and asks whether the owning unit is synced (isSynMember, isSynDept, isSynAccount or
 * isSynPost). It then pushes the entity through synchronEntity with the shared guidMapper and
 * finally calls notifyAllGuest with a label. Deletes of departments and units go through
 * delAutoDeptsAndMember and delAutoDelAccount. Password changes bypass the sync manager and go
 * straight to GKESocketClient as XML. Most failures are wrapped in BusinessException. A few are
 * only logged instead: those from notify in synchronMoveDeptEntity, from isSynAccount, and from
 * the password exchange.
 */
package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.plugin.gke.domain.GKEChangePasswordValueBean;
import com.rentedex.v3x.plugin.gke.util.GKESocketClient;
import com.rentedex.v3x.plugin.gke.util.GkeAppTempCache;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEAutoSynManagerImp implements GKEAutoSycManager {
	private static final Log log = LogFactory.getLog(GKEAutoSynManagerImp.class);
	private GKESynchronManager gkeSynchronManager;
	private OrgManager orgManager;
	private GuidMapper guidMapper;
	/**
	 * Created when this object is built; getGkeSocketClient makes a new client only if this field
	 * is null.
	 */
	private GKESocketClient client = new GKESocketClient();
	/**
	 * Read once, when this object is built. Any value other than exactly "true", including a
	 * missing property, turns password syncing off until restart.
	 */
	private boolean isChangePassword = "true".equals(
        SystemProperties.getInstance().getProperty("gke.modify.password"))?true:false;

	private GKESocketClient getGkeSocketClient() {
		if (client == null) {
			return new GKESocketClient();
		} else {
			return client;
		}
	}

	@Override
	public void synchronMemberEntity(Date updateTimePoint) throws BusinessException {
		// Precondition: updateTimePoint must not be null, since getTime() is called on it before
		// any other check.
		if (Strings.isBlank(updateTimePoint.getTime() + "")) {
			return;
		}
		// The entity type is passed by simple class name, here "V3xOrgMember", along with the
		// cut-off date.
		List<V3xOrgEntity> memberList = orgManager.findModifyEntity(V3xOrgMember.class.getSimpleName(),
				updateTimePoint);
		if (memberList == null) {
			log.info("gke null orgManagerDirect.getModifyEntity()");
			return;
		}
		log.info(updateTimePoint + " 同步此日期之后的变化人员信息 " + memberList.size());
		for (V3xOrgEntity entity : memberList) {
			V3xOrgMember member = (V3xOrgMember) entity;
			// A member is synced only if its department id has an entry in GkeAppTempCache under
			// "gke". A failure for one member is logged, and the loop goes on to the next.
			Object object = GkeAppTempCache.get(member.getOrgDepartmentId().toString(), "gke");
			if (object != null) {
				try {
					gkeSynchronManager.synchronEntity(entity, true, guidMapper);
					log.info("自动同步人员信息：" + member.getName() + " 完成");
				} catch (Exception e) {
					log.error("自动同步添加人员，修改，删除人员出现异常", e);
				}
			}
		}
	}

	@Override
	public void synchronMemberEntity(Object member) throws BusinessException {
		if (member == null) {
			return;
		}
		boolean isSyn = false;
		try {
			// If the unit check fails, the method stops with a BusinessException and nothing is
			// sent.
			isSyn = gkeSynchronManager.isSynMember(member);// 人员所属单位是否同步
		} catch (Exception e1) {
			log.error("同步人员所在部门和所在单位出错", e1);
			throw new BusinessException("同步人员所在部门和所在单位出错", e1);
		}

		V3xOrgMember member1 = (V3xOrgMember) member;
		// Both branches send the member through synchronEntity in the same way; they differ only
		// in the notify label and the debug log. A member whose unit is not synced is therefore
		// still sent, and announced as a deletion.
		if (isSyn) {
			try {
				gkeSynchronManager.synchronEntity(member1, true, guidMapper);
				gkeSynchronManager.notifyAllGuest("实时同步人员");
				log.debug("实时同步人员信息：" + member1.getName() + " 完成");
			} catch (Exception e) {
				log.error("实时同步添加人员，修改，删除人员出现异常", e);
				throw new BusinessException("实时同步添加人员，修改，删除人员出现异常", e);
			}
		} else {
			try {
				gkeSynchronManager.synchronEntity(member1, true, guidMapper);
				gkeSynchronManager.notifyAllGuest("实时删除人员实体");
			} catch (Exception e) {
				throw new BusinessException(e);
			}
		}
	}

	public void setGkeSynchronManager(GKESynchronManager gkeSynchronManager) {
		this.gkeSynchronManager = gkeSynchronManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	@Override
	public void synchronDeptEntity(Object dept) throws BusinessException {
		if (dept == null) {
			return;
		}
		boolean isSyn = false;
		// The cast happens outside the try, so a non-department argument throws ClassCastException
		// unwrapped.
		V3xOrgDepartment department = (V3xOrgDepartment) dept;
		try {
			isSyn = gkeSynchronManager.isSynDept(department);// 部门所属单位是否同步
			// 同步部门
			if (isSyn) {
				gkeSynchronManager.synchronEntity(department, true, guidMapper);
				gkeSynchronManager.notifyAllGuest("实时同步部门");
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	@Override
	public void synchronMoveDeptEntity(Object dept) throws BusinessException {
		if (dept == null) {
			return;
		}
		boolean isSyn = false;
		final V3xOrgDepartment department = (V3xOrgDepartment) dept;
		// isSyn is passed by value, so moveDepts only changes its own copy; here it stays false
		// and is never read.
		moveDepts(isSyn, department);
		// 按路径顺序同步子部门
		List<V3xOrgDepartment> departments = orgManager.getChildDepartments(department.getId(), false);
		if (!CollectionUtils.isEmpty(departments)) {
			// Children are sorted ascending by their path property. A path that extends another
			// path sorts after it, so where a child's path extends its parent's, the parent is
			// synced before the child.
			Collections.sort(departments, new BeanComparator("path"));
			for (V3xOrgDepartment v3xOrgDepartment : departments) {
				// A BusinessException from any child stops the loop, and the remaining children
				// and the notify are skipped.
				moveDepts(isSyn, v3xOrgDepartment);
			}
		}
		// Unlike the other methods, a notify failure here is only logged and not rethrown.
		try {
			gkeSynchronManager.notifyAllGuest("实时同步部门");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Syncs the department and then each member whose orgDepartmentId is this department within
	 * its unit, but only if isSynDept is true. Any failure is wrapped, so the caller stops at that
	 * department.
	 */
	private void moveDepts(boolean isSyn, final V3xOrgDepartment department) throws BusinessException {
		try {
			isSyn = gkeSynchronManager.isSynDept(department);// 部门所属单位是否同步
			// 同步部门
			if (isSyn) {
				gkeSynchronManager.synchronEntity(department, true, guidMapper);
				// 获取下面的人员
				List<V3xOrgEntity> members = orgManager.getEntityList(V3xOrgMember.class.getName(), "orgDepartmentId",
						department.getId(), department.getOrgAccountId(), false);
				for (V3xOrgEntity v3xOrgMember : members) {
					gkeSynchronManager.synchronEntity(v3xOrgMember, true, guidMapper);
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	@Override
	public void synchronAccountEntity(Object account) throws BusinessException {
		// There is no null check before the cast. If account is null, getSuperior throws inside
		// the try below; that is logged, isSyn stays false, and the method returns without
		// syncing.
		V3xOrgAccount accou = (V3xOrgAccount) account;
		boolean isSyn = false;
		try {
			// The decision rests on whether the superior unit is synced, not on the unit itself.
			isSyn = gkeSynchronManager.isSynAccount(accou.getSuperior());// 上级单位是否同步
		} catch (Exception e) {
			log.error("", e);
		}

		// 同步单位
		if (isSyn) {
			try {
				gkeSynchronManager.synchronEntity(accou, true, guidMapper);
				gkeSynchronManager.notifyAllGuest("实时同步单位实体");
			} catch (Exception e) {
				throw new BusinessException(e);
			}
		}
	}

	@Override
	public void synPost2Member(Object newPost) throws BusinessException {
		List<V3xOrgMember> meberLists;
		try {
			// isSynPost returns the members to update. A null or empty list means nothing is
			// synced and no notify is sent.
			meberLists = gkeSynchronManager.isSynPost(newPost);
		} catch (Exception e1) {
			throw new BusinessException(e1);
		}
		if (meberLists != null && meberLists.size() > 0) {
			try {
				// The first failing member aborts the remaining ones and the notify, and the error
				// is raised as a BusinessException.
				for (V3xOrgMember orgMember : meberLists) {
					boolean isSyn = false;
					isSyn = gkeSynchronManager.isSynMember(orgMember);// 人员所属单位是否同步
					if (isSyn) {
						gkeSynchronManager.synchronEntity(orgMember, true, guidMapper);
					}
				}

				gkeSynchronManager.notifyAllGuest("实时同步岗位下的人员");
			} catch (Exception e) {
				throw new BusinessException(e);
			}
		}
	}

	@Override
	public void deletMember(Object memeber) throws BusinessException {
		if (null == memeber) {
			return;
		}
		V3xOrgMember orgMember = (V3xOrgMember) memeber;
		// 删除人员实体
		try {
			// Deletion goes through the same synchronEntity call as an update. The listener passes
			// a copy with isDeleted set to true.
			gkeSynchronManager.synchronEntity(orgMember, true, guidMapper);
			gkeSynchronManager.notifyAllGuest("实时删除人员实体");
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	@Override
	public void deleteDepartment(Object dept) throws BusinessException {
		if (null == dept) {
			return;
		}
		V3xOrgDepartment department = (V3xOrgDepartment) dept;
		// 删除已同步的部门
		try {
			// The department is identified to the sync manager by its id as a string.
			gkeSynchronManager.delAutoDeptsAndMember(guidMapper, department.getId().toString());
			gkeSynchronManager.notifyAllGuest("实时删除部门实体");
		} catch (Exception e) {
			throw new BusinessException("实时同步删除部门出错", e);
		}
	}

	@Override
	public void deleteAccount(Object account) throws BusinessException {
		V3xOrgAccount accou = (V3xOrgAccount) account;
		// 删除已同步的单位
		try {
			// Called by the listener only for units that have a guid under "before.account.gke". A
			// null account throws on getId here, and that is wrapped in BusinessException.
			gkeSynchronManager.delAutoDelAccount(guidMapper, accou.getId());
			gkeSynchronManager.notifyAllGuest("实时删除单位实体");
		} catch (Exception e) {
			throw new BusinessException("实时同步删除单位出错", e);
		}
	}

	@Override
	public boolean isExistInSynList(Object dept) throws BusinessException {
		V3xOrgDepartment department = (V3xOrgDepartment) dept;
		try {
			// Returns the isEntityExist result for the department's id string; a lookup failure
			// becomes a BusinessException rather than false.
			if (!gkeSynchronManager.isEntityExist(department.getId().toString())) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			throw new BusinessException("从同步列表中取出缓存失败", e);
		}
	}

	@Override
	public void changePassword(V3xOrgMember member) throws BusinessException {
		if (!isChangePassword) {
			return;
		}
		// Skips when the password is empty or null, or when it equals the fixed marker string
		// compared here.
		if (StringUtils.isEmpty(member.getPassword()) || member.getPassword().equals("~`@%^*#?")) {
			return;
		}
		GKEChangePasswordValueBean valueBean = new GKEChangePasswordValueBean();
		try {
			// The XML built by toXML is sent by doTrans, and getGKEResponse reads the reply. Only
			// the exact text "true" counts as success. Any other reply, and any exception, leaves
			// the caller unaware, because nothing is thrown.
			if ("true".equals(getGkeSocketClient().getGKEResponse(getGkeSocketClient().doTrans(valueBean.toXML(member))))) {
				log.debug("修改密码成功同步到GKE: " + member.getLoginName());
			}
		} catch (Exception e) {
			log.error("修改密码同步到GKE出错", e);
		}
	}

}
