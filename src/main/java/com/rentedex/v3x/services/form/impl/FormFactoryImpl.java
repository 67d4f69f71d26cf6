/*
 * Imports, updates and exports records of unflowed forms for two form engines. Each public entry
 * point first asks the CAP4 form API for the form code and falls back to the CAP3 API when that
 * returns null, and each private helper is overloaded once per engine's bean types. An import
 * resolves the login name to a member and places a User in the AppContext thread context. It then
 * validates the form, optionally finds an existing record by duplicate-check fields, checks rights
 * and input, saves master and sub rows, saves the main-body content row, links attachments and
 * fires a trigger event. An update follows the same order but merges into a stored record. An
 * export selects record ids by a date window and converts each loaded record into a FormExport.
 */
package com.rentedex.v3x.services.form.impl;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormAuthViewBean;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormBindAuthBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.cap4.form.bean.FormViewBean;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4FormTriggerFireEvent;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyStatus;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBindBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.SimpleObjectBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerFireEvent;
import com.rentedex.ctp.form.po.FormModuleAuth;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.services.form.FormFactory;
import com.rentedex.v3x.services.form.FormUtils;
import com.rentedex.v3x.services.form.bean.FormExport;
import com.rentedex.v3x.services.form.bean.RecordExport;
import com.rentedex.v3x.services.form.bean.SubordinateFormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.seeyon.com.utils.UUIDUtil;

/**
 * Implements FormFactory. Apart from the lazily cached service references, it keeps no state
 * between calls; the importing user reaches the form APIs through the AppContext thread context
 * rather than through fields.
 */
public class FormFactoryImpl  implements FormFactory{
    
    private static Log log = LogFactory.getLog(FormFactoryImpl.class);
    
    /**
     * These references start as null and are filled on first use by the matching getter. Code in
     * this class reads them only through those getters, so the fields are never read before the
     * lookup has run.
     */
    private PrincipalManager principalManager = null;
    private FormApi4Cap3  formApi4Cap3 = null;
    private FormApi4Cap4  formApi4Cap4 = null;
    private OrgManager orgManager = null;
    private AttachmentManager attachmentManager = null;
    
    
    /**
     * On the first call it fetches the bean named principalManager from AppContext and stores it.
     * Later calls reuse the stored reference. There is no locking, so concurrent first calls may
     * each perform the lookup.
     */
    public PrincipalManager getPrincipalManager() {
		if(principalManager==null){
			principalManager = (PrincipalManager) AppContext.getBean("principalManager");
		}
        return principalManager;
    }

    /**
     * Lazily fetches and caches the CAP3 form API bean. This class uses it for forms that the CAP4
     * API does not know, and also for some right checks.
     */
    public FormApi4Cap3 getFormApi4Cap3() {
    	if(formApi4Cap3==null){
    		formApi4Cap3 = (FormApi4Cap3)AppContext.getBean("formApi4Cap3");
    	}
        return formApi4Cap3;
    }
    
    /**
     * Lazily fetches and caches the CAP4 form API bean. Every public entry point consults this API
     * first to decide which engine handles the form code.
     */
    public FormApi4Cap4 getFormApi4Cap4(){
    	if(formApi4Cap4==null){
    		formApi4Cap4 = (FormApi4Cap4)AppContext.getBean("formApi4Cap4");
    	}
        return formApi4Cap4;
    }

	/**
	 * Lazily fetches and caches the organization manager. The import and update paths use it to
	 * read the member's account id for the thread-context User.
	 */
	public OrgManager getOrgManager() {
		if(orgManager==null){
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}
	
	/**
	 * Lazily fetches and caches the attachment manager. It is used only by the import path when
	 * relevantParam carries formContentAtt entries.
	 */
	public AttachmentManager getAttachmentManager() {
		if(attachmentManager==null){
			attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
		}
		return attachmentManager;
	} 

	
	
    @Override
    public String exportByFlow(String token, long flowId, long personId) throws ServiceException {
        return null;
    }

    /**
     * Delegates with a fresh empty parameter map, so formContentAtt is absent and no attachments
     * are created. The saved record id is not returned to the caller.
     */
    @Override
    public void importBusinessFormData(String loginName, String formCode,
            FormExport formExport,String[] valiFieldAry) throws ServiceException{
    	Map<String,Object> relevantParam = new HashMap<String,Object>();
		importBusinessFormData(loginName,formCode,formExport,valiFieldAry,relevantParam);
    }

    /**
     * Runs the shared import and discards the record id it returns. importBusinessForm is the
     * variant that hands the id back.
     */
    @Override
    public void importBusinessFormData(String loginName, String formCode,
            FormExport formExport,String[] valiFieldAry,Map<String,Object> relevantParam) throws ServiceException{
        
        importBusiness(loginName,formCode,formExport,valiFieldAry,relevantParam);
    }

    /**
     * Creates a new record of an unflowed form, or overwrites a matched one, and returns the id
     * that was saved. NoSuchPrincipalException, BusinessException and SQLException are mapped to
     * ServiceException codes. A ServiceException raised by the helpers propagates unchanged. The
     * CAP4 branch and the CAP3 branch run the same steps in the same order; they differ only in
     * the bean types, the API called and the event class.
     */
    private long importBusiness(String loginName, String formCode,
            FormExport formExport,String[] valiFieldAry,Map<String,Object> relevantParam) throws ServiceException{
    	// This is the value returned. It is reassigned from saveMasterAndSubForm on either branch,
    	// so it stays -1 only when an exception leaves the method first.
    	long masterId = -1;
        try {
        // An unknown login name raises NoSuchPrincipalException here. The outer catch turns it
        // into formImportServiceMember before any form lookup happens.
        long userid = getPrincipalManager().getMemberIdByLoginName(loginName);
        V3xOrgMember member = getOrgManager().getMemberById(userid);
        // 是否为CAP4表单
        FormBean cap4FormBean = getFormApi4Cap4().getFormByFormCode(formCode);
        if(cap4FormBean != null){
            log.info("无流程表单接口调试信息:loginName="+loginName+",formCode="+formCode+",formBean.getId()="+cap4FormBean.getId());
            //校验表单是否有效性， 该方法返回应用绑定用于获取表单管理员权限
            Map<String, FormBindAuthBean> bindAuth = 
                this.checkSimple(cap4FormBean);
            // The form save and check calls below take no user argument, so a minimal User is
            // placed in the thread context before any of them runs. Its locale is the first entry
            // of LocaleContext.getAllLocales(), and that get(0) throws if the list is empty.
            User user = new User();
            user.setId(userid);
            user.setLoginAccount(member.getOrgAccountId());// 单位id
            user.setLocale(LocaleContext.getAllLocales().get(0));
            AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",
                        user);
            // -1 means no existing record. The value changes only when duplicate-check fields are
            // supplied and getMasterId finds a row. In that case the save reuses the found id and
            // overwrites the record instead of inserting a new one.
            long masterid = -1;
            CtpContentAll ctpContentAll = null;
            CtpContentAllBean ctpContentAllBean = null;
            MainbodyService mainBodyService = MainbodyService.getInstance();
            int moduleType = this.getModuleType(cap4FormBean); 
                      //表单重复性校验
                if(valiFieldAry!=null&&valiFieldAry.length>0){
                	Map<String, String> valiDataMap = new LinkedHashMap<String, String>();
                	List<ValueExport> veList = formExport.getValues();
                	for(String field:valiFieldAry){
                		if(StringUtils.isNotBlank(field)){
                			String value = "";
                			for(ValueExport valueExport:veList){
                				if(field.equals(valueExport.getDisplayName())){
                					value = valueExport.getValue();
                					break;
                				}
                			}
                			valiDataMap.put(field, value);
                		}
                	}
                	masterid = this.getMasterId(cap4FormBean,valiDataMap);
                	// For a matched record, its stored content row is fetched. When
                	// saveContentAllForForm receives a non-null row, it only stamps the modifier
                	// and the modify date instead of building a new row.
                	ctpContentAll = mainBodyService.getContent(moduleType,masterid);
                }
            log.info("无流程表单接口调试信息:masterid:"+masterid);
            // Rights and field values are checked before anything is written. A member without
            // rights gets formImportServiceAuth, and a failed data check gets a -1
            // ServiceException, so an invalid import leaves no data behind.
            this.checkUnFlowForm(bindAuth,formExport,userid,cap4FormBean,masterid);
            log.info("无流程表单接口调试信息:表单校验通过");
            //校验权限 ，
            FormViewBean tempFormViewBean = cap4FormBean.getFormViewList().get(0);
            List<FormAuthViewBean>   addAuths= tempFormViewBean.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.add); 
             String rightid = String.valueOf(addAuths.get(0).getId());
            //保存主表 字表
            masterId = this.saveMasterAndSubForm(formExport, cap4FormBean, user, masterid);
            // The content row references masterId, the id that was actually saved, not the lookup
            // result masterid. For a new record the two differ.
            ctpContentAll = this.saveContentAllForForm(ctpContentAll,masterId, userid, cap4FormBean, rightid);
            ctpContentAllBean = this.saveContentAllBeanForForm(ctpContentAllBean, masterId, userid, cap4FormBean, rightid);
            // Only the content row built or updated above is persisted here. The form data itself
            // was already written by saveMasterAndSubForm.
            mainBodyService.saveOrUpdateContentAll(ctpContentAll);
            List<String> modifiedFields = ctpContentAllBean
					.getAttr("MODIFIED_FIELD_KEY");
            //如果提交的附件不为空，则解析并保存
            Map<String, Long> formContentAttIds = new HashMap<String, Long>();
            // relevantParam must not be null, because calling get on null throws
            // NullPointerException. The value under formContentAtt is cast without checking, and
            // its keys must be numeric strings.
            formContentAttIds = (Map) relevantParam
                    .get("formContentAtt");
            if (null != formContentAttIds && formContentAttIds.size() > 0) {
                List<Long[]> fileUrls = new ArrayList<Long[]>();
                try {
                    // For each entry, the value is passed to create as a one-element array, the
                    // saved record id is passed as reference, and the key is parsed as the
                    // sub-reference. Example: {"123" -> 456} calls create([456], collaboration,
                    // masterId, 123). A non-numeric key, or any failure inside create, ends the
                    // import with formExportServiceDateInfoError and the cause message.
                    for (Map.Entry<String, Long> entry : formContentAttIds
                            .entrySet()) {
                    	Long[] attIdinf ={entry.getValue()};
                        Long subReferenceId = Long.valueOf(entry.getKey()
                                .toString());
                        this.getAttachmentManager().create(attIdinf,
                                ApplicationCategoryEnum.collaboration,
                                Long.valueOf(masterId), subReferenceId);
                    }
                } catch (Exception e) {
                    throw new ServiceException(
                            ErrorServiceMessage.formExportServiceDateInfoError
                                    .getErroCode(),
                            ErrorServiceMessage.formExportServiceDateInfoError
                                    .getValue()
                                    + ":" + e.getMessage());
                }
            }
            // 触发器
            Enums.FormType formTypeArg = Enums.FormType.getEnumByKey(cap4FormBean
                    .getFormType());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formId", cap4FormBean.getId());
            map.put("current_user_id", AppContext
                    .currentUserId());
            CAP4FormTriggerFireEvent event = new CAP4FormTriggerFireEvent(this);
            event.setModuleType(formTypeArg.getModuleType().getKey());
            event.setModuleId(masterId);
            event.setMasterId(masterId);
            event.setParam(map);
            EventDispatcher.fireEventAfterCommit(event);
        
        } else {
            // Only reached when the CAP4 API has no form for the code. When CAP3 has none either,
            // the caller gets formImportServiceIsexit.
            com.rentedex.ctp.form.bean.FormBean formBean = this.getFormApi4Cap3().getFormByFormCode(formCode);
            if(formBean == null){  	
                throw new ServiceException(
                        ErrorServiceMessage.formImportServiceIsexit
                                .getErroCode(),
                        ErrorServiceMessage.formImportServiceIsexit.getValue());
            }
            
          //是否为CAP3表单
            log.info("无流程表单接口调试信息:loginName="+loginName+",formCode="+formCode+",formBean.getId()="+formBean.getId());
            // From here on, the steps mirror the CAP4 branch with the CAP3 overloads: validation,
            // the thread-context user, the duplicate lookup, the checks, the save, the content row
            // and the attachments.
            Map<String, com.rentedex.ctp.form.bean.FormBindAuthBean> bindAuth = 
                this.checkSimple(formBean);
            
            User user = new User();
            user.setId(userid);
            user.setLoginAccount(member.getOrgAccountId());// 单位id
            user.setLocale(LocaleContext.getAllLocales().get(0));
            AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",
                        user);
            long masterid = -1;
            CtpContentAll ctpContentAll = null;
            CtpContentAllBean ctpContentAllBean = null;
            MainbodyService mainBodyService = MainbodyService.getInstance();
            int moduleType = this.getModuleType(formBean); 
                      //表单重复性校验
                if(valiFieldAry!=null&&valiFieldAry.length>0){
                	Map<String, String> valiDataMap = new LinkedHashMap<String, String>();
                	List<ValueExport> veList = formExport.getValues();
                	for(String field:valiFieldAry){
                		if(StringUtils.isNotBlank(field)){
                			String value = "";
                			for(ValueExport valueExport:veList){
                				if(field.equals(valueExport.getDisplayName())){
                					value = valueExport.getValue();
                					break;
                				}
                			}
                			valiDataMap.put(field, value);
                		}
                	}
                	masterid = this.getMasterId(formBean,valiDataMap);
                	ctpContentAll = mainBodyService.getContent(moduleType,masterid);
                }
            log.info("无流程表单接口调试信息:masterid:"+masterid);
            this.checkUnFlowForm(bindAuth,formExport,userid,formBean,masterid);
            log.info("无流程表单接口调试信息:表单校验通过");
            //校验权限 ，
            com.rentedex.ctp.form.bean.FormViewBean tempFormViewBean = formBean.getFormViewList().get(0);
            List<com.rentedex.ctp.form.bean.FormAuthViewBean>   addAuths= tempFormViewBean.getFormAuthViewBeanListByType(com.rentedex.ctp.form.util.Enums.FormAuthorizationType.add); 
            // The same first-view, first-add authorization rule as the CAP4 branch gives the
            // content right id. It throws when either list is empty.
            String rightid = String.valueOf(addAuths.get(0).getId());
            //保存主表 字表
            masterId = this.saveMasterAndSubForm(formExport, formBean, user, masterid);
            ctpContentAll = this.saveContentAllForForm(ctpContentAll, masterId, userid, formBean, rightid);
            ctpContentAllBean = this.saveContentAllBeanForForm(ctpContentAllBean, masterId, userid, formBean, rightid);
            mainBodyService.saveOrUpdateContentAll(ctpContentAll);
            
            List<String> modifiedFields = ctpContentAllBean.getAttr("MODIFIED_FIELD_KEY");
            //如果提交的附件不为空，则解析并保存
            Map<String, Long> formContentAttIds = new HashMap<String, Long>();
            formContentAttIds = (Map) relevantParam.get("formContentAtt");
            if(null != formContentAttIds && formContentAttIds.size() > 0){
            	List<Long[]> fileUrls = new ArrayList<Long[]>();
            	try {
            		for(Map.Entry<String, Long> entry : formContentAttIds.entrySet()) { 
            			Long[] attIdinf = {entry.getValue()};
            			// The key-to-sub-reference parsing and the error mapping match the CAP4
            			// branch: a non-numeric key becomes formExportServiceDateInfoError.
            			Long subReferenceId = Long.valueOf(entry.getKey().toString());
            			this.getAttachmentManager().create(attIdinf, ApplicationCategoryEnum.collaboration,Long.valueOf(masterId),subReferenceId);
            		}
				} catch (Exception e) {
					throw new ServiceException(ErrorServiceMessage.formExportServiceDateInfoError.getErroCode(), 
							ErrorServiceMessage.formExportServiceDateInfoError.getValue()+":"+e.getMessage());
				}
            }           
            // 触发器
            com.rentedex.ctp.form.util.Enums.FormType formTypeArg = com.rentedex.ctp.form.util.Enums.FormType.getEnumByKey(formBean.getFormType());
            // Unlike the CAP4 event, this parameter map carries only current_user_id. The form is
            // attached to the event itself through setFormBean.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("current_user_id", AppContext.currentUserId());
            FormTriggerFireEvent event = new FormTriggerFireEvent(this);
            event.setFormBean(formBean);
            event.setModuleType(formTypeArg.getModuleType().getKey());
            event.setModuleId(masterId);
            event.setMasterId(masterId);
            event.setParam(map);
            EventDispatcher.fireEventAfterCommit(event);
            }  
		} catch (NoSuchPrincipalException e) {
			log.error("", e);
			throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(),
					ErrorServiceMessage.formImportServiceMember.getValue());
		} catch (BusinessException e) {
			log.error("", e);
			throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(),
					ErrorServiceMessage.formImportException.getValue()+":"+e.getMessage());
		} catch (SQLException e) {
			log.error("", e);
			throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(),
					ErrorServiceMessage.formImportException.getValue()+":"+e.getMessage());
		} 
        
        return masterId;
    }
    
    /**
     * The same import as importBusinessFormData, but it returns the saved record id: a new id, or
     * the id matched by the duplicate-check fields.
     */
    @Override
    public long importBusinessForm(String loginName, String formCode,
            FormExport formExport,String[] valiFieldAry,Map<String,Object> relevantParam) throws ServiceException{
        return importBusiness(loginName,formCode,formExport,valiFieldAry,relevantParam);
    }

    /**
     * Returns the records of an unflowed form whose date columns fall inside the closed range from
     * the begin date to the end date, ordered by start_date. Both strings are parsed with
     * Datetimes.parseDatetime, and a null result gives formExportServiceDateError. A
     * BusinessException from the form APIs becomes a -1 ServiceException. Both branches always
     * build a non-blank condition, so the query always runs and the array always has one slot per
     * row.
     */
    @Override
    public FormExport[] exportBusinessFormData(String formCode,
            String beginDateTime, String endDateTime, String[] dateFieldAry)
            throws ServiceException {
        FormExport[] formExports = null;
        try {
            FormBean cap4FormBean = getFormApi4Cap4().getFormByFormCode(formCode);
            if(cap4FormBean != null){
                // The returned bind map is not needed here. The call only rejects a form that is
                // disabled or of the wrong type before any SQL is built.
                this.checkSimple(cap4FormBean);
                Date beginDate = Datetimes.parseDatetime(beginDateTime);
                Date endDate = Datetimes.parseDatetime(endDateTime);
                if (beginDate == null || endDate == null){
                    throw new ServiceException(ErrorServiceMessage.formExportServiceDateError.getErroCode(), 
                            ErrorServiceMessage.formExportServiceDateError.getValue());
                }
                
                FormTableBean masterTableBean = cap4FormBean.getMasterTableBean();
                String masterTableName = masterTableBean.getTableName();            
                List<Object> params = new ArrayList<Object>();
                StringBuilder buffer = new StringBuilder();
                if (dateFieldAry != null && dateFieldAry.length > 0) {
                    // Each named date field must lie within the two dates.
                    for (String dateField : dateFieldAry) {
                        // An unknown display name aborts the export with formExportService, with
                        // the name appended to the message. Nothing is queried in that case.
                        String column = checkArrayField(dateField, cap4FormBean).getName();
                        // Example with fields A and B: the buffer becomes " a>=? and a<=? and b>=?
                        // and b<=? and", with params [begin, end, begin, end]. The params are
                        // added in the same loop as the placeholders, which keeps their order
                        // matched.
                        buffer.append(" " + column + ">=? and " + column + "<=? and");
                        params.add(beginDate);
                        params.add(endDate);
                    }
                } else {
                    // Without date fields, the window is start_date >= begin and modify_date <=
                    // end. This clause has no trailing "and", so removeEnd leaves it unchanged.
                    buffer.append("start_date>=? and");
                    buffer.append(" modify_date<=?");
                    params.add(beginDate);
                    params.add(endDate);
                }
                if(StringUtils.isNotBlank(buffer.toString())){
                    // Example: "select id from T where start_date>=? and modify_date<=? order by
                    // start_date"; with date fields, removeEnd trims the last field's trailing "and".
                    // Only the dates are bound; the table and column names come from the form definition.
                    String sql = "select id from "+masterTableName+" where "+StringUtils.removeEnd(buffer.toString(), "and")+" order by start_date";
                    // The agent is closed in the finally block whether the query succeeds or
                    // throws.
                    JDBCAgent agent = new JDBCAgent();
                    try { 
                        log.info("formsql:"+sql+" "+beginDate.toLocaleString()+" "+endDate.toLocaleString());
                        agent.execute(sql, params);
                        List<Map<String, Object>> list = agent.resultSetToList();
                        // The array is sized to the row count and filled in query order. An empty
                        // result therefore gives an empty array, not null.
                        formExports = new FormExport[list.size()];
                        int i = 0;
                        for(Map<String, Object> masterMap : list){
                            // The id column is read through String.valueOf and NumberUtils.toLong,
                            // which yields 0 for a null or non-numeric id. Each record is then
                            // loaded in full through the CAP4 API and converted by FormUtils.
                            FormDataMasterBean masterBean = getFormApi4Cap4().findDataById(NumberUtils.toLong(String.valueOf(masterMap.get("id"))), cap4FormBean,null);
                            FormExport export = FormUtils.createFormExport(cap4FormBean.getId(),masterBean);
                            formExports[i] = export;
                            i++;
                        }
                    } catch (SQLException e) {
                        // SQL failures are reported as a -1 ServiceException carrying only the
                        // driver message.
                        throw new ServiceException(-1, e.getMessage());
                    }finally{
                        agent.close();
                    }
                }
            } else {
                // The CAP3 lookup may return null. checkSimple then throws
                // formImportServiceIsexit, so an unknown code fails the same way under both
                // engines.
                com.rentedex.ctp.form.bean.FormBean formBean = this.getFormApi4Cap3().getFormByFormCode(formCode);
                this.checkSimple(formBean);
                Date beginDate = Datetimes.parseDatetime(beginDateTime);
                Date endDate = Datetimes.parseDatetime(endDateTime);
                if (beginDate == null || endDate == null){
                    throw new ServiceException(ErrorServiceMessage.formExportServiceDateError.getErroCode(), 
                            ErrorServiceMessage.formExportServiceDateError.getValue());
                }
                
                com.rentedex.ctp.form.bean.FormTableBean masterTableBean = formBean.getMasterTableBean();
                String masterTableName = masterTableBean.getTableName();            
                List<Object> params = new ArrayList<Object>();
                StringBuilder buffer = new StringBuilder();
                if (dateFieldAry != null && dateFieldAry.length > 0) {
                    // Each named date field must lie within the two dates.
                    for (String dateField : dateFieldAry) {
                        // The CAP3 overload of checkArrayField resolves the display name; the rest
                        // of the condition building matches the CAP4 branch.
                        String column = checkArrayField(dateField, formBean).getName();
                        buffer.append(" " + column + ">=? and " + column + "<=? and");
                        params.add(beginDate);
                        params.add(endDate);
                    }
                } else {
                    buffer.append("start_date>=? and");
                    buffer.append(" modify_date<=?");
                    params.add(beginDate);
                    params.add(endDate);
                }
                if(StringUtils.isNotBlank(buffer.toString())){
                    String sql = "select id from "+masterTableName+" where "+StringUtils.removeEnd(buffer.toString(), "and")+" order by start_date";
                    JDBCAgent agent = new JDBCAgent();
                    try { 
                        log.info("formsql:"+sql+" "+beginDate.toLocaleString()+" "+endDate.toLocaleString());
                        agent.execute(sql, params);
                        List<Map<String, Object>> list = agent.resultSetToList();
                        formExports = new FormExport[list.size()];
                        int i = 0;
                        for(Map<String, Object> masterMap : list){
                            // The CAP3 findDataById takes the form id as a long, where the CAP4
                            // call takes the form bean.
                            com.rentedex.ctp.form.bean.FormDataMasterBean masterBean = getFormApi4Cap3().findDataById(NumberUtils.toLong(String.valueOf(masterMap.get("id"))), 
                            		formBean.getId().longValue());
                            FormExport export = FormUtils.createFormExport(formBean.getId(),masterBean);
                            formExports[i] = export;
                            i++;
                        }
                    } catch (SQLException e) {
                        throw new ServiceException(-1, e.getMessage());
                    }finally{
                        agent.close();
                    }
                }
            }
            return formExports;
        } catch (BusinessException e) {
            throw new ServiceException(-1, e.getMessage());
        } 
    }
    
    /**
     * Resolves a date field by display name through the form bean rather than the master table
     * bean, and returns its field bean so callers can use the column name. A missing field raises
     * formExportService with the name appended.
     */
    private FormFieldBean checkArrayField(String dateFieldAry,com.rentedex.ctp.form.bean.FormBean formBean) throws ServiceException{
    	FormFieldBean fieldBean =formBean.getFieldBeanByDisplay(dateFieldAry);
        if(fieldBean == null){
            throw new ServiceException(ErrorServiceMessage.formExportService
                    .getErroCode(), ErrorServiceMessage.formExportService
                    .getValue()+" "+dateFieldAry);
        }
        return fieldBean;
    }
    
    /**
     * CAP4 counterpart of the display-name check. Overload resolution picks it when formBean has
     * the CAP4 FormBean type.
     */
    private com.rentedex.cap4.form.bean.FormFieldBean checkArrayField(String dateFieldAry,FormBean formBean) throws ServiceException{
    	com.rentedex.cap4.form.bean.FormFieldBean fieldBean =formBean.getFieldBeanByDisplay(dateFieldAry);
        if(fieldBean == null){
            throw new ServiceException(ErrorServiceMessage.formExportService
                    .getErroCode(), ErrorServiceMessage.formExportService
                    .getValue()+" "+dateFieldAry);
        }
        return fieldBean;
    }
    
    /**
     * Builds a CAP3 master data bean from the top-level values and sub rows from the subordinate
     * forms, saves it with saveOrUpdateFormData, and returns the id used. A masterid of -1 is
     * replaced by a fresh UUIDLong id. Any other value is kept, so the save targets that existing
     * record.
     */
    private long saveMasterAndSubForm(FormExport data, com.rentedex.ctp.form.bean.FormBean formBean,User user,long masterid) throws BusinessException, SQLException{
        AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
        if(masterid == -1){
        	masterid = UUIDLong.longUUID();
        }
        com.rentedex.ctp.form.bean.FormTableBean masterTableBean = formBean.getMasterTableBean();                
        Map<String, Object> mainDataMap = new LinkedHashMap<String, Object>();
        // Values are matched to master columns by display name. Blank values and names with no
        // master field are left out of the map. Example: [Amount="10", Memo="", Unknown="x"]
        // yields only the column of Amount mapped to "10".
        for(ValueExport value : data.getValues()){
            if(StringUtils.isNotBlank(value.getValue())){
                FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(value.getDisplayName());
                if(fieldBean == null){
                    continue;
                }
                mainDataMap.put(fieldBean.getName(), value.getValue()); 
            }            
        }
        // "id" is put after the values, so it overwrites any earlier "id" entry the values
        // produced.
        mainDataMap.put("id", masterid);
        com.rentedex.ctp.form.bean.FormDataMasterBean masterData = new com.rentedex.ctp.form.bean.FormDataMasterBean(mainDataMap, masterTableBean, new boolean[0]);  
        masterData.setId(masterid);
        List<com.rentedex.ctp.form.bean.FormTableBean> tableList = formBean.getSubTableBean();
        // Every subordinate form in the export is tried against every sub table. A record yields a
        // row for a table only when at least one of its display names is a field of that table
        // with a non-blank value. So a record whose names exist in two sub tables produces a row
        // in each.
        for(com.rentedex.ctp.form.bean.FormTableBean table : tableList){
            String tableName = table.getTableName();
            for(SubordinateFormExport subFormExport : data.getSubordinateForms()){
                for(RecordExport recordExport : subFormExport.getValues()){
                    Map<String, Object> subDataMap = null;
                    for(ValueExport v : recordExport.getRecord()){
                        FormFieldBean fieldBean = table.getFieldBeanByDisplay(v.getDisplayName());
                        if(fieldBean == null){
                            continue;
                        }
                        if(StringUtils.isNotBlank(v.getValue())){
                            if(subDataMap == null){
                                subDataMap = new LinkedHashMap<String, Object>();
                            }
                            subDataMap.put(fieldBean.getName(), v.getValue());
                        }
                    }
                    if(subDataMap!=null){
                        // formmain_id ties each sub row to the master id, including a freshly
                        // generated one.
                        subDataMap.put(com.rentedex.ctp.form.util.Enums.SubTableField.formmain_id.getKey(), masterid);
                        FormDataSubBean subData = new FormDataSubBean(subDataMap, table, masterData, new boolean[0]);
                        masterData.addSubData(tableName, subData);
                    }
                }
            }
            
        }
        // A single CAP3 save call writes the master row and all collected sub rows together.
        this.getFormApi4Cap3().saveOrUpdateFormData(masterData,formBean.getId());
        return masterid;
    }
    
    /**
     * CAP4 counterpart of the build-and-save step. The rules for id generation, value filtering
     * and table matching are the same, and the final save passes true as its third argument.
     */
    private long saveMasterAndSubForm(FormExport data, FormBean formBean,User user,long masterid) throws BusinessException, SQLException{
        AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
        if(masterid == -1){
        	masterid = UUIDLong.longUUID();
        }
        FormTableBean masterTableBean =  formBean.getMasterTableBean();                
        Map<String, Object> mainDataMap = new LinkedHashMap<String, Object>();
        for(ValueExport value : data.getValues()){
            if(StringUtils.isNotBlank(value.getValue())){
            	com.rentedex.cap4.form.bean.FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(value.getDisplayName());
                if(fieldBean == null){
                    continue;
                }
                mainDataMap.put(fieldBean.getName(), value.getValue()); 
            }            
        }
        mainDataMap.put("id", masterid);
        FormDataMasterBean masterData = new FormDataMasterBean(mainDataMap, masterTableBean, new boolean[0]);  
        masterData.setId(masterid);
        List<FormTableBean> tableList = formBean.getSubTableBean();
        for(FormTableBean table : tableList){
            String tableName = table.getTableName();
            for(SubordinateFormExport subFormExport : data.getSubordinateForms()){
                for(RecordExport recordExport : subFormExport.getValues()){
                    Map<String, Object> subDataMap = null;
                    for(ValueExport v : recordExport.getRecord()){
                    	com.rentedex.cap4.form.bean.FormFieldBean fieldBean = table.getFieldBeanByDisplay(v.getDisplayName());
                        if(fieldBean == null){
                            continue;
                        }
                        if(StringUtils.isNotBlank(v.getValue())){
                            if(subDataMap == null){
                                subDataMap = new LinkedHashMap<String, Object>();
                            }
                            subDataMap.put(fieldBean.getName(), v.getValue());
                        }
                    }
                    if(subDataMap!=null){
                        subDataMap.put(com.rentedex.ctp.form.util.Enums.SubTableField.formmain_id.getKey(), masterid);
                        com.rentedex.cap4.form.bean.FormDataSubBean subData = new com.rentedex.cap4.form.bean.FormDataSubBean(subDataMap, table, masterData, new boolean[0]);
                        masterData.addSubData(tableName, subData);
                    }
                }
            }
            
        }
        this.getFormApi4Cap4().saveOrUpdateFormData(masterData,formBean.getId(),true);
        return masterid;
    }
    
    /**
     * Returns the content row for a record. A row passed in is kept as it is, apart from a new
     * modifier and modify date. Otherwise a new CtpContentAllBean is filled and converted with
     * toContentAll. A bind with an empty unflowed map throws BusinessException. A null bind leaves
     * the template id and title unset.
     */
    private  CtpContentAll saveContentAllForForm(CtpContentAll ctpContentAll, long masterId, long userid, com.rentedex.ctp.form.bean.FormBean formBean,String rightId)
            throws BusinessException {
        Timestamp timestamp = DateUtil.currentTimestamp();
        if(ctpContentAll != null){
            ctpContentAll.setModifyId(userid);
            ctpContentAll.setModifyDate(timestamp);
            return ctpContentAll;
        }
        CtpContentAllBean content = new CtpContentAllBean();
        FormBindBean bindBean = formBean.getBind();
        Map<String, com.rentedex.ctp.form.bean.FormBindAuthBean> bindAuth ;
        if (bindBean != null) {
            content.setModuleTemplateId(bindBean.getId());
            bindAuth = bindBean.getUnFlowTemplateMap();                
            if (CollectionUtils.isEmpty(bindAuth.values())) {
                throw new BusinessException("无应用绑定");
            }
            // The title is overwritten on each iteration, so it ends as the name of the last auth
            // in the map's iteration order. Example: auths A then B give title B.
            for (com.rentedex.ctp.form.bean.FormBindAuthBean authBean : bindAuth.values()) {
                content.setTitle(authBean.getName());
            }
        }            
        // getModuleType throws BusinessException for an unsupported form type. In that case no
        // content row is built.
        content.setModuleType(this.getModuleType(formBean));
        content.setCreateId(userid);
        content.setCreateDate(timestamp);
        content.setSort(0);
        // The content row gets its own UUID id. Its data id and module id both point at the
        // record, which links the row to the saved form data.
        content.setId(UUIDUtil.getUUIDLong());
        content.setStatus(MainbodyStatus.STATUS_POST_SAVE);
        content.setContentType(MainbodyType.FORM.getKey());
        content.setContentTemplateId(formBean.getId());
        content.setContentDataId(masterId);
        content.setModuleId(masterId);
        content.setModifyDate(timestamp);
        content.setModifyId(userid);
        content.setRightId(rightId);               
        return content.toContentAll();
    }
    
    /**
     * CAP4 counterpart. It uses the CAP4 bind beans and the CAP4 getModuleType, and sets the same
     * fields with the same values.
     */
    private  CtpContentAll saveContentAllForForm(CtpContentAll ctpContentAll, long masterId, long userid, FormBean formBean,String rightId)
            throws BusinessException {
        Timestamp timestamp = DateUtil.currentTimestamp();
        if(ctpContentAll != null){
            ctpContentAll.setModifyId(userid);
            ctpContentAll.setModifyDate(timestamp);
            return ctpContentAll;
        }
        CtpContentAllBean content = new CtpContentAllBean();
        com.rentedex.cap4.form.bean.FormBindBean bindBean = formBean.getBind();
        Map<String, FormBindAuthBean> bindAuth ;
        if (bindBean != null) {
            content.setModuleTemplateId(bindBean.getId());
            bindAuth = bindBean.getUnFlowTemplateMap();                
            if (CollectionUtils.isEmpty(bindAuth.values())) {
                throw new BusinessException("无应用绑定");
            }
            for (FormBindAuthBean authBean : bindAuth.values()) {
                content.setTitle(authBean.getName());
            }
        }            
        content.setModuleType(this.getModuleType(formBean));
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
        return content.toContentAll();
    }
    
    /**
     * Builds the same fields as saveContentAllForForm but returns the bean without converting it.
     * A bean passed in only gets a new modifier and modify date.
     */
    private  CtpContentAllBean saveContentAllBeanForForm(CtpContentAllBean ctpContentAllBean, long masterId, long userid, com.rentedex.ctp.form.bean.FormBean formBean,String rightId)
            throws BusinessException {
        Timestamp timestamp = DateUtil.currentTimestamp();
        if(ctpContentAllBean != null){
        	ctpContentAllBean.setModifyId(userid);
            ctpContentAllBean.setModifyDate(timestamp);
            return ctpContentAllBean;
        }
        CtpContentAllBean content = new CtpContentAllBean();
        FormBindBean bindBean = formBean.getBind();
        Map<String, com.rentedex.ctp.form.bean.FormBindAuthBean> bindAuth ;
        if (bindBean != null) {
            content.setModuleTemplateId(bindBean.getId());
            bindAuth = bindBean.getUnFlowTemplateMap();                
            if (CollectionUtils.isEmpty(bindAuth.values())) {
                throw new BusinessException("无应用绑定");
            }
            for (com.rentedex.ctp.form.bean.FormBindAuthBean authBean : bindAuth.values()) {
                content.setTitle(authBean.getName());
            }
        }            
        content.setModuleType(this.getModuleType(formBean));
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
    
    /**
     * CAP4 counterpart of the bean-returning variant, with the same empty-bind check and the same
     * last-auth-wins title rule.
     */
    private  CtpContentAllBean saveContentAllBeanForForm(CtpContentAllBean ctpContentAllBean, long masterId, long userid, FormBean formBean,String rightId)
            throws BusinessException {
        Timestamp timestamp = DateUtil.currentTimestamp();
        if(ctpContentAllBean != null){
        	ctpContentAllBean.setModifyId(userid);
            ctpContentAllBean.setModifyDate(timestamp);
            return ctpContentAllBean;
        }
        CtpContentAllBean content = new CtpContentAllBean();
        com.rentedex.cap4.form.bean.FormBindBean bindBean = formBean.getBind();
        Map<String, FormBindAuthBean> bindAuth ;
        if (bindBean != null) {
            content.setModuleTemplateId(bindBean.getId());
            bindAuth = bindBean.getUnFlowTemplateMap();                
            if (CollectionUtils.isEmpty(bindAuth.values())) {
                throw new BusinessException("无应用绑定");
            }
            for (FormBindAuthBean authBean : bindAuth.values()) {
                content.setTitle(authBean.getName());
            }
        }            
        content.setModuleType(this.getModuleType(formBean));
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
    
    /**
     * Maps the CAP3 form type to a module type key: 2 gives ModuleType.unflowInfo and 3 gives
     * ModuleType.unflowBasic. Any other type logs a warning and throws BusinessException, which
     * callers turn into a formImportException response.
     */
    private int getModuleType(com.rentedex.ctp.form.bean.FormBean formBean) throws BusinessException {
        int moduleType = 0;
        if (formBean.getFormType() == 2) {
            moduleType = ModuleType.unflowInfo.getKey();
        } else if (formBean.getFormType() == 3) {
            moduleType = ModuleType.unflowBasic.getKey();
        } 
        if (moduleType == 0) {
            log.warn("无效表类型");
            throw new BusinessException("内容保存失败");
        }
        return moduleType;
    }
    
    /**
     * The CAP4 version derives the module type from the form type enum itself. A form type key
     * with no enum logs a warning and throws BusinessException.
     */
    private int getModuleType(FormBean formBean) throws BusinessException {
    	Enums.FormType formType = Enums.FormType.getEnumByKey(formBean.getFormType());
        if (formType != null) {
          return formType.getModuleType().getKey();
        }    
        log.warn("无效表类型");
        throw new BusinessException("内容保存失败");
    }
    
    /**
     * Decides whether the member may add a record, and finds the add operation id used for the
     * data check. Auths are tried in map order until one passes. If none passes,
     * formImportServiceAuth is thrown before any data check. The master and sub values, keyed by
     * display name, are then passed to the CAP3 checkInputData together with masterid.
     */
    private void checkUnFlowForm(Map<String, com.rentedex.ctp.form.bean.FormBindAuthBean> bindAuth,
            FormExport formExport,long userid,com.rentedex.ctp.form.bean.FormBean formBean,long masterid) throws ServiceException,
            BusinessException {
        boolean checkPass = false;
        long authOperationId = -1;
        for (com.rentedex.ctp.form.bean.FormBindAuthBean authBean : bindAuth.values()) {
            if (checkPass) {
                break;
            }
            // For baseInfo forms, the auth's own checkRight on the member decides. On success the
            // view loop keeps going after each inner break, so the last view that has an add
            // operation supplies the id. Example: views with add ids 11 and 22 give 22.
            if (formBean.getFormType() == com.rentedex.ctp.form.util.Enums.FormType.baseInfo
                    .getKey()) {
                checkPass = authBean.checkRight(userid);
                if(checkPass){
                    List<com.rentedex.ctp.form.bean.FormViewBean> viewBean = formBean.getFormViewList();
                    for(com.rentedex.ctp.form.bean.FormViewBean formViewBean : viewBean){
                        List<com.rentedex.ctp.form.bean.FormAuthViewBean> authViewBean = formViewBean.getOperations();
                        for(com.rentedex.ctp.form.bean.FormAuthViewBean formAuthViewBean : authViewBean){
                            if("add".equals(formAuthViewBean.getType())){
                                authOperationId =formAuthViewBean.getId();
                                break;
                            }
                        }
                    }
                }
            } else {
                // Otherwise, the first auth entry named "add" is split on '.', and the part after
                // the first dot is parsed with NumberUtils.toLong. Example: "5.123" gives 123, and
                // a non-numeric part gives 0. A value without a dot throws inside the try, the
                // throw is swallowed, and the scan moves to the next entry.
                if (authOperationId == -1) {
                    List<SimpleObjectBean> objectBean = authBean
                            .getAuthList();
                    for (SimpleObjectBean simpleObjectBean : objectBean) {
                        if ("add".equals(simpleObjectBean.getName())) {
                            String viewAuthOperation = simpleObjectBean
                                    .getValue();
                            log.info("无流程表单接口调试信息:viewAuthOperation :"+viewAuthOperation);
                            try {
                                authOperationId = NumberUtils
                                        .toLong(viewAuthOperation
                                                .split("[.]")[1]);
                                break;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // The auth passes when the CAP3 checkRight grants the member BindAppForm rights on
                // any of its module ids.
                List<FormModuleAuth> moduleAuth = authBean
                        .getModuleAuthList();
                for (FormModuleAuth formModuleAuth : moduleAuth) {
                    boolean c = this
                            .getFormApi4Cap3()
                            .checkRight(
                                    com.rentedex.ctp.form.util.Enums.FormModuleAuthModuleType.BindAppForm,
                                    formModuleAuth
                                            .getModuleId(), userid,
                                    	 formBean.getId());
                    if (c) {
                        checkPass = true;
                        break;
                    }
                }

            }
        }
        if (!checkPass) {
            throw new ServiceException(
                    ErrorServiceMessage.formImportServiceAuth
                            .getErroCode(),
                    ErrorServiceMessage.formImportServiceAuth
                            .getValue());
        }
        // Duplicate display names keep the last value. Blank values are passed on here, unlike in
        // the save, so checkInputData sees every submitted field.
        Map<String, String> masterNameValues = new HashMap<String, String>();
        for (ValueExport value : formExport.getValues()) {
            masterNameValues.put(value.getDisplayName(), value.getValue());
        }
        List<Map<String, String>> slaveNameValues = new ArrayList<Map<String, String>>();
        for (SubordinateFormExport subFormExport : formExport
                .getSubordinateForms()) {
            for (RecordExport recordExport : subFormExport
                    .getValues()) {
                Map<String, String> subDataMap = new HashMap<String, String>();
                for (ValueExport v : recordExport.getRecord()) {
                    subDataMap.put(v.getDisplayName(), v.getValue());
                }
                slaveNameValues.add(subDataMap);
            }
        }
        try {
            // -1L is passed as the second argument. Any failure inside the check, checked or not,
            // becomes a -1 ServiceException prefixed with the log text.
            this.getFormApi4Cap3().checkInputData(formBean.getId(),
                    -1L, authOperationId, masterNameValues,
                    slaveNameValues,masterid);
        } catch (Exception e) {
            throw new ServiceException(-1, "校验数据出错:"
                    + e.getMessage());
        }
    }
    
    /**
     * CAP4 counterpart of the right and data check. The callers in this class run checkSimple
     * first, which admits only unFlowForm, so on those paths the first branch, checkRight on the
     * bind auth, decides. The data check goes to the CAP4 checkInputData.
     */
    private void checkUnFlowForm(Map<String, FormBindAuthBean> bindAuth,
            FormExport formExport,long userid,FormBean formBean,long masterid) throws ServiceException,
            BusinessException {
        boolean checkPass = false;
        long authOperationId = -1;
        for (FormBindAuthBean authBean : bindAuth.values()) {
            if (checkPass) {
                break;
            }
            if (formBean.getFormType() == Enums.FormType.unFlowForm
                    .getKey()) {
                checkPass = authBean.checkRight(userid);
                if(checkPass){
                    List<FormViewBean> viewBean = formBean.getFormViewList();
                    for(FormViewBean formViewBean : viewBean){
                        List<FormAuthViewBean> authViewBean = formViewBean.getOperations();
                        for(FormAuthViewBean formAuthViewBean : authViewBean){
                            if("add".equals(formAuthViewBean.getType())){
                                authOperationId =formAuthViewBean.getId();
                                break;
                            }
                        }
                    }
                }
            } else {
                if (authOperationId == -1) {
                    List<com.rentedex.cap4.form.bean.SimpleObjectBean> objectBean = authBean
                            .getAuthList();
                    for (com.rentedex.cap4.form.bean.SimpleObjectBean simpleObjectBean : objectBean) {
                        if ("add".equals(simpleObjectBean.getName())) {
                            String viewAuthOperation = simpleObjectBean
                                    .getValue();
                            log.info("无流程表单接口调试信息:viewAuthOperation :"+viewAuthOperation);
                            try {
                                authOperationId = NumberUtils
                                        .toLong(viewAuthOperation
                                                .split("[.]")[1]);
                                break;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                List<FormModuleAuth> moduleAuth = authBean
                        .getModuleAuthList();
                for (FormModuleAuth formModuleAuth : moduleAuth) {
                    boolean c = this
                            .getFormApi4Cap3()
                            .checkRight(
                                    com.rentedex.ctp.form.util.Enums.FormModuleAuthModuleType.BindAppForm,
                                    formModuleAuth
                                            .getModuleId(), userid,
                                    	 formBean.getId());
                    if (c) {
                        checkPass = true;
                        break;
                    }
                }

            }
        }
        if (!checkPass) {
            throw new ServiceException(
                    ErrorServiceMessage.formImportServiceAuth
                            .getErroCode(),
                    ErrorServiceMessage.formImportServiceAuth
                            .getValue());
        }
        Map<String, String> masterNameValues = new HashMap<String, String>();
        for (ValueExport value : formExport.getValues()) {
            masterNameValues.put(value.getDisplayName(), value.getValue());
        }
        List<Map<String, String>> slaveNameValues = new ArrayList<Map<String, String>>();
        for (SubordinateFormExport subFormExport : formExport
                .getSubordinateForms()) {
            for (RecordExport recordExport : subFormExport
                    .getValues()) {
                Map<String, String> subDataMap = new HashMap<String, String>();
                for (ValueExport v : recordExport.getRecord()) {
                    subDataMap.put(v.getDisplayName(), v.getValue());
                }
                slaveNameValues.add(subDataMap);
            }
        }
        try {
            this.getFormApi4Cap4().checkInputData(formBean.getId(),
                    -1L, authOperationId, masterNameValues,
                    slaveNameValues,masterid);
        } catch (Exception e) {
            throw new ServiceException(-1, "校验数据出错:"
                    + e.getMessage());
        }
    }

    /**
     * Validates a CAP3 form in a fixed order: null gives formImportServiceIsexit, a useFlag of 0
     * gives formImportServiceEnable, and a type other than baseInfo or manageInfo gives
     * formImportValid. The null check must stay first because the later checks dereference
     * formBean. A null bind throws NullPointerException. An empty unflowed map gives a -1
     * ServiceException.
     */
    private Map<String, com.rentedex.ctp.form.bean.FormBindAuthBean> checkSimple(
            com.rentedex.ctp.form.bean.FormBean formBean)  throws ServiceException {
        if(formBean == null ){ 
            throw new ServiceException(
                    ErrorServiceMessage.formImportServiceIsexit.getErroCode(),
                    ErrorServiceMessage.formImportServiceIsexit.getValue());
        }
        if(formBean.getUseFlag() == 0){
            throw new ServiceException(ErrorServiceMessage.formImportServiceEnable.getErroCode(),
                    ErrorServiceMessage.formImportServiceEnable.getValue());
        }
        if(formBean.getFormType() != com.rentedex.ctp.form.util.Enums.FormType.baseInfo.getKey() 
                && formBean.getFormType() != com.rentedex.ctp.form.util.Enums.FormType.manageInfo.getKey()){
            throw new ServiceException(ErrorServiceMessage.formImportValid.getErroCode(),
                    ErrorServiceMessage.formImportValid.getValue());
        }
        
        Map<String, com.rentedex.ctp.form.bean.FormBindAuthBean> bindAuth = formBean
                .getBind()
                .getUnFlowTemplateMap();
        if (CollectionUtils.isEmpty(bindAuth
                .values())) {
            throw new ServiceException(-1, "无应用绑定");
        }
        return bindAuth;
    }
    
    /**
     * CAP4 validation in the same order, but only unFlowForm passes the type check. It returns the
     * non-empty unflowed bind map.
     */
    private Map<String, FormBindAuthBean> checkSimple(
            FormBean formBean)  throws ServiceException {
        if(formBean == null ){ 
            throw new ServiceException(ErrorServiceMessage.formImportServiceIsexit.getErroCode(),
                    ErrorServiceMessage.formImportServiceIsexit.getValue());
        }
        if(formBean.getUseFlag() == 0){
            throw new ServiceException(ErrorServiceMessage.formImportServiceEnable.getErroCode(),
                    ErrorServiceMessage.formImportServiceEnable.getValue());
        }
        if(formBean.getFormType() != Enums.FormType.unFlowForm.getKey()){
            throw new ServiceException(ErrorServiceMessage.formImportValid.getErroCode(),
                    ErrorServiceMessage.formImportValid.getValue());
        }
        
        Map<String, FormBindAuthBean> bindAuth = formBean
                .getBind()
                .getUnFlowTemplateMap();
        if (CollectionUtils.isEmpty(bindAuth
                .values())) {
            throw new ServiceException(-1, "无应用绑定");
        }
        return bindAuth;
    }

	/**
	 * Finds the id of an existing record whose master columns equal the given display-name values.
	 * Names with no master field are skipped. A blank value becomes "is null". Other values are
	 * bound by field type: DECIMAL as BigDecimal (a non-numeric value throws
	 * NumberFormatException), DATETIME without seconds, TIMESTAMP as a date, and anything else as
	 * a string. Example: {Code="A1", Note=""} gives "where code=? and note is null" with params
	 * ["A1"]. If no name resolves, or formBean is null, the result is -1.
	 */
	public long getMasterId(com.rentedex.ctp.form.bean.FormBean formBean, Map<String, String> displayNameDataMap) throws BusinessException, SQLException{
		if(formBean==null){
			return -1;
		}
		com.rentedex.ctp.form.bean.FormTableBean masterTableBean = formBean.getMasterTableBean();                
        String masterTableName = masterTableBean.getTableName();
        StringBuilder buffer = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
		  for(String displayName : displayNameDataMap.keySet()){
			  FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(displayName);
			  if(fieldBean != null){
				  String value = displayNameDataMap.get(displayName);
				  if(Strings.isBlank(value)){
                      buffer.append(" "+fieldBean.getName()+" is null"+" and");
                      continue;
                  }
				  if(com.rentedex.ctp.form.util.Enums.FieldType.DECIMAL.name().equals(fieldBean.getFieldType())){
					  params.add(new BigDecimal(value));
				  }else if(com.rentedex.ctp.form.util.Enums.FieldType.DATETIME.name().equals(fieldBean.getFieldType())){
					  params.add(Datetimes.parseDatetimeWithoutSecond(value));
				  }else if(com.rentedex.ctp.form.util.Enums.FieldType.TIMESTAMP.name().equals(fieldBean.getFieldType())){
					  params.add(Datetimes.parseDate(value));
				  }else{
					  params.add(value);
				  }
				  buffer.append(" "+fieldBean.getName()+"=?"+" and");
			  }
		  }
		  if(StringUtils.isNotBlank(buffer.toString())){
	        // When several rows match, ordering by START_DATE and taking the first row means the
	        // earliest start date wins.
	        String sql = "select id from "+masterTableName+" where "+StringUtils.removeEnd(buffer.toString(), "and")+" order by START_DATE";
	        return getMasterId(sql,params);
	      }
		return -1;
	}
	
	/**
	 * CAP4 counterpart with the same condition and binding rules. It compares the field type
	 * against the CAP3 FieldType enum names.
	 */
	public long getMasterId(FormBean formBean,
			Map<String, String> displayNameDataMap) throws BusinessException, SQLException{
		if(formBean==null){
			return -1;
		}
		FormTableBean masterTableBean = formBean.getMasterTableBean();                
        String masterTableName = masterTableBean.getTableName();
        StringBuilder buffer = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
		  for(String displayName : displayNameDataMap.keySet()){
			  com.rentedex.cap4.form.bean.FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(displayName);
			  if(fieldBean != null){
				  String value = displayNameDataMap.get(displayName);
				  if(Strings.isBlank(value)){
                      buffer.append(" "+fieldBean.getName()+" is null"+" and");
                      continue;
                  }
				  if(com.rentedex.ctp.form.util.Enums.FieldType.DECIMAL.name().equals(fieldBean.getFieldType())){
					  params.add(new BigDecimal(value));
				  }else if(com.rentedex.ctp.form.util.Enums.FieldType.DATETIME.name().equals(fieldBean.getFieldType())){
					  params.add(Datetimes.parseDatetimeWithoutSecond(value));
				  }else if(com.rentedex.ctp.form.util.Enums.FieldType.TIMESTAMP.name().equals(fieldBean.getFieldType())){
					  params.add(Datetimes.parseDate(value));
				  }else{
					  params.add(value);
				  }
				  buffer.append(" "+fieldBean.getName()+"=?"+" and");
			  }
		  }
		  if(StringUtils.isNotBlank(buffer.toString())){
	        String sql = "select id from "+masterTableName+" where "+StringUtils.removeEnd(buffer.toString(), "and")+" order by START_DATE";
	        return getMasterId(sql,params);
	      }
		return -1;
	}

	/**
	 * Runs the query and returns the id of the first row, or -1 when no row comes back. The id
	 * goes through String.valueOf and NumberUtils.toLong, which gives 0 for a null or non-numeric
	 * value. The agent is closed in the finally block even when execute throws.
	 */
	public long getMasterId(String sql, List<Object> params)
			throws BusinessException, SQLException {
		 JDBCAgent agent = new JDBCAgent(true);
		 try {
             agent.execute(sql, params);
             List<Map<String, Object>> list = agent.resultSetToList();
             if(!CollectionUtils.isNotEmpty(list)){
            	 return -1;
              }
             Map<String, Object> masterMap = list.get(0);
             Long masterid = NumberUtils.toLong(String.valueOf(masterMap.get("id")));
             return masterid;
         }finally{
             agent.close();
         }
	}

	/**
	 * Merges the export into the existing record moduleId and returns that id. It runs the same
	 * member lookup, checkSimple, thread-context user and checkUnFlowForm steps as the import.
	 * There is no duplicate lookup and there are no attachments. The trigger runs through
	 * doTrigger right after the content row is saved, not after commit. Exceptions are mapped
	 * exactly as in the import.
	 */
	@Override
	public long updateBusinessFormData(long moduleId,String loginName,
			String formCode, FormExport formExport) throws ServiceException {
		long masterIdx = -1;
        try {
        long userid = getPrincipalManager().getMemberIdByLoginName(loginName);
        V3xOrgMember member = getOrgManager().getMemberById(userid);
        // 是否为CAP4表单
        FormBean cap4FormBean = getFormApi4Cap4().getFormByFormCode(formCode);
        if(cap4FormBean != null){
            log.info("无流程表单接口调试信息:loginName="+loginName+",formCode="+formCode+",formBean.getId()="+cap4FormBean.getId()+",masterid="+moduleId);
            //校验表单是否有效性， 该方法返回应用绑定用于获取表单管理员权限
            Map<String, FormBindAuthBean> bindAuth = 
                this.checkSimple(cap4FormBean);
            User user = new User();
            user.setId(userid);
            user.setLoginAccount(member.getOrgAccountId());// 单位id
            user.setLocale(LocaleContext.getAllLocales().get(0));
            AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",
                        user);
            CtpContentAll ctpContentAll = null;
            MainbodyService mainBodyService = MainbodyService.getInstance();
            int moduleType = this.getModuleType(cap4FormBean); 
            // If the record has no content row yet, this returns none and saveContentAllForForm
            // builds a new one. Its module id is moduleId, so the doTrigger call below targets the
            // same record either way.
            ctpContentAll = mainBodyService.getContent(moduleType,moduleId);
            
            this.checkUnFlowForm(bindAuth,formExport,userid,cap4FormBean,moduleId);
            log.info("无流程表单接口调试信息:表单校验通过");
            //校验权限 ，
            FormViewBean tempFormViewBean = cap4FormBean.getFormViewList().get(0);
            List<FormAuthViewBean>   addAuths= tempFormViewBean.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.add); 
             // The right id comes from the first add authorization of the first view, the same
             // rule as the import. It throws when either list is empty.
             String rightid = String.valueOf(addAuths.get(0).getId());
            //保存主表 字表
            masterIdx = this.updateMasterAndSubForm(formExport, cap4FormBean, user, moduleId);
            ctpContentAll = this.saveContentAllForForm(ctpContentAll,moduleId, userid,cap4FormBean, rightid);
            mainBodyService.saveOrUpdateContentAll(ctpContentAll);
            
            // The trigger takes the module type and id from the saved content row, plus the form
            // id. The CAP4 call passes null as its fourth argument.
            this.getFormApi4Cap4().doTrigger(ctpContentAll.getModuleType(), ctpContentAll.getModuleId(), cap4FormBean.getId(),null);
        
        } else {
            com.rentedex.ctp.form.bean.FormBean formBean = this.getFormApi4Cap3().getFormByFormCode(formCode);
            if(formBean == null){
                throw new ServiceException(
                        ErrorServiceMessage.formImportServiceIsexit
                                .getErroCode(),
                        ErrorServiceMessage.formImportServiceIsexit.getValue());
            }
     
          //是否为CAP3表单
            log.info("无流程表单接口调试信息:loginName="+loginName+",formCode="+formCode+",formBean.getId()="+formBean.getId()+",masterid="+moduleId);
            Map<String, com.rentedex.ctp.form.bean.FormBindAuthBean> bindAuth = 
                this.checkSimple(formBean);
            
            User user = new User();
            user.setId(userid);
            user.setLoginAccount(member.getOrgAccountId());// 单位id
            user.setLocale(LocaleContext.getAllLocales().get(0));
            AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",
                        user);
            CtpContentAll ctpContentAll = null;
            MainbodyService mainBodyService = MainbodyService.getInstance();
            int moduleType = this.getModuleType(formBean); 
            ctpContentAll = mainBodyService.getContent(moduleType,moduleId);

            this.checkUnFlowForm(bindAuth,formExport,userid,formBean,moduleId);
            log.info("无流程表单接口调试信息:表单校验通过");
            //校验权限 ，
            com.rentedex.ctp.form.bean.FormViewBean tempFormViewBean = formBean.getFormViewList().get(0);
            List<com.rentedex.ctp.form.bean.FormAuthViewBean>   addAuths= tempFormViewBean.getFormAuthViewBeanListByType(com.rentedex.ctp.form.util.Enums.FormAuthorizationType.add); 
            String rightid = String.valueOf(addAuths.get(0).getId());
            //保存主表 字表
            masterIdx = this.updateMasterAndSubForm(formExport, formBean, user, moduleId);
            ctpContentAll = this.saveContentAllForForm(ctpContentAll, moduleId, userid, formBean, rightid);
            mainBodyService.saveOrUpdateContentAll(ctpContentAll);
            
            // The CAP3 doTrigger takes three arguments, with the same module type, module id and
            // form id as the CAP4 call.
            this.getFormApi4Cap3().doTrigger(ctpContentAll.getModuleType(), ctpContentAll.getModuleId(), formBean.getId());
            }  
		} catch (NoSuchPrincipalException e) {
			log.error("", e);
			throw new ServiceException(ErrorServiceMessage.formImportServiceMember.getErroCode(),
					ErrorServiceMessage.formImportServiceMember.getValue());
		} catch (BusinessException e) {
			log.error("", e);
			throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(),
					ErrorServiceMessage.formImportException.getValue()+":"+e.getMessage());
		} catch (SQLException e) {
			log.error("", e);
			throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(),
					ErrorServiceMessage.formImportException.getValue()+":"+e.getMessage());
		} 
        
        return masterIdx;
	}
	
	
	/**
	 * Loads the stored CAP3 record, overlays the non-blank top-level values on its row map, and
	 * rebuilds the master bean from the merged map. Sub records that carry an id are then placed
	 * into that bean before the CAP3 save. It returns masterid unchanged.
	 */
	private long updateMasterAndSubForm(FormExport data, com.rentedex.ctp.form.bean.FormBean formBean,User user,long masterid) throws BusinessException, SQLException{
        AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
        com.rentedex.ctp.form.bean.FormDataMasterBean updateBean = getFormApi4Cap3().findDataById(masterid, formBean,null);
        com.rentedex.ctp.form.bean.FormTableBean masterTableBean = formBean.getMasterTableBean();                
      
        Map<String, Object> mainDataMap = new LinkedHashMap<String, Object>();
        Map<String, List<FormDataSubBean>> subDataMapInfo = new LinkedHashMap<String, List<FormDataSubBean>>();
        // Starting from the stored row means columns that are absent or blank in the export keep
        // their saved values. Example: stored {a=1, b=2} plus export b=5 gives {a=1, b=5}. If
        // findDataById returns null, this line throws NullPointerException.
        mainDataMap = updateBean.getRowData();
        subDataMapInfo = updateBean.getSubTables();
        
        for(ValueExport value : data.getValues()){
            if(StringUtils.isNotBlank(value.getValue())){
                FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(value.getDisplayName());
                if(fieldBean == null){
                    continue;
                }
                mainDataMap.put(fieldBean.getName(), value.getValue()); 
            }            
        }
        
        // "id" is written last, so the merged map ends with masterid even if a value or the stored
        // row held another id.
        mainDataMap.put("id", masterid);
        com.rentedex.ctp.form.bean.FormDataMasterBean masterData = new com.rentedex.ctp.form.bean.FormDataMasterBean(mainDataMap, masterTableBean, new boolean[0]);  
        masterData.setId(masterid);
        List<com.rentedex.ctp.form.bean.FormTableBean> tableList = formBean.getSubTableBean();
        boolean subInotcon = false;
        for(com.rentedex.ctp.form.bean.FormTableBean table : tableList){
            String tableName = table.getTableName();
            if(!subInotcon){
            	for(Map.Entry<String, List<FormDataSubBean>> entry : subDataMapInfo.entrySet()){    
            		List<FormDataSubBean> subListInfo = entry.getValue();
            		for(FormDataSubBean subrow :subListInfo){
            			subInotcon = true;
            		}
            	}
            }
            
            for(SubordinateFormExport subFormExport : data.getSubordinateForms()){
                for(RecordExport recordExport : subFormExport.getValues()){
                    Map<String, Object> subDataMap = null;
                    Long subId = -1L;
                    // A record's sub-row id comes from the display values of its entries. The last
                    // non-null one wins, and it is read before the field check, so even an entry
                    // whose name matches no column can carry the id. A non-numeric display value
                    // throws NumberFormatException.
                    for(ValueExport v : recordExport.getRecord()){
                        FormFieldBean fieldBean = table.getFieldBeanByDisplay(v.getDisplayName());
                        if(v.getDisplayValue() != null){
                        	subId = Long.valueOf(v.getDisplayValue());
                        }
                        if(fieldBean == null){
                            continue;
                        }
                        if(StringUtils.isNotBlank(v.getValue())){
                            if(subDataMap == null){
                                subDataMap = new LinkedHashMap<String, Object>();
                            }
                            subDataMap.put(fieldBean.getName(), v.getValue());
                        } 	
                    }
                    if(subDataMap!=null){
                    	// The row's "id" and formmain_id keys are set after the column values, so
                    	// they overwrite any same-named column entry.
                    	subDataMap.put("id", subId);
                        subDataMap.put(com.rentedex.ctp.form.util.Enums.SubTableField.formmain_id.getKey(), masterid);
                        FormDataSubBean subData = new FormDataSubBean(subDataMap, table, masterData, new boolean[0]);
                        // For a record with an id, any row already held under that table with the
                        // same id is removed first, and the new row is added. The table then holds
                        // one row per id.
                        if(subId != -1){
                        	subData.setId(subId);
                        	if( masterData.getSubData(tableName)!= null && masterData.getSubData(tableName).size()>0){
                        		masterData.removeSubData(tableName, subId);
                        	}
                        	 masterData.addSubData(tableName, subData);
                        }
                    }
                }
            }
        }
        // A single CAP3 save writes the merged master row and the replaced sub rows.
        this.getFormApi4Cap3().saveOrUpdateFormData(masterData,formBean.getId());
        return masterid;
    }
	
	/**
	 * CAP4 counterpart of the merge-and-save: it loads through the CAP4 findDataById and uses the
	 * same overlay, sub-row id and replacement rules. It saves with the CAP4 API, passing true as
	 * the third argument.
	 */
	private long updateMasterAndSubForm(FormExport data, FormBean formBean,User user,long masterid) throws BusinessException, SQLException{
        AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
        FormDataMasterBean updateBean = getFormApi4Cap4().findDataById(masterid, formBean,null);
       
        FormTableBean masterTableBean = formBean.getMasterTableBean();                
        Map<String, Object> mainDataMap = new LinkedHashMap<String, Object>();
        Map<String, List<com.rentedex.cap4.form.bean.FormDataSubBean>> subDataMapInfo = new LinkedHashMap<String, List<com.rentedex.cap4.form.bean.FormDataSubBean>>();
        mainDataMap = updateBean.getRowData();
        // As in the CAP3 version, the stored row map becomes the base, so columns the export
        // leaves blank keep their saved values. A null result from findDataById throws
        // NullPointerException.
        subDataMapInfo = updateBean.getSubTables();
        
        for(ValueExport value : data.getValues()){
            if(StringUtils.isNotBlank(value.getValue())){
                com.rentedex.cap4.form.bean.FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(value.getDisplayName());
                if(fieldBean == null){
                    continue;
                }
                mainDataMap.put(fieldBean.getName(), value.getValue()); 
            }            
        }
        
        mainDataMap.put("id", masterid);
        FormDataMasterBean masterData = new FormDataMasterBean(mainDataMap, masterTableBean, new boolean[0]);  
        masterData.setId(masterid);
        List<FormTableBean> tableList = formBean.getSubTableBean();
        boolean subInotcon = false;
        for(FormTableBean table : tableList){
            String tableName = table.getTableName();
            if(!subInotcon){
            	for(Map.Entry<String, List<com.rentedex.cap4.form.bean.FormDataSubBean>> entry : subDataMapInfo.entrySet()){    
            		List<com.rentedex.cap4.form.bean.FormDataSubBean> subListInfo = entry.getValue();
            		for(com.rentedex.cap4.form.bean.FormDataSubBean subrow :subListInfo){
            			subInotcon = true;
            		}
            	}
            }
            
            for(SubordinateFormExport subFormExport : data.getSubordinateForms()){
                for(RecordExport recordExport : subFormExport.getValues()){
                    Map<String, Object> subDataMap = null;
                    Long subId = -1L;
                    // The id rule matches the CAP3 version: the last non-null display value of the
                    // record becomes the sub-row id, and a non-numeric one throws
                    // NumberFormatException.
                    for(ValueExport v : recordExport.getRecord()){
                    	com.rentedex.cap4.form.bean.FormFieldBean fieldBean = table.getFieldBeanByDisplay(v.getDisplayName());
                        if(v.getDisplayValue() != null){
                        	subId = Long.valueOf(v.getDisplayValue());
                        }
                        if(fieldBean == null){
                            continue;
                        }
                        if(StringUtils.isNotBlank(v.getValue())){
                            if(subDataMap == null){
                                subDataMap = new LinkedHashMap<String, Object>();
                            }
                            subDataMap.put(fieldBean.getName(), v.getValue());
                        } 	
                    }
                    if(subDataMap!=null){
                    	subDataMap.put("id", subId);
                        subDataMap.put(com.rentedex.ctp.form.util.Enums.SubTableField.formmain_id.getKey(), masterid);
                        com.rentedex.cap4.form.bean.FormDataSubBean subData = new com.rentedex.cap4.form.bean.FormDataSubBean(subDataMap, table, masterData, new boolean[0]);
                        // A row that carries an id replaces any existing row with that id under
                        // the table before being added back, which keeps at most one row per id.
                        if(subId != -1){
                        	subData.setId(subId);
                        	if( masterData.getSubData(tableName)!= null && masterData.getSubData(tableName).size()>0){
                        		masterData.removeSubData(tableName, subId);
                        	}
                        	 masterData.addSubData(tableName, subData);
                        }
                    }
                }
            }
        }
        this.getFormApi4Cap4().saveOrUpdateFormData(masterData,formBean.getId(),true);
        return masterid;
    }

}
