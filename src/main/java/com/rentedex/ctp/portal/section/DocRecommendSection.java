/*
 * Builds a portal section that lists the current user's latest document dynamics of type 2, one
 * row per record, with its columns chosen by the comma-separated "rowList" preference. projection
 * sizes a FlipInfo page from the section count preference and fetches it through the action-use
 * manager. It then adds cells for the title, score, acting user and action date, and finishes with
 * a "more" button. Both managers are injected through the setters and must be set before
 * projection runs.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocActionUseManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocDynamicVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Cell;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Row;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocRecommendSection extends BaseSectionImpl {
    private static final Log log = LogFactory.getLog(DocRecommendSection.class);
	private DocMimeTypeManager docMimeTypeManager;
	private DocActionUseManager docActionUseManager;
	
	@Override
	public String getId() {
		return "knowledgeUsedDocRecommendSection";
	}

	//栏目名称
	@Override
	public String getName(Map<String, String> preference) {
		return DocUtils.getSectionName("doc.recommend.title", preference);
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		   // No total is reported for this section; callers get null rather than a count.
		   return null;
		}
	
	/**
	 * Passes a fresh empty map, so the name is resolved without any of the caller's preference
	 * values.
	 */
	public String getBaseName(Map<String, String> preference) {
		Map<String, String> preference1 = new HashMap<String, String>();
		return DocUtils.getSectionName("doc.recommend.title", preference1);
	}

	@Override
	public String getIcon() {
		return null;
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		Map<String,Object> params = new HashMap<String,Object>();
		MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
		// The row count comes from the preference, with 8 passed as the fallback argument; it
		// becomes both the page size and the data number.
		Integer count = SectionUtils.getSectionCount(8,preference);
		
		params.put("userId", AppContext.currentUserId());
		params.put("dynamicType", 2);
		params.put("isFromPortal", true);
		FlipInfo fi = new FlipInfo();
		fi.setSize(count);
		FlipInfo fiData=null;
		try {
			// On BusinessException the error is only logged and fiData stays null, so the list
			// below is empty and the section shows just the bottom button.
			fiData = docActionUseManager.findLatestDynamicDocByType(fi, params);
		} catch (BusinessException e) {
            log.error("", e);
		}
		
		List<DocDynamicVO> list = fiData == null ? Collections.<DocDynamicVO>emptyList() : fiData.getData();
		
		// 行元素的显示项，以逗号分隔
		String rowList = preference.get("rowList");
		if(rowList == null){
			// Without a rowList preference, all four column kinds are shown.
			rowList = "subject,recommendRanking,recommendCreater,recommendCreateTime";
		}
		
		// 栏目(占位)的宽度
        int width = Integer.parseInt(preference.get(PortletPropertyContants.PropertyName.width.name()));
        // Width picks the title length limit, for example width 4 gives 33 characters and width 6
        // falls through to 79.
        int limitLength = 79;
        if (width <= 3)
            limitLength = 23;
        else if (width <= 4)
            limitLength = 33;
        else if (width <= 5)
            limitLength = 43;
		for(DocDynamicVO drv : list) {
			Row row = t.addRow();
			// Columns are matched by substring, so any rowList text containing "subject" enables
			// this cell.
			if(rowList.contains("subject")){
				Cell cell = row.addCell();
				
				cell.setAlt(drv.getFrName2());
				
				// The title is truncated first and escaped afterwards, so the limit counts raw
				// characters and not the longer entities.
				cell.setCellContentHTML("<img align=\"absmiddle\" class=\"ico16\" src=\"/rentedex/apps_res/doc/images/docIcon/" +
						docMimeTypeManager.getDocMimeTypeById(drv.getMimeTypeId()).getIcon() + "\" border=\"0\"/>&nbsp;" 
					  + escapeHtml(Strings.getLimitLengthString(drv.getFrName2(), limitLength, "...")));
				cell.setClassName("className");
				cell.setCellWidth(40);
				cell.setClassName("fileType_"+drv.getMimeTypeId());
				
				// The link carries the resource id, the current user id and the creator id to the
				// page's openFileWithPermission function.
				String link = "javascript:openFileWithPermission('" + drv.getDocResoureId() + "','" + AppContext.currentUserId() + "','" + drv.getCreateUserId() + "',6);";
				cell.setLinkURL(link);
				cell.setHasAttachments(drv.getHasAttachments());
			}
			// Pigeonhole types get two empty cells of the same widths (10 and 5) instead, so later
			// columns stay aligned across rows.
			if(!Constants.isPigeonhole(drv.getMimeTypeId()) ){
				if(rowList.contains("recommendRanking")){
					//获取平均分的样式
					String str = KnowledgeUtils.getAvgScoreClass(drv.getTotalScore(), drv.getScoreCount());
					String avgScore=KnowledgeUtils.getAvgScore(drv.getTotalScore(), drv.getScoreCount());
					Cell cell = row.addCell();
					cell.setAlt(avgScore+"分");
					cell.setCellWidth(10);
					cell.setCellContentHTML("<span class='"+str+"' ></span>");
				}
				if(rowList.contains("recommendRanking")){ 
					//获取平均分
					
					String avgScore=KnowledgeUtils.getAvgScore(drv.getTotalScore(), drv.getScoreCount());
					Cell cell = row.addCell();
					cell.setAlt(avgScore+"分");
					cell.setCellWidth(5);
					String classStr="color_orange";
					// An average of exactly "0.0" is shown without the orange class.
					if("0.0".equals(avgScore)){
						classStr="";
					}
					cell.setCellContentHTML("<span class='right "+classStr+"'>"+avgScore+"</span>");
				}
			}else{ //占位
				if(rowList.contains("recommendRanking")){
					Cell cell = row.addCell();
					cell.setCellWidth(10);
					Cell cell1 = row.addCell();
					cell1.setCellWidth(5);
				}
			}
			if(rowList.contains("recommendCreater")){
				Cell cell = row.addCell();
				cell.setAlt(drv.getActionUserName());
				cell.setCellContent(drv.getActionUserName());
				cell.setClassName("align_left");
				cell.setCellWidth(20);
			}
			if(rowList.contains("recommendCreateTime")){
				Cell cell = row.addCell();
				// The action time is shown as a date only, for example 2021-03-05 with no time
				// part.
				cell.setAlt(Datetimes.format(drv.getActionTime(), "yyyy-MM-dd"));
				cell.setCellContent(Datetimes.format(drv.getActionTime(), "yyyy-MM-dd"));
				cell.setClassName("align_right");
				cell.setCellWidth(25);
			}
		}
		//加上“更多”按钮
		t.addBottomButton("common_more_label", "/doc/knowledgeController.do?method=personalKnowledgeCenterIndex&openFlag=docRecommendMore",null,"sectionMoreIco");
		// The requested count is set, not the number of rows actually returned.
		t.setDataNum(count);
		return t;
	}
	
	/**
	 * Replaces the five HTML-special characters with entities, for example a<b becomes a&lt;b;
	 * null input returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
	}

	public void setDocActionUseManager(DocActionUseManager docActionUseManager) {
		this.docActionUseManager = docActionUseManager;
	}

	/**
	 * Allowed only when the system property is exactly "true" and the user either holds the
	 * navigation resource code or is an administrator.
	 */
	public boolean isAllowUsed()
	{			
		String blogEnable = SystemProperties.getInstance().getProperty("doc.recommendFlag");
		boolean showMenu= AppContext.hasResourceCode("F04_showKnowledgeNavigation") || AppContext.getCurrentUser().isAdmin();
		if("true".equals(blogEnable) && showMenu)
		{
			return true;
		}	
		return false;
	}
	
}
