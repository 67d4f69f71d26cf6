/*
 * Builds a flat list of FormAppBO records that together describe a tree: one root, a layer of
 * category nodes, and one leaf for each BBS board, bulletin type, news type and survey type
 * returned by four managers. Parent links live only in categoryId, which holds the parent's
 * generated id, so every category node gets its id before any leaf reads it. Account-level
 * categories are always added, group-level ones only when the group-version flag is true. The
 * managers arrive through the setters and must be set before getFormAppBOList runs.
 */
package com.rentedex.ctp.form.modules.business.impl;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.BusinessSourceType;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.util.ArrayList;
import java.util.List;

public class BusinessSourceType4Infomation extends BusinessSourceType {

	private BbsBoardManager bbsBoardManager;
	
	private BulTypeManager bulTypeManager;
	
	private NewsTypeManager newsTypeManager;
	
	private InquiryManager inquiryManager;
	
	@Override
	public String getId() {
		return "infomation";
	}

	@Override
	public String getName() {
		return ResourceUtil.getString("system.menuname.CultureConstruction");
	}

	@Override
	public String getSupportedTypeCode() {
		return "7,8,9,10,11,12,13,14";
	}

	@Override
	public String getIcon() {
		return "common_second_2.png";
	}
	
	/**
     * <pre>
     * 1.每一行记录都可能会有自己的私有属性
     * 2.CategoryId表示本条记录的父节点ID
     * 3.id表示本条记录的ID
     * 4.name表示本条记录的展示名称
     * </pre>
     */
    @Override
    public List<FormAppBO> getFormAppBOList(User user, String conditionType, String conditionValue, boolean isAll) throws BusinessException {
    	// Insertion order is output order: the root first, then the category nodes, then leaves
    	// grouped by kind, with group entries before account entries within each kind.
    	List<FormAppBO> set = new ArrayList<FormAppBO>();
    	/*
    	 * 第一步，添加文化建设根节点
    	 */
    	FormAppBO baseBo = new FormAppBO();
    	// The root is the only node whose categoryId is the literal "0" rather than another node's
    	// generated id, which is what sets it apart as the top level.
    	baseBo.setCategoryId("0");
    	baseBo.setFormAppmainId(0L);
    	// setNewId has to run before getId is read, because every category below copies this id
    	// into its own categoryId; moving this call later would hand the children an id read
    	// before one was generated.
    	baseBo.setNewId();
    	baseBo.setName(ResourceUtil.getString("bizconfig.public.info.plate"));
    	baseBo.setSourceType(Enums.SourceType.SOURCE_TYPE_ROOT.getKey());
    	set.add(baseBo);

    	/*
    	 * 第二步，将节点分类添加到set中*/
    	FormAppBO groupBbsBo = new FormAppBO();
    	groupBbsBo.setCategoryId(baseBo.getId());
    	groupBbsBo.setFormAppmainId(0L);
    	groupBbsBo.setNewId();
    	groupBbsBo.setName(ResourceUtil.getString("menu.group.bbs")); 
    	// Category nodes all carry sourceType 0 instead of an Enums.SourceType key, unlike the
    	// root above and the leaves built in later steps.
    	groupBbsBo.setSourceType(0);
    	
    	FormAppBO adminBbsBo = new FormAppBO();	
    	adminBbsBo.setCategoryId(baseBo.getId());
    	adminBbsBo.setFormAppmainId(0L);
    	adminBbsBo.setNewId();
    	adminBbsBo.setName(ResourceUtil.getString("menu.account.bbs")); 
    	adminBbsBo.setSourceType(0);
    	
    	FormAppBO groupButBo = new FormAppBO();	
    	groupButBo.setCategoryId(baseBo.getId());
    	groupButBo.setFormAppmainId(0L);
    	groupButBo.setNewId();
    	groupButBo.setName(ResourceUtil.getString("menu.group.bulletin")); 
    	groupButBo.setSourceType(0);
    	
    	FormAppBO adminButBo = new FormAppBO();	
    	adminButBo.setCategoryId(baseBo.getId());
    	adminButBo.setFormAppmainId(0L);
    	adminButBo.setNewId();
    	adminButBo.setName(ResourceUtil.getString("menu.account.bulletin")); 
    	adminButBo.setSourceType(0);
    	
    	FormAppBO groupNewsBo = new FormAppBO();	
    	groupNewsBo.setCategoryId(baseBo.getId());
    	groupNewsBo.setFormAppmainId(0L);
    	groupNewsBo.setNewId();
    	groupNewsBo.setName(ResourceUtil.getString("menu.group.news")); 
    	groupNewsBo.setSourceType(0);
    	
    	FormAppBO adminNewsBo = new FormAppBO();	
    	adminNewsBo.setCategoryId(baseBo.getId());
    	adminNewsBo.setFormAppmainId(0L);
    	adminNewsBo.setNewId();
    	adminNewsBo.setName(ResourceUtil.getString("menu.account.news")); 
    	adminNewsBo.setSourceType(0);
    	
    	FormAppBO groupComposeBo = new FormAppBO();	
    	groupComposeBo.setCategoryId(baseBo.getId());
    	groupComposeBo.setFormAppmainId(0L);
    	groupComposeBo.setNewId();
    	groupComposeBo.setName(ResourceUtil.getString("menu.group.inquiry")); 
    	groupComposeBo.setSourceType(0);
    	
    	FormAppBO adminComposeBo = new FormAppBO();	
    	adminComposeBo.setCategoryId(baseBo.getId());
    	adminComposeBo.setFormAppmainId(0L);
    	adminComposeBo.setNewId();
    	adminComposeBo.setName(ResourceUtil.getString("menu.account.inquiry")); 
    	adminComposeBo.setSourceType(0);
    	
    	// Account categories are added unconditionally and in the order bulletin, news, BBS,
    	// survey, which differs from the order in which they were built.
    	set.add(adminButBo);
    	set.add(adminNewsBo);
    	set.add(adminBbsBo);
    	set.add(adminComposeBo);
    	// The flag value is cast to Boolean and unboxed, so it has to be a non-null Boolean; when
    	// it is false, the four group categories never enter the list.
    	if((Boolean)SysFlag.sys_isGroupVer.getFlag()){
    		set.add(groupButBo);
    		set.add(groupNewsBo);
    		set.add(groupBbsBo);
    		set.add(groupComposeBo);
    	}
    	
    	/*
    	 * 第三步，构造BBS板块树
    	 */
    	List<V3xBbsBoard> boards = bbsBoardManager.getAllGroupBbsBoard();
    	for(V3xBbsBoard v3xBbsBoard : boards){
    		
    		FormAppBO board = new FormAppBO();
    		board.setCategoryId(groupBbsBo.getId());
    		board.setFormAppmainId(0L);
    		board.setNewId();
    		board.setSourceValue(v3xBbsBoard.getId()); //sourceValue存贮板块ID
        	board.setName(v3xBbsBoard.getName()); //name存储名称
        	board.setSourceType(Enums.SourceType.SOURCE_TYPE_GROUP_BBS.getKey());
        	set.add(board);	
    	}
    	
    	// Account boards are looked up by the user's accountId, so user must not be null; these
    	// leaves hang under adminBbsBo.
    	boards = bbsBoardManager.getAllCorporationBbsBoard(user.getAccountId());
    	for(V3xBbsBoard v3xBbsBoard : boards){
    		
    		FormAppBO board = new FormAppBO();
    		board.setCategoryId(adminBbsBo.getId());
    		board.setFormAppmainId(0L);
    		board.setNewId();
    		board.setSourceValue(v3xBbsBoard.getId()); //sourceValue存贮板块ID
        	board.setName(v3xBbsBoard.getName()); //name存储名称
        	board.setSourceType(Enums.SourceType.SOURCE_TYPE_ADMIN_BBS.getKey());
        	set.add(board);	
    	}
    	
    	/** 
    	 * 第四步，构造公告板块树
    	 */
    	List<BulType> buts = bulTypeManager.groupFindAll();
    	for(BulType bulType : buts){
    		FormAppBO board = new FormAppBO();
    		board.setCategoryId(groupButBo.getId());
    		board.setFormAppmainId(0L);
    		board.setSourceValue(bulType.getId()); //sourceValue存贮公告板块ID
    		board.setNewId();
        	board.setName(bulType.getTypeName()); //name存储名称
        	board.setSourceType(Enums.SourceType.SOURCE_TYPE_GROUP_BUL.getKey());
        	set.add(board);
    	}
    	
    	// Per-account bulletin types come from boardFindAllByAccountId and are parented to
    	// adminButBo.
    	buts = bulTypeManager.boardFindAllByAccountId(user.getAccountId());
    	for(BulType bulType : buts){
    		FormAppBO board = new FormAppBO();
    		board.setCategoryId(adminButBo.getId());
    		board.setFormAppmainId(0L);
    		board.setSourceValue(bulType.getId()); //sourceValue存贮公告板块ID
    		board.setNewId();
        	board.setName(bulType.getTypeName()); //name存储名称
        	board.setSourceType(Enums.SourceType.SOURCE_TYPE_ADMIN_BUL.getKey());
        	set.add(board);	
        	
    	}
    	
    	/**
    	 * 第五步，构造新闻板块树
    	 */
    	List<NewsType> news = newsTypeManager.groupFindAll();
    	for(NewsType newsType : news){
    		
    		FormAppBO board = new FormAppBO();
    		board.setCategoryId(groupNewsBo.getId());
    		board.setFormAppmainId(0L);
    		board.setSourceValue(newsType.getId()); //sourceValue存贮板块ID
    		board.setNewId();
        	board.setName(newsType.getTypeName()); //name存储名称
        	board.setSourceType(Enums.SourceType.SOURCE_TYPE_GROUP_NEWS.getKey());
        	set.add(board);
    	}
    	// The account's own news types are scoped by the same accountId used for boards and
    	// bulletins, and go under adminNewsBo.
    	news = newsTypeManager.findAll(user.getAccountId());
    	for(NewsType newsType : news){
    		
    		FormAppBO board = new FormAppBO();
    		board.setCategoryId(adminNewsBo.getId());
    		board.setFormAppmainId(0L);
    		board.setSourceValue(newsType.getId()); //sourceValue存贮板块ID
    		board.setNewId();
        	board.setName(newsType.getTypeName()); //name存储名称
        	board.setSourceType(Enums.SourceType.SOURCE_TYPE_ADMIN_NEWS.getKey());
        	set.add(board);
        	
    	}
    	
    	/*
    	 * 第六步，调查板块
    	 */
    	try{
    		// Group survey types become leaves under groupComposeBo.
    		List<InquirySurveytype> composes = this.inquiryManager.getGroupSurveyTypeList();
	    	for(InquirySurveytype inquirySurveytype : composes){
	    		
	    		FormAppBO board = new FormAppBO();
	    		board.setCategoryId(groupComposeBo.getId());
	    		board.setFormAppmainId(0L);
	    		board.setSourceValue(inquirySurveytype.getId()); //sourceValue存贮板块ID
	    		board.setNewId();
	        	board.setName(inquirySurveytype.getTypeName()); //name存储名称
	        	board.setSourceType(Enums.SourceType.SOURCE_TYPE_GROUP_INQUIRY.getKey());
	        	set.add(board);
	    	}
	    	// Account survey types become leaves under adminComposeBo, with the admin inquiry
	    	// source type.
	    	composes = this.inquiryManager.getAccountSurveyTypeList(user.getAccountId());
	    	
	    	for(InquirySurveytype inquirySurveytype : composes){
	    		
	    		FormAppBO board = new FormAppBO();
	    		board.setCategoryId(adminComposeBo.getId());
	    		board.setFormAppmainId(0L);
	    		board.setSourceValue(inquirySurveytype.getId()); //sourceValue存贮板块ID
	    		board.setNewId();
	        	board.setName(inquirySurveytype.getTypeName()); //name存储名称
	        	board.setSourceType(Enums.SourceType.SOURCE_TYPE_ADMIN_INQUIRY.getKey());
	        	set.add(board);
	        	
	    	}
    	} catch (Exception e ){
    		// On failure the partly built list is dropped, and the caller receives only the
    		// wrapped cause.
    		throw new BusinessException(e);
    	}
    	// With every manager returning empty lists, the result still holds the root plus four
    	// category nodes, or eight when the group flag is true.
    	return set;
    }
    
    public InquiryManager getInquiryManager() {
		return inquiryManager;
	}
    
	/**
	 * Injects the survey manager; the setters below do the same for the news, bulletin and BBS
	 * managers used by getFormAppBOList.
	 */
	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}
	
	public NewsTypeManager getNewsTypeManager() {
		return newsTypeManager;
	}
	
	public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
		this.newsTypeManager = newsTypeManager;
	}
	
	public BulTypeManager getBulTypeManager() {
		return bulTypeManager;
	}
	
	public void setBulTypeManager(BulTypeManager bulTypeManager) {
		this.bulTypeManager = bulTypeManager;
	}
	
	public BbsBoardManager getBbsBoardManager() {
		return bbsBoardManager;
	}
	
	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}
	
}
