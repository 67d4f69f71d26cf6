/*
 * Builds a portal section showing the current user's collected knowledge documents, either as a
 * list of rows (style "0") or as an icon grid (style "1", the default). projection reads the
 * user's section preferences and fetches collects through the knowledge page manager. It turns
 * each collect into cells or grid items whose links open the document through
 * openFileWithPermission, then adds a shared "more" button. The three managers come in through
 * setters and must be set before projection runs. setNewLine2Column fills the width-to-column
 * table used by the grid, and isAllowUsed decides whether the section is offered at all.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.manager.KnowledgePageManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocCollectVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***************************************************
 * 知识收藏
 ***************************************************/
public class DocCollectSection extends BaseSectionImpl{
	private KnowledgePageManager knowledgePageManager;
	private DocHierarchyManager docHierarchyManager;
	private DocMimeTypeManager docMimeTypeManager;
	/**
	 * Maps a portlet width to a grid column count; any width with no entry, including every width
	 * while the map is empty, falls back to 2 columns.
	 */
	private Map<Integer,Integer> newLine2Column = new HashMap<Integer,Integer>();
	
	/**
	 * Parses each key and value with Integer.valueOf, so non-numeric text throws
	 * NumberFormatException; entries merge into the existing map, and a repeated width overwrites
	 * the earlier column count.
	 */
	public void setNewLine2Column(Map<String,String> newLine2Column){
		Set<Map.Entry<String, String>> en = newLine2Column.entrySet();
		for (Map.Entry<String, String> entry : en) {
			this.newLine2Column.put(Integer.valueOf(entry.getKey()),Integer.valueOf(entry.getValue()));
		}
	}
	@Override
	public String getId() {
		return "knowledgeUsedDocCollectSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		return DocUtils.getSectionName("doc.collect.title", preference);
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
    	// The caller's preference is ignored and an empty map is passed, so no preference entry
    	// reaches getSectionName.
    	Map<String, String> preference1 = new HashMap<String, String>();
    	return DocUtils.getSectionName("doc.collect.title", preference1);
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		Map<String, String> params = new HashMap<String, String>();
		// A missing style means grid; a style other than "0" or "1" reaches the final return and
		// yields null.
		String style = preference.get("collectSectionStyle");
		// 默认为图片
		if(style == null){
			style = "1";
		}
		//列表
		if("0".equals(style)){
			MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
			// 8 is the default handed to getSectionCount; the same count limits the query and is
			// reported through setDataNum.
			Integer count = SectionUtils.getSectionCount(8, preference);
			params.put("count", count.intValue() + "");
			List<DocCollectVO> list = knowledgePageManager.getCollectsForPortal(params);

			// Columns are chosen by substring match on rowList, but cells are always added in the
			// order title, folder, creator, time, whatever order rowList lists them in.
			String rowList = preference.get("rowList");
			if(rowList == null){
				rowList = "subject,collectFolder,collectCreator,collectCreateTime";
			}
			
			for (DocCollectVO dcv : list) {
				MultiRowVariableColumnTemplete.Row row = t.addRow();
				if(rowList.contains("subject")){
    				//标题
    				MultiRowVariableColumnTemplete.Cell cell = row.addCell();
    				cell.setAlt(dcv.getDocResourcePO().getFrName());
    				cell.setCellWidth(100);
    				// The visible name is cut to 30 characters with "..." and then HTML-escaped,
    				// while the alt text keeps the full name.
    				cell.setCellContentHTML("<img align=\"absmiddle\" src=\"/rentedex/apps_res/doc/images/docIcon/" +
    						docMimeTypeManager.getDocMimeTypeById(dcv.getDocResourcePO().getMimeTypeId()).getIcon() +
    						"\" border=\"0\"/>&nbsp;" + Functions.toHTML(Strings.getSafeLimitLengthString(dcv.getDocResourcePO().getFrName(), 30, "...")));
    				// The client-side opener receives the document id, the current user id, the
    				// creator id and the constant 6.
    				String link = "javascript:openFileWithPermission('" + dcv.getDocResourcePO().getId() 
    						+ "','" + AppContext.currentUserId() + "','" + dcv.getDocResourcePO().getCreateUserId() + "',6);";
    				cell.setLinkURL(link);
    				cell.setHasAttachments(dcv.getDocResourcePO().getHasAttachments());				
				}
				if(rowList.contains("collectFolder")){
					//收藏文件夹
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();
					cell.setClassName("className");
					cell.setCellWidth(25);
					// A collected document shows its parent folder, while a collected folder shows
					// itself.
					DocResourcePO parent = dcv.getDocResourcePO();
					if (!parent.getIsFolder()){
						parent = docHierarchyManager.getDocResourceById(parent.getParentFrId());
					}
					// The folder name goes through ResourceUtil.getString, so a name stored as a
					// resource key is shown as its localized text.
					String docLoc = ResourceUtil.getString(parent.getFrName());
                    cell.setCellContentHTML(KnowledgeUtils.convertToLink(docLoc, Functions.toHTML(docLoc), parent.getId().longValue(), 31L, null, 13));

				}
        		
				if(rowList.contains("collectCreator")){
        			//收藏人
    				MultiRowVariableColumnTemplete.Cell cell = row.addCell();
    				cell.setAlt(dcv.getUserName());
    				cell.setCellContent(dcv.getUserName());
    				cell.setClassName("className");
    				cell.setCellWidth(15);
				}
        		
				if(rowList.contains("collectCreateTime")){
        			//收藏时间
    				MultiRowVariableColumnTemplete.Cell cell = row.addCell();
    				cell.setAlt(Datetimes.format(dcv.getDocResourcePO().getCreateTime(), "yyyy-MM-dd"));
    				cell.setCellContent(Datetimes.format(dcv.getDocResourcePO().getCreateTime(), "yyyy-MM-dd"));
    				cell.setClassName("className");
    				cell.setCellWidth(20);
				}
    			
			}
			t.addBottomButton(ResourceUtil.getString("common_more_label"), "/doc/knowledgeController.do?method=personalKnowledgeCenterIndex&openFlag=docMoreCollect", null, "sectionMoreIco");
			t.setDataNum(count);
			return t;
		}else if("1".equals(style)){
			ChessboardTemplete ct = new ChessboardTemplete();
			String listNum = preference.get("listNum");

			if(listNum == null){
				// With no listNum preference, 16 items are requested.
				listNum = "16";
			}
			int count = Integer.parseInt(listNum);
			// The width preference has no default, so it must be present and numeric or parseInt
			// throws.
			int width = Integer.parseInt(preference.get(PortletPropertyContants.PropertyName.width.name()));
			Integer newLineStr = newLine2Column.get(width);
			int columnNum = newLineStr!=null?newLineStr.intValue():2;
			// Rows are count divided by columns, rounded up: 16 items in 2 columns give 8 rows,
			// and 10 items in 3 columns give ceil(3.33) = 4 rows.
			ct.setLayout((Double.valueOf(Math.ceil((double) count/columnNum)).intValue()), columnNum);
			params.put("count", listNum);
			List<DocCollectVO> list = knowledgePageManager.getCollectsForPortal(params);
			for (int i = 0; i < list.size(); i++) {
				DocCollectVO dcv = list.get(i);
				ChessboardTemplete.Item item = ct.addItem();
				// Name length follows the width: up to 3 gives 23 characters, 4 gives 33, 5 gives
				// 43, and anything wider gives 79.
				int limitLength = 79;
				if(width <= 3){
					limitLength = 23;
				}else if(width <= 4){
					limitLength = 33;
				}else if(width <= 5){
					limitLength = 43;
				}
				item.setName(Strings.getSafeLimitLengthString(dcv.getDocResourcePO().getFrName(), limitLength, "..."));
				item.setHasAttachments(dcv.getDocResourcePO().getHasAttachments());
				item.setOpenType(BaseSectionTemplete.OPEN_TYPE.openWorkSpace);
				item.setTitle(dcv.getDocResourcePO().getFrName());
				String icon = docMimeTypeManager.getDocMimeTypeById(dcv.getDocResourcePO().getMimeTypeId()).getIcon();
				item.setIcon(SystemEnvironment.getA8ContextPath() + "/apps_res/doc/images/docIcon/" + icon);
				String link = "javascript:openFileWithPermission('" + dcv.getDocResourcePO().getId() 
	    						+ "','" + AppContext.currentUserId() + "','" + null + "',6);";
				item.setLink(link);
			}
			ct.addBottomButton(ResourceUtil.getString("common_more_label"), 
					"/doc/knowledgeController.do?method=personalKnowledgeCenterIndex&openFlag=docMoreCollect", null, "sectionMoreIco");
			// The requested count is reported, not the number of collects actually returned.
			ct.setDataNum(count);
			return ct;
		}
		
		return null;
	}
	public void setKnowledgePageManager(KnowledgePageManager knowledgePageManager) {
		this.knowledgePageManager = knowledgePageManager;
	}
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}
	
	public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
	}
	/**
	 * True only when the doc.collectFlag system property is exactly "true" and the user either
	 * holds the F04_showKnowledgeNavigation resource code or is an admin.
	 */
	public boolean isAllowUsed(){
		String blogEnable = SystemProperties.getInstance().getProperty("doc.collectFlag");
		boolean showMenu = AppContext.hasResourceCode("F04_showKnowledgeNavigation") ||  AppContext.getCurrentUser().isAdmin();
		if ("true".equals(blogEnable) && showMenu) {
			return true;
		}
		return false;
	}
}
