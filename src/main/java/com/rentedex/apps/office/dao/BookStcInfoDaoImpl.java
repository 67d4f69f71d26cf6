/*
 * Produces book application statistics limited to books in warehouses the current user manages
 * within the current account. getBookIdByUser supplies that book id list by chaining two HQL
 * lookups, first the managed warehouses and then their books. Per-book, per-member and
 * per-department totals run as native SQL through exeSql, while findByApply returns paged HQL
 * results. The lended, remand and delete states are bound as state1 to state3; read counts cover
 * all three, not counts only the last two.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.BookInfoApplyState;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookStcInfoDaoImpl extends BaseOfficeDao implements BookStcInfoDao{

	private static final Log log = LogFactory.getLog(BookStcInfoDaoImpl.class);
	/**
	 * description按图书统计
	 * @param params
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, Object>> findByBook(Map<String, Object> params) {
		// A fresh map is built, so only bookHouse, bookCategory and bookName are read from the
		// caller's params, and the caller's map is left unchanged.
		Map<String,Object> param = new HashMap<String,Object>();
		StringBuilder hsql = new StringBuilder();
		hsql.append("select book.id as book_id,book.book_name as book_name, book.house_id as house_id,book.book_category as book_category,");
		hsql.append("book.book_type as book_type,book.book_unit as book_unit,book.book_count as book_count,");
		// read_count sums apply_total over applications in any of the three states; the left join
		// plus group by gives null, not 0, for a book with no such application.
		hsql.append("(select sum(apply1.apply_total) from zhbg_book_info book1 "
				+ "left join zhbg_book_apply apply1 "
				+ "on book1.id=apply1.book_id and (apply1.book_apply_state =:state1 or apply1.book_apply_state =:state2 or apply1.book_apply_state =:state3) "
				+ "where book1.id=book.id group by book1.id) as read_count ,");
		// not_count is the same sum restricted to the remand and delete states.
		hsql.append("(select sum(apply2.apply_total) from zhbg_book_info book2 "
				+ "left join zhbg_book_apply apply2 "
				+ "on book2.id=apply2.book_id and (apply2.book_apply_state =:state2 or apply2.book_apply_state =:state3) "
				+ "where book2.id=book.id group by book2.id) as not_count ");
		// Only books not in state -1 and belonging to the user's managed warehouses are counted.
		hsql.append(" from zhbg_book_info book where book.book_state<>:bookstate and book.id in(:bookIds) ");
		param.put("bookIds", getBookIdByUser());
		if(params.get("bookHouse")!=null){
			hsql.append(" and book.house_id =:bookHouse ");
			param.put("bookHouse", TypeCastUtil.toLong(params.get("bookHouse")));
		}
		if(params.get("bookCategory")!=null)  {
			hsql.append(" and book.book_category =:bookCategory ");
			param.put("bookCategory", TypeCastUtil.toLong(params.get("bookCategory")));
		}
		if(params.get("bookName")!=null){
			hsql.append(" and book.book_name like :bookName ");
			// The escaped name is wrapped in percent signs for a contains match, e.g. "math"
			// becomes "%math%".
			param.put("bookName", "%" + SQLWildcardUtil.escape(params.get("bookName").toString()) + "%");
		}
		param.put("bookstate", -1);
		param.put("state1", BookInfoApplyState.lended.value);
		param.put("state2", BookInfoApplyState.remand.value);
		param.put("state3", BookInfoApplyState.delete.value);
		return exeSql(hsql, param);
	}
	
	/**
	 * description按个人统计
	 * @param params
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, Object>> findByMember(Map<String, Object> params) {
		StringBuilder hsql = new StringBuilder();
		hsql.append("select apply.apply_user as apply_user,");
		hsql.append(this.getSumSql(params));
		hsql.append(" from zhbg_book_apply  apply ");
		hsql.append(" where apply.book_id in(:bookIds) ");
		// A caller-supplied bookIds list is kept; otherwise the user's books are used, whereas the
		// department query always overwrites it. The state values below are also written into the
		// caller's map.
		if(params.get("bookIds")==null)  params.put("bookIds", getBookIdByUser());
		if(params.get("entityIds")!=null){
			hsql.append(" and apply.apply_user in(:entityIds)");
		}
		hsql.append(" group by apply.apply_user");	
		params.put("state1", BookInfoApplyState.lended.value);
		params.put("state2", BookInfoApplyState.remand.value);
		params.put("state3", BookInfoApplyState.delete.value);
		return exeSql(hsql, params);
	}
	/**
	 * description 按条件查询图书申领POlist
	 * @param params
	 * @param fi
	 * @return
	 */
	@Override
	public List<BookApplyPO> findByApply(Map<String, Object> params,FlipInfo fi) {
		StringBuilder hsql = new StringBuilder();
		hsql.append(" from BookApplyPO _this");
		// Without a bookId entry, the query defaults to the user's book id list.
		if(params.get("bookId")==null)  params.put("bookId", getBookIdByUser());	
		// readCount lists applications in any of the three counted states; otherwise only
		// applications in the lended state are listed.
		if(params.get("queryType")!=null && "readCount".equals(String.valueOf(params.get("queryType")))){
			params.remove("queryType");
			HqlUtil.buildCondition(hsql, params, "_this");
			// buildCondition may or may not have emitted a where clause, so the state group is
			// joined with and or with where accordingly.
			if(hsql.toString().indexOf("where")>-1){
				hsql.append(" and (_this.bookApplystate=:state1 or _this.bookApplystate=:state2 or _this.bookApplystate=:state3 )");
			}else{
				hsql.append(" where (_this.bookApplystate=:state1 or _this.bookApplystate=:state2 or _this.bookApplystate=:state3 )");
			}	
			// State values are added only after buildCondition has read the map.
			params.put("state1", BookInfoApplyState.lended.value);
			params.put("state2", BookInfoApplyState.remand.value);
			params.put("state3", BookInfoApplyState.delete.value);
		}else{
			params.remove("queryType");
			params.put("bookApplystate", BookInfoApplyState.lended.value);
			HqlUtil.buildCondition(hsql, params, "_this");
		}
		return super.findBy(hsql.toString(), params, fi);
	}
	/**
	 * description按部门统计
	 * @param params
	 * @return
	 */
	@Override
	public List<LinkedHashMap<String, Object>> findByDepartMent(Map<String, Object> params) {
		StringBuilder hsql = new StringBuilder();
		hsql.append("select apply.apply_dept as apply_dept,");
		hsql.append(this.getSumSql(params));
		hsql.append(" from zhbg_book_apply  apply where apply.book_id in(:bookIds)");
		params.put("bookIds", getBookIdByUser());
		if(params.get("entityIds")!=null){
			hsql.append(" and apply.apply_dept in(:entityIds)");
		}
		hsql.append(" group by apply.apply_dept");		
		params.put("state1", BookInfoApplyState.lended.value);
		params.put("state2", BookInfoApplyState.remand.value);
		params.put("state3", BookInfoApplyState.delete.value);
		return exeSql(hsql, params);
	}
	
	/**
	 * Drops the last character, e.g. "abc," becomes "abc"; null, blank or one-character strings
	 * come back unchanged.
	 */
	private String  subSql(String sql){
		if(Strings.isNotBlank(sql)&&sql.length()>1)
			sql = sql.substring(0,sql.length()-1);
		return sql;
	}
	
	private List<LinkedHashMap<String, Object>> exeSql(StringBuilder hsql,Map<String, Object> returnMap){
		// Failures are logged at error level and rethrown unchecked, so callers can tell an error
		// from no data. The agent is closed either way.
		JDBCAgent agent = new JDBCAgent(true);
		try {
			agent.executeNamedSql(hsql.toString(), returnMap);
			return agent.resultSetToList();
		} catch (Exception e) {
			log.error("", e);
			throw new RuntimeException(e);
		}finally{
			agent.close();
		}
	}
	
	/**
	 * Generates two aggregate columns from one condition map. After the first, only the alias and
	 * the state condition change, giving read_Count over three states and not_Count over two, with
	 * startTime and endTime passed as the date key names.
	 */
	private String getSumSql(Map<String, Object> params){
		StringBuilder hsql = new StringBuilder();
		Map<String, Object> Conditions = new HashMap<String,Object>();
		Conditions.put("conditions", "apply.lend_date");
		Conditions.put("column", "apply.apply_total");
		Conditions.put("type", "sum");
		Conditions.put("startDateKey", "startTime");
		Conditions.put("endDateKey", "endTime");
		Conditions.put("alis", "read_Count");		
		Conditions.put("param", params);
		Conditions.put("conditionSql", "(apply.book_apply_state =:state1 or apply.book_apply_state =:state2 or apply.book_apply_state =:state3) ");
		String  sumToApply1 = AutoStcSqlUtil.generateColumnsByConditions(Conditions);
		hsql.append(sumToApply1);	
		Conditions.put("alis", "not_Count");
		Conditions.put("conditionSql", "(apply.book_apply_state =:state2 or apply.book_apply_state =:state3) ");
		// Only the second generated column is trimmed, so its final character is dropped before
		// the FROM clause follows.
		hsql.append(this.subSql(AutoStcSqlUtil.generateColumnsByConditions(Conditions)));
		return hsql.toString();
	}
	
	/**
	 * Collects ids of warehouses in the current account whose houseManager matches the current
	 * user id through the _like key; -1 is added when none match so the list is never empty.
	 */
	private  List<Long>  findByMember() {
		List<Long> entityIds = new ArrayList<Long>();
		StringBuilder hql = new StringBuilder();
		hql.append("from BookHousePO _this ");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("houseManager_like", AppContext.currentUserId());
		params.put("accountId", AppContext.currentAccountId());
		HqlUtil.buildCondition(hql, params, "_this");
		List<BookHousePO> houses = DBAgent.find(hql.toString(), params);
		for (BookHousePO bookHousePO : houses) {
			entityIds.add(bookHousePO.getId());
		}
		if(entityIds.isEmpty())
			entityIds.add(-1L);
		return entityIds;
	}
	/**
	 * Finds books whose category is among the office_stock_type enum items and whose warehouse is
	 * among the user's managed ones; as above, an empty result becomes a list holding only -1.
	 */
	private List<Long>  getBookIdByUser() {
		List<Long> bookIds = new ArrayList<Long>();
		List<Long> findByMember = this.findByMember();
		List<String> itemEmumeIds = AutoStcSqlUtil.getItemEmumeIds(EnumNameEnum.office_stock_type);
		StringBuilder hql = new StringBuilder();
		hql.append("from BookInfoPO _this ");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bookCategory", itemEmumeIds);
		params.put("houseId", findByMember);
		HqlUtil.buildCondition(hql, params, "_this");
		List<BookInfoPO> books = DBAgent.find(hql.toString(), params);
		for (BookInfoPO bookInfoPO : books) {
			bookIds.add(bookInfoPO.getId());
		}
		if(bookIds.isEmpty())
			bookIds.add(-1L);
		return bookIds;
	}
}
