/*
 * Serves the chat pages and the lookups those pages call to pick people. The page actions return
 * views. getAllAccounts, getDeptByAccount and checkPhone instead write JSON or a one-character
 * answer straight to the response and return null. main and selectPeople share
 * getAccessableAccounts, which puts into the model the account, department and member ids the
 * current user may browse, with a separate path for external users. Organisation data comes from
 * the injected OrgManager, and visibility rules come from the AddressBookManager, so both setters
 * must have run before any action.
 */
package com.rentedex.apps.uc.controller;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipelineManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OuterWorkerAuthUtil;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgDepartment;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.addressbook.manager.AddressBookManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;

public class ChatController extends BaseController {

    private final static transient Log log = LogFactory.getLog(ChatController.class);

    /**
     * Used only by main, to decide whether the SMS option is shown.
     */
    private MessagePipelineManager messagePipelineManager;

    /**
     * Source of accounts, departments, members, posts and work scopes for every lookup in this
     * controller.
     */
    private OrgManager orgManager;

    /**
     * Applies address-book visibility: level-scope checks, phone visibility and department member
     * lists.
     */
    private AddressBookManager addressBookManager;

    public AddressBookManager getAddressBookManager() {
        return addressBookManager;
    }

    public void setAddressBookManager(AddressBookManager addressBookManager) {
        this.addressBookManager = addressBookManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setMessagePipelineManager(MessagePipelineManager messagePipelineManager) {
        this.messagePipelineManager = messagePipelineManager;
    }

    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/uc/chat/index");
    }

    /**
     * 主页面
     */
    public ModelAndView main(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // isShowSMS becomes true when any pipeline named sms has its setting shown. A null or
        // empty pipeline list leaves it false.
        List<MessagePipeline> allTypes = messagePipelineManager.getAllMessagePipeline();
        boolean isShowSMS = false;
        if (CollectionUtils.isNotEmpty(allTypes)) {
            for (MessagePipeline pipeline : allTypes) {
                if ("sms".equals(pipeline.getName()) && pipeline.isShowSetting()) {
                    isShowSMS = true;
                }
            }
        }
        ModelAndView mav = new ModelAndView("apps/uc/chat/main");
        mav.addObject("isShowSMS", isShowSMS);
        // getAccessableAccounts adds its entries to this same mav and returns it.
        return getAccessableAccounts(request, mav);
    }

    public ModelAndView chat(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/uc/chat/im");
    }

    public ModelAndView selectPeople(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/uc/chat/selectPeople");
        return getAccessableAccounts(request, mav);
    }

    public ModelAndView showImg(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/uc/chat/showImg");
        // Both parameters pass to the view unchanged; a missing one becomes null.
        String fileId = request.getParameter("fileId");
        String fname = request.getParameter("fname");
        return mav.addObject("fileId", fileId).addObject("fname", fname);
    }

    /**
     * 取用户可访问的单位，外部人员另取可访问的部门和人员
     */
    private ModelAndView getAccessableAccounts(HttpServletRequest request, ModelAndView mav) throws Exception {
        // Only the exact value "true" turns on the account restriction below, but the raw property
        // value is always passed to the view.
        String isGroupVer = SystemProperties.getInstance().getProperty("org.isGroupVer");
        mav.addObject("isGroupVer", isGroupVer);
        String from = request.getParameter("from");
        User user = AppContext.getCurrentUser();
        if ("true".equals(isGroupVer)) {
            List<V3xOrgAccount> accessableAccounts = new ArrayList<V3xOrgAccount>();// 可访问的单位
            // from=genius widens the list to every account, and it also skips the
            // internal/external block further down.
            if ("genius".equals(from)) {// 获取所有单位
                accessableAccounts = orgManager.getAllAccounts();
            } else if (user.isInternal()) {
                accessableAccounts = orgManager.accessableAccounts(user.getId());
            } else {
                // An external user can reach only their own account.
                accessableAccounts.add(orgManager.getAccountById(user.getAccountId()));
            }
            Set<Long> accessableAccountIds = new HashSet<Long>();
            for (V3xOrgAccount account : accessableAccounts) {
                accessableAccountIds.add(account.getId());
            }
            // The group id is always added, so even an empty account list yields a set with one
            // id.
            accessableAccountIds.add(OrgConstants.GROUPID);
            mav.addObject("accessableAccountIds", accessableAccountIds);
        }
        if (!"genius".equals(from)) {
            mav.addObject("isInternal", user.isInternal());
            if (!user.isInternal()) {
                List<WebV3xOrgDepartment> accessableDepartments = OuterWorkerAuthUtil.getOuterDeptList(mav, user, user
                        .getLoginAccount(), orgManager);// 外部人员可访问的部门
                Set<Long> accessableDepartmentIds = new HashSet<Long>();
                Set<Long> accessableMemberIds = new HashSet<Long>();
                // Two similar names hold different sets. accessableDepartmentIds comes from the
                // outer department list. accessableDepartmentId comes from the work scope, where
                // an account in scope contributes all of its departments.
                Set<Long> accessableDepartmentId = new HashSet<Long>();
                for (WebV3xOrgDepartment dept : accessableDepartments) {
                    accessableDepartmentIds.add(dept.getV3xOrgDepartment().getId());
                }
                mav.addObject("accessableDepartmentIds", accessableDepartmentIds);
                // Work-scope entities are sorted by their type string; types other than Member,
                // Department and Account are ignored.
                List<V3xOrgEntity> externalMemberWorkScope = orgManager.getExternalMemberWorkScope(user.getId(), true);
                for (V3xOrgEntity entity : externalMemberWorkScope) {
                    if ("Member".equals(entity.getEntityType())) {
                        accessableMemberIds.add(entity.getId());
                    } else if ("Department".equals(entity.getEntityType())) {
                        accessableDepartmentId.add(entity.getId());
                    } else if ("Account".equals(entity.getEntityType())) {
                        List<V3xOrgDepartment> allDepartments = orgManager.getAllDepartments(entity.getId());
                        for (V3xOrgDepartment depart : allDepartments) {
                            accessableDepartmentId.add(depart.getId());
                        }
                    }
                }
                mav.addObject("accessableDepartmentId", accessableDepartmentId);
                mav.addObject("accessableMemberIds", accessableMemberIds);
            }
        }
        return mav;
    }

    /**
     * Writes the ids of the members the user may see, as {"M":[{"M":"id"},...]}. The type
     * parameter is required. Any value other than "Account" treats accountId as a department id,
     * and accountId must parse as a long.
     */
    @SuppressWarnings("unchecked")
    public ModelAndView getAllAccounts(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView();
        User user = AppContext.getCurrentUser();// 当前人员信息
        String accountIdStr = request.getParameter("accountId");
        String selectType = request.getParameter("type");
        List<V3xOrgMember> resultList = new ArrayList<V3xOrgMember>();
        if (selectType.equals("Account")) {
            Long accountId = Long.valueOf(accountIdStr);
            if (user.isInternal()) {
                List<V3xOrgMember> members = orgManager.getAllMembers(accountId);
                // External members in the user's work scope; they are filtered to the requested
                // account further down.
                List<V3xOrgMember> outMembers = orgManager.getMemberWorkScopeForExternal(user.getId(), false);
                // 非本单位人员取其在该单位的岗位排序号
                int accountLevelScope = orgManager.getAccountById(accountId).getLevelScope();
                for (V3xOrgMember member : members) {
                    // A member whose home account is a different one takes the sort number of
                    // their first post in this account. The sort below then places them by their
                    // position here.
                    if (!accountId.equals(member.getOrgAccountId())) {
                        List<MemberPost> memberPostList = orgManager.getMemberPosts(accountId, member.getId());
                        if (memberPostList.size() > 0) {
                            member.setSortId(memberPostList.get(0).getSortId());
                        }
                    }
                }
                // 显示级别范围
                if (accountLevelScope >= 0) {
                    if (Strings.isNotEmpty(members)) {
                        for (V3xOrgMember member : members) {
                            if (addressBookManager.checkLevelScope(user.getId(), member.getId(), accountId)) {
                                resultList.add(member);
                            }
                        }
                    }
                } else {
                    resultList.addAll(members);
                }
                List<V3xOrgMember> outList = new ArrayList<V3xOrgMember>();
                if (Strings.isNotEmpty(outMembers)) {
                    for (V3xOrgMember member : outMembers) {
                        if (member.getOrgAccountId().equals(accountId)) {
                            outList.add(member);
                        }
                    }
                }
                // 排序
                Collections.sort(resultList, CompareSortEntity.getInstance());
                List<V3xOrgDepartment> deptList = new ArrayList<V3xOrgDepartment>();
                resultList.addAll(outList);
            } else {// 外部人员
                // An external user gets members only when asking for their own account, gathered
                // department by department from getOuterDeptList. Any other account leaves the
                // list empty and writes {"M":[]}.
                if (user.getAccountId().equals(accountId)) {
                    List<WebV3xOrgDepartment> outerDeptList = OuterWorkerAuthUtil.getOuterDeptList(mav, user,
                            accountId, orgManager);
                    for (WebV3xOrgDepartment dep : outerDeptList) {
                        V3xOrgDepartment v3xOrgDepartment = dep.getV3xOrgDepartment();
                        List<V3xOrgMember> membersByDepartment = orgManager.getMembersByDepartment(v3xOrgDepartment
                                .getId(), false);
                        resultList.addAll(membersByDepartment);
                    }
                }
            }
        } else {
            // In this branch the accountId parameter carries a department id.
            Long deptId = Long.valueOf(accountIdStr);
            List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
            V3xOrgDepartment dep = orgManager.getDepartmentById(deptId);
            // 判断是内部还是外部部门
            if (!dep.getIsInternal()) {
                List<V3xOrgMember> externalList = orgManager.getAllExtMembers(dep.getOrgAccountId());
                for (V3xOrgMember member : externalList) {
                    if (member.getOrgDepartmentId().equals(dep.getId()))
                        members.add(member);
                }
            } else {
                // 内部部门
                members = orgManager.getMembersByDepartment(dep.getId(), false);
            }
            // 获得部门下人员
            resultList = addressBookManager.listDeptMembers(deptId, dep.getOrgAccountId(), members);
        }
        // 收集所有成员标示
        StringBuffer allMemberObj = new StringBuffer();
        // Each id is written as a string. Members 1 and 2 produce {"M":[{"M":"1"},{"M":"2"}]}.
        JSONArray memberArray = new JSONArray();
        for (V3xOrgMember member : resultList) {
            JSONObject memberObj = new JSONObject();
            memberObj.put("M", member.getId().toString());
            memberArray.put(memberObj);
        }
        allMemberObj.append("{\"M\":" + memberArray.toString() + "}");
        // The body is written directly and null is returned, so no view is rendered.
        PrintWriter out = response.getWriter();
        out.write(allMemberObj.toString());
        out.flush();
        return null;
    }

    /**
     * 验证该人员的手机号码
     */
    public ModelAndView checkPhone(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Answers "1" or "0". checkPhone starts as true, so a blank memberId, an unknown member or
        // any exception all answer "1". An exception is logged first, and the check result is
        // never assigned.
        String memberIdStr = request.getParameter("memberId");
        boolean checkPhone = true;
        try {
            if (Strings.isNotBlank(memberIdStr)) {
                Long memberId = Long.valueOf(memberIdStr);
                V3xOrgMember memberById = orgManager.getMemberById(memberId);
                if (memberById != null) {
                	Long accountId = memberById.getOrgAccountId();
                    checkPhone = addressBookManager.checkPhone(AppContext.currentUserId(), memberId, accountId);
                }
            }
        } catch (Exception e) {
            log.error("判断手机号码出现异常", e);
            PrintWriter out = response.getWriter();
            out.write(checkPhone ? "1" : "0");
            return null;
        }
        PrintWriter out = response.getWriter();
        out.write(checkPhone ? "1" : "0");
        return null;
    }

    public ModelAndView getDeptByAccount(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView();
        String accountIdStr = request.getParameter("accountId");
        StringBuffer returnStr = new StringBuffer();
        JSONArray deptJsonArr = new JSONArray();
        // A blank accountId skips every lookup and writes {"U" : []}.
        if (Strings.isNotBlank(accountIdStr)) {
            User user = AppContext.getCurrentUser();// 当前人员信息
            Long accId = Long.parseLong(accountIdStr);
            Long accId2 = user.getAccountId();
            boolean isMyAccount = false;
            List<V3xOrgDepartment> deptlist = null;
            if (user.isInternal()) {
                deptlist = orgManager.getAllDepartments(accId);
                // Compared by long value, so two different Long objects holding the same id still
                // match.
                if (accId2.longValue() == accId.longValue()) {
                    isMyAccount = true;
                }
                // Departments from the user's external work scope; consulted only when the user
                // views their own account.
                List<Long> canAccessDepts = orgManager.getDepartmentWorkScopeForExternal(user.getId());
                for (V3xOrgDepartment dept : deptlist) {
                    JSONObject deptObj = new JSONObject();
                    // 内部用户本单位可以看到所有内部部门与可访问的外部部门。
                    if (isMyAccount) {
                        // In their own account an internal user sees every internal department
                        // plus the external ones in canAccessDepts. In another account they see
                        // only internal departments.
                        if (dept.getIsInternal()) {
                            deptObj.put("I", dept.getId().toString());
                            deptJsonArr.put(deptObj);
                        } else if (canAccessDepts.contains(dept.getId())) {
                            deptObj.put("I", dept.getId().toString());
                            deptJsonArr.put(deptObj);
                        }
                    } else {
                        // 其他单位只显示内部部门
                        if (dept.getIsInternal()) {
                            deptObj.put("I", dept.getId().toString());
                            deptJsonArr.put(deptObj);
                        }
                    }
                }
            } else {
                // 外部人员只显示本单位内部门
                if (accId2.equals(accId)) {
                    List<WebV3xOrgDepartment> outerDeptList = OuterWorkerAuthUtil.getOuterDeptList(mav, user, accId,
                            orgManager);
                    for (WebV3xOrgDepartment dept : outerDeptList) {
                        JSONObject deptObj = new JSONObject();
                        deptObj.put("I", dept.getV3xOrgDepartment().getId().toString());
                        deptJsonArr.put(deptObj);
                    }
                }
            }
        }
        // A list holding department 5 is written as {"U" : [{"I":"5"}]}.
        returnStr.append("{\"U\" : " + deptJsonArr.toString() + "}");
        PrintWriter writer = response.getWriter();
        writer.write(returnStr.toString());
        writer.flush();
        return null;
    }
}
