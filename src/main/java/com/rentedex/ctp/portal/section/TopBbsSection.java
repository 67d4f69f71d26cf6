/*
 * Renders a portal section of forum articles for the current account, as a single list or as two
 * side-by-side columns. It first scans the account's boards for the first one where the current
 * user may post or is an admin; that board id feeds the "new post" button. Articles come either
 * from the boards named in the "designated" preference or from all boards, up to the configured
 * count. Each article becomes a row whose cells are chosen by the row-field preference. Home and
 * more buttons are added in both layouts.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TopBbsSection  extends BaseSectionImpl{
	
	private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";
	private static Log log = LogFactory.getLog(TopBbsSection.class);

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

	public String getIcon() {
		return null;
	}

	public String getId() {
		return "TopbbsSection";
	}
	
	@Override
	public boolean isAllowUsed() {
		// Visibility needs either the F05_bbsIndexAccount resource code or administrator status;
		// only users with neither get false.
		boolean hasResourceCode = AppContext
				.hasResourceCode("F05_bbsIndexAccount");
		if (!hasResourceCode && !AppContext.isAdministrator()) {
			return false;
		}
		return true;
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name=preference.get("columnsName");
		if(Strings.isNotBlank(name)){
			return name;
		}else{
			return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.TopbbsSection.label");
		}
	}

	@Override
	public String getBaseName() {
		return ResourceBundleUtil.getString(BBSRESOURCE, "bbs.TopbbsSection.label");
	}

	@Override
	public Integer getTotal(Map<String, String> map) {
		return null;
	}
	

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		BaseSectionTemplete c;
		// 获取需要显示的字段
		String[] rows = SectionUtils.getRowList("subject,publishDate,number,type",preference);

		// 显示样式
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);
		
		// 不需要count
		Pagination.setNeedCount(false);

		// 首先判断是否为指定类型
		String panel = SectionUtils.getPanel("all", preference);
		String panelValue=null;
		
		// 显示条数
		int count = SectionUtils.getSectionCount(8, preference);
		
		// Starts as an empty list, so a designated panel with no parsable ids renders no rows
		// instead of failing.
		List<V3xBbsArticle> v3xBbsArticles = new ArrayList<V3xBbsArticle>();

		
		//判断用户是否有发起讨论或者管理员权限
		Long bbsBoardId=null;
		// Stays false unless some board grants issue or admin rights; it decides whether the
		// new-post button appears.
		boolean issueAuth=false;	
		//获得当前单位的所有板块ID
		List<Long> bbsBoardIds=this.bbsBoardManager.getAllCorporationBbsBoardId(AppContext.currentAccountId());
		// Boards are checked in the order the manager returns them, and the loop stops at the
		// first qualifying one. If a check throws, the error is logged and the next board is tried
		// with issueAuth unchanged, which is still false at that point.
		for(Long boardId:bbsBoardIds){

			try {
				//验证当前用户是否有发起讨论权限
				boolean issue = this.bbsBoardManager.validIssueAuth(boardId, AppContext.currentUserId());
				//验证当前用户是否管理员
				boolean admin= this.bbsBoardManager.validUserIsAdmin(boardId, AppContext.currentUserId());
				//只要是发贴人或者管理员权限，设置为true
				issueAuth=issue||admin;
				//如果没权限，循环下一个板块；否则，取得当前板块ID，跳出循环
				if(!issueAuth){
					continue;
				}else{
					bbsBoardId=boardId;
					break;
				} 
			} catch (BusinessException e) {
				log.error("验证当前用户是否有发起讨论权限异常：", e);
			}
		}


		// For a designated panel the board ids come from the preference keyed "designated_value".
		// An empty result keeps the empty list from above.
		if ("designated".equals(panel)) {
			panelValue = panel + "_value";
			String designated = preference.get(panelValue);
			List<Long> typeList = CommonTools.parseStr2Ids(designated);
			if (typeList != null && typeList.size() != 0) {
				v3xBbsArticles = bbsArticleManager.queryArticleList(typeList, true, count, null, null, null);
			}
		}
		else{
			// Any panel value other than "designated" queries without a board filter.
			v3xBbsArticles = bbsArticleManager.queryArticleList(
					null, true, count, null, null, null);
		}
			
		if ("list".equals(columnsStyle)) {
			c = new MultiRowFourColumnTemplete();
			
			//有返回结果，赋值
			if (CollectionUtils.isNotEmpty(v3xBbsArticles)) {
				for (V3xBbsArticle v3xBbsArticle : v3xBbsArticles) {
					ArticleModel model = new ArticleModel(v3xBbsArticle);
					V3xBbsBoard v3xBbsBoard = null;
					Long boardId = v3xBbsArticle.getBoardId();
					
					
					// A failed board lookup leaves v3xBbsBoard null, so the row still appears but
					// its board category cell is skipped further down.
					try {
						v3xBbsBoard = bbsBoardManager.getBoardById(boardId);
					} catch (Exception e) {
						log.error("单位空间-讨论栏目读取板块ID异常：", e);
					}

					model.setBoard(v3xBbsBoard);
					MultiRowFourColumnTemplete.Row row = ((MultiRowFourColumnTemplete) c).addRow();

					// 标题
					row.setSubject(model.getArticleName());
					// 附件
					row.setHasAttachments(model.isAttachmentFlag());
					// 链接地址
					row.setLink("/bbs.do?method=showPost&articleId="
							+ v3xBbsArticle.getId()
							+ "&resourceMethod=listLatestFiveArticleAndAllBoard",
							BaseSectionTemplete.OPEN_TYPE.href_blank);

					row.setAlt(v3xBbsArticle.getArticleName());
					
			
					// Each configured field name fills its own cell. Unknown names are ignored,
					// and the order of the names does not affect the result.
					for (String s : rows) {

						Integer clickNumber = v3xBbsArticle.getClickNumber();// 点击数
						Integer topSequence = v3xBbsArticle.getReplyNumber(); // 回复数
						String topString = topSequence.toString();
						String clickString = clickNumber.toString();
						
						
						// Caps the shown numbers at three digits. For example, 1234 replies and 57
						// clicks display as "999+/57", while the alt text keeps the real "1234"
						// and "57".
						if (topSequence >= 1000) {
							topString = "999+";
						}
						if (clickNumber >= 1000) {
							clickString = "999+";
						}

						// 回复 点击
						if ("number".equals(s)) {
							// The creator-name cell carries the reply/click pair, padded with four
							// &nbsp; on each side.
							row.setCreateMemberName( "&nbsp;&nbsp;&nbsp;&nbsp;"
									+ topString + "/" + clickString
									+ "&nbsp;&nbsp;&nbsp;&nbsp;");
							// The tooltip gives the uncapped reply and click counts.
							row.setCreateMemberAlt("回复数:" + topSequence.toString()
									+ "   点击数:" + clickNumber.toString());
							
						}

						// 发布时间
						if ("publishDate".equals(s)) {
							row.setCreateDate(v3xBbsArticle.getIssueTime());
						}
						// 板块
						if ("type".equals(s) && v3xBbsBoard != null) {
							// The category links to the article's own board listing, reusing the
							// boardId read from the article.
							row.setCategory(v3xBbsBoard.getName(),
									"/bbs.do?method=listAllArticle&boardId=" + boardId
											+ "&group=true&from=section");
						}
					}
				}
			}
			//如果当前用户是发贴人或者管理员，就显示发贴图标
			if(issueAuth){
				String newBbs = ResourceBundleUtil.getString(BBSRESOURCE, "new.bbs.button");
				((MultiRowFourColumnTemplete) c).addBottomButton(newBbs,
																 "/bbs.do?method=issuePost&showSpaceLacation=true&boardId="+bbsBoardId+"&from=top", 
																 BaseSectionTemplete.OPEN_TYPE.href_blank.name(), 
																 "sectionNewIco");
			}

			// 首页，展开全部
			String index = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.index.label");
			String more = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.more.label");
			((MultiRowFourColumnTemplete) c).addBottomButton(index,
					"/bbs.do?method=listLatestFiveArticleAndAllBoard&where=space", null,
					"sectionHomeIco");
			((MultiRowFourColumnTemplete) c).addBottomButton(more,
					"/bbs.do?method=listAllArticle&group=&from=section&topFlag=true", null,
					"sectionMoreIco");
			((MultiRowFourColumnTemplete) c).setDataNum(count);
		} else {
			// 多列结构,两列
			c = new MultiListTemplete();

			// Each column is a full single-list template; the outer MultiListTemplete holds the
			// two side by side.
			MultiRowFourColumnTemplete c1 = new MultiRowFourColumnTemplete();
			MultiRowFourColumnTemplete c2 = new MultiRowFourColumnTemplete();
			if (Strings.isNotEmpty(v3xBbsArticles)) {
				for (int i = 0; i < v3xBbsArticles.size(); ++i) {
					V3xBbsArticle vs = v3xBbsArticles.get(i);
					ArticleModel model = new ArticleModel(vs);
					V3xBbsBoard v3xBbsBoard = null;
					Long boardId=vs.getBoardId();
					try {
						v3xBbsBoard = bbsBoardManager.getBoardById(boardId);
					} catch (Exception e) {
						log.error("集团空间讨论-查询板块异常：", e);
					}
					MultiRowFourColumnTemplete.Row row = null;
					// Rows alternate between columns by position. With 5 articles, indices 0, 2
					// and 4 go to the left column and 1 and 3 go to the right. Apart from the
					// target column, both branches build identical rows.
					if (i % 2 == 0) {
						row = c1.addRow();
						model.setBoard(v3xBbsBoard);
						// 标题
						row.setSubject(model.getArticleName());
						// 附件
						row.setHasAttachments(model.isAttachmentFlag());
						// 链接地址
						row.setLink("/bbs.do?method=showPost&articleId="
								+ vs.getId()
								+ "&resourceMethod=listLatestFiveArticleAndAllBoard",
								BaseSectionTemplete.OPEN_TYPE.href_blank);

						row.setAlt(vs.getArticleName());
						for (String s : rows) {

							Integer clickNumber = vs.getClickNumber();// 点击数
							Integer topSequence = vs.getReplyNumber(); // 回复数
							String topString = topSequence.toString();
							String clickString = clickNumber.toString();
							
							
							if (topSequence >= 1000) {
								topString = "999+";
							}
							if (clickNumber >= 1000) {
								clickString = "999+";
							}

							// 回复 点击
							if ("number".equals(s)) {
								row.setCreateMemberName( "&nbsp;&nbsp;&nbsp;&nbsp;"
										+ topString + "/" + clickString
										+ "&nbsp;&nbsp;&nbsp;&nbsp;");
								row.setCreateMemberAlt("回复数:" + topSequence.toString()
										+ "   点击数:" + clickNumber.toString());
								
							}

							// 发布时间
							if ("publishDate".equals(s)) {
								row.setCreateDate(vs.getIssueTime());
							}
							// 板块
							if ("type".equals(s) && v3xBbsBoard != null) {
								row.setCategory(v3xBbsBoard.getName(),
										"/bbs.do?method=listAllArticle&boardId="
												+ boardId
												+ "&group=true&from=section");
							}
						}
					} else {
						row = c2.addRow();
						model.setBoard(v3xBbsBoard);
						// 标题
						row.setSubject(model.getArticleName());
						// 附件
						row.setHasAttachments(model.isAttachmentFlag());
						// 链接地址
						row.setLink("/bbs.do?method=showPost&articleId="
								+ vs.getId()
								+ "&resourceMethod=listLatestFiveArticleAndAllBoard",
								BaseSectionTemplete.OPEN_TYPE.href_blank);

						row.setAlt(vs.getArticleName());
						
						for (String s : rows) {

							Integer clickNumber = vs.getClickNumber();// 点击数
							Integer topSequence = vs.getReplyNumber(); // 回复数
							String topString = topSequence.toString();
							String clickString = clickNumber.toString();
							
							
							if (topSequence >= 1000) {
								topString = "999+";
							}
							if (clickNumber >= 1000) {
								clickString = "999+";
							}

							if ("number".equals(s)) {
								row.setCreateMemberName("&nbsp;&nbsp;&nbsp;&nbsp;"
										+ topString + "/" + clickString
										+ "&nbsp;&nbsp;&nbsp;&nbsp;");
								row.setCreateMemberAlt("回复数:" + topSequence.toString()
										+ "   点击数:" + clickNumber.toString());
							}
							// 发布时间
							if ("publishDate".equals(s)) {
								row.setCreateDate(vs.getIssueTime());
							}
							// 板块
							if ("type".equals(s) && v3xBbsBoard != null) {
								row.setCategory(v3xBbsBoard.getName(),
										"/bbs.do?method=listAllArticle&boardId="
												+ boardId
												+ "&group=true&from=section");
							}
						}
					}
				}
			}

			((MultiListTemplete) c).addTempleteName(c1.getResolveFunction());
			((MultiListTemplete) c).addTempleteName(c2.getResolveFunction());
			//如果当前用户是发贴人或者管理员，就显示发贴图标
			if(issueAuth){
				String newBbs = ResourceBundleUtil.getString(BBSRESOURCE, "new.bbs.button");
				((MultiListTemplete) c).addBottomButton(newBbs,
																 "/bbs.do?method=issuePost&showSpaceLacation=true&boardId="+bbsBoardId+"&from=top", 
																 BaseSectionTemplete.OPEN_TYPE.href_blank.name(), 
																 "sectionNewIco");
			}

			// 首页，展开全部
			String index = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.index.label");
			String more = ResourceBundleUtil.getString(BBSRESOURCE, "bbs.more.label");
			((MultiListTemplete) c).addBottomButton(index,
					"/bbs.do?method=listLatestFiveArticleAndAllBoard&where=space", null,
					"sectionHomeIco");
			((MultiListTemplete) c).addBottomButton(more,
					"/bbs.do?method=listAllArticle&group=&from=section&topFlag=true", null,
					"sectionMoreIco");

			((MultiListTemplete) c).addTemplete(c1);
			((MultiListTemplete) c).addTemplete(c2);
			// Each column is sized to half the count, rounded up. A count of 8 gives 4 and 4, and
			// a count of 7 also gives 4 and 4, so the odd leftover fits in the left column.
			c1.setDataNum((count + 1) / 2);
			c2.setDataNum((count + 1) / 2);
			((MultiListTemplete) c).setDataNum(count);
		}

        // Either a MultiRowFourColumnTemplete or a MultiListTemplete is returned, depending on the
        // column style.
        return c;
	}

	}
