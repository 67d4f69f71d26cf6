/*
 * Saves intake records and lists them joined with their stock item and house, limited to houses
 * whose manager field contains the current user's id. Filters come from a page map that is
 * rewritten in place to hold the typed values the HQL binds. The listing returns nothing, so its
 * rows reach the caller only through the FlipInfo passed to DBAgent.find.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockRecordDaoImpl extends BaseOfficeDao implements StockRecordDao {
    private static final Log         log                        = LogFactory.getLog(StockRecordDaoImpl.class);
	@Override
	public void save(StockRecordPO sp) {
		saveOrUpdate(sp);
	}

	@Override
	public void listStockRecordPO(FlipInfo fi,Map<String, Object> param) {
		// Each row is built as a StockRecordVO from the record, its item and its house. The
		// manager test is like %id%, so a manager value containing the id, such as 312 for user
		// 12, also passes.
		StringBuilder hql = new StringBuilder("select new com.rentedex.apps.office.vo.StockRecordVO( "
				+ "srp.id as id,shp.name as stockHouseName,sip.stockType as stockType,sip.stockName as stockName," 
				+ "sip.stockModel as stockModel,srp.inCount as recordCount,srp.buyPrice as stockPrice,sip.stockUnit as stockUnit,srp.buyDate as recordDate,"
				+ "srp.createUser as createUserId) from StockRecordPO srp ,StockInfoPO sip,StockHousePO shp"
				+ " where srp.stockInfoId = sip.id and shp.manager like:manager0 " 
				+ " and sip.stockHouseId = shp.id");
		//当前用户
        param.put("manager0", "%" + AppContext.currentUserId() + "%");
		if(param.get("stockHouseId") != null){
			hql.append(" and sip.stockHouseId =:stockHouseId");
			// The house id arrives as a string and is replaced by a Long; a non-numeric value
			// throws NumberFormatException.
			param.put("stockHouseId", Long.valueOf((String)param.get("stockHouseId")));
		}
		if(param.get("stockType") != null){
			hql.append(" and sip.stockType =:stockType");
			param.put("stockType", param.get("stockType"));
		}
		if(param.get("stockName") != null){
			hql.append(" and sip.stockName like:stockName");
			// Escaped and wrapped in % so the name matches as a substring.
			param.put("stockName", "%" + SQLWildcardUtil.escape((String)param.get("stockName")) + "%");
		}
		// The two bounds arrive as yyyy-MM-dd day strings and get a time appended before parsing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(param.get("recordDate0") != null){
            try {
                String recordDate0=(String)param.get("recordDate0");
                if(Strings.isNotBlank(recordDate0)){
                    // The start day is taken from its first second so the whole day is included.
                    // The raw key is removed because the HQL binds createDate0.
                    Date d = sdf.parse(recordDate0+" 00:00:00");
                    hql.append(" and srp.buyDate >=:createDate0");
                    param.put("createDate0", d);
                    param.remove("recordDate0");
                }
            } catch (ParseException e) {
                log.error("综合办公-用品管理", e);
                throw new IllegalArgumentException(e);
            }
		}
		if(param.get("recordDate1") != null){
            try {
                String recordDate1=(String)param.get("recordDate1");
                if(Strings.isNotBlank(recordDate1)){
                    // The end day runs to 23:59:59 so purchases made during that day are included.
                    Date d = sdf.parse(recordDate1+" 23:59:59");
                    hql.append(" and srp.buyDate <=:createDate1");
                    param.put("createDate1", d);
                    param.remove("recordDate1");
                }
            } catch (ParseException e) {
                log.error("综合办公-用品管理", e);
                throw new IllegalArgumentException(e);
            }
		}
		// Ordered by when the record was created, not by buy date.
		hql.append(" order by srp.createDate desc");
		DBAgent.find(hql.toString(),param,fi);
	}

}
