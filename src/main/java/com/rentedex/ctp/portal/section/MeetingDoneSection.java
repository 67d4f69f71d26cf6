/*
 * Builds the portal column that lists the current user's done meeting affairs. getName runs the
 * paged query through getTotalNumber and querySectionAffair and keeps the rows in the affairs
 * field. projection reads that field, so it needs getName to have run first on the same instance.
 * projection then renders the rows as one list or as two alternating columns, and getTemplete
 * fills each row with the cells that the rowList preference selects.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairExtPropEnums;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.manager.impl.AffairCondition;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnCustomTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.manager.ConfigGrantManager;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMRentedexPolicy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 门户中的已办会议栏目
 */
public class MeetingDoneSection extends BaseSectionImpl {
	private static final Log log = LogFactory.getLog(MeetingDoneSection.class);
	private AffairManager affairManager;
	private ConfigGrantManager configGrantManager;
	private WorkTimeManager workTimeManager;

	private OrgManager orgManager;
	private ColManager colManager;
	/**
	 * Rows loaded during getName and read later by projection. They stay on the instance between
	 * calls, so each getName call replaces them.
	 */
	private List<CtpAffair> affairs;
	/**
	 * Set from getTotalNumber each time getName runs.
	 */
	private Integer total;

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public ColManager getColManager() {
		return colManager;
	}

	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public WorkTimeManager getWorkTimeManager() {
		return workTimeManager;
	}

	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	public AffairManager getAffairManager() {
		return affairManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public ConfigGrantManager getConfigGrantManager() {
		return configGrantManager;
	}

	public void setConfigGrantManager(ConfigGrantManager configGrantManager) {
		this.configGrantManager = configGrantManager;
	}

	public String getIcon() {
		return null;
	}

	public String getId() {
		return "meetingDoneSection";
	}

	public String getBaseName(Map<String, String> preference) {
		// Returns the columnsName preference, or the localized default label when it is blank.
		// Unlike getName, it runs no query.
		String name = preference.get("columnsName");
		if (Strings.isBlank(name)) {
			name = ResourceUtil.getString("meeting.section.done.label");
		}
		return name;
	}

	public String getName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		// Side effect: this call loads the affairs field before the title is returned, which is
		// what gives projection its data.
		this.total = getTotalNumber(preference);
		if (Strings.isBlank(name)) {
			return ResourceUtil.getString("meeting.section.done.label");
		}
		return name;
	}

	/**
	 * 查询已办会议数据（不统计总数）
	 */
	private Integer getTotalNumber(Map<String, String> preference) {
		AffairCondition condition = new AffairCondition();
		FlipInfo fi = new FlipInfo();
		// The page size comes from the count preference and defaults to 8. Integer.parseInt throws
		// NumberFormatException on a non-numeric value.
		String count = preference.get("count");
		int coun = 8;
		if (Strings.isNotBlank(count)) {
			coun = Integer.parseInt(count);
		}
		String columnsStyle = preference.get("columnsStyle");
		// In the doubleList style the page size is doubled so each column can show a full count.
		// For example, count 5 fetches 10 rows, and projection splits them 5 and 5.
		if ("doubleList".equals(columnsStyle)) {
			int num = coun * 2;
			fi.setSize(num);
		} else {
			fi.setSize(coun);
		}
		// The query is told not to compute a total, so the method returns whatever total FlipInfo
		// holds after the query.
		fi.setNeedTotal(false);
		affairs = querySectionAffair(condition, fi, preference);
		return fi.getTotal();
	}

	public Integer getTotal(Map<String, String> preference) {
		// Returns null for every preference map; the number from getName is kept only in the total
		// field.
		return null;
	}

	public BaseSectionTemplete projection(Map<String, String> preference) {
		String rowStr = preference.get("rowList");
		// Same default column list as getTemplete. It is also passed through in the more-button
		// URL.
		if (Strings.isBlank(rowStr)) {
			rowStr = "subject,receiveTime,sendUser,placeOfMeeting,category";
		}// end if
		String columnsStyle = preference.get("columnsStyle");
		String count = preference.get("count");
		int coun = 8;
		if (Strings.isNotBlank(count)) {
			coun = Integer.parseInt(count);
		}
		if ("doubleList".equals(columnsStyle)) {
			MultiListTemplete t = new MultiListTemplete();
			// 将已办事项均分去两列
			List<CtpAffair> list1 = new ArrayList<CtpAffair>();
			List<CtpAffair> list2 = new ArrayList<CtpAffair>();
			// Rows are dealt alternately by index: 0, 2, 4 go to the first column and 1, 3, 5 to
			// the second. For example, 7 affairs give 4 rows and 3 rows.
			int i = 0;
			for (CtpAffair affair : affairs) {
				if (i % 2 == 0) {
					list1.add(affair);
				} else {
					list2.add(affair);
				}// end if
				i++;
			}// end for

			MultiRowVariableColumnTemplete c1 = new MultiRowVariableColumnTemplete();
			// The template created on the line above is replaced by the one getTemplete builds.
			// Its resolve function name is registered with the outer template before the template
			// itself is added.
			c1 = getTemplete(list1, preference);
			t.addTempleteName(c1.getResolveFunction());
			t.addTemplete(c1);
			// Each column is given the full count, not half of it.
			c1.setDataNum(coun);
			// 第二个列表
			MultiRowVariableColumnTemplete c2 = new MultiRowVariableColumnTemplete();
			c2 = getTemplete(list2, preference);
			t.addTempleteName(c2.getResolveFunction());
			t.addTemplete(c2);
			c2.setDataNum(coun);
			// The more button links to the full meeting list and carries the portlet entityId, the
			// ordinal and the chosen row columns from the preferences.
			t.addBottomButton("common_more_label",
					"/collaboration/collaboration.do?method=moreMeeting&fragmentId="
							+ preference.get(PortletPropertyContants.PropertyName.entityId.name()) + "&ordinal="
							+ preference.get(PortletPropertyContants.PropertyName.ordinal.name()) + "&rowStr=" + rowStr
							+ "&meeting_category=meeting");
			return t;
		} else {
			MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
			c = getTemplete(affairs, preference);

			c.addBottomButton("common_more_label",
					"/collaboration/collaboration.do?method=moreMeeting&fragmentId="
							+ preference.get(PortletPropertyContants.PropertyName.entityId.name()) + "&ordinal="
							+ preference.get(PortletPropertyContants.PropertyName.ordinal.name()) + "&rowStr=" + rowStr
							+ "&meeting_category=meeting");
			c.setDataNum(coun);// 每页条数
			return c;
		}
	}

	/**
	 * 已办会议数据 过滤条件查询
	 */
	private List<CtpAffair> querySectionAffair(AffairCondition condition, FlipInfo fi,
			Map<String, String> preference) {
		List<CtpAffair> rs = null;
		// The query is limited to the logged-in member, the "catagory_meet" category search and
		// the col_done state. It is sorted by receiveTime, newest first, and the page size is
		// whatever the caller already set on fi.
		Long memberId = AppContext.getCurrentUser().getId();
		condition.setMemberId(memberId);
		String tempStr = "catagory_meet";
		condition.addSearch(AffairCondition.SearchCondition.catagory, tempStr, null);
		fi.setSortField("receiveTime");
		fi.setSortOrder("desc");
		rs = condition.getSectionAffair(affairManager, StateEnum.col_done.key(), fi);
		return rs;
	}

	// projection 中取用的方法
	private MultiRowVariableColumnTemplete getTemplete(List<CtpAffair> affairs, Map<String, String> preference) {
		// Builds one column template. Each row gets cells in a fixed order (subject, time, sender,
		// place, emcee, category), and only the cells named in rowList are created.
		User user = AppContext.getCurrentUser();
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		String widthStr = preference.get("width");
		// The width defaults to 10 and is passed to the subject merge. Integer.valueOf throws on a
		// non-numeric width preference.
		int width = 10;
		if (Strings.isNotBlank(widthStr)) {
			width = Integer.valueOf(widthStr);
		}
		String rowStr = preference.get("rowList");
		if (Strings.isBlank(rowStr)) {
			rowStr = "subject,receiveTime,sendUser,placeOfMeeting,category";
		}
		// Only membership in rowList matters, not its order. For example, "category,subject" still
		// yields a subject cell followed by a category cell.
		String[] rows = rowStr.split(",");
		List<String> list = Arrays.asList(rows);
		boolean isSubject = list.contains("subject");
		boolean isCompleteTime = list.contains("receiveTime");
		boolean isSendUser = list.contains("sendUser");
		boolean isPlace = list.contains("placeOfMeeting");
		boolean isEmceeUser = list.contains("theConferenceHost");
		boolean isCategory = list.contains("category");
		Boolean isGov = (Boolean) SysFlag.is_gov_only.getFlag();
		// A missing government-only flag is treated as false.
		if (isGov == null) {
			isGov = false;
		}
		// The audit grant lookup runs only for the first meetingAudit affair in this call. Later
		// meetingAudit rows reuse the stored hasMtAppAuditGrant result.
		boolean mtAppAuditFlag = true;
		boolean hasMtAppAuditGrant = false;
		int count = 8;
		String coun = preference.get("count");
		if (Strings.isNotBlank(coun)) {
			count = Integer.parseInt(coun);
		}

		// The parsed count is overwritten here, so the loop renders one row per loaded affair
		// whatever the count preference says.
		count = affairs.size();
		for (int i = 0; i < count; i++) {
			Long emceeId = null;
			MultiRowVariableColumnTemplete.Row row = c.addRow();
			MultiRowVariableColumnTemplete.Cell subjectCell = null;
			MultiRowVariableColumnTemplete.Cell completeTimeCell = null;
			MultiRowVariableColumnTemplete.Cell createMemberCell = null;
			MultiRowVariableColumnTemplete.Cell mtPlaceCell = null;
			MultiRowVariableColumnTemplete.Cell mtEmceeCell = null;// 会议主持人
			MultiRowVariableColumnTemplete.Cell categoryCell = null;
			// Cells not selected in rowList stay null, which is why every later write to a cell is
			// guarded by a null check.
			if (isSubject)
				subjectCell = row.addCell();
			if (isCompleteTime)
				completeTimeCell = row.addCell();
			if (isSendUser)
				createMemberCell = row.addCell();
			if (isPlace)
				mtPlaceCell = row.addCell();
			if (isEmceeUser)
				mtEmceeCell = row.addCell();
			if (isCategory)
				categoryCell = row.addCell();
			if (i < affairs.size()) {
				CtpAffair affair = affairs.get(i);
				String link = "";
				String typeURL = "";
				String forwardMember = affair.getForwardMember();
				Integer resentTime = affair.getResentTime();

				// 兼容转发的字段并样式显示调整
				String subject = ColUtil.mergeSubjectWithForwardMembers(affair.getSubject(), forwardMember,
						resentTime, null, width);

				if (subjectCell != null)
					subjectCell.setAlt(affair.getSubject());

				// An importance icon is prefixed for any level other than null or 1. For example,
				// level 3 gives the class important3_16.
				if (affair.getImportantLevel() != null && affair.getImportantLevel() != 1) {
					subject = "<span class='ico16 important" + affair.getImportantLevel() + "_16 '></span>" + subject;
				}
				// 显示主题时，显示附件图标。
				if (AffairUtil.isHasAttachments(affair)) {
					subject += "<span class='ico16 affix_16'></span>";
				}
				// 显示主题时，显示视频会议图标。
				Map<String, Object> extMeetingNature = AffairUtil.getExtProperty(affair);
				// A video icon is appended only when the meeting_videoConf extended property
				// equals "2".
				if (extMeetingNature != null && extMeetingNature.get(AffairExtPropEnums.meeting_videoConf.name()) != null) {
					String meetingNature = (String) extMeetingNature.get(AffairExtPropEnums.meeting_videoConf.name());
					if ("2".equals(meetingNature)) {
						subject += "<span class='ico16 meeting_video_16'></span>";
					}
				}
				// Body types that are null, "10", "30" or "HTML" get no icon. Unrecognized types
				// fall back to html_16 in getClassByBodyType and are skipped as well.
				if (affair.getBodyType() != null && !"10".equals(affair.getBodyType())
						&& !"30".equals(affair.getBodyType()) && !"HTML".equals(affair.getBodyType())) {
					String bodyType = affair.getBodyType();
					String bodyTypeClass = getClassByBodyType(bodyType);
					if (!"html_16".equals(bodyTypeClass)) // html正文不显示图标
						subject += "<span class='ico16 " + bodyTypeClass + "'></span>";
				}
				if (subjectCell != null)
					subjectCell.setCellContentHTML(subject);
				int app = affair.getApp();
				ApplicationCategoryEnum appEnum = ApplicationCategoryEnum.valueOf(app);
				// Localized from the application.<app>.label key; only the meetingroom branch uses
				// it.
				String categoryName = ResourceUtil.getString("application." + app + ".label");
				switch (StateEnum.valueOf(affair.getState())) {
				default:
					break;
				}
				// Each app branch sets the subject link and typeURL, the list page that the
				// category cell links to.
				switch (appEnum) {
				case meeting:
					// Meeting review items open the application detail page. Their category link
					// is set only when the user holds the meeting-create review grant.
					if (affair.getSubApp() == ApplicationSubCategoryEnum.meetingAudit.key()) {
						link = "/mtAppMeetingController.do?method=mydetail&id=" + affair.getObjectId() + "&affairId="
								+ affair.getId();
						if (subjectCell != null)
							subjectCell.setLinkURL(link);
						if (mtAppAuditFlag) {
							hasMtAppAuditGrant = configGrantManager.hasConfigGrant(user.getLoginAccount(),
									user.getId(), "v3x_meeting_create_acc", "v3x_meeting_create_acc_review");
						}
						if (hasMtAppAuditGrant) {
							typeURL = AppContext.getRawRequest().getContextPath()
									+ "/mtMeeting.do?method=entryManager&entry=meetingManager&listMethod=listAudit&listType=listAppAuditingMeetingAudited";
						}
						mtAppAuditFlag = false;
					} else if (affair.getSubApp() == ApplicationSubCategoryEnum.minutesAudit.key()) {
						// Minutes review items open the minutes detail page and link their
						// category to the audited minutes list.
						if (subjectCell != null)
							subjectCell.setLinkURL("/mtSummary.do?method=mydetail&recordId=" + affair.getObjectId()
								+ "&affairId=" + affair.getId());
						typeURL = AppContext.getRawRequest().getContextPath()
								+ "/mtSummary.do?method=listHome&from=audit&listType=audited";
					} else if (affair.getSubApp() == ApplicationSubCategoryEnum.meetingNotification.key()) {
						// Meeting notifications open the meeting detail page and are the only
						// branch that fills the place and emcee values from the extended
						// properties.
						if (subjectCell != null)
							subjectCell.setLinkURL("/mtMeeting.do?method=mydetail&id=" + affair.getObjectId());
						typeURL = AppContext.getRawRequest().getContextPath()
								+ "/meetingNavigation.do?method=entryManager&entry=meetingDone";
						Map<String, Object> extParam = AffairUtil.getExtProperty(affair);
						if (mtPlaceCell != null && extParam != null
								&& extParam.get(AffairExtPropEnums.meeting_place.name()) != null) {
							String meeting_place = String.valueOf(extParam.get(AffairExtPropEnums.meeting_place.name()));
							mtPlaceCell.setAlt(meeting_place);
							// Places longer than 7 characters are cut, with the full text kept as
							// the alt. For example, "Conference Room B" becomes "Confere...".
							if (meeting_place.length() > 7) {// 超过7个字符截断
								meeting_place = meeting_place.substring(0, 7) + "...";
							}
							mtPlaceCell.setCellContent(meeting_place);
						}
						if (mtEmceeCell != null && extParam != null
								&& extParam.get(AffairExtPropEnums.meeting_emcee_id.name()) != null) {
							// The emcee id stays null unless the extended property holds it. It is
							// later looked up in orgManager to fill the emcee cell.
							emceeId = extParam.get(AffairExtPropEnums.meeting_emcee_id.name()) == null ? -1L
										: (Long) extParam.get(AffairExtPropEnums.meeting_emcee_id.name());
						}
					}
					// Without the F09_meetingDone resource code, typeURL is cleared, so the
					// category renders as an anchor with no href.
					if (!(AppContext.getCurrentUser().hasResourceCode("F09_meetingDone"))) {
						typeURL="";
					}// end if
					
					if (categoryCell != null) {
						String category = "";
						String meetingCategory = ResourceUtil.getString("pending.meeting.label");
						if (Strings.isNotBlank(typeURL)) {
							category = "<a href=" + typeURL + " title='" + meetingCategory + "'>" + meetingCategory
									+ "</a>";
						} else {
							category = "<a title='" + meetingCategory + "'>" + meetingCategory + "</a>";
						}
						categoryCell.setCellContentHTML(category);
					}
					break;
				case meetingroom:
					String url="";
					// Without the F09_meetingRoom resource code, url stays empty and the category
					// anchor gets an empty href.
					if (AppContext.getCurrentUser().hasResourceCode("F09_meetingRoom")) {
						url=AppContext.getRawRequest().getContextPath()+"/meetingroom.do?method=index";
					}// end if
					if (subjectCell != null)
						subjectCell.setLinkURL("/meetingroom.do?method=createPerm&openWin=1&id=" + affair.getObjectId());
					if (categoryCell != null) {
						String category = "<a href=" + url + ">" +  categoryName + "</a>";
						categoryCell.setCellContentHTML(category);
					}
					break;
				default:
					break;
				}
				// 时间处理（会议）
				if (completeTimeCell != null && (affair.getApp() == ApplicationCategoryEnum.meeting.key()
						|| affair.getApp() == ApplicationCategoryEnum.meetingroom.key())) {
					String dateTime = ColUtil.getDateTime(affair.getReceiveTime(), "yyyy-MM-dd HH:mm");
					completeTimeCell.setCellContentHTML(
							"<span class='color_gray' title='" + dateTime + "'>" + dateTime + "</span>");
				} else if (completeTimeCell != null) {
					String dateTime = ColUtil.getDateTime(affair.getCompleteTime(), "yyyy-MM-dd HH:mm");
					completeTimeCell.setCellContentHTML(
							"<span class='color_gray' title='" + dateTime + "'>" + dateTime + "</span>");
				}
				String memberName = Functions.showMemberName(affair.getSenderId());
				// A random long is used as the span id that showPerCard targets on hover with the
				// sender id. The emcee span uses flag + 1 so the two ids in one row differ.
				long flag = UUIDLong.longUUID();
				memberName = "<span id=\"" + flag
						+ "\"><a class=\"defaulttitlecss\" id=\"panlees\" onmouseover=\"showPerCard('"
						+ affair.getSenderId() + "','" + flag + "')\">" + memberName + "</a></span>";
				if (mtEmceeCell != null) {
					// A BusinessException from the member lookup is logged, and the row is kept
					// with an empty emcee cell.
					try {
						V3xOrgMember emceeName = this.orgManager.getMemberById(emceeId);
						if (emceeName != null) {
							flag = flag + 1;
							String emceeStr = "<span id=\"" + flag
									+ "\"><a class=\"defaulttitlecss\" id=\"panlees\" onmouseover=\"showPerCard('"
									+ emceeId + "','" + flag + "')\">" + emceeName.getName() + "</a></span>";
							mtEmceeCell.setCellContentHTML(emceeStr);
						}
					} catch (BusinessException e) {
						log.error("已办会议栏目，获取主持人信息错误", e);
					}
				}
				if (createMemberCell != null) {
					createMemberCell.setCellContentHTML(memberName);
				}
			}// end if
		}// end for
		return c;
	}

	private String getPolicyName(CtpAffair affair) {
		// Returns the display name of the affair's node policy, or null when the policy is blank.
		String policy = affair.getNodePolicy();
		if (Strings.isNotBlank(policy)) {
			return BPMRentedexPolicy.getShowName(policy);
		}
		return null;
	}

	/**
	 * 获取正文类型
	 * 
	 * @param bodyType
	 *            正文
	 * @return 正文对应的类名
	 */
	private String getClassByBodyType(String bodyType) {
		// The match is exact and case-sensitive. Any type not listed, including null, yields
		// html_16.
		String bodyTypeClass = "html_16";
		if ("FORM".equals(bodyType)) {
			bodyTypeClass = "form_text_16";
		} else if ("TEXT".equals(bodyType)) {
			bodyTypeClass = "txt_16";
		} else if ("OfficeWord".equals(bodyType)) {
			bodyTypeClass = "doc_16";
		} else if ("OfficeExcel".equals(bodyType)) {
			bodyTypeClass = "xls_16";
		} else if ("WpsWord".equals(bodyType)) {
			bodyTypeClass = "wps_16";
		} else if ("WpsExcel".equals(bodyType)) {
			bodyTypeClass = "xls2_16";
		} else if ("Pdf".equals(bodyType)) {
			bodyTypeClass = "pdf_16";
		} else if ("videoConf".equals(bodyType)) {// 视频会议
			bodyTypeClass = "meeting_video_16";
		}
		return bodyTypeClass;
	}

	private void setPropParam(CtpAffair affair, MultiRowVariableColumnCustomTemplete.Cell edocMarkCell,
			MultiRowVariableColumnCustomTemplete.Cell sendUnitCell) {
		// Copies the edocMark and sendUnit extended properties into the given cells as text. A
		// missing property leaves its cell untouched, and a cell must be non-null whenever its
		// property is present.
		Map<String, Object> extParam = AffairUtil.getExtProperty(affair);
		if (extParam != null && extParam.get(AffairExtPropEnums.edoc_edocMark.name()) != null) {
			edocMarkCell.setCellContent(String.valueOf(extParam.get(AffairExtPropEnums.edoc_edocMark.name())));
		}
		if (extParam != null && extParam.get(AffairExtPropEnums.edoc_sendUnit.name()) != null) {
			sendUnitCell.setCellContent(String.valueOf(extParam.get(AffairExtPropEnums.edoc_sendUnit.name())));
		}
	}
}
