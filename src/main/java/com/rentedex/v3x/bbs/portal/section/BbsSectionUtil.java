/*
 * Turns discussion-board articles into portal section templates. It picks a page window from the
 * section's column style and preferences, then fills one of three template kinds (picture-title
 * grid, picture card or multi-row list) with links, author details, pictures and praise state.
 * getPaginationInfo writes the window into the static Pagination settings. In card mode
 * setBbsSectionData later reads Pagination.getRowCount back, so its paging depends on whatever row
 * count Pagination holds when it runs. Manager beans are fetched from AppContext on first use and
 * cached in static fields shared by every caller.
 */
package com.rentedex.v3x.bbs.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.parser.StrExtractor;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete.OPEN_TYPE;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete.Row;
import com.rentedex.ctp.portal.section.templete.MultiRowThreeColumnTemplete;
import com.rentedex.ctp.portal.section.templete.PictureCardTemplete;
import com.rentedex.ctp.portal.section.templete.PictureTitleAndBriefTemplete.PictureData;
import com.rentedex.ctp.portal.section.templete.PictureTitleSimpleTemplete;
import com.rentedex.ctp.portal.section.templete.PortalPicture;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleReply;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bbs.taglibs.BbsFunction;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 讨论区板块帮助类
 */
public class BbsSectionUtil {

	private static Log log = LogFactory.getLog(BbsSectionUtil.class);

	/**
	 * Stays null until getBbsBoardManager first runs, so read it only through that getter.
	 */
	private static BbsBoardManager bbsBoardManager;

	private static OrgManager orgManager;

	private static FileManager fileManager = null;

	private static BbsArticleManager bbsArticleManager;

	/**
	 * Looks up the "bbsBoardManager" bean on the first call and returns the cached instance
	 * afterwards; the other getters below follow the same pattern.
	 */
	private static BbsBoardManager getBbsBoardManager() {
		if (bbsBoardManager == null) {
			bbsBoardManager = (BbsBoardManager) AppContext.getBean("bbsBoardManager") ;
		}
		return bbsBoardManager;
	}

	public static BbsArticleManager getBbsArticleManager() {
        if (bbsArticleManager ==null) {
        	bbsArticleManager =(BbsArticleManager) AppContext.getBean("bbsArticleManager");
        }
		return bbsArticleManager;
	}

	public static OrgManager getOrgManager() {
        if (orgManager == null) {
        	orgManager = (OrgManager) AppContext.getBean("orgManager");
        }
		return orgManager;
	}

	private static FileManager getFileManager() {
		if (fileManager == null) {
			fileManager = (FileManager) AppContext.getBean("fileManager") ;
		}
		return fileManager;
	}

	/**
	 * 获取分页信息
	 *
	 * @param count
	 * @param pageNo
	 * @param columnsStyle
	 * @param preference
	 * @return 返回子数组中：[0]:firstResult,[1]:maxResult,[2]:pageSize
	 */
	public static int[] getPaginationInfo(int count, int pageNo,
			String columnsStyle, Map<String, String> preference) {
		// Counting is switched off first so that only the card style, which needs a total to page
		// through, turns it back on.
		Pagination.setNeedCount(false);
		int firstResult = 0;
		int maxResult = 5;
		// Every branch overwrites the incoming count argument, so the caller's value is never
		// used; the picture-title style takes the section count with a default of 3.
		if ("imageandtitle".equals(columnsStyle)) {
			count = SectionUtils.getSectionCount(3, preference) ;
		}
		else if ("sectionCard".equals(columnsStyle)) {
			// The string defaults are "5" per line and "1" row; NumberUtils.toInt yields 0 for
			// non-numeric text, which the zero check below turns into 1.
			int lineSize = NumberUtils.toInt(SectionUtils.getSectionProperty("5", preference, "lineSize")) ;
			int rowsNum =  NumberUtils.toInt(SectionUtils.getSectionProperty("1", preference, "rowsNum"));
			// For example, 2 rows of 5 per line gives a page of 10.
			count = rowsNum*lineSize;
			Pagination.setNeedCount(true);
		}
		else {
			// The list style and any other style take element 0 of the three-column template's
			// page-size array.
			MultiRowThreeColumnTemplete c = new MultiRowThreeColumnTemplete() ;
			count = c.getPageSize(preference)[0];
		}
		// 每页条数可能为0，至少取1
		if (count == 0) {
			count = 1;
		}
		// pageNo is zero-based: pageNo 2 with count 10 gives firstResult 20 and maxResult 30, and
		// 30 is the exclusive end of the window.
		firstResult = pageNo * count;
		maxResult = pageNo * count + count;

		Pagination.setFirstResult(firstResult);
		Pagination.setMaxResults(count);
		// Callers get [firstResult, maxResult, pageSize]; the same window is also stored in
		// Pagination.
		return new int[]{firstResult,maxResult, count};
	}


	/**
	 * 处理模板数据
	 * @param preference
	 * @param datas
	 * @param columnsStyle
	 * @param rows
	 * @return
	 */
    public static BaseSectionTemplete setBbsSectionData(int pageNo, int maxResult,
			Map<String, String> preference, int count, String columnsStyle,
			String[] rows, List<V3xBbsArticle> datas, int spaceType,boolean single) {
        // When the preference has no spaceId, the links below carry the text "null" in its place.
        String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name()) ;
        // Prefixes for the article view and the board index; each item appends its own article or
        // board id.
        String nameLink = "/bbs.do?method=bbsView&spaceType="+spaceType +"&spaceId="+spaceId+"&articleId=";
        String typeLink = "/bbs.do?method=bbsIndex&spaceType="+spaceType +"&spaceId="+spaceId+"&boardId=";
        try {
            if ("imageandtitle".equals(columnsStyle)) {
            	// 多图模式
                PictureTitleSimpleTemplete t = new PictureTitleSimpleTemplete();
                // The item count is the page size passed in, not datas.size().
                t.setDataNum(count) ;

                if (CollectionUtils.isNotEmpty(datas)) {
                	for (V3xBbsArticle v3xBbsArticle : datas) {
                		PictureData data = t.addData() ;

                		data.setId(v3xBbsArticle.getId().toString()) ;
                		data.setSubject(v3xBbsArticle.getArticleName()) ;
                		data.setLink(nameLink + v3xBbsArticle.getId(), OPEN_TYPE.href_blank);
                		data.setPublishUserId(v3xBbsArticle.getIssueUserId().toString()) ;
                		data.setPublishUserImgUrl(Functions.getAvatarImageUrl(v3xBbsArticle.getIssueUserId())) ;
                		data.setPublishUserName(Functions.showMemberName(v3xBbsArticle.getIssueUserId())) ;
                		data.setCreateDate(DateUtil.format(v3xBbsArticle.getIssueTime())) ;

                		PortalPicture pic = new PortalPicture() ;
						// The image field is parsed as a JSON array and only its first element's
						// fileId and createDate are used, with "" when a key is absent.
						String image = v3xBbsArticle.getImage();
						if(Strings.isNotBlank(image)){
							List imageList = JSONUtil.parseJSONString(image, List.class);
							Map<String, String> mapJson = (Map<String, String>) imageList.get(0);
							pic.setPicId(ParamUtil.getString(mapJson, "fileId", ""));
							pic.setCreateDate(ParamUtil.getString(mapJson, "createDate", ""));
						}else{
							// With no article image, the board's picture is used: its imageId when
							// set, otherwise a default image file under the bbs resources that is
							// chosen per board.
							V3xBbsBoard b = getBbsBoardManager().getBoardById(v3xBbsArticle.getBoardId());
							if (b.getImageId()==null){//板块默认图片
								pic.setPicUrl("/apps_res/bbs/css/images/"
										+ BbsFunction.getBoardImage(v3xBbsArticle.getBoardId()));
							}else{
								pic.setPicId(b.getImageId().toString());
								pic.setCreateDate("");
							}
						}

                		data.setPicture(pic) ;
					}
                }

                return t;
            }
            else if("sectionCard".equals(columnsStyle)){
            	PictureCardTemplete t = new PictureCardTemplete();
            	t.setApplicationCategoryKey(ApplicationCategoryEnum.bbs.key());
            	int rowsNum = NumberUtils.toInt(SectionUtils.getSectionProperty("1", preference, "rowsNum"));
				int lineSize = NumberUtils.toInt(SectionUtils.getSectionProperty("5", preference, "lineSize"));

				if (CollectionUtils.isNotEmpty(datas)) {
					// Rows are articles divided by line size, rounded up and capped by the rowsNum
					// preference: 7 articles at 5 per line gives ceil(1.4) = 2, cut to 1 when
					// rowsNum is 1.
					int realkCount = datas.size();
					// Prevents division by zero when the lineSize preference is 0 or not a number.
					if(lineSize==0){
						lineSize=1;
					}
					double rowsNumTemp = (double) realkCount / (double) lineSize;
					double realRowsNum = Math.ceil(rowsNumTemp);

					if (realRowsNum > rowsNum) {
						realRowsNum = rowsNum;
					}

					t.setRowsNum((int) realRowsNum);
					t.setDataNum(realkCount);

	               	for (V3xBbsArticle v3xBbsArticle : datas) {
	                		PictureData data = t.addData() ;
	                		// The article manager's cache takes priority for the view count, so a
	                		// cached click number replaces the one on the loaded article.
	                		V3xBbsArticle cache=getBbsArticleManager().getDataCache().get(v3xBbsArticle.getId()) ;
	                		PortalPicture pic = new PortalPicture() ;
	                		data.setId(v3xBbsArticle.getId().toString()) ;
	                		data.setSubject(v3xBbsArticle.getArticleName()) ;
	                		data.setType(getBbsBoardManager().getBoardById(v3xBbsArticle.getBoardId()).getName(),typeLink+v3xBbsArticle.getBoardId()) ;
	                		data.setLink(nameLink+v3xBbsArticle.getId(), OPEN_TYPE.href_blank);
	                		data.setCreateDate(DateUtil.format(v3xBbsArticle.getIssueTime())) ;
	                		data.setCommentNum(v3xBbsArticle.getReplyNumber()) ;
	                		if(cache==null){
	                			data.setViewNum(v3xBbsArticle.getClickNumber());
	                		}else{
	                			data.setViewNum(cache.getClickNumber());

	                		}
	                		data.setPraiseNum(v3xBbsArticle.getPraiseSum()) ;
	                		// Both sides are wrapped in commas so that only whole ids match:
	                		// praise "12,345" for user 34 becomes ",12,345," and does not contain
	                		// ",34,".
	                		String praise = v3xBbsArticle.getPraise();
	                		// The praise state is "true" only when the praise list holds the
	                		// current user's id.
	                		if(Strings.isBlank(praise) || ("," + praise + ",").indexOf("," + AppContext.currentUserId() + ",")==-1){
	                			praise="false";
	                		}else{
	                			praise="true";
	                		}
	                		data.setPraiseState(praise) ;
	                		data.setPublishUserId(v3xBbsArticle.getIssueUserId().toString()) ;
	                		// Card mode resolves the author name through OrgManager, while the
	                		// picture-title mode uses Functions.showMemberName.
	                		data.setPublishUserName(getOrgManager().getMemberById(v3xBbsArticle.getIssueUserId()).getName()) ;
	                		data.setPublishUserImgUrl(Functions.getAvatarImageUrl(v3xBbsArticle.getIssueUserId())) ;
	                		// Asks for one reply (offset 0, size 1) and shows its author and its
	                		// content reduced to plain text.
	                		List<V3xBbsArticleReply> repyList = getBbsArticleManager().getPraiseLatestReplyByArticleId(v3xBbsArticle.getId(), 0, 1) ;
	                		if(!repyList.isEmpty()){
	                			V3xBbsArticleReply r = repyList.get(0) ;
	                			data.setReplyUserId(r.getReplyUserId().toString()) ;
	                			data.setReplyUserName(getOrgManager().getMemberById(r.getReplyUserId()).getName()) ;
	                			//内容统一处理为纯文本
	                			data.setReplyContent(StrExtractor.getHTMLContent(r.getContent()));
	                		}

	                		String image = v3xBbsArticle.getImage();
	                		if(Strings.isNotBlank(image)){
	                			List imageList = JSONUtil.parseJSONString(image, List.class);
	                			Map<String, String> mapJson = (Map<String, String>) imageList.get(0);
	                			pic.setPicId(ParamUtil.getString(mapJson, "fileId", ""));
	                			pic.setCreateDate(ParamUtil.getString(mapJson, "createDate", ""));
	                		}else{
	                			V3xBbsBoard b = getBbsBoardManager().getBoardById(v3xBbsArticle.getBoardId());
	                			if (b.getImageId()==null){//板块默认图片
	                				pic.setPicUrl("/apps_res/bbs/css/images/"
	                						+ BbsFunction.getBoardImage(v3xBbsArticle.getBoardId()));
	                			}else{
	                				pic.setPicId(b.getImageId().toString());
	                				pic.setCreateDate("");
	                			}
	                		}

	                		data.setPicture(pic) ;
	             		}
				}
				else {
					// With no articles, the card still reports one row and zero items.
					t.setRowsNum(1);
					t.setDataNum(0);
				}

				// This total is only meaningful if counting was enabled, which getPaginationInfo
				// does for the card style.
				int totalCount = Pagination.getRowCount();

				// pageNo becomes the next page to request, wrapping to 0 at the end: with 12 rows
				// and 5 per page, pages 0 and 1 (maxResult 5 and 10) advance, and page 2
				// (maxResult 15 ≥ 12) wraps to 0.
				if (totalCount != 0 && totalCount > lineSize) {
					if (maxResult >= totalCount) {
						pageNo = 0;
						t.setShowChangeButton(true);
					} else {
						pageNo = pageNo + 1;
						t.setShowChangeButton(true);
					}
				} else {
					pageNo = 0;
				}
				t.setPageNo(pageNo);

            	return t;
            }
            else {
            	// 多列模板（默认）
            	MultiRowFourColumnTemplete c = new MultiRowFourColumnTemplete() ;
                // The subject column always comes first; the configured column names follow in the
                // order given.
                c.addRowName("subject") ;
                for (String row : rows) {
                	// 添加数据列名
                	c.addRowName(row) ;
    			}

                if (CollectionUtils.isNotEmpty(datas)) {
                	List<String> rowList = c.getRowList();
					for (V3xBbsArticle v3xBbsArticle : datas) {
						// Each article fills one row, and rowList decides which optional columns
						// setMultiRowData fills.
						setMultiRowData(rowList, c.addRow(), v3xBbsArticle,single,nameLink) ;
					}
                }
                // 设置总记录条数
                c.setDataNum(count) ;
            	return c;
            }
        }
        catch (Exception e) {
        	// Any failure while building is logged and the caller gets null instead of a partly
        	// filled template.
        	log.error("", e);
        	return null;
        }

    }

    /**
     * 设置表格数据
     * @param rowList
     * @param row
     * @param v3xBbsArticle
     */
    public static void setMultiRowData(List<String> rowList, Row row, V3xBbsArticle v3xBbsArticle ,boolean single,String nameLink) {
        try {
        	// In single mode the row gets top and elite tags and shows the author as its category;
        	// otherwise the category is the board name with a board link.
        	if (single) {
        		 //置顶的BBS主题，标题前显示"[置顶]"标识
                if(v3xBbsArticle.getTopSequence() > 0){
                	// Each tag is passed as a pair of tag name and resource key.
                	row.addExtText(new String[]{"topTag", "section.column.flag.top"}) ;

                }

                //精华的BBS主题，显示"[精华]"标识
                if( v3xBbsArticle.getEliteFlag()){
                	row.addExtText(new String[]{"focusTag", "section.column.flag.elite"}) ;
                }
        	}

            row.setSubject(v3xBbsArticle.getArticleName());

            row.setLink(nameLink+v3xBbsArticle.getId(), OPEN_TYPE.href_blank);

            row.setHasAttachments(v3xBbsArticle.isHasAttachments());
            // Null read flags count as unread, because BooleanUtils.isTrue is false for null.
            row.setClassName(BooleanUtils.isTrue(v3xBbsArticle.getReadFlag()) ? "AlreadyReadByCurrentUser" : "ReadDifferFromNotRead");

            if (rowList.contains("publishDate")) {
            	row.setCreateDate(v3xBbsArticle.getIssueTime()) ;
            }

            if (rowList.contains("number")) {
                // Start from the article's own click count and replace it with the cached one
                // below when the cache holds this article.
                Integer clickNumber = v3xBbsArticle.getClickNumber();
                //缓存中有该主题时，点击数取缓存中的值
                V3xBbsArticle dataCache = getBbsArticleManager().getDataCache().get(v3xBbsArticle.getId()) ;
                if(dataCache !=null) {
                	clickNumber = dataCache.getClickNumber() ;
                }
                Integer replyNumber = v3xBbsArticle.getReplyNumber();
                String clickString = clickNumber.toString();
                String replyString = replyNumber.toString();

                // Counts of 1000 or more display as "999+", so 1234 replies and 56 clicks appear
                // as "999+/56", replies first.
                if(replyNumber.intValue() >= 1000){
                	replyString = "999+";
                }
                if(clickNumber.intValue() >= 1000){
                	clickString = "999+";
                }

                row.setClickNumber(replyString + "/" + clickString);
                // The tooltip uses the capped reply string but the full click count: 1234 clicks
                // show as 1234 here.
                row.setClickNumberAlt(
                        ResourceUtil.getString("bbs.replynumber.label")+":"+replyString.toString()
                        +"/"
                        +ResourceUtil.getString("bbs.clicknumber.label")+":"+clickNumber.toString()
                        );
            }

            if (rowList.contains("type")) {
            	if (single) {
            		String createName = "";

            		// An anonymous post shows the anonymous label to every viewer except its own
            		// author, who sees the real name.
            		if(v3xBbsArticle.getAnonymousFlag() && !(v3xBbsArticle.getIssueUserId().equals(AppContext.currentUserId()))){
            			createName = ResourceUtil.getString("anonymous.label");
            		}else{
            			createName = Functions.showMemberName(v3xBbsArticle.getIssueUserId());
            		}

            		row.setCategory(createName, null);
            	}
            	else {

                    // The board is fetched here and fetched again inside getTypeLink.
                    V3xBbsBoard v3xBbsBoard = getBbsBoardManager().getBoardById(v3xBbsArticle.getBoardId());
                    row.setCategory(v3xBbsBoard.getName(), getTypeLink(v3xBbsArticle), OPEN_TYPE.href_blank);

            	}

            }
        }
        catch (BusinessException e) {
        	// A BusinessException is logged and the row keeps whatever was set before it was
        	// thrown.
        	log.error("", e);
        }
    }

    /**
     * 取指定宽度的主题（含标记置顶和精华的标题）
     * @param length 宽度（按英文字节算）
     * @return
     */
    public static String showSubject(V3xBbsArticle v3xBbsArticle, int length) {
    	// A null article yields an empty string rather than an error.
    	if (v3xBbsArticle == null) {
    		return "";
    	}

        String str = "" ;

        //置顶的BBS主题，标题前显示“[置顶]”标识
        if( v3xBbsArticle.getTopSequence() > 0){
            String topLabel = ResourceUtil.getString("bbs.top.label");
            str += "<font color='red'>[" + topLabel + "]</font>";
            // The width is counted in bytes of the default charset, and each label costs its bytes
            // plus 2 for the brackets: length 40 with a 6-byte label leaves 32.
            length = length - (topLabel.getBytes().length+2);
        }
        //精华的BBS主题，标题后显示“[精华]”标识
        String eliteLabel = null ;
        if( v3xBbsArticle.getEliteFlag()){
            eliteLabel = ResourceUtil.getString("bbs.elite.label");
            // The elite label's width is taken off before truncation, even though the label is
            // added after the title.
            length = length - (eliteLabel.getBytes().length+2);
        }

        // Only the title is truncated and HTML-escaped; the labels are added as raw markup around
        // it.
        str  += Functions.toHTML(
                    Functions.getLimitLengthString(
                        v3xBbsArticle.getArticleName(),
                        length,
                            "..."));

        if( v3xBbsArticle.getEliteFlag()){
            str += "<font color='red'>[" + eliteLabel + "]</font>";
        }
        return str;
    }


    /**
     * 根据数据所在的板块获取link
     * @param v3xBbsArticle
     * @return
     * @throws BusinessException
     */
    public static String getTypeLink(V3xBbsArticle v3xBbsArticle) throws BusinessException {
        V3xBbsBoard v3xBbsBoard = getBbsBoardManager().getBoardById(v3xBbsArticle.getBoardId());
        String paramSpaceId = "";
        // Boards in corporation or group spaces link without space parameters; other
        // affiliateroomFlag values add spaceType and use the board's accountId as spaceId.
        if (v3xBbsBoard.getAffiliateroomFlag() != Constants.SpaceType.corporation.ordinal()
                &&v3xBbsBoard.getAffiliateroomFlag() != Constants.SpaceType.group.ordinal()){
            //非单位、集团空间的板块带上空间参数
            paramSpaceId = "&spaceType=" + v3xBbsBoard.getAffiliateroomFlag() + "&spaceId=" + v3xBbsBoard.getAccountId();
        }
        return "/bbs.do?method=bbsIndex&boardId=" + v3xBbsBoard.getId() + paramSpaceId;
    }

    /**
     * Queries articles with no filters for the given window; if the query throws, the list stays
     * empty and the template has no items.
     */
    public static BaseSectionTemplete getThreeList(int firstResult ,int maxResult){
		List<V3xBbsArticle> v3xBbsArticles = new ArrayList<V3xBbsArticle>() ;
		try {
			v3xBbsArticles = getBbsArticleManager().findArticleList(firstResult, maxResult,null, null,null,null);
		} catch (BusinessException e) {
			 log.error("", e);
		}
		// The total comes from Pagination, so it reflects the count state left by the query above.
		int total = Pagination.getRowCount() ;

		PictureTitleSimpleTemplete t = new PictureTitleSimpleTemplete();
		// Unlike setBbsSectionData, the item count here is the total row count rather than the
		// page size.
		t.setDataNum(total) ;

		if (CollectionUtils.isNotEmpty(v3xBbsArticles)) {
			for (V3xBbsArticle v3xBbsArticle : v3xBbsArticles) {
				PictureData data = t.addData() ;

				data.setId(v3xBbsArticle.getId().toString()) ;
				data.setSubject(v3xBbsArticle.getArticleName()) ;
				// Links point to the mobile HTML view and open in the same window instead of a new
				// one.
				data.setLink("/rentedex/m3/apps/v5/bbs/html/bbsView.html?VJoinOpen=VJoin&bbsId="+ v3xBbsArticle.getId() + "&from=bbs",OPEN_TYPE.href);
				data.setPublishUserId(v3xBbsArticle.getIssueUserId().toString()) ;
				data.setPublishUserImgUrl(Functions.getAvatarImageUrl(v3xBbsArticle.getIssueUserId())) ;
				data.setPublishUserName(Functions.showMemberName(v3xBbsArticle.getIssueUserId())) ;
				data.setCreateDate(DateUtil.format(v3xBbsArticle.getIssueTime())) ;
				data.setPraiseNum(v3xBbsArticle.getPraiseSum()) ;
				String praise = v3xBbsArticle.getPraise();
				// Same rule as card mode: the state is "true" only when the comma-wrapped praise
				// list contains the current user's id.
				String praiseState = "true" ;
                if(Strings.isNotBlank(praise)){
                	if(("," + praise + ",").indexOf("," + AppContext.currentUserId() + ",")==-1){
                		praiseState = "false" ;
                	}
                }else{
                	praiseState = "false" ;
                }
                data.setPraiseState(praiseState) ;

				PortalPicture pic = new PortalPicture() ;
				String image = v3xBbsArticle.getImage();
				if(Strings.isNotBlank(image)){
					List imageList = JSONUtil.parseJSONString(image, List.class);
					Map<String, String> mapJson = (Map<String, String>) imageList.get(0);
					pic.setPicId(mapJson.get("fileId"));
					pic.setCreateDate(mapJson.get("createDate"));
					// This mode builds a direct image URL from fileId and createDate instead of
					// relying only on picId.
					pic.setPicUrl("/commonimage.do?method=showImage&id="+mapJson.get("fileId")+"&createDate="+mapJson.get("createDate"));
				}else{
					// A failing board lookup is logged and the item keeps a picture with no URL.
					try {
						V3xBbsBoard b = getBbsBoardManager().getBoardById(v3xBbsArticle.getBoardId());
						if (b.getImageId()==null){//板块默认图片
							pic.setPicUrl("/apps_res/bbs/css/images/"
									+ BbsFunction.getBoardImage(v3xBbsArticle.getBoardId()));
						}else{
							pic.setPicUrl("/commonimage.do?method=showImage&id="+b.getImageId().toString());
						}
					} catch (Exception e) {
						 log.error("", e);
					}

				}

				data.setPicture(pic) ;
			}
		}
		t.setMoreLink("/rentedex/m3/apps/v5/bbs/html/bbsIndex.html?VJoinOpen=VJoin");
		return t ;
	}


	public static BaseSectionTemplete getTemplete(Map<String, String> preference) {
		// Without a configured style, "list" is assumed.
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);
		if ("list".equals(columnsStyle)) {
			MultiRowFourColumnTemplete c = new MultiRowFourColumnTemplete();
			return c;
		}
		else if("imageandtitle".equals(columnsStyle)){
			PictureTitleSimpleTemplete t = new PictureTitleSimpleTemplete();
			return t;
		}else if("sectionCard".equals(columnsStyle)){
			PictureCardTemplete t = new PictureCardTemplete();
			return t;
		}
		else {
			MultiRowFourColumnTemplete c = new MultiRowFourColumnTemplete();
			return c;
		}

	}

}
