/*
 * Lists, for a leaving member, the boards returned by getBbsTypeByUserId as role items to clear.
 */
package com.rentedex.v3x.bbs.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;

import java.util.ArrayList;
import java.util.List;

public class MemberLeaveClearItemBbsRoleImpl implements MemberLeaveClearItemInterface{

	private BbsBoardManager bbsBoardManager;
	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}
	
	@Override
	public MemberLeaveClearItemInterface.Type getType() {
		return Type.Role;
	}

	@Override
	public List<String> getItems(long memberId) throws BusinessException {
		List<String> result = new ArrayList<String>();
		// The manager takes the member id as a string, so the long is converted first; an empty
		// board list gives an empty result.
		List<V3xBbsBoard> list = bbsBoardManager.getBbsTypeByUserId(String.valueOf(memberId));
		addRoleItems(result, list);
		return result;
	}

	private void addRoleItems(List<String> result, List<V3xBbsBoard> list) {
		// The label is looked up once, outside the loop; with label "X" and a board named "Sales"
		// the item reads "[X]Sales".
		String label = ResourceUtil.getString("member.leave.otherroles.discussadmin.title");
		for (V3xBbsBoard b : list) {
			result.add("[" + label + "]" + b.getName());
		}
	}

	@Override
	public Integer getSortId() {
		// No sort position is given; this always returns null.
		return null;
	}

}
