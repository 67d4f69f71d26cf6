/*
 * Persists and queries document actions (DocActionPO) together with their recipient rows
 * (DocActionUserPO), and builds the document lists and statistics derived from them. Every query
 * goes through DBAgent, with HQL strings assembled at run time and named parameters collected in a
 * map. Most read queries keep only rows with status 0, which is what the soft deletes here avoid
 * by setting status to 1. The zone-hot and statistics queries first load the user's share and
 * borrow grants from DocAcl. They turn those grants into logical-path and id conditions, then
 * apply each grant's potent to the matching results.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.DocActionUtils;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.apps.doc.vo.KnowledgeStatisticsVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocActionDaoImpl implements DocActionDao {

	private static Log log = LogFactory.getLog(DocActionDaoImpl.class);

	/**
	 * Saves the action first so that it has an id, then stamps that id on any recipient that has
	 * none and saves each recipient. The recipients are saved one at a time, so each one goes
	 * through the null check and setNewId in saveActionUser. Returns the action's id.
	 */
	@Override
	public Long saveAction(DocActionPO action) {
		action.setIdIfNew();
		DBAgent.save(action);

		for (DocActionUserPO user : action.getUserSet()) {
			if (user.getDocActionId() == null) {
				user.setDocActionId(action.getId());
			}
			saveActionUser(user);
		}
		return action.getId();
	}

	@Override
	public Long saveActionUser(DocActionUserPO actionUser) {
		if (actionUser.getDocActionId() == null) {
			return null;
		}
		actionUser.setNewId();
		DBAgent.save(actionUser);
		return actionUser.getId();
	}

	@Override
	public void saveAllActionUser(List<DocActionUserPO> actionUsers) {
		if (actionUsers != null) {
			DBAgent.saveAll(actionUsers);
		}
	}

	@Override
	public void updateAction(DocActionPO action) {
		DBAgent.update(action);
	}

	@Override
	public void updateActionUser(DocActionUserPO actionUser) {
		DBAgent.update(actionUser);
	}

	@Override
	public void updateAllActionUser(List<DocActionUserPO> actionUsers) {
		if (actionUsers != null) {
			DBAgent.updateAll(actionUsers);
		}
	}

	/**
	 * With isRemove set, the recipient rows are deleted before the action row, so that no
	 * DocActionUserPO is left pointing at a removed action. Otherwise only status is set to 1,
	 * which hides the action from the status=0 queries in this class.
	 */
	@Override
	public void deleteAction(Long actionId, boolean isRemove) {
		Map param = new HashMap();
		param.put("actionId", actionId);
		if (isRemove) {
			DBAgent.bulkUpdate("delete from DocActionUserPO a where a.docActionId = :actionId", param);
			DBAgent.bulkUpdate("delete from DocActionPO a where a.id = :actionId", param);
		} else {
			DBAgent.bulkUpdate("update DocActionPO a set a.status=1 where a.id = :actionId", param);
		}
	}

	@Override
	public void deleteActionBySubject(Long subjectId, boolean isRemove) {
		Map param = new HashMap();
		param.put("subjectId", subjectId);
		if (isRemove) {
			DBAgent.bulkUpdate(
					"delete from DocActionUserPO a where a.docActionId in (select b.id from DocActionPO b where b.subjectId = :subjectId)",
					param);
			DBAgent.bulkUpdate("delete from DocActionPO a where a.subjectId = :subjectId", param);
		} else {
			DBAgent.bulkUpdate("update DocActionPO a set a.status=1 where a.subjectId = :subjectId", param);
		}
	}

	@Override
	public void deleteActionBySubject(Long subjectId, Integer actionType, boolean isRemove) {
		deleteActionBySubject(subjectId, actionType, null, isRemove);
	}

	@Override
	public void deleteActionBySubject(Long subjectId, Integer actionType, Long userId, boolean isRemove) {
		Map param = new HashMap();
		param.put("subjectId", subjectId);
		param.put("actionType", actionType);
		// One where clause, with alias a, is shared by the subquery and by both the delete and the
		// update. This is why the outer delete of recipients uses alias b.
		String sql = "where a.subjectId = :subjectId and a.actionType = :actionType";
		if(userId != null){
			sql += " and a.actionUserId=:actionUserId";
			param.put("actionUserId", userId);
		}
		if (isRemove) {
			// 物理删除
			DBAgent.bulkUpdate(
					"delete from DocActionUserPO b where b.docActionId in (select a.id from DocActionPO a " + sql
							+ ")", param);
			DBAgent.bulkUpdate("delete from DocActionPO a " + sql, param);
		} else
			// 逻辑删除
			DBAgent.bulkUpdate("update DocActionPO a set a.status=1 " + sql, param);
	}

	@Override
	public DocActionPO find(Long id) {
		// Loads the action by primary key, then fills its user set with a second query on
		// docActionId.
		DocActionPO action = (DocActionPO) DBAgent.get(DocActionPO.class, id);
		Map map = new HashMap();
		map.put("docActionId", action.getId());
		String hql = "select t from DocActionUserPO t where t.docActionId=:docActionId";
		action.setUserSet(DBAgent.find(hql, map));
		return action;
	}

	@Override
	public DocActionPO findActionOnly(Long id) {
		return (DocActionPO) DBAgent.get(DocActionPO.class, id);
	}

	/**
	 * The fragment from DocActionUtils.getSqlByParam is appended after status=0, and the same map
	 * is bound as parameters, so the fragment's named parameters must match the map's keys.
	 */
	@Override
	public List<DocActionPO> findActionOnly(Map<String, Object> param) {
		StringBuilder hql = new StringBuilder("select t from DocActionPO t where status=0 ");
		hql.append(DocActionUtils.getSqlByParam(param));
		return DBAgent.find(hql.toString(), param);
	}

	@Override
	public List<DocActionPO> find(Map<String, Object> param) {
		List<DocActionPO> actions = findActionOnly(param);
		for (DocActionPO action : actions) {
			Map map = new HashMap();
			map.put("docActionId", action.getId());
			String hql = "select t from DocActionUserPO t where t.docActionId=:docActionId";
			action.setUserSet(DBAgent.find(hql.toString(), map));
		}
		return actions;
	}

	@Override
	public FlipInfo find(FlipInfo fpi, Map<String, Object> param) {
		StringBuilder hql = new StringBuilder("select t from DocActionPO t where status=0 ");
		hql.append(DocActionUtils.getSqlByParam(param));
		List<DocActionPO> actions = DBAgent.find(hql.toString(), param, fpi);
		for (DocActionPO action : actions) {
			Map map = new HashMap();
			map.put("docActionId", action.getId());
			hql = new StringBuilder("select t from DocActionUserPO t where t.docActionId=:docActionId");
			action.setUserSet(DBAgent.find(hql.toString(), map));
		}
		return fpi;
	}

	@Override
	public FlipInfo findByFeedBackUser(FlipInfo fpi, List<Long> userIds,List<Integer> actionTypes) {
		Map param = new HashMap();
		StringBuilder hql = new StringBuilder(
				"select da from DocActionPO da,DocActionUserPO dau ")
			.append("where  status=0 and da.id=dau.docActionId");
		if(actionTypes != null && !actionTypes.isEmpty()){
			hql.append(" and da.actionType in (:actionTypes) ");
			param.put("actionTypes", actionTypes);
		}
		hql.append(" and dau.userId in (:userIds) order by da.actionTime desc");
		param.put("userIds", userIds);
		List<DocActionPO> actions = DBAgent.find(hql.toString(), param, fpi);
		for (DocActionPO action : actions) {
			Map map = new HashMap();
			map.put("docActionId", action.getId());
			hql = new StringBuilder("select t from DocActionUserPO t where t.docActionId=:docActionId");
			action.setUserSet(DBAgent.find(hql.toString(), map));
		}
		return fpi;
	}

	@Override
	public DocActionUserPO findActionUser(Long userid) {
		return (DocActionUserPO) DBAgent.get(DocActionUserPO.class, userid);
	}

	@Override
	public List<DocActionUserPO> findActionUser(Map<String, Object> param) {
		StringBuilder hql = new StringBuilder("select t from DocActionUserPO t ");
		if (param != null && !param.isEmpty())
			hql.append(" where 1=1 ");
		hql.append(DocActionUtils.getSqlByParam(param));
		return DBAgent.find(hql.toString(), param);
	}

	@Override
	public FlipInfo findActionUser(FlipInfo fpi, Map<String, Object> param) {
		StringBuilder hql = new StringBuilder("select t from DocActionUserPO t ");
		if (param != null && !param.isEmpty())
			hql.append(" where 1=1 ");
		hql.append(DocActionUtils.getSqlByParam(param));
		// The list that DBAgent.find returns is not kept. The method hands back the FlipInfo it
		// received after the query has been run with it.
		DBAgent.find(hql.toString(), param, fpi);
		return fpi;
	}

	@Override
	public List<Long> findDocCountSort(Integer type, boolean isAsc) {
		StringBuilder hql = new StringBuilder("select t.subjectId from DocActionPO t ");
		hql.append(" where t.actionType =:type GROUP BY t.subjectId ORDER BY count(t.id)");
		if (isAsc)
			hql.append(" ASC");
		else
			hql.append(" Desc");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", type);
		return DBAgent.find(hql.toString(), param);
	}

	@Override
	public List<Long> findDocTimeSort(Integer type, boolean isAsc) {
		StringBuilder hql = new StringBuilder("select t.subjectId from DocActionPO t ");
		hql.append(" where t.actionType =:type GROUP BY t.subjectId ORDER BY t.actionTime");
		if (isAsc)
			hql.append(" ASC");
		else
			hql.append(" Desc");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", type);
		return DBAgent.find(hql.toString(), param);
	}

	@Override
	public List<DocResourcePO> findLatestDoc(FlipInfo fpi, Long userId, List<Integer> types) {
		StringBuilder hql = new StringBuilder("select d from DocActionPO t,DocResourcePO d where t.subjectId = d.id ");
		hql.append(" and t.status=0 and t.actionUserId=:userId and t.actionType in (:types)");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		param.put("types", types);
		return DBAgent.find(hql.toString(), param, fpi);
	}
    
	@Override
    public List<DocResourcePO> findLatestDocByUser(FlipInfo fpi, Long userId, List<Integer> types){
    	StringBuilder hql = new StringBuilder("select d from DocActionPO t,DocResourcePO d,DocActionUserPO u ");
		hql.append(" where t.subjectId = d.id and t.id = u.docActionId and t.status=:status ");
		hql.append(" and u.userId=:userId and t.actionType in (:types)");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		param.put("types", types);
		param.put("status", 0);
		return DBAgent.find(hql.toString(), param, fpi);
	}

	@Override
	public List<Map<String, Object>> findLatestCollectDoc(FlipInfo fpi, Long userId) {
		StringBuilder hql = new StringBuilder(
				"select new map(d.id as docResoureId,d.mimeTypeId as mimeTypeId," + "d.frName as frName,d.totalScore as totalScore,d.scoreCount as scoreCount,d.createUserId as createUserId,d.frType as frType,d.hasAttachments as hasAttachments,"
						+ "d.sourceType as sourceType,d.sourceId as sourceId,d.favoriteSource as favoriteSource,d.frType as frType,t.actionTime as createTime)");
		hql.append(
				"from DocActionPO t,DocResourcePO d where t.subjectId = d.id and t.status=0 ");
		hql.append(" and t.actionUserId=:userId and t.actionType =:type");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		param.put("type", DocActionEnum.collect.key());
		return DBAgent.find(hql.toString(), param, fpi);
	}

	@Override
	public List<Map<String, Object>> findRecentlyReadDoc(FlipInfo fpi, Long userId) {
		StringBuilder hql = new StringBuilder("select new map(d.id as docResoureId,d.mimeTypeId as mimeTypeId,")
				.append("d.frName as frName,d.totalScore as totalScore,d.scoreCount as scoreCount,d.createUserId as createUserId,")
				.append("d.commentCount as commentCount,d.collectCount as collectCount,d.frType as frType,")
				.append("d.recommendCount as recommendCount,d.downloadCount as downloadCount,d.sourceType as sourceType,")
				.append("d.sourceId as sourceId,d.favoriteSource as favoriteSource,d.createTime as createTime,d.hasAttachments as hasAttachments)")
				.append("from DocActionPO t,DocResourcePO d where t.subjectId = d.id and t.status=0 and d.isFolder=:isFolder ")
				.append(" and t.actionUserId=:userId and t.actionType =:type");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		param.put("isFolder", false);
		param.put("type", DocActionEnum.read.key());
		return DBAgent.find(hql.toString(), param, fpi);
	}

	@Override
	public List<Map<String, Object>> findDynamicDoc(FlipInfo fpi, Long userId, List<Long> orgIds) {

		StringBuilder hql = new StringBuilder("select new map(d.id as docResoureId,d.parentFrId as parentFrId,d.mimeTypeId as mimeTypeId,")
				.append("d.frName as frName,d.totalScore as totalScore,d.scoreCount as scoreCount,d.createUserId as createUserId,")
				.append("t.actionTime as actionTime,t.description as description,t.actionUserId as actionUserId,d.logicalPath as logicalPath,")
				.append("t.actionType as actionType,t.columnText as isFromAcl,t.columnText2 as alertOprType,d.sourceType as sourceType,")
				.append("d.sourceId as sourceId,d.favoriteSource as favoriteSource,d.recommendCount as recommendCount,d.hasAttachments as hasAttachments)")
				.append(" from DocActionPO t,DocResourcePO d,DocActionUserPO u ")
				.append("where u.docActionId=t.id and d.isFolder=false and t.subjectId = d.id and t.status=0")
				.append(" and ((t.actionUserId != :userId and u.userId in (:orgIds) and t.actionType = :type1)")
				.append(" or (u.userId = :alertUserId and t.actionType = :type2))");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("orgIds", orgIds);
		param.put("userId", userId);
		param.put("alertUserId", userId);
		param.put("type2", DocActionEnum.alert.key());
		param.put("type1", DocActionEnum.recommend.key());
		return DBAgent.find(hql.toString(), param, fpi);
	}

	@Override
	public List<Map<String, Object>> findDynamicDoc(FlipInfo fpi, Long userId, List<Long> orgIds,Map paramMap) {
		StringBuilder hql = new StringBuilder(850)
				.append("select new map(d.id as docResoureId,d.parentFrId as parentFrId,d.mimeTypeId as mimeTypeId,")
				.append("d.frName as frName,d.favoriteSource as favoriteSource,d.sourceType as sourceType,d.totalScore as totalScore,d.scoreCount as scoreCount,")
				.append("d.createUserId as createUserId,d.frType as frType,d.docLibId as docLibId,")
				.append("t.actionTime as actionTime,t.actionUserId as actionUserId,d.recommendCount as recommendCount,")
				.append("d.recommendEnable as recommendEnable,d.collectCount as collectCount,d.downloadCount as downloadCount,d.commentCount as commentCount,d.hasAttachments as hasAttachments");
		boolean isQueryPerson = false;
		// condition is split on underscores, and its first token, tName, is reused verbatim as an
		// HQL alias. For example, "OM_name" gives tName "OM".
		String condition = (String) paramMap.get("condition");
		String value = "";
		Object oValue = paramMap.get("value");
		if (oValue instanceof String)
			value = (String) oValue;
		String[] conditions = new String[] { "" };
		if (condition != null) {
			conditions = condition.split("_");
		}
		String tName = conditions[0];
		// Only the OM prefix with a non-empty string value joins OrgMember under alias tName. If
		// value is not a String, it stays empty and no join is made.
		if ("OM".equals(tName) && !value.isEmpty()) {
			isQueryPerson = true;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		// 0: alerts, 1: feedback, 2: recommendations, 3: all, 4: collected
		byte dynamic = paramMap.get("dynamicType") == null ? (byte) 3 : Byte.parseByte(paramMap.get("dynamicType").toString());
		switch (dynamic) {
		case 0:
			hql.append(",t.actionType as actionType,d.logicalPath as logicalPath,t.columnText as isFromAcl");
			hql.append(",t.columnText2 as alertOprType,u.feedBackType as isFromAcl2");
			hql.append(") from DocActionPO t,DocResourcePO d,DocActionUserPO u");
			if (isQueryPerson) {
				hql.append(", OrgMember ").append(tName);
			}
			hql.append(" where u.docActionId=t.id");
			if (isQueryPerson) {
				hql.append(" and ").append(tName).append(".id=t.actionUserId");
			}
			hql.append(" and d.isFolder=false and t.subjectId = d.id and t.status=0");
			hql.append(" and u.userId = :alertUserId and t.actionType = :type2 and ");
			// An alert's recipient feedBackType takes precedence. When that is null, the action's
			// columnText is compared against the same list instead.
			hql.append(" (u.feedBackType in(:dynamicType) or (u.feedBackType is null and t.columnText in(:dynamicType)))");
			param.put("alertUserId", userId);
			param.put("type2", DocActionEnum.alert.key());
			param.put("dynamicType", CommonTools.newArrayList(new Integer[]{0}));
			// Only the exact string "true" under fromPotal widens the list from [0] to [0, 1].
			if("true".equals(paramMap.get("fromPotal"))){
				param.put("dynamicType", CommonTools.newArrayList(new Integer[]{0, 1}));
			}
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			break;
		case 1:
			hql.append(",t.actionType as actionType,d.logicalPath as logicalPath,t.columnText as isFromAcl");
			hql.append(",t.columnText2 as alertOprType,u.feedBackType as isFromAcl2");
			hql.append(") from DocActionPO t,DocResourcePO d,DocActionUserPO u");
			if (isQueryPerson) {
				hql.append(", OrgMember ").append(tName);
			}
			hql.append(" where u.docActionId=t.id");
			if (isQueryPerson) {
				hql.append(" and ").append(tName).append(".id=t.actionUserId");
			}
			hql.append(" and d.isFolder=false and t.subjectId = d.id and t.status=0");
			hql.append(" and u.userId = :alertUserId and t.actionType = :type2 and ");
			// Same feedBackType-or-columnText rule as case 0, but with the single value 1.
			hql.append(" (u.feedBackType =:dynamicType or (u.feedBackType is null and t.columnText=:dynamicType))");
			param.put("alertUserId", userId);
			param.put("type2", DocActionEnum.alert.key());
			param.put("dynamicType", 1);
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			break;
		case 2:
			hql.append(",t.actionType as actionType,d.logicalPath as logicalPath,t.columnText as isFromAcl,t.columnText2 as alertOprType");
			hql.append(",t.description as description,t.id as actionId,u.feedBackType as isFromAcl2");
			hql.append(") from DocActionPO t,DocResourcePO d,DocActionUserPO u");
			if (isQueryPerson) {
				hql.append(", OrgMember ").append(tName);
			}
			hql.append(" where u.docActionId=t.id");
			if (isQueryPerson) {
				hql.append(" and ").append(tName).append(".id=t.actionUserId");
			}
			hql.append(" and d.isFolder=false and t.subjectId = d.id and t.status=0");
			// Combines three branches: recommendations by others to any of orgIds,
			// recommendToOther actions addressed to userId, and recommendDocAuthor actions
			// addressed to userId.
			hql.append(" and ((t.actionUserId != :userId and u.userId in (:orgIds) and t.actionType = :type1) ");
			hql.append(" or (t.actionType  = :type3 and u.userId = :userId ) or (t.actionType = :type4 and u.userId = :userId) )");
			param.put("userId", userId);
			param.put("orgIds", orgIds);
			param.put("type1", DocActionEnum.recommend.key());
			// Any non-null isFromPortal value binds type3 to -100 instead of the recommendToOther
			// key.
			if(paramMap.get("isFromPortal") != null) {
				param.put("type3", -100);
			}else {
				param.put("type3", DocActionEnum.recommendToOther.key());
			}
			param.put("type4", DocActionEnum.recommendDocAuthor.key());
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			break;
		case 3:
			hql.append(",t.actionType as actionType,d.logicalPath as logicalPath,t.columnText as isFromAcl,t.columnText2 as alertOprType,t.description as description,u.userId as userId");
			hql.append(",u.userType as userType,t.id as actionId,u.feedBackType as isFromAcl2");
			hql.append(") from DocActionPO t,DocResourcePO d,DocActionUserPO u");
			if (isQueryPerson) {
				hql.append(", OrgMember ").append(tName);
			}
			hql.append(" where u.docActionId=t.id");
			if (isQueryPerson) {
				hql.append(" and ").append(tName).append(".id=t.actionUserId");
			}
			hql.append(" and d.isFolder=false and t.subjectId = d.id and t.status=0");
			// Case 3 merges the case 2 branches with alerts addressed to the user. Here the alert
			// filter looks only at columnText, matched against the strings "0" and "1", and not at
			// feedBackType.
			hql.append(" and ((t.actionUserId != :userId and u.userId in (:orgIds) and t.actionType = :type1) or (u.userId = :alertUserId and t.actionType = :type2 and t.columnText in(:dynamicType1))");
			hql.append(" or (t.actionType  = :type3 and u.userId = :userId ) or (t.actionType = :type4 and u.userId = :userId))");
			param.put("userId", userId);
			param.put("orgIds", orgIds);
			param.put("alertUserId", userId);
			param.put("type1", DocActionEnum.recommend.key());
			param.put("type2", DocActionEnum.alert.key());
			param.put("type3", DocActionEnum.recommendToOther.key());
			param.put("type4", DocActionEnum.recommendDocAuthor.key());
			List<String> dynamicType = new ArrayList<String>();
			dynamicType.add("0");
			dynamicType.add("1");
			param.put("dynamicType1", dynamicType);
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			break;
		case 4:
			// The collected case has no recipient join. When a person is queried, OrgMember is
			// joined on the document's creator rather than on the acting user.
			hql.append(",d.logicalPath as logicalPath");
			hql.append(") from DocActionPO t,DocResourcePO d");
			if (isQueryPerson) {
				hql.append(", OrgMember ").append(tName);
			}
			hql.append(" where d.isFolder=false");
			hql.append(" and t.subjectId = d.id and t.status=0");
			if (isQueryPerson) {
				hql.append(" and ").append(tName).append(".id=d.createUserId");
			}
			hql.append(" and t.actionUserId=:userId and t.actionType =:type1");
			param.put("userId", userId);
			param.put("type1", DocActionEnum.collect.key());
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			break;
		default:
			break;
		}
		hql.append(" order by t.actionTime desc , t.actionType ");// 第二排序排推荐和提醒
		return DBAgent.find(hql.toString(), param, fpi);
	}

	@Override
	public List<DocZoneHotVO> findDocZoneHot(FlipInfo fpi, Long userId, DocQueryEntity docQueryEntity) {
		StringBuilder hql = new StringBuilder();

		List<Map<String, Object>> docPotentAll = findAllPublicPotent(userId);
		List<Map<String, Object>> docPersonShares = findByField(docPotentAll, "sharetype",
				(byte) 2, false);

		hql.append("select new com.rentedex.apps.doc.vo.DocZoneHotVO(");
		hql.append(
				"doc.id as id,doc.frName as frName,doc.parentFrId as pid,doc.isFolder as isFolder,doc.totalScore as totalScore,doc.scoreCount as scoreCount,doc.versionEnabled as versionEnabled,"
						+ "doc.commentEnabled as commentEnabled,doc.frType as frType,doc.docLibId as docLibId,doc.frName as name,doc.logicalPath as logicalPath,"
						+ "doc.sourceId as sourceId,doc.createUserId as createUserId, doc.accessCount as accessCount,doc.lastUpdate as lastUpdate, doc.collectCount as collectCount,"
						+ " doc.commentCount as commentCount,doc.mimeTypeId as mimeTypeId,doc.recommendEnable as recommendEnable,doc.recommendCount as recommendCount,doc.hasAttachments as hasAttachments,doc.createTime as createTime");
		hql.append(") ");
		hql.append("from DocResourcePO doc ");
		// When the entity asks to query the creator, OrgMember is joined as o, so its HQL
		// condition can refer to o.
		if (docQueryEntity.isQueryCreater()) {
			hql.append(", OrgMember o where doc.createUserId = o.id and doc.isFolder = :isFolder");
		} else {
			hql.append("where doc.isFolder = :isFolder");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		String hql2 = builtLogicPathCondition(docPersonShares, params);
		String hql1 = buildParam(params, userId);
		if (Strings.isBlank(hql2) && Strings.isBlank(hql1)) {
			return new ArrayList<DocZoneHotVO>();
		}
		// Assembles " and (ids or paths)", and the or is added only when both parts are present.
		// For example, with an empty id part the result is " and ((doc.logicalPath like
		// :logicalPathPrefix0))".
		hql.append(" and (").append(hql1);
		if (Strings.isNotBlank(hql2) && Strings.isNotBlank(hql1)) {
			hql.append(" or ");
		}
		hql.append(hql2).append(")");
		hql.append(" and doc.mimeTypeId not in(:mimeTypeIds) ");
		hql.append(docQueryEntity.getHqlCondition());
		// The entity's parameters are added after the path and id parameters, so a clashing key
		// from the entity replaces them. mimeTypeIds and isFolder are put last and win over both.
		params.putAll(docQueryEntity.getQueryParam());
		params.put("mimeTypeIds",
				CommonTools.newArrayList(
						new Long[] { 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 51L }));
		params.put("isFolder", false);
		List<DocZoneHotVO> docPotents = DBAgent.find(hql.toString(), params, fpi);
		// Shares are applied first and borrows second. A document matched by both therefore ends
		// up with the borrow grant's potent.
		buildPotent(docPotents, docPersonShares);
		List<Map<String, Object>> docPersonBorrows = findByField(docPotentAll, "sharetype",
				(byte) 3, false);
		buildPotent(docPotents, docPersonBorrows);
		return docPotents;
	}

	@Override
	public List<KnowledgeStatisticsVO> findKnowledgeStatistics(FlipInfo flip, Long userId) {
		StringBuilder hql = new StringBuilder();

		List<Map<String, Object>> docPotentAll = findAllPublicPotent(userId);
		List<Map<String, Object>> docPersonShares = findByField(docPotentAll, "sharetype",
				(byte) 2, false);

		hql.append(
				"select new com.rentedex.apps.doc.vo.KnowledgeStatisticsVO(doc.createUserId as createUserId,count(*) as docCount) ");
		hql.append("from DocResourcePO doc ");
		hql.append("where doc.isFolder = :isFolder ");
		Map<String, Object> params = new HashMap<String, Object>();
		String hql2 = builtLogicPathCondition(docPersonShares, params);
		String hql1 = buildParam(params, userId);
		if (Strings.isBlank(hql2) && Strings.isBlank(hql1)) {
			return new ArrayList<KnowledgeStatisticsVO>();
		}
		hql.append(" and (").append(hql1);
		if (Strings.isNotBlank(hql2) && Strings.isNotBlank(hql1)) {
			hql.append(" or ");
		}
		hql.append(hql2).append(")");
		hql.append(" and doc.mimeTypeId not in(:mimeTypeIds) ");
		hql.append("group by doc.createUserId ");
		hql.append("order by count(*) desc ");
		params.put("isFolder", false);
		params.put("mimeTypeIds",
				CommonTools.newArrayList(
						new Long[] { 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 51L }));
		return DBAgent.find(hql.toString(), params, flip);
	}

	/**
	 * Looks up the ids of non-folder documents the user is borrowing right now, where sdate <= now
	 * <= edate. It returns an OR of IN clauses over those ids and puts each id chunk into params.
	 * It returns an empty string when there are none.
	 */
	private String buildParam(Map<String, Object> params, Long userId) {
		StringBuilder hql = new StringBuilder();
		StringBuilder hql2 = new StringBuilder();
		hql2.append("select doc1.id as id ");
		hql2.append("from DocResourcePO doc1, DocAcl docAcl1 ");
		hql2.append("where doc1.id = docAcl1.docResourceId ");
		hql2.append("and docAcl1.sharetype = :personBorrow ");
		hql2.append("and docAcl1.userId = :userId and docAcl1.sdate <= :sdate and docAcl1.edate >= :edate ");
		hql2.append("and doc1.isFolder = false ");
		Map<String, Object> sqlParam = new HashMap<String, Object>();
		Date cdate = new Date();
		sqlParam.put("personBorrow", (byte) 3);
		sqlParam.put("userId", userId);
		sqlParam.put("sdate", cdate);
		sqlParam.put("edate", cdate);
		List<Long> docIds = DBAgent.find(hql2.toString(), sqlParam);
		if (Strings.isNotEmpty(docIds)) {
			hql.append("( ");
			int length = docIds.size();
			// split the ids into chunks of 1500 for the IN clause
			int count = (length + 1500 - 1)
					/ 1500;
			boolean flag = false;
			for (int i = 0, index = 0; i < count; i++) {
				int end = (index + 1500 < length)
						? (index + 1500) : length;
				String key = new StringBuilder("docId1").append(i).toString();
				if (flag) {
					hql.append(" or ");
				}
				flag = true;
				hql.append(" doc.id in(");
				hql.append(":").append(key).append(") ");
				// subList is a view of docIds, and that view is what gets bound as the parameter
				// value.
				params.put(key, docIds.subList(index, end));
				index += 1500;
			}
			hql.append(")");
		}
		return hql.toString();
	}

	/**
	 * Returns every share grant of the user, whatever its dates, and only those borrow grants
	 * whose date window contains the current time. Each map holds id, logicalPath, potent and
	 * sharetype.
	 */
	private List<Map<String, Object>> findAllPublicPotent(Long userId) {
		Date cdate = new Date();
		StringBuilder hql = new StringBuilder();
		hql.append(
				"select new map(doc.id as id,doc.logicalPath as logicalPath,docAcl.potent as potent,docAcl.sharetype as sharetype) ");
		hql.append("from DocResourcePO doc, DocAcl docAcl ");
		hql.append("where doc.id = docAcl.docResourceId ");
		hql.append(
				"and (docAcl.sharetype= :personShare or (docAcl.sharetype=:personBorrow and docAcl.sdate <= :sdate and docAcl.edate >= :edate)) ");
		hql.append("and docAcl.userId=:userId ");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personShare", (byte) 2);
		params.put("personBorrow", (byte) 3);
		params.put("userId", userId);
		params.put("sdate", cdate);
		params.put("edate", cdate);
		return DBAgent.find(hql.toString(), params);
	}

	/**
	 * For each grant, in list order, the grant's potent is set on every result whose logical path
	 * equals the grant's path or starts with that path plus a dot. Later grants overwrite earlier
	 * ones. For example, grant path "1.5" matches "1.5" and "1.5.9", but not "1.50".
	 */
	private void buildPotent(List<DocZoneHotVO> docPotents, List<Map<String, Object>> potents) {
		for (int i = 0, size = potents.size(); i < size; i++) {
			Map topPotent = potents.get(i);// 获取授权记录
			String logicPath = (String) topPotent.get("logicalPath");
			Potent potent = new Potent((String) topPotent.get("potent"));
			for (int j = 0, allSize = docPotents.size(); j < allSize; j++) {
				DocZoneHotVO allPotent = docPotents.get(j);
				// A result with a null logicalPath would throw here, because equals is called on
				// the result's path.
				if (allPotent.getLogicalPath().equals(logicPath) || allPotent.getLogicalPath().startsWith(logicPath + ".")) {
					allPotent.setPotent(potent);
				}
			}
		}
	}

	/**
	 * With isLike set, a value matches when its string form starts with fieldVal's string form,
	 * and null values are skipped. Otherwise fieldVal.equals(val) is used, so the types must
	 * match: a Byte 2 does not equal an Integer 2.
	 */
	private List<Map<String, Object>> findByField(List<Map<String, Object>> src, String fieldName, Object fieldVal,
			boolean isLike) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : src) {
			Object val = t.get(fieldName);
			if (isLike) {
				if (val == null) {
					continue;
				}
				if (val.toString().startsWith(fieldVal.toString())) {
					list.add(t);
				}
			} else if (fieldVal.equals(val)) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * Duplicate paths are removed through the set. Each remaining path becomes "doc.logicalPath
	 * like :logicalPathPrefixN", bound to the path plus "%", and the parts are joined with or.
	 * With no paths the result is an empty string.
	 */
	private String builtLogicPathCondition(List<Map<String, Object>> topDocs, Map<String, Object> params) {
		Set<String> topLogicPath = new HashSet<String>();
		for (Map<String, Object> docPotent : topDocs) {
			String logicalPath = docPotent.get("logicalPath").toString();
			topLogicPath.add(logicalPath);
		}
		StringBuilder condition = new StringBuilder();
		if (Strings.isNotEmpty(topLogicPath)) {
			condition.append("(");
			int index = 0;
			for (String logicalPathPrefix : topLogicPath) {
				if (index != 0) {
					condition.append(" or ");
				}
				// N follows the HashSet's iteration order, so which path gets which index is not
				// fixed from one call to the next.
				String logicalPath = new StringBuilder("logicalPathPrefix").append(index).toString();
				condition.append("doc.logicalPath like :").append(logicalPath);
				params.put(logicalPath, new StringBuilder(logicalPathPrefix).append("%").toString());
				index++;
			}
			condition.append(")");
		}
		return condition.toString();

	}

	@Override
	public List<DocActionPO> findLatestActionByListIds(List<Long> listIds) throws BusinessException {
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("from DocActionPO where id in (:listIds) and actionType =:actionType order by actionTime desc");
		param.put("listIds", listIds);
		param.put("actionType", DocActionEnum.sendStudy.key());
		return DBAgent.find(sql.toString(),param);
	}

	@Override
	public List<DocActionUserPO> findActionUserByUserIds(List<Long> listUserIds) throws BusinessException {
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("from DocActionUserPO d where d.userId in (:listIds) ");
		param.put("listIds", listUserIds);
		return DBAgent.find(sql.toString(),param);
	}

    
}
