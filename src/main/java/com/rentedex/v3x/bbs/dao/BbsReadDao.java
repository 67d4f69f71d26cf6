/*
 * Declares storage and lookup of read records keyed by bbs id and user id.
 */
package com.rentedex.v3x.bbs.dao;

import com.rentedex.v3x.bbs.domain.BbsRead;

import java.util.List;

public interface BbsReadDao {
    void save(BbsRead bbsRead);
    List<BbsRead> getByBbsId(Long bbsId);
    BbsRead getByBbsIdAndUserId(Long bbsId, Long userId);
    /**
     * Takes userId first, unlike the single lookup above.
     */
    List<Long> getByBbsIdsAndUserId(Long userId, List<Long> bbsIds);
}
