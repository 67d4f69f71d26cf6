/*
 * Declares data access for vehicle categories and their usage scopes. It covers paged listing,
 * lookup by id, combined save or update chosen by an isNew flag, lookup by name, scope retrieval,
 * and finding which categories a set of users can use.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoCategoryScopePO;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AutoCategoryDao {

    List<AutoCategoryPO> listCategories(FlipInfo fi, Map<String, Object> param);

    AutoCategoryPO listById(Long id);

    void saveOrUpdateCategory(AutoCategoryVO vo, Boolean isNew);

    <T extends BasePO> int deleteBy(Class<T> cls, Map<String, Object> condition);

    List<AutoCategoryPO> findBySubject(AutoCategoryVO categoryVo);

    List<AutoCategoryScopePO> findCategoryScope(AutoCategoryPO po);

    AutoCategoryPO getById(Long id);

    List<AutoCategoryPO> getAll();

    /**
     * Returns category ids, not category objects, for the given user ids.
     */
    List<Long> findHasRole(List<Long> ids);
    
    List<AutoCategoryPO> findBy(Map<String, Object> params);
}
