package com.rentedex.ctp.common.taglibs.functions;

import javax.servlet.jsp.PageContext;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.flag.SysFlag;

/**
 * The functions that pages and code use to show names, text and flags. A page cannot handle a
 * checked exception: a failed lookup of the organization shows nothing.
 */
public class Functions {

	/** The picture shown for a member who has none of his own. */
	public static final String DEFAULT_AVATAR_URL = "/common/images/avatar.png";

	/** The suffix of the labels of this product edition (".GOV" in the government editions). */
	public static String suffix() {
		return String.valueOf(SysFlag.EditionSuffix.getFlag());
	}

	public static Object getSysFlag(String name) {
		return SysFlag.valueOf(name).getFlag();
	}

	public static String getVersion() {
		return SystemEnvironment.getProductBuildVersion();
	}

	public static String toHTML(String text) {
		return Strings.toHTML(text);
	}

	/** Escapes the markup of the text, but leaves spaces and quotes as they are. */
	public static String toHTMLWithoutSpaceEscapeQuote(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\r\n", "<br/>").replace("\n", "<br/>");
	}

	/** Drops scripts, frames and event handlers from HTML. */
	public static String trimXSSHtml(String html) {
		if (html == null) {
			return null;
		}
		String previous;
		do {
			previous = html;
			html = html.replaceAll("(?is)<(script|iframe|frame|object|embed)[^>]*>.*?</\\1\\s*>", "")
					.replaceAll("(?is)<(script|iframe|frame|object|embed)[^>]*/?>", "")
					.replaceAll("(?i)(?<=[\\s/\"'])on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", "")
					.replaceAll("(?i)javascript:", "");
		} while (!html.equals(previous));
		return html;
	}

	/** The member's name; "" for an unknown member. */
	public static String showMemberName(Long memberId) {
		try {
			return OrgHelper.showMemberName(memberId);
		} catch (BusinessException e) {
			return "";
		}
	}

	/** The member's name; "" for none. */
	public static String showMemberName(V3xOrgMember member) {
		return member == null ? "" : member.getName();
	}

	/** The name of the account; "" for an unknown one. */
	public static String showOrgAccountName(Long accountId) {
		try {
			V3xOrgAccount account = accountId == null ? null : ((OrgManager) AppContext.getBean("orgManager")).getAccountById(accountId);
			return account == null ? "" : account.getName();
		} catch (BusinessException e) {
			return "";
		}
	}

	public static String showMemberNameOnly(Long memberId) {
		return showMemberName(memberId);
	}

	/** The text cut to the length given (counted in bytes, as Strings does), ending in the symbol. */
	public static String getLimitLengthString(String text, int length, String symbol) {
		return Strings.getLimitLengthString(text, length, symbol);
	}

	/** The organization entity of the type ("Account", "Member", ...) and id; null for none. */
	public static Object getEntity(String type, Long id) {
		try {
			return ((OrgManager) AppContext.getBean("orgManager")).getEntity(type, id);
		} catch (BusinessException e) {
			return null;
		}
	}

	/** The query suffix a link carries against forged requests: the program keeps no such token, so none. */
	public static String csrfSuffix() {
		return "";
	}

	public static String getAvatarImageUrl(Long memberId) {
		return DEFAULT_AVATAR_URL;
	}

	public static String showDepartmentFullPath(Long departmentId) {
		try {
			return OrgHelper.getDepartmentPath(departmentId);
		} catch (BusinessException e) {
			return "";
		}
	}

	/** The department's name; "" for an unknown one. */
	public static String showDepartmentName(Long departmentId) {
		try {
			com.rentedex.v3x.organization.domain.V3xOrgDepartment dept = departmentId == null ? null : ((OrgManager) AppContext.getBean("orgManager")).getDepartmentById(departmentId);
			return dept == null ? "" : dept.getName();
		} catch (BusinessException e) {
			return "";
		}
	}

	/** The names of entities given as "Type|id,Type|id", joined by the separator. */
	public static String showOrgEntities(String typeAndIds, String separator) {
		try {
			return OrgHelper.showOrgEntities(typeAndIds, separator);
		} catch (BusinessException e) {
			return "";
		}
	}

	/** The names of entities of one type given as "id,id", joined by the separator. */
	public static String showOrgEntities(String ids, String type, String separator) {
		StringBuilder typeAndIds = new StringBuilder();
		for (String id : ids.split(",")) {
			if (Strings.isNotBlank(id)) {
				typeAndIds.append(typeAndIds.length() == 0 ? "" : ",").append(type).append('|').append(id.trim());
			}
		}
		return showOrgEntities(typeAndIds.toString(), separator);
	}

	public static String showOrgEntities(String typeAndIds, PageContext pageContext) {
		try {
			return OrgHelper.showOrgEntities(typeAndIds, pageContext);
		} catch (BusinessException e) {
			return "";
		}
	}

	/** The entities given as "Type|id,Type|id" with their names, as the select-people field takes them: "Type|id|name,…". */
	public static String parseElements(String typeAndIds) {
		StringBuilder elements = new StringBuilder();
		String[][] entities = Strings.getSelectPeopleElements(typeAndIds);
		for (int i = 0; entities != null && i < entities.length; i++) {
			String typeAndId = entities[i][0] + "|" + entities[i][1];
			elements.append(i == 0 ? "" : ",").append(typeAndId).append('|').append(showOrgEntities(typeAndId, ""));
		}
		return elements.toString();
	}
}
