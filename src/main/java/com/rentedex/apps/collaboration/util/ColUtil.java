package com.rentedex.apps.collaboration.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.affair.constants.StateEnum;

/** Affairs as the handling pages see them. */
public class ColUtil {

	/** Whether the affair can still be opened to be handled or looked at: not deleted, pending or done. */
	public static boolean isAfffairValid(CtpAffair affair) {
		return affair != null && !affair.isDelete()
				&& (affair.getState() == StateEnum.col_pending.key() || affair.getState() == StateEnum.col_done.key());
	}

	/** Why the affair cannot be handled any more, by its state. */
	public static String getErrorMsgByAffair(CtpAffair affair) {
		if (affair == null || affair.isDelete()) {
			return ResourceUtil.getString("collaboration.affair.deleted");
		}
		return ResourceUtil.getString("collaboration.affair.state." + affair.getState());
	}
}
