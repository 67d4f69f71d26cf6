/*
 * Static helpers for document action records. getSqlByParam turns a parameter map into an HQL
 * fragment of and-clauses plus optional ordering. It also rewrites the time-range entries of that
 * same map in place, so the caller must bind parameters from the map after the call. beanToBean
 * and beansToBeans copy matching properties between unrelated classes by reflection, pairing
 * getters with setters by name. getStrNameFromOrg resolves user IDs through OrgManager into a full
 * list of names and a length-limited display list.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocCollectTopVO;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 知识管理辅助类
 */
public class DocActionUtils {
    private static final Log log = LogFactory.getLog(DocActionUtils.class);

    /**
     * 根据参数拼接查询条件（以 and 开头）及排序
     * 
     * where条件：t.字段 = :参数 ，集合类型参数使用 in
     * 
     * order by ：sort 字段 order 正序/逆序
     * 
     * @param param
     * @return
     */
    public static String getSqlByParam(Map<String, Object> param) {
        // A null or empty map gives an empty fragment; every clause starts with " and ", so the
        // result is meant to be appended after an existing where condition.
        StringBuilder sql = new StringBuilder();

        if (param == null || param.isEmpty()) {
            return sql.toString();
        }

        // where条件
        if (param.containsKey("actionUserId")
                && param.get("actionUserId") != null) {
            sql.append(" and t.actionUserId = :actionUserId");
        }

        if (param.containsKey("actionTime") && param.get("actionTime") != null) {
            sql.append(" and t.actionTime = :actionTime");
        }

        // Only String, Integer or Collection values add a clause here; a value of any other type,
        // such as a Long, adds nothing for actionType.
        Object object = param.get("actionType");
        if (object != null) {
            if (object instanceof java.lang.String) {
                sql.append(" and t.actionType = :actionType");
            } else if (object instanceof java.lang.Integer) {
                sql.append(" and t.actionType = :actionType");
            } else if (object instanceof java.util.Collection) {
                sql.append(" and t.actionType in (:actionType)");
            }
        }

        // For subjectId the accepted single-value types are String and Long, so an Integer
        // subjectId adds no clause; a Collection becomes an in list bound to the same name.
        object = param.get("subjectId");
        if (object != null) {
            if (object instanceof java.lang.String) {
                sql.append(" and t.subjectId = :subjectId");
            } else if (object instanceof java.lang.Long) {
                sql.append(" and t.subjectId = :subjectId");
            } else if (object instanceof java.util.Collection) {
                sql.append(" and t.subjectId in (:subjectId)");
            }
        }

        if (param.containsKey("userAccountId")
                && param.get("userAccountId") != null) {
            sql.append(" and t.userAccountId = :userAccountId");
        }

        if (param.containsKey("beginActionTime")
                && param.get("beginActionTime") != null) {
            // The map entry is replaced with the result of KnowledgeUtils.getFirstTime before the
            // clause is added, so the value later bound to :beginActionTime is the converted one,
            // not the caller's original.
            param.put("beginActionTime",
                    KnowledgeUtils.getFirstTime(param.get("beginActionTime")));
            sql.append(" and t.actionTime >= :beginActionTime");
        }
        if (param.containsKey("endActionTime")
                && param.get("endActionTime") != null) {
            param.put("endActionTime",
                    KnowledgeUtils.getLastTime(param.get("endActionTime")));
            sql.append(" and t.actionTime <= :endActionTime");
        }
        if (param.containsKey("columnText") && param.get("columnText") != null) {
            sql.append(" and t.columnText = :columnText");
        }
        if (param.containsKey("columnText2")
                && param.get("columnText2") != null) {
            sql.append(" and t.columnText2 = :columnText2");
        }
        if (param.containsKey("docActionId")
                && param.get("docActionId") != null) {
            sql.append(" and t.docActionId = :docActionId");
        }
        if (param.containsKey("userId") && param.get("userId") != null) {
            sql.append(" and t.userId = :userId");
        }
        if (param.containsKey("feedBackType")
                && param.get("feedBackType") != null) {
            sql.append(" and t.feedBackType = :feedBackType");
        }
        if (param.containsKey("beginFeedBackTime")
                && param.get("beginFeedBackTime") != null) {
            // The feedback time range is rewritten in the map the same way as the action time
            // range, with getFirstTime for the lower bound and getLastTime for the upper.
            param.put("beginFeedBackTime",
                    KnowledgeUtils.getFirstTime(param.get("beginFeedBackTime")));
            sql.append(" and t.feedBackTime >= :beginFeedBackTime");
        }
        if (param.containsKey("endFeedBackTime")
                && param.get("endFeedBackTime") != null) {
            param.put("endFeedBackTime",
                    KnowledgeUtils.getLastTime(param.get("endFeedBackTime")));
            sql.append(" and t.feedBackTime <= :endFeedBackTime");
        }

        // sort order
        if (param.containsKey("sort") && param.get("sort") != null) {
            // The sort value is written into the statement text as given, and the direction is
            // DESC unless order equals ASC ignoring case; sort=actionTime with no order gives "
            // order by actionTime DESC".
            sql.append(" order by ").append(param.get("sort"));
            if (param.containsKey("order")
                    && "ASC".equalsIgnoreCase(String.valueOf(param.get("order")))) {
                sql.append(" ASC");
            } else {
                sql.append(" DESC");
            }
        }
        // Example: {actionUserId=5, actionType=[1,2]} yields " and t.actionUserId = :actionUserId
        // and t.actionType in (:actionType)".
        return sql.toString();
    }

    /**
     * Bean List 之间转换
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> beansToBeans(List<Object> from, Class<T> to) {
        // Each element is converted separately with beanToBean, keeping the source order; the cast
        // to T is unchecked.
        List<T> rt = new ArrayList<T>();
        for (Object item : from) {
            rt.add((T) beanToBean(item, to));
        }
        return rt;
    }

    /**
     * copy Bean把相同属性复制给另一个Bean
     * 
     * @param from
     *            被复制的bean
     * @param to
     *            目标bean的类型
     * @return
     */
    @SuppressWarnings({ "unchecked", "unused" })
    public static Object beanToBean(Object from, Class to) {
        Object toBean = null;
        try {
            // The target class needs an accessible no-argument constructor; a failure here is only
            // logged.
            toBean = to.newInstance();
        } catch (Exception e1) {
            log.error("", e1);
        }

        // Getter map keyed by the name after the get or is prefix, so getFrName and isFrName both
        // map to FrName and whichever comes later replaces the other; inherited public getters,
        // getClass among them, are included.
        Map<String, Method> map = new HashMap<String, Method>();
        Class<?> type = from.getClass();
        // 获取所有的public方法
        Method[] methods = type.getMethods();
        // 过滤出所有无参数的get和is开头的方法
        for (Method method : methods) {
            String methodName = method.getName();
            // 加入到map，在已和属性进行组装
            if (methodName.startsWith("get")
                    && method.getParameterTypes().length == 0) {
                map.put(methodName.substring(3), method);
            } else if (methodName.startsWith("is")
                    && method.getParameterTypes().length == 0) {
                map.put(methodName.substring(2), method);
            }
        }
        // copy属性到目标对象，本子类及其超类
        Class<?> lClass = toBean.getClass();
        // 直到为超类为Object为止
        while (lClass != Object.class) {
            // 获取所有的方法(private/public)
            methods = lClass.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                // 过滤修饰符
                if (method != null
                        && method.getModifiers() == Modifier.PUBLIC) {
                    String methodName = method.getName();
                    // 调用对象的set方法赋值
                    try {
                        // The lookup runs before the set-prefix check; a method name shorter than
                        // three characters throws here and is caught and logged like any other
                        // copy failure.
                        Method fm = map.get(methodName.substring(3));
                        if (methodName.startsWith("set") && fm != null) {
                            Object valueObj = fm.invoke(from);
                            // Null source values are skipped, leaving the target's own default; if
                            // the getter result does not fit the setter parameter, invoke throws,
                            // the error is logged and the next method is tried.
                            if (valueObj != null) {
                                method.invoke(toBean, valueObj);
                            }
                        }
                    } catch (Exception e) {
                        log.error("", e);
                    }
                }
            }
            // 继续赋值给父对象
            lClass = lClass.getSuperclass();
        }
        return toBean;
    }

    /**
     * Demonstration that copies frName from two DocResourcePO objects into DocCollectTopVO and
     * prints the copied names.
     */
    public static void main(String[] args) {
        List l = new ArrayList();
        DocResourcePO t = new DocResourcePO();
        t.setFrName("12");
        l.add(t);
        t = new DocResourcePO();
        t.setFrName("34");
        l.add(t);
        List<DocCollectTopVO> l2 = beansToBeans(l, DocCollectTopVO.class);
        for (DocCollectTopVO v : l2) {
            System.out.println(v.getFrName());
        }
    }

    /**
     * 构建推荐人信息
     * 
     * @param dups
     * @param userId
     * @param orgManager
     * @param limtSize
     * @return Map（recommendeder 表格截取后的name，用...结尾
     *         ，recommendederAll完整的名称用、切割）
     */
    public static Map<String, String> getStrNameFromOrg(
            List<DocActionUserPO> dups, Long userId, OrgManager orgManager,
            int limtSize) {
        // The map is filled only after every step succeeds; if any lookup or cast throws, the
        // exception is logged and an empty map is returned.
        Map<String, String> retMap = new HashMap<String, String>();
        try {
            String jg = "、";
            String recommendederAll = "";
            for (int i = 0; i < dups.size(); i++) {
                DocActionUserPO dap = dups.get(i);
                // 按ID查找组织实体
                Object entityOnlyById = orgManager.getEntityOnlyById(dap
                        .getUserId());
                // 找不到时按人员查找
                if (entityOnlyById == null) {
                    // Falls back to a member lookup when the entity lookup by the same ID finds
                    // nothing; users found by neither lookup are left out of both strings.
                    entityOnlyById = orgManager.getMemberById(dap.getUserId());
                }
                if (entityOnlyById != null) {
                    recommendederAll += ((V3xOrgEntity) entityOnlyById)
                            .getName() + jg;
                }
            }

            // 截取limtSize字符内显示
            String[] recommendeders = recommendederAll.split(jg);
            // Example with limtSize 8 and the names Alice and Bob: "Alice、" has length 6, then
            // "Alice、Bob、" has length 10, which is over 8, so the final separator is cut and "..."
            // appended, giving "Alice、Bob...". The limit is only checked after a whole name is
            // added, so the result can be longer than limtSize.
            String recommendeder = "";
            for (String remd : recommendeders) {
                recommendeder += remd + jg;
                if (recommendeder.length() > limtSize) {
                    recommendeder = recommendeder.substring(0,
                            recommendeder.length() - 1);
                    recommendeder += "...";
                    break;
                }
            }
            // Without truncation the built string ends with a separator, which is removed here.
            // For an empty dups list both strings end up empty, because splitting an empty string
            // yields one empty piece and the separator added after it is stripped.
            if (recommendeder.endsWith(jg)) {
                recommendeder = recommendeder.substring(0,
                        recommendeder.length() - 1);
            }

            if (recommendederAll.endsWith(jg)) {
                recommendederAll = recommendederAll.substring(0,
                        recommendederAll.length() - 1);
            }
            if (recommendeder.endsWith(jg)) {
                recommendeder = recommendeder.substring(0,
                        recommendeder.length() - 1);
            }
            if (recommendederAll.endsWith(jg)) {
                recommendederAll = recommendederAll.substring(0,
                        recommendederAll.length() - 1);
            }

            // 表格显示内容 recommendeder 截取后的显示，recommendederAll 完整的名称
            retMap.put("recommendeder", recommendeder);
            retMap.put("recommendederAll", recommendederAll);
            return retMap;
        } catch (Exception e) {
            log.error("", e);
        }
        return retMap;
    }
}
