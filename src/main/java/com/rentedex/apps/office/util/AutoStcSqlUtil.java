/*
 * Builds the aggregate column list of a statistics query and formats its result rows into
 * comma-separated strings. generateColumns splits each "alias.field-type" entry and picks a
 * workload, per-month or per-year layout from countType. It then calls generateColumnsByConditions
 * once per column, or once per column and period; each call returns a count or sum expression
 * ending in a comma. The joined text, minus its last comma, goes under "sql" beside the named date
 * parameters it refers to. After the query runs, getValueByMap and getAllFace read the same
 * index-suffixed aliases back, with doubleToString and getIntValue normalising each value.
 */
package com.rentedex.apps.office.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no state of its own: every member is static and the only field is the logger.
 */
public class AutoStcSqlUtil {
    
    private static final Log log = LogFactory.getLog(AutoStcSqlUtil.class);

    /**
     * Returns one aggregate expression with a trailing comma, or an empty string for a type other
     * than count or sum. Date bounds use the named parameters given by startDateKey and
     * endDateKey, and each is added only when the map under "param" has a non-null value for it,
     * so the caller must bind exactly those keys. Example, type count, column u.id, alis u_id,
     * both bounds present, no conditionSql: count(case when C>=:startTime and C<=:endTime  then
     * u.id end) as u_id, where C is the date expression from "conditions". The values under
     * "conditions", "type", "column", "startDateKey" and "endDateKey" must be non-null, or
     * toString throws.
     */
    public static String generateColumnsByConditions(Map<String, Object> params){
        
        String countConditions = params.get("conditions").toString();
        
        String dbType=JDBCAgent.getDBType();
        // On Oracle and PostgreSQL the date expression is turned into text of the yyyy-mm-dd
        // HH24:MI:SS shape, the same shape as the "yyyy-MM-dd HH:mm:ss" strings that
        // generateColumns binds, so both sides of each comparison are text.
        if(dbType.indexOf("oracle")>-1||dbType.indexOf("postgres")>-1){
            countConditions=new StringBuilder("to_char(").append(countConditions).append(",'yyyy-mm-dd HH24:MI:SS')").toString();
        }
        String conditionSql = "";
        if(params.get("conditionSql")!=null){
            conditionSql =  params.get("conditionSql").toString();
        }
        
        String type = params.get("type").toString();//计数类型
        if(type!=null){
            String toSql = "";
            String column = params.get("column").toString();//字段名字
            // The alias is appended as " as name" after the aggregate, or left out when absent.
            String alis = params.get("alis")!=null?new StringBuilder(" as ").append(params.get("alis").toString()).toString():"";//字段别名
            Object param = params.get("param");//传递参数
            String startDateKey = params.get("startDateKey").toString();//开始时间的key
            String endDateKey = params.get("endDateKey").toString();//结束时间的key
            // A missing "param" map counts as having no date bounds, which leads to the plain
            // aggregate branch.
            Map<String, Object> queryParams = param!=null?(Map<String, Object> )param:new HashMap<String, Object>();
            if("count".equals(type))
            {
                // Without any bound the extra condition alone decides which rows count; the case
                // when yields null for other rows, and count skips nulls.
                if(queryParams.get(startDateKey)==null&&queryParams.get(endDateKey)==null){
                    if(Strings.isNotBlank(conditionSql)){
                        toSql=new StringBuilder("count(case when ").append(conditionSql).append(" then ").append(column).append(" end)").append(alis).append(",").toString();
                    }else{
                        toSql=new StringBuilder("count(").append(column).append(")").append(alis).append(",").toString();
                    }
                }else{
                    // With a bound, conditionSql gets an " and " prefix so it joins the date test
                    // inside the same case when.
                    conditionSql = Strings.isNotBlank(conditionSql)? new StringBuilder(" and ").append(conditionSql).toString():"";
                    // Both bounds give a closed range; a single bound gives a range open on the
                    // other side.
                    if(queryParams.get(startDateKey)!=null&&queryParams.get(endDateKey)!=null){
                        
                        toSql=new StringBuilder("count(case when ").append(countConditions).append(">=:").append(startDateKey).append(" and ")
                        .append(countConditions).append("<=:").append(endDateKey).append(" ").append(conditionSql).append(" then ").append(column).append(" end)").append(alis).append(",").toString();
                    
                    }else if(queryParams.get(startDateKey)!=null){
                        toSql=new StringBuilder("count(case when ").append(countConditions).append(">=:").append(startDateKey).append(" ").append(conditionSql)
                        .append(" then ").append(column).append(" end)").append(alis).append(",").toString();
                    }else{
                        toSql=new StringBuilder("count(case when ").append(countConditions).append("<=:").append(endDateKey).append(" ").append(conditionSql)
                        .append(" then ").append(column).append(" end)").append(alis).append(",").toString();
                    }
                }
            }else if("sum".equals(type))
            {
                // On SQL Server the summed column is cast to decimal(38,2) before summing.
                if(dbType.indexOf("microsoft sql server")>-1){
                    column=new StringBuilder("cast (").append(column).append(" as  decimal(38,2))").toString();
                }
                
                if(queryParams.get(startDateKey)==null&&queryParams.get(endDateKey)==null){
                    if(Strings.isNotBlank(conditionSql)){
                        // else 0 makes rows that fail the condition add zero rather than null.
                        toSql=new StringBuilder("sum(case when ").append(conditionSql).append(" then ").append(column).append(" else 0 end)").append(alis).append(",").toString();
                    }else{
                        toSql=new StringBuilder("sum(").append(column).append(")").append(alis).append(",").toString();
                    }
                }else{
                    conditionSql = Strings.isNotBlank(conditionSql)? new StringBuilder(" and ").append(conditionSql).toString():"";
                    if(queryParams.get(startDateKey)!=null&&queryParams.get(endDateKey)!=null){
                        toSql=new StringBuilder("sum(case when ").append(countConditions).append(">=:").append(startDateKey).append(" and ")
                        .append(countConditions).append("<=:").append(endDateKey).append(" ").append(conditionSql).append(" then ").append(column).append(" else 0  end)").append(alis).append(",").toString();
                    }else if(queryParams.get(startDateKey)!=null){
                        toSql=new StringBuilder("sum(case when ").append(countConditions).append(">=:").append(startDateKey).append(" ").append(conditionSql).append(" then ").append(column).append(" else 0  end)").append(alis).append(",").toString();
                    }else{
                        toSql=new StringBuilder("sum(case when ").append(countConditions).append("<=:").append(endDateKey).append(" ").append(conditionSql).append(" then ").append(column).append(" else 0 end)").append(alis).append(",").toString();
                    }
                    
                }
            }
            // Every non-empty result ends with a comma, which generateColumns strips once after
            // joining all pieces.
            return toSql;
        }
        return ""; 
        
    }
    
    /**
     * hsql生成 
     * @param params
     *          key countType(展示方式)  0：工作量 1：月 其他：年
     *          key startTime  展示开始时间 value:按年为年份，按月为"年-月"
     *          key endTime  展示结束时间 value:按年为年份，按月为"年-月"
     * @param conditions
     *          key是表名的短称   value是过滤条件   例：  conditions.put("u", " u.processState in (1,2) ");
     * @param coum
     *          要统计的字段，格式为"表名短称.字段名-统计类型"
     * @return 时间参数及生成的sql(key为sql)
     */
    public  static  Map<String,Object>  generateColumns(Map<String, Object> params,Map<String, String> conditions,List<String> coum){  
        // dateParams is both the result and, in month and year mode, the "param" map handed to
        // generateColumnsByConditions, so each period's bound keys must be put in before its call;
        // the caller binds the same values to the named parameters.
        Map<String, Object> dateParams = new HashMap<String, Object>();
        StringBuilder hsql = new StringBuilder();
        // Each entry must contain a "-" and a "." before it, e.g. "u.processState-count" gives
        // type count, column u.processState and alias u_processState; without either sign,
        // substring throws. The part before the "." must be a key of conditions, because its value
        // becomes the date expression that generateColumnsByConditions requires.
        for(String com:coum)
        {
             //根据传入的值拼sql 
             String type=com.substring(com.indexOf("-")+1, com.length());
             String coums = com.substring(0, com.indexOf("-"));
             //字段别名
             String alis=new StringBuilder(String.valueOf(coums.substring(0, coums.indexOf(".")))).append("_").append(coums.substring(coums.indexOf(".")+1,coums.length())).toString();
             // A fresh map per entry, but in month and year mode its bound keys, param and alias
             // are overwritten on every period before each call.
             Map<String, Object> columnsParams= new HashMap<String,Object>();
             columnsParams.put("conditions",conditions.get(coums.substring(0, coums.indexOf("."))));
             columnsParams.put("alis",alis);
             columnsParams.put("param",params);
             columnsParams.put("type",type);
             //表名+字段名 
             columnsParams.put("column",coums);
             columnsParams.put("startDateKey","startTime");
             columnsParams.put("endDateKey","endTime");
             
             //工作量
             String countType = params.get("countType").toString();
             // Workload mode emits one aggregate per entry over the caller's "startTime" and
             // "endTime". The caller's params is passed as "param", so the range filter covers
             // only the bounds it holds, and those bounds are copied into dateParams as strings.
             if("0".equals(countType))
             {
                if(params.get("startTime")!=null) {
                    dateParams.put("startTime", params.get("startTime").toString());
                }
                if(params.get("endTime")!=null) {
                    dateParams.put("endTime",  params.get("endTime").toString());
                }
                
                hsql.append(AutoStcSqlUtil.generateColumnsByConditions(columnsParams));
             }
             //时间为月时
             else if("1".equals(countType))
             {
                 // Month mode expects both bounds as "year-month"; a bound without a "-" makes
                 // split(...)[1] throw, and a missing bound adds no columns for this entry.
                 if(params.get("startTime")!=null && params.get("endTime")!=null){
                    String startYearStr =  (params.get("startTime")).toString().split("-")[0];
                    String startMounthStr =  (params.get("startTime")).toString().split("-")[1];
                    
                    String endYearStr =  (params.get("endTime")).toString().split("-")[0];
                    String endMounthStr =  (params.get("endTime")).toString().split("-")[1];
                    
                    
                    if(Strings.isNotBlank(startYearStr)&&Strings.isNotBlank(startMounthStr)&&Strings.isNotBlank(endYearStr)&&Strings.isNotBlank(endMounthStr)){
                        
                        int startYear = Integer.parseInt(startYearStr);
                        int startMounth = Integer.parseInt(startMounthStr);
                        
                        int endYear = Integer.parseInt(endYearStr);
                        int endMounth = Integer.parseInt(endMounthStr);
                        
                        // Counts months inclusively: start year Y month 11 and end year Y+1 month
                        // 2 give 12 + (2-11) + 1 = 4 periods, indexed 0 to 3. An end before the
                        // start gives zero or a negative count, and then no periods.
                        int length = (endYear-startYear)*12+(endMounth-startMounth)+1;
                        
                        Date startMonth = null;
                        try {
                        // The start month gets "-01" appended so it parses as that month's first
                        // day. If parsing fails, startMonth stays null, and the loop returns dateParams
                        // without a "sql" entry.
                        startMonth = DateUtil.parse(new StringBuilder(String.valueOf(params.get("startTime").toString())).append("-01").toString(), "yyyy-MM-dd");
                        }
                        catch (ParseException e) {
                            log.error("", e);
                        }
                        
                        for(int i =0;i<length;i++){
                            
                            // Period i is the month i months after the start month; its first and
                            // last day go under keys such as "0startTime" and "0endTime", and the
                            // alias gets i appended, e.g. u_processState0.
                            Map<String, String> dateMap = AutoStcSqlUtil.getFirstdayAndLastdaByMonth(startMonth,i);
                            if(dateMap==null)
                            {
                                return dateParams;
                            }
                            
                            columnsParams.put("startDateKey",new StringBuilder(String.valueOf(i)).append("startTime").toString());//设置开始时间key
                            columnsParams.put("endDateKey",new StringBuilder(String.valueOf(i)).append("endTime").toString());//设置结束时间key
                            dateParams.put(new StringBuilder(String.valueOf(i)).append("startTime").toString(), dateMap.get("first"));
                            dateParams.put(new StringBuilder(String.valueOf(i)).append("endTime").toString(), dateMap.get("last"));
                            columnsParams.put("param",dateParams);
                            columnsParams.put("alis",new StringBuilder(String.valueOf(alis)).append(i).toString());//设置别名
                            hsql.append(AutoStcSqlUtil.generateColumnsByConditions(columnsParams));
                           
                        }
                        
                    }
                 
                 }
             }else
             {
                 //按年的方式展示
                 if(params.get("startTime")!=null&&params.get("endTime")!=null){
                    // Year mode starts one below the start year so that the increment at the top
                    // of the loop yields the start year first. Start Y and end Y+2 give length 3
                    // and periods Y, Y+1 and Y+2 with indexes 0 to 2, each spanning -01-01
                    // 00:00:00 to -12-31 23:59:59 of its year.
                    int startTime = Integer.parseInt(params.get("startTime").toString())-1;
                    int endTime = Integer.parseInt(params.get("endTime").toString());
                    //循环并且拼接字符串
                    int  length = endTime-startTime;
                    for(int i =0;i<length;i++){
                        startTime++;
                        String startStr="";
                        String endStr="";    
                        
                        startStr = new StringBuilder(String.valueOf(startTime)).append("-01-01 00:00:00").toString();
                        endStr = new StringBuilder(String.valueOf(startTime)).append("-12-31 23:59:59").toString();
                         columnsParams.put("startDateKey",new StringBuilder(String.valueOf(i)).append("startTime").toString());//设置开始时间key
                         columnsParams.put("endDateKey",new StringBuilder(String.valueOf(i)).append("endTime").toString());//设置结束时间key
                         dateParams.put(new StringBuilder(String.valueOf(i)).append("startTime").toString(), startStr);
                         dateParams.put(new StringBuilder(String.valueOf(i)).append("endTime").toString(), endStr);
                         columnsParams.put("param",dateParams);
                         columnsParams.put("alis",new StringBuilder(String.valueOf(alis)).append(i).toString());//设置别名
                         hsql.append(AutoStcSqlUtil.generateColumnsByConditions(columnsParams));
                    }
                     
                 }
                 
            }
        }
        
        // Drops the trailing comma of the last fragment; with no fragments "sql" holds an empty
        // string.
        if(Strings.isNotBlank(hsql.toString())&&hsql.toString().length()>1){
            dateParams.put("sql", hsql.toString().substring(0, hsql.toString().length()-1));
        }else{
            dateParams.put("sql", hsql.toString());
        }
        return dateParams;
    }
    
    
    /**
     * 根据传进来的字段集合，把各字段的值叠加，拼成一条以逗号隔开的字符串
     * @param valueMap 查询得到的数据
     * @param forLength 要循环的次数
     * @param countCoums  要叠加的字段
     * @return
     */
    public static String getAllFace(Map<String, Object> valueMap,int forLength,List<String> countCoums){
        // Each period's total is formatted and followed by a comma, and the final comma is removed
        // at the end.
        StringBuilder allFaceStr= new StringBuilder();
        // With forLength above zero the keys are the column name plus the period index, as
        // generateColumns' month and year modes name them; otherwise the plain names are read
        // once. Example: countCoums [a, b], forLength 2, values a0=1.5, b0=2, a1 missing, b1=3
        // gives "3.5,3".
        if(forLength>0){
            for(int i=0;i<forLength;i++){
                double allFace = 0;
                for(String coums : countCoums){
                     // Each value passes through doubleToString first, so missing values add 0 and
                     // each addend is already rounded to two decimals; the grouping commas removed
                     // there keep parseDouble working.
                     allFace = allFace+Double.parseDouble(AutoStcSqlUtil.doubleToString(valueMap.get(new StringBuilder(String.valueOf(coums)).append(i).toString())));
                }
                allFaceStr.append(new StringBuilder(String.valueOf(AutoStcSqlUtil.doubleToString(allFace))).append(",").toString());
            }
        }else{
            double allFace = 0;
            for(String coums : countCoums){
                 allFace = allFace+Double.parseDouble(AutoStcSqlUtil.doubleToString(valueMap.get(coums)));
            }
            allFaceStr.append(new StringBuilder(String.valueOf(AutoStcSqlUtil.doubleToString(allFace))).append(",").toString());
        }
         
        String string = allFaceStr.toString();
        if(Strings.isNotBlank(string)&&string.length()>1){
            return string.substring(0, string.length()-1);
        }else{
            return string;
        }
        
    }
    
    /**
     * double 转成string,最多保留两位小数位
     * @param doubleValue
     * @return
     */
    public static String  doubleToString(Object doubleValue){
        // null maps to "0"; any other value is turned into text and parsed as a double, so
        // non-numeric text throws NumberFormatException.
        if(doubleValue==null) {
            return "0";
        }
        String returnValue = "0";
        // Locale.US fixes "." as the decimal mark and "," as the grouping separator whatever the
        // server locale; e.g. 1234.567 formats to "1,234.57" and then "1234.57", while 5.0 becomes
        // "5".
        DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
        //最多保留两位小数位
        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(2);
        
        returnValue = df.format(Double.valueOf(String.valueOf(doubleValue)));
        
        //移除转换时生成的千分位逗号
        returnValue =  returnValue.replaceAll(",", "");
        return returnValue;
    }
    
    /**
     * 根据map的key获取value，拼成一条以逗号隔开的字符串
     * @param valueMap  查询得到的数据
     * @param forLength 要循环的次数
     * @param valueKey  map的key值
     * @param type      要返回数据的格式
     * @return
     */
    public static String getValueByMap(Map<String, Object> valueMap,int forLength,String valueKey,String type){
        // Formats each value by type: "Double" goes through doubleToString, "Integer" through
        // getIntValue, and anything else as its text; a missing value gives "0" in every case.
        // Indexes work as in getAllFace, e.g. valueKey u_id with forLength 3 reads u_id0, u_id1
        // and u_id2.
        StringBuilder returnValue = new StringBuilder();
        if(forLength>0){
            for(int i=0;i<forLength;i++){
                if("Double".equals(type)){
                    returnValue.append(new StringBuilder(String.valueOf(AutoStcSqlUtil.doubleToString(valueMap.get(new StringBuilder(String.valueOf(valueKey)).append(i).toString())))).append(",").toString());
                }else if("Integer".equals(type)){
                    returnValue.append(new StringBuilder(String.valueOf(AutoStcSqlUtil.getIntValue(valueMap.get(new StringBuilder(String.valueOf(valueKey)).append(i).toString())))).append(",").toString());
                }else{
                    returnValue.append(valueMap.get(new StringBuilder(String.valueOf(valueKey)).append(i).toString())!=null?new StringBuilder(String.valueOf(String.valueOf(valueMap.get(new StringBuilder(String.valueOf(valueKey)).append(i).toString())))).append(",").toString():"0,");
                }
                 
            }
        }else{
            if("Double".equals(type)){
                returnValue.append(new StringBuilder(String.valueOf(AutoStcSqlUtil.doubleToString(valueMap.get(valueKey)))).append(",").toString());
            }else if("Integer".equals(type)){
                returnValue.append(new StringBuilder(String.valueOf(AutoStcSqlUtil.getIntValue(valueMap.get(valueKey)))).append(",").toString());
            }else{
                returnValue.append(valueMap.get(valueKey)!=null?new StringBuilder(String.valueOf(String.valueOf(valueMap.get(valueKey)))).append(",").toString():"0,");
            }
            
        }
        
        //去除最后一个逗号
        String string = returnValue.toString();
        // Removes the final comma left by the last appended value.
        if(Strings.isNotBlank(string)&&string.length()>1){
            return string.substring(0, string.length()-1);
        }else{
            return string;
        }
        
    }
    
    
    /**
     * Truncates toward zero through Double.intValue, so "3.9" gives "3" and "-3.9" gives "-3";
     * null, blank or non-numeric input gives "0".
     */
    public static String getIntValue(Object values){
        
        String returnValue="0";
        if(values==null) {
            return returnValue;
        }
        if(Strings.isNotBlank(values.toString())){
            Double number;
            try {
                number = Double.valueOf(values.toString());
                returnValue=String.valueOf(number.intValue());
            } catch (Exception e) {
                return "0";
            }
             
        }
        return returnValue;
        
    }
    
    /**
     * Returns the raw text of a value, or an empty string when the map or the value is null.
     */
    public static String getValueByMap(Map<String, Object> valueMap,String valueKey){
        return (valueMap!=null&&valueMap.get(valueKey)!=null)?valueMap.get(valueKey).toString():"";
    }
    
    /**
     * 获取指定月份的第一天和最后一天
     */
    public static  Map<String, String> getFirstdayAndLastdaByMonth(Date date,int dateLength){
        // A null date yields null, which generateColumns takes as the signal to stop adding
        // periods.
        if(date==null){
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Calendar calendar = Calendar.getInstance();  //得到日历
        calendar.setTime(date);//把指定时间赋给日历
        // Shifts by dateLength months from the given date; generateColumns passes a first-of-month
        // date, so no day-of-month clamping occurs.
        calendar.add(Calendar.MONTH,dateLength);  

        Date theDate = calendar.getTime(); 
         //获取该月第一天
        GregorianCalendar gcLast = (GregorianCalendar)Calendar.getInstance(); 
        gcLast.setTime(theDate); 
        gcLast.set(Calendar.DAY_OF_MONTH, 1); 
        String day_first = df.format(gcLast.getTime());
        // The first day gets " 00:00:00" and the last day " 23:59:59", so both strings share the
        // "yyyy-MM-dd HH:mm:ss" shape of the year-mode bounds.
        StringBuilder firstDayStr = new StringBuilder().append(day_first);
        firstDayStr.append(" 00:00:00");
        day_first = firstDayStr.toString();
        calendar.add(Calendar.MONTH, 1);    //加一个月
        calendar.set(Calendar.DATE, 1);        //设置为该月第一天
        calendar.add(Calendar.DATE, -1);    //再减一天即为上个月最后一天
        
         
        // Going to the next month's first day and back one day gives the month's true length, e.g.
        // February of a non-leap year ends on day 28.
        String day_last = df.format(calendar.getTime());
        StringBuilder endStr = new StringBuilder().append(day_last);
        endStr.append(" 23:59:59");
        day_last = endStr.toString();
        Map<String, String> map = new HashMap<String,String>();
        map.put("first", day_first);
        map.put("last", day_last);
        return map;
    }
   /**
    * 
    * @param Enum 物品类型模糊表
    */
    public static List<String>  getItemEmumeIds(EnumNameEnum Enum){
        // Collects the values of the enum items found for office_book_type through the
        // "enumManagerNew" bean. When the lookup throws or finds nothing, the list holds just
        // "-1", so it is never empty.
        List<String> entitys = new ArrayList<String>();
        EnumManager enumManagerNew = (EnumManager)AppContext.getBean("enumManagerNew");
        
         List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
        try {
            enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
        }
        catch (BusinessException e) {
           log.error("",e);
        }
        if(!enumItems.isEmpty()){
        for (CtpEnumItem cei:enumItems) {
            entitys.add(cei.getEnumvalue());
        }
        }
        if(entitys.isEmpty()){
            entitys.add("-1");
        }
        return entitys;
    }
}
