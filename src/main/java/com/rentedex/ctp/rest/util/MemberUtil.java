/*
 * Turns a REST parameter map into a V3xOrgMember. createMember gives a new member its id, copies
 * map fields onto it, installs a principal, then applies login name, password and the extended
 * properties through the helpers here. mergeMessage copies all success and error entries of one
 * OrganizationMessage into another.
 */
package com.rentedex.ctp.rest.util;

import com.rentedex.v3x.organization.manager.OrganizationMessage;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.Map;

public class MemberUtil {

    /**
     * 将REST传过来的参数 加如到V3xOrgMember对象中
     *
     * @param data
     * @param member
     */
    public static void updatePrincipal(Map data, V3xOrgMember member) {
        String loginName = (String)data.get("loginName"); // 登录名
        String password = (String)data.get("password"); // 密码

        // Needs the member to already hold a principal; createMember installs one before calling
        // this. A null name or password leaves the current value untouched.
        V3xOrgPrincipal pricipal = member.getV3xOrgPrincipal();
        if (loginName != null) {
            pricipal.setLoginName(loginName);
        }
        if (password != null) {
            pricipal.setPassword(password);
        }
    }

    /**
     * 设置人员的扩展属性
     *
     * @param member
     * @param data
     */
    public static void setMemberProperties(V3xOrgMember member, Map data) throws BusinessException {
        // Map keys are stored under lower-case property names, e.g. "officeNum" becomes
        // "officenumber"; gender keeps its own name.
        setMemberProperty(member, data, "telNumber", "telnumber");
        setMemberProperty(member, data, "officeNum", "officenumber");
        setMemberProperty(member, data, "emailAddress", "emailaddress");
        setMemberProperty(member, data, "gender", null);
        if (data.containsKey("birthday")) {
            // Read as milliseconds since the epoch through toString, so a Number or a numeric
            // string both work; a non-numeric value throws NumberFormatException.
            Long l = Long.parseLong(data.get("birthday").toString());
            member.setBirthday(new Date(l));
        }
    }


    /**
     * 设置人员的扩展属性
     *
     * @param member
     * @param data
     */
    public static void setMemberProperty(V3xOrgMember member, Map data, String property, String alias) throws BusinessException {
        // containsKey means a key mapped to null is still written, and String.valueOf stores it as
        // the text "null".
        if (data.containsKey(property)) {
            member.setProperty(alias == null ? property : alias, String.valueOf(data.get(property)));
        }
    }

    /**
     * 创建一个新的组织模型人员对象
     *
     * @param data
     */
    public static V3xOrgMember createMember(Map data) throws BusinessException {
        V3xOrgMember member = new V3xOrgMember();
        member.setIdIfNew();
        ParamUtil.mapToBean(data, member, false);
        // Must come before updatePrincipal, which reads the principal installed here.
        member.setV3xOrgPrincipal("new");
        updatePrincipal(data, member);
        setMemberProperties(member, data);
        return member;
    }

    public static void mergeMessage(OrganizationMessage result, OrganizationMessage message) {
        // Only result grows; codes of error entries are carried over with them.
        for (OrganizationMessage.OrgMessage m : message.getSuccessMsgs()) {
            result.addSuccessMsg(m.getEnt());
        }
        for (OrganizationMessage.OrgMessage m : message.getErrorMsgs()) {
            result.addErrorMsg(m.getEnt(), m.getCode());
        }
    }
}
