/*
 * Builds the document activity and hot-document lists for the knowledge area. DAO rows arrive as
 * maps, and each map gets member names and validity flags, average scores, localized labels and
 * location paths before it is converted into a view object. findLatestDynamicDocByType then makes
 * a second pass over the built view objects to set permissions and favorite flags. The hottest,
 * latest and highest-score families all load the full list through getZoneHotDocs, which goes
 * through findPermissionPersonalDoc and initUserNameAndIsPig. They then sort it with one of three
 * comparators and cut it either by a size or by a FlipInfo page. Collaborators arrive through
 * setters and are used without null checks, so all of them must be set before any call.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocActionDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocActionUtils;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.vo.DocCollectTopVO;
import com.rentedex.apps.doc.vo.DocDynamicVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stateless apart from the injected managers and the DAO, so a single instance can serve all
 * callers.
 */
public class DocActionUseManagerImpl implements DocActionUseManager {
	private static final Log log = LogFactory
			.getLog(DocActionUseManagerImpl.class);

	/**
	 * Source of every raw row this class enriches: read, collect and dynamic rows, action users
	 * and zone-hot rows.
	 */
	private DocActionDao docActionDao;

	/**
	 * Resolves member ids to V3xOrgMember for names and validity, gives the domain ids used to
	 * widen dynamic queries, and resolves the org entities used by getOrgName.
	 */
	private OrgManager orgManager;

	private FileManager fileManager;

	/**
	 * Turns logical paths into display location strings; its output is matched to the input rows
	 * by list index.
	 */
	private KnowledgeManager knowledgeManager;

	private DocMimeTypeManager docMimeTypeManager;
	private DocHierarchyManager docHierarchyManager;
	private DocLibManager docLibManager;
	/**
	 * Computes the DocAcl whose mapped potent is copied onto each dynamic view object.
	 */
	private DocAclNewManager docAclNewManager;
	
	/**
	 * Answers which of the given source ids the current user has already marked as a favorite.
	 */
	private KnowledgeFavoriteManager knowledgeFavoriteManager;

	/**
	 * Loads the user's recently read documents, capped at size rows and sorted on the action time
	 * column, and decorates each row map before converting it to DocReadVO.
	 */
	@Override
	public List<DocReadVO> findRecentlyReadDoc(Long userId,
			Integer size,boolean isAsc) {
		FlipInfo fpi = new FlipInfo();
		fpi.setSortField("action_time");//注意数据库字段名称
		fpi.setSortOrder("desc");//desc降序,asc升序
		fpi.setSize(size);
		if(isAsc){//如果按照操作时间排序,升序
			fpi.setSortOrder("asc");
		}
		
		List<Map<String, Object>> maps = docActionDao.findRecentlyReadDoc(fpi,
				userId);
		// Each row is decorated inside its own try block, so a failure in one row only logs and
		// leaves that row without the later keys; the loop then moves on to the next row.
		for (Map<String, Object> m : maps) {
			try {
				V3xOrgMember entity = orgManager
						.getMemberById(Long.valueOf(String.valueOf(m
								.get("createUserId"))));
				if(entity != null) {
					m.put("createUserValid",  entity.isValid());
					m.put("createUserName",Functions.showMemberName(entity));
				}
				// Missing counts are treated as zero, so avgScore becomes 0 rather than a division
				// by zero. For example, totalScore 14 and scoreCount 4 give 3.5.
				Number scoreCount = (Number) m.get("scoreCount");
				scoreCount = scoreCount == null?Integer.valueOf(0) : scoreCount;
				Number totalScore = (Number) m.get("totalScore");
				totalScore = totalScore == null?Integer.valueOf(0):totalScore;
				m.put("avgScore", (scoreCount.intValue() == 0) ? 0d
						: (totalScore.doubleValue() / (scoreCount.intValue())));
				// The pig key holds the String form of DocMVCUtils.isPig for the row's frType, not
				// a Boolean.
				m.put("pig", String.valueOf(DocMVCUtils.isPig(Long.valueOf(String.valueOf(m
						.get("frType"))))));
			} catch (Exception e) {
				log.error("", e);
			}
		}
		return ParamUtil.mapsToBeans(maps, DocReadVO.class, false);
	}

	/**
	 * Same flow as findRecentlyReadDoc, but it reads the collect rows and converts them to
	 * DocCollectTopVO.
	 */
	@Override
	public List<DocCollectTopVO> findLatestCollectDoc(Long userId,
			Integer size,boolean isAsc) {
		FlipInfo fpi = new FlipInfo();
		fpi.setSortField("action_time");//注意数据库字段名称
		fpi.setSortOrder("desc");//desc降序,asc升序
		fpi.setSize(size);
		if(isAsc){//如果按照操作时间排序,升序
			fpi.setSortOrder("asc");
		}
		
		List<Map<String, Object>> maps = docActionDao.findLatestCollectDoc(
				fpi, userId);
		for (Map<String, Object> m : maps) {
			try {
				V3xOrgMember entity = orgManager
						.getMemberById(Long.valueOf(String.valueOf(
								m.get("createUserId"))));
				if(entity != null) {
					m.put("createUserValid",  entity.isValid());
					m.put("createUserName",Functions.showMemberName(entity));
				}
				// Unlike the read list, scoreCount and totalScore are not defaulted here. If
				// either is null, the exception is caught and logged, and the row keeps no
				// avgScore or pig.
				m.put("avgScore", (((Number)m.get("scoreCount")).intValue() == 0) ? 0d
						: (((Number)m.get("totalScore")).doubleValue() / (((Number)m.get("scoreCount")).intValue())));
				m.put("pig",String.valueOf(DocMVCUtils.isPig(Long.parseLong(String.valueOf(m
						.get("frType"))) )));
			} catch (Exception e) {
				log.error("", e);
			}
		}
		return ParamUtil.mapsToBeans(maps, DocCollectTopVO.class, false);
	}
	
	/**
	 * Returns one page of dynamic rows visible to the user through the user's org domains, with
	 * names, average score and location string set. paramMap must hold userId as a String and
	 * isAsc as a non-null Boolean, because both are cast and unboxed directly.
	 */
	@Override
	public FlipInfo findLatestDynamicDoc(FlipInfo flipInfo, Map paramMap) throws BusinessException {
		Long userId = Long.valueOf((String)paramMap.get("userId"));
		Boolean isAsc = (Boolean)paramMap.get("isAsc");//是否升序
		flipInfo.setSortField("action_time");//数据库字段名称
		flipInfo.setSortOrder("desc");//desc降序,asc升序
		if(isAsc){//如果按照操作时间排序,升序
			flipInfo.setSortOrder("asc");
		}
		
		// 根据人所在组织机构来查询动态列表
		List<Long> orgIds = orgManager.getAllUserDomainIDs(userId);
		List<Map<String, Object>> maps = docActionDao.findDynamicDoc(
				flipInfo, userId, orgIds);
		
		// A path is added before the try block, so each row contributes exactly one entry even if
		// its enrichment fails. Entry i therefore always belongs to row i.
		List<String> pathList = new ArrayList<String>();
		
		V3xOrgMember entity = null;
		for (Map<String, Object> m : maps) {
			pathList.add(String.valueOf(m.get("logicalPath")));
			try {
				entity = orgManager.getMemberById(Long.valueOf(String.valueOf(
						m.get("createUserId"))));
				if(entity != null) {
					m.put("createUserValid",entity.isValid());
					m.put("createUserName",Functions.showMemberName(entity));
				}
				entity = orgManager.getMemberById(Long.valueOf(String.valueOf(
						m.get("actionUserId"))));
				if(entity != null) {
					m.put("actionUserValid", entity.isValid());
					m.put("actionUserName", Functions.showMemberName(entity));
				}
				m.put("avgScore", (((Number)m.get("scoreCount")).intValue() == 0) ? 0d
						: (((Number)m.get("totalScore")).doubleValue() / (((Number)m.get("scoreCount")).intValue())));
			} catch (Exception e) {
				log.error("", e);
			}
		}
		
		// The loop below indexes linkList by row position, so it relies on getLocation returning
		// one string per path in the same order.
		List<String> linkList =knowledgeManager.getLocation(pathList,true,true);
		for(int i=0;i<maps.size();i++){
			maps.get(i).put("pathString", linkList.get(i));
		}
		
		List<DocDynamicVO> listVO = ParamUtil.mapsToBeans(maps, DocDynamicVO.class, false);
		
		flipInfo.setData(listVO);
		return flipInfo;
	}
	

	

	/**
	 * 按动态类型查询文档动态，并设置权限和收藏标志
	 */
	@Override
	public FlipInfo findLatestDynamicDocByType(FlipInfo flipInfo, Map paramMap) throws BusinessException {
		Object userIdObj=paramMap.get("userId");
		// With no userId, the caller's FlipInfo is returned unchanged with no data set.
		if(userIdObj==null)return flipInfo;
		Long userId =Long.valueOf(userIdObj.toString());
		List<Map<String, Object>> maps=null;
		List<Map<String, Object>> removeMaps=new ArrayList<Map<String,Object>>();
		// 此处dynamicType为可以区分不同tab页
		byte dynamic=((paramMap.get("dynamicType")==null)?(byte)3:Byte.parseByte(paramMap.get("dynamicType").toString()));
		switch (dynamic) {
		case 0:
		case 1:
			// Tabs 0 and 1 query without org ids, so only the paramMap criteria and userId limit
			// the rows.
			maps = docActionDao.findDynamicDoc(flipInfo, userId, null, paramMap);
			if(maps.isEmpty())break;
			List<String> pathList = new ArrayList<String>();
			V3xOrgMember entity = null;
			for (Map<String, Object> m : maps) {
				pathList.add(String.valueOf(m.get("logicalPath")));
				// The row values here are cast straight to Long, so the DAO must return
				// actionUserId as a Long, not as a String or another Number.
				entity = orgManager.getMemberById((Long)m.get("actionUserId")); // 操作人
				if (entity != null) {
					m.put("actionUserValid", entity.isValid());
					m.put("actionUserName",
							Functions.showMemberName(entity));
				}
				// A missing alertOprType uses type 2. The label is the localized alert text,
				// followed by the localized file-type text when the row has a mimeTypeId.
				byte type = ((m.get("alertOprType") == null) ? (byte) 2 : Byte
						.parseByte(m.get("alertOprType").toString()));
				String alertType = ResourceUtil
						.getString(Constants.getAlertTypeKey(type));
				Object _mimeTypeId = m.get("mimeTypeId");
				if (_mimeTypeId != null) {
					long mimeTypeId = Long.parseLong(String.valueOf(_mimeTypeId));
					alertType += ResourceUtil.getString(Constants.getFileType(mimeTypeId));
				}
				m.put("alertOprType", alertType);
				// 是否是ACL
				m.put("isFromAcl", getIsFromAcl(m));
				// 收藏的来源资源ID
				 m.put("realDocResourceId", m.get("docResoureId"));
			}
			// One path was added per row above, so paths.get(i) lines up with maps.get(i).
			List<String> paths = knowledgeManager.getLocation(pathList, true, false);
			for (int i = 0; i < maps.size(); i++) {
				Map<String, Object> m = maps.get(i);
				m.put("pathString", paths.get(i));
			}
			if(paramMap.get("fromPotal")==null){
			maps.removeAll(removeMaps);
			}
			// The total is reduced by the number of removed rows even when fromPotal is present
			// and nothing was actually removed from maps.
			flipInfo.setTotal(flipInfo.getTotal()-removeMaps.size());
			break;
		case 2:// 推荐
			// When the user has no domain ids, the query falls back to a list holding only the
			// user's own id, so the DAO always receives a non-empty org list.
			List<Long> orgIds = orgManager.getAllUserDomainIDs(userId);
			if(orgIds.isEmpty())
			{
				orgIds=new ArrayList<Long>();
				orgIds.add(userId);
			}
			maps = docActionDao.findDynamicDoc(flipInfo, userId, orgIds, paramMap);
			if(maps.isEmpty())break;
			V3xOrgMember Recommenderedentity = null;
			Integer recommend = DocActionEnum.recommend.key();//推荐收藏
			Integer recommendDocAuthor = DocActionEnum.recommendDocAuthor.key();//推荐文档作者
			Integer recommendToOther = DocActionEnum.recommendToOther.key();//推荐给他人
			
			
			for (Map<String, Object> m : maps) {
				// Only the three recommend action types get a recipient summary; any other row
				// skips straight to the name lookups.
				if(recommend.equals(m.get("actionType"))||recommendToOther.equals(m.get("actionType"))||recommendDocAuthor.equals(m.get("actionType"))){
					String mainActionId =  (String)m.get("isFromAcl");
					Map<String, Object> param = new HashMap<String,Object>();
					// A recommend-to-collect row looks up recipients by its own action id. The
					// other two recommend types parse the id from the string in isFromAcl, so that
					// value must be a numeric String for those rows.
					if(recommend.equals(m.get("actionType"))){//推荐收藏
						param.put("docActionId", m.get("actionId"));
					}else{//推荐给他人、推荐文档作者
						param.put("docActionId",  Long.valueOf(mainActionId));
					}				
					List<DocActionUserPO> dups=docActionDao.findActionUser(param);
					// The returned map provides both a short recipient text and the full text,
					// stored under recommendeder and recommendederAll.
					Map<String,String> retMap=DocActionUtils.getStrNameFromOrg(dups,userId,orgManager,6);
					m.put("recommendeder",retMap.get("recommendeder"));
					m.put("recommendederAll",retMap.get("recommendederAll"));
				}
				
				Recommenderedentity = orgManager.getMemberById((Long)m.get("createUserId")); // 推荐人
				if (Recommenderedentity != null) {
					m.put("createUserValid", Recommenderedentity.isValid());
					m.put("createUserName",
							Functions.showMemberName(Recommenderedentity));
				}
				m.put("description",Strings.toHTML((String)m.get("description")));// 点评
				
				Recommenderedentity = orgManager.getMemberById((Long)m.get("actionUserId")); // 被推荐人
				if (Recommenderedentity != null) {
					m.put("actionUserValid", Recommenderedentity.isValid());
					String actionUserName = Functions.showMemberName(Recommenderedentity);
					m.put("actionUserName", actionUserName);
				}
				// 收藏的来源资源ID
				m.put("realDocResourceId", m.get("docResoureId"));
			}
			
			break;
		// Mixes alert, recommend and other rows. Only alert rows get paths and alert labels; the
		// recommend rows get recipients and org names.
		case 3://本部门对动态
			//根据组织机构来获取
			orgIds = orgManager.getAllUserDomainIDs(userId);
			if(orgIds.isEmpty())
			{
				orgIds=new ArrayList<Long>();
				orgIds.add(userId);
			}
			maps = docActionDao.findDynamicDoc(flipInfo, userId, orgIds, paramMap);
			if(maps.isEmpty())break;
			
			Integer actonType = DocActionEnum.alert.key();
			recommend = DocActionEnum.recommend.key();//推荐收藏
			recommendDocAuthor = DocActionEnum.recommendDocAuthor.key();//推荐文档作者
			recommendToOther = DocActionEnum.recommendToOther.key();//推荐给他人
			
			pathList = new ArrayList<String>();
			for (Map<String, Object> m : maps) {
				// Alert rows alone add to pathList, so the later path assignment has to walk the
				// rows with a separate counter instead of the row index.
				if (actonType.equals(m.get("actionType"))) {
					pathList.add(String.valueOf(m.get("logicalPath")));
					byte type = ((m.get("alertOprType") == null) ? (byte) 2
							: Byte.parseByte(m.get("alertOprType").toString()));
					String alertType = ResourceUtil
							.getString(Constants.getAlertTypeKey(type));
					// In this tab mimeTypeId is cast to Long directly, whereas tabs 0 and 1 parse
					// its String form.
					Object _mimeTypeId = m.get("mimeTypeId");
					if (_mimeTypeId != null) {
						alertType += ResourceUtil
								.getString(Constants.getFileType(((Long) _mimeTypeId).longValue()));
					}
					m.put("alertOprType", alertType);
					// 是否是ACL
					m.put("isFromAcl", getIsFromAcl(m));

				} else if(recommend.equals(m.get("actionType"))||recommendToOther.equals(m.get("actionType"))||recommendDocAuthor.equals(m.get("actionType"))){
					//推荐：查询推荐对象
					String mainActionId =  (String)m.get("isFromAcl");
					Map<String, Object> param = new HashMap<String,Object>();
					if(recommend.equals(m.get("actionType"))){ 
						param.put("docActionId", m.get("actionId"));
					}else{
						param.put("docActionId", Long.valueOf(mainActionId));
					}	
							
				    List<DocActionUserPO> dups=docActionDao.findActionUser(param);
				    Map<String,String> retMap=DocActionUtils.getStrNameFromOrg(dups,userId,orgManager,6);
					 
					entity = orgManager.getMemberById((Long)m.get("createUserId")); // 推荐人
					m.put("recommendeder",retMap.get("recommendeder"));
					m.put("recommendederAll",retMap.get("recommendederAll"));
					// orgName is resolved from the row's userId and userType through getOrgName.
					// An unrecognized userType gives an empty name, and a missing userType throws
					// on toString.
					m.put("orgName", getOrgName(orgManager, (Long)m.get("userId"),m.get("userType").toString()));
					m.put("description",Strings.toHTML((String)m.get("description")));// 点评
					if (entity != null) {
						m.put("createUserValid", entity.isValid());
						m.put("createUserName",Functions.showMemberName(entity));
					}

				}else {
					entity = orgManager.getMemberById((Long)m.get("createUserId")); // 操作人
					m.put("orgName", getOrgName(orgManager, (Long)m.get("userId"),m.get("userType").toString()));
					m.put("description",Strings.toHTML((String)m.get("description")));// 点评
					
					if (entity != null) {
						m.put("createUserValid", entity.isValid());
						m.put("createUserName",Functions.showMemberName(entity));
					}

				}
				
				entity = orgManager.getMemberById((Long)m.get("actionUserId")); // 查询操作人
				if (entity != null) {
					m.put("actionUserValid", entity.isValid());
					m.put("actionUserName", Functions.showMemberName(entity));
				}
				// 收藏的来源资源ID
				m.put("realDocResourceId", m.get("docResoureId"));
			}
			List<String> paths1 = knowledgeManager.getLocation(pathList, true, false);
			// Advances only on alert rows, so the nth alert row gets paths1 entry n. For example,
			// with rows alert, recommend, alert, the two alerts get entries 0 and 1.
			int index = 0;
			for (Map<String, Object> m : maps) {
				if (actonType.equals(m.get("actionType")))
				 m.put("pathString", paths1.get(index++));
			}
			break;
		// Tab 4 decorates every row with both the action user and the create user and gives each
		// row a location string.
		case 4://我对该文档动态
			maps = docActionDao.findDynamicDoc(flipInfo, userId, null, paramMap);
			if(maps.isEmpty())break;
				
			pathList = new ArrayList<String>();
			
			entity = null;
			for (Map<String, Object> m : maps) {
				pathList.add(String.valueOf(m.get("logicalPath")));
				entity = orgManager.getMemberById((Long)m.get("actionUserId")); // 操作人
				if (entity != null) {
					m.put("actionUserValid", entity.isValid());
					m.put("actionUserName",
							Functions.showMemberName(entity));
				}
				entity = orgManager.getMemberById((Long)m.get("createUserId"));
				
				if (entity != null) {
					m.put("createUserValid", entity.isValid());
					m.put("createUserName",
							Functions.showMemberName(entity));
				}
				// realDocResourceId is saved first because, for sourceType 4 rows with a
				// favoriteSource, docResoureId is then overwritten. The permission and document
				// lookups below therefore use the favorite source id for those rows.
				m.put("realDocResourceId", m.get("docResoureId"));
				// 来自收藏时，改用收藏的来源资源ID
				if(Integer.valueOf(4).equals(m.get("sourceType"))&&m.get("favoriteSource")!=null)
				m.put("docResoureId", m.get("favoriteSource"));
			}
			
			paths = knowledgeManager.getLocation(pathList, true, false);
			for(int i=0;i<maps.size();i++){
				maps.get(i).put("pathString", paths.get(i));
			}
			break;
		}
		// From here on, every tab takes the same path: permissions and favorite flags are computed
		// from the converted view objects, not from the maps.
		List<DocDynamicVO> listVO = ParamUtil.mapsToBeans(maps, DocDynamicVO.class, false);
		
		DocAcl docAcl = null;
		boolean isPersonalLibAdmin = false;
		// 设置权限
		long currentUserId=AppContext.currentUserId();
		// The ids whose favorite state is queried; one entry is added per view object in list
		// order.
		List<Long> sourceIds = new ArrayList<Long>();
		Set<Long> docIds = new HashSet<Long>();
		// The personal library is the current session user's, while ownerLibs is looked up for the
		// userId passed in paramMap.
		DocLibPO personalLib = docLibManager.getPersonalLibOfUser(currentUserId);
		List<Long> ownerLibs = docLibManager.getLibsByOwner(userId);
		
		// A Set is used so that every distinct document is fetched only once by the batch
		// getDocsByIds call below.
		for(DocDynamicVO ddv:listVO){
			docIds.add(ddv.getDocResoureId());
		}
		List<DocResourcePO> docs = docHierarchyManager.getDocsByIds(docIds);
		Map<Long,DocResourcePO> docId2DocMap = new HashMap<Long,DocResourcePO>();
		for(DocResourcePO doc:docs){
			docId2DocMap.put(doc.getId(),doc);
		}
		for(DocDynamicVO ddv:listVO){
			// For a view object whose frType is not 21 and that has a favoriteSource, the favorite
			// check uses that source id; in every other case it uses the document id itself.
			if(ddv.getFrType() != 21l && ddv.getFavoriteSource() != null){
				sourceIds.add(ddv.getFavoriteSource());
			}else{
				sourceIds.add(ddv.getDocResoureId());
			}
			// The personal flag is true only when the row's library is the current user's personal
			// library; it also feeds cutOutDocAcl below.
			isPersonalLibAdmin = personalLib.getId().equals(ddv.getDocLibId());
			
			// The DocResourcePO comes from the batch-loaded map keyed by docResoureId, not from a
			// query per row.
			docAcl = docAclNewManager.getDocAclWithEntrance(docId2DocMap.get(ddv.getDocResoureId()), currentUserId,EntranceTypeEnum.defaultEntrance, personalLib, ownerLibs);
			docAcl.cutOutDocAcl(null, isPersonalLibAdmin);
			ddv.setPotent(docAcl.getMappingPotent());
			ddv.setFileType(ResourceUtil.getString(Constants.getFileType(ddv.getMimeTypeId())));
			ddv.setPig(Constants.isPigeonhole(ddv.getMimeTypeId()));
			ddv.setPersonal(isPersonalLibAdmin);
		}
		// Returns the pairs that DocMVCUtils.handleCollect then applies to the view objects as
		// collect flags.
		List<Map<Long,Long>> collectFlag = knowledgeFavoriteManager.getFavoriteSource(sourceIds, AppContext.currentUserId());

		DocMVCUtils.handleCollect(listVO, collectFlag);//为VO设置收藏标志
		flipInfo.setData(listVO);
		return flipInfo;
	}
	
	/**
	 * Maps an org type name to the matching OrgManager lookup and returns its name; members use
	 * Functions.showMemberName. Any other type string returns an empty string.
	 */
	public static String getOrgName(OrgManager orgManager,Long orgId,String type) throws BusinessException{
		if("Account".equals(type)){
			return orgManager.getAccountById(orgId).getName();
		}else if("Department".equals(type)){
			return orgManager.getDepartmentById(orgId).getName();
		}else if("Team".equals(type)){
			return orgManager.getTeamById(orgId).getName();
		}else if("Post".equals(type)){
			return orgManager.getPostById(orgId).getName();
		}else if("Level".equals(type)){
			return orgManager.getLevelById(orgId).getName();
		}else if("Member".equals(type)){
			return Functions.showMemberName(orgManager.getMemberById(orgId));
		}else if("Role".equals(type)){
			return orgManager.getRoleById(orgId).getName();
		}
		return "";
	}
	
	@Override
	public List<DocZoneHotVO> findHottestReadDoc(Integer size, boolean isAsc) {		
		List<DocZoneHotVO> hots = getZoneHotDocs(size);	
		
		if (hots.size() < size)//不足size条时全部返回
			size = hots.size();
		return hots.subList(0, size);//subList截取返回的是包含前面不包含后面的
	}
	
	@Override
	public FlipInfo findHottestReadDoc(FlipInfo fpi, boolean isAsc) {
		// Loads the full hottest list and fills fpi with one page of it.
		getPageDateByFpi(fpi, findHottestReadDoc(isAsc));
		return fpi;
	}

	@Override
	public List<DocZoneHotVO> findHottestReadDoc(boolean isAsc) {
		// Passing -1 as the size asks for the full list, which is then sorted in memory.
		List<DocZoneHotVO> hots = getZoneHotDocs(-1);
		Collections.sort(hots, new HottestReadComparator());
		return hots;
	}

	@Override
	public List<DocZoneHotVO> findLatestNewDoc(Integer size, boolean isAsc) {
		List<DocZoneHotVO> hots = findLatestNewDoc(isAsc);
		if (hots.size() < size)
			size = hots.size();
		return hots.subList(0, size);
	}

	@Override
	public FlipInfo findLatestNewDoc(FlipInfo fpi, boolean isAsc) {
		getPageDateByFpi(fpi, findLatestNewDoc(isAsc));
		return fpi;
	}

	
	@Override
	public List<DocZoneHotVO> findLatestNewDoc(boolean isAsc) {
		List<DocZoneHotVO> hots = getZoneHotDocs(-1);
		Collections.sort(hots, new LatestNewComparator());
		return hots;
	}

	
	@Override
	public List<DocZoneHotVO> findHighestScoreDoc(Integer size, boolean isAsc) {
		List<DocZoneHotVO> hots = findHighestScoreDoc(isAsc);
		if (hots.size() < size)
			size = hots.size();
		return hots.subList(0, size);
	}

	
	@Override
	public FlipInfo findHighestScoreDoc(FlipInfo fpi, boolean isAsc) {
		getPageDateByFpi(fpi, findHighestScoreDoc(isAsc));
		return fpi;
	}

	@Override
	public List<DocZoneHotVO> findHighestScoreDoc(boolean isAsc) {
		List<DocZoneHotVO> hots = getZoneHotDocs(-1);
		Collections.sort(hots, new HighestScoreComparator());
		return hots;
	}
	
	/**
	 * Calls compareTo on accessCount and lastUpdate directly, so both must be non-null on every
	 * view object being sorted.
	 */
	class HottestReadComparator implements Comparator<DocZoneHotVO> {

		@Override
		public int compare(DocZoneHotVO o1, DocZoneHotVO o2) {
			// Sorting is descending, so higher access counts come first; ties put the earlier
			// lastUpdate first.
			int i = o2.getAccessCount().compareTo(o1.getAccessCount());
			if (i == 0)
				i = o1.getLastUpdate().compareTo(o2.getLastUpdate());
			return i;
		}
	}

	/**
	 * Ordering depends only on lastUpdate, and it must be non-null on every element.
	 */
	class LatestNewComparator implements Comparator<DocZoneHotVO> {

		@Override
		public int compare(DocZoneHotVO o1, DocZoneHotVO o2) {
			// Descending by lastUpdate, so the newest update comes first.
			return o2.getLastUpdate().compareTo(o1.getLastUpdate());
		}
	}

	/**
	 * Requires a non-null avgScore on every element, plus a non-null lastUpdate whenever two
	 * scores are equal.
	 */
	class HighestScoreComparator implements Comparator<DocZoneHotVO> {

		@Override
		public int compare(DocZoneHotVO o1, DocZoneHotVO o2) {
			// Descending by average score, with ties broken by the earlier lastUpdate.
			int i = o2.getAvgScore().compareTo(o1.getAvgScore());
			if (i == 0)
				i = o1.getLastUpdate().compareTo(o2.getLastUpdate());
			return i;
		}
	}
	
	@Override
	public List<DocZoneHotVO> findPermissionPersonalDoc(FlipInfo fpi,Long accountId,DocQueryEntity docQueryEntity) {
		List<DocZoneHotVO> docZoneHots = docActionDao.findDocZoneHot(fpi,accountId,docQueryEntity);
		List<Long> docIds = new ArrayList<Long>();
		for(DocZoneHotVO dz:docZoneHots){
			docIds.add(dz.getId());
			DocMimeTypePO mime = docMimeTypeManager.getDocMimeTypeById(dz.getMimeTypeId());
			if(mime.getFormatType() == 21l){
				V3XFile vf = null;
				try {
					// If the file lookup fails, the error is logged and the digest becomes an
					// empty string instead of aborting the list.
					vf = fileManager.getV3XFile(dz.getSourceId());
				} catch (BusinessException e) {
					log.error("",e);
				}
				dz.setvForDocDownload(vf == null ? "":vf.getV());
			}
		}
		initUserNameAndIsPig(docZoneHots);
		List<Map<Long,Long>> collectFlag = knowledgeFavoriteManager.getFavoriteSource(docIds, AppContext.currentUserId());
		DocMVCUtils.handleCollect(docZoneHots, collectFlag);
		return  docZoneHots;
	}
	
	/**
	 * Sets the creator's name and validity, the pig string, the file creation date and the
	 * property-iframe digest on each view object.
	 */
	private void initUserNameAndIsPig(List<DocZoneHotVO> docZoneHots) {
		try {
			Map<Long,DocZoneHotVO> docZoneHotMaps = new HashMap<Long, DocZoneHotVO>();
			for (DocZoneHotVO docPotentVO : docZoneHots) {
				V3xOrgMember entity = orgManager
						.getMemberById(docPotentVO.getCreateUserId());
				if (entity != null) {
					docPotentVO.setCreateUserValid(entity.isValid());
					docPotentVO.setCreateUserName(Functions
							.showMemberName(entity));
				}
				docPotentVO.setPig(String.valueOf(DocMVCUtils.isPig(docPotentVO
						.getFrType())));
				
				//格式类型为21的从文件取创建日期，其余用文档创建时间
				long formatType = docMimeTypeManager.getDocMimeTypeById(docPotentVO.getMimeTypeId()).getFormatType();
				// Rows with format type 21 take their date from the stored file and are collected
				// by sourceId so that all those files are read in one call. If two rows share a
				// sourceId, only the last one kept in the map gets the date.
				if(formatType == 21l){
					docZoneHotMaps.put(docPotentVO.getSourceId(), docPotentVO);
				}else{
					docPotentVO.setFileCreateDate(DateUtil.format(docPotentVO.getCreateTime()));
				}
				
				// The digest covers the id twice, frType, docLibId and a fixed sequence of
				// trailing values, and is stored for the property iframe.
				String vForDocPropertyIframe = SecurityHelper.digest(new Object[] {
						docPotentVO.getId(), docPotentVO.getId(), docPotentVO.getFrType(),docPotentVO.getDocLibId(), "1",
						true, false, false, false, true,true, false, "" });
				docPotentVO.setvForDocPropertyIframe(vForDocPropertyIframe);
			}
			
			Long [] sourceIds = docZoneHotMaps.keySet().toArray(new Long[]{});
			List<V3XFile> files = DocMVCUtils.getCreateDateOfFile(sourceIds, fileManager);
			for (V3XFile v3xFile : files) {
				Long v3xFileId = v3xFile.getId();
				DocZoneHotVO docZoneHot = docZoneHotMaps.get(v3xFileId);
				String fileCreateDate = DateUtil.format(v3xFile.getCreateDate());
				docZoneHot.setFileCreateDate(fileCreateDate);
			}
		} catch (BusinessException e) {
			// A BusinessException anywhere stops the remaining rows and the file-date pass, so
			// later view objects may lack names or dates.
			log.error("", e);
		}
	}

	/**
	 * 得到知识专区热门文档
	 */
	private List<DocZoneHotVO> getZoneHotDocs(Integer size) {
		FlipInfo fpi = new FlipInfo();
		if(size!= null){
			fpi.setSize(size);
		}
		
		Long accountId = AppContext.currentAccountId();
		DocQueryEntity docQueryEntity = new DocQueryEntity();
		docQueryEntity.addSortFiled("accessCount desc");
		List<DocZoneHotVO> hots = findPermissionPersonalDoc(fpi, accountId, docQueryEntity);
		
		String icon = "";
		for (DocZoneHotVO hot : hots) {
			// A folder's icon string is cut before its first '|', and a file uses its icon as is.
			// A folder icon without '|' would make substring throw.
			if (!hot.getIsFolder()) {
				icon = docMimeTypeManager.getDocMimeTypeById(
						hot.getMimeTypeId()).getIcon();
			} else {
				String src = docMimeTypeManager.getDocMimeTypeById(hot.getMimeTypeId()).getIcon();
				icon = src.substring(0, src.indexOf("|"));
			}
			hot.setIcon(icon);
		}
		return hots;
	}

	@Override
	public boolean isCollectedSubject(Integer appId, Long subjectId, Long userId) {
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("actionUserId", userId); // 操作用户
			param.put("actionType", DocActionEnum.collect.key()); // 针对收藏处理
			param.put("subjectId", subjectId); // 关联对象ID
			List<DocActionPO> actions = docActionDao.findActionOnly(param);
			if (!Strings.isEmpty(actions))
				return Boolean.TRUE;
		} catch (Exception e) {
			log.error("", e);
		}
		return Boolean.FALSE;
	}

	@Override
	public Collection<Boolean> isCollectedSubject(Integer appId, List<Long> subjectIds,
			Long userId) {
		// Every id starts as false so ids with no collect action still get a value.
		Map<Long, Boolean> result = new HashMap<Long, Boolean>();
		try {
			// A null subjectIds throws here, is caught and logged, and the method returns an empty
			// list.
			for (int i = 0; i < subjectIds.size(); i++) {
				result.put(subjectIds.get(i), Boolean.FALSE);
			}
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("actionUserId", userId); // 操作用户
			param.put("actionType", DocActionEnum.collect.key()); // 针对收藏处理
			// The whole id list is passed under subjectId, so one DAO call covers every subject.
			param.put("subjectId", subjectIds); // 关联对象ID
			List<DocActionPO> list = docActionDao.findActionOnly(param);
			if (!list.isEmpty()) {
				for (DocActionPO act : list) {
					result.put(act.getSubjectId(), Boolean.TRUE);
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		// The flags are returned in the order of subjectIds, one per id passed in.
		// After an error, ids not yet marked are returned as false.
		List<Boolean> flags = new ArrayList<Boolean>();
		for (int i = 0; subjectIds != null && i < subjectIds.size(); i++) {
			flags.add(Boolean.TRUE.equals(result.get(subjectIds.get(i))));
		}
		return flags;
	}

	@Override
	public Collection<Boolean> isCollectedSubject(List<Long> subjectIds, Long userId) {
		return isCollectedSubject(null, subjectIds, userId);
	}

	@Override
	public boolean isCollectedSubject(Long subjectId, Long userId) {
		return isCollectedSubject(null, subjectId, userId);
	}

	@Override
	public List<DocActionUserPO> getLatestAction(List<Long> userIds)
			throws BusinessException {
		List<DocActionUserPO> list = docActionDao.findActionUserByUserIds(userIds);
		List<Long> listActionId = new ArrayList<Long>();
		for (DocActionUserPO dap : list) {
			listActionId.add(dap.getDocActionId());
		}
		// The result is read at index 0; when no latest action exists for the given users, an
		// empty list is returned.
		List<DocActionPO> l = docActionDao.findLatestActionByListIds(listActionId);
		if (l.isEmpty())
			return new ArrayList<DocActionUserPO>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("docActionId", l.get(0).getId());
		return docActionDao.findActionUser(param);
	}

	public void setDocActionDao(DocActionDao docActionDao) {
		this.docActionDao = docActionDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setKnowledgeManager(KnowledgeManager knowledgeManager) {
		this.knowledgeManager = knowledgeManager;
	}
	
	/**
	 * Fills fpi with the whole list when its size is -1 and with one page otherwise. For example,
	 * page 2 of size 10 with total 25 gives indexes 10 to 20, and page 3 gives 20 to 25. The end
	 * is capped by fpi's total, not by the list length.
	 */
	private void getPageDateByFpi(FlipInfo fpi,List list){
		if (fpi.getSize() == -1) {
			fpi.setData(list);
		} else {
			Integer fromIndex = ((fpi.getPage() - 1) * fpi.getSize());
			Integer toIndex = (((fromIndex + fpi.getSize()) > fpi.getTotal()) ? fpi
					.getTotal() : (fromIndex + fpi.getSize()));
			fpi.setData(list.subList(fromIndex, toIndex));
		}
	}

	
	/*
	 * isFromAcl2优先于isFromAcl，值为"1"时返回true
	 */
	private Boolean getIsFromAcl(Map<String, Object> map) {
		return (("1".equals(map.get("isFromAcl2") == null ? map.get("isFromAcl")
				: map.get("isFromAcl2").toString())) ? true : false);
	}

	/**
	 * The remaining accessors are plain setter injection and pass-through getters with no extra
	 * logic.
	 */
	public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
	}

	public DocHierarchyManager getDocHierarchyManager() {
		return docHierarchyManager;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public DocLibManager getDocLibManager() {
		return docLibManager;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
		this.docAclNewManager = docAclNewManager;
	}

	public void setKnowledgeFavoriteManager(
			KnowledgeFavoriteManager knowledgeFavoriteManager) {
		this.knowledgeFavoriteManager = knowledgeFavoriteManager;
	}
}
