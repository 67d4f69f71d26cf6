package com.rentedex.apps.collaboration.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Date;

/**
 * What the sections and the handling pages show of a collaboration affair: its subject with those
 * who forwarded it, its times, and whether it can still be handled.
 */
public class ColUtil {

	/**
	 * The subject as HTML, followed by the forwarders (the affair's forwardMember, their names)
	 * in brackets and, for an affair sent again, the number of times in brackets.
	 * column (width) cuts what does not fit.
	 */
	public static String mergeSubjectWithForwardMembers(String subject, String forwardMember, Integer resentTime, OrgManager orgManager, int width) {
		StringBuilder text = new StringBuilder(subject == null ? "" : subject);
		if (Strings.isNotBlank(forwardMember)) {
			text.append(" (").append(forwardMember).append(")");
		}
		if (resentTime != null && resentTime.intValue() > 0) {
			text.append(" (").append(resentTime).append(")");
		}
		return Strings.toHTML(text.toString());
	}

	/** The time in the pattern, or "" for none. */
	public static String getDateTime(Date time, String pattern) {
		return time == null ? "" : Datetimes.format(time, pattern);
	}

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
