/*
 * Builds and runs aggregate statistics queries over vehicle records: inspection, safety
 * (insurance), trip application and repair figures per vehicle, and trip or illegal-record figures
 * per driver, department and member. Each query method builds its own native SQL in a
 * StringBuilder and lists the aggregate columns it wants, which are fixed ones plus those that
 * getAllCoumls picks from the showFaces flags. It hands that list and the request params to
 * AutoStcSqlUtil.generateColumns, which returns the select-list text under the key "sql" in the
 * same map that later carries the bind values. The method then appends the from, join, where and
 * group-by text, removes the "sql" entry so only bind values remain, adds its own values and
 * passes both to exeSql.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 车辆统计，拼接统计sql语句
 *
 */
public class AutoStcInfoDaoImpl extends BaseOfficeDao implements AutoStcInfoDao {
	private static final Log log = LogFactory.getLog(AutoStcInfoDaoImpl.class);

	public AutoStcInfoDaoImpl(){
	}


	/**
	 * 1,获取车辆年检统计数据
	 */
	@Override
	public List<LinkedHashMap<String,Object>> findAutoApplyByCondition(Map<String,Object> params,FlipInfo fi){
        StringBuilder hsql = new StringBuilder();
        // params must hold showFaces; if the key is missing, toString throws NullPointerException
        // here, before any SQL is built.
        String showFaces = params.get("showFaces").toString();
        hsql.append("select auto.id as auto_id ,  ");
        //选中统计数据
        List<String> comls = new ArrayList<String>();
        // For the inspection type, getAllCoumls can add only inspection.inspection_fee-sum, and
        // this query has no fixed columns, so without that flag the list passed on is empty.
        comls.addAll(getAllCoumls(showFaces,"inspection"));
        //查询条件集合（用于拼接SQL）
        Map<String,String> condition = new HashMap<String,String>();
        // Maps the table alias to its date column, and generateColumns receives it together with
        // params; each query passes its own column (inspection_date, insure_date, real_outtime,
        // repair_time, illegal_date).
        condition.put("inspection","inspection.inspection_date");
        Map<String, Object> returnMap = AutoStcSqlUtil.generateColumns(params, condition, comls);
        hsql.append(returnMap.get("sql").toString());
        hsql.append(" from zhbg_auto_info auto ");
        hsql.append(" left join zhbg_auto_inspection inspection on auto.id = inspection.auto_info_id");
        // Vehicles whose state equals AutoInfoStateEnum.delete are left out, and that value is
        // bound under the name state further down.
        hsql.append(" where auto.state<>:state   ");

        // This filter is optional: when autoInfoId is present its value is bound into in (...),
        // and when it is absent every vehicle that is not deleted gets a row.
        if(params.get("autoInfoId") != null){
        	hsql.append(" and auto.id in (:autoInfoId)");
        	returnMap.put("autoInfoId", params.get("autoInfoId"));
        }
        returnMap.put("state", AutoInfoStateEnum.delete);
        // The result has one row per vehicle, and the left join keeps vehicles that have no
        // inspection record, so their sums come back null.
        hsql.append(" group by auto.id ");

        //去掉sql
        returnMap.remove("sql");

        return exeSql(hsql, returnMap);
    }

    /**
     * Runs the named SQL and always closes the agent. Any exception is logged at error level and
     * rethrown unchecked, so callers can tell a failure apart from no data.
     */
    private List<LinkedHashMap<String, Object>> exeSql(StringBuilder hsql, Map<String, Object> returnMap) {
        JDBCAgent agent = new JDBCAgent(true);
        try {
             agent.executeNamedSql(hsql.toString(), returnMap);
             return agent.resultSetToList();
        } catch (Exception e) {
            log.error("", e);
            throw new RuntimeException(e);
        } finally{
           agent.close();
        }
    }

    /**
     * This has the same shape as findAutoApplyByCondition, but it runs over zhbg_auto_safety,
     * passes insure_date as the date column and sums insure_amount when showFaces contains
     * insureAmount.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findAutosafety(Map<String, Object> params, FlipInfo fi) {
        StringBuilder hsql = new StringBuilder();
        hsql.append("select auto.id as auto_id , ");
        //2.1选中的统计数据
        List<String> comls = new ArrayList<String>();
        String showFaces = params.get("showFaces").toString();
        comls.addAll(getAllCoumls(showFaces,"safety"));

        //2.2查询条件集合（用于拼接SQL）
        Map<String,String> condition = new HashMap<String,String>();
        condition.put("safety","safety.insure_date");
        Map<String, Object> returnMap = AutoStcSqlUtil.generateColumns(params, condition, comls);
        hsql.append(returnMap.get("sql").toString());
        //2.3基本sql
        hsql.append(" from zhbg_auto_info auto ");
        hsql.append(" left join zhbg_auto_safety safety on auto.id = safety.auto_info_id");
        //2.4查询条件
        hsql.append(" where auto.state<>:state   ");
        if(params.get("autoInfoId") != null){
        	hsql.append(" and auto.id in (:autoInfoId)");
        	returnMap.put("autoInfoId", params.get("autoInfoId"));
        }
        returnMap.put("state",AutoInfoStateEnum.delete);
        hsql.append(" group by auto.id ");

        //去掉sql
        returnMap.remove("sql");

        return exeSql(hsql, returnMap);
    }

    /**
     * For each vehicle, counts trips and sums travel_mileage plus any fee columns chosen by
     * showFaces, counting only applications whose state is AutoApplyState.remand or remanded.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findAutoApplyNum(Map<String, Object> params, FlipInfo fi) {
        StringBuilder hsql = new StringBuilder();

        hsql.append("select auto.id as auto_id ,auto.auto_num as auto_num,");
        //列
        List<String> comls = new ArrayList<String>();
        comls.add("apply.id-count");
        comls.add("apply.travel_mileage-sum");
        String showFaces = params.get("showFaces").toString();
        comls.addAll(getAllCoumls(showFaces,"apply"));

        Map<String,String> condition = new HashMap<String,String>();
        condition.put("apply","apply.real_outtime");
        Map<String, Object> returnMap = AutoStcSqlUtil.generateColumns(params, condition, comls);
        hsql.append(returnMap.get("sql").toString());

        // The state test is placed in the ON clause rather than in where, so a vehicle with no
        // such application still appears with a zero count instead of dropping out.
        hsql.append(" from zhbg_auto_info auto left join zhbg_auto_apply apply on auto.id = apply.apply_auto_id and (apply.state=:Appstate2 or apply.state=:Appstate3) ");
        hsql.append(" where auto.state<>:state   ");

        if(params.get("autoInfoId") != null){
        	hsql.append(" and auto.id in (:autoInfoId)");
        	returnMap.put("autoInfoId", params.get("autoInfoId"));
        }
        returnMap.put("state",AutoInfoStateEnum.delete);
        returnMap.put("Appstate2",AutoApplyState.remand.value);
        returnMap.put("Appstate3",AutoApplyState.remanded.value);
        // auto_num is grouped as well because it is selected next to auto.id.
        hsql.append(" group by auto.id,auto.auto_num");

        returnMap.remove("sql");
        return exeSql(hsql, returnMap);
    }

    /**
     * For each vehicle, counts repair records and, when showFaces contains repairFee, also sums
     * repair_fee.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findAutoRepNum(Map<String, Object> params, FlipInfo fi) {
        StringBuilder hsql = new StringBuilder();

        hsql.append("select auto.id as auto_id , ");
        //列
        List<String> comls = new ArrayList<String>();
        comls.add("rep.id-count");
        String showFaces = params.get("showFaces").toString();
        comls.addAll(getAllCoumls(showFaces,"rep"));
        //查询条件集合（用于拼接SQL）
        Map<String,String> condition = new HashMap<String,String>();
        condition.put("rep","rep.repair_time");
        Map<String, Object> returnMap = AutoStcSqlUtil.generateColumns(params, condition, comls);
        hsql.append(returnMap.get("sql").toString());

        hsql.append(" from zhbg_auto_info auto left join zhbg_auto_repair rep on auto.id=rep.auto_info_id ");
        hsql.append(" where auto.state<>:state   ");
        if(params.get("autoInfoId") != null){
        	hsql.append(" and auto.id in (:autoInfoId)");
        	returnMap.put("autoInfoId", params.get("autoInfoId"));
        }
        returnMap.put("state",AutoInfoStateEnum.delete);
        hsql.append(" group by auto.id");

        //去掉sql
        returnMap.remove("sql");
        return exeSql(hsql, returnMap);
    }

    /**
     * For each driver of the current account, counts trips and sums travel_mileage over remand or
     * remanded applications; showFaces is never read here, so no fee columns are added.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findApplyByDriver(Map<String, Object> params, FlipInfo fi) {
        StringBuilder hsql = new StringBuilder();

        //列
        List<String> comls = new ArrayList<String>();
        comls.add("apply.id-count");
        comls.add("apply.travel_mileage-sum");
        //查询条件集合（用于拼接SQL）
        Map<String,String> condition = new HashMap<String,String>();
        condition.put("apply","apply.real_outtime");
        Map<String, Object> returnMap = AutoStcSqlUtil.generateColumns(params, condition, comls);

        hsql.append("select driver.id as driver_id,driver.member_name as driver_name,");
        hsql.append(returnMap.get("sql").toString());

        hsql.append(" from zhbg_auto_driver driver left join zhbg_auto_apply  apply on driver.id = apply.apply_driver and (apply.state=:Appstate2 or apply.state=:Appstate3)  ");

        // This is appended before the where text so that it lands in the left join's ON clause: a
        // driver whose trips are all in other vehicles still gets a row with count zero, whereas
        // putting the test after where would drop that driver.
        if(params.get("autoInfoIds") != null){
        	hsql.append(" and apply.apply_auto_id in(:autoInfoIds)");
        	returnMap.put("autoInfoIds", params.get("autoInfoIds"));
        }
        hsql.append(" where driver.state<>:state and driver.account_id=:accountId");

        if(params.get("driverId") != null){
        	hsql.append(" and driver.id in(:driverId)");
        	returnMap.put("driverId", params.get("driverId"));
        }
        hsql.append(" group by driver.id,driver.member_name ");
        //去掉sql
        returnMap.remove("sql");
        // Bind values may be added after the SQL text is finished, since they are only read when
        // exeSql runs.
        returnMap.put("state", AutoConstants.DriverState.delete.value);
        returnMap.put("accountId", AppContext.currentAccountId());
        returnMap.put("Appstate2", AutoApplyState.remand.value);
        returnMap.put("Appstate3", AutoApplyState.remanded.value);
        return exeSql(hsql, returnMap);
    }

    /**
     * For each enabled, internal, non-deleted unit of type Department, counts and sums remand or
     * remanded applications made on the vehicles in params autoIds.
     */
    @Override
	public List<LinkedHashMap<String, Object>> findApplyByDept(Map<String, Object> params, FlipInfo fi) {
        String showFaces = params.get("showFaces").toString();

        StringBuilder hsql = new StringBuilder();
        hsql.append("select unit.id as unit_id , ");
        //列
        List<String> comls = new ArrayList<String>();
        comls.add("apply.id-count");
        comls.add("apply.travel_mileage-sum");
        comls.addAll(getAllCoumls(showFaces,"apply"));

        Map<String,String> condition = new HashMap<String,String>();
        condition.put("apply","apply.real_outtime");
        Map<String, Object> returnMap = AutoStcSqlUtil.generateColumns(params, condition, comls);
        hsql.append(returnMap.get("sql").toString());

        // autoIds is bound further down whatever params holds, and like the state test it sits
        // inside ON, so departments with no matching trips still appear.
        hsql.append(" from org_unit unit left JOIN zhbg_auto_apply apply on apply.apply_dept = unit.id and (apply.state=:Appstate2 or apply.state=:Appstate3) and apply.apply_auto_id in (:autoIds) ");

        hsql.append(" where  unit.type =:type and unit.is_internal=:internal and unit.is_deleted=:deleted and unit.is_enable=:enable ");

        // For deptId "Department|12,Department|34" the loop yields [12, 34] and the query is
        // limited to those two units; every item needs a '|' followed by a number, or split[1] or
        // Long.valueOf throws.
        if(params.get("deptId") != null && Strings.isNotBlank(params.get("deptId").toString())){
        	List<Long> deptIds = new ArrayList<Long>();
        	String deptId = params.get("deptId").toString();
        	String[] ids = deptId.split(",");
            //每项形如 类型|id，取id部分
            for(String id : ids){
            	// The pipe is wrapped in a character class because split takes a regex, and a bare
            	// | would match the empty string.
            	String[] split = id.split("[|]");
            	deptIds.add(Long.valueOf(split[1]));
            }
        	hsql.append(" and unit.id in(:deptids) ");
        	returnMap.put("deptids", deptIds);
        }else{
        	// When no department is chosen, every qualifying unit of the current account is
        	// reported.
        	hsql.append(" and unit.org_account_id =:accountId ");
        	returnMap.put("accountId", AppContext.currentAccountId());
        }

        hsql.append(" group by unit.id ");

        //去掉sql
        returnMap.remove("sql");
        returnMap.put("autoIds", params.get("autoIds"));
        returnMap.put("Appstate2",AutoApplyState.remand.value);
        returnMap.put("Appstate3",AutoApplyState.remanded.value);
        returnMap.put("type","Department");
        returnMap.put("internal","1");
        returnMap.put("deleted","0");
        returnMap.put("enable","1");

        return exeSql(hsql, returnMap);
    }

    /**
     * Turns the showFaces flag string into sum columns for one alias type: apply can yield up to
     * seven fee sums, rep, safety and inspection at most one each, and any other type none.
     * Matching is by substring, so showFaces "roadPrice,cashFee" with type apply gives
     * [apply.road_price-sum, apply.cash_fee-sum], and a blank string gives an empty list. The
     * order of the result follows these checks, not the flag string.
     */
    private List<String> getAllCoumls(String showFaces,String type){
    	List<String> comls = new ArrayList<String>();
    	boolean applyEquals ="apply".equals(type);

        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("roadPrice")>-1 && applyEquals) comls.add("apply.road_price-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("washesFee")>-1 && applyEquals) comls.add("apply.washes_fee-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("costs")>-1 && applyEquals) comls.add("apply.fuel_price-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("parkingFee")>-1 && applyEquals) comls.add("apply.parking_fee-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("cardFee")>-1 && applyEquals) comls.add("apply.card_fee-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("cashFee")>-1 && applyEquals) comls.add("apply.cash_fee-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("otherFee")>-1 && applyEquals) comls.add("apply.other_fee-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("repairFee")>-1 && "rep".equals(type)) comls.add("rep.repair_fee-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("insureAmount")>-1 && "safety".equals(type)) comls.add("safety.insure_amount-sum");
        if(Strings.isNotBlank(showFaces) && showFaces.indexOf("inspectionFee")>-1 && "inspection".equals(type)) comls.add("inspection.inspection_fee-sum");
		return comls;
	}

    /**
     * For the members in params memberIds, counts and sums remand or remanded applications on the
     * vehicles in params autoIds.
     */
    @Override
    public List<LinkedHashMap<String, Object>> findApplyByMember(Map<String, Object> params, FlipInfo fi) {
        StringBuilder hsql = new StringBuilder();
        hsql.append("select members.id as user_id , apply.apply_dept as dept_id, ");
        String showFaces = params.get("showFaces").toString();
        //1.列.选中的统计数据
        List<String> comls = new ArrayList<String>();
        comls.add("apply.id-count");
        comls.add("apply.travel_mileage-sum");
        comls.addAll(getAllCoumls(showFaces,"apply"));


          //2查询条件集合（用于拼接SQL）
         Map<String,String> condition = new HashMap<String,String>();
         condition.put("apply","apply.real_outtime");
         //获取列和条件
         Map<String, Object> returnMap = new HashMap<String, Object>();
         try{
        	 returnMap = AutoStcSqlUtil.generateColumns(params, condition, comls);
         }catch(Exception e){
        	 log.error("", e);
         }

        hsql.append(returnMap.get("sql").toString());

        hsql.append(" from org_member members left join  zhbg_auto_apply  apply  on members.id = apply.apply_user  and (apply.state=:Appstate2 or apply.state=:Appstate3) and apply.apply_auto_id in (:autoIdsBymember)");
        //where条件
        hsql.append(" where members.id in(:memberId)");

        //去掉sql
        returnMap.remove("sql");

        // The request key memberIds is bound under the name memberId, because that is the name the
        // where text uses.
        returnMap.put("memberId", params.get("memberIds")); //人员
        returnMap.put("autoIdsBymember", params.get("autoIds"));
        returnMap.put("Appstate2",AutoApplyState.remand.value);
        returnMap.put("Appstate3",AutoApplyState.remanded.value);
        //分组
        hsql.append(" group by members.id,apply_dept  order by apply_dept");


        // Grouping by member and apply_dept gives one row for each department a member applied
        // from, and rows come sorted by department; a member with no matching application still
        // gets a single row whose dept_id is null because of the left join.
        return exeSql(hsql, returnMap);
    }



	/**
	 * For each driver of the current account, counts illegal records, optionally only unflagged
	 * ones and only for given vehicles.
	 */
	@Override
	public List<LinkedHashMap<String, Object>> findApplyByDriverIllegal(Map<String, Object> params, FlipInfo fi) {
		StringBuilder hsql = new StringBuilder();

        //列
        List<String> comls = new ArrayList<String>();
        comls.add("illegal.id-count");
        hsql.append("select driver.id as driver_id ,");
        //查询条件集合（用于拼接SQL）
        Map<String,String> condition = new HashMap<String,String>();
        condition.put("illegal","illegal.illegal_date");
        Map<String, Object> returnMap = AutoStcSqlUtil.generateColumns(params, condition, comls);
        hsql.append(returnMap.get("sql").toString());

        hsql.append(" from zhbg_auto_driver driver left join zhbg_auto_illegal illegal on driver.id = illegal.auto_driver_id ");

        // Only the key's presence matters: any non-null isIlleagal adds illegal_flag = 0. This
        // test and the vehicle filter are both appended before where, so they join the ON clause
        // and drivers with no matching record still appear with count zero.
        if (params.get("isIlleagal") != null) {
            hsql.append(" and illegal.illegal_flag = 0 ");
        }
        if(params.get("autoInfoIds") != null){
        	hsql.append(" and illegal.auto_info_id in(:autoInfoIds)");
        	returnMap.put("autoInfoIds", params.get("autoInfoIds"));
        }

    	hsql.append(" where driver.state<>:state and driver.account_id=:accountId");
    	// Unlike findApplyByDriver, driverId is compared here with = rather than in, so it has to
    	// be a single value and not a list.
    	if(params.get("driverId") != null){
        	hsql.append(" and driver.id =:driverId");
        	returnMap.put("driverId", params.get("driverId"));
    	}
        hsql.append(" group by driver.id");
        //去掉sql
        returnMap.remove("sql");
        returnMap.put("state", AutoConstants.DriverState.delete.value);
        returnMap.put("accountId", AppContext.currentAccountId());
        return exeSql(hsql, returnMap);
	}
}
