/*
 * Builds a portal section that lists the most-read documents as a multi-row table. The "rowList"
 * preference picks which columns appear. projection gets the rows from the injected
 * DocActionUseManager and sets the title truncation from the section's width preference. It then
 * fills one cell per chosen column, passing document names and icon file names through escapeHtml
 * before they go into HTML. isAllowUsed shows the section only when the zone flag is on and the
 * user has the square resource code or is an admin.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocActionUseManager;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocZoneHotSection extends BaseSectionImpl {
	
	/**
	 * Set only through setDocActionUseManager; projection dereferences it without a check, so it
	 * must be set before any projection call.
	 */
	private DocActionUseManager docActionUseManager;

	@Override
	public String getId() {
		return "knowledgeUsedDocZoneHotSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		return DocUtils.getSectionName("doc.zonehot.title",preference);
	}

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	public String getBaseName(Map<String, String> preference){
		// Passes a fresh empty map instead of the caller's preference, so the name comes from the
		// title key alone and ignores any custom naming.
		Map<String, String> preference2 = new HashMap<String, String>();
		return DocUtils.getSectionName("doc.zonehot.title",preference2);
	}
	
	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		MultiRowVariableColumnTemplete mct = new MultiRowVariableColumnTemplete();
		// 8 is the default row count handed to SectionUtils along with the preference.
		int count = SectionUtils.getSectionCount(8, preference);
		String rowList = preference.get("rowList");
		if(rowList == null){
			// With no preference, all five columns are shown. Each test below is a substring check
			// on this list, and cells always follow the fixed order of the code, not the list
			// order.
			rowList = "subject,zoneHotRanking,zoneHotAccessCount,zoneHotCreater,zoneHotCreateTime";
		}
		List<DocZoneHotVO> list = docActionUseManager.findHottestReadDoc(count,true);
		String hasAttachments = "<span class='ico16 affix_16'></span>";
		// Integer.parseInt throws NumberFormatException when the width entry is missing or not a
		// number, so the width preference must be present.
		int width =Integer.parseInt(preference.get(PortletPropertyContants.PropertyName.width.name()));
		int limitLength = 69;
		// Narrow sections get shorter titles: width 3 or less gives 13 characters, 4 gives 23, 5
		// gives 33, and 6 or more keeps 69.
		if (width <=3){
			limitLength = 13;
		}
		else if (width <=4){
			limitLength = 23;		
		}
		else if (width <=5){
			limitLength = 33;		
		}
		for (DocZoneHotVO docZoneHotVo : list) {
				MultiRowVariableColumnTemplete.Row row = mct.addRow();
				if(rowList.contains("subject")){
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();	
					cell.setAlt(docZoneHotVo.getFrName());
					// Truncation happens before escaping, so the limit counts raw characters and
					// no entity such as &amp; is cut in half.
					String contentHTML = "<img align=\"absmiddle\" src=\"/rentedex/apps_res/doc/images/docIcon/" +escapeHtml(docZoneHotVo.getIcon()) + "\" border=\"0\"/>" +"&nbsp;" + escapeHtml(Strings.getLimitLengthString(docZoneHotVo.getFrName(), limitLength,"..."));
					if(docZoneHotVo.isHasAttachments()){
						contentHTML+=hasAttachments;					
					}				
					cell.setCellContentHTML(contentHTML);
					cell.setClassName("className");
					cell.setCellWidth(30);
					StringBuilder link = new StringBuilder();
					// Builds a call like
					// openFileWithPermission('resourceId','currentUserId','creatorId',6), passing
					// the viewer and the creator along with the document.
					link.append("javascript:openFileWithPermission('");
					link.append(docZoneHotVo.getDocResoureId());
					link.append("','");
					link.append(AppContext.currentUserId());
					link.append("','");
					link.append(docZoneHotVo.getCreateUserId());
					link.append("',6);");
					cell.setLinkURL(link.toString());
				}			
				if(rowList.contains("zoneHotRanking")){
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();
					// Both the star style class and the displayed average are derived from the
					// total score and the number of ratings.
					String scoreClass = KnowledgeUtils.getAvgScoreClass(docZoneHotVo.getTotalScore(), docZoneHotVo.getScoreCount());
					String avgScore = KnowledgeUtils.getAvgScore(docZoneHotVo.getTotalScore(), docZoneHotVo.getScoreCount());
					cell.setCellContentHTML("<span class='"+scoreClass+" left' >&nbsp;&nbsp;&nbsp;&nbsp;</span>");
					cell.setClassName("className");
					cell.setCellWidth(20);
					cell.setAlt(avgScore+"分");				
				}				
				if(rowList.contains("zoneHotAccessCount")){
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();
					cell.setAlt(ResourceUtil.getString("doc.title.read")+docZoneHotVo.getAccessCount()+ResourceUtil.getString("doc.title.count"));
					cell.setCellContent(ResourceUtil.getString("doc.title.read.count")+"("+docZoneHotVo.getAccessCount()+")");
					cell.setClassName("className");
					cell.setCellWidth(20);
				}
				if(rowList.contains("zoneHotCreater")){
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();
					cell.setAlt(docZoneHotVo.getCreateUserName());
					// Creator names are cut to 9 characters, and the full name stays in the
					// tooltip.
					cell.setCellContent(Strings.getLimitLengthString(docZoneHotVo.getCreateUserName(),9,"..."));
					cell.setClassName("className");
					cell.setCellWidth(15);
				}	
				if(rowList.contains("zoneHotCreateTime")){
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();
					// The same yyyy-MM-dd text of the last update serves as both tooltip and
					// content, even though the column key says create time.
					cell.setAlt(Datetimes.format(docZoneHotVo.getLastUpdate(), "yyyy-MM-dd"));
					cell.setCellContent(Datetimes.format(docZoneHotVo.getLastUpdate(), "yyyy-MM-dd"));
					cell.setClassName("className");
					cell.setCellWidth(15);
				}							
			}
			
		mct.addBottomButton("common_more_label", "/doc/knowledgeController.do?method=toKnowledgeSquare", null, "sectionMoreIco");
		// Records the requested count, not the number of rows actually returned.
		mct.setDataNum(count);		
		return mct;
	}

	/**
	 * Replaces the five HTML-special characters with entities, and turns null into an empty
	 * string, so missing names or icons render as blank.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setDocActionUseManager(DocActionUseManager docActionUseManager) {
		this.docActionUseManager = docActionUseManager;
	}

	@Override
	public boolean isAllowUsed() {
		boolean showMenu = AppContext.hasResourceCode("F04_knowledgeSquareFrame") || AppContext.getCurrentUser().isAdmin();
		  if(DocUtils.isOpenToZoneFlag() && showMenu){
			  return true;
		  } else {
			  return false;
		  }
	}
}
