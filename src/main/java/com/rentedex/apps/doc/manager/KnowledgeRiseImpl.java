/*
 * Turns an account id and an optional date range into a DocQueryEntity and runs it through
 * DocActionDao.findDocZoneHot. Only the total that the DAO sets on the FlipInfo is returned, and
 * docActionDao must be injected before any call.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocActionDao;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeRiseImpl implements KnowledgeRise {
	private DocActionDao	docActionDao;
	
	public Long getKnowledgeRiseCount(Long acountId, Date sdate, Date edate) {
		FlipInfo fpi = new FlipInfo();
		// With a page size of 1, at most one row is fetched, because only the total is read.
		fpi.setSize(1);
		String[] sortFileds = {"frName"};
		Map<String, Object> param = new HashMap<String, Object>();
		
		// The createTime condition is added only when some bound is given; with both bounds null
		// the value list is still stored, but no condition refers to it.
		if (edate != null || sdate != null)
			param.put("condition", "createTime");
		
		List<String> times = new ArrayList<String>();
		// value always holds two entries, start then end, with "" for a missing bound; for
		// example, only sdate gives [formatted sdate, ""].
		if (sdate != null) {
			times.add(DateUtil.format(sdate));
		} else {
			times.add("");
		}
		if (edate != null) {
			times.add(DateUtil.format(edate));
		} else {
			times.add("");
		}
		param.put("value", times);
		
		DocQueryEntity docQueryEntity = new DocQueryEntity(param, sortFileds);
		this.docActionDao.findDocZoneHot(fpi, acountId, docQueryEntity);
		return Integer.valueOf(fpi.getTotal()).longValue();
	}
	
	public DocActionDao getDocActionDao() {
		return docActionDao;
	}

	public void setDocActionDao(DocActionDao docActionDao) {
		this.docActionDao = docActionDao;
	}
	
}
