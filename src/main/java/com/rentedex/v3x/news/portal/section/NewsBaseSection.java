package com.rentedex.v3x.news.portal.section;

import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.util.SectionUtils;

import java.util.Map;

/** The base of the news sections: the style the member chose and the template that draws it. */
public abstract class NewsBaseSection extends BaseSectionImpl {

	/** The section's style (preference columnsStyle), else the section's default. */
	protected String getColumnStyle(Map<String, String> preference, String defaultStyle) {
		return SectionUtils.getColumnStyle(defaultStyle, preference);
	}

	/** The script function of the template of the chosen style. */
	public String getResolveFunction(Map<String, String> preference, String defaultStyle) {
		return NewsSectionUtil.getTemplete(getColumnStyle(preference, defaultStyle)).getResolveFunction();
	}
}
