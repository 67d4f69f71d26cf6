/*
 * Builds the modpass request XML for one member from its login name and password.
 */
package com.rentedex.v3x.plugin.gke.domain;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 把人员的新密码同步到GKE的请求（modpass）
 */
public class GKEChangePasswordValueBean {

	public String toXML(V3xOrgMember member) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<request type=\"user\" subtype=\"modpass\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		// Both values are XML-escaped because they sit inside double-quoted attributes; for
		// example, a quote in a password becomes &quot;.
		sb.append("<user account=\"" + StringEscapeUtils.escapeXml(member.getLoginName()) + "\" pwd=\"" + StringEscapeUtils.escapeXml(member.getPassword()) + "\" />");
		sb.append("</message>");
		sb.append("</request>");
		return sb.toString();
	}
}
