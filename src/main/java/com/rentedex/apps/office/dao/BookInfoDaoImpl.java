/*
 * Stores and queries book records through BaseOfficeDao helpers and HQL run by DBAgent. Removal
 * never deletes a row; it sets bookState to -1, which several lookups exclude through a
 * bookState_ne key or a caller-bound bookDelState. The two list queries assemble HQL step by step,
 * appending optional filters. They also rewrite or remove search keys in the caller's map to
 * match.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookInfoDaoImpl extends BaseOfficeDao implements BookInfoDao {

    @Override
    public List<BookInfoPO> find(FlipInfo fi, Map<String,Object> param){
        return super.findBy(BookInfoPO.class, param, "order by _this.createDate desc", fi);
    }

    @Override
    public BookInfoPO findById(Long id) {
        return super.findUniqueBy(BookInfoPO.class, "id", id);
    }

    @Override
    public int Del(Long id) {
        Map<String, Object> condition = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<String, Object>();
        condition.put("id", id);
        params.put("bookState", -1);
        int result = super.updateBy(BookInfoPO.class, params, condition);
        return result;
    }

    @Override
    public void save(BookInfoPO bookInfoPO) {
        super.save(bookInfoPO);
    }

    @Override
    public List<BookInfoPO> findBybookNum(BookInfoVO book) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A number counts as taken only within the current account and the given warehouse, among
        // books not marked -1.
        params.put("accountId", AppContext.currentAccountId());
        params.put("bookState_ne", -1);
        params.put("bookNum", book.getBookNum());
        // The VO holds the warehouse id as a string; a non-numeric value makes parseLong throw
        // NumberFormatException.
        params.put("houseId", Long.parseLong(book.getHouseId()));
        return super.findBy(BookInfoPO.class, params);
    }
    @Override
    public List<BookInfoPO> findBookByHouse(Long houseId) {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("houseId", houseId);
        // Scoped by the current user's login account, unlike findBookByHouseOutAcc, which searches
        // the warehouse across accounts.
        map.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        map.put("bookState_ne", -1);
        return super.findBy(BookInfoPO.class, map);
}
    @Override
    public List<BookInfoPO> findBookInfoByConditionForApply(FlipInfo fpi, Map param) {
        StringBuilder hql = new StringBuilder();
        // Keeps books whose warehouse has a scope row for any user in allIds; callers must bind
        // allIds and bookDelState, and also bookCanApplyState when selectType is "2".
        hql.append("from BookInfoPO where bookState<>:bookDelState and id in(");
        hql.append("select id");
        hql.append(" from BookInfoPO where");
        hql.append(" houseId in(select id");
        hql.append(" from BookHousePO where");
        hql.append(" id in(select bookHouseId from BookHouseScopePO where userId in(:allIds))");
        hql.append("))");
        if(param.get("bookCategory")!=null){
            hql.append(" and bookCategory=:bookCategory");
        }
        if(param.get("houseId")!=null){
            hql.append(" and houseId=:houseId");
        }
        // Selection type "2" keeps only books with a non-zero, non-null count in the applicable
        // state; the key is then removed because the query has no :selectType parameter.
        if(param.get("selectType")!=null&&"2".equals(param.get("selectType"))){
            hql.append(" and bookCount<>0 and bookCount is not null and bookState =:bookCanApplyState");
            param.remove("selectType") ;
        }
        if(Strings.isNotBlank((String)param.get("selectName"))){
            // The escaped term is wrapped in percent signs, so "java" becomes "%java%" and matches
            // anywhere in the name or author; a blank term is removed from the map instead.
            param.put("selectName",("%" + SQLWildcardUtil.escape((String)param.get("selectName")) + "%"));
            hql.append(" and ( bookName like:selectName or bookAuthor like:selectName )");

        }else{
            param.remove("selectName") ;
        }
        hql.append(" order by createDate desc");
        return DBAgent.find(hql.toString(), param, fpi);
    }

    @Override
    public void update(BookInfoPO bookInfoPO) {
        super.update(bookInfoPO);
    }

    @Override
    public List<BookInfoPO> findBy(Map<String, Object> param) {
        return super.findBy(BookInfoPO.class, param);
    }

    @Override
    public void savePO(BookInfoPO bookInfoPO) {
        this.saveOrUpdate(bookInfoPO);
    }

    @Override
    public List<BookInfoPO> findBookInfo4DoLend(FlipInfo fpi, Map param) {
        StringBuilder hql = new StringBuilder();
        // Lending list: books in warehouses whose houseManager matches managerId via LIKE and that
        // also have a scope row for a user in allIds; bookDelState, managerId and allIds must be
        // bound.
        hql.append("from BookInfoPO where bookState<>:bookDelState");
        hql.append(" and houseId in(select id");
        hql.append(" from BookHousePO where");
        hql.append(" houseManager like:managerId");
        hql.append(" and id in(select bookHouseId from BookHouseScopePO where userId in(:allIds))");
        hql.append(")");
        if (param.get("bookCategory") != null) {
            hql.append(" and bookCategory=:bookCategory");
        }if(param.get("accountId")!=null){
            hql.append(" and accountId=:accountId");
        }
        if(Strings.isNotBlank((String) param.get("selectName"))){
            param.put("selectName", "%" + SQLWildcardUtil.escape((String)param.get("selectName"))+ "%");
            hql.append(" and ( bookName like:selectName or bookAuthor like:selectName )");

        }else{
            param.remove("selectName") ;
        }
        hql.append(" order by createDate desc");
        return DBAgent.find(hql.toString(), param, fpi);
    }

    @Override
    public List<BookInfoPO> findByIds(Map param) {
        // This is the generic map search; any id restriction comes from the keys the caller puts
        // in param.
        return this.findBy(BookInfoPO.class, param);
    }

    @Override
    public List<BookInfoPO> findBookByHouseOutAcc(Long houseId) {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("houseId", houseId);
        map.put("bookState_ne", -1);
        return super.findBy(BookInfoPO.class, map);
    }

}
