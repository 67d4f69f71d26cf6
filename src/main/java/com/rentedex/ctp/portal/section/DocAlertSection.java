/*
 * Builds a portal section listing recent document activity for the current user, fetched through
 * the injected DocActionUseManager with dynamic type 0 and one page sized by the section's row
 * count. Each returned item becomes a row: a linked title cell is always added, while folder and
 * date cells are added only when the rowList preference names them. Failures while querying or
 * building rows are logged, and the template still gets its bottom buttons and data count. The
 * manager must be set through its setter before projection runs.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocActionUseManager;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.vo.DocDynamicVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 知识管理 门户栏目:知识文档更新提醒
 *
 */
public class DocAlertSection extends BaseSectionImpl {

	private static Log log = LogFactory.getLog(DocAlertSection.class);

	private DocActionUseManager docActionUseManager;

	public String getId() {
		return "knowledgeUsedDocAlertSection";
	}

	public String getBaseName() {
		Map<String, String> preference = new HashMap<String, String>();
		return DocUtils.getSectionName("doc.alert.title", preference);
	}

	public String getName(Map<String, String> preference) {
		return DocUtils.getSectionName("doc.alert.title", preference);
	}

	public String getIcon() {
		return null;
	}

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	public BaseSectionTemplete projection(Map<String, String> preference) {
		MultiRowVariableColumnTemplete template = new MultiRowVariableColumnTemplete();
		
		// The count from the preference (with 8 passed to SectionUtils) sizes both the query page
		// and the later setDataNum call.
		int count = SectionUtils.getSectionCount(8, preference);
		
		try {
			String rowList = preference.get("rowList");

			// A missing rowList shows all three columns.
			if (rowList == null) {
				rowList = "subject,alertFolder,alertUpdateDate";
			}
			
			Long userId = AppContext.getCurrentUser().getId();
			FlipInfo flipInfo = new FlipInfo();
			flipInfo.setSize(count);
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dynamicType", 0);
			map.put("fromPotal", "true");
			map.put("userId", userId);//查询的用户id
			docActionUseManager.findLatestDynamicDocByType(flipInfo, map);
			
			List<DocDynamicVO> listVO = flipInfo.getData();
			
			// A missing or non-numeric width throws here, before any row is added, so the catch
			// below leaves the section with buttons only.
			int width = Integer.parseInt(preference.get(PortletPropertyContants.PropertyName.width.name()));
			int limitLength = 60;
			
			// Title truncation follows width: 3 or less gives 10 characters, 4 gives 21, 5 gives
			// 30, and anything wider keeps 60; for example, width 4 cuts a 40-character name down
			// to 21 before the ellipsis.
			if(width <= 3){
				limitLength = 10;
			}else if(width <= 4){
				limitLength = 21;
			}else if(width <= 5){
				limitLength=30;
			}
			
			if(listVO != null) {
				for(DocDynamicVO vo : listVO) {
					
					MultiRowVariableColumnTemplete.Row row = template.addRow();
					
					boolean attach = vo.getHasAttachments();
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();
					// Every value placed in this HTML passes through escapeHtml; the title uses
					// the truncated getFrName2, while the tooltip set below carries the full
					// getFrName.
					cell.setCellContentHTML(new StringBuilder("<span class='ico16 fileType2_").append(escapeHtml(String.valueOf(vo.getMimeTypeId()))).append(" margin_r_5 left'></span>&nbsp;").append(escapeHtml(vo.getActionUserName())).append(" ").append(escapeHtml(vo.getAlertOprType())).append(" 《").append(escapeHtml(Strings.getLimitLengthString(vo.getFrName2(), limitLength, "..."))).append("》").toString());
					cell.setHasAttachments(attach);
					// The widths 70, 20 and 10 add up to 100 when all three columns are shown.
					cell.setCellWidth(70);
					cell.setAlt(vo.getFrName());
					// Clicking runs a client-side function with the resource id, the current user
					// id and the creator id, so opening the document goes through a permission
					// check.
					String link = "javascript:openFileWithPermission('"+vo.getDocResoureId()+"','"+AppContext.currentUserId()+"','"+vo.getCreateUserId()+"',6);";
					cell.setLinkURL(link);
					
					// The check is a substring match, so any rowList text containing these tokens
					// enables the column.
					if(rowList.contains("alertFolder")) {
						MultiRowVariableColumnTemplete.Cell cell1 = row.addCell();
						cell1.setCellContentHTML(escapeHtml(vo.getPathString()));
						cell1.setClassName("align_left");
						cell1.setCellWidth(20);
					}
					
					if(rowList.contains("alertUpdateDate")) {
						MultiRowVariableColumnTemplete.Cell cell2 = row.addCell();
						// The tooltip and visible text hold the same date, formatted as
						// year-month-day.
						cell2.setAlt(Datetimes.format(vo.getActionTime(),"yyyy-MM-dd"));
						cell2.setCellContent(Datetimes.format(vo.getActionTime(),"yyyy-MM-dd"));
						cell2.setClassName("align_right");
						cell2.setCellWidth(10);
					}
				}
			}
			
		} catch(Exception e) {
			log.error("", e);
		}
		
		// The "more" button points to the knowledge center only when zone opening is on and the
		// user holds the navigation resource code.
		boolean openToZone = DocUtils.isOpenToZoneFlag()&&AppContext.hasResourceCode("F04_showKnowledgeNavigation");
		template.addBottomButton(ResourceUtil.getString("doc.alert.manager"), "/doc.do?method=docAlertAdminIndex", null, "sectionDingYueIco");
		
		if (!openToZone) {
			template.addBottomButton("common_more_label", "/doc.do?method=docAlertLatestMore", null, "sectionMoreIco");
		} else {
			template.addBottomButton("common_more_label", "/doc/knowledgeController.do?method=personalKnowledgeCenterIndex&openFlag=docTrends", null, "sectionMoreIco");
		}
		
		// The data number reports the requested count, not the number of rows actually added.
		template.setDataNum(count);
		
		return template;
	}

	public boolean isAllowUsed(){
		// The section is usable if the user holds any one of the five knowledge resource codes, or
		// is an admin.
		boolean showMenu =  AppContext.hasResourceCode("F04_docIndex")  			//知识首页
		                  ||AppContext.hasResourceCode("F04_myDocLibIndex")			//个人知识
		                  ||AppContext.hasResourceCode("F04_accDocLibIndex")		//单位知识
		                  ||AppContext.hasResourceCode("F04_proDocLibIndex")		//项目知识
		                  ||AppContext.hasResourceCode("F04_eDocLibIndex")			//共享知识
		                  ||(AppContext.getCurrentUser().isAdmin())					//单位管理员
		                  ; 
		return showMenu;
	}
	public void setDocActionUseManager(DocActionUseManager docActionUseManager) {
		this.docActionUseManager = docActionUseManager;
	}

	/**
	 * Escapes the five HTML-special characters, for example "a<b" becomes "a&lt;b"; null input
	 * returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
	
}
