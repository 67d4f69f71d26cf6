package com.rentedex.ctp.common.po.ctpenumnew;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.List;

/** A system enumeration and its items. */
public class CtpEnumBean extends BasePO {
	private String enumname;
	private Long orgAccountId;
	/** The enumeration's name in the program (an EnumNameEnum name for the system ones). */
	private String programCode;
	/** Its items, where the EnumManager fills them in; not stored with the enumeration. */
	private List<CtpEnumItem> items;
	private Long parentId;
	private String enumtype;
	private String sortnumber;

	public String getEnumname() {
		return enumname;
	}

	public void setEnumname(String enumname) {
		this.enumname = enumname;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public String getProgramCode() {
		return programCode;
	}

	public void setProgramCode(String programCode) {
		this.programCode = programCode;
	}

	public List<CtpEnumItem> getItems() {
		return items;
	}

	public void setItems(List<CtpEnumItem> items) {
		this.items = items;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getEnumtype() {
		return enumtype;
	}

	public void setEnumtype(String enumtype) {
		this.enumtype = enumtype;
	}

	public String getSortnumber() {
		return sortnumber;
	}

	public void setSortnumber(String sortnumber) {
		this.sortnumber = sortnumber;
	}
}
