package com.rentedex.v3x.bulletin.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.domain.BulTypeManagers;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The bulletin boards (bean bulTypeManager). A board belongs to an account (or, for department and
 * custom spaces, to the department or space whose id it shares); its managers and writers are its
 * BulTypeManagers ("manager" and "write" in ext1: an organization entity each, ext2 its type), its
 * auditor auditUser. A board in use has usedFlag 1.
 */
public class BulTypeManagerImpl extends BaseHibernateDao<BulType> implements BulTypeManager {
	private static final Log log = LogFactory.getLog(BulTypeManagerImpl.class);

	static final String MANAGER = "manager";
	static final String WRITER = "write";

	private OrgManager orgManager;
	private BulTypeManagersManager bulTypeManagersManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setBulTypeManagersManager(BulTypeManagersManager bulTypeManagersManager) {
		this.bulTypeManagersManager = bulTypeManagersManager;
	}

	@SuppressWarnings("unchecked")
	private List<BulType> query(String where, Object... values) {
		return find("from BulType t where " + where + " order by t.sort", values);
	}

	public BulType getById(long id) {
		return get(id);
	}

	public BulType getById(Long typeId) {
		return typeId == null ? null : get(typeId);
	}

	public void save(BulType bean) {
		bean.setIdIfNew();
		getHibernateTemplate().saveOrUpdate(bean);
	}

	public List boardFindAllByAccountId(Long unitId) {
		return query("t.accountId = ? and t.spaceType = ?", unitId, Constants.SpaceType.corporation.ordinal());
	}

	public List groupFindAll() {
		return groupFindAllByNoPage();
	}

	public List<BulType> groupFindAllByNoPage() {
		return query("t.spaceType = ?", Constants.SpaceType.group.ordinal());
	}

	public List<BulType> departmentFindAll() {
		return query("t.spaceType = ?", Constants.SpaceType.department.ordinal());
	}

	public Collection<BulType> getAllBulletinTypes() {
		return query("1 = 1");
	}

	public List<BulType> getAllCustomTypes() {
		return query("t.spaceType in (?, ?, ?)", Constants.SpaceType.custom.ordinal(),
				Constants.SpaceType.public_custom.ordinal(), Constants.SpaceType.public_custom_group.ordinal());
	}

	public List<BulType> findAccountBulletinTypes(Long accountId) {
		return query("t.accountId = ? and t.spaceType = ? and t.usedFlag = 1", accountId,
				Constants.SpaceType.corporation.ordinal());
	}

	public List<BulType> customAccBoardAllBySpaceId(Long accountId, Integer spaceType) {
		return query("t.accountId = ? and t.spaceType = ?", accountId, spaceType);
	}

	public List<BulType> customAccBoardFindAllByPage(Long spaceId, Integer spaceType, boolean page) {
		if (!page) {
			return customAccBoardAllBySpaceId(spaceId, spaceType);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("space", spaceId);
		params.put("spaceType", spaceType);
		return find("from BulType t where t.accountId = :space and t.spaceType = :spaceType order by t.sort", params);
	}

	/** The board of a department or custom space: the board shares the space's id. */
	public BulType getByDeptId(Long spaceId) {
		return getById(spaceId);
	}

	public void createBulTypeByDept(Long spaceId, String spaceName, int spaceType) {
		createBulTypeByDept(spaceId, spaceName, spaceType, 1);
	}

	/** Makes the board of a space (or updates its name), in use (flag 1) or not (2). */
	public void createBulTypeByDept(Long spaceId, String spaceName, int spaceType, int flag) {
		BulType type = getById(spaceId);
		if (type == null) {
			type = new BulType();
			type.setId(spaceId);
			type.setAccountId(spaceId);
			type.setSpaceType(spaceType);
			type.setAuditFlag(false);
			type.setSort(0);
		}
		type.setTypeName(spaceName);
		type.setUsedFlag(flag);
		type.setUpdateDate(new Date());
		save(type);
	}

	public void updateCustomBoardFlag(int flag, Long spaceId, int spaceType) {
		bulkUpdate("update BulType set usedFlag = ? where accountId = ? and spaceType = ?", null, flag, spaceId, spaceType);
	}

	public void delDept(Long id) {
		bulkUpdate("delete from BulTypeManagers where typeId = ?", null, id);
		bulkUpdate("delete from BulType where id = ? and spaceType = ?", null, id, Constants.SpaceType.department.ordinal());
	}

	/** The member with every organization entity he stands in (account, departments, posts, teams, roles). */
	private List<Long> domainIds(Long memberId) {
		try {
			return orgManager.getAllUserDomainIDs(memberId);
		} catch (BusinessException e) {
			log.error("", e);
			return Collections.singletonList(memberId);
		}
	}

	/** The boards in use of a space type (any when null) and space whose BulTypeManagers of the kind hold the member. */
	@SuppressWarnings("unchecked")
	private List<BulType> byManagers(String kind, long memberId, Constants.SpaceType spaceType, Long spaceId) {
		StringBuilder hql = new StringBuilder("select distinct t from BulType t, BulTypeManagers m where m.typeId = t.id"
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

	public List<BulType> getManagerTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId) {
		return byManagers(MANAGER, memberId, spaceType, spaceId);
	}

	public List<BulType> getWriterTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId) {
		return byManagers(WRITER, memberId, spaceType, spaceId);
	}

	public List<BulType> getAuditTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId) {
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

	/** The boards the member may publish to: those he writes to or manages. */
	public List<BulType> getTypesCanNew(Long memberId, Constants.SpaceType spaceType, Long accountId) {
		List<BulType> types = getWriterTypeByMember(memberId, spaceType, accountId);
		for (BulType type : getManagerTypeByMember(memberId, spaceType, accountId)) {
			if (!types.contains(type)) {
				types.add(type);
			}
		}
		Collections.sort(types);
		return types;
	}

	public boolean isManagerOfType(long typeId, Long userId) {
		for (BulType type : getManagerTypeByMember(userId, null, null)) {
			if (type.getId() == typeId) {
				return true;
			}
		}
		return false;
	}

	public Boolean isManagerOfType(Long typeId, Long memberId) {
		return isManagerOfType(typeId.longValue(), memberId);
	}

	@SuppressWarnings("unchecked")
	public List<BulTypeManagers> findTypeWriters(BulType bean) {
		return find("from BulTypeManagers where typeId = ? and ext1 = ? order by orderNum", bean.getId(), WRITER);
	}

	/** The writers of the board anew, each {entity type, entity id}. */
	public void saveWriteByType(Long bulTypeId, String[][] authInfoArray) {
		bulTypeManagersManager.saveAclByType(getById(bulTypeId), authInfoArray, WRITER);
	}

	/** The boards in use of the group and of the member's account, departments and other organization entities. */
	public List<Long> getCanSeeBoard(User user) {
		List<Long> ids = new ArrayList<Long>();
		for (BulType type : canSee(user)) {
			ids.add(type.getId());
		}
		return ids;
	}

	/** The boards the member can see, by the name of their space type. */
	public Map<String, List<BulType>> getCanSeeBoardMap(User user) {
		Map<String, List<BulType>> map = new LinkedHashMap<String, List<BulType>>();
		for (BulType type : canSee(user)) {
			String key = Constants.SpaceType.values()[type.getSpaceType()].name();
			if (!map.containsKey(key)) {
				map.put(key, new ArrayList<BulType>());
			}
			map.get(key).add(type);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private List<BulType> canSee(User user) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("group", Constants.SpaceType.group.ordinal());
		params.put("ids", domainIds(user.getId()));
		return find("from BulType t where t.usedFlag = 1 and (t.spaceType = :group or t.accountId in (:ids)) order by t.spaceType, t.sort",
				-1, -1, params, new Object[0]);
	}
}
