/*
 * Builds office-supply statistics for the current user and account: per-item stock totals,
 * individual apply records, and per-member or per-department usage summaries. Results are either
 * paged in memory into a FlipInfo or exported as spreadsheet data. Most query paths first fetch
 * the stock houses the current user administers and store them in the caller's parameter map under
 * stockHouseIds before calling the DAO, which returns rows as LinkedHashMaps. Converter methods
 * turn those rows into StockStcInfoVO objects, resolving type ids through the office_stock_type
 * enum, house ids through the house manager, and people and departments through the org manager.
 * For summaries, getTimeLength turns countType and the start/end values into a number of time
 * slots, and that count sizes the zero defaults seeded for each member or department.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.StockStcInfoDao;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.vo.StockInfoStcVO;
import com.rentedex.apps.office.vo.StockStcInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Holds no per-request state; its only fields are the injected managers and DAO, so all of them
 * must be set before any public method that uses them is called.
 */
public class StockStcManagerImpl implements StockStcManager {

    private static final Log                 log                  = LogFactory.getLog(StockStcManagerImpl.class);
    /**
     * Supplies the ids of houses the current user administers and looks up a house by id for its
     * display name; it has a setter but no getter.
     */
    private StockHouseManager                stockHouseManager;
    /**
     * Each DAO call returns one LinkedHashMap per result row, keyed by column names such as
     * stock_id, apply_user or grant_amount.
     */
    private StockStcInfoDao                  stockStcInfoDao;
    /**
     * Used only to load the office_stock_type enum items, whose values are matched against a row's
     * stock_type id.
     */
    private EnumManager                      enumManagerNew;
    /**
     * Resolves member names, department names, a member's department, child departments and
     * concurrent posts.
     */
    private OrgManager orgManager;

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public EnumManager getEnumManagerNew() {
        return enumManagerNew;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public StockStcInfoDao getStockStcInfoDao() {
        return stockStcInfoDao;
    }

    public void setStockStcInfoDao(StockStcInfoDao stockStcInfoDao) {
        this.stockStcInfoDao = stockStcInfoDao;
    }

    /**
     * Loads every matching stock row, converts all of them, and only then lets
     * DBAgent.memoryPaging copy the requested page into fi, so the whole result set is held in
     * memory for each page request.
     */
    @Override
    public FlipInfo findStockInfoStc(FlipInfo fi, Map<String, Object> useMap) {
        List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
        // The list returned by findAdminHasAclByUser is modified in place, so it must be mutable.
        // When the user administers no house, the one-element list [-1] is passed instead of an
        // empty list, so the DAO always receives at least one id.
        if (stockHouseIds.isEmpty()) {
            stockHouseIds.add(-1l);
        }
        // This writes into the caller's map, so the caller sees the stockHouseIds key after the
        // call returns.
        useMap.put("stockHouseIds", stockHouseIds);
        List<LinkedHashMap<String, Object>> findByStock = stockStcInfoDao.findByStock(useMap);
        List<StockStcInfoVO> stcVoByStc = getStcVoByStc(findByStock);
        DBAgent.memoryPaging(stcVoByStc, fi);
        return fi;
    }

    /**
     * Follows the same steps as findStockInfoStc (house restriction, DAO query, conversion, memory
     * paging), but works on apply records rather than stock totals.
     */
    @Override
    public FlipInfo findByApply(FlipInfo fi, Map<String, Object> useMap) {
        List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
        if (stockHouseIds.isEmpty()) {
            stockHouseIds.add(-1l);
        }
        useMap.put("stockHouseIds", stockHouseIds);
        List<LinkedHashMap<String, Object>> findByApps = stockStcInfoDao.findByApps(useMap);
        List<StockStcInfoVO> infoByApply = getInfoByApply(findByApps);
        DBAgent.memoryPaging(infoByApply, fi);
        return fi;
    }

    /**
     * Turns each apply row into a VO carrying the applicant name, the formatted apply time, the
     * amounts and the resolved type and house names. One type/house lookup is made per row.
     */
    private List<StockStcInfoVO> getInfoByApply(List<LinkedHashMap<String, Object>> findByApps) {
        List<StockStcInfoVO> stcInfoVOs = new ArrayList<StockStcInfoVO>();
        for (LinkedHashMap<String, Object> values : findByApps) {
            String stockHouseName = "";
            String stockTypeName = "";
            String stockName = "";
            String stockModel = "";
            String applyDate = "";
            String applyNum = "";
            String genNum = "";
            String applyTotal = "0";
            String userName = "";
            String userId = AutoStcSqlUtil.getValueByMap(values, "apply_user");
            if (Strings.isNotBlank(userId)) {
                // A failed member lookup is only logged; the row is still added with an empty
                // member name.
                try {
                    V3xOrgMember memberById = orgManager.getMemberById(Long.valueOf(userId));
                    userName = memberById != null ? memberById.getName() : "";
                } catch (Exception e) {
                    log.error("人员名称获取异常", e);
                }
            }
            // apply_date must be a java.util.Date when present; a null value gives an empty string
            // instead of a formatted time.
            applyDate = values.get("apply_date") != null ? DateUtil.format((Date) values.get("apply_date"), "yyyy-MM-dd HH:mm:ss") : "";
            stockName = AutoStcSqlUtil.getValueByMap(values, 0, "stock_name", "string");
            stockModel = AutoStcSqlUtil.getValueByMap(values, "stock_model");
            // genNum takes the row's apply_amount and applyNum takes its grant_amount; the VO
            // setters below keep that pairing.
            genNum = AutoStcSqlUtil.getValueByMap(values, 0, "apply_amount", "Integer");
            applyNum = AutoStcSqlUtil.getValueByMap(values, 0, "grant_amount", "Integer");
            stockTypeName = AutoStcSqlUtil.getValueByMap(values, 0, "stock_type", "string");
            stockHouseName = AutoStcSqlUtil.getValueByMap(values, 0, "house_id", "string");
            // findByMemberOrDept later sums this value with Double.parseDouble, so it must stay
            // numeric text.
            applyTotal = AutoStcSqlUtil.getValueByMap(values, 0, "apply_total", "double");
            Map<String, Long> params = new HashMap<String, Long>();
            // The type and house columns hold numeric ids. Text that is not a valid long makes
            // Long.valueOf throw and aborts the whole conversion.
            if (Strings.isNotBlank(stockTypeName)) {
                params.put("typeId", Long.valueOf(stockTypeName));
            }
            if (Strings.isNotBlank(stockHouseName)) {
                params.put("houseId", Long.valueOf(stockHouseName));
            }
            Map<String, String> typeNameAndHouseName = getTypeNameAndHouseName(params);
            // getTypeNameAndHouseName always returns both keys, so these names become "" rather
            // than null when an id is missing or unknown.
            stockHouseName = typeNameAndHouseName.get("houseName");
            stockTypeName = typeNameAndHouseName.get("typeName");
            StockStcInfoVO stcInfoVO = new StockStcInfoVO();
            stcInfoVO.setMemberName(userName);
            stcInfoVO.setStockName(stockName);
            stcInfoVO.setStockTypeName(stockTypeName);
            stcInfoVO.setStockHouseName(stockHouseName);
            stcInfoVO.setStockModelName(stockModel);
            stcInfoVO.setApplyNum(applyNum);
            stcInfoVO.setGenNum(genNum);
            stcInfoVO.setApplyTole(applyTotal);
            stcInfoVO.setApplyDate(applyDate);
            stcInfoVOs.add(stcInfoVO);
        }
        return stcInfoVOs;
    }

    /**
     * Runs the same stock query as findStockInfoStc without paging, then builds a DataRecord whose
     * title is the account name in 【】 brackets followed by a localized label.
     */
    @Override
    public DataRecord expExlsByStock(Map<String, Object> useMap) {
        List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
        if (stockHouseIds.isEmpty()) {
            stockHouseIds.add(-1l);
        }
        useMap.put("stockHouseIds", stockHouseIds);
        List<LinkedHashMap<String, Object>> findByStock = stockStcInfoDao.findByStock(useMap);
        List<StockStcInfoVO> stcVoByStc = getStcVoByStc(findByStock);
        String title = new StringBuilder("【").append(AppContext.currentAccountName()).append("】").append(ResourceUtil.getString("office.manager.StockStcManagerImpl.bgypzlxx.js")).toString();
        // Holds twelve localized headers. They match STOCK_EXLS_DATACOL and COLWIDTHS1 position by
        // position, so adding or moving a column means changing all three arrays together.
        String[] STOCK_EXLS_CMULS = { ResourceUtil.getString("office.manager.StockStcManagerImpl.ypbm.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.ypmc.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.ypfl.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.ypk.js"),
                ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.jldw.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.pjdj.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.rkl.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.rkzj.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.lyl.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.lyzj.js"),
                ResourceUtil.getString("office.manager.StockStcManagerImpl.dqkc.js") };
        return expExcl(STOCK_EXLS_CMULS, stcVoByStc, STOCK_EXLS_DATACOL, title, COLWIDTHS1);
    }

    /**
     * When queryType is "member", or when the summary is split into time slots, this writes an
     * .xls workbook straight to the HTTP response and returns null. Only the unsliced department
     * summary is returned as a DataRecord.
     */
    @Override
    public DataRecord expExlsByMemberOrBook(Map<String, Object> useMap) {
        // useMap must contain queryType; a missing value throws a NullPointerException on
        // toString.
        String queryType = useMap.get("queryType").toString();
        List<Long> entityIds = getEntityIds(queryType, useMap);
        // entityIds is stored only when at least one id was found; otherwise the key stays absent
        // from the DAO parameters.
        if (entityIds.size() > 0) {
            useMap.put("entityIds", entityIds);
        }
        List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
        if (stockHouseIds.isEmpty()) {
            stockHouseIds.add(-1l);
        }
        useMap.put("stockHouseIds", stockHouseIds);
        List<LinkedHashMap<String, Object>> findByDept = stockStcInfoDao.findByDept(useMap);
        // There are two queries: record rows carry amounts and totals, and apply rows carry totals
        // only. getStcVoByDeptOrMember applies them in that order.
        List<LinkedHashMap<String, Object>> findStockApplyByDept = stockStcInfoDao.findStockApplyByDept(useMap);
        List<StockStcInfoVO> stcVoByDeptOrMember = getStcVoByDeptOrMember(entityIds, findByDept, findStockApplyByDept, queryType, useMap);
        // A result of 0 means no time slots (countType is neither "1" nor "2", or a date is
        // missing). A positive value is the number of month or period columns per entity.
        int timeLength = getTimeLength(useMap);
        if (queryType.equals("member")) {
            HSSFWorkbook wb = new HSSFWorkbook();
            // The member workbook body receives the VOs grouped by department id.
            Map<Long, List<Object>> map = getMap(stcVoByDeptOrMember);
            // In the sliced layout, each slot gets the three amount columns named in cols, with a
            // header built from the slot count and the query dates in useMap.
            if (timeLength > 0) {
                Map<String, List<String>> items = getItems(queryType);
                ExpXlsUtils.createXls_head_style2(wb, timeLength, items.get("keys"), useMap, ResourceUtil.getString("office.manager.StockStcManagerImpl.yplytj.js"));
                List<String> cols = new ArrayList();
                cols.add("GenNum");
                cols.add("ApplyNum");
                cols.add("ApplyTole");
                ExpXlsUtils.createXsl_body_style2(wb, timeLength, map, "DepartMentName", "MemberName", cols, 2);
            } else {
                ExpXlsUtils.createXls_headOne(wb, getItems("member").get("keys"), ResourceUtil.getString("office.manager.StockStcManagerImpl.yplytj.js"));
                ExpXlsUtils.createXsl_body_style2(wb, timeLength, map, "DepartMentName", "MemberName", getItems("member").get("values"), 1);
            }
            // The workbook has already been streamed to the response under a fixed file name, so
            // there is no DataRecord to return.
            ExpXlsUtils.downExcalFile("办公用品统计.xls", wb, AppContext.getRawResponse());
            return null;
        } else {
            List<String> cols = getItems("departMent").get("keys");
            List<String> dataCols = getItems("departMent").get("values");
            if (timeLength > 0) {
                HSSFWorkbook wb = new HSSFWorkbook();
                ExpXlsUtils.createXlsHead_day(wb, timeLength, cols, useMap, ResourceUtil.getString("office.manager.StockStcManagerImpl.yplytj.js"));
                ExpXlsUtils.creatXls_body(wb, timeLength, stcVoByDeptOrMember, "DepartMentName", dataCols);
                ExpXlsUtils.downExcalFile("办公用品统计.xls", wb, AppContext.getRawResponse());
                return null;

            } else {
                // There are four widths because getItems("departMent") yields four columns:
                // department, apply amount, grant amount and grant total.
                short[] widths = { (short) 50, (short) 50, (short) 50, (short) 50 };
                String[] array = cols.toArray(new String[0]);
                String[] array2 = dataCols.toArray(new String[0]);
                return expExcl(array, stcVoByDeptOrMember, array2, ResourceUtil.getString("office.manager.StockStcManagerImpl.yplytj.js"), widths);
            }
        }
    }

    /**
     * Groups VOs by department id, keeping departments in first-seen order because LinkedMap
     * preserves insertion order. For example, VOs from departments A, B, A give {A: [first,
     * third], B: [second]}. A null department id becomes a key of its own.
     */
    private Map<Long, List<Object>> getMap(List<StockStcInfoVO> stockStcInfoVOs) {
        Map<Long, List<Object>> map = new LinkedMap();
        List<Object> list = null;
        for (StockStcInfoVO autoStcInfoVO : stockStcInfoVOs) {
            list = map.get(autoStcInfoVO.getDepartMentId());
            if (list == null) {
                list = new ArrayList<Object>();
            }
            list.add(autoStcInfoVO);
            map.put(autoStcInfoVO.getDepartMentId(), list);
        }
        return map;
    }

    /**
     * Returns "keys" (localized column headers) and "values" (getter suffixes that expExcl
     * prefixes with "get") at matching positions. "member" puts an applicant column first, giving
     * five entries; any other type gives four.
     */
    private Map<String, List<String>> getItems(String type) {
        Map<String, List<String>> returnMap = new HashMap<String, List<String>>();
        List<String> culs = new ArrayList<String>();
        List<String> valueItem = new ArrayList<String>();
        if ("member".equals(type)) {
            culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.sqr.js"));
            valueItem.add("MemberName");
        }
        culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.sqbm.js"));
        valueItem.add("DepartMentName");
        culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.sql.js"));
        valueItem.add("GenNum");
        culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.lyl.js"));
        valueItem.add("ApplyNum");
        culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.lyzj.js"));
        valueItem.add("ApplyTole");
        returnMap.put("keys", culs);
        returnMap.put("values", valueItem);
        return returnMap;
    }

    /**
     * Builds the same per-entity summary as expExlsByMemberOrBook. When countType is "0", it then
     * replaces each entity's ApplyTole with the sum of its individual apply totals before paging
     * the list in memory.
     */
    @Override
    public FlipInfo findByMemberOrDept(FlipInfo fi, Map<String, Object> useMap) {
        String queryType = useMap.get("queryType").toString();
        List<Long> entityIds = getEntityIds(queryType, useMap);
        if (entityIds.size() > 0) {
            useMap.put("entityIds", entityIds);
        }
        List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
        if (stockHouseIds.isEmpty()) {
            stockHouseIds.add(-1l);
        }
        useMap.put("stockHouseIds", stockHouseIds);
        List<LinkedHashMap<String, Object>> findByDept = stockStcInfoDao.findByDept(useMap);
        List<LinkedHashMap<String, Object>> findStockApplyByDept = stockStcInfoDao.findStockApplyByDept(useMap);
        List<StockStcInfoVO> stcVoByDeptOrMember = getStcVoByDeptOrMember(entityIds, findByDept, findStockApplyByDept, queryType, useMap);
        // useMap must contain countType; getTimeLength, reached through getStcVoByDeptOrMember
        // above, also calls toString on it.
        String countType = useMap.get("countType").toString();
        if ("departMent".equals(queryType) && "0".equals(countType)) {
            for (StockStcInfoVO ssiv : stcVoByDeptOrMember) {
                // One findByApps query runs per department in the list, so the number of DAO calls
                // grows with the number of departments.
                Map<String, Object> priceAttr = new HashMap<String, Object>();
                priceAttr.put("departMentId", ssiv.getDepartMentId());
                priceAttr.put("queryType", "departMent");
                priceAttr.put("stockHouseIds", useMap.get("stockHouseIds"));
                priceAttr.put("startTime", useMap.get("startTime"));
                priceAttr.put("endTime", useMap.get("endTime"));
                List<LinkedHashMap<String, Object>> findByApps = stockStcInfoDao.findByApps(priceAttr);
                List<StockStcInfoVO> infoByApply = getInfoByApply(findByApps);
                Double tempSum = 0.0;
                for (StockStcInfoVO stockinfo : infoByApply) {
                    // Each addend is an apply_total string produced by getInfoByApply; a
                    // non-numeric value would throw NumberFormatException here.
                    tempSum = tempSum + Double.parseDouble(stockinfo.getApplyTole());
                }
                // Double.toString is used on this branch, so 12.5 is stored as "12.5" and zero as
                // "0.0", unlike the two-decimal format used for members below.
                ssiv.setApplyTole(tempSum.toString());
            }
        } else if ("member".equals(queryType) && "0".equals(countType)) {
            for (StockStcInfoVO ssiv : stcVoByDeptOrMember) {
                Map<String, Object> priceAttr = new HashMap<String, Object>();
                // Members are filtered by memberId alone; unlike the department branch, no
                // queryType key is put into the parameters.
                priceAttr.put("memberId", ssiv.getMemberId());
                priceAttr.put("stockHouseIds", useMap.get("stockHouseIds"));
                priceAttr.put("startTime", useMap.get("startTime"));
                priceAttr.put("endTime", useMap.get("endTime"));
                List<LinkedHashMap<String, Object>> findByApps = stockStcInfoDao.findByApps(priceAttr);
                List<StockStcInfoVO> infoByApply = getInfoByApply(findByApps);
                Double tempSum = 0.0;
                for (StockStcInfoVO stockinfo : infoByApply) {
                    tempSum = tempSum + Double.parseDouble(stockinfo.getApplyTole());
                }
                // "0.00" gives two decimals, e.g. 12.5 becomes "12.50". It would render zero as
                // "0.00", hence the explicit "0" case.
                DecimalFormat df = new DecimalFormat("0.00");
                if (tempSum == 0.0) {
                    ssiv.setApplyTole("0");
                } else {
                    ssiv.setApplyTole(df.format(tempSum));
                }

            }

        }
        DBAgent.memoryPaging(stcVoByDeptOrMember, fi);
        return fi;

    }

    /**
     * Converts each stock row into a totals VO. The derived values are: applyTole = price ×
     * grant_amount; stockCount = stock_count + grant_amount; stockCountPrice = price × stockCount.
     * For example, price 2.5, grant 4 and current count 6 give applyTole 10, stockCount 10 and
     * stockCountPrice 25, before doubleToString formats them.
     */
    private List<StockStcInfoVO> getStcVoByStc(List<LinkedHashMap<String, Object>> stcInfos) {
        List<StockStcInfoVO> stcInfoVOs = new ArrayList<StockStcInfoVO>();
        for (LinkedHashMap<String, Object> values : stcInfos) {
            Long stcInfoId = 0L;
            String stcInfoIdStr = AutoStcSqlUtil.getValueByMap(values, 0, "stock_id", "string");
            // A blank stock_id gives an id of 0 rather than failing.
            stcInfoId = Strings.isNotBlank(stcInfoIdStr) ? Long.valueOf(stcInfoIdStr) : 0l;
            String stcInfoName = AutoStcSqlUtil.getValueByMap(values, 0, "stock_name", "string");
            String stcInfoNum = AutoStcSqlUtil.getValueByMap(values, 0, "stock_num", "string");
            String stcInfoType = AutoStcSqlUtil.getValueByMap(values, 0, "stock_type", "string");
            String stcokHouse = AutoStcSqlUtil.getValueByMap(values, 0, "house_id", "string");
            String stockModel = AutoStcSqlUtil.getValueByMap(values, "stock_model");
            String stockUnit = AutoStcSqlUtil.getValueByMap(values, "stock_unit");
            String stockPrice = AutoStcSqlUtil.getValueByMap(values, 0, "stock_price", "double");
            String stockCount = "0";
            String grantAmount = AutoStcSqlUtil.getValueByMap(values, 0, "grant_amount", "string");
            // Integer.parseInt requires grant_amount to be plain integer text; a decimal or blank
            // value throws and aborts the conversion of all rows.
            String applyTole = AutoStcSqlUtil.doubleToString(Double.parseDouble(stockPrice) * Integer.parseInt(grantAmount));
            String nowCount = AutoStcSqlUtil.getValueByMap(values, 0, "stock_count", "string");
            Map<String, Long> getMap = new HashMap<String, Long>();
            if (Strings.isNotBlank(stcokHouse)) {
                getMap.put("houseId", Long.valueOf(stcokHouse));
            }
            if (Strings.isNotBlank(stcInfoType)) {
                getMap.put("typeId", Long.valueOf(stcInfoType));
            }
            Map<String, String> returnMap = getTypeNameAndHouseName(getMap);
            // stock_count must also be integer text. The total can overflow int if the two amounts
            // together exceed Integer.MAX_VALUE.
            Integer count = Integer.parseInt(nowCount) + Integer.parseInt(grantAmount);
            stockCount = String.valueOf(count);
            String stockCountPrice = AutoStcSqlUtil.doubleToString(Double.parseDouble(stockPrice) * Integer.parseInt(stockCount));
            StockStcInfoVO stcInfoVO = new StockStcInfoVO(stcInfoId, stcInfoNum, stcInfoName, returnMap.get("typeName"), returnMap.get("houseName"), stockModel,
                    stockUnit, stockPrice, stockCount, stockCountPrice, grantAmount, applyTole, nowCount);
            stcInfoVOs.add(stcInfoVO);
        }
        return stcInfoVOs;
    }

    /**
     * Seeds one zero-filled VO per requested entity, so entities with no activity still appear.
     * Record rows then set the three amounts, and apply rows set ApplyTole again. Entities that
     * appear in rows but not in entityIds get a fresh VO. The result follows HashMap iteration
     * order, not the order of entityIds.
     */
    private List<StockStcInfoVO> getStcVoByDeptOrMember(List<Long> entityIds, List<LinkedHashMap<String, Object>> stcInfos, List<LinkedHashMap<String, Object>> stcApps,
            String type, Map<String, Object> params) {
        List<StockStcInfoVO> stcInfoVOs = new ArrayList<StockStcInfoVO>();
        Map<Long, StockStcInfoVO> entityMap = new HashMap<Long, StockStcInfoVO>();
        // This slot count is passed both to the seeding helper and to each value read, so default
        // values and row values are built for the same number of slots.
        int forLength = getTimeLength(params);
        for (Long id : entityIds) {
            entityMap.put(id, getStockStcInfoByType(id, type, forLength));
        }
        for (LinkedHashMap<String, Object> values : stcInfos) {
            // Blank apply_user or apply_dept values map to id 0, so all such rows share the one
            // entity keyed 0.
            Long memberId = 0l;
            Long departMentId = 0L;
            String departMentStr = AutoStcSqlUtil.getValueByMap(values, 0, "apply_dept", "string");
            String memberStr = AutoStcSqlUtil.getValueByMap(values, 0, "apply_user", "string");
            if (Strings.isNotBlank(departMentStr)) {
                departMentId = Long.valueOf(departMentStr);
            }
            if (Strings.isNotBlank(memberStr)) {
                memberId = Long.valueOf(memberStr);
            }
            // The row's apply_amount goes into GenNum and its grant_amount into ApplyNum, which is
            // the same pairing getInfoByApply uses.
            String appNum = AutoStcSqlUtil.getValueByMap(values, forLength, "records_apply_amount", "string");
            String genNum = AutoStcSqlUtil.getValueByMap(values, forLength, "records_grant_amount", "string");
            String applyTole = AutoStcSqlUtil.getValueByMap(values, forLength, "applys_apply_total", "double");
            if (type.equals("member")) {
                StockStcInfoVO stockStcInfoVO = entityMap.get(memberId);
                if (stockStcInfoVO == null) {
                    stockStcInfoVO = getStockStcInfoByType(memberId, type, forLength);
                }
                stockStcInfoVO.setApplyNum(genNum);
                stockStcInfoVO.setGenNum(appNum);
                stockStcInfoVO.setApplyTole(applyTole);
                // If the department lookup fails, the error is only printed, and the department
                // set when the VO was seeded is kept.
                V3xOrgDepartment dept = null;
                try {
                    dept = orgManager.getDepartmentById(departMentId);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                if (dept != null) {
                    stockStcInfoVO.setDepartMentId(dept.getId());
                    stockStcInfoVO.setDepartMentName(dept.getName());
                }
                // Rows for the same member overwrite one another instead of adding up, so the last
                // row for a given id wins.
                entityMap.put(memberId, stockStcInfoVO);
            } else {
                StockStcInfoVO stockStcInfoVO = entityMap.get(departMentId);
                if (stockStcInfoVO == null) {
                    stockStcInfoVO = getStockStcInfoByType(departMentId, type, forLength);
                }
                stockStcInfoVO.setApplyNum(genNum);
                stockStcInfoVO.setGenNum(appNum);
                stockStcInfoVO.setApplyTole(applyTole);
                entityMap.put(departMentId, stockStcInfoVO);
            }
        }
        // This loop runs after the record loop, so for an entity present in both lists the apply
        // row's total replaces the one set from the record row.
        for (LinkedHashMap<String, Object> values : stcApps) {
            Long memberId = 0l;
            Long departMentId = 0L;
            String departMentStr = AutoStcSqlUtil.getValueByMap(values, 0, "apply_dept", "string");
            String memberStr = AutoStcSqlUtil.getValueByMap(values, 0, "apply_user", "string");
            if (Strings.isNotBlank(departMentStr)) {
                departMentId = Long.valueOf(departMentStr);
            }
            if (Strings.isNotBlank(memberStr)) {
                memberId = Long.valueOf(memberStr);
            }
            String applyTole = AutoStcSqlUtil.getValueByMap(values, forLength, "applys_apply_total", "double");
            if (type.equals("member")) {
                StockStcInfoVO stockStcInfoVO = entityMap.get(memberId);
                if (stockStcInfoVO == null) {
                    stockStcInfoVO = getStockStcInfoByType(memberId, type, forLength);
                }
                stockStcInfoVO.setApplyTole(applyTole);
                V3xOrgDepartment dept = null;
                try {
                    dept = orgManager.getDepartmentById(departMentId);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                if (dept != null) {
                    stockStcInfoVO.setDepartMentId(dept.getId());
                    stockStcInfoVO.setDepartMentName(dept.getName());
                }
                entityMap.put(memberId, stockStcInfoVO);
            } else {
                StockStcInfoVO stockStcInfoVO = entityMap.get(departMentId);
                if (stockStcInfoVO == null) {
                    stockStcInfoVO = getStockStcInfoByType(departMentId, type, forLength);
                }
                stockStcInfoVO.setApplyTole(applyTole);
                entityMap.put(departMentId, stockStcInfoVO);
            }
        }
        // Copies the values into a new ArrayList, which the callers then page or export.
        stcInfoVOs.addAll(entityMap.values());
        return stcInfoVOs;
    }

    /**
     * Reuses the paged query with one very large page so that every row lands in fi.getData.
     * setNeedTotal(false) means no separate total count is requested.
     */
    @Override
    public DataRecord expStockInfoStc(Map<String, Object> useMap) {
        FlipInfo fi = new FlipInfo();
        fi.setNeedTotal(false);
        fi.setSize(Integer.MAX_VALUE - 1);
        findStockInfoStc(fi, useMap);
        List<StockStcInfoVO> exportList = (List<StockStcInfoVO>) fi.getData();
        DataRecord record = new DataRecord();
        record.setTitle(new StringBuilder("【").append(AppContext.currentAccountName()).append("】").append("办公用品总量信息").toString());
        record.setSheetName("sheet1");
        record.setColumnName(StockInfoStcVO.colNames);
        record.setColumnWith(StockInfoStcVO.colWidths);
        // The rows are StockStcInfoVOs: their cells are read as expExcl reads them, in the same twelve columns.
        record.addDataRow(expExcl(StockInfoStcVO.colNames, exportList, STOCK_EXLS_DATACOL, null, null).getRows().toArray(new DataRow[0]));
        return record;
    }

    /**
     * Builds one DataRow per object and one cell per data column. Each cell is read through
     * ExpXlsUtils.getValue using the name "get" + column; for example, "StockName" reads
     * getStockName. colNames and dataColss must have the same length and order. title and
     * colWidths may be null, as expStockInfoStc passes them.
     */
    private DataRecord expExcl(String[] colNames, List dataList, String[] dataColss, String title, short[] colWidths) {
        DataRecord record = new DataRecord();
        record.setTitle(title);
        record.setSheetName("sheet1");
        record.setColumnName(colNames);
        record.setColumnWith(colWidths);
        for (Object vo : dataList) {
            DataRow row = new DataRow();
            for (String dataCol : dataColss) {
                row.addDataCell(ExpXlsUtils.getValue(vo, new StringBuilder("get").append(dataCol).toString()), 1);
            }
            record.addDataRow(row);
        }
        return record;
    }

    @Override
    public FlipInfo findStockUseStc(FlipInfo fi, Map<String, Object> useMap) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("applyAmount", 1000);
        map.put("grantAmount", 2000);
        map.put("grantTotal", 34400);
        map.put("dept", "");
        for (int i = 0; i < 30; i++) {
            list.add(map);
        }
        fi.setData(list);
        return fi;
    }

    public void setStockHouseManager(StockHouseManager stockHouseManager) {
        this.stockHouseManager = stockHouseManager;
    }

    /**
     * Always returns both "typeName" and "houseName", defaulting to "". The type name is found by
     * comparing the id's string form with each office_stock_type item's enumvalue and localizing
     * the first match. The house name comes from the house manager, or "" if no house is found.
     */
    private Map<String, String> getTypeNameAndHouseName(Map<String, Long> params) {
        Map<String, String> returnMap = new HashMap<String, String>();
        returnMap.put("typeName", "");
        returnMap.put("houseName", "");
        if (params.get("typeId") != null) {
            String typeId = params.get("typeId").toString();
            List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
            // If loading the enum fails, the error is logged and the empty list is kept, so the
            // type name stays "". The enum list is loaded again on every call, once per converted
            // row.
            try {
                enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
            } catch (BusinessException e) {
                log.error("", e);
            }
            for (CtpEnumItem cei : enumItems) {
                if (typeId.equals(cei.getEnumvalue())) {
                    returnMap.put("typeName", ResourceUtil.getString(cei.getShowvalue()));
                    break;
                }
            }
        }
        if (params.get("houseId") != null) {
            StockHousePO stockHouseById = stockHouseManager.getStockHouseById(params.get("houseId"));
            returnMap.put("houseName", stockHouseById != null ? stockHouseById.getName() : "");
        }
        return returnMap;

    }

    /**
     * Parses the entityId parameter into ids. Entries are separated by commas, and the id is the
     * part after the first "|". An entry with exactly two parts also adds that id's child
     * departments. For example, "a|12,b|34|c" gives 12, then 12's children, then 34. Without
     * entityId, it returns every member or every department of the current account.
     */
    private List<Long> getEntityIds(String type, Map<String, Object> params) {
        List<Long> entityIds = new ArrayList<Long>();
        try {
            if (params.get("entityId") != null) {
                String entityIdStr = params.get("entityId").toString();
                if (Strings.isNotBlank(entityIdStr)) {
                    String[] split = entityIdStr.split(",");
                    for (String str : split) {
                        String[] split2 = str.split("[|]");
                        if (split2.length > 0) {
                            entityIds.add(Long.valueOf(split2[1]));
                            if (split2.length == 2) {
                                List<V3xOrgDepartment> childDepartments = orgManager.getChildDepartments(Long.valueOf(split2[1]), false);
                                for (V3xOrgDepartment childDepartment : childDepartments) {
                                    entityIds.add(childDepartment.getId());
                                }
                            }
                        }
                    }
                }
                // The raw entityId string is removed from params once parsed; callers store the
                // parsed list under entityIds instead.
                params.remove("entityId");
            } else {
                if ("member".equals(type)) {
                    List<V3xOrgMember> allMembers = orgManager.getAllMembers(AppContext.currentAccountId());
                    for (V3xOrgMember member : allMembers) {
                        entityIds.add(member.getId());
                    }
                } else {
                    List<V3xOrgDepartment> allDepartments = orgManager.getAllDepartments(AppContext.currentAccountId());
                    for (V3xOrgDepartment departMent : allDepartments) {
                        entityIds.add(departMent.getId());
                    }
                }
            }
        } catch (Exception e) {
            return entityIds;
        }
        return entityIds;
    }

    /**
     * Creates the default VO for one member or department, filling in its name and, for a member,
     * its department (id 0 and empty name when none is found). All three amounts are set to one
     * zero per time slot.
     */
    private StockStcInfoVO getStockStcInfoByType(Long entityId, String type, int froLength) {
        StockStcInfoVO stockStcInfoVO = new StockStcInfoVO();
        String entityName = "";
        try {
            if ("member".equals(type)) {
                V3xOrgMember member = orgManager.getMemberById(entityId);
                entityName = member != null ? member.getName() : "";
                stockStcInfoVO.setMemberId(entityId);
                stockStcInfoVO.setMemberName(entityName);
                V3xOrgDepartment deptByMember = getDeptByMember(entityId);
                stockStcInfoVO.setDepartMentId(deptByMember != null ? deptByMember.getId() : 0L);
                stockStcInfoVO.setDepartMentName(deptByMember != null ? deptByMember.getName() : "");
            } else {
                V3xOrgDepartment departMent = orgManager.getDepartmentById(entityId);
                entityName = departMent != null ? departMent.getName() : "";
                stockStcInfoVO.setDepartMentId(entityId);
                stockStcInfoVO.setDepartMentName(entityName);
            }
            // one "0" per time slot, comma separated
            String str = "";
            for (int i = 0; i < froLength; i++) {
                str = new StringBuilder(String.valueOf(str)).append("0,").toString();
            }
            // This strips the trailing comma, so three slots give "0,0,0".
            if (Strings.isNotBlank(str) && str.length() > 1) {
                str = str.substring(0, str.length() - 1);
            }
            // With no time slots the loop adds nothing, so a single "0" is used.
            if (froLength == 0) {
                str = "0";
            }
            stockStcInfoVO.setApplyNum(str);
            stockStcInfoVO.setApplyTole(str);
            stockStcInfoVO.setGenNum(str);
        } catch (Exception e) {
            return stockStcInfoVO;
        }
        return stockStcInfoVO;
    }

    /**
     * Counts time slots inclusively. countType "1" reads year and month from values of the form
     * year-month: from month 11 of year Y to month 2 of year Y+1 gives 12 + (2 − 11) + 1 = 4.
     * countType "2" reads two integers: from 3 to 7 gives 7 − (3 − 1) = 5. Any other countType, or
     * a missing start or end, gives 0.
     */
    private int getTimeLength(Map<String, Object> params) {
        String countType = params.get("countType").toString();
        int length = 0;
        if (Strings.isNotBlank(countType) && "1".equals(countType)) {
            if (params.get("startTime") != null && params.get("endTime") != null) {
                // For countType "1", both values must contain a "-"; otherwise indexing element 1
                // throws.
                String startYearStr = params.get("startTime").toString().split("-")[0];
                String startMounthStr = params.get("startTime").toString().split("-")[1];
                String endYearStr = params.get("endTime").toString().split("-")[0];
                String endMounthStr = params.get("endTime").toString().split("-")[1];
                if (Strings.isNotBlank(startYearStr) && Strings.isNotBlank(startMounthStr) && Strings.isNotBlank(endYearStr) && Strings.isNotBlank(endMounthStr)) {
                    int startYear = Integer.parseInt(startYearStr);
                    int startMounth = Integer.parseInt(startMounthStr);
                    int endYear = Integer.parseInt(endYearStr);
                    int endMounth = Integer.parseInt(endMounthStr);
                    // An end earlier than the start gives zero or a negative count, and callers
                    // then treat the query as having no time slots.
                    length = (endYear - startYear) * 12 + (endMounth - startMounth) + 1;
                }
            }
        } else {
            if (Strings.isNotBlank(countType) && "2".equals(countType)) {
                if (params.get("startTime") != null && params.get("endTime") != null) {
                    int startTime = Integer.parseInt(params.get("startTime").toString()) - 1;
                    int endTime = Integer.parseInt(params.get("endTime").toString());
                    length = endTime - startTime;
                }
            }
        }
        return length;
    }

    /**
     * Returns the member's own department when the member belongs to the current account.
     * Otherwise it looks at the member's concurrent posts in the current account: it takes the
     * first department key of the returned map and uses it only if one of that key's posts matches
     * the account, the department and the member. It returns null when the member is missing,
     * nothing matches, or any lookup throws.
     */
    private V3xOrgDepartment getDeptByMember(Long memberId) {
        V3xOrgDepartment departMent = null;
        try {
            Long deptId = null;
            V3xOrgMember member = orgManager.getMemberById(memberId);
            if (member != null) {
                Long accountId = AppContext.currentAccountId();
                if (accountId != null && !member.getOrgAccountId().equals(accountId)) {
                    Map<Long, List<ConcurrentPost>> map = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
                    if (map != null && !map.isEmpty()) {
                        // Only the first key is checked, so which department is chosen depends on
                        // the iteration order of the map orgManager returns.
                        Long depId = map.keySet().iterator().next();
                        List<ConcurrentPost> list = map.get(depId);
                        if (list != null && !list.isEmpty()) {
                            Long zero = 0L;
                            for (ConcurrentPost p : list) {
                                // Null post fields are replaced by 0, so the equals checks below
                                // cannot throw and a null field never matches a real id.
                                Long orgAccountId = p.getOrgAccountId() == null ? zero : p.getOrgAccountId();
                                Long orgDepId = p.getCntDepId() == null ? zero : p.getCntDepId();
                                Long orgMemberId = p.getMemberId() == null ? zero : p.getMemberId();
                                Long mId = member.getId() == null ? zero : member.getId();
                                if (orgAccountId.equals(accountId) && orgDepId.equals((depId == null ? zero : depId)) && orgMemberId.equals(mId)) {
                                    deptId = orgDepId;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    deptId = member.getOrgDepartmentId();
                }
                if (deptId != null) {
                    departMent = orgManager.getDepartmentById(deptId);
                }
            }
        } catch (Exception e) {
            return departMent;
        }
        return departMent;
    }

    private void putDateByMap(Map<String, Object> param, String key, Object value) {
        String sValue = value.toString();
        if (value != null && Strings.isNotBlank(sValue)) {
            Date date = null;
            try {
                date = DateUtil.parse(sValue, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                log.error("", e);
            }
            if (date != null) {
                param.put(key, date);
            }
        }
    }

    private void putValueByMap(Map<String, Object> param, String key, Object value, String type) {
        String sValue = value.toString();
        if (value != null && Strings.isNotBlank(sValue)) {
            if ("Long".equals(type)) {
                param.put(key, Long.valueOf(sValue));
            } else if ("String".equals(type)) {
                param.put(key, sValue);
            }
        }
    }

    /**
     * Getter suffixes for the twelve stock export columns, in the same order as the headers in
     * expExlsByStock and StockInfoStcVO.colNames; expExcl prefixes each one with "get".
     */
    private static String[]         STOCK_EXLS_DATACOL   = { "StockNum", "StockName", "StockTypeName", "StockHouseName", "StockModelName", "StockUnit", "StockPrice",
            "StockCount", "StockCountPrice", "ApplyNum", "ApplyTole", "NowCount" };
    /**
     * Twelve column widths, one per stock export column.
     */
    public static final short[]     COLWIDTHS1           = { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 };
}
