/*
 * Exposes the discussion-board (BBS) module as JSON REST endpoints under the "bbs" path: article
 * detail, praise, replies, deletion, creation and saving, board listings, and per-board article
 * lists. Each endpoint pulls the current user from AppContext or from a login name, calls the
 * board, article, attachment, organization or document managers, and wraps the result in ok(...).
 * Most endpoints report failures as a map holding "success" false and a "msg" text inside a normal
 * response, not as an HTTP error. The detail and reply-list endpoints share the rule that
 * attachments whose sub-reference is the article id belong to the article, while all others are
 * grouped per reply. Article click counts are updated either through the manager's cache or under
 * a shared lock when the article came from the database.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.doc.api.DocApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.sso.SSOTicketBean;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleReply;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bbs.portal.section.BbsSectionUtil;
import com.rentedex.v3x.bbs.webmodel.ArticleModel;
import com.rentedex.v3x.bbs.vo.ArticleReplyModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("bbs")
@Consumes("application/json")
@Produces("application/json")
public class BbsResource extends BaseResource {
    private static final Log LOGGER = LogFactory.getLog(BbsResource.class);
    /**
     * The manager beans are looked up from AppContext once, when the resource instance is built,
     * so the application context must be ready before any instance is created.
     */
    private BbsArticleManager bbsArticleManager = (BbsArticleManager)AppContext.getBean("bbsArticleManager");
    private AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
    private BbsBoardManager bbsBoardManager = (BbsBoardManager)AppContext.getBean("bbsBoardManager");
    private OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
    private DocApi docApi = (DocApi)AppContext.getBean("docApi");
    private UserMessageManager userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
    /**
     * Monitor for the click-count increment in getBbsDetail when the article was loaded from the
     * database instead of the data cache. A zero-length array serves only as a lock object.
     */
    private final byte[] readCountLock = new byte[0];
    private static final String SUCCESS = "success";
    private static final String ERROR_MSG = "msg";
    /**
     * Resolved lazily by getOrgManagerDirect unless a value is injected through
     * setOrgManagerDirect first.
     */
    private OrgManagerDirect orgManagerDirect;

    public OrgManagerDirect getOrgManagerDirect() {
        // The bean is fetched on first use and then kept, so later calls reuse the same manager.
        if (this.orgManagerDirect == null) {
            this.orgManagerDirect = (OrgManagerDirect)AppContext.getBean("orgManagerDirect");
        }

        return orgManagerDirect;
    }

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    /**
     * 根据不同标准查询组织模型实体对象并且不查询关联组织模型实体对象
     *
     * @param clazz 实体类
     * @param fieldName 用于查询的实体类任一属性
     * @param fieldValue 用于查询的属性值
     * @return List<V3xOrgEntity>
     */
    protected List<V3xOrgEntity> getEntityNoRelationDirect(Class<? extends V3xOrgEntity> clazz,
            String fieldName, String fieldValue) {
        // The simple class name, such as V3xOrgAccount, is what the direct manager receives as the
        // entity type, and both trailing arguments are passed as null.
        List<V3xOrgEntity> listEntity = this.getOrgManagerDirect().getEntityNoRelationDirect(clazz.getSimpleName(),
                fieldName, fieldValue, null, null);
        // An empty result is swapped for a fresh list, so callers can test size() without a
        // separate null-free branch.
        if (listEntity.size() > 0) {
            return listEntity;
        }
        return new ArrayList<V3xOrgEntity>();
    }

    /**
     * 通过编码查询组织模型实体对象
     *
     * @param clazz         实体类
     * @param value         编码
     * @return V3xOrgEntity
     */
    protected V3xOrgEntity getAllEntityByCode(Class<? extends V3xOrgEntity> clazz,String value) {
        // The query is by the "code" field, but only an entity whose code equals the value exactly
        // is returned. The first exact match wins, and null comes back when there is none,
        // including when the list is empty.
        List<V3xOrgEntity> listEntity = this.getEntityNoRelationDirect(clazz,"code", value);
        if (listEntity.size() > 0) {
            for (V3xOrgEntity ent : listEntity) {
                if (value.equals(ent.getCode())) {
                    return ent;
                }
            }
        }
        return null;
    }

    @GET
    @Path("detail/{bbsId}/{from}")
    public Response getBbsDetail(@PathParam(value = "bbsId") Long bbsId,@PathParam(value = "from")String from)
            throws BusinessException {
        // Builds the article detail for the current user. It checks that the article and its board
        // are usable, clears the user's system message for this article, counts the click, and
        // then adds the article model, attachments, hot replies, reply and delete rights, and
        // favorite state to one map.
        Map<String, Object> map = new HashMap<String, Object>();
        Long memberId = AppContext.currentUserId();
        // The cache is tried first, and hasCache records where the article came from, because the
        // click-counting branch below differs for the two sources.
        V3xBbsArticle article = this.bbsArticleManager.getDataCache().get(bbsId);
        boolean hasCache = article != null;
        if (article == null) {
            article = this.bbsArticleManager.getArticleById(bbsId);
        }
        boolean alert = false;
        // A missing article or one in state 1 is refused. If the article is null, alert is already
        // true, so the later checks on article never run on a null value.
        if (article == null || article.getState().intValue() == 1) {
            alert = true;
        }
        V3xBbsBoard board = null;
        if (article != null) {
            board = this.bbsBoardManager.getBoardById(article.getBoardId());
            // A missing board or a board whose flag is not 0 also refuses the article, and picks
            // the board-specific error text at the next check.
            if (board == null || board.getFlag().intValue() != 0) {
                alert = true;
            }
        }
        // An article in state 100 is shown only when the caller passes "pigeonhole" as the from
        // segment. For example, from "list" with state 100 returns success false with the
        // deleted-or-cancelled message.
        if (alert
                || (article.getState().intValue() == 100 && !"pigeonhole"
                        .equals(from))) {
            map.put("success", false);
            String errorMsg = ResourceUtil.getString("bbs.article.delorcanceled.js");
            if (board == null || board.getFlag().intValue() != 0) {
                errorMsg = ResourceUtil.getString("bbs.article.disable2.js");
            }
            map.put("msg", errorMsg);
            return ok(map);
        }
        map.put("anonymousReplyFlag", board.getAnonymousReplyFlag());
        // Marks the user's system messages that reference this article as handled, before any
        // counting or model building.
        this.userMessageManager.updateSystemMessageStateByUserAndReference(memberId,bbsId);
        // Articles in state 3 or 100 are not counted as clicks.
        if (article.getState() != (byte) 3 && article.getState() != (byte) 100) {
            if (hasCache) {
                this.bbsArticleManager.clickCache(bbsId, memberId);
            } else {
                int readCount = 0;
                // Reads and increments the click number under the lock, treating null as 0, so a
                // first view stores 1. The new count is then handed to syncCache to update the
                // cached copy.
                synchronized (this.readCountLock) {
                    readCount = article.getClickNumber() == null ? 0 : article.getClickNumber().intValue();
                    article.setClickNumber(readCount + 1);
                }
                this.bbsArticleManager.syncCache(article, readCount + 1);
            }
        }
        ArticleModel articleModel = getArticleModel(memberId, article, board);
        map.put("success", true);
        map.put("article", articleModel);
        List<Attachment> articleAtts = this.attachmentManager.getByReference(bbsId);
        List<Attachment> attsNew = new ArrayList<Attachment>();
        Map<Long, List<Attachment>> replyAttachementMap = new HashMap<Long, List<Attachment>>();
        // Attachments referenced by the article id are split by sub-reference. Type 0 attachments
        // of the article itself go to the response, and type 0 attachments of replies are grouped
        // by their sub-reference for the reply models.
        for (Attachment atta : articleAtts) {
            if (atta.getSubReference().equals(bbsId)) {
                if (atta.getType() == 0) {
                    attsNew.add(atta);
                }
            } else if (atta.getType() == 0) {
                Strings.addToMap(replyAttachementMap, atta.getSubReference(), atta);
            }
        }
        map.put("attachements", attsNew);
        List<ArticleReplyModel> hotReplyModelList = null;
        // A failure while loading the most-praised replies is only logged. The response then lacks
        // the hotReplyList key, but the rest of the detail is still returned.
        try {
            List<V3xBbsArticleReply> hotListReplyList = this.bbsArticleManager.findHotReplyListById(bbsId);
            hotReplyModelList = this.bbsArticleManager
                    .getReplyModelList(hotListReplyList, article, replyAttachementMap);
            map.put("hotReplyList", hotReplyModelList);
        } catch (Exception e) {
            LOGGER.error("取最赞回复出错！", e);
        }

        List<Long> domainIds = this.orgManager.getAllUserDomainIDs(memberId);
        boolean canReply = this.bbsBoardManager.validReplyAuth(board.getId(), memberId, domainIds);
        // Replying needs both board reply rights and an article state other than 100, while
        // replyAuth reports the board right alone.
        map.put("canReply", canReply && article.getState() != (byte) 100);
        map.put("replyAuth", canReply);

        boolean isAdmin = this.bbsBoardManager.validUserIsAdmin(article.getBoardId(), memberId);
        // Board administrators and the author may delete. The flag is sent as the strings "true"
        // or "false", not as booleans.
        if (isAdmin || memberId.equals(article.getIssueUserId())) {
            map.put("canDel", "true");
        } else {
            map.put("canDel", "false");
        }
        // The favorite data exists only with the doc plugin. isCollect and collectDocId are added
        // only when the favorite lookup finds an entry, and the id is taken from the first entry.
        if (AppContext.hasPlugin("doc")) {
            String collectFlag = SystemProperties.getInstance().getProperty("doc.collectFlag");
            if ("true".equals(collectFlag)) {
                List<Map<String, Long>> collectMap = docApi.findFavorites(memberId,
                        CommonTools.newArrayList(article.getId()));
                if (!collectMap.isEmpty()) {
                    map.put("isCollect", "true");
                    map.put("collectDocId", collectMap.get(0).get("id"));
                }
            }
            // Anonymous articles never show the favorite option. Otherwise collectShow carries the
            // doc.collectFlag property value as it is.
            map.put("collectShow", article.getAnonymousFlag() ? "false" : collectFlag);
        } else {
            map.put("collectShow", "false");
        }
        return ok(map);
    }

    @POST
    @Path("{bbsId}/praise")
    public Response bbsPraise(@PathParam("bbsId") Long bbsId) {
        // Praises an article for the current request. The manager's result strings "-1" and "-2"
        // count as failure, and any other result counts as success.
        Map<String, String> ret = new HashMap<String, String>();
        try {
            String result = this.bbsArticleManager.updatePraise(bbsId);
            if (!"-1".equals(result) && !"-2".equals(result)) {
                ret.put("success", "true");
            } else {
                ret.put("success", "false");
                ret.put("msg", "讨论点赞失败");
            }
        } catch (BusinessException e) {
            LOGGER.error("讨论点赞异常", e);
            ret.put("success", "false");
            ret.put("msg", "讨论点赞异常");
        }
        return ok(ret);
    }

    @POST
    @Path("reply/praise/{replyId}")
    public Response bbsReplyPraise(@PathParam("replyId") Long replyId) {
        // Praises a reply. Unlike the article praise, only the exact result "1" counts as success.
        Map<String, String> ret = new HashMap<String, String>();
        String result = "";
        try {
            result = this.bbsArticleManager.updateReplyPraise(replyId);
            if ("1".equals(result)) {
                ret.put("success", "true");
            } else {
                ret.put("success", "false");
                ret.put("msg", "讨论回复点赞失败");
            }
        } catch (BusinessException e) {
            LOGGER.error("讨论回复点赞异常", e);
            ret.put("success", "false");
            ret.put("msg", "讨论回复点赞异常");
        }
        return ok(ret);
    }

    @POST
    @Path("reply/add")
    public Response addReply(Map<String, Object> params) throws BusinessException {
        // Creates a reply from the JSON body. Type "4" is a top-level reply on the article, and
        // any other type is a reply to another reply. The "type" and "content" keys must be
        // present, because toString is called on them directly.
        Map<String, String> ret = new HashMap<String, String>();
        String replyFlag = params.get("type")
                .toString();
        Map<String, Object> res = null;
        // A top-level reply has no toReplyId or useReplyId, and it is saved with an empty string
        // and true as the extra arguments.
        if ("4".equals(replyFlag)) {
            V3xBbsArticleReply reply = new V3xBbsArticleReply();
            reply.setIdIfNew();
            reply.setArticleId(ParamUtil.getLong(params, "articleId"));
            reply.setReplyName("");
            reply.setContent(params.get("content")
                    .toString());
            reply.setReplyUserId(AppContext.currentUserId());
            reply.setReplyTime(new Timestamp(System.currentTimeMillis()));
            reply.setUseReplyFlag((byte) 4);
            reply.setState((byte) 0);
            // The reply is anonymous only when "anonymous" is exactly 1. Praise starts empty with
            // a sum of 0.
            reply.setAnonymousFlag(ParamUtil.getInt(params, "anonymous")
                    .intValue() == 1);
            reply.setPraise("");
            reply.setPraiseSum(Integer.valueOf(0));
            res = this.bbsArticleManager.saveReply(reply, "", true);
        } else {
            Long toReplyId = ParamUtil.getLong(params, "toReplyId");
            V3xBbsArticleReply reply = new V3xBbsArticleReply();
            reply.setIdIfNew();
            reply.setArticleId(ParamUtil.getLong(params, "articleId"));
            reply.setReplyName("");
            reply.setContent(params.get("content")
                    .toString());
            reply.setReplyUserId(AppContext.currentUserId());
            reply.setToReplyId(toReplyId);
            reply.setReplyTime(new Timestamp(System.currentTimeMillis()));
            // The reply flag is parsed from the type text, so a non-numeric type throws
            // NumberFormatException. useReplyId comes from "replyId" and links the child to its
            // top-level reply, as bbsReplys expects.
            reply.setUseReplyFlag(Byte.valueOf(params.get("type")
                    .toString()));
            reply.setUseReplyId(ParamUtil.getLong(params, "replyId"));
            reply.setState((byte) 0);
            reply.setAnonymousFlag(ParamUtil.getInt(params, "anonymous")
                    .intValue() == 1);
            reply.setPraise("");
            reply.setPraiseSum(Integer.valueOf(0));
            res = this.bbsArticleManager.saveReply(reply, null, false);
        }
        String msg = res.get("msg")
                .toString();
        // Success needs both the "ok" message and a saved object. The object is sent back as a
        // JSON string inside the map, not as a nested object.
        if ("ok".equals(msg) && res.get("obj") != null) {
            ret.put("success", "true");
            ret.put("reply", JSONUtil.toJSONString(res.get("obj")));
        } else {
            ret.put("success", "false");
            ret.put("msg", msg);
        }
        return ok(ret);
    }

    @GET
    @Path("{bbsId}/replys")
    public Response bbsReplys(@PathParam("bbsId") Long bbsId) throws BusinessException {

        // Lists top-level replies page by page, each with all of its child replies attached. An
        // unknown article or board returns the paging info without data.
        FlipInfo flipInfo = getFlipInfo();

        V3xBbsArticle article = this.bbsArticleManager.getDataCache()
                .get(bbsId);
        if (article == null) {
            article = this.bbsArticleManager.getArticleById(bbsId);
        }

        if (article == null) {
            return ok(flipInfo);
        }
        V3xBbsBoard board = this.bbsBoardManager.getBoardById(article.getBoardId());
        if (board == null) {
            return ok(flipInfo);
        }
        Map<Long, List<Attachment>> replyAttachementMap = new HashMap<Long, List<Attachment>>();
        List<Attachment> articleAtts = this.attachmentManager.getByReference(bbsId);
        // Here, reply attachments are every attachment whose sub-reference differs from the
        // article id and whose type is not 1. That differs slightly from the detail view, which
        // keeps only type 0.
        for (Attachment atta : articleAtts) {
            if (!atta.getSubReference()
                    .equals(bbsId) && atta.getType() != 1) {
                Strings.addToMap(replyAttachementMap, atta.getSubReference(), atta);
            }
        }

        List<V3xBbsArticleReply> replyAllList = this.bbsArticleManager.listReplyByArticleId(bbsId);
        List<V3xBbsArticleReply> replyTopList = new ArrayList<V3xBbsArticleReply>();
        Map<Long, List<V3xBbsArticleReply>> top2child = new HashMap<Long, List<V3xBbsArticleReply>>();
        // Replies with flag 4 form the paged top-level list. All other replies are grouped by
        // useReplyId under the top-level reply they belong to.
        for (V3xBbsArticleReply reply : replyAllList) {
            if (reply.getUseReplyFlag()
                    .byteValue() == 4) {
                replyTopList.add(reply);
            } else {
                Strings.addToMap(top2child, reply.getUseReplyId(), reply);
            }
        }
        // A board order flag of 1 reverses the top-level list, while a null flag counts as 0 and
        // keeps the manager's order.
        int orderFlag = board.getOrderFlag() == null ? 0 : board.getOrderFlag()
                .intValue();
        if (orderFlag == 1) {
            Collections.reverse(replyTopList);
        }

        int pageSize = flipInfo.getSize();
        int pageNo = flipInfo.getPage();
        // The paging window is set just before CommonTools.pagenate slices the top-level list. For
        // example, page 3 with size 20 sets the first result to 40 and the maximum to 20.
        Pagination.setFirstResult((pageNo - 1) * pageSize);
        Pagination.setMaxResults(pageSize);

        List<V3xBbsArticleReply> replyList = CommonTools.pagenate(replyTopList);
        List<ArticleReplyModel> replyModelList = this.bbsArticleManager.getReplyModelList(replyList, article,
                replyAttachementMap);
        if (Strings.isNotEmpty(replyModelList)) {
            // Children are not paged: every child of each reply on the page is converted. A reply
            // with no children gets whatever getReplyModelList returns for a null list.
            for (ArticleReplyModel topReplyModel : replyModelList) {
                List<V3xBbsArticleReply> childReplyList = top2child.get(topReplyModel.getId());
                List<ArticleReplyModel> childReplyModelList = this.bbsArticleManager.getReplyModelList(childReplyList,
                        article, replyAttachementMap);
                topReplyModel.setChildList(childReplyModelList);
            }
        }
        // The total counts top-level replies only, so children never affect the number of pages.
        flipInfo.setTotal(replyTopList.size());
        flipInfo.setData(replyModelList);
        return ok(flipInfo);
    }

    @POST
    @Path("reply/remove")
    public Response removeReply(Map<String, Object> params) throws BusinessException {
        // The request map goes straight to deleteReplyPost, and only the result "ok" is treated as
        // success.
        String result;
        result = this.bbsArticleManager.deleteReplyPost(params);

        Map<String, Object> ret = new HashMap<String, Object>();
        if ("ok".equals(result)) {
            ret.put("success", "true");
        } else {
            ret.put("success", "false");
            ret.put("msg", "删除讨论回复失败");
        }
        return ok(ret);
    }

    @GET
    @Path("remove/{bbsId}")
    @Produces({ "application/json", "application/xml" })
    public Response removeBbs(@PathParam("bbsId") Long bbsId) {
        // Deletes the article by its id as a string and returns the manager's state text as data.
        // Any exception is logged, and its text is placed in msg.
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
            String delState = this.bbsArticleManager.deleteArticle(String.valueOf(bbsId));
            ret.put("success", Boolean.valueOf(true));
            ret.put("data", delState);
        } catch (Exception e) {
            LOGGER.error("删除讨论异常", e);
            ret.put("success", Boolean.valueOf(false));
            ret.put("msg", "删除讨论异常:" + e);
        }
        return ok(ret);
    }

    @GET
    @Path("create")
    @Produces({ "application/json", "application/xml" })
    public Response bbsNewCreate() throws BusinessException {
        // Returns the boards the current user may post in, keyed "group" and "account", for the
        // create form.
        Map<String, Object> ret = new HashMap<String, Object>();
        Map<String, List<V3xBbsBoard>> bbsBoardMap = bbsBoardMap();
        ret.put("success", Boolean.valueOf(true));
        ret.put("data", bbsBoardMap);
        return ok(ret);
    }

    @POST
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response bbsCreate(Map<String,Object> param) throws Exception {
        // The draft flag is forced to false before saving. On failure, the exception message alone
        // is returned as the response body, not a success map.
        try {
            param.put("draft",false);
            return ok(bbsArticleManager.saveArticle(param));
        }catch (Exception e){
            LOGGER.error("保存讨论异常", e);
            return ok(e.getMessage());
        }

    }

    @POST
    @Path("save")
    @Produces({ "application/json", "application/xml" })
    public Response bbsSave(Map<String, Object> params) throws BusinessException {
        // Saves an article with the parameters as sent, so draft is left to the caller. The
        // manager's result string is returned as data.
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
            String delState = this.bbsArticleManager.saveArticle(params);
            ret.put("success", Boolean.valueOf(true));
            ret.put("data", delState);
            // The attachment ids are logged only when fileIds arrived as an ArrayList.
            Object arr = params.get("fileIds");
            if (arr instanceof ArrayList) {
                LOGGER.info("保存讨论附件id为：" + toJSON(arr));
            }
        } catch (Exception e) {
            LOGGER.error("保存讨论异常", e);
            ret.put("success", Boolean.valueOf(false));
            ret.put("msg", "保存讨论异常:" + e);
        }
        return ok(ret);
    }

    private ArticleModel getArticleModel(Long memberId,
            V3xBbsArticle article, V3xBbsBoard board) {
        // Builds the view model of an article for one viewer and board.
        ArticleModel articleModel = new ArticleModel(article);
        articleModel.setBoardName(board.getName());
        // An anonymous article hides its author, with user id -1 and the anonymous label, from
        // everyone except the author.
        if (article.getAnonymousFlag() && !article.getIssueUserId().equals(memberId)) {
            articleModel.setIssueUser(Long.valueOf(-1L));
            articleModel.setIssueName(ResourceUtil.getString("anonymous.label"));
        } else {
            articleModel.setIssueUser(article.getIssueUserId());
            articleModel.setIssueName(Functions.showMemberName(article.getIssueUserId()));
        }
        // A board anonymous-reply flag of 1 turns anonymous replies off no matter what the article
        // says. Otherwise the article's own flag decides.
        if (board.getAnonymousReplyFlag().byteValue() == 1) {
            articleModel.setAnonymousReplyFlag(false);
        } else if (article.getAnonymousReplyFlag()) {
            articleModel.setAnonymousReplyFlag(true);
        } else {
            articleModel.setAnonymousReplyFlag(false);
        }
        String praise = article.getPraise();
        // The praise field is a comma-separated list of user ids. Wrapping both sides in commas
        // makes the match exact: for "5,12,7", member 12 matches ",12," but member 1 does not
        // match, even though "1" appears inside "12".
        if (Strings.isNotBlank(praise)
                && ("," + praise + ",").contains("," + memberId + ",")) {
            articleModel.setUserPraiseState(true);
        } else {
            articleModel.setUserPraiseState(false);
        }
        articleModel.setPraiseSum(article.getPraiseSum());
        articleModel.setBoardId(article.getBoardId());
        // A null content becomes empty. "&nbsp;" entities are turned into spaces before the text
        // goes through Functions.trimXSSHtml.
        String bbsContent = article.getContent() == null ? "" : article
                .getContent()
                .replace("&nbsp;", " ");
        articleModel.setContent(Functions.trimXSSHtml(bbsContent));
        articleModel.setAdminFlag(this.bbsBoardManager.validUserIsAdmin(
                article.getBoardId(), memberId));
        articleModel.setSpaceType(article.getSpaceType());
        return articleModel;
    }

    private Map<String, List<V3xBbsBoard>> bbsBoardMap()
            throws BusinessException {
        // Collects the boards the current user may post in.
        User currentUser = AppContext.getCurrentUser();
        Long userId = AppContext.currentUserId();
        Long accountId = AppContext.currentAccountId();
        // VJoin members use the account from OrgHelper.getVJoinAllowAccount instead of their
        // current account.
        if (currentUser.isVJoinMember()) {
            accountId = OrgHelper.getVJoinAllowAccount();
        }
        List<V3xBbsBoard> groupBoard = new ArrayList<V3xBbsBoard>();
        List<V3xBbsBoard> accountBoard = new ArrayList<V3xBbsBoard>();
        // Group boards are listed only on a group-version system and for internal users. Otherwise
        // the "group" key holds an empty list.
        if (((Boolean) SysFlag.sys_isGroupVer.getFlag()).booleanValue()
                && currentUser.isInternal()) {
            groupBoard = this.bbsBoardManager.getCanIssueGroupBoard(userId);
        }
        accountBoard = this.bbsBoardManager.getCanIssueCorporationBoard(
                userId, accountId);
        Map<String, List<V3xBbsBoard>> boardMap = new HashMap<String, List<V3xBbsBoard>>();
        boardMap.put("group", groupBoard);
        boardMap.put("account", accountBoard);
        return boardMap;
    }

    @GET
    @Path("bbsType/unit/{unitId}")
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response getBbsTypeByUnitId(@PathParam("unitId") long unitId) throws BusinessException {
        // setPagination from the base class runs before the corporation boards of the given unit
        // are listed.
        setPagination();
        return ok(bbsBoardManager.getAllCorporationBbsBoard(unitId));

    }
    @GET
    @Path("bbsType/group")
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response getGroupBbsType() throws BusinessException {
        // Lists group-level boards after setPagination from the base class has run.
        setPagination();
        return ok(bbsBoardManager.getAllGroupBbsBoard());
    }

    @GET
    @Path("unit/{unitId}/{loginName}")
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response getBbsByUnitId(@PathParam("unitId") long unitId,@PathParam("loginName") String loginName) throws Exception {
        // Returns article lists for the boards of a unit on which the member named by loginName is
        // an administrator.
        setPagination();
        List<V3xBbsBoard> v3xBbsBoardList = this.bbsBoardManager.getAllCorporationBbsBoard(unitId);
        List<List<V3xBbsArticle>> boardAndBbsList = new ArrayList<>();
        // The member is taken from an SSO ticket looked up by login name first. Only without a
        // ticket is the organization searched by login name, and a failed or empty lookup returns
        // success false.
        SSOTicketManager.TicketInfo info = SSOTicketBean.getTicketInfo(loginName);
        V3xOrgMember m = null;
        Map<String, Object> map = new HashMap<String, Object>();
        long memberId;
        if (info == null) {
            try {
                m = this.orgManager.getMemberByLoginName(loginName);
            }
            catch (BusinessException e) {
                LOGGER.error("获取用户错误！");
                map.put("success",false);
                map.put("msg","获取用户错误！");
                return ok(map);
            }
            if (m == null){
                LOGGER.error("ticket 无效");
                map.put("success",false);
                map.put("msg","ticket 无效");
                return ok(map);
            }
            memberId = m.getId().longValue();
        }else{
            memberId = info.getMemberId();
        }

        // One inner list is added per board the member administers, in board order. Boards the
        // member does not administer add nothing, so positions in the result do not line up with
        // the board list.
        for (V3xBbsBoard board : v3xBbsBoardList) {
            if (this.bbsBoardManager.validUserIsAdmin(board.getId(), memberId)){
                List<V3xBbsArticle> articleTempList = this.bbsArticleManager.listArticleByBoardId(board.getId(), 6, false);
                boardAndBbsList.add(articleTempList);
            }
        }

        return ok(boardAndBbsList);
    }
    @GET
    @Path("unitCode/{unitCode}")
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response getBbsByUnitCode(@PathParam("unitCode") String unitCode) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        setPagination();
        // Like getBbsByUnitId, but the unit is found by its account code and the administrator
        // check uses the logged-in user.
        User currentUser = AppContext.getCurrentUser();
        if (currentUser == null) {
            LOGGER.error("获取用户错误！");
            map.put("success",false);
            map.put("msg","获取用户错误！");
            return ok(map);
        }
        // The code must match an account exactly, through getAllEntityByCode. An unknown code
        // returns success false with the "unitCode不存在！" message.
        V3xOrgEntity v3xOrgEntity = getAllEntityByCode(V3xOrgAccount.class,unitCode);
        if(v3xOrgEntity == null){
            LOGGER.error("获取单位错误！");
            map.put("success",false);
            map.put("msg","unitCode不存在！");
            return ok(map);
        }
        V3xOrgAccount account = (V3xOrgAccount)v3xOrgEntity;
        List<V3xBbsBoard> v3xBbsBoardList = this.bbsBoardManager.getAllCorporationBbsBoard(account.getId());
        List<List<V3xBbsArticle>> boardAndBbsList = new ArrayList<>();
        for (V3xBbsBoard board : v3xBbsBoardList) {
            if (this.bbsBoardManager.validUserIsAdmin(board.getId(), currentUser.getId())){
                List<V3xBbsArticle> articleTempList = this.bbsArticleManager.listArticleByBoardId(board.getId(), 6, false);
                boardAndBbsList.add(articleTempList);
            }
        }
        return ok(boardAndBbsList);
    }
    @GET
    @Path("user")
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response getBbsByCurrentUser() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        setPagination();
        // Uses the boards of the logged-in user's login account and keeps article lists only for
        // boards the user administers.
        User currentUser = AppContext.getCurrentUser();
        if (currentUser == null) {
            LOGGER.error("获取用户错误！");
            map.put("success",false);
            map.put("msg","获取用户错误！");
            return ok(map);
        }
        List<V3xBbsBoard> v3xBbsBoardList = this.bbsBoardManager.getAllCorporationBbsBoard(currentUser.getLoginAccount().longValue());
        List<List<V3xBbsArticle>> boardAndBbsList = new ArrayList<>();
        for (V3xBbsBoard board : v3xBbsBoardList) {
            if (this.bbsBoardManager.validUserIsAdmin(board.getId(), currentUser.getId())){
                List<V3xBbsArticle> articleTempList = this.bbsArticleManager.listArticleByBoardId(board.getId(), 6, false);
                boardAndBbsList.add(articleTempList);
            }
        }
        return ok(boardAndBbsList);
    }
    @GET
    @Path("bbsType/{boardId}/{loginName}")
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response getBbsTypeByBoardId(@PathParam("boardId") long boardId,@PathParam("loginName") String loginName) throws Exception {
        setPagination();
        // Resolves the member the same way as getBbsByUnitId, through an SSO ticket and then the
        // login name.
        SSOTicketManager.TicketInfo info = SSOTicketBean.getTicketInfo(loginName);
        V3xOrgMember m = null;
        Map<String, Object> map = new HashMap<String, Object>();
        long memberId;
        if (info == null) {
            try {
                m = this.orgManager.getMemberByLoginName(loginName);
            }
            catch (BusinessException e) {
                LOGGER.error("获取用户错误！");
                map.put("success",false);
                map.put("msg","获取用户错误！");
                return ok(map);
            }
            if (m == null){
                LOGGER.error("ticket 无效");
                map.put("success",false);
                map.put("msg","ticket 无效");
                return ok(map);
            }
            memberId = m.getId().longValue();
        }else{
            memberId = info.getMemberId();
        }
        List<V3xBbsArticle> v3xBbsArticleList = null;
        // Non-administrators get a null body, not an error map, because the list stays null.
        if (this.bbsBoardManager.validUserIsAdmin(boardId, memberId)){
            v3xBbsArticleList = this.bbsArticleManager.listArticleByBoardId(boardId, 6, false);
        }
        return ok(v3xBbsArticleList);
    }

    @POST
    @Consumes({ "application/xml", "application/json" })
    @Path("getBbsThreeList")
    public Response getBbsThreeList(Map<String, String> m) throws BusinessException {
        // Paging comes from the body. Missing or non-numeric values fall back to page 1 and size
        // 20, so the defaults give a first result of 0 and a maximum of 20.
        FlipInfo flipInfo = super.getFlipInfo();
        int pageSize = NumberUtils.toInt(m.get("pageSize"), 20);
        int pageNo     = NumberUtils.toInt(m.get("pageNo"), 1);

        int firstResult = (pageNo - 1) * pageSize;
        int maxResult = pageSize;

        flipInfo.setPage(pageNo);
        flipInfo.setSize(pageSize);
        List<BaseSectionTemplete> tempList = new ArrayList<BaseSectionTemplete>();
        // The data is a one-element list holding the section template, and the total is that
        // template's data count, not the list size.
        BaseSectionTemplete t = BbsSectionUtil.getThreeList(firstResult, maxResult);
        tempList.add(t);
        flipInfo.setData(tempList);
        flipInfo.setTotal(t.getDataNum());
        return ok(flipInfo);
    }

    @POST
    @Path("board/vjoinAccess/{boardId}")
    public Response vjoinAccess(@PathParam("boardId") Long boardId) {
        try {
            // Returns true only when the board exists, its affiliate-room flag is 2, and it
            // belongs to the account allowed for VJoin.
            Long vjoinAccountId = OrgHelper.getVJoinAllowAccount();
            V3xBbsBoard board = bbsBoardManager.getBoardById(boardId);
            if (board != null) {
                boolean showVjoin = board.getAffiliateroomFlag() == 2
                        && board.getAccountId().equals(vjoinAccountId);
                return ok(showVjoin);
            }
        } catch (BusinessException e) {
            // A BusinessException is logged with an empty message and then falls through to false,
            // just like a missing board.
            LOGGER.error("", e);
        }
        return ok(false);
    }
}
