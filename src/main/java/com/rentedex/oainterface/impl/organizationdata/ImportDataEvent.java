/*
 * Receives each completed property list from the XML parser through OnEndPropertyList and routes
 * it by node name to a handler. Each handler picks a concrete parameter class from the property
 * list's type name, loads the class from that property list and appends it to one of four
 * accumulator lists. After parsing, createData sends departments, occupations, otypes and then
 * persons to be created. destroy empties the lists so the instance can collect a new batch.
 */
package com.rentedex.oainterface.impl.organizationdata;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_Use;
import com.rentedex.oainterface.impl.organizationmgr.extparam.otype.OtypeInfoParam_A8_All;
import com.rentedex.oainterface.impl.organizationmgr.extparam.otype.OtypeInfoParam_A8_Use;
import com.rentedex.oainterface.impl.organizationmgr.utils.CreateListUtils;
import com.rentedex.oainterface.organizationmgr.IDepartmentInfoParam;
import com.rentedex.oainterface.organizationmgr.IOcupationInfoParam;
import com.rentedex.oainterface.organizationmgr.IOtypeInfoParam;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_Use;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_Simple;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_Use;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 * <p>
 * 	xml组织机构数据集的解析器<br>
 * </p>
 */


public class ImportDataEvent implements PropertyList.XMLPaseEvent {
    
    private static Log log = LogFactory.getLog(ImportDataEvent.class);

    /**
     * The field initializer runs before the constructor body, so the constructor's null check
     * always passes and each instance gets its own CreateListUtils.
     */
    private CreateListUtils aUtils = null;

    /**
     * Four accumulators, one per kind of organization data. The handlers fill them, createData
     * reads them and destroy clears them. Each handler recreates its list if it is null.
     */
    private List<IDepartmentInfoParam> deptList = new ArrayList<IDepartmentInfoParam>(0);
    private List<IOcupationInfoParam>  ocupList = new ArrayList<IOcupationInfoParam>(0);
    private List<IOtypeInfoParam>      otypeList = new ArrayList<IOtypeInfoParam>(0);
    private List<IPersonInfoParam>     personList = new ArrayList<IPersonInfoParam>(0);
    
    public ImportDataEvent() {
        super();
        if(aUtils == null){
            aUtils = new CreateListUtils();
        }        
    }
    
    /**
     * 方法说明:按节点名称分发处理解析出的组织机构数据
     * @param aName
     * @param aPropertyList
     * @return
     */
    public synchronized boolean OnEndPropertyList(String [] aName,PropertyList aPropertyList){
        
        // A null name array gives nothing to dispatch, so the method returns false rather than
        // throwing.
        if(aName == null)
            return false;
      
        boolean isSuccess = false;
        // Every name is dispatched with the same aPropertyList, and an unknown name throws, which
        // stops the loop even if earlier names succeeded. Example: with {"depArray","personArray"}
        // and type "DepartmentInfoParam_Use", the department is added, and then handlePerData
        // throws because that type name is not a person type.
        for(int i = 0;i < aName.length;i++){
            if("depArray".equals(aName[i])){
                handleDepData(aPropertyList);
                isSuccess = true;
            }
            else if("ocupationArray".equals(aName[i])){
                handleOcuData(aPropertyList);
                isSuccess = true;
            }else if("otypeArray".equals(aName[i])){
                handleOtyDepData(aPropertyList);
                isSuccess = true;
            }else if("personArray".equals(aName[i])){
                handlePerData(aPropertyList);
                isSuccess = true;
            }
            else{
                throw new RuntimeException("没有该类型的组织机构信息！");                    
            }
        }
        // True only if at least one name matched. An empty array returns false.
        return isSuccess;
    }


    /***
     * 部门信息的处理
     * @param aPropertyList
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handleDepData(PropertyList aPropertyList){
        
        // Both messages go into the thrown RuntimeException in place of the underlying exception,
        // which is only logged and not chained as the cause.
        String errorMsg = "加载部门信息错误！";
        String errorMsg1 = "部门信息数据类型错误！";
        
        if(deptList == null){
            deptList = new ArrayList<IDepartmentInfoParam>(0);            
        }
        
        // The type name picks the class. The Use and All variants both end up in deptList.
        if("DepartmentInfoParam_Use".equals(aPropertyList.getTypeName())){
            
            DepartmentInfoParam_Use dep_Use = new DepartmentInfoParam_Use();
            
            try {                
                dep_Use.loadFromPropertyList(aPropertyList);
                ((List) deptList).add(dep_Use);
            } 
            catch (Exception e) {                
                // The original exception and its stack trace appear only in this log entry,
                // because the rethrow carries errorMsg alone.
                log.error(e.getMessage(),e);
                throw new RuntimeException(errorMsg);
            }    
        }else if("DepartmentInfoParam_All".equals(aPropertyList.getTypeName())){
            
            DepartmentInfoParam_All dep_All = new DepartmentInfoParam_All();
            
            try{                
                dep_All.loadFromPropertyList(aPropertyList);
                deptList.add(dep_All);
            }
            catch(Exception e){                
                log.error(e.getMessage(),e);
                throw new RuntimeException(errorMsg);
            }
        }else {
            // A type name that matches neither variant is a data-type error. Nothing is added for
            // it.
            throw new RuntimeException(errorMsg1);
        }
    }
    
    /***
     * 岗位信息的处理
     * @param aPropertyList
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handleOcuData(PropertyList aPropertyList){
        
        String errorMsg = "加载岗位信息错误！";
        String errorMsg1 = "岗位信息数据类型错误！";
        
        if(ocupList == null){
            ocupList = new ArrayList<IOcupationInfoParam>(0);
        }
        
        // Occupation data follows the same pattern, with the A8 Use and A8 All variants both
        // collected in ocupList.
        if("OcupationInfoParam_A8_Use".equals(aPropertyList.getTypeName())){
            OcupationInfoParam_A8_Use ocu_Use = new OcupationInfoParam_A8_Use();
            
            try{                
                ocu_Use.loadFromPropertyList(aPropertyList);
                ((List) ocupList).add(ocu_Use);
            }catch(Exception e){                
                log.error(e.getMessage(),e);
                throw new RuntimeException(errorMsg);                
            }            
        }else if("OcupationInfoParam_A8_All".equals(aPropertyList.getTypeName())){
            OcupationInfoParam_A8_All ocu_All = new OcupationInfoParam_A8_All();
            
            try{                
                ocu_All.loadFromPropertyList(aPropertyList);
                ocupList.add(ocu_All);
            }catch(Exception e){                
                // Loading errors are logged here, and the caller gets the generic message only.
                log.error(e.getMessage(),e);                
                throw new RuntimeException(errorMsg);                
            }
        }else{
            // An unrecognised occupation type name aborts the whole dispatch for this property
            // list.
            throw new RuntimeException(errorMsg1);
        }        
        
    }
    

    /***
     * 职务级别信息的处理
     * @param aPropertyList
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handleOtyDepData(PropertyList aPropertyList){
        
        String errorMsg = "加载职务级别信息错误！";
        String errorMsg1 = "职务级别数据类型错误！";
        
        if(otypeList == null){
            otypeList = new ArrayList<IOtypeInfoParam>(0);
        }        
        
        // Otype data has the same two-variant selection, and both variants go into otypeList.
        if("OtypeInfoParam_A8_Use".equals(aPropertyList.getTypeName())){
            OtypeInfoParam_A8_Use oty_Use = new OtypeInfoParam_A8_Use();
            
            try{                
                oty_Use.loadFromPropertyList(aPropertyList);
                ((List) otypeList).add(oty_Use);
            }catch(Exception e){                
                log.error(e.getMessage(),e);                
                throw new RuntimeException(errorMsg);
            }            
        }else if("OtypeInfoParam_A8_All".equals(aPropertyList.getTypeName())){
            OtypeInfoParam_A8_All oty_All = new OtypeInfoParam_A8_All();
           
            try{                
                oty_All.loadFromPropertyList(aPropertyList);
                otypeList.add(oty_All);
            }catch(Exception e){                
                log.error(e.getMessage(),e);                
                throw new RuntimeException(errorMsg);
            }            
        }else{
            // Any other type name under otypeArray is rejected.
            throw new RuntimeException(errorMsg1);
        }
    }

    /***
     * 人员信息的处理
     * @param aPropertyList
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handlePerData(PropertyList aPropertyList){
        
        String errorMsg = "加载人员信息错误！";
        String errorMsg1 = "人员数据类型错误！";
        
        if(personList == null){
            personList = new ArrayList<IPersonInfoParam>(0);
        }
        
        // Person data has three variants, Simple, Use and All, and any of them may land in
        // personList.
        if("PersonInfoParam_Simple".equals(aPropertyList.getTypeName())){
            
            PersonInfoParam_Simple per_Simple = new PersonInfoParam_Simple();
            
            try{                
                per_Simple.loadFromPropertyList(aPropertyList);
                personList.add(per_Simple);
            }catch(Exception e){                
                log.error(e.getMessage(),e);                
                throw new RuntimeException(errorMsg);
            }            
        }else if("PersonInfoParam_Use".equals(aPropertyList.getTypeName())){
            PersonInfoParam_Use per_Use = new PersonInfoParam_Use();
            
            try{                
                per_Use.loadFromPropertyList(aPropertyList);
                ((List) personList).add(per_Use);
            }catch(Exception e){
                log.error(e.getMessage(),e);                
                throw new RuntimeException(errorMsg);                
            }            
        }else if("PersonInfoParam_All".equals(aPropertyList.getTypeName())){
            PersonInfoParam_All per_All = new PersonInfoParam_All();
            
            try{                
                // If loading fails partway, nothing is added, because the add comes after the load
                // inside the try.
                per_All.loadFromPropertyList(aPropertyList);
                personList.add(per_All);
            }catch(Exception e){                
                log.error(e.getMessage(),e);                
                throw new RuntimeException(errorMsg);
            }            
        }else{
            // A type name outside the three person variants is rejected.
            throw new RuntimeException(errorMsg1);
        }
    }
    
    /***
     * 组织机构信息的创建
     */
    public void createData()throws ServiceException,OAInterfaceException{
        
        // Each kind is sent only when its list is non-empty. The order is departments,
        // occupations, otypes and then persons. Departments, occupations and otypes go to
        // CreateListUtils with 0L as the first argument.
        if(deptList != null && deptList.size() > 0){           
            aUtils.addDept(0L, deptList);            
        }
        
        if(ocupList != null && ocupList.size() > 0){            
            aUtils.addOcupation(0L, ocupList);
        }
        
        if(otypeList != null && otypeList.size() > 0){                 
            aUtils.addOtype(0L, otypeList); 
        }
        
        if(personList != null && personList.size() > 0){
            // Persons go through a new MemberImporter on each call instead of through
            // CreateListUtils.
            MemberImporter importer = new MemberImporter();
            importer.doImport(personList);
        }
    }

    /** 
     * 清空已加载的组织机构数据 
     */  
    public void destroy() {
       
        // The lists are emptied, not nulled. This lets later OnEndPropertyList calls append to
        // them again, and a createData call right after destroy does nothing.
        deptList.clear();
        ocupList.clear();  
        otypeList.clear();  
        personList.clear();
    }
}
