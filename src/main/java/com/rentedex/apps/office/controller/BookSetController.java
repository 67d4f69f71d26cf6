/*
 * Serves the book-setup pages for book administrators. Most handlers only name a JSP view, while
 * exportBookInfo and doImport pass request data to BookInfoManager. The three manager fields are
 * filled through setters before a handler uses them. An import goes through importBookInfo, which
 * shows the file-selection page, and then doImport, which gathers import problems into a list for
 * the report view.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.BookHouseManager;
import com.rentedex.apps.office.manager.BookInfoManager;
import com.rentedex.apps.office.manager.StockInfoManager;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Placed on the class, the annotation names the BooksAdmin role once for all handlers below rather
 * than on each method.
 */
@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.BooksAdmin})
public class BookSetController extends BaseController {

    StockInfoManager stockInfoManager;
    BookHouseManager bookHouseManager;
    BookInfoManager bookInfoManager;

    public void setBookHouseManager(BookHouseManager bookHouseManager) {
        this.bookHouseManager = bookHouseManager;
    }

    public ModelAndView index(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/book/bookSet");
    }

    public void setBookInfoManager(BookInfoManager bookInfoManager) {
        this.bookInfoManager = bookInfoManager;
    }

    public void setStockInfoManager(StockInfoManager stockInfoManager){
        this.stockInfoManager = stockInfoManager;
    }

    public ModelAndView bookSelectPeople(HttpServletRequest request,HttpServletResponse reponse) throws Exception {
        return new ModelAndView("apps/office/book/bookSelectPeople");
    }

    public ModelAndView bookHouse(HttpServletRequest request,HttpServletResponse reponse) throws Exception {
        return new ModelAndView("apps/office/book/bookHouse");
    }

    public ModelAndView bookHouseEdit(HttpServletRequest request,HttpServletResponse reponse) throws Exception {
        return new ModelAndView("apps/office/book/bookHouseEdit");
    }

    public ModelAndView bookInfo(HttpServletRequest request,HttpServletResponse reponse) throws Exception {
        return new ModelAndView("apps/office/book/bookInfo");
    }

    public ModelAndView bookInfoEdit(HttpServletRequest request,HttpServletResponse reponse) throws Exception {
        return new ModelAndView("apps/office/book/bookInfoEdit");
    }

    // The whole raw parameter map (String keys to String arrays) goes to the manager, and null is
    // returned, which tells Spring MVC that no view is to be rendered for this request.
    public ModelAndView exportBookInfo(HttpServletRequest request,HttpServletResponse reponse) throws Exception{
        Map param = request.getParameterMap();
        bookInfoManager.exportBookInfo(param);
        return null;
    }

    public ModelAndView importBookInfo(HttpServletRequest request,HttpServletResponse reponse) throws BusinessException{
        // Content type and UTF-8 charset are set on the response before the selection view
        // renders.
        reponse.setContentType("text/html;charset=UTF-8");
        ModelAndView mav = new ModelAndView("apps/office/book/selectImportExcel");
        return mav;
    }

    public ModelAndView doImport(HttpServletRequest request,HttpServletResponse reponse) throws Exception{
        ModelAndView mav = new ModelAndView("apps/office/importReport");
        // Only impURL is read from the parameters here, and it is copied unchanged into the model
        // for the report view.
        Map <String,Object> params = (Map) request.getParameterMap();
        String impUrl = ParamUtil.getString(params,"impURL");
        mav.addObject("impURL", impUrl);
        List<ImportInfoPO>  errorInfos = new ArrayList<ImportInfoPO>();
        // The manager receives the request and the empty errorInfos list, which it may fill.
        // Whatever the list holds afterwards goes into the model, and it stays empty if the
        // manager adds nothing.
        bookInfoManager.doImport(request,errorInfos);
        // The repeat flag is the fixed string "0" for every import handled here.
        mav.addObject("repeat", "0");
        mav.addObject("errorInfos",errorInfos);
        return mav;
    }

}
