package com.rentedex.v3x.bulletin.util;

import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.apps.bulletin.bo.BulTypeBO;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

/**
 * Helpers of the bulletin managers (bean bulletinUtils).
 */
public class BulletinUtils {
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/** The member, as the managers ask for the publisher's department. */
	public V3xOrgMember getMemberById(Long userId) throws BusinessException {
		return orgManager.getEntityById(V3xOrgMember.class, userId);
	}

	/** The bulletin as the API and its events hand it on (like-named properties). */
	public static BulDataBO bulDataPOToBO(BulData po) {
		BulDataBO bo = new BulDataBO();
		BeanUtils.convert(bo, po);
		return bo;
	}

	public static BulTypeBO bulTypePOToBO(BulType po) {
		BulTypeBO bo = new BulTypeBO();
		BeanUtils.convert(bo, po);
		return bo;
	}
}
