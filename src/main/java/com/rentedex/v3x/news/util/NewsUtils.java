package com.rentedex.v3x.news.util;

import com.rentedex.apps.news.bo.NewsDataBO;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the news managers (bean newsUtils).
 */
public class NewsUtils {
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/** The member, as the managers ask for the publisher's department. */
	public V3xOrgMember getMemberById(Long userId) throws BusinessException {
		return orgManager.getEntityById(V3xOrgMember.class, userId);
	}

	/**
	 * The members who read the news of a type: the whole group's for a group type, else the
	 * account's; external members only where the type lets them in.
	 */
	public List<V3xOrgMember> getScopeMembers(Integer spaceType, Long accountId, Boolean outterPermit) throws BusinessException {
		List<V3xOrgMember> members = spaceType != null && spaceType.intValue() == Constants.SpaceType.group.ordinal()
				? orgManager.getAllMembers() : orgManager.getAllMembers(accountId, true, false);
		List<V3xOrgMember> result = new ArrayList<V3xOrgMember>();
		for (V3xOrgMember member : members) {
			if (Boolean.TRUE.equals(outterPermit) || !Boolean.FALSE.equals(member.getIsInternal())) {
				result.add(member);
			}
		}
		return result;
	}

	/** The news item as its events hand it on (like-named properties). */
	public static NewsDataBO newsDataPOToBO(NewsData po) {
		NewsDataBO bo = new NewsDataBO();
		BeanUtils.convert(bo, po);
		return bo;
	}
}
