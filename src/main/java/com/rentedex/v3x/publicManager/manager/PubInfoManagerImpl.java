/*
 * Serves a public-information picker over news, bulletins, discussion boards and inquiries.
 * getPubTrees builds a flat list of FormAppBO nodes: root 0, the fixed negative category ids -1 to
 * -8 under it, and the real type or board ids under those; -5 to -8 and their children are added
 * only when the group-version flag is set. getPubInfos reads sourceType and sourceValue from
 * params. A category node lists the types of one space through HQL; any other known type key lists
 * the published items of one type, filtered by read scope for non-managers. Each list method
 * writes maps with id, name, showType, sourceType and formAppmainId into the FlipInfo it was given
 * and returns it.
 */
package com.rentedex.v3x.publicManager.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Holds no per-call state. getPubTrees uses the four content managers, and the bulletin, board and
 * inquiry item lists also use orgManager, so these fields must be injected through the setters
 * before those calls.
 */
public class PubInfoManagerImpl implements PubInfoManager{
	/**
	 * 公共模块
	 */
	// 当前单位新闻
	private static final Long ADMIN_NEW_ID = -1L;
	// 当前单位公告
	private static final Long ADMIN_BUL_ID = -2L;
	// 当前单位讨论
	private static final Long ADMIN_BBS_ID = -3L;
	// 当前单位调查
	private static final Long ADMIN_INQ_ID = -4L;
	// 集团新闻
	private static final Long GROUP_NEW_ID = -5L;
	// 集团公告
	private static final Long GROUP_BUL_ID = -6L;
	// 集团讨论
	private static final Long GROUP_BBS_ID = -7L;
	// 集团调查
	private static final Long GROUP_INQ_ID = -8L;

	private NewsTypeManager newsTypeManager;
	private BulTypeManager bulTypeManager;
	private BbsBoardManager bbsBoardManager;
	private InquiryManager inquiryManager;
	private OrgManager orgManager;
	
	
	public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
		this.newsTypeManager = newsTypeManager;
	}

	public void setBulTypeManager(BulTypeManager bulTypeManager) {
		this.bulTypeManager = bulTypeManager;
	}
	
	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}

	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}


	/**
	 * The eight negative constants are the synthetic category nodes built by getPubTrees; a match
	 * returns false so those nodes skip the right check, and any other id returns true.
	 */
	public boolean needCheckRight(Long id) {
		if(id == ADMIN_NEW_ID || id == ADMIN_BUL_ID || id == ADMIN_BBS_ID || id == ADMIN_INQ_ID || id == GROUP_NEW_ID || id == GROUP_BUL_ID || id == GROUP_BBS_ID || id == GROUP_INQ_ID){
			return false;
		}
		
		return true ;
	}
	
	public List<FormAppBO> getPubTrees(Map params) throws Exception {
		// The current user's accountId selects the unit-level types below; group types ignore it.
		User user = AppContext.getCurrentUser();
		// A blank or absent conditionValue disables every name filter in this method.
		String conditionValue = (String)params.get("conditionValue");
		//公共信息树
		List<FormAppBO> items = new ArrayList<FormAppBO>();
		//0
		FormAppBO root = getFormAppBO(0L, ResourceUtil.getString("system.menuname.CultureConstruction"), null, Enums.SourceType.SOURCE_TYPE_ROOT.getKey(), 0L);
		// Root is added first with id "0" and a null categoryId; every category node below points
		// to "0" as its parent.
		items.add(root);
		
		//公共信息列表树
		//-1
		FormAppBO adminNewsCategory = getFormAppBO(ADMIN_NEW_ID, ResourceUtil.getString("menu.account.news"), root.getId(), Enums.SourceType.SOURCE_TYPE_PARENT.getKey(), ADMIN_NEW_ID);
		// Category nodes use their constant both as id and as sourceValue, with the PARENT source
		// type, which is what routes a click on them into the category branch of getPubInfos.
		items.add(adminNewsCategory);
		//-2
		FormAppBO adminBulCategory =  getFormAppBO(ADMIN_BUL_ID, ResourceUtil.getString("menu.account.bulletin"), root.getId(), Enums.SourceType.SOURCE_TYPE_PARENT.getKey(), ADMIN_BUL_ID);
		items.add(adminBulCategory);
		//-3
		FormAppBO adminBbsCategory = getFormAppBO(ADMIN_BBS_ID, ResourceUtil.getString("menu.account.bbs"), root.getId(), Enums.SourceType.SOURCE_TYPE_PARENT.getKey(), ADMIN_BBS_ID);
		items.add(adminBbsCategory);
		//-4
		FormAppBO adminInqCategory = getFormAppBO(ADMIN_INQ_ID, ResourceUtil.getString("menu.account.inquiry"), root.getId(), Enums.SourceType.SOURCE_TYPE_PARENT.getKey(), ADMIN_INQ_ID);
		items.add(adminInqCategory);

		//新闻目录
		List<NewsType> adminNews = newsTypeManager.findAll(user.getAccountId());
		// Children are grouped by kind: all unit news types, then bulletins, boards and inquiries,
		// each under its own category id.
		for (NewsType newsType : adminNews) {
			// The tree filter is a plain String.contains, so it is case-sensitive and differs from
			// the HQL like used in getPubInfos; category nodes stay even when every child is
			// filtered out.
			if(Strings.isNotBlank(conditionValue) && !newsType.getTypeName().contains(conditionValue)){
				continue;
			}
			// For a news type with id 123 this yields a node with id "123", categoryId "-1",
			// source type ADMIN_NEWS and sourceValue 123, which getPubInfos later uses as the type
			// id.
			FormAppBO formAppBO = getFormAppBO(newsType.getId(), newsType.getTypeName(), adminNewsCategory.getId(), Enums.SourceType.SOURCE_TYPE_ADMIN_NEWS.getKey(), newsType.getId()); 
			items.add(formAppBO);
		}
		//公告目录
		List<BulType> adminBuls = bulTypeManager.boardFindAllByAccountId(user.getAccountId());
		for (BulType bulType : adminBuls) {
			if(Strings.isNotBlank(conditionValue) && !bulType.getTypeName().contains(conditionValue)){
				continue;
			}
			FormAppBO formAppBO = getFormAppBO(bulType.getId(), bulType.getTypeName(), adminBulCategory.getId(), Enums.SourceType.SOURCE_TYPE_ADMIN_BUL.getKey(), bulType.getId()); 
			items.add(formAppBO);
		}
		//讨论目录
		List<V3xBbsBoard> adminBoards = bbsBoardManager.getAllCorporationBbsBoard(user.getAccountId());
		for (V3xBbsBoard v3xBbsBoard : adminBoards) {
			if(Strings.isNotBlank(conditionValue) && !v3xBbsBoard.getName().contains(conditionValue)){
				continue;
			}
			FormAppBO formAppBO = getFormAppBO(v3xBbsBoard.getId(), v3xBbsBoard.getName(), adminBbsCategory.getId(), Enums.SourceType.SOURCE_TYPE_ADMIN_BBS.getKey(), v3xBbsBoard.getId()); 
			items.add(formAppBO);
		}
		//调查目录
		List<InquirySurveytype> adminInqs = inquiryManager.getAccountSurveyTypeList(user.getAccountId());
		for (InquirySurveytype inquirySurveytype : adminInqs) {
			if(Strings.isNotBlank(conditionValue) && !inquirySurveytype.getTypeName().contains(conditionValue)){
				continue;
			}
			FormAppBO formAppBO = getFormAppBO(inquirySurveytype.getId(), inquirySurveytype.getTypeName(), adminInqCategory.getId(), Enums.SourceType.SOURCE_TYPE_ADMIN_INQUIRY.getKey(), inquirySurveytype.getId()); 
			items.add(formAppBO);
		}
		
		//如果是集团版
		if((Boolean)SysFlag.sys_isGroupVer.getFlag()){
			//-5
			FormAppBO groupNewsCategory = getFormAppBO(GROUP_NEW_ID, ResourceUtil.getString("menu.group.news"), root.getId(), Enums.SourceType.SOURCE_TYPE_PARENT.getKey(), GROUP_NEW_ID);
			// Group categories hang directly off root like the unit ones, so the group-version
			// tree has eight category nodes instead of four.
			items.add(groupNewsCategory);
			//-6
			FormAppBO groupBulCategory =  getFormAppBO(GROUP_BUL_ID, ResourceUtil.getString("menu.group.bulletin"), root.getId(), Enums.SourceType.SOURCE_TYPE_PARENT.getKey(), GROUP_BUL_ID);
			items.add(groupBulCategory);
			//-7
			FormAppBO groupBbsCategory = getFormAppBO(GROUP_BBS_ID, ResourceUtil.getString("menu.group.bbs"), root.getId(), Enums.SourceType.SOURCE_TYPE_PARENT.getKey(), GROUP_BBS_ID);
			items.add(groupBbsCategory);
			//-8
			FormAppBO groupInqCategory = getFormAppBO(GROUP_INQ_ID, ResourceUtil.getString("menu.group.inquiry"), root.getId(), Enums.SourceType.SOURCE_TYPE_PARENT.getKey(), GROUP_INQ_ID);
			items.add(groupInqCategory);
			
			//新闻目录
			List<NewsType> groupNews = newsTypeManager.groupFindAll();
			// Group type lists are fetched without an account id, so they are the same for every
			// user.
			for (NewsType newsType : groupNews) {
				if(Strings.isNotBlank(conditionValue) && !newsType.getTypeName().contains(conditionValue)){
					continue;
				}
				FormAppBO formAppBO = getFormAppBO(newsType.getId(), newsType.getTypeName(), groupNewsCategory.getId(), Enums.SourceType.SOURCE_TYPE_GROUP_NEWS.getKey(), newsType.getId());	
				items.add(formAppBO);
			}
			//公告目录
			List<BulType> groupBuls = bulTypeManager.groupFindAll();
			for (BulType bulType : groupBuls) {
				if(Strings.isNotBlank(conditionValue) && !bulType.getTypeName().contains(conditionValue)){
					continue;
				}
				FormAppBO formAppBO = getFormAppBO(bulType.getId(), bulType.getTypeName(), groupBulCategory.getId(), Enums.SourceType.SOURCE_TYPE_GROUP_BUL.getKey(), bulType.getId());
				items.add(formAppBO);
			}
			// 讨论目录
			List<V3xBbsBoard> groupBoards = bbsBoardManager.getAllGroupBbsBoard();
			for (V3xBbsBoard v3xBbsBoard : groupBoards) {
				if(Strings.isNotBlank(conditionValue) && !v3xBbsBoard.getName().contains(conditionValue)){
					continue;
				}
				FormAppBO formAppBO = getFormAppBO(v3xBbsBoard.getId(), v3xBbsBoard.getName(), groupBbsCategory.getId(), Enums.SourceType.SOURCE_TYPE_GROUP_BBS.getKey(), v3xBbsBoard.getId());
				items.add(formAppBO);
			}
			// 调查目录
			List<InquirySurveytype> groupInqs = inquiryManager.getGroupSurveyTypeList();
			for (InquirySurveytype inquirySurveytype : groupInqs) {
				if(Strings.isNotBlank(conditionValue) && !inquirySurveytype.getTypeName().contains(conditionValue)){
					continue;
				}
				FormAppBO formAppBO = getFormAppBO(inquirySurveytype.getId(), inquirySurveytype.getTypeName(), groupInqCategory.getId(), Enums.SourceType.SOURCE_TYPE_GROUP_INQUIRY.getKey(), inquirySurveytype.getId());
				items.add(formAppBO);
			}
		}
		// The result is flat; parent-child links exist only through categoryId, so callers rebuild
		// the hierarchy from it.
		return items;
	}
	
	/**
	 * The Long id is turned into text with String.valueOf, while sourceValue stays numeric;
	 * getPubInfos gets it back as a string in params and parses it.
	 */
	private FormAppBO getFormAppBO(Long id, String name, String categoryId, int sourceType, Long sourceValue){
		FormAppBO bo = new FormAppBO();
		bo.setId(String.valueOf(id));
		bo.setName(name);
		bo.setCategoryId(categoryId);
		bo.setSourceType(sourceType);
		bo.setSourceValue(sourceValue);
		return bo;
	}
	
	
	/**
	 * Dispatches on sourceType: PARENT means a category node whose sourceValue is one of the eight
	 * negative ids, any other key means a leaf whose sourceValue is a type or board id.
	 */
	public FlipInfo getPubInfos(FlipInfo fi, Map params) throws Exception {
		String sourceTypes = (String) params.get("sourceType");
		// NumberUtils.toInt yields 0 for a null or unparseable value instead of throwing.
		int sourceType = NumberUtils.toInt(sourceTypes);
		String sourceValues = (String) params.get("sourceValue");
		// A missing or unparseable sourceValue becomes 0L, which matches none of the negative
		// category constants.
		Long sourceValue = NumberUtils.toLong(sourceValues);
		String conditionValue = (String) params.get("conditionValue");
		//公共信息列表树
		if(Enums.SourceType.SOURCE_TYPE_PARENT.getKey() == sourceType){
			// For example sourceValue -1 lists active unit news types of the current account, and
			// -5 lists group news types stored under OrgConstants.GROUPID.
			if(ADMIN_NEW_ID.equals(sourceValue)){
				return getNewTypeByTypeId(fi, Constants.SpaceType.corporation.ordinal(), AppContext.currentAccountId(), conditionValue);
			}else if(GROUP_NEW_ID.equals(sourceValue)){
                return getNewTypeByTypeId(fi, Constants.SpaceType.group.ordinal(), OrgConstants.GROUPID, conditionValue);
			}else if(ADMIN_BUL_ID.equals(sourceValue)){
                return getBulTypeByTypeId(fi, Constants.SpaceType.corporation.ordinal(), AppContext.currentAccountId(), conditionValue);
			}else if(GROUP_BUL_ID.equals(sourceValue)){
                return getBulTypeByTypeId(fi, Constants.SpaceType.group.ordinal(), OrgConstants.GROUPID, conditionValue);
			}else if(ADMIN_BBS_ID.equals(sourceValue)){
                return getBbsTypeByTypeId(fi, Constants.SpaceType.corporation.ordinal(), AppContext.currentAccountId(), conditionValue);
			}else if(GROUP_BBS_ID.equals(sourceValue)){
                return getBbsTypeByTypeId(fi, Constants.SpaceType.group.ordinal(), OrgConstants.GROUPID, conditionValue);
			}else if(ADMIN_INQ_ID.equals(sourceValue)){
                return getInqTypeByTypeId(fi, Constants.SpaceType.corporation.ordinal(), AppContext.currentAccountId(), conditionValue);
			}else if(GROUP_INQ_ID.equals(sourceValue)){
                return getInqTypeByTypeId(fi, Constants.SpaceType.group.ordinal(), OrgConstants.GROUPID, conditionValue);
			}
		}
		//公共信息树
		else{
			// Admin and group keys of one kind share a list method; the key is only echoed back in
			// each row.
			if(Enums.SourceType.SOURCE_TYPE_ADMIN_NEWS.getKey() == sourceType
					|| Enums.SourceType.SOURCE_TYPE_GROUP_NEWS.getKey() == sourceType){
				return getNewListByTypeId(fi, sourceType, sourceValue, conditionValue);
			}else if(Enums.SourceType.SOURCE_TYPE_ADMIN_BUL.getKey() == sourceType
					|| Enums.SourceType.SOURCE_TYPE_GROUP_BUL.getKey() == sourceType){
				return getBulListByTypeId(fi, sourceType, sourceValue, conditionValue);
			}else if(Enums.SourceType.SOURCE_TYPE_ADMIN_BBS.getKey() == sourceType
					|| Enums.SourceType.SOURCE_TYPE_GROUP_BBS.getKey() == sourceType){
				return getBbsListByTypeId(fi, sourceType, sourceValue, conditionValue);
			}else if(Enums.SourceType.SOURCE_TYPE_ADMIN_INQUIRY.getKey() == sourceType
					|| Enums.SourceType.SOURCE_TYPE_GROUP_INQUIRY.getKey() == sourceType){
				return getInqListByTypeId(fi, sourceType, sourceValue, conditionValue);
			}
		}
		
		// Reached when no branch matched, for example PARENT with sourceValue 0; fi is returned
		// with whatever data it already had.
		return fi;
	}
	
	/**
	 * Lists types rather than items, so each row gets showType LIST and points back to its
	 * category constant.
	 */
	private FlipInfo getNewTypeByTypeId(FlipInfo fi, int spaceType, Long accountId, String conditionValue) {
		// Only types with usedFlag true in the given space and account are listed.
		StringBuilder hql = new StringBuilder(" from NewsType where usedFlag = :usedFlag and spaceType = :spaceType and accountId = :accountId ");
		Map parameter = new HashMap();
		parameter.put("usedFlag", true);
		parameter.put("spaceType", spaceType);
		parameter.put("accountId", accountId);
		// The search text is escaped and wrapped in % on both sides, so a typed substring anywhere
		// in the name matches.
		if(Strings.isNotBlank(conditionValue)){
			hql.append(" and typeName like :typeName ");
			parameter.put("typeName", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		
		// fi is passed with the query so the result is limited to the page it describes.
		List<NewsType> list = DBAgent.find(hql.toString(), parameter, fi);
		
		List<Map> result = new ArrayList<Map>();
		for(NewsType type : list){
			Map map = new HashMap();
			map.put("id", type.getId());
			map.put("name", type.getTypeName());
			map.put("showType", Enums.LinkShowType.LIST.getKey());
			//公共
			if(Constants.SpaceType.corporation.ordinal() == spaceType){
				map.put("sourceType", Enums.SourceType.SOURCE_TYPE_ADMIN_NEWS.getKey());
				//id
				map.put("formAppmainId", ADMIN_NEW_ID);
			}
			//集团
			else if(Constants.SpaceType.group.ordinal() == spaceType){
				map.put("sourceType", Enums.SourceType.SOURCE_TYPE_GROUP_NEWS.getKey());
				map.put("formAppmainId", GROUP_NEW_ID);
			}
			
			result.add(map);
		}
		
		// The entities are not exposed; fi's data is replaced by the list of maps.
		fi.setData(result);
		return fi;
	}

	/**
	 * Lists the news items of one type with no per-user scope check, unlike the bulletin, board
	 * and inquiry item lists.
	 */
	private FlipInfo getNewListByTypeId(FlipInfo fi, int sourceType, Long sourceValue, String conditionValue) {
		StringBuilder hql = new StringBuilder(" from NewsData where typeId = :typeId and deletedFlag = :deletedFlag and state = :state ");
		Map parameter = new HashMap();
		parameter.put("typeId", sourceValue);
		parameter.put("deletedFlag", false);
		// Only undeleted rows of this type whose state equals 30 are returned.
		parameter.put("state", 30);
		
		if(Strings.isNotBlank(conditionValue)){
			hql.append(" and title like :title ");
			parameter.put("title", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		
		// Newest published first, applied after the optional title filter.
		hql.append(" order by publishDate desc ");
		
		List<NewsData> list = DBAgent.find(hql.toString(), parameter, fi);
		
		List<Map> result = new ArrayList<Map>();
		for(NewsData newsData : list){
			Map map = new HashMap();
			map.put("id", newsData.getId());
			map.put("name", newsData.getTitle());
			map.put("showType", Enums.LinkShowType.VIEW.getKey());
			// The incoming key is echoed so a row keeps its admin or group kind.
			map.put("sourceType", sourceType);
			// formAppmainId holds the item's type id here, not a category constant.
			map.put("formAppmainId", newsData.getTypeId());
			
			result.add(map);
		}
		
		fi.setData(result);
		return fi;
	}

	/**
	 * Same shape as getNewTypeByTypeId, over BulType and the bulletin category constants.
	 */
	private FlipInfo getBulTypeByTypeId(FlipInfo fi, int spaceType, Long accountId, String conditionValue) {
		StringBuilder hql = new StringBuilder(" from BulType where usedFlag = :usedFlag and spaceType = :spaceType and accountId = :accountId ");
		Map parameter = new HashMap();
		parameter.put("usedFlag", true);
		parameter.put("spaceType", spaceType);
		parameter.put("accountId", accountId);
		if(Strings.isNotBlank(conditionValue)){
			hql.append(" and typeName like :typeName ");
			parameter.put("typeName", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		
		List<BulType> list = DBAgent.find(hql.toString(), parameter, fi);
		
		List<Map> result = new ArrayList<Map>();
		for(BulType type : list){
			Map map = new HashMap();
			map.put("id", type.getId());
			map.put("name", type.getTypeName());
			map.put("showType", Enums.LinkShowType.LIST.getKey());
			//公共
			if(Constants.SpaceType.corporation.ordinal() == spaceType){
				map.put("sourceType", Enums.SourceType.SOURCE_TYPE_ADMIN_BUL.getKey());
				//id
				map.put("formAppmainId", ADMIN_BUL_ID);
			}
			//集团
			else if(Constants.SpaceType.group.ordinal() == spaceType){
				map.put("sourceType", Enums.SourceType.SOURCE_TYPE_GROUP_BUL.getKey());
				map.put("formAppmainId", GROUP_BUL_ID);
			}
			
			result.add(map);
		}
		
		fi.setData(result);
		return fi;
	}

	/**
	 * Lists the published bulletins of one type; managers of the type see all of them, others only
	 * those in their read scope or created by them.
	 */
	private FlipInfo getBulListByTypeId(FlipInfo fi, int sourceType, Long sourceValue, String conditionValue) throws Exception {
		User user = AppContext.getCurrentUser();
		// Manager status is checked for this type and the current user, and decides whether the
		// scope clause is added.
		boolean isAdmin = bulTypeManager.isManagerOfType(sourceValue, user.getId());
		
		//是否是管理员  不是管理员的话，查询他有读取权限部门集合  或者本人发布的
		List<Long> domainIds = orgManager.getAllUserDomainIDs(user.getId());
		
		// The join yields one row per publish-scope entry, so distinct is needed to return each
		// bulletin once when it has several scope rows.
		StringBuilder hql = new StringBuilder(" select distinct b from BulData b, BulPublishScope s where s.bulDataId = b.id and b.typeId = :typeId and b.deletedFlag = :deletedFlag and b.state = :state ");
		Map parameter = new HashMap();
		parameter.put("typeId", sourceValue);
		parameter.put("deletedFlag", false);
		parameter.put("state", 30);
		
		//管理者不用判断权限
		if(!isAdmin){
			// Scope entries are matched against all domain ids of the user from orgManager; the
			// creator clause keeps a user's own bulletins visible even outside those domains.
			hql.append(" and (s.userId in (:domainIds) or b.createUser = :createUser) ");
			parameter.put("domainIds", domainIds);
			parameter.put("createUser", user.getId());
		}
		if(Strings.isNotBlank(conditionValue)){
			hql.append(" and b.title like :title ");
			parameter.put("title", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		
		// Newest published first.
		hql.append(" order by b.publishDate desc ");
		
		List<BulData> list = DBAgent.find(hql.toString(), parameter, fi);
		
		List<Map> result = new ArrayList<Map>();
		for(BulData bulData : list){
			Map map = new HashMap();
			map.put("id", bulData.getId());
			map.put("name", bulData.getTitle());
			map.put("showType", Enums.LinkShowType.VIEW.getKey());
			map.put("sourceType", sourceType);
			//父类id
			map.put("formAppmainId", bulData.getTypeId());
			
			result.add(map);
		}
		
		fi.setData(result);
		return fi;
	}

	/**
	 * Unlike the other type queries there is no used or normal flag here; spaceType is compared to
	 * the board's affiliateroomFlag column.
	 */
	private FlipInfo getBbsTypeByTypeId(FlipInfo fi, int spaceType, Long accountId, String conditionValue) {
		StringBuilder hql = new StringBuilder(" from V3xBbsBoard where affiliateroomFlag = :spaceType and accountId = :accountId ");
		Map parameter = new HashMap();
		parameter.put("spaceType", spaceType);
		parameter.put("accountId", accountId);
		if(Strings.isNotBlank(conditionValue)){
			hql.append(" and name like :name ");
			parameter.put("name", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		
		List<V3xBbsBoard> list = DBAgent.find(hql.toString(), parameter, fi);
		
		List<Map> result = new ArrayList<Map>();
		for(V3xBbsBoard type : list){
			Map map = new HashMap();
			map.put("id", type.getId());
			map.put("name", type.getName());
			map.put("showType", Enums.LinkShowType.LIST.getKey());
			//公共
			if(Constants.SpaceType.corporation.ordinal() == spaceType){
				map.put("sourceType", Enums.SourceType.SOURCE_TYPE_ADMIN_BBS.getKey());
				//id
				map.put("formAppmainId", ADMIN_BBS_ID);
			}
			//集团
			else if(Constants.SpaceType.group.ordinal() == spaceType){
				map.put("sourceType", Enums.SourceType.SOURCE_TYPE_GROUP_BBS.getKey());
				map.put("formAppmainId", GROUP_BBS_ID);
			}
			
			result.add(map);
		}
		
		fi.setData(result);
		return fi;
	}
	
	/**
	 * Lists the articles of one board; board admins see all, others only articles issued to one of
	 * their domains or issued by them.
	 */
	private FlipInfo getBbsListByTypeId(FlipInfo fi, int sourceType, Long sourceValue, String conditionValue) throws Exception {
		User user = AppContext.getCurrentUser();
		// The admin check is per board and per user and decides whether the scope clause is added.
		boolean isAdmin = bbsBoardManager.validUserIsAdmin(sourceValue, user.getId());
		
		//是否是管理员  不是管理员的话，查询他有读取权限部门集合  或者本人发布的
		List<Long> domainIds = orgManager.getAllUserDomainIDs(user.getId());

		// Joining issue areas gives one row per area, so distinct keeps each article once.
		StringBuilder hql = new StringBuilder(" select distinct a from V3xBbsArticle a, V3xBbsArticleIssueArea c where c.articleId = a.id and a.boardId = :typeId and a.state = :state ");
		Map parameter = new HashMap();
		parameter.put("typeId", sourceValue);
		// The state value is cast to byte so the bound parameter is a Byte, not an Integer.
		parameter.put("state", (byte)0);
		
		//管理者不用判断权限
		if(!isAdmin){
			// Issue areas are matched by moduleId against the user's domain ids from orgManager.
			hql.append(" and (c.moduleId in (:domainIds) or a.issueUserId = :issueUserId) ");
			parameter.put("domainIds", domainIds);
			parameter.put("issueUserId", user.getId());
		}
		
		if(Strings.isNotBlank(conditionValue)){
			hql.append(" and a.articleName like :articleName ");
			parameter.put("articleName", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		// Newest issued first.
		hql.append(" order by a.issueTime desc ");
		
		List<V3xBbsArticle> list = DBAgent.find(hql.toString(), parameter, fi);
		
		List<Map> result = new ArrayList<Map>();
		for(V3xBbsArticle article : list){
			Map map = new HashMap();
			map.put("id", article.getId());
			map.put("name", article.getArticleName());
			map.put("showType", Enums.LinkShowType.VIEW.getKey());
			map.put("sourceType", sourceType);
			//父类id
			map.put("formAppmainId", article.getBoardId());
			
			result.add(map);
		}
		
		fi.setData(result);
		return fi;
	}

	/**
	 * Only survey types with FLAG_NORMAL in the given space and account are listed.
	 */
	private FlipInfo getInqTypeByTypeId(FlipInfo fi, int spaceType, Long accountId, String conditionValue) {
		StringBuilder hql = new StringBuilder(" from InquirySurveytype where flag = :flag and spaceType = :spaceType and accountId = :accountId ");
		Map parameter = new HashMap();
		parameter.put("flag", InquirySurveytype.FLAG_NORMAL);
		parameter.put("spaceType", spaceType);
		parameter.put("accountId", accountId);
		if(Strings.isNotBlank(conditionValue)){
			hql.append(" and typeName like :typeName ");
			parameter.put("typeName", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		
		List<InquirySurveytype> list = DBAgent.find(hql.toString(), parameter, fi);
		
		List<Map> result = new ArrayList<Map>();
		for(InquirySurveytype type : list){
			Map map = new HashMap();
			map.put("id", type.getId());
			map.put("name", type.getTypeName());
			map.put("showType", Enums.LinkShowType.LIST.getKey());
			//公共
			if(Constants.SpaceType.corporation.ordinal() == spaceType){
				map.put("sourceType", Enums.SourceType.SOURCE_TYPE_ADMIN_INQUIRY.getKey());
				//id
				map.put("formAppmainId", ADMIN_INQ_ID);
			}
			//集团
			else if(Constants.SpaceType.group.ordinal() == spaceType){
				map.put("sourceType", Enums.SourceType.SOURCE_TYPE_GROUP_INQUIRY.getKey());
				map.put("formAppmainId", GROUP_INQ_ID);
			}
			
			result.add(map);
		}
		
		fi.setData(result);
		return fi;
	}
	
	/**
	 * Lists the surveys of one type that are normal and have either of two censor states, with a
	 * scope filter for non-managers.
	 */
	private FlipInfo getInqListByTypeId(FlipInfo fi, int sourceType, Long sourceValue, String conditionValue) throws Exception {
		User user = AppContext.getCurrentUser();
		// This manager check receives only the type id; the current user is not passed to it.
		boolean isAdmin = inquiryManager.isInquiryManager(sourceValue);
		
		//是否是管理员  不是管理员的话，查询他有读取权限部门集合  或者本人发布的
		List<Long> domainIds = orgManager.getAllUserDomainIDs(user.getId());
		
		// The scope join gives one row per scope entry, so distinct returns each survey once; both
		// CENSOR_PASS and CENSOR_CLOSE surveys are included.
		StringBuilder hql = new StringBuilder(" select distinct b from InquirySurveybasic b, InquiryScope s where s.inquirySurveybasic.id = b.id and b.surveyTypeId = :typeId and b.flag = :flag and (b.censor = :censor1 or b.censor = :censor2) ");
		Map parameter = new HashMap();
		parameter.put("typeId", sourceValue);
		// The constants are turned into int so the bound parameters are Integer values.
		parameter.put("flag", InquirySurveybasic.FLAG_NORMAL.intValue());
		parameter.put("censor1", InquirySurveybasic.CENSOR_PASS.intValue());
		parameter.put("censor2", InquirySurveybasic.CENSOR_CLOSE.intValue());
		
		//管理者不用判断权限
		if(!isAdmin){
			// Scope entries are matched by scopeId against the user's domain ids; the creator
			// clause keeps a user's own surveys visible.
			hql.append(" and (s.scopeId in (:domainIds) or b.createrId = :createrId) ");
			parameter.put("domainIds", domainIds);
			parameter.put("createrId", user.getId());
		}
		
		if(Strings.isNotBlank(conditionValue)){
			hql.append(" and b.surveyName like :surveyName ");
			parameter.put("surveyName", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		// Newest sent first.
		hql.append(" order by b.sendDate desc ");
		
		List<InquirySurveybasic> list = DBAgent.find(hql.toString(), parameter, fi);
		
		List<Map> result = new ArrayList<Map>();
		for(InquirySurveybasic basic : list){
			Map map = new HashMap();
			map.put("id", basic.getId());
			map.put("name", basic.getSurveyName());
			map.put("showType", Enums.LinkShowType.VIEW.getKey());
			map.put("sourceType", sourceType);
			//父类id
			map.put("formAppmainId", basic.getSurveyTypeId());
			
			result.add(map);
		}
		
		// As in the other list methods, fi's data becomes the list of maps and the same fi is
		// returned.
		fi.setData(result);
		return fi;
	}
	
}
