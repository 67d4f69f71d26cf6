/*
 * Handles book borrowing requests from creation to return. A request saved by an applicant starts
 * as pending, and each manager of the book's house gets a pending affair and a message. Managers
 * then audit, lend, take returns, renew or recall, and applicants may revoke. Lending lowers the
 * count on the book record and a return adds it back. Each lend schedules two Quartz reminder jobs
 * keyed by the request id; a renewal rebuilds them and a return deletes them. The list methods
 * build HQL from a list type and an optional filter, then convert each row to a view object and
 * add a state label.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.BookInfoApplyState;
import com.rentedex.apps.office.constants.BookInfoStateEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.dao.BookHouseDao;
import com.rentedex.apps.office.dao.BookInfoApplyDao;
import com.rentedex.apps.office.dao.BookInfoDao;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookAuditPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-call state besides the injected collaborators. Most write paths read the acting
 * user, login account and name from AppContext, so they must run where a current user is set.
 */
public class BookApplyManagerImpl implements BookApplyManager {
	private static final Log log = LogFactory.getLog(BookApplyManagerImpl.class);
	
	/**
	 * Collaborators are injected through the setters below. Each stays null until its setter is
	 * called, and the methods use them without null checks.
	 */
	private BookInfoApplyDao bookInfoApplyDao;
	private EnumManager enumManagerNew;
	private BookInfoDao bookInfoDao;
	private BookHouseManager bookHouseManager;
	private BookHouseDao bookHouseDao;
	private OrgManager orgManager;
	private BookInfoManager bookInfoManager;
	private AttachmentManager attachmentManager;
    private UserMessageManager userMessageManager;
    private AffairManager affairManager;
	/**
	 * Prefix for the reminder job names. A full name is this prefix, the message enum name,
	 * "_daiChaoQi_" or "_yiChaoQi_", and the request id. For request 42 and Book_Guihuan that
	 * gives "BookJob_Book_Guihuan_daiChaoQi_42". The add and delete helpers must build names the
	 * same way, or a return would leave the jobs in place.
	 */
	private static final String bookUseJob = "BookJob_";

    private AppLogManager appLogManager;

    public AppLogManager getAppLogManager() {
        return appLogManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

	public void setBookInfoApplyDao(BookInfoApplyDao bookInfoApplyDao) {
		this.bookInfoApplyDao = bookInfoApplyDao;
	}

	public BookHouseDao getBookHouseDao() {
		return bookHouseDao;
	}

	public void setBookHouseDao(BookHouseDao bookHouseDao) {
		this.bookHouseDao = bookHouseDao;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setBookInfoDao(BookInfoDao bookInfoDao) {
		this.bookInfoDao = bookInfoDao;
	}

	public void setBookHouseManager(BookHouseManager bookHouseManager) {
		this.bookHouseManager = bookHouseManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setBookInfoManager(BookInfoManager bookInfoManager) {
		this.bookInfoManager = bookInfoManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    @Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		// Pending list: requests awaiting audit on books in houses that the current user manages,
		// filtered and paged through findAllByState.
		return findAllByState(fi, param, "pending");
	}

	@Override
	public void BookApplyPO2VO(BookApplyVO biv, BookApplyPO bip) {
		// Used at the end of the method for the book number and category; the second lookup
		// further down supplies the house name, title and type text.
		BookInfoVO bookInfoVO = bookInfoManager.getBookInfoById(bip.getBookId());
		biv.setId(bip.getId());
        biv.setApplyUser(Functions.showMemberName(bip.getApplyUser()));
        biv.setApplyDept(Functions.showDepartmentFullPath(bip.getApplyDept()));
		biv.setBookApplyPO(bip);
		biv.setApplyCount(bip.getApplyTotal());
		Date d1 = bip.getStartDate();
		Date d2 = bip.getEndDate();
		// Start and end dates are formatted without a null check, so every request passed here
		// needs both. Lend and return dates may be null and then show as empty strings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dStr1 = sdf.format(d1);
		biv.setStartDate(dStr1);
		// The list columns show the lend date by day only; the minute-precision version is set
		// further down for detail views.
		if(bip.getLendDate() != null){
			biv.setLendedDateForList(sdf.format(bip.getLendDate()));
		}else {
			biv.setLendedDateForList("");
		}
		String dStr2 = sdf.format(d2);
		biv.setEndDate(dStr2);
		// Combined period text: the start day, a localized separator, then the end day.
		biv.setApplyDate(new StringBuilder(dStr1).append(ResourceUtil.getString("office.stock.stockInfoStc.z.js")).append(dStr2).toString());
		// Lend and return times keep minutes so they match the "yyyy-MM-dd HH:mm" strings that the
		// lend and return branches parse.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(bip.getRebackDate() != null){
			biv.setRebackDate(sdf2.format(bip.getRebackDate()));
		}else {
			biv.setRebackDate("");
		}
		if(bip.getLendDate() != null){
			biv.setLendedDate(sdf2.format(bip.getLendDate()));
		}else {
			biv.setLendedDate("");
		}
		biv.setApplyState(bip.getBookApplystate());
		BookInfoVO b1 = bookInfoManager.getBookInfoById(bip.getBookId());
		biv.setBookHouseName(b1.getHouseName());
		biv.setBookName(b1.getBookName());
		biv.setBookType(b1.getBookType_txt());
		biv.setReNewTime(bip.getReNewTime());
		biv.setBookNum(bookInfoVO.getBookNum());
		biv.setBookCategory(bookInfoVO.getBookCategoryStr());
	}

	@Override
	public List<Map<String, Object>> getBookTreeNodes(Map<String, Object> params) {
		try {
			// Builds a flat tree for the book-type picker. The root is the enum itself, with pid
			// "-1", and each item with output switch 1 becomes a child keyed by its enum value.
			// Items with any other switch value are left out. A BusinessException from the enum
			// lookup is logged and an empty list is returned.
			CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_book_type.name());
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
			List<Map<String, Object>> treeData = new ArrayList<Map<String,Object>>();
			Map<String, Object> root = new HashMap<String, Object>();
			Long rootId = cb.getId();
			root.put("pid", "-1");
			root.put("id", rootId);
			root.put("name", ResourceUtil.getString(cb.getEnumname()));
			treeData.add(root);
			for (CtpEnumItem item : enumItems) {
				Map<String, Object> node = new HashMap<String, Object>();
				if(item.getOutputSwitch().intValue() == 1){
					node.put("pid", rootId);
					node.put("id", item.getEnumvalue());
					node.put("name", ResourceUtil.getString(item.getShowvalue()));
					treeData.add(node);
				}
			}
			return treeData;
		} catch (BusinessException e) {
			log.error("", e);
			return new ArrayList<Map<String,Object>>();
		}
	}

	@Override
	public Map getBookLibs(Map param) throws BusinessException {
		Map<String, Object> map = new HashMap<String, Object>();
		FlipInfo fpi = new FlipInfo();
		fpi.setPage(Integer.parseInt((String)param.get("page")));
		param.remove("page");
		fpi.setSize(Integer.parseInt((String)param.get("size")));
		param.remove("size");
		// Passed to the DAO on every call, whatever the other filters are.
		param.put("bookDelState", -1);
		// selectType "2" limits the list to books in the normal state. Any other value is dropped
		// so the DAO sees no selectType key at all.
		if(param.get("selectType")!=null&&"2".equals((String)param.get("selectType"))) {
			param.put("bookCanApplyState", BookInfoStateEnum.normal.getKey());
		} else {
			param.remove("selectType");
		}
		// A blank houseId is removed instead of parsed, so an empty house filter means all houses.
		if(Strings.isNotBlank((String)param.get("houseId"))) {
			param.put("houseId", Long.valueOf((String)param.get("houseId")));
		} else {
			param.remove("houseId");
		}
		List<Long> allUserDomainIDs = null;
			// The DAO receives the domain ids of the current user under "allIds".
			allUserDomainIDs = orgManager.getAllUserDomainIDs(AppContext.currentUserId());
		param.put("allIds", allUserDomainIDs);
		List<BookInfoPO> bookInfos = bookInfoDao.findBookInfoByConditionForApply(fpi, param);
		List<BookInfoVO> bookInfoVOs = new ArrayList<BookInfoVO>(bookInfos.size());
		for (BookInfoPO bp : bookInfos) {
			BookInfoVO bv = bookInfoManager.getBookInfoById(bp.getId());
			// The label depends on stock first and state second. A blank or non-positive count
			// gets the first label whatever the state. A positive count with state 0 gets the
			// second label, and any other state gets the third. Example: count "2" with state 1
			// gives the third label.
			if(Strings.isBlank(bv.getBookCount()) || Integer.parseInt(bv.getBookCount()) <= 0) {
				bv.setBookState_txt(ResourceUtil.getString("office.constants.BookInfoApplyState.yjc.js"));
			} else {
				if(bv.getBookState().intValue() == 0) {
					bv.setBookState_txt(ResourceUtil.getString("office.manager.BookApplyManagerImpl.kjy.js"));
				} else {
					bv.setBookState_txt(ResourceUtil.getString("office.constants.BookInfoStateEnum.bksy.js"));
				}
			}
			bookInfoVOs.add(bv);
		}
		fpi.setData(bookInfoVOs);
		map.put("fpi", fpi);
		// The returned map holds the same param object, changed above: page and size removed,
		// flags added, houseId converted.
		map.put("param", param);
		return map;
	}

	@Override
	public List<Map<String, Object>> getBookHousesByAcl(Map paramMap) throws BusinessException {
		// The argument is ignored; the house manager is called with null.
		return bookHouseManager.findAdminHasAclByUserToMap(null);
	}

	@Override
	public List<BookInfoVO> findBookByIds(Map<String, Object> map) {
		String bookIds = map.get("ids").toString(); 
		List<Long> bookId = new ArrayList<Long>();
		if(Strings.isNotBlank(bookIds)){
			String[] split = bookIds.split(",");
			for (String id : split) {
				bookId.add(Long.valueOf(id));
			}
		}
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("id", bookId);
		List<BookInfoVO> bookInfoVOList = new ArrayList<BookInfoVO>();
		List<BookInfoPO> BookInfoPoList = bookInfoDao.find(null,param);
		for (BookInfoPO bip : BookInfoPoList) {
			BookInfoVO biv = bookInfoManager.getBookInfoById(bip.getId());
			bookInfoVOList.add(biv);
		}
		return bookInfoVOList;
	}

	@Override
	public void save(List<Map<String, Object>> params) {
		List<BookApplyPO> bookInfoPos = ParamUtil.mapsToBeans(params,BookApplyPO.class, false);
		List<CtpAffair> affairs = new ArrayList<CtpAffair>();
		for (BookApplyPO bookApplyPO : bookInfoPos) {
			bookApplyPO.setNewId();
			bookApplyPO.setStartDate(getDate(new Date(), 0));
			bookApplyPO.setEndDate(getDate(new Date(), 0));
			BookInfoPO bookInfo = bookInfoDao.findById(bookApplyPO.getBookId());
			if(bookInfo != null){
				BookHousePO bookHousePO = bookHouseDao.findById(bookInfo.getHouseId());
				if(bookHousePO != null){
					bookApplyPO.setEndDate(getDate(new Date(), bookHousePO.getBorrowDays()));
				}
			}
			bookApplyPO.setBookApplystate(BookInfoApplyState.pending.value);
			bookApplyPO.setApplyUser(AppContext.getCurrentUser().getId());
			bookApplyPO.setApplyDept(AppContext.getCurrentUser().getDepartmentId());
			bookApplyPO.setCreateDate(getDate(new Date(), 0));
			bookApplyPO.setApplyAccountId(AppContext.currentAccountId());
			bookApplyPO.setApplyAccountId(AppContext.currentAccountId());
			// Adds one affair per house manager to the shared list and messages each manager at
			// once, before anything is saved.
			createAffair(bookInfo,bookApplyPO,affairs);
		}
		// Affairs are saved and flushed first, then the requests, and one log entry covers the
		// whole batch however many rows it has.
		DBAgent.saveAllForceFlush(affairs);
		this.bookInfoApplyDao.save(bookInfoPos);
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_New, new String[]{AppContext.currentUserName()});
	}
	
	/**
	 * Splits the house's comma-separated manager list and adds one pending, unread affair per id
	 * to the caller's list. Each affair has the current user as sender and the request id as
	 * object id. The caller does the saving. A blank list adds nothing. Each piece must parse as a
	 * Long, or NumberFormatException ends the loop. A repeated id gets a second affair.
	 */
	public void createAffair(BookInfoPO bookInfo, BookApplyPO bookApplyPO,List<CtpAffair> affairs){
		BookHousePO bhp = bookHouseManager.findHousePOById(bookInfo.getHouseId());
		String houseMgr = bhp.getHouseManager();
		if(Strings.isNotBlank(houseMgr)){
			String[] houseMgrList = houseMgr.split(",");
			for (String idStr : houseMgrList) {
				Date nowTime = new Date();
				CtpAffair affair = new CtpAffair();
				affair.setIdIfNew();
				affair.setApp(ApplicationCategoryEnum.office.getKey());
				affair.setSubApp(ApplicationSubCategoryEnum.office_book.getKey());
				affair.setState(StateEnum.col_pending.key());
				affair.setSubState(SubStateEnum.col_pending_unRead.key());
				affair.setSubject(ResourceUtil.getString("office.manager.StockUseManagerImpl.tszljysq.js"));
				// auditAffair later finds these affairs by object id and pending state, so both
				// must stay as set here for audits and revokes to close them.
				affair.setSenderId(AppContext.currentUserId());
				affair.setMemberId(Long.valueOf(idStr));
				affair.setObjectId(bookApplyPO.getId());
				affair.setCreateDate(nowTime);
				affair.setReceiveTime(nowTime);
				affairs.add(affair);
				sendBookAuditMessage(idStr, bookApplyPO.getId(), "create", null, null);
			}
		}
	}
	
	/**
	 * Shifts a date by whole days with Calendar in the default time zone and keeps the time of
	 * day. Zero gives an equal time, and negative values move backward. Days is auto-unboxed, so
	 * passing null throws NullPointerException.
	 */
	private Date getDate(Date date, Integer days) {
		Calendar calendar =Calendar.getInstance(); 
	    calendar.setTime(date); 
	    calendar.add(Calendar.DATE,days);
	    return calendar.getTime();
	}

	@Override
	public BookApplyVO getBookApplyById(Long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		
		BookApplyPO apply = bookInfoApplyDao.findBookApplyById(params);
		if(apply != null){
			BookInfoVO biv = bookInfoManager.getBookInfoById(apply.getBookId());
			BookAuditPO bip = bookInfoApplyDao.findBookAuditByAppId(params);
			BookApplyVO bav = new BookApplyVO();
			if(bip != null ){
				bav.setAuditOpinion(bip.getAuditOpinion());
			}
			// The converter already sets the request PO; the book view object is attached after
			// it.
			BookApplyPO2VO(bav, apply);
			bav.setBookApplyPO(apply);
			bav.setBookInfoVO(biv);
			return bav;
		}
		return null;
	}

	@Override
	public Map<String, Object> auditBookApply(Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		User user = AppContext.getCurrentUser();
		// Audit applies only to pending requests. passAndLend checks stock, lends and schedules
		// reminders. pass moves the request to the lending state, waiting for a lend step. noPass
		// rejects it. In each case the pending affairs are closed and the applicant is messaged
		// through auditAffair.
		if("audit".equals((String)param.get("auditFlag"))){
			params.put("id", Long.valueOf((String)param.get("applyId")));
			BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
			if(bap.getBookApplystate().equals(BookInfoApplyState.pending.value)){
					String flag = (String) param.get("flag");
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					if("passAndLend".equals(flag)){
						// A null count is treated as zero. Example: count 3 and applied total 5
						// gives -2, so the call returns a failure with isClose true before the
						// request is changed or saved.
						Integer count = b1.getBookCount()==null ? 0 : b1.getBookCount();
						if(count-bap.getApplyTotal() < 0){
							returnMap.put("isClose", true);
							returnMap.put("flag", false);
							returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.clsb.js"));
							return returnMap;
						}else{
							// The book's new count is saved before the request row; both writes
							// happen within this one call.
							b1.setBookCount(count - bap.getApplyTotal());
							this.bookInfoManager.savePO(b1);
						}
						bap.setLendDate(new Date());
						bap.setBookApplystate(BookInfoApplyState.lended.value);
						auditAffair(bap.getId(), user, "audit-passAndLend", bap.getApplyUser(),b1.getBookName(),(String)param.get("auditOpinion"));
						// Runs after the lend date is set, because the reminder times are computed
						// from it.
						addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
					}else if("pass".equals(flag)){
						bap.setBookApplystate(BookInfoApplyState.lending.value);
						auditAffair(bap.getId(), user, "audit-pass", bap.getApplyUser(),b1.getBookName(),(String)param.get("auditOpinion"));
					}else if("noPass".equals(flag)){
						bap.setBookApplystate(BookInfoApplyState.noPass.value);
						auditAffair(bap.getId(), user, "audit-noPass", bap.getApplyUser(),b1.getBookName(),(String)param.get("auditOpinion"));
					}
				bookInfoApplyDao.saveOrUpdateBookApply(bap);
				// Each audit writes one audit record. Its attitude and state both copy the
				// request's new state, and the submitted opinion is stored with it.
				BookAuditPO baip = new BookAuditPO();
				baip.setIdIfNew();
				baip.setMemberId(AppContext.currentUserId());
				baip.setApplyId(bap.getId());
				baip.setAuditAttitude(bap.getBookApplystate());
				baip.setAuditOpinion((String)param.get("auditOpinion"));
				baip.setAuditDate(new Date());
				baip.setAuditState(bap.getBookApplystate());
				bookInfoApplyDao.saveOrUpdateBookAudit(baip);
				returnMap.put("flag", true);
				returnMap.put("result",ResourceUtil.getString("office.handle.success.js"));
			}else{
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.spsb1.js"));
			}
			
		}else if("lend".equals((String)param.get("auditFlag"))){
			// The lend step applies only to requests in the lending state. The applyTotal sent
			// here replaces the total stored on the request and is the amount taken from stock.
			// Example: a request for 2 lent with applyTotal 1 lowers the count by 1 and stores 1.
			params.put("id", Long.valueOf((String)param.get("applyId")));
			Integer applyTotal = Integer.valueOf((String)param.get("applyTotal"));
			BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
			if(bap.getBookApplystate().equals(BookInfoApplyState.lending.value)){
				String flag = (String) param.get("flag");
				BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
				if("lend".equals(flag)){
					Integer count = b1.getBookCount()==null ? 0 : b1.getBookCount();
					if(count-applyTotal < 0){
						returnMap.put("flag", false);
						returnMap.put("isClose", true);
						returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.clsb.js"));
						return returnMap;
					}else{
						b1.setBookCount(count-applyTotal);
						this.bookInfoManager.savePO(b1);
					}
					// A blank lend date, or one that fails the "yyyy-MM-dd HH:mm" parse, falls
					// back to now; a parse failure is only logged.
					String lendDateStr = (String)param.get("lendDate");
					Date lendDate = new Date();
					if(Strings.isNotBlank(lendDateStr)){
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							lendDate = sdf.parse(lendDateStr);
						} catch (Exception e) {
							log.error("", e);
						}
					}
					bap.setLendDate(lendDate);
					bap.setApplyTotal(applyTotal);
					bap.setBookApplystate(BookInfoApplyState.lended.value);
					sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "lend", b1.getBookName(),null);
					// Unlike the audit branch, this branch writes no audit record; the applicant
					// gets a direct message and the reminders are scheduled.
					addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
				}else if("noLend".equals(flag)){
					bap.setBookApplystate(BookInfoApplyState.noLend.value);
					sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "noLend", b1.getBookName(),null);
				}
				bookInfoApplyDao.saveOrUpdateBookApply(bap);
				returnMap.put("flag", true);
				returnMap.put("result",ResourceUtil.getString("office.handle.success.js"));
			}else{
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.clsb2.js"));
			}
		}else if("remand".equals((String)param.get("auditFlag"))){
			// Returns apply only to lent requests. The state is set to remand on the object first,
			// but every rejection returns before the save, so the stored state stays lent.
			params.put("id", Long.valueOf((String)param.get("applyId")));
			BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
			if(bap.getBookApplystate().equals(BookInfoApplyState.lended.value)){
				bap.setBookApplystate(BookInfoApplyState.remand.value);
				String rebackDateStr = (String)param.get("rebackDate");
				Date rebackDate = new Date();
				if(Strings.isNotBlank(rebackDateStr)){
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						rebackDate = sdf.parse(rebackDateStr);
					} catch (Exception e) {
						log.error("", e);
					}
				}
				// The return time must not be before the lend time or later than now. Example:
				// lent at 10:00 and returned at 09:00 the same day is refused, and so is a time
				// one minute in the future.
				if(bap.getLendDate().compareTo(rebackDate) > 0 || rebackDate.compareTo(new Date()) > 0){
					returnMap.put("flag", false);
					returnMap.put("isClose", false);
					returnMap.put("result",ResourceUtil.getString("office.book.bookInfoDetail4Remand.ghrqbxdydyjcrq.js"));
					return returnMap;
				}
				bap.setRebackDate(rebackDate);
				bookInfoApplyDao.saveOrUpdateBookApply(bap);
				BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
				Integer count = b1.getBookCount();
				if(count == null){
					count = 0;
				}
				// Stock goes back up by the lent total. Example: count 2 with a request total of 3
				// becomes 5. A null count counts as zero.
				b1.setBookCount(count + bap.getApplyTotal());
				bookInfoManager.savePO(b1);
				sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "remand", b1.getBookName(),null);
				returnMap.put("flag", true);
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.ghcg.js"));
                // Returned books no longer need the due-date and early reminders, so both jobs are
                // removed.
                delQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
			}else{
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.ghsb.js"));
			}
		}else if("revoke".equals((String)param.get("auditFlag"))){
			// Revoke takes a list of id strings. Each request's pending affairs are cancelled and
			// their managers messaged first; then one bulk HQL update sets every listed request to
			// withdraw. Any exception, such as a non-numeric id, is caught and reported as a
			// failure. Affairs cancelled for earlier ids stay cancelled.
			try {
				List<String> idsStr = (List<String>) param.get("applyId");
				List<Long> ids  = new ArrayList<Long>();
				for (String str : idsStr) {
					ids.add(Long.valueOf(str));
					auditAffair(Long.valueOf(str), user, "revoke", null,null,null);
				}
				StringBuilder hql = new StringBuilder("update BookApplyPO set bookApplystate=:revoke where id in(:ids)");
				params.put("ids", ids);
				params.put("revoke", BookInfoApplyState.withdraw.value);
				DBAgent.bulkUpdate(hql.toString(),params );
				returnMap.put("flag", true);
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.cxcg.js"));
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_Repeal, new String[]{AppContext.currentUserName()});
			} catch (Exception e) {
				log.error("", e);
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.cxsb.js"));
			}
		}
			else if("renew".equals((String)param.get("auditFlag"))){
				// Renew uses only the first id in the list. If either the request or its book is
				// not found, the method returns the empty map.
				List<String> idsStr = (List<String>) param.get("applyId");
				params.put("id", Long.valueOf(idsStr.get(0)));
				BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);

			BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
			if(b1!=null&&bap!=null){
			BookHousePO bookHousePo = bookHouseManager.findHousePOById(b1.getHouseId());
			// Only a lent request can be renewed. The next renewal number is the stored one plus
			// one, with null counting as zero. A house with no renewal limit refuses every
			// renewal. Example: limit 2 and two renewals done gives 3 > 2, so the call is refused.
			if(bap.getBookApplystate().equals(BookInfoApplyState.lended.value)){
				Integer renewTimes = bookHousePo.getRenewTimes();
				Integer reNewTime = bap.getReNewTime();
				if(reNewTime == null){
					reNewTime = 0;
				}
				reNewTime = reNewTime + 1;
				if(renewTimes == null){
					returnMap.put("flag", false);
					returnMap.put("isClose", false);
					returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.yxtsbyxxj.js"));
					return returnMap;
				}
				if(reNewTime > renewTimes){
					returnMap.put("flag", false);
					returnMap.put("isClose", false);
					returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.yxtsycgxjcsbyxzcxj.js"));
					return returnMap;
				}
				bap.setReNewTime(reNewTime);
				// The new end date is the old end date plus the house's borrow days, so each
				// renewal adds one full loan period.
				bap.setEndDate(getDate(bap.getEndDate(), bookHousePo.getBorrowDays()));
				bookInfoApplyDao.saveOrUpdateBookApply(bap);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				returnMap.put("flag", true);
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.xjcg.js") + sdf.format(bap.getEndDate()));
				// Rebuilds both reminder jobs; the helper multiplies borrow days by the new
				// renewal count plus one, measured from the lend date.
				addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_Modify, new String[]{AppContext.currentUserName()});

			}else{
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.znxjdghdsq.js"));
			}
			}
		}else if("recall".equals((String)param.get("auditFlag"))){
				// Recall works only on lent requests and changes no state. It sends the applicant
				// a system message naming the current user and the book. A failed send is logged
				// and the call still reports success.
				List<String> idsStr = (List<String>) param.get("applyId");
				params.put("id", Long.valueOf(idsStr.get(0)));
				BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
				if(bap.getBookApplystate().equals(BookInfoApplyState.lended.value)){
					BookInfoPO bip = bookInfoManager.getBookInfoPOById(bap.getBookId());
					List<Long> reviewMembers = new ArrayList<Long>();
					reviewMembers.add(bap.getApplyUser());
					MessageContent messageContent = MessageContent.get("office.book.message.recall", 
							new Object[]{AppContext.getCurrentUser().getName(),bip.getBookName()});
					Collection<MessageReceiver>  collection =  MessageReceiver.get(bap.getId(), reviewMembers,"",new Object[]{1});
					try {
						userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office, AppContext
								.getCurrentUser().getId(),collection);
					} catch (BusinessException e) {
						log.error("", e);
					}
                    appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_Recall, new String[]{AppContext.currentUserName()});
					returnMap.put("flag", true);
					returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.chcg.js"));
				}else{
					returnMap.put("flag", false);
					returnMap.put("isClose", false);
					returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.znchdghdsq.js"));
				}
		}
		return returnMap;
	}
	
	@Override
	public Map<String, Object> batchAuditBookApply(Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		User user = AppContext.getCurrentUser();
		List<String> ids = (List<String>) param.get("ids");
		ArrayList<String> numFailList = new ArrayList<String>();
        ArrayList<String> dateFailList = new ArrayList<String>();
		ArrayList<String> failList = new ArrayList<String>();
		int totalNum = ids.size();
		int successNum = 0;
		if("audit".equals((String)param.get("auditFlag"))){
			for (String id : ids) {
				// The one params map is reused, and "id" is overwritten on each pass.
				params.put("id", Long.valueOf(id));
				BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
				if(bap.getBookApplystate().equals(BookInfoApplyState.pending.value)){
						String flag = (String) param.get("flag");
						BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
						if("passAndLend".equals(flag)){
							Integer count = b1.getBookCount()==null ? 0 : b1.getBookCount();
							// The lend date is set before the checks because the date check reads
							// it. A skipped request is never saved, so the value is dropped.
							bap.setLendDate(new Date());
							if(count-bap.getApplyTotal() < 0){
								numFailList.add(b1.getBookName());
								continue;
							}
							// The end date was set at creation as creation time plus borrow days.
							// Example: with 7 borrow days, an audit 8 days after creation lands
							// here and the request stays pending.
							if(bap.getLendDate().compareTo(bap.getEndDate()) > 0){
								dateFailList.add(b1.getBookName());
								continue;
							}
							// Unlike the single audit, stock changes only after both checks pass,
							// and a request that fails them gets no audit record.
							b1.setBookCount(count - bap.getApplyTotal());
							this.bookInfoManager.savePO(b1);
							bap.setBookApplystate(BookInfoApplyState.lended.value);
							auditAffair(bap.getId(), user, "audit-passAndLend", bap.getApplyUser(),b1.getBookName(),(String)param.get("auditOpinion"));
							addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
							successNum ++;
							
						}else if("pass".equals(flag)){
							bap.setBookApplystate(BookInfoApplyState.lending.value);
							auditAffair(bap.getId(), user, "audit-pass", bap.getApplyUser(),b1.getBookName(),(String)param.get("auditOpinion"));
							successNum ++;
						}else if("noPass".equals(flag)){
							bap.setBookApplystate(BookInfoApplyState.noPass.value);
							auditAffair(bap.getId(), user, "audit-noPass", bap.getApplyUser(),b1.getBookName(),(String)param.get("auditOpinion"));
							successNum ++;
						}
					bookInfoApplyDao.saveOrUpdateBookApply(bap);
					BookAuditPO baip = new BookAuditPO();
					baip.setIdIfNew();
					baip.setMemberId(AppContext.currentUserId());
					baip.setApplyId(bap.getId());
					baip.setAuditAttitude(bap.getBookApplystate());
					baip.setAuditOpinion((String)param.get("auditOpinion"));
					baip.setAuditDate(new Date());
					baip.setAuditState(bap.getBookApplystate());
					bookInfoApplyDao.saveOrUpdateBookAudit(baip);
					
				}else{
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					failList.add(b1.getBookName());
				}
			}
			returnMap.put("failList", failList);
			returnMap.put("dateFailList",dateFailList);
	        returnMap.put("numFailList", numFailList);
			returnMap.put("successNum", successNum);
			returnMap.put("totalNum", totalNum);
			return returnMap;
		}
		return null;
	}
	
	@Override
	public Map<String, Object> batchBookLend(Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<Map<String,Object>> rows = (List<Map<String, Object>>) param.get("ids");
		ArrayList<String> numFailList = new ArrayList<String>();
        ArrayList<String> dateFailList = new ArrayList<String>();
		ArrayList<String> failList = new ArrayList<String>();
		int totalNum = rows.size();
		int successNum = 0;
		if("lend".equals((String)param.get("lendFlag"))){
			for (Map<String,Object> row : rows) {
				params.put("id", Long.valueOf((String)row.get("id")));
				Integer applyTotal = Integer.valueOf((String)row.get("applyCount"));
				BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
				if(bap.getBookApplystate().equals(BookInfoApplyState.lending.value)){
					String flag = (String) param.get("flag");
					
					// The lend date is parsed again for every row. A blank or unparsable string
					// falls back to a fresh now each time, so rows may get times a few
					// milliseconds apart.
					String lendDateStr = (String)param.get("lendDate");
					Date lendDate = new Date();
					if(Strings.isNotBlank(lendDateStr)){
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							lendDate = sdf.parse(lendDateStr);
						} catch (Exception e) {
							log.error("", e);
						}
					}
					bap.setLendDate(lendDate);
					
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					if("lend".equals(flag)){
						Integer count = b1.getBookCount()==null ? 0 : b1.getBookCount();
						if(count - applyTotal < 0){
							numFailList.add(b1.getBookName());
							continue;
						}
						// Example: a request ending at noon and a submitted lend date of 13:00 the
						// same day fails here and stays in the lending state.
						if(bap.getLendDate().compareTo(bap.getEndDate()) > 0){
							dateFailList.add(b1.getBookName());
							continue;
						}
						b1.setBookCount(count-applyTotal);
						this.bookInfoManager.savePO(b1);
						bap.setApplyTotal(applyTotal);
						bap.setBookApplystate(BookInfoApplyState.lended.value);
						sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "lend", b1.getBookName(),null);
						successNum ++;
						addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
					}else if("noLend".equals(flag)){
						bap.setBookApplystate(BookInfoApplyState.noLend.value);
						sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "noLend", b1.getBookName(),null);
						successNum ++;
					}
					bookInfoApplyDao.saveOrUpdateBookApply(bap);

				}else{
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					failList.add(b1.getBookName());
				}
			}
			returnMap.put("failList", failList);
			returnMap.put("dateFailList",dateFailList);
	        returnMap.put("numFailList", numFailList);
			returnMap.put("successNum", successNum);
			returnMap.put("totalNum", totalNum);
			return returnMap;
		}
		return null;
	}
	
	@Override
	public Map<String, Object> batchBookReturn(Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<String> ids = (List<String>) param.get("ids");
		ArrayList<String> failList = new ArrayList<String>();
        ArrayList<String> dateFailList = new ArrayList<String>();
		int totalNum = ids.size();
		int successNum = 0;
		if("remand".equals((String)param.get("remandFlag"))){
			for (String id : ids) {
				params.put("id", Long.valueOf(id));
				BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
				// As in the single return, the remand state set here is discarded for a request
				// rejected on date, because that request is skipped before the save.
				if(bap.getBookApplystate().equals(BookInfoApplyState.lended.value)){
					bap.setBookApplystate(BookInfoApplyState.remand.value);
					String rebackDateStr = (String)param.get("rebackDate");
					Date rebackDate = new Date();
					if(Strings.isNotBlank(rebackDateStr)){
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							rebackDate = sdf.parse(rebackDateStr);
						} catch (Exception e) {
							log.error("", e);
						}
					}
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					if(bap.getLendDate().compareTo(rebackDate) > 0 || rebackDate.compareTo(new Date()) > 0){
						dateFailList.add(b1.getBookName());
						continue;
					}
					bap.setRebackDate(rebackDate);
					bookInfoApplyDao.saveOrUpdateBookApply(bap);
					
					Integer count = b1.getBookCount();
					if(count == null){
						count = 0;
					}
					b1.setBookCount(count + bap.getApplyTotal());
					bookInfoManager.savePO(b1);
					sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "remand", b1.getBookName(),null);
					delQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
					successNum ++; 
				}else{
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					failList.add(b1.getBookName());
				}
			}
			returnMap.put("failList", failList);
			returnMap.put("successNum", successNum); 
			returnMap.put("dateFailList",dateFailList);
			returnMap.put("totalNum", totalNum);
			return returnMap;
		}
		return null;
	}

    /**
     * 添加定时任务（带超期和待超期）
     * @param messgeEnum
     */
    private void addQuartz4BookUseTimeOut(OfficeMessageEnum messgeEnum,BookApplyPO apply){  
        // Both job names are built from the request id, so rescheduling a request replaces its
        // jobs instead of adding more.
        String jobNameDaiChaoQi = bookUseJob + messgeEnum.name()+"_daiChaoQi_"+apply.getId();
        String jobNameYiChaoQi = bookUseJob + messgeEnum.name()+"_yiChaoQi_"+ apply.getId();
        Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("applyId", String.valueOf(apply.getId()));
		parameters.put("type", messgeEnum.name());
		
		Map<String, String> parameters2 = new HashMap<String, String>();
		parameters2.put("applyId", String.valueOf(apply.getId()));
		parameters2.put("type", messgeEnum.name());
		try {
			// Existing jobs are deleted first; this is what lets a renewal move the reminder
			// dates.
			if(QuartzHolder.hasQuartzJob(jobNameDaiChaoQi)){
				QuartzHolder.deleteQuartzJob(jobNameDaiChaoQi);
			}
			if(QuartzHolder.hasQuartzJob(jobNameYiChaoQi)){
				QuartzHolder.deleteQuartzJob(jobNameYiChaoQi);
			}
			Date lendDate = apply.getLendDate();
			BookInfoPO b1= bookInfoManager.getBookInfoPOById(apply.getBookId());
			BookHousePO bookHousePO = this.bookHouseDao.findById(b1.getHouseId());
			int renewed = apply.getReNewTime() == null ? 0 : apply.getReNewTime();
			// The total loan length is the house's borrow days times the number of periods taken.
			// Example: 30 days with one renewal gives 60 days from the lend date.
			int borrowDays = bookHousePO.getBorrowDays() * (renewed + 1);
			Date needRebackDate = getDate(lendDate,borrowDays);
			parameters.put("keyWord", "office.book.message.bookUseTimeOut.4yichaoqi.js");
			// The first job fires at the computed due date. Both jobs run the
			// "bookUseTimeOutQuartz" handler with the request id, the message type and a message
			// key.
			QuartzHolder.newQuartzJob(jobNameDaiChaoQi, needRebackDate, "bookUseTimeOutQuartz", parameters);
			// The second job fires alertDays before the due date, floored at the lend date.
			// Example: 60 total and 3 alert days gives day 57. An alert of 60 or more days gives
			// the lend date itself.
			Date remindRebackDate = getDate(lendDate,(borrowDays-bookHousePO.getAlertDays())>0?(borrowDays-bookHousePO.getAlertDays()):0);
			parameters2.put("keyWord", "office.book.message.bookUseTimeOut.4daichaoqi.js");
			QuartzHolder.newQuartzJob(jobNameYiChaoQi, remindRebackDate, "bookUseTimeOutQuartz", parameters2);
		} catch (Exception e) {
			log.error("创建定时任务失败：", e);
		}
    }

    /**
     * 删除定时任务
     * @param messgeEnum
     */
    private void delQuartz4BookUseTimeOut(OfficeMessageEnum messgeEnum,BookApplyPO apply){
        // Builds the same two names as the add helper. Jobs that do not exist are skipped, and
        // errors are logged without being rethrown.
        String jobNameDaiChaoQi = bookUseJob + messgeEnum.name()+"_daiChaoQi_"+apply.getId();
        String jobNameYiChaoQi = bookUseJob + messgeEnum.name()+"_yiChaoQi_"+ apply.getId();
        try {
            if(QuartzHolder.hasQuartzJob(jobNameDaiChaoQi)){
                QuartzHolder.deleteQuartzJob(jobNameDaiChaoQi);
            }
            if(QuartzHolder.hasQuartzJob(jobNameYiChaoQi)){
                QuartzHolder.deleteQuartzJob(jobNameYiChaoQi);
            }
        } catch (Exception e) {
            log.error("删除定时任务失败：", e);
        }
    }

    /**
     * Closes the pending affairs of one request. For audit flags, written "audit-" plus an
     * outcome, the acting user's affair is marked done and every other manager's affair is
     * cancelled and messaged. The applicant then gets the outcome message, with the opinion
     * included only for noPass. For revoke, every pending affair is cancelled and its holder
     * messaged. A failed lookup leaves the list empty, and then nothing is updated or sent, not
     * even to the applicant.
     */
    private void auditAffair(Long bapId, User user, String flag, Long receiveId, String bookName,String auditMsg) {
        List<CtpAffair> colSend = new ArrayList<CtpAffair>();
        try {
            colSend = affairManager.getAffairsByObjectIdAndState(bapId, StateEnum.col_pending);
        } catch (BusinessException e) {
        	  log.error("", e);
        }
        if(!colSend.isEmpty()) {
            if(flag.startsWith("audit")) {
                // The outcome is the text after the first "-", such as "pass" from "audit-pass".
                String flag2 = flag.split("-")[1];
                if("passAndLend".equals(flag2)){
                	for (CtpAffair ctpAffair : colSend) {
						// Only an affair whose member id equals the acting user's id counts as
						// handled by that user; if the user holds no affair, all of them are
						// cancelled.
						if(user.getId().equals(ctpAffair.getMemberId())){
							ctpAffair.setState(StateEnum.col_done.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
							} catch (Exception e) {
								log.error("", e);
							}
						}else {
							ctpAffair.setState(StateEnum.col_cancel.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
								sendBookAuditMessage(ctpAffair.getMemberId() + "", bapId, "notifyOtherAdmin", bookName,null);
							} catch (Exception e1) {
								log.error("", e1);
							}
						}
					}
					sendBookAuditMessage(receiveId + "", bapId, "passAndLend", bookName,null);
                }else if("pass".equals(flag2)){
                	for (CtpAffair ctpAffair : colSend) {
                		if(user.getId().equals(ctpAffair.getMemberId())){
							ctpAffair.setState(StateEnum.col_done.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
							} catch (Exception e) {
								log.error("", e);
							}
						}else {
							ctpAffair.setState(StateEnum.col_cancel.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
								sendBookAuditMessage(ctpAffair.getMemberId() + "", bapId, "notifyOtherAdmin", bookName,null);
							} catch (Exception e1) {
								log.error("", e1);
							}
						}
					}
					sendBookAuditMessage(receiveId + "", bapId, "pass", bookName,null);
                }else if("noPass".equals(flag2)){
                	for (CtpAffair ctpAffair : colSend) {
                		if(user.getId().equals(ctpAffair.getMemberId())){
							ctpAffair.setState(StateEnum.col_done.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
							} catch (Exception e) {
								log.error("", e);
							}
						}else {
							ctpAffair.setState(StateEnum.col_cancel.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
								sendBookAuditMessage(ctpAffair.getMemberId() + "", bapId, "notifyOtherAdmin", bookName,null);
							} catch (Exception e1) {
								log.error("", e1);
							}
						}
					}
					sendBookAuditMessage(receiveId + "", bapId, "noPass", bookName,auditMsg);
                }
            }else if("revoke".equals(flag)){
            	for (CtpAffair ctpAffair : colSend) {
					ctpAffair.setState(StateEnum.col_cancel.getKey());
					try {
						affairManager.updateAffair(ctpAffair);
						sendBookAuditMessage(ctpAffair.getMemberId() + "", ctpAffair.getObjectId(), "revoke", null,null);
					} catch (Exception e) {
						log.error("", e);
					}
				}
            }
        }
    }

    /**
     * 发送图书借阅流程的待办、待发和审核结果
     * @param receiverId
     * @param objectId
     * @param flag
     */
    private void sendBookAuditMessage(String receiverId, Long objectId, String flag, String bookName,String auditMsg) {
        // The sender is always the current user. The flag picks the message key, link, link
        // arguments and message category, and a flag not listed below sends nothing. The receiver
        // id is parsed inside each try, so a bad id and a failed send are both only logged, and
        // callers never see a messaging error.
        Long memberId = AppContext.currentUserId();
        String senderName = Functions.showMemberName(memberId);

        if ("create".equals(flag)) {
            try {
            	// Managers get a link that opens the request with the "audit" argument;
            	// applicants' links further down use "view".
            	userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.audit.js",senderName),
            			ApplicationCategoryEnum.office,memberId,
            			MessageReceiver.get(objectId, Long.parseLong(receiverId),"message.link.office.bookN.audit",objectId,"audit"),
            			OfficeMessageEnum.Book_Shenpi.key());
            } catch (Exception e) {
            	log.error("", e);
            }

        } else if ("revoke".equals(flag)) {
            try {
            	userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.revoke.js",senderName),
            			ApplicationCategoryEnum.office,memberId, MessageReceiver.get(objectId,Long.parseLong(receiverId),"",objectId),
            			OfficeMessageEnum.Book_Shenpi.key());
            } catch (Exception e) {
            	log.error("", e);
            }

        } else if ("passAndLend".equals(flag) || "lend".equals(flag)) {
            try {
            	userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.Lended.js",bookName),
            			ApplicationCategoryEnum.office,memberId,MessageReceiver.get(objectId,Long.parseLong(receiverId),"message.link.office.bookN.lended",objectId,"view"),
            			OfficeMessageEnum.Book_Jiechu.key());
            } catch (Exception e) {
            	log.error("", e);
            }

        } else if ("noPass".equals(flag)) {
        	try {
                userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.noPass.js",bookName,auditMsg),
                		ApplicationCategoryEnum.office,memberId,MessageReceiver.get(objectId,Long.parseLong(receiverId),"message.link.office.bookN.lended",objectId,"view"),
                		OfficeMessageEnum.Book_Jiechu.key());
            } catch (Exception e) {
                	log.error("", e);
            }

        } else if ("pass".equals(flag)) {
            	try {
                userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.pass.js",bookName),
                		ApplicationCategoryEnum.office,memberId,MessageReceiver.get(objectId,Long.parseLong(receiverId),"message.link.office.bookN.lended",objectId,"view"),
                		OfficeMessageEnum.Book_Shenpi.key());
            } catch (Exception e) {
            	log.error("", e);
            }

        } else if ("noLend".equals(flag)) {
        	try {
                userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.noLend.js",bookName),
                		ApplicationCategoryEnum.office,memberId,MessageReceiver.get(objectId,Long.parseLong(receiverId),"message.link.office.bookN.lended",objectId,"view"),
                		OfficeMessageEnum.Book_Jiechu.key());
	        } catch (Exception e) {
	        	log.error("", e);
	        }

        } else if ("remand".equals(flag)) {
        	try {
                userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.remand.js",bookName),
                		ApplicationCategoryEnum.office,memberId,MessageReceiver.get(objectId,Long.parseLong(receiverId),"message.link.office.bookN.lended",objectId,"view"),
                		OfficeMessageEnum.Book_Guihuan.key());
            } catch (Exception e) {
            	log.error("", e);
            }

        } else if ("notifyOtherAdmin".equals(flag)) {
        	try {
                userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.notifyOtherAdmin.js",bookName,senderName),
                		ApplicationCategoryEnum.office,memberId,MessageReceiver.get(objectId,Long.parseLong(receiverId),"",objectId),
                		OfficeMessageEnum.Book_Shenpi.key());
            } catch (Exception e) {
            	log.error("", e);
            }
        }
    }

	@Override
	public void deleteApplyByIds(List<String> ids) {
		Set<Long> delIds = new HashSet<Long>();
		for (String id : ids) {
			delIds.add(NumberUtils.toLong(id));
			Map<String, Object> conditions = new HashMap<String, Object>();
		}

        // The log entry is written before the delete, so it is recorded even if the delete fails.
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_Delete, new String[]{AppContext.currentUserName()});
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("id", delIds);
		this.bookInfoApplyDao.deleteBy(conditions);
	}
	
	@Override
	public FlipInfo findLendings(FlipInfo fi, Map<String, Object> param) {
		// Requests approved and waiting to be lent, from houses the current user manages.
		return findAllByState(fi, param, "lending");
	}

	@Override
	public FlipInfo findRemandings(FlipInfo fi, Map<String, Object> param) {
		// Lent requests waiting for return, from houses the current user manages.
		return findAllByState(fi, param, "remanding");
	}

	@Override
	public FlipInfo findMyLend(FlipInfo fi, Map<String, Object> param) {
		// The current user's own requests in every state except deleted, with no house or account
		// limit.
		return findAllByState(fi, param, "myLend");
	}
	/**
	 * Sets a localized label on each view object from its state, and states not listed get an
	 * empty string. The copied list holds the same objects, so the labels set in the loop are what
	 * the copy put back in the page shows.
	 */
	private void accessFipForState (FlipInfo fi) {
		List<BookApplyVO> bookApplyVOList = fi.getData();
		List<BookApplyVO> bookApplyVOList11 = new ArrayList<BookApplyVO>(bookApplyVOList);
		for (BookApplyVO biv : bookApplyVOList) {
			if(BookInfoApplyState.pending.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.book.bookAudit.dsp.js"));
			} else if (BookInfoApplyState.lended.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.asset.assetUse.dgh.js"));
			} else if (BookInfoApplyState.lending.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.book.bookAudit.djc.js"));
			} else if (BookInfoApplyState.noPass.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.asset.assetUse.spbtg.js"));
			} else if (BookInfoApplyState.noLend.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.asset.assetUse.jcbtg.js"));
			} else if (BookInfoApplyState.withdraw.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.asset.assetUse.ycx.js"));
			} else if (BookInfoApplyState.remand.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.constants.BookInfoApplyState.ygh.js"));
			} else {
				biv.setStateStr("");
			}
		}
		fi.setData(bookApplyVOList11);
	}
	
	/**
	 * Builds one HQL query over BookApplyPO. The base clause always excludes deleted requests.
	 * Each list type then adds its own limit, and an optional search condition from param adds a
	 * join or a where clause. Results are sorted by creation time, newest first, paged through fi,
	 * converted to view objects and labeled.
	 */
	private FlipInfo findAllByState(FlipInfo fi, Map<String, Object> param,String state) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(" select b from BookApplyPO b ");
		params.put("delState", BookInfoApplyState.delete.value);
		Long accountId = AppContext.getCurrentUser().getLoginAccount();
		params.put("accountId", accountId);
		String hqlApp = "  b.bookApplystate<>:delState ";
		// Limits rows to books in the login account whose house's comma-separated manager string
		// contains the current user's id, matched with LIKE.
		String hqlApp1 = " and b.bookId in (select id from BookInfoPO where houseId in(select id from BookHousePO where houseManager like:userId) and accountId =:accountId )  ";
		
		// The three manager lists differ only in the request state they require: pending, lending
		// or lended.
		if("pending".equals(state)){//待审核
			params.put("userId", new StringBuilder("%").append(AppContext.currentUserId()).append("%").toString());
			params.put("bookApplystate", BookInfoApplyState.pending.value);
			hqlApp = hqlApp + " and (b.bookApplystate=:bookApplystate )" + hqlApp1;
		}else if("lending".equals(state)){//待借出
			params.put("userId", new StringBuilder("%").append(AppContext.currentUserId()).append("%").toString());
			params.put("bookApplystate", BookInfoApplyState.lending.value);
			hqlApp = hqlApp + " and (b.bookApplystate=:bookApplystate )" + hqlApp1;
		}else if("remanding".equals(state)){//待归还
			params.put("userId", new StringBuilder("%").append(AppContext.currentUserId()).append("%").toString());
			params.put("bookApplystate", BookInfoApplyState.lended.value);
			hqlApp = hqlApp + " and (b.bookApplystate=:bookApplystate )" + hqlApp1;
		}else if("myLend".equals(state)){//我的借阅
			params.put("appUserId", AppContext.currentUserId());
			hqlApp = hqlApp + " and b.applyUser=:appUserId";
			// The "my requests" list uses no account parameter, so it is removed from the bound
			// parameters.
			params.remove("accountId");
		}
		
		String condition = (String)param.get("condition");
		if(Strings.isNotBlank(condition)){
			if("applyUser".equals(condition)){
				String val = (String) param.get("value");
				// Joins members and matches names containing the search text.
				// SQLWildcardUtil.escape is applied so wildcards typed by the user match
				// literally.
				hql.append(", OrgMember m where b.applyUser=m.id and m.name like :memberName ").append(" and ").append(hqlApp);
				params.put("memberName", new StringBuilder("%").append(SQLWildcardUtil.escape(val)).append("%").toString());
			}else if("applyDept".equals(condition)){
				String val = (String) param.get("value");
				// The department value is expected as a type and an id separated by "|". Example:
				// "Department|123" filters on 123. A value with no "|" adds no department filter.
				if(Strings.isNotBlank(val) && val.split("\\|").length > 1){
					Long deptId = Long.valueOf(val.split("\\|")[1]);
					hql.append(" where b.applyDept=:deptId ").append(" and ").append(hqlApp);
					params.put("deptId", deptId);
				}
				else{
					hql.append(" where ").append(hqlApp);
				}
			}else if("applyDate".equals(condition)){
				// The value is a two-element list of day strings. The start is widened to 00:00:00
				// and the end to 23:59:59, so both days are fully included, and a blank side is
				// left open.
				List list = (List) param.get("value");
				String sDateStr = (String)list.get(0);
				String eDateStr = (String)list.get(1);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				hql.append(" where 1=1 ");
				try {
					if(Strings.isNotBlank(sDateStr)){
						Date sDate = sdf.parse(new StringBuilder(sDateStr).append(" 00:00:00").toString());
						hql.append(" and b.createDate>=:sDate ");
						params.put("sDate", sDate);
					}
					if(Strings.isNotBlank(eDateStr)){
						Date eDate = sdf.parse(new StringBuilder(eDateStr).append(" 23:59:59").toString());
						hql.append(" and b.createDate<=:eDate ");
						params.put("eDate", eDate);
					}
					hql.append(" and ").append(hqlApp);
				} catch (Exception e) {
					log.error("", e);
				}
			}else if("applyState".equals(condition)){
				String val = (String) param.get("value");
				// The filter codes map to request states: "1" pending, "-100" pended, "-1" no
				// state filter, "5" lending, "10" lended, "15" noPass, "20" noLend, "25" withdraw,
				// "30" remand.
				if("1".equals(val)){
					hql.append(" where b.bookApplystate=:pending ");
					hql.append(" and ").append(hqlApp);
					params.put("pending", BookInfoApplyState.pending.value);
				}else if("-100".equals(val)){
					hql.append(" where b.bookApplystate=:pended ");
					hql.append(" and ").append(hqlApp);
					params.put("pended", BookInfoApplyState.pended.value);
				}else if("-1".equals(val)){
					hql.append(" where 1=1 ");
					hql.append(" and ").append(hqlApp);
				}else if("5".equals(val)){
					hql.append(" where b.bookApplystate=:lending ");
					hql.append(" and ").append(hqlApp);
					params.put("lending", BookInfoApplyState.lending.value);
				}else if("10".equals(val)){
					hql.append(" where b.bookApplystate=:lended ");
					hql.append(" and ").append(hqlApp);
					params.put("lended", BookInfoApplyState.lended.value);
				}else if("15".equals(val)){
					hql.append(" where b.bookApplystate=:noPass ");
					hql.append(" and ").append(hqlApp);
					params.put("noPass", BookInfoApplyState.noPass.value);
				}else if("20".equals(val)){
					hql.append(" where b.bookApplystate=:noLend ");
					hql.append(" and ").append(hqlApp);
					params.put("noLend", BookInfoApplyState.noLend.value);
				}else if("25".equals(val)){
					hql.append(" where b.bookApplystate=:withdraw ");
					hql.append(" and ").append(hqlApp);
					params.put("withdraw", BookInfoApplyState.withdraw.value);
				}else if("30".equals(val)){
					hql.append(" where b.bookApplystate=:remand ");
					hql.append(" and ").append(hqlApp);
					params.put("remand", BookInfoApplyState.remand.value);
				}
			}else if("applyBookHouse".equals(condition)){
				String val = (String) param.get("value");
				// A blank house value falls back to the base clause without a house filter.
				if(Strings.isNotBlank(val)){
					Long houseId = Long.valueOf(val);
					hql.append(",BookInfoPO bip, BookHousePO bhp where b.bookId=bip.id and bip.houseId = bhp.id and bhp.id=:houseId ").append(" and ").append(hqlApp);
					params.put("houseId", houseId);
				}
				else{
					hql.append(" where ").append(hqlApp);
				}
			}else if("applyBookType".equals(condition)){
				String val = (String) param.get("value");
				// The book type is compared with the raw string from the request, with no
				// conversion.
				hql.append(",BookInfoPO bip where b.bookId=bip.id and bip.bookType=:bookType ").append(" and ").append(hqlApp);
				params.put("bookType", val);
			}
		}else{
			hql.append(" where ").append(hqlApp);
		}
		hql.append(" order by b.createDate desc");
		// DBAgent.find applies fi's page and size, and fi then receives the converted page data.
		List<BookApplyPO> bookApplyPOList = DBAgent.find(hql.toString(),params, fi);
		List<BookApplyVO> bookApplyVOList = new ArrayList<BookApplyVO>();
		if(!bookApplyPOList.isEmpty()){
			for (BookApplyPO bip : bookApplyPOList) {
				BookApplyVO biv = new BookApplyVO();
				BookApplyPO2VO(biv, bip);
				bookApplyVOList.add(biv);
			}
		}
		fi.setData(bookApplyVOList);
		accessFipForState(fi);
		return fi;
	}

	@Override
	public boolean validateDelData(List<String> ids) {
		return checkBookApply(ids);
	}

	private boolean checkBookApply(List<String> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		List<Long> listIds = new ArrayList<Long>();
		for (String str : ids) {
			listIds.add(Long.valueOf(str));
		}
		params.put("ids", listIds);
		List<Integer> list = new ArrayList<Integer>();
		list.add(BookInfoApplyState.remand.value);
		list.add(BookInfoApplyState.noPass.value);
		list.add(BookInfoApplyState.noLend.value);
		list.add(BookInfoApplyState.withdraw.value);
		params.put("states", list);
		params.put("delState", BookInfoApplyState.delete.value);
		StringBuilder hql = new StringBuilder("from BookApplyPO where id in(:ids) and bookApplystate not in(:states) and bookApplystate<>:delState");
		return DBAgent.exists(hql.toString(), params);
	}

	@Override
	public boolean validateRevokeData(List<String> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		List<Long> listIds = new ArrayList<Long>();
		for (String str : ids) {
			listIds.add(Long.valueOf(str));
		}
		params.put("ids", listIds);
		List<Integer> list = new ArrayList<Integer>();
		list.add(BookInfoApplyState.lending.value);
		list.add(BookInfoApplyState.pending.value);
		params.put("states", list);
		params.put("delState", BookInfoApplyState.delete.value);
		StringBuilder hql = new StringBuilder("from BookApplyPO where id in(:ids) and bookApplystate not in(:states) and bookApplystate<>:delState");
		return DBAgent.exists(hql.toString(), params);
	}

	@Override
	public String getAttachment(Long fileUrl) {
		return JSONUtil.toJSONString(getAttachmentByFileUrl(fileUrl));
	}

	private Attachment getAttachmentByFileUrl(Long fileUrl) {
		return this.attachmentManager.getAttachmentByFileURL(fileUrl);
	}

	@Override
	public boolean checkBookInfoStateInApply(Long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		List<Integer> list = new ArrayList<Integer>();
		list.add(BookInfoApplyState.noPass.value);
		list.add(BookInfoApplyState.noLend.value);
		list.add(BookInfoApplyState.withdraw.value);
		list.add(BookInfoApplyState.remand.value);
		params.put("id", id);
		params.put("states", list);
		params.put("delState", BookInfoApplyState.delete.value);
		StringBuilder hql = new StringBuilder("from BookApplyPO where bookId=:id and bookApplystate not in(:states) and bookApplystate<>:delState");
		return DBAgent.exists(hql.toString(), params);
	}
	@Override
	public Map getBookLibsByAdmin(Map param) throws BusinessException {
		Map<String, Object> map = new HashMap<String, Object>();
		FlipInfo fpi = new FlipInfo();
		fpi.setPage(Integer.parseInt((String)param.get("page")));
		param.remove("page");
		fpi.setSize(Integer.parseInt((String)param.get("size"))); 
		param.remove("size");
		String toPerson = ParamUtil.getString(param, "toPerson");
		param.remove("toPerson");
		List<Long> allUserDomainIDs = null;
		Long personId = Long.parseLong(toPerson.replace("Member|", "").trim());
		allUserDomainIDs = orgManager.getAllUserDomainIDs(personId);
		param.put("allIds", allUserDomainIDs);
		param.put("bookDelState", -1);
		// The id is escaped and wrapped in "%" so the DAO can match it anywhere in a house's
		// manager list.
		param.put("managerId", new StringBuilder("%").append(SQLWildcardUtil.escape(String.valueOf(AppContext.currentUserId()))).append("%").toString());
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		List<BookInfoPO> bookInfos = bookInfoDao.findBookInfo4DoLend(fpi, param);
		List<BookInfoVO> bookInfoVOs = new ArrayList<BookInfoVO>(bookInfos.size());
		for (BookInfoPO bp : bookInfos) {
			BookInfoVO bv = bookInfoManager.getBookInfoById(bp.getId());
			// Uses the same stock-then-state labeling as getBookLibs.
			if(Strings.isBlank(bv.getBookCount()) || Integer.parseInt(bv.getBookCount()) <= 0) {
				bv.setBookState_txt(ResourceUtil.getString("office.constants.BookInfoApplyState.yjc.js"));
			} else {
				if(bv.getBookState().intValue() == 0) {
					bv.setBookState_txt(ResourceUtil.getString("office.manager.BookApplyManagerImpl.kjy.js"));
				} else {
					bv.setBookState_txt(ResourceUtil.getString("office.constants.BookInfoStateEnum.bksy.js"));
				}
			}
			bookInfoVOs.add(bv);
		}
		fpi.setData(bookInfoVOs);
		map.put("fpi", fpi);
		map.put("param", param);
		return map;
	}

	@Override
	public Map<String, Object> saveDoLend(String toLend, List<Map<String, Object>> param) throws BusinessException {
		List<BookApplyPO> bookApplyPOs  = new ArrayList<BookApplyPO>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		for (Map<String, Object> m : param) {
			BookApplyPO bookApplyPO = new BookApplyPO();
			
			bookApplyPO.setNewId();
			bookApplyPO.setBookId(ParamUtil.getLong(m, "id"));
			bookApplyPO.setApplyTotal(ParamUtil.getInt(m,"lendSum"));
			BookInfoPO b = bookInfoManager.getBookInfoPOById(bookApplyPO.getBookId());
			Integer count = b.getBookCount()==null ? 0 : b.getBookCount();
			if(count-bookApplyPO.getApplyTotal() < 0){
				returnMap.put("result",ResourceUtil.getString("office.manager.BookApplyManagerImpl.clsb.js"));
				continue;
			}
			b.setBookCount(count - bookApplyPO.getApplyTotal());
			// Stock is saved per row at once, while the request rows are saved together after the
			// loop.
			this.bookInfoManager.savePO(b);
			bookApplyPO.setApplyDesc(ParamUtil.getString(m,"memo"));
			bookApplyPO.setStartDate(getDate(new Date(), 0));
			bookApplyPO.setEndDate(getDate(new Date(), 0));
			BookInfoPO bookInfo = bookInfoDao.findById(bookApplyPO.getBookId());
			if(bookInfo != null){
				BookHousePO bookHousePO = bookHouseDao.findById(bookInfo.getHouseId());
				if(bookHousePO != null){
					bookApplyPO.setEndDate(getDate(new Date(), bookHousePO.getBorrowDays()));
				}
			}
			
			V3xOrgMember v3xMember = orgManager.getMemberById(Long.parseLong(toLend));
			bookApplyPO.setBookApplystate(BookInfoApplyState.lended.value);
			bookApplyPO.setApplyUser(Long.parseLong(toLend));
			// Department and account come from the borrower, not from the current user as in save.
			bookApplyPO.setApplyDept(v3xMember.getOrgDepartmentId());
			bookApplyPO.setCreateDate(getDate(new Date(), 0));
			bookApplyPO.setApplyAccountId(v3xMember.getOrgAccountId());
			bookApplyPO.setLendDate(new Date());
			bookApplyPOs.add(bookApplyPO);
			BookAuditPO baip = new BookAuditPO();
			baip.setIdIfNew();
			baip.setMemberId(AppContext.currentUserId());
			baip.setApplyId(bookApplyPO.getId());
			baip.setAuditAttitude(bookApplyPO.getBookApplystate());
			baip.setAuditOpinion(bookApplyPO.getApplyDesc());
			baip.setAuditDate(new Date());
			baip.setAuditState(bookApplyPO.getBookApplystate());
			// The audit record stores the lend memo as the opinion and records the current user as
			// auditor.
			bookInfoApplyDao.saveOrUpdateBookAudit(baip);
			//发送借出消息给借阅人
            Long memberId = AppContext.currentUserId();
            String senderName = Functions.showMemberName(memberId);
			// This send is not wrapped in a try. A BusinessException leaves the method after this
			// row's stock and audit record are written but before any request is saved.
			userMessageManager.sendSystemMessage(MessageContent.get("office.bookapply.dolend.message.js",senderName,b.getBookName()), ApplicationCategoryEnum.office,memberId,
                	MessageReceiver.get(bookApplyPO.getId(),Long.parseLong(toLend), "message.link.office.bookN.lended", 
                			 bookApplyPO.getId(), SecurityHelper.func_digest(bookApplyPO.getId())),OfficeMessageEnum.Book_Shenpi.key());
			// Scheduling works from the in-memory request, whose book id and lend date are already
			// set, so it can run before the batch save below.
			addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bookApplyPO);
		}
		this.bookInfoApplyDao.save(bookApplyPOs);
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_New, new String[]{AppContext.currentUserName()});
		return returnMap;
	}


    

}
