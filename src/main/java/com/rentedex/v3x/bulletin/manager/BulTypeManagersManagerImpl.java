/*
 * Replaces the managers of one bulletin type within one ext1 group, both in the database and in
 * the type's in-memory manager set. saveAclByType first bulk-deletes the group's rows, then drops
 * the same group from the set, builds fresh rows from the user array, saves them and adds them
 * back.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.domain.BulTypeManagers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BulTypeManagersManagerImpl extends BaseHibernateDao<BulTypeManagers>
	implements BulTypeManagersManager {

    public List<BulTypeManagers> getAllBulTypeManagers() {
	    return getAll();
	}

	/**
	 * A null type or flag does nothing; a null userIds clears the group and adds no one.
	 */
	public void saveAclByType(BulType bulType, String[][] userIds, String extFlag) {
		if(bulType == null ||  extFlag == null)
			return;
		deleteByType(bulType, extFlag);
		Set<BulTypeManagers> set = bulType.getBulTypeManagers();
		if(set == null) set = new HashSet<BulTypeManagers>();
		else {
			// Iterating over a copy lets entries be removed from the live set without a
			// ConcurrentModificationException.
			Set<BulTypeManagers> tempSet = new HashSet<BulTypeManagers>();
			tempSet.addAll(set);
			for (BulTypeManagers btm : tempSet) 
				if(extFlag.equals(btm.getExt1()))
					set.remove(btm);
		}
		if(userIds != null) {
			Set<BulTypeManagers> newSet = new HashSet<BulTypeManagers>();
			// Each row is read as {ext2 value, manager id}, and the row index becomes orderNum.
			// For {{"a","7"},{"b","9"}}, manager 7 gets order 0 and manager 9 gets order 1; a
			// non-numeric id throws NumberFormatException.
			for (int i = 0; i < userIds.length; i++) {
				BulTypeManagers tm = new BulTypeManagers();
				tm.setIdIfNew();
				tm.setTypeId(bulType.getId());
				tm.setManagerId(Long.valueOf(userIds[i][1]));
				tm.setOrderNum(i);
				tm.setExt1(extFlag);
				tm.setExt2(userIds[i][0]);
				newSet.add(tm);
			}
			savePatchAll(newSet);
			set.addAll(newSet);
		}
		// Needed when the type had no set, so the newly created one gets attached.
		bulType.setBulTypeManagers(set);
	}

	/**
	 * Deletes the managers of the given type that carry the given ext1 flag.
	 */
	private void deleteByType(BulType bulType, String extFlag) {
		// The positional parameters bind the type id and then the flag, in the order of values.
		String hql="delete from BulTypeManagers as tm where tm.typeId=? and tm.ext1=?";
		Object[] values={bulType.getId(), extFlag};
		bulkUpdate(hql,null,values);
	}

}
