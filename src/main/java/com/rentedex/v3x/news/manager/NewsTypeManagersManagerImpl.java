/*
 * Rewrites the access rows (NewsTypeManagers) of a news type that carry a given ext1 flag, leaving
 * rows with other flags in place. Both save methods follow the same order. They bulk-delete the
 * stored rows for the type and flag through deleteByType, then remove the same rows from the
 * type's in-memory set. Next they save one new row per user, numbered by position, and put the set
 * back on the type so the object matches the database.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.domain.NewsTypeManagers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class NewsTypeManagersManagerImpl extends BaseHibernateDao<NewsTypeManagers> implements NewsTypeManagersManager {

    public List<NewsTypeManagers> getAllNewsTypeManagers () {
        return getAll();
    }
    
    public void saveAclByType(NewsType type,String[][] userIds,String extFlag) {
        // If any argument is null, nothing is deleted, so a null userIds keeps the existing rows;
        // saveAclByTypeManager instead clears them.
        if(type == null || userIds == null || extFlag == null) return ;
        deleteByType(type, extFlag);
        Set<NewsTypeManagers> set = type.getNewsTypeManagers();
        if(set == null) {
            set = new HashSet<NewsTypeManagers>();
        }else{
            // The loop iterates over a copy, because removing from the set it walks would throw
            // ConcurrentModificationException.
            Set<NewsTypeManagers> set2 = new HashSet<NewsTypeManagers>();
            set2.addAll(set);
            for(NewsTypeManagers btm : set2) {
                if(extFlag.equals(btm.getExt1())) {
                    set.remove(btm);
                }
            }
        }
        for(int i = 0; i < userIds.length; i++) {
        	 NewsTypeManagers tm = new NewsTypeManagers();
        	 tm.setIdIfNew();
             tm.setTypeId(type.getId());
             tm.setType(type);
             // Each entry is a pair: element 0 goes to ext2 and element 1 is parsed as the manager
             // id, so a non-numeric id throws NumberFormatException after the delete has already
             // run.
             tm.setManagerId(Long.valueOf(userIds[i][1]));
             tm.setExt1(extFlag);
             tm.setExt2(userIds[i][0]);
             // orderNum keeps the input order; for example, the third pair gets 2.
             tm.setOrderNum(i);
             save(tm);
             set.add(tm);           
        }
        type.setNewsTypeManagers(set);
    }
    
    public void saveAclByTypeManager(NewsType type, String[] userIds, String extFlag) {
        if(type == null || extFlag == null) return ;
        // A persisted id is required because both the delete query and the new rows key on it.
        if(null== type.getId()){
        	return;
        }
        
        deleteByType(type, extFlag);
        Set<NewsTypeManagers> set = type.getNewsTypeManagers();
        if(set == null) {
            set = new HashSet<NewsTypeManagers>();
        }else{
            Set<NewsTypeManagers> set2 = new HashSet<NewsTypeManagers>();
            set2.addAll(set);
            for(NewsTypeManagers btm : set2) {
                if(extFlag.equals(btm.getExt1())) {
                    set.remove(btm);
                }
            }
        }
        // A null userIds skips the loop, so the call only clears the flag's rows.
        for(int i = 0; userIds != null && i < userIds.length; i++) {
        	 NewsTypeManagers tm = new NewsTypeManagers();
        	 tm.setId(UUIDLong.longUUID());
             tm.setTypeId(type.getId());
             tm.setType(type);
             // Blank ids are stored as manager -1; for example, {"12", " "} gives managers 12 and
             // -1.
             tm.setManagerId(Long.valueOf(StringUtils.isBlank(userIds[i])?"-1":userIds[i]));
             tm.setExt1(extFlag);
             tm.setExt2("Member");
             tm.setOrderNum(i);
             save(tm);
             set.add(tm);           
        }
        type.setNewsTypeManagers(set);
    }
    
    /* 
     * 按板块和扩展标识(ext1)删除对应的权限记录
     */
    private void deleteByType(NewsType type,String extFlag) {
        if(type == null || extFlag == null) return;
        // The positional parameters are the type id, then the flag. A bulk HQL delete does not
        // update the in-memory set, which is why the callers prune it themselves.
        final String hql = "delete from NewsTypeManagers as tm where tm.typeId=? and tm.ext1=?";
		final  Object[] values = { type.getId(),extFlag };
		bulkUpdate(hql, null, values);
    }
}
