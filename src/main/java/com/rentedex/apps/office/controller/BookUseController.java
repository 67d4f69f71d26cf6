/*
 * Serves the borrowing pages for books: library listing, lending, returning, auditing and the
 * user's own loans. Detail handlers load a BookApplyVO by the numeric bookApplyId parameter, fill
 * a blank lend or return date with the current time at minute precision, and put it in the model.
 * When the record is gone, bookAuditDetail also flags the matching affairs as deleted. bookLend,
 * bookRemand and myLend build the same JSON payload of book houses (sb1) and category options
 * (sb2). Annotated handlers repeat the BooksAdmin check through OfficeUtils and return null on
 * failure.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.BookApplyManager;
import com.rentedex.apps.office.manager.BookInfoManager;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class BookUseController extends BaseController {
    private BookInfoManager bookInfoManager;
    private BookApplyManager bookApplyManager;
    /**
     * Passed to OfficeUtils.isBooksAdmin by bookAudit, bookLend and bookRemand for the explicit
     * role recheck.
     */
    private OrgManager orgManager;
    /**
     * Used only by bookAuditDetail, to mark the affairs of a vanished application as deleted. Its
     * setter sits at the end of the class.
     */
    private AffairManager affairManager;

    /**
     * @param bookInfoManager
     *            the bookInfoManager to set
     */
    public void setBookInfoManager(BookInfoManager bookInfoManager) {
        this.bookInfoManager = bookInfoManager;
    }

    /**
     * @param bookApplyManager
     *            the bookApplyManager to set
     */
    public void setBookApplyManager(BookApplyManager bookApplyManager) {
        this.bookApplyManager = bookApplyManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception{
        return new ModelAndView("apps/office/book/bookUse");
    }

    /**
     * The annotation and the explicit check below both concern BooksAdmin. When the check fails
     * the method returns null, so no view is rendered and this method writes nothing to the
     * response.
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.BooksAdmin })
    public ModelAndView bookAudit(HttpServletRequest request,HttpServletResponse response) throws Exception{
    	//再校验一次图书管理员身份
    	if(!OfficeUtils.isBooksAdmin(orgManager,AppContext.currentUserId(), AppContext.currentAccountId())){
    		return null;
    	}
    	return new ModelAndView("apps/office/book/bookAudit");
    }

    public ModelAndView batchApproval(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("apps/office/book/bookBatchApproval");
        return mav;
    }

    public ModelAndView bookAuditDetail(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav=new ModelAndView("apps/office/book/bookInfoDetail4Audit");
        // bookApplyId must be present and numeric, because Long.valueOf throws
        // NumberFormatException for null or non-numeric text before any lookup happens.
        Long bookApplyId=Long.valueOf(request.getParameter("bookApplyId"));
        BookApplyVO vo = bookApplyManager.getBookApplyById(bookApplyId);
        if(vo == null) {
          //申请记录已不存在时，把对应的待办事项标记为删除
            List<CtpAffair> affairList = affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.office, bookApplyId);
            // Each affair is saved with updateAffair right after setDelete(true). An empty list
            // leaves nothing to update and goes straight to the script below.
            for(CtpAffair ctpAffair:affairList){
                ctpAffair.setDelete(true);
                affairManager.updateAffair(ctpAffair);
            }
        		// The script from OfficeUtils.pendingNotExists is written to the response and null
        		// is returned, so no JSP is rendered for a missing application.
        		super.rendJavaScript(response, OfficeUtils.pendingNotExists());
        		return null;
        }
        mav.addObject("bookApplyVO", vo);
        return mav;
    }

    public ModelAndView bookLendDetail(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav=new ModelAndView("apps/office/book/bookInfoDetail4Lend");
        String bookApplyId=request.getParameter("bookApplyId");
        // bookApplyId must be numeric here as in bookAuditDetail. A missing record here only
        // writes the not-exists script and leaves affairs untouched.
        BookApplyVO bav = bookApplyManager.getBookApplyById(Long.valueOf(bookApplyId));
        if(bav == null) {
            super.rendJavaScript(response, OfficeUtils.pendingNotExists());
            return null;
        }
        //如果借出时间为空  则给出默认值 当前时间
        if(Strings.isBlank(bav.getLendedDate())){
            // The default keeps minute precision, so a current time of 14:37:52 shows as 14:37
            // after the date part, the same pattern the other handlers use.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            bav.setLendedDate(sdf.format(new Date()));
        }
        mav.addObject("bookApplyVO", bav);
        return mav;
    }

    public ModelAndView bookDoQuickLend(HttpServletRequest request,HttpServletResponse reponse) throws Exception{
        ModelAndView mav= new ModelAndView("apps/office/book/bookDoQuickLend");
        // The default lend time is Datetimes.getNextPeriodMinute applied to the current time with
        // 5 and true, then formatted to minutes as nowLendTime.
        Date lendTime = Datetimes.getNextPeriodMinute(new Date(), 5,true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return mav.addObject("nowLendTime",sdf.format(lendTime));
    }

    public ModelAndView myBookLendDetail(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav=new ModelAndView("apps/office/book/bookInfoDetail4MyLend");
        String bookApplyId=request.getParameter("bookApplyId");
        // Loads the application like the other detail handlers, but the result, null or not, goes
        // straight into the model with no date default.
        BookApplyVO bav = bookApplyManager.getBookApplyById(Long.valueOf(bookApplyId));
        mav.addObject("bookApplyVO", bav);
        return mav;
    }

    public ModelAndView bookBatchReturn(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav= new ModelAndView("apps/office/book/bookBatchReturn");
        // The return time shown is the current moment as is, whereas bookDoQuickLend passes the
        // time through getNextPeriodMinute first.
        Date nowReturnTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return mav.addObject("nowReturnTime",sdf.format(nowReturnTime));
    }

    public ModelAndView bookRemandDetail(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav=new ModelAndView("apps/office/book/bookInfoDetail4Remand");
        String bookApplyId=request.getParameter("bookApplyId");
        BookApplyVO bav = bookApplyManager.getBookApplyById(Long.valueOf(bookApplyId));
        if(bav == null) {
            super.rendJavaScript(response, OfficeUtils.pendingNotExists());
            return null;
        }
        // A blank return date is filled with the current time at minute precision, the same rule
        // bookLendDetail applies to the lend date.
        if(Strings.isBlank(bav.getRebackDate())){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            bav.setRebackDate(sdf.format(new Date()));
        }
        mav.addObject("bookApplyVO", bav);
        return mav;
    }

    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.BooksAdmin })
    public ModelAndView bookLend(HttpServletRequest request,HttpServletResponse response) throws Exception{
        //再校验一次图书管理员身份
    	if(!OfficeUtils.isBooksAdmin(orgManager,AppContext.currentUserId(), AppContext.currentAccountId())){
    		return null;
    	}
    	ModelAndView mav = new ModelAndView("apps/office/book/bookLend");
    	Map<String,Object> map = new HashMap<String,Object>();

        //BookAdmin 图书管理员
    	List<Map<String,Object>> houseName = bookInfoManager.getAll("isBookAdmin");
    	// sb1 holds the book houses from getAll called with the string isBookAdmin; myLend passes
    	// null instead.
    	map.put("sb1", houseName);

        // Category nodes come from getBookTreeNodes with an empty filter map and are reshaped
        // below into value/text pairs for a select list.
        List<Map<String,Object>> enumList = bookInfoManager.getBookTreeNodes(new HashMap<String,Object>());
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); //分类
        for(Map<String,Object> m : enumList){
            // The node whose id, as a string, equals "2631" is left out. String.valueOf turns a
            // missing id into "null", so such nodes are kept.
            if(!"2631".equals(String.valueOf(m.get("id")))){
                Map<String,Object> p = new HashMap<String,Object>();
                p.put("value", m.get("id"));
                p.put("text", m.get("name"));
                list.add(p);
            }
        }

        map.put("sb2", list);

        // The map holding sb1 and sb2 is serialized to JSON and then escaped with
        // Strings.escapeJson, so the view receives one string under jval rather than objects.
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(map)));
        return mav;
    }

    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.BooksAdmin })
    public ModelAndView bookRemand(HttpServletRequest request,HttpServletResponse response) throws Exception{
        // Same role recheck as bookLend. Apart from the view name, this handler builds exactly the
        // same payload.
        if(!OfficeUtils.isBooksAdmin(orgManager,AppContext.currentUserId(), AppContext.currentAccountId())){
    		return null;
    	}
    	ModelAndView mav = new ModelAndView("apps/office/book/bookRemand");
    	Map<String,Object> map = new HashMap<String,Object>();

        //BookAdmin 图书管理员
    	List<Map<String,Object>> houseName = bookInfoManager.getAll("isBookAdmin");
    	map.put("sb1", houseName);

        List<Map<String,Object>> enumList = bookInfoManager.getBookTreeNodes(new HashMap<String,Object>());
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); //分类
        for(Map<String,Object> m : enumList){
            if(!"2631".equals(String.valueOf(m.get("id")))){
                Map<String,Object> p = new HashMap<String,Object>();
                p.put("value", m.get("id"));
                p.put("text", m.get("name"));
                list.add(p);
            }
        }

        map.put("sb2", list);

        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(map)));
        return mav;
    }

    public ModelAndView bookLib(HttpServletRequest request,HttpServletResponse response) throws Exception{
        return new ModelAndView("apps/office/book/bookLib");
    }

    public ModelAndView bookBorrowPage(HttpServletRequest request,HttpServletResponse response) throws Exception{
        return new ModelAndView("apps/office/book/bookBorrow");
    }

    public ModelAndView myLend(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav= new ModelAndView("apps/office/book/myLend");
        Map<String,Object> map = new HashMap<String,Object>();

        // myLend has no role annotation and passes null to getAll where the admin pages pass
        // isBookAdmin. The category list is built exactly as in bookLend.
        List<Map<String,Object>> houseName = bookInfoManager.getAll(null);
        map.put("sb1", houseName);

        List<Map<String,Object>> enumList = bookInfoManager.getBookTreeNodes(new HashMap<String,Object>());
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); //分类
        for(Map<String,Object> m : enumList){
            if(!"2631".equals(String.valueOf(m.get("id")))){
                Map<String,Object> p = new HashMap<String,Object>();
                p.put("value", m.get("id"));
                p.put("text", m.get("name"));
                list.add(p);
            }
        }

        map.put("sb2", list);

        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(map)));
        return mav;
    }

    public ModelAndView openBookDetail(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav=new ModelAndView("apps/office/book/bookInfoDetail4Apply");
        // bookId must be a numeric parameter, and the BookInfoVO that comes back is put in the
        // model as is.
        BookInfoVO biv = bookInfoManager.getBookInfoById(Long.valueOf(request.getParameter("bookId")));
        mav.addObject("bookInfoVO", biv);
        return mav;
    }
    public ModelAndView doLend(HttpServletRequest request,HttpServletResponse response) throws Exception{
        return new ModelAndView("apps/office/book/bookDoLend");
    }

    public ModelAndView selectBook(HttpServletRequest request,	HttpServletResponse response) throws Exception{
        return new ModelAndView("apps/office/book/bookDoLib");
    }
    
    public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
}
