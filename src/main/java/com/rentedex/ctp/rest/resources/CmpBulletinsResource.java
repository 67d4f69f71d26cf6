/*
 * Serves the current user's bulletins as JSON under "cmpBulletins". bulletinsList reads paging and
 * one optional search condition, keeps a requested tab only if it is among the boards the user can
 * see, and queries through BulDataManager. Each returned row is then dressed for display: cached
 * read count, a short text brief, a formatted publish time, escaped and highlighted names, and a
 * read flag. searchByRobot does a title-only search over every visible board. Both list endpoints
 * call super.setPagination() before querying so that Pagination.getRowCount() can report the total
 * afterwards; the other endpoints return an unread/read count and the tab list.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.parser.StrExtractor;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("cmpBulletins")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
public class CmpBulletinsResource extends BaseResource {

    // Both managers are looked up from AppContext when the resource is constructed and are shared
    // by every endpoint below.
    BulDataManager bulDataManager = (BulDataManager)AppContext.getBean("bulDataManager");
    BulTypeManager bulTypeManager = (BulTypeManager)AppContext.getBean("bulTypeManager");

    @SuppressWarnings("unchecked")
    @POST
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response bulletinsList(Map<String, String> params) throws BusinessException {
        FlipInfo flipInfo = super.getFlipInfo();

        User user = AppContext.getCurrentUser();

        // 解析传递的参数集合
        final int pageNo = Integer.parseInt(params.get("pageNo"));
        // pageNo and pageSize must both be present and numeric, or Integer.parseInt throws
        // NumberFormatException before any query runs.
        final int pageSize = Integer.parseInt(params.get("pageSize"));
        flipInfo.setPage(pageNo);
        flipInfo.setSize(pageSize);
        // "-1" is the default and means no particular tab, so the query covers all of the user's
        // boards.
        String curTabId = ParamUtil.getString(params, "curTabId", "-1");// 从参数集合中获取页签id

        boolean isTabSearch = false;// 是否是查询某一页签
        boolean isAdmin = false;// 是否是单位主管或者单位各板块管理员
        List<BulData> list = null;// 查询结果集合

        // If the user's name is blank, no query runs and the response carries only the page and
        // size that were just set.
        if (flipInfo != null && Strings.isNotBlank(user.getName())) {

            // "1" highlights the keyword in titles and "2" highlights it in publisher names; a
            // date search leaves "0", so nothing is highlighted.
            String searchFlag = "0";// 用来标记搜索关键字标红用的
            // 解析搜索条件的值 多个条件用#连接
            String textfield1 = "", textfield2 = ""; // 线条形式查询条件

            if ("title".equals(params.get("condition"))) {
                textfield1 = params.get("dataSoure"); // 公告标题
                searchFlag = "1";
            } else if ("publishUser".equals(params.get("condition"))) {
                textfield1 = params.get("dataSoure"); // 公告发起人
                searchFlag = "2";
            } else if ("publishDate".equals(params.get("condition"))) {
                // The date condition reads "start#end"; a value without "#" has no end date.
                String[] date = params.get("dataSoure").split("#");
                // "a#b" gives a start of "a" and an end of "b"; a plain "a" gives start "a" and an
                // empty end.
                textfield1 = date[0]; // 公告发起开始日期
                textfield2 = date.length > 1 ? date[1] : ""; // 公告发起结束日期
            }

            // 处理页签部分
            List<Long> myBulTypeIds = new ArrayList<Long>(); // 页签中的建议板块id
            // 获得我的公告板块id
            List<Long> canSeeBoard = bulTypeManager.getCanSeeBoard(user);
            // 判断是否查询的是某一板块的内容
            if (Strings.isNotBlank(curTabId) && !"-1".equals(curTabId)) {
                // The match compares string forms, so "12" matches board 12 but "012" does not;
                // the list gets at most one id.
                for (Long typeId : canSeeBoard) {
                    if (typeId.toString().equals(curTabId)) {
                        myBulTypeIds.add(typeId);
                        isTabSearch = true;
                        break;
                    }
                }
            }

            // The value is a zero-based row offset: page 3 with size 10 starts at row 20.
            int fromIndex = (pageNo - 1) * pageSize;
            super.setPagination();
            // A tab id other than "-1" is always passed as a Long, and a non-numeric id makes
            // Long.valueOf throw. When the id matched no visible board, myBulTypeIds stays empty
            // and isTabSearch stays false.
            list = bulDataManager.queryListDatas(fromIndex, pageSize,
                    curTabId != null && !"-1".equals(curTabId) ? Long.valueOf(curTabId)
                            : null, user.getId(), myBulTypeIds, isAdmin, user.getId(),
                    params.get("condition"), textfield1, textfield2);

            //设置页面上所需内容返回
            Map<Long, BulData> bulDataMap = null;
            if (Strings.isNotEmpty(list)) {
                // The LinkedHashMap keeps the query's row order and keys each row by id, which
                // lets the read flags below be set by id lookup; rows with the same id collapse to
                // the last one.
                bulDataMap = new LinkedHashMap<Long, BulData>();
                BulData cacheBulData = null;
                for (BulData bulData : list) {

                    // A cached entry's read count replaces the value loaded by the query; uncached
                    // rows keep their own.
                    cacheBulData = bulDataManager.getBulDataCache().getDataCache().get(bulData.getId());
                    if (cacheBulData != null) {
                        bulData.setReadCount(cacheBulData.getReadCount());
                    }
                    // 摘要部分，如果是表单录入的不去内容信息，表单录入需判断，应用权限
                    if ("form".equals(bulData.getExt4())) {
                        // Bulletins entered through a form get an empty summary, and their body is
                        // never loaded.
                        bulData.setContent("");
                    }
                    else {
                        BulBody body = bulDataManager.getBody(bulData.getId());
                        String content = body.getContent(), temp = "";
                        // Only HTML bodies with non-blank content yield text; any other body type
                        // leaves the brief empty.
                        if ("HTML".equals(body.getBodyType()) && Strings.isNotBlank(content)) {
                            temp = StrExtractor.getHTMLContent(content);
                        }
                        String brief = "";
                        // A 50-character cut-off applies: 80 characters of text become the first
                        // 50 plus "......", and exactly 50 are kept unchanged.
                        if (temp.length() > 50) {
                            brief = temp.substring(0, 50) + "......";
                        }
                        else {
                            brief = temp;
                        }
                        bulData.setContent(brief);
                    }

                    bulData.setStringId(String.valueOf(bulData.getId()));
                    bulData.setPublishDateFormat(formatDate(new Date(bulData.getPublishDate().getTime())));
                    //标题部分根据搜索关键字标红
                    if ("1".equals(searchFlag)) {
                        // The keyword is escaped with the same toHTML call as the title, so it
                        // matches the escaped text. String.replace is case-sensitive and wraps
                        // every occurrence.
                        String keyword = Functions.toHTML(params.get("dataSoure"));
                        bulData.setTitle(Functions.toHTML(bulData.getTitle()).replace(
                                keyword,
                                "<span style='color: #3076E8;'>" + keyword
                                        + "</span>"));
                    }
                    else {
                        bulData.setTitle(Functions.toHTML(bulData.getTitle()));
                    }
                    //发起人部分根据搜索关键字标红
                    if ("2".equals(searchFlag)) {
                        String keyword = Functions.toHTML(params.get("dataSoure"));
                        bulData.setPublishMemberName(Functions.toHTML(Functions.showMemberName(bulData.getPublishUserId())).replace(
                                keyword,
                                "<span style='color: #3076E8;'>" + keyword
                                        + "</span>"));
                    }
                    else {
                        bulData.setPublishMemberName(Functions.toHTML(Functions.showMemberName(bulData.getPublishUserId())));
                    }
                    bulData.setPublishDeptName(Functions.showDepartmentName(bulData.getPublishDepartmentId()));

                    // When the publish user is null, the creator's name overwrites the name set
                    // above, and no highlighting is applied to it.
                    if (bulData.getPublishUserId() == null) {
                        bulData.setPublishMemberName(Functions.toHTML(Functions.showMemberName(bulData.getCreateUser())));
                    }
                    bulDataMap.put(bulData.getId(), bulData);
                }

                // 标记已读
                if (bulDataMap != null && bulDataMap.size() > 0) {
                    // The call returns the ids among this page that the user has read; each is
                    // cast to Long to find its row in the map.
                    List<Object> readIds = bulDataManager.getReadListByIds(bulDataMap.keySet(),
                            user.getId());
                    for (Object readId : readIds) {
                        bulDataMap.get((Long)readId).setReadFlag(true);
                    }

                    if (bulDataMap != null)
                        list = new ArrayList<BulData>(bulDataMap.values());
                }

            }
            flipInfo.setData(list);
            // The total comes from the pagination state set before the query, not from the size of
            // this page.
            flipInfo.setTotal(Pagination.getRowCount());

        }

        return ok(flipInfo);
    }

    @GET
    @Path("count/{readState}")
    public Response getCountByReadState(@PathParam("readState") String readState) throws BusinessException {
        long userId=AppContext.currentUserId();
        // readState is passed through unchanged from the path; its accepted values are decided by
        // the manager.
        int count = bulDataManager.findByReadUserForWechat(userId,readState);
        return ok(count);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @POST
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    @Path("searchByRobot")
    public Response searchByRobot(Map<String, String> params) throws BusinessException{
        User user = AppContext.getCurrentUser();
        // Missing paging values default to page 1 with 3 rows.
        final int pageNo = ParamUtil.getInt(params, "pageNo", 1);
        final int pageSize = ParamUtil.getInt(params, "pageSize", 3);
        List<BulData> list = null;// 查询结果集合
        Map map = new HashMap();
        if (Strings.isNotBlank(user.getName())) {

            String textfield1 = params.get("conditionValue");
            String condition = "title"; // 机器人查询只查询标题

            // 处理板块部分
            List<Long> myBulTypeIds = bulTypeManager.getCanSeeBoard(user);
            int fromIndex = (pageNo - 1) * pageSize;
            super.setPagination();
            // The tab id and the admin flag are passed as null, and the search always runs on the
            // title.
            list = bulDataManager.queryListDatas(fromIndex, pageSize, null, user.getId(),
                    myBulTypeIds, null, user.getId(), condition, textfield1, "");

            //设置页面上所需内容返回
            if (Strings.isNotEmpty(list)) {
                BulData cacheBulData = null;
                for (BulData bulData : list) {

                    cacheBulData = bulDataManager.getBulDataCache().getDataCache().get(bulData.getId());
                    if (cacheBulData != null) {
                        bulData.setReadCount(cacheBulData.getReadCount());
                    }
                    bulData.setStringId(String.valueOf(bulData.getId()));
                    // Unlike bulletinsList, the full date and time without seconds is always
                    // shown, whatever the year.
                    bulData.setPublishDateFormat(Datetimes.formatDatetimeWithoutSecond(new Date(bulData.getPublishDate().getTime())));
                    bulData.setTitle(Functions.toHTML(bulData.getTitle()));
                    // The publisher name here is always taken from the creator, never from the
                    // publish user.
                    bulData.setPublishMemberName(Functions.toHTML(Functions.showMemberName(bulData.getCreateUser())));

                    bulData.setPublishDeptName(Functions.showDepartmentName(bulData.getPublishDepartmentId()));
                }
            }
            map.put("list", list);
            // The total comes from the pagination state set before the query, not from the size of
            // the returned list.
            map.put("count", Pagination.getRowCount());
        }
        return ok(map);
    }

    // Returns month, day and time when the date falls in the current year, and otherwise the full
    // date and time without seconds, so the year is shown only when it differs.
    public String formatDate(Date date) {
        String nowYear = Datetimes.format(new Date(), "yyyy");
        String pubYear = Datetimes.format(date, "yyyy");
        String backTime = null;
        backTime = Datetimes.format(date, "MM-dd HH:mm");
        if (!nowYear.equals(pubYear)) {
            backTime = Datetimes.formatDatetimeWithoutSecond(date);
        }
        return backTime;
    }

    @GET
    @Path("type/typeList")
    @Produces(MediaType.APPLICATION_JSON)
    public Response bulTypeList()
            throws BusinessException {
        // 获得当前用户
        User user = AppContext.getCurrentUser();
        // 获取页签
        Map<String, List<BulType>> map = bulTypeManager.getCanSeeBoardMap(user);
        // The board map from getCanSeeBoardMap is returned as-is under "typeListMap", next to
        // whether the user is a V5 member.
        Map<String,Object> resultMap=new HashMap<String,Object>();
        resultMap.put("typeListMap", map);
        resultMap.put("isV5Member", user.isV5Member());
        return ok(resultMap);
    }

}
