/*
 * Imports externally supplied rows into a form that has no workflow. A row updates the record
 * whose master-table key values it matches, or else creates a new master record together with its
 * sub-table rows. handleUnflowData drives the process row by row: a lookup by key fields picks
 * either addUnFlowFormData (checks, saveMasterAndSubForm, body content, trigger) or the update
 * path (checkUnFlowForm, updateUnflowMasterAndSubForm, body content, trigger). checkSimple
 * validates the form before either path runs. Every data call goes through getFormApi4Cap3, which
 * caches the platform form API in the one shared field.
 */
package com.rentedex.v3x.services.form.impl;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyStatus;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormBindAuthBean;
import com.rentedex.ctp.form.bean.FormBindBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.bean.FormViewBean;
import com.rentedex.ctp.form.bean.SimpleObjectBean;
import com.rentedex.ctp.form.po.FormModuleAuth;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.services.form.UnFlowFormManager;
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
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.seeyon.com.utils.UUIDUtil;

public class UnFlowFormManagerImpl implements UnFlowFormManager{
	private static final Log log = LogFactory.getLog(UnFlowFormManagerImpl.class);
	/**
	 * Stays null until the first getFormApi4Cap3 call fills it, so the methods below read it only
	 * through that getter.
	 */
	private FormApi4Cap3 formApi4Cap3=null;

	/**
	 * Each master row carries prebuilt key and field maps. subTableFkDisplayFieldsMap only decides
	 * whether sub tables are touched on the update path; its contents are never read here.
	 */
	@Override
	public void handleUnflowData(Long userId, List<String> majorKeys, Map<String, List<String>> subTableFkDisplayFieldsMap,
			String templateCode, UnFlowFormExport[] masterRows, FormBean formBean) throws ServiceException {
		
		final long startTime = System.currentTimeMillis();
		//判断表单-权限等
		Map<String, FormBindAuthBean> bindAuth = checkSimple(formBean);
		// The right id is taken from the first add-type authorization of the first view. The form
		// must have at least one view with an add authorization, or get(0) throws before any row
		// is handled.
		FormViewBean tempFormViewBean = formBean.getFormViewList().get(0);
    	final List<FormAuthViewBean> addAuths = tempFormViewBean.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.add);
        String rightid = String.valueOf(addAuths.get(0).getId());
        log.info("\n==========cap3===================\n"
                + "循环处理数据前-判断表单权限等-执行时间："+(System.currentTimeMillis() - startTime) +"ms");
		//对外接口 支持 更新 和 新增：按主表主键匹配到数据则更新，否则新增
		Map<String, Object> dbMajorFieldValMap = null;
		FormDataMasterBean masterDataBean = null;
		
		FormTableBean masterTableBean = formBean.getMasterTableBean();
		
		// The sub-table definitions are built once, keyed by physical table name, and reused for
		// every row.
		Map<String, FormTableBean> subTableBeanDefineMap = parseSlaveFormTable(formBean);
	
		//总逻辑 遍历主表数据 
		for (UnFlowFormExport masterRow : masterRows) {
			// The try sits inside the loop, but both catches rethrow, so the first failing row
			// ends processing of all rows after it.
			try {
				long startTime2 = System.currentTimeMillis();
			dbMajorFieldValMap = masterRow.getDbMajorFieldValMap();//构造的 数据库主键对应的值
			//根据构造的主键、已经对应的值去 查询 是否有无该数据
			masterDataBean = getFormApi4Cap3().findDataByFields(formBean, dbMajorFieldValMap);
			log.info("cap3-FormService.findDataByFields-："
                    + "根据主表主键查询主表【数据库】数据-执行时间："+(System.currentTimeMillis() - startTime2) +"ms");
			if(null == masterDataBean){//判断无数据，则新增  	
				log.info("无流程表单更新-没查询到主表数据，则要新增主表和从表数据");
				 // The insert path repeats checkSimple and does its own permission, input, content
				 // and trigger work, so nothing after this branch runs for new rows.
				 addUnFlowFormData(formBean,

                         masterTableBean,
                         subTableBeanDefineMap,
                         userId,
                         templateCode, masterRow);
			}else{//根据 主表记录，然后更新单表记录
				//主表匹配上，则要根据字段 key 构造的 dbFieldValueMap 更新 主表+ 所有从表信息 
				/***
				 * 1 更新主表数据
				 * 2 更新从表数据，按从表主键匹配
				 */
				long startTime3 = System.currentTimeMillis();
				Long masterId = masterDataBean.getId();
				//更新数据前-校验表单数据
				checkUnFlowForm(bindAuth, masterRow,// 校验重复数据
								userId, formBean, masterId);
				log.info("cap3-：更新数据前-校验表单数据-执行时间："+(System.currentTimeMillis() - startTime3) +"ms");
				//更新一条数据（包含主表和从表）-（先更新主表，再更新从表，新增原来从表没有的）
				long startTime4 = System.currentTimeMillis();
				updateUnflowMasterAndSubForm(masterRow, masterTableBean,  subTableBeanDefineMap, masterDataBean, subTableFkDisplayFieldsMap);
			log.info("updateUnflowMasterAndSubFormCap4-："
	                + "更新（一条主表+从表）-总执行时间："+(System.currentTimeMillis() - startTime4) +"ms");
			
			long startTime6 = System.currentTimeMillis();
		        final int moduleType = getModuleType(formBean);
		        final MainbodyService mainBodyService = MainbodyService.getInstance();
		        // An existing record normally already has body content. In that case
		        // saveContentAllForForm only stamps the modifier and the time; otherwise it builds
		        // fresh content.
		        CtpContentAll ctpContentAll = mainBodyService.getContent(moduleType, masterId);
		        ctpContentAll = this.saveContentAllForForm(ctpContentAll, masterId, userId, formBean, rightid);
		        mainBodyService.saveOrUpdateContentAll(ctpContentAll);
		        log.info("handleUnflowData-cap3："
	                + "结束后保存【正文】-执行时间："+(System.currentTimeMillis() - startTime6) +"ms");
				//更新完数数据后触发表单事件
			long startTime5 = System.currentTimeMillis();
		        // Uses the three-argument trigger. The insert path instead calls the six-argument
		        // form with the right id and modified fields.
		        getFormApi4Cap3().doTrigger(ctpContentAll.getModuleType(), ctpContentAll.getModuleId(), formBean.getId());
		        log.info("handleUnflowData-cap3："
		                + "更新完数数据后触发表单事件-执行时间："+(System.currentTimeMillis() - startTime5) +"ms");
			}
		}catch (BusinessException e) {
			log.error("无流程表单更新出现异常", e);
	        throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(), ErrorServiceMessage.formImportException.getValue() + ":" + e.getMessage());
	        } catch (SQLException e) {
			log.error("无流程表单更新出现异常", e);
	        throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(), ErrorServiceMessage.formImportException.getValue() + ":" + e.getMessage());
	        }
		}
	}
    /**
     * For existing content, only the modifier id and modify date change, and the same object is
     * returned. For new content, the title comes from the last value the bind's template map
     * yields. If the form has no bind, no template id or title is set. A bind with no templates
     * throws before anything is built.
     */
    private CtpContentAll saveContentAllForForm(CtpContentAll ctpContentAll, long masterId, long userid, FormBean formBean, String rightId) throws BusinessException {
        // 正文
        final Timestamp timestamp = DateUtil.currentTimestamp();
        //已有正文则只更新修改人和修改时间
        if (ctpContentAll != null) {
            ctpContentAll.setModifyId(userid);
            ctpContentAll.setModifyDate(timestamp);
            return ctpContentAll;
        }
        CtpContentAllBean content = new CtpContentAllBean();

        final FormBindBean bindBean = formBean.getBind();
        if (bindBean != null) {
            content.setModuleTemplateId(bindBean.getId());
            Map<String, FormBindAuthBean> bindAuth = bindBean.getUnFlowTemplateMap();
            if (CollectionUtils.isEmpty(bindAuth.values())) {
                throw new BusinessException("无应用绑定");
            }
            for (FormBindAuthBean authBean : bindAuth.values()) {
                content.setTitle(authBean.getName());
            }
        }

        content.setModuleType(getModuleType(formBean));
        content.setCreateId(userid);
        content.setCreateDate(timestamp);
        content.setSort(0);
        content.setId(UUIDUtil.getUUIDLong());
        content.setStatus(MainbodyStatus.STATUS_POST_SAVE);
        content.setContentType(MainbodyType.FORM.getKey());
        content.setContentTemplateId(formBean.getId());
        content.setContentDataId(masterId);
        content.setModuleId(masterId);
        // 最后修改时间
        content.setModifyDate(timestamp);
        content.setModifyId(userid);
        content.setRightId(rightId);
        return content.toContentAll();
    }
    
    /**
     * Maps form type to module type. For example, form type 2 gives the unflowInfo key and 3 gives
     * the unflowBasic key. Any other type leaves 0 and raises a BusinessException, which stops the
     * body content from being saved.
     */
    private int getModuleType(FormBean formBean) throws BusinessException {
        int moduleType = 0;
        if (formBean.getFormType() == 2) {// 信息管理
            moduleType = ModuleType.unflowInfo.getKey();
        } else if (formBean.getFormType() == 3) {// 基础信息
            moduleType = ModuleType.unflowBasic.getKey();
        }
        // 无效的表类型
        if (moduleType == 0) {
            log.warn("无效表类型");
            throw new BusinessException("内容保存失败");
        }
        return moduleType;
    }

      
	/**
	 * The master row is always updated first, by record id, using the row's field map. Sub tables
	 * are processed only when the foreign-key display map is non-null and non-empty.
	 */
	private void updateUnflowMasterAndSubForm(UnFlowFormExport masterRow, FormTableBean masterTableBean, 
			Map<String, FormTableBean> subTableBeanDefineMap, FormDataMasterBean masterDataBean, Map<String, List<String>> subTableFkDisplayFieldsMap)
			throws BusinessException, SQLException, ServiceException {
			
		final long startTime = System.currentTimeMillis();
		getFormApi4Cap3().updateMasterDataByFields(masterDataBean.getId(), masterTableBean.getTableName(), masterRow.getDbFieldValueMap());
		log.info("cap3-FormService.updateMasterDataByFields："
                + "更新一条主表【数据库】数据-执行时间："+(System.currentTimeMillis() - startTime) +"ms");
        
		if(null != subTableFkDisplayFieldsMap && !subTableFkDisplayFieldsMap.isEmpty()){//子表有配置关联字段
			long startTime4 = System.currentTimeMillis();
			
			FormTableBean subTableBeanDefine = null;
			Map<String, Object> dbFieldValMap = null;
			FormDataSubBean formDataSubBean = null;
			
			List<UnFlowSubordinateFormExport> subTables = masterRow.getSubordinateForms();
			//遍历子表 -》 按照子表的输入导入数据
			for (Entry<String, FormTableBean> subTabDefineMap : subTableBeanDefineMap.entrySet()) {
				// Input sub forms are matched against definitions by exact table name. An input
				// sub form whose name matches no definition is skipped silently, and one listed
				// twice is processed twice.
				for (UnFlowSubordinateFormExport subTable : subTables) {					
					String subTableName = subTable.getName();
					
					if(subTableName.equals(subTabDefineMap.getKey())){//判断子表的 名称 和输入参数的子表名称是否一致
						subTableBeanDefine = subTabDefineMap.getValue();
						
						List<FormDataSubBean> insertRows = new ArrayList<FormDataSubBean>();
						
						//循环子表 列表数据
						for (UnFlowRecordExport subRow : subTable.getValues()) {
							long startTime1 = System.currentTimeMillis();
							// Each sub record is looked up under this master by its own key
							// values. A hit is updated in place; a miss becomes a new row.
							formDataSubBean = getFormApi4Cap3().selectDataBySlaveFields(subTableBeanDefine, masterDataBean, subTableName, subRow.getDbMajorFieldValMap());
							log.info("cap3："
		                            + "根据从表主键查询从表【数据库】数据-执行时间："+(System.currentTimeMillis() - startTime1) +"ms");
							dbFieldValMap = subRow.getDbFieldValueMap();
							
							if(null != formDataSubBean){
									/***
				                * 主从表已经对应
				                */
								//子表也有数据 则更新
								long startTime2 = System.currentTimeMillis();
								getFormApi4Cap3().updateSlaveDataByFields(formDataSubBean.getId(), subTableName, subTableBeanDefine, dbFieldValMap);
								log.info("cap3："
		                            + "更新从表【数据库】数据-执行时间："+(System.currentTimeMillis() - startTime2) +"ms");
				            }else{//原来从表没有该数据 则 要新增从表数据
				            	// New sub rows are only queued here, so all rows missing from one
				            	// sub form are written by a single insert call after the loop.
				            	FormDataSubBean subData = new FormDataSubBean(dbFieldValMap, subTableBeanDefine, masterDataBean, new boolean[0]);
				            	insertRows.add(subData);
				            }
							
						}
						if(!insertRows.isEmpty()){
				        	long startTime3 = System.currentTimeMillis();
				        	getFormApi4Cap3().insertUnFlowSlaveTableData(insertRows);
				            log.info("cap3："
				                    + "新增原来从表没有的【数据库】数据-执行时间："+(System.currentTimeMillis() - startTime3) +"ms");
				        }  
					}
				}
			}
			
			log.info("updateUnflowMasterAndSubFormCap4："
                + "更新一条主表下的所有从表数据-执行时间："+(System.currentTimeMillis() - startTime4) +"ms");
		}
	}
	
	/**
	 * If two definitions share a table name, the later one replaces the earlier in the map.
	 */
	private Map<String, FormTableBean> parseSlaveFormTable(FormBean formBean){
		//获取从表定义
		List<FormTableBean> tableList = formBean.getSubTableBean();
		Map<String, FormTableBean> map = new HashMap<String, FormTableBean>();
		for (FormTableBean table : tableList) {
			map.put(table.getTableName(), table);
		}
		return map;
	}
	
	/**
	 * Runs in two stages. The first is a permission check over the bind's templates that stops at
	 * the first one that passes. The second is value validation through checkInputData.
	 * authOperationId starts at -1 and keeps that value if no add operation is found.
	 */
	private void checkUnFlowForm(Map<String, FormBindAuthBean> bindAuth, 
			UnFlowFormExport formExport, long userid, FormBean formBean, long masterid) throws ServiceException, BusinessException {
		
		boolean checkPass = false;
        //操作权限 默认 新建来判断 
        long authOperationId = -1;
        for (FormBindAuthBean authBean : bindAuth.values()) {
        	if(checkPass){break;}
        /*验证当前用户权限*/
        if(formBean.getFormType() == Enums.FormType.baseInfo.getKey()) {
        	// For base-info forms, passing the user check also picks the id of the first add
        	// operation found across all views, and the labeled break leaves both loops at once.
        	checkPass = authBean.checkRight(userid);
        	if(checkPass){
			    List<FormViewBean> viewBean = formBean.getFormViewList();
			    viewLoop:
			    for (FormViewBean formViewBean:viewBean) {
					List<FormAuthViewBean> authViewBean = formViewBean.getOperations();
					for (FormAuthViewBean formAuthViewBean : authViewBean) {
						//如果表单授权 有新建权限，获取权限编号
						if("add".equals(formAuthViewBean.getType())){
							authOperationId = formAuthViewBean.getId();
							break viewLoop;
						}
					}
        		}
   			} 
        }else{//管理信息 的校验则 校验用户授权
        	
           //1、获取操作权限
           //如果没获取到 权限
			if(authOperationId == -1){
				// For other forms, the operation id comes from the auth entry named add: the text
				// after the first dot is parsed as a long. For example, "10.20" gives 20.
				// Unparsable text gives 0. A value without a dot throws inside the try, and the id
				// stays -1.
				List<SimpleObjectBean> objectBean = authBean.getAuthList();
				for (SimpleObjectBean simpleObjectBean : objectBean) {
					if("add".equals(simpleObjectBean.getName())){
						String viewAuthOperation = simpleObjectBean.getValue();
						try {
							authOperationId = NumberUtils.toLong(viewAuthOperation.split("[.]")[1]);
							break;
						} catch (Exception e) {
						}
					}
				}
			}
         //2、判断用户的授权范围
         /*验证当前用户是否有表单权限*/
         List<FormModuleAuth> moduleAuth = authBean.getModuleAuthList();
         // The permission check passes as soon as any module authorization grants this user the
         // form. Once found, the operation id is kept for later templates because parsing only
         // happens while it is still -1.
         for(FormModuleAuth formModuleAuth:moduleAuth){
        	boolean c = getFormApi4Cap3().checkRight(Enums.FormModuleAuthModuleType.BindAppForm, formModuleAuth.getModuleId(), userid, formBean.getId());
        		if(c){
        			checkPass = true;
        			break;
        		}
         }
		}
    }
	// Fails when no template passed, including when the bind map yields no values at all.
	if(!checkPass){
    	throw new ServiceException(ErrorServiceMessage.formImportServiceAuth.getErroCode(), ErrorServiceMessage.formImportServiceAuth.getValue());
    }
	
		//校验输入数据
		 Map<String, String> masterNameValues = new HashMap<String, String>();

		//主表
		for (ValueExport value : formExport.getValues()) {
			// Values are keyed by display name, so a repeated display name keeps only its last
			// value.
			masterNameValues.put(value.getDisplayName(), value.getValue());
		}

		List<Map<String, String>> slaveNameValues = new ArrayList<Map<String, String>>();
		Map<String, String> subDataMap = null;
		//从表 所有从表的 值
		for (UnFlowSubordinateFormExport subFormExport : formExport.getSubordinateForms()) {
			//每个从表的数据值
			for (UnFlowRecordExport recordExport : subFormExport.getValues()) {
				subDataMap = new HashMap<String, String>();
				for (ValueExport v : recordExport.getRecord()) {
					subDataMap.put(v.getDisplayName(), v.getValue());
                }
				// Records from every sub form go into one flat list, so the validator does not see
				// which sub form a record came from.
				slaveNameValues.add(subDataMap);
			}
		}

		try {
			// Any validation failure becomes an unchecked RuntimeException. It is neither of the
			// types caught by the callers, so it passes straight through them.
			getFormApi4Cap3().checkInputData(formBean.getId(), -1L, authOperationId, masterNameValues, slaveNameValues,masterid);
        } catch (Exception e2) {
        	throw new RuntimeException("校验数据出错:" + e2.getMessage());
        }
	}
	
	/**
	 * masterid is -1 here, which tells checkUnFlowForm the record is new and makes
	 * saveMasterAndSubForm generate a fresh id.
	 */
	private void addUnFlowFormData(FormBean formBean, FormTableBean masterTableBean, 
			Map<String, FormTableBean> subTableBeanDefineMap, Long userId, String formCode, UnFlowFormExport formExport) throws ServiceException {
		try {
		long startTime1 = System.currentTimeMillis();
		Map<String, FormBindAuthBean> bindAuth = checkSimple(formBean);
		long masterid = -1;
		checkUnFlowForm(bindAuth, formExport,userId, formBean,masterid);
		FormViewBean tempFormViewBean = formBean.getFormViewList().get(0);
	    final List<FormAuthViewBean> addAuths = tempFormViewBean.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.add);
	    String rightid = String.valueOf(addAuths.get(0).getId());
	    log.info("addUnFlowFormData-前各种验证表单字段-执行时间："
                + (System.currentTimeMillis() - startTime1) +"ms");
		long masterId = saveMasterAndSubForm(formExport, masterTableBean, subTableBeanDefineMap, formBean.getId(), masterid);
		long startTime2 = System.currentTimeMillis();
		final int moduleType = getModuleType(formBean);
        final MainbodyService mainBodyService = MainbodyService.getInstance();
        // The record was just created, so this lookup decides whether saveContentAllForForm
        // touches existing content or builds new content.
        CtpContentAll ctpContentAll = mainBodyService.getContent(moduleType, masterId);
        ctpContentAll = this.saveContentAllForForm(ctpContentAll, masterId, userId, formBean, rightid);
        // This second bean is separate from the saved content and has its own generated id. It
        // supplies only the trigger arguments and the modified-field attribute.
        CtpContentAllBean ctpContentAllBean = saveContentAllBeanForForm(masterId, userId, formBean, rightid);
        mainBodyService.saveOrUpdateContentAll(ctpContentAll);
        List<String> modifiedFields = ctpContentAllBean.getAttr("MODIFIED_FIELD_KEY");
        
        log.info("cap3-新增数据后保存【正文】-执行时间："
                + (System.currentTimeMillis() - startTime2) +"ms");
		long startTime3 = System.currentTimeMillis();
		getFormApi4Cap3().doTrigger(ctpContentAllBean.getModuleType(), ctpContentAllBean.getModuleId(),
        formBean.getId(), ctpContentAllBean.getRightId(), modifiedFields, false);
        log.info("cap3-FormTriggerManager.doTrigger-新增数据后触发表单事件-执行时间："
                + (System.currentTimeMillis() - startTime3) +"ms");
		} catch (BusinessException e) {
	        log.error("", e);
	        throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(), ErrorServiceMessage.formImportException.getValue() + ":" + e.getMessage());
	    } catch (SQLException e) {
	        log.error("", e);
	        throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(), ErrorServiceMessage.formImportException.getValue() + ":" + e.getMessage());
	    }
	}
    /**
     * Sets the same fields as the new-content branch of saveContentAllForForm, but returns the
     * bean itself rather than the converted content, so its attributes stay readable.
     */
    private CtpContentAllBean saveContentAllBeanForForm(long masterId, long userid, FormBean formBean, String rightId) throws BusinessException {
        // 正文
        final Timestamp timestamp = DateUtil.currentTimestamp();

        CtpContentAllBean content = new CtpContentAllBean();

        final FormBindBean bindBean = formBean.getBind();
        if (bindBean != null) {
            content.setModuleTemplateId(bindBean.getId());
            Map<String, FormBindAuthBean> bindAuth = bindBean.getUnFlowTemplateMap();
            if (CollectionUtils.isEmpty(bindAuth.values())) {
                throw new BusinessException("无应用绑定");
            }
            for (FormBindAuthBean authBean : bindAuth.values()) {
                content.setTitle(authBean.getName());
            }
        }

        content.setModuleType(getModuleType(formBean));
        content.setCreateId(userid);
        content.setCreateDate(timestamp);
        content.setSort(0);
        content.setId(UUIDUtil.getUUIDLong());
        content.setStatus(MainbodyStatus.STATUS_POST_SAVE);
        content.setContentType(MainbodyType.FORM.getKey());
        content.setContentTemplateId(formBean.getId());
        content.setContentDataId(masterId);
        content.setModuleId(masterId);
        // 最后修改时间
        content.setModifyDate(timestamp);
        content.setModifyId(userid);
        content.setRightId(rightId);
        return content;
    }
    
    /**
     * A masterid of -1 is replaced by a new generated id. The caller's own field maps are changed
     * here: "id" is written into the master map and the master link key into each sub record map.
     */
    private long saveMasterAndSubForm(UnFlowFormExport masterRow, FormTableBean masterTableBean,
			Map<String, FormTableBean> subTableBeanDefineMap, Long formBeanId, long masterid) throws BusinessException, SQLException {
    	
    	long startTime = System.currentTimeMillis();
    	if(masterid == -1){
    		masterid = UUIDLong.longUUID();
    	}
    	    	
    	//主表数据
		Map<String, Object> dbMasterFieldValMap = masterRow.getDbFieldValueMap();
		dbMasterFieldValMap.put("id", masterid);
		
		FormDataMasterBean masterData = new FormDataMasterBean(dbMasterFieldValMap, masterTableBean);
        masterData.setId(masterid);
        
        //子表数据
 		Map<String, Object> subDataMap = null;
		List<UnFlowSubordinateFormExport> subTables = masterRow.getSubordinateForms();
		for (Entry<String, FormTableBean> subTableBeanDefine : subTableBeanDefineMap.entrySet()) {
			for (UnFlowSubordinateFormExport subTable : subTables) {					
				String subTableName = subTable.getName();
					
				if(subTableName.equals(subTableBeanDefine.getKey())){//判断子表的 名称 和输入参数的子表名称是否一致
					//循环子表 列表数据
					for (UnFlowRecordExport subRow : subTable.getValues()) {
						subDataMap = subRow.getDbFieldValueMap();
						subDataMap.put(Enums.SubTableField.formmain_id.getKey(), masterid);
						// Each sub record is attached to the in-memory master under its table
						// name. Nothing is written until the single saveOrUpdateFormData call
						// below stores the master and all its sub rows together.
						masterData.addSubData(subTableName, new FormDataSubBean(subDataMap, subTableBeanDefine.getValue(), masterData));
					}
				}
			}
		}
		log.info("saveMasterAndSubFormCap4："
                + "创建新masterData-执行时间："+(System.currentTimeMillis() - startTime) +"ms");
		
		long startTime1 = System.currentTimeMillis();
        getFormApi4Cap3().saveOrUpdateFormData(masterData, formBeanId);
        log.info("saveMasterAndSubForm-cap3-FormService.saveOrUpdateFormData："
                + "新增主从表数据【数据库】数据-执行时间："+(System.currentTimeMillis() - startTime1) +"ms");
        
        return masterid;
	
	}
    
	    
    /**
     * Checks run in a fixed order: a missing form, then a disabled form (use flag 0), then a type
     * other than base info or manage info. Each raises its own ServiceException code. A bind with
     * no templates instead raises an unchecked exception.
     */
    private Map<String, FormBindAuthBean> checkSimple(FormBean formBean) throws ServiceException {
    	if(formBean == null){
    		throw new ServiceException(ErrorServiceMessage.formImportServiceIsexit.getErroCode(), ErrorServiceMessage.formImportServiceIsexit.getValue());
        }
        //表单停用
        if(formBean.getUseFlag() == 0){
        	throw new ServiceException(ErrorServiceMessage.formImportServiceEnable.getErroCode(), ErrorServiceMessage.formImportServiceEnable.getValue());
        }
        //是否是基础信息 和 管理信息，其他不支持导入
        if(!((formBean.getFormType() == Enums.FormType.baseInfo.getKey()) || (formBean.getFormType() == Enums.FormType.manageInfo.getKey()))){
        	throw new ServiceException(ErrorServiceMessage.formImportValid.getErroCode(), ErrorServiceMessage.formImportValid.getValue());
        }
        Map<String, FormBindAuthBean> bindAuth = formBean.getBind().getUnFlowTemplateMap();
        if(CollectionUtils.isEmpty(bindAuth.values())){
            throw new RuntimeException("无应用绑定");
        }
    	return bindAuth;
	}
    /**
     * Looks up the bean by name on first use and returns the cached instance afterwards.
     */
    public FormApi4Cap3 getFormApi4Cap3() {
		if(formApi4Cap3==null){
			formApi4Cap3=(FormApi4Cap3)AppContext.getBean("formApi4Cap3");
		}
		return formApi4Cap3;
	}
}
