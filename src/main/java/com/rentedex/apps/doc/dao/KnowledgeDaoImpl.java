/*
 * Builds HQL queries for a document library and a knowledge-scoring scheme and runs them through
 * DBAgent, keeping no state beyond two query-fragment constants. Document queries select by
 * logicalPath prefix: an id or path followed by ".%" matches every descendant below it. Listing
 * queries append HQL_FR_TYPE to drop the listed frType values and ORDER_BY to sort, and paged
 * results are written into the caller's FlipInfo. Ranking levels store a min and max score, where
 * -10000 marks an open end. Score-use records are summed per user to build leaderboards and to
 * pick a user's level.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocRankingUsePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.doc.vo.DocRankingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.util.Log;

/**
 * 知识管理DAO实现类
 *
 */
public class KnowledgeDaoImpl implements KnowledgeDao {
	
	//查询时排除的文档类型
	private static final String HQL_FR_TYPE = " and dr.frType!=32" + 
			" and dr.frType!=33" + 
			" and dr.frType!=35" + 
			" and dr.frType!=34" + 
			" and dr.frType!=110" + 
			" and dr.frType!=111" + 
			" and dr.frType!=46" + 
			" and dr.frType!=45" + 
			" and dr.frType!=44" + 
			" and dr.frType!=43" +
			" and dr.frType!=31";
	
	//排序方式，时间倒序，自定义排序
	private static final String ORDER_BY = " order by dr.lastUpdate desc, dr.frOrder";
	
	/** 返回文档库根目录 */
	@Override
    public DocResourcePO getLibRootFolder(Long libId) throws BusinessException {
		// A null libId returns null without querying. The root is the resource with parentFrId 0
		// in that library, and only exactly one match is accepted: zero or several rows log an
		// error and fall through to null.
		if(libId != null) {
			String hql = "from DocResourcePO as dr where dr.parentFrId =0 and dr.docLibId=:libId";
			HashMap<String,Long> params = new HashMap<String,Long>();
			params.put("libId", libId);
			List<DocResourcePO> list = DBAgent.find(hql, params);
			if(list.size()==1) {
				return list.get(0);
			}else{
				Log.error("文档库("+libId+")文档夹未被创建");
			}
		}
		return null;
	}
	/** 取得文档的下一级文件夹 */
	@Override
    public List<DocResourcePO> getNextDocFolders(Long folderId) throws BusinessException {
		// Only direct children (parentFrId equal to folderId) of type 31, the folder type per the
		// inline comment, are returned. getAllDocFolders instead reaches every depth.
		String hql = "from DocResourcePO as dr where dr.parentFrId = :folderId and dr.frType=31 order by dr.frOrder";//文件夹
		HashMap<String,Long> params = new HashMap<String,Long>();
		params.put("folderId", folderId);
		return DBAgent.find(hql, params);
	}
	/** 获取文件夹下的所有文件夹 */
	@Override
    public List<DocResourcePO> getAllDocFolders(String logicalPath) throws BusinessException {
		String hql = "from DocResourcePO as dr where dr.logicalPath like :logicalPath and dr.frType=31 order by dr.frOrder";//文件夹
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("logicalPath", logicalPath + ".%");
		return DBAgent.find(hql, params);
	}
	
	/** 获取文档数量 */
	@Override
    public int getCountOfMyDocLib(Long docLibOrFolderId) throws BusinessException {
		// The id itself becomes the path prefix, so this counts resources whose logicalPath starts
		// with that id plus a dot, minus the types in HQL_FR_TYPE. The starting resource is not
		// counted.
		String hql = "select count(*) from DocResourcePO as dr where dr.logicalPath like :logicalPath" +
				HQL_FR_TYPE;
		Map<String, String> params = new HashMap<String, String>();
		params.put("logicalPath", docLibOrFolderId + ".%");
		return DBAgent.count(hql, params);
	}
	
	/** 按属性搜索知识文档 */
	@Override
    public FlipInfo docQueryByProperty(FlipInfo flipInfo, String logicalPath, String property, String... param) throws BusinessException{
		// The path-prefix parameter is shared by every branch below.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("logicalPath", logicalPath + ".%");
		StringBuffer sb = new StringBuffer();
		// Both flags need a non-empty first value, and only they add the OrgMember join. With an
		// empty name the createUser or sponsor branch lists every document under the path without
		// any name filter.
		boolean isQueryCreater = !param[0].isEmpty() && "createUser".equals(property);//创建人
		boolean isQuerySponsor = !param[0].isEmpty() && "sponsor".equals(property);//发布人
		// Joins are added as extra FROM entities and tied to dr by conditions in the where clause
		// below.
		sb.append("select dr from DocResourcePO as dr");
		if(isQueryCreater || isQuerySponsor) {
			sb.append(", OrgMember as o");
		}
		// The sponsor's member id sits in DocMetadata.reference1, so sponsor queries also need the
		// metadata entity to reach OrgMember.
		if(isQuerySponsor) {
			sb.append(", DocMetadata as dm");
		}
		sb.append(" where dr.logicalPath like :logicalPath");
		if(isQueryCreater){
			sb.append(" and dr.createUserId = o.id ");
		}else if(isQuerySponsor) {
			sb.append(" and dr.id = dm.docResourceId and dm.reference1 = o.id ");
		}
		// Each branch appends its own filter, then HQL_FR_TYPE, then ORDER_BY, which must come
		// last. DBAgent.find writes the page into flipInfo, so its return value is not kept.
		if("frName".equals(property)){//按文档标题
			sb.append(" and dr.frName like :frNameValue" +
					HQL_FR_TYPE + 
					ORDER_BY);
			// Escaping makes % and _ typed by the user match literally, and the surrounding % turn
			// the query into a contains match.
			params.put("frNameValue","%" + SQLWildcardUtil.escape(param[0].trim()) + "%");
			DBAgent.find(sb.toString(), params, flipInfo);
		}else if("contentType".equals(property)){//按文档类型
			sb.append(" and dr.frType = :frTypeValue" +
					HQL_FR_TYPE + 
					ORDER_BY);
			// param[0] must be a numeric type code; Long.valueOf throws on any other text.
			params.put("frTypeValue", Long.valueOf(param[0]));
			DBAgent.find(sb.toString(), params, flipInfo);
		}else if("keyWords".equals(property)){//按关键字
			sb.append(" and dr.keyWords like :keyWordsValue" +
					HQL_FR_TYPE + 
					ORDER_BY);
			params.put("keyWordsValue","%" + SQLWildcardUtil.escape(param[0].trim()) + "%");
			DBAgent.find(sb.toString(), params, flipInfo);
		}else if("createTime".equals(property)){//按文档创建日期
			// param[0] is the start date and param[1] the end date, and either may be null or
			// empty. That gives four cases: no bound, end only, start only, or both.
			boolean beginFlag = param[0]==null || "".equals(param[0]);
			boolean endFlag = param[1]==null || "".equals(param[1]);
			if (beginFlag && endFlag) {
				sb.append(HQL_FR_TYPE + 
						ORDER_BY);
				DBAgent.find(sb.toString(), params, flipInfo);
			} else if (beginFlag) {
				sb.append(" and dr.createTime <= :createTimeendDate" + 
						HQL_FR_TYPE + 
						ORDER_BY);
				// The end date is stretched to the last moment of its day, and start dates to the
				// first moment. A range with the same day at both ends therefore covers that whole
				// day.
				Date endTime = Datetimes.getTodayLastTime(Datetimes.parseDate(param[1]));// 结束时间
				params.put("createTimeendDate", endTime);
				DBAgent.find(sb.toString(), params, flipInfo);
			} else if (endFlag) {
				sb.append(" and dr.createTime >= :createTimestartDate" + 
						HQL_FR_TYPE + 
						ORDER_BY);
				Date beginTime = Datetimes.getTodayFirstTime(Datetimes.parseDate(param[0]));// 开始时间
				params.put("createTimestartDate", beginTime);
				DBAgent.find(sb.toString(), params, flipInfo);
			} else {
				sb.append(" and dr.createTime >= :createTimestartDate" +
						" and dr.createTime <= :createTimeendDate" + 
						HQL_FR_TYPE + 
						ORDER_BY);
				Date beginTime = Datetimes.getTodayFirstTime(Datetimes.parseDate(param[0]));// 开始时间
				Date endTime = Datetimes.getTodayLastTime(Datetimes.parseDate(param[1]));// 结束时间
				params.put("createTimestartDate", beginTime);
				params.put("createTimeendDate", endTime);
				DBAgent.find(sb.toString(), params, flipInfo);
			}	
		}else if("createUser".equals(property) || "sponsor".equals(property)){//按创建人或发布人
			if(!param[0].isEmpty()){
				sb.append(" and o.name like :nameValue");
				params.put("nameValue", "%" + SQLWildcardUtil.escape(param[0].trim()) + "%");
			}
			sb.append(HQL_FR_TYPE);
			sb.append(ORDER_BY);
			DBAgent.find(sb.toString(), params, flipInfo);
		}else if("startDate".equals(property)){
			boolean beginFlag = param[0]==null || "".equals(param[0]);
			boolean endFlag = param[1]==null || "".equals(param[1]);
			StringBuffer sbStr = new StringBuffer();
		    if (beginFlag && endFlag) {
		    	sbStr.append("select dr from DocResourcePO as dr, DocMetadata as dm where dr.id = dm.docResourceId and dr.logicalPath like :logicalPath" + 
		    			HQL_FR_TYPE + 
						ORDER_BY);
	    		DBAgent.find(sbStr.toString(), params, flipInfo);
		    } else if (beginFlag) {
		    	sbStr.append("select dr from DocResourcePO as dr, DocMetadata as dm where dr.id = dm.docResourceId and dm.date1 <= :date1endDate " + 
		    			" and dr.logicalPath like :logicalPath" + 
		    			HQL_FR_TYPE + 
						ORDER_BY);
				// Same whole-day widening as createTime: the end bound is the last moment of the
				// given day.
				Date endTime = Datetimes.getTodayLastTime(Datetimes.parseDate(param[1]));// 结束时间
		    	params.put("date1endDate", endTime);
	    		DBAgent.find(sbStr.toString(), params, flipInfo);
		    } else if (endFlag) {
		    	sbStr.append("select dr from DocResourcePO as dr, DocMetadata as dm where dr.id = dm.docResourceId and dm.date1 >= :date1startDate" + 
		    			" and dr.logicalPath like :logicalPath" + 
		    			HQL_FR_TYPE + 
		    			ORDER_BY);
				Date beginTime = Datetimes.getTodayFirstTime(Datetimes.parseDate(param[0]));// 开始时间
		    	params.put("date1startDate", beginTime);
	    		DBAgent.find(sbStr.toString(), params, flipInfo);
		    } else {
		    	sbStr.append("select dr from DocResourcePO as dr, DocMetadata as dm where dr.id = dm.docResourceId and dm.date1 >= :date1startDate and dm.date1 <= :date1endDate " +
		    			" and dr.logicalPath like :logicalPath" + 
		    			HQL_FR_TYPE + 
						ORDER_BY);
				Date beginTime = Datetimes.getTodayFirstTime(Datetimes.parseDate(param[0]));// 开始时间
				Date endTime = Datetimes.getTodayLastTime(Datetimes.parseDate(param[1]));// 结束时间
		    	params.put("date1startDate", beginTime);
		    	params.put("date1endDate", endTime);
	    		DBAgent.find(sbStr.toString(), params, flipInfo);
		    }	
		}else {
			// An unrecognised property returns a new empty FlipInfo and leaves the caller's
			// flipInfo untouched.
			return new FlipInfo();
		}
		// The page filled in by whichever branch ran is returned.
		return flipInfo;
	}
	
	/** 分页获取下级文档 */
	@Override
    @SuppressWarnings("unchecked")
	public FlipInfo getAllDocsByAjaxPage(String logicalPath, FlipInfo flipInfo) throws BusinessException{
		// Uses the same descendant match, type exclusions and ordering as the property search,
		// with no extra filter, one page at a time.
		String hql = "from DocResourcePO as dr where dr.logicalPath like :logicalPath" + 
				HQL_FR_TYPE + 
				ORDER_BY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("logicalPath", logicalPath + ".%");
		DBAgent.find(hql, params, flipInfo);
		return flipInfo;
	}
	
	/** 知识文档 */
	@Override
    public DocResourcePO findDocResource(Long libId, Long sourceId) throws BusinessException {
		// Requiring docLibId as well as id means a resource from another library is not returned.
		// A null libId gives null.
		if (libId != null) {
			String hql = "from DocResourcePO as dr where dr.id = :id and dr.docLibId=:libId";
			HashMap<String, Long> params = new HashMap<String, Long>();
			params.put("id", sourceId);
			params.put("libId", libId);
			@SuppressWarnings("unchecked")
			List<DocResourcePO> list = DBAgent.find(hql, params);
			if (list.size() >= 1) {
				return list.get(0);
			}
		}
		return null;
	}
	
	/** 根据收藏来源获取文档 */
	@Override
    public DocResourcePO findDocByFavoriteSource(Long libId, Long favoriteSourceId) {
		// The single id is wrapped in a list and passed to the batch lookup. The first match is
		// returned, or null if there is none or either argument is null.
		if(libId !=null && favoriteSourceId !=null){
			List<Long> docs = new ArrayList<Long>();
			docs.add(favoriteSourceId);
			List<DocResourcePO> list = findDocsByFavoriteSourceIds(libId, docs);
			if(list.size() >= 1) {
				return list.get(0);
			}
		}
		return null;
	}
	
	@Override
    @SuppressWarnings("unchecked")
	public List<DocResourcePO> findDocsByFavoriteSourceIds(Long libId, List<Long> favoriteSourceIds) {
		// Strings.isNotEmpty keeps an empty IN list out of the query. In that case, or when libId
		// is null, a new mutable empty list is returned.
		if (libId != null && Strings.isNotEmpty(favoriteSourceIds)) {
			String hql = "from DocResourcePO as dr where dr.favoriteSource in(:ids) and dr.docLibId=:libId";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("ids", favoriteSourceIds);
			params.put("libId", libId);
			return DBAgent.find(hql, params);
		}
		return new ArrayList<DocResourcePO>();
	}
	
	/** 获取知识文档 */
	@SuppressWarnings("unchecked")
	@Override
    public List<Map<Long, Long>> findDocByFavoriteSource(Long libId, List<Long> sourceIds){
		// Each row is a map built by "select new map", keyed by the aliases id and sourceId. When
		// there is no query, the shared Collections.EMPTY_LIST is returned, and callers cannot add
		// to it.
		if(libId != null && !sourceIds.isEmpty()){
			String hql = "select new map(dr.id as id,dr.favoriteSource as sourceId) from DocResourcePO as dr where dr.favoriteSource in (:favoriteSource) and dr.docLibId=:libId";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("favoriteSource", sourceIds);
			params.put("libId", libId);
			List<Map<Long, Long>> list = DBAgent.find(hql, params);
			return list;
		}
		return Collections.EMPTY_LIST;
	}
	/** 根据参数执行命名hql */
	@Override
    public List getByHqlNamedQuery(String hql, Map params, FlipInfo fi) {
		// Runs any caller-supplied HQL with its named parameters, paged by fi.
		return DBAgent.find(hql, params, fi);
	}
	
	/** 返回同一推送人把相同文档推送给其他用户的提醒数据 */
	@SuppressWarnings("unchecked")
	@Override
    public List<DocAlertLatestPO> getOtherOrgPushedDocAlertPOs(Long pushUserId, Long curAcceptUserId, Long docResourceId)throws BusinessException {
		Map map = new HashMap();
		map.put("pushUserId", pushUserId);
		map.put("docResourceId", docResourceId);
		map.put("curAcceptUserId", curAcceptUserId);
		// Matches alerts where the same pusher sent the same document to anyone other than the
		// current recipient.
		String hql = "select dal from DocAlertLatestPO dal where dal.lastUserId = :pushUserId and dal.docResourceId = :docResourceId and dal.alertUserId <> :curAcceptUserId";
		return DBAgent.find(hql, map);
	}
	/** 保存知识积分使用记录 */
	@Override
    public void saveDocRankingUse(DocRankingUsePO docRankingUse)throws BusinessException {
		DBAgent.save(docRankingUse);
	}
	/** 清除知识管理积分统计 */
	@Override
    public void deleteIntegralOfAllPeople() throws BusinessException {
		// The bulk HQL delete removes every DocRankingUsePO row for all units at once, which
		// resets every user's score to zero.
		String hql = "delete DocRankingUsePO";
		DBAgent.bulkUpdate(hql);
	}
	/** 删除达人级别 */
	@Override
    public void deleteIntegralLevel(List<Long> levelIds)throws BusinessException {
		// Each id is wrapped in a new PO that carries only the id, and these serve as delete
		// targets without loading the rows first. An empty id list deletes nothing.
		List<DocRankingPO> entities = new ArrayList<DocRankingPO>();
		for (Long docRankingId : levelIds) {
			DocRankingPO docRanking = new DocRankingPO();
			docRanking.setId(docRankingId);
			entities.add(docRanking);
		}
		DBAgent.deleteAll(entities);
	}
	/** 达人级别设置 */
	@Override
    public void saveIntegralLevel(DocRankingPO docRanking)
			throws BusinessException {
		DBAgent.save(docRanking);
	}
	/** 根据id查询知识达人级别设置 */
	@Override
    public DocRankingPO getDocRankingById(Long id) throws BusinessException {
		return (DocRankingPO) DBAgent.get(DocRankingPO.class, id);
	}
	/** 判断是否已设置相同级别 */
	@Override
    public Integer isSameRankingByMedal(String medalName, Long daRenLevelId) {
		// A count above zero means another level already uses this medal name.
		String hql = "select count(*) from DocRankingPO dr where dr.medal=:medal";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("medal", medalName);
		if(daRenLevelId != null) {// 编辑时排除自身
			hql += " and id!= :id";
			param.put("id", daRenLevelId);
		}
		return DBAgent.count(hql, param);
	}
	/** 查询所有的达人级别 */
	@SuppressWarnings("unchecked")
	@Override
    public FlipInfo findAllDarenLevels(FlipInfo fi, Map params)
			throws BusinessException {
		// Loads one page of all levels and turns each into a VO with a readable range text.
		// flipInfo's data is then replaced with the VOs.
		List<DocRankingPO> result = DBAgent.loadAll(DocRankingPO.class, fi);
		List<DocRankingVO> listVO = new ArrayList<DocRankingVO>();
		for (DocRankingPO docRanking : result) {
			DocRankingVO vo = new DocRankingVO();
			vo.setId(docRanking.getId());
			vo.setIntegralLevel(docRanking.getIntegralLevel());
			vo.setMedal(docRanking.getMedal());
			vo.setMedalIcon(docRanking.getMedalIcon());
			vo.setDescription(docRanking.getDescription());
			// -10000 marks an open end. Min -10000 with max 100 gives "100以下", max -10000 with min
			// 500 gives "500以上", and anything else gives "min~max", such as "100~500".
			if(docRanking.getMinScore() == -10000) {
				vo.setIntegratingRange(docRanking.getMaxScore() + "以下");
			}else if(docRanking.getMaxScore() == -10000) {
				vo.setIntegratingRange(docRanking.getMinScore() + "以上");
			}else {
				vo.setIntegratingRange(docRanking.getMinScore() + "~" + docRanking.getMaxScore());
			}
			listVO.add(vo);
		}
		fi.setData(listVO);
		return fi;
	}
	/** 编辑达人级别 */
	@Override
    public void updateIntegralLevel(DocRankingPO docRanking)
			throws BusinessException {
		DBAgent.update(docRanking);
	}
	/** 判断积分范围是否交叉 */
	@Override
	public int isIntegralRangeCover(Double minScore, Double maxScore, Long daRenLevelId) {
		// When daRenLevelId is set, the level being edited is left out of the check. The result is
		// the number of clashing levels, and zero means the range can be saved.
		Map params = new HashMap();
		int count = 0;
		// A new level open at the bottom clashes with any other bottom-open level, or with a
		// bounded or top-open level whose min is below its max.
		if(minScore == -10000) {
			String hql = "select count(*) from DocRankingPO as dr where " + (daRenLevelId != null ? "dr.id != :daRenLevelId and " : "") +
							    "((:maxScore > dr.minScore) or " +
							    " dr.minScore = -10000 or " +
							    "(dr.maxScore = -10000 and :maxScore > dr.minScore))";
			
			if(daRenLevelId != null) { params.put("daRenLevelId", daRenLevelId); }
			params.put("maxScore", maxScore);
			count = DBAgent.count(hql, params);
			return count;
		} else if(maxScore == -10000) {
			String hql = "select count(*) from DocRankingPO as dr where " + (daRenLevelId != null ? "dr.id != :daRenLevelId and " : "") +
					"((:minScore < dr.maxScore) or " +
					" dr.maxScore = -10000 or " +
					"(dr.minScore = -10000 and :minScore < dr.maxScore))";
			
			if(daRenLevelId != null) { params.put("daRenLevelId", daRenLevelId); }
			params.put("minScore", minScore);
			count = DBAgent.count(hql, params);
			return count;
		}
		// Comparisons are strict, so ranges that only touch are allowed. New 100~200 against an
		// existing 150~300 passes 100<300 and 200>150 and is counted. Against 200~300, the test
		// 200>200 fails, so it is not counted.
		String hql = "select count(*) from DocRankingPO as dr where " + (daRenLevelId != null ? "dr.id != :daRenLevelId and " : "") +
						"((:minScore < dr.maxScore and :maxScore > dr.minScore) or " +
						" (:maxScore > dr.minScore and :maxScore < dr.maxScore) or " +
						"(dr.minScore = -10000 and :maxScore < dr.maxScore) or " +
						"(dr.maxScore = -10000 and :maxScore > dr.minScore))";
		
		if(daRenLevelId != null) { params.put("daRenLevelId", daRenLevelId); }
		params.put("minScore", minScore);
		params.put("maxScore", maxScore);
		count = DBAgent.count(hql, params);
		return count;
	}
	/** 根据时间获取知识达人列表 */
	@SuppressWarnings("unchecked")
	@Override
    public List<Object> getKnowledgeRankingByDateType(FlipInfo flipInfo,
			Long unitId, String dateType) throws BusinessException {
		// "week" and "month" restrict createTime to strictly between the bounds Datetimes gives
		// for the current date. Any other dateType sums scores over all time.
		List<Object> list = null;
		Date date = new Date();
		Map<Object, Object> params = new HashMap<Object, Object>();
		String hql = "select userId, sum(rankingScore) as totalScore from DocRankingUsePO where unitId=:unitId ";
		params.put("unitId", unitId);
		if ("week".equals(dateType)) {
			Date beginDate = Datetimes.getFirstDayInWeek(date);
			Date endDate = Datetimes.getLastDayInWeek(date);
			hql += "and createTime > :beginDate and createTime < :endDate ";
			params.put("beginDate", beginDate);
			params.put("endDate", endDate);
		} else if ("month".equals(dateType)) {
			Date beginDate = Datetimes.getFirstDayInMonth(date);
			Date endDate = Datetimes.getLastDayInMonth(date);
			hql += " and createTime > :beginDate and createTime < :endDate ";
			params.put("beginDate", beginDate);
			params.put("endDate", endDate);
		}
		// The unit's excluded members become a NOT IN filter only when the set is non-empty,
		// because an empty IN list is not valid.
		Set<Long> excludeMemberIds = KnowledgeIntegralPropertiesUtil.getMemberIdsByAccount(unitId);//要排除的人员
		if(Strings.isNotEmpty(excludeMemberIds)){
			hql += " and userId not in(:excludePeopleIds) ";
			params.put("excludePeopleIds", excludeMemberIds);
		}
		// "1=0" keeps the query valid but makes it return no rows when the whole unit is excluded.
		if(KnowledgeIntegralPropertiesUtil.isAllAccountExclude(unitId)) {//排除所有积分人员
			hql += " and 1=0 ";
		}
		// Each row holds a userId and that user's total, highest total first, and flipInfo
		// controls the paging.
		hql += " group by userId order by sum(rankingScore) desc";
		params.put("unitId", unitId);
		list = DBAgent.find(hql, params, flipInfo);
		return list;
	}
	/** 用户知识积分 */
	@Override
    @SuppressWarnings("unchecked")
	public Double getKnowledgeScoreByUserId(Long unitId, Long userId)
			throws BusinessException {
		// SUM over no rows yields null, which is mapped to 0.0. A non-null result is cast straight
		// to Double.
		String hql = "select sum(rankingScore) as totalScore from DocRankingUsePO where unitId=:unitId and userId=:userId";
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("unitId", unitId);
		params.put("userId", userId);
		List<Object> list = DBAgent.find(hql, params);
		if(!list.isEmpty()) {
			if(list.get(0)!=null){
				return (Double)list.get(0);
			}
		}
		return 0.0;
	}
	/** 获取达人级别 */
	@SuppressWarnings("unchecked")
	@Override
    public DocRankingPO getKnowledgeLevelByLevelId(Integer integralLevel)
			throws BusinessException {
		// Returns the first level whose integralLevel matches.
		String hql = "from DocRankingPO where integralLevel=:integralLevel";
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("integralLevel", integralLevel);
		List<DocRankingPO> result = (List<DocRankingPO>) DBAgent.find(hql, params);
		return result.get(0);
	}
	/** 根据用户积分获取达人级别 */
	@SuppressWarnings("unchecked")
	@Override
    public DocRankingPO getKnowledgeLevelByUserId(Long unitId, Long userId)
			throws BusinessException {
		// Uses the same sum as getKnowledgeScoreByUserId, with a missing total treated as 0.0. All
		// levels are then scanned in load order, and the first whose range contains the total
		// wins.
		String hql = "select sum(rankingScore) as totalScore from DocRankingUsePO where unitId=:unitId and userId=:userId";
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("unitId", unitId);
		params.put("userId", userId);
		List<Object> list = DBAgent.find(hql, params);
		List<DocRankingPO> result = (List<DocRankingPO>) DBAgent.loadAll(DocRankingPO.class);
		Double totalScore = 0.0;
		if(!list.isEmpty()) {
			if(list.get(0)!=null){
				totalScore = (Double)list.get(0);
			}
		}
		for (DocRankingPO docRanking : result) {
			// Bounded ranges exclude the min and include the max, so a total of 100 falls in
			// 0~100, not 100~200. Bottom-open levels only test total <= max, and top-open levels
			// only test total > min.
			if(docRanking.getMaxScore() != -10000 && docRanking.getMinScore() != -10000) {
				if(totalScore > docRanking.getMinScore() && totalScore <= docRanking.getMaxScore()) {
					return docRanking;
				}
			}else if(docRanking.getMinScore() == -10000 && totalScore <= docRanking.getMaxScore()){
				return docRanking;
			}else if(docRanking.getMaxScore() == -10000 && totalScore > docRanking.getMinScore()) {
				return docRanking;
			}
		}
		
		// When no range matches, an empty PO is returned instead of null, so callers get no level
		// fields.
		return new DocRankingPO();
	}

	@Override
    public DocResourcePO getDocResById(Long id) {
        // Loads the resource by primary key.
        return (DocResourcePO) DBAgent.get(DocResourcePO.class, id) ;
    }

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> queryKnowledgeRankingForRank(Map<String, Object> parames) throws BusinessException {
		// Each row is a map with keys userId and totalScore, ordered by total descending, with no
		// paging.
		String hql = "select new map(userId as userId, sum(rankingScore) as totalScore) from DocRankingUsePO dru where dru.unitId=:unitId ";
		// parames must hold unitId as a Long. The same map carries the query parameters, and this
		// method adds and removes entries in the caller's map.
		Long accountId = (Long) parames.get("unitId");
		Set<Long> excludeMemberIds = KnowledgeIntegralPropertiesUtil.getMemberIdsByAccount(accountId);
		if(Strings.isNotEmpty(excludeMemberIds)) {
			hql += " and userId not in(:excludePeopleIds) ";
			parames.put("excludePeopleIds", excludeMemberIds);
		}
		if(KnowledgeIntegralPropertiesUtil.isAllAccountExclude(accountId)) {//排除所有积分人员
			hql += " and 1=0 ";
		}
		hql += " group by userId order by sum(rankingScore) desc";
		
		List<Map<String, Object>> list = DBAgent.find(hql, parames);
		
		// After the query, an excludePeople marker is left in the caller's map when the current
		// user is excluded or the whole unit is.
		if((Strings.isNotEmpty(excludeMemberIds) && excludeMemberIds.contains(AppContext.currentUserId())) || KnowledgeIntegralPropertiesUtil.isAllAccountExclude(accountId)) {
			parames.put("excludePeople", "excludePeople");
		}
		// Only the temporary NOT IN parameter is removed; unitId and any excludePeople marker stay
		// in the caller's map.
		parames.remove("excludePeopleIds");
		
		return list;
	}

}
