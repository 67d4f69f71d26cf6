/*
 * Serves news lists and news type lists to the current user over REST. newsList and searchByRobot
 * first build the news type ids the user may see. Those ids come from accessible portal spaces
 * with public info enabled, then group types, then the account's types. Each then runs a paged
 * query through newsDataManager and turns the rows into NewsDataH5Vo objects with
 * newsDataH5VoList, which uses formatDate for publish times. Paging is passed through the static
 * Pagination settings: they are set before the query and getRowCount is read after it.
 * newsTypeList groups the visible types by account, group and space name, and getCountByReadState
 * returns a single count.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.parser.StrExtractor;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.news.domain.NewsBody;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.news.manager.NewsReadManager;
import com.rentedex.v3x.news.manager.NewsReplyManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;
import com.rentedex.v3x.news.portal.section.NewsSectionUtil;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("cmpNewsList")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
public class CmpNewsListResource extends BaseResource{
	
	// Shared logger; failures in optional lookups are logged and swallowed so the endpoint still
	// answers with what it has.
	private static final Log LOGGER = LogFactory.getLog(CmpNewsListResource.class);
	
	// Each manager is looked up by name from AppContext when an instance is built; the casts
	// assume each bean has the type shown.
	PortalApi portalApi=(PortalApi)AppContext.getBean("portalApi");
	NewsTypeManager newsTypeManager = (NewsTypeManager)AppContext.getBean("newsTypeManager");
	NewsDataManager newsDataManager=(NewsDataManager)AppContext.getBean("newsDataManager");
	NewsReplyManager newsReplyManager = (NewsReplyManager)AppContext.getBean("newsReplyManager");
	NewsReadManager newsReadManager = (NewsReadManager)AppContext.getBean("newsReadManager");
	
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response newsList(Map<String, String> params) throws  BusinessException{
		FlipInfo flipInfo = super.getFlipInfo();
		User user = AppContext.getCurrentUser();
		boolean isV5Member=user.isV5Member();
		Long accountId=AppContext.currentAccountId();
		// For a non-V5 member, every space and type lookup below uses the account from
		// OrgHelper.getVJoinAllowAccount instead of the current account.
		if(!isV5Member){
			accountId=OrgHelper.getVJoinAllowAccount();
		}
		List<Long> myNewsTypeIds = new ArrayList<Long>();
		String curTabId = ParamUtil.getString(params,"curTabId","-1");
    	boolean isTabSearch = false;
		List<NewsType> typeList=new ArrayList<NewsType>();
		try {
			// Only custom, public_custom and public_custom_group spaces with
			// getSpacePubinfoEnable()==1 add types, and each passes its own kind string to
			// findAllOfCustom. A BusinessException here is logged, and the method goes on with
			// group and account types only.
			List<PortalSpaceFix> fixList=portalApi.getAccessSpaceFromCache(user.getId(), accountId);
			if(fixList!=null){
				for(PortalSpaceFix portalSpaceFix:fixList){
					if(portalSpaceFix.getType().intValue() == Constants.SpaceType.custom.ordinal() && portalSpaceFix.getSpacePubinfoEnable()==1){
						typeList.addAll(newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "custom"));
					}else if(portalSpaceFix.getType().intValue() == Constants.SpaceType.public_custom.ordinal() && portalSpaceFix.getSpacePubinfoEnable()==1){
						typeList.addAll(newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "publicCustom"));
					}else if(portalSpaceFix.getType().intValue() == Constants.SpaceType.public_custom_group.ordinal() && portalSpaceFix.getSpacePubinfoEnable()==1){
						typeList.addAll(newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "publicCustomGroup"));
					}
				}
			}
		} catch (BusinessException e) {
			LOGGER.error("",e);
		}
		
		//集团板块列表
		List<NewsType> groupNewsTypeList = newsTypeManager.groupFindAll();
		// Group and account types are appended after the space types without removing duplicates,
		// so the same id can reach myNewsTypeIds more than once.
		typeList.addAll(groupNewsTypeList);
		List<NewsType> accountNewsTypeList= newsTypeManager.findAll(accountId);
		typeList.addAll(accountNewsTypeList);
		
		if(Strings.isNotEmpty(typeList)){
			for(NewsType newsType:typeList){
				//如果是新闻选项卡列表显示的，指定选项卡显示新闻列表
				if(Strings.isNotBlank(curTabId) && !"-1".equals(curTabId)){
					if(newsType.getId().equals(Long.valueOf(curTabId)) && (user.isInternal() || newsType.getOutterPermit())){
						isTabSearch = true;
						myNewsTypeIds.add(Long.valueOf(curTabId));
					}
				}else{
					if(!user.isInternal() && !(newsType.getOutterPermit())){
						continue;
					}
					myNewsTypeIds.add(newsType.getId());
				}
			}
		}
		
		// pageNo and pageSize are required here: Integer.parseInt throws on a missing or
		// non-numeric value.
		int pageNo = Integer.parseInt(params.get("pageNo"));
		int pageSize = Integer.parseInt(params.get("pageSize"));
		
		List<NewsData> list= null;
		// With a null flipInfo or a blank user name, nothing is queried and flipInfo is returned
		// unchanged.
		if(flipInfo!=null && Strings.isNotBlank(user.getName())){
			super.setPagination();
			// Offset is (pageNo - 1) * pageSize, so page 3 of size 10 starts at row 20 and reads
			// at most 10 rows. needCount makes getRowCount hold the full total after the query.
			Pagination.setFirstResult((pageNo - 1) * pageSize);
			Pagination.setNeedCount(true);
			Pagination.setMaxResults(pageSize);
			
			String condition = params.get("condition");
			String value = params.get("value");
			String value1 = params.get("value1");
			
			try {
				// If the query throws, list stays null and newsDataH5VoList returns an empty list,
				// but the total is still read from Pagination.
				list=newsDataManager.findByUserProperty(condition, value,value1, myNewsTypeIds,user.getId(), isTabSearch);
			} catch(Exception e) {
				LOGGER.error("",e);
			}
			// condition and value are forwarded so that title or publisher matches get
			// highlighted.
			List<NewsDataH5Vo> listVo=newsDataH5VoList(list, condition, value, user.getId());
			flipInfo.setPage(pageNo);
			flipInfo.setSize(pageSize);
			flipInfo.setNeedTotal(true);
			flipInfo.setData(listVo);
			flipInfo.setTotal(Pagination.getRowCount());
		}
		return ok(flipInfo);
	}

	@GET
	@Path("count/{readState}")
	public Response getCountByReadState(@PathParam("readState") String readState) {
		// Returns 0 when the lookup throws BusinessException.
		int count = 0;
		try {
			long userId = AppContext.currentUserId();
			count = newsDataManager.findByReadUserForWechat(userId, readState);
		} catch (BusinessException e) {
            LOGGER.error("获取新闻信息异常！", e);
		}
		return ok(count);
	}
	@POST
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("searchByRobot")
	public Response searchByRobot(Map<String, String> params) throws BusinessException {
		User user = AppContext.getCurrentUser();
		// Unlike newsList, missing paging values default to page 1 and 3 rows.
		int pageNo = ParamUtil.getInt(params, "pageNo",1);
		int pageSize = ParamUtil.getInt(params, "pageSize",3);
		boolean isV5Member = user.isV5Member();
		Long accountId = AppContext.currentAccountId();
		if(!isV5Member){
			accountId = OrgHelper.getVJoinAllowAccount();
		}
		List<Long> myNewsTypeIds = new ArrayList<Long>();

		String curTabId = ParamUtil.getString(params, "curTabId", "-1");
		boolean isTabSearch = false;
		List<NewsType> typeList = new ArrayList<NewsType>();
		try {
			List<PortalSpaceFix> fixList = portalApi.getAccessSpaceFromCache(user.getId(), accountId);
			if (fixList != null) {
				for (PortalSpaceFix portalSpaceFix : fixList) {
					if (portalSpaceFix.getType().intValue() == Constants.SpaceType.custom.ordinal()
							&& portalSpaceFix.getSpacePubinfoEnable() == 1) {
						typeList.addAll(newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "custom"));
					} else if (portalSpaceFix.getType().intValue() == Constants.SpaceType.public_custom.ordinal()
							&& portalSpaceFix.getSpacePubinfoEnable() == 1) {
						typeList.addAll(newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "publicCustom"));
					} else if (portalSpaceFix.getType().intValue() == Constants.SpaceType.public_custom_group
							.ordinal() && portalSpaceFix.getSpacePubinfoEnable() == 1) {
						typeList.addAll(newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "publicCustomGroup"));
					}
				}
			}
		} catch (BusinessException e) {
			LOGGER.error("", e);
		}

		//集团板块列表
		List<NewsType> groupNewsTypeList = newsTypeManager.groupFindAll();
		typeList.addAll(groupNewsTypeList);
		List<NewsType> accountNewsTypeList = newsTypeManager.findAll(accountId);
		typeList.addAll(accountNewsTypeList);

		if (Strings.isNotEmpty(typeList)) {
			for (NewsType newsType : typeList) {
				//如果是新闻选项卡列表显示的，指定选项卡显示新闻列表
				if (Strings.isNotBlank(curTabId) && !"-1".equals(curTabId)) {
					// Unlike newsList, a matching tab id is accepted without checking whether the
					// user is internal or the type permits outsiders.
					if (newsType.getId().equals(Long.valueOf(curTabId))) {
						isTabSearch = true;
						myNewsTypeIds.add(Long.valueOf(curTabId));
					}
				} else {
					if (!user.isInternal() && !(newsType.getOutterPermit())) {
						continue;
					}
					myNewsTypeIds.add(newsType.getId());
				}
			}
		}

		// If the user name is blank, the response is an empty map with neither "list" nor "count".
		List<NewsDataH5Vo> listVo = new ArrayList<NewsDataH5Vo>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (Strings.isNotBlank(user.getName())) {
			String condition = params.get("condition");
			String value = params.get("value");
			String value1 = params.get("value1");
			// The page is given to the manager as a zero-based index (pageNo - 1). The count is
			// read from Pagination.getRowCount() after the call, not from the list size.
			List<NewsData> list = newsDataManager.queryListDatas(1, pageNo - 1, pageSize, null, myNewsTypeIds, user.getId(), condition,
					value, value1);
			if (Strings.isNotEmpty(list)) {
				// A null search type means no highlighting in these results.
				listVo = newsDataH5VoList(list, null, null, user.getId());
			}
			map.put("list", listVo);
			map.put("count", Pagination.getRowCount());

		}
		return ok(map);
	}

	// Builds one NewsDataH5Vo per row, in order; a null or empty list gives an empty list.
	public List<NewsDataH5Vo> newsDataH5VoList(List<NewsData> list,String searchType,String searchValue,Long memberId){
		List<NewsDataH5Vo> listVo=new ArrayList<NewsDataH5Vo>();
		if(list != null && !list.isEmpty()){			
			// 去 缓存取阅读状态
			newsReadManager.getReadState(list,memberId);
			for(NewsData newsData:list){
				NewsDataH5Vo newsDataH5Vo=new NewsDataH5Vo();
				newsDataH5Vo.setId(newsData.getId());
				if("title".equals(searchType)){
					// Title and search value are both escaped with Functions.toHTML, so the match
					// is done on the escaped text, and every occurrence is wrapped in a colored
					// span.
					newsDataH5Vo.setTitle(Functions.toHTML(newsData.getTitle()).replace(Functions.toHTML(searchValue), "<span style='color: #3076E8;'>" + Functions.toHTML(searchValue) + "</span>"));
				}else{
					newsDataH5Vo.setTitle(Functions.toHTML(newsData.getTitle()));
				}
				
				//发布人名称
				String showPublishName = Functions.showMemberName(newsData.getPublishUserId());
				// When the publisher flag is set, the publisher's member name is shown,
				// highlighted when searching by publishUserId. Otherwise the department is shown,
				// looked up by id when the stored department name is blank.
				if("publishUserId".equals(searchType) && newsData.isShowPublishUserFlag()){
					newsDataH5Vo.setShowPublishName(Functions.toHTML(showPublishName).replace(Functions.toHTML(searchValue), "<span style='color: #3076E8;'>" + Functions.toHTML(searchValue) + "</span>"));
				}else if(newsData.isShowPublishUserFlag()){
					newsDataH5Vo.setShowPublishName(Functions.toHTML(showPublishName));
				}else if(Strings.isBlank(newsData.getPublishDepartmentName())){
					newsDataH5Vo.setShowPublishName(Functions.showDepartmentName(newsData.getPublishDepartmentId()));
				}else{
					newsDataH5Vo.setShowPublishName(Functions.toHTML(newsData.getPublishDepartmentName()));
				}
				
				newsDataH5Vo.setNewsTypeId(newsData.getTypeId());
				newsDataH5Vo.setPublishTime(formatDate(newsData.getPublishDate()));
				newsDataH5Vo.setTypeName(newsData.getTypeName());
				newsDataH5Vo.setReadFlag(newsData.getReadFlag());
				newsDataH5Vo.setAttachmentsFlag(newsData.getAttachmentsFlag());
				// imageFlag: 1 by default, 4 for image news, 2 for one inline image, and 3 for
				// three or more.
				newsDataH5Vo.setImageFlag(1);
				newsDataH5Vo.setDataFormat(newsData.getDataFormat());
				newsDataH5Vo.setFocusNews(newsData.isFocusNews());
				// Any nonzero top order becomes 1, and null or 0 becomes 0. For example, 5 gives
				// 1.
				newsDataH5Vo.setTopNumberOrder((newsData.getTopNumberOrder()==null || newsData.getTopNumberOrder().byteValue()==0)?0:1);
				newsDataH5Vo.setExt5(newsData.getExt5());
				
				if(newsData.isImageNews()){
					newsDataH5Vo.setImageFlag(4);
					// Image news gets a single 320x180 thumbnail built from its image id.
					newsDataH5Vo.setImageUrl("/commonimage.do?method=showImage&id="+newsData.getImageId()+"&size=custom&h=180&w=320");
				}else{
					if(Strings.isNotBlank(newsData.getImgUrl())){
						// imgUrl is comma-separated. With fewer than three entries only the first
						// is used; with three or more, the first three. For example, "a,b" gives
						// num 1 and flag 2, while "a,b,c,d" gives num 3 and flag 3.
						String[] imgUrlList = newsData.getImgUrl().split(",");
						int num = 1;
						newsDataH5Vo.setImageFlag(2);
						if(imgUrlList.length >= 3 ){
							num = 3;
							newsDataH5Vo.setImageFlag(3);
						}
						String imgUrlStr = "";
						for (int i = 0; i < num; i++) {
							String img = imgUrlList[i];
							// fileId and createDate come from each URL's query parameters. If
							// either is missing, the exception is caught and a placeholder id of
							// -1 is used for that thumbnail.
							Map<String,List<String>> queryParams = NewsSectionUtil.getQueryParams(img);
							try {
						        String tempImgId = queryParams.get("fileId").get(0);
						        String tempImgCreateDate = queryParams.get("createDate").get(0);
						        imgUrlStr += ",/commonimage.do?method=showImage&id="+tempImgId+"&createDate="+tempImgCreateDate+"&size=custom&h=80&w=115";
							} catch (Exception e) {
								LOGGER.error("图片新闻，图片url转换异常！"+img);
								imgUrlStr += ",/commonimage.do?method=showImage&id=-1&size=custom&h=80&w=115";
							}
						}
						// Drops the leading comma added by the first append; at least one entry is
						// always appended, since num is at least 1.
						imgUrlStr = imgUrlStr.substring(1);
						newsDataH5Vo.setImageUrl(imgUrlStr);
					}
					// Form news gets no brief. Every other row costs one getBody call each.
					if ("form".equals(newsData.getExt4())) {
						newsDataH5Vo.setContent("");
					}else {
					    NewsBody body = newsDataManager.getBody(newsData.getId());
					    String content = body.getContent();
					    String temp = "";
					    // Only HTML bodies with text give a brief; other body types leave temp
					    // empty. Text over 50 characters is cut to 50 plus "...", so 60 characters
					    // give 50 plus "..." and exactly 50 are kept whole.
					    if ("HTML".equals(body.getBodyType())
					       && Strings.isNotBlank(content)) {
					       temp = StrExtractor.getHTMLContent(content);
					    }
					    String brief = "";
					    if(temp.length() > 50){
					    	brief =  temp.substring(0, 50)+"...";    	
					    }else{
					    	brief = temp;
					    }
					    newsDataH5Vo.setContent(brief);
					}
				}
				// Prefers the read count from the entry in newsDataManager.getNewsData() with this
				// id, and falls back to the row's own count.
				NewsData cacheNewsData=newsDataManager.getNewsData().get(newsData.getId());
				if(cacheNewsData!=null){
					newsDataH5Vo.setReadCount(cacheNewsData.getReadCount());
				}else{
					newsDataH5Vo.setReadCount(newsData.getReadCount());
				}
				newsDataH5Vo.setStringId(String.valueOf(newsData.getId()));
				listVo.add(newsDataH5Vo);
			}
		}
		return listVo;
	}
	
	public String formatDate(Date date){
		// In the current year a date shows as "MM-dd HH:mm", for example "03-15 09:30"; in any
		// other year Datetimes.formatDatetimeWithoutSecond is used.
		String nowYear = Datetimes.format(new Date(), "yyyy");
		String pubYear = Datetimes.format(date, "yyyy");
		String backTime = Datetimes.format(date, "MM-dd HH:mm");
		if(!nowYear.equals(pubYear)){
			backTime = Datetimes.formatDatetimeWithoutSecond(date);
		}
		return backTime;
	}

	/**
	 * 新闻板块大类型列表
	 */
	@GET
	@Path("type/typeList")
	@Produces(MediaType.APPLICATION_JSON)
	public Response newsTypeList() throws BusinessException {
		// Unlike the list endpoints, spaces count here whether or not public info is enabled.
		// Types are keyed by space name, so a later space with the same name replaces an earlier
		// one.
		Map<String, List<NewsType>> resultMap = new HashMap<String, List<NewsType>>();
		Map<String, List<NewsType>> customMap = new HashMap<String, List<NewsType>>();
		User user = AppContext.getCurrentUser();
		boolean isV5Member=user.isV5Member();
		Long accountId=AppContext.currentAccountId();
		if(!isV5Member){
			accountId=OrgHelper.getVJoinAllowAccount();
		}
		List<NewsType> typeList=new ArrayList<NewsType>();
		try {
			List<PortalSpaceFix> fixList=portalApi.getAccessSpaceFromCache(user.getId(), accountId);
			if(fixList!=null){
				for(PortalSpaceFix portalSpaceFix:fixList){
					if(portalSpaceFix.getType().intValue() == Constants.SpaceType.custom.ordinal()){
						List<NewsType> list = newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "custom");
						if(Strings.isNotEmpty(list)) {
							customMap.put(portalSpaceFix.getSpacename(), list);
						}
					}else if(portalSpaceFix.getType().intValue() == Constants.SpaceType.public_custom.ordinal()){
						List<NewsType> list = newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "publicCustom");
						if(Strings.isNotEmpty(list)) {
							customMap.put(portalSpaceFix.getSpacename(), list);
						}
					}else if(portalSpaceFix.getType().intValue() == Constants.SpaceType.public_custom_group.ordinal()){
						List<NewsType> list = newsTypeManager.findAllOfCustom(portalSpaceFix.getId(), "publicCustomGroup");
						if(Strings.isNotEmpty(list)) {
							customMap.put(portalSpaceFix.getSpacename(), list);
						}
					}
				}
			}
		} catch (BusinessException e) {
			LOGGER.error("",e);
		}
		
		
		List<NewsType> groupNewsTypeList = new ArrayList<NewsType>();
		// Group types are fetched only when sys_isGroupVer is true. Otherwise the empty list makes
		// checkNewsType return null, and no "group" key is added.
		if((Boolean) SysFlag.sys_isGroupVer.getFlag()){
			groupNewsTypeList = newsTypeManager.groupFindAll();
		}
		List<NewsType> accountNewsTypeList= newsTypeManager.findAll(accountId);
		
		List<NewsType> resultAccountTypeList = new ArrayList<NewsType>();
		List<NewsType> resultGroupTypeList = new ArrayList<NewsType>();
		Map<String, List<NewsType>> resultCustomMap = new HashMap<String, List<NewsType>>();
		List<NewsType> customList = new ArrayList<NewsType>();
		
		for(String spaceName : customMap.keySet()) {
			List<NewsType> list = checkNewsType(customMap.get(spaceName), user);
			if(Strings.isNotEmpty(list)) {
				resultCustomMap.put(spaceName, list);
			}
		}
		
		// Each source is filtered per user by checkNewsType before being merged; a null result is
		// skipped by the isNotEmpty checks below.
		resultAccountTypeList = checkNewsType(accountNewsTypeList,user);
		resultGroupTypeList = checkNewsType(groupNewsTypeList, user);
		
		if(Strings.isNotEmpty(resultAccountTypeList)) {
			typeList.addAll(resultAccountTypeList);
		}
		if(Strings.isNotEmpty(resultGroupTypeList)) {
			typeList.addAll(resultGroupTypeList);
		}
		// Custom types are added in HashMap key order, not in the order the spaces were listed.
		for(String key : resultCustomMap.keySet()) {
			if(Strings.isNotEmpty(resultCustomMap.get(key)))
				customList.addAll(resultCustomMap.get(key));
		}
		// "all" holds account types, then group types, then custom types.
		typeList.addAll(customList);
		
		resultMap.put("all", typeList);
		if(Strings.isNotEmpty(resultAccountTypeList)) {
			resultMap.put("account", resultAccountTypeList);
		}
		if(Strings.isNotEmpty(resultGroupTypeList)) {
			resultMap.put("group", resultGroupTypeList);
		}
		// Custom entries go in last, so a space named "all", "account" or "group" would replace
		// that key.
		resultMap.putAll(resultCustomMap);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeListMap", resultMap);
		map.put("isV5Member", user.isV5Member());
		return ok(map);
	}
	
	// Returns null for an empty list or a null user. Internal users keep every type; other users
	// keep a type only if they are V5 external and the type permits outsiders.
	private List<NewsType> checkNewsType(List<NewsType> list, User user) {
		if(Strings.isEmpty(list)) return null;
		if(user == null) return null;
		List<NewsType> newsList = new ArrayList<NewsType>();
		
		for(NewsType newsType : list) {
			
			if(!user.isInternal() && !(user.isV5External()&&newsType.getOutterPermit())){
                continue;
			}
			
			newsList.add(newsType);
		}
		return newsList;
	}

}
