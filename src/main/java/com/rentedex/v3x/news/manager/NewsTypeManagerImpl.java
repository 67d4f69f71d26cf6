package com.rentedex.v3x.news.manager;

import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.domain.NewsTypeManagers;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The news types (bean newsTypeManager): those of the group, of an account (its id in accountId),
 * of a department or custom space (the type shares the space's id), in use (usedFlag 1) or not (2).
 * Their writers and managers are NewsTypeManagers ("write" and "manager" in ext1: an organization
 * entity each, ext2 its type); the auditor is the type's auditUser.
 */
public class NewsTypeManagerImpl extends BaseHibernateDao<NewsType> implements NewsTypeManager {
	private static final Log log = LogFactory.getLog(NewsTypeManagerImpl.class);

	static final String MANAGER = "manager";
	static final String WRITER = "write";

	private OrgManager orgManager;
	private NewsTypeManagersManager newsTypeManagersManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setNewsTypeManagersManager(NewsTypeManagersManager newsTypeManagersManager) {
		this.newsTypeManagersManager = newsTypeManagersManager;
	}

	public NewsType getById(Long typeId) {
		return typeId == null ? null : get(typeId);
	}

	public void save(NewsType bean, boolean isNew) {
		bean.setIdIfNew();
		bean.setUpdateDate(new Date());
		if (isNew) {
			super.save(bean);
		} else {
			update(bean);
		}
	}

	@SuppressWarnings("unchecked")
	private List<NewsType> query(String where, Object... values) {
		return find("from NewsType t where " + where + " order by t.typeName", -1, -1, null, values);
	}

	/** The account's types in use. */
	public List<NewsType> findAll(Long loginAccount) {
		return query("t.usedFlag = 1 and t.spaceType = ? and t.accountId = ?", Constants.SpaceType.corporation.ordinal(), loginAccount);
	}

	/** The account's types, in use or not. */
	public List<NewsType> findAllByNoPage(Long loginAccount) {
		return query("t.spaceType = ? and t.accountId = ?", Constants.SpaceType.corporation.ordinal(), loginAccount);
	}

	public List<NewsType> groupFindAll() {
		return query("t.usedFlag = 1 and t.spaceType = ?", Constants.SpaceType.group.ordinal());
	}

	/** The types in use of a custom space; the kind of space as the portal names it (custom, publicCustom, publicCustomGroup). */
	public List<NewsType> findAllOfCustom(Long spaceId, String spaceType) {
		Constants.SpaceType type = "publicCustom".equals(spaceType) ? Constants.SpaceType.public_custom
				: "publicCustomGroup".equals(spaceType) ? Constants.SpaceType.public_custom_group : Constants.SpaceType.custom;
		return query("t.usedFlag = 1 and t.spaceType = ? and t.accountId = ?", type.ordinal(), spaceId);
	}

	/** The types of a space of the kind given, in use or not. */
	public List<NewsType> findAllOfCustomAcc(Long spaceId, Integer spaceType) {
		return query("t.spaceType = ? and t.accountId = ?", spaceType, spaceId);
	}

	/** Makes the type of a space (or gives it the space's new name), in use (flag 1) or not (2). */
	public void saveCustomNewsType(Long spaceId, String spaceName, int spaceType, int flag) {
		NewsType type = getById(spaceId);
		boolean isNew = type == null;
		if (isNew) {
			type = new NewsType();
			type.setId(spaceId);
			type.setAccountId(spaceId);
			type.setSpaceType(spaceType);
			type.setAuditFlag(false);
			type.setCommentPermit(true);
			type.setOutterPermit(false);
		}
		type.setTypeName(spaceName);
		type.setUsedFlag(flag);
		save(type, isNew);
	}

	public void saveCustomNewsType(Long spaceId, String spaceName, int spaceType) {
		saveCustomNewsType(spaceId, spaceName, spaceType, 1);
	}

	public void updateCustomBoardFlag(int flag, Long spaceId, int spaceType) {
		bulkUpdate("update NewsType set usedFlag = ? where accountId = ? and spaceType = ?", null, flag, spaceId, spaceType);
	}

	/** The member with every organization entity he stands in (account, departments, posts, teams, roles). */
	private List<Long> domainIds(Long memberId) {
		try {
			return orgManager.getAllUserDomainIDs(memberId);
		} catch (Exception e) {
			log.error("", e);
			return Collections.singletonList(memberId);
		}
	}

	/** The types in use of a space type (any when null) and space whose NewsTypeManagers of the kind hold the member. */
	@SuppressWarnings("unchecked")
	private List<NewsType> byManagers(String kind, long memberId, Constants.SpaceType spaceType, Long spaceId) {
		StringBuilder hql = new StringBuilder("select distinct t from NewsType t, NewsTypeManagers m where m.typeId = t.id"
				+ " and t.usedFlag = 1 and m.ext1 = :kind and m.managerId in (:ids)");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("kind", kind);
		params.put("ids", domainIds(memberId));
		if (spaceType != null) {
			hql.append(" and t.spaceType = :spaceType");
			params.put("spaceType", spaceType.ordinal());
		}
		if (spaceId != null) {
			hql.append(" and t.accountId = :spaceId");
			params.put("spaceId", spaceId);
		}
		return find(hql.toString(), -1, -1, params, new Object[0]);
	}

	public List<NewsType> getManagerTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId) {
		return byManagers(MANAGER, memberId, spaceType, spaceId);
	}

	public List<NewsType> getWriterTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId) {
		return byManagers(WRITER, memberId, spaceType, spaceId);
	}

	public List<NewsType> getAuditTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId) {
		StringBuilder where = new StringBuilder("t.usedFlag = 1 and t.auditUser = ?");
		List<Object> values = new ArrayList<Object>();
		values.add(memberId);
		if (spaceType != null) {
			where.append(" and t.spaceType = ?");
			values.add(spaceType.ordinal());
		}
		if (spaceId != null) {
			where.append(" and t.accountId = ?");
			values.add(spaceId);
		}
		return query(where.toString(), values.toArray());
	}

	/** The types the member may publish to: those he writes to or manages. */
	public List<NewsType> getTypesCanNew(Long memberId, Constants.SpaceType spaceType, Long accountId) {
		List<NewsType> types = getWriterTypeByMember(memberId, spaceType, accountId);
		for (NewsType type : getManagerTypeByMember(memberId, spaceType, accountId)) {
			if (!types.contains(type)) {
				types.add(type);
			}
		}
		return types;
	}

	/** Whether the member may publish to a type (of the account given, or of any). */
	public boolean hasAuth(Long memberId, Long accountId) {
		return !getTypesCanNew(memberId, null, accountId).isEmpty();
	}

	public Boolean isManagerOfType(Long typeId, Long userId) {
		for (NewsType type : getManagerTypeByMember(userId, null, null)) {
			if (type.getId().equals(typeId)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public List<NewsTypeManagers> findTypeWriters(NewsType bean) {
		return find("from NewsTypeManagers where typeId = ? and ext1 = ? order by orderNum", bean.getId(), WRITER);
	}

	/** The writers of the type anew, each {entity type, entity id}. */
	public void saveWriteByType(Long newsTypeId, String[][] authInfoArray) {
		newsTypeManagersManager.saveAclByType(getById(newsTypeId), authInfoArray, WRITER);
	}
}
