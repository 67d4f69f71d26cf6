/*
 * Runs a smoke test of an organization REST service. The constructor builds a client for a local
 * server and authenticates it once, and every helper sends one request through that shared client.
 * checkGetInfo and checkModifyInfo wrap those helpers in a timed result map that catches
 * exceptions and always carries checkName, checkUrl, result, exceptionInfo and time, plus
 * returnResult when a request succeeds. main first resolves an account id from a fixed account
 * name. It then walks accounts, members, departments, posts and org levels, using the lists
 * returned by collection endpoints to drive per-item lookups and timing each call in milliseconds.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds one authenticated client, so create one and reuse it; every new instance
 * connects and authenticates again.
 */
public class SelfTestTool {
    /**
     * The user name and password are read only in the constructor, so changing them afterwards
     * does not affect a client that already exists.
     */
    private String userName = "group-admin";
    private String password = "<password>";
    /**
     * Assigned once in the constructor and shared by every request method below; no method
     * reassigns it.
     */
    private CTPRestClient client = null;

    public SelfTestTool() {
        // Every request goes to the server at this fixed local address, so checking another host
        // means changing this string.
        CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1");
        client = clientManager.getRestClient();
        // Authentication happens before any request, and every helper relies on the session set up
        // here. If this call throws, the constructor fails and main stops before any check runs.
        client.authenticate(userName, password);
    }

    /**
     * Appends a trailing slash to the path before the GET, so getMap("accounts") requests
     * "accounts/", and reads the body into a raw Map.
     */
    public Map getMap(String url) {
        Map map = client.get(url + "/", Map.class);
        return map;
    }

    /**
     * The element type T comes from the caller's assignment and is not checked against clazz. The
     * raw list from getList is handed back unchecked, so a wrong T only shows when elements are
     * used.
     */
    public <T extends V3xOrgEntity> List<T> getUnits(String url, Class<? extends V3xOrgEntity> clazz) {
         List list=client.getList(url, clazz);
        return list;
    }

    /**
     * Fetches one entity of type clazz from the path. main ignores the returned value and uses the
     * call only for its timing and for any exception it throws.
     */
    public <T extends V3xOrgEntity> T getUnit(String url, Class<? extends V3xOrgEntity> clazz) {
        T t = client.get(url, clazz);
        return t;
    }

    /**
     * Reads the response body as an Integer. The count endpoints in main, such as
     * members/count/{accountId}, use this method.
     */
    public Integer getCount(String url) {
        return client.get(url, Integer.class);
    }

    /**
     * The post, put and delete helpers each pass the info map along with the request and return
     * the response as a String. They back checkModifyInfo types 5, 6 and 7.
     */
    public String postInfo(String url, Map info) {
        return client.post(url, info, String.class);
    }

    public String putInfo(String url, Map info) {
        return client.put(url, info, String.class);
    }

    public String delInfo(String url, Map info) {
        return client.delete(url, info, String.class);
    }


    /**
     * 查询方法
     *
     * @param checkName 查询项名称
     * @param clazz     返回实体类型
     * @param type      方法
     */
    public Map checkGetInfo(String checkName, String checkUrl, Class clazz, int type) {
        // Timing starts before dispatch, so the recorded time covers the request and any exception
        // handling. For example, a start of 1000 and an end of 1250 give the string "250".
        long startMili = System.currentTimeMillis();
        Map map = new HashMap<>();
        //记录检查结果
        try {
            // type selects the helper: 1 for a map, 2 for a list, 3 for a single entity and 4 for
            // a count. clazz is used only by types 2 and 3.
            switch (type) {
                case 1://map
                    map.put("returnResult", getMap(checkUrl));
                    break;
                case 2://集合
                    map.put("returnResult", getUnits(checkUrl, clazz));
                    break;
                case 3:
                    map.put("returnResult", getUnit(checkUrl, clazz));
                    break;
                case 4:
                    map.put("returnResult", getCount(checkUrl));
                    break;
                // An unknown type sends no request and stores no returnResult, yet it falls
                // through and is still reported as OK.
                default:
                    break;

            }
            // Reached only when the helper returns without throwing. The result text carries HTML
            // font markup so a page can colour it.
            map.put("result", "<font color='green'>OK</font>");
            map.put("exceptionInfo", "无");
        } catch (Exception e) {
            // Any exception becomes an Error entry holding its message. getMessage can return
            // null, so exceptionInfo may be null, and returnResult is absent on this path.
            map.put("result", "<font color='red'>Error</font>");
            map.put("exceptionInfo", e.getMessage());
        }
        long endtMili = System.currentTimeMillis();
        // Elapsed milliseconds are stored as a String, not a number.
        map.put("time", String.valueOf(endtMili - startMili));
        // checkName and checkUrl are added on both paths, so every result map identifies its check
        // whatever the outcome.
        map.put("checkName", checkName);
        map.put("checkUrl", checkUrl);

        return map;
    }

    /**
     * 修改方法
     *
     * @param checkName 查询项名称
     * @param info      修改信息
     * @param type      方法
     */
    public Map checkModifyInfo(String checkName, String checkUrl, Map info, int type) {

        long startMili = System.currentTimeMillis();
        Map map = new HashMap<>();
        //记录检查结果
        try {
            // Same layout as checkGetInfo but for write requests: 5 is post, 6 is put and 7 is
            // delete, each passing info. The read types 1 to 4 fall through to default here.
            switch (type) {
                case 5:
                    map.put("returnResult", postInfo(checkUrl, info));
                    break;
                case 6:
                    map.put("returnResult", putInfo(checkUrl, info));
                    break;
                case 7:
                    map.put("returnResult", delInfo(checkUrl, info));
                    break;
                // Any other type sends nothing and is still marked OK, with no returnResult.
                default:
                    break;

            }
            map.put("result", "<font color='green'>OK</font>");
            map.put("exceptionInfo", "无");
        } catch (Exception e) {
            map.put("result", "<font color='red'>Error</font>");
            map.put("exceptionInfo", e.getMessage());
        }
        // Elapsed time is measured as in checkGetInfo, in milliseconds stored as a string.
        long endtMili = System.currentTimeMillis();
        map.put("time", String.valueOf(endtMili - startMili));
        map.put("checkName", checkName);
        map.put("checkUrl", checkUrl);

        return map;
    }

    private static void println(Object o) {
    }

    private static void print(Object o) {
    }

    /**
     * Runs every check in a fixed order, and all of them depend on accountId, which is resolved
     * first. Most calls are wrapped so that a failure is printed and the next check still runs. A
     * few are not wrapped, and an exception from one of those ends the run.
     */
    public static void main(String[] argv) {
        String accountName = "rentedex";
        SelfTestTool selfTestTool = new SelfTestTool();
        // Shared by every section. Each section resets startMili before its call and reads endMili
        // after it, so the timings never overlap.
        long startMili = 0;
        long endMili = 0;
        // Every later path is built from this value, for example "members/" + accountId.
        String accountId = "";
        if (accountName != null) {
            V3xOrgAccount account = null;
            // Type 3 fetches a single account by name, so the path becomes account/name/rentedex.
            Map map = selfTestTool.checkGetInfo("account/name/", "account/name/" + accountName, V3xOrgAccount.class, 3);
            // If the lookup failed, checkGetInfo stored no returnResult. The cast then yields null
            // and getId throws a NullPointerException, which ends main before any other check. On
            // success, String.valueOf turns the id into a path segment.
            accountId = String.valueOf(((V3xOrgAccount) map.get("returnResult")).getId());
        }
        println("单位Id：" + accountId);
        print("调用/account/{id}");
        startMili = System.currentTimeMillis();
        print("实际URL：" + "/rest/account/" + accountId);
        try {
            // The result is discarded; only the duration and any exception message matter.
            selfTestTool.getUnit("account/" + accountId, V3xOrgAccount.class);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/accounts");
        print("实际URL：" + "/rest/accounts");
        try {
            selfTestTool.getUnits("accounts", V3xOrgAccount.class);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/members/{accountId}");
        print("实际URL：" + "/rest/members/" + accountId);
        // Starts as null so that a failed list call skips the per-member loop instead of
        // iterating.
        List<V3xOrgMember> members = null;
        try {
            members = selfTestTool.getUnits("members/" + accountId, V3xOrgMember.class);
        } catch (Exception e) {
            print(e.getMessage());
        }

        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        if (members != null) {
        // For each member, the lookups by id, login name, name, code and telephone are timed one
        // after another, so the run time grows with the number of members.
        for (V3xOrgMember member : members) {
            startMili = System.currentTimeMillis();
            print("调用/member/{id}");
            print("实际URL：" + "/rest/member/" + member.getId());
            // This call is outside any try, so an exception here stops the loop and the rest of
            // main.
            selfTestTool.getUnit("member/" + member.getId(), V3xOrgMember.class);
            endMili = System.currentTimeMillis();
            println("总耗时为：" + (endMili - startMili) + "毫秒");

            startMili = System.currentTimeMillis();
            print("调用/member/loginName/?loginName");
            print("实际URL：" + "/rest/member/?" + member.getLoginName());
            try {
                selfTestTool.getUnit("member/?" + member.getLoginName(), V3xOrgMember.class);
            } catch (Exception e) {
                print(e.getMessage());
            }
            endMili = System.currentTimeMillis();
            println("总耗时为：" + (endMili - startMili) + "毫秒");

            startMili = System.currentTimeMillis();
            print("调用/members/name/{name}");
            print("实际URL：" + "/rest/members/name/" + member.getName());
            try {
                selfTestTool.getUnits("members/name/" + member.getName(), V3xOrgMember.class);
            } catch (Exception e) {
                print(e.getMessage());
            }
            endMili = System.currentTimeMillis();
            println("总耗时为：" + (endMili - startMili) + "毫秒");

            startMili = System.currentTimeMillis();
            print("调用/member/code/{code}");
            // A null or blank code skips the request rather than building the path "member/code/"
            // with no value.
            if (member.getCode() != null && !"".equals(member.getCode())) {
                print("实际URL：" + "/rest/member/code/" + member.getCode());
                try {
                    selfTestTool.getUnit("member/code/" + member.getCode(), V3xOrgMember.class);
                } catch (Exception e) {
                    print(e.getMessage());
                }
            } else {
                print("无部门编号");
            }
            endMili = System.currentTimeMillis();
            println("总耗时为：" + (endMili - startMili) + "毫秒");

            startMili = System.currentTimeMillis();
            print("调用/member/telephone/{telephoneNumber}");
            // The same guard applies to telephone numbers: a null or empty number sends no
            // request.
            if (member.getTelNumber() != null && !"".equals(member.getTelNumber())) {
                print("实际URL：" + "/rest/member/telephone/" + member.getTelNumber());
                try {
                    selfTestTool.getUnit("member/telephone/" + member.getTelNumber(), V3xOrgMember.class);
                } catch (Exception e) {
                    print(e.getMessage());
                }
            } else {
                print("无电话号码");
            }
            endMili = System.currentTimeMillis();
            println("总耗时为：" + (endMili - startMili) + "毫秒");

            startMili = System.currentTimeMillis();
            print("调用/member/{id}/secondPosts");

            endMili = System.currentTimeMillis();
            println("总耗时为：" + (endMili - startMili) + "毫秒");

            startMili = System.currentTimeMillis();
            print("调用/member/secondPosts/{id}");

            endMili = System.currentTimeMillis();
            println("总耗时为：" + (endMili - startMili) + "毫秒");
        }
        }

        startMili = System.currentTimeMillis();
        print("调用/members/count/{accountId}");
        try {
            print("实际URL：" + "/rest/members/count/" + accountId);
            // Reads the member count for the resolved account through getCount.
            selfTestTool.getCount("members/count/" + accountId);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");

        startMili = System.currentTimeMillis();
        print("调用/members/all/{accountId}");
        print("实际URL：" + "/rest/members/all/" + accountId);
        try {
            // members is overwritten with the full list, but no loop below walks it.
            members = selfTestTool.getUnits("members/all/" + accountId, V3xOrgMember.class);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/members/all/{accountId}/count");
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");

        startMili = System.currentTimeMillis();
        print("调用/members/all/count/{accountId}");
        print("实际URL：" + "/rest/members/all/count/" + accountId);
        // This call is not wrapped in try, so a failure here ends main before the department
        // checks.
        selfTestTool.getCount("members/all/count/" + accountId);
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/departments/{accountId}");
        print("departments/" + accountId);
        // Starts as null so that a failed call takes the else branch below and prints that there
        // are no departments.
        List<V3xOrgDepartment> departments = null;
        try {
            print("实际URL：" + "/rest/departments/" + accountId);
            departments = selfTestTool.getUnits("departments/" + accountId, V3xOrgDepartment.class);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");
        if (departments != null) {
            // For each department, the id lookup, the code lookup and its member list are
            // requested. None of these three calls is wrapped, so the first exception ends main.
            for (V3xOrgDepartment department : departments) {
                startMili = System.currentTimeMillis();
                print("调用/dapartment/{id}");
                print("实际URL：" + "/rest/department/" + String.valueOf(department.getId()));
                selfTestTool.getUnit("department/" + String.valueOf(department.getId()), V3xOrgDepartment.class);
                endMili = System.currentTimeMillis();
                println("总耗时为：" + (endMili - startMili) + "毫秒");

                startMili = System.currentTimeMillis();
                print("调用/department/code/{code}");
                // The code lookup runs only when the department has a non-empty code.
                if (department.getCode() != null && !"".equals(department.getCode())) {
                    print("实际URL：" + "/rest/department/code/" + department.getCode());
                    selfTestTool.getUnit("department/code/" + department.getCode(), V3xOrgDepartment.class);
                } else {
                    print("无部门编号");
                }
                endMili = System.currentTimeMillis();
                println("总耗时为：" + (endMili - startMili) + "毫秒");

                print("调用/members/department/{departmentId}");
                startMili = System.currentTimeMillis();
                print("实际URL：" + "/rest/members/department/" + department.getId());
                selfTestTool.getUnits("members/department/" + department.getId(), V3xOrgMember.class);
                endMili = System.currentTimeMillis();
                println("总耗时为：" + (endMili - startMili) + "毫秒");
            }
        } else {
            println("部门为空！");
        }


        startMili = System.currentTimeMillis();
        print("调用/departments/count/{accountId}");
        print("实际URL：" + "/rest/departments/count/" + accountId);
        try {
            selfTestTool.getCount("departments/count/" + accountId);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/departments/all/{accountId}");
        print("实际URL：" + "/rest/departments/all/" + accountId);
        try {
            // departments is reassigned with the full list, but the loop above has already run, so
            // these entries are not visited.
            departments = selfTestTool.getUnits("departments/all/" + accountId, V3xOrgDepartment.class);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");

        startMili = System.currentTimeMillis();
        print("调用/departments/all/{accountId}/count");
        print("departments/all/" + accountId + "/count");
        print("实际URL：" + "/rest/departments/all/" + accountId + "/count");
        try {
            // Each count appears in two path forms, {accountId}/count and count/{accountId}. Both
            // are tried and timed separately.
            selfTestTool.getCount("departments/all/" + accountId + "/count");
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");

        startMili = System.currentTimeMillis();
        print("调用/departments/all/count/{accountId}");
        print("实际URL：" + "/rest/departments/all/count/" + accountId);
        try {
            selfTestTool.getCount("departments/all/count/" + accountId);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/posts/{accountId}");
        print("实际URL：" + "/rest/posts/" + accountId);
        // Starts as null so that a failed list call skips the per-post loop.
        List<V3xOrgPost> posts = null;
        try {
            posts = selfTestTool.getUnits("posts/" + accountId, V3xOrgPost.class);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");
        if (posts != null) {
            // Each post gets an id lookup and a member-list lookup. Both are wrapped, so one
            // failing post does not stop the rest.
            for (V3xOrgPost post : posts) {
                startMili = System.currentTimeMillis();
                print("调用/post/{id}");
                print("实际URL：" + "/rest/post/" + String.valueOf(post.getId()));
                try {
                    selfTestTool.getUnit("post/" + String.valueOf(post.getId()), V3xOrgPost.class);
                } catch (Exception e) {
                    print(e.getMessage());
                }
                endMili = System.currentTimeMillis();
                println("总耗时为：" + (endMili - startMili) + "毫秒");

                startMili = System.currentTimeMillis();
                print("调用/members/post/postId}");
                print("实际URL：" + "/rest/members/post/" + String.valueOf(post.getId()));
                try {
                    selfTestTool.getUnits("members/post/" + String.valueOf(post.getId()), V3xOrgMember.class);
                } catch (Exception e) {
                    print(e.getMessage());
                }
                endMili = System.currentTimeMillis();
                println("总耗时为：" + (endMili - startMili) + "毫秒");

            }
        } else {
            println("岗位为空！");
        }


        startMili = System.currentTimeMillis();
        print("调用/posts/{accountId}/count");
        print("实际URL：" + "/rest/posts/" + accountId + "/count");
        try {
            // The posts count is tried under {accountId}/count here and under count/{accountId} in
            // the next section.
            selfTestTool.getCount("posts/" + accountId + "/count");
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/posts/count/{accountId}");
        print("实际URL：" + "/rest/posts/count/" + accountId);
        try {
            selfTestTool.getCount("posts/count/" + accountId);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");

        startMili = System.currentTimeMillis();
        print("调用/posts/all/{accountId}");
        print("实际URL：" + "/rest/posts/all/" + accountId);
        try {
            // The full post list is requested only for timing; the result is not kept.
            selfTestTool.getUnits("posts/all/" + accountId, V3xOrgPost.class);
        } catch (Exception e) {
            print(e.getMessage());
        }

        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/posts/all/{accountId}/count");
        print("实际URL：" + "/rest/posts/all/" + accountId + "/count");
        try {
            selfTestTool.getCount("posts/all/" + accountId + "/count");
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/posts/all/count/{accountId}");
        print("实际URL：" + "/rest/posts/all/count/" + accountId);
        try {
            selfTestTool.getCount("posts/all/count/" + accountId);
        } catch (Exception e) {
            print(e.getMessage());
        }

        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


        startMili = System.currentTimeMillis();
        print("调用/orgLevels/{accountId}");
        print("实际URL：" + "/rest/orgLevels/" + String.valueOf(accountId));
        // Starts as null so that a failed call prints that there are no org levels instead of
        // looping.
        List<V3xOrgLevel> orgLevels = null;
        try {
            orgLevels = selfTestTool.getUnits("orgLevels/" + String.valueOf(accountId), V3xOrgLevel.class);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");

        if (orgLevels != null) {
            // Each level gets an id lookup and a request for its members, each wrapped separately
            // so that later levels are still checked.
            for (V3xOrgLevel orgLevel : orgLevels) {
                startMili = System.currentTimeMillis();
                print("调用/orgLevel/{id}");
                print("实际URL：" + "/rest/orgLevel/" + String.valueOf(orgLevel.getId()));
                try {
                    selfTestTool.getUnit("orgLevel/" + String.valueOf(orgLevel.getId()), V3xOrgLevel.class);
                } catch (Exception e) {
                    print(e.getMessage());
                }
                endMili = System.currentTimeMillis();
                println("总耗时为：" + (endMili - startMili) + "毫秒");


                startMili = System.currentTimeMillis();
                print("调用/members/level/{levelId}");
                print("实际URL：" + "/rest/members/level/" + String.valueOf(orgLevel.getId()));
                try {
                    selfTestTool.getUnits("members/level/" + String.valueOf(orgLevel.getId()), V3xOrgMember.class);
                } catch (Exception e) {
                    print(e.getMessage());
                }
                endMili = System.currentTimeMillis();
                println("总耗时为：" + (endMili - startMili) + "毫秒");
            }
        } else {
            println("职务级别为空！");
        }

        startMili = System.currentTimeMillis();
        print("调用/orgLevels/all/{accountId}");
        print("实际URL：" + "/rest/orgLevels/all/" + accountId);
        try {
            // This is the last check; its timing is printed and main then returns.
            members = selfTestTool.getUnits("orgLevels/all/" + accountId, V3xOrgLevel.class);
        } catch (Exception e) {
            print(e.getMessage());
        }
        endMili = System.currentTimeMillis();
        println("总耗时为：" + (endMili - startMili) + "毫秒");


    }
}
