/*
 * Looks up enumerations and their items with HQL through a HibernateTemplate built from the
 * injected SessionFactory. Items of a system enumeration take two queries: first the enumeration
 * by its program code (the EnumNameEnum constant's name), then its items by refEnumid in
 * sortnumber order. Export selects enumerations by scope and attaches their items. Import fills in
 * a missing enumeration, parent and level for each item, then saves it.
 */
package com.rentedex.ctp.common.ctpenumnew.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;

public class EnumManagerImpl implements EnumManager {

	private HibernateTemplate hibernateTemplate;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	@SuppressWarnings("unchecked")
	public CtpEnumBean getEnumByProCode(String programCode) {
		// When several rows share a program code, only the first counts; none gives null.
		List<CtpEnumBean> enums = hibernateTemplate.find("from CtpEnumBean e where e.programCode = ?", programCode);
		return enums.isEmpty() ? null : enums.get(0);
	}

	public List<CtpEnumItem> getEnumItemByProCode(EnumNameEnum enumName) {
		CtpEnumBean bean = getEnumByProCode(enumName.name());
		// A missing enumeration yields a new empty list, not null.
		return bean == null ? new ArrayList<CtpEnumItem>() : getEmumItemByEmumId(bean.getId());
	}

	@SuppressWarnings("unchecked")
	public List<CtpEnumItem> getEmumItemByEmumId(long enumId) {
		return hibernateTemplate.find("from CtpEnumItem i where i.refEnumid = ? order by i.sortnumber", enumId);
	}

	public CtpEnumItem getCtpEnumItem(long itemId) {
		// HibernateTemplate.get returns null for an unknown id instead of throwing.
		return hibernateTemplate.get(CtpEnumItem.class, itemId);
	}

	@SuppressWarnings("unchecked")
	public List<CtpEnumBean> exportEnums(boolean isAllPublic, List<Long> publicEnumIds, List<Long> unitIds,
			List<Long> enumIds) {
		List<CtpEnumBean> result = new ArrayList<CtpEnumBean>();
		for (CtpEnumBean bean : (List<CtpEnumBean>) hibernateTemplate.find("from CtpEnumBean e order by e.sortnumber")) {
			// An enumeration without an owning account is treated as public.
			boolean isPublic = bean.getOrgAccountId() == null;
			// Public ones pass on isAllPublic or publicEnumIds, unit ones on unitIds, and any one
			// on enumIds; e.g. a unit enumeration with id 7 is exported when enumIds holds 7, even
			// with unitIds null.
			if ((isPublic && (isAllPublic || contains(publicEnumIds, bean.getId())))
					|| (!isPublic && contains(unitIds, bean.getOrgAccountId())) || contains(enumIds, bean.getId())) {
				// One extra item query runs per exported enumeration, and its result is set on the
				// loaded bean.
				bean.setItems(getEmumItemByEmumId(bean.getId()));
				result.add(bean);
			}
		}
		return result;
	}

	public void importEnums(Long enumId, int nodeType, List<CtpEnumItem> items) {
		// Maps each imported item's id to its level so that a later child can derive its own; a
		// parent must come before its children in the list.
		Map<Long, String> levels = new HashMap<Long, String>();
		for (CtpEnumItem item : items) {
			if (item.getRefEnumid() == null) {
				item.setRefEnumid(enumId);
			}
			if (item.getParentId() == null) {
				item.setParentId(0L);
			}
			if (item.getLevelNum() == null) {
				String parentLevel = levels.get(item.getParentId());
				// A parent at level "2" gives "3"; an item under root 0, or under a parent not
				// seen earlier in this batch, gets "1".
				item.setLevelNum(parentLevel == null ? "1" : String.valueOf(Integer.parseInt(parentLevel) + 1));
			}
			// getId is read before save, so only items that already carry an id can serve as
			// parents here.
			levels.put(item.getId(), item.getLevelNum());
			hibernateTemplate.save(item);
		}
	}

	private static boolean contains(List<Long> ids, Long id) {
		// A null list matches nothing.
		return ids != null && ids.contains(id);
	}
}
