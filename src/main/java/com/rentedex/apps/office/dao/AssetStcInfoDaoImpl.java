/*
 * Builds native SQL over the apply, handle log and asset info tables and runs it through JDBCAgent
 * with named parameters, returning each row as a LinkedHashMap. find totals handled amounts per
 * applicant or per department, with a column pair for each requested asset type. findByApply gives
 * per-apply totals for applies in a reminding state. Both methods add keys to the caller's params
 * map and find also removes keys, so the map should not be reused.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetStcInfoDaoImpl implements AssetStcInfoDao {
	private static final Log log = LogFactory.getLog(AssetStcInfoDaoImpl.class);

	@Override
	public List<LinkedHashMap<String, Object>> find(Map<String, Object> params) {

		StringBuilder hsql = new StringBuilder();
		
		// queryType is required, since toString() is called on it. The value member groups by user
		// and department; any other value groups by department only.
		String queryType = params.get("queryType").toString();
		/**根据用户查询**/
		if("member".equals(queryType)){
			hsql.append("select apply.apply_user as apply_user , apply.apply_dept as apply_dept,");
		}else{
			hsql.append("select apply.apply_dept as apply_dept , ");
		}
		
		/** 根据资产类型统计 **/
		if(params.get("assetTypes")!=null && Strings.isNotBlank(params.get("assetTypes").toString())){
			StringBuilder sumHsql = new StringBuilder();
			String assetType = params.get("assetTypes").toString();
			String[] split = assetType.split(",");
			String column="logs.amount"; 
			String dbType = JDBCAgent.getDBType();
			// When the database type string contains microsoft sql server, the amount is cast to
			// decimal(38,2) inside each sum.
			if(dbType.indexOf("microsoft sql server")>-1){
				column=new StringBuilder("cast (").append(column).append(" as  decimal(38,2))").toString();
			}
			for(String type:split){
				// the type becomes part of an alias and parameter name in the SQL text
				if(!type.matches("\\w+")){
					continue;
				}
				// For types 3,7 this yields keys x3type and x7type. Each key gives two columns:
				// x3type sums type 0 log amounts and x3type_1 sums type 1 amounts for assets of
				// type 3, with 3 bound as parameter x3type.
				String keys = new StringBuilder("x").append(type).append("type").toString();
				sumHsql.append(new StringBuilder("sum(case when  asset.asset_type =:").append(keys).
						append(" and logs.type=0 then ").append(column).append(" else 0  end) as ").append(keys).append(",").toString());
				sumHsql.append(new StringBuilder("sum(case when  asset.asset_type =:").append(keys).
						append(" and logs.type=1 then ").append(column).append(" else 0  end) as ").append(keys).append("_1").append(",").toString());
				params.put(keys, type);
			}
			if( Strings.isNotBlank(sumHsql.toString()) && sumHsql.length()>1){
				hsql.append(sumHsql.toString().substring(0, sumHsql.toString().length()-1));
			}
			params.remove("assetTypes");
		}
		// If no type was accepted, the select list still ends with the comma after apply_dept, and
		// that comma is removed here.
		String selectHead = hsql.toString().trim();
		if(selectHead.endsWith(",")){
			hsql.setLength(0);
			hsql.append(selectHead.substring(0, selectHead.length()-1));
		}
		// The assetInfoIds filter sits in the join condition, so applies outside that list still
		// form groups, but their null asset type makes every type sum 0. params must hold
		// assetInfoIds.
		hsql.append(" from zhbg_asset_apply apply left join zhbg_asset_handle_log logs on apply.id = logs.asset_apply_id left join zhbg_asset_info asset on asset.id = apply.asset_info_id and apply.asset_info_id in(:assetInfoIds)");
		// Without entityIds, every apply is grouped.
		if(params.get("entityIds") != null){
			if("member".equals(queryType)){
				hsql.append(" where apply.apply_user in(:entityIds)");
			}else{
				hsql.append(" where apply.apply_dept in(:entityIds)");
			}
		}
		
		if("member".equals(queryType)){
			hsql.append(" group by apply.apply_user,apply.apply_dept");
		}else{
			hsql.append(" group by apply.apply_dept");
		}
		params.remove("queryType");
		
		JDBCAgent agent = new JDBCAgent();
		// Any failure is logged and rethrown. The agent is closed on every path.
		try {
			agent.executeNamedSql(hsql.toString(), params);
			return  agent.resultSetToList();
		} catch (Exception e) {
			log.error("",e);
			throw new RuntimeException(e);
		} finally {
			agent.close();
		}
	}
	
	
	@Override
	public List<LinkedHashMap<String, Object>> findByApply(Map<String, Object> params){
		StringBuilder hsql = new StringBuilder();
		
		// Type 0 and type 1 log amounts are summed separately. The grouping is by applys.id alone,
		// so the other columns are wrapped in max() so they can be selected.
		hsql.append(" select sum(case when logs.type=0 then logs.amount else 0 end) as amount0,");
		hsql.append(" sum(case when logs.type=1 then logs.amount else 0 end) as amount1,");
		hsql.append(" max(assets.asset_model) as asset_model, max(assets.asset_name) as asset_name," );
		hsql.append(" max(applys.apply_user) as apply_user,max(applys.apply_dept) as apply_dept," );
		hsql.append(" max(assets.asset_num) as asset_num, max(assets.asset_brand) as asset_brand," );
		hsql.append(" max(assets.asset_desc) as asset_desc,max(applys.use_start_time) as apply_date");
		hsql.append(" from \tzhbg_asset_apply applys left join zhbg_asset_handle_log logs on logs.asset_apply_id = applys.id ");
		hsql.append(" left join zhbg_asset_info assets on assets. id = applys.asset_info_id ");
		// params must hold assetType and assetInfoIds. state1 and state2 are added here so that
		// only applies in the reminding or oftenRemind state are kept.
		hsql.append(" where assets.asset_type =:assetType ");
		hsql.append(" and (applys.state =:state1 or applys.state =:state2)");
		params.put("state1", AssetApplyState.reminding.value);
		params.put("state2", AssetApplyState.oftenRemind.value);
		// memberId and departMentId are optional filters, converted to Long with TypeCastUtil
		// before binding.
		if(params.get("memberId")!=null){
			params.put("memberId",TypeCastUtil.toLong(params.get("memberId")));
			hsql.append(" and  applys.apply_user =:memberId ");
		}
		if(params.get("departMentId")!=null){
			params.put("departMentId",TypeCastUtil.toLong(params.get("departMentId")));
			hsql.append(" and  applys.apply_dept =:departMentId ");
		}
		hsql.append(" and assets.id in(:assetInfoIds) ");
		hsql.append(" group by applys.id");
		List<LinkedHashMap<String, Object>> resultSetToList = new ArrayList<LinkedHashMap<String, Object>>();
		JDBCAgent agent = new JDBCAgent();
		try {
			agent.executeNamedSql(hsql.toString(), params);
			resultSetToList = agent.resultSetToList();
		} catch (Exception e) {
			log.error("",e);
			throw new RuntimeException(e);
		} finally {
			agent.close();
		}
		return resultSetToList;
	}
}
