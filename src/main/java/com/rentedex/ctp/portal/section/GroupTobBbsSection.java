/*
 * Builds the group-space discussion section for the portal: it decides who may add the section,
 * names it, and in projection turns the latest group forum articles into a display template.
 * projection first walks the group boards to find the first one the current user may post in or
 * administers. It then queries articles for all boards or for the board ids listed in the
 * preferences, and renders them either as one list or split across two columns. The two injected
 * managers are the state these methods share. Failures in permission checks, the article query and
 * per-article board lookups are logged, and the section is still rendered with whatever data was
 * obtained.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bbs.webmodel.ArticleModel;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.util.CommonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GroupTobBbsSection extends BaseSectionImpl {
	
	private static final Log log = LogFactory.getLog(GroupTobBbsSection.class);


	/**
	 * Resource bundle name used for every label and button caption this section reads.
	 */
	private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";
	
	
	/**
	 * Used only inside projection's try block, so if it is unset the resulting exception is logged
	 * and the section shows no articles.
	 */
	private BbsArticleManager bbsArticleManager;	

	/**
	 * Must be set before projection runs: its first use there, listing the group boards, sits
	 * outside any try block, so a null manager makes projection throw.
	 */
	private BbsBoardManager bbsBoardManager;
	
	public BbsArticleManager getBbsArticleManager() {
		return bbsArticleManager;
	}

	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}
	
	public BbsBoardManager getBbsBoardManager() {
		return bbsBoardManager;
	}

	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}

	/**
	 * Returns true only when the system flag for showing other units' boards is on and the user
	 * also holds the F05_bbsIndexGroup resource code, is an administrator, or is a group admin;
	 * with the flag off, no role grants access.
	 */
	public boolean isAllowUsed() {
		
		// 具有 首页参数设置/空间设置 权限   或是单位管理员
		boolean hasResourceCode  = AppContext.hasResourceCode("F05_bbsIndexGroup");
		boolean showBbs = (Boolean)SysFlag.bbs_showOtherAccountBbs.getFlag();//是否显示其它单位板块。
		
		if((hasResourceCode || AppContext.isAdministrator() || AppContext.getCurrentUser().isGroupAdmin()) &&showBbs){
			return true;
		}
		else{
			return false;
		}
	}

	public String getId() {
		return "groupTopBbsSection";
	}

	public String getBaseName() {		
		return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.groupTopBbs.label"+ Functions.suffix());
	}

	/**
	 * A non-blank columnsName preference wins; otherwise the label comes from the bundle key with
	 * the Functions.suffix() result appended, the same text getBaseName returns.
	 */
	public String getName(Map<String, String> preference) {
		String name=preference.get("columnsName");
		if(Strings.isNotBlank(name)){
			return name;
		}		
		return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.groupTopBbs.label"+ Functions.suffix());
	}

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		
		// Returned only in the list layout; the two-column layout builds its own templates.
		MultiRowFourColumnTemplete c = new MultiRowFourColumnTemplete();
		
		Pagination.setNeedCount(false);
		String panel = SectionUtils.getPanel("all", preference);
		String panelValue = null;
		// Upper bound on articles requested, and also the data count reported by the returned
		// template.
		int count = SectionUtils.getSectionCount(8,preference);		
		List<V3xBbsArticle> v3xBbsArticles = new ArrayList<V3xBbsArticle>();	
		boolean issueAuth = false;
		Long bbsBoardId=null;
		
		//集团栏目设置中发布权限由栏目设置控制,而栏目设置只针对第一个可见板块进行设置，所以遍历查找出第一个有权限的板块。
		List<Long> bbsBoardIds = this.bbsBoardManager.getAllGroupBbsBoardId();
		// Stops at the first board where the user can post or is board admin, and the new-post
		// button links to that board. A BusinessException on one board is logged and the search
		// moves on. Because issueAuth only stays true by breaking out, issueAuth true always means
		// bbsBoardId is set.
		for(Long boardId :bbsBoardIds){
			try{			
				boolean canIssue = bbsBoardManager.validIssueAuth(boardId,AppContext.currentUserId());
				boolean isAdmin = bbsBoardManager.validUserIsAdmin(boardId,AppContext.currentUserId());
				issueAuth = canIssue || isAdmin;
				if(issueAuth){
					bbsBoardId = boardId;
					break;
				}
			}catch(BusinessException e){
				log.error("验证当前用户是否有发起讨论权限异常：",e);
			}
		}
		
		try {
			// With the designated panel the board ids come from the designated_value preference;
			// if the parsed list is null or empty, the query is skipped and v3xBbsArticles stays
			// empty rather than falling back to all boards.
			if ("designated".equals(panel)) {
				panelValue = panel+"_value";
				String designated = preference.get(panelValue);
				List<Long> typeList = CommonTools.parseStr2Ids(designated);
				if (typeList != null && typeList.size() != 0) {
					v3xBbsArticles = this.bbsArticleManager.queryGroupArticleList(typeList, true, count,null, null,null);
				}
			}
			else {
				// Any panel value other than designated, including the default all, queries with a
				// null board list.
				v3xBbsArticles = this.bbsArticleManager.queryGroupArticleList(null, true, count,null, null,null);
			}
		} catch (Exception e) {
			// Any failure, including a null article manager, is logged and leaves the list
			// unchanged, so the section renders with no article rows.
			log.error("", e);
		}
		
		/**
		 * 标题、类别或是发布时间
		 * 
		 * 显示的条目内容，对应前端的4个复选框内容
		 */
		String[] rows = SectionUtils.getRowList("subject,publishDate,number,type", preference);
		// Any style other than list, the default, falls into the two-column layout below.
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);
		if("list".equals(columnsStyle)){
			if(v3xBbsArticles!=null && !v3xBbsArticles.isEmpty()){
				for(V3xBbsArticle article:v3xBbsArticles){
					ArticleModel model = new ArticleModel(article);
					Long boardId = article.getBoardId();
					V3xBbsBoard v3xBbsBoard=null;;
					try {
						// A failed lookup leaves v3xBbsBoard null, and that only suppresses the
						// category link for this row.
						v3xBbsBoard = this.bbsBoardManager.getBoardById(boardId);
					}
					catch(Exception e) {			
						log.error("集团空间讨论-查询板块异常：",e);
					}
					MultiRowFourColumnTemplete.Row row = c.addRow();
					row.setSubject(model.getArticleName());
					row.setHasAttachments(model.isAttachmentFlag());
					row.setLink("/bbs.do?method=showPost&articleId="+article.getId()+"&resourceMethod=listLatestFiveArticleAndAllBoard"+"&group=true",
							BaseSectionTemplete.OPEN_TYPE.href_blank );
					row.setAlt(article.getArticleName());
					
					//按选中的条目设置行内容
					for(String s:rows){
						//回复数/点击数
						Integer clickNumber = article.getClickNumber();
						Integer topSequence = article.getReplyNumber();
						String topString = topSequence.toString();
						String clickString = clickNumber.toString();
						// Counts are capped for display: 999 shows as 999, and 1000 or more shows
						// as 999+. The tooltip keeps the exact numbers.
						if(topSequence >= 1000) {
							topString = "999+";
						}
						if(clickNumber >= 1000) {
							clickString = "999+";
						}
						if("number".equals(s)){
							row.setCreateMemberName("&nbsp;&nbsp;&nbsp;&nbsp;"+topString+"/"+clickString+"&nbsp;&nbsp;&nbsp;&nbsp;");
							row.setCreateMemberAlt("回复数:" + topSequence.toString()+"   点击数：" + clickNumber.toString());
						}
						//日期
						if("publishDate".equals(s)){
							row.setCreateDate(article.getIssueTime());
						}
						//栏目
						if("type".equals(s) && v3xBbsBoard != null){
							row.setCategory(v3xBbsBoard.getName(), "/bbs.do?method=listAllArticle&boardId="+boardId+"&group=true&from=section");
						}
					}
				}
			}
			
			// Shown only when the board search above found a board the user can post in, and it
			// points at that board.
			if(issueAuth){
				String newBbs = ResourceBundleUtil.getString(BBSRESOURCE, "new.bbs.button");
				c.addBottomButton(newBbs, "/bbs.do?method=issuePost&showSpaceLacation=true&group=group&boardId="+bbsBoardId+"&from=top",
						BaseSectionTemplete.OPEN_TYPE.href_blank.name(),"sectionNewIco");
			}
			
			String index = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.index.label");
			String more = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.more.label");
			// The home and more buttons are added even when no articles were found.
			c.addBottomButton(index,"/bbs.do?method=listLatestFiveArticleAndAllBoard" + "&group=true" + "&where=space",null,"sectionHomeIco");
			c.addBottomButton(more,"/bbs.do?method=listAllArticle&group=true&from=section&topFlag=true",null,"sectionMoreIco");
			c.setDataNum(count);
			return c;
		}else{
			MultiListTemplete t = new MultiListTemplete();
			MultiRowFourColumnTemplete c1 = new MultiRowFourColumnTemplete();
			MultiRowFourColumnTemplete c2 = new MultiRowFourColumnTemplete();
			
			if(v3xBbsArticles!=null && !v3xBbsArticles.isEmpty()){
				// Articles alternate between the columns by index: with 5 articles, c1 gets
				// indexes 0, 2 and 4 and c2 gets 1 and 3, so c1 is never shorter than c2.
				for(int i=0;i<v3xBbsArticles.size();i++){
					V3xBbsArticle vs = v3xBbsArticles.get(i);
					ArticleModel model = new ArticleModel(vs);
					Long boardId = vs.getBoardId();
					V3xBbsBoard v3xBbsBoard=null;;
					try {
						v3xBbsBoard = this.bbsBoardManager.getBoardById(boardId);
					}
					catch(Exception e) {			
						log.error("集团空间讨论-查询板块异常：",e);
					}
					
					MultiRowFourColumnTemplete.Row row = null;
					if(i%2 == 0){
						row = c1.addRow();
						row.setSubject(model.getArticleName());
						row.setHasAttachments(model.isAttachmentFlag());
						row.setLink("/bbs.do?method=showPost&articleId="+vs.getId()+"&resourceMethod=listLatestFiveArticleAndAllBoard"+"&group=true",
								BaseSectionTemplete.OPEN_TYPE.href_blank );
						row.setAlt(vs.getArticleName());
						//按选中的条目设置行内容
						for(String s:rows){
							//回复数/点击数
							Integer clickNumber = vs.getClickNumber();
							Integer topSequence = vs.getReplyNumber();
							String topString = topSequence.toString();
							String clickString = clickNumber.toString();
							// Same 999+ display cap as in the list layout.
							if(topSequence >= 1000) {
								topString = "999+";
							}
							if(clickNumber >= 1000) {
								clickString = "999+";
							}
							if("number".equals(s)){
								row.setCreateMemberName("&nbsp;&nbsp;&nbsp;&nbsp;"+topString+"/"+clickString+"&nbsp;&nbsp;&nbsp;&nbsp;");
								row.setCreateMemberAlt("回复数:" + topSequence.toString()+"   点击数:" + clickNumber.toString());
							}
							//日期
							if("publishDate".equals(s)){
								row.setCreateDate(vs.getIssueTime());
							}
							//栏目
							if("type".equals(s) && v3xBbsBoard != null){
								row.setCategory(v3xBbsBoard.getName(), "/bbs.do?method=listAllArticle&boardId="+boardId+"&group=true&from=section");
							}
						}
					}
					else{
						row = c2.addRow();
						row.setSubject(model.getArticleName());
						row.setHasAttachments(model.isAttachmentFlag());
						row.setLink("/bbs.do?method=showPost&articleId="+vs.getId()+"&resourceMethod=listLatestFiveArticleAndAllBoard"+"&group=true",
								BaseSectionTemplete.OPEN_TYPE.href_blank );
						row.setAlt(vs.getArticleName());
						//按选中的条目设置行内容
						for(String s:rows){
							//回复数/点击数
							Integer clickNumber = vs.getClickNumber();
							Integer topSequence = vs.getReplyNumber();
							String topString = topSequence.toString();
							String clickString = clickNumber.toString();
							if(topSequence >= 1000) {
								topString = "999+";
							}
							if(clickNumber >= 1000) {
								clickString = "999+";
							}
							if("number".equals(s)){
								row.setCreateMemberName("&nbsp;&nbsp;&nbsp;&nbsp;"+topString+"/"+clickString+"&nbsp;&nbsp;&nbsp;&nbsp;");
								row.setCreateMemberAlt("回复数:" + topSequence.toString()+"   点击数：" + clickNumber.toString());
							}
							//日期
							if("publishDate".equals(s)){
								row.setCreateDate(vs.getIssueTime());
							}
							//栏目
							if("type".equals(s) && v3xBbsBoard != null){
								row.setCategory(v3xBbsBoard.getName(), "/bbs.do?method=listAllArticle&boardId="+boardId+"&group=true&from=section");
							}
						}
					}
				}
				// Unlike the list layout, all bottom buttons here are added only when at least one
				// article was found.
				if(issueAuth){
					String newBbs = ResourceBundleUtil.getString(BBSRESOURCE, "new.bbs.button");
					t.addBottomButton(newBbs, "/bbs.do?method=issuePost&showSpaceLacation=true&group=group&boardId="+bbsBoardId + "&from=top",
							BaseSectionTemplete.OPEN_TYPE.href_blank.name(),"sectionNewIco");
				}
				String index = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.index.label");
				String more = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.more.label");
				t.addBottomButton(index,"/bbs.do?method=listLatestFiveArticleAndAllBoard" + "&group=true" + "&where=space",null,"sectionHomeIco");
				t.addBottomButton(more,"/bbs.do?method=listAllArticle&group=true&from=section&topFlag=true",null,"sectionMoreIco");
			}
			
			// Both columns are always attached in this order, even when empty, and their
			// resolve-function names are added next in the same order.
			t.addTemplete(c1);
			t.addTemplete(c2);
			t.addTempleteName(c1.getResolveFunction());
			t.addTempleteName(c2.getResolveFunction());
			// Each column gets half the limit rounded up: count 8 gives 4 each and count 7 also
			// gives 4 each, so the two columns together can hold count or count plus one.
			c1.setDataNum((count+1)/2);
			c2.setDataNum((count+1)/2);
			t.setDataNum(count);
			return t;
		}
		
		
	}
}
