/*
 * Represents a document-center target for business-attribute mapping links. getItem wraps the
 * given source type, source value and form id in a new FormAppBO with a fresh ID. getLinkOpenUrl
 * returns an open-type and URL pair that depends only on the show type. hasRight asks the
 * DocHierarchyManager for validation info, so that manager must be set through its setter before
 * any rights check.
 */
package com.rentedex.ctp.form.modules.bizmap;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.util.Enums;

/**
 * 业务属性映射的文档中心链接类型实现
 *
 */
public class BizMapLinkType4Doc extends BizMapLinkType {

	/**
	 * Set only through setDocHierarchyManager; hasRight calls it directly with no null check.
	 */
	private DocHierarchyManager docHierarchyManager;

	/**
	 * 链接标识：doc
	 */
	@Override
	public String getId() {
		return "doc";
	}

	/**
	 * 链接名称：文档中心
	 */
	@Override
	public String getName() {
		return ResourceUtil.getString("doc.center.lable");
	}

	/**
	 * 获取链接对象，根据指定的链接标识、链接类型、链接值
	 * 
	 * @param sourceType
	 * @param sourceValue
	 * @param formAppmainId
	 * @return BO对象
	 * @throws BusinessException 
	 */
	@Override
	public FormAppBO getItem(int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
		FormAppBO item = new FormAppBO();
		// 设置新的ID
		item.setNewId();
		
		item.setSourceType(sourceType);
		item.setSourceValue(sourceValue);
		item.setFormAppmainId(formAppmainId);
		
		return item;
	}
	
	@Override
	public String[] getLinkOpenUrl(int linkShowType, int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
		String linkOpenType = "";
		String linkOpenUrl = "";
		// 链接文档
		if (Enums.LinkShowType.VIEW.getKey() == linkShowType) {
			linkOpenType = Enums.LinkOpenType.FUNCTION.getKey();
			linkOpenUrl = "";
		}
		// 更多关联文档
		else {
			linkOpenType = Enums.LinkOpenType.HREF.getKey();
			linkOpenUrl = "/doc.do?method=docHomepageIndex&docResId=" + sourceValue;
		}
		
		return new String[]{linkOpenType, linkOpenUrl};
	}

	/**
	 * 判断当前用户对链接文档是否有访问权限（校验信息以"00"开头视为有效）
	 */
	@Override
	public boolean hasRight(Long userId, int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
		// The default entrance key is used and the last argument is null; sourceType and
		// formAppmainId play no part in the check.
		String validInfo = docHierarchyManager.getValidInfo(sourceValue, EntranceTypeEnum.defaultEntrance.getKey(), userId, null);
		return validInfo.startsWith("00");
	}

	@Override
	public String getUrl() {
		return "doc.do?method=docQuoteFrame&from=bizMap";
	}

    public Integer getSort() {
        // Fixed sort value; the culture-construction link type returns 8.
        return 7;
    }

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}
}
