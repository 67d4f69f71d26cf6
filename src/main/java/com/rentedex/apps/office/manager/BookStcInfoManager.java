/*
 * Declares paged statistics queries over books, grouped by book, by member or department, and by
 * apply, plus export and a type listing.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface BookStcInfoManager {

    public FlipInfo findByBook(FlipInfo fi, Map<String, Object> params);

    public FlipInfo findByMemberOrDepartMent(FlipInfo fi, Map<String, Object> params);

    public FlipInfo findByApply(FlipInfo fi, Map<String, Object> params);

    public void expExls(String fileType, Map<String, Object> params);

    /**
     * This is the only method here whose throws clause names BusinessException.
     */
    public List<Map<String, Object>> findBookTypeEnum(Long houseId) throws BusinessException;
}
