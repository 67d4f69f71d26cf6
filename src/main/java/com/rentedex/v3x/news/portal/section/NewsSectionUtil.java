package com.rentedex.v3x.news.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete.OPEN_TYPE;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MPictureAndTitleTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;
import com.rentedex.v3x.util.CommonTools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * What the news sections share: the template of a style (list: rows of subject, date and type;
 * the picture styles: a picture and a title a row) filled with the newest news the member may read
 * of a space type (-1: of every space), or of the types the member designated.
 */
public class NewsSectionUtil {
	private static final Log log = LogFactory.getLog(NewsSectionUtil.class);

	/** The empty template of the style. */
	public static BaseSectionTemplete getTemplete(String columnsStyle) {
		if (columnsStyle == null || "list".equals(columnsStyle)) {
			return new MultiRowFourColumnTemplete();
		}
		MPictureAndTitleTemplete t = new MPictureAndTitleTemplete();
		t.setMoedl("imageandtitlesimple".equals(columnsStyle) ? MPictureAndTitleTemplete.Model.imageandtitlesimple
				: MPictureAndTitleTemplete.Model.imageandlist);
		return t;
	}

	/** The types of the space type the member sees (null for every space), or those designated in the preference. */
	private static List<Long> typeIds(Map<String, String> preference, User user, int spaceType) {
		if ("designated".equals(SectionUtils.getPanel("all", preference))) {
			String value = preference.get("designated_value");
			if (Strings.isNotBlank(value)) {
				return CommonTools.parseStr2Ids(value);
			}
		}
		if (spaceType < 0) {
			return null;
		}
		NewsTypeManager newsTypeManager = (NewsTypeManager) AppContext.getBean("newsTypeManager");
		List<NewsType> types = spaceType == Constants.SpaceType.group.ordinal() ? newsTypeManager.groupFindAll()
				: newsTypeManager.findAll(user.getLoginAccount());
		List<Long> ids = new ArrayList<Long>();
		for (NewsType type : types) {
			ids.add(type.getId());
		}
		return ids;
	}

	/** The section of the style with the newest news of the space type (-1: every space) that the member may read. */
	public static BaseSectionTemplete getNewsSectionTemplete(String columnsStyle, String sectionId, Map<String, String> preference,
			User user, int spaceType, boolean single) {
		BaseSectionTemplete templete = getTemplete(columnsStyle);
		NewsDataManager newsDataManager = (NewsDataManager) AppContext.getBean("newsDataManager");
		int count = templete instanceof MultiRowFourColumnTemplete ? ((MultiRowFourColumnTemplete) templete).getPageSize(preference)[0]
				: SectionUtils.getSectionCount(5, preference);
		List<NewsData> list = new ArrayList<NewsData>();
		try {
			list = newsDataManager.findMyNewsDatas(user, 0, count, typeIds(preference, user, spaceType));
		} catch (Exception e) {
			log.error(sectionId, e);
		}
		for (NewsData data : list) {
			String link = "/newsData.do?method=userView&id=" + data.getId();
			if (templete instanceof MultiRowFourColumnTemplete) {
				MultiRowFourColumnTemplete.Row row = ((MultiRowFourColumnTemplete) templete).addRow();
				row.setSubject(data.getTitle());
				row.setLink(link, OPEN_TYPE.href_blank);
				row.setCreateDate(data.getPublishDate());
				row.setHasAttachments(data.getAttachmentsFlag());
				row.setClassName(Boolean.TRUE.equals(data.getReadFlag()) ? "AlreadyReadByCurrentUser" : "ReadDifferFromNotRead");
				if (!single) {
					row.setCategory(data.getTypeName(), "/newsData.do?method=newsIndex&typeId=" + data.getTypeId());
				}
			} else {
				MPictureAndTitleTemplete.Row row = ((MPictureAndTitleTemplete) templete).addRow();
				row.setSubject(data.getTitle());
				row.setLink(link);
				row.setCategory(data.getTypeName());
				row.setReadFlag(String.valueOf(Boolean.TRUE.equals(data.getReadFlag())));
				row.setCreateDate(MPictureAndTitleTemplete.showDate(data.getPublishDate()));
				if (data.isImageNews()) {
					row.setImgUrl(String.valueOf(data.getImageId()));
				} else if (Strings.isNotBlank(data.getImgUrl())) {
					Map<String, List<String>> params = getQueryParams(data.getImgUrl().split(",")[0]);
					if (params.containsKey("fileId")) {
						row.setImgUrl(params.get("fileId").get(0));
					}
				}
			}
		}
		templete.setDataNum(list.size());
		return templete;
	}

	/** The parameters of the URL's query, each with its values in order (decoded as UTF-8). */
	public static Map<String, List<String>> getQueryParams(String url) {
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		int q = url == null ? -1 : url.indexOf('?');
		if (q < 0) {
			return params;
		}
		for (String pair : url.substring(q + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (!params.containsKey(key)) {
					params.put(key, new ArrayList<String>());
				}
				params.get(key).add(value);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return params;
	}
}
