/*
 * Stores and reads the conferees (MtConferee) of a meeting. saveConferees parses a
 * people-selection string into (type, id) pairs and saves one row for each pair. The three find
 * methods run the same meeting-id query and return the rows, only their conferee ids, or an
 * id-to-type map.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MtConferee;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与会人员数据库操作。
 */
public class MtConfereeDao extends BaseHibernateDao<MtConferee> {
	/**
	 * 保存参会人员
	 * @param meetingId: 对应会议主键
	 * @param confereesStr：参会人员，格式为type|id,应该与{@link MtConferee#confereeType}相同
	 * @param type：MtConferee.type
	 */
	@SuppressWarnings("unchecked")
	public void saveConferees(Long meetingId, String confereesStr, int type){
		List<MtConferee> conferees = new ArrayList<MtConferee>();
		String[][] typeAndIds = Strings.getSelectPeopleElements(confereesStr);
		for(int i = 0; i < typeAndIds.length; i++){
			// Each element is {type, id}; the element's position i in the selection string is also
			// passed to the constructor.
			conferees.add(new MtConferee(Long.parseLong(typeAndIds[i][1]), typeAndIds[i][0], i, meetingId, type));
		}
		this.savePatchAll(conferees);
	}
	
	/**
	 * 通过会议ID，查找全部的与会者
	 * @param meetingId
	 * @return
	 */
	public List<MtConferee> findAllMeetingPerson(Long meetingId) {		
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "from MtConferee mc where mc.meetingId=:meetingId";
		params.put("meetingId", meetingId);
		return super.find(hql, params);
	}
	
	/**
	 * 通过会议ID，查找全部与会者的ID
	 * @param meetingId
	 * @return
	 */
	public List<Long> findConfereesIdByMtId(Long meetingId) {		
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "from MtConferee mc where mc.meetingId=:meetingId";
		params.put("meetingId", meetingId);
		@SuppressWarnings("unchecked")
		List<MtConferee> list = super.find(hql, params);
		// Returns null rather than an empty list when the meeting has no conferees, so callers
		// must check for null.
		List<Long> ids = null;
		if(list != null && list.size() > 0){
			ids = new ArrayList<Long>(list.size());
			for(MtConferee mf:list){
				ids.add(mf.getConfereeId());
			}
			return ids;
		}
		return ids;
	}
	
	/**
	 * 通过会议ID，查找全部的与会者（ID到类型的映射）
	 * @param meetingId
	 * @return
	 */
	public Map<Long, String> findAllMeetingPersonMaps(Long meetingId) {		
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "from MtConferee mc where mc.meetingId=:meetingId";
		params.put("meetingId", meetingId);
		@SuppressWarnings("unchecked")
		List<MtConferee> list = super.find(hql, params);
		Map<Long, String> maps = null;
		if(list != null && list.size() > 0){
			maps = new HashMap<Long, String>();
			for(MtConferee mf:list){
				// If the same conferee id appears twice, the later row's type replaces the earlier
				// one. With no rows, null is returned.
				maps.put(mf.getConfereeId(), mf.getConfereeType());
			}
			return maps;
		}
		return maps;
	}

}
