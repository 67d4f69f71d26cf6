/*
 * Builds, as web wrappers, the departments of one account that an external member may see: his own
 * department, each department of his work scope, and every department of each account in that
 * scope. Only those in the asked account are kept, each once.
 */
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.web.servlet.ModelAndView;

/**
 * What an external member (outer worker) may see of an account: his own department and the
 * departments of his work scope there (the departments granted to him, every department of an
 * account granted to him).
 */
public class OuterWorkerAuthUtil {

	public static List<WebV3xOrgDepartment> getOuterDeptList(ModelAndView mav, User user, Long accountId,
			OrgManager orgManager) throws BusinessException {
		List<V3xOrgDepartment> departments = new ArrayList<V3xOrgDepartment>();
		departments.add(orgManager.getDepartmentById(user.getDepartmentId()));
		for (V3xOrgEntity entity : orgManager.getExternalMemberWorkScope(user.getId(), false)) {
			if (entity instanceof V3xOrgDepartment) {
				departments.add((V3xOrgDepartment) entity);
			} else if (entity instanceof V3xOrgAccount) {
				// An account in the scope adds all of its departments, which may repeat ones
				// already added.
				departments.addAll(orgManager.getAllDepartments(entity.getId()));
			}
		}
		List<WebV3xOrgDepartment> result = new ArrayList<WebV3xOrgDepartment>();
		Set<Long> ids = new HashSet<Long>();
		for (V3xOrgDepartment department : departments) {
			// Null entries are skipped, the account must equal accountId, which must not be null,
			// and HashSet.add returns false for an id already seen, so the first occurrence keeps
			// its place. For example, own department D1 in account A plus a scope holding account
			// A with D1 and D2 gives D1, then D2.
			if (department != null && accountId.equals(department.getOrgAccountId()) && ids.add(department.getId())) {
				WebV3xOrgDepartment webDepartment = new WebV3xOrgDepartment();
				webDepartment.setV3xOrgDepartment(department);
				result.add(webDepartment);
			}
		}
		return result;
	}
}
