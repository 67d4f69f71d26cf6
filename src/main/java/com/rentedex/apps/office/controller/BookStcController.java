/*
 * Backs the book statistics pages. index and bookStcInfo ask OrgManager whether the current user
 * holds the BooksAdmin role in the current account, and they pass that flag to their views.
 * bookStcInfo also loads book houses and categories and hands them to the JSP as JSON strings.
 * expExcel forwards the export type and JSON parameters to BookStcInfoManager. orgManager must be
 * injected before index or bookStcInfo is called, since both call it directly.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.BookHouseManager;
import com.rentedex.apps.office.manager.BookStcInfoManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 图书分类统计
 */
public class BookStcController extends BaseController {

    private BookHouseManager bookHouseManager;

    private EnumManager enumManagerNew;

    private BookStcInfoManager bookStcInfoManager;

    private FileToExcelManager fileToExcelManager;

    private OrgManager orgManager;

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public FileToExcelManager getFileToExcelManager() {
        return fileToExcelManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    public BookStcInfoManager getBookStcInfoManager() {
        return bookStcInfoManager;
    }

    public void setBookStcInfoManager(BookStcInfoManager bookStcInfoManager) {
        this.bookStcInfoManager = bookStcInfoManager;
    }

    public EnumManager getEnumManagerNew() {
        return enumManagerNew;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public BookHouseManager getBookHouseManager() {
        return bookHouseManager;
    }

    public void setBookHouseManager(BookHouseManager bookHouseManager) {
        this.bookHouseManager = bookHouseManager;
    }

    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The role check below passes the current user's id, the current account id, the
        // BooksAdmin role name and an empty post-type array, and the view receives the answer as a
        // boolean.
        ModelAndView mav = new ModelAndView("apps/office/book/bookStc");
        //判断图书管理员
        boolean isBooksAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),OrgConstants.Role_NAME.BooksAdmin.name(),new OrgConstants.MemberPostType[0]);
        mav.addObject("isBooksAdmin", isBooksAdmin);
        return mav;
    }

    /*图书库存信息*/
    public ModelAndView bookStcInfo(HttpServletRequest request,HttpServletResponse response)throws Exception{
        ModelAndView mav = new ModelAndView("apps/office/book/bookStcInfo");
        //图书馆
        Long adminId = null;
        // Same role check as in index; its result decides which id the house lookup receives.
        boolean isBookSadmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(),OrgConstants.Role_NAME.BooksAdmin.name(),new OrgConstants.MemberPostType[0]);
        // adminId stays null for users without the role. Admins pass their own id, so the house
        // lookup gets either the current user's id or null.
        if(isBookSadmin){
            adminId = AppContext.currentUserId();
        }
        // The house list is turned into a JSON string below and stored under bookHouse.
        List<Map<String, Object>> bookHouseMap = bookHouseManager.findAdminHasAclByUserToMap(adminId);

        //图书类别
        List<Map<String, Object>> bookCateGoryItems = new ArrayList<Map<String, Object>>();
        // Categories come from findBookTypeEnum called with -1L, and this result replaces the list
        // created just above.
        bookCateGoryItems= bookStcInfoManager.findBookTypeEnum(-1L);
        // Model keys: bookHouse and bookCategroy are JSON strings, option is the raw request
        // parameter (null when absent), and isBooksAdmin is the boolean from the role check.
        return mav.addObject("bookHouse", JSONUtil.toJSONString(bookHouseMap))
                .addObject("bookCategroy",JSONUtil.toJSONString(bookCateGoryItems))
                .addObject("option",request.getParameter("option"))
                .addObject("isBooksAdmin",isBookSadmin);
    }

    /*图书库存信息查看*/
    public ModelAndView bookStcInfoShow(HttpServletRequest request,HttpServletResponse response)throws Exception{
        ModelAndView mav = new ModelAndView("apps/office/book/bookStcInfoShow");
        return mav;
    }

    /*导出excel*/
    public ModelAndView expExcel(HttpServletRequest request,HttpServletResponse response)throws Exception{
        // The JSON parameters come from ParamUtil without the request argument, while expType is
        // read from the request directly. Both go unchanged to expExls, and null is returned so no
        // view is rendered.
        Map jsonParams = ParamUtil.getJsonParams();
        String queryType = request.getParameter("expType");
        bookStcInfoManager.expExls(queryType, jsonParams);
        return null;
    }
}
