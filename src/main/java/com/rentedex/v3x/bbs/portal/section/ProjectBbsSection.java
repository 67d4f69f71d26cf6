/*
 * Builds the discussion section for a collaborative project space. projection reads the project id
 * ("ownerId") and phase ("sprint") from the preference map and looks up the project state, manager
 * status and reply right through ProjectApi. It writes projectId, phaseId, columnproperty and
 * columnscount back into the map, and the private helpers read these values afterwards. getBbsData
 * loads the phase's articles and trims them to the page size. getTemplete turns each article into
 * a four-column row, and projection then adds a new-post button and a "more" button. getLastModify
 * keys its ETag on the project id.
 */
package com.rentedex.v3x.bbs.portal.section;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 协同项目空间讨论区
 * 
 */
public class ProjectBbsSection extends BbsBaseSection {
	private static Log log = LogFactory.getLog(ProjectBbsSection.class);
	private BbsArticleManager bbsArticleManager;
	/**
	 * Supplies project state, manager status and the reply right used by projection.
	 */
	private ProjectApi projectApi;
	private ETagCacheManager eTagCacheManager;

	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	@Override
	public String getId() {
		return "projectBbsSection";
	}

	@Override
	public boolean isAllowUsed() {
		boolean allow =  AppContext.hasResourceCode("F05_bbsIndexAccount");
		return allow || AppContext.isAdmin();
	}

	/**
	 * A non-null "columnsName" preference replaces the resource label, even when it is an empty
	 * string.
	 */
	public String getBaseName(Map<String, String> perference){
		String name = ResourceUtil.getString("bbs.title.label");
		if(perference.get("columnsName")!=null){
			name = perference.get("columnsName");
		}
		return name ;
	}
	/**
	 * 栏目名称
	 */
	public String getBaseName(){
		return ResourceUtil.getString("bbs.title.label");
	}

	/**
	 * 栏目名称
	 */
	@Override
	public String getName(Map<String, String> perference){
		// Same rule as getBaseName(Map): the "columnsName" preference wins over the default label
		// whenever it is present.
		String name = ResourceUtil.getString("bbs.title.label");
		if(perference.get("columnsName")!=null){
			name = perference.get("columnsName");
		}
		return name ;
	}


	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	/**
	 * 最后更新时间
	 */
	public Long getLastModify(Map<String, String> preference) {
		// projectId stays a string and is null if "ownerId" is absent; it keys the BBS_TYPE ETag
		// date, which is summed with the user-level date.
		String projectId = preference.get("ownerId");
		return this.eTagCacheManager.getETagDate("BBS_TYPE", projectId) + this.eTagCacheManager.getETagDate("BBS_USER", "-1");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// No default is given for ownerId; projectId.toString() below needs it present. A missing
		// sprint falls back to phase 1.
		Long projectId = ParamUtil.getLong(preference, "ownerId",null);
		Long phaseId = ParamUtil.getLong(preference, "sprint",1L);
		boolean canReply = false;
		String isEnd = null;
		// These puts must come before getBbsData, which re-parses both values from the map with
		// Long.parseLong.
		preference.put("projectId", projectId.toString());
		preference.put("phaseId", phaseId.toString());

		try {
			ProjectBO project = projectApi.getProject(projectId);
			// isEnd is "0" when the project state equals STATE_CLOSE and "1" otherwise. If
			// getProject throws, isEnd stays null, and null does not equal "0", so it does not
			// block the new-post button.
			isEnd = Integer.valueOf(ProjectBO.STATE_CLOSE.byteValue()).equals(Integer.valueOf(project.getProjectState()))? "0": "1";
		} catch (BusinessException e1) {
			log.error("", e1);
		}
		int managerFlag = 2;
		// Failures are logged and otherwise ignored. If isManager throws, managerFlag stays 2 (not manager) and
		// canReply stays false. If only the second call throws, managerFlag keeps its computed
		// value.
		try {
			managerFlag = projectApi.isManager(AppContext.currentUserId(), projectId) ? 1 : 2;
			canReply = projectApi.hasProjectSectionNew(AppContext.currentUserId(), projectId);
		} catch (BusinessException e) {
			log.error("", e);
		}
		
		// The user-level project-discussion right, fetched once per render.
		boolean isBbs = MenuPurviewUtil.isHaveBbs(AppContext.getCurrentUser());//判断用户有没有项目讨论栏目的权限,而不是项目讨论中的浏览权限
		// Codes the row columns: "1" author, "2" date, "3" reply/click counts. getTemplete never
		// tests "0".
		String columnProperty = ParamUtil.getString(preference,"columnproperty","0,1,2,3");

		//获取数据(封装数据)
		MultiRowFourColumnTemplete templete = new MultiRowFourColumnTemplete();
		// This template is built only to read the page size from the preference, and getTemplete's
		// result replaces it.
		Integer count = templete.getPageSize(preference)[0];
		// Written back so getTemplete, which splits the value without a null check, always finds
		// it and getBbsData can use columnscount as its row limit.
		preference.put("columnproperty", columnProperty);
		preference.put("columnscount",count.toString());
        List<V3xBbsArticle> projectBbsList = getBbsData(preference);

        //设置Templete
        templete = getTemplete(projectBbsList,preference);

		//设置发帖按钮
		if(canReply&&!"0".equals(isEnd)&&isBbs){//点击是否可以打开发帖界面
			// Shown only when the user can reply, the project is not known to be closed and the
			// user has the discussion right. The boardId parameter carries the project id.
			String issueLink = "/bbs.do?method=bbsEdit&&boardId="+projectId+"&phaseId="+phaseId+"&spaceType="+ Constants.SpaceType.related_project.ordinal();
			templete.addBottomButton(ResourceUtil.getString("bbs.button.createBbs"),issueLink,BaseSectionTemplete.OPEN_TYPE.href_blank.name(),"sectionNewIco");
		}
		StringBuilder url = new StringBuilder(AppContext.getRawRequest().getContextPath());
		// managerFlag and canReply are passed to the "more" page as plain URL values (1 or 2, true
		// or false).
		url.append("/bbs.do?method=moreProjectBbs&from=projectSection&projectState=true&projectId=")
		    .append(projectId.toString()).append("&phaseId=").append(phaseId.toString()).append("&managerFlag=")
		    .append(managerFlag).append("&relat=false&canReply=").append(canReply);
		url.append(Functions.csrfSuffix());
		// In MessageFormat, '' yields one single quote, so the result is
		// redirectProjectSpace('…url…'). The URL is inserted as an argument and is not re-parsed
		// as a pattern.
		templete.addBottomButton(ResourceUtil.getString("common.more.label"), MessageFormat.format("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.redirectProjectSpace(''{0}'')", url.toString()));

		//设置模板显示条数
		templete.setDataNum(count);

		return templete;
	}

	private List<V3xBbsArticle> getBbsData(Map<String, String> preference){
		Long projectId = Long.parseLong(preference.get("projectId"));
		Long phaseId = Long.parseLong(preference.get("phaseId"));//查询加精帖子
		// The "choice" condition with -1 and the given phase selects the articles. A null result
		// is returned unchanged.
		List<V3xBbsArticle> projectArticleList = bbsArticleManager.projectQueryArticleListByCondition("choice", projectId, -1, phaseId, null);

		// Falls back to 8 only if columnscount is missing. With 12 articles and a limit of 8, the
		// first 8 are kept in the order the query returned.
		Integer allCount = ParamUtil.getInt(preference, "columnscount", 8);
		if(null != projectArticleList && projectArticleList.size() > allCount){
			//先按照置顶标识等排序（已经在数据库处理了），然后再显示
			projectArticleList = projectArticleList.subList(0, allCount);
		}
		return projectArticleList;
	}

	private MultiRowFourColumnTemplete getTemplete(List<V3xBbsArticle> projectBbsList, Map<String, String> preference){
		MultiRowFourColumnTemplete result = new MultiRowFourColumnTemplete();
		String columnProperty = preference.get("columnproperty");
		String[] propertyStrings = columnProperty.split(",");

		String nameLink = "/bbs.do?method=bbsView&articleId=";
		// A null or empty list produces a template with no rows and no header names.
		if(Strings.isNotEmpty(projectBbsList)){
			for (V3xBbsArticle v3xBbsArticle : projectBbsList) {
				MultiRowFourColumnTemplete.Row row = result.addRow();
				//表头（只添加一次即可）
				result.addRowName("subject");//标题
				result.addRowName("publishDate");//发布时间
				result.addRowName("number");//回复/点击
				// Articles with a positive top sequence get the top tag, and elite articles get
				// the elite tag. Both tags can appear on one row.
				if(v3xBbsArticle.getTopSequence() > 0){
					row.addExtText(new String[] { "topTag", "section.column.flag.top" });
				}
				if(v3xBbsArticle.getEliteFlag()){
					row.addExtText(new String[] { "focusTag", "section.column.flag.elite" });
				}
				row.setSubject(v3xBbsArticle.getArticleName());
				// Each subject links to the article view by id in a new window.
				row.setLink(nameLink+v3xBbsArticle.getId(), BaseSectionTemplete.OPEN_TYPE.href_blank);
				row.setHasAttachments(v3xBbsArticle.isHasAttachments());

                if(ArrayUtils.contains(propertyStrings, "2")){
                	row.setCreateDate(v3xBbsArticle.getIssueTime());
                }
                if(ArrayUtils.contains(propertyStrings, "3")){
                	//点击数优先取缓存中的值
                	Integer clickNumber = v3xBbsArticle.getClickNumber();
                	// A cached article entry, when present, overrides the click count read from
                	// the article itself.
                	V3xBbsArticle dataCache = bbsArticleManager.getDataCache().get(v3xBbsArticle.getId());
                	if(dataCache != null){
                		clickNumber = dataCache.getClickNumber();
                	}
                	Integer replyNumber = v3xBbsArticle.getReplyNumber();
                	String clickString = clickNumber.toString();
                	String replyString = replyNumber.toString();

    				 // Counts of 1000 or more are shown as "999+" and 999 stays "999". For
    				 // example, 1500 replies and 20 clicks give "999+/20".
    				 if(replyNumber >= 1000){
    					 replyString = "999+";
    				 }

    				 if(clickNumber >= 1000){
    					 clickString = "999+";
    				 }

                	row.setClickNumber(replyString +"/" +clickString);
                	row.setClickNumberAlt(ResourceUtil.getString("bbs.replynumber.label")+":"+replyString.toString()+"/"+ResourceUtil.getString("bbs.clicknumber.label")+":"+clickNumber.toString());
                }
				if(ArrayUtils.contains(propertyStrings, "1")){
                	String createName = "";
                	// Anonymous articles show the anonymous label to everyone except their author,
                	// who still sees their own name.
                	if(v3xBbsArticle.getAnonymousFlag() && !v3xBbsArticle.getIssueUserId().equals(AppContext.currentUserId())){
                		createName = ResourceUtil.getString("anonymous.label");
                	}else{
                		createName = Functions.showMemberName(v3xBbsArticle.getIssueUserId());
                	}
                	row.setCategory(createName, null);
                }
			}
		}
		return result;
	}
}
