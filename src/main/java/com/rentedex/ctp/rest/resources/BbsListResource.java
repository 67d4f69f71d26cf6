/*
 * Serves the mobile discussion list as JSON REST. A POST returns one page of articles, either for
 * a chosen board or unfiltered, and a GET returns the boards the current user may see. The POST
 * reads paging, search and board filters from the request map and queries through
 * BbsArticleManager. Each article is then enriched into an ArticleModel with author, click count,
 * avatar, board name, praise state, admin flag, cover image and plain-text content, and the list
 * is returned in the FlipInfo with a total. Both managers are fetched from AppContext when the
 * resource is constructed.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.parser.StrExtractor;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bbs.webmodel.ArticleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("bbsList")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class BbsListResource extends BaseResource {

    private static Log log = LogFactory.getLog(BbsListResource.class);

    // Looked up once when each resource instance is created, so the bean must already be
    // registered in AppContext by then.
    private BbsArticleManager bbsArticleManager = (BbsArticleManager) AppContext.getBean("bbsArticleManager");

    private BbsBoardManager bbsBoardManager = (BbsBoardManager) AppContext.getBean("bbsBoardManager");

    //获取版块下的帖子列表
    @POST
    public Response getBbsList(Map<String, String> map) throws BusinessException {
        FlipInfo flipInfo = super.getFlipInfo();
        User user = AppContext.getCurrentUser();
        //获取待查询的分页信息
        int pageSize = NumberUtils.toInt(map.get("pageSize"), 20);
        int pageNo = NumberUtils.toInt(map.get("pageNo"), 1);
        // Converts the 1-based page into a row offset, e.g. pageNo 3 with pageSize 20 gives
        // firstResult 40.
        int firstResult = (pageNo - 1) * pageSize;  //从第几条开始查询
        int maxResult = pageSize; //每次查询查询多少条
        // FlipInfo echoes page and size back to the client, while the query itself is driven by
        // firstResult and maxResult.
        flipInfo.setPage(pageNo);
        flipInfo.setSize(pageSize);
        //获取回传的搜索信息
        String condition = map.get("condition");
        // Default to empty strings, so a request without a condition passes empty search text
        // rather than null.
        String textfield1 = "";
        String textfield2 = "";
        //判断有无搜索
        if (Strings.isNotBlank(condition)) {
            textfield1 = map.get("textfield1");  //关键词
            textfield2 = map.get("textfield2");
        }
        //检测是否选择了版块
        Long typeId = null;
        // A missing, blank or "-1" typeId leaves typeId null; any other non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        if (Strings.isNotBlank(ParamUtil.getString(map, "typeId", "")) && !"-1".equals(map.get("typeId"))) {
            typeId = Long.valueOf(map.get("typeId"));
        }
        //调用方法查询
        List<V3xBbsArticle> articleList = bbsArticleManager.findArticleList(firstResult, maxResult, condition,
                textfield1, textfield2, typeId);
        //转换数据格式
        List<ArticleModel> bbsArticlesModel = getArticleModelList(user.getId(),articleList);
        //设置分页信息
        flipInfo.setData(bbsArticlesModel);  //帖子列表信息
        // The total comes from Pagination rather than the page size, so it can exceed the number
        // of rows in data.
        flipInfo.setTotal(Pagination.getRowCount()); //帖子总数
        return ok(flipInfo);
    }

    //对帖子列表进行数据封装
    private List<ArticleModel> getArticleModelList(Long memberId,List<V3xBbsArticle> articleList) throws BusinessException {
        // Returns an empty, non-null list when the manager returns null or nothing.
        List<ArticleModel> articleModelList = new ArrayList<ArticleModel>();
        if (Strings.isNotEmpty(articleList)) {
            //逐个进行帖子文章转换
            for (V3xBbsArticle v3xBbsArticle : articleList) {
                ArticleModel articleModel = new ArticleModel(v3xBbsArticle);
                //判断是否需要匿名
                if (v3xBbsArticle.getAnonymousFlag() && !v3xBbsArticle.getIssueUserId().equals(memberId)) {
                    // Anonymous articles are masked for everyone but their author: the issuer id
                    // becomes -1 and the name becomes the localized anonymous label. The author
                    // still sees their own name.
                    articleModel.setIssueUser(-1L);
                    articleModel.setIssueName(ResourceUtil.getString("anonymous.label"));
                } else {
                    articleModel.setIssueUser(v3xBbsArticle.getIssueUserId());
                    articleModel.setIssueName(Functions.showMemberName(v3xBbsArticle.getIssueUserId()));
                }
                //帖子点击数
                V3xBbsArticle cache = bbsArticleManager.getDataCache().get(v3xBbsArticle.getId());
                // When the manager's data cache holds the article, its click count is used instead
                // of the loaded value.
                if (cache != null) {
                    articleModel.setClickNumber(cache.getClickNumber());
                } else {
                    articleModel.setClickNumber(v3xBbsArticle.getClickNumber());
                }
                //头像图片
                Long issueUserId = v3xBbsArticle.getIssueUserId();
                articleModel.setIssueImage(Functions.getAvatarImageUrl(issueUserId));
                //版块名称
                V3xBbsBoard board = bbsBoardManager.getBoardById(v3xBbsArticle.getBoardId());
                // If the board cannot be found, the board name is left unset rather than failing
                // the whole list.
                if (board != null) {
                    articleModel.setBoardName(board.getName());
                }
                //帖子点赞状态
                String praise = v3xBbsArticle.getPraise();
                if (Strings.isBlank(praise)) {
                    // praise is matched as text. The member id must not be preceded by a digit or
                    // a minus sign, nor followed by a digit. For example, "12,345" matches member
                    // 345 but not member 45, because the 45 is preceded by 3.
                    articleModel.setUserPraiseState(false);
                } else if (Pattern.compile("(?<![0-9-])" + String.valueOf(memberId) + "(?![0-9])").matcher(praise).find()) {
                    articleModel.setUserPraiseState(true);
                } else {
                    articleModel.setUserPraiseState(false);
                }
                //当前用户是否为板块管理员
                articleModel.setAdminFlag(bbsBoardManager.validUserIsAdmin(v3xBbsArticle.getBoardId(), memberId));
                //帖子点赞总数 版块id
                articleModel.setPraiseSum(v3xBbsArticle.getPraiseSum());
                articleModel.setBoardId(v3xBbsArticle.getBoardId());

                //文章中的图片信息以JSON数组保存
                String result = null;
                //取出来第一条图片作为话题头图使用
                if (Strings.isNotBlank(v3xBbsArticle.getImage())) {
                    try {
                        // The image field holds a JSON array of maps, and only its first element
                        // is used as the cover image.
                        List list = JSONUtil.parseJSONString(v3xBbsArticle.getImage(), List.class);
                        if (Strings.isNotEmpty(list)) {
                            Map<String,String> map = (Map<String, String>) list.get(0);
                            String fileId = map.get("fileId");
                            String createDate = map.get("createDate");
                            if (Strings.isNotBlank(fileId) && Strings.isNotBlank(createDate)) {
                                // The URL is built only when both fileId and createDate are
                                // non-blank.
                                result = "/commonimage.do?method=showImage&id=" + fileId + "&size=custom&createDate=" + createDate;
                            }
                            // This runs even when result stays null, so a first entry lacking
                            // either field gives the article a null image URL.
                            articleModel.setImgUrl(result);
                        }
                    } catch (Exception e) {
                        // Parse or cast failures are only logged, and the article is still added
                        // without a cover image.
                        log.error("取讨论图片出错", e);
                    }
                }
                //去掉内容中的HTML标签
                if (Strings.isNotEmpty(v3xBbsArticle.getContent())) {
                    // StrExtractor strips HTML tags so the list shows plain text; an empty content
                    // leaves the model's content unset.
                    articleModel.setContent(StrExtractor.getHTMLContent(v3xBbsArticle.getContent()));
                }
                //添加
                articleModelList.add(articleModel);
            }
        }
        return articleModelList;
    }

    //获取可以查看的板块列表信息
    @GET
    @Path("type/typeList")
    @Produces(MediaType.APPLICATION_JSON)
    public Response bbsBoardList() throws BusinessException {
        //用户等数据
        User user = AppContext.getCurrentUser();
        //板块数据列表
        Map<String, List<V3xBbsBoard>> map = bbsBoardManager.getCanSeeBoardMap4Mobile(user);
        //封装返回的数据
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // The client receives the visible boards under typeListMap, keyed as the board manager
        // grouped them, plus the current user's isV5Member flag.
        resultMap.put("typeListMap", map);
        resultMap.put("isV5Member", user.isV5Member());
        return ok(resultMap);
    }



}
