/*
 * Hibernate-backed store for InquiryAffair rows, each tying a survey (objectId) to a member with
 * type, space, state, sub-state, delete flag and vote date. findAffairs assembles HQL and its
 * named parameters clause by clause from an InquiryAffairCondition. The remaining methods mostly
 * run bulk HQL updates or deletes keyed by objectId, and some also by member. isDelete acts as a
 * flag set to normal, delete or pigeonhole by the update methods, and findAffairs hides
 * pigeonholed rows unless a flag is given.
 */
package com.rentedex.v3x.inquiry.manager;

import com.rentedex.apps.inquiry.constants.InquiryConstants;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class InquiryAffairManagerImpl extends BaseHibernateDao<InquiryAffair>
		implements InquiryAffairManager {

	/**
	 * Each appended clause puts its named parameter into params at the same step, so adding or
	 * removing a clause without its parameter breaks the query.
	 */
	@Override
	public List<InquiryAffair> findAffairs(Long memberId, InquiryAffairCondition condition) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		
		// 创建查询内容
		if (Strings.isBlank(condition.getSenderName())) {
			sb.append("select ia from ").append(InquiryAffair.class.getName()).append(" as ia ");
			sb.append(" where ia.memberId = :memberId ");
		} else {
			sb.append("select ia from ").append(InquiryAffair.class.getName()).append(" as ia, ");
			sb.append(V3xOrgMember.class.getName()).append(" as m ");
			sb.append(" where ia.senderId = m.id and ia.memberId = :memberId ");
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		
		// 解析参数
		if (condition.getIsDelete() != null) {
			sb.append(" and ia.isDelete = :isDelete ");
			params.put("isDelete", condition.getIsDelete());
		} else {
			sb.append(" and ia.isDelete != :isDelete ");
			params.put("isDelete", InquiryConstants.AFFAIR_FLAG_PIGEONHOLE);
		}
		
		// The space filter is applied only when both type and id are present; either one alone is
		// ignored.
		if (condition.getSpaceType() != null && condition.getSpaceId() != null) {
			sb.append(" and ia.spaceType = :spaceType and ia.spaceId = :spaceId ");
			params.put("spaceType", condition.getSpaceType());
			params.put("spaceId", condition.getSpaceId());
		}
		List<Long> typeIdList = condition.getTypeIdList();
		if (Strings.isNotEmpty(typeIdList)) {
			// One type id uses equality and several use an in-list, while an empty list adds no
			// type filter.
			if (typeIdList.size() == 1) {
				sb.append(" and ia.typeId = :typeId ");
				params.put("typeId", typeIdList.get(0));	
			} else {
				sb.append(" and ia.typeId in (:typeIdList) ");
				params.put("typeIdList", typeIdList);
			}
		}
		if(null != condition.getAccountId()){
			sb.append(" and ia.accountId = :accountId ");
			// The account id arrives as text and is parsed here, so non-numeric text throws
			// NumberFormatException.
			params.put("accountId", Long.parseLong(condition.getAccountId()));
		}
		if (condition.getState() != null) {
			sb.append(" and ia.state = :state ");
			params.put("state", condition.getState());
		}
		if (Strings.isNotBlank(condition.getSubject())) {
			sb.append(" and ia.subject like :subject ");
			// The subject is wildcard-escaped and then wrapped in % for a contains match, so a
			// literal % typed by the user is not treated as a wildcard.
			params.put("subject", "%" + SQLWildcardUtil.escape(condition.getSubject()) + "%");
		}
		if (Strings.isNotBlank(condition.getSenderName())) {
			sb.append(" and m.name like :name ");
			params.put("name", "%" + SQLWildcardUtil.escape(condition.getSenderName()) + "%");
		}
		if (Strings.isNotBlank(condition.getStartDate())) {	
			sb.append(" and ia.createDate >= :startDate ");
			// Expects yyyy-MM-dd text. It appends midnight, passes the result through
			// getFirstTime, then formats and parses again to get the inclusive lower bound for
			// createDate.
			String start = Datetimes.formatNoTimeZone(Datetimes.getFirstTime(Datetimes.parseNoTimeZone(condition.getStartDate() + " 00:00:00", "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss");
			params.put("startDate", Datetimes.parseNoTimeZone(start, "yyyy-MM-dd HH:mm:ss"));
		}
		if (Strings.isNotBlank(condition.getEndDate())) {	
			sb.append(" and ia.createDate <= :endDate ");
			// Same round trip as the start date, but through getLastTime, giving the inclusive
			// upper bound.
			String end = Datetimes.formatNoTimeZone(Datetimes.getLastTime(Datetimes.parseNoTimeZone(condition.getEndDate() + " 00:00:00", "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss");
			
			params.put("endDate", Datetimes.parseNoTimeZone(end, "yyyy-MM-dd HH:mm:ss"));
		}

		// Newest affairs first.
		sb.append(" order by ia.createDate desc ");
		return this.find(sb.toString(), params);
	}

	@Override
	public List<InquiryAffair> findAffairsByObjectId(Long objectId)
			throws BusinessException {
		// Returns every affair of the survey, ordered by vote date.
		String hql = " from " + InquiryAffair.class.getName()
		+ " as ia where ia.objectId=:objectId order by ia.voteDate";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectId", objectId);
		return this.find(hql, -1, -1, params, new Object[0]);
	}
	@Override
	public List<InquiryAffair> findVotedAffairsByObjectId(FlipInfo fi,
			Long objectId) throws BusinessException {
		// Only rows with state 4 are returned, paged by DBAgent according to fi.
		String hql = " from " + InquiryAffair.class.getName()
		+ " as ia where ia.objectId=:objectId and ia.state = 4 order by ia.voteDate";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("objectId", objectId);
		List<InquiryAffair> objs = null;
		objs = (List<InquiryAffair>)DBAgent.find (hql, map, fi);
		return objs;
	}

	@Override
	public void saveAffairs(List<InquiryAffair> affairs) throws BusinessException {
		// Saves the whole list in one savePatchAll call.
		savePatchAll(affairs);
	}

	@Override
	public void updateAffairTypeId(Long objectId, Long typeId) throws BusinessException {
		String hql = " update " + InquiryAffair.class.getName()
		+ " set typeId=:typeId where objectId=:objectId ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("typeId", typeId);
		params.put("objectId", objectId);
		// Retypes all affairs of the survey, for every member.
		this.bulkUpdate(hql, params);
	}

	@Override
	public void updateAffairRead(Long objectId, Long userId) throws BusinessException {
		String hql = " update " + InquiryAffair.class.getName()
		+ " set subState=:subState where objectId=:objectId and memberId=:memberId";
		Map<String, Object> params = new HashMap<String, Object>();
		// Marks only this member's row as read by changing subState.
		params.put("subState", InquiryConstants.AFFAIR_SUBSTATE_READ);
		params.put("objectId", objectId);
		params.put("memberId", userId);
		this.bulkUpdate(hql, params);
	}

	@Override
	public void updateAffairDone(Long objectId, Long userId) throws BusinessException {
		String hql = " update " + InquiryAffair.class.getName()
		+ " set state=:state, voteDate=:voteDate where objectId=:objectId and memberId=:memberId";
		Map<String, Object> params = new HashMap<String, Object>();
		// Sets the done state and stamps voteDate with the current time, which is the value the
		// by-object queries sort on.
		params.put("state", InquiryConstants.AFFAIR_STATE_DONE);
		params.put("voteDate", new Date());
		params.put("objectId", objectId);
		params.put("memberId", userId);
		this.bulkUpdate(hql, params);
	}

	@Override
	public void updateAffairPigeonhole(Long objectId) throws BusinessException {
		String hql = " update " + InquiryAffair.class.getName()
		+ " set isDelete=:isDelete where objectId=:objectId";
		Map<String, Object> params = new HashMap<String, Object>();
		// Pigeonholed rows drop out of findAffairs whenever no explicit isDelete is given.
		params.put("isDelete", InquiryConstants.AFFAIR_FLAG_PIGEONHOLE);
		params.put("objectId", objectId);
		this.bulkUpdate(hql, params);
	}

	@Override
	public void deleteByObjectId(Long objectId) throws BusinessException {
		String hql = " update " + InquiryAffair.class.getName()
		+ " set isDelete=:isDelete where objectId=:objectId";
		Map<String, Object> params = new HashMap<String, Object>();
		// Soft delete: only the flag changes, so restoreByObjectId can bring the rows back.
		params.put("isDelete", InquiryConstants.AFFAIR_FLAG_DELETE);
		params.put("objectId", objectId);
		this.bulkUpdate(hql, params);
	}
	
	@Override
	public void restoreByObjectId(Long objectId) throws BusinessException{
		String hql = " update " + InquiryAffair.class.getName()
		+ " set isDelete=:isDelete where objectId=:objectId";
		Map<String, Object> params = new HashMap<String, Object>();
		// Resets the flag to normal whatever it held, so this also undoes a pigeonhole.
		params.put("isDelete", InquiryConstants.AFFAIR_FLAG_NORMAL);
		params.put("objectId", objectId);
		this.bulkUpdate(hql, params);
	}
	
	
	@Override
	public void deletePhysicalByObjectId(Long objectId) throws BusinessException {
		// Physical delete runs through bulkUpdate as an HQL delete, removing all rows for the
		// survey.
		String hql = " delete from " + InquiryAffair.class.getName()
		+ " where objectId=:objectId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectId", objectId);
		this.bulkUpdate(hql, params);
	}

	@Override
	public void deleteAffairs() throws BusinessException {
		// Removes every affair row of all surveys; no parameters are bound.
		String deleteSql = " delete from " + InquiryAffair.class.getName();
		this.bulkUpdate(deleteSql, null);
	}
	
	private List<InquiryAffair> parseObjsToInquiryAffars(List<Object[]> objArrList){
		List<InquiryAffair> inquiryAffairs = new ArrayList<InquiryAffair>();		
		if(CollectionUtils.isNotEmpty(objArrList)){
			for(Object[] arr:objArrList){
				InquiryAffair affair = new InquiryAffair();
				int index=0;
				affair.setId((Long)arr[index++]);
				affair.setMemberId((Long)arr[index++]);
				affair.setAccountId((Long)arr[index++]);
				affair.setDepartmentId((Long)arr[index++]);
				affair.setPostId((Long)arr[index++]);
				affair.setSubject((String)arr[index++]);
				affair.setSenderId((Long)arr[index++]);
				affair.setCreateDate((Date)arr[index++]);
				affair.setObjectId((Long)arr[index++]);
				affair.setTypeId((Long)arr[index++]);
				affair.setSpaceType((Integer)arr[index++]);
				affair.setSpaceId((Long)arr[index++]);
				affair.setState((Integer)arr[index++]);
				affair.setSubState((Integer)arr[index++]);
				affair.setIsDelete((Integer)arr[index++]);
				affair.setVoteDate((Date)arr[index++]);
				inquiryAffairs.add(affair);
			}
		}
		return inquiryAffairs;		
	}
}
