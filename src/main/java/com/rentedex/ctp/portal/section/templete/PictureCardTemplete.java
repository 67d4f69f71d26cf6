package com.rentedex.ctp.portal.section.templete;

/** Items as cards, a number of rows of them; the button to the next cards turns the page. */
public class PictureCardTemplete extends PictureTitleAndBriefTemplete {
	private int applicationCategoryKey;
	private int rowsNum;
	private boolean showChangeButton;
	private int pageNo;

	public void setApplicationCategoryKey(int applicationCategoryKey) {
		this.applicationCategoryKey = applicationCategoryKey;
	}

	public void setRowsNum(int rowsNum) {
		this.rowsNum = rowsNum;
	}

	public boolean isShowChangeButton() {
		return showChangeButton;
	}

	public void setShowChangeButton(boolean showChangeButton) {
		this.showChangeButton = showChangeButton;
	}

	/** The page the change button shows next. */
	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
