/*
 * A scheduled job that sends one office reminder for the record named by the "id" and "type"
 * entries of its parameter map. For repair, safety and inspection records it loads the record,
 * then the car it points to, and addresses the car's managers and driver with a message naming the
 * car number. For a license it addresses the driver's member, and separately notifies the
 * CarsAdmin role holders of that member's account. Service beans are fetched from the application
 * context on each run, except OrgManager, which must be injected through setOrgManager. The
 * message built in the chosen branch is sent last.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.AutoInspectionManager;
import com.rentedex.apps.office.manager.AutoRepairManager;
import com.rentedex.apps.office.manager.AutoSafetyManager;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoReminQuartz implements QuartzJob {

    private Log log = LogFactory.getLog(AutoReminQuartz.class);

    /**
     * Only the license branch uses this field, and it is set through setOrgManager rather than
     * looked up in execute.
     */
    private OrgManager orgManager;

    @Override
    public void execute(Map<String, String> paramMap) {
        UserMessageManager userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");
        AutoRepairManager autoRepairManager = (AutoRepairManager) AppContext.getBean("autoRepairManager");
        AutoInfoManager autoInfoManager = (AutoInfoManager) AppContext.getBean("autoInfoManager");
        AutoSafetyManager autoSafetyManager = (AutoSafetyManager) AppContext.getBean("autoSafetyManager");
        AutoInspectionManager autoInspectionManager = (AutoInspectionManager) AppContext.getBean("autoInspectionManager");
        // These defaults, an empty message and no receivers, are what gets sent when the type
        // matches no branch.
        MessageContent mc = new MessageContent("", new Object[] {});
        Collection<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        List<Long> receiverIds = new ArrayList<Long>();
        // A missing or non-numeric "id" throws here, before anything is sent.
        Long id = Long.valueOf(paramMap.get("id"));
        String type = paramMap.get("type");
        if (AutoConstants.AutoRemindType.repair.value.equals(type)) {
            AutoInfoPO autoInfoPO = autoInfoManager.findById(autoRepairManager.findById(id).getAutoInfoId());
            String managers = autoInfoPO.getAutoManager();
            Long driver = autoInfoPO.getAutoDriver();
            // The car's manager field holds comma-separated member ids, so "11,12" gives two
            // receivers. An empty value adds no manager receiver. The car's driver is added
            // when one is set.
            for (String managerId : managers.split(","))
                if (!managerId.isEmpty())
                    receiverIds.add(Long.valueOf(managerId));
            if (driver != null)
                receiverIds.add(driver);
            mc = new MessageContent("office.auto.remind.repair", new Object[] { autoInfoPO.getAutoNum() });
            // The same member can appear twice in receiverIds when the driver is also listed as a
            // manager, and the list is passed on as built.
            receivers = MessageReceiver.get(id, receiverIds);
        } else if (AutoConstants.AutoRemindType.license.value.equals(type)) {
            AutoDriverManager autoDriverManager = (AutoDriverManager) AppContext.getBean("autoDriverManager");
            AutoDriverPO autoDriverPO = autoDriverManager.findById(id);
            Long memberId = autoDriverPO.getMemberId();
            // A driver record without a member id adds no receiver for the main message.
            if (memberId != null)
                receiverIds.add(memberId);
            mc = new MessageContent("office.auto.remind.license.system", new Object[] {});
            receivers = MessageReceiver.get(id, receiverIds);
            // 向车辆管理员推送驾照到期提醒信息
            try {
                List<Long> carsAdminIds = new ArrayList<Long>();
                List<V3xOrgMember> members = orgManager.getMembersByRole(orgManager.getMemberById(memberId).getOrgAccountId(),
                        OrgConstants.Role_NAME.CarsAdmin.name());
                for (V3xOrgMember member : members)
                    carsAdminIds.add(member.getId());
                // No administrator message goes out when the account has no CarsAdmin members.
                if (!carsAdminIds.isEmpty()) {
                    Collection<MessageReceiver> carsAdminReceivers = MessageReceiver.get(id, carsAdminIds);
                    MessageContent customContent = new MessageContent("office.auto.remind.license.custon", new Object[] { autoDriverPO.getMemberName() });
                    userMessageManager.sendSystemMessage(customContent, ApplicationCategoryEnum.office, 2L, carsAdminReceivers, new Object[] {});
                }
            } catch (Exception e) {
                log.error("send message failed", e);
            }
        } else if (AutoConstants.AutoRemindType.safety.value.equals(type)) {
            AutoInfoPO autoInfoPO = autoInfoManager.findById(autoSafetyManager.findById(id).getAutoInfoId());
            String managers = autoInfoPO.getAutoManager();
            Long driver = autoInfoPO.getAutoDriver();
            // Same receiver rule as the repair branch: each non-empty comma-separated manager id,
            // plus the driver when set.
            for (String managerId : managers.split(","))
                if (!managerId.isEmpty())
                    receiverIds.add(Long.valueOf(managerId));
            if (driver != null)
                receiverIds.add(driver);
            mc = new MessageContent("office.auto.remind.safety", new Object[] { autoInfoPO.getAutoNum() });
            receivers = MessageReceiver.get(id, receiverIds);

        } else if (AutoConstants.AutoRemindType.inspection.value.equals(type)) {
            AutoInfoPO autoInfoPO = autoInfoManager.findById(autoInspectionManager.findById(id).getAutoInfoId());
            String managers = autoInfoPO.getAutoManager();
            Long driver = autoInfoPO.getAutoDriver();
            // Same receiver rule again, here for the car linked to the inspection record.
            for (String managerId : managers.split(","))
                if (!managerId.isEmpty())
                    receiverIds.add(Long.valueOf(managerId));
            if (driver != null)
                receiverIds.add(driver);
            mc = new MessageContent("office.auto.remind.inspection", new Object[] { autoInfoPO.getAutoNum() });
            receivers = MessageReceiver.get(id, receiverIds);
        }
        // A failure while sending is logged and not rethrown, so it does not end the job with an
        // error.
        try {
            userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.office, 2L, receivers, new Object[] {});
        } catch (Exception e) {
            log.error("send message failed", e);
        }
    }

    /**
     * Must be called before execute handles a license reminder, since that branch uses orgManager.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
}
