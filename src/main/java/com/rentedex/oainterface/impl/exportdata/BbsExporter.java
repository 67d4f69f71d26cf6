/*
 * Builds BbsExport snapshots of bulletin-board articles, either one article by id or a page of
 * recent articles for an account and person. Each article is filled from the article manager, then
 * the private helpers add its replies, attachments, issue areas and board, with person and
 * department data from ExportUtil. The three manager references are static and shared by all
 * instances. Every failure inside the public methods surfaces as an OAInterfaceException with code
 * -1 that carries only the original message.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.bbs.BbsExport;
import com.rentedex.oainterface.exportData.bbs.BbsReplyExport;
import com.rentedex.oainterface.exportData.bbs.BbsTargetExport;
import com.rentedex.oainterface.exportData.bbs.BbsTypeExport;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleIssueArea;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleReply;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BbsExporter {
	/**
	 * Looked up once when the class is first initialized, so the application context must be ready
	 * before any BbsExporter is used; the board and attachment managers below follow the same
	 * rule.
	 */
	private static BbsArticleManager bbsArticleManager = (BbsArticleManager)AppContext.getBean("bbsArticleManager");

    private static BbsBoardManager bbsBoardManager = (BbsBoardManager)AppContext.getBean("bbsBoardManager");
    
    private static AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");

    /**
     * Copies the article's scalar fields, then calls the helpers for replies, issue areas and
     * board; the id passed in is stored directly rather than read back from the article.
     */
    public BbsExport findBbsExportById(long id) throws OAInterfaceException {
        try {
            BbsExport export = new BbsExport();
            export.setId(id);
            // A missing article, or a null issue user, department or board id, fails with an
            // exception on the following lines, and the catch below converts it.
            V3xBbsArticle article = bbsArticleManager.getArticleById(Long.valueOf(id));
            export.setClickTimes(article.getClickNumber());
            export.setContent(article.getContent());
            export.setCreateTime(ExportUtil.toString(article.getIssueTime()));
            export.setCreater(ExportUtil.getPersonExport(article.getIssueUserId().longValue()));
            export.setCreateDepartment(ExportUtil.getDepartmentExport(article.getDepartment().longValue()));
            export.setTitle(article.getArticleName());
            export.setBbsReplies(getBbsReplyExports(id));
            // Article attachments are looked up by the article id alone, while reply attachments
            // also pass the reply id.
            List<Attachment> atts = attachmentManager.getByReference(article.getId());
            export.setBbsAttachments(ExportUtil.getAttachments(atts));
            export.setBbsTarget(getResearchTargetExport(id));
            export.setBbsType(getBbsTypeExport(article.getBoardId().longValue()));
            export.setReplyTimes(article.getReplyNumber());
            return export;
        }
        catch(Exception e)
        {
            // Any exception, checked or runtime, becomes code -1, and only its message is passed
            // on.
            throw new OAInterfaceException(-1, e.getMessage());
        }
    }

    /**
     * Returns at most count articles starting at the zero-based offset firstNum, or null when the
     * query yields no articles.
     */
    public BbsExport[] findBbsExportByRecent(long accountId, long personId, int firstNum, int count) throws OAInterfaceException {
        try {
            BbsExport exports[] = null;
            List<V3xBbsArticle> articleList = bbsArticleManager.queryArticleListToWS(accountId, personId, -1, null, null, null);
            if(articleList != null && !articleList.isEmpty())
            {
                // The full result size is recorded before slicing, so it reflects every matching
                // article and not just the page.
                Pagination.setRowCount(articleList.size());
                // The end index is clamped to the list size: with 25 articles, firstNum 10 and
                // count 20, end1 is 30 and end2 is 25, so the page is subList(10, 25) with 15
                // articles.
                int end1 = firstNum + count;
                int end2 = articleList.size();
                int end = 0;
                if(end1 > end2)
                    end = end2;
                else
                    end = end1;
                // firstNum must lie between 0 and the list size; outside that range subList throws
                // and the caller gets an OAInterfaceException.
                articleList = articleList.subList(firstNum, end);
                exports = new BbsExport[articleList.size()];
            }
            // Each article on the page goes through the same steps as findBbsExportById, with one
            // set of manager lookups per article.
            if(articleList != null && articleList.size() > 0)
            {
                for(int i=0; i<articleList.size(); i++)
                {
                    V3xBbsArticle article = articleList.get(i);
                    BbsExport export = new BbsExport();
                    export.setId(article.getId());
                    export.setClickTimes(article.getClickNumber());
                    export.setContent(article.getContent());
                    export.setCreateTime(ExportUtil.toString(article.getIssueTime()));
                    export.setCreater(ExportUtil.getPersonExport(article.getIssueUserId().longValue()));
                    export.setCreateDepartment(ExportUtil.getDepartmentExport(article.getDepartment().longValue()));
                    export.setTitle(article.getArticleName());
                    export.setBbsReplies(getBbsReplyExports(article.getId()));
                    List<Attachment> atts = attachmentManager.getByReference(article.getId());
                    export.setBbsAttachments(ExportUtil.getAttachments(atts));
                    export.setBbsTarget(getResearchTargetExport(article.getId()));
                    export.setBbsType(getBbsTypeExport(article.getBoardId().longValue()));
                    export.setReplyTimes(article.getReplyNumber());
                    // exports is allocated whenever the page has entries, and slot i matches the
                    // article at index i.
                    if(exports != null)
                        exports[i] = export;
                }

            }
            return exports;
        }
        catch(Exception e)
        {
            throw new OAInterfaceException(-1, e.getMessage());
        }
    }

    /**
     * Converts every reply of the article through getBbsReplyExport, in the order the manager
     * returns them.
     */
    private static List<BbsReplyExport> getBbsReplyExports(long articleId) throws Exception {
        List<V3xBbsArticleReply> replies = bbsArticleManager.listReplyByArticleId(articleId);
        List<BbsReplyExport> exports = new ArrayList<BbsReplyExport>();
        V3xBbsArticleReply reply;
        // The update clause runs after the body, so each reply is assigned first and then
        // converted and added.
        for(Iterator iterator = replies.iterator(); iterator.hasNext(); exports.add(getBbsReplyExport(reply)))
            reply = (V3xBbsArticleReply)iterator.next();

        return exports;
    }

    /**
     * The replying member is looked up once and supplies both the person and the department.
     */
    private static BbsReplyExport getBbsReplyExport(V3xBbsArticleReply reply)
        throws BusinessException
    {
        BbsReplyExport bbsReply = new BbsReplyExport();
        bbsReply.setId(reply.getId());
        // Reply attachments are looked up by the pair of article id and reply id.
        List<Attachment> atts = attachmentManager.getByReference(reply.getArticleId(), reply.getId());
        bbsReply.setReplyAttachments(ExportUtil.getAttachments(atts));
        bbsReply.setReplyContent(reply.getContent());
        Long replyUserId = reply.getReplyUserId();
        // The department comes from the member's organization record, not from the reply itself.
        V3xOrgMember member = ExportUtil.getMember(replyUserId.longValue());
        bbsReply.setReplyDepartment(ExportUtil.getDepartmentExport(member.getOrgDepartmentId().longValue()));
        bbsReply.setReplyPerson(ExportUtil.getPersonExport(member));
        bbsReply.setReplyTime(ExportUtil.toString(reply.getReplyTime()));
        bbsReply.setReplyTitle(reply.getReplyName());
        return bbsReply;
    }

    /**
     * Pairs the board's name with the given id; if getBoardById returns null, getName throws and
     * the public caller reports an OAInterfaceException.
     */
    private static BbsTypeExport getBbsTypeExport(long boardId)
        throws Exception
    {
    	V3xBbsBoard board = bbsBoardManager.getBoardById(boardId);
        BbsTypeExport bbsType = new BbsTypeExport();
        bbsType.setBbsTypeName(board.getName());
        bbsType.setId(boardId);
        return bbsType;
    }

    /**
     * Turns each issue area of the article into a target whose name ExportUtil.getTargetName
     * resolves from the area's module type and id.
     */
    private static List<BbsTargetExport> getResearchTargetExport(long articleId)
        throws Exception
    {
        List<V3xBbsArticleIssueArea> areas = bbsArticleManager.getIssueArea(articleId);
        List targets = new ArrayList(areas.size());
        V3xBbsArticleIssueArea area;
        BbsTargetExport target;
        // As in getBbsReplyExports, the target built in the body is added by the update clause
        // after each pass, so there is one target per issue area.
        for(Iterator iterator = areas.iterator(); iterator.hasNext(); targets.add(target))
        {
            area = (V3xBbsArticleIssueArea)iterator.next();
            target = new BbsTargetExport();
            target.setBbsTargetName(ExportUtil.getTargetName(area.getModuleType(), area.getModuleId().longValue()));
            target.setBbsTargetType(area.getModuleId().intValue());
        }

        return targets;
    }

}
