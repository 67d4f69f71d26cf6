/*
 * Converts driver records between the stored form (AutoDriverPO) and the view form (AutoDriverVO),
 * and holds small search helpers. Both directions go through the reflective copy, which moves
 * same-named properties by getter and setter and converts between text and dates or numbers.
 * poToVo then fills the display-name fields, and DealData clears the fields that do not apply to
 * the driver's type. voToPoToBean stamps the id, dates and owner, and takes the member id from the
 * selection text.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.vo.AutoDriverVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * 司机VO与PO间的转换工具类
 */
public class AutoDriverUtils {

    private static final Log log = LogFactory.getLog(AutoDriverUtils.class);

    /**
     * Each record is converted in order through poToVo. An empty list gives an empty result.
     */
    public static List<AutoDriverVO> compartToVoList(List<AutoDriverPO> autoDriverPOList) {
        List<AutoDriverVO> autoDriverVoList = new ArrayList<AutoDriverVO>();
        for (AutoDriverPO autoDriverPO : autoDriverPOList) {
            AutoDriverVO autoDriverVo = poToVo(autoDriverPO);
            autoDriverVoList.add(autoDriverVo);
        }
        return autoDriverVoList;
    }

    public static AutoDriverVO poToVo(AutoDriverPO autoDriverPO) {
        AutoDriverVO autoDriverVo = new AutoDriverVO();
        try {
            // If the copy throws, the error is logged and the empty VO made above is kept, so the
            // name-filling steps below still run.
            autoDriverVo = (AutoDriverVO) copy(autoDriverPO, AutoDriverVO.class, "yyyy-MM-dd", null);
            autoDriverVo = DealData(autoDriverVo);
        } catch (Exception e) {
            log.error("", e);
        }
        // System-type drivers get one resource label, and every other type, including a null type,
        // gets the other.
        String memberTypeName = AutoConstants.DriverType.system.value.equals(autoDriverPO.getMemberType()) ? ResourceUtil.getString("office.auto.peoplesystem.js") : ResourceUtil
                .getString("office.auto.peopleselfhelp.js");
        // PO对象转换为VO对象
        String memberName = autoDriverPO.getMemberName();
        // For system drivers, the shown name is looked up from the member id instead of using the
        // stored name.
        if (AutoConstants.DriverType.system.value.equals(autoDriverPO.getMemberType()))
            memberName = Functions.showMemberName(autoDriverPO.getMemberId());
        autoDriverVo.setMemberName(memberName);
        autoDriverVo.setSystemMemberName(memberName);
        autoDriverVo.setSystemMemberName_txt(memberName);
        autoDriverVo.setMemberTypeName(memberTypeName);
        autoDriverVo.setMemberNameShow(memberName);
        autoDriverVo.setId(autoDriverPO.getId());
        // DealData runs again after the names are set. For a system driver it clears memberName
        // again, leaving the name in the systemMemberName fields. For any other driver it clears
        // memberId and systemMemberName, leaving memberName, memberNameShow and
        // systemMemberName_txt.
        autoDriverVo = DealData(autoDriverVo);
        return autoDriverVo;
    }

    /**
     * @param autoDriverVo
     * @return AutoDriverPO 对象
     */
    public static AutoDriverPO voToPo(AutoDriverVO autoDriverVo) {
        return voToPoToBean(autoDriverVo, null);
    }

    /**
     * The view values are copied into the given record, or into a new one when it is null. Fields
     * the view class does not declare keep their current values in the record.
     */
    public static AutoDriverPO voToPoToBean(AutoDriverVO autoDriverVo, AutoDriverPO autoDriverPO) {
        AutoDriverPO pPO = autoDriverPO == null ? new AutoDriverPO() : autoDriverPO;
        try {
            pPO = (AutoDriverPO) copy(autoDriverVo, AutoDriverPO.class, "yyyy-MM-dd", pPO);
        } catch (Exception e) {
            log.error("", e);
        }
        // A view with an id is treated as an edit and only gets an update date. One without an id
        // gets a new id, a creation date, and the current user's login account and user id.
        if (autoDriverVo.getId() != null) {
            pPO.setId(autoDriverVo.getId());
            pPO.setUpdateDate(new Date());
        } else {
            pPO.setNewId();
            pPO.setCreateDate(new Date());
            pPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
            pPO.setCreateUser(AppContext.getCurrentUser().getId());
        }
        pPO.setLicenseType(autoDriverVo.getLicenseType());
        // The selection text is split on the bar character and its second segment is parsed as the
        // member id, so "x|42" gives member id 42. Text with no bar leaves the member id and name
        // as the copy set them.
        if (AutoConstants.DriverType.system.value.equals(autoDriverVo.getMemberType()) && autoDriverVo.getSystemMemberName().split("[|]").length > 1) {
            pPO.setMemberId(Long.valueOf(autoDriverVo.getSystemMemberName().split("[|]")[1]));
            pPO.setMemberName(autoDriverVo.getSystemMemberName_txt());
        }
        return pPO;
    }

    /**
     * @param PO , VO , VO类中的日期类型格式化默认"yyyy-MM-dd",如果需要指定其他格式,则传入参数
     * @return 把PO拷贝进VO拷贝差异属性
     */
    public static Object copy(Object obj, Class objClass, String DateFormat, Object objCopy) throws Exception {
        DateFormat = Strings.isNotBlank(DateFormat) ? DateFormat : "yyyy-MM-dd";
        Class<?> calssType = obj.getClass();
        if (objCopy == null)
            objCopy = objClass.getConstructor().newInstance();
        Field[] fields = calssType.getDeclaredFields();
        for (Field srcField : fields) {
            String fieldName = srcField.getName();
            // Only the first letter is capitalised, so field "memberName" is read with
            // getMemberName and written with setMemberName.
            String midLetter = fieldName.substring(0, 1).toUpperCase();
            try {
                // A target class without this field throws here, and the catch below moves on to
                // the next field.
                Field declaredField = objClass.getDeclaredField(fieldName);
                if (declaredField != null) {
                    Method getMethod = calssType.getMethod(new StringBuilder("get").append(midLetter).append(fieldName.substring(1)).toString());
                    Method setMethod = objClass.getMethod(new StringBuilder("set").append(midLetter).append(fieldName.substring(1)).toString(),
                            declaredField.getType());
                    Type[] genericParameterTypes = setMethod.getGenericParameterTypes();
                    if (genericParameterTypes.length > 0) {
                        Object value = getMethod.invoke(obj);
                        if (declaredField.getType() != srcField.getType()) {
                            // 类型不同检测，对PO和VO间的类型差异转换
                            if (declaredField.getType() == String.class) {
                                // 对Date类型进行格式化
                                if (srcField.getType() == java.util.Date.class) {
                                    // A Date source is formatted with the given pattern, any other
                                    // non-null source goes through String.valueOf, and null stays
                                    // null.
                                    if (value != null)
                                        value = DateUtil.format((Date) value, DateFormat);
                                } else if (value != null)// 对其它类型.toString
                                    value = String.valueOf(value);
                            } else if (declaredField.getType() == java.util.Date.class) {
                                if (srcField.getType() == String.class) {
                                    // Null or empty text becomes a null date, and other text is
                                    // parsed with the same pattern.
                                    if (value != null && !"".equals(value))
                                        value = DateUtil.parse(String.valueOf(value), DateFormat);
                                    else
                                        value = null;
                                }
                            } else if (declaredField.getType() == Long.class) {
                                // Text is parsed straight into the number type, so "15" becomes
                                // 15. A null or non-numeric value throws, and the field is then
                                // skipped.
                                if (srcField.getType() == String.class)
                                    value = Long.valueOf(String.valueOf(value));
                            } else if (declaredField.getType() == Double.class) {
                                if (srcField.getType() == String.class)
                                    value = Double.valueOf(String.valueOf(value));
                            } else if (declaredField.getType() == Float.class) {
                                if (srcField.getType() == String.class)
                                    value = Float.valueOf(String.valueOf(value));
                            } else if (declaredField.getType() == Integer.class) {
                                if (srcField.getType() == String.class)
                                    value = Integer.valueOf(String.valueOf(value));
                            } else if (declaredField.getType() == String[].class) {
                                // 暂不支持
                            } else if (declaredField.getType() == char[].class) {
                                if (srcField.getType() == String.class)
                                    value = String.valueOf(value).toCharArray();
                            } else if (declaredField.getType() == Byte[].class) {
                                if (srcField.getType() == String.class)
                                    value = String.valueOf(value).getBytes();
                            } else if (declaredField.getType() == Byte.class) {
                                if (srcField.getType() == String.class)
                                    value = Byte.valueOf(String.valueOf(value));
                            }
                        }
                        // For target types not handled above, the source value is passed
                        // unchanged. If the setter rejects it, that also skips the field.
                        setMethod.invoke(objCopy, value);
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }
        return objCopy;
    }

    /**
     * @param autoDriverVO
     * @return AutoDriverVO
     */
    public static AutoDriverVO DealData(AutoDriverVO autoDriverVO) {
        // System drivers lose memberName. Every other type, including a null type, loses memberId
        // and systemMemberName. The same object is returned.
        if (AutoConstants.DriverType.system.value.equals(autoDriverVO.getMemberType()))
            autoDriverVO.setMemberName(null);
        else {
            autoDriverVO.setMemberId(null);
            autoDriverVO.setSystemMemberName(null);
        }

        return autoDriverVO;
    }

    /**
     * Collects the ids of CarsAdmin role members in the current account whose name contains the
     * search text, then the ids of driver records whose stored member name contains it. An empty
     * search text matches everyone because indexOf("") is 0. If the role lookup fails, the error
     * is logged and only drivers are matched.
     */
    public static List<Long> getAllManagerAndDriverId(OrgManager orgManager, AutoDriverManager autoDriverManager, String memberName) {
        List<Long> memberIds = new ArrayList<Long>();
        List<V3xOrgMember> membersByRole = new ArrayList<V3xOrgMember>();
        try {
            membersByRole = orgManager.getMembersByRole(AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name());
        } catch (BusinessException e) {
            log.error("", e);
        }
        for (V3xOrgMember member : membersByRole) {
            if (member.getName().indexOf(memberName) > -1)
                memberIds.add(member.getId());
        }

        List<AutoDriverPO> findAllDriver = autoDriverManager.findAllDriver();
        for (AutoDriverPO autoDriver : findAllDriver) {
            if (autoDriver.getMemberName().indexOf(memberName) > -1)
                memberIds.add(autoDriver.getId());
        }
        return memberIds;
    }

    /**
     * Adds at most one filter from the "condition" and "value" entries. memberName becomes a
     * memberName_like entry with the raw value, and memberType becomes a memberType entry parsed
     * as an Integer. Other conditions add nothing.
     */
    public static void findCondition(Map<String, Object> param, Map<String, Object> Contion) {
        String condition = (String) Contion.get("condition");
        String value = (String) Contion.get("value");
        if (Strings.isNotBlank(condition) && "memberName".equals(condition)) {
            param.put("memberName_like", value);
        }
        if (Strings.isNotBlank(condition) && "memberType".equals(condition)) {
            param.put("memberType", Integer.valueOf(value));
        }
    }

}
