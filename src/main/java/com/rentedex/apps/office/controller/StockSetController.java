/*
 * Handles the stock-management pages: plain view forwards for the warehouse, inbound, selection
 * and import screens, plus handlers that prepare lookup data, load a single stock item, run an
 * Excel import and export records. Lookup lists from the managers are turned into JSON, escaped,
 * and wrapped in a small object literal under the jval attribute. Imports and exports leave all
 * parsing and file building to the managers; the controller only passes request parameters and
 * collects errors or the response. The class-level CheckRoleAccess annotation names the
 * StocksAdmin role for all handlers.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.StockInfoManager;
import com.rentedex.apps.office.manager.StockRecordManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.StocksAdmin})
public class StockSetController extends BaseController {
	 //物品管理
    private StockInfoManager stockInfoManager;
    // Writes DataRecord sheets as Excel into the HTTP response for expStockRecords.
    private FileToExcelManager fileToExcelManager;
    private StockRecordManager stockRecordManager;
    private StockUseManager stockUseManager;
    
    @Override
    public ModelAndView index(HttpServletRequest request,
    		HttpServletResponse response) throws Exception {
    	return new ModelAndView("apps/office/stock/stockSet");
    }
    
    //仓储管理
    public ModelAndView stockHouse(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	return new ModelAndView("apps/office/stock/stockHouse");
    }
    
    public ModelAndView stockHouseEdit(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	return new ModelAndView("apps/office/stock/stockHouseEdit");
    }
    
    public ModelAndView stockMgr(HttpServletRequest request,
    		HttpServletResponse response) throws Exception{
    	return new ModelAndView("apps/office/stock/stockMgr");
    }
    
    
    //入库管理编辑框
    public ModelAndView stockInfoEdit(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	return new ModelAndView("apps/office/stock/stockInfoEdit");
    }
    
    //入库管理
    public ModelAndView stockInfo(HttpServletRequest request,
    		HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("apps/office/stock/stockInfo");
    	List<Map<String,Object>> houseName = stockInfoManager.getAll();
    	StringBuilder sb=new StringBuilder();
    	// Builds text of the form {uesedHouseEnums:<escaped JSON>}; the key is unquoted, so the
    	// text is an object literal, not strict JSON.
    	sb.append("{uesedHouseEnums:").append(Strings.escapeJson(JSONUtil.toJSONString(houseName)));
    	sb.append("}");
    	mav.addObject("jval",sb.toString());
    	return mav;
    }
    
    //领用管理
    public ModelAndView stockRecord(HttpServletRequest request,
    		HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("apps/office/stock/stockRecord");
    	// Houses are fetched for the current account here, not all of them as in stockInfo, and
    	// stock types are requested with -1.
    	List<Map<String,Object>> uesedHouseEnums = stockInfoManager.findHouseName(AppContext.currentAccountId());
    	List<Map<String,Object>> stockTypeEnums = stockUseManager.findStockTypeEnum(-1L);
    	StringBuilder sb=new StringBuilder();
    	sb.append("{uesedHouseEnums:").append(Strings.escapeJson(JSONUtil.toJSONString(uesedHouseEnums)));
    	sb.append(",stockTypeEnums:").append(Strings.escapeJson(JSONUtil.toJSONString(stockTypeEnums)));
    	sb.append("}");
    	mav.addObject("jval",sb.toString());
    	
    	// dates carries two yyyy-MM-dd strings: index 0 is today and index 1 is the same day one
    	// year back.
    	String curDate = DateUtil.currentDateString("yyyy-MM-dd");
    	Date date1 = DateUtil.addYear(DateUtil.currentDate(), -1);
    	String lastDate = DateUtil.format(date1, "yyyy-MM-dd");
    	String[] dates={curDate,lastDate};
    	mav.addObject("dates",dates);
    	return mav;
    }
    
    public ModelAndView stockSelectManager(HttpServletRequest request,
    		HttpServletResponse response) throws Exception {
    	return new ModelAndView("apps/office/stock/stockSelectManager");
    }
    
    public ModelAndView stockStorageIframe(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("apps/office/stock/stockStorage");
		// rows carries the stock item id; Long.valueOf throws NumberFormatException when it is
		// missing or not a number, so the request fails before any view is built.
		StockInfoPO si = stockInfoManager.getStockInfoPoById(Long.valueOf(request.getParameter("rows")));
		mav.addObject("stockInfoId", request.getParameter("rows"));
		mav.addObject("stockInfoPO", si);
		// updateDate is today's date as yyyy-MM-dd, formatted with a new SimpleDateFormat on each
		// call.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    	mav.addObject("updateDate", sdf.format(new Date()));
		return mav;
	}
    
    public ModelAndView exportStockInfo(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		// The whole parameter map goes to the manager; the handler returns null and renders no
		// view.
		stockInfoManager.exportStockInfo((Map) request.getParameterMap());
		return null;
	}
    

    /**
     * 导入物品入库表
     */
    public ModelAndView importStockInfo(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // Sets the UTF-8 HTML content type before forwarding to the file-selection view.
        response.setContentType("text/html;charset=UTF-8");
        return new ModelAndView("apps/office/stock/selectImportExcel");
    }
    /**
     * 执行物品入库表导入并显示导入报告
     */
    public ModelAndView doImport(HttpServletRequest request, HttpServletResponse response)
            throws Exception{
        ModelAndView mav = new ModelAndView("apps/office/importReport");

        Map<String, Object> params = (Map) request.getParameterMap();
        // impURL is passed to the report view unchanged.
        String impUrl = ParamUtil.getString(params, "impURL");
        mav.addObject("impURL", impUrl);

        // 取出文件文本数据
        List<ImportInfoPO> errorInfos = new ArrayList<ImportInfoPO>();
        // The manager reads the upload from the request and adds ImportInfoPO entries to
        // errorInfos; if it adds none, the report gets an empty list.
        stockInfoManager.doImport(request, errorInfos);

        mav.addObject("errorInfos", errorInfos);
        // fromStock marks the shared importReport view as reached from the stock import.
        mav.addObject("fromStock", "fromStock");
        return mav;
    }
    
 public ModelAndView expStockRecords(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
    	// Filters come from the request's JSON parameters, and the record's title is also used as
    	// the file title given to save; the Excel output goes into the response, so null is
    	// returned instead of a view.
    	Map<String, Object> param = ParamUtil.getJsonParams();
    	DataRecord record=stockRecordManager.expStockRecords(param);
    	fileToExcelManager.save(response, record.getTitle(), new DataRecord[] { record });
        return null;
    } 
    
	public void setStockInfoManager(StockInfoManager stockInfoManager) {
		this.stockInfoManager = stockInfoManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setStockRecordManager(StockRecordManager stockRecordManager) {
		this.stockRecordManager = stockRecordManager;
	}

	public void setStockUseManager(StockUseManager stockUseManager) {
		this.stockUseManager = stockUseManager;
	}
	
}
