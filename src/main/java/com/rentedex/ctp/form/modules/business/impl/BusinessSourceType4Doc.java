/*
 * Describes the "doc" business source type: each override returns a fixed value (id, supported
 * type code "6", icon file name and tree URL), and only the display name is looked up from the
 * localized resources.
 */
package com.rentedex.ctp.form.modules.business.impl;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.BusinessSourceType;

public class BusinessSourceType4Doc extends BusinessSourceType {


	
	@Override
	public String getId() {
		return "doc";
	}

	@Override
	public String getName() {
		return ResourceUtil.getString("doc.center.lable");
	}

	@Override
	public String getSupportedTypeCode() {
		return "6";
	}

	@Override
	public String getIcon() {
		return "common_second_1.png";
	}

	@Override
	public String getURL() {
		return "/rentedex/doc.do?method=docQuoteTree&isrightworkspace=pigeonhole";
	}
	
}
