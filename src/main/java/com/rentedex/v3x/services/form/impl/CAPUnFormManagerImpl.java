/*
 * Synchronises rows of a form that has no workflow from an XML payload, using either the CAP4 or
 * the CAP3 form engine. updateUnFlowFormData checks the parameters and resolves the member from
 * the login name. It then parses the XML, resolves the form bean by template code, maps display
 * field names to database column names and groups sub-table rows under their master rows by key
 * values. The finished rows go to the manager for the form's engine. The lookup helpers share
 * state with the entry method: the instance fields formBean/formBean4 and the static template-code
 * cache.
 */
package com.rentedex.v3x.services.form.impl;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.cap.api.manager.CAPUnFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.services.form.CAP4UnFlowFormManager;
import com.rentedex.v3x.services.form.UnFlowFormManager;
import com.rentedex.v3x.services.form.UnFlowFormUtils;
import com.rentedex.v3x.services.form.bean.UnFlowFormExport;
import com.rentedex.v3x.services.form.bean.UnFlowRecordExport;
import com.rentedex.v3x.services.form.bean.UnFlowSubordinateFormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 无流程表单同步方法（cap3/cap4实现）
 */
public class CAPUnFormManagerImpl implements CAPUnFormManager {
    private static Log log = LogFactory.getLog(CAPUnFormManagerImpl.class);
    private FormApi4Cap3 formApi4Cap3;
    private FormApi4Cap4 formApi4Cap4;
    /**
     * These manager beans are fetched from AppContext when the instance is constructed, so the
     * context must already be ready then; the two form API fields instead load lazily in their
     * getters.
     */
    private PrincipalManager principalManager = (PrincipalManager) AppContext.getBean("principalManager");
    private OrgManager  orgManager=(OrgManager) AppContext.getBean("orgManager");
    private UnFlowFormManager unFlowFormManager = (UnFlowFormManager)AppContext.getBean("unFlowFormManager");
    private CAP4UnFlowFormManager cap4UnFlowFormManager = (CAP4UnFlowFormManager)AppContext.getBean("cap4UnFlowFormManager");
    /**
     * Static cache shared by every instance. It maps a template code to ISCAP3 or ISCAP4,
     * recording which engine's lookup last found that code and so which engine to try first next
     * time.
     */
    private static ConcurrentMap<String, Integer> formCodeCacheMap = new ConcurrentHashMap<String, Integer>();
    /**
     * Codes stored in formCodeCacheMap; they are compared against the unboxed Integer read from
     * the cache.
     */
    private static int ISCAP3 = 1;
    private static int ISCAP4 = 2;
    /**
     * Assigned by getCap3FormBean/getCap4Bean and read by updateUnFlowFormData after the lookup.
     * Because this is instance state, the entry method is synchronized so that concurrent calls on
     * one instance cannot interleave their writes here.
     */
    private FormBean formBean = null;
    com.rentedex.cap4.form.bean.FormBean formBean4 = null;

    /**
     * 无流程更新表单
     */
    @Override
    public synchronized Map<String, Object> updateUnFlowFormData(Map<String, Object> param) throws BusinessException {
        // Every exception raised below is caught at the end, including BusinessException,
        // ServiceException and RuntimeException from parsing. The caller therefore always gets
        // this map: success=false with errorMsg on failure, and success=true only after
        // updateFormData returns.
        Map<String, Object> retMap = new HashMap<String, Object>();

        try {

            String loginName = (String) param.get("loginName");
            String templateCode = (String) param.get("templateCode");
            String dataXml = (String) param.get("dataXml");
            String salveIdFields = (String) param.get("slaveIdFields");
            // majorKeys is a comma-separated list of master display names; slaveIdFields and
            // foreignKeys use the format "table:field,field;table:field".
            String majorKeys = (String) param.get("majorKeys");
            String foreignKeys = (String) param.get("foreignKeys");
            log.info("同步无流程表单接口-调试信息:loginName :" + loginName);
            log.info("emplateCode :" + templateCode);
            log.info("majorKeys :" + majorKeys);
            log.info("foreignKeys :" + foreignKeys);
            log.info("slaveIdFields :" + salveIdFields);
            log.info("dataXml :" + dataXml);

            if (Strings.isBlank(loginName)) {
                throw new BusinessException("【流程发起人登录名】为必填字段，必须设置");
            }
            if (Strings.isBlank(templateCode)) {
                throw new BusinessException("【A8表单模板号】为必填字段，必须设置");
            }
            if (Strings.isBlank(majorKeys)) {
                throw new BusinessException("【主表主键】为必填字段，必须设置");
            }

            // Split on commas without trimming, so "a, b" yields "a" and " b". The order matters:
            // it fixes the order of master key values, which are matched by position against each
            // sub-table's foreign keys.
            String[] majorKeyAry = majorKeys.split(",");
            Map<String, List<String>> subDisplayMajorKeysMap = null;
            if (StringUtils.isNotBlank(salveIdFields)) {
                // masterKeySize is null here, so the number of sub-table primary key fields is not
                // checked. Input whose segments are all blank or have blank field lists parses to
                // an empty map and is reported as a format error.
                subDisplayMajorKeysMap = this.parseSalveKeys(salveIdFields, null);
                if (null == subDisplayMajorKeysMap || subDisplayMajorKeysMap.isEmpty()) {
                    throw new BusinessException("【从表主键】参数格式错误，应该为：从表1:字段1，字段2……;从表2:字段1，字段2……");
                }
            }

            Map<String, List<String>> subDisplayForeignKeysMap = null;
            if (StringUtils.isNotBlank(foreignKeys)) {
                // Each foreign-key entry must list as many fields as there are master keys. With
                // majorKeys "code,year", "detail:pcode,pyear" is accepted, while "detail:pcode"
                // throws inside parseSalveKeys.
                subDisplayForeignKeysMap = this.parseSalveKeys(foreignKeys, majorKeyAry.length);
                if (null == subDisplayForeignKeysMap || subDisplayForeignKeysMap.isEmpty()) {
                    throw new BusinessException("【从表外键】参数格式错误，应该为：从表1:字段1，字段2……;从表2:字段1，字段2……");
                }
            }
            // The primary/foreign pairing is validated before any member or form lookup is made.
            checkSubMajorAndForeign(subDisplayMajorKeysMap, subDisplayForeignKeysMap);


            Long userId = null;
            try {
                // An unknown login name is turned into a ServiceException carrying the
                // formImportServiceMember error code.
                userId = principalManager.getMemberIdByLoginName(loginName);
            } catch (NoSuchPrincipalException e) {
                log.error("按登录名查找发起人出错", e);
                throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(), ErrorServiceMessage.formImportServiceMember.getValue());
            }

            Object[] formData = null;
            // dataXml is checked only after the member lookup, so a bad login name is reported
            // ahead of missing data.
            if (Strings.isBlank(dataXml)) {
                throw new BusinessException("dataXml为必填字段，必须设置");
            }

            // As the casts below use it, the result holds at index 0 the master row list, at 1 the
            // sub-table list, at 2 the set of master display columns and at 3 a map from sub-table
            // name to its display columns.
            formData = UnFlowFormUtils.
                    xmlTransformFormExports2(dataXml, majorKeyAry, subDisplayMajorKeysMap, subDisplayForeignKeysMap);


            Set<String> masterColumnSet = (Set<String>)formData[2];
            Map<String, Set<String>> subTableColumnMap = (Map<String, Set<String>>)formData[3];
            boolean isCap4 ;
            // On a cache hit, the cached engine is tried first and the other engine is the
            // fallback. On a miss, CAP4 is queried first and then CAP3; whichever lookup succeeds
            // writes its code into the cache.
            Integer cacheCode = formCodeCacheMap.get(templateCode);
            if (null != cacheCode) {
                this.handelCacheFormCode(templateCode, cacheCode == ISCAP4);
            } else {
                log.info("表单编号【" + templateCode + "】缓存中不存在，先查cap4的bean");
                getCap4Bean(templateCode);
                if (null == formBean4) {
                    log.info("表单编号【" + templateCode + "】cap4没查到，再查cap3的bean");
                    getCap3FormBean(templateCode);
                } else {
                    formCodeCacheMap.put(templateCode, ISCAP4);
                }
            }


            if (null == formBean && null == formBean4) {
                throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(), "表单【" + templateCode + "】不存在，请检查表单编号");
            }

            // isCap4 comes from the cache entry written by the successful lookup, not from which
            // bean field is non-null.
            isCap4 = (formCodeCacheMap.get(templateCode) == ISCAP4);
            log.info("表单信息：isCap4：" + isCap4 + ",formBean.getId()表单id :" + (null != formBean ? formBean.getId() : formBean4.getId()));
            // All submitted display names are translated to database column names before any rows
            // are built; a display name the form does not define aborts the call.
            Map<String, Object> allColumnMappingMap = this.getDisplayDbFieldMap(formBean4, formBean, isCap4, masterColumnSet, subTableColumnMap);
            UnFlowFormExport[] masterRows = parseFormExport(allColumnMappingMap,formData, majorKeyAry, subDisplayForeignKeysMap, subDisplayMajorKeysMap);

            List<String> masterDisplayMajorKeysList = Arrays.asList(majorKeyAry);

            // The master key display names and the per-table sub primary key map are passed on;
            // the latter arrives in updateFormData under the name subTableFkDisplayFieldsMap.
            this.updateFormData(isCap4, formBean, formBean4, userId, masterDisplayMajorKeysList, subDisplayMajorKeysMap, templateCode, masterRows);
            retMap.put("success", true);

        } catch (Exception e) {

            String errorMsg = "【同步无流程表单】:" + e.getMessage();
            log.error("【同步无流程表单】异常：", e);
            retMap.put("success", false);
            retMap.put("errorMsg", errorMsg);
        }

        return retMap;
    }


    /**
     * Builds a minimal User from the member id, that member's org account and the first locale
     * from LocaleContext.getAllLocales(). It stores the user in the thread context under
     * SESSION_CONTEXT_USERINFO_KEY before delegating, so that code running later on this thread
     * can find it under that key.
     */
    private void updateFormData(boolean isCap4, FormBean formBean, com.rentedex.cap4.form.bean.FormBean formBean4, Long userId,
                                List<String> majorKeyList, Map<String, List<String>> subTableFkDisplayFieldsMap, String templateCode,
                                UnFlowFormExport[] masterRows) throws Exception {
        User user = new User();
        user.setId(userId);
        V3xOrgMember member = orgManager.getMemberById(userId);
        user.setLoginAccount(member.getOrgAccountId());
        user.setLocale(LocaleContext.getAllLocales().get(0));
        AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);

        if (isCap4) {

            cap4UnFlowFormManager.handleUnflowDataCap4(userId, majorKeyList, subTableFkDisplayFieldsMap,
                    templateCode, masterRows, formBean4);
        } else {
            unFlowFormManager.handleUnflowData(userId, majorKeyList, subTableFkDisplayFieldsMap, templateCode,
                    masterRows, formBean);
        }
    }

    /**
     * Fills each master row's db-column and display-name value maps and collects its key values.
     * When foreign keys are configured, it then rebuilds each master row's subordinate forms from
     * the sub-table rows whose foreign keys match that row's keys. Returns the master rows as an
     * array.
     */
    public UnFlowFormExport[] parseFormExport(Map<String, Object> allColumnMappingMap, Object[] formData, String[] majorKeyAry, Map<String, List<String>> subDisplayForeignKeysMap, Map<String, List<String>> subDisplayMajorKeysMap) throws BusinessException, ServiceException {
        List<UnFlowFormExport> masterRows =  (List<UnFlowFormExport>)formData[0];
        if (null != masterRows && masterRows.size() > 0) {
            Map<String, String> masterColumnsMap = (Map<String, String>) allColumnMappingMap.get("masterTable");
            String dbFieldName;
            String fieldVal;
            String displayName;
            Map<String, Object> dbFieldValueMap = null;
            Map<String, Object> displayFieldValueMap = null;

            for (UnFlowFormExport masterRow : masterRows) {
                dbFieldValueMap = masterRow.getDbFieldValueMap();
                displayFieldValueMap = masterRow.getDisplayFieldValueMap();
                for (ValueExport masterColumn : masterRow.getValues()) {
                    displayName = masterColumn.getDisplayName();
                    // Both maps are filled with the same value, so later steps can look values up
                    // either by db column or by display name.
                    dbFieldName = masterColumnsMap.get(displayName);
                    fieldVal = masterColumn.getValue();
                    dbFieldValueMap.put(dbFieldName, fieldVal);
                    displayFieldValueMap.put(displayName, fieldVal);
                }

                Map<String, Object> dbMajorFieldValMap = masterRow.getDbMajorFieldValMap();
                List<Object> dbMajorFieldVals = masterRow.getDbMajorFieldVals();
                Object dbMajorKeyVal;
                String dbMajorKeyName;
                // Key values are appended in majorKeyAry order. With majorKeys "code,year" and a
                // row code=A1, year=2020, dbMajorFieldVals becomes [A1, 2020]. A missing or empty
                // key value on any row aborts the whole call.
                for (String majorKey : majorKeyAry) {
                    dbMajorKeyName = masterColumnsMap.get(majorKey);
                    dbMajorKeyVal = dbFieldValueMap.get(dbMajorKeyName);
                    if (null == dbMajorKeyVal || "".equals(dbMajorKeyVal)) {
                        throw new BusinessException("主表主键【" + majorKey + "】必须有值不能为空，请检查数据！");
                    }
                    dbMajorFieldValMap.put(dbMajorKeyName, dbMajorKeyVal);
                    dbMajorFieldVals.add(dbMajorKeyVal);

                }
            }

        }


        // Without foreign keys, the rows are returned with their subordinate forms as the XML
        // parse left them.
        if (null != subDisplayForeignKeysMap && subDisplayForeignKeysMap.size() != 0) {
            for (UnFlowFormExport masterRow : masterRows) {
                List<Object> dbMajorFieldVals = masterRow.getDbMajorFieldVals();
                // This sub-table list is the same for every master row. getSubRow removes rows
                // once they are matched, so a sub row lands under the first master row in list
                // order whose keys it matches, and later master rows see only the rows left over.
                List<UnFlowSubordinateFormExport> subTables = (List<UnFlowSubordinateFormExport>)formData[1];
                List<UnFlowSubordinateFormExport> newSubTables = new ArrayList<UnFlowSubordinateFormExport>();
                UnFlowSubordinateFormExport newSubTbale = null;
                List<String> subDisplayForeignKeys = null;
                List<String> subDisplayMajorKeys = null;
                List<UnFlowRecordExport> newSubRows = null;
                String subTableName = null;

                for (UnFlowSubordinateFormExport subTable : subTables) {
                    subTableName = subTable.getName();
                    subDisplayForeignKeys = subDisplayForeignKeysMap.get(subTableName);
                    subDisplayMajorKeys = subDisplayMajorKeysMap.get(subTableName);
                    // Configured keys on only one side fail the call; a table with neither is
                    // logged and left out of the new subordinate list.
                    if (null != subDisplayForeignKeys && null == subDisplayMajorKeys) {
                        throw new BusinessException("从表【" + subTableName + "】没有设置主键，请检查配置！");
                    } else if (null == subDisplayForeignKeys && null != subDisplayMajorKeys) {
                        throw new BusinessException("从表【" + subTableName + "】没有设置外键，请检查配置！");
                    } else if (null == subDisplayForeignKeys && null == subDisplayMajorKeys) {
                        log.info("从表【" + subTableName + "】没有设置主、外键，不会更新数据！");
                    } else {

                        Map<String, String> subTableColumnsMap = (Map<String, String>) allColumnMappingMap.get(subTableName);
                        // The CAP4 mapping has no entry for a table with no submitted columns,
                        // while the CAP3 mapping holds an empty map for it; this check skips both
                        // cases.
                        if (null != subTableColumnsMap && !subTableColumnsMap.isEmpty()) {
                            newSubTbale = new UnFlowSubordinateFormExport();
                            newSubTbale.setName(subTableName);
                            newSubRows = new ArrayList<UnFlowRecordExport>();
                            getSubRow(dbMajorFieldVals, subDisplayForeignKeys, subDisplayMajorKeys, subTable.getValues(),
                                    newSubRows, subTableColumnsMap);
                            newSubTbale.setValues(newSubRows);
                            newSubTables.add(newSubTbale);
                        }
                    }


                }
                // Replaces the row's subordinate forms with only the tables that have keys and a
                // non-empty column mapping.
                masterRow.setSubordinateForms(newSubTables);
            }
            return masterRows.toArray(new UnFlowFormExport[0]);
        } else {
            return masterRows.toArray(new UnFlowFormExport[0]);
        }


    }
    /**
     * Returns a map with the key "masterTable" and one key per sub-table name. Each value maps a
     * display name to the form's field name, resolved through getFieldBeanByDisplay on the CAP4 or
     * CAP3 table beans. Any display name the form lacks throws a ServiceException naming the table
     * and field.
     */
    private Map<String, Object> getDisplayDbFieldMap(com.rentedex.cap4.form.bean.FormBean formBean4, FormBean formBean, boolean isCap4, Set<String> masterColumnSet, Map<String, Set<String>> subTableColumnMap) throws ServiceException {
        Map<String, Object> mappingMap = new HashMap();
        Map<String, String> masterColumnsMap;
        Map<String, String> subColumnsMap;
        if (isCap4) {
            FormTableBean masterTableBean4 = formBean4.getMasterTableBean();
            masterColumnsMap = new HashMap();
            mappingMap.put("masterTable", masterColumnsMap);

            for (String fieldName : masterColumnSet) {
                FormFieldBean fieldBean4 = masterTableBean4.getFieldBeanByDisplay(fieldName);
                if (null != fieldBean4) {
                    masterColumnsMap.put(fieldName, fieldBean4.getName());
                } else {
                    String errMsg ;
                    log.info("待更新的主表【" + masterTableBean4.getTableName() + "】字段定义json：" + masterTableBean4.toJSON());
                    errMsg = "主表【" + masterTableBean4.getTableName() + "】字段【" + fieldName + "】在A8表单不存在，请检查配置，或检查该表单编号是否有重复!";
                    log.info(errMsg);
                    throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(), errMsg);
                }
            }
            List<FormTableBean> subTableBeanList = formBean4.getSubTableBean();
            for (FormTableBean subTableBean4 : subTableBeanList) {
                String subTableName = subTableBean4.getTableName();
                Set<String> subDisplayColumnNames = subTableColumnMap.get(subTableName);

                // In the CAP4 branch, a sub-table with no submitted columns gets no entry in
                // mappingMap.
                if (null == subDisplayColumnNames) {
                    log.info("从表【" + subTableName + "】没有配置映射字段或没有数据，不更新数据");
                } else {
                    subColumnsMap = new HashMap();
                    mappingMap.put(subTableName, subColumnsMap);

                    for (String subFieldName : subDisplayColumnNames) {
                        FormFieldBean subFieldBean4 = subTableBean4.getFieldBeanByDisplay(subFieldName);
                        if (subFieldBean4 != null) {
                            subColumnsMap.put(subFieldName, subFieldBean4.getName());
                        } else {
                            log.info("待更新的从表json：" + subTableBean4.toJSON());
                            String errMsg = "从表【" + subTableName + "】字段【" + subFieldName + "】在A8表单不存在，请检查配置，或检查该表单编号是否有重复！";
                            log.error(errMsg);
                            throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(), errMsg);
                        }
                    }
                }
            }
        } else {
            com.rentedex.ctp.form.bean.FormTableBean masterTableBean = formBean.getMasterTableBean();
            masterColumnsMap = new HashMap();
            mappingMap.put("masterTable", masterColumnsMap);

            for (String fieldName : masterColumnSet) {
                com.rentedex.ctp.form.bean.FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(fieldName);
                if (null != fieldBean) {
                    masterColumnsMap.put(fieldName, fieldBean.getName());
                } else {
                    String errMsg ;
                    log.info("待更新的主表【" + masterTableBean.getTableName() + "】字段定义json：" + masterTableBean.toJSON());
                    errMsg = "主表【" + masterTableBean.getTableName() + "】字段【" + fieldName + "】在A8表单不存在，请检查配置，或检查该表单编号是否有重复!";
                    log.info(errMsg);
                    throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(), errMsg);
                }
            }
            List<com.rentedex.ctp.form.bean.FormTableBean> subTableBeanList = formBean.getSubTableBean();
            for (com.rentedex.ctp.form.bean.FormTableBean subTableBean : subTableBeanList) {
                String subTableName = subTableBean.getTableName();

                // In the CAP3 branch, every sub-table gets an entry, which stays empty when no
                // columns were submitted for it.
                subColumnsMap = new HashMap();

                mappingMap.put(subTableName, subColumnsMap);

                Set<String> subDisplayColumnNames = subTableColumnMap.get(subTableName);
                if (null == subDisplayColumnNames) {
                    log.info("从表【" + subTableName + "】没有配置映射字段或没有数据，不更新数据");
                } else {
                    for (String subFieldName : subDisplayColumnNames) {
                        com.rentedex.ctp.form.bean.FormFieldBean subFieldBean = subTableBean.getFieldBeanByDisplay(subFieldName);
                        if (subFieldBean != null) {
                            subColumnsMap.put(subFieldName, subFieldBean.getName());
                        } else {
                            log.info("待更新的从表json：" + subTableBean.toJSON());
                            String errMsg = "从表【" + subTableName + "】字段【" + subFieldName + "】在A8表单不存在，请检查配置，或检查该表单编号是否有重复！";
                            log.error(errMsg);
                            throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(), errMsg);
                        }
                    }
                }
            }

        }
        return mappingMap;
    }

    /**
     * Maps each remaining sub row's values to db columns and derives its foreign and primary key
     * values. It moves the rows whose foreign key values equal masterKeyVals position by position
     * from oldSubRows into newSubRows.
     */
    private void getSubRow(List<Object> masterKeyVals, List<String> subDisplayForeignKeys,
                           List<String> subDisplayMajorKeys, List<UnFlowRecordExport> oldSubRows, List<UnFlowRecordExport> newSubRows, Map<String, String> subTableColumnsMap) throws BusinessException {
        List<ValueExport> oldSubColumns ;
        UnFlowRecordExport oldSubRow;
        UnFlowRecordExport newSubTableRow;
        // Iterating from the end means that removing the row at i leaves every index still to be
        // visited unchanged.
        for (int i = oldSubRows.size() - 1; i >= 0; i--) {
            oldSubRow = oldSubRows.get(i);
            oldSubColumns = oldSubRow.getRecord();

            Map<String, Object> dbFieldValueMap = oldSubRow.getDbFieldValueMap();
            Map<String, Object> displayFieldValueMap = null;
            String fieldVal;
            displayFieldValueMap = oldSubRow.getDisplayFieldValueMap();
            String displayName = null;
            String dbFieldName;
            for (ValueExport subColumn : oldSubColumns) {
                displayName = subColumn.getDisplayName();
                dbFieldName = subTableColumnsMap.get(subColumn.getDisplayName());
                fieldVal = subColumn.getValue();
                dbFieldValueMap.put(dbFieldName, fieldVal);
                displayFieldValueMap.put(displayName, fieldVal);
            }

            List<Object> dbForeginFieldVals = oldSubRow.getDbForeginFieldVals();
            // Foreign values are computed only once per row object. The same row is revisited for
            // each master row until it is matched, and later passes reuse the stored values.
            if (dbForeginFieldVals.size() == 0) {

                String dbForeignKeyName;
                Object dbForeignKeyVal;
                for (String subDisplayForeignKey : subDisplayForeignKeys) {
                    dbForeignKeyName = subTableColumnsMap.get(subDisplayForeignKey);
                    dbForeignKeyVal = dbFieldValueMap.get(dbForeignKeyName);
                    dbForeginFieldVals.add(dbForeignKeyVal);
                }
            }

            Map<String, Object> dbMajorFieldValMap = oldSubRow.getDbMajorFieldValMap();
            Object dbMajorKeyVal;
            String dbMajorKeyName;
            // The primary key check runs before the match test, so a sub row with a blank key
            // fails the whole call even if it belongs to no master row.
            for (String subDisplayMajorKey : subDisplayMajorKeys) {
                dbMajorKeyName = subTableColumnsMap.get(subDisplayMajorKey);
                dbMajorKeyVal = dbFieldValueMap.get(dbMajorKeyName);
                if (null == dbMajorKeyVal || "".equals(dbMajorKeyVal)) {
                    throw new BusinessException("从表主键【" + subDisplayMajorKey + "】必须有值不能为空，请检查数据！");
                }
                dbMajorFieldValMap.put(dbMajorKeyName, dbMajorKeyVal);
            }

            // 外键值与主表主键值逐个相同的从表行才归到该主表行下
            int subForeignKeysSize = dbForeginFieldVals.size();
            boolean isRight = true;
            // parseSalveKeys guarantees that the foreign key count equals the master key count.
            // With master [A1, 2020] and foreign [A1, 2021], the second position differs and the
            // row is not taken. A null foreign value never matches, because the master values were
            // checked to be non-empty.
            for (int j = 0; j < subForeignKeysSize; j++) {
                String subForeginKeyVal  = (String) dbForeginFieldVals.get(j);
                String masterKeyVal  = (String) masterKeyVals.get(j);
                if (!masterKeyVal.equals(subForeginKeyVal)) {
                    isRight = false;
                    break;
                }
            }
            if (isRight) {
                newSubTableRow = new UnFlowRecordExport();

                newSubTableRow.setRecord(oldSubColumns);
                // The original row object is moved, keeping the value maps and key lists already
                // filled on it.
                newSubRows.add(oldSubRow);
                oldSubRows.remove(oldSubRow);
            }
        }

    }

    /**
     * Overwrites formBean with the CAP3 lookup result and records ISCAP3 only when that lookup
     * finds a form; a miss leaves the cache unchanged.
     */
    private void getCap3FormBean(String templateCode) throws BusinessException {
        formBean = this.getFormApi4Cap3().getFormByFormCode(templateCode);
        if (null != formBean) {
            formCodeCacheMap.put(templateCode, ISCAP3);
            log.info("cap3中去获取getFormByFormCode()获取到了bean");
        } else {
            log.info("cap3中去获取getFormByFormCode()没有获取到bean");
        }
    }

    /**
     * Overwrites formBean4 with the CAP4 lookup result and records ISCAP4 only on a hit.
     */
    private void getCap4Bean(String templateCode) throws BusinessException {
        formBean4 = this.getFormApi4Cap4().getFormByFormCode(templateCode);
        if (null != formBean4) {
            formCodeCacheMap.put(templateCode, ISCAP4);
            log.info("cap4中去获取getFormByFormCode()获取到了bean");
        } else {
            log.info("cap4中去获取getFormByFormCode()没有获取到bean");
        }
    }

    /**
     * Queries the cached engine first and falls back to the other engine. For example, if a code
     * cached as CAP4 is now found only in CAP3, getCap3FormBean rewrites the cache entry to
     * ISCAP3.
     */
    private void handelCacheFormCode(String templateCode, boolean isCap4) throws BusinessException {
        if (isCap4) {
            getCap4Bean(templateCode);
            if (null == formBean4) {
                log.info("表单编号【" + templateCode + "】缓存中存在且是cap4，但是getFormByFormCode()没有查到对应bean,再查cap3");
                getCap3FormBean(templateCode);
            } else {
                formCodeCacheMap.put(templateCode, ISCAP4);

            }
        } else {

            getCap3FormBean(templateCode);
            if (null == formBean) {
                log.info("表单编号【" + templateCode + "】缓存中存在且是cap3，但是getFormByFormCode()没有查到对应bean,再查cap4");
                getCap4Bean(templateCode);
                if (null == formBean4) {
                    log.info("表单编号【" + templateCode + "】cap4没查到bean");
                }
            }

        }
    }

    /**
     * Both maps null means only the master table is updated. Exactly one null fails. When both are
     * present, the table counts must be equal and every table with primary keys must have foreign
     * keys. For example, major {d1, d2} with foreign {d1, d3} has equal sizes but fails on d2.
     */
    private void checkSubMajorAndForeign(Map<String, List<String>> subDisplayMajorKeysMap,
                                         Map<String, List<String>> subDisplayForeignKeysMap) throws BusinessException {
        if (null == subDisplayMajorKeysMap && null != subDisplayForeignKeysMap) {
            throw new BusinessException("有从表设置了外键，但是没有设置它的主键，无法新增和修改数据，请检查配置！");
        } else if (null != subDisplayMajorKeysMap && null == subDisplayForeignKeysMap) {
            throw new BusinessException("有从表设置了主键，但是没有设置它的外键，无法新增和修改数据，请检查配置！");
        } else if (null != subDisplayMajorKeysMap && null != subDisplayForeignKeysMap) {
            if (subDisplayMajorKeysMap.size() != subDisplayForeignKeysMap.size()) {
                throw new BusinessException("主键设置的从表个数(" + subDisplayMajorKeysMap.size()
                        + ")和外键设置的从表个数(" + subDisplayForeignKeysMap.size() + ")不对应，请检查配置！");
            } else {
                String subTableName;
                List<String> subForeign;
                for (Map.Entry<String, List<String>> entry : subDisplayMajorKeysMap.entrySet()) {

                    subTableName = entry.getKey();
                    subForeign = subDisplayForeignKeysMap.get(subTableName);
                    if (null == subForeign || subForeign.size() == 0) {
                        throw new BusinessException("从表【" + subTableName + "】只设置了主键却没有设置外键，请检查配置！");
                    }
                }
            }
        }
    }

    /**
     * Parses "table:field,field;table:field" into a table-to-fields map. Given "d1:a,b;d2:c,d" and
     * masterKeySize 2, it returns {d1:[a,b], d2:[c,d]}. Returns null for blank input, and skips
     * blank segments, blank table names and blank field lists.
     */
    private Map<String, List<String>> parseSalveKeys(String salveIdFields, Integer masterKeySize) throws ServiceException {
        if (StringUtils.isBlank(salveIdFields)) {
            return null;
        }
        String rightParameter = "table1:field1,field2……;table2:field1,field2……";
        String[] salveFieldAry = salveIdFields.split(";");
        Map<String, List<String>> map = new HashMap();
        String[] tableField;
        for (String tableFields : salveFieldAry) {
            if (!StringUtils.isBlank(tableFields)) {
                // Requiring exactly one colon ensures the split yields two parts, so index 1
                // exists. The limit -1 keeps a trailing empty part: "d1:" gives an empty field
                // list, which is then skipped. The RuntimeException thrown here is caught by the
                // entry method's catch block.
                if (this.getCharCount(':', tableFields) != 1) {
                    throw new RuntimeException("参数格式不正确，应该为：" + rightParameter);
                }
                tableField = tableFields.split(":", -1);
                if (tableField.length != 0) {

                    String tableName = tableField[0];
                    if (!StringUtils.isBlank(tableName)) {
                        String fields = tableField[1];
                        if (!StringUtils.isBlank(fields)) {
                            String[] saveFields = fields.split(",");
                            // Checked only for foreign keys. "d1:a" with masterKeySize 2 throws,
                            // and the message reports both counts.
                            if (null != masterKeySize && saveFields.length != masterKeySize.intValue()) {
                                throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(), "从表【" + tableName + "】外键个数(" + saveFields.length + ")与主表主键个数("
                                        + masterKeySize + ")不对应，请检查配置！");
                            }
                            map.put(tableName, Arrays.asList(saveFields));
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Counts how many times c occurs in the string; parseSalveKeys uses it to check a segment's
     * colon count.
     */
    private int getCharCount(char c, String string) {
        int count = 0;
        for (int i = 0; i < string.length(); i++) {
            char temp = string.charAt(i);
            if (c == temp) {
                count++;
            }
        }
        return count;
    }

    /**
     * Looks the bean up in AppContext on first use and then keeps it in the field.
     */
    public FormApi4Cap4 getFormApi4Cap4() {

        if (formApi4Cap4 == null) {
            formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");

        }
        return formApi4Cap4;
    }

    public FormApi4Cap3 getFormApi4Cap3() {

        if (formApi4Cap3 == null) {
            formApi4Cap3 = (FormApi4Cap3) AppContext.getBean("formApi4Cap3");

        }
        return formApi4Cap3;
    }
}
