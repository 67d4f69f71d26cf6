/*
 * Implements read tracking by delegating each call to the injected BbsReadDao, which must be set
 * through setBbsReadDao before use. Only save adds logic of its own.
 */
package com.rentedex.v3x.bbs.manager;

import com.rentedex.v3x.bbs.dao.BbsReadDao;
import com.rentedex.v3x.bbs.domain.BbsRead;

import java.util.Date;
import java.util.List;

public class BbsReadManagerImpl implements BbsReadManager {
private BbsReadDao bbsReadDao; 

public List<BbsRead> getByBbsId(Long bbsId) {
	return bbsReadDao.getByBbsId(bbsId);
}

public BbsRead getByBbsIdAndUserId(Long bbsId, Long userId) {
	return bbsReadDao.getByBbsIdAndUserId(bbsId, userId);
}

public void setBbsReadDao(BbsReadDao bbsReadDao) {
    this.bbsReadDao = bbsReadDao;
}

public void save(Long userId, Long bbsId) {
	// Checks for an existing record first, so a repeat call for the same user and discussion saves
	// nothing and the first createTime is kept.
	BbsRead bbsRead = bbsReadDao.getByBbsIdAndUserId(bbsId, userId);
	if(bbsRead==null){
		bbsRead = new BbsRead();
		bbsRead.setIdIfNew();
		bbsRead.setBbsId(bbsId);
		bbsRead.setUserId(userId);
		bbsRead.setCreateTime(new Date());
		bbsReadDao.save(bbsRead);
	}
}

public List<Long> getByBbsIdsAndUserId(Long userId,List<Long> bbsIds){
	return bbsReadDao.getByBbsIdsAndUserId(userId, bbsIds);
}


}
