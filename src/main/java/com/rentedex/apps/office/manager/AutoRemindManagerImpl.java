/*
 * Stores an account's reminder settings, which give an advance count for each of inspection,
 * license, repair and safety, and turns them into Quartz jobs. saveRemin builds the settings
 * object from the request map. For each advance value that is present, it loads the current login
 * account's records of that kind through the matching manager and rebuilds one job per record. It
 * then writes an operation log and persists the settings through the DAO. saveQuartz and
 * deleteQuartz let other code schedule or drop the job for a single record, using the advance
 * values already stored for the account. Every job is named "AutoReminJob-" plus the type plus the
 * record id, and that name is how a job is found, replaced or removed.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoRemindDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.apps.office.po.AutoRemindPO;
import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 车辆保养，维修提醒设置manager层
 */
public class AutoRemindManagerImpl implements AutoRemindManager {

    private static final Log log = LogFactory.getLog(AutoRemindManagerImpl.class);
    /**
     * Collaborators are injected through the setters below and are not checked for null, so the
     * object must be fully wired before saveRemin or saveQuartz runs.
     */
    private AutoRemindDao autoRemindDao; //auto提醒设置dao
    private AutoRepairManager autoRepairManager; //auto维修manager

    private AutoSafetyManager autoSafetyManager; // auto保险manager

    private AutoInspectionManager autoInspectionManager;//auto年检manager
    private AutoDriverManager autoDriverManager; //car行车证manager
    private AppLogManager appLogManager;

    public void setAutoRemindDao(AutoRemindDao autoRemindDao) {
        this.autoRemindDao = autoRemindDao;
    }

    public void setAutoRepairManager(AutoRepairManager autoRepairManager) {
        this.autoRepairManager = autoRepairManager;
    }

    public void setAutoSafetyManager(AutoSafetyManager autoSafetyManager) {
        this.autoSafetyManager = autoSafetyManager;
    }

    public void setAutoInspectionManager(AutoInspectionManager autoInspectionManager) {
        this.autoInspectionManager = autoInspectionManager;
    }

    public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
        this.autoDriverManager = autoDriverManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    /**
     * 保存提醒设置
     * @return AutoRemindPO 保存后的提醒设置
     * @throws BusinessException
     */
    @Override
    public AutoRemindPO saveRemin(Map<String, Object> params) throws BusinessException {
        // The advance values read below come from this object built from the request, not from the
        // stored row, so jobs are rebuilt from the new values before they are persisted.
        AutoRemindPO autoRemindPO = ParamUtil.mapToBean(params,new AutoRemindPO(),true);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id",String.valueOf(params.get("id")));
        //提醒相关的设置
        Integer preAlertDateInspection = autoRemindPO.getRemindDateInspection();
        Integer preAlertDateLicense = autoRemindPO.getRemindDateLicense();
        Integer preAlertDateRepair = autoRemindPO.getRemindDateRepair();
        Integer preAlertDateSafety = autoRemindPO.getRemindDateSafety();
        //给定时任务赋值
        if (preAlertDateInspection != null) {
            QuartzOfPreAlertDateInspection(preAlertDateInspection);
        }
        if (preAlertDateLicense != null) {
            QuartzOfPreAlertDateLicense(preAlertDateLicense);
        }
        if (preAlertDateRepair != null) {
            QuartzOfPreAlertDateRepair(preAlertDateRepair);
        }
        if (preAlertDateSafety != null) {
            QuartzOfPreAlertDateSafety(preAlertDateSafety);
        }

        // Records who changed the settings; this runs before the DAO save at the end.
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Remind_Modify, new String[]{AppContext.currentUserName()});
        return autoRemindDao.saveRemin(autoRemindPO);
    }

    /**
     * 相关设置以及 表的id设置到定时任务中去
     */
    private void saveQuartzByTypeAndParam(Integer preDate, String type, Long id, Date date) {
        // The record id and type are passed to the job as its parameters.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", String.valueOf(id));
        parameters.put("type", type);

        // Without a due date or an advance value nothing is scheduled, and any job already under
        // this name is left in place. For example, type "repair" with id 15 gives the name
        // "AutoReminJob-repair15".
        if (date != null && preDate != null) {
            String jobName = (new StringBuilder("AutoReminJob-")).append(type).append(id).toString();
            try {
                // 已有同名任务时先删除，再按新的提前天数重建
                if (QuartzHolder.hasQuartzJob(jobName)) {
                    QuartzHolder.deleteQuartzJob(jobName);
                }
                // The fire time is the record's due date moved back by preDate through
                // Datetimes.addDate, so the reminder runs ahead of the due date.
                QuartzHolder.newQuartzJob((new StringBuilder("AutoReminJob-")).append(type).append(id).toString(), Datetimes.addDate(date, -preDate), "autoReminQuartz", parameters);
            } catch (Exception e) {
                // Failures are logged and not rethrown, so a loop over many records goes on with
                // the next one and the caller sees no error.
                log.error("创建定时任务失败：", e);
            }
        }
    }

    /**
     * 定时任务删除
     */
    private void deleteQuartzByTypeAndParam(String type, Long id) {
        // This builds the same name as the save helper, so it targets the job created there; if no
        // such job exists, nothing happens.
        String jobName = (new StringBuilder("AutoReminJob-")).append(type).append(id).toString();
        try {
            if (QuartzHolder.hasQuartzJob(jobName)) {
                QuartzHolder.deleteQuartzJob(jobName);
            }
        } catch (Exception e) {
            log.error("删除定时任务失败：", e);
        }
    }

    /**
     * 提醒里面的方法
     */
    @Override
    public void saveQuartz(String type,Long id,Date date){
        Long accountId=AppContext.getCurrentUser().getLoginAccount();
        // The advance values come from the settings stored for the current login account, not from
        // any caller input.
        AutoRemindPO autoRemindPO=autoRemindDao.findReminByAccountId(accountId);
        // A type that matches none of the four branches leaves preDate null, so the helper
        // schedules nothing.
        Integer preDate = null;
        if(AutoConstants.AutoRemindType.repair.value.equals(type)){
            preDate= autoRemindPO.getRemindDateRepair();
        } else if(AutoConstants.AutoRemindType.license.value.equals(type)){
            preDate=autoRemindPO.getRemindDateLicense();

        } else if(AutoConstants.AutoRemindType.safety.value.equals(type)){
            preDate=autoRemindPO.getRemindDateSafety();
        } else if(AutoConstants.AutoRemindType.inspection.value.equals(type)){
            preDate=autoRemindPO.getRemindDateInspection();
        }
        saveQuartzByTypeAndParam(preDate,type,id,date);
    }

    /**
     * 删除定时任务
     */
    @Override
    public void deleteQuartz(String type,Long id){
        deleteQuartzByTypeAndParam(type,id);
    }


    /**
     * Uses each repair record's next maintenance date; records without one are skipped inside the
     * helper.
     */
    private void QuartzOfPreAlertDateRepair(Integer preAlertDateRepair) {
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        List<AutoRepairPO> autoRepairPOList = autoRepairManager.findByAccountId(accountId);
        for (AutoRepairPO a : autoRepairPOList) {
            saveQuartzByTypeAndParam(preAlertDateRepair, "repair", a.getId(), a.getNextMaintenanceDate());
        }
    }

    private void QuartzOfPreAlertDateLicense(Integer preAlertDateLicense) {
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        List<AutoDriverPO> autoRepairPOList = autoDriverManager.findDriverByAccountId(accountId);
        for (AutoDriverPO a : autoRepairPOList) {
            // This explicit null check matches what the helper does with a null date anyway.
            if(a.getValidEndDate() !=null){
                saveQuartzByTypeAndParam(preAlertDateLicense, "license", a.getId(), a.getValidEndDate());
            }
        }
    }

    private void QuartzOfPreAlertDateInspection(Integer preAlertDateInspection) {
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        List<AutoInspectionPO> autoInspectionPOList = autoInspectionManager.findByAccountId(accountId);
        for (AutoInspectionPO a : autoInspectionPOList) {
            // Inspection jobs are keyed on the expiry date of each inspection record.
            saveQuartzByTypeAndParam(preAlertDateInspection, "inspection", a.getId(), a.getExpDate());
        }
    }

    private void QuartzOfPreAlertDateSafety(Integer preAlertDateSafety) {
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        List<AutoSafetyPO> autoSafetyPOList = autoSafetyManager.findByAccountId(accountId);
        for (AutoSafetyPO a : autoSafetyPOList) {
            // Safety jobs likewise use each record's expiry date, under the type "safety".
            saveQuartzByTypeAndParam(preAlertDateSafety, "safety", a.getId(), a.getExpDate());
        }
    }

    /**
     * 返回提醒设置数据
     *
     * @return AutoRemindPO
     * @throws BusinessException
     */
    @Override
    public AutoRemindPO findRemin() throws BusinessException {
        return autoRemindDao.findRemin();
    }

    /**
     * 根据当前集团id获取该对象
     *
     * @return AutoRemindPO
     * @throws BusinessException
     */
    @Override
    public AutoRemindPO findReminByAccountId(Long accountId) throws BusinessException {
        // Lookup is by account id, the same lookup saveQuartz uses for the current login account.
        return autoRemindDao.findReminByAccountId(accountId);
    }
}
