package com.rentedex.v3x.meeting.util;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.parser.OfficeExtractor;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.pubResource.manager.PublicResourceManager;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers of the meeting application (bean meetingUtils): the names of members, the resources a
 * meeting may use, and the body of a meeting or summary kept as an Office file.
 */
public class MeetingUtils {

	private static final Log log = LogFactory.getLog(MeetingUtils.class);

	private OrgManager orgManager;
	private PublicResourceManager publicResourceManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setPublicResourceManager(PublicResourceManager publicResourceManager) {
		this.publicResourceManager = publicResourceManager;
	}

	public V3xOrgMember getMemberById(Long memberId) {
		try {
			return memberId == null ? null : orgManager.getMemberById(memberId);
		} catch (BusinessException e) {
			log.error("", e);
			return null;
		}
	}

	/** The member's name, "" for an unknown member. */
	public String getMemberNameByUserId(Long memberId) {
		V3xOrgMember member = getMemberById(memberId);
		return member == null ? "" : member.getName();
	}

	/** The name of the member's account, "" for an unknown member. */
	public String getMemberAccountNameByUserId(Long memberId) {
		V3xOrgMember member = getMemberById(memberId);
		try {
			V3xOrgAccount account = member == null ? null : orgManager.getAccountById(member.getOrgAccountId());
			return account == null ? "" : account.getName();
		} catch (BusinessException e) {
			log.error("", e);
			return "";
		}
	}

	/** The meeting resources (public resources of type "meetingres") of the current account. */
	@SuppressWarnings("unchecked")
	public List getMeetingResources() {
		return publicResourceManager.findResourcesByType("meetingres");
	}

	/** The body type key (MainbodyType) of a meeting's data format ("HTML", "OfficeWord", ...). */
	public static String convertBodyType(String dataFormat) {
		return String.valueOf(MainbodyType.valueOf(Strings.isBlank(dataFormat) ? "HTML" : dataFormat).getKey());
	}

	/** The text of the Office body file (its id and creation date) as HTML paragraphs; "" when it cannot be read. */
	public static String getOfficeContentToHtml(User user, String fileType, boolean escape, Long officeId, Date createDate) {
		try {
			File file = ((FileManager) AppContext.getBean("fileManager")).getFile(officeId, createDate);
			OfficeExtractor extractor = new OfficeExtractor();
			extractor.setFile(file);
			String text = extractor.getContentString();
			return text == null ? "" : "<p>" + (escape ? Strings.toHTML(text) : text) + "</p>";
		} catch (BusinessException e) {
			log.error("读取会议正文出错: " + officeId, e);
			return "";
		}
	}

	/** The Office body of a summary as an accessory of its meeting's index record. */
	public static Accessory summaryToAccessory(MtSummary summary) {
		try {
			File file = ((FileManager) AppContext.getBean("fileManager")).getFile(Long.valueOf(summary.getContent()), summary.getCreateDate());
			Accessory accessory = new Accessory();
			accessory.setEntityID(summary.getId());
			accessory.setAttPhyPath(file == null ? null : file.getAbsolutePath());
			accessory.setCreateDate(summary.getCreateDate());
			accessory.setTitle(summary.getMtName());
			return accessory;
		} catch (BusinessException e) {
			log.error("读取会议纪要正文出错: " + summary.getId(), e);
			return null;
		}
	}
}
