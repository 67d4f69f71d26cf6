/*
 * Builds .xls (HSSF) report sheets and sends them to the browser. A header method creates sheet 0
 * with a title merged over rows 0 to 2 and column headers on row 3. When each time period gets its
 * own block of sub-columns, the headers use rows 3 and 4. A matching body method, called
 * afterwards, fills the rows below by reading getters named "get" plus a key. Every cell goes
 * through createCell, which shares one style per name per workbook.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.vo.AssetStcInfoVO;
import com.rentedex.v3x.common.web.util.WebUtil;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.Strings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExpXlsUtils {

	/**
	 * Workbooks are weak keys, so a cache entry can go once its workbook is unreferenced. The map
	 * is only used under a lock in workbookStyles, because WeakHashMap is not thread-safe.
	 */
	private static final Map<HSSFWorkbook, Map<String, HSSFCellStyle>> WORKBOOK_STYLES =
			new WeakHashMap<HSSFWorkbook, Map<String, HSSFCellStyle>>();

	public static void createXls_head_style2(HSSFWorkbook wb,int forLength,List<String> couls,
			Map<String,Object> params,String titles){

		String countType = params.get("countType").toString();
		HSSFSheet sheet1 = wb.createSheet("Sheet1");
		wb.setSheetName(0, titles);
		HSSFRow title = sheet1.createRow(0);
		ExpXlsUtils.createCell(wb,title,0,titles,"title");
		// Columns 0 and 1 are fixed and each period spans couls.size()-2 columns. With four
		// headers and two periods, the title covers columns 0 to 5.
		sheet1.addMergedRegion(new CellRangeAddress(0,2,0,(forLength*(couls.size()-2)+1) ));

		HSSFRow head = sheet1.createRow(3);
		HSSFRow head2 = sheet1.createRow(4);


		ExpXlsUtils.createCell(wb, head, 0, couls.get(0), "head");
		sheet1.addMergedRegion(new CellRangeAddress(3, 4, 0, 0));

		ExpXlsUtils.createCell(wb, head, 1, couls.get(1), "head");
		sheet1.addMergedRegion(new CellRangeAddress(3, 4, 1, 1));


		// For i=0 the block runs from start=1 to end=length. After that, start takes the previous
		// end. With four headers, length is 3: period 0 is labelled at column 2, merged to 3, and
		// period 1 at column 4, merged to 5. Sub-headers couls[2] and couls[3] sit under each
		// label.
		int start = 0;
		int end = 0;
		int length = couls.size()-1;
		for(int i=0; i<forLength; i++){
			if(i==0){
				start =1;
				end = length;
			}else{
				start = end;
				end = start+length -1;
			}

			String showTime = "";
			// With countType "1", startTime is split on "-" into year and month and each period is
			// a month. Otherwise startTime is a bare year and each period is a year.
			if(Strings.isNotBlank(countType) && "1".equals(countType)){
				String statTime = params.get("startTime").toString();
				Integer year = Integer.valueOf(statTime.split("-")[0]);
				Integer Mounth = Integer.valueOf(statTime.split("-")[1]);
				// Month 11 plus i=3 gives 14, so the year rises by (14-1)/12=1 and the month
				// becomes 2. The minus 1 keeps 24 as year+1, month 12, rather than month 0.
				Integer mouhth = Mounth+i;
				if(mouhth>12){
					year = year +((mouhth-1)/12);
					Mounth = mouhth-12*((mouhth-1)/12);
				}else{
					Mounth = mouhth;
				}
				showTime = year+"年"+Mounth+"月";
			}else{
				String statTime = params.get("startTime").toString();
				Integer year = Integer.valueOf(statTime);
				year = year+i;
				showTime = year+"年";
			}

			ExpXlsUtils.createCell(wb, head, start+1, showTime, "head");
			sheet1.addMergedRegion(new CellRangeAddress(3, 3, start+1, end));
			for(int j=1; j<couls.size()-1; j++){
				ExpXlsUtils.createCell(wb, head2, start+j, couls.get(j+1), "head");
			}
		}

		// Widths are in 1/256 of a character.
		sheet1.setColumnWidth(0, 6000);
		sheet1.setColumnWidth(1, 6000);
		int len = forLength * (couls.size()-1);
		for(int x=2; x<len; x++){
			sheet1.setColumnWidth(x, 3000);
		}
	}


	/**
	 * Single header row 3 under a title merged across all culs columns; the sheet is renamed
	 * "sheet1" whatever the title. createXls_bodyOne fills rows from 4.
	 */
	public static void createXls_headOne(HSSFWorkbook wb, List<String> culs,String titles){
		HSSFSheet sheet1 = wb.createSheet("Sheet1");
		wb.setSheetName(0, "sheet1");
		HSSFRow title = sheet1.createRow(0);
		ExpXlsUtils.createCell(wb,title,0,titles,"title");
		sheet1.addMergedRegion(new CellRangeAddress(0,2,0,culs.size()-1 ));

		HSSFRow head = sheet1.createRow(3);
		for(int i=0; i<culs.size(); i++){
			ExpXlsUtils.createCell(wb, head, i, culs.get(i), "head");
			sheet1.setColumnWidth(i, 6000);
		}
	}

	public static void createXls_bodyOne(HSSFWorkbook wb, List<String> culs,List datas ){
		HSSFSheet sheet = wb.getSheetAt(0);
		if(sheet==null){
			sheet = wb.createSheet("Sheet1");
		}
		for(int i=0; i<datas.size(); i++){
			HSSFRow createRow = sheet.createRow(i+4);
			Object object = datas.get(i);
			for(int j=0; j<culs.size(); j++){
				String cul = culs.get(j);
				// Column j holds the item's "get"+culs[j] value, or an empty string if getValue
				// cannot read it.
				String value = ExpXlsUtils.getValue(object, "get"+cul);
				ExpXlsUtils.createCell(wb, createRow, j, value, "body");
			}
		}
	}

	/**
	 * Fills rows from 5 in createXlsHead_day's layout. Column 0 comes from the firstKey getter,
	 * and in period j objKeys[1..] go from column j*(objKeys.size()-1)+1. Each getter must return
	 * at least forLength comma-separated parts, because part j is used for period j.
	 */
	public static void creatXls_body(HSSFWorkbook wb,int forLength,List datas,String firstKey,List<String> objKeys){
		HSSFSheet sheet = wb.getSheetAt(0);
		if(sheet==null){
			sheet = wb.createSheet("Sheet1");
		}

		int index = 5;
		for(int i=0; i<datas.size(); i++){
			Object object = datas.get(i);
			HSSFRow head = sheet.createRow(index+i);
			ExpXlsUtils.createCell(wb, head, 0, ExpXlsUtils.getValue(object, "get"+firstKey), "body");

			for(int j=0; j<forLength; j++){
				int length = objKeys.size()-1;
				int start = 0;
				if(j==0){
					start = 0;
				}else{
					start = j*length;
					int end = (j*length)+length;
				}

				for(int x=1; x<objKeys.size(); x++){
					ExpXlsUtils.createCell(wb, head, start+x, ExpXlsUtils.getValue(object, "get"+objKeys.get(x)).split(",")[j], "body");
				}
			}
		}
	}


	/**
	 * Same as createXls_head_style2 but with one fixed column. Period i covers columns i*length+1
	 * to i*length+length, and every name after couls[0] repeats as a sub-header. With three names,
	 * period 0 uses columns 1 to 2 and period 1 columns 3 to 4.
	 */
	public static void createXlsHead_day(HSSFWorkbook wb,int forLength,List<String> couls,
			Map<String,Object> params,String titles){
		try{
			// Any exception is rethrown, so the caller does not go on with a partly built sheet.
			String countType = params.get("countType").toString();
			HSSFSheet sheet1 = wb.createSheet("Sheet1");
			wb.setSheetName(0, titles);
			HSSFRow title = sheet1.createRow(0);
			ExpXlsUtils.createCell(wb,title,0,titles,"title");
			sheet1.addMergedRegion(new CellRangeAddress(0,2,0,(forLength*(couls.size()-1)) ));

			HSSFRow head = sheet1.createRow(3);
			HSSFRow head2 = sheet1.createRow(4);
			ExpXlsUtils.createCell(wb, head, 0, couls.get(0), "head");
			sheet1.addMergedRegion(new CellRangeAddress(3, 4, 0, 0));
			int length = couls.size()-1;
			for(int i=0; i<forLength; i++){
				int start = 0;
				int end =0;
				if(i==0){
					start = 0;
					end = length;
				}else{
					start = i*length;
					end = i*length+length;
				}

				String showTime = "";
				if(Strings.isNotBlank(countType) && "1".equals(countType)){
					String statTime = params.get("startTime").toString();
					Integer year = Integer.valueOf(statTime.split("-")[0]);
					Integer Mounth = Integer.valueOf(statTime.split("-")[1]);
					Integer mouhth = Mounth+i;
					if(mouhth>12){
						year = year +((mouhth-1)/12);
						Mounth = mouhth-12*((mouhth-1)/12);
					}else{
						Mounth = mouhth;
					}
					showTime = year+"年"+Mounth+"月";
				}else{
					String statTime = params.get("startTime").toString();
					Integer year = Integer.valueOf(statTime);
					year = year+i;
					showTime = year+"年";
				}

				ExpXlsUtils.createCell(wb, head, start+1, showTime, "head");
				sheet1.addMergedRegion(new CellRangeAddress(3, 3, start+1, end));
				for(int j=1; j<couls.size(); j++){
					ExpXlsUtils.createCell(wb, head2, start+j, couls.get(j), "head");
				}
			}

			sheet1.setColumnWidth(0, 6000);
			sheet1.setColumnWidth(1, 6000);
			int len = forLength * (couls.size()-1);
			for(int x=1; x<len; x++){
				sheet1.setColumnWidth(x, 3000);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each map entry is a group: its first item's firstKey value fills column 0, merged down over
	 * the group's rows. Each item then gets a row with its lastKey value in column 1. Groups
	 * follow the key set's iteration order.
	 */
	public static void createXsl_body_style2(HSSFWorkbook wb,int forLength,Map<Long, List<Object>> autoInfoVos
			,String firstKey,String lastKey,List<String> cols,int startNum){

		HSSFSheet sheet = wb.getSheetAt(0);
		if(sheet == null){
			sheet = wb.createSheet("Sheet1");
		}
		// startNum only chooses the first data row: 2 means row 5, any other value row 4.
		startNum = (startNum==2) ? 5 : 4;
		Set<Long> keySet = autoInfoVos.keySet();
		Iterator<Long> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Long next = iterator.next();
			HSSFRow head = sheet.createRow(startNum);

			List<Object> dataList = autoInfoVos.get(next);
			if(dataList!=null && dataList.size()>0){
				Object object = dataList.get(0);
				ExpXlsUtils.createCell(wb, head, 0, ExpXlsUtils.getValue(object,
						"get"+firstKey),"body");
				sheet.addMergedRegion(new CellRangeAddress(startNum, startNum+dataList.size()-1, 0, 0));

				for(int j=0; j<dataList.size(); j++){
					Object object2 = dataList.get(j);
					// The group's first row already exists as head, so only later rows are
					// created.
					HSSFRow row = sheet.getRow((startNum+j));
					if(row == null){
						row = sheet.createRow((startNum+j));
					}
					ExpXlsUtils.createCell(wb, row, 1, ExpXlsUtils.getValue(object2, "get"+lastKey),"body");

					int collIndex = 2;
					// With periods, columns run period by period: all cols for period 0, then all
					// for period 1. Each value is part x of a comma-separated string. Without
					// periods, cols[0] and cols[1] are skipped and whole values are written from
					// column 2.
					if(forLength>0){
						for(int x=0; x<forLength; x++){
							for(int i=0; i<cols.size(); i++){
								ExpXlsUtils.createCell(wb, row, collIndex, ExpXlsUtils.getValue(object2,
										"get"+cols.get(i)).split(",")[x],"body");
								collIndex++;
							}
						}
					}else{
						for(int i=2; i<cols.size(); i++){
							ExpXlsUtils.createCell(wb, row,
									collIndex, ExpXlsUtils.getValue(object2,
											"get"+cols.get(i)),"body");
							collIndex++;
						}
					}
				}
				// An empty or null group writes no cells and leaves startNum unchanged.
				startNum += dataList.size();
			}
		}

	}


	/**
	 *
	 * 设置单元格数据
	 *
	 */
	public static void createXsl_body_style2ByAsset(HSSFWorkbook wb , Map<Long ,List<AssetStcInfoVO>> autoInfoVos
			,List<String>cols,int startNum){
		// Same grouping, but startNum is the first row as given. Column 0 shows the first item's
		// department name and column 1 each member name.
		HSSFSheet sheet = wb.getSheetAt(0);
		if(sheet == null){
			sheet = wb.createSheet("Sheet1");
		}

		Set<Long> keySet = autoInfoVos.keySet();
		Iterator<Long> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Long next = iterator.next();
			HSSFRow head = sheet.createRow(startNum);
			List<AssetStcInfoVO> dataList = autoInfoVos.get(next);
			if(dataList!=null && dataList.size()>0){
				AssetStcInfoVO object = dataList.get(0);
				ExpXlsUtils.createCell(wb, head, 0, object.getDepartMentName(),"body");
				sheet.addMergedRegion(new CellRangeAddress(startNum, startNum+dataList.size()-1, 0, 0));

				for(int j=0; j<dataList.size(); j++){
					AssetStcInfoVO object2 = dataList.get(j);
					HSSFRow row = sheet.getRow((startNum+j));
					if(row == null){
						row = sheet.createRow((startNum+j));
					}
					ExpXlsUtils.createCell(wb,row,1,object2.getMemberName(),"body");

					int collIndex = 2;
					for(int i=0; i<cols.size(); i++){
						Map<String, Object> assetCountMap = object2.getAssetCountMap();
						if(assetCountMap!=null){
							// A missing count map or key is written as "0".
							Object value = assetCountMap.get(cols.get(i));
							ExpXlsUtils.createCell(wb,row,collIndex,(value!=null) ? value.toString() : "0","body");

						}else{
							ExpXlsUtils.createCell(wb,row,collIndex,"0","body");
						}
						collIndex++;
					}
				}
				startNum +=dataList.size();
			}
		}
	}

	/*
	 *
	 * 创建单元格
	 */
	public static void createCell(HSSFWorkbook wb,HSSFRow row,int col,String val,String style){
		// The font and cell style for each style name are created once per workbook and reused.
		HSSFCell cell = row.createCell(col);
		cell.setCellValue(val);
		Map<String, HSSFCellStyle> styles = workbookStyles(wb);
		// "head" is 9-point bold and centred, "title" is 16-point bold and centred, and any other
		// name is 12-point with hidden and wrapped text. Sharing styles matters because an .xls
		// workbook allows only a limited number of cell styles.
		HSSFCellStyle cellstyle = styles.get(style);
		if(cellstyle == null){
			HSSFFont createFont = wb.createFont();
			createFont.setFontName("宋体");
			//设置样式
			cellstyle = wb.createCellStyle();
			//head
			if("head".equals(style)){
				createFont.setFontHeightInPoints((short)9);//字体大小
				createFont.setBold(true);//粗体显示
				cellstyle.setAlignment(HorizontalAlignment.CENTER);
			}else if("title".equals(style)){
				createFont.setBold(true); //粗体显示
				createFont.setFontHeightInPoints((short)16);//字体大小
				cellstyle.setAlignment(HorizontalAlignment.CENTER);
			}else{
				createFont.setFontHeightInPoints((short)12);
				cellstyle.setHidden(true);
				cellstyle.setWrapText(true);
			}

			cellstyle.setFont(createFont);
			cellstyle.setVerticalAlignment(VerticalAlignment.CENTER);
			styles.put(style, cellstyle);
		}
		cell.setCellStyle(cellstyle);
	}

	private static Map<String, HSSFCellStyle> workbookStyles(HSSFWorkbook wb){
		synchronized(WORKBOOK_STYLES){
			Map<String, HSSFCellStyle> styles = WORKBOOK_STYLES.get(wb);
			if(styles == null){
				styles = new HashMap<String, HSSFCellStyle>();
				WORKBOOK_STYLES.put(wb, styles);
			}
			return styles;
		}
	}

	/**
	 * 获取值
	 */
	public static String getValue(Object obj,String key){
		String returnValue = "";
		// obj must be non-null, since getClass runs outside the try. A missing public no-argument
		// method, a failing getter or a null result all yield "".
		Class c = obj.getClass();
		try{
			Method method = c.getMethod(key);
			if(method!=null){
				Object object = method.invoke(obj);
				returnValue = object.toString();
			}
		}catch(Exception e){

		}
		return returnValue;
	}

	public static void downExcalFile(String fileName,HSSFWorkbook wb,HttpServletResponse response){
		// Errors are rethrown, and the stream is closed only when the write succeeds.
		try{
			response.setCharacterEncoding("UTF-8");
			response.setContentType("application/octet-stream; charset=UTF-8");
			fileName = FileUtil.getDownloadFileName(WebUtil.getRequest(), fileName);
			// The header is "attachment;" followed directly by the string from
			// FileUtil.getDownloadFileName, with no separator added.
			response.setHeader("Content-disposition", "attachment;"+fileName);
			ServletOutputStream out =response.getOutputStream();
			wb.write(out);
			out.flush();
			out.close();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
