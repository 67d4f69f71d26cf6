/*
 * Creates, updates, deletes and enables or disables job levels (V3xOrgLevel) for the current
 * user's unit, and reports each change as an organization event under the caller's system ID.
 * Update, delete and enable calls first resolve the target ID through getOtypeIdByUpdateFlage,
 * load the level via orgManager, and write through aDirect. getEventEntity snapshots a level into
 * the event payload; update events take one snapshot before the change and one after. setV3xEntity
 * copies incoming parameters onto a level and rejects a missing name. Each public operation logs
 * failures and rethrows OAInterfaceException unchanged, wrapping any other exception in one with a
 * method-specific code.
 */
package com.rentedex.oainterface.impl.organizationmgr.utils;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.extparam.otype.OrgEventParam_OType_Extend;
import com.rentedex.oainterface.impl.organizationmgr.extparam.otype.OtypeInfoParam_A8_All;
import com.rentedex.oainterface.impl.organizationmgr.extparam.otype.OtypeInfoParam_A8_Use;
import com.rentedex.oainterface.organizationevent.orgevent.otype.AddOTypeEvent;
import com.rentedex.oainterface.organizationevent.orgevent.otype.DeleteOTypeEvent;
import com.rentedex.oainterface.organizationevent.orgevent.otype.UpdateOTypeEvent;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.IOtypeInfoParam;

import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 职务级别工具类
 *
 */

public class OrgOtypeUtils {

	private static final Log log = LogFactory.getLog(OrgOtypeUtils.class);

	/**
	 * organizationMgr的直接操作类
	 */
	private OrgManagerDirect aDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
	/**
	 * orgmanager
	 */
	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

	/**
	 * 获取当前登录用户的单位ＩＤ
	 *
	 * @throws OAInterfaceException
	 */
	private long getAccount() throws OAInterfaceException {
		// The unit ID comes from the external account manager on every call, so createOtype and
		// the lookups query it again each time.
		return ExternalUse.getInstance().getAccountManager().getAccountId();
	}

	/**
	 * 新增职务级别
	 * @param aSystemId 调用者注册的唯一ID，内部的业务类型系统，操作类型
	 * @param aOtype 职务级别对象
	 * @return 职务级别ID
	 * @throws OAInterfaceException
	 */
	public long createOtype(long aSystemId, IOtypeInfoParam aOtype) throws OAInterfaceException {
		long otypeId = 0;
		try {
			V3xOrgLevel aLevel = new V3xOrgLevel();
			// The ID is set on the new object before it is stored; the value read back after
			// addLevel is what the method returns and what the event carries.
			aLevel.setIdIfNew();
			//设置参数
			setV3xEntity(aLevel, aOtype);
			//设置单位ID
			aLevel.setOrgAccountId(getAccount());
			// Looks up levels with the same name in this unit, so setV3xEntity must run first to
			// fill aLevel.getName().
			List<V3xOrgEntity> entityList = orgManager.getEntityList(V3xOrgLevel.class
					.getSimpleName(), "name", aLevel.getName(), getAccount());
			//判断是否已经存在该职务级别
			V3xOrgEntity ent = OrgOcupationUtils.getFirstValidEntity(entityList);
			// A duplicate name is reported by returning 0 instead of an ID, with nothing stored
			// and no event sent.
			if (ent != null) {
				return 0;
			}

			//新增职务级别
			aDirect.addLevel(aLevel);
			otypeId = aLevel.getId();
			//增加事件
			AddOTypeEvent addOtype = new AddOTypeEvent(getEventEntity(aLevel));
			addOtype.setAddOType(1);
			ExternalUse.getInstance().getOrganizationEventMgr().addOTypeEvent(aSystemId, addOtype);
			return otypeId;
		} catch (Exception e) {
			this.log.error(e);
			// Rethrowing keeps codes such as 25002 from setV3xEntity; anything else, including a
			// ClassCastException from a mismatched parameter object, becomes 25121.
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			}
			throw new OAInterfaceException(
					25121,
					"创建职务级别出错");
		}
	}

	/**
	 * 删除职务级别（无启用人员才可删除）
	 * @param aSystemId 调用者注册的唯一ID，内部的业务类型系统，操作类型
	 * @return 是否删除成功
	 */
	public boolean deleteOtype(long aSystemId, IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException {
		//根据下传类型获得职务级别ID
		long otypeId = this.getOtypeIdByUpdateFlage(aFlage);
		// ID resolution sits outside the try, so its own errors (25002, 25126) reach the caller
		// without being rewrapped.
		try {
			V3xOrgLevel level = orgManager.getLevelById(otypeId);
			if (level == null) {
				throw new OAInterfaceException(
						25001,
						"没有找到要删除的职务级别");
			}

			//判断该职务级别下是否有人员
			List<V3xOrgEntity> members = orgManager.getEntityList(V3xOrgMember.class
					.getSimpleName(), "orgLevelId", otypeId, getAccount());

			//如果存在人员将判断该人员是否已停用，如果停用则将删除
			boolean isAllMemberUnEnabled = true;
			// A single enabled member marks the level as in use; disabled members do not block
			// deletion. Example: members [disabled, enabled] leave the flag false after the second
			// one.
			for (V3xOrgEntity mem : members) {
				if (((V3xOrgMember) mem).getEnabled()) {
					isAllMemberUnEnabled = false;
				}
			}
			//如果还有人在职务级别上
			if (!ListUtils.EMPTY_LIST.equals(members) && !isAllMemberUnEnabled) {
				// Returns false, with nothing deleted and no event, when at least one enabled
				// member holds this level; an empty member list passes.
				return false;
			}

			//删除职务级别
			aDirect.deleteLevel(level);
			//删除事件
			DeleteOTypeEvent delOtype = new DeleteOTypeEvent(getEventEntity(level));
			// The event is sent only after deleteLevel succeeds, and it is built from the level
			// loaded before deletion.
			ExternalUse.getInstance().getOrganizationEventMgr().deleteOTypeEvent(aSystemId, delOtype);
			return true;
		} catch (Exception e) {
			this.log.error(e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			}
			throw new OAInterfaceException(
					25122,
					"删除职务级别出错");
		}
	}

	/**
	 * 更新职务级别基本信息
	 * @param aSystemId 调用者注册的唯一ID，内部的业务类型系统，操作类型
	 * @param aFlage 职务级别更改标示标志位对象
	 * @param aOtype 职务级别信息
 	 * @return 是否更新成功
	 */
	public boolean updateOtype
			(long aSystemId, IOrganizationMgrProvider.IUpdateFlage aFlage, IOtypeInfoParam aOtype) throws OAInterfaceException {
		//根据下传类型获得职务级别ID
		long otypeId = getOtypeIdByUpdateFlage(aFlage);
		try {
			V3xOrgLevel level = orgManager.getLevelById(otypeId);
			if (level == null) {
				throw new OAInterfaceException(
						25001,
						"没有找到要修改的职务级别");
			}
			//存储老事件
			OrgEventParam_OType_Extend oldOType = getEventEntity(level);
			//更新内存的值
			this.setV3xEntity(level, aOtype);

			// The name-clash check runs after setV3xEntity has applied the new name to the loaded
			// level.
			List<V3xOrgEntity> entityList = orgManager.getEntityList(V3xOrgLevel.class
					.getSimpleName(), "name", level.getName(), getAccount());
			V3xOrgEntity ent = OrgOcupationUtils.getFirstValidEntity(entityList);
			// Example: renaming level 7 to a name held by level 9 returns false before
			// updateLevel, so nothing is persisted and no event is sent; a match on 7 itself
			// passes.
			if (ent != null && ent.getId() != otypeId) {
				return false;
			}
			//更新数据库
			aDirect.updateLevel(level);
			//新增EVENT
			OrgEventParam_OType_Extend newOType = getEventEntity(level);
			UpdateOTypeEvent updateType = new UpdateOTypeEvent();
			// The old snapshot was taken before setV3xEntity changed the level, so the event
			// carries both states.
			updateType.setOldOType(oldOType);
			updateType.setNewOType(newOType);
			//修改类型
			updateType.setModifyType(1);
			ExternalUse.getInstance().getOrganizationEventMgr().modifyOTypeEvent(aSystemId, updateType);

			return true;
		} catch (Exception e) {
			this.log.error(e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			}
			throw new OAInterfaceException(
					25123,
					"修改职务级别信息出错");
		}
	}

	/**
	 * 启用/停用职务级别
	 * @param aSystemId 调用者注册的唯一ID，内部的业务类型系统，操作类型
	 * @param aFlage 职务级别更改标示标志位对象
	 * @param aIsAway 更改标志位，true 启用，false 停用
	 * @return 是否修改成功
	 */
	public boolean modifyEnable
	(long aSystemId, IOrganizationMgrProvider.IUpdateFlage aFlage, boolean aIsAway) throws OAInterfaceException {
		//根据下传类型获得职务级别ID
		long otypeId = this.getOtypeIdByUpdateFlage(aFlage);
		try {
			V3xOrgLevel level = orgManager.getLevelById(otypeId);
			if (level == null) {
				throw new OAInterfaceException(
						25001,
						"没有找到要启用/停用的职务级别");
			}
			//存储Event
			OrgEventParam_OType_Extend oldOType = getEventEntity(level);
			// aIsAway is stored directly as the enabled flag: true enables the level, and
			// getEventEntity then reports isAway 0.
			level.setEnabled(aIsAway);
			aDirect.updateLevel(level);
			//新增EVENT
			OrgEventParam_OType_Extend newOType = getEventEntity(level);
			UpdateOTypeEvent updateType = new UpdateOTypeEvent();
			updateType.setOldOType(oldOType);
			updateType.setNewOType(newOType);
			//修改类型
			updateType.setModifyType(2);
			// Uses the enable-specific event call with modify type 2, unlike updateOtype, which
			// uses modifyOTypeEvent with type 1.
			ExternalUse.getInstance().getOrganizationEventMgr().setOTypeIsAwayEvent(aSystemId, updateType);
			return true;

		} catch (Exception e) {

			this.log.error(e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			}
			throw new OAInterfaceException(
					25124,
					"启用/停用职务级别出错");
		}
	}

	/**
	 * 给职务级别属性赋值
	 * @param aLevel 职务级别
	 * @param aOtype 职务级别对象
	 * @throws OAInterfaceException
	 */
	public void setV3xEntity(V3xOrgLevel aLevel, IOtypeInfoParam aOtype) throws OAInterfaceException {
		String name = null;
		// The otype type picks which fields are copied: 1 sets name and level ID only, and 2 also
		// sets code and description. The cast must match the type, or a ClassCastException is
		// thrown.
		switch (aOtype.getOtypeType()) {
			case 1:
				OtypeInfoParam_A8_Use a8Use = (OtypeInfoParam_A8_Use) aOtype;
				name = a8Use.getOTypeName();
				aLevel.setLevelId(a8Use.getLevelId());
				break;
			case 2:
				OtypeInfoParam_A8_All a8All = (OtypeInfoParam_A8_All) aOtype;
				name = a8All.getOTypeName();
				aLevel.setCode(a8All.getCode());
				aLevel.setLevelId(a8All.getLevelId());
				aLevel.setDescription(a8All.getDiscursion());
				break;
		}
		//检查主要属性是否赋值
		if (name != null && !"".equals(name)) {
			aLevel.setName(name);
		} else {
			throw new OAInterfaceException(
					25002,
					"职务级别名称不能为空");
		}

	}

	/**
	 * 根据不同的下传类型获得职务级别的ID
	 * @param aFlage 职务级别更改标示标志位对象
	 * @return 职务级别ID
	 * @throws OAInterfaceException
	 */
	public long getOtypeIdByUpdateFlage(IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException {
		long otypeId = 0;
		try {
			// Type 1 takes the ID as given, without checking that it exists; type 2 searches by
			// name; other types fall through and return 0.
			switch (aFlage.getType()) {
				//根据职务级别ID进行更新
				case 1:
					IOrganizationMgrProvider.IUpdateFlage_ID flageId = (IOrganizationMgrProvider.IUpdateFlage_ID) aFlage;
					otypeId = flageId.getID();
					break;
				//根据职务级别名称进行更新
				case 2:
					IOrganizationMgrProvider.IUpdateFlage_Name flageName = (IOrganizationMgrProvider.IUpdateFlage_Name) aFlage;
					String name = flageName.getName();
					if (name != null && !"".equals(name.toString())) {
						// The name lookup goes through aDirect and takes the first entry of the
						// result, so when several levels share a name, the one listed first wins.
						List<V3xOrgEntity> entityList = aDirect.getEntityNoRelationDirect(V3xOrgLevel.class
								.getSimpleName(), "name", name, null, getAccount());
						// No match leaves otypeId at 0; each caller then loads by that ID and
						// throws 25001 if no level is returned.
						if (entityList != null && entityList.size() > 0) {
							otypeId = entityList.get(0).getId();
						}
					} else {
						throw new OAInterfaceException(
								25002,
								"要查找的职务级别名称不能为空");
					}
					break;
				default:
					break;
			}
			return otypeId;
		} catch (Exception e) {
			this.log.error(e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			}
			throw new OAInterfaceException(
					25126,
					"根据条件查询职务级别ID出错");
		}
	}

	/**
	 * 取得事件EVENT参数的值
	 * @param v3xLevel 职务级别对象
	 * @return 事件实体类
	 * @throws OAInterfaceException
	 */
	public OrgEventParam_OType_Extend getEventEntity(V3xOrgLevel v3xLevel) throws OAInterfaceException {
		OrgEventParam_OType_Extend otypeExt = new OrgEventParam_OType_Extend();
		otypeExt.setAccountId(v3xLevel.getOrgAccountId());
		otypeExt.setOTypeName(v3xLevel.getName());
		otypeExt.setCode(v3xLevel.getCode());
		otypeExt.setLevelId(v3xLevel.getLevelId());
		otypeExt.setDiscursion(v3xLevel.getDescription());
		// isAway is the inverse of enabled: an enabled level gives 0 and a disabled one gives 1.
		boolean enabled = v3xLevel.getEnabled();
		if (enabled)
			otypeExt.setIsAway(0);
		else
			otypeExt.setIsAway(1);
		return otypeExt;
	}
}
