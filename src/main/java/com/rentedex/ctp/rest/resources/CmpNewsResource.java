/*
 * REST resource for mobile clients that shows news items, pages and posts comments, records
 * praise, runs mobile audit and turns collaboration records into news. The detail endpoint calls
 * getNewsDataVo, which picks an access rule from the entry route, may take or report an edit/audit
 * lock, counts the read and fills an NewsDataH5Vo that newsDetails then serializes to JSON. The
 * comment endpoints and transHotReply turn NewsReply records into plain maps, with times shaped by
 * showTime. Each instance looks up its manager beans once from AppContext and shares them, and
 * readCountLock, across all requests it serves.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.doc.api.DocApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.office.trans.util.OfficeTransHelper;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;
import com.rentedex.v3x.news.domain.NewsBody;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsReply;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.news.manager.NewsIssueManager;
import com.rentedex.v3x.news.manager.NewsReadManager;
import com.rentedex.v3x.news.manager.NewsReplyManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;
import com.rentedex.v3x.news.util.NewsDataLock;
import com.rentedex.v3x.system.util.WaterMarkUtil;

import java.util.ArrayList;
import java.util.Date;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("cmpNews")
@Consumes({ "application/json", "application/xml" })
@Produces("application/json")
public class CmpNewsResource extends BaseResource {

	// Manager beans are fetched from the application context when the resource is constructed, so
	// the context must already be started by then.
	NewsDataManager newsDataManager = (NewsDataManager)AppContext.getBean("newsDataManager");
	NewsReplyManager newsReplyManager = (NewsReplyManager)AppContext.getBean("newsReplyManager");
	NewsTypeManager newsTypeManager = (NewsTypeManager)AppContext.getBean("newsTypeManager");
	NewsReadManager newsReadManager = (NewsReadManager)AppContext.getBean("newsReadManager");
	AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
	AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");
	NewsIssueManager newsIssueManager = (NewsIssueManager)AppContext.getBean("newsIssueManager");
	DocApi docApi = (DocApi)AppContext.getBean("docApi");
	UserMessageManager userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
	FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
	private static Log log = LogFactory.getLog(CmpNewsResource.class);
	
	// Returns an empty string body, not an error, when the news item cannot be found; the affair
	// update further down still runs in that case.
	@GET
	@Consumes({ "application/xml", "application/json" })
	@Path("{newsId}/{comeFrom}/{affairId}")
	public Response newsDetails(@PathParam("newsId") Long newsId, @PathParam("comeFrom") Integer comeFrom,@PathParam("affairId") String affairId) throws BusinessException {
		// comeFrom picks the access rule in getNewsDataVo: 1 and 3 are the archive/share paths, 2
		// the audit path, any other value the normal reading path.
		NewsDataH5Vo newsVo = getNewsDataVo(newsId, comeFrom);
		String jsonStr = "";
		if (newsVo != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The watermark settings are copied into a fresh map so the client can draw the
			// watermark over the body.
			WaterMarkUtil.getWaterMarkSetings(map);
			newsVo.setWaterMarkMap(map);
			//判断是否支持Office转换
			if (!"HTML".equals(newsVo.getDataFormat()) && !"FORM".equals(newsVo.getDataFormat())) {
				// For non-HTML, non-form bodies the body is a stored file, and ext5 is preferred
				// over content as its file id; either value must be numeric or Long.parseLong
				// throws NumberFormatException.
				V3XFile f = null;
				if (Strings.isNotBlank(newsVo.getExt5())) {
					// ext5保存的附件id
					f = fileManager.getV3XFile(Long.parseLong(newsVo.getExt5()));
				} else if (Strings.isNotBlank(newsVo.getContent())) {
					// content保存的附件id
					f = fileManager.getV3XFile(Long.parseLong(newsVo.getContent()));
				}
				// If no file record is found, allowOfficeTrans is left at whatever the view object
				// defaults to.
				if (f != null) {
					boolean officeTransFlag = OfficeTransHelper.allowTrans(f);
					newsVo.setAllowOfficeTrans(officeTransFlag);
				}
			} 
			jsonStr = JSONUtil.toJSONString(newsVo);
		}
		
		// The digit check keeps Long.valueOf from failing on placeholder path segments, so a
		// caller with no affair can pass any non-numeric text.
		if(Strings.isNotBlank(affairId)&&Strings.isDigits(affairId)){
			//更新代办事项affairs为已读
			CtpAffair updateaff = affairManager.get(Long.valueOf(affairId));
			// The affair is written only when its sub-state differs, which avoids a needless
			// update on repeat visits.
			if(null!=updateaff&&updateaff.getSubState().intValue()!=SubStateEnum.col_pending_read.key()){
			    updateaff.setSubState(SubStateEnum.col_pending_read.key());
			    affairManager.updateAffair(updateaff);
			}
		}
		
		return ok(jsonStr);
	}

	@GET
	@Consumes({ "application/xml", "application/json" })
	@Path("state/{newsId}")
	public Response newsState(@PathParam("newsId") Long newsId) {
		Map<String, String> ret = new HashMap<String, String>();
		// Returns the raw integer state as a string under "state", e.g. {"state":"30"}, and leaves
		// its meaning to the client.
		int state = newsDataManager.getStateOfData(newsId);
		ret.put("state", String.valueOf(state));
		return ok(ret);
	}

	/**
	 * 分页查询新闻评论及其回复
	 * 
	 * @param params
	 * @return
	 */
	@POST
	@Produces("application/json")
	@Path("replays")
	public Response replays(Map<String, String> params) throws BusinessException {
		// Both newsId and pageNo are required in the body; a missing or non-numeric value makes
		// Long.valueOf or Integer.parseInt throw before any data is read.
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		Long newsId = Long.valueOf(params.get("newsId"));
		
		NewsData bean = newsDataManager.getById(newsId, userId);
		// Managers of the news type may delete any comment, computed once here and reused for
		// every row.
		boolean isAdmin = newsTypeManager.isManagerOfType(bean.getTypeId(), userId);
		// The page size comes from the base resource's FlipInfo; only the page number is taken
		// from the request.
		FlipInfo flipInfo = super.getFlipInfo();
		int pageNo = Integer.parseInt(params.get("pageNo"));
		flipInfo.setPage(pageNo);
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		// Reply type 0 selects top-level comments; their replies are fetched in one batch below,
		// keyed by parent comment id.
		List<NewsReply> commentList = newsReplyManager.getListByReplyType(newsId, 0, flipInfo);
		Map<Long, List<NewsReply>> subComments = null;
		List<Long> commentIds = new ArrayList<Long>();
		// subComments stays null when the page is empty, which is harmless because the loop below
		// then has nothing to visit.
		if (Strings.isNotEmpty(commentList)) {
			for (NewsReply c : commentList) {
				commentIds.add(c.getId());
			}
			subComments = newsReplyManager.findCommentReplay(commentIds);
		}
		for (NewsReply c : commentList) {
			Map<String, Object> comment = new HashMap<String, Object>();
			comment.put("id", c.getId());
			comment.put("newsId", c.getNewsId());
			comment.put("fromMemberName", OrgHelper.showMemberName(c.getFromMemberId()));
			comment.put("replayContent", c.getReplayContent());
			comment.put("createDate", showTime(c.getCreateDate()));
			comment.put("fromMemberId", c.getFromMemberId());
			// Praise holds comma-separated user ids; wrapping both sides in commas makes the match
			// exact, e.g. praise "12,34" gives ",12,34," which contains ",34," but not ",3,", so
			// user 3 is not counted as having praised.
			if(Strings.isBlank(c.getPraise())||!("," + c.getPraise() + ",").contains("," + userId + ",")){
				comment.put("PraiseFlag",  "false");
			}else{
				comment.put("PraiseFlag",  "true");
			}
			comment.put("fromMemberImgUrl", Functions.getAvatarImageUrl(c.getFromMemberId()));
			comment.put("fromMemberId", c.getFromMemberId());
			comment.put("replyType", c.getReplyType());
			comment.put("praiseSum", c.getPraiseSum());
			comment.put("secretFlag", c.getSecretFlag());
			comment.put("replyFrom", c.getReplyFrom());
			// replyFlag is the type-level comment switch, so the client hides the reply button for
			// every row when the type forbids comments.
			comment.put("replyFlag", bean.getType().getCommentPermit());
			// 增加是否有删除权限标记
			if (isAdmin || c.getFromMemberId().toString().equals(userId.toString()) || bean.getCreateUser().toString().equals(userId.toString())) {
				comment.put("canDelete", "true");
			} else {
				comment.put("canDelete", "false");
			}
			List<Map<String, Object>> subReplys = new ArrayList<Map<String, Object>>();
			// A comment with no replies has no key in the map, giving null here and an empty
			// subReplys list in the output.
			List<NewsReply> subReplysList = subComments.get(c.getId());
			if (subReplysList != null) {
				for (NewsReply subReply : subReplysList) {
					Map<String, Object> subReplyMap = new HashMap<String, Object>();
					subReplyMap.put("id", subReply.getId());
					subReplyMap.put("newsId", subReply.getNewsId());
					subReplyMap.put("fromMemberName", OrgHelper.showMemberName(subReply.getFromMemberId()));
					subReplyMap.put("toMemberName", OrgHelper.showMemberName(subReply.getToMemberId()));
					subReplyMap.put("toMemberId", subReply.getToMemberId());
					subReplyMap.put("fromMemberId", subReply.getFromMemberId());
					subReplyMap.put("replayContent", subReply.getReplayContent());
					subReplyMap.put("createDate", showTime(subReply.getCreateDate()));
					subReplyMap.put("replyType", subReply.getReplyType());
					subReplyMap.put("secretFlag", subReply.getSecretFlag());
					subReplyMap.put("replyFlag", bean.getType().getCommentPermit());
					subReplyMap.put("replyFrom", subReply.getReplyFrom());
					// 增加是否有删除权限标记
					if (isAdmin || subReply.getFromMemberId().toString().equals(userId.toString()) || bean.getCreateUser().toString().equals(userId.toString())) {
						subReplyMap.put("canDelete", "true");
					} else {
						subReplyMap.put("canDelete", "false");
					}
					subReplys.add(subReplyMap);
				}
			}
			comment.put("subReplys", subReplys);
			comments.add(comment);
		}
		// The page's comment maps replace FlipInfo's data, so the client receives paging totals
		// and rows in one object.
		flipInfo.setData(comments);
		return ok(flipInfo);
	}
	
	/**
	 * 新闻点赞
	 * 
	 * @param newsId
	 * @return
	 */
	@GET
	@Path("like/{newsId}")
	public Response addPraiseForNews(@PathParam("newsId") Long newsId) {
		
		Map<String, String> ret = new HashMap<String, String>();
		User user = AppContext.getCurrentUser();
		
		NewsData bean = new NewsData();
		// Looks up the news as seen by the current user; a null result, a deleted item or any
		// state other than 30 rejects the praise.
		bean = newsDataManager.getById(newsId, user.getId());
		boolean flag = true;
		if (bean == null || bean.isDeletedFlag() || bean.getState() != 30) {
			flag = false;
		} else {
			NewsType type = bean.getType();
			// A disabled type (usedFlag not 1) or an external user on a type that does not permit
			// outside users also rejects it, all reported as the same "newsState" answer.
			if (type == null || type.getUsedFlag() != 1 || (!user.isInternal() && !type.getOutterPermit())) {
				flag = false;
			}
		}
		if (!flag) {
			ret.put("state", "newsState");
			return ok(ret);
		}
		ret.put("state", "success");
		// Only the news id is passed, so any per-user bookkeeping is left to the reply manager.
		newsReplyManager.addPraiseForNews(newsId);
		return ok(ret);
	}
	
	/**
	 * 对评论/回复点赞
	 * 
	 * @param commentId
	 * @param newsId
	 * @return
	 */
	@GET
	@Path("replay/like/{commentId}/{newsId}")
	public Response addPraiseForComment(@PathParam("commentId") Long commentId, @PathParam("newsId") Long newsId) {
		
		Map<String, String> ret = new HashMap<String, String>();
		User user = AppContext.getCurrentUser();
		
		// Same news visibility check as addPraiseForNews; the checks run in order, so a hidden
		// news item reports "newsState" even when comments are also disabled.
		NewsData bean = newsDataManager.getById(newsId, user.getId());
		boolean flag = true;
		if (bean == null || bean.isDeletedFlag() || bean.getState() != 30) {
			flag = false;
		} else {
			NewsType type = bean.getType();
			if (type == null || type.getUsedFlag() != 1 || (!user.isInternal() && !type.getOutterPermit())) {
				flag = false;
			}
		}
		if (!flag) {
			ret.put("state", "newsState");
			return ok(ret);
		}
		
		// 是否允许评论
		if (!bean.getType().getCommentPermit()) {
			ret.put("state", "noComment");
			return ok(ret);
		}
		
		// 判断被点赞的评论/回复是否已删除，删除的点赞失败
		if (newsReplyManager.getNewsReplyById(commentId).getDeleteFlag() != 0) {
			ret.put("state", "commentDelete");
			return ok(ret);
		}
		
		newsReplyManager.addPraise(commentId, newsId);
		ret.put("state", "success");
		return ok(ret);
		
	}
	
	/**
	 * 发表新闻评论、回复
	 * 
	 * @param params
	 * @return
	 */
	@POST
	@Path("replay")
	public Response addReplay(Map<String, Object> params) {
		User user = AppContext.getCurrentUser();
		Map<String, String> ret = new HashMap<String, String>();
		// type 0 means a comment on the news itself, in which case the current user is recorded as
		// the target member; any other type is a reply and takes toMemberId from the request.
		Long newsId = ParamUtil.getLong(params, "newsId");
		Long toReplyId = ParamUtil.getLong(params, "toReplyId");
		Integer typeReplay = ParamUtil.getInt(params, "type");
		String content = ParamUtil.getString(params, "content");
		Long toMemberId = null;
		if (0 == typeReplay) {
			toMemberId = user.getId();
		} else {
			toMemberId = ParamUtil.getLong(params, "toMemberId");
		}
		// The in-memory news cache is tried first and the database only on a miss, the same order
		// used in getNewsDataVo.
		NewsData bean = newsDataManager.getNewsData().get(newsId);
		if (bean == null) {
			bean = newsDataManager.getById(newsId);
		}
		//rest接口，回复来源标记为phone
		String result = newsReplyManager.addReply(newsId, toReplyId, toMemberId, typeReplay, content, 0, bean == null ? null : bean.getMessagePermit(),"phone");
		ret.put("state", result);
		return ok(ret);
	}
	
	/**
	 * 删除评论
	 * 
	 * @param replyId
	 * @param replyType
	 * @return
	 */
	@GET
	@Path("replays/remove/{replyId}/{replyType}")
	public Response removeReplyById(@PathParam("replyId") Long replyId, @PathParam("replyType") Integer replyType) {
		Map<String, String> ret = new HashMap<String, String>();
		// replyType is passed on as text, and the manager's own result string is returned under
		// "deleteFlag" without interpretation.
		String deleteFlag = newsReplyManager.deleteReplyById(replyId, String.valueOf(replyType));
		ret.put("deleteFlag", deleteFlag);
		return ok(ret);
	}
	
	/**
	 * 新闻移动审核
	 * 
	 * @param params
	 * @return
	 * 
	 */
	@POST
	@Consumes({ "application/xml", "application/json" })
	@Path("audit")
	public Response newsAudit(Map<String, Object> params) {
		Map<String, String> ret = new HashMap<String, String>();
		// newsId, form_oper and auditAdvice must be present; calling toString on a missing value
		// throws NullPointerException before the news is loaded.
		Long newsId = Long.valueOf(params.get("newsId").toString());
		// 必填参数校验
		params.get("form_oper").toString();
		params.get("auditAdvice").toString();
		NewsData newsData = newsDataManager.getById(newsId);
		if (newsData != null && !newsData.isDeletedFlag()) {
			try {
				// The whole parameter map goes to the manager; "ok" maps to success,
				// "news.audit.already" to auditAgain, and any other answer or exception to error.
				String auditState = newsDataManager.auditNews(params);
				if ("ok".equals(auditState)) {
					ret.put("state", "success");
				} else if ("news.audit.already".equals(auditState)) {
					ret.put("state", "auditAgain");
				} else {
					ret.put("state", "error");
				}
			} catch (Exception e) {
				log.error("rest新闻审核异常", e);
				ret.put("state", "error");
			}
		} else {
			// A missing or deleted news item is reported as a plain error without calling the
			// audit logic.
			ret.put("state", "error");
		}
		return ok(ret);
	}
	
	/**
	 * 新闻移动审核使用--解锁
	 * 
	 * @param newsId
	 * @return
	 */
	@GET
	@Path("audit/unlock/{newsId}")
	public Response unlockNews(@PathParam("newsId") Long newsId) {
		// Releases the lock that the audit path of getNewsDataVo takes; the reply is always true
		// whatever the manager did.
		newsDataManager.unlock(newsId);
		return ok(true);
	}
	
	/**
	 * 移动协同转新闻，获取新闻版块列表
	 * 
	 * @param bodyType
	 * @return
	 */
	@GET
	@Path("issue/prepare/{bodyType}")
	public Response preIssueNews(@PathParam("bodyType") String bodyType) {
		Map<String, Object> ret = new HashMap<String, Object>();
		// A numeric body-type key is turned into its MainbodyType enum name; blank or null input
		// is echoed back as given.
		if (bodyType != null && !"".equals(bodyType)) {
			bodyType = MainbodyType.getEnumByKey(Integer.parseInt(bodyType)).name();
		}
		// 当前登录用户具有发布权限的新闻版块集合,可以发布并且已经授权给当前登录用户的栏目列表
		List<NewsType> typeList = newsIssueManager.preIssue();
		Map<Long, String> spaceNames = new HashMap<Long, String>();
		boolean issueFlag = newsIssueManager.hasAuthority();
		ret.put("issueFlag", issueFlag);
		ret.put("typeList", typeList);
		ret.put("spaceNames", spaceNames);
		ret.put("bodyType", bodyType);
		return ok(ret);
	}
	
	/**
	 * 协同转新闻
	 * 
	 * @param params
	 * @return
	 */
	@POST
	@Consumes({ "application/xml", "application/json" })
	@Path("issue")
	public Response issueNews(Map<String, Object> params) {
		Map<String, Object> ret = new HashMap<String, Object>();
		// summaryId, affairId and typeId are required and read before the try block, so a missing
		// one fails the request instead of producing an "error" state.
		String summaryId = params.get("summaryId").toString();
		String affairId = params.get("affairId").toString();
		String typeId = params.get("typeId").toString();
		// Optional fields fall back to defaults: empty strings for ids and file data, "0" for
		// imageNews, toPdf and showPublishUserFlag.
		String imageId = ParamUtil.getString(params, "imageId", "");
		String imageNews = ParamUtil.getString(params, "imageNews", "0");
		String toPdf = ParamUtil.getString(params, "toPdf", "0");
		String filename = ParamUtil.getString(params, "filename", "");
		String filesize = ParamUtil.getString(params, "filesize", "");
		String rightId = ParamUtil.getString(params, "rightId", "");
		String showPublishUserFlag = ParamUtil.getString(params, "showPublishUserFlag", "0");
		try {
			newsIssueManager.issueNews(summaryId, affairId, typeId, imageId, imageNews, toPdf, filename, filesize, rightId, showPublishUserFlag);
			ret.put("state", "success");
		} catch (Exception e) {
			log.error("rest协同转新闻异常", e);
			ret.put("state", "error");
			ret.put("message", "rest协同转新闻异常");
		}
		return ok(ret);
	}
	
	
	/*******************内部逻辑start****************************************/
    private final Object readCountLock = new Object();

    // Returns null when the news is neither cached nor stored; otherwise returns a view whose
    // stateFlag false or lockState set means it stopped early with only route fields filled.
    // Branches: 1 needs state 100 or 30 on an enabled type; 2 needs state 10 and takes the audit
    // lock; 3 needs only not-deleted and shows as 100; others allow state 30 for permitted readers
    // and state 10 for the type's auditor or that auditor's agent.
    public NewsDataH5Vo getNewsDataVo(Long newsId, Integer comeFrom) throws BusinessException{
        // 从哪里进来的
        User user = AppContext.getCurrentUser();
        Integer from = comeFrom;
        // A session opened through a share link always takes route 3, whatever comeFrom says.
        if(user.getUserAgentFrom().equals(Constants.login_useragent_from.share.name())){
        	//从分享进入时按分享来源处理
        	from = 3;
        }
        Long userId = user.getId();
        
        // hasCache records whether the cached copy was used; it decides below how the read count
        // is stored and whether the body must be loaded.
        NewsData bean = newsDataManager.getNewsData().get(newsId);
        boolean hasCache = false;

        if(bean == null){
            bean = newsDataManager.getById(newsId);
        }
        else{
            hasCache = true;
        }
        if (bean == null)
            return null;
        // System messages pointing at this news are updated for the user before any permission
        // check, so this happens even when viewing is then refused.
        userMessageManager.updateSystemMessageStateByUserAndReference(userId, newsId);
		
        NewsDataH5Vo newsVo = new NewsDataH5Vo();
        newsVo.setState(bean.getState());

        NewsType type = bean.getType();
        if(1 == from){
            newsVo.setFromDoc(true);
            newsVo.setSubState(100);
            // 是否有权限查看
            if ((bean.getState() == 100 || bean.getState() == 30) && type != null && type.getUsedFlag() == 1 && !bean.isDeletedFlag()) {
                newsVo.setStateFlag(true);
            } else {
                newsVo.setStateFlag(false);
                return newsVo;
            }
        }
        else if(2 == from){
            newsVo.setFromDoc(false);
            newsVo.setSubState(10);
            // 是否有权限查看
            if (bean.getState() == 10 && !bean.isDeletedFlag()) {
                newsVo.setStateFlag(true);
            } else {
                newsVo.setStateFlag(false);
                return newsVo;
            }
            // 锁定
            String action = "news.lockaction.audit";
            NewsDataLock newslock = newsDataManager.lock(newsId, action);
            // Another user's lock stops the audit view: an edit lock gives lockState 2, anything
            // else lockState 1, and the holder's name is returned so the client can show who has
            // it.
            if (newslock != null && newslock.getUserid() != user.getId()) {
                if (newslock.getAction() != null && "news.lockaction.edit".equals(newslock.getAction())) {
                    // 锁定状态,锁定人
                    newsVo.setLockState(2);
                } else {
                    // 锁定状态,锁定人
                    newsVo.setLockState(1);
                }
                newsVo.setLockMember(Functions.showMemberName(newslock.getUserid()));
                return newsVo;
            } else {
                // With no foreign lock, the current user takes the audit lock; it is released
                // through the audit/unlock endpoint.
                newsDataManager.lock(bean.getId(), userId, "news.lockaction.audit");
            }
        }
        else if(3 == from){
            newsVo.setFromDoc(true);
            newsVo.setSubState(100);
            // 是否有权限查看
            if (!bean.isDeletedFlag()) {
            	newsVo.setStateFlag(true);
            } else {
                newsVo.setStateFlag(false);
                return newsVo;
            }
            //设置新闻状态
            newsVo.setState(100);
            newsVo.setShareFrom(OrgHelper.showOrgAccountShortNameByMemberid(bean.getPublishUserId()));
		}
        else{
            newsVo.setFromDoc(false);
            newsVo.setSubState(30);
            // 是否有权限查看
            if (bean != null && !bean.isDeletedFlag() && (bean.getState() == 30 || bean.getState() == 10)) {
                if (bean.getState() == 10) {
                    // 是否是审核员,以及代理人
                    Long agentId = AgentUtil.getAgentByApp(bean.getType().getAuditUser(),ApplicationCategoryEnum.news.getKey());
                    if (userId.equals(bean.getType().getAuditUser()) || userId.equals(agentId)) {
                        newsVo.setSubState(10);
                        String actionAudit = "news.lockaction.audit";
                        String actionEdit = "news.lockaction.edit";
                        // Both audit and edit locks are read; an audit lock held by someone else
                        // is reported first as lockState 1, then an edit lock as lockState 2.
                        NewsDataLock newslockAudit = newsDataManager.lock(newsId, actionAudit);
                        NewsDataLock newslockEdit = newsDataManager.lock(newsId, actionEdit);
                        if (newslockAudit != null && newslockAudit.getUserid() != user.getId()
                                && actionAudit.equals(newslockAudit.getAction())) {
                            // 锁定状态,锁定人
                            newsVo.setLockState(1);
                            newsVo.setLockMember(Functions.showMemberName(newslockAudit.getUserid()));
                            return newsVo;
                        } else {
                            if (newslockEdit != null && newslockEdit.getUserid() != user.getId()
                                    && actionEdit.equals(newslockEdit.getAction())) {
                                // 锁定状态,锁定人
                                newsVo.setLockState(2);
                                newsVo.setLockMember(Functions.showMemberName(newslockEdit.getUserid()));
                                return newsVo;
                            } else {

                                newsDataManager.lock(bean.getId(), userId, "news.lockaction.audit");
                            }
                        }
                    } else {
                        // Other users on a pending item get stateFlag false but subState 10, so
                        // the client can tell "pending review" apart from "not found".
                        newsVo.setStateFlag(false);
                        newsVo.setSubState(10);
                        return newsVo;
                    }
                } else {
                    // Published items are hidden from everyone when the type is disabled, and from
                    // external users when the type does not allow outside users.
                    if (type == null || type.getUsedFlag() != 1
                            || (!user.isInternal() && !type.getOutterPermit())) {
                        newsVo.setStateFlag(false);
                        return newsVo;
                    }
                }
                newsVo.setStateFlag(true);
            } else {
                newsVo.setStateFlag(false);
                return newsVo;
            }
        }

        // 增加阅读次数
        if(newsVo.getState() == 30){
            newsReadManager.setReadState(bean.getId(), user.getId());
            if (bean.getState() != 100 && bean.getState()!=10) { // 预览时不增加阅读次数
                if(hasCache){
                    // A cached item has its click counted through the cache; otherwise the count
                    // is increased in memory, e.g. null becomes 1 and 5 becomes 6, written
                    // straight to the database, then pushed to the cache.
                    newsDataManager.clickCache(newsId, userId);
                }
                else{
                    int readCount = 0;
                    synchronized (readCountLock) {
                        readCount = bean.getReadCount() == null ? 0 : bean.getReadCount();
                        bean.setReadCount(readCount+1);
                    }
                    newsDataManager.updateDirect(bean);
                    newsDataManager.syncCache(bean,bean.getReadCount()==null?0:bean.getReadCount());
                }
            }
        }
        
        if (!hasCache) {
            // Cached beans already carry their content; a bean loaded from the database needs its
            // body loaded separately.
            bean.setContent(newsDataManager.getBody(bean.getId()).getContent());
        }
        newsVo.setId(bean.getId());

        newsVo.setTitle(bean.getTitle());
        newsVo.setTypeName(bean.getTypeName());

        // 发布人
        String showPublishName = bean.getShowPublishName();
        Date publishDate = bean.getPublishDate();
        // Pending items show the creator and creation date because they have no publish data yet;
        // published items show the creator only when the publish-user flag is set.
        if(bean.getState() == 10){
            showPublishName = Functions.showMemberName(bean.getCreateUser());
            publishDate = bean.getCreateDate();
        }
        else if(bean.isShowPublishUserFlag()){
            showPublishName = Functions.showMemberName(bean.getCreateUser());
        }
        newsVo.setShowPublishName(showPublishName);
        newsVo.setPublishTime(formatDate(publishDate));
        newsVo.setShareTime(Datetimes.formatDate(publishDate));
        newsVo.setUpdateDate(bean.getUpdateDate() == null ? "" : formatDate(bean.getUpdateDate()));
        newsVo.setDataFormat(bean.getDataFormat());
        newsVo.setReadCount(bean.getReadCount());
        
        newsVo.setPriseCount(bean.getPraiseSum());

        newsVo.setShareWeixin(bean.getShareWeixin());
        newsVo.setKeyWords(bean.getKeywords());
        newsVo.setBrief(bean.getBrief());
        
        NewsBody body = newsDataManager.getBody(newsId);
		String content = body.getContent();
		// For form bodies, link tags are removed but their text kept, e.g. "<a href='x'>doc</a>"
		// becomes "doc"; a null body is sent as an empty string.
		if(content!=null&&"form".equals(bean.getExt4())){
			content = content.replaceAll("(<a.*?>|</a>)", "");
			newsVo.setContent(content);
		}else{
			newsVo.setContent(content==null?"":content);
		}
        newsVo.setNewsTypeId(bean.getTypeId());
        newsVo.setCreateUserId(bean.getCreateUser());
        newsVo.setExt5(bean.getExt5());
        
        newsVo.setFocusNews(bean.isFocusNews());
        
        //评论
        newsVo.setCommentNumber(newsReplyManager.getAllReplyCount(newsId));
        // Replying needs both the type's comment permission, read fresh by type id, and the item's
        // own comment permission.
        newsVo.setReplyFlag(newsTypeManager.getById(bean.getTypeId()).getCommentPermit() && bean.getCommentPermit());
        
        //热门评论
        List<NewsReply> hotReplyListById = newsReplyManager.findHotReplyListById(newsVo.getId());
        List<Map<String,Object>> hotReplyList = transHotReply(hotReplyListById);
        newsVo.setHotReplyList(hotReplyList);
        
        //图片新闻设置
        Boolean imageFlag = bean.isImageNews();
        // imageFlag is sent as 4 for image news and 0 otherwise, and only image news gets an image
        // URL, built from the image id and the creation date as yyyy-MM-dd.
        newsVo.setImageFlag(imageFlag ? 4 : 0);
        if(imageFlag){
            newsVo.setImageUrl("/rentedex/fileUpload.do?method=showRTE&fileId="+ bean.getImageId() +"&createDate="+ Datetimes.format(bean.getCreateDate() ,"yyyy-MM-dd") +"&type=image");
        }
        
        //点赞功能
		if(Strings.isNotBlank(bean.getPraise())&&("," + bean.getPraise() + ",").indexOf("," + user.getId() + ",") >-1){
			newsVo.setPrise("0");
		}else{
			newsVo.setPrise("1");
		}
		
		//设置类型值回显时id---name
		int spaceTypeId = bean.getType().getSpaceType();
		// Gives a message key rather than a name, e.g. space type 2 yields
		// "news.spaceType.spaceType2".
		String spaceType = "news.spaceType.spaceType"+spaceTypeId;
		newsVo.setSpaceType(spaceType);

        // 附件信息的设置
        if (bean.getAttachmentsFlag())
        {
            List<Attachment> attachments = attachmentManager.getByReference(bean.getId(), bean.getId());
            
            //过滤掉类型为1和5的附件
            List<Attachment> attsNew = new ArrayList<Attachment>();
            for (Attachment att : attachments)
            {
            	if(att.getType()==1||att.getType()==5){
            		continue;
            	}
            	attsNew.add(att);
            }
            newsVo.setAttachmentList(attsNew);
        }else{
        	// An empty list, never null, is sent when the item has no attachments so the client
        	// can always iterate.
        	newsVo.setAttachmentList(new ArrayList<Attachment>());
        }
        
        // 文档收藏状态
        if (AppContext.hasPlugin("doc") && bean.getState()!=10) {
            newsVo.setHasDoc(true);

            String collectFlag = SystemProperties.getInstance().getProperty("doc.collectFlag");
            if ("true".equals(collectFlag)) {
                List<Map<String, Long>> collectMap = docApi.findFavorites(userId,
                                                                          CommonTools.newArrayList(newsId));
                newsVo.setFav(!collectMap.isEmpty());
            }
        }
        // The security check runs after the whole view is built, with the news application
        // category, the user and the news id.
        SecurityCheckParam param = new SecurityCheckParam(ApplicationCategoryEnum.news,user,newsId);
        SecurityCheck.isLicit(param);
        return newsVo;
    }
    
    /**
     * 时间显示要求
     * 1)只显示月-日 时:分
     * 2)如果不是同一年显示年-月-日 时:分
     *
     * @param date
     * @return
     */
    public String formatDate(final Date date) {
        // Compares only the year: same-year dates give "MM-dd HH:mm", e.g. "03-05 14:20", and
        // other years use the full date-time without seconds.
        final String nowYear = Datetimes.format(new Date(), "yyyy");
        final String pubYear = Datetimes.format(date, "yyyy");
        String backTime = Datetimes.format(date, "MM-dd HH:mm");
        if (!nowYear.equals(pubYear)) {
            backTime = Datetimes.formatDatetimeWithoutSecond(date);
        }
        return backTime;
    }
    
    public static String showTime(Date time){
	   //评论时间显示问题
	   int dayMillisecond = 24 * 60 * 60 * 1000;
	   int hourMillisecond = 60 * 60 * 1000;
	   int minuteMillisecond = 60 * 1000;
	   int secondMillisecond = 1000;
	   String retStr="";
	   Date d1 = DateUtil.currentDate();//当前时间
	   // diff is current time minus the given time, so a time in the future gives a negative diff
	   // and falls through to the "just now" text.
	   long diff = (d1.getTime() - time.getTime()) ;
	   //分为六个情况
	   //1)跨年，显示年月日
	   if(DateUtil.getYear(d1)>DateUtil.getYear(time)){
		 retStr = DateUtil.formatDateTime(time);
	   }
	   //2)相差一天以上就显示月日 时:分
	   else if(diff >= dayMillisecond){
		 retStr = DateUtil.format(time, "MM-dd HH:mm");
	   }
	   //3)一天以内 显示 n小时前
	   else if(diff >= hourMillisecond){
		 // Within a day the whole hours are shown, e.g. a diff of 5,400,000 ms (90 minutes) gives
		 // "1" plus the localized "hours ago" suffix.
		 retStr = (diff / hourMillisecond) % 24 +ResourceBundleUtil.getString("com.rentedex.v3x.news.resources.i18n.NewsResource", "news.h5.reply.time.agou.hour");
	   }
	   //4)一小时以内 显示 n分钟前
	   else if(diff >= minuteMillisecond){
		 // The minute and second branches work the same way, e.g. 150,000 ms gives "2" minutes and
		 // 45,000 ms gives "45" seconds.
		 retStr = (diff / minuteMillisecond) % 60 +ResourceBundleUtil.getString("com.rentedex.v3x.news.resources.i18n.NewsResource", "news.h5.reply.time.agou.minute");
	   }
	   //5)一分钟以内 显示 n秒前
	   else if(diff >= secondMillisecond){
		 retStr = (diff / 1000) % 60 +ResourceBundleUtil.getString("com.rentedex.v3x.news.resources.i18n.NewsResource", "news.h5.reply.time.agou.secnds");
	   }
	   //6)一秒以内 显示 刚刚
	   else{
		 retStr = ResourceBundleUtil.getString("com.rentedex.v3x.news.resources.i18n.NewsResource", "news.h5.reply.time.agou.just");
	   }
	   return retStr;
   }

    /**
     * 热门评论显示
     * @param hotList
     * @return
     */
    public static List<Map<String,Object>> transHotReply(List<NewsReply> hotList){
        //获取当前用户ID
        Long userId = AppContext.currentUserId();

   	   //获取热门评论
   	   if(Strings.isEmpty(hotList)){
   		// An empty or null list gives null rather than an empty list, and getNewsDataVo passes
   		// that null straight to the view.
   		return null;
   	   }
   	   List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
       for(NewsReply c : hotList){
    	   Map<String, Object> comment = new HashMap<String, Object>();
           comment.put("id", c.getId());
           comment.put("newsId", c.getNewsId());
           comment.put("fromMemberName", Functions.showMemberName(c.getFromMemberId()));
           comment.put("replayContent", c.getReplayContent());
           comment.put("createDate", showTime(c.getCreateDate()));
           comment.put("fromMemberId", c.getFromMemberId());
           // The current user comes from AppContext, so this method must run on a request thread
           // with a logged-in user for the praise flag to be correct.
           if(Strings.isBlank(c.getPraise())||!("," + c.getPraise() + ",").contains("," + userId + ",")){
           	comment.put("PraiseFlag", "false");
           }else{
           	comment.put("PraiseFlag", "true");
           }
           comment.put("fromMemberImgUrl", Functions.getAvatarImageUrl(c.getFromMemberId()));
           comment.put("fromMemberId",c.getFromMemberId());
           comment.put("replyType", c.getReplyType());
           comment.put("praiseSum", c.getPraiseSum());
           comment.put("secretFlag", c.getSecretFlag());
           comment.put("replyFrom", c.getReplyFrom());
           comments.add(comment);
       }
       return comments;
    }
    /**************内部逻辑end******************/
}
