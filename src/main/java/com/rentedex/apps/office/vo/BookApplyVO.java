/*
 * Carries one book-borrowing application to the pages as flat display text: borrower, department,
 * book details, library name and pre-formatted date strings. It holds these next to the persistent
 * application record and a book info object. Every field is a plain holder filled by the caller,
 * and nothing is converted here. getV derives a digest from the id of the held application record.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.security.SecurityHelper;

/**
 * 图书申请信息对象 用于与前端页面的多表交互
 * 
 *
 */
public class BookApplyVO extends BasePO{

	private static final long serialVersionUID = 1L;
	private String applyUser; // 借阅人姓名
	private String applyDept; // 借阅人所属部门
	
	private String bookNum; //图书编号
	private String bookName; // 图书名称
	private String bookCategory; //图书分类
	private String bookHouseName; //所属图书馆
	private String bookType; // 图书类型
	
	/**
	 * Dates are held as already formatted strings, so callers choose the format before setting
	 * them and nothing here parses them. applyDate and startDate are set and read independently
	 * even though their labels match.
	 */
	private String applyDate; // 借阅日期
	private String startDate;//借阅日期
	private String endDate;// 预计归还日期
	private Integer applyCount; // 归还数量
	private Integer reNewTime;	//续借次数
	/**
	 * Raw numeric state; the text in stateStr is set separately by the caller and is not computed
	 * from this value.
	 */
	private Integer applyState; // 申请状态
	
	private BookApplyPO bookApplyPO; // 图书申请信息持久化对象
	/**
	 * A separate book view object; the flat book fields above are not filled from it by this
	 * class.
	 */
	private BookInfoVO bookInfoVO; //图书信息对象
	
	private String auditOpinion;//审核不通过的原因
	private String rebackDate;//归还当下日期
	private String lendedDate;//出借当下日期
	private String auditDate;//审核当下日期
	private String lendedDateForList;//出借当下日期，不含时分秒
	
	private String stateStr;//状态显示名称

	public String getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(String applyUser) {
		this.applyUser = applyUser;
	}

	public String getApplyDept() {
		return applyDept;
	}

	public void setApplyDept(String applyDept) {
		this.applyDept = applyDept;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookHouseName() {
		return bookHouseName;
	}

	public void setBookHouseName(String bookHouseName) {
		this.bookHouseName = bookHouseName;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public Integer getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(Integer applyCount) {
		this.applyCount = applyCount;
	}

	public Integer getReNewTime() {
		return reNewTime;
	}

	public void setReNewTime(Integer reNewTime) {
		this.reNewTime = reNewTime;
	}

	public Integer getApplyState() {
		return applyState;
	}

	public void setApplyState(Integer applyState) {
		this.applyState = applyState;
	}

	public BookApplyPO getBookApplyPO() {
		return bookApplyPO;
	}

	public void setBookApplyPO(BookApplyPO bookApplyPO) {
		this.bookApplyPO = bookApplyPO;
	}

	public BookInfoVO getBookInfoVO() {
		return bookInfoVO;
	}

	public void setBookInfoVO(BookInfoVO bookInfoVO) {
		this.bookInfoVO = bookInfoVO;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public String getRebackDate() {
		return rebackDate;
	}

	public void setRebackDate(String rebackDate) {
		this.rebackDate = rebackDate;
	}

	public String getLendedDate() {
		return lendedDate;
	}

	public void setLendedDate(String lendedDate) {
		this.lendedDate = lendedDate;
	}

	public String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}

	public String getBookNum() {
		return bookNum;
	}

	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}

	public String getBookCategory() {
		return bookCategory;
	}

	public void setBookCategory(String bookCategory) {
		this.bookCategory = bookCategory;
	}

	public String getLendedDateForList() {
		return lendedDateForList;
	}

	public void setLendedDateForList(String lendedDateForList) {
		this.lendedDateForList = lendedDateForList;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}
	
	/**
	 * Requires bookApplyPO to be set first, because the digest is taken from its id.
	 */
	public String getV(){
		return SecurityHelper.func_digest(bookApplyPO.getId());
	}

	
}
