/*
 * Manages book houses by combining a house DAO, a scope DAO and a book DAO, with most lookups
 * limited to houses in the create state and usually to the current user's login account. Saving
 * and updating write the house row first and then derive its scope rows from the VO's range
 * string; an update deletes the existing scope rows before inserting new ones, and both operations
 * end with an app log entry. Deletion is a state change to delete, allowed only when no books
 * reference the house, and it then removes the scope rows. The listing rebuilds each VO's range
 * fields from its scope rows, while the ACL lookups build HQL directly and run it through DBAgent.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.BookConstants;
import com.rentedex.apps.office.dao.BookHouseDao;
import com.rentedex.apps.office.dao.BookHouseScopeDao;
import com.rentedex.apps.office.dao.BookInfoDao;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookHouseScopePO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.util.BookHouseUtils;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.BookHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages book houses: paged listing for the current user, create and edit together with their
 * scope rows, soft deletion through state, and lookups limited to houses whose state is create.
 */
public class BookHouseManagerImpl implements BookHouseManager {
    /**
     * Used only to record BusinessExceptions caught in the tree and ACL lookups.
     */
    private static final Log log = LogFactory
            .getLog(BookHouseManagerImpl.class);
    /**
     * Supplies the office_stock_type enum bean and items that getBookTreeNodes turns into tree
     * nodes.
     */
    private EnumManager enumManagerNew;
    private BookHouseDao bookHouseDao;
    private BookHouseScopeDao bookHouseScopeDao;
    /**
     * Book DAO that canDelHouse and deleteByIds query for books stored in a house; it is set
     * through setBookInfoDao.
     */
    private BookInfoDao BookInfoDao;
    /**
     * Used by findAdminHasAclByUserToMap for a member's account, the BooksAdmin role check and the
     * user's domain ids.
     */
    private OrgManager orgManager;
    /**
     * Records the new, modify and delete actions together with the house name.
     */
    private AppLogManager appLogManager;

    public AppLogManager getAppLogManager() {
        return appLogManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    /**
     * @param bookHouseDao the bookHouseDao to set
     */
    public void setBookHouseDao(BookHouseDao bookHouseDao) {
        this.bookHouseDao = bookHouseDao;
    }

    /**
     * @param bookHouseScopeDao the bookHouseScopeDao to set
     */
    public void setBookHouseScopeDao(BookHouseScopeDao bookHouseScopeDao) {
        this.bookHouseScopeDao = bookHouseScopeDao;
    }

    /**
     * @param bookInfoDao the bookInfoDao to set
     */
    public void setBookInfoDao(BookInfoDao bookInfoDao) {
        BookInfoDao = bookInfoDao;
    }

    /**
     * Pages houses in the create state within the current login account, passing the current
     * user's id as houseManager_like plus the optional condition filter. The DAO fills the page
     * described by fi, and the returned fi holds VOs built from those POs instead of the POs.
     */
    @Override
    public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
        // Stays null and is handed to Functions.showOrgEntities as it is.
        PageContext pageContext = null;
        StringBuilder sb = null;
        Map<String, Object> map = null;
        Map<String, Object> params = new HashMap<String, Object>();
        // The filter is added only when both condition and value are present; condition
        // "houseName" with value "A" becomes houseName_like=A.
        if (param.get("condition") != null && (param.get("value"))!= null) {
            String condition = new StringBuilder((String)param.get("condition")).append("_like").toString();
            String value = (String) param.get("value");
            params.put(condition, value);
        }
        params.put("houseManager_like", AppContext.getCurrentUser().getId());
        params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        params.put("state", BookConstants.BookHouseState.create.value);
        List<BookHousePO> list = bookHouseDao.find(fi, params);
        List<BookHouseVO> bookHouseVOList = BookHouseUtils.compartToVoList(list);
        map = new HashMap<String, Object>();
        // The same map is reused for every house; each put replaces the previous bookHouseId.
        for(BookHouseVO bookHouse : bookHouseVOList){
            sb = new StringBuilder();
            map.put("bookHouseId", bookHouse.getId());
            // Scope rows are fetched with one query per house on the page.
            List<BookHouseScopePO> BookHouseScopePOList = bookHouseScopeDao.find(map);
            for(BookHouseScopePO HouseScope : BookHouseScopePOList){
                // Each scope row adds "type|id,", so two rows give a string like "A|1,B|2," before
                // the trailing comma is cut.
                sb.append(new StringBuilder(String.valueOf(HouseScope.getUserType())).append("|").append(HouseScope.getUserId()).append(",").toString());
            }
            // With no scope rows, range and rangeScope are left as the VO already had them.
            if(BookHouseScopePOList.size()>0){
                // Cutting the last character drops the trailing comma; this cannot go below zero
                // because the size check guarantees at least one appended entry. For example,
                // "A|1,B|2," becomes "A|1,B|2".
                bookHouse.setRange(Functions.showOrgEntities(sb.substring(0, sb.length()-1), pageContext));
                // rangeScope keeps the raw joined type|id string, while range holds what
                // showOrgEntities makes of it.
                bookHouse.setRangeScope(sb.substring(0, sb.length()-1));
            }

        }
        // Replaces the page data with the VO list, so callers receive VOs and not POs.
        fi.setData(bookHouseVOList);
        return fi;
    }

    /**
     * Builds a two-level tree from the office_stock_type enum: one root with pid "-1" for the enum
     * bean, then one child per enum item. The params argument is not read, and a BusinessException
     * is logged and turns into an empty list.
     */
    @Override
    public List<Map<String, Object>> getBookTreeNodes(Map<String, Object> params) {
        try {
            CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_stock_type.name());
            List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
            List<Map<String, Object>> treeData = new ArrayList<Map<String, Object>>();
            Map<String, Object> root = new HashMap<String, Object>();
            Long rootId = cb.getId();
            root.put("pid", "-1");
            root.put("id", rootId);
            // The bean's enum name and each item's show value are used as i18n keys through
            // ResourceUtil.getString.
            root.put("name", ResourceUtil.getString(cb.getEnumname()));
            treeData.add(root);
            for(CtpEnumItem item : enumItems){
                Map<String, Object> node = new HashMap<String, Object>();
                // A child's pid is the enum bean's id, while its own id is the item's enum value,
                // not the item's id.
                node.put("pid", rootId);
                node.put("id", item.getEnumvalue());
                node.put("name", ResourceUtil.getString(item.getShowvalue()));
                treeData.add(node);
            }
            return treeData;
        } catch (BusinessException e) {
            log.error("",e);
            return new ArrayList<Map<String, Object>>();
        }
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    /**
     * Creates a house and its scope rows. The PO is filled by voToPo with no old record and saved
     * before the loop, because each scope row takes bookHousePO.getId() as its house id.
     */
    @Override
    public void save(BookHouseVO bookHouseVO){
        BookHousePO bookHousePO = new BookHousePO();
        BookHouseScopePO bookHouseScopePO = null;
        BookHouseUtils.voToPo(bookHouseVO, bookHousePO, null);
        bookHouseDao.save(bookHousePO);
        // Each parsed element is a pair where [0] is the type and [1] the id; a non-numeric id
        // becomes 0 through NumberUtils.toLong.
        String[][] RangeScope = Strings.getSelectPeopleElements(bookHouseVO.getRangeScope());

        // A null or empty range string leaves the new house with no scope rows.
        if(RangeScope !=null && RangeScope.length > 0){
            for (int i = 0; i < RangeScope.length; i++) {
                bookHouseScopePO = new BookHouseScopePO(bookHousePO.getId(), NumberUtils.toLong(RangeScope[i][1]), RangeScope[i][0]);
                // Each scope row gets its own new id before it is saved.
                bookHouseScopePO.setNewId();
                bookHouseScopeDao.save(bookHouseScopePO);
            }
        }
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_House_New, AppContext.currentUserName(),bookHousePO.getHouseName());
    }

    /**
     * Rewrites a house and its scope. voToPo merges the VO onto a fresh PO, using the stored row
     * as the old state, and the result is saved through the DAO update. All scope rows of the
     * house are then deleted and rebuilt from the VO's range string, so an empty range leaves the
     * house with no scope rows.
     */
    @Override
    public void update(BookHouseVO bookHouseVO){
        BookHousePO OldbookHousePO = bookHouseDao.findById(bookHouseVO.getId());
        Map<String, Object> scopeParams = new HashMap<String, Object>();
        BookHousePO bookHousePO = new BookHousePO();
        BookHouseScopePO bookHouseScopePO = null;
        BookHouseUtils.voToPo(bookHouseVO, bookHousePO, OldbookHousePO);
        bookHouseDao.update(bookHousePO);

        scopeParams.put("bookHouseId", bookHousePO.getId());
        // Deleting before inserting keeps old scope entries from remaining next to the new ones.
        bookHouseScopeDao.del(scopeParams);
        String[][] RangeScope = Strings.getSelectPeopleElements(bookHouseVO.getRangeScope());

        if(RangeScope !=null && RangeScope.length > 0){
            for (int i = 0; i < RangeScope.length; i++) {
                bookHouseScopePO = new BookHouseScopePO(bookHousePO.getId(), NumberUtils.toLong(RangeScope[i][1]), RangeScope[i][0]);
                bookHouseScopePO.setNewId();
                bookHouseScopeDao.save(bookHouseScopePO);
            }
        }
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_House_Modify, AppContext.currentUserName(),bookHousePO.getHouseName());
    }

    /**
     * Returns true when the name is already taken: a create-state house in the current login
     * account has exactly this name and either the VO has no id or the match has a different id.
     * For example, editing house 7 named "A" when only house 7 has that name returns false.
     */
    @Override
    public boolean isUniqBookHouse(BookHouseVO bookHouseVO) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("houseName", bookHouseVO.getHouseName());
        params.put("state",BookConstants.BookHouseState.create.value);
        params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        List<BookHousePO> bookHouseList = bookHouseDao.findByName(params);
        if(bookHouseList.isEmpty() || bookHouseList == null) return false;
        for (BookHousePO bookHousePO : bookHouseList) {
            // Only an exact, case-sensitive equals counts as a match.
            if (bookHousePO.getHouseName().equals(bookHouseVO.getHouseName())) {
                if(bookHouseVO.getId() == null){
                    return true;
                }else if (!bookHousePO.getId().equals(bookHouseVO.getId())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * True only when findBookByHouse returns no books for the house.
     */
    @Override
    public boolean canDelHouse(Long id) {
        List<BookInfoPO> list = BookInfoDao.findBookByHouse(id);
        if (list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Soft-deletes one house by setting its state to delete through bookHouseDao.Del, but only
     * when no books are stored in it. Returns false when books remain or the update does not touch
     * exactly one row.
     */
    @Override
    public boolean deleteByIds(Long id) {
        Map<String, Object> scopeParams = new HashMap<String, Object>();
        Map<String, Object> HouseParams = new HashMap<String, Object>();
        scopeParams.put("bookHouseId", id);
        HouseParams.put("state",BookConstants.BookHouseState.delete.value);
        List<BookInfoPO> list = BookInfoDao.findBookByHouse(id);
        BookHousePO bookHousePO;
        bookHousePO = bookHouseDao.findById(id);
        // The log entry is written only for a house that is not already deleted and has no books,
        // so repeating a delete logs nothing.
        if(!bookHousePO.getState().equals(BookConstants.BookHouseState.delete.value) && Strings.isEmpty(list)){
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_House_Delete, AppContext.currentUserName(),bookHousePO.getHouseName());
        }
        if (Strings.isEmpty(list)) {
            // Del returns the number of rows whose state it changed.
            int upHousePO = bookHouseDao.Del(HouseParams,id);
            // Scope rows are removed only when the state update touched exactly one row.
            if(upHousePO == 1) {
                bookHouseScopeDao.del(scopeParams);
                return true;
            }else{
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String getBookHouseNameById(Long id) {
        // Gives "" when no house has this id.
        return bookHouseDao.findById(id) != null ? bookHouseDao.findById(id).getHouseName() : "";
    }

    /**
     * Returns value/text maps of house id and name for houses visible to a user. With adminUserId
     * set, it filters by manager and account through HqlUtil.buildCondition. With no adminUserId,
     * it builds the where clause by hand: houses whose scope lists any of the current user's
     * domain ids or, for a BooksAdmin, houses the current user manages.
     */
    @Override
    public List<Map<String, Object>> findAdminHasAclByUserToMap(Long adminUserId) {
        StringBuilder hql=new StringBuilder();
        hql.append("select new map(_this.id as value,_this.houseName as text) from BookHousePO _this");
        Map<String,Object> params=new HashMap<String,Object>();
        // state is set in both branches; in the hand-written clause it binds :state.
        params.put("state", BookConstants.BookHouseState.create.value);
        if(adminUserId!=null){
            Long accountId=AppContext.getCurrentUser().getLoginAccount();
            // For someone other than the current user, the account is taken from that member; if
            // the lookup fails the current login account stays.
            if(!adminUserId.equals(AppContext.currentUserId())){
                try {
                    //图书管理员不在本单位的情况，查询图书室不管是否在本单位
                    accountId = orgManager.getMemberById(adminUserId).getOrgAccountId();
                } catch (BusinessException e) {
                    log.error(e);
                }
            }
            params.put("houseManager_like", adminUserId);
            params.put("accountId", accountId);
            HqlUtil.buildCondition(hql, params, "_this");

        }else{
            try {
                boolean isBookAdmin = false;
                // The role is checked in the current account, not the login account.
                isBookAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.BooksAdmin.name());
                hql.append(" where  _this.id in(select bookHouseId from BookHouseScopePO where userId in(:allIds)) and _this.state=:state");
                if(isBookAdmin) {
                    // AND binds tighter than OR in HQL, so this reads as (in scope and state) or
                    // (manager and state).
                    hql.append(" or (_this.houseManager like:houseManagers and _this.state=:state) ");
                    // The manager id is matched anywhere within houseManager, with % on both
                    // sides.
                    params.put("houseManagers", new StringBuilder("%").append(AppContext.currentUserId()).append("%").toString());
                }
                // These domain ids fill :allIds in the scope subquery.
                List<Long> allUserDomainIDs = orgManager.getAllUserDomainIDs(AppContext.currentUserId());
                params.put("allIds", allUserDomainIDs);
            } catch (BusinessException e) {
                log.error(e);
                // Returning here means a partly built query is never run.
                return new ArrayList<Map<String, Object>>();
            }

        }
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * Returns only house ids for create-state houses with the given manager, in the given account.
     * This applies the same filters as the non-null branch of findAdminHasAclByUserToMap, without
     * the member lookup.
     */
    @Override
    public List<Long> findAdminHasAclByUser(Long adminUserId,Long adminAccountId) {
        StringBuilder hql=new StringBuilder();
        hql.append("select _this.id from BookHousePO _this");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("state", BookConstants.BookHouseState.create.value);
        params.put("houseManager_like", adminUserId);
        params.put("accountId", adminAccountId);
        HqlUtil.buildCondition(hql, params, "_this");
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * Finds create-state houses in the current login account by a like filter on the name, passing
     * no page info.
     */
    @Override
    public List<BookHousePO> findBookHousePOByName(String HouseName){
        Map<String, Object> param = new HashMap<String, Object>();
        // The name is escaped so % and _ typed by the user match literally in the like filter.
        param.put("houseName_like", SQLWildcardUtil.escape(HouseName));
        param.put("state", BookConstants.BookHouseState.create.value);
        param.put("accountId",AppContext.getCurrentUser().getLoginAccount());
        return bookHouseDao.find(null, param);
    }

    /**
     * Gives the house only while its state is create; an unknown id or a deleted house yields
     * null.
     */
    @Override
    public BookHousePO findHousePOById(Long houseId){
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("id", houseId);
        params.put("state", BookConstants.BookHouseState.create.value);
        StringBuilder hql = new StringBuilder(" from BookHousePO where id=:id and state=:state");
        List<BookHousePO> list = DBAgent.find(hql.toString(), params);
        if(list!=null && list.size()>0){
            return list.get(0);
        }
        return null;
    }
    /**
     * Uses the DAO overload that takes explicit HQL, returning every create-state house in the
     * given account without paging.
     */
    @Override
    public List<BookHousePO> findByAccountId(Long accountId) {
        String hql="from BookHousePO where accountId=:accountId and state=:state";
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("accountId", accountId);
        params.put("state", BookConstants.BookHouseState.create.value);
        List<BookHousePO> list = bookHouseDao.find(hql, params, null);
        return list;
    }



    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

}
