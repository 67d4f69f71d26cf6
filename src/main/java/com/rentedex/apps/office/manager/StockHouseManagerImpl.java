/*
 * Backs office-supply warehouse screens: it lists, checks, saves and deletes StockHousePO records
 * through StockHouseDao, and answers which warehouses a user may manage, may apply to, or has
 * received goods from. Results shown on pages are turned into StockHouseVO by toVO, which resolves
 * the comma-separated manager ids and the scope rows into display names via OrgManager. Most
 * queries are scoped by the current user and account taken from AppContext, so they need a
 * logged-in request context. The collaborators are injected through setters and must all be set
 * before any method runs. Saves and deletes also write an operation log through AppLogManager.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.dao.StockHouseDao;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockHouseScopePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.StockHouseVO;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类说明：仓库管理接口实现
 */
public class StockHouseManagerImpl implements StockHouseManager {
    /**
     * Used only to record BusinessException and lookup failures, which are logged and swallowed
     * rather than thrown.
     */
    private static final Log log = LogFactory.getLog(StockHouseManagerImpl.class);
    private StockHouseDao stockHouseDao;
    private OrgManager orgManager;
    private StockInfoManager stockInfoManager;
    private AppLogManager appLogManager;

    public AppLogManager getAppLogManager() {
        return appLogManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    /**
     * Lists the current user's warehouses: the account, the "create" state and manager_like on the
     * current user id are always applied, and findCondition may add a name filter. The DAO page is
     * converted row by row with toVO, and the VO list replaces the FlipInfo data.
     */
    public FlipInfo findStockHouse(FlipInfo fi, Map<String, Object> map) {
        Map<String, Object> param = new HashMap<String, Object>();
        Long curManagerId = AppContext.currentUserId();
        param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        param.put("state", StockConstants.StockHouseState.create.value);
        param.put("manager_like", curManagerId);
        findCondition(param, map);
        List<StockHousePO> stockHouseList = stockHouseDao.findStockHouse(fi, param);
        List<StockHouseVO> voList = new ArrayList<StockHouseVO>(stockHouseList.size());
        for (StockHousePO po : stockHouseList) {
            StockHouseVO vo = toVO(po);
            voList.add(vo);
        }
        fi.setData(voList);
        return fi;
    }

    /**
     * Passes no FlipInfo to the DAO, and has no manager filter, so it covers every "create"-state
     * warehouse of the login account.
     */
    public List<StockHousePO> findAllStockHouse() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        map.put("state", StockConstants.StockHouseState.create.value);
        return stockHouseDao.findStockHouse(null, map);
    }

    public void save(StockHouseVO stockHouse) {
        // isNew is true when the VO already carries an id; it is read before saveOrUpdate, so the
        // branch below reflects the id as the caller sent it.
        boolean isNew = stockHouse.getId() != null;
        stockHouseDao.saveOrUpdate(stockHouse);
        // A VO without an id is logged as Office_Stock_House_New; one with an id is logged as
        // Office_Stock_House_Modify.
        if (!isNew) {
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_House_New,
                    AppContext.currentUserName(), stockHouse.getName());
        } else {
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_House_Modify,
                    AppContext.currentUserName(), stockHouse.getName());
        }

    }

    /**
     * Each house is looked up and logged before the single bulk delete, because its name can no
     * longer be read afterwards. NumberUtils.toLong turns an unparsable id into 0. A repeated id
     * is deleted once, since the Set collapses it, but it is looked up and logged once per
     * occurrence.
     */
    public void deleteByIds(List<String> ids) {
        Set<Long> delIds = new HashSet<Long>();
        for (String id : ids) {
            delIds.add(NumberUtils.toLong(id));

            StockHousePO stockHouse = stockHouseDao.findStockHouseById(NumberUtils.toLong(id));
            if (stockHouse != null) {
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_House_Delete,
                        AppContext.currentUserName(), stockHouse.getName());
            }
        }

        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("id", delIds);
        stockHouseDao.deleteBy(conditions);

    }

    /**
     * Returns the members holding the StocksAdmin role in the current account, copied so their
     * display names can be replaced without touching the originals. If the role lookup fails, the
     * error is logged and fi comes back unchanged.
     */
    public FlipInfo listStockManager(FlipInfo fi, Map<String, Object> map) {
        Long accountId = AppContext.currentAccountId();
        try {
            List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId,
                    OrgConstants.Role_NAME.StocksAdmin.name());
            List<V3xOrgMember> tempMembers = new ArrayList<V3xOrgMember>();
            for (V3xOrgMember orgMember : orgMembers) {
                V3xOrgMember member = new V3xOrgMember(orgMember);
                String newName = Functions.showMemberName(member.getId());
                member.setName(newName);
                tempMembers.add(member);
            }
            fi.setData(tempMembers);
            // The size is set only when there are more than 20 members; with 20 or fewer, fi keeps
            // whatever size it had.
            if (tempMembers.size() > 20) {
                fi.setSize(tempMembers.size());
            }
            return fi;
        } catch (BusinessException e) {
            log.error("", e);
        }
        return fi;
    }

    /**
     * Finds another "create"-state warehouse with the same name. When the VO has an id, id_ne
     * excludes that record, so editing a house does not clash with itself. Returns the first
     * match, or null when the name is free.
     */
    public StockHousePO isUniqName(StockHouseVO vo) {
        Map<String, Object> param = new HashMap<String, Object>();
        FlipInfo fi = new FlipInfo();
        param.put("state", StockConstants.StockHouseState.create.value);
        param.put("name", vo.getName());
        if (vo.getId() != null) {
            param.put("id_ne", vo.getId());
        }
        List<StockHousePO> stockHouseList = stockHouseDao.findStockHouse(fi, param);
        if (stockHouseList.size() > 0) {
            return stockHouseList.get(0);
        }
        return null;
    }

    /**
     * Prefills a new warehouse form with the current user as its manager. Returns null if the
     * member lookup throws a BusinessException.
     */
    public StockHouseVO preNew() {
        StockHouseVO vo = new StockHouseVO();
        Long curUserId = AppContext.currentUserId();
        try {
            V3xOrgMember orgMember = orgManager.getMemberById(curUserId);
            vo.setManager(String.valueOf(orgMember.getId()));
            vo.setManagertxt(Functions.showMemberName(orgMember));
            return vo;
        } catch (BusinessException e) {
            log.error(e + "");
            return null;
        }

    }

    public List<StockInfoPO> hasInfoInHouse(List<String> houseId) {
        return stockInfoManager.hasInfoInHouse(houseId);
    }

    /**
     * Reads the "condition" and "value" entries from the request map; only condition "name" adds a
     * filter. For example, {condition: "name", value: "Pens"} adds name_like = "Pens", and any
     * other condition adds nothing.
     */
    private void findCondition(Map<String, Object> param, Map<String, Object> Contion) {
        String condition = null;
        String value = null;
        for (Object entryObj : Contion.entrySet()) {
            if (entryObj instanceof java.util.Map.Entry) {
                Map.Entry entry = (Map.Entry)entryObj;
                String entryKey = entry.getKey().toString();
                String entryValue = entry.getValue().toString();
                if ("condition".equals(entryKey)) {
                    condition = entryValue;
                }
                if ("value".equals(entryKey)) {
                    value = entryValue;
                }
            }
        }
        if (Strings.isNotBlank(condition)) {
            if ("name".equals(condition)) {
                param.put(condition + "_like", value);
            }
        }
    }

    /**
     * True when the member is currently in the StocksAdmin role of the current account. The role
     * list is fetched again on every call, and a lookup failure counts as false.
     */
    private boolean isExit(V3xOrgMember orgMember) {
        Long accountId = AppContext.currentAccountId();
        try {
            List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId,
                    OrgConstants.Role_NAME.StocksAdmin.name());
            for (V3xOrgMember o : orgMembers) {
                if (o.equals(orgMember)) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * Managers are stored as a comma-separated id string. Only those still holding the StocksAdmin
     * role are shown, and their names are joined with "、". An id that fails to parse or resolve is
     * logged and skipped, so the remaining names are still built.
     */
    private StockHouseVO toVO(StockHousePO stockHouse) {
        StockHouseVO stockHouseVO = new StockHouseVO();
        stockHouseVO.setId(stockHouse.getId());
        stockHouseVO.setName(stockHouse.getName());
        stockHouseVO.setManager(stockHouse.getManager());
        String stockHouseManager = stockHouse.getManager();
        if (Strings.isNotBlank(stockHouseManager)) {
            String[] arrManager = stockHouseManager.split(",");
            StringBuilder sb = new StringBuilder();
            for (int i = 0, j = arrManager.length; i < j; i++) {
                try {
                    V3xOrgMember v3xMember = orgManager.getMemberById(Long.parseLong(arrManager[i]));
                    if (isExit(v3xMember)) {
                        String managerName = Functions.showMemberName(v3xMember.getId());
                        if (sb.length() > 0) {
                            sb.append("、");
                        }
                        sb.append(managerName);
                    }
                } catch (Exception e) {
                    log.error("", e);
                }
            }
            stockHouseVO.setManagertxt(sb.toString());
        }

        List<StockHouseScopePO> stockHouseScopeList = stockHouseDao.findStockHouseScope(stockHouse.getId());
        StringBuilder sb = new StringBuilder();
        // Each scope row adds "type|id,". For scopes (A,1) and (B,2) the buffer becomes
        // "A|1,B|2,", and the substring below drops the trailing comma to give "A|1,B|2".
        for (StockHouseScopePO s : stockHouseScopeList) {
            sb.append(s.getUserType() + "|" + s.getUserId() + ",");
        }
        // The size check guards the trim: with no scope rows the buffer is empty, so scope and
        // scopeName stay unset.
        if (stockHouseScopeList.size() > 0) {
            PageContext pageContext = null;
            stockHouseVO.setScope(sb.substring(0, sb.length() - 1));
            stockHouseVO.setScopeName(Functions.showOrgEntities(sb.substring(0, sb.length() - 1), pageContext));
        }
        return stockHouseVO;
    }

    /**
     * Keeps only the "value" column, the house id, from the id/text maps built by
     * findAdminHasAclByUserToMap.
     */
    @Override
    public List<Long> findAdminHasAclByUser(Long adminUserId) {
        List<Long> houseIds = new ArrayList<Long>();
        List<Map<String, Object>> listMap = findAdminHasAclByUserToMap(adminUserId);
        for (Map<String, Object> map : listMap) {
            houseIds.add((Long)map.get("value"));
        }
        return houseIds;
    }

    /**
     * Returns value/text maps for warehouses in the current account that are not deleted and whose
     * manager field matches the given admin. HqlUtil builds the manager_like, accountId and
     * state_ne conditions from the parameter map, on the _this alias.
     */
    @Override
    public List<Map<String, Object>> findAdminHasAclByUserToMap(Long adminUserId) {
        StringBuilder hql = new StringBuilder();
        hql.append("select new map(_this.id as value,_this.name as text) from StockHousePO _this");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("manager_like", adminUserId);
        params.put("accountId", AppContext.currentAccountId());
        params.put("state_ne", StockConstants.StockHouseState.delete.value);
        HqlUtil.buildCondition(hql, params, "_this");
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * True when the admin manages at least one non-deleted warehouse in the current account that
     * issued goods for the given application. The join goes from the house through its stock items
     * to the grant records of that application.
     */
    @Override
    public boolean findAdminHasGrantAclByApply(Long applyId, Long adminUserId) {
        StringBuilder hql = new StringBuilder();
        hql.append("select _this from StockHousePO _this,StockInfoPO info,StockGrantRecordPO record");
        hql.append(" where _this.id = info.stockHouseId and info.id=record.stockInfoId and record.stockApplyId = :applyId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("manager_like", adminUserId);
        params.put("accountId", AppContext.currentAccountId());
        params.put("state_ne", StockConstants.StockHouseState.delete.value);
        HqlUtil.buildCondition(hql, params, "_this");
        // applyId is put in only after buildCondition has run over the map, so it is bound to the
        // :applyId placeholder that is already in the where clause.
        params.put("applyId", applyId);
        return DBAgent.exists(hql.toString(), params);
    }

    @Override
    public List<Long> findHasAclByUser(Long userId) {
        List<Long> houseIds = new ArrayList<Long>();
        List<Map<String, Object>> listMap = findHasAclByUserToMap(userId);
        for (Map<String, Object> map : listMap) {
            houseIds.add((Long)map.get("value"));
        }
        return houseIds;
    }

    /**
     * Collects every org entity the user belongs to, for all ORGENT_TYPE values, then returns the
     * non-deleted warehouses whose scope names any of those ids. On a BusinessException it logs
     * the error and returns an empty list.
     */
    @Override
    public List<Map<String, Object>> findHasAclByUserToMap(Long userId) {
        try {
            List<String> userTypes = new ArrayList<String>();
            for (OrgConstants.ORGENT_TYPE orgType : OrgConstants.ORGENT_TYPE.values()) {
                userTypes.add(orgType.name());
            }
            Long accountId = AppContext.currentAccountId();
            List<Long> domainIds = orgManager.getUserDomainIDs(userId, userTypes.toArray(new String[] {}));
            V3xOrgUnit u = orgManager.getParentUnitById(accountId);
            // Climbs from the current account's parent up to the root, adding each ancestor unit
            // id, so a scope granted at a higher unit also reaches this user.
            while (u != null) {
                accountId = u.getId();
                domainIds.add(accountId);
                u = orgManager.getParentUnitById(accountId);
            }
            StringBuilder hql = new StringBuilder();
            hql.append("select new map(_this.id as value,_this.name as text) ");
            hql.append("from StockHousePO _this where _this.state<>:state and ");
            hql.append("exists(from StockHouseScopePO scope where _this.id = scope.stockHouseId ");
            hql.append("and scope.userId in(:domainIds)) ");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("state", StockConstants.StockHouseState.delete.value);
            params.put("domainIds", domainIds);
            return DBAgent.find(hql.toString(), params);
        } catch (BusinessException e) {
            log.error(e);
        }
        return new ArrayList<Map<String, Object>>();
    }

    /**
     * Returns each non-deleted warehouse that has issued goods for at least one of the user's
     * non-deleted applications. distinct keeps a house that appears through several grant records
     * to a single entry.
     */
    @Override
    public List<Map<String, Object>> findHasApplyByUserToMap(Long userId) {
        StringBuilder hql = new StringBuilder();
        hql.append("select distinct new map(_this.id as value,_this.name as text) ");
        hql.append("from StockApplyPO apply,StockGrantRecordPO grecord,StockInfoPO info,StockHousePO _this ");
        hql.append("where apply.id = grecord.stockApplyId and grecord.stockInfoId = info.id and info.stockHouseId = _this.id ");
        hql.append("and apply.applyUser =:applyUser and _this.state<>:state and apply.state<>:applyState ");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", StockConstants.StockHouseState.delete.value);
        params.put("applyUser", userId);
        params.put("applyState", StockApplyState.delete.value);
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * The caller's map must supply state, name, accountId and manager. The manager value is used
     * with LIKE as given, so any wildcards must already be in it.
     */
    @Override
    public List<StockHousePO> getStockHouseForImp(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder(
                "from StockHousePO where state <>:state and name=:name and accountId=:accountId and manager like:manager");
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * Returns the distinct warehouses whose stock items have grant records for the given
     * application.
     */
    @Override
    public List<StockHousePO> findByApplyId(Long applyId) {
        StringBuilder hql = new StringBuilder(
                "select distinct house from StockGrantRecordPO grecord,StockInfoPO info,StockHousePO house ");
        hql.append("where grecord.stockInfoId =info.id and info.stockHouseId =house.id and grecord.stockApplyId =:applyId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applyId", applyId);
        return DBAgent.find(hql.toString(), params);
    }

    public void setStockHouseDao(StockHouseDao stockHouseDao) {
        this.stockHouseDao = stockHouseDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    @Override
    public StockHousePO getStockHouseById(Long stockHouseId) {
        return stockHouseDao.findStockHouseById(stockHouseId);

    }

    public void setStockInfoManager(StockInfoManager stockInfoManager) {
        this.stockInfoManager = stockInfoManager;
    }

}
