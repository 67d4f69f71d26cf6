/*
 * Declares persistence operations for AutoApplyPO records: lookups by id, ids or condition maps,
 * paged and ordered listing, and saves, merges, updates and deletes driven by maps. It also
 * declares AutoInfoPO queries tied to apply ids and times.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AutoApplyDao {
    AutoApplyPO getById(Long id);

    List<AutoApplyPO> findByIds(Collection<Number> ids);

    List<AutoApplyPO> listApplies(FlipInfo fi, Map<String, Object> params);

    AutoApplyPO listById(Long id);

    <T extends BasePO> void update(T po);

    void save(AutoApplyPO po);

    void deleteByIds(String ids);

    /**
     * The three findBy overloads add, in turn, a FlipInfo and then an order-by string to the same
     * condition-map query.
     */
    List<AutoApplyPO> findBy(Map<String, Object> condition);

    List<AutoApplyPO> findBy(Map<String, Object> condition,FlipInfo fi);

    List<AutoApplyPO>findBy(Map<String,Object> condition,String orderBy,FlipInfo fi);

    int deleteBy(Map<String, Object> condition);

    int updateBy(Map<String, Object> preMap, Map<String, Object> nextMap);

    void update(Map<String, Object> param,Map<String,Object> nextMap);

	List<AutoInfoPO> findAutoByApplyIdAndTime(FlipInfo fi, Map<String, Object> params);

	void merge(AutoApplyPO po);

    List<AutoApplyPO> findApplyByIdAndTime(Map<String, Object> params);

    List<AutoInfoPO> findCanApplyAutoByApplyId(List<Long> autoInfoIds);

    <T extends BasePO> List<T> findBy(String hql, Map<String, Object> params,FlipInfo fi);

    List<AutoApplyPO> verifyRepairTime(Long autoInfoId, Date countDate);
}
