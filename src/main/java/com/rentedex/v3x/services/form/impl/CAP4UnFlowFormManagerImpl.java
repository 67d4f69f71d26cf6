/*
 * Imports or updates records of a no-flow form from exported master rows, each of which may carry
 * sub-table rows. handleUnflowDataCap4 validates the form once, then looks up each master row by
 * its key fields. A row with no match goes through addUnFlowFormDataCap4, which checks rights and
 * input, saves master and sub rows as one form record and creates its content record. A row with
 * one match is rights-checked, updated field by field with its sub rows matched, updated or
 * inserted, and its content record refreshed, and both branches end with a form trigger. The loop
 * stops at the first failing row and rethrows it as a ServiceException.
 */
package com.rentedex.v3x.services.form.impl;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormAuthViewBean;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormBindAuthBean;
import com.rentedex.cap4.form.bean.FormBindBean;
import com.rentedex.cap4.form.bean.FormDataBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormDataSubBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.cap4.form.bean.FormViewBean;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyStatus;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.services.form.CAP4UnFlowFormManager;
import com.rentedex.v3x.services.form.bean.UnFlowFormExport;
import com.rentedex.v3x.services.form.bean.UnFlowRecordExport;
import com.rentedex.v3x.services.form.bean.UnFlowSubordinateFormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.seeyon.com.utils.UUIDUtil;

/**
 * Holds no per-call state; the only fields are the two API references, which are filled on first
 * use and then reused.
 */
public class CAP4UnFlowFormManagerImpl implements CAP4UnFlowFormManager {
    private final static Log log = LogFactory.getLog(CAP4UnFlowFormManagerImpl.class);
    /**
     * Null until getFormApi4Cap4 first runs; every use in this class goes through that getter.
     */
    private FormApi4Cap4 formApi4Cap4 = null;
    /**
     * Null until getFormApi4Cap3 first runs; it is used only for the master-row update.
     */
    private FormApi4Cap3 formApi4Cap3 = null;
    
    /**
     * Rows are handled in array order. The add right id comes from the first view's first add
     * authorization, so a form with no views or no add authorization fails with an index exception
     * before any row is touched.
     */
    @Override
    public void handleUnflowDataCap4(Long userId, List<String> majorKeys, Map<String, List<String>> subTableFkDisplayFieldsMap, String templateCode, UnFlowFormExport[] masterRows, FormBean formBean) throws ServiceException {
        // Throws before any lookup if the form is missing, disabled, not a no-flow form or has no
        // bound application; the bindings it returns feed the rights check for each existing row.
        Map<String, FormBindAuthBean> bindAuth=this.checkSimpleCap4(formBean);
        
        FormViewBean tempFormViewBean=(FormViewBean)formBean.getFormViewList().get(0);
        List<FormAuthViewBean> addAuths = tempFormViewBean.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.add);
        // Computed once and reused as the right id of every content record written in this call.
        String rightid=String.valueOf(addAuths.get(0).getId());
        
        Map<String, Object> dbMajorFieldValMap = null;
        FormDataMasterBean masterDataBean = null;
        FormTableBean masterTableBean = formBean.getMasterTableBean();
        // Sub-table definitions keyed by table name, built once; each exported sub-form is matched
        // to a definition by its name.
        Map<String, FormTableBean> subTableBeanDefineMap = parseSlaveFormTableCap4(formBean);
        for (UnFlowFormExport masterRow : masterRows) {
            try {
                dbMajorFieldValMap = masterRow.getDbMajorFieldValMap();
                // Matches on the row's key field values: null means insert, one row means update,
                // and more than one row throws.
                masterDataBean = selectDataByMasterFields(masterTableBean, dbMajorFieldValMap);
                if (null == masterDataBean) {
                    log.info("无流程表单更新-没查询到主表数据，则要新增主表和从表数据");
                    // The add path runs the form checks and the rights check again on its own.
                    addUnFlowFormDataCap4(formBean, masterTableBean, subTableBeanDefineMap, userId, templateCode, masterRow);
                }else{
                    Long masterId=masterDataBean.getId();
                    // Rights and input checks run before any write, and they receive the real
                    // master id so the check sees the existing record.
                    this.checkUnFlowFormCap4(bindAuth,masterRow,userId,formBean,masterId);
                    // Master fields are written first, then sub rows; see that method for how sub
                    // rows are matched.
                    updateUnflowMasterAndSubFormCap4(masterRow, masterTableBean, subTableBeanDefineMap, masterDataBean, subTableFkDisplayFieldsMap);
                    
                    int moduleType = this.getModuleTypeCap4(formBean);

                    MainbodyService mainBodyService=MainbodyService.getInstance();
                    // An existing content record is only stamped with the modifier and time; if
                    // none exists, a new one is built for this master id.
                    CtpContentAll ctpContentAll=mainBodyService.getContent(moduleType,masterId);
                    ctpContentAll=this.saveContentAllForFormCap4(ctpContentAll,masterId,userId, formBean,rightid);
                    mainBodyService.saveOrUpdateContentAll(ctpContentAll);
                    // Runs the form triggers for the saved record, using the content's module type
                    // and module id; the fourth argument is null on this path.
                    getFormApi4Cap4().doTrigger(ctpContentAll.getModuleType(), ctpContentAll.getModuleId(), formBean.getId(), null);
                }
                
            } catch (Exception e) {
                // Any exception, including a ServiceException from the rights check, is logged and
                // rewrapped as a form import error that carries the cause's message, and the
                // remaining rows are not processed.
                log.error("无流程表单更新出现异常", e);
                throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(), ErrorServiceMessage.formImportException.getValue() + ":" + e.getMessage());
            }
        }
        
    }

    /**
     * The checks run in order: null form, use flag 0, a type other than no-flow, then empty
     * bindings. The last check throws an unchecked exception instead of a ServiceException.
     */
    private Map<String, FormBindAuthBean> checkSimpleCap4(FormBean formBean) throws ServiceException {
        Map<String, FormBindAuthBean> bindAuth;
        if (formBean == null) {
            throw new ServiceException(ErrorServiceMessage.formImportServiceIsexit.getErroCode(), ErrorServiceMessage.formImportServiceIsexit.getValue());
        }
        if (formBean.getUseFlag() == 0) {
            throw new ServiceException(ErrorServiceMessage.formImportServiceEnable.getErroCode(), ErrorServiceMessage.formImportServiceEnable.getValue());
        }
        if (formBean.getFormType() != Enums.FormType.unFlowForm.getKey()) {
            throw new ServiceException(ErrorServiceMessage.formImportValid.getErroCode(), ErrorServiceMessage.formImportValid.getValue());
        }
        // getBind() and its template map are dereferenced here, so both must be non-null for a
        // form that passed the earlier checks.
        bindAuth = formBean.getBind().getUnFlowTemplateMap();

        if (CollectionUtils.isEmpty(bindAuth.values())) {
            throw new RuntimeException("无应用绑定");
        }
        return bindAuth;
    }
    
    /**
     * 保存表单和内容关联数据
     * @param ctpContentAll
     * @param masterId
     * @param userid
     * @param formBean
     * @return
     * @throws BusinessException 
     */
    private CtpContentAll saveContentAllForFormCap4(CtpContentAll ctpContentAll,long masterId,long userid, FormBean formBean,String rightId) throws BusinessException {
    	// One timestamp serves as both the create time and the modify time of a new record.
    	Timestamp timestamp = DateUtil.currentTimestamp();
    	// An existing record is returned as the same object with only its modifier fields changed;
    	// nothing below applies to it.
    	if(ctpContentAll != null) {
    		ctpContentAll.setModifyId(userid);
    		ctpContentAll.setModifyDate(timestamp);
    		return ctpContentAll;
    	}

    	CtpContentAllBean content = new CtpContentAllBean();
    	FormBindBean bindBean = formBean.getBind();
    	if(bindBean != null) {
    		content.setModuleTemplateId(bindBean.getId());
    		Map<String, FormBindAuthBean> bindAuth=bindBean.getUnFlowTemplateMap();
                if (CollectionUtils.isEmpty(bindAuth.values())) {
                    throw new BusinessException("无应用绑定");
                }
    		// Each binding overwrites the title, so the title ends up as the name of the last
    		// binding in the map's iteration order; with a single binding it is that binding's
    		// name.
    		for(FormBindAuthBean authBean:bindAuth.values()){
    		    content.setTitle(authBean.getName());
    		}
    	}
        // Throws for any form type other than 6, so no content record is built with module type 0.
        content.setModuleType(this.getModuleTypeCap4(formBean));
        
    	content.setCreateId(userid);
    	content.setCreateDate(timestamp);
    	content.setSort(0);
    	// Each new content record gets a freshly generated id.
    	content.setId(UUIDUtil.getUUIDLong());
    	content.setStatus(MainbodyStatus.STATUS_POST_SAVE);
    	content.setContentType(MainbodyType.FORM.getKey());
    	content.setContentTemplateId(formBean.getId());
    	// Both the content data id and the module id point at the master row; the content lookup
    	// in the callers passes this same master id with the module type.
    	content.setContentDataId(masterId);
    	content.setModuleId(masterId);
    	content.setModifyDate(timestamp);
    	content.setModifyId(userid);
    	content.setRightId(rightId);
    	// Returns the persistent form of the bean, which the caller hands to
    	// saveOrUpdateContentAll.
    	return content.toContentAll();
    }
    /**
     * Only form type 6 maps to a module type. Any other type leaves 0 and throws, so callers never
     * receive 0.
     */
    private int getModuleTypeCap4(FormBean formBean) throws BusinessException{
        int moduleType=0;
        if(formBean.getFormType()==6){
            moduleType = ModuleType.cap4UnflowForm.getKey();      
        }
        if (moduleType == 0) {
            log.warn("无效表类型");
            throw new BusinessException("内容保存失败");
        }
        return moduleType;
    }
    /**
     * @param masterRow
     * @param masterTableBean
     * @param subTableBeanDefineMap
     * @param masterDataBean
     * @param subTableFkDisplayFieldsMap
     * @throws BusinessException
     * @throws SQLException
     * @throws ServiceException
     */
    private void updateUnflowMasterAndSubFormCap4(UnFlowFormExport masterRow, FormTableBean masterTableBean, Map<String, FormTableBean> subTableBeanDefineMap, FormDataMasterBean masterDataBean, Map<String, List<String>> subTableFkDisplayFieldsMap)
            throws BusinessException, SQLException, ServiceException {
        // The master row is updated by id through the Cap3 API with the export's field values;
        // this happens even when sub rows are skipped below.
        getFormApi4Cap3().updateMasterDataByFields(masterDataBean.getId(), masterTableBean.getTableName(),masterRow.getDbFieldValueMap()); // 更新主表

        // With a null or empty display field map, every exported sub row is ignored: none is
        // matched, updated or inserted.
        if (null == subTableFkDisplayFieldsMap || subTableFkDisplayFieldsMap.isEmpty()) {
            return;
        }
        //以下为主表从表同时存在
        List<UnFlowSubordinateFormExport> subTables = masterRow.getSubordinateForms();
        // The outer loop goes over the defined sub-tables and the inner one over the exported
        // sub-forms. An exported sub-form whose name matches no defined table is skipped, and two
        // exported sub-forms with the same name are both processed.
        for (Entry<String, FormTableBean> subTabDefineMap : subTableBeanDefineMap.entrySet()) {
            for (UnFlowSubordinateFormExport subTable : subTables) {
                String subTableName = subTable.getName();
                if (!subTableName.equals(subTabDefineMap.getKey())) {
                    continue;
                }
                FormTableBean subTableBeanDefine = subTabDefineMap.getValue();
                // New rows are gathered per sub-form and inserted in one call after all matched
                // rows have been updated.
                List<FormDataSubBean> insertRows = new ArrayList<FormDataSubBean>();
                FormDataSubBean formDataSubBean = null;
                Map<String, Object> dbFieldValMap = null;
                for (UnFlowRecordExport subRow : subTable.getValues()) {
                    // Matching uses the key fields in the map, among the sub rows of this
                    // master only.
                    formDataSubBean = selectDataBySlaveFields(subTableBeanDefine, masterDataBean, subTableName, subRow.getDbMajorFieldValMap());
                    dbFieldValMap = subRow.getDbFieldValueMap();
                    // A matched row is updated in place by its id; a row with no match becomes a
                    // new sub row tied to this master bean.
                    if (null != formDataSubBean) {
                        updateSlaveDataByFields(formDataSubBean.getId(), subTableName, subTableBeanDefine, dbFieldValMap);
                    } else {
                        FormDataSubBean subData = new FormDataSubBean(dbFieldValMap, subTableBeanDefine,masterDataBean);
                        insertRows.add(subData);
                    }
                }
                // The insert call is skipped when every exported row matched an existing one.
                if(!insertRows.isEmpty()){
                    insertUnFlowSlaveTableData(insertRows);
                }
            }
        }

    }

    /**
     * Maps each sub-table definition by table name. A later table with the same name replaces an
     * earlier one, and an empty list gives an empty map, so the sub-row loops do nothing.
     */
    private Map<String, FormTableBean> parseSlaveFormTableCap4(FormBean formBean) {
       List<FormTableBean> tableList= formBean.getSubTableBean();
       Map<String, FormTableBean> map=new HashMap<String, FormTableBean>();
       for(FormTableBean table:tableList){
           map.put(table.getTableName(), table);
       }
       return map;
    }
    
    /**
     * 校验是否有无流程表单的权限
     * 
     * @param formExport
     * @param userid
     * @param formBean
     * @throws BusinessException
     * @throws ServiceException
     */
    private void checkUnFlowFormCap4(Map<String, FormBindAuthBean> bindAuth,UnFlowFormExport formExport, long userid, FormBean formBean,long masterid) throws ServiceException,
            BusinessException {
        // The flag turns true at the first binding whose checkRight accepts the user, and the loop
        // tests it at the top of each pass.
        boolean checkPass=false;
        // Stays -1 if no view has an add operation, and is then passed to the input check as is.
        long authOperationId=-1L;
        for(FormBindAuthBean authBean:bindAuth.values()){
            if(checkPass)break;
            // This repeats the type test of checkSimpleCap4; for any other type the flag stays
            // false and the rights error below is thrown.
            if(formBean.getFormType()==Enums.FormType.unFlowForm.getKey()){
                checkPass=authBean.checkRight(userid);
                if(checkPass){
                    List<FormViewBean> viewBean=formBean.getFormViewList();
                    // Scans each view's operations for type "add". The break leaves only the inner
                    // loop, so the id kept is the first add operation of the last view that has
                    // one.
                    for(FormViewBean formViewBean:viewBean){
                        List<FormAuthViewBean> authViewBean=formViewBean.getOperations();
                        for(FormAuthViewBean formAuthViewBean:authViewBean){
                            if("add".equals(formAuthViewBean.getType())){
                                authOperationId=formAuthViewBean.getId();
                                break;
                            }
                        }
                    }
                }
            }
        }
        // No binding accepted the user, so the row is rejected before any input is checked.
        if (!checkPass) {
            throw new ServiceException(ErrorServiceMessage.formImportServiceAuth.getErroCode(), ErrorServiceMessage.formImportServiceAuth.getValue());
        }
        
        //校验公式
        Map<String, String> masterNameValues;
        List<Map<String, String>> slaveNameValues;
        masterNameValues = new HashMap<String, String>();

        // Values are keyed by display name; a repeated display name keeps its last value.
        for (ValueExport value : formExport.getValues()) {
            masterNameValues.put(value.getDisplayName(), value.getValue());
        }
        slaveNameValues = new ArrayList<Map<String, String>>();

        // Records from every sub-form go into one flat list with no table name attached, one map
        // per record.
        for (UnFlowSubordinateFormExport subFormExport : formExport.getSubordinateForms()) {

            for (UnFlowRecordExport recordExport : subFormExport.getValues()) {
                Map<String, String> subDataMap = new HashMap<String, String>();
                for (ValueExport v : recordExport.getRecord()) {
                    subDataMap.put(v.getDisplayName(), v.getValue());
                }
                slaveNameValues.add(subDataMap);
            }
        }
        try {
            // The second argument is fixed at -1; the last one is -1 when called from the add path
            // and the real master id on the update path.
            getFormApi4Cap4().checkInputData(formBean.getId(),
                       -1L, 
                       authOperationId,
                       masterNameValues,
                       slaveNameValues,
                       masterid);
        }
        catch(Exception e2){
            // Any validation failure is rethrown unchecked with its message, so it passes up
            // through the checked catch blocks of addUnFlowFormDataCap4.
            throw new RuntimeException("校验数据出错:" + e2.getMessage());
        }
    }
    
    
    /**
     * 新增无流程表单主从表数据并保存正文
     * 
     * @param formExport
     * @param userId
     * @param formBean
     * @throws ServiceException
     */
    private void addUnFlowFormDataCap4(FormBean formBean, FormTableBean masterTableBean, Map<String, FormTableBean> subTableBeanDefineMap, Long userId, String formCode, UnFlowFormExport formExport) throws ServiceException{
        try {
            // Runs again even when called from handleUnflowDataCap4, which has already checked
            // this form.
            Map<String, FormBindAuthBean> bindAuth=this.checkSimpleCap4(formBean);
            // -1 marks a record that does not exist yet; it goes to the input check and is then
            // replaced by a new id in saveMasterAndSubFormCap4.
            long masterid = -1L;
            this.checkUnFlowFormCap4(bindAuth,formExport, userId, formBean,masterid);

            FormViewBean tempFormViewBean=(FormViewBean)formBean.getFormViewList().get(0);
            List<FormAuthViewBean> addAuths = tempFormViewBean.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.add);
            // Same derivation as in handleUnflowDataCap4: the first view's first add
            // authorization, which throws if there is none.
            String rightid=String.valueOf(addAuths.get(0).getId());
            
            // Returns the generated master id, which the content record and the trigger below are
            // keyed on.
            long masterId = saveMasterAndSubFormCap4(formExport, masterTableBean, subTableBeanDefineMap, formBean.getId(),masterid);
            int moduleType = this.getModuleTypeCap4(formBean);
            
            MainbodyService mainBodyService=MainbodyService.getInstance();
            // If no content exists for this id, saveContentAllForFormCap4 builds a new record
            // instead of only stamping the modifier.
            CtpContentAll ctpContentAll=mainBodyService.getContent(moduleType,masterId);
            ctpContentAll=this.saveContentAllForFormCap4(ctpContentAll,masterId,userId, formBean,rightid);
            // A second content bean is built from the same inputs with its own generated id. It
            // only supplies the trigger arguments and is not saved here.
            CtpContentAllBean ctpContentAllBean = saveContentAllBeanForFormCap4(masterId,userId, formBean,rightid);
            mainBodyService.saveOrUpdateContentAll(ctpContentAll);
            
            
            // Reads the modified-field list from the bean's attributes and passes it to the
            // trigger together with the flag false.
            List<String> modifiedFields = ctpContentAllBean.getAttr("MODIFIED_FIELD_KEY");
            getFormApi4Cap4().doTrigger(ctpContentAllBean.getModuleType(), ctpContentAllBean.getModuleId(), formBean.getId(),
                    ctpContentAllBean.getRightId(), modifiedFields, false);
        } catch (BusinessException e) {
            // Only checked business and SQL errors are wrapped here; unchecked ones from the
            // checks propagate, and handleUnflowDataCap4 wraps those in its own catch.
            log.error("", e);
            throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(), ErrorServiceMessage.formImportException.getValue() + ":" + e.getMessage());
        } catch (SQLException e) {
            log.error("", e);
            throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(), ErrorServiceMessage.formImportException.getValue() + ":" + e.getMessage());
        }
    }
    
    /**
     * Builds a new content bean the same way as the create branch of saveContentAllForFormCap4,
     * but returns the bean rather than the entity, so its attributes stay readable.
     */
    private CtpContentAllBean saveContentAllBeanForFormCap4(long masterId,long userid, FormBean formBean,String rightId) throws BusinessException {
    	Timestamp timestamp = DateUtil.currentTimestamp();
    	CtpContentAllBean content = new CtpContentAllBean();
    	FormBindBean bindBean = formBean.getBind();
    	if(bindBean != null) {
    		content.setModuleTemplateId(bindBean.getId());
    		Map<String, FormBindAuthBean> bindAuth=bindBean.getUnFlowTemplateMap();
                if (CollectionUtils.isEmpty(bindAuth.values())) {
                    throw new BusinessException("无应用绑定");
                }
                for(FormBindAuthBean authBean:bindAuth.values()){
                    content.setTitle(authBean.getName());
                }
    	}
    	content.setModuleType(this.getModuleTypeCap4(formBean));
    	content.setCreateId(userid);
    	content.setCreateDate(timestamp);
    	content.setSort(0);
    	content.setId(UUIDUtil.getUUIDLong());
    	content.setStatus(MainbodyStatus.STATUS_POST_SAVE);
    	content.setContentType(MainbodyType.FORM.getKey());
    	content.setContentTemplateId(formBean.getId());
    	content.setContentDataId(masterId);
    	content.setModuleId(masterId);
    	content.setModifyDate(timestamp);
    	content.setModifyId(userid);
    	content.setRightId(rightId);
    	return content;
    }

    private long saveMasterAndSubFormCap4(UnFlowFormExport masterRow, FormTableBean masterTableBean, Map<String, FormTableBean> subTableBeanDefineMap, Long formBeanId, long masterid) throws BusinessException, SQLException {
        // -1 means a new record, and a fresh id is generated; any other value is used as given.
        if(masterid == -1){
            masterid =UUIDLong.longUUID();
        }
        Map<String, Object> dbMasterFieldValMap = masterRow.getDbFieldValueMap();
        // The id goes both into the field map and onto the bean, so the built master data carries
        // it either way.
        dbMasterFieldValMap.put("id", masterid);
        
        FormDataMasterBean masterData = new FormDataMasterBean(dbMasterFieldValMap, masterTableBean);// 新增主表
        masterData.setId(masterid);

        List<UnFlowSubordinateFormExport> subTables = masterRow.getSubordinateForms();
        for (Entry<String, FormTableBean> subTableBeanDefine : subTableBeanDefineMap.entrySet()) {
            for (UnFlowSubordinateFormExport subTable : subTables) {
                String subTableName = subTable.getName();
                if (!subTableName.equals(subTableBeanDefine.getKey())) {
                    continue;
                }
                Map<String, Object> subDataMap = null;
                for (UnFlowRecordExport subRow : subTable.getValues()) {
                    subDataMap = subRow.getDbFieldValueMap();
                    // Each sub row's field map gets the master id under the formmain_id key before
                    // it is attached to the master bean.
                    subDataMap.put(com.rentedex.ctp.form.util.Enums.SubTableField.formmain_id.getKey(), masterid);
                    masterData.addSubData(subTableName,new FormDataSubBean(subDataMap, subTableBeanDefine.getValue(), masterData));
                }
            }
        }
        // Master and sub rows are saved in one call; no row data is written before this point.
        getFormApi4Cap4().saveOrUpdateFormData(masterData, formBeanId, true);
        return masterid;
    }

    /**
     * 根据条件查询从表数据，如果有多条数据则抛出异常
     * 
     * @param formTableBean
     * @param dbSubMajorFieldValMap
     * @return
     * @throws BusinessException
     * @throws SQLException
     */
    public FormDataSubBean selectDataBySlaveFields(FormTableBean formTableBean, FormDataMasterBean formDataMasterBean, String subTableName, Map<String, Object> dbSubMajorFieldValMap)
            throws BusinessException, SQLException {
        // The parameters are the master id first, then the key values in map iteration order,
        // which matches the placeholders appended in the same loop.
        List<Object> params = new ArrayList<Object>();
        params.add(formDataMasterBean.getId());
        // The table and column names are appended as SQL text; only the values are bound as
        // parameters.
        StringBuilder sql = new StringBuilder("select * from ").append(subTableName).append(" where ").append(com.rentedex.ctp.form.util.Enums.SubTableField.formmain_id.getKey()).append(" = ?");

        // An empty key map leaves only the master filter: a master with one sub row matches that
        // row, and two or more throw as not unique.
        for (Entry<String, Object> entry : dbSubMajorFieldValMap.entrySet()) {
            sql.append(" and ").append(entry.getKey()).append(" = ?");
            params.add(entry.getValue());
        }
        JDBCAgent jdbc = new JDBCAgent();
        List<Map<String, Object>> dataList = null;
        try {
            jdbc.execute(sql.toString(), params);
            dataList = jdbc.resultSetToList();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException("更新无流程表单-查询从表数据sql异常");
        } finally {
            // The agent is closed in finally on both success and failure.
            jdbc.close();
        }
        // Zero rows return null, which makes the caller insert the row as new.
        if (null != dataList && !dataList.isEmpty()) {
            if (dataList.size() > 1) {
                throw new BusinessException("更新无流程表单-查询从表数据不唯一");
            }
            Map<String, Object> rowData = dataList.get(0);
            FormDataSubBean formDataSubBean = new FormDataSubBean(rowData, formTableBean,formDataMasterBean);
            return formDataSubBean;
        }

        return null;
    }

    /**
     * Unlike the sub-table lookup, a null or empty key map is rejected here. A query failure
     * throws. Zero rows return null, and more than one row throws.
     */
    private FormDataMasterBean selectDataByMasterFields(FormTableBean masterTableBean, Map<String, Object> masterRealFieldMap) throws BusinessException, SQLException {
        if (null == masterRealFieldMap || masterRealFieldMap.isEmpty()) {
            throw new BusinessException("更新无流程表单数据-查询主表数据错误：没有指定主表字段,无法查询");
        }
        String tableName = masterTableBean.getTableName();
        List<Object> params = new ArrayList<Object>();
        // "1 = 1" lets every key add " and col = ?" the same way; keys {a=1, b=2} give "where 1 =
        // 1 and a = ? and b = ?" with params [1, 2], in the map's iteration order.
        StringBuilder sql = new StringBuilder("select * from ").append(tableName).append(" where 1 = 1");

        for (Entry<String, Object> entry : masterRealFieldMap.entrySet()) {
            sql.append(" and ").append(entry.getKey()).append(" = ?");
            params.add(entry.getValue());
        }
        JDBCAgent jdbc = new JDBCAgent();
        List<Map<String, Object>> dataList = null;
        try {
            jdbc.execute(sql.toString(), params);
            dataList = jdbc.resultSetToList();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException("更新无流程表单-查询主表数据sql异常");
        } finally {
            jdbc.close();
        }
        FormDataMasterBean formDataMasterBean = null;
        if(dataList==null || dataList.size()==0)return null;
        if (null != dataList && dataList.size() != 1) {
            throw new BusinessException("更新无流程表单-查询主表数据不唯一");
        }

        // Builds the master bean from the single row's column values; its id becomes the masterId
        // used by the update path.
        formDataMasterBean = new FormDataMasterBean(dataList.get(0), masterTableBean);
        return formDataMasterBean;
    }
    
    /**
     * 插入多条从表数据 只判断是否成功，如果成功就不理会，否则抛出异常
     * 
     * @param formDataBeanList
     * @throws BusinessException
     * @throws SQLException
     */
    private void insertUnFlowSlaveTableData(List<? extends FormDataBean> formDataBeanList) throws BusinessException, SQLException {
        // All new sub rows of one sub-form are inserted in a single call, and any failure surfaces
        // as the API's exception.
        getFormApi4Cap4().insertData(formDataBeanList, true);
    }
    
    /**
     * 根据从表ID更新单条数据
     * 
     * @param id
     * @param tableName
     * @param subTableBean
     * @param slaveModifyDataMap
     *            从表更新字段
     * @throws BusinessException
     * @throws SQLException
     * @throws ServiceException
     */
    private void updateSlaveDataByFields(long id, String tableName, FormTableBean subTableBean, Map<String, Object> slaveModifyDataMap) throws BusinessException, SQLException, ServiceException {
        // Updates only the fields in the map, on the sub row with this id in the named table.
        getFormApi4Cap4().updateData(id, tableName, slaveModifyDataMap);
    }

    /**
     * Looks up the bean named "formApi4Cap4" on the first call and caches it in the field for
     * later calls.
     */
    public FormApi4Cap4 getFormApi4Cap4() {
        if (formApi4Cap4 == null) {
            formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
        }
        return formApi4Cap4;
    }
    
    /**
     * Looks up the bean named "formApi4Cap3" on the first call and caches it in the field for
     * later calls.
     */
    public FormApi4Cap3 getFormApi4Cap3() {
        if (formApi4Cap3 == null) {
            formApi4Cap3 = (FormApi4Cap3) AppContext.getBean("formApi4Cap3");
        }
        return formApi4Cap3;
    }
}
