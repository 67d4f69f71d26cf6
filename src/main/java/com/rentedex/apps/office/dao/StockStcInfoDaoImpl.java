/*
 * Builds native SQL reports over stock items, stock applications and grant records, and runs them
 * through JDBCAgent. Each finder appends clauses to a StringBuilder, puts the matching named
 * parameters into a map, then passes both to exeSql, which executes the statement and returns each
 * row as an ordered column map. findByDept and findStockApplyByDept take part of their select list
 * and parameters from AutoStcSqlUtil.generateColumns; the generated text comes back under the
 * "sql" key, which is removed before that map is used as the parameter map. Several finders write
 * into the caller's params map, so callers see keys such as grantState, state and accountId, and
 * some rewritten values, after the call.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockStcInfoDaoImpl extends BaseOfficeDao implements StockStcInfoDao {

    private static final Log log = LogFactory.getLog(StockStcInfoDaoImpl.class);

    /**
     * Returns one row per stock item whose state is not -1, with grant_amount summed over its
     * granted records; the left join keeps items that have no such records, which then get a null
     * grant_amount. Only stock.id is grouped, so every other stock column is wrapped in max() to
     * be legal in the select list.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findByStock(Map<String, Object> params) {
        StringBuilder hsql = new StringBuilder();
        hsql.append("select stock.id as stock_id , max(stock.stock_name) as stock_name,");
        hsql.append(" max(stock.stock_num) as stock_num , max(stock.stock_type) as stock_type,");
        hsql.append(" max(stock.stock_house_id) as house_id , max(stock.stock_model) as stock_model,");
        hsql.append(" max(stock.stock_unit) as stock_unit , max(stock.stock_price) as stock_price,");
        hsql.append(" max(stock.stock_count) as stock_count " );
        hsql.append(" ,sum(records.grant_amount) as grant_amount");
        hsql.append(" from zhbg_stock_info stock left join");
        hsql.append(" zhbg_stock_grant_record records");
        hsql.append(" on records.stock_info_id = stock.id ");
        // The grant-state filter sits in the ON clause rather than WHERE, so non-matching records
        // are dropped from the sum without dropping the stock row itself.
        hsql.append(" and records.grant_state =:grantState ");
        params.put("grantState", StockConstants.GrantState.grant.value);
        if (null != params.get("startTime") || null != params.get("endTime")) {
            String grantTime = "applys.apply_date";
            String dbType = JDBCAgent.getDBType();
            // On Oracle and PostgreSQL, apply_date is turned into 'yyyy-mm-dd HH24:MI:SS' text, so
            // startTime and endTime are compared against that text form; on other databases the
            // column is compared directly.
            if (dbType.indexOf("oracle") > -1 || dbType.indexOf("postgres") > -1) {
                grantTime = "to_char(applys.apply_date,'yyyy-mm-dd HH24:MI:SS')";
            }
            // This exists check is still part of the ON clause, so the time window limits which
            // grant records are summed, not which stock items are listed.
            hsql.append(" and exists (select 1 from zhbg_stock_apply applys where applys.id = records.stock_apply_id ");
            if (null != params.get("startTime")){
                hsql.append(" and "+grantTime+" >=:startTime ");
            }
            if (null != params.get("endTime")){
                hsql.append(" and "+grantTime+" <=:endTime ");
            }
            hsql.append(") ");
        }
        hsql.append(" where stock.state <>:state ");
        if (params.get("stockHouseIds") != null) {
            hsql.append(" and stock.stock_house_id in (:stockHouseIds)");
            // When a single stockHouse is given together with stockHouseIds, the caller's id list
            // is cleared and refilled with that one id (e.g. [3, 5] with stockHouse "5" becomes
            // [5]). The list must therefore be mutable, and removing stockHouse keeps the equality
            // clause below from being added as well.
            if (params.get("stockHouse") != null) {
                Long stockHouse = TypeCastUtil.toLong(params.remove("stockHouse"));
                List<Long> hosueIds = (List<Long>) params.get("stockHouseIds");
                hosueIds.clear();
                hosueIds.add(stockHouse);
            }
        }
        if (null != params.get("stockName")) {
            hsql.append(" and stock.stock_name like :stockName");
            // The name is escaped for SQL wildcards and wrapped in %, so it matches as a
            // substring.
            params.put("stockName","%"+ SQLWildcardUtil.escape(params.get("stockName").toString())+"%");
        }
        // Reached with a value only when stockHouseIds is absent, because the branch above removes
        // stockHouse; the value is converted to Long before binding.
        if (null != params.get("stockHouse")) {
            params.put("stockHouse", TypeCastUtil.toLong(params.remove("stockHouse")));
            hsql.append(" and stock.stock_house_id =:stockHouse");
        }
        if (null != params.get("stockType")) {
            hsql.append(" and stock.stock_type =:stockType");
        }
        hsql.append(" group by stock.id");
        params.put("state", -1);
        return exeSql(hsql, params);
    }

    /**
     * Any failure is logged at error level and rethrown unchecked; the agent is closed on every
     * path.
     */
    private List<LinkedHashMap<String, Object>> exeSql(StringBuilder hsql, Map<String, Object> returnMap) {
        JDBCAgent agent = new JDBCAgent(true);
        try {
            // returnMap supplies the values for the :name placeholders in the statement, and the
            // rows are read before the finally block closes the agent.
            agent.executeNamedSql(hsql.toString(), returnMap);
            return agent.resultSetToList();
        } catch (Exception e) {
            log.error("", e);
            throw new RuntimeException(e);
        } finally {
            agent.close();
        }
    }

    /**
     * Reports granted stock per department or, when queryType is "member", per user and
     * department. With countType "0" it runs a single nested query: the inner level groups per
     * application total and date, and the outer level sums those groups again. Otherwise it runs a
     * detail query and a separate total query, then copies the total columns into the detail rows
     * by position.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findByDept(Map<String, Object> params) {
        // queryType is required; if it is absent, calling toString on null throws a
        // NullPointerException.
        String queryType = params.get("queryType").toString();
        boolean isStc = "0".equals(TypeCastUtil.toString(params.get("countType")));
        StringBuilder hsql = new StringBuilder();
        StringBuilder sqlTotal = new StringBuilder();
        // 区分部门还是人员，来确定查询条件
        if ("member".equals(queryType)) {
            hsql.append(" select applys.apply_user as apply_user , applys.apply_dept as apply_dept, ");
        } else {
            hsql.append(" select applys.apply_dept as apply_dept , ");
        }
        if (isStc) {
            if ("member".equals(queryType)) {
                hsql.append("applys.apply_total as applys_apply_total,applys.apply_date, ");
            } else {
                hsql.append("applys.apply_total as applys_apply_total,applys.apply_date,");
            }
        }
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("records", "applys.apply_date");
        conditions.put("applys", "applys.apply_date");
        // 获取表的字段
        List<String> coum = new ArrayList<String>();
        // Entries take the form column-aggregate. The outer query built in the nested branch reads
        // these sums by the aliases records_grant_amount and records_apply_amount.
        coum.add("records.grant_amount-sum");
        coum.add("records.apply_amount-sum");
        // 获取生成SQL
        Map<String, Object> generateColumns = AutoStcSqlUtil.generateColumns(params, conditions, coum);
        // 需要采用两层查询
        //获取第一个SQL中 in 语句之前的SQL语句
        sqlTotal.append(hsql);
        // Only the path where isStc is false executes sqlTotal; there it sums just
        // applys.apply_total.
        if (!isStc) {
            coum.clear();
            coum.add("applys.apply_total-sum");
        }
        Map<String, Object> sqlTotalMap = AutoStcSqlUtil.generateColumns(params, conditions, coum);
        // 获取关联的表的sql语句
        hsql.append(generateColumns.get("sql"));
        sqlTotal.append(sqlTotalMap.get("sql"));
        // The total query checks grant records with exists rather than a join, so each
        // application's apply_total is counted once. For example, an application with total 100
        // and three granted records adds 100, not 300.
        sqlTotal.append(" from zhbg_stock_apply applys where applys.start_account_id=:accountId and exists"
        + " (select 1 from zhbg_stock_grant_record records where applys.id = records.stock_apply_id and records.grant_state =:grantState) ");
        hsql.append(" from zhbg_stock_apply applys left join zhbg_stock_grant_record records on applys.id = records.stock_apply_id ");
        hsql.append("left join zhbg_stock_info info on records.stock_info_id=info.id "
        + " where applys.start_account_id=:accountId  and records.grant_state =:grantState ");
        // Each query is executed with its own map, so both maps need accountId and grantState.
        sqlTotalMap.put("accountId", AppContext.currentAccountId());
        sqlTotalMap.put("grantState", StockConstants.GrantState.grant.value);
        generateColumns.put("accountId", AppContext.currentAccountId());
        generateColumns.put("grantState", StockConstants.GrantState.grant.value);
        // 查部门或人员，则部门公有的查询条件
        if (null != params.get("entityIds")) {
            if ("member".equals(queryType)) {
                hsql.append("and applys.apply_user in(:entityIds)");
                sqlTotal.append("and applys.apply_user in(:entityIds)");
            } else {
                hsql.append("and applys.apply_dept in(:entityIds)");
                sqlTotal.append("and applys.apply_dept in(:entityIds)");
            }
            generateColumns.put("entityIds", params.get("entityIds"));
            sqlTotalMap.put("entityIds", params.get("entityIds"));
        }
        if (null != params.get("stockHouseIds")) {
            // The detail query filters the joined stock rows directly. The total query instead
            // keeps an application whole if any of its granted records belongs to one of the
            // houses.
            hsql.append("and info.stock_house_id in(:stockHouseIds)");
            sqlTotal.append("and exists" + " (select 1 from zhbg_stock_grant_record records,zhbg_stock_info info" + " where records.stock_info_id=info.id and "
            + " applys.id = records.stock_apply_id and records.grant_state =:grantState and info.stock_house_id in("
            + ":stockHouseIds) ) ");
            generateColumns.put("stockHouseIds", params.get("stockHouseIds"));
            sqlTotalMap.put("stockHouseIds", params.get("stockHouseIds"));
        }
        if ("member".equals(queryType)) {
            hsql.append(" group by applys.apply_user, applys.apply_dept");
            sqlTotal.append(" group by applys.apply_user, applys.apply_dept");
        } else {
            hsql.append(" group by applys.apply_dept");
            sqlTotal.append(" group by applys.apply_dept");
        }
        // Adding apply_total and apply_date to the grouping gives the inner query one row per
        // distinct total and date within each group, which the outer query then sums.
        if (isStc) {
            hsql.append(" ,applys.apply_total,applys.apply_date");
            sqlTotal.append(" ,applys.apply_total,applys.apply_date");
        }
        // The generated text has already been appended, so "sql" is removed to leave only bind
        // values in each map.
        generateColumns.remove("sql");
        sqlTotalMap.remove("sql");
        if (isStc) {
            if ("member".equals(queryType)) {
                hsql.insert(0, " select apply_user as apply_user,apply_dept as apply_dept ," + "sum(records_grant_amount) as records_grant_amount,sum(records_apply_amount) "
                + "as records_apply_amount, sum(applys_apply_total) as applys_apply_total from (");
            } else {
                hsql.insert(0, " select apply_dept as apply_dept,sum(records_grant_amount) as records_grant_amount,sum(records_apply_amount) "
                + "as records_apply_amount, sum(applys_apply_total) as applys_apply_total from (");
            }
            hsql.append(") ");
            String dbType = JDBCAgent.getDBType();
            // Oracle does not accept AS before a derived-table alias, while databases such as
            // MySQL and PostgreSQL require a derived table to have an alias.
            if (dbType.indexOf("oracle") == -1) {// 区分oracle数据库和其他的数据库
                hsql.append("as t");
            }
            if ("member".equals(queryType)) {
                hsql.append(" group by apply_user, apply_dept");
            } else {
                hsql.append(" group by apply_dept");
            }
            // 生成排序sql
            hsql.append(" order by apply_dept desc ");
            sqlTotal.append(" order by apply_dept desc ");
            // 判断是查询部门还是人员
            if ("member".equals(queryType)) {
                hsql.append(" ,apply_user ");
                sqlTotal.append(" ,apply_user ");
            }
            return exeSql(hsql, generateColumns);
        } else {
            String order = "member".equals(queryType) ? " order by applys.apply_dept desc, applys.apply_user " : " order by applys.apply_dept desc ";
            hsql.append(order);
            sqlTotal.append(order);
            // The merge is by index, so both queries must return the same groups in the same
            // order, which is why they share filters, grouping and ordering. If total has fewer
            // rows, total.get(i) throws IndexOutOfBoundsException. Any total column whose name
            // contains "total" overwrites the detail row's value under the same key.
            List<LinkedHashMap<String, Object>> list = exeSql(hsql, generateColumns);
            List<LinkedHashMap<String, Object>> total = exeSql(sqlTotal, sqlTotalMap);
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> totalMap = total.get(i);
                Set<Map.Entry<String, Object>> row = totalMap.entrySet();
                LinkedHashMap<String, Object> listRow = list.get(i);
                for (Map.Entry<String, Object> entry : row) {
                    String key = entry.getKey();
                    if (key.indexOf("total") != -1) {
                        listRow.put(key, entry.getValue());
                    }
                }
            }
            return list;
        }
    }

    /**
     * Returns one row per application and stock name, with apply and grant amounts summed over
     * granted records. Here apply_total is the largest grant_amount × stock_price among those
     * records, not their sum. Rows are ordered by newest apply date first, then by user.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findByApps(Map<String, Object> params) {
        StringBuilder hsql = new StringBuilder();
        hsql.append(" select applys.id as id,sum(records.apply_amount) as apply_amount, sum(records.grant_amount) as grant_amount,"); 
        hsql.append(" stocks.stock_name AS stock_name, max(stocks.stock_house_id) as house_id,");
        hsql.append(" max(stocks.stock_type) as stock_type,max(stocks.stock_model) as stock_model,max(stocks.stock_price) as stock_price , ");
        hsql.append("max(applys.apply_date) as apply_date,max(records.grant_amount * stocks.stock_price) as apply_total,max(applys.apply_user) as apply_user ");
        hsql.append(" from zhbg_stock_grant_record records left join zhbg_stock_apply applys on applys.id = records.stock_apply_id ");
        hsql.append(" left join zhbg_stock_info stocks on stocks.id = records.stock_info_id  ");
        hsql.append(" where applys.start_account_id=:accountId and records.grant_state =:grantState");
        // Both values are written into the caller's params map, which exeSql then uses as the bind
        // map.
        params.put("grantState", StockConstants.GrantState.grant.value);
        params.put("accountId", AppContext.currentAccountId());
        // This uses the same text conversion of apply_date as findByStock, but the clauses go in
        // the main WHERE, so rows outside the window are removed rather than just left out of a
        // sum.
        if (null != params.get("startTime") || null != params.get("endTime")) {
            String grantTime = "applys.apply_date";
            String dbType = JDBCAgent.getDBType();
            if (dbType.indexOf("oracle") > -1 || dbType.indexOf("postgres") > -1) {
                grantTime = "to_char(applys.apply_date,'yyyy-mm-dd HH24:MI:SS')";
            }
            if (null != params.get("startTime")){
                hsql.append(" and "+grantTime+" >=:startTime ");
            }
            if (null != params.get("endTime")){
                hsql.append(" and "+grantTime+" <=:endTime ");
            }
        }
        if (null != params.get("memberId")) {
            // memberId and departMentId are replaced in the caller's map with Long values before
            // binding.
            params.put("memberId", TypeCastUtil.toLong(params.get("memberId")));
            hsql.append(" and applys.apply_user=:memberId ");
        }
        if (null != params.get("departMentId")) {
            params.put("departMentId", TypeCastUtil.toLong(params.get("departMentId")));
            hsql.append(" and applys.apply_dept=:departMentId");
        }
        if (params.get("stockHouseIds") != null) {
            hsql.append(" and stocks.stock_house_id in (:stockHouseIds)");
        }
        // stock_name is grouped, so it can be selected without an aggregate; ordering uses max()
        // because apply_date and apply_user are not grouped.
        hsql.append(" group by applys.id,applys.APPLY_TOTAL,stocks.STOCK_NAME ");
        hsql.append(" order by max(applys.apply_date) desc,max(applys.apply_user)");
        return exeSql(hsql, params);
    }

    /**
     * Lists applications of the current account that have at least one granted record, optionally
     * limited to the given users or departments. coum is empty, so the select list beyond the
     * department or user columns comes entirely from generateColumns. No GROUP BY is added here.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findStockApplyByDept(Map<String, Object> params) {
        // queryType is required; if it is absent, toString throws a NullPointerException.
        String queryType = params.get("queryType").toString();
        StringBuilder hsql = new StringBuilder();
        if (queryType.equals("member")) {
            hsql.append(" select applys.apply_user as apply_user , applys.apply_dept as apply_dept ,");
        } else {
            hsql.append(" select applys.apply_dept as apply_dept ,");
        }
        // 获取关联字段
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("records", "applys.apply_date");
        conditions.put("applys", "applys.apply_date");
        // 获取表的字段
        List<String> coum = new ArrayList<String>();
        // 获取生成SQL
        Map<String, Object> generateColumns = AutoStcSqlUtil.generateColumns(params, conditions, coum);
        // 获取关联的表的sql语句
        hsql.append(generateColumns.get("sql"));
        hsql.append(" from zhbg_stock_apply applys ");
        hsql.append(" where applys.start_account_id=:accountId and exists"
                + " (select 1 from zhbg_stock_grant_record " + "records where " + " applys.id = records.stock_apply_id and records.grant_state =:grantState )");
        generateColumns.put("accountId", AppContext.currentAccountId());
        generateColumns.put("grantState", StockConstants.GrantState.grant.value);
        generateColumns.put("applyState", StockApplyState.remanded.value);
        // 判断按照部门来查询还是按照个人来查询
        if (null != params.get("entityIds")) {
            if (queryType.equals("member")) {
                hsql.append("and applys.apply_user in(:entityIds)");
            } else {
                hsql.append("and applys.apply_dept in(:entityIds)");
            }
            // entityIds is copied into generateColumns because that map, not params, is the bind
            // map passed to exeSql.
            generateColumns.put("entityIds", params.get("entityIds"));
        }
        generateColumns.remove("sql");
        return exeSql(hsql, generateColumns);
    }
}
