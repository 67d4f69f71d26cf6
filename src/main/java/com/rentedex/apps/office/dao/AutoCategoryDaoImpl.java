/*
 * Manages vehicle categories (AutoCategoryPO) and the scope rows (AutoCategoryScopePO) that link a
 * category to members. Most queries are limited to the current user's login account and to the
 * create state, both read through AppContext, so a logged-in user is needed. Saving writes the
 * category before its scopes so their categoryId refers to a stored row. Deletion sets a state
 * value instead of removing rows.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoCategoryScopePO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public class AutoCategoryDaoImpl extends BaseOfficeDao implements AutoCategoryDao {

    @Override
    public List<AutoCategoryPO> listCategories(FlipInfo fi, Map<String, Object> param) {
        Map<String, Object> params = new HashMap<>();
        // These defaults limit the listing to active categories of the current account. Caller
        // filters are then merged in through HqlUtil.mergerParams.
        params.put("state", AutoConstants.CategoryState.create.value);
        params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        HqlUtil.mergerParams(params, param);
        return findBy(AutoCategoryPO.class, params, "order by _this.createDate desc", fi);
    }

    @Override
    public List<AutoCategoryScopePO> findCategoryScope(AutoCategoryPO categoryPO) {
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", categoryPO.getId());
        return findBy(AutoCategoryScopePO.class, params);
    }

    @Override
    public AutoCategoryPO listById(Long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("state", AutoConstants.CategoryState.create.value);
        // get(0) throws IndexOutOfBoundsException when no active category has this id.
        return findBy(AutoCategoryPO.class, params).get(0);
    }

    @Override
    public void saveOrUpdateCategory(AutoCategoryVO vo, Boolean isNew) {
        AutoCategoryPO category = new AutoCategoryPO();
        // isNew must be non-null, because unboxing a null Boolean throws NullPointerException. On
        // the update path, listById throws if the id is unknown or deleted.
        if (!isNew) {
            category = listById(vo.getId());
            category.setName(vo.getSubject());
            category.setUpdateDate(new Date());
            category.setUpdateUser(AppContext.getCurrentUser().getId());
            // 先删除原有的使用范围，下面重新保存
            DBAgent.deleteAll(findCategoryScope(category));
        } else {
            // An id is assigned before saving so the scope rows built below can reference it.
            category.setNewId();
            category.setName(vo.getSubject());
            category.setCreateDate(new Date());
            category.setUpdateDate(new Date());
            category.setState(AutoConstants.CategoryState.create.value);
            category.setAccountId(AppContext.getCurrentUser().getLoginAccount());
            category.setCreateUser(AppContext.getCurrentUser().getId());
            category.setUpdateUser(AppContext.getCurrentUser().getId());
        }
        DBAgent.saveOrUpdate(category);
        String scopeStr = vo.getRange();
        List<AutoCategoryScopePO> scopes = new ArrayList<>();
        // Each parsed element is a pair, with the type at [0] and the member id at [1].
        // NumberUtils.toLong yields 0 for an id it cannot parse. For example, a range holding two
        // entries produces two scope rows.
        String[][] memberTypes = Strings.getSelectPeopleElements(scopeStr);
        // A null or empty range saves no scopes. On update the old scopes are already gone, so the
        // category is left with none.
        if (memberTypes != null && memberTypes.length > 0) {
            for (int i = 0; i < memberTypes.length; i++) {
                AutoCategoryScopePO scope = new AutoCategoryScopePO(category.getId(), NumberUtils.toLong(memberTypes[i][1]),
                        memberTypes[i][0]);
                scopes.add(scope);
            }
            DBAgent.saveAll(scopes);
        }

    }

    @Override
    public <T extends BasePO> int deleteBy(Class<T> cls, Map<String, Object> condition) {
        Map<String, Object> updateParam = new HashMap<>();
        updateParam.put("state", AutoConstants.CategoryState.delete.value);
        return updateBy(cls, updateParam, condition);
    }

    @Override
    public List<AutoCategoryPO> findBySubject(AutoCategoryVO categoryVo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", categoryVo.getSubject());
        params.put("state", AutoConstants.CategoryState.create.value);
        params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        // When an existing category is checked, its own id is passed as id_ne so that the name
        // check can leave it out.
        if (categoryVo.getId() != null) {
            params.put("id_ne", categoryVo.getId());
        }
        return findBy(AutoCategoryPO.class, params);
    }

    @Override
    public AutoCategoryPO getById(Long id) {
        return getById(AutoCategoryPO.class, id);
    }

    @Override
    public List<AutoCategoryPO> getAll() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Covers every non-deleted category, with no account filter, unlike the other queries
        // here.
        params.put("state_ne", AutoConstants.CategoryState.delete.value);
        return findBy(AutoCategoryPO.class, params);
    }

    @Override
    public List<Long> findHasRole(List<Long> userIds) {
        StringBuilder hql = new StringBuilder();
        // distinct is needed because one category can have several scope rows matching the given
        // users, and each would otherwise repeat its id.
        hql.append("select distinct c.id from AutoCategoryPO c,AutoCategoryScopePO s where c.id = s.categoryId");
        hql.append(" and s.userId in(:userId) and c.state<>:state");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userIds);
        params.put("state", AutoConstants.CategoryState.delete.value);
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public List<AutoCategoryPO> findBy(Map<String, Object> params) {
        return findBy(AutoCategoryPO.class, params);
    }
    
}
