/*
 * Builds a portal section listing the forum articles of one board, whose id is read from the
 * section's space id preference. projection fetches up to count articles through BbsArticleManager
 * and turns each into a row: a linked subject cell first, then cells for the chosen columns. In
 * "list" style the rows go into one MultiRowVariableColumnTemplete. In any other style they are
 * split over two such templates wrapped in a MultiListTemplete. Both layouts end with the same two
 * bottom buttons, one for posting a new article and one for opening the full list.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.webmodel.ArticleModel;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.bbs.taglibs.BbsFunction;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomTopBbsSection extends BaseSectionImpl {
    private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";
    private static Log log = LogFactory.getLog(CustomTopBbsSection.class);
    /**
     * Cell widths by position: 70 for the subject cell, 16 for the type cell and 14 for the
     * publish date cell, adding up to 100.
     */
    private final int[] width = { 70, 16, 14 };
    private BbsArticleManager bbsArticleManager;
    private SpaceManager spaceManager;

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }

    public BbsArticleManager getBbsArticleManager() {
        return bbsArticleManager;
    }

    public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
        this.bbsArticleManager = bbsArticleManager;
    }

    public String getId() {
        return "customTopBbsSection";
    }

    /**
     * Returns the section label from the BBS resource bundle; getName falls back to the same key.
     */
    public String getBaseName() {
        String bbsLabel = ResourceBundleUtil.getString(BBSRESOURCE,
                "bbs.customTopBbsSection.label", new Object[0]);
        return bbsLabel;
    }

    /**
     * A non-blank columnsName preference overrides the bundle label; a missing or blank one falls
     * back to it.
     */
    public String getName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isNotBlank(name))
            return name;
        else {
            String bbsLabel = ResourceBundleUtil.getString(BBSRESOURCE,
                    "bbs.customTopBbsSection.label", new Object[0]);
            return bbsLabel;
        }
    }

    public Integer getTotal(Map<String, String> map) {
        return null;
    }

    public String getIcon() {
        return null;
    }

    @SuppressWarnings("unchecked")
	public BaseSectionTemplete projection(Map<String, String> preference) {
        ResourceBundle bundle = null;

        Long boardId = null;
        String spaceId = null;
        // The space id also serves as the board id, used both to fetch the articles and in the
        // bottom-button links.
        spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId
                .name());

        // Without a spaceId preference, boardId stays null, goes to the manager as null and is
        // appended as "null" to the links. A non-numeric value throws NumberFormatException out of
        // projection, because this parse sits outside the try.
        if (spaceId != null)
            boardId = Long.parseLong(spaceId);

        // The count is resolved from the preferences with 8 passed in. The same count bounds the
        // fetch and is handed to setDataNum on the returned template.
        int count = SectionUtils.getSectionCount(8, preference);
        MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();

        List<V3xBbsArticle> v3xBbsArticles = null;
        // A failed fetch is only logged: the list stays null, no rows are added, and the section
        // still renders with its bottom buttons.
        try {
            v3xBbsArticles = bbsArticleManager.listArticleByBoardId(boardId,
                    count, true);
        } catch (Exception e) {
            log.error("", e);
        }

        // The selected columns come from the preferences, with "subject,publishDate,type" passed
        // in. Their cells are appended in this order after the subject cell, which every row has
        // first.
        String[] columns = SectionUtils.getRowList("subject,publishDate,type",
                preference);
        String columnsStyle = SectionUtils.getColumnStyle("list", preference);
        // Only the exact style "list" gives a single column of rows; any other value takes the
        // two-column branch below.
        if ("list".equals(columnsStyle)) {
        	if (v3xBbsArticles != null && !v3xBbsArticles.isEmpty()) {
        		for (V3xBbsArticle v3xBbsArticle : v3xBbsArticles) {
        			ArticleModel model = new ArticleModel(v3xBbsArticle);
        			MultiRowVariableColumnTemplete.Row row = t.addRow();

        			MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
        			// bundle is never assigned in this method, so showSubject always receives null
        			// for it here, along with 36.
        			subjectCell.setCellContentHTML(BbsFunction.showSubject(model, 36, bundle));

        			// The alt text keeps the full article name next to the rendered subject HTML.
        			subjectCell.setAlt(v3xBbsArticle.getArticleName());
        			subjectCell.setCellWidth(width[0]);
        			// The link carries both the article id and the board id and uses
        			// OPEN_TYPE.href_blank.
        			subjectCell
        			.setLinkURL(
        					new StringBuilder(
        							"/bbs.do?method=showPost&articleId=")
        							.append(v3xBbsArticle.getId())
        							.append("&custom=true&theBoardId=")
        							.append(boardId)
        							.append("&resourceMethod=listLatestFiveArticleAndAllBoard")
        							.toString(), BaseSectionTemplete.OPEN_TYPE.href_blank);
        			subjectCell.setHasAttachments(v3xBbsArticle.isHasAttachments());
        			subjectCell.setClassName("ReadDifferFromNotRead");
        			// Only the "number" key adds a cell here; "publishDate" and "type" each
        			// add a cell of their own.
        			for (String column : columns) { 
        				MultiRowVariableColumnTemplete.Cell dateCell1 = "number".equals(column) ? row.addCell() : null;
        				// Reply and click counts are read and capped on every column pass, though
        				// only the "number" column uses them. Values of 1000 or more show as
        				// "999+". For example, 1234 replies and 56 clicks give "999+/56", padded
        				// by four non-breaking spaces on each side, while the alt text keeps the
        				// exact 1234 and 56.
        				Integer clickNumber = v3xBbsArticle.getClickNumber();
        				Integer topSequence = v3xBbsArticle.getReplyNumber();
        				String topString = topSequence.toString();
        				String clickString = clickNumber.toString();
        				if(topSequence>=1000){
        					topString = "999+";
        				}
        				if(clickNumber>=1000){
        					clickString = "999+";
        				}
        				if ("number".equals(column)) {
        					dateCell1.setCellContent("&nbsp;&nbsp;&nbsp;&nbsp;"+ topString + "/" + clickString
        							+ "&nbsp;&nbsp;&nbsp;&nbsp;");
        					dateCell1.setAlt("回复数:" + topSequence.toString()+ "   点击数:" + clickNumber.toString());

        				}

        				// Articles issued before the start of today show as "MM-dd"; those issued
        				// today show as "HH:mm", such as "09:05". A null issue time still adds the
        				// cell, but leaves it empty.
        				if ("publishDate".equals(column)) {
        					MultiRowVariableColumnTemplete.Cell dateCell = row.addCell();
        					String dateStr = "";
        					if (v3xBbsArticle.getIssueTime() != null) {
        						Date todayFirstTime = Datetimes.getTodayFirstTime();
        						Date articleIssueDate = v3xBbsArticle.getIssueTime();
        						if (articleIssueDate.getTime() < todayFirstTime.getTime()) {
        							dateStr = Datetimes.format(articleIssueDate, "MM-dd");
        						} else {
        							dateStr = Datetimes.format(articleIssueDate,
        									"HH:mm");
        						}
        					}

        					dateCell.setCellContent(dateStr);
        					dateCell.setCellWidth(width[2]);
        				} else if ("type".equals(column)) {
        					// The type cell shows the name from BbsFunction.showName, cut by
        					// Strings.getLimitLengthString with 12 and a "..." suffix; the alt
        					// text keeps the untruncated name.
        					MultiRowVariableColumnTemplete.Cell ownerCell = row
        							.addCell();
        					ownerCell.setCellWidth(width[1]);
        					String issueName = BbsFunction.showName(model, bundle);
        					ownerCell.setCellContent(Strings.getLimitLengthString(
        							issueName, 12, "..."));
        					ownerCell.setAlt(issueName);
        				}

        			}
        		}
        	}

        	// 底部按钮
        	String index = ResourceBundleUtil.getString(BBSRESOURCE,
        			"new.bbs.button", new Object[0]);

        	String more = ResourceBundleUtil.getString(BBSRESOURCE,
        			"bbs.more.label", new Object[0]);

        	// The new-post button opens issuePost for this board with spaceType=4 and the space
        	// id, using href_blank.
        	t.addBottomButton(index,
        			new StringBuilder(
        					"/bbs.do?method=issuePost&showSpaceLacation=true&custom=true&boardId=")
        					.append(boardId).append("&from=top&spaceType=4&spaceId=").append(spaceId).toString(), BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionNewIco");

        	// The more button puts the space id into both departmentId and spaceId and passes no
        	// open type.
        	t.addBottomButton(more,
        			new StringBuilder(
        					"/bbs.do?method=deptlistAllArticle&departmentId=")
        					.append(spaceId)
        					.append("&from=top").append("&custom=true&topFlag=true&spaceId=")
        					.append(spaceId).toString(), null, "sectionMoreIco");

        	// The single-column template is given the full count.
        	t.setDataNum(count);
        	return t;
}     
else{        
        	
        	
        	
        	
        	// c1 and c2 are filled by identical row-building code; they differ only in which
        	// template receives the row.
        	MultiListTemplete t1 = new MultiListTemplete();
        	MultiRowVariableColumnTemplete c1 = new MultiRowVariableColumnTemplete();
        	MultiRowVariableColumnTemplete c2 = new MultiRowVariableColumnTemplete();

        	// 两栏布局：偶数序号的帖子放左栏，奇数序号的放右栏
        	if (v3xBbsArticles != null && !v3xBbsArticles.isEmpty()) {
        		for (int i = 0; i < v3xBbsArticles.size(); i++) {
        			V3xBbsArticle article = v3xBbsArticles.get(i);
        			ArticleModel model = new ArticleModel(article);
        			MultiRowVariableColumnTemplete.Row row = null;
        			// Even indices go to c1 and odd ones to c2. With five articles, indices 0, 2
        			// and 4 land in c1 and indices 1 and 3 in c2, so c1 never holds fewer rows
        			// than c2.
        			if (i % 2 == 0) {

        				row = c1.addRow();

        				MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
        				subjectCell.setCellContentHTML(BbsFunction.showSubject(model, 36, bundle));

        				subjectCell.setAlt(article.getArticleName());
        				subjectCell.setCellWidth(width[0]);
        				subjectCell
        				.setLinkURL(
        						new StringBuilder(
        								"/bbs.do?method=showPost&articleId=")
        								.append(article.getId())
        								.append("&custom=true&theBoardId=")
        								.append(boardId)
        								.append("&resourceMethod=listLatestFiveArticleAndAllBoard")
        								.toString(), BaseSectionTemplete.OPEN_TYPE.href_blank);
        				subjectCell.setHasAttachments(article.isHasAttachments());
        				subjectCell.setClassName("ReadDifferFromNotRead");
        				for (String column : columns) {
        					MultiRowVariableColumnTemplete.Cell dateCell1 = "number".equals(column) ? row.addCell() : null;
        					Integer clickNumber = article.getClickNumber();
        					Integer topSequence = article.getReplyNumber();
        					String topString = topSequence.toString();
        					String clickString = clickNumber.toString();
        					if(topSequence>=1000){
        						topString = "999+";
        					}
        					if(clickNumber>=1000){
        						clickString = "999+";
        					}
        					if ("number".equals(column)) {
        						dateCell1
        						.setCellContent("&nbsp;&nbsp;&nbsp;&nbsp;"
        								+ topString
        								+ "/"
        								+ clickString + "&nbsp;&nbsp;&nbsp;&nbsp;");
        						dateCell1.setAlt("回复数:" + topSequence.toString()+ "   点击数:" + clickNumber.toString());
        					}

        					if ("publishDate".equals(column)) {
        						MultiRowVariableColumnTemplete.Cell dateCell = row.addCell();
        						String dateStr = "";
        						if (article.getIssueTime() != null) {
        							Date todayFirstTime = Datetimes
        							.getTodayFirstTime();
        							Date articleIssueDate = article.getIssueTime();
        							if (articleIssueDate.getTime() < todayFirstTime
        									.getTime()) {
        								dateStr = Datetimes.format(articleIssueDate,
        										"MM-dd");
        							} else {
        								dateStr = Datetimes.format(articleIssueDate,
        										"HH:mm");
        							}
        						}

        						dateCell.setCellContent(dateStr);
        						dateCell.setCellWidth(width[2]);
        					} else if ("type".equals(column)) {
        						MultiRowVariableColumnTemplete.Cell ownerCell = row
        						.addCell();
        						ownerCell.setCellWidth(width[1]);
        						String issueName = BbsFunction.showName(model,
        								bundle);
        						ownerCell.setCellContent(Strings
        								.getLimitLengthString(issueName, 12,
        								"..."));

        						ownerCell.setAlt(issueName);
        					}
        				}
        			} else {

        				row = c2.addRow();

        				MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
        				subjectCell.setCellContentHTML(BbsFunction.showSubject(model, 36, bundle));

        				subjectCell.setAlt(article.getArticleName());
        				subjectCell.setCellWidth(width[0]);
        				subjectCell
        				.setLinkURL(
        						new StringBuilder(
        								"/bbs.do?method=showPost&articleId=")
        								.append(article.getId())
        								.append("&custom=true&theBoardId=")
        								.append(boardId)
        								.append("&resourceMethod=listLatestFiveArticleAndAllBoard")
        								.toString(), BaseSectionTemplete.OPEN_TYPE.href_blank);
        				subjectCell.setHasAttachments(article.isHasAttachments());
        				subjectCell.setClassName("ReadDifferFromNotRead");
        				for (String column : columns) {
        					MultiRowVariableColumnTemplete.Cell dateCell1 = "number".equals(column) ? row.addCell() : null;
        					Integer clickNumber = article.getClickNumber();
        					Integer topSequence = article.getReplyNumber();
        					String topString = topSequence.toString();
        					String clickString = clickNumber.toString();
        					if(topSequence>=1000){
        						topString = "999+";
        					}
        					if(clickNumber>=1000){
        						clickString = "999+";
        					}
        					if ("number".equals(column)) {
        						dateCell1
        						.setCellContent("&nbsp;&nbsp;&nbsp;&nbsp;"
        								+ topString
        								+ "/"
        								+ clickString + "&nbsp;&nbsp;&nbsp;&nbsp;");
        						dateCell1.setAlt("回复数:" + topSequence.toString()+ "   点击数:" + clickNumber.toString());
        					}

        					if ("publishDate".equals(column)) {
        						MultiRowVariableColumnTemplete.Cell dateCell = row
        						.addCell();
        						String dateStr = "";
        						if (article.getIssueTime() != null) {
        							Date todayFirstTime = Datetimes
        							.getTodayFirstTime();
        							Date articleIssueDate = article.getIssueTime();
        							if (articleIssueDate.getTime() < todayFirstTime
        									.getTime()) {
        								dateStr = Datetimes.format(articleIssueDate,
        										"MM-dd");
        							} else {
        								dateStr = Datetimes.format(articleIssueDate,
        										"HH:mm");
        							}
        						}

        						dateCell.setCellContent(dateStr);
        						dateCell.setCellWidth(width[2]);
        					} else if ("type".equals(column)) {
        						MultiRowVariableColumnTemplete.Cell ownerCell = row
        						.addCell();
        						ownerCell.setCellWidth(width[1]);
        						String issueName = BbsFunction.showName(model,
        								bundle);
        						ownerCell.setCellContent(Strings
        								.getLimitLengthString(issueName, 12,
        								"..."));
        						ownerCell.setAlt(issueName);
        					}
        				}
        			}

        		}
        	}
        	// Resolve-function names are added in the same order as the templates themselves, c1
        	// before c2.
        	t1.addTempleteName(c1.getResolveFunction());
        	t1.addTempleteName(c2.getResolveFunction());
        	t1.addTemplete(c1);
        	t1.addTemplete(c2);
        	// 底部按钮
        	String index = ResourceBundleUtil.getString(BBSRESOURCE,
        			"new.bbs.button", new Object[0]);
        	String more = ResourceBundleUtil.getString(BBSRESOURCE,
        			"bbs.more.label", new Object[0]);
        	t1.addBottomButton(index,
        			new StringBuilder("/bbs.do?method=issuePost&showSpaceLacation=true&custom=true&boardId=")
        					.append(boardId).append("&from=top&spaceType=4&spaceId=")
        					.append(spaceId).toString(), BaseSectionTemplete.OPEN_TYPE.href_blank.name(),
        					"sectionNewIco");

        	t1.addBottomButton(more,
        			new StringBuilder("/bbs.do?method=deptlistAllArticle&departmentId=")
        					.append(spaceId).append("&from=top")
        					.append("&custom=true&topFlag=true&spaceId=")
        					.append(spaceId).toString(), null, "sectionMoreIco");

        	// Each column gets half of count by integer division. A count of 8 gives 4 and 4,
        	// while a count of 7 gives 3 and 3 even though c1 can receive 4 of the 7 articles.
        	c1.setDataNum(count / 2);
        	c2.setDataNum(count / 2);
        	t1.setDataNum(count);
        	return t1;
        }
}
}
