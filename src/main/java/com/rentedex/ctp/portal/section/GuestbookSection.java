/*
 * Builds the HTML block for a portal section listing guestbook messages of one space. The space id
 * from the preference map is resolved through the space manager to a key for the guestbook
 * manager, which returns up to 15 messages. Top-level messages are grouped with their replies and
 * rendered through GuestbookUtils. One random suffix made per call is threaded through the element
 * ids, every message, the init script and the post button, so client script addresses only this
 * instance.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.HtmlTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.guestbook.GuestbookUtils;
import com.rentedex.v3x.guestbook.domain.LeaveWord;
import com.rentedex.v3x.guestbook.domain.LeaveWordVo;
import com.rentedex.v3x.guestbook.manager.GuestbookManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GuestbookSection extends BaseSectionImpl {

	private static final Log		log					= LogFactory
																.getLog(GuestbookSection.class);

	/**
	 * Both managers are set only through the setters and used without null checks, so they must be
	 * injected before any name or projection call.
	 */
	private GuestbookManager		guestbookManager;
	private SpaceManager			spaceManager;

	private final static String		GUESTBOOKRESOURCES	= "com.rentedex.v3x.guestbook.resources.i18n.GuestbookResources";

	public void setGuestbookManager(GuestbookManager guestbookManager) {
		this.guestbookManager = guestbookManager;
	}

	public void setSpaceManager(SpaceManager spaceManager) {
		this.spaceManager = spaceManager;
	}

	public String getId() {
		return "guestbookSection";
	}

	public String getBaseName(Map<String, String> preference) {
		String spaceId = preference
				.get(PortletPropertyContants.PropertyName.spaceId.name());
		return getGuestbookName(spaceId);
	}

	public String getName(Map<String, String> preference) {
		String spaceId = preference
				.get(PortletPropertyContants.PropertyName.spaceId.name());
		return getGuestbookName(spaceId);
	}

	/**
	 * A blank id, a non-numeric id (Long.valueOf throws, and the exception is caught and logged)
	 * or a missing space all leave spaceName empty. The name is escaped for JavaScript before it
	 * is put into the "guestbook.title" resource.
	 */
	private String getGuestbookName(String spaceId) {
		String spaceName = "";
		if (StringUtils.isNotBlank(spaceId)) {
			try {
				PortalSpaceFix space = this.spaceManager.getSpaceFix(Long
						.valueOf(spaceId));
				if (space != null) {
					spaceName = space.getSpacename();
				}
			} catch (Exception e) {
				log.error("", e);
			}
		}
		return ResourceUtil.getString("guestbook.title", Strings
				.escapeJavascript(spaceName));
	}

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	public String getIcon() {
		return null;
	}

	public BaseSectionTemplete projection(Map<String, String> preference) {
		String spaceId = preference
				.get(PortletPropertyContants.PropertyName.spaceId.name());

		PortalSpaceFix space = null;
		if (Strings.isNotBlank(spaceId)) {
			// Unlike getGuestbookName, this parse is not guarded, so a non-numeric spaceId throws
			// out of projection.
			space = this.spaceManager.getSpaceFix(Long.parseLong(spaceId));
		}
		Long orgEntityId = null;
		boolean custom = false;
		if (space != null) {
			// A custom space uses its own id as the key and sets the custom flag. A department
			// space uses its entity id. Any other type leaves orgEntityId null, and null is still
			// passed to the query.
			if (space.getType().intValue() == Constants.SpaceType.custom
					.ordinal()) {
				orgEntityId = space.getId();
				custom = true;
			} else if (space.getType().intValue() == Constants.SpaceType.department
					.ordinal()) {
				orgEntityId = space.getEntityId();
			}
		}

		// The empty default keeps rendering going if the query throws. The manager may still
		// return null, which the check further down handles.
		List<LeaveWord> leaveWordList = new ArrayList<LeaveWord>();
		try {
			leaveWordList = this.guestbookManager.getLeaveWords4Space(
					orgEntityId, 15);
		} catch (Exception e) {
			log.error("", e);
		}
		HtmlTemplete ht = new HtmlTemplete();

		StringBuilder html = new StringBuilder();

		// random suffix keeps element ids unique per rendered section
		String falgStr = String.valueOf(Math.random());
		// Math.random() gives text such as "0.7341", and dropping the first two characters leaves
		// "7341".
		falgStr = falgStr.substring(2, falgStr.length());

		html.append("<div class=\"messageReplyDiv\"><input id=\"messageReplyDivHidden"
				+ falgStr
				+ "\" name='messageReplyDivHidden' type=\"hidden\" value=\""
				+ orgEntityId
				+ "\"/><div class=\"replyDivHidden\" id=\"replyDiv"
				+ falgStr + "\"></div>");
		html.append("<div id='" + falgStr
				+ "' class='leaveMessageContainer default'>");
		if (leaveWordList != null && !leaveWordList.isEmpty()) {
			// The first pass stamps every fetched message, replies included, with the suffix, its
			// list position and an avatar URL.
			for (int i = 0; i < leaveWordList.size(); i++) {
				LeaveWord leaveWord = leaveWordList.get(i);
				if (leaveWord != null) {
					leaveWord.setIdflag(falgStr);
					leaveWord.setIndexShow(i);
					leaveWord.setUrlImage(Functions.getAvatarImageUrl(leaveWord
							.getCreatorId()));
				}
			}

			List<LeaveWordVo> leaveWordListVo = new ArrayList<LeaveWordVo>();
			for (int j = 0; j < leaveWordList.size(); j++) {
				LeaveWord leaveWordTemp = leaveWordList.get(j);
				if (leaveWordTemp != null) {
					LeaveWordVo leaveWordVo = new LeaveWordVo();
					// Only messages without a replyId become entries. Their replies come from
					// getReplyLeaveWord instead, so positions can skip. For example, the list [A,
					// reply, B] gives A index 0 and B index 2.
					if (leaveWordTemp.getReplyId() == null) {
						leaveWordVo.setLeaveWord(leaveWordTemp);
						List<LeaveWord> leaveWordReplyList = null;
						try {
							leaveWordReplyList = guestbookManager
									.getReplyLeaveWord(leaveWordTemp.getId());
						} catch (Exception e) {
							log.error("", e);
						}
						if (leaveWordReplyList != null
								&& leaveWordReplyList.size() > 0) {
							leaveWordVo.setHasNodes(true);
							for (LeaveWord li : leaveWordReplyList) {
								if (li != null) {
									li.setUrlImage(Functions
											.getAvatarImageUrl(li.getCreatorId()));
								}
								leaveWordVo.setSubLeaveWord(leaveWordReplyList);
							}
						} else {
							leaveWordVo.setHasNodes(false);
						}
						leaveWordListVo.add(leaveWordVo);
					}
				}
			}
			for (LeaveWordVo l : leaveWordListVo) {
				html.append(GuestbookUtils.leaveWord2HTML(l));
			}
		}

		html.append("</div>");

		html.append("</div>");

		// The hidden marker appears only for custom spaces.
		if (custom) {
			html.append("<input id=\"hiddenSpace1\" name='hiddenSpace1' type=\"hidden\" value=\"custom\"/>");
		}

		html.append("<input id=\"theSpaceId\" name='theSpaceId' type=\"hidden\" value=\""
				+ spaceId + "\"/>");

		html.append("<script type='text/javascript'>initDiv('" + falgStr
				+ "')</script>");

		ht.setHtml(html.toString());
		ht.setModel(HtmlTemplete.ModelType.block);

		String pl = ResourceBundleUtil.getString(GUESTBOOKRESOURCES,
				"leaveword.issue.label");
		String more = ResourceBundleUtil.getString(GUESTBOOKRESOURCES,
				"leaveword.more.label");
		// String concatenation turns a null orgEntityId into the text "null" in both the script
		// call and the link. The "more" link also carries the spaceId and the custom flag.
		ht.addBottomButton(pl, "javascript:showLeaveWordDiv('" + falgStr
				+ "','" + orgEntityId + "')", null, "sectionNewIco");
		ht.addBottomButton(more, "/guestbook.do?method=moreLeaveWordNew&"
				+ "departmentId=" + orgEntityId + "&spaceId=" + spaceId
				+ "&custom=" + custom, null, "sectionMoreIco");
		ht.setDataNum(SectionUtils.getSectionCount(8, preference));

		return ht;
	}

}
