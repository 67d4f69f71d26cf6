/*
 * Pushes the local organization (accounts, departments and members) to a remote server over HTTP.
 * Queries go through getSync; changes go through setSync with an event number. Remote ids are
 * mostly resolved through the id relation held by the connection. entityMap mirrors the ids
 * selected in guidMapper: initialize and synchronStart reload it, the save and remove methods keep
 * both in step, and isEntityExist reads it to decide what is synced. asynchronism runs a manual
 * sync: it guards with AppTempCache flags, optionally wipes the remote side, walks accounts
 * parents first and then notifies clients. isSynAccount and isSynDept add missing ancestors on
 * demand before a child.
 */
package com.rentedex.v3x.imo.manager;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.v3x.imo.domain.IMOSynedDateValueBean;
import com.rentedex.v3x.imo.util.AppTempCache;
import com.rentedex.v3x.imo.util.AutoSynTimer;
import com.rentedex.v3x.imo.util.IMOHttpURLConnection;
import com.rentedex.v3x.imo.util.IMOUtil;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IMO同步的主控：把单位、部门（IMO的部门）和人员（IMO的用户）经IMO的HTTP接口同步过去。
 * A8的ID与IMO的ID的对应关系由IMO端保存（manageImoData.php，类型 0 单位、1 部门、2 人员）；
 * 选中同步的单位和部门记在 guidMapper 的 before.account.imo / before.department.imo 下。
 * IMO接口：getsync.php 查询（evno 1 部门、2 用户、3 部门下的用户），setsync.php 修改（evno 见下面的常量）。
 */
public class IMOSynchronManagerImpl extends AbstractSystemInitializer implements IMOSynchronManager {
	private static final Log log = LogFactory.getLog(IMOSynchronManagerImpl.class);

	/**
	 * Query and change endpoints, passed as the path to IMOHttpURLConnection.doTrans. Change
	 * requests differ only by their evno.
	 */
	private static final String SYNC_GET = "/OpenPlatform/sync/getsync.php";
	private static final String SYNC_SET = "/OpenPlatform/sync/setsync.php";

	/**
	 * Event numbers sent as evno by setSync. For example, setSync(DELETE_USER, "uid=7&did=") sends
	 * "evno=6&uid=7&did=".
	 */
	private static final int ADD_DEPT = 1, UPDATE_DEPT = 2, DELETE_DEPT = 3, ADD_USER = 4, UPDATE_USER = 5,
			DELETE_USER = 6, ADD_USER_TO_DEPT = 7, CHANGE_PASSWORD = 8, NOTIFY = 9;

	/**
	 * Type codes for the id relation. The same local id under two codes maps to two different
	 * remote ids.
	 */
	private static final String TYPE_ACCOUNT = "0", TYPE_DEPT = "1", TYPE_MEMBER = "2";

	/**
	 * asynchronism takes some message keys from the first bundle and others from the second.
	 */
	public final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";
	public final String IMO_RESOURCE_NAME = "com.rentedex.v3x.plugin.imo.resource.i18n.IMOSynchronResources";

	private OrgManager orgManager;
	private AutoSynTimer imoAutoSynTimer;
	private GuidMapper guidMapper;
	/** 选中同步的单位和部门的ID */
	private Map<String, String> entityMap = new HashMap<String, String>();
	/**
	 * A single connection serves every call. It does the HTTP work and also stores the id relation
	 * (doAddIdTrans, doGetIdTrans, doClearIdTrans).
	 */
	private IMOHttpURLConnection connection = new IMOHttpURLConnection();

	/**
	 * On failure this only logs, leaving entityMap as the empty map from its initializer. Nothing
	 * then counts as selected until synchronStart reloads it. If guidMapper was not injected
	 * first, getSeletedSynMap also yields an empty map.
	 */
	public void initialize() {
		try {
			entityMap = getSeletedSynMap(guidMapper);
			log.info("加载IMO设置部门成功... " + entityMap.size());
		} catch (Exception e) {
			log.error("加载设置部门失败", e);
		}
	}

	private String getSync(String params) throws Exception {
		// params are sent verbatim, so callers must URL-encode values with enc.
		return connection.doTrans(params, SYNC_GET);
	}

	private String setSync(int evno, String params) throws Exception {
		return connection.doTrans("evno=" + evno + "&" + params, SYNC_SET);
	}

	private static String enc(Object value) throws Exception {
		// null becomes an empty string rather than "null", so a missing email or phone is sent as
		// an empty parameter.
		return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
	}

	/** 去掉数组的方括号，取第一个实体；没有时为"" */
	private static String first(String json) {
		// trimToEmpty turns null into "". For example, [{"uid":"5"}] gives {"uid":"5"}, while []
		// and a plain text reply such as false both give "". Callers test length() > 0 to mean
		// found.
		String text = StringUtils.trimToEmpty(json);
		if (text.startsWith("[")) {
			JSONArray array = new JSONArray(text);
			return array.length() == 0 ? "" : array.getJSONObject(0).toString();
		}
		return text.startsWith("{") ? text : "";
	}

	private static boolean isId(String id) {
		// A reply counts as an id when it is non-blank and contains neither "false" nor "False".
		// So "12" passes, while "false" and "" fail.
		return StringUtils.isNotBlank(id) && id.indexOf("false") == -1 && id.indexOf("False") == -1;
	}

	/** 与A8的ID对应的IMO的ID，没有时为null */
	private String relatedId(Long a8Id, String type) throws Exception {
		// Folds every failed relation lookup into null, so callers need only one null check.
		String id = getImoIdByRelevance(String.valueOf(a8Id), type);
		return isId(id) ? id : null;
	}

	private String relatedUnitId(V3xOrgEntity unit) throws Exception {
		// Accounts and departments both become remote departments, but their relations are stored
		// under different codes, so the code is chosen from the entity's class.
		return relatedId(unit.getId(), unit instanceof V3xOrgAccount ? TYPE_ACCOUNT : TYPE_DEPT);
	}

	/** 上级单位在IMO的部门ID；没有上级或上级不在IMO时为"0"（顶层） */
	private String parentId(V3xOrgEntity ent) throws Exception {
		String pdid = null;
		if (ent instanceof V3xOrgDepartment) {
			// A department's parent may be a department or an account, and relatedUnitId picks the
			// matching relation code for it.
			V3xOrgEntity parent = OrgHelper.getParentUnit((V3xOrgDepartment) ent);
			pdid = parent == null ? null : relatedUnitId(parent);
		} else {
			V3xOrgAccount account = (V3xOrgAccount) ent;
			// Only a non-group account with a real superior climbs; null and -1 both mean it has
			// none.
			if (!account.isGroup() && account.getSuperior() != null && account.getSuperior() != -1) {
				pdid = relatedId(account.getSuperior(), TYPE_ACCOUNT);
			}
		}
		// A parent that was never added to the remote side also yields "0", so the unit is placed
		// at the top level.
		return pdid == null ? "0" : pdid;
	}

	/**
	 * sortId is appended unencoded, unlike the other fields.
	 */
	private String userParams(V3xOrgMember member) throws Exception {
		return "uaccount=" + enc(member.getLoginName()) + "&uname=" + enc(member.getName()) + "&email="
				+ enc(member.getEmailAddress()) + "&mobile=" + enc(member.getTelNumber()) + "&sort=" + member.getSortId();
	}

	private String addUnit(V3xOrgEntity unit, String type) throws Exception {
		// A disabled unit gets "false", which isId rejects, so callers treat the unit as not
		// added.
		if (!unit.getEnabled()) {
			return "false";
		}
		// parentId runs before the add, so the parent must already be remote for the unit to nest
		// under it.
		String did = connection.getIMODidResponse(setSync(ADD_DEPT, "dname=" + enc(unit.getName()) + "&pdid="
				+ parentId(unit) + "&sort=" + OrgHelper.getProperty(unit, "sortId")));
		// The relation is stored only for a real id. Any other reply is returned to the caller
		// unchanged.
		if (isId(did)) {
			connection.doAddIdTrans(unit.getId().toString(), type, did);
		}
		return did;
	}

	/** 人员加到所在部门（部门不在IMO时加到单位）下 */
	private String addMember(V3xOrgMember member) throws Exception {
		// Placement falls back from the department to the account, then to "0" when neither is
		// remote.
		String did = relatedId(member.getOrgDepartmentId(), TYPE_DEPT);
		if (did == null) {
			did = relatedId(member.getOrgAccountId(), TYPE_ACCOUNT);
		}
		String uid = connection.getIMOUidResponse(setSync(ADD_USER, userParams(member) + "&did=" + (did == null ? "0" : did)));
		if (isId(uid)) {
			connection.doAddIdTrans(member.getId().toString(), TYPE_MEMBER, uid);
		}
		return uid;
	}

	/** 停用、删除或所在部门没有选中同步的人员不加到IMO */
	public void addEntity(V3xOrgEntity entity, GuidMapper mapper) throws Exception {
		// A type outside the three branches does nothing.
		Class<?> type = OrgHelper.getEntityType(entity);
		if (type == V3xOrgMember.class) {
			V3xOrgMember member = (V3xOrgMember) entity;
			// The selection test uses the member's department, not its account.
			if (!member.getEnabled() || member.getIsDeleted() || !isEntityExist(String.valueOf(member.getOrgDepartmentId()))) {
				log.info("不同步的人员:" + member.getLoginName() + " " + member.getName());
				return;
			}
			addMember(member);
		} else if (type == V3xOrgAccount.class) {
			// The unit is marked selected in both guidMapper and entityMap before it is sent. It
			// stays selected even when the add then fails.
			saveSynList(entity.getId());
			addUnit(entity, TYPE_ACCOUNT);
		} else if (type == V3xOrgDepartment.class) {
			saveDeptSynList(entity.getId());
			addUnit(entity, TYPE_DEPT);
		}
	}

	/**
	 * Returns the comma-joined login names of every member in the list, including the ones
	 * addEntity skipped. For example, members a and b give "a,b", and no members give "".
	 */
	public String addAllEntity(String group_id, List<V3xOrgEntity> entity) throws Exception {
		List<String> members = new ArrayList<String>();
		for (V3xOrgEntity ent : entity) {
			addEntity(ent, guidMapper);
			if (ent instanceof V3xOrgMember) {
				members.add(((V3xOrgMember) ent).getLoginName());
			}
		}
		return StringUtils.join(members, ",");
	}

	/**
	 * key是实体在IMO的ID。没有选中同步的单位和部门不改；停用、删除、未分配或所在部门没有选中同步的人员从IMO删除；
	 * 人员换了部门时先加到新部门，再从原部门删除。
	 */
	public void updateEntity(V3xOrgEntity entity, String key, GuidMapper mapper) throws Exception {
		Class<?> type = OrgHelper.getEntityType(entity);
		if (type == V3xOrgAccount.class || type == V3xOrgDepartment.class) {
			// key is the remote id, so it is sent as did directly.
			if (isEntityExist(entity.getId().toString())) {
				connection.getIMOResponse(setSync(UPDATE_DEPT, "did=" + key + "&dname=" + enc(entity.getName()) + "&pdid="
						+ parentId(entity) + "&sort=" + OrgHelper.getProperty(entity, "sortId")));
			}
		} else if (type == V3xOrgMember.class) {
			V3xOrgMember member = (V3xOrgMember) entity;
			if (!member.getEnabled() || !member.getIsAssigned() || member.getIsDeleted()
					|| !isEntityExist(String.valueOf(member.getOrgDepartmentId()))) {
				// An empty did removes the user from every department, which takes the user off
				// the remote side.
				delMemberByUid(key, "");
				log.info("从IMO删除人员:" + member.getLoginName() + " " + member.getName());
				return;
			}
			connection.getIMOResponse(setSync(UPDATE_USER, "uid=" + key + "&" + userParams(member)));
			// The old department is read from the remote side before the move. The user is removed
			// from it only after updateUserDept replied "true", so a failed move never leaves the
			// user without a department. isId skips the removal when the user had no remote
			// department.
			String oldDept = getOldDeptId(member);
			String did = relatedId(member.getOrgDepartmentId(), TYPE_DEPT);
			if (did != null && !did.equals(oldDept) && "true".equals(updateUserDept(member)) && isId(oldDept)) {
				deleteUserFromDept(member, oldDept);
			}
		}
	}

	/** 实体在IMO时（type为真）更新，不在时添加 */
	public void synchronEntity(V3xOrgEntity v3xSynBody, boolean type, GuidMapper mapper) throws Exception {
		// getEntityByID may store a member relation as a side effect.
		String imoId = getEntityByID(v3xSynBody, mapper);
		if (StringUtils.isNotBlank(imoId)) {
			if (type) {
				updateEntity(v3xSynBody, imoId, mapper);
			}
		} else {
			addEntity(v3xSynBody, mapper);
		}
	}

	/** 删除IMO的全部用户和部门，清空对应关系 */
	public boolean delAllEntity(GuidMapper mapper) throws Exception {
		// Users go first, each with an empty did, then every department. Clearing the relation
		// last makes every later lookup miss, so the next sync adds everything again.
		for (String uid : ids(getSync("evno=3"), "uid")) {
			delMemberByUid(uid, "");
		}
		for (String did : ids(getallugs(), "did")) {
			delDept(did);
		}
		connection.doClearIdTrans();
		return true;
	}

	/** 某字段的全部值（JSON数组），不是数组时为空 */
	private static List<String> ids(String json, String field) {
		List<String> ids = new ArrayList<String>();
		// A reply that is not a JSON array yields an empty list instead of an exception. An
		// element without the field contributes "".
		if (json != null && json.trim().startsWith("[")) {
			JSONArray array = new JSONArray(json.trim());
			for (int i = 0; i < array.length(); i++) {
				ids.add(array.getJSONObject(i).optString(field));
			}
		}
		return ids;
	}

	/** IMO中直属 pdid 下的部门 */
	private List<String> childDepts(String pdid) throws Exception {
		List<String> ids = new ArrayList<String>();
		// Every call fetches all departments and filters by exact pdid string. "0" selects the top
		// level.
		String json = getallugs();
		if (json != null && json.trim().startsWith("[")) {
			JSONArray array = new JSONArray(json.trim());
			for (int i = 0; i < array.length(); i++) {
				if (pdid.equals(array.getJSONObject(i).optString("pdid"))) {
					ids.add(array.getJSONObject(i).optString("did"));
				}
			}
		}
		return ids;
	}

	/** A8已没有的单位（IMO的顶层部门），连同其下的部门和人员从IMO删除 */
	public void delAccounts(GuidMapper mapper, List<V3xOrgAccount> accounts) throws Exception {
		Set<String> kept = new HashSet<String>();
		for (V3xOrgAccount account : accounts) {
			// Accounts without a relation put null into kept. No did equals null, so only
			// top-level departments tied to none of the given accounts are deleted.
			kept.add(relatedId(account.getId(), TYPE_ACCOUNT));
		}
		for (String did : childDepts("0")) {
			if (!kept.contains(did)) {
				delDept(did);
			}
		}
	}

	/** 单位下A8已没有的部门从IMO删除 */
	public void delDepts(GuidMapper mapper, Long accountId, List<V3xOrgEntity> allDepts) throws Exception {
		// Nothing is deleted when the account itself is not remote.
		String accountDid = relatedId(accountId, TYPE_ACCOUNT);
		if (accountDid == null) {
			return;
		}
		Set<String> kept = new HashSet<String>();
		for (V3xOrgEntity dept : allDepts) {
			kept.add(relatedId(dept.getId(), TYPE_DEPT));
		}
		// parentId places child accounts under the account's remote department, so they are kept
		// as well.
		for (V3xOrgAccount account : orgManager.getAllAccounts()) {
			if (accountId.equals(account.getSuperior())) {
				kept.add(relatedId(account.getId(), TYPE_ACCOUNT));
			}
		}
		// Only direct children are checked, because delDept already takes the sub-departments of
		// each deleted one.
		for (String did : childDepts(accountDid)) {
			if (!kept.contains(did)) {
				delDept(did);
			}
		}
	}

	/** IMO部门下不在members中的用户从该部门删除 */
	public void delMembers(GuidMapper mapper, String deptId, List<V3xOrgMember> members) throws Exception {
		Set<String> kept = new HashSet<String>();
		for (V3xOrgMember member : members) {
			kept.add(member.getLoginName());
		}
		// Users are matched by login name and removed from this department only. A null or empty
		// reply becomes [], but any other non-array text throws JSONException.
		JSONArray users = new JSONArray(StringUtils.defaultIfEmpty(getSync("evno=3&did=" + enc(deptId)), "[]"));
		for (int i = 0; i < users.length(); i++) {
			if (!kept.contains(users.getJSONObject(i).optString("uaccount"))) {
				delMemberByUid(users.getJSONObject(i).optString("uid"), deptId);
			}
		}
	}

	public String delAccount(String v3xSynBody) throws Exception {
		return delDept(v3xSynBody);
	}

	/** 删除IMO的部门及其下级部门；只在这些部门下的用户一并删除 */
	public String delDept(String v3xSynBody) throws Exception {
		return connection.getIMOResponse(setSync(DELETE_DEPT, "did=" + enc(v3xSynBody)));
	}

	/** v3xSynBody为登录名 */
	public String delMember(String v3xSynBody, String deptId) throws Exception {
		// Returns "false" when the login name is unknown remotely.
		JSONObject user = json(getMemberByLoginName(v3xSynBody));
		return user == null ? "false" : delMemberByUid(user.optString("uid"), deptId);
	}

	/** 把用户从部门删除（deptId为空时从全部部门），不在任何部门的用户从IMO删除 */
	public String delMemberByUid(String uid, String deptId) throws Exception {
		return connection.getIMOResponse(setSync(DELETE_USER, "uid=" + enc(uid) + "&did=" + enc(deptId)));
	}

	private static JSONObject json(String text) {
		// Text that is not a JSON object throws JSONException.
		return StringUtils.isBlank(text) ? null : new JSONObject(text);
	}

	public List<V3xOrgEntity> getAllEntity(String imoId, boolean type) throws Exception {
		return null;
	}

	/**
	 * 实体在IMO的ID，不在时为""：单位和部门按对应关系找，人员还按登录名找，找到时补上对应关系。
	 */
	public String getEntityByID(V3xOrgEntity v3xSynBody, GuidMapper mapper) throws Exception {
		if (v3xSynBody instanceof V3xOrgMember) {
			// The stored uid is checked against the remote side first. A stale relation then falls
			// through to the login-name search, and the relation is rewritten to the uid found.
			String uid = relatedId(v3xSynBody.getId(), TYPE_MEMBER);
			if (uid != null && first(getSync("evno=2&uids=" + enc(uid))).length() > 0) {
				return uid;
			}
			JSONObject user = json(getMemberByLoginName(((V3xOrgMember) v3xSynBody).getLoginName()));
			if (user == null) {
				return "";
			}
			connection.doAddIdTrans(v3xSynBody.getId().toString(), TYPE_MEMBER, user.optString("uid"));
			return user.optString("uid");
		}
		// Units have no name fallback. They give "" when the relation is missing or the remote
		// side no longer lists the department.
		String did = relatedUnitId(v3xSynBody);
		return did != null && first(getSync("evno=1&dids=" + enc(did))).length() > 0 ? did : "";
	}

	/** IMO中该登录名的用户（JSON），没有时为"" */
	public String getMemberByLoginName(String v3xSynBody) throws Exception {
		return first(getSync("evno=2&uas=" + enc(v3xSynBody)));
	}

	public List<V3xOrgMember> getMembersByDepartment(Long id, boolean type) throws Exception {
		return null;
	}

	public List<V3xOrgMember> getMembersByAccount(Long id, boolean type) throws Exception {
		return null;
	}

	public List<V3xOrgDepartment> getDepartmentsByAccount(Long id) throws Exception {
		return null;
	}

	public List<V3xOrgDepartment> getChildDepartments(Long id, boolean type) throws Exception {
		return null;
	}

	public V3xOrgAccount getRootAccount() throws Exception {
		return null;
	}

	/** IMO用户的登录名，用户不存在时为"" */
	public String checkPassport(String v3xSynBody, String synKey) throws Exception {
		// Looks the user up by remote uid (uids=), not by login name.
		JSONObject user = json(first(getSync("evno=2&uids=" + enc(v3xSynBody))));
		return user == null ? "" : user.optString("uaccount");
	}

	/**
	 * 按上下级顺序同步单位、其下的部门（按路径）和人员。没有选中同步的单位或部门，若其下有选中的，仍要同步，以便下级有上级。
	 * 没有选中任何单位时返回"1"，否则返回"0"（中途停止时也是）。
	 */
	public String synchronStart(List<V3xOrgAccount> v3xSynBodyList, boolean type, GuidMapper mapper) throws Exception {
		// entityMap is reloaded each run, so selections made since the last load take effect.
		entityMap = getSeletedSynMap(mapper);
		if (entityMap.isEmpty()) {
			return "1";
		}
		for (V3xOrgAccount account : v3xSynBodyList) {
			List<V3xOrgDepartment> deptList = orgManager.getAllDepartments(account.getId());
			// An account is skipped only when neither it, nor any descendant account in the list,
			// nor any of its departments is selected.
			if (!isEntityExist(account.getId().toString()) && !hasSelected(getChildAccounts(account.getId(), v3xSynBodyList))
					&& !hasSelected(deptList)) {
				continue;
			}
			// Selected accounts go through synchronEntity, which updates only when type is true.
			// Unselected ones that are needed as parents are added if absent but never updated.
			if (isEntityExist(account.getId().toString())) {
				synchronEntity(account, type, mapper);
			} else if (StringUtils.isBlank(getEntityByID(account, mapper))) {
				addUnit(account, TYPE_ACCOUNT);
			}
			if (deptList.size() > 1) {
				// Sorting by the path string places any path before the longer paths it prefixes.
				// A department whose path extends its parent's is therefore added after the
				// parent, and parentId finds it.
				Collections.sort(deptList, new BeanComparator("path"));
			}
			for (V3xOrgDepartment dept : deptList) {
				// The stop flag is checked before each department and each member. The returned
				// "0" is the same as the one for a finished run.
				if (AppTempCache.isStopIMOSyn()) {
					return "0";
				}
				if (!isEntityExist(dept.getId().toString()) && !hasSelected(orgManager.getChildDepartments(dept.getId(), false))) {
					continue;
				}
				if (isEntityExist(dept.getId().toString())) {
					synchronEntity(dept, type, mapper);
				} else if (StringUtils.isBlank(getEntityByID(dept, mapper))) {
					addUnit(dept, TYPE_DEPT);
				}
				// Members are passed on even when only a child department was selected. addEntity
				// and updateEntity then skip or remove those whose department is not selected.
				for (V3xOrgEntity member : orgManager.getEntityList(V3xOrgMember.class.getSimpleName(), "orgDepartmentId",
						dept.getId(), account.getId(), false)) {
					if (AppTempCache.isStopIMOSyn()) {
						return "0";
					}
					synchronEntity(member, type, mapper);
				}
			}
		}
		return "0";
	}

	/**
	 * An empty list gives false.
	 */
	private boolean hasSelected(List<? extends V3xOrgEntity> entities) {
		for (V3xOrgEntity ent : entities) {
			if (entityMap.get(ent.getId().toString()) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth first, with each child directly followed by its own descendants. For example, if A is
	 * the superior of B and B is the superior of C, the call for A gives [B, C].
	 */
	private List<V3xOrgAccount> getChildAccounts(Long accountId, List<V3xOrgAccount> accounts) {
		List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();
		for (V3xOrgAccount account : accounts) {
			if (accountId.equals(account.getSuperior())) {
				list.add(account);
				list.addAll(getChildAccounts(account.getId(), accounts));
			}
		}
		return list;
	}

	/**
	 * 手工同步：自动同步已启用或手工同步正在进行时拒绝；isDelAllDate不为"0"时先删除IMO的全部组织，
	 * isOverOrgDate不为"0"时覆盖IMO中已有的实体。返回给页面的提示。
	 */
	public String asynchronism(String isDelAllDate, String isOverOrgDate) throws Exception {
		// A run is refused while automatic sync is on, while another manual run is going, or when
		// there are no accounts. Each case returns its own message.
		if (imoAutoSynTimer.isAutoSyn()) {
			return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.handafterauto");
		}
		if (AppTempCache.isNowSynHandIMO()) {
			return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.handsynding");
		}
		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
		if (Strings.isEmpty(accountList)) {
			return ResourceBundleUtil.getString(RTX_RESOURCE_NAME, "org.synchron.noneaccount");
		}
		long endtime = 0;
		try {
			// The flags are set inside try so that finally always clears the running flag, even
			// after a Throwable. The stop flag is reset so an earlier stop request does not end
			// this run.
			AppTempCache.setNowSynHandIMO(true);
			AppTempCache.setStopIMOSyn(false);
			long start = System.currentTimeMillis();
			if (!"0".equals(isDelAllDate)) {
				delAllEntity(guidMapper);
			}
			// With isOverOrgDate "0", type is false, so existing remote entities are left as they
			// are and only missing ones are added.
			String flag = synchronStart(orderBySuperior(accountList), !"0".equals(isOverOrgDate), guidMapper);
			// Clients are notified even when nothing was selected.
			notifyAllGuest("IMO组织结构手工同步");
			endtime = System.currentTimeMillis() - start;
			log.info("IMO组织同步结束，用时：" + endtime + "MS");
			if ("1".equals(flag)) {
				return ResourceBundleUtil.getString(RTX_RESOURCE_NAME, "org.syn.alert.notsynlist");
			}
		} catch (Throwable e) {
			log.error("fail to synchron org !", e);
			return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.error", e.getMessage());
		} finally {
			AppTempCache.setNowSynHandIMO(false);
		}
		return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.alert.completetime",
				IMOUtil.getInstance().showTime(endtime));
	}

	/** 上级单位排在下级之前 */
	private List<V3xOrgAccount> orderBySuperior(List<V3xOrgAccount> accounts) {
		List<V3xOrgAccount> ordered = new ArrayList<V3xOrgAccount>();
		Set<Long> ids = new HashSet<Long>();
		for (V3xOrgAccount account : accounts) {
			ids.add(account.getId());
		}
		// Roots are accounts whose superior is not in the list, which includes null and -1. Each
		// root is followed by its descendants. For example, [C under B, B under A, A under -1]
		// gives [A, B, C].
		for (V3xOrgAccount account : accounts) {
			if (!ids.contains(account.getSuperior())) {
				ordered.add(account);
				ordered.addAll(getChildAccounts(account.getId(), accounts));
			}
		}
		return ordered;
	}

	/** 把用户加到所在部门，部门不在IMO时先按上下级同步部门 */
	public String updateUserDept(V3xOrgMember v3xMember) throws Exception {
		String did = relatedId(v3xMember.getOrgDepartmentId(), TYPE_DEPT);
		if (did == null) {
			V3xOrgDepartment department = orgManager.getDepartmentById(v3xMember.getOrgDepartmentId());
			// isSynDept may add the department and its ancestors, so the relation is read again
			// afterwards.
			if (department == null || !isSynDept(department)) {
				return "false";
			}
			did = relatedId(department.getId(), TYPE_DEPT);
		}
		String uid = relatedId(v3xMember.getId(), TYPE_MEMBER);
		return connection.getIMOResponse(setSync(ADD_USER_TO_DEPT, "uid=" + enc(uid) + "&did=" + did));
	}

	/** 选中同步并已在IMO的单位和部门 */
	public List<IMOSynedDateValueBean> getAllSynedEntity() throws Exception {
		List<IMOSynedDateValueBean> list = new ArrayList<IMOSynedDateValueBean>();
		// One relation lookup is made per selected id. Ids whose entity is gone or has no remote
		// relation are left out.
		for (Long id : guidMapper.getAll(MAP_ACCOUNT_BEFORE).keySet()) {
			V3xOrgAccount account = orgManager.getAccountById(id);
			if (account != null && relatedId(id, TYPE_ACCOUNT) != null) {
				list.add(new IMOSynedDateValueBean(id.toString(), account.getName(), IMOSynedDateValueBean.SYNSTATE_HAS,
						IMOSynedDateValueBean.ACCOUNT_TYPE, IMOSynedDateValueBean.ISSYNEDSTATE_HAS));
			}
		}
		for (Long id : guidMapper.getAll(MAP_DEPARTMENT_BEFORE).keySet()) {
			V3xOrgDepartment dept = orgManager.getDepartmentById(id);
			if (dept != null && relatedId(id, TYPE_DEPT) != null) {
				list.add(new IMOSynedDateValueBean(id.toString(), dept.getName(), IMOSynedDateValueBean.SYNSTATE_HAS,
						IMOSynedDateValueBean.DEPT_TYPE, IMOSynedDateValueBean.ISSYNEDSTATE_HAS));
			}
		}
		return list;
	}

	/** 选中同步的单位和部门；没有选中的单位时为空 */
	public Map<String, String> getSeletedSynMap(GuidMapper mapper) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (mapper == null) {
			return map;
		}
		Map<Long, String> accounts = mapper.getAll(MAP_ACCOUNT_BEFORE);
		// With no selected account, selected departments are ignored as well. Everything then
		// counts as unselected, and synchronStart returns "1".
		if (accounts == null || accounts.isEmpty()) {
			return map;
		}
		for (Long key : accounts.keySet()) {
			// Only the presence of a key matters, since isEntityExist tests the value for null.
			map.put(key.toString(), key.toString());
		}
		Map<Long, String> depts = mapper.getAll(MAP_DEPARTMENT_BEFORE);
		if (depts != null) {
			for (Long key : depts.keySet()) {
				map.put(key.toString(), key.toString());
			}
		}
		return map;
	}

	/** type为单位（"0"）时是全部已同步的单位，为部门（"1"）时是单位accountId下已同步的部门，以A8的ID为键 */
	public Map<String, IMOSynedDateValueBean> getAllSynedAccountOrDept(String accountId, String type) throws Exception {
		Map<String, IMOSynedDateValueBean> map = new HashMap<String, IMOSynedDateValueBean>();
		for (IMOSynedDateValueBean bean : getAllSynedEntity()) {
			if (!bean.getType().equals(type)) {
				continue;
			}
			if (IMOSynedDateValueBean.DEPT_TYPE.equals(type)) {
				V3xOrgDepartment dept = orgManager.getDepartmentById(Long.valueOf(bean.getA8Id()));
				// The ids are compared as strings, so accountId must be the decimal form of the
				// account's Long id.
				if (!String.valueOf(dept.getOrgAccountId()).equals(accountId)) {
					continue;
				}
			}
			map.put(bean.getA8Id(), bean);
		}
		return map;
	}

	public String deleteUserFromDept(V3xOrgMember member, String dept) throws Exception {
		// dept is a remote department id, as returned by getOldDeptId.
		return delMemberByUid(relatedId(member.getId(), TYPE_MEMBER), dept);
	}

	/** 用户在IMO的部门ID，不在IMO时为"" */
	public String getOldDeptId(V3xOrgMember member) throws Exception {
		JSONObject user = json(getMemberByLoginName(member.getLoginName()));
		return user == null ? "" : user.optString("did");
	}

	/** IMO的全部部门（JSON数组） */
	public String getallugs() throws Exception {
		return getSync("evno=1");
	}

	/** 通知IMO的客户端重新读取组织结构，失败只记日志 */
	public void notifyAllGuest(String string) throws Exception {
		try {
			// Only the reply "true" counts as success. Failures and exceptions are logged and
			// never reach the caller.
			if ("true".equals(connection.getIMOResponse(setSync(NOTIFY, "msg=" + enc(string))))) {
				log.debug("推送客户端成功" + string);
			} else {
				log.warn("推送客户端失败...." + string);
			}
		} catch (Exception e) {
			log.error("推送客户端异常" + string, e);
		}
	}

	/** 人员所在部门选中同步、且部门（按需连同上级）已在IMO时为真 */
	public boolean isSynMember(Object member) throws Exception {
		// The local selection is checked before any remote call. An argument that is not a
		// V3xOrgMember throws ClassCastException.
		Long deptId = ((V3xOrgMember) member).getOrgDepartmentId();
		if (!isEntityExist(String.valueOf(deptId))) {
			return false;
		}
		V3xOrgDepartment department = orgManager.getDepartmentById(deptId);
		return department != null && isSynDept(department);
	}

	/** 单位已在IMO，或选中同步且上级单位同步后加到IMO时为真 */
	public boolean isSynAccount(Long accountId) throws Exception {
		V3xOrgAccount account = orgManager.getAccountById(accountId);
		if (account == null) {
			return false;
		}
		// Take selected account A under selected B, with neither remote yet. The call for A
		// recurses to B, which is added under its own parent or at "0", and then A is added under
		// B. A superior that exists locally but cannot be synced blocks the add.
		if (relatedId(accountId, TYPE_ACCOUNT) != null) {
			return true;
		}
		if (!isEntityExist(accountId.toString())) {
			return false;
		}
		if (!account.isGroup() && account.getSuperior() != null && account.getSuperior() != -1
				&& orgManager.getAccountById(account.getSuperior()) != null && !isSynAccount(account.getSuperior())) {
			return false;
		}
		return isId(addUnit(account, TYPE_ACCOUNT));
	}

	/** 部门已在IMO，或选中同步且上级部门（或单位）同步后加到IMO时为真 */
	public boolean isSynDept(V3xOrgDepartment department) throws Exception {
		if (relatedId(department.getId(), TYPE_DEPT) != null) {
			return true;
		}
		if (!isEntityExist(department.getId().toString())) {
			return false;
		}
		V3xOrgEntity parent = OrgHelper.getParentUnit(department);
		// A department directly under an account climbs through isSynAccount on its account id.
		boolean parentSyn = parent instanceof V3xOrgDepartment ? isSynDept((V3xOrgDepartment) parent)
				: isSynAccount(department.getOrgAccountId());
		// The && skips addUnit when the parent could not be synced.
		return parentSyn && isId(addUnit(department, TYPE_DEPT));
	}

	public List<V3xOrgMember> isSynPost(Object member) throws Exception {
		// A null argument returns null; otherwise the result is the members holding the post.
		return member == null ? null : orgManager.getMembersByPost(((V3xOrgPost) member).getId());
	}

	/** 删除IMO中与A8单位或部门对应的部门，连同其下级和只在其下的人员 */
	public void delAutoDeptsAndMember(GuidMapper mapper, String accountId) throws Exception {
		// The id may belong to a department or an account, so the department relation is tried
		// first.
		String did = relatedId(Long.valueOf(accountId), TYPE_DEPT);
		if (did == null) {
			did = relatedId(Long.valueOf(accountId), TYPE_ACCOUNT);
		}
		if (did != null) {
			delDept(did);
		}
	}

	/** 从IMO删除单位（连同其下的部门和人员），并移出同步列表 */
	public void delAutoDelAccount(GuidMapper mapper, Long accountId) throws Exception {
		// The remote unit is deleted first. Then the id is dropped from guidMapper with the same
		// "-1" value that saveSynList maps, and from entityMap.
		String did = relatedId(accountId, TYPE_ACCOUNT);
		if (did != null) {
			delDept(did);
		}
		mapper.remove(accountId, "-1", MAP_ACCOUNT_BEFORE);
		entityMap.remove(accountId.toString());
	}

	public void saveSynList(Long keyId) throws MapperException {
		// The stored value is "-1". getSeletedSynMap reads only the keys.
		guidMapper.map(keyId, "-1", MAP_ACCOUNT_BEFORE);
		entityMap.put(keyId.toString(), keyId.toString());
	}

	private void saveDeptSynList(Long deptId) throws MapperException {
		guidMapper.map(deptId, "-1", MAP_DEPARTMENT_BEFORE);
		entityMap.put(deptId.toString(), deptId.toString());
	}

	/**
	 * Changes only entityMap, so the change is lost when initialize or synchronStart reloads it
	 * from guidMapper.
	 */
	public void putSynListEntityMap(String key) throws Exception {
		entityMap.put(key, key);
	}

	public void removeSynListEntityMap(String key) throws Exception {
		entityMap.remove(key);
	}

	/**
	 * Takes a local id string and reports only whether it is selected, not whether it exists
	 * remotely.
	 */
	public boolean isEntityExist(String entitytype) throws Exception {
		return entityMap.get(entitytype) != null;
	}

	/** 把IMO中的部门移到entityId（部门或单位）对应的部门下 */
	public String moveDept(V3xOrgDepartment department, Long entityId) {
		try {
			// Errors inside are logged and turned into "false" rather than thrown.
			String did = relatedId(department.getId(), TYPE_DEPT);
			if (did == null) {
				return "false";
			}
			String pdid = relatedId(entityId, TYPE_DEPT);
			if (pdid == null) {
				pdid = relatedId(entityId, TYPE_ACCOUNT);
			}
			return connection.getIMOResponse(setSync(UPDATE_DEPT, "did=" + did + "&dname=" + enc(department.getName())
					+ "&pdid=" + (pdid == null ? "0" : pdid) + "&sort=" + department.getSortId()));
		} catch (Exception e) {
			log.error("IMO移动部门出错", e);
			return "false";
		}
	}

	public boolean changePassword(V3xOrgMember member) throws Exception {
		// getEntityByID may resolve the user by login name. Its "" on a miss fails isId, so
		// nothing is sent.
		String uid = getEntityByID(member, guidMapper);
		return isId(uid) && "true".equals(connection.getIMOResponse(setSync(CHANGE_PASSWORD, "uid=" + enc(uid) + "&pwd="
				+ enc(member.getPassword()))));
	}

	/** 部门的IMO实体（JSON，含did），没有时为"" */
	public String getIMOEntityByA8Id(Long id) {
		return unitEntity(id, TYPE_DEPT);
	}

	/** 单位的IMO实体（JSON，含did），没有时为"" */
	public String getIMOEntityByA8Id1(Long id) {
		return unitEntity(id, TYPE_ACCOUNT);
	}

	private String unitEntity(Long id, String type) {
		// Failures are logged and return "" like a miss.
		try {
			String did = relatedId(id, type);
			return did == null ? "" : first(getSync("evno=1&dids=" + enc(did)));
		} catch (Exception e) {
			log.error("", e);
			return "";
		}
	}

	public String getImoIdByRelevance(String a8Id, String orgshortName) throws Exception {
		// trim strips whitespace around the reply so that isId and equals comparisons on the id
		// hold.
		return connection.doGetIdTrans(a8Id, orgshortName).trim();
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setImoAutoSynTimer(AutoSynTimer imoAutoSynTimer) {
		this.imoAutoSynTimer = imoAutoSynTimer;
	}

	/**
	 * This must be injected before initialize runs; otherwise getSeletedSynMap sees null and
	 * nothing counts as selected.
	 */
	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
}
