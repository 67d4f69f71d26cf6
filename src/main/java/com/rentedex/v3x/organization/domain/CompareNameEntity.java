/*
 * Sorts entities by name with a Collator built for the current user's locale, so the order follows
 * that language's rules. The collator result is reduced to -1, 0 or 1.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.web.login.CurrentUser;

import java.text.Collator;
import java.util.Comparator;

/**
 * 按名称排序,根据当前用户语言 判断用什么编码排序，参照编码进行比较
 * 
 */
public class CompareNameEntity implements Comparator<V3xOrgEntity> {
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(V3xOrgEntity c1, V3xOrgEntity c2) {

		Collator myCollator = Collator.getInstance(CurrentUser.get().getLocale());

		if (myCollator.compare((c1).getName(), (c2).getName()) < 0) {
			return -1;
		} else if (myCollator.compare((c1).getName(), (c2).getName()) > 0) {
			return 1;
		} else {
			return 0;
		}
	}
}
