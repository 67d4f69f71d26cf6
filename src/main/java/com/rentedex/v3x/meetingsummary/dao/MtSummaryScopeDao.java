/*
 * Turns a people-selector string into per-member scope rows for a business record, keeps those
 * rows in the database, and answers membership checks against them. Both save methods expand each
 * selector element into member ids through the injected organisation manager and build the full
 * row list in memory. Only then do they delete the old rows of the target type and batch-insert
 * the new ones, so a parse or lookup failure leaves stored rows untouched. checkConferees feeds
 * the summary save by filtering members out, and deleteConferees treats -1 as a wildcard for type
 * and entity.
 */
package com.rentedex.v3x.meetingsummary.dao;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.domain.MtSummaryScope;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MtSummaryScopeDao extends BaseHibernateDao<MtSummaryScope>{
	
	private static final Log LOGGER = LogFactory.getLog(MtSummaryScopeDao.class);
	/**
	 * Must be injected through the setter before either save method runs; every Department,
	 * Account, Team, Post or Level element is expanded through it.
	 */
	private OrgManager orgManager;
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	/**
	 * Replaces all rows of businessType for businessId with one row per member named by
	 * confereesStr. Each row's sortId is the index of the selector element it came from, so all
	 * members of one department share a sortId, and a member reached through two elements gets two
	 * rows. Passing -1 as businessType makes the final delete clear rows of every type for the
	 * business.
	 */
	public void saveConferees(Long businessId,int businessType,String confereesStr){
		CurrentUser.get();
		List<MtSummaryScope> conferees = new ArrayList<MtSummaryScope>();

		// Each entry is a pair: [0] is the element type and [1] its numeric id; an id that is not
		// a number throws NumberFormatException, which the catch below handles.
		String[][] typeAndIds = Strings.getSelectPeopleElements(confereesStr);
		List<V3xOrgMember> members = null;
		try {
			for(int i = 0 ; i < typeAndIds.length ; i++){
				if("Department".equals(typeAndIds[i][0])){
					// false is passed as the second flag here, while saveMtSummaryConferees passes
					// true for the same lookup.
					members = orgManager.getMembersByDepartment(Long.parseLong(typeAndIds[i][1]), false);
					for (V3xOrgMember member : members) {
						conferees.add(new MtSummaryScope(businessId, businessType, member.getId(), i,false));
					}
					
				}else if("Account".equals(typeAndIds[i][0])){
					members = orgManager.getAllMembers(Long.parseLong(typeAndIds[i][1]));
					for (V3xOrgMember member : members) {
						conferees.add(new MtSummaryScope(businessId, businessType, member.getId(), i,false));
					}
				}else if("Team".equals(typeAndIds[i][0])){
					members = orgManager.getMembersByTeam(Long.parseLong(typeAndIds[i][1]));
					for (V3xOrgMember member : members) {
						conferees.add(new MtSummaryScope(businessId, businessType, member.getId(), i,false));
					}
				}else if("Post".equals(typeAndIds[i][0])){
					members = orgManager.getMembersByPost(Long.parseLong(typeAndIds[i][1]));
					for (V3xOrgMember member : members) {
						conferees.add(new MtSummaryScope(businessId, businessType, member.getId(), i, false));
					}
				}else if("Level".equals(typeAndIds[i][0])){
					members = orgManager.getMembersByLevel(Long.parseLong(typeAndIds[i][1]));
					for (V3xOrgMember member : members) {
						conferees.add(new MtSummaryScope(businessId, businessType, member.getId(), i, false));
					}
				}else{
					// Any other element type is stored with its id taken directly as the entity
					// id, without lookup.
					conferees.add(new MtSummaryScope(businessId, businessType, Long.parseLong(typeAndIds[i][1]), i,false));
				}
				
			}
		} catch (Exception e) {
			// On any failure the method returns before the delete, so the previous rows stay and
			// the partly built list is dropped.
			LOGGER.error("",e);
			return;
		}
		// The delete runs only after the whole list is built; -1 for userId removes rows of every
		// entity.
		this.deleteConferees(businessId, businessType, -1L);
		this.savePatchAll(conferees);
	}


	/**
	 * Same expansion as saveConferees, but it always writes rows of type
	 * MT_SCOPE_TYPE_MEETING_SUMMARY and skips members who already hold an undeleted
	 * MT_SCOPE_TYPE_MEETING row for the same business. There is no Account branch, so an Account
	 * element reaches the final else and its id is stored as an entity id. Each candidate member
	 * costs one checkConferees query.
	 */
	public void saveMtSummaryConferees(Long businessId, int businessType,
			String confereesStr) {
		
		CurrentUser.get();
		List<MtSummaryScope> mtSummaryConferees = new ArrayList<MtSummaryScope>();
		
		String[][] typeAndIds = Strings.getSelectPeopleElements(confereesStr);
		List<V3xOrgMember> members = null;
		try {
			for(int i = 0 ; i < typeAndIds.length ; i++){
				if("Department".equals(typeAndIds[i][0])){
					members = orgManager.getMembersByDepartment(Long.parseLong(typeAndIds[i][1]), true);
					for (V3xOrgMember member : members) {
						// Example: if member 7 already has an undeleted type-1 row for this
						// business, no type-2 row is added for 7.
						if(!checkConferees(member.getId(),businessId,MtSummaryScope.MT_SCOPE_TYPE_MEETING)){
							mtSummaryConferees.add(new MtSummaryScope(businessId, MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY, member.getId(), i,false));
						}
					}
				}else if("Team".equals(typeAndIds[i][0])){
					members = orgManager.getMembersByTeam(Long.parseLong(typeAndIds[i][1]));
					for (V3xOrgMember member : members) {
						if(!checkConferees(member.getId(),businessId,MtSummaryScope.MT_SCOPE_TYPE_MEETING)){
							mtSummaryConferees.add(new MtSummaryScope(businessId, MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY, member.getId(), i,false));
						}
					}
				}else if("Post".equals(typeAndIds[i][0])){
					members = orgManager.getMembersByPost(Long.parseLong(typeAndIds[i][1]));
					for (V3xOrgMember member : members) {
						if(!checkConferees(member.getId(),businessId,MtSummaryScope.MT_SCOPE_TYPE_MEETING)){
							mtSummaryConferees.add(new MtSummaryScope(businessId, MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY, member.getId(), i, false));
						}
					}
				}else if("Level".equals(typeAndIds[i][0])){
					members = orgManager.getMembersByLevel(Long.parseLong(typeAndIds[i][1]));
					for (V3xOrgMember member : members) {
						if(!checkConferees(member.getId(),businessId,MtSummaryScope.MT_SCOPE_TYPE_MEETING)){
							mtSummaryConferees.add(new MtSummaryScope(businessId, MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY, member.getId(), i, false));
						}
					}
				}else{
					if(!checkConferees(Long.parseLong(typeAndIds[i][1]),businessId,MtSummaryScope.MT_SCOPE_TYPE_MEETING)){
						mtSummaryConferees.add(new MtSummaryScope(businessId, MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY, Long.parseLong(typeAndIds[i][1]), i,false));
					}
					
				}
			}
		} catch (Exception e) {
			LOGGER.error("",e);
			return;
		}
		
		// Only type-2 rows are cleared; type-1 rows stay, and the filter above reads them.
		this.deleteConferees(businessId, MtSummaryScope.MT_SCOPE_TYPE_MEETING_SUMMARY, -1L);
		this.savePatchAll(mtSummaryConferees);
	}

	/**
	 * Builds the HQL by appending conditions, where -1 in businessType or userId drops that
	 * filter. Example: (5, -1, -1) deletes every row of business 5, while (5, 2, 42) deletes only
	 * entity 42's type-2 rows. The delete runs as one bulk statement.
	 */
	public void deleteConferees(Long businessId,int businessType,long userId){
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		String deleteHql = "DELETE FROM MtSummaryScope AS mss WHERE mss.businessId=:businessId";
		
		parameterMap.put("businessId", businessId);
		if(businessType != -1){
			deleteHql += " AND mss.businessType=:businessType";
			parameterMap.put("businessType", businessType);
		}
		if(userId != -1){
			deleteHql += " AND mss.entityId=:entityId";
			parameterMap.put("entityId", userId);
		}
		
		this.bulkUpdate(deleteHql, parameterMap, new Object[0]);
	}
	
	/*
	 * 根据传入的登入人id，会议id和二级参会人businessType，
	 * 检查登入人（可能是部门转换而来）（已参会）是否是二级参会人，
	 * 是：返回true,否：返回false
	 */
	public boolean checkConferees(Long entityId,Long businessId,int businessType){
		
		// The join with MtMeeting means a row counts only when a meeting with id businessId also
		// exists, and rows marked deleted are ignored.
		String hsql="select mt from MtMeeting mt, MtSummaryScope mss where mt.id=mss.businessId and "
				+"mss.businessId=:businessId and mss.entityId=:entityId and "
				+"mss.isDelete=0 and mss.businessType=:businessType";
							
		Map map=new HashMap();
		map.put("entityId",entityId);
		map.put("businessId",businessId);
		map.put("businessType",businessType);
		
		// Any non-empty result gives true; a null or empty list gives false.
		List list=this.find(hsql,map,new Object[0]);
		if(list!=null&&list.size()>0)
			return true;
		else
			return false;
		
	}
	
	
	/**
	 * True when the user has at least one undeleted scope row of any businessType under the
	 * summary's meeting id, found by counting rather than loading rows; the count comes back as a
	 * Number, so longValue is taken before comparing with zero.
	 */
	public boolean hasSummaryScopeByUser(User user,MtSummary bean){
		StringBuilder sql=new StringBuilder();
		sql.append("SELECT COUNT(summary.id) FROM MtSummaryScope AS summary Where summary.businessId=:objectId AND ");
		sql.append("summary.entityId=:entityId AND summary.isDelete=0");
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("objectId", bean.getMeetingId());
		params.put("entityId", user.getId());
		boolean inConferee = ((Number) this.findUnique(sql.toString(), params, new Object[0])).longValue() > 0;
		return inConferee;
	}
}
