/*
 * Manages office book records: paged listing and filtering, create, update and delete with an app
 * log entry for each change, spreadsheet export, and bulk import from an uploaded Excel file.
 * Listing and export build a criteria map, pass it through selectConditionToParam to add the
 * user's search condition, and hand it to bookInfoDao.find. Both limit results to the current
 * account and drop books in state -1. Export, and listing without an explicit library id, also
 * limit results to libraries the current user manages. Import runs uploadFile, then checkExcel to
 * map header texts to column indexes, then validates each data row in a fixed order, either
 * creating a book or adding stock to an existing book with the same number. The office_book_type
 * enum items supply category display names, tree nodes and import matching.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.BookConstants;
import com.rentedex.apps.office.constants.BookInfoEnum;
import com.rentedex.apps.office.constants.BookInfoStateEnum;
import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.dao.BookHouseDao;
import com.rentedex.apps.office.dao.BookHouseScopeDao;
import com.rentedex.apps.office.dao.BookInfoDao;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookHouseScopePO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.util.BookInfoUtils;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-request state: every field is a collaborator injected through its setter, and the
 * current user, account and HTTP response are read from AppContext on each call.
 */
public class BookInfoManagerImpl implements BookInfoManager {
    private static final Log log = LogFactory.getLog(BookInfoManagerImpl.class);

    /**
     * Persistence for book records; the criteria maps passed to it use key suffixes such as
     * "_like", "_ne" and "_in" next to plain field names.
     */
    private BookInfoDao bookInfoDao;

    /**
     * Source of the office_book_type enum items. A book stores an item's enumvalue as its
     * category, and the item's showvalue goes through ResourceUtil.getString for display.
     */
    private EnumManager enumManagerNew;

    private OrgManager orgManager;

    private FileManager fileManager;

    /**
     * Used for library names and library-admin lookups; bookHouseDao below is queried directly
     * with criteria maps.
     */
    private BookHouseManager bookHouseManager;

    private BookHouseDao bookHouseDao;

    private BookHouseScopeDao bookHouseScopeDao;

    private FileToExcelManager fileToExcelManager;

    private BookApplyManager bookApplyManager;

    private AttachmentManager attachmentManager;
    /**
     * Receives a log entry for each save, update, deletion and finished import. The log call
     * always comes after the database call, so an exception here happens after the record has
     * already been written.
     */
    private AppLogManager appLogManager;


    public AppLogManager getAppLogManager() {
        return appLogManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    /**
     * Turns the single search condition chosen in the list view into DAO criteria, adds them to
     * params and returns that same map. For bookNum, bookName or bookType it adds a "_like" key
     * with the raw value: condition "bookName" with value "Java" gives bookName_like=Java.
     * bookState is parsed as an int, so a non-numeric or null value throws NumberFormatException.
     * Any other condition, or a null condition, leaves params unchanged.
     */
    public Map<String, Object> selectConditionToParam(Map<String, Object> param, Map<String, Object> params) {
        String condition = (String) param.get("condition");
        String value = (String) param.get("value");
        if (condition != null) {
            if ("bookNum".equals(condition) || "bookName".equals(condition) || "bookType".equals(condition)) {
                params.put(condition + "_like", value);
            }
            //根据图书状态查找
            if ("bookState".equals(condition)) {
                params.put(condition, Integer.parseInt(value));
            }
            if ("houseName".equals(condition) && Strings.isNotBlank(value)) {
                // The value sent under houseName is a library id. This put replaces any houseId
                // the caller already set, such as the managed-library list, with this single id. A
                // blank value is skipped, so the earlier houseId stays in place.
                params.put("houseId", Long.valueOf(value));
            }
        }
        return params;
    }

    /**
     * Fills one page of books for the list view. An "id" parameter limits the page to that
     * library; without it the page is limited to the libraries the current user manages. Then the
     * search condition, the current account, the state -1 exclusion and an optional category are
     * added. Each returned PO becomes a VO, and each VO gets its library name and category text
     * through one lookup apiece. The same FlipInfo comes back with its data replaced.
     */
    @Override
    public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
        Map<String, Object> params = new HashMap<String, Object>();
        String houseIdStr = (String) param.get("id");
        if (houseIdStr != null) {
            params.put("houseId", Long.valueOf(houseIdStr));
        } else {
            //管理员只能查看和自己有关的库
            params.put("houseId", getBookHouseIdByAdmin());
        }
        params = selectConditionToParam(param, params);
        params.put("accountId", AppContext.currentAccountId());
        // Books in state -1 are left out here. Export, the import duplicate lookup and
        // findBooksByIds apply the same exclusion.
        params.put("bookState_ne", -1);
        if (param.get("bookCategory") != null) {
            // The category is passed through as given, with no conversion. Values from
            // getBookTreeNodes child ids can be used directly.
            params.put("bookCategory", param.get("bookCategory"));
        }
        List<BookInfoPO> listBookInfoPO = bookInfoDao.find(fi, params);
        List<BookInfoVO> listBookInfoVO = BookInfoUtils.compartToVoList(listBookInfoPO);
        String houseName = null;
        for (BookInfoVO bookInfoVO : listBookInfoVO) {
            // The VO's library id is parsed with Long.valueOf. A VO whose library id Long.valueOf
            // cannot parse stops the whole page with a NumberFormatException.
            houseName = bookHouseManager.getBookHouseNameById(Long.valueOf(bookInfoVO.getHouseId()));
            bookInfoVO.setHouseName(houseName);
            bookInfoVO.setBookCategoryStr(getCategory(bookInfoVO.getBookCategory()));
        }
        fi.setData(listBookInfoVO);
        return fi;
    }

    /**
     * Collects the ids of libraries that are in the create state, belong to the current login
     * account, and whose houseManager field matches the current user id through a like criterion.
     * When none match, it returns a single -1 so that the houseId list handed to the DAO is never
     * empty.
     */
    private List<Long> getBookHouseIdByAdmin() {
        List<Long> houseIds = new ArrayList<Long>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", BookConstants.BookHouseState.create.value);
        // houseManager holds comma-separated member ids (getBookInfoById splits it on commas), so
        // a like criterion is used to find the user inside that list.
        params.put("houseManager_like", AppContext.currentUserId());
        params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        List<BookHousePO> findByAdmin = bookHouseDao.findByAdmin(params);
        for (BookHousePO bookHousePO : findByAdmin) {
            houseIds.add(bookHousePO.getId());
        }
        if (houseIds.isEmpty()) {
            houseIds.add(-1L);
        }
        return houseIds;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setBookApplyManager(BookApplyManager bookApplyManager) {
        this.bookApplyManager = bookApplyManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setBookHouseDao(BookHouseDao bookHouseDao) {
        this.bookHouseDao = bookHouseDao;
    }

    public void setBookHouseScopeDao(BookHouseScopeDao bookHouseScopeDao) {
        this.bookHouseScopeDao = bookHouseScopeDao;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setBookHouseManager(BookHouseManager bookHouseManager) {
        this.bookHouseManager = bookHouseManager;
    }

    @Override
    public void save(BookInfoVO bookInfoVO) {
        BookInfoPO bookInfoPO = new BookInfoPO();
        BookInfoUtils.voToPo(bookInfoVO, bookInfoPO);
        bookInfoDao.save(bookInfoPO);
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Info_New, AppContext.currentUserName(), bookInfoPO.getBookNum());
    }


    /**
     * Maps a stored category value to its localized display text by scanning every
     * office_book_type item. If several items share the value, the last one scanned wins; no match
     * gives null. A null CategoryNum throws inside the try when items exist, and that exception is
     * logged, so the result is null in every failing case.
     */
    @Override
    public String getCategory(String CategoryNum) {
        String bookCategory = null;
        try {
            List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
            enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
            for (CtpEnumItem cei : enumItems) {
                if (CategoryNum.equals(cei.getEnumvalue())) {
                    bookCategory = ResourceUtil.getString(cei.getShowvalue());
                }
            }
            return bookCategory;
        } catch (Exception e) {
            log.error("", e);
        }
        return bookCategory;
    }

    @Override
    public void update(BookInfoVO bookInfoVO) {
        String idStr = bookInfoVO.getId();
        Long id = null;
        if (idStr != null) {
            id = Long.valueOf(idStr);
        }
        BookInfoPO bookInfoPO = bookInfoDao.findById(id);
        BookInfoUtils.voToPo(bookInfoVO, bookInfoPO);
        bookInfoDao.update(bookInfoPO);
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Info_Modify, AppContext.currentUserName(),bookInfoPO.getBookNum());
    }

    /**
     * Returns true when the VO's book number is already used by another record, meaning saving
     * would create a duplicate. No match gives false. A new book (null id) with any match gives
     * true. When editing book "7", matches [7] give false, while matches [7, 9] give true once 9
     * is reached.
     */
    @Override
    public boolean isUniqBookInfo(BookInfoVO bookInfo) {
        boolean falg = false;
        List<BookInfoPO> list = bookInfoDao.findBybookNum(bookInfo);
        if (Strings.isEmpty(list)) {
            return false;
        } else if (bookInfo.getId() == null) {
            return true;
        } else {
            for (BookInfoPO bookInfoPO : list) {
                // The VO id is a String and the PO id a Long, so the PO id is turned into a string
                // before comparing.
                if (!bookInfo.getId().equals(bookInfoPO.getId().toString())) {
                    return true;
                } else {
                    falg = false;
                }
            }
            return falg;
        }
    }

    /**
     * For each id, books that bookApplyManager reports as in an application are kept and their
     * names collected; all others are deleted and logged one by one. Returns "true" when nothing
     * was kept, otherwise the kept names joined by "、": books A and B give "A、B". A non-numeric id
     * makes Long.valueOf throw, and deletions already done for earlier ids stay done. A kept id
     * with no stored book adds no name.
     */
    @Override
    public String deleteByIds(List<String> ids) {
        StringBuilder warning = new StringBuilder();
        BookInfoPO bookInfoPo = null;
        String bookInfoName = null;
        for (String idStr : ids) {
            Long id = Long.valueOf(idStr);
            if (bookApplyManager.checkBookInfoStateInApply(id)) {
                bookInfoPo = bookInfoDao.findById(id);
                if (bookInfoPo != null) {
                    bookInfoName = bookInfoPo.getBookName();
                    warning.append(bookInfoName);
                    warning.append("、");
                }
            } else {
                // The record is read before Del so that its book number is still available for the
                // log entry.
                bookInfoPo = bookInfoDao.findById(id);
                bookInfoDao.Del(id);
                this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Info_Delete, AppContext.currentUserName(), bookInfoPo.getBookNum());
            }
        }

        if (warning.length() == 0) {
            return "true";

        } else {
            // Removes the final "、" separator left by the loop.
            return warning.toString().substring(0, warning.length() - 1);
        }
    }

    @Override
    public String getBookInfoNameById(Long id) {

        return null;
    }


    /**
     * Builds a flat two-level tree for the category picker. The root node has pid "-1" and takes
     * its id and name from the office_book_type enum itself. One child node is added per item
     * whose output switch is 1, with the root's id as pid and the item's enumvalue as id. Because
     * child ids are enumvalues, a selected node can serve directly as the bookCategory filter. A
     * BusinessException yields an empty list, without even the root.
     */
    @Override
    public List<Map<String, Object>> getBookTreeNodes(Map<String, Object> params) {

        List<Map<String, Object>> treeData = null;
        try {
            CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_book_type.name());//类型根节点
            List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);//子节点
            treeData = new ArrayList<Map<String, Object>>();
            Map<String, Object> root = new HashMap<String, Object>();
            Long rootId = cb.getId();
            root.put("pid", "-1");
            root.put("id", rootId);
            root.put("name", ResourceUtil.getString(cb.getEnumname()));
            treeData.add(root);
            for (CtpEnumItem item : enumItems) {
                // Items with an output switch other than 1 are left out of the tree, yet
                // getCategory still resolves them for display, so older books keep their category
                // text.
                if(item.getOutputSwitch()==1) {
                    Map<String, Object> node = new HashMap<String, Object>();
                    node.put("pid", rootId);
                    node.put("id", item.getEnumvalue());
                    node.put("name", ResourceUtil.getString(item.getShowvalue()));
                    treeData.add(node);
                }
            }
        } catch (BusinessException e) {
            log.error("", e);
            return new ArrayList<Map<String, Object>>();
        }
        return treeData;
    }

    public void setBookInfoDao(BookInfoDao bookInfoDao) {
        this.bookInfoDao = bookInfoDao;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    /**
     * Lists the members holding the BooksAdmin role in the current account. For each one it builds
     * a new V3xOrgMember and sets its name to Functions.showMemberName's result. The full list is
     * placed in fi whatever page was asked for, and fi's size is set only when there are more than
     * 20 members. On a BusinessException, fi is returned without its data set.
     */
    @Override
    public FlipInfo listBookManager(FlipInfo fi, Map<String, Object> params) {
        Long accountId = AppContext.currentAccountId();
        //显示图书管理员
        try {
            List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.BooksAdmin.name());
            List<V3xOrgMember> tempMembers = new ArrayList<V3xOrgMember>();
            for (V3xOrgMember orgMember : orgMembers) {
                V3xOrgMember member = new V3xOrgMember(orgMember);
                String newName = Functions.showMemberName(member.getId());
                member.setName(newName);
                tempMembers.add(member);
            }
            fi.setData(tempMembers);
            if (tempMembers.size() > 20) {
                fi.setSize(tempMembers.size());
            }
            return fi;
        } catch (BusinessException e) {
            log.error("", e);
        }
        return fi;
    }

    /**
     * The type "isBookAdmin" asks bookHouseManager for admin entries tied to the current user id.
     * Any other type, including null or blank, passes null instead.
     */
    @Override
    public List<Map<String, Object>> getAll(String type) {
        if (Strings.isNotBlank(type) && "isBookAdmin".equals(type)) {
            return bookHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
        } else {
            return bookHouseManager.findAdminHasAclByUserToMap(null);
        }
    }

    /**
     * Builds the detail VO. It copies the PO, resolves the library name (empty when the library is
     * not found) and joins the library's manager names. It adds the image URL and creation date
     * when the stored image id matches an attachment, and resolves the category text. Finally it
     * replaces blank author, publisher and publish time with "" for display.
     */
    @Override
    public BookInfoVO getBookInfoById(Long id) {

        BookInfoVO bookInfoVO = new BookInfoVO();
        BookInfoPO bookInfoPO = bookInfoDao.findById(id);
        BookInfoUtils.poToVo(bookInfoVO, bookInfoPO);
        //根据库id去查找库名称
        BookHousePO bhp = bookHouseManager.findHousePOById(Long.valueOf(bookInfoVO.getHouseId()));
        String houseName = "";
        if (bhp != null) {
            houseName = bhp.getHouseName();
        }
        bookInfoVO.setHouseName(houseName);
        //查找管理员姓名
        String[] bookHouseAdmin = {};
        if (bhp != null) {
            // houseManager holds comma-separated member ids: "11,12" leads to two member lookups.
            bookHouseAdmin = bhp.getHouseManager().split(",");
        }
        String adminNames = "";
        for (String admin : bookHouseAdmin) {
            V3xOrgMember vom = null;
            // Each id is resolved on its own. An id that does not parse as a long, or a lookup
            // that fails or returns null, is logged and left out, so the remaining names still
            // appear.
            try {
                vom = orgManager.getMemberById(Long.parseLong(admin));
                adminNames += vom.getName() + ",";
            } catch (Exception e) {
                log.error("", e);
            }
        }
        // Drops the trailing comma, turning "Ann,Bob," into "Ann,Bob". When no name resolved,
        // admins stays unset.
        if (!"".equals(adminNames)) {
            adminNames = adminNames.substring(0, adminNames.length() - 1);
            bookInfoVO.setAdmins(adminNames);
        }
        if (bookInfoPO.getBookImage() != null) {
            // The stored image value is the file URL id that the attachment manager looks up; the
            // URL is stored on the VO as a string.
            Attachment acm = attachmentManager.getAttachmentByFileURL(bookInfoPO.getBookImage());
            if (acm != null) {
                bookInfoVO.setFileUrl(acm.getFileUrl() + "");
                bookInfoVO.setImageCreateDate(acm.getCreatedate());
            }
        }
        bookInfoVO.setBookCategoryStr(getCategory(bookInfoVO.getBookCategory()));
        //处理为空展示
        if (Strings.isBlank(bookInfoVO.getBookAuthor())) {
            bookInfoVO.setBookAuthor("");
        }
        if (Strings.isBlank(bookInfoVO.getBookPublisher())) {
            bookInfoVO.setBookPublisher("");
        }
        if (Strings.isBlank(bookInfoVO.getBookPublishTime())) {
            bookInfoVO.setBookPublishTime("");
        }
        return bookInfoVO;

    }

    /**
     * Returns the attachment for the given file URL id as a JSON string, or null when the id is
     * null.
     */
    @Override
    public String getAttachment(Long fileUrl) {
        if (fileUrl != null) {
            return JSONUtil.toJSONString(attachmentManager.getAttachmentByFileURL(fileUrl));
        }
        return null;
    }

    /**
     * Builds the record with getDataRecord, which returns the template or the data depending on
     * "dow". It then writes the record as an Excel file straight to the current raw HTTP response,
     * named by the record title. Failures are only logged, so the caller never sees an exception.
     */
    @Override
    public void exportBookInfo(Map<String, Object> param) {
        DataRecord dr = getDataRecord(param);
        HttpServletResponse response = AppContext.getRawResponse();
        try {
            fileToExcelManager.save(response, dr.getTitle(), new DataRecord[]{dr});
        } catch (Exception e) {
            log.error(e + "");
        }
    }

    /**
     * When dow is "dowloadTemplete" this returns the empty import template. Otherwise it builds an
     * eight-column sheet of the books the current user may see: current account, state not -1,
     * managed libraries, an optional category, the search condition, and optional comma-separated
     * ids that limit the export to selected books. Each row holds number, name, localized type
     * text, library name, category text, unit, count and state text, matching the header order.
     */
    @Override
    public DataRecord getDataRecord(Map<String, Object> param) {
        String isDowload = ParamUtil.getString(param, "dow");
        if ("dowloadTemplete".equals(isDowload)) {
            return this.getTempleteData();
        }
        String condition = ParamUtil.getString(param, "condition");
        String value = ParamUtil.getString(param, "value");
        String bookCategory = ParamUtil.getString(param, "bookCategory");
        DataRecord dr = new DataRecord();
        dr.setTitle(ResourceUtil.getString("office.constants.BookInfoEnum.ts.js") + ResourceUtil.getString("office.constants.BookInfoEnum.zl.js"));
        dr.setSheetName("sheet1");
        String[] columnNames = new String[8];
        columnNames[0] = ResourceUtil.getString("office.auto.bookStcInfo.bh.js");
        columnNames[1] = ResourceUtil.getString("office.auto.bookStcInfo.mc.js");
        columnNames[2] = ResourceUtil.getString("office.auto.bookStcInfo.lb.js");
        columnNames[3] = ResourceUtil.getString("office.bookhouse.js");
        columnNames[4] = ResourceUtil.getString("office.bookinfo.category.js");
        columnNames[5] = ResourceUtil.getString("office.stock.unit.js");
        columnNames[6] = ResourceUtil.getString("office.stock.countsum.js");
        columnNames[7] = ResourceUtil.getString("office.assetinfo.state.js");
        dr.setColumnName(columnNames);
        // One width per column; the array must keep the same length as columnNames.
        short[] columnWidth = {30, 30, 30, 30, 30, 30, 30, 30};
        dr.setColumnWith(columnWidth);

        //数据内容
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", AppContext.currentAccountId());
        params.put("bookState_ne", -1);
        params.put("houseId", getBookHouseIdByAdmin());
        // A category equal to the literal "undefined", or empty, adds no category filter.
        if (!"undefined".equals(bookCategory) && !"".equals(bookCategory)) {
            params.put("bookCategory", bookCategory);
        }
        // selectConditionToParam reads condition and value from param, so the values fetched
        // through ParamUtil are stored back there before the call.
        param.put("condition", condition);
        param.put("value", value);
        params = selectConditionToParam(param, params);
        //选择到哪些图书就导出哪几个
        String ids = ParamUtil.getString(param, "ids");

        if (Strings.isNotBlank(ids) && !"".equals(ids)) {
            // "3,5,8" becomes [3, 5, 8] under id_in. Parts are not trimmed, so a space after a
            // comma makes Long.valueOf throw.
            String[] arrIds = ids.split(",");
            List<Long> id = new ArrayList<Long>();
            for (int i = 0, j = arrIds.length; i < j; i++) {
                id.add(Long.valueOf((arrIds[i] + "")));
            }
            params.put("id_in", id);
        }
        List<BookInfoPO> BookInfos = new ArrayList<BookInfoPO>();
        BookInfos = bookInfoDao.find(new FlipInfo(), params);
        try {
            List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
        } catch (BusinessException e) {
            log.error("", e);
        }
        BookInfoVO bookVO = null;
        for (BookInfoPO book : BookInfos) {
            DataRow dataRow = new DataRow();
            bookVO = BookInfoUtils.poToVo(bookVO, book);
            dataRow.addDataCell(bookVO.getBookNum(), 1);
            dataRow.addDataCell(bookVO.getBookName(), 1);
            dataRow.addDataCell(ResourceUtil.getString(bookVO.getBookType_txt()), 1);
            // The library id comes from the PO as a Long here, while find reads it from the VO.
            String houseName = bookHouseManager.getBookHouseNameById(book.getHouseId().longValue());
            dataRow.addDataCell(houseName, 1);
            dataRow.addDataCell(getCategory(bookVO.getBookCategory()), 1);
            dataRow.addDataCell(bookVO.getBookUnit(), 1);
            dataRow.addDataCell(bookVO.getBookCount(), 1);
            dataRow.addDataCell(bookVO.getBookState_txt(), 1);
            dr.addDataRow(new DataRow[]{dataRow});
        }
        return dr;
    }

    /**
     * Builds the import template: a title, a sheet named sheet1 and eleven header cells with no
     * data rows. doImport finds columns by header text rather than position, so these texts must
     * stay identical to the list in checkExcel. The column order here is only the order a
     * downloaded template shows.
     */
    public DataRecord getTempleteData() {
        DataRecord dr = new DataRecord();
        dr.setTitle(ResourceUtil.getString("office.constants.BookInfoEnum.ts.js") + ResourceUtil.getString("office.constants.BookInfoEnum.zl.js"));
        dr.setSheetName("sheet1");
        String[] columnNames = new String[11];
        columnNames[0] = ResourceUtil.getString("office.auto.bookStcInfo.bh.js");
        columnNames[1] = ResourceUtil.getString("office.auto.bookStcInfo.mc.js");
        columnNames[2] = ResourceUtil.getString("office.bookinfo.author.js");//"作者";
        columnNames[3] = ResourceUtil.getString("office.bookinfo.type.js");//"类型";
        columnNames[4] = ResourceUtil.getString("office.bookinfo.publisher.js");//"出版社";
        columnNames[5] = ResourceUtil.getString("office.bookinfo.publishdate.js");//"出版日期";
        columnNames[6] = ResourceUtil.getString("office.book.bookHouseEdit.ptszlk.js");//"图书资料库";
        columnNames[7] = ResourceUtil.getString("office.bookinfo.category.js");//"分类";
        columnNames[8] = ResourceUtil.getString("office.book.bookStcInfo.jldw.js");//"计量单位";
        columnNames[9] = ResourceUtil.getString("office.assetinfo.buyprice.js");//"买入价";
        columnNames[10] = ResourceUtil.getString("office.stock.storagecount.js");//"入库数量";
        dr.setColumnName(columnNames);
        short[] columnWidth = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
        dr.setColumnWith(columnWidth);
        return dr;
    }

    /**
     * Imports books from an uploaded Excel file. It returns null when no file arrived, or when
     * headers are missing, after adding one error entry per missing header. Row index 1 holds the
     * headers and data starts at index 2. Each row is checked field by field, and its first
     * failure adds a fail entry and skips the row. A passing row adds a success entry and is saved
     * or updated at once. An unexpected exception is logged and added as one fail entry, and the
     * list imported so far is returned.
     */
    @Override
    public List<BookInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> errorInfos) {
        List<BookInfoPO> importBookList = new ArrayList<BookInfoPO>();
        try {
            File file = uploadFile(request);
            if (file == null) {
                return null;
            }
            // The upload is copied to the file's absolute path with its name appended, and that
            // copy is read. The finally block deletes the copy even when reading fails.
            String path = file.getAbsolutePath() + file.getName();
            File realfile = new File(path);
            DataUtil.CopyFile(file, realfile);
            List<List<String>> accountList;
            try {
                accountList = fileToExcelManager.readExcel(realfile);
            } finally {
                realfile.delete();
            }
            // checkExcel fills colMap with header text mapped to column index and returns the
            // expected headers it could not find.
            Map colMap = new HashMap();
            List notName = checkExcel(colMap, accountList);
            if (!(CollectionUtils.isEmpty(notName))) {
                for (Iterator it = notName.iterator(); it.hasNext(); ) {
                    String name = (String) it.next();
                    ImportInfoPO notNameInfo = new ImportInfoPO();
                    notNameInfo.setFiledName(name);
                    notNameInfo.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.btzdmcbzq.js"));//标题字段名称不正确
                    errorInfos.add(notNameInfo);
                }
                return null;
            }
            // An empty result from checkExcel means all eleven headers were found, so none of
            // these unboxing lookups meets a missing entry.
            int indexbookNum = ((Integer) colMap.get(ResourceUtil.getString("office.auto.bookStcInfo.bh.js"))).intValue();//图书编号
            int indexbookName = ((Integer) colMap.get(ResourceUtil.getString("office.auto.bookStcInfo.mc.js"))).intValue();//图书名称
            int indexbookAuthor = ((Integer) colMap.get(ResourceUtil.getString("office.bookinfo.author.js"))).intValue();//图书作者
            int indexbookType = ((Integer) colMap.get(ResourceUtil.getString("office.bookinfo.type.js"))).intValue();//类型
            int indexbookPublisher = ((Integer) colMap.get(ResourceUtil.getString("office.bookinfo.publisher.js"))).intValue();//出版社
            int indexbookPublishTime = ((Integer) colMap.get(ResourceUtil.getString("office.bookinfo.publishdate.js"))).intValue();//出版日期
            int indexbookHouse = ((Integer) colMap.get(ResourceUtil.getString("office.book.bookHouseEdit.ptszlk.js"))).intValue();//图书资料库
            int indexbookCategory = ((Integer) colMap.get(ResourceUtil.getString("office.bookinfo.category.js"))).intValue();//图书分类
            int indexbookUnit = ((Integer) colMap.get(ResourceUtil.getString("office.book.bookStcInfo.jldw.js"))).intValue();//计量单位
            int indexbookPrice = ((Integer) colMap.get(ResourceUtil.getString("office.assetinfo.buyprice.js"))).intValue();//买入价格
            int indexbookCount = ((Integer) colMap.get(ResourceUtil.getString("office.stock.storagecount.js"))).intValue();//入库数量

            List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
            for (int row = 2; row < accountList.size(); ++row) {
                List rows = (List) accountList.get(row);
                // Each field read checks its index against rowSize and falls back to "", so rows
                // shorter than the header row do not throw.
                int rowSize = rows.size();
                BookInfoPO bookInfoPO = new BookInfoPO();
                // One result entry per row, reused for whichever message ends that row, success or
                // failure.
                ImportInfoPO info = new ImportInfoPO();

                // Chooses between creating a book and adding stock to an existing book with the
                // same number.
                boolean isNewBook = true;
                // 判断图书信息——图书编号
                String bookNum = "";
                if (indexbookNum < rowSize) {
                    bookNum = (String) rows.get(indexbookNum);
                }
                if (Strings.isBlank(bookNum)) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsbhbnwk.js"));//图书编号不能为空
                    errorInfos.add(info);
                    continue;
                } else if (bookNum.length() > 80) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsbhcdbndy.js"));//图书编号长度不能大于80
                    errorInfos.add(info);
                    continue;
                } else {
                    // Looks for an existing book with the same number in the current account, not
                    // in state -1; the first match wins. When one is found, the row works on that
                    // stored PO, so the name, author, type and other fields below replace its
                    // stored values.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("bookNum", bookNum);
                    params.put("accountId", AppContext.currentAccountId());
                    params.put("bookState_ne", -1);
                    BookInfoPO bookInfoPOFromDB = findbookBybookNum(params);
                    if (bookInfoPOFromDB == null) {
                        isNewBook = true;
                        bookInfoPO.setBookNum(bookNum);
                    } else {
                        isNewBook = false;
                        bookInfoPO = bookInfoPOFromDB;
                    }
                }
                // 判断图书信息——图书名称
                String bookName = "";
                if (indexbookName < rowSize) {
                    bookName = (String) rows.get(indexbookName);
                }
                if (Strings.isBlank(bookName)) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsmcbnwk.js"));//图书名称不能为空
                    errorInfos.add(info);
                    continue;
                } else if (bookName.length() > 80) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsmccdbndy.js"));//图书名称长度不能大于80
                    errorInfos.add(info);
                    continue;
                } else {
                    bookInfoPO.setBookName(bookName);
                }
                // 判断图书信息——图书作者
                String bookAuthor = "";
                if (indexbookAuthor < rowSize) {
                    bookAuthor = (String) rows.get(indexbookAuthor);
                }
                // Author is optional but may not exceed 15 characters.
                if (Strings.isNotBlank(bookAuthor) && bookAuthor.length() > 15) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tszzdcdbndy.js"));//图书作者长度不能大于15
                    errorInfos.add(info);
                    continue;
                } else {
                    bookInfoPO.setBookAuthor(bookAuthor);
                }
                // 验证图书信息——图书类型
                String bookType = "";
                if (indexbookType < rowSize) {
                    bookType = (String) rows.get(indexbookType);
                }
                // The cell must equal the text of BookInfoEnum.information or BookInfoEnum.book
                // exactly. The matching enum's key is stored as a string.
                if (Strings.isBlank(bookType)) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.lxbnwk.js"));//类型不能为空
                    errorInfos.add(info);
                    continue;
                } else if (!(BookInfoEnum.information.getText().equals(bookType))
                        && !(BookInfoEnum.book.getText().equals(bookType))) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.mygtslx.js"));//没有该图书类型
                    errorInfos.add(info);
                    continue;
                } else {
                    if (BookInfoEnum.information.getText().equals(bookType)) {
                        bookInfoPO.setBookType(BookInfoEnum.information.getKey().toString());
                    } else {
                        bookInfoPO.setBookType(BookInfoEnum.book.getKey().toString());
                    }
                }

                // 判断图书信息——图书出版社
                String bookPublisher = "";
                if (indexbookPublisher < rowSize) {
                    bookPublisher = (String) rows.get(indexbookPublisher);
                }
                // Publisher is optional; a blank cell is stored as "", and longer than 15
                // characters fails the row.
                if (Strings.isBlank(bookPublisher)) {
                    bookPublisher = "";
                } else if (bookPublisher.length() > 15) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tscbsdcdbndy.js"));//"图书出版社长度不能大于15"
                    errorInfos.add(info);
                    continue;
                }
                bookInfoPO.setBookPublisher(bookPublisher);

                // 判断图书信息——图书出版日期
                String bookPublishTimeStr = "";
                if (indexbookPublishTime < rowSize) {
                    bookPublishTimeStr = (String) rows.get(indexbookPublishTime);
                }
                if (Strings.isNotBlank(bookPublishTimeStr)) {
                    Date bookPublishTime = null;
                    try {
                        Date _buyDate = DateUtil.parse(bookPublishTimeStr, "yyyy-MM-dd");//出版日期不能晚于今天
                        Date _curDate = Calendar.getInstance().getTime();
                        // Parsed dates fall at midnight, so today's date passes, while tomorrow's
                        // date is after the current moment and fails. A text that does not fit
                        // yyyy-MM-dd goes to the catch and is reported as an invalid date.
                        if (_curDate.before(_buyDate)) {
                            info.setFiledName(bookNum);
                            info.setImportResult(ImportResultEnum.fail.getText());
                            info.setErrorInfo(ResourceUtil.getString("office.auto.import.buydateovertoday.js"));
                            errorInfos.add(info);
                            continue;
                        }
                        bookPublishTime = DateUtil.parse(bookPublishTimeStr, "yyyy-MM-dd");
                    } catch (Exception e) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.cbrqbhf.js"));//"出版日期不合法"
                        errorInfos.add(info);
                        continue;
                    }
                    bookInfoPO.setBookPublishTime(bookPublishTime);
                }

                //验证图书信息——图书资料库
                String bookHouse = "";
                if (indexbookHouse < rowSize) {
                    bookHouse = (String) rows.get(indexbookHouse);
                }
                if (Strings.isBlank(bookHouse)) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tskbnwk.js"));//库不能为空
                    errorInfos.add(info);
                    continue;
                } else {
                    // The library must match by exact name among libraries in the create state, in
                    // the current account, with the current user found in houseManager. The id
                    // found becomes the book's library, replacing an existing book's library too.
                    Map<String, Object> params1 = new HashMap<String, Object>();
                    params1.put("houseName", bookHouse);
                    params1.put("houseManager_like", AppContext.getCurrentUser().getId());
                    params1.put("state", BookConstants.BookHouseState.create.value);
                    params1.put("accountId", AppContext.currentAccountId());
                    BookHousePO bhp = bookHouseDao.findBy(params1);
                    //没有该名称的库或者不在你的管理范围内
                    if (bhp == null || bhp.getId() == null) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.zbddydtskhnmygtskqx.js"));
                        errorInfos.add(info);
                        continue;
                    } else {
                        bookInfoPO.setHouseId(bhp.getId());
                    }
                }
                // 验证图书信息——类别
                String bookCategory = "";
                if (indexbookCategory < rowSize) {
                    bookCategory = (String) rows.get(indexbookCategory);
                }
                if (Strings.isBlank(bookCategory)) {
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsflbnwk.js"));//类别不能为空
                    errorInfos.add(info);
                    continue;
                } else {
                    // The category cell is compared with the raw showvalue, not the localized
                    // text, of items whose state is 1; the last match sets the enumvalue. The row
                    // fails only when no category ends up set.
                    for (CtpEnumItem item : enumItems) {
                        if (item.getState() == 1) {
                            if (item.getShowvalue().equals(bookCategory)) {
                                bookInfoPO.setBookCategory(item.getEnumvalue());
                            }
                        }
                    }
                    if (Strings.isBlank(bookInfoPO.getBookCategory())) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.zbddydtsfl.js"));//该图书没有对应的图书类别
                        errorInfos.add(info);
                        continue;
                    }
                }
                // 验证图书信息——单位
                String bookUnit = "";
                if( indexbookUnit <rowSize){
                    bookUnit = (String)rows.get(indexbookUnit);
                }
                // The unit may not contain a vertical bar, a comma or a backslash ("\\" is a
                // single backslash), and may not exceed 15 characters. A blank unit is accepted.
                String[] strValidate = {"|",",","\\"};
                boolean f = false;
                for(String s:strValidate){
                    if (bookUnit.contains(s)) {
                        f = true;
                        break;
                    }
                }
                if(f){
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());

                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.jldw.js"));//计量单位不能包含特殊字符
                    errorInfos.add(info);
                    continue;
                }else if( bookUnit.length() >15){
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.fail.getText());
                    info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.jldwcdbndy.js"));//计量单位长度不能大于15
                    errorInfos.add(info);
                    continue;
                }else{
                    bookInfoPO.setBookUnit(bookUnit);
                }

                // 获得图书信息——入库数量
                String bookCount = "";
                if (indexbookCount < rowSize) {
                    bookCount = (String) rows.get(indexbookCount);
                }

                // 获得图书信息——买入价格
                String bookPriceStr = "";
                if (indexbookPrice < rowSize) {
                    bookPriceStr = (String) rows.get(indexbookPrice);
                }
                Integer count = null;
                Double bookPrice = null;
                // A blank count becomes 0 and a blank price 0.0. A count such as "12.5" fails
                // Integer.parseInt, and a non-numeric price fails Double.valueOf; each case fails
                // the row with its own message.
                if (Strings.isBlank(bookCount)) {
                    count = Integer.valueOf(0);
                } else {
                    try {
                        count = Integer.parseInt(bookCount);
                    } catch (Exception e) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsslbszs.js"));//"图书数量必须是数字"
                        errorInfos.add(info);
                        continue;
                    }
                }


                if (Strings.isBlank(bookPriceStr)) {
                    bookPrice = 0.0;
                } else {
                    try {
                        bookPrice = Double.valueOf(bookPriceStr);
                    } catch (Exception e) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsjgbwsz.js"));//"价格不为数字"
                        errorInfos.add(info);
                        continue;
                    }
                }

                // A new book gets a fresh id, and its count and price must each be at most 99999.
                // It is then stamped with creation date, normal state, creator and login account,
                // and saved.
                if (isNewBook) {
                    bookInfoPO.setNewId();

                    if (count.intValue() > 99999) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tskcsldy.js"));
                        errorInfos.add(info);
                        continue;
                    } else if (bookPrice.doubleValue() > 99999) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsgzjgznsxyhdy.js"));
                        errorInfos.add(info);
                        continue;
                    } else {
                        bookInfoPO.setBookCount(count);
                        bookInfoPO.setBookPrice(bookPrice);
                    }
                    bookInfoPO.setCreateDate(new Date());
                    bookInfoPO.setBookState(BookInfoStateEnum.normal.getKey());
                    bookInfoPO.setCreateUser(AppContext.getCurrentUser().getId());
                    bookInfoPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.success.getText());

                    // The success entry is added before the save call, in the same errorInfos list
                    // that carries the failures.
                    errorInfos.add(info);
                    bookInfoDao.save(bookInfoPO);
                } else {
                    // Stock is added to the stored count, and the total must stay at or under
                    // 99999: a stored 99990 plus an imported 20 gives 100010 and fails. The price
                    // replaces the stored one only when above 0, so a blank price cell keeps the
                    // old price.
                    if ((bookInfoPO.getBookCount() + count) > 99999) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tskcsldy.js"));
                        errorInfos.add(info);
                        continue;
                    } else if (bookPrice.doubleValue() > 99999) {
                        info.setFiledName(bookNum);
                        info.setImportResult(ImportResultEnum.fail.getText());
                        info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsgzjgznsxyhdy.js"));
                        errorInfos.add(info);
                        continue;
                    }
                    bookInfoPO.setBookCount(bookInfoPO.getBookCount() + count);
                    if (bookPrice.doubleValue() > 0) {
                        bookInfoPO.setBookPrice(bookPrice);
                    }
                    bookInfoPO.setUpdateDate(new Date());
                    bookInfoPO.setUpdateUser(AppContext.getCurrentUser().getId());
                    info.setFiledName(bookNum);
                    info.setImportResult(ImportResultEnum.success.getText());
                    errorInfos.add(info);
                    bookInfoDao.update(bookInfoPO);
                }
                importBookList.add(bookInfoPO);
            }
            // One batch log entry is written per import that finishes its loop, however many rows
            // succeeded.
            this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Info_BatchImport, AppContext.currentUserName());
            return importBookList;
        } catch (Exception e) {
            log.error("图书批量导入失败：", e);
            ImportInfoPO failInfo = new ImportInfoPO();
            failInfo.setImportResult(ImportResultEnum.fail.getText());
            // String.valueOf turns a null exception message into the text "null" rather than
            // failing.
            failInfo.setErrorInfo(String.valueOf(e.getMessage()));
            errorInfos.add(failInfo);
        }

        return importBookList;
    }

    /**
     * Uploads the request's files through fileManager, allowing only xls and xlsx extensions. When
     * several arrive, the last one reached while iterating the returned map is used. Returns the
     * stored file found by that upload's id and creation date, or null when nothing was uploaded.
     * Exceptions propagate to doImport.
     */
    private File uploadFile(HttpServletRequest request) throws Exception {
        Map<String, V3XFile> v3xFiles = new HashMap<String, V3XFile>();
        File fil = null;
        try {
            V3XFile v3x = null;
            v3xFiles = fileManager.uploadFiles(request, "xls,xlsx", null);
            String key = "";
            if (v3xFiles != null) {
                Iterator<String> keys = v3xFiles.keySet().iterator();
                while (keys.hasNext()) {
                    key = keys.next();
                    v3x = v3xFiles.get(key);
                }
            }
            if (v3x != null) {
                fil = fileManager.getFile(v3x.getId(), v3x
                        .getCreateDate());
            }

        } catch (Exception e) {
            throw e;
        }
        return fil;
    }

    /**
     * Looks for each expected header text in row index 1 and records header text mapped to column
     * index in colMap; it returns the headers not found. Column order in the file does not matter.
     * A header that appears twice maps to its rightmost column because the inner loop does not
     * stop at the first match. A sheet with fewer than two rows throws IndexOutOfBoundsException,
     * which doImport's outer catch reports.
     */
    private List<String> checkExcel(Map<String, Integer> colMap, List<List<String>> importData) {
        List<String> result = new ArrayList<String>();
        String[] headers = {
                ResourceUtil.getString("office.auto.bookStcInfo.bh.js"),//"图书编号:"
                ResourceUtil.getString("office.auto.bookStcInfo.mc.js"),//"图书名称:"
                ResourceUtil.getString("office.bookinfo.author.js"),//"作者:"
                ResourceUtil.getString("office.bookinfo.type.js"),//"类型:"
                ResourceUtil.getString("office.bookinfo.publisher.js"),//"出版社:"
                ResourceUtil.getString("office.bookinfo.publishdate.js"),//"出版日期:"
                ResourceUtil.getString("office.book.bookHouseEdit.ptszlk.js"),//"图书资料库:"
                ResourceUtil.getString("office.bookinfo.category.js"),//"类别:"
                ResourceUtil.getString("office.book.bookStcInfo.jldw.js"),//"计量单位:"
                ResourceUtil.getString("office.assetinfo.buyprice.js"),//"买入价格:"
                ResourceUtil.getString("office.stock.storagecount.js"),//"入库数量:"
        };
        List<String> colHead = (List) importData.get(1);
        for (String s : headers) {
            boolean hasCol = false;
            for (int j = 0; j < colHead.size(); j++) {
                String col = colHead.get(j);
                if (s.equals(col)) {
                    colMap.put(col, Integer.valueOf(j));
                    hasCol = true;
                }
            }
            if (!hasCol) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * Runs bookInfoDao.findBy with whatever criteria it is given and returns the first match, or
     * null when the result is null or empty.
     */
    public BookInfoPO findbookBybookNum(Map<String, Object> params) {
        List<BookInfoPO> bookInfoPOList = bookInfoDao.findBy(params);
        if (bookInfoPOList != null && bookInfoPOList.size() > 0) {
            return bookInfoPOList.get(0);
        }
        return null;

    }

    /**
     * Gets all user domain ids for the member, loads the library scope rows for those ids, and for
     * each scope whose library is in the create state, adds VOs for that library's books. A
     * library reached through several scopes adds its books once per scope. A BusinessException is
     * logged and gives an empty list.
     */
    @Override
    public List<BookInfoVO> findAllBookByMember(Long memberId) {
        List<Long> allUserDomainIDs = null;
        List<BookHouseScopePO> houseScopeList = null;
        List<BookInfoVO> bookInfolist = new ArrayList<BookInfoVO>();
        List<BookInfoPO> infoList = null;
        BookHousePO housePO = null;
        try {
            allUserDomainIDs = orgManager.getAllUserDomainIDs(memberId);
            houseScopeList = bookHouseScopeDao.findByMenberID(allUserDomainIDs);
        } catch (BusinessException e) {
            log.error("", e);
        }
        if (houseScopeList != null && houseScopeList.size() > 0) {
            for (BookHouseScopePO houseScope : houseScopeList) {
                housePO = bookHouseDao.findById(houseScope.getBookHouseId());
                // The constant is the receiver of equals, so a library with a null state simply
                // fails the check.
                if (BookConstants.BookHouseState.create.value.equals(housePO.getState())) {
                    infoList = bookInfoDao.findBookByHouseOutAcc(housePO.getId());
                    for (BookInfoPO info : infoList) {
                        bookInfolist.add(BookInfoUtils.poToVo(null, info));

                    }
                }
            }
            return bookInfolist;
        }
        return bookInfolist;
    }

    @Override
    public BookInfoPO getBookInfoPOById(Long id) {
        return bookInfoDao.findById(id);
    }

    /**
     * Passes the PO straight to the DAO, without the app log entry that save writes.
     */
    @Override
    public void savePO(BookInfoPO bp) {
        bookInfoDao.savePO(bp);
    }

    /**
     * The "id" parameter may be a bracketed list such as "[3, 5]". Brackets are stripped and each
     * part is trimmed and parsed, giving [3, 5]. A blank value yields [-1], so id_in is never
     * empty. Unlike find, no account or library filter is applied, and fi is not passed to the
     * DAO, so every match becomes the page data. Library names and category texts are then filled
     * in as in find.
     */
    @Override
    public FlipInfo findBooksByIds(FlipInfo fi, Map<String, Object> param) {
        Map params = new HashMap();
        List<Long> longIds = new ArrayList<Long>();
        String ids = ParamUtil.getString(param, "id").replace("[", "").replace("]", "");
        String[] arrIds = {};
        if (Strings.isNotBlank(ids)) {
            arrIds = ids.split(",");
            for (String s : arrIds) {
                longIds.add(Long.parseLong(s.trim()));
            }
        } else {
            longIds.add(-1l);
        }
        params.put("id_in", longIds);
        params.put("bookState_ne", -1);
        List<BookInfoPO> listBookInfoPO = bookInfoDao.findByIds(params);
        List<BookInfoVO> listBookInfoVO = BookInfoUtils.compartToVoList(listBookInfoPO);
        String houseName = null;
        for (BookInfoVO bookInfoVO : listBookInfoVO) {
            houseName = bookHouseManager.getBookHouseNameById(Long.valueOf(bookInfoVO.getHouseId()));
            bookInfoVO.setHouseName(houseName);
            bookInfoVO.setBookCategoryStr(getCategory(bookInfoVO.getBookCategory()));
        }
        fi.setData(listBookInfoVO);
        return fi;
    }

}
