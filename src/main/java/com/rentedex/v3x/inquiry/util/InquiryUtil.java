/*
 * Builds the data behind survey result views and the spreadsheet export of those results. Three
 * aggregation methods turn a list of voters into ordered maps: votes per day over the last seven
 * days, and voted versus total head counts per department and per post. The other methods build
 * DataRecord, DataRow and DataCell structures whose cells style themselves in afterCellRender once
 * the renderer hands back the POI Cell. Styling is shared through the workbook. A cell flagged as
 * first creates palette colours or cell styles, and later cells look up existing styles by fixed
 * index instead of creating their own. Per-question rows, open-answer rows and split rows are
 * returned separately for a caller to place, and several of them merge cells across five columns.
 */
package com.rentedex.v3x.inquiry.util;

import com.rentedex.ctp.common.excel.DataCell;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquiryVotedefinite;
import com.rentedex.v3x.inquiry.vo.InquirySurveyVoterVO;
import com.rentedex.v3x.inquiry.vo.SubsurveyAndItemsCompose;
import com.rentedex.v3x.inquiry.vo.SurveyBasicCompose;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Has no fields and only static methods, so calls share state only through the POI workbook that
 * the rendered cells belong to.
 */
public class InquiryUtil {

	/**
	 * 获取调查结果概要的图表数据（最近7天每天的投票数）
	 * @param voteMemberList
	 * @param inquiry
	 * @return
	 */
	public static LinkedHashMap<String, Integer> getResultOverviewChartData(List<InquirySurveyVoterVO> voteMemberList, SurveyBasicCompose inquiry) {
		// The LinkedHashMap's insertion order is the chart's x-axis order, so the seven day keys
		// are inserted oldest first before any vote is counted.
		LinkedHashMap<String,Integer> chartData = new LinkedHashMap<String,Integer>();
		Date d = new Date();
		for (int i=0;i<7;i++) {
			// The key for day i is today minus (6 - i) days. For example, i = 0 gives six days ago
			// (6 × 86,400,000 = 518,400,000 ms earlier) and i = 6 gives today. The trailing long
			// literal makes the last multiplication long. Every key starts at 0, so days without
			// votes still appear.
			chartData.put(Datetimes.formatDate(new Date(d.getTime() - (6 - i)*24*60*60*1000l)), 0);
		}
		for (InquirySurveyVoterVO inquirySurveyVoterVO : voteMemberList) {
			// Voters with no vote date are skipped and add nothing.
			if (null != inquirySurveyVoterVO.getVoteDate() ) {
				String tempDate = Datetimes.formatDate(inquirySurveyVoterVO.getVoteDate());
				// Only dates already present as keys are counted. A vote whose formatted date
				// falls outside the seven-day window is dropped rather than adding a new key.
				if (chartData.get(tempDate) != null ) {
					// Example: two voters whose dates format to today's key raise it from 0 to 1
					// and then to 2 over two passes.
					Integer tempNum = chartData.get(tempDate) + 1 ;
					chartData.put(tempDate, tempNum);
				}
			}
		}
		return chartData;
	}

	/**
	 * 获取调查结果中部门投票的图表数据，每key存储3个数据，第一个为部门名称，第二个为部门投票人数，第三个为部门全体人数
	 * @param voteMemberList
	 * @param inquiry
	 * @return
	 */
	public static LinkedHashMap<String, List<String>> getResultDeptVoteData(List<InquirySurveyVoterVO> voteMemberList,
			SurveyBasicCompose inquiry){
		// Keys are department ids as strings, in first-seen order. Each value is a mutable list
		// [department name, voted count, total count], with both counts held as decimal strings.
		LinkedHashMap<String, List<String>> chartData = new LinkedHashMap<String, List<String>>();
		for (InquirySurveyVoterVO inquirySurveyVoterVO : voteMemberList) {
			String idStr = inquirySurveyVoterVO.getDeptId().toString();
			// A fresh list is built on every pass but stored only when the department is new.
			// Otherwise the stored list is updated in place through tempList.
			List<String> dataList = new ArrayList<String>();
			if (chartData.get(inquirySurveyVoterVO.getDeptId().toString()) == null) {
				dataList.add(inquirySurveyVoterVO.getDeptStr());
				dataList.add("0");
				dataList.add("0");
				chartData.put(idStr, dataList);
			}
			List<String> tempList = chartData.get(idStr);
			// Every voter counts toward the total at index 2, and only voters who have voted count
			// toward index 1. Example: three voters in one department, two of whom voted, end as
			// [name, "2", "3"].
			if (inquirySurveyVoterVO.isHadVoted()) {
				Integer voteNum = Integer.parseInt(tempList.get(1)) + 1;
				tempList.set(1, voteNum.toString());
			}
			Integer totalNum = Integer.parseInt(tempList.get(2)) + 1;
			tempList.set(2, totalNum.toString());
		}
		
		return chartData;
	}

	/**
	 * 获取调查结果中岗位投票的图表数据，每key存储3个数据，第一个为岗位名称，第二个为岗位投票人数，第三个为岗位全体人数
	 * @param voteMemberList
	 * @param inquiry
	 * @return
	 */
	public static LinkedHashMap<String, List<String>> getResultPostVoteData(List<InquirySurveyVoterVO> voteMemberList,
			SurveyBasicCompose inquiry){
		// This uses the same scheme as the department data, but the key is the post name itself.
		// Two posts with the same name are merged into one entry, and a null post name becomes a
		// single null key.
		LinkedHashMap<String, List<String>> chartData = new LinkedHashMap<String, List<String>>();
		for (InquirySurveyVoterVO inquirySurveyVoterVO : voteMemberList) {
			String idStr = inquirySurveyVoterVO.getPostStr();
			List<String> dataList = new ArrayList<String>();
			if (chartData.get(idStr) == null) {
				dataList.add(inquirySurveyVoterVO.getPostStr());
				dataList.add("0");
				dataList.add("0");
				chartData.put(idStr, dataList);
			}
			List<String> tempList = chartData.get(idStr);
			if (inquirySurveyVoterVO.isHadVoted()) {
				Integer voteNum = Integer.parseInt(tempList.get(1)) + 1;
				tempList.set(1, voteNum.toString());
			}
			Integer totalNum = Integer.parseInt(tempList.get(2)) + 1;
			tempList.set(2, totalNum.toString());
		}
		
		return chartData;
	}
	
	
	
	/**
	 * 生成一个普通表格标题的单元格
	 * @param content 单元格内容
	 * @param isTheFirst 是否为第一个单元格
	 * @return
	 */
	public static DataCell createNormalTitleCell(final String content , final boolean isTheFirst) {
		// The grey fill is used only by the style that the first title cell creates.
		final short titleColor = HSSFColor.GREY_25_PERCENT.index;
		return new DataCell(content){
			// Runs with the rendered POI Cell, because a style can only be created from the
			// workbook that the cell belongs to.
			public void afterCellRender(Object cell) {
				Cell c = (Cell) cell;
				Workbook workbook = c.getSheet().getWorkbook();
				// Only the first title cell creates a style: bold, grey fill and thin black
				// borders. Every other title cell reuses the workbook style at index 32 instead of
				// adding one style per cell.
				if(isTheFirst){
					CellStyle style = workbook.createCellStyle();
					style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
					style.setHidden(true);
					style.setWrapText(true);
					Font font = workbook.createFont();
					font.setBoldweight(Font.BOLDWEIGHT_BOLD);
					style.setFont(font);
					style.setFillForegroundColor(titleColor);
					style.setFillPattern(CellStyle.SOLID_FOREGROUND);
					style.setBorderLeft(CellStyle.BORDER_THIN);
					style.setBorderRight(CellStyle.BORDER_THIN);
					style.setBorderTop(CellStyle.BORDER_THIN);
					style.setBorderBottom(CellStyle.BORDER_THIN);
					style.setTopBorderColor(HSSFColor.BLACK.index);
					style.setBottomBorderColor(HSSFColor.BLACK.index);
					style.setLeftBorderColor(HSSFColor.BLACK.index);
					style.setRightBorderColor(HSSFColor.BLACK.index);
					c.setCellStyle(style);
				}
				else{
					CellStyle style = workbook.getCellStyleAt(32);
					c.setCellStyle(style);
				}
				
			}
		};
	}
	
	/**
	 * 生成一个普通表格数据的单元格
	 * @param content 单元格内容
	 * @param isTheFirst 是否为第一个单元格
	 * @param isDate 是否为日期
	 * @return
	 */
	public static DataCell createNormalDataCell(String content , final boolean isTheFirst , boolean isDate) {
		final short normalColor1 = HSSFColor.WHITE.index;
		// Cell type 6 is passed for date content and 1 otherwise. The DataCell constructor decides
		// how each type is written.
		return new DataCell(content, isDate ? 6 : 1) {
			public void afterCellRender(Object cell) {
				Cell c = (Cell) cell;
		    	Workbook workbook = c.getSheet().getWorkbook();
		    	// As with title cells, only the first data cell builds its own left-aligned,
		    	// white-filled, black-bordered style. Later data cells take the existing style at
		    	// index 33.
		    	if(isTheFirst){
		    		CellStyle style = workbook.createCellStyle();
		    		style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		    		style.setAlignment(CellStyle.ALIGN_LEFT);
		    		style.setHidden(true);
		    		style.setWrapText(true);
		    		style.setFillForegroundColor(normalColor1);
		    		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		    		style.setBorderLeft(CellStyle.BORDER_THIN);
		    		style.setBorderRight(CellStyle.BORDER_THIN);
		    		style.setBorderTop(CellStyle.BORDER_THIN);
		    		style.setBorderBottom(CellStyle.BORDER_THIN);
		    		style.setTopBorderColor(HSSFColor.BLACK.index);
		    		style.setBottomBorderColor(HSSFColor.BLACK.index);
		    		style.setLeftBorderColor(HSSFColor.BLACK.index);
		    		style.setRightBorderColor(HSSFColor.BLACK.index);
		    		c.setCellStyle(style);
		    	}
		    	else{
		    		CellStyle style = workbook.getCellStyleAt(33);
		    		c.setCellStyle(style);
		    	}
			}
		};
	}
	
	/**
	 * 生成成员调查结果Excel表
	 * @param affairList 调查成员列表
	 * @param basicCompose 调查的基本数据
	 * @param voteList 调查的投票数据
	 * @param orgManager 组织manager
	 * @param isSecret 是否为匿名调查
	 * @return 返回DataRecord
	 */
	public static DataRecord createMemberInquiryExcelTable(List<InquiryAffair> affairList , SurveyBasicCompose basicCompose , List<InquiryVotedefinite> voteList , OrgManager orgManager , boolean isSecret) throws BusinessException{
		// The column count is one per question, plus five fixed columns (member name, account,
		// department, post, vote time) unless the survey is anonymous. Example: three questions
		// give 8 columns when not anonymous and 3 when anonymous.
		String[] inquiryResultColumnName = new String[(isSecret ? 0 : 5) + basicCompose.getSubsurveyAndICompose().size()];
		// The clone array only ever receives single spaces and becomes the record's column names.
		// The real headings are written as the first data row instead.
		String[] inquiryResultColumnNameClone = new String[(isSecret ? 0 : 5) + basicCompose.getSubsurveyAndICompose().size()];
		short[] inquiryResultColumnWidth = new short[(isSecret ? 0 : 5) + basicCompose.getSubsurveyAndICompose().size()];
		if(!isSecret){
			inquiryResultColumnName[0] = ResourceUtil.getString("inquiry.result.membervotetable.th1");
			inquiryResultColumnName[1] = ResourceUtil.getString("news.stc.accName.js");
			inquiryResultColumnName[2] = ResourceUtil.getString("inquiry.result.membervotetable.th2");
			inquiryResultColumnName[3] = ResourceUtil.getString("inquiry.result.membervotetable.th3");
			inquiryResultColumnName[4] = ResourceUtil.getString("inquiry.result.membervotetable.th4");
			inquiryResultColumnNameClone[0] = " ";
			inquiryResultColumnNameClone[1] = " ";
			inquiryResultColumnNameClone[2] = " ";
			inquiryResultColumnNameClone[3] = " ";
			inquiryResultColumnNameClone[4] = " ";
			// Fixed columns are 22 wide; question columns are set to 50 below.
			inquiryResultColumnWidth[0] = 22;
			inquiryResultColumnWidth[1] = 22;
			inquiryResultColumnWidth[2] = 22;
			inquiryResultColumnWidth[3] = 22;
			inquiryResultColumnWidth[4] = 22;
		}
		List<Long> qIdList = new ArrayList<Long>();
		Map<Long , List<InquiryVotedefinite>> voteMap = new HashMap<Long , List<InquiryVotedefinite>>();
		// Votes are grouped by the option (survey item) they chose, so each option's voters can be
		// found without rescanning the whole list. A null vote list leaves the map empty, which
		// leaves every option answer blank.
		if(voteList != null) {
            for(InquiryVotedefinite vote : voteList)
            {
                if(voteMap.containsKey(vote.getSurveyitemId()))
                {
                    List<InquiryVotedefinite> tempVoteList = voteMap.get(vote.getSurveyitemId());
                    tempVoteList.add(vote);
                    voteMap.put(vote.getSurveyitemId(), tempVoteList);
                } else
                {
                    List<InquiryVotedefinite> tempVoteList = new ArrayList<InquiryVotedefinite>();
                    tempVoteList.add(vote);
                    voteMap.put(vote.getSurveyitemId(), tempVoteList);
                }
            }
	    }
		List<SubsurveyAndItemsCompose> subsurveyAndICompose = basicCompose.getSubsurveyAndICompose();
		// i is the zero-based question position, and the column index is that position shifted
		// right past the fixed columns. Example: the second question of a non-anonymous survey
		// goes to column 5 + 1 = 6, with the heading "Q2." followed by its title.
		int i = 0;
		Map<Long , HashMap<Long , DataCell>> answerMap = new HashMap<Long , HashMap<Long , DataCell>>();
		for(SubsurveyAndItemsCompose qu : subsurveyAndICompose){
			int colNum = i++;
			inquiryResultColumnName[(isSecret ? 0 : 5) + colNum] = "Q" + (colNum + 1) + "." + qu.getInquirySubsurvey().getTitle();
			inquiryResultColumnNameClone[(isSecret ? 0 : 5) + colNum] = " ";
			// qIdList keeps question order, so each member row later emits its answers in the same
			// column order as the headings.
			qIdList.add(qu.getInquirySubsurvey().getId());
			// Types 2 and 3 are handled as discussion questions with one free-text entry per user.
			// Every other type is treated as an option question built from votes.
			int quType = qu.getInquirySubsurvey().getSingleMany();
			//如果问题不是讨论题
			if(quType != 2 && quType != 3)
			{
				inquiryResultColumnWidth[(isSecret ? 0 : 5) + colNum] = 50;
			    // answerCells maps a user id to that user's combined answer for this question.
			    HashMap<Long , DataCell> answerCells = new HashMap<Long , DataCell>();
			    List<InquirySubsurveyitem> itemList = qu.getItems();
			    if(itemList != null)
			    {
			    	
			    	for(InquirySubsurveyitem tempItem : itemList){
			    		String content = tempItem.getContent();
			    		// Options that nobody chose have no entry in voteMap and contribute
			    		// nothing.
			    		if(voteMap.containsKey(tempItem.getId())){
			    			List<InquiryVotedefinite> tempList = voteMap.get(tempItem.getId());
			    			for(InquiryVotedefinite vote : tempList){
			    				Long dId = vote.getUserId();
			    				//包含有信息的前置
			    				if(answerCells.containsKey(dId)){
			    					// A user who chose several options in one question has them
			    					// appended on new lines, in the question's option order. Each
			    					// option is followed by the vote's free text in parentheses
			    					// when that text is not blank. Example: options A then B, with
			    					// text x on B, give "A\nB(x)".
			    					DataCell tempCell = answerCells.get(dId);
			    					String extContent = Strings.isNotBlank(vote.getVoteContent()) ? "(" + vote.getVoteContent() + ")" : "";
			    					tempCell.setContent(tempCell.getContent() + "\n" + content + extContent);
				    				answerCells.put(dId, tempCell);
			    				}
			    				//空的前置
			    				else{
			    					String extContent = Strings.isNotBlank(vote.getVoteContent()) ? "(" + vote.getVoteContent() + ")" : "";
			    					// The first option found for a user creates that user's cell,
			    					// with no leading line break.
			    					DataCell tempCell = new DataCell(content + extContent);
				    				answerCells.put(dId, tempCell);
			    				}
			    			}
			    		}
			    		//对该问题答案数据处理完毕,放入答案列表中
			    		answerMap.put(qu.getInquirySubsurvey().getId() , answerCells);
			    	}
			    	
			    }
			    // Every question stores a map even when it has no items, so the per-member lookup
			    // below never gets a null map.
			    answerMap.put(qu.getInquirySubsurvey().getId() , answerCells);
			}
			//如果问题为讨论题
			else{
				inquiryResultColumnWidth[(isSecret ? 0 : 5) + colNum] = 50;
				HashMap<Long , DataCell> answerCells = new HashMap<Long , DataCell>();
			    // Discussion answers come from the question's discussion entries, not from votes.
			    // A later entry from the same user replaces that user's earlier one in the map.
			    List<InquirySurveydiscuss> discussList = qu.getInquirySubsurvey().getIsds();
			    if(discussList != null)
			    {
			    	for(InquirySurveydiscuss tempDiscuss : discussList){
			    		String content = tempDiscuss.getDiscussContent();
			    		Long dId = tempDiscuss.getUserId();
			    		DataCell tempCell = new DataCell(content);
	    				answerCells.put(dId, tempCell);
			    	}
			    }
			    answerMap.put(qu.getInquirySubsurvey().getId() , answerCells);
			}
		}
		//DataRecord生成问卷调查结果DataRecord
		DataRecord inquiryResult = new DataRecord();
		// The title row carries the real headings. Only its first cell is flagged, so only that
		// cell creates a title style.
		DataRow titleRow = new DataRow();
		//开始遍历表格列名数组
		boolean isTheFirstCell = true;
		for(String title : inquiryResultColumnName)
		{
			if(isTheFirstCell)
			{
				DataCell tempCell = createNormalTitleCell(title , isTheFirstCell);
				titleRow.addDataCell(tempCell);
				isTheFirstCell = false;
			}else
			{
				DataCell tempCell = createNormalTitleCell(title , false);
				titleRow.addDataCell(tempCell);
			}
		}
		inquiryResult.addDataRow(titleRow);
		// The flag is reset so that the first data cell of the first member row creates the data
		// style and every later data cell reuses it.
		isTheFirstCell = true;
		//遍历member列表
		for(InquiryAffair affair : affairList)
		{
			DataRow row = new DataRow();
			// Member, department, post and account are looked up from the affair's ids. When not
			// anonymous, the name cells below call methods on them directly.
			V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
			V3xOrgDepartment dept = orgManager.getDepartmentById(affair.getDepartmentId());
			V3xOrgPost post = orgManager.getPostById(affair.getPostId());
			V3xOrgAccount account = orgManager.getAccountById(affair.getAccountId());
			if(!isSecret){
				// The member name is resolved through Functions.showMemberNameOnly from the member
				// id. The vote time is written as a date cell, formatted without seconds.
				row.addDataCell(createNormalDataCell(Functions.showMemberNameOnly(member.getId()), isTheFirstCell , false));
				isTheFirstCell = false;
				row.addDataCell(createNormalDataCell(account.getName(), false , false));
				row.addDataCell(createNormalDataCell(dept.getName(), false , false));
				row.addDataCell(createNormalDataCell(post.getName(), false , false));
				row.addDataCell(createNormalDataCell(Datetimes.formatDatetimeWithoutSecond(affair.getVoteDate()), false , true));
			}
			for(Long qId : qIdList)
			{
				// Cells in answerMap only hold text, so a new styled cell is built from that text.
				// A member with no answer to a question gets an empty cell, which keeps every
				// later column aligned with its heading.
				DataCell quAnswer = answerMap.get(qId).get(affair.getMemberId());
				if(quAnswer != null)
				{
					DataCell targetCell = createNormalDataCell(quAnswer.getContent(), isTheFirstCell , false);
					row.addDataCell(targetCell);
				}else{
					row.addDataCell(createNormalDataCell("", isTheFirstCell , false));
				}
				// After the first cell of the first row, the flag stays false for the rest of the
				// table.
				isTheFirstCell = false;
			}
			// Every member row gets the same fixed height, whatever the number of lines in its
			// answers.
			row.setHeight((short) 600);
			inquiryResult.addDataRow(row);
		}
		// The sheet title is the survey name. The blank column names and the widths are applied in
		// the same column order as the headings in the title row.
		inquiryResult.setTitle(basicCompose.getInquirySurveybasic().getSurveyName());
		inquiryResult.setColumnName(inquiryResultColumnNameClone);
		inquiryResult.setColumnWith(inquiryResultColumnWidth);
		inquiryResult.setSheetName(ResourceUtil.getString("inquiry.memberexcel"));
		return inquiryResult;
	}
	
	/**
	 * 通过调查问题组成对象为一个调查问题生成一个或多个dataRow
	 * @param qu 调查问题组成对象
	 * @param isShowName 是否显示姓名
	 * @return 生成好的dataRows
	 */
	public static DataRow[] createInquiryResultExcelRowsByQu(SubsurveyAndItemsCompose qu , boolean isShowName , OrgManager orgManager , Map<Long , InquiryAffair> affairMap) throws BusinessException{
		// Indices 0 to 2 are the headings for option questions, and indices 3 to 7 are the
		// headings for discussion questions.
		String[] inquiryResultColumnName = {ResourceUtil.getString("inquiry.result.qutalbe.th3") , ResourceUtil.getString("inquiry.result.qutalbe.th4") , ResourceUtil.getString("inquiry.result.qutalbe.th5")
				, ResourceUtil.getString("inquiry.result.qutalbe.th2") , ResourceUtil.getString("inquiry.result.qutalbe.th1") , ResourceUtil.getString("inquiry.result.membervotetable.th2")
				, ResourceUtil.getString("inquiry.result.membervotetable.th3"), ResourceUtil.getString("inquiry.answer.time.label")};
		// Unless the question type matches one of the two branches below, this one-element array,
		// still holding null, is what gets returned.
		DataRow[] rows = new DataRow[1];
		//用于判定当前列是否为第一个单元格
		boolean isFirstCell = (0==qu.getInquirySubsurvey().getSort());
		int qType = qu.getInquirySubsurvey().getSingleMany();
		// Question numbers shown to users are one-based, so sort 0 appears as Q1. The two empty
		// cells pad the title row; the title cell itself already merges five columns.
		DataRow titleRow = createInquiryResultQuTitleRow(qu.getInquirySubsurvey().getTitle(),  qu.getInquirySubsurvey().getSort() + 1);
		titleRow.addDataCell(new DataCell(""));
		titleRow.addDataCell(new DataCell(""));
		DataRow subTitleRow = new DataRow();
		//带选项的题目
		if(qType == 0 || qType == 4 || qType == 1 || qType == 5){
			// The first heading merges three columns, because a span of 2 means two extra columns.
			// The two empty cells fill that merged area before the count and percentage headings.
			subTitleRow.addDataCell(createInquiryResultDataCell(inquiryResultColumnName[0], qType ,  1 , true , false , 2 , isFirstCell));
			subTitleRow.addDataCell(createInquiryResultDataCell("", qType ,  1 , true , false , 0 , false));
			subTitleRow.addDataCell(createInquiryResultDataCell("", qType ,  1 , true , false , 0 , false));
			subTitleRow.addDataCell(createInquiryResultDataCell(inquiryResultColumnName[1], qType ,  1 , true , false , 0 , false));
			subTitleRow.addDataCell(createInquiryResultDataCell(inquiryResultColumnName[2], qType ,  1 , true , false , 0 , false));
			isFirstCell = !isFirstCell;
			// The array holds two heading rows followed by one row per option, so option rows
			// start at index 2.
			rows = new DataRow[qu.getItems().size() + 2];
			rows[0] = titleRow;
			rows[1] = subTitleRow;
			List<InquirySubsurveyitem> items = qu.getItems();
			int count = 0;
			// count is the sum of the options' vote counts. It only decides whether percentages
			// are computed.
			for(InquirySubsurveyitem subsurveyitem : items){
				count+=subsurveyitem.getVoteCount();
			}
			int i = 0;
			for(InquirySubsurveyitem item : items){
				// Rows alternate fills: even positions (0, 2, ...) take the tinted content style,
				// and odd positions take the white style.
				boolean isSecondColor = i % 2 == 0;
				DataRow row = new DataRow();
				row.addDataCell(createInquiryResultDataCell(item.getContent(), qType ,  1 , false , isSecondColor , 2 , false));
				row.addDataCell(createInquiryResultDataCell("", qType ,  1 , true , false , 0 , false));
				row.addDataCell(createInquiryResultDataCell("", qType ,  1 , true , false , 0 , false));
				row.addDataCell(createInquiryResultDataCell(String.valueOf(item.getVoteCount()), qType ,  7 , false , isSecondColor , 0 , false));
				// When no option has any votes, each row shows "0", written with cell type 7 like
				// the count, instead of a percentage string.
				if(count==0){
					row.addDataCell(createInquiryResultDataCell("0", qType ,  7 , false , isSecondColor , 0 , false));
				}
				else{
					// The percentage divides the option's count by the question's own vote count
					// and formats the result with two decimals. Example: 3 of 8 gives 0.375, shown
					// as "37.50%".
					double d=((double)item.getVoteCount())/(qu.getVoteCount());
					DecimalFormat df1 = new DecimalFormat("0.00%");
					row.addDataCell(createInquiryResultDataCell(df1.format(d), qType ,  1 , false , isSecondColor , 0 , false));	
				}
				rows[i + 2] = row;
				i++;
			}
		}
		//讨论题
		if(qType == 2 || qType == 3){
			subTitleRow.addDataCell(createInquiryResultDataCell(inquiryResultColumnName[3], qType ,  1 , true , false , 0 , isFirstCell));
			subTitleRow.addDataCell(createInquiryResultDataCell(inquiryResultColumnName[4], qType ,  1 , true , false , 0 , false));
			subTitleRow.addDataCell(createInquiryResultDataCell(inquiryResultColumnName[5], qType ,  1 , true , false , 0 , false));
			subTitleRow.addDataCell(createInquiryResultDataCell(inquiryResultColumnName[6], qType ,  1 , true , false , 0 , false));
			subTitleRow.addDataCell(createInquiryResultDataCell(inquiryResultColumnName[7], qType ,  1 , true , false , 0 , false));
			isFirstCell = !isFirstCell;
			List<InquirySurveydiscuss> discussList = qu.getInquirySubsurvey().getIsds();
			// Two heading rows come first, then one row per discussion entry.
			rows = new DataRow[discussList.size() + 2];
			rows[0] = titleRow;
			rows[1] = subTitleRow;
			int i = 0;
			for(InquirySurveydiscuss discuss : discussList){
				// The same even/odd fill alternation as the option rows.
				boolean isSecondColor = i % 2 == 0;
				DataRow row = new DataRow();
				row.addDataCell(createInquiryResultDataCell(discuss.getDiscussContent(), qType ,  1 , false , isSecondColor , 0 , false));
				// When names are shown, department and post come from the responder's affair in
				// affairMap, so every discussion user needs an entry there. The member comes from
				// the organisation manager.
				if(isShowName){
					InquiryAffair affair = affairMap.get(discuss.getUserId());
					V3xOrgMember member = orgManager.getMemberById(discuss.getUserId());
					V3xOrgDepartment dept = orgManager.getDepartmentById(affair.getDepartmentId());
					V3xOrgPost post = orgManager.getPostById(affair.getPostId());
					// A missing or invalid member gives three empty cells in place of name,
					// department and post, which keeps the time in the fifth column.
					if(member!=null && member.isValid()) {
						row.addDataCell(createInquiryResultDataCell(Functions.showMemberNameOnly(member.getId()), qType ,  1 , false , isSecondColor , 0 , false));
						row.addDataCell(createInquiryResultDataCell(dept.getName(), qType ,  1 , false , isSecondColor , 0 , false));
						row.addDataCell(createInquiryResultDataCell(post.getName(), qType ,  1 , false , isSecondColor , 0 , false));
					} else {
						row.addDataCell(createInquiryResultDataCell("", qType ,  1 , false , isSecondColor , 0 , false));
						row.addDataCell(createInquiryResultDataCell("", qType ,  1 , false , isSecondColor , 0 , false));
						row.addDataCell(createInquiryResultDataCell("", qType ,  1 , false , isSecondColor , 0 , false));
					}
					// Discussion time is formatted to the minute and written as cell type 6.
					row.addDataCell(createInquiryResultDataCell(Datetimes.format(discuss.getDiscussDate(), "yyyy-MM-dd HH:mm"), qType ,  6 , false , isSecondColor , 0 , false));
				}else{
					// Anonymous output keeps the same five columns, filled with empty cells.
					row.addDataCell(createInquiryResultDataCell("", qType ,  1 , false , isSecondColor , 0 , false));
					row.addDataCell(createInquiryResultDataCell("", qType ,  1 , false , isSecondColor , 0 , false));
					row.addDataCell(createInquiryResultDataCell("", qType ,  1 , false , isSecondColor , 0 , false));
					row.addDataCell(createInquiryResultDataCell("", qType ,  6 , false , isSecondColor , 0 , false));
				}
				rows[i + 2] = row;
				i++;
			}
		}
		return rows;
	}
	
	/**
	 * 生成调查问题在问卷结果表格中的标题列
	 * @param title 问题标题
	 * @param qNum 问题排序编号
	 * @return
	 */
	public static DataRow createInquiryResultQuTitleRow(String title , final int qNum){
		DataRow titleRow = new DataRow();
		// Example: qNum 3 with the title "Diet" gives "Q3.Diet". The merge spans the cell's column
		// and the next four, matching the five-column layout of the rows below it.
		DataCell titleCell = new DataCell("Q" + qNum + "." + title,1){
			public void afterCellRender(Object cell) {
				Cell c = (Cell) cell;
		    	Sheet sheet = c.getSheet();
		    	Workbook workbook = sheet.getWorkbook();
		    	//定义标题单元格的样式
		    	CellStyle style = workbook.createCellStyle();
				style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				style.setAlignment(CellStyle.ALIGN_LEFT);
				style.setHidden(true);
				style.setWrapText(true);
				Font font = workbook.createFont();
				font.setBoldweight(Font.BOLDWEIGHT_BOLD);
				style.setFont(font);
				c.setCellStyle(style);	
				// The merge range is taken from the cell's own row and column, so it follows
				// wherever the renderer placed the title.
				sheet.addMergedRegion(new CellRangeAddress(c.getRow().getRowNum() , c.getRow().getRowNum() , c.getColumnIndex() , c.getColumnIndex() + 4));
			}
		};
		titleRow.addDataCell(titleCell);
		return titleRow;
	}
	
	/**
	 * 生成一个空行将不同问题在视觉上分开
	 * @return
	 */
	public static DataRow createInquiryResultSplitRow(){
		DataRow splitRow = new DataRow();
		// The split row's single empty cell merges five columns, the width of one question block.
		DataCell cell = new DataCell(){
			public void afterCellRender(Object cell) {
				Cell c = (Cell) cell;
		    	Sheet sheet = c.getSheet();
				sheet.addMergedRegion(new CellRangeAddress(c.getRow().getRowNum() , c.getRow().getRowNum() , c.getColumnIndex() , c.getColumnIndex() + 4));
			}			
		};
		splitRow.addDataCell(cell);
		return splitRow;
	}
	
	/**
	 * 生成调查结果内容单元格,这里并未对单元格内容进行HTML处理
	 * @param content 单元格内容
	 * @param qType 问题类型
	 * @param cellType 单元格类型
	 * @param isSubTitle 是否为副标题
	 * @param isSecondColor 是否需要第二种颜色
	 * @param colSpanNum 该列要合并的列数,如果为0则不合并
	 * @param isFirstCell 是否为第一个单元格，为真时初始化调色板及样式
	 * @return
	 */
	public static DataCell createInquiryResultDataCell(final String content , final int qType , final int cellType , final boolean isSubTitle , final boolean isSecondColor
			 , final int colSpanNum , final boolean isFirstCell){
		return new DataCell(content,cellType){
			public void afterCellRender(Object cell) {
			    	Cell c = (Cell) cell;
			    	Sheet sheet = c.getSheet();
			    	
			    	Workbook workbook = sheet.getWorkbook();
			    	// Only a flagged cell sets palette entries and creates styles. The cast
			    	// requires the workbook to be an HSSF (.xls) workbook.
			    	if (isFirstCell) {
			    		HSSFPalette customPalette = ((HSSFWorkbook)workbook).getCustomPalette();

			    		// The white slot is set explicitly before custom slots 10 to 15 are
			    		// filled.
			    		customPalette.setColorAtIndex(HSSFColor.WHITE.index, (byte) 255, (byte) 255, (byte) 255);
			    		
			    		//自定义调色板：10-12为标题色（蓝、橙、绿），13-15为对应的内容色
						customPalette.setColorAtIndex((short) 10, (byte) 91, (byte) 155, (byte) 213); 
			    		customPalette.setColorAtIndex((short) 11, (byte) 237, (byte) 125, (byte) 49); 
			    		customPalette.setColorAtIndex((short) 12, (byte) 112, (byte) 173, (byte) 71); 
			    		customPalette.setColorAtIndex((short) 13, (byte) 221, (byte) 235, (byte) 247); 
			    		customPalette.setColorAtIndex((short) 14, (byte) 252, (byte) 228, (byte) 214); 
			    		customPalette.setColorAtIndex((short) 15, (byte) 226, (byte) 239, (byte) 218); 
			    		// One bold font is shared by the three title styles and by sheet2Title.
			    		Font font = workbook.createFont();
				    	font.setBoldweight(Font.BOLDWEIGHT_BOLD);
				    	
				    	//依次生成标题、内容、素白三组样式，每组按蓝、橙、绿色系
				    	CellStyle blueTitle = workbook.createCellStyle();
				    	CellStyle orangeTitle = workbook.createCellStyle();
				    	CellStyle greenTitle = workbook.createCellStyle();
				    	
				    	CellStyle blueContent = workbook.createCellStyle();
				    	CellStyle orangeContent = workbook.createCellStyle();
				    	CellStyle greenContent = workbook.createCellStyle();
				    	
				    	CellStyle blueWhite = workbook.createCellStyle();
				    	CellStyle orangeWhite = workbook.createCellStyle();
				    	CellStyle greenWhite = workbook.createCellStyle();
				    	
				    	blueTitle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	blueTitle.setAlignment(CellStyle.ALIGN_LEFT);
				    	blueTitle.setHidden(true);
				    	blueTitle.setWrapText(true);
				    	
				    	orangeTitle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	orangeTitle.setAlignment(CellStyle.ALIGN_LEFT);
				    	orangeTitle.setHidden(true);
				    	orangeTitle.setWrapText(true);
				    	
				    	greenTitle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	greenTitle.setAlignment(CellStyle.ALIGN_LEFT);
				    	greenTitle.setHidden(true);
				    	greenTitle.setWrapText(true);
				    	
				    	blueTitle.setFont(font);
				    	orangeTitle.setFont(font);
				    	greenTitle.setFont(font);
				    	
				    	// Title fills use slots 10 to 12, content fills use 13 to 15, and white
				    	// fills use the white index. Every border in a colour group uses that
				    	// group's title colour (10, 11 or 12).
				    	blueTitle.setFillForegroundColor((short) 10);
				    	orangeTitle.setFillForegroundColor((short) 11);
				    	greenTitle.setFillForegroundColor((short) 12);
				    	
				    	blueTitle.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	orangeTitle.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	greenTitle.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	
				    	blueTitle.setBorderLeft(CellStyle.BORDER_THIN);
				    	blueTitle.setBorderRight(CellStyle.BORDER_THIN);
				    	blueTitle.setBorderTop(CellStyle.BORDER_THIN);
				    	blueTitle.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	blueTitle.setTopBorderColor((short) 10);
				    	blueTitle.setBottomBorderColor((short) 10);
				    	blueTitle.setLeftBorderColor((short) 10);
				    	blueTitle.setRightBorderColor((short) 10);
				    	
				    	orangeTitle.setBorderLeft(CellStyle.BORDER_THIN);
				    	orangeTitle.setBorderRight(CellStyle.BORDER_THIN);
				    	orangeTitle.setBorderTop(CellStyle.BORDER_THIN);
				    	orangeTitle.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	orangeTitle.setTopBorderColor((short) 11);
				    	orangeTitle.setBottomBorderColor((short) 11);
				    	orangeTitle.setLeftBorderColor((short) 11);
				    	orangeTitle.setRightBorderColor((short) 11);
				    	
				    	greenTitle.setBorderLeft(CellStyle.BORDER_THIN);
				    	greenTitle.setBorderRight(CellStyle.BORDER_THIN);
				    	greenTitle.setBorderTop(CellStyle.BORDER_THIN);
				    	greenTitle.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	greenTitle.setTopBorderColor((short) 12);
				    	greenTitle.setBottomBorderColor((short) 12);
				    	greenTitle.setLeftBorderColor((short) 12);
				    	greenTitle.setRightBorderColor((short) 12);
				    	
				    	blueContent.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	blueContent.setAlignment(CellStyle.ALIGN_LEFT);
				    	blueContent.setHidden(true);
				    	blueContent.setWrapText(true);
				    	
				    	orangeContent.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	orangeContent.setAlignment(CellStyle.ALIGN_LEFT);
				    	orangeContent.setHidden(true);
				    	orangeContent.setWrapText(true);
				    	
				    	greenContent.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	greenContent.setAlignment(CellStyle.ALIGN_LEFT);
				    	greenContent.setHidden(true);
				    	greenContent.setWrapText(true);
				    	
				    	
				    	blueContent.setFillForegroundColor((short) 13);
				    	orangeContent.setFillForegroundColor((short) 14);
				    	greenContent.setFillForegroundColor((short) 15);
				    	
				    	blueContent.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	orangeContent.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	greenContent.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	
				    	blueContent.setBorderLeft(CellStyle.BORDER_THIN);
				    	blueContent.setBorderRight(CellStyle.BORDER_THIN);
				    	blueContent.setBorderTop(CellStyle.BORDER_THIN);
				    	blueContent.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	blueContent.setTopBorderColor((short) 10);
				    	blueContent.setBottomBorderColor((short) 10);
				    	blueContent.setLeftBorderColor((short) 10);
				    	blueContent.setRightBorderColor((short) 10);
				    	
				    	orangeContent.setBorderLeft(CellStyle.BORDER_THIN);
				    	orangeContent.setBorderRight(CellStyle.BORDER_THIN);
				    	orangeContent.setBorderTop(CellStyle.BORDER_THIN);
				    	orangeContent.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	orangeContent.setTopBorderColor((short) 11);
				    	orangeContent.setBottomBorderColor((short) 11);
				    	orangeContent.setLeftBorderColor((short) 11);
				    	orangeContent.setRightBorderColor((short) 11);
				    	
				    	greenContent.setBorderLeft(CellStyle.BORDER_THIN);
				    	greenContent.setBorderRight(CellStyle.BORDER_THIN);
				    	greenContent.setBorderTop(CellStyle.BORDER_THIN);
				    	greenContent.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	greenContent.setTopBorderColor((short) 12);
				    	greenContent.setBottomBorderColor((short) 12);
				    	greenContent.setLeftBorderColor((short) 12);
				    	greenContent.setRightBorderColor((short) 12);
				    	
				    	blueWhite.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	blueWhite.setAlignment(CellStyle.ALIGN_LEFT);
				    	blueWhite.setHidden(true);
				    	blueWhite.setWrapText(true);
				    	
				    	orangeWhite.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	orangeWhite.setAlignment(CellStyle.ALIGN_LEFT);
				    	orangeWhite.setHidden(true);
				    	orangeWhite.setWrapText(true);
				    	
				    	greenWhite.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	greenWhite.setAlignment(CellStyle.ALIGN_LEFT);
				    	greenWhite.setHidden(true);
				    	greenWhite.setWrapText(true);
				    			    	
				    	blueWhite.setFillForegroundColor(HSSFColor.WHITE.index);
				    	orangeWhite.setFillForegroundColor(HSSFColor.WHITE.index);
				    	greenWhite.setFillForegroundColor(HSSFColor.WHITE.index);
				    	
				    	blueWhite.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	orangeWhite.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	greenWhite.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	
				    	blueWhite.setBorderLeft(CellStyle.BORDER_THIN);
				    	blueWhite.setBorderRight(CellStyle.BORDER_THIN);
				    	blueWhite.setBorderTop(CellStyle.BORDER_THIN);
				    	blueWhite.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	blueWhite.setTopBorderColor((short) 10);
				    	blueWhite.setBottomBorderColor((short) 10);
				    	blueWhite.setLeftBorderColor((short) 10);
				    	blueWhite.setRightBorderColor((short) 10);
				    	
				    	orangeWhite.setBorderLeft(CellStyle.BORDER_THIN);
				    	orangeWhite.setBorderRight(CellStyle.BORDER_THIN);
				    	orangeWhite.setBorderTop(CellStyle.BORDER_THIN);
				    	orangeWhite.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	orangeWhite.setTopBorderColor((short) 11);
				    	orangeWhite.setBottomBorderColor((short) 11);
				    	orangeWhite.setLeftBorderColor((short) 11);
				    	orangeWhite.setRightBorderColor((short) 11);
				    	
				    	greenWhite.setBorderLeft(CellStyle.BORDER_THIN);
				    	greenWhite.setBorderRight(CellStyle.BORDER_THIN);
				    	greenWhite.setBorderTop(CellStyle.BORDER_THIN);
				    	greenWhite.setBorderBottom(CellStyle.BORDER_THIN);
				    	
				    	greenWhite.setTopBorderColor((short) 12);
				    	greenWhite.setBottomBorderColor((short) 12);
				    	greenWhite.setLeftBorderColor((short) 12);
				    	greenWhite.setRightBorderColor((short) 12);
				    	
				    	// These three styles follow the nine group styles. They use title fill 10,
				    	// subtitle fill 13 and a white content fill, all with borders in 10. Only
				    	// sheet2Title gets the bold font.
				    	CellStyle sheet2Title = workbook.createCellStyle();
				    	CellStyle sheet2Subtitle = workbook.createCellStyle();
				    	CellStyle sheet2Content = workbook.createCellStyle(); 
				    	sheet2Title.setFillForegroundColor((short) 10);
				    	sheet2Subtitle.setFillForegroundColor((short) 13);
				    	sheet2Content.setFillForegroundColor(HSSFColor.WHITE.index);
				    	sheet2Title.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	sheet2Subtitle.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	sheet2Content.setFillPattern(CellStyle.SOLID_FOREGROUND);
				    	sheet2Title.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	sheet2Title.setAlignment(CellStyle.ALIGN_LEFT);
				    	sheet2Title.setHidden(true);
				    	sheet2Title.setWrapText(true);
				    	  
				    	sheet2Subtitle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	sheet2Subtitle.setAlignment(CellStyle.ALIGN_LEFT);
				    	sheet2Subtitle.setHidden(true);
				    	sheet2Subtitle.setWrapText(true); 
				    	  
				    	sheet2Content.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				    	sheet2Content.setAlignment(CellStyle.ALIGN_LEFT);
				    	sheet2Content.setHidden(true);
				    	sheet2Content.setWrapText(true);	 
				    	sheet2Title.setFont(font);
				   
				    	sheet2Title.setBorderLeft(CellStyle.BORDER_THIN);
				    	sheet2Title.setBorderRight(CellStyle.BORDER_THIN);
				    	sheet2Title.setBorderTop(CellStyle.BORDER_THIN);
				    	sheet2Title.setBorderBottom(CellStyle.BORDER_THIN);
						   
				    	sheet2Title.setTopBorderColor((short) 10);
				    	sheet2Title.setBottomBorderColor((short) 10);
				    	sheet2Title.setLeftBorderColor((short) 10);
				    	sheet2Title.setRightBorderColor((short) 10);
				    	
						sheet2Subtitle.setBorderLeft(CellStyle.BORDER_THIN);
						sheet2Subtitle.setBorderRight(CellStyle.BORDER_THIN);
						sheet2Subtitle.setBorderTop(CellStyle.BORDER_THIN);
						sheet2Subtitle.setBorderBottom(CellStyle.BORDER_THIN);
						   
						sheet2Subtitle.setTopBorderColor((short) 10);
						sheet2Subtitle.setBottomBorderColor((short) 10);
						sheet2Subtitle.setLeftBorderColor((short) 10);
						sheet2Subtitle.setRightBorderColor((short) 10);
						
						sheet2Content.setBorderLeft(CellStyle.BORDER_THIN);
						sheet2Content.setBorderRight(CellStyle.BORDER_THIN);
						sheet2Content.setBorderTop(CellStyle.BORDER_THIN);
						sheet2Content.setBorderBottom(CellStyle.BORDER_THIN);
						   
						sheet2Content.setTopBorderColor((short) 10);
						sheet2Content.setBottomBorderColor((short) 10);
						sheet2Content.setLeftBorderColor((short) 10);
						sheet2Content.setRightBorderColor((short) 10);
			    	}
			    	//题型0、4
			    	if(qType == 0 || qType == 4){
			    		if(isSubTitle){
			    			//这里引用自己生成的样式
			    			c.setCellStyle(workbook.getCellStyleAt(33));
			    		}else if(isSecondColor)
			    		{
			    			c.setCellStyle(workbook.getCellStyleAt(36));
			    		}else
			    		{
			    			c.setCellStyle(workbook.getCellStyleAt(39));
			    		}
			    	}
			    	//题型1、5
			    	if(qType == 1 || qType == 5){
			    		if(isSubTitle){
			    			//这里引用自己生成的样式
			    			c.setCellStyle(workbook.getCellStyleAt(34));
			    		}else if(isSecondColor)
			    		{
			    			c.setCellStyle(workbook.getCellStyleAt(37));
			    		}else
			    		{
			    			c.setCellStyle(workbook.getCellStyleAt(40));
			    		}
			    	}
			    	//讨论题排序2，3
			    	if(qType == 2 || qType == 3){
			    		if(isSubTitle){
			    			//这里引用自己生成的样式
			    			c.setCellStyle(workbook.getCellStyleAt(35));
			    		}else if(isSecondColor)
			    		{
			    			c.setCellStyle(workbook.getCellStyleAt(38));
			    		}else
			    		{
			    			c.setCellStyle(workbook.getCellStyleAt(41));
			    		}
			    	}
			    	// colSpanNum counts extra columns: 2 merges the cell with the next two
			    	// columns, and 0 merges nothing.
			    	if(colSpanNum > 0){
			    		sheet.addMergedRegion(new CellRangeAddress(c.getRow().getRowNum() , c.getRow().getRowNum() , c.getColumnIndex() , c.getColumnIndex() + colSpanNum));
			    	}
			    
			}
		};
	}
	
	/**
	 * 生成问题中开放填写选项的扩展内容行
	 * @param qu 调查问题组成对象
	 * @param votes 调查问题投票对象
	 * @param isShowName 是否显示姓名、部门、岗位、时间
	 * @param orgManager 组织manager
	 * @param affairMap 调查事项对象map，key为用户id
	 * @return
	 * @throws BusinessException
	 */
	public static List<DataRow> createInquiryExtContentDataRows(SubsurveyAndItemsCompose qu , List<InquiryVotedefinite> votes , boolean isShowName , OrgManager orgManager , Map<Long , InquiryAffair> affairMap) throws BusinessException{
		// The output is flat. For each open-answer option it holds a title row, a heading row, one
		// row per non-blank answer, and then an empty spacer row.
		List<DataRow> dataRows = new ArrayList<DataRow>();
		// Example: sort 0 with the title "Diet" gives "Q1.Diet" followed by a line break, so the
		// option line appears beneath the question inside the merged title cell.
		String qTitle = "Q" + (qu.getInquirySubsurvey().getSort() + 1) + "." +qu.getInquirySubsurvey().getTitle() + "\n";
		List<InquirySubsurveyitem> items = qu.getItems();
		Map<Long , List<InquiryVotedefinite>> voteMap = new HashMap<Long , List<InquiryVotedefinite>>();
		for(InquiryVotedefinite votedefinite : votes){
			// Votes with blank free text are dropped before grouping by option id. An option whose
			// answers are all blank still gets its title, heading and spacer rows, but no answer
			// rows.
			if(Strings.isNotBlank(votedefinite.getVoteContent())){
				Strings.addToMap(voteMap, votedefinite.getSurveyitemId(), votedefinite);
			}
		}
		for(InquirySubsurveyitem item : items){
			// Only options whose contentExt2 is "1" get a block; every other option is skipped
			// entirely.
			if("1".equals(item.getContentExt2())){
			    List<InquiryVotedefinite> voteList = voteMap.get(item.getId());
			    // The option number is one-based: an item with sort 0 shows as 1 after the
			    // localized option label.
			    String itemTitle = qTitle + ResourceUtil.getString("inquiry.qu.opt.name1") + (item.getSort() + 1) + ":" + item.getContent();
			    // The title cell gets !isShowName as its anonymous flag. It merges two columns
			    // when names are hidden and five when names are shown.
			    DataRow titleRow = new DataRow();
				DataRow subTitleRow = new DataRow();
				//生成选项开放填写的项目行
				titleRow.addDataCell(createInquiryExtContentDataCell(0 , itemTitle , !isShowName));
				//生成该项开放填写的属性行
				subTitleRow.addDataCell(createInquiryExtContentDataCell(1 , ResourceUtil.getString("inquiry.answer.context.label") , isShowName));
				// When names are shown, the heading row gains user, department, post and time
				// headings, giving five columns in all.
				if(isShowName){
					subTitleRow.addDataCell(createInquiryExtContentDataCell(1 , ResourceUtil.getString("inquiry.listvote.username") , false));
					subTitleRow.addDataCell(createInquiryExtContentDataCell(1 , ResourceUtil.getString("inquiry.space.type.Department") , false));
					subTitleRow.addDataCell(createInquiryExtContentDataCell(1 , ResourceUtil.getString("logon.org.post") , false));
					subTitleRow.addDataCell(createInquiryExtContentDataCell(1 , ResourceUtil.getString("inquiry.answer.time.label") , false));
				}
				// Only the title row gets the fixed height, since its text holds a line break.
				titleRow.setHeight((short)600);
				dataRows.add(titleRow);
				dataRows.add(subTitleRow);
				//获取voteList
				if(voteList != null){
					for(InquiryVotedefinite vote : voteList){
						DataRow row = new DataRow();
						row.addDataCell(createInquiryExtContentDataCell(2 , vote.getVoteContent() , isShowName));
						if(isShowName){
							// As in the discussion rows, department and post come from the voter's
							// affair, so affairMap needs an entry for every voter shown.
							InquiryAffair affair = affairMap.get(vote.getUserId());
							V3xOrgMember member = orgManager.getMemberById(vote.getUserId());
							V3xOrgDepartment dept = orgManager.getDepartmentById(affair.getDepartmentId());
							V3xOrgPost post = orgManager.getPostById(affair.getPostId());
							row.addDataCell(createInquiryExtContentDataCell(2 , Functions.showMemberNameOnly(member.getId()) , false));
							row.addDataCell(createInquiryExtContentDataCell(2 , dept.getName() , false));
							row.addDataCell(createInquiryExtContentDataCell(2 , post.getName() , false));
							// The vote time is formatted to the minute, like the discussion times.
							row.addDataCell(createInquiryExtContentDataCell(2 , Datetimes.format(vote.getVoteDate(), "yyyy-MM-dd HH:mm") , false));
						}
						dataRows.add(row);
					}
				}
				// An empty row separates this option's block from the next one.
				dataRows.add(new DataRow());
			}
		}

		return dataRows;
	}
	
	
	/**
	 * 创建一个选项开放填写的单元格
	 * @param cellType 单元格类型，0:项目名称单元格，1：选项的属性，2：选项的扩展内容
	 * @param content 单元格内容
	 * @param isSecret 是否为匿名
	 * @return
	 */
	public static DataCell createInquiryExtContentDataCell(final int cellType , String content , final boolean isSecret){
		return new DataCell(content){
			public void afterCellRender(Object cell) {
				Cell c = (Cell) cell;
		    	Sheet sheet = c.getSheet();
		    	Workbook workbook = sheet.getWorkbook();
		    	// Type 0 takes style 42 and merges its cell. Type 1 takes style 43. Any other
		    	// value, such as 2, takes style 44.
		    	if(cellType == 0){
		    		//获取单元格标题样式
		    		c.setCellStyle(workbook.getCellStyleAt(42));
		    		//合并项目名称单元格
		    		if(isSecret){
		    			// With the anonymous flag set, the cell merges with one extra column;
		    			// otherwise it merges with four, covering the five columns of the named
		    			// layout.
		    			sheet.addMergedRegion(new CellRangeAddress(c.getRow().getRowNum() , c.getRow().getRowNum() , c.getColumnIndex(), c.getColumnIndex() + 1));
		    		}else{
		    			sheet.addMergedRegion(new CellRangeAddress(c.getRow().getRowNum() , c.getRow().getRowNum() , c.getColumnIndex(), c.getColumnIndex() + 4));
		    		}
		    	}else if(cellType == 1){
		    		c.setCellStyle(workbook.getCellStyleAt(43));
		    	}else{
		    		c.setCellStyle(workbook.getCellStyleAt(44));
		    	}
			}
		};
	}
	
	
}
