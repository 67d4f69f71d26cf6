/*
 * Implements driver data access on top of BaseOfficeDao helpers bound to AutoDriverPO. A driver is
 * either linked to a system member, through memberType system and memberId, or carries its own
 * memberName. The member, name and account lookups keep only drivers in the create state.
 * findByMember reads the login account from AppContext, so it needs a current user.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoDriverDaoImpl extends BaseOfficeDao implements AutoDriverDao {
    private static final Log log = LogFactory.getLog(AutoDriverDaoImpl.class);

    @Override
    public AutoDriverPO getById(Long id) {
        return getById(AutoDriverPO.class, id);
    }

    @Override
    public List<AutoDriverPO> findByIds(Collection<? extends Number> ids) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", ids);
        return findBy(AutoDriverPO.class, params);
    }

    @Override
    public List<AutoDriverPO> findBy(Map<String, Object> params, FlipInfo fi) {
        // Paged results are listed newest first by creation date.
        return findBy(AutoDriverPO.class, params, "order by _this.createDate desc", fi);
    }

    @Override
    public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
        return updateBy(AutoDriverPO.class, params, condition);
    }

    @Override
    public int deleteBy(Map<String, Object> params) {
        return deleteBy(AutoDriverPO.class, params);
    }

    @Override
    public void save(AutoDriverPO autoDriverPO) {
        super.save(autoDriverPO);
    }

    @Override
    public void update(AutoDriverPO autoDriver) {
        super.update(autoDriver);
    }

    @Override
    public AutoDriverPO getSystemDriver(Long memberId, Long accountId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // If accountId is null, the driver may belong to any account. The result is the first
        // active system driver found for the member, or null if there is none.
        params.put("memberType", AutoConstants.DriverType.system.value);
        params.put("memberId", memberId);
        params.put("state", AutoConstants.DriverState.create.value);
        if (accountId != null) {
            params.put("accountId", accountId);
        }
        List<AutoDriverPO> list = findBy(AutoDriverPO.class, params);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }
    
    
    
    @Override
	public Long getSystemDriverMemberId(Long driverId) {
    	// Returns null for a null id, an unknown driver, or a driver whose type is not system.
    	// Calling equals on the constant also handles a null member type.
    	if (driverId != null) {
			AutoDriverPO driver = this.getById(driverId);
			if (driver != null && AutoConstants.DriverType.system.value.equals(driver.getMemberType())) {
				return driver.getMemberId();
			}
    	}
		return null;
	}

	@Override
    public List<AutoDriverPO> findByMember(String memberName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberName", memberName);
        params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        params.put("state", AutoConstants.DriverState.create.value);
        // Matches drivers whose linked member's name equals memberName exactly, or whose own
        // memberName does. Both must be in the current account and the create state. No wildcard
        // matching is done.
        String hsl = "from AutoDriverPO auto where (auto.id in (select a.id from AutoDriverPO a , OrgMember m where a.memberId = m.id and m.name =:memberName) or auto.memberName =:memberName) and auto.accountId = :accountId and auto.state =:state";
        return super.findBy(hsl, params, null);
    }

    @Override
    public List<AutoDriverPO> findDriverByAccountId(Long accountId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        params.put("state", AutoConstants.DriverState.create.value);

        // Returns every active driver of the given account, with no ordering and no paging.
        return super.findBy(AutoDriverPO.class, params);
    }
}
