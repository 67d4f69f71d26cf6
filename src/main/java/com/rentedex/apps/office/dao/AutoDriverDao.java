/*
 * Declares data access for drivers (AutoDriverPO): lookup by id or ids, paged and conditional
 * queries, bulk update and delete, single-record save and update, and lookups by system member, by
 * name or by account.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AutoDriverDao {

    AutoDriverPO getById(Long id);

    List<AutoDriverPO> findByIds(Collection<? extends Number> ids);

    List<AutoDriverPO> findBy(Map<String, Object> params, FlipInfo fi);

    int deleteBy(Map<String, Object> params);

    int updateBy(Map<String, Object> params, Map<String, Object> condition);

    void update(AutoDriverPO autoDriver);

    void save(AutoDriverPO autoDriverPO);

    AutoDriverPO getSystemDriver(Long memberId, Long accountId);

    List<AutoDriverPO> findByMember(String memberName);
    
    List<AutoDriverPO> findDriverByAccountId(Long accountId);
    
    /**
     * Yields the linked member id for a system driver.
     */
    Long getSystemDriverMemberId(Long driverId);
}
