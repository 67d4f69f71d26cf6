/*
 * Handles asset houses for the logged-in user's account: saving with an audit log entry, soft
 * deletion through the state column, paged lists, name clash checks, and working out which houses
 * a user may manage or use. Most methods read the current user and account from AppContext, so
 * each call depends on who is logged in. Access comes from two sources: the comma-separated
 * manager id string on each house, and AssetHouseScopePO rows matched against the org ids a user
 * belongs to. OrgManager supplies members, roles and units, and Functions supplies display names.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AssetConstants;
import com.rentedex.apps.office.constants.AssetInfoStateEnum;
import com.rentedex.apps.office.dao.AssetHouseDao;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetHouseScopePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetHouseManagerImpl implements AssetHouseManager{
	
	private static final Log log = LogFactory.getLog(AssetHouseManagerImpl.class);

	private AssetHouseDao assetHouseDao;

	private AssetInfoDao assetInfoDao;
	
	private OrgManager orgManager;

	private AppLogManager appLogManager;
	
	/**
	 * This setter and setAssetHouseDao assign the same field, so whichever is called last wins.
	 */
	public void setAssetHouseDaoN(AssetHouseDao assetHouseDao) {
		this.assetHouseDao = assetHouseDao;
	}
	
	public void setAssetHouseDao(AssetHouseDao assetHouseDao) {
		this.assetHouseDao = assetHouseDao;
	}

	public void setAssetInfoDao(AssetInfoDao assetInfoDao) {
		this.assetInfoDao = assetInfoDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	
	/* 
	 * 保存资产仓库的信息
	 */
	public void save(AssetHouseVO vo) {
		// The log entry is written before saveOrUpdate; the modify action is used when the VO
		// already has an id, and the new action otherwise.
		if (vo.getId() != null) {
			//资产仓库修改日志
			this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_House_Modify, new String[] { AppContext.currentUserName(),vo.getName() });
		} else {
			//资产仓库新建日志
			this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_House_New, new String[] { AppContext.currentUserName(),vo.getName()});
		}
		this.assetHouseDao.saveOrUpdate(vo);
	}

	/* 
	 * 为新建做准备，默认当前登录人为管理员
	 */
	public AssetHouseVO preNew() {
		// If the member lookup throws BusinessException this returns null rather than a VO, so
		// callers must handle null. Otherwise manager holds the current user's id as text and
		// managertxt holds the display name.
		AssetHouseVO vo = new AssetHouseVO();
		Long curUserId = AppContext.currentUserId();
		try {
			V3xOrgMember orgMember = this.orgManager.getMemberById(curUserId);
			vo.setManager(String.valueOf(orgMember.getId()));
			vo.setManagertxt(Functions.showMemberName(orgMember));
		} catch (BusinessException e) {
			log.error(String.valueOf(e));
			return null;
		}
		return vo;
	}

	/* 
	 * 根据名称判断资产仓库是否已经存在
	 */
	public AssetHousePO isUniqName(AssetHouseVO vo) {
		// Looks for a house in the create state with the same name in the current account. When
		// the VO has an id, id_ne leaves out the house being edited, so keeping its own name is
		// not a clash. The first match is returned, and null means the name is free.
		Map<String, Object> param = new HashMap<String, Object>();
		// 添加创建状态的名称
		param.put("state", AssetConstants.AssetHouseState.create.value);
		param.put("name", vo.getName());
		param.put("accountId", AppContext.currentAccountId());
		if (vo.getId() != null) {
			param.put("id_ne", vo.getId());
		}
		List<AssetHousePO> assetHouseList = this.assetHouseDao.findBy(param);
		if (assetHouseList.size() > 0) {
			return assetHouseList.get(0);
		}
		return null;
	}

	/* 
	 * 查询列表仓库的信息
	 */
	@Override
	public FlipInfo findAssetHouse(FlipInfo fi,Map<String, Object> params) {
		// Fixed filters keep houses of the login account in the create state whose manager field
		// matches the current user id. The request parameters are processed by HqlUtil and merged
		// with these before the DAO pages through fi.
		Map<String,Object> param = new HashMap<String,Object>();
		
		//获取当前登录者的ID
		Long curManagerId = AppContext.currentUserId();
		//添加所属的机构
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		//状态为创建
		param.put("state", AssetConstants.AssetHouseState.create.value);
		param.put("manager_like", curManagerId);
		//合并查询条件
		HqlUtil.parseSBarParam(params);
		HqlUtil.mergerParams(param, params);
		List<AssetHousePO> assetHousePOList = this.assetHouseDao.findAssetHouse(fi, param);
		
		// Each row on the page goes through toVO, which costs one org lookup per manager id and
		// one scope query per house.
		List<AssetHouseVO> voList = new ArrayList<AssetHouseVO>(assetHousePOList.size());
		AssetHouseVO vo = null;
		for(AssetHousePO po : assetHousePOList){
			vo = toVO(po);
			voList.add(vo);
		}
		fi.setData(voList);
		return fi;
	}
	
	/**
	 * Copies id, name and the raw manager string, then adds display text. Manager ids such as
	 * "5,7" are looked up one by one and their names joined with "、". Scope rows become a
	 * comma-separated list of userType|userId pairs.
	 */
	private AssetHouseVO toVO(AssetHousePO po) {
		AssetHouseVO assetHouseVO = new AssetHouseVO();
		assetHouseVO.setId(po.getId());
		assetHouseVO.setName(po.getName());
		assetHouseVO.setManager(po.getManager());
		String assetHouseManager = po.getManager();
		if (Strings.isNotBlank(assetHouseManager)) {
			String[] arrManager = assetHouseManager.split(",");	
			StringBuilder sb=new StringBuilder();
			for (int i = 0, j = arrManager.length; i < j; i++) {
				// A failed lookup is logged and the name skipped.
				try {
					V3xOrgMember v3xMember = this.orgManager.getMemberById(Long.parseLong(arrManager[i]));
					String managerName = Functions.showMemberName(v3xMember.getId());
					if (sb.length() > 0) {
						sb.append("、");
					}
					sb.append(managerName);
				} catch (Exception e) {
					log.error("", e);
				}
			}
			assetHouseVO.setManagertxt(sb.toString());
		}
		List<AssetHouseScopePO> assetHouseScopeList = this.assetHouseDao.findAssetHouseScope(po.getId());
		// Each scope row adds "type|id,", so rows (A,1) and (B,2) give "A|1,B|2,", and the
		// trailing comma is cut before storing and rendering.
		StringBuilder sb=new StringBuilder();
		for(AssetHouseScopePO s:assetHouseScopeList){
			sb.append(s.getUserType()+"|"+s.getUserId()+",");
		}
		// The substring is taken only when at least one row exists, because on an empty builder
		// length-1 is -1 and substring would throw. With no rows, scope and scopeName stay unset.
		if(assetHouseScopeList.size()>0){
			PageContext pageContext = null;
			assetHouseVO.setScope(sb.substring(0,sb.length()-1));
			assetHouseVO.setScopeName(Functions.showOrgEntities(sb.substring(0,sb.length()-1),pageContext));
		}
		return assetHouseVO;
	}

	/**
	 * 检测该人员是否为资产管理员
	 * @param orgMember 人员
	 * @return 是或否
	 */
	private boolean isExit(V3xOrgMember orgMember) {
		// Compares with V3xOrgMember.equals against every AssetsAdmin role member of the current
		// account. A BusinessException from the role lookup is logged and gives false.
		Long accountId = AppContext.currentAccountId();
		List<V3xOrgMember> orgMembers;
		try {
			orgMembers = this.orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
			for(V3xOrgMember o :orgMembers){
				if(o.equals(orgMember)) return true;
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return false;
	}

	/* 
	 * 根据id将资产仓库置为删除状态
	 */
	public void deleteByIds(String assetHouseId) {
		// Deletion only changes the state column to the delete value, so the row stays and the
		// list and access queries leave it out through their state filters. The house is loaded
		// first so its name can go into the delete log entry.
		Map<String,Object> updateParam = new HashMap<String,Object>();
		//更新为删除状态
		updateParam.put("state", AssetConstants.AssetHouseState.delete.value);
		AssetHousePO assetHouse=this.findById(Long.valueOf(assetHouseId));
		this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_House_Delete, new String[] { AppContext.currentUserName(),assetHouse.getName()});
		this.assetHouseDao.updateById(updateParam, Long.valueOf(assetHouseId));
	}

	/* 
	 * 查询资产管理员
	 */
	public FlipInfo listAssetManager(FlipInfo fi,Map<String, Object> map) {
		// Lists the AssetsAdmin role members of the current account. Each is wrapped in a new
		// V3xOrgMember whose name is replaced by the display name from Functions.
		Long accountId = AppContext.currentAccountId();
		List<V3xOrgMember> orgMembers;
		try {
			orgMembers = this.orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
			List<V3xOrgMember> tempMembers = new ArrayList<V3xOrgMember>();
			for(V3xOrgMember orgMember : orgMembers){
				V3xOrgMember member = new V3xOrgMember(orgMember);
				String newName = Functions.showMemberName(member.getId());
				member.setName(newName);
				tempMembers.add(member);
			}
			fi.setData(tempMembers);
			// setSize is called only when more than 20 members were found; with 20 or fewer, fi
			// keeps the size it came in with.
			if(tempMembers.size() > 20) fi.setSize(tempMembers.size());
			return fi;
		} catch (BusinessException e) {
			// A role lookup failure is logged, and fi is returned with whatever data it already
			// held.
			log.error("", e);
		}
		return fi;
	}
	
	/* 
	 * 根据id来查找资产仓库
	 */
	@Override
	public AssetHousePO findById(Long assetId){
		return this.assetHouseDao.findAssetHouseById(assetId);
	}

	/* 
	 * 查找当前用户被授权的仓库，以及当前用户管理且未设置授权范围的仓库
	 */
	public List<Long> findHouseOfCurUser() {
		// The result is the scoped houses from findHasAclByUser, followed by houses in the login
		// account, in the create state, whose manager string contains the current user id and
		// which have no scope rows. The two parts cannot overlap: the first needs a scope row, and
		// the second excludes any house that has one.
		List<Long> ids=new ArrayList<Long>();
		Map<String,Object> param = new HashMap<String,Object>();
		Long curManagerId = AppContext.currentUserId();//获取当前用户id
		ids = this.findHasAclByUser(curManagerId); //获取授权给当前用户的资产仓库id
		StringBuilder hql = new StringBuilder();
		hql.append("select assetHouse from AssetHousePO assetHouse ");
		hql.append("where assetHouse.accountId=:accountId ");
		hql.append(" and assetHouse.manager like:manager and assetHouse.state=:state ");
		hql.append("and assetHouse.id not in(");
		hql.append("select ahs.assetHouseId from AssetHouseScopePO ahs");
		hql.append(")");
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		param.put("state", AssetConstants.AssetHouseState.create.value);
		//管理员需要转成String
		param.put("manager","%"+String.valueOf(curManagerId)+"%");
		
		List<AssetHousePO> assetHouses=DBAgent.find(hql.toString(),param);
		for(AssetHousePO o3:assetHouses){
			ids.add(o3.getId());
		}
		
		return ids;
	}

	/* 
	 * 根据仓库id得到资产仓库下的所有资产
	 */
	public List<AssetInfoPO> findAssetInfoOfHouse(String houseId) {
		Map<String,Object> param = new HashMap<String,Object>();
		FlipInfo  fi = new FlipInfo();
		// houseId must be numeric text, or Long.valueOf throws NumberFormatException. Assets in
		// the delete state are left out, and a fresh FlipInfo is passed to the DAO.
		param.put("assetHouseId", Long.valueOf(houseId));
		param.put("state_ne", AssetInfoStateEnum.delete);
		return this.assetInfoDao.listAssetInfo(param, fi);
	}

	/* 
	 * 查找管理员所管理的资产仓库id
	 */
	public List<Long> findAdminHasAclByUser(Long adminUserId) {
		// Keeps only the value entry of each map, which is the house id, in query order.
		List<Long> houseIds=new ArrayList<Long>();
		List<Map<String,Object>> listMap=findAdminHasAclByUserToMap(adminUserId);
		for(Map<String,Object> map:listMap){
			houseIds.add((Long)map.get("value"));
		}
		return houseIds;
	}

	/**
	 * Selects id as value and name as text for houses not in the delete state, in the current
	 * account, whose manager field matches adminUserId. HqlUtil.buildCondition adds these
	 * conditions to the query on alias _this, and the same map is then passed as the bind
	 * parameters.
	 */
	public List<Map<String,Object>> findAdminHasAclByUserToMap(Long adminUserId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select new map(_this.id as value,_this.name as text) from AssetHousePO _this");
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("manager_like", adminUserId);
		params.put("state_ne", AssetConstants.AssetHouseState.delete.value);
		params.put("accountId", AppContext.currentAccountId());
		HqlUtil.buildCondition(hql,params,"_this");
		return DBAgent.find(hql.toString(),params);
	}
	
	/**
	 * Builds the same query with the same conditions as findAdminHasAclByUserToMap.
	 */
	public List<Map<String,Object>> findAdminHasAcl(Long adminUserId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select new map(_this.id as value,_this.name as text) from AssetHousePO _this");
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("manager_like", adminUserId);
		params.put("state_ne", AssetConstants.AssetHouseState.delete.value);
		params.put("accountId", AppContext.currentAccountId());
		HqlUtil.buildCondition(hql,params,"_this");
		return DBAgent.find(hql.toString(),params);
	}
	
	/* 
	 * 找出资产管理员和使用者公共的仓库
	 */
	public List<Long> findAdmin2UseAclByUserToMap(Long adminUserId,Long userId) {
		// Returns the ids found both among the houses the admin manages and among the houses the
		// user is scoped to. The union set only makes each id visited once, so the result has no
		// duplicates. For example, user houses [1,2] and admin houses [2,3] give [2], in HashSet
		// iteration order.
		List<Map<String,Object>> adminHouseIds=findAdminHasAclByUserToMap(adminUserId);
		Set<Long> houseIdSet=new HashSet<Long>();
		List<Long> houseIds=findHasAclByUser(userId);
		List<Long> adminHouseIdList=new ArrayList<Long>();
		for(Map<String,Object> map:adminHouseIds){
			adminHouseIdList.add((Long)map.get("value"));
		}
		houseIdSet.addAll(houseIds);
		houseIdSet.addAll(adminHouseIdList);
		List<Long> useHouseIds=new ArrayList<Long>();
		
		//资产的管理员和使用者的仓库找出公共数据
		for(Long houseId:houseIdSet){
			if(houseIds.contains(houseId) && adminHouseIdList.contains(houseId)) useHouseIds.add(houseId);
		}
		return useHouseIds;		
	}

	/* 
	 * 通过部门或人来查找资产仓库“属性设置”-“授权”
	 */
	public List<Long> findHasAclByUser(Long userId) {
		// Empty when the map query failed, since findHasAclByUserToMap then returns an empty list.
		List<Long> houseIds=new ArrayList<Long>();
		List<Map<String,Object>> listMap=findHasAclByUserToMap(userId);
		for(Map<String,Object> map:listMap){
			houseIds.add((Long)map.get("value"));
		}
		return houseIds;
	}

	/* 
	 * 找出资产具有授权操作的部门或人下的所有资产仓库
	 */
	public List<Map<String,Object>> findHasAclByUserToMap(Long userId) {
		try {
			// Collects the org ids the user belongs to for every ORGENT_TYPE. It then adds each
			// ancestor unit of the current account by following getParentUnitById until it returns
			// null; the account id itself is only the starting point.
			List<String> userTypes=new ArrayList<String>();
			for(OrgConstants.ORGENT_TYPE orgType:OrgConstants.ORGENT_TYPE.values()){
				userTypes.add(orgType.name());
			}
			Long accountId = AppContext.currentAccountId();
			List<Long> domainIds=this.orgManager.getUserDomainIDs(userId, userTypes.toArray(new String[0]));
			V3xOrgUnit u=this.orgManager.getParentUnitById(accountId);
			while(u!=null){
				accountId=u.getId();
				domainIds.add(accountId);
				u=this.orgManager.getParentUnitById(accountId);
			}
			
			// Matches houses not in the delete state that have at least one scope row whose userId
			// is in that id set. There is no accountId condition, so access depends only on the
			// scope rows.
			StringBuilder hql = new StringBuilder();
			hql.append("select new map(_this.id as value,_this.name as text) ");
			hql.append("from AssetHousePO _this where _this.state<>:state and ");
			hql.append("exists(from AssetHouseScopePO scope where _this.id = scope.assetHouseId ");
			hql.append("and scope.userId in(:domainIds)) ");
			
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("state", AssetConstants.AssetHouseState.delete.value);
			params.put("domainIds", domainIds);
			
			return DBAgent.find(hql.toString(),params);
		} catch (BusinessException e) {
			// A BusinessException from the org lookups is logged and gives an empty list rather
			// than null.
			log.error(e);
		}
		return new ArrayList<Map<String,Object>>();
	}

	/* 
	 * 	检查仓库的管理员
	 */
	@Override
	public String checkHouseManager(String managerStr,String assetInfoId){
		// Each id in managerStr, such as "5,7", must belong to a member with the AssetsAdmin role
		// in the current account. The first id that does not is returned as text, e.g. "7" when
		// only 5 holds the role. A non-numeric id throws NumberFormatException, which is not
		// caught here.
		try {
			String[] managers=managerStr.split(",");
			Long accountId = AppContext.currentAccountId();
			List<V3xOrgMember> orgMembers;
			orgMembers = this.orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
			
			for(int i=0;i<managers.length;i++){
				Long id=Long.valueOf(managers[i]);
				boolean hasExist=false;
				for(V3xOrgMember o:orgMembers){
					if(o.getId().equals(id)) hasExist=true;
				}
				if(!hasExist) return managers[i];
			}
			// Only when an id is given, the house with that id is loaded, and its manager list
			// must contain the current user id as a whole entry after splitting on commas. Null
			// means every check passed or a BusinessException was logged.
			if(Strings.isNotBlank(assetInfoId)){
				AssetHousePO assetHouse=this.assetHouseDao.getById(Long.valueOf(assetInfoId));
				String _managers=assetHouse.getManager();
				String curUserId=String.valueOf(AppContext.currentUserId());
				if(!Arrays.asList(_managers.split(",")).contains(curUserId)) return "notAdmin";
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return null;
	}

	/* 
	 * 罗列当前登录用户是管理员且处于创建状态的仓库
	 */
	@Override
	public List<AssetHousePO> findOfSelf() {
		// Uses the same fixed filters as findAssetHouse, but with no request parameters and no
		// paging, and returns the raw POs.
		Map<String,Object> param = new HashMap<String,Object>();
		//获取当前登录者的ID
		Long curManagerId = AppContext.currentUserId();
		//添加所属的机构
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		//状态为创建
		param.put("state", AssetConstants.AssetHouseState.create.value);
		param.put("manager_like", curManagerId);
		return this.assetHouseDao.findBy(param);
	}
	
}
