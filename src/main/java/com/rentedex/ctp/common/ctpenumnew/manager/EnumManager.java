package com.rentedex.ctp.common.ctpenumnew.manager;

import java.util.List;

import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;

/** The enumerations (system ones by program code, and those of the units) and their items. */
public interface EnumManager {

	CtpEnumBean getEnumByProCode(String programCode);

	/** The items of the system enumeration, in their sort order; empty when it is not there. */
	List<CtpEnumItem> getEnumItemByProCode(EnumNameEnum enumName) throws BusinessException;

	List<CtpEnumItem> getEmumItemByEmumId(long enumId);

	CtpEnumItem getCtpEnumItem(long itemId);

	/**
	 * The enumerations to export, each with its items: the public ones (all, or those of
	 * publicEnumIds), those of the units unitIds, and those of enumIds.
	 */
	List<CtpEnumBean> exportEnums(boolean isAllPublic, List<Long> publicEnumIds, List<Long> unitIds, List<Long> enumIds);

	/**
	 * Stores the items under the node: with {@code Enums.EnumTreeNodeType.ENUMNODE} the node is the
	 * enumeration enumId, and items without one get it as their enumeration, the root (0) as their
	 * parent and the level below their parent's.
	 */
	void importEnums(Long enumId, int nodeType, List<CtpEnumItem> items);
}
