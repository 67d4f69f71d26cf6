package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulRead;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.util.List;

/** Who has read which bulletin (bean bulReadManager): one BulRead a member and bulletin. */
public class BulReadManagerImpl extends BaseHibernateDao<BulRead> implements BulReadManager {

	/** Notes the member's read of the bulletin, once. */
	public void setReadState(BulData data, Long userId) {
		if (find("from BulRead where bulletin.id = ? and managerId = ?", data.getId(), userId).isEmpty()) {
			BulRead read = new BulRead(null, data, userId, true, data.getAccountId());
			read.setNewId();
			save(read);
		}
	}

	public void deleteReadByData(BulData data) {
		bulkUpdate("delete from BulRead where bulletin.id = ?", null, data.getId());
	}

	@SuppressWarnings("unchecked")
	public List<BulRead> getReadListByData(Long dataId) {
		return find("from BulRead where bulletin.id = ?", dataId);
	}
}
