/*
 * Read tracking for discussions: recording that a user has read one, and fetching read records by
 * discussion, by discussion and user, or by a batch of discussion ids.
 */
package com.rentedex.v3x.bbs.manager;

import com.rentedex.v3x.bbs.domain.BbsRead;

import java.util.List;

public interface BbsReadManager {
	
	//添加是否已经阅读标记
	public void save(Long userId,Long bbsId);
	
	//根据讨论id，获得阅读信息
	public List<BbsRead> getByBbsId(Long bbsId);
	
	//根据讨论id和用户id，获得阅读信息
	public BbsRead getByBbsIdAndUserId(Long bbsId,Long userId);
	
	//登录人在传入的讨论id里，是否有数据存在
	public List<Long> getByBbsIdsAndUserId(Long userId,List<Long> bbsIds);

}
