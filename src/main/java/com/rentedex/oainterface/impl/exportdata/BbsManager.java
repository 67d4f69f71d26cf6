/*
 * Builds a BbsExport for a single bulletin-board article by id, using the same managers and
 * ExportUtil helpers as BbsExporter. It copies the article's fields, converts each reply with its
 * attachments, turns issue areas into targets and the board into the type. Unlike BbsExporter it
 * sets no article-level attachments, looks up reply attachments by reply id alone, and takes
 * target names straight from the module type. Any exception inside findBbsExportById surfaces as
 * an OAInterfaceException with code -1 and the original message.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BbsManager {
	/**
	 * Resolved once at class initialization from the application context and shared by all
	 * instances, as are the two managers below.
	 */
	private static BbsArticleManager bbsArticleManager = (BbsArticleManager)AppContext.getBean("bbsArticleManager");

    private static BbsBoardManager bbsBoardManager = (BbsBoardManager)AppContext.getBean("bbsBoardManager");
    
    private static AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");

    /**
     * The id is stored before the lookup; a missing article, or a null issue user, department or
     * board id, throws, and the catch converts it.
     */
    public BbsExport findBbsExportById(long id) throws OAInterfaceException {
        try {
            BbsExport export = new BbsExport();
            export.setId(id);
            V3xBbsArticle article = bbsArticleManager.getArticleById(Long.valueOf(id));
            export.setClickTimes(article.getClickNumber());
            export.setContent(article.getContent());
            export.setCreateTime(ExportUtil.toString(article.getIssueTime()));
            export.setCreater(ExportUtil.getPersonExport(article.getIssueUserId().longValue()));
            export.setCreateDepartment(ExportUtil.getDepartmentExport(article.getDepartment().longValue()));
            export.setTitle(article.getArticleName());
            export.setBbsReplies(getBbsReplyExports(id));
            export.setBbsTarget(getResearchTargetExport(id));
            export.setBbsType(getBbsTypeExport(article.getBoardId().longValue()));
            export.setReplyTimes(article.getReplyNumber());
            return export;
        }
        catch(Exception e)
        {
            // Only the original message is carried over, and the code is always -1.
            throw new OAInterfaceException(-1, e.getMessage());
        }
    }

    /**
     * Replies are converted in the order the manager returns them, and an empty reply list gives
     * an empty result.
     */
    private static List<BbsReplyExport> getBbsReplyExports(long articleId) throws Exception {
        List<V3xBbsArticleReply> replies = bbsArticleManager.listReplyByArticleId(articleId);
        List<BbsReplyExport> exports = new ArrayList<BbsReplyExport>();
        for (V3xBbsArticleReply reply:replies) {
            exports.add(getBbsReplyExport(reply));
        }
        return exports;
    }

    private static BbsReplyExport getBbsReplyExport(V3xBbsArticleReply reply)
        throws BusinessException
    {
        BbsReplyExport bbsReply = new BbsReplyExport();
        bbsReply.setId(reply.getId());
        // Attachments are found with the reply id as the only reference.
        List<Attachment> atts = attachmentManager.getByReference(reply.getId());
        bbsReply.setReplyAttachments(ExportUtil.getAttachments(atts));
        bbsReply.setReplyContent(reply.getContent());
        Long replyUserId = reply.getReplyUserId();
        // The replying member is fetched once and supplies both the person and the department.
        V3xOrgMember member = ExportUtil.getMember(replyUserId.longValue());
        bbsReply.setReplyDepartment(ExportUtil.getDepartmentExport(member.getOrgDepartmentId().longValue()));
        bbsReply.setReplyPerson(ExportUtil.getPersonExport(member));
        bbsReply.setReplyTime(ExportUtil.toString(reply.getReplyTime()));
        bbsReply.setReplyTitle(reply.getReplyName());
        return bbsReply;
    }

    /**
     * If getBoardById returns null, getName throws and the caller gets an OAInterfaceException.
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

    private static List<BbsTargetExport> getResearchTargetExport(long articleId)
        throws Exception
    {
        List<V3xBbsArticleIssueArea> areas = bbsArticleManager.getIssueArea(articleId);
        List targets = new ArrayList(areas.size());
        V3xBbsArticleIssueArea area;
        BbsTargetExport target;
        // The target created in the body is added by the update clause after each pass, giving one
        // target per issue area.
        for(Iterator iterator = areas.iterator(); iterator.hasNext(); targets.add(target))
        {
            area = (V3xBbsArticleIssueArea)iterator.next();
            target = new BbsTargetExport();
            // The raw module type string becomes the target name; no department, member or account
            // name is looked up.
            target.setBbsTargetName(area.getModuleType());
            target.setBbsTargetType(area.getModuleId().intValue());
        }

        return targets;
    }

}
