/*
 * Serves the stock statistics screens and their Excel exports. stockInfoStc supplies the house
 * list returned for the current user id and the stock categories as JSON strings. stockUseStc
 * prefills six date bounds for the usage statistics page. expStockInfoStc chooses one of two
 * manager exports by the option parameter and writes the result to the response as Excel. Like the
 * settings controller, the class names the StocksAdmin role through CheckRoleAccess.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.StockHouseManager;
import com.rentedex.apps.office.manager.StockStcManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
public class StockStcController extends BaseController {
	
	private StockHouseManager stockHouseManager;
	private StockUseManager stockUseManager;
	private FileToExcelManager fileToExcelManager;
    private StockStcManager stockStcManager;

    
	
	@Override
	public ModelAndView index(HttpServletRequest request,
    		HttpServletResponse response) throws Exception {
    	return new ModelAndView("apps/office/stock/stockStc");
    }

	public ModelAndView stockInfoStc(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ModelAndView mav = new ModelAndView("apps/office/stock/stockInfoStc");
        //仓库
        List<Map<String, Object>> uesedHouseEnums = stockHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
        // 物品类别enum
        List<Map<String, Object>> findStockTypeEnum = stockUseManager.findStockTypeEnum(-1L);
        // The category JSON is escaped before it is stored, the house JSON is stored as produced,
        // and option goes to the view unchanged.
        return mav.addObject("stockHouses", JSONUtil.toJSONString(uesedHouseEnums))
                .addObject("stockCategorys", Strings.escapeJson(JSONUtil.toJSONString(findStockTypeEnum)))
                .addObject("option",request.getParameter("option"));
    }
	
	public ModelAndView expStockInfoStc(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String option = request.getParameter("option");
		DataRecord record = null;
		Map<String, Object> param = ParamUtil.getJsonParams();
		// Only the exact value findStockInfoStc exports by stock; any other option, null included,
		// takes the member-or-book export.
		if("findStockInfoStc".equals(option)){
			record = stockStcManager.expExlsByStock(param);
		}else{
			record = stockStcManager.expExlsByMemberOrBook(param);
		}
		// A null record means no file is written and the handler still returns null.
		if(record!=null){
			fileToExcelManager.save(response, record.getTitle(), new DataRecord[] { record });
		}
		return null;
	}
	
	 public ModelAndView stockStcInfoShow(HttpServletRequest request,
				HttpServletResponse response) throws Exception {
	    	return new ModelAndView("apps/office/stock/stockStcInfoShow");
	    }


	 public ModelAndView stockUseStc(HttpServletRequest request, HttpServletResponse response) throws Exception{
		 ModelAndView mav = new ModelAndView("apps/office/stock/stockUseStc2");
		 
		 // Three pairs of bounds, all from the same now: stcTime0/1 run from one year back to
		 // today in DateUtil's default format, stcTime2/3 from three years back to this year as
		 // yyyy, and stcTime4/5 from seven months back to last month as yyyy-MM, e.g. with now in
		 // March, stcTime4 is the previous August and stcTime5 is February.
		 Date now = new Date();
		 Date beforYear = DateUtil.addYear(now, -1);
		 Map<String, Object> json = new HashMap<String, Object>();
		 json.put("stcTime0", DateUtil.format(beforYear));
		 json.put("stcTime1", DateUtil.format(now));
		 json.put("stcTime2", DateUtil.format(DateUtil.addYear(now, -3), "yyyy"));
		 json.put("stcTime3", DateUtil.format(now, "yyyy"));
		 json.put("stcTime4", DateUtil.format(DateUtil.addMonth(now, -7), "yyyy-MM"));
		 json.put("stcTime5", DateUtil.format(DateUtil.addMonth(now, -1), "yyyy-MM"));
		 
		 mav.addObject("now", DateUtil.format(now));
		 // The bounds map becomes escaped JSON text under jval; now is also passed on its own in
		 // the default format.
		 mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(json)));
		 mav.addObject("sss", new int[]{44,4});
		 return mav;
	 }
	
	public void setStockUseManager(StockUseManager stockUseManager) {
		this.stockUseManager = stockUseManager;
	}
	public void setStockHouseManager(StockHouseManager stockHouseManager) {
		this.stockHouseManager = stockHouseManager;
	}
	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}
	public void setStockStcManager(StockStcManager stockStcManager) {
		this.stockStcManager = stockStcManager;
	}
	
	
}
