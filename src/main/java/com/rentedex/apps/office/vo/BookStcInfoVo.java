package com.rentedex.apps.office.vo;

/**
 * 图书统计用VO
 */
public class BookStcInfoVo {
	
	/** 图书ID */
	private Long bookId;
	
	/** 人员ID */
	private Long memberId;
	
	/** 部门ID */
	private Long departMentId;
	
	/** 图书名称 */
	private String bookName;
	
	/** 部门名字 */
	private String departMentName;
	
	/** 人员姓名 */
	private String memberName;
	
	/** 图书分类 */
	private String bookTypeName;
	
	/** 图书种类 */
	private String bookCatoryName;
	
	/** 图书所在库名 */
	private String bookHouseName;
	
	/** 计量单位 */
	private String bookUnit;
	
	/** 入库数量 or部门人数*/
	private String bookCount;
	
	/** 已领用数量*/
	private String readCount;
	
	/** 未领用数量*/
	private String notCount;
	
	/**
	 * 构造方法
	 * @param bookId
	 * @param memberId
	 * @param departMentId
	 * @param bookName
	 * @param departMentName
	 * @param memberName
	 * @param bookTypeName
	 * @param bookCatoryName
	 * @param bookHouseName
	 * @param bookUnit
	 * @param bookCount
	 * @param readCount
	 * @param notCount
	 */
	public BookStcInfoVo(Long bookId,Long memberId,Long departMentId,String bookName,
			String departMentName,String memberName,String bookTypeName,
			String bookCatoryName,String bookHouseName,String bookUnit,
			String bookCount,String readCount,String notCount){
		super();
		// Arguments are bound purely by position. Three Long ids are followed by ten Strings, so
		// swapping two neighbours still compiles and silently puts a value in the wrong column.
		this.bookId = bookId;
		this.memberId = memberId;
		this.departMentId = departMentId;
		this.bookName = bookName;
		this.departMentName = departMentName;
		this.memberName = memberName;
		this.bookTypeName =bookTypeName;
		this.bookCatoryName = bookCatoryName;
		this.bookHouseName = bookHouseName;
		this.bookUnit = bookUnit;
		// All three quantities are kept as preformatted Strings rather than numbers. Nothing here
		// parses them or checks that readCount plus notCount matches bookCount.
		this.bookCount = bookCount;
		this.readCount = readCount;
		this.notCount = notCount;
	}

	/**
	 * Leaves every field null, with no defaults. Callers building the object through setters must
	 * set each field they later read.
	 */
	public BookStcInfoVo() {
		super();
	}

	/**
	 * @return the bookId
	 */
	public Long getBookId() {
		return bookId;
	}

	/**
	 * @param bookId the bookId to set
	 */
	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	/**
	 * @return the bookName
	 */
	public String getBookName() {
		return bookName;
	}

	/**
	 * @param bookName the bookName to set
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/**
	 * @return the bookTypeName
	 */
	public String getBookTypeName() {
		return bookTypeName;
	}

	/**
	 * @param bookTypeName the bookTypeName to set
	 */
	public void setBookTypeName(String bookTypeName) {
		this.bookTypeName = bookTypeName;
	}

	/**
	 * @return the bookCatoryName
	 */
	public String getBookCatoryName() {
		return bookCatoryName;
	}

	/**
	 * @param bookCatoryName the bookCatoryName to set
	 */
	public void setBookCatoryName(String bookCatoryName) {
		this.bookCatoryName = bookCatoryName;
	}

	/**
	 * @return the bookHouseName
	 */
	public String getBookHouseName() {
		return bookHouseName;
	}

	/**
	 * @param bookHouseName the bookHouseName to set
	 */
	public void setBookHouseName(String bookHouseName) {
		this.bookHouseName = bookHouseName;
	}

	/**
	 * @return the bookUnit
	 */
	public String getBookUnit() {
		return bookUnit;
	}

	/**
	 * @param bookUnit the bookUnit to set
	 */
	public void setBookUnit(String bookUnit) {
		this.bookUnit = bookUnit;
	}

	/**
	 * @return the bookCount
	 */
	public String getBookCount() {
		return bookCount;
	}

	/**
	 * @param bookCount the bookCount to set
	 */
	public void setBookCount(String bookCount) {
		this.bookCount = bookCount;
	}

	/**
	 * @return the readCount
	 */
	public String getReadCount() {
		return readCount;
	}

	/**
	 * @param readCount the readCount to set
	 */
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	/**
	 * @return the notCount
	 */
	public String getNotCount() {
		return notCount;
	}

	/**
	 * @param notCount the notCount to set
	 */
	public void setNotCount(String notCount) {
		this.notCount = notCount;
	}

	/**
	 * @return the memberId
	 */
	public Long getMemberId() {
		return memberId;
	}

	/**
	 * @param memberId the memberId to set
	 */
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	/**
	 * @return the departMentId
	 */
	public Long getDepartMentId() {
		return departMentId;
	}

	/**
	 * @param departMentId the departMentId to set
	 */
	public void setDepartMentId(Long departMentId) {
		this.departMentId = departMentId;
	}

	/**
	 * @return the departMentName
	 */
	public String getDepartMentName() {
		return departMentName;
	}

	/**
	 * @param departMentName the departMentName to set
	 */
	public void setDepartMentName(String departMentName) {
		this.departMentName = departMentName;
	}

	/**
	 * @return the memberName
	 */
	public String getMemberName() {
		return memberName;
	}

	/**
	 * @param memberName the memberName to set
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
}
