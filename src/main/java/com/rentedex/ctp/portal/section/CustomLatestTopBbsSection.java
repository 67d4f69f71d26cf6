/*
 * Builds a portal section that lists discussion articles for a custom public space or a custom
 * group space. `projection` reads the space type and id from the preferences and fetches articles
 * and boards for that space through the two managers. It looks for the first board where the
 * current user may post or administer, then fills either one multi-row template or two templates
 * that take alternating articles, plus bottom buttons. Both managers must be set through their
 * setters before `projection` runs, since it dereferences them directly.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bbs.webmodel.ArticleModel;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Section with the fixed id `customLatestTopBbsSection`; it keeps no per-request state, because
 * everything `projection` needs comes from the preference map and the current user.
 */
public class CustomLatestTopBbsSection extends BaseSectionImpl {
	private BbsArticleManager bbsArticleManager;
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
	 * One logger shared by all instances; board lookup and permission failures are logged here and
	 * do not abort the section.
	 */
	private static Log log = LogFactory.getLog(CustomLatestTopBbsSection.class);

	@Override
	public String getBaseName() {
		final String bbsLabel = ResourceBundleUtil.getString(BBSRESOURCE,
				"bbs.customTopBbsSection.label");
		return bbsLabel;
	}

	@Override
	public String getId() {
		return "customLatestTopBbsSection";
	}

	/**
	 * A non-blank `columnsName` preference overrides the title; otherwise the same bundle label as
	 * `getBaseName` is used.
	 */
	@Override
	public String getName(Map<String, String> preference) {
		final String name = preference.get("columnsName");
		if (Strings.isNotBlank(name)) {
			return name;
		}
		final String bbsLabel = ResourceBundleUtil.getString(BBSRESOURCE,
				"bbs.customTopBbsSection.label");
		return bbsLabel;
	}

	@Override
	public Integer getTotal(Map<String, String> map) {
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	/**
	 * Bundle that supplies every label and button text in this class.
	 */
	private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
			
		//获取空间类型
		final String spaceType = preference.get(PortletPropertyContants.PropertyName.spaceType.name());
		//获取空间Id
		final String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());

		MultiRowFourColumnTemplete c = new MultiRowFourColumnTemplete();
		Pagination.setNeedCount(false);
		// Default columns are subject, publish date and type; only `number`, `publishDate` and
		// `type` are handled in the row loops, and the subject is set on every row regardless.
		String[] rows  = SectionUtils.getRowList("subject,publishDate,type", preference);
		// Any style other than exactly `list` falls through to the two-column branch.
		String columnsStyle = SectionUtils.getColumnStyle("list",preference);
		// Defaults to 8 when the preference gives no count; the same value limits the query and
		// sets the data number.
		int count = SectionUtils.getSectionCount(8, preference);
		
		String customType;
		// A null or unrecognised space type is treated as a group space, because
		// `equalsIgnoreCase` is called on the literal; the enum ordinal is turned into a string
		// here and parsed back to an int below.
		if("public_custom".equalsIgnoreCase(spaceType)){
			customType = Constants.SpaceType.public_custom.ordinal() + "";
		}else{
			customType = Constants.SpaceType.public_custom_group.ordinal() + "";
		}
		// `Long.parseLong` throws `NumberFormatException` if `spaceId` is absent or not numeric,
		// so the section cannot render without a valid space id.
		List<V3xBbsArticle> v3xBbsArticles = this.bbsArticleManager.queryCustomArticleList(Long.parseLong(spaceId), Integer.parseInt(customType), count, null, null, null, true);
		boolean issueAuth = false;
		Long bbsBoardId = null;
		List<V3xBbsBoard> bbsBoards = this.bbsBoardManager.getAllCustomAccBbsBoard(Long.parseLong(spaceId), Integer.parseInt(customType));
		// Each pass overwrites `issueAuth`, and the loop breaks as soon as it turns true, so it
		// ends true only when some board grants post or admin rights; `bbsBoardId` then holds that
		// first board.
		for(V3xBbsBoard board : bbsBoards){
			try{
				Long boardId = board.getId();
		    	boolean issue = this.bbsBoardManager.validIssueAuth(boardId, AppContext.currentUserId());
		    	boolean admin = this.bbsBoardManager.validUserIsAdmin(boardId, AppContext.currentUserId());
		    	issueAuth = issue || admin;
		    	if(issueAuth){
		    		bbsBoardId = boardId;
		    		break;
		    	}
			}catch(BusinessException e){
				log.error("验证当前用户是否有发起讨论权限异常：", e);
				continue;
			}
		}
		if("list".equals(columnsStyle)){
			// With no articles this branch adds no rows but still adds the bottom buttons below.
			if(CollectionUtils.isNotEmpty(v3xBbsArticles)){
			for(V3xBbsArticle v3xBbsArticle : v3xBbsArticles){
				ArticleModel model = new ArticleModel(v3xBbsArticle);

				Long boardId = v3xBbsArticle.getBoardId();
				V3xBbsBoard v3xBbsBoard = null;
				try {
					v3xBbsBoard = this.bbsBoardManager.getBoardById(boardId);
				} catch (Exception e){
					log.error("讨论栏目读取板块ID异常：", e);
				}
				model.setBoard(v3xBbsBoard);

				MultiRowFourColumnTemplete.Row row = c.addRow();
				row.setSubject(model.getArticleName());
				row.setHasAttachments(model.isAttachmentFlag());
				row.setLink("/bbs.do?method=showPost&" + "spaceId=" +spaceId + "&articleId="+ v3xBbsArticle.getId() + "&resourceMethod=listLatestFiveArticleAndAllBoard", BaseSectionTemplete.OPEN_TYPE.href_blank);
				row.setAlt(v3xBbsArticle.getArticleName());
				// The reply and click strings are rebuilt for every requested column, though only
				// the `number` column uses them.
				for (String s : rows) {
					Integer clickNumber = v3xBbsArticle.getClickNumber();
					Integer topSequence = v3xBbsArticle.getReplyNumber();
					String topString = topSequence.toString();
					String clickString = clickNumber.toString();
					// Values of 1000 or more display as `999+` (1000 gives `999+`, 999 gives
					// `999`), while the tooltip keeps the exact counts.
					if(topSequence.intValue()>=1000){
						topString = "999+";
					}
					if(clickNumber.intValue()>=1000){
						clickString = "999+";
					}
					if("number".equals(s)){
						// The reply/click pair is placed in the creator-name slot of the row,
						// padded with non-breaking spaces.
						row.setCreateMemberName("&nbsp;&nbsp;&nbsp;&nbsp;" +topString +"/"+clickString+"&nbsp;&nbsp;&nbsp;&nbsp;");
						row.setCreateMemberAlt("回复数："+topSequence.toString() + "   点击数:" +clickNumber.toString());
					}
					// `publishDate` and `type` are exclusive for a given column name, and `type`
					// needs the board, so a failed board lookup leaves the category empty.
					if ("publishDate".equals(s)) {
						row.setCreateDate(v3xBbsArticle.getIssueTime());
					} else if("type".equals(s) && v3xBbsBoard != null){
						row.setCategory(v3xBbsBoard.getName(), "/bbs.do?method=listAllArticle&boardId="+boardId+"&group=&from=section"+"&spaceId=" +spaceId);
					}
				}
			}
		}
			// The new-post button opens the issue page on the board found by the permission loop.
			if(issueAuth){
			final String newBbs = ResourceBundleUtil.getString(BBSRESOURCE, "new.bbs.button");
			c.addBottomButton( newBbs, "/bbs.do?method=issuePost&spaceType=" + customType + "&showSpaceLacation=true&spaceId=" + spaceId + "&boardId="+bbsBoardId+"&from=top",
					BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionNewIco");
			}
			final String index = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.index.label");
			final String more = ResourceBundleUtil.getString(BBSRESOURCE,"bbs.more.label");

			c.addBottomButton( index, "/bbs.do?method=listLatestFiveArticleAndAllBoard&spaceType=" + customType + "&where=space"+"&spaceId=" +spaceId, null, "sectionHomeIco" );		
			c.addBottomButton( more ,"/bbs.do?method=listAllArticle&spaceType="+customType+ "&group=&from=section&topFlag=true"+"&spaceId=" +spaceId ,null, "sectionMoreIco" );
			// The data number is the configured count, not the number of rows actually added.
			c.setDataNum(count);
			return c;
		}else{
			MultiListTemplete t = new MultiListTemplete();
			MultiRowFourColumnTemplete c1 = new MultiRowFourColumnTemplete();
			MultiRowFourColumnTemplete c2 = new MultiRowFourColumnTemplete();
			if(v3xBbsArticles != null && !v3xBbsArticles.isEmpty()){
				// Even indexes go to the first template and odd ones to the second; 5 articles
				// give rows 0, 2, 4 in `c1` and 1, 3 in `c2`.
				for (int i = 0; i < v3xBbsArticles.size(); i++) {
					V3xBbsArticle article = v3xBbsArticles.get(i);
					ArticleModel model = new ArticleModel(article);
					Long boardId = article.getBoardId();
					V3xBbsBoard v3xBbsBoard = null;
					try {
						v3xBbsBoard = this.bbsBoardManager.getBoardById(boardId);
					} catch (Exception e){
						log.error("自定义单位/集团空间讨论-查询板块异常：", e);
					}
					
					MultiRowFourColumnTemplete.Row row = null;
					if(i%2==0){
						row = c1.addRow();
						// The board is attached to the model before the subject and attachment
						// flag are read from it, matching the order in the list branch.
						model.setBoard(v3xBbsBoard);
						row.setSubject(model.getArticleName());
						row.setHasAttachments(model.isAttachmentFlag());
						row.setLink("/bbs.do?method=showPost&" + "spaceId=" +spaceId + "&articleId="+ article.getId() + "&resourceMethod=listLatestFiveArticleAndAllBoard", BaseSectionTemplete.OPEN_TYPE.href_blank);
						row.setAlt(article.getArticleName());
						for (String s : rows) {
							Integer clickNumber = article.getClickNumber();
							Integer topSequence = article.getReplyNumber();
							String topString = topSequence.toString();
							String clickString = clickNumber.toString();
							if(topSequence.intValue()>=1000){
								topString = "999+";
							}
							if(clickNumber.intValue()>=1000){
								clickString = "999+";
							}
							if("number".equals(s)){
								row.setCreateMemberName("&nbsp;&nbsp;&nbsp;&nbsp;" +topString +"/"+clickString+"&nbsp;&nbsp;&nbsp;&nbsp;");
								row.setCreateMemberAlt("回复数："+topSequence.toString() + "   点击数:" +clickNumber.toString());
							}
							if ("publishDate".equals(s)) {
								row.setCreateDate(article.getIssueTime());
							} else if("type".equals(s) && v3xBbsBoard != null){
								row.setCategory(v3xBbsBoard.getName(), "/bbs.do?method=listAllArticle&boardId="+boardId+"&group=&from=section"+"&spaceId=" +spaceId);
							}
						}
					}else{
						row = c2.addRow();
						model.setBoard(v3xBbsBoard);
						row.setSubject(model.getArticleName());
						row.setHasAttachments(model.isAttachmentFlag());
						row.setLink("/bbs.do?method=showPost&" + "spaceId=" +spaceId + "&articleId="+ article.getId() + "&resourceMethod=listLatestFiveArticleAndAllBoard", BaseSectionTemplete.OPEN_TYPE.href_blank);
						row.setAlt(article.getArticleName());
						for (String s : rows) {
							Integer clickNumber = article.getClickNumber();
							Integer topSequence = article.getReplyNumber();
							String topString = topSequence.toString();
							String clickString = clickNumber.toString();
							if(topSequence.intValue()>=1000){
								topString = "999+";
							}
							if(clickNumber.intValue()>=1000){
								clickString = "999+";
							}
							if("number".equals(s)){
								row.setCreateMemberName("&nbsp;&nbsp;&nbsp;&nbsp;" +topString +"/"+clickString+"&nbsp;&nbsp;&nbsp;&nbsp;");
								row.setCreateMemberAlt("回复数："+topSequence.toString() + "   点击数:" +clickNumber.toString());
							}
							if ("publishDate".equals(s)) {
								row.setCreateDate(article.getIssueTime());
							} else if("type".equals(s) && v3xBbsBoard != null){
								row.setCategory(v3xBbsBoard.getName(), "/bbs.do?method=listAllArticle&boardId="+boardId+"&group=&from=section"+"&spaceId=" +spaceId);
							}
						}
					}					
				}
				// In this branch the buttons go on the outer template and are added only when
				// articles exist, unlike the list branch.
				if(issueAuth){
					final String newBbs = ResourceBundleUtil.getString(BBSRESOURCE, "new.bbs.button");
					t.addBottomButton( newBbs, "/bbs.do?method=issuePost&spaceType=" + customType + "&showSpaceLacation=true&spaceId=" + spaceId + "&boardId="+bbsBoardId+"&from=top",
							BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionNewIco");
					}
				final String index = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.index.label");
				final String more = ResourceBundleUtil.getString(BBSRESOURCE,"bbs.more.label");

				t.addBottomButton( index, "/bbs.do?method=listLatestFiveArticleAndAllBoard&spaceType=" + customType + "&where=space"+"&spaceId=" +spaceId, null, "sectionHomeIco" );		
				t.addBottomButton( more ,"/bbs.do?method=listAllArticle&spaceType="+customType+ "&group=&from=section&topFlag=true"+"&spaceId=" +spaceId ,null, "sectionMoreIco" );
			}
			
			// Both sub-templates are always added, even when empty, and their resolve-function
			// names are registered in the same order so each name lines up with its template.
			t.addTemplete(c1);
			t.addTemplete(c2);
			t.addTempleteName(c1.getResolveFunction());
			t.addTempleteName(c2.getResolveFunction());
			// Each half gets the count rounded up: 8 gives 4 and 4, while 7 gives 4 and 4, so
			// together they allow one more row than `count`.
			c1.setDataNum((count + 1 ) / 2);
			c2.setDataNum((count + 1 ) / 2);
			// The outer template keeps the full configured count.
			t.setDataNum(count);
			return t;
		}
	}
}
