package com.rentedex.ctp.portal.section.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.manager.BulDataManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What the bulletin sections share: their row count and paging, and the list of bulletins they show. */
public class BulletinSectionUtil {
	private static final int DEFAULT_COUNT = 8;

	/** The rows the member chose for the section (count), 8 when he chose none. */
	public static int getSectionCount(Map<String, String> preference) {
		return SectionUtils.getSectionCount(DEFAULT_COUNT, preference);
	}

	/** {page, rows of a page, rows to read}: page n of the section's "more" paging shows the rows of pages 1 to n. */
	public static int[] getPaginationInfo(int count, int pageNo, String columnsStyle, Map<String, String> preference) {
		int page = Math.max(pageNo, 1);
		return new int[] { page, count, page * count };
	}

	/** The page's function that draws the list these sections build. */
	public static String getResolveFunction(Map<String, String> preference) {
		return new MultiRowVariableColumnTemplete().getResolveFunction();
	}

	/** 0: the page sizes the section to its rows. */
	public static int getHeight(Map<String, String> preference) {
		return 0;
	}

	/**
	 * The list of at most count bulletins: title (linked to the bulletin, its class "unread" while
	 * the member has not read it), publish date and board.
	 */
	public static BaseSectionTemplete setBulSectionData(int count, Map<String, String> preference, String panelValue,
			List<BulData> bulDatas, int spaceType, boolean isCustom, boolean isTop, BulDataManager bulDataManager) {
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		List<BulData> shown = bulDatas == null ? new ArrayList<BulData>() : bulDatas.subList(0, Math.min(count, bulDatas.size()));
		if (!shown.isEmpty()) {
			Set<Long> ids = new HashSet<Long>();
			for (BulData data : shown) {
				ids.add(data.getId());
			}
			List<Object> read = bulDataManager.getReadListByIds(ids, AppContext.currentUserId());
			for (BulData data : shown) {
				MultiRowVariableColumnTemplete.Row row = c.addRow();
				MultiRowVariableColumnTemplete.Cell title = row.addCell();
				title.setCellContent(data.getTitle());
				title.setCellWidth(70);
				title.setLinkURL("/bulData.do?method=userView&id=" + data.getId() + "&spaceType=" + spaceType
						+ (isTop ? "&from=top" : "") + (isCustom ? "&custom=true" : ""));
				title.setHasAttachments(data.getAttachmentsFlag());
				title.setClassName(read.contains(data.getId()) ? null : "unread");
				MultiRowVariableColumnTemplete.Cell date = row.addCell();
				date.setCellContent(Datetimes.formatDate(data.getPublishDate()));
				date.setCellWidth(15);
				MultiRowVariableColumnTemplete.Cell board = row.addCell();
				board.setCellContent(data.getType() == null ? data.getTypeName() : data.getType().getTypeName());
				board.setCellWidth(15);
			}
		}
		c.setDataNum(shown.size());
		return c;
	}
}
