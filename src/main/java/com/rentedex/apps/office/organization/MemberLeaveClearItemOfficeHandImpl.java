/*
 * Lists what a leaving member must hand over in the office module: at most one entry, added when a
 * system driver record exists for that member. The manager must be injected through the setter
 * before getItems runs.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;

import java.util.ArrayList;
import java.util.List;

public class MemberLeaveClearItemOfficeHandImpl implements MemberLeaveClearItemInterface {

	private AutoDriverManager autoDriverManager;
	
	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	@Override
	public Type getType() {
		return Type.HandItem;
	}

	@Override
	public List<String> getItems(long memberId) throws BusinessException{
		List<String> result = new ArrayList<String>();
		// The second argument is passed as null. An empty list means nothing to hand over. A found
		// driver yields one label: the menu name in square brackets, followed by the driver text.
		// Both parts come from resource keys.
		AutoDriverPO autoDriver = autoDriverManager.getSystemDriver(memberId, null);
		if(autoDriver != null)
			result.add("[" + ResourceUtil.getString("system.menuname.AutoManage") + "]" + ResourceUtil.getString("office.auto.driver.js"));
		return result;
	}
	
	public Integer getSortId(){
		return null;
	}
}
